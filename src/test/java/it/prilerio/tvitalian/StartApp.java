/*
 * Robolectric test that launches MainActivity for a chosen user, lets the main looper run until an
 * alert dialog exists, then prints the window's visible texts, web pages and ad banners and saves
 * the window, with any showing dialog drawn on top, as a PNG. When -Dtap is given it calls
 * visua_ad on the home fragment, closes the dialog and clicks one list row. It then builds each
 * activity that the click starts and captures it the same way. stampa walks the view tree for
 * mostra, and apri turns the next started intent into a live activity.
 */
package it.prilerio.tvitalian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import it.prilerio.tvitalian.ui.home.HomeFragment;

/**
 * Starts the app as its host does here: the stand-in server from stubs/ as the HTTP proxy, then
 * MainActivity. Prints what the screen shows and writes target/screen.png. Options (-D):
 * user=N (the appuser preference), visua_ad=5, tap=N (taps channel N and shows what opens).
 * Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ConServer {

    @Test
    public void start() throws Exception {
        // The user property falls back to 0 when -Duser is absent.
        MainActivity main = avvia(Integer.getInteger("user", 0));
        RecyclerView lista = lista(main);
        // idleFor moves the paused main looper's clock ahead three seconds, running every task and
        // delayed post that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        finche(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        mostra(main, "target/screen.png");

        // Integer.getInteger gives null when -Dtap is absent or not a number, so the tapping
        // branch runs only on request.
        Integer tap = Integer.getInteger("tap");
        if (tap != null) {
            HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
            home.visua_ad(Integer.getInteger("visua_ad", 0));
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            riga(lista, tap).performClick();
            apri(main, "target/channel.png");
            // A real-time sleep followed by idle lets work from background threads post back to
            // the main looper, and idle runs those posts before apri looks for a second started
            // activity.
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            apri(main, "target/ad.png");
        }
    }

    /**
     * Each call consumes one intent from the activity's started queue. It creates that activity
     * class by name with the intent and runs setup (create, start, resume, visible), then does
     * twenty rounds of 100 ms sleep plus 100 ms looper idling, about two seconds, so asynchronous
     * loads can finish before the capture. If nothing was started it does nothing.
     */
    private static void apri(Activity from, String png) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent != null) {
            Activity opened = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            mostra(opened, png);
        }
    }

    /**
     * The dialog has its own window, which decor.draw does not include, so when one is showing it
     * is drawn separately over the captured screen.
     */
    private static void mostra(Activity activity, String png) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        View decor = activity.getWindow().getDecorView();
        stampa(decor);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getMessage());
        }
        // createBitmap throws for a zero width or height, so the decor view must already have been
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // Centres the dialog: for a 1080x1920 decor and a 900x600 dialog the canvas shifts by
            // (90, 660).
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality value 100 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png);
    }

    /**
     * Pre-order, depth-first walk in which an INVISIBLE or GONE view hides its whole subtree.
     * Empty texts are skipped. Buttons are TextViews, so their labels print too.
     */
    private static void stampa(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            // When the WebView never loaded a URL, the shadow reports null and this prints "page:
            // null".
            System.out.println("page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view.getClass().getName().startsWith("com.google.android.gms.ads")) {
            System.out.println("banner: " + view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                stampa(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
