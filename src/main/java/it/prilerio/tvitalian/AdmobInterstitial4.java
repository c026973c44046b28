/*
 * Opens the player screen for a chosen channel and, for users whose stored "user" value is above
 * zero, shows an interstitial ad that has already loaded. setta stores the list and index in
 * static fields, and carica then reads them to pick and start an activity by the URL's last three
 * characters. loadInterstitial replaces the shared InterstitialAd and shows it as soon as it
 * loads. All state is static, so every caller shares one ad and one selection.
 */
package it.prilerio.tvitalian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class AdmobInterstitial4 {
    public static InterstitialAd interstitial;
    public static int position;
    public static List<ElencoCanali> dataList;
    public static String TAG = "AdmobInterstitial4";

    /**
     * The selection is stored first because carica reads dataList and position rather than taking
     * arguments. The activity starts before the ad check, so a loaded ad appears on top of it.
     */
    public static void setta(Activity context, final List<ElencoCanali> list, final int index) {
        dataList = list;
        position = index;

        carica(context);

        SharedPreferences preferences = context.getSharedPreferences("appuser", Context.MODE_PRIVATE);
        int user = preferences.getInt("user", 0);

        if (interstitial != null && interstitial.isLoaded() && user > 0) {
            interstitial.show();
        }

    }

    public static void carica(Context context) {

        // The URL needs at least three characters or substring throws. Example: "live/ch.mpd"
        // gives "mpd", while "x.m3u8" gives "3u8" and falls through to MainActivityNormale.
        String url = dataList.get(position).getUrl();
        String suffix = url.substring(url.length() - 3);
        if (suffix.equals("web")) {
            Intent in2 = new Intent(context, MainActivityGiorni.class);
            in2.putExtra("titolo", dataList.get(position).getTitle());
            in2.putExtra("url2", dataList.get(position).getUrl2());
            in2.putExtra("alternative", dataList.get(position).getThumbnailUrl());
            context.startActivity(in2);
        } else if (suffix.equals("mpd")) {

            SharedPreferences preferences = context.getSharedPreferences("appuser", Context.MODE_PRIVATE);
            int user = preferences.getInt("user", 0);
            // A missing "user" key reads as 0, so those users get MainActivityGiorni with "url2"
            // instead of MainActivityMedia with "url".
            if (user == 0) {
                Intent in2 = new Intent(context, MainActivityGiorni.class);
                in2.putExtra("titolo", dataList.get(position).getTitle());
                in2.putExtra("url2", dataList.get(position).getUrl2());
                in2.putExtra("alternative", dataList.get(position).getThumbnailUrl());
                context.startActivity(in2);
            } else {
                Intent in2 = new Intent(context, MainActivityMedia.class);
                in2.putExtra("titolo", dataList.get(position).getTitle());
                in2.putExtra("url", dataList.get(position).getUrl());
                in2.putExtra("alternative", dataList.get(position).getThumbnailUrl());
                context.startActivity(in2);
            }
        } else {
            Intent in2 = new Intent(context, MainActivityNormale.class);
            in2.putExtra("titolo", dataList.get(position).getTitle());
            in2.putExtra("url", dataList.get(position).getUrl());
            in2.putExtra("alternative", dataList.get(position).getThumbnailUrl());
            context.startActivity(in2);
        }
    }

    public static void loadInterstitial(Activity context,String adUnitId) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Each call builds a fresh ad and overwrites the shared field, so setta checks whichever
        // ad was created last.
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(adUnitId);
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shows the ad as soon as it loads, without the "user" check that setta applies.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {

                // Code to be executed when the interstitial ad is closed.
            }
        });

    }


}
