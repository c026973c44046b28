/*
 * Reuses GetData4's download and parsing, and changes only the address it asks and the screen it
 * opens for the ad.
 */
package brilebex.ads;

import android.content.Context;

/**
 * The video and image ads: the same JSON as GetData4 from ads_manager.php. An ad with a video
 * opens AdsActivity, one with only an image AdsActivity2.
 */
public class GetData3 extends GetData4 {
    public GetData3(Context context, String packageName) {
        super(context, packageName);
    }

    @Override
    protected String indirizzo() {
        return "http://www.ads-host.example/admin/ans/ads_manager/ads_manager.php?a=" + packageName;
    }

    @Override
    protected Class<?> schermata(String video) {
        // An empty video string picks the image screen. The video must not be null, because
        // isEmpty is called on it.
        return video.isEmpty() ? AdsActivity2.class : AdsActivity.class;
    }
}
