/*
 * Tests the ad flow. GetData3 and GetData4 must open the right ad screen with the server's fields
 * as extras, or show a toast when no ad comes. AdsActivity and AdsActivity2 must handle the
 * countdown, skipping, and taps on the image and link. IMMResult must store the code it is sent.
 */
package brilebex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import it.prilerio.tvitalian.ConServer;
import it.prilerio.tvitalian.IMMResult;
import it.prilerio.tvitalian.MainActivity;
import it.prilerio.tvitalian.R;
import it.prilerio.tvitalian.ui.home.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends ConServer {
    private static final String MEDIA = "http://www.ads-host.example/media/";

    /**
     * Starts the download and waits up to 10 s for its result; a timeout throws and fails the
     * test. It then idles the main looper so work posted there, such as startActivity, runs.
     * Returns the next started activity, or null.
     */
    private static Intent esegui(MainActivity activity, GetData4 getData) throws Exception {
        getData.execute();
        getData.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void dopoUnToccoGetData3ApreLaPubblicita() throws Exception {
        MainActivity activity = avvia(0);
        // Waits until the channel list is filled, so the home fragment is in the container before
        // its ad call.
        lista(activity);
        ((HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).visua_ad(5);
        // The tap starts the channel screen at once. The ad requested by visua_ad arrives later,
        // hence the wait below.
        riga(lista(activity), 2).performClick();
        assertEquals("it.prilerio.tvitalian.MainActivityNormale", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        finche(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdsActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(MEDIA + "spot.mp4", video.getStringExtra("video"));
        assertEquals("10", video.getStringExtra("secondi"));
        assertEquals(MEDIA + "spot.png", video.getStringExtra("image"));
        assertEquals(MEDIA + "offerta.html", video.getStringExtra("link"));
        assertEquals("si", video.getStringExtra("skippable"));

        // For this package name the server answers with an ad that has no video, so AdsActivity2
        // opens.
        Intent immagine = esegui(activity, new GetData3(activity, "solo.immagine"));
        assertEquals(AdsActivity2.class.getName(), immagine.getComponent().getClassName());
        assertEquals("no", immagine.getStringExtra("skippable"));

        // There is no ad for this package, so nothing starts and a toast reports the failure.
        assertNull(esegui(activity, new GetData3(activity, "nessuna.risposta")));
        assertEquals("Network Problem", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getData4ApreLaPaginaPubblicitaria() throws Exception {
        MainActivity activity = avvia(0);
        // With the app's own package, GetData4 opens AdsActivity3, a page ad whose video is empty.
        Intent pagina = esegui(activity, new GetData4(activity, activity.getPackageName()));
        assertEquals(AdsActivity3.class.getName(), pagina.getComponent().getClassName());
        assertEquals("", pagina.getStringExtra("video"));
        assertEquals("8", pagina.getStringExtra("secondi"));
        assertEquals(MEDIA + "pagina.html", pagina.getStringExtra("image"));
        assertEquals(MEDIA + "offerta.html", pagina.getStringExtra("link"));
        assertEquals("si", pagina.getStringExtra("skippable"));

        AdsActivity3 ad = Robolectric.buildActivity(AdsActivity3.class, pagina).setup().get();
        assertEquals(MEDIA + "pagina.html", shadowOf(ad.webView).getLastLoadedUrl());
        // skippable is si, so back closes the page ad.
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
    }

    /**
     * Builds an ad intent with a 10 s countdown, an image and a link. Only video and skippable
     * vary.
     */
    private static Intent annuncio(String video, String skippable) {
        return new Intent().putExtra("video", video).putExtra("secondi", "10").putExtra("image", MEDIA + "spot.png")
                .putExtra("link", MEDIA + "offerta.html").putExtra("skippable", skippable);
    }

    /**
     * Moves the main looper clock forward by secondi, sleeps 300 ms of real time for background
     * work, then idles again to run what that work posted. With 0 it only flushes pending work.
     */
    private static void attendi(int secondi) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(secondi));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adsActivityVideoPoiImmagine() throws Exception {
        AdsActivity ad = Robolectric.buildActivity(AdsActivity.class, annuncio(MEDIA + "spot.mp4", "si")).setup().get();
        assertEquals(MEDIA + "spot.mp4", shadowOf(ad.videoView).getVideoURIString());
        // The listener is private in VideoView, so it is read by reflection and called to fake the
        // first rendered frame, which starts the countdown.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(ad.videoView, "mOnInfoListener");
        info.onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // Three seconds in, back is ignored.
        attendi(3);
        ad.onBackPressed();
        attendi(0);
        assertNull("no skip in the first 6 s", ad.iv);

        // Eight seconds in, back replaces the video with the image: the image has a background and
        // the video is out of the layout.
        attendi(5);
        ad.onBackPressed();
        finche(() -> ad.iv != null);
        assertNotNull(ad.iv.getBackground());
        assertNull(ad.videoView.getParent());
        // Tapping the image opens the link as the intent's data.
        ad.iv.performClick();
        assertEquals(MEDIA + "offerta.html", shadowOf(ad).getNextStartedActivity().getDataString());

        // From here on, a started intent that no activity can handle throws, so an empty link must
        // start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AdsActivity fine = Robolectric.buildActivity(AdsActivity.class, annuncio(MEDIA + "spot.mp4", "no").putExtra("link", "")).setup().get();
        // The video completing also leads to the image.
        shadowOf(fine.videoView).getOnCompletionListener().onCompletion(null);
        finche(() -> fine.iv != null);
        fine.iv.performClick();
        assertFalse("no link, nothing to open", fine.isFinishing());

        AdsActivity finito = Robolectric.buildActivity(AdsActivity.class, annuncio(MEDIA + "spot.mp4", "si")).setup().get();
        ReflectionHelpers.<MediaPlayer.OnInfoListener>getField(finito.videoView, "mOnInfoListener").onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // After 11 s the 10 s countdown is over and its text is cleared. Back still leads to the
        // image.
        attendi(11);
        assertEquals("", finito.tv.getText().toString());
        finito.onBackPressed();
        finche(() -> finito.iv != null);

        // With no image extra, the end of the video finishes the activity.
        AdsActivity senzaImmagine = Robolectric.buildActivity(AdsActivity.class, new Intent().putExtra("video", MEDIA + "spot.mp4")).setup().get();
        shadowOf(senzaImmagine.videoView).getOnCompletionListener().onCompletion(null);
        assertTrue(senzaImmagine.isFinishing());
    }

    @Test
    public void adsActivity2ImmagineConContoAllaRovescia() throws Exception {
        AdsActivity2 ad = Robolectric.buildActivity(AdsActivity2.class, annuncio("", "no")).setup().get();
        finche(() -> ad.iv != null);
        assertNotNull(ad.iv.getBackground());
        // After the 10 s countdown the text becomes " X".
        attendi(10);
        assertEquals(" X", ad.tv.getText().toString());
        // Drawing the text twice, one second apart, must leave no layout pending.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        ad.tv.draw(canvas);
        attendi(1);
        ad.tv.draw(canvas);
        assertFalse("drawing asks for no new layout", ad.tv.isLayoutRequested());
        ad.onBackPressed();
        assertFalse("back closes only when skippable", ad.isFinishing());
        // skippable is no, so only tapping the X closes the ad.
        ad.tv.performClick();
        assertTrue(ad.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // An image ad with an empty link: tapping the image opens nothing and the ad stays open.
        AdsActivity2 senzaLink = Robolectric.buildActivity(AdsActivity2.class, annuncio("", "no").putExtra("link", "")).setup().get();
        finche(() -> senzaLink.iv != null);
        senzaLink.iv.performClick();
        assertFalse(senzaLink.isFinishing());
    }

    @Test
    public void immResult() throws Exception {
        // A new IMMResult reports -1 until send stores a code.
        IMMResult result = new IMMResult();
        assertEquals(-1, result.getResult());
        result.send(3, null);
        assertEquals(3, result.getResult());
    }
}
