// Stand-in for the AdMob SDK's AdSize (an ad service, not rebuilt here): the one size the app uses.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
