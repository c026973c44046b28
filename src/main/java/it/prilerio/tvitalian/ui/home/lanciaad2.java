/*
 * Downloads two small text files on a background thread, a switch value and an ad unit id. Then,
 * on the main thread, it builds a banner AdView at the bottom of the activity's ad container when
 * the switch equals "2". Read failures keep the field defaults, so a failed switch read leaves "1"
 * and no banner. The banner height in dp depends on screen height, and the ad request is sent only
 * when the stored "user" preference is above 0.
 */
package it.prilerio.tvitalian.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import it.prilerio.tvitalian.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

class lanciaad2 extends AsyncTask<String, String, String> {
    private Activity mActivity;
    /**
     * Only the exact text "2" turns the banner on; any extra characters, such as a trailing space,
     * keep it off.
     */
    private String attivabanner = "1";
    private String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";


    public lanciaad2(Activity activity) {
        this.mActivity = activity;

    }

    @Override
    protected void onPreExecute() {
    }
    @Override
    protected String doInBackground(String... args) {


        try {
            URL url = new URL("http://www.tvchannels.example/admin/ans/tvitalia/attivabanner.txt");




            BufferedReader in=new BufferedReader(new InputStreamReader(url.openStream()));
            StringBuilder sb = new StringBuilder(100);
            String line;
                while((line = in.readLine()) != null)
                {
                    sb.append(line);
                }

                // Line breaks are dropped, so a file holding "2" followed by a newline still
                // yields "2".
                attivabanner = sb.toString();

            in.close();
        } catch (IOException e) {
        }

        try {
            URL url = new URL("http://www.tvchannels.example/admin/ans/tvitalia/adbanner.txt");




            BufferedReader in=new BufferedReader(new InputStreamReader(url.openStream()));
            StringBuilder sb = new StringBuilder(100);
            String line;
            while((line = in.readLine()) != null)
            {
                sb.append(line);
            }

            adUnitId = sb.toString();

            in.close();
        } catch (IOException e) {
        }
        // onPostExecute reads the fields directly rather than this result, which equals adUnitId.
        return adUnitId;
    }
    protected void onProgressUpdate() {
    }
    @Override
    protected void onPostExecute(String result) {

        // The activity must contain R.id.adView and R.id.ConstraintLayout_layout, both with
        // RelativeLayout.LayoutParams, or the casts below throw ClassCastException.
        RelativeLayout adViewContainer = this.mActivity.findViewById(R.id.adView);
        if(attivabanner.equals("2")) {
            ConstraintLayout mainLayoutContainer = this.mActivity.findViewById(R.id.ConstraintLayout_layout);
            AdView adView = new AdView(this.mActivity);
            adView.setAdSize(AdSize.SMART_BANNER);
            DisplayMetrics metrics = this.mActivity.getResources().getDisplayMetrics();
            // For example, 1920 px at density 3.0 gives 640 dp, so the banner is 50 dp; 2560 px at
            // density 2.0 gives 1280 dp, so it stays 90 dp.
            float heightDp = metrics.heightPixels / metrics.density;
            int screenHeightDp = Math.round(heightDp);
            // banner height in dp, smaller on short screens
            int bannerHeightDp = 90;
            if (screenHeightDp <= 720)
                bannerHeightDp = 50;

            SharedPreferences pref = this.mActivity.getSharedPreferences("appuser", Context.MODE_PRIVATE);
            int user = pref.getInt("user", 0);

            adView.setAdUnitId(adUnitId);
            AdRequest adRequest = new AdRequest.Builder().build();
            if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
                // When user is 0 or less, no ad is requested, but the empty AdView is still sized
                // and added below.
                if (user > 0)
                    adView.loadAd(adRequest);
                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Converts dp to pixels with the screen density; 50 dp at density 3.0 gives 150
                // px.
                int bannerHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bannerHeightDp, metrics);
                adParams.height = bannerHeightPx;

                adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//use ALIGN_PARENT_END if android:supportsRtl="true"

                RelativeLayout.LayoutParams adContainerParams = (RelativeLayout.LayoutParams)
                        adViewContainer.getLayoutParams();

                RelativeLayout.LayoutParams mainLayerParams = (RelativeLayout.LayoutParams)
                        mainLayoutContainer.getLayoutParams();


                adContainerParams.height = bannerHeightPx;
                // The margin mixes units: with 50 dp at density 3.0 it is 150 − 50 = 100 px.
                mainLayerParams.bottomMargin = bannerHeightPx -bannerHeightDp ;

                adView.setLayoutParams(adParams);
                adViewContainer.addView(adView);
            }
        }

    }
}
