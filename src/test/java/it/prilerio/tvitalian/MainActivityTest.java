/*
 * Checks the home list for both users, failed and empty answers, leaving before the answer
 * arrives, row recycling, the delayed notice, the banner choice, menu navigation, and the gallery
 * without a network. All of it runs against answers set on StubServer.
 */
package it.prilerio.tvitalian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ConServer {
    /**
     * Host and path that StubServer.setAnswer keys are built on; each test appends the file name
     * and query.
     */
    private static final String TVITALIA = "www.tvchannels.example/admin/ans/tvitalia/";

    /**
     * Reads the title of the row at posizione, after scrolling to it.
     */
    private static String titolo(RecyclerView lista, int posizione) {
        return ((TextView) riga(lista, posizione).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void elencoCanaliConLeDueRigheRiservate() throws Exception {
        // User 0 gets 5 rows: channels at 0 to 2, then two reserved rows, 3 and 4, each showing a
        // page in its visible webView3.
        RecyclerView lista = lista(avvia(0));
        assertEquals(5, lista.getAdapter().getItemCount());
        assertEquals("Canale Uno", titolo(lista, 0));
        assertEquals("Canale Tre", titolo(lista, 2));
        WebView url4 = riga(lista, 3).findViewById(R.id.webView3);
        assertEquals(View.VISIBLE, url4.getVisibility());
        assertEquals("http://www.tvchannels.example/pagine/notizie.html", shadowOf(url4).getLastLoadedUrl());
        WebView url3 = riga(lista, 4).findViewById(R.id.webView3);
        assertEquals("http://www.tvchannels.example/pagine/guida.html", shadowOf(url3).getLastLoadedUrl());
    }

    @Test
    public void utenteSopraZeroVedeLaListaSeiSenzaRigheVuote() throws Exception {
        // User 1 gets 6 rows, and rows 4 and 5 are hidden rather than shown empty.
        RecyclerView lista = lista(avvia(1));
        assertEquals(6, lista.getAdapter().getItemCount());
        assertEquals("Canale Uno HD", titolo(lista, 0));
        assertEquals(View.GONE, riga(lista, 4).getVisibility());
        assertEquals(View.GONE, riga(lista, 5).getVisibility());
    }

    @Test
    public void chiamataFallitaOErroreDelServerMostraToast() throws Exception {
        // Kept so the normal server can be put back after the two failure cases.
        String stub = System.getProperty("http.proxyPort");
        // A server with no contexts answers every request with 404, an HTTP error.
        HttpServer senzaPagine = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        senzaPagine.start();
        int chiusa;
        // A port that is opened and closed at once is free, so connecting to it is refused and the
        // call fails.
        try (ServerSocket chiuso = new ServerSocket(0)) {
            chiusa = chiuso.getLocalPort();
        }
        for (int proxy : new int[] {chiusa, senzaPagine.getAddress().getPort()}) {
            // The count is taken before each start, so the wait ends only on a new toast.
            int toast = ShadowToast.shownToastCount();
            System.setProperty("http.proxyPort", String.valueOf(proxy));
            avvia(0);
            finche(() -> ShadowToast.shownToastCount() > toast);
            assertEquals("Si e' verificato un errore. Controlla la connessione Internet.", ShadowToast.getTextOfLatestToast());
        }
        senzaPagine.stop(0);

        System.setProperty("http.proxyPort", stub);
        // An empty array still sets an adapter, with 0 items.
        StubServer.setAnswer(TVITALIA + "canali_new1.inc?id=1", "[]");
        MainActivity vuota = avvia(0);
        finche(() -> ((RecyclerView) vuota.findViewById(R.id.customRecyclerView)).getAdapter() != null);
        assertEquals(0, ((RecyclerView) vuota.findViewById(R.id.customRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void lasciareLaHomePrimaDellaRisposta() throws Exception {
        // Every answer comes 1500 ms late, so the user reaches the gallery before it arrives.
        StubServer.setDelay(1500);
        // null keeps the normal answer and "non json" makes parsing fail. In both cases the late
        // answer must not put a list back.
        for (String risposta : new String[] {null, "non json"}) {
            if (risposta != null) {
                StubServer.setAnswer(TVITALIA + "canali_new1.inc?id=1", risposta);
            }
            MainActivity activity = avvia(0);
            shadowOf(activity).clickMenuItem(R.id.nav_gallery);
            shadowOf(Looper.getMainLooper()).idle();
            // Real sleeps let the delayed answer reach the app, and idling in between runs its
            // callbacks on the main thread.
            Thread.sleep(2000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(2000);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(activity.findViewById(R.id.customRecyclerView));
        }
    }

    @Test
    public void rigaRiservataRiciclataTornaVisibile() throws Exception {
        // One channel with an empty url4 and a set url3, which gives a hidden reserved row at
        // position 1.
        StubServer.setAnswer(TVITALIA + "canali_new1.inc?id=1", "[{\"id\":1,\"title\":\"Uno\",\"url\":\"http://www.tvchannels.example/live/uno/web\","
                + "\"thumbnailUrl\":\"http://www.tvchannels.example/thumbs/uno.png\",\"url3\":\"http://www.tvchannels.example/pagine/guida.html\",\"url4\":\"\"}]");
        RecyclerView lista = lista(avvia(0));
        RecyclerView.ViewHolder nascosta = lista.findViewHolderForAdapterPosition(1);
        assertEquals(View.GONE, nascosta.itemView.getVisibility());
        // With no animator, the move and the change apply at once. The holder that was hidden at 1
        // is rebound at 2 and must be visible.
        lista.setItemAnimator(null);
        lista.getAdapter().notifyItemMoved(1, 2);
        lista.getAdapter().notifyItemChanged(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, nascosta.getAdapterPosition());
        assertEquals(View.VISIBLE, nascosta.itemView.getVisibility());

        // Picasso dispatcher threads are counted before and after a full rebind. Equal counts show
        // that binding creates no new Picasso instance.
        int picasso = threadPicasso();
        lista.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no new Picasso on a bind", picasso, threadPicasso());
    }

    /**
     * Counts live threads named Picasso-Dispatcher; each Picasso instance runs one.
     */
    private static int threadPicasso() {
        int n = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            n += thread.getName().equals("Picasso-Dispatcher") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void notificaDopoDueSecondiSoloSePiuLungaDiDueCaratteri() throws Exception {
        // A two-character notice such as ok shows no dialog.
        StubServer.setAnswer(TVITALIA + "notifica.txt", "ok");
        lista(avvia(0));
        // The clock moves 2 s for the delayed check, and 500 ms of real time lets the fetch
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A longer notice appears as the dialog's message.
        StubServer.setAnswer(TVITALIA + "notifica.txt", "Nuovi canali");
        lista(avvia(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        finche(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Nuovi canali", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Waits for the list, then for the banner to appear or, when none is expected, for a fixed
     * second. Returns the banner container.
     */
    private static ViewGroup banner(MainActivity activity, boolean atteso) throws Exception {
        lista(activity);
        ViewGroup contenitore = activity.findViewById(R.id.adView);
        if (atteso) {
            finche(() -> contenitore.getChildCount() > 0);
        } else {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return contenitore;
    }

    @Test
    public void bannerConAttivabanner2RichiestoSoloSeUtenteSopraZero() throws Exception {
        // User 0 gets a banner with this unit id that is not loading, while user 1's banner is
        // loading.
        AdView banner = (AdView) banner(avvia(0), true).getChildAt(0);
        assertEquals("ca-app-pub-0000000000000000/0000000000", banner.getAdUnitId());
        assertFalse(banner.isLoading());
        assertTrue(((AdView) banner(avvia(1), true).getChildAt(0)).isLoading());

        // With attivabanner.txt set to 1, user 1 gets no banner at all.
        StubServer.setAnswer(TVITALIA + "attivabanner.txt", "1");
        assertEquals(0, banner(avvia(1), false).getChildCount());
    }

    @Test
    public void ilMenuCambiaSchermata() throws Exception {
        MainActivity activity = avvia(0);
        // The gallery loads its listing page behind a ProgressDialog, slideshow shows its own
        // text, and home brings the list back.
        shadowOf(activity).clickMenuItem(R.id.nav_gallery);
        shadowOf(Looper.getMainLooper()).idle();
        WebView galleria = activity.findViewById(R.id.webview);
        assertEquals("http://www.tvchannels.example/admin/ans/tvapppro/listing.html", shadowOf(galleria).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        shadowOf(activity).clickMenuItem(R.id.nav_slideshow);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This is slideshow fragment", ((TextView) activity.findViewById(R.id.text_slideshow)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.nav_home);
        lista(activity);
    }

    @Test
    public void galleriaSenzaInternet() {
        MainActivity activity = avvia(0);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the gallery loads about:blank and shows a toast instead of the
        // page.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(activity).clickMenuItem(R.id.nav_gallery);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("about:blank", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("INTERNET NON ATTIVO", ShadowToast.getTextOfLatestToast());
    }
}
