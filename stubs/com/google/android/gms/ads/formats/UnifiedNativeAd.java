/*
 * Stand-in for AdMob's UnifiedNativeAd (Google Mobile Ads), an ad service that is not rebuilt
 * here. The stand-in loader never delivers one.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
