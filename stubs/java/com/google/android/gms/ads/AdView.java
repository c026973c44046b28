// Stand-in for the AdMob SDK's banner AdView (an ad service, not rebuilt here): a plain grey strip
// that fetches nothing; loadAd only keeps the request.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdRequest request;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    /** True once an ad was requested. */
    public boolean isLoading() {
        // Stays true after loadAd, unlike the SDK, whose isLoading turns false once the request
        // completes.
        return request != null;
    }
}
