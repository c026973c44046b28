/*
 * Checks three things. Tapping a channel must open the screen chosen by its URL and the user. The
 * web, VideoView and ExoPlayer screens must each load the URL they receive. Interstitials must
 * behave as expected for each user.
 */
package it.prilerio.tvitalian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest extends ConServer {

    /**
     * Taps the row at posizione and returns the activity it started, or null if none started.
     */
    private static Intent tocca(MainActivity activity, int posizione) throws Exception {
        riga(lista(activity), posizione).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void ilToccoApreLaSchermataSecondoLaFineDellUrl() throws Exception {
        MainActivity activity = avvia(0);
        // Row 0 opens MainActivityGiorni and passes it the HTML title, url2 and the thumbnail.
        Intent web = tocca(activity, 0);
        assertEquals(MainActivityGiorni.class.getName(), web.getComponent().getClassName());
        assertEquals("<b>Canale Uno</b>", web.getStringExtra("titolo"));
        assertEquals("http://www.tvchannels.example/pagine/uno.html", web.getStringExtra("url2"));
        assertEquals("http://www.tvchannels.example/thumbs/uno.png", web.getStringExtra("alternative"));

        // Row 1's playable URL ends in .mpd, yet for user 0 it still opens MainActivityGiorni on
        // its url2 page.
        Intent mpd = tocca(activity, 1);
        assertEquals(MainActivityGiorni.class.getName(), mpd.getComponent().getClassName());
        assertEquals("http://www.tvchannels.example/pagine/due.html", mpd.getStringExtra("url2"));

        // Row 2, a .m3u8 stream, goes to MainActivityNormale with the stream in url.
        Intent altro = tocca(activity, 2);
        assertEquals(MainActivityNormale.class.getName(), altro.getComponent().getClassName());
        assertEquals("http://www.tvchannels.example/live/tre.m3u8", altro.getStringExtra("url"));

        // A new activity for user 1: the same row 1 now opens MainActivityMedia on the .mpd URL.
        Intent mpdUtente = tocca(avvia(1), 1);
        assertEquals(MainActivityMedia.class.getName(), mpdUtente.getComponent().getClassName());
        assertEquals("http://www.tvchannels.example/live/due.mpd", mpdUtente.getStringExtra("url"));
    }

    /**
     * Builds the intent the channel screens read: an HTML title, the URL under chiave, and the
     * thumbnail as alternative.
     */
    private static Intent canale(String chiave, String url) {
        return new Intent().putExtra("titolo", "<b>Canale</b>").putExtra(chiave, url)
                .putExtra("alternative", "http://www.tvchannels.example/thumbs/uno.png");
    }

    @Test
    public void leTreSchermateDelCanale() throws Exception {
        MainActivityGiorni giorni = Robolectric.buildActivity(MainActivityGiorni.class,
                canale("url2", "http://www.tvchannels.example/pagine/uno.html")).setup().get();
        assertEquals("Canale", giorni.getTitle().toString());
        // The WebView is the only child of the content view, because MainActivityGiorni passes it
        // to setContentView.
        WebView pagina = (WebView) ((ViewGroup) giorni.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://www.tvchannels.example/pagine/uno.html", shadowOf(pagina).getLastLoadedUrl());

        MainActivityNormale normale = Robolectric.buildActivity(MainActivityNormale.class,
                canale("url", "http://www.tvchannels.example/live/tre.m3u8")).setup().get();
        assertEquals("http://www.tvchannels.example/live/tre.m3u8", shadowOf(normale.videoView).getVideoURIString());

        MainActivityMedia media = Robolectric.buildActivity(MainActivityMedia.class,
                canale("url", "http://www.tvchannels.example/live/due.mpd")).setup().get();
        // Waits at most 100 rounds of 50 ms, about 5 s. Each round sleeps for ExoPlayer's loading
        // thread and moves the looper clock forward so its callbacks run.
        for (int i = 0; i < 100 && media.player.getCurrentManifest() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(media.player.getCurrentManifest() instanceof DashManifest);
    }

    @Test
    public void interstitialCaricatoEMostrato() throws Exception {
        MainActivity activity = avvia(0);
        AdmobInterstitial4.loadInterstitial(activity, "ca-app-pub-0000000000000000/1111111111");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("shown as soon as loaded", AdmobInterstitial4.interstitial.isLoaded());

        List<ElencoCanali> canali = new ArrayList<>();
        canali.add(new ElencoCanali(3, "Canale Tre", "http://www.tvchannels.example/live/tre.m3u8", "",
                "http://www.tvchannels.example/thumbs/tre.png", "", ""));
        // For user 0 and then user 1, a fresh interstitial is loaded. setta must open channel 0 in
        // MainActivityNormale either way. The ad stays loaded, that is unshown, only for user 0.
        for (int user = 0; user <= 1; user++) {
            activity.getSharedPreferences("appuser", 0).edit().putInt("user", user).commit();
            AdmobInterstitial4.interstitial = new InterstitialAd(activity);
            AdmobInterstitial4.interstitial.loadAd(new AdRequest.Builder().build());
            shadowOf(Looper.getMainLooper()).idle();
            AdmobInterstitial4.setta(activity, canali, 0);
            assertEquals(MainActivityNormale.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals("shown only when user > 0", user == 0, AdmobInterstitial4.interstitial.isLoaded());
        }
    }
}
