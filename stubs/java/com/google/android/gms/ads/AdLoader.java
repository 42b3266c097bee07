// Stand-in for the real Google Mobile Ads (AdMob) SDK class, written for this project.
// Only the members the app calls are present.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    AdLoader(String adUnitId, NativeAd.OnNativeAdLoadedListener nativeAdListener, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.nativeAdListener = nativeAdListener;
        this.adListener = adListener;
    }

    // Non-empty id: a native ad whose headline is the id. Empty or null id: onAdFailedToLoad.
    // Either way the result is posted to the main looper; there is no network.
    public void loadAd(AdRequest adRequest) {
        // The request is ignored here; the real SDK sends its targeting and extras with the ad
        // request.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    if (adListener != null) {
                        // 1 = AdRequest.ERROR_CODE_INVALID_REQUEST in the real SDK
                        adListener.onAdFailedToLoad(
                                new LoadAdError(1, "Invalid ad unit id", "com.google.android.gms.ads"));
                    }
                } else if (nativeAdListener != null) {
                    nativeAdListener.onNativeAdLoaded(new NativeAd() {
                        @Override
                        public String getHeadline() {
                            return adUnitId;
                        }
                    });
                }
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, nativeAdListener, adListener);
        }
    }
}
