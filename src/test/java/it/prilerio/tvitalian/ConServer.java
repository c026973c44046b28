/*
 * Gives each test a StubServer that is started before the test and stopped after it. It also
 * provides helpers that start MainActivity for a user, poll until a condition holds, and reach the
 * channel list and its rows.
 */
package it.prilerio.tvitalian;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Runs each test with the stand-in server from stubs/ as the HTTP proxy, and waits as a person would. */
public abstract class ConServer {
    private HttpServer server;

    @Before
    public void avviaServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void fermaServer() {
        // stop(0) closes without waiting for open exchanges to finish.
        server.stop(0);
    }

    public static MainActivity avvia(int user) {
        // commit writes synchronously, so the user value is stored before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("appuser", 0).edit().putInt("user", user).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 s. Each round sleeps in real time so network
     * threads can progress, then idles the main looper so the callbacks they posted run. One last
     * check decides between passing and the AssertionError.
     */
    public static void finche(BooleanSupplier condizione) throws InterruptedException {
        for (int i = 0; i < 200 && !condizione.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condizione.getAsBoolean()) {
            throw new AssertionError("not shown in 10 s");
        }
    }

    public static RecyclerView lista(MainActivity activity) throws InterruptedException {
        finche(() -> {
            RecyclerView lista = activity.findViewById(R.id.customRecyclerView);
            return lista != null && lista.getChildCount() > 0;
        });
        return activity.findViewById(R.id.customRecyclerView);
    }

    /**
     * Scrolling and then idling makes the row laid out. A position that is not laid out gives a
     * null holder and a NullPointerException.
     */
    public static View riga(RecyclerView lista, int posizione) {
        lista.scrollToPosition(posizione);
        shadowOf(Looper.getMainLooper()).idle();
        return lista.findViewHolderForAdapterPosition(posizione).itemView;
    }
}
