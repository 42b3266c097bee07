// Stand-in for the real Google Mobile Ads (AdMob) SDK class, written for this project.
// Only the members the app calls are present.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private FullScreenContentCallback fullScreenContentCallback;

    public AppOpenAd() {
    }

    // Non-empty id succeeds, empty or null id fails; the result is posted to the main looper.
    public static void load(Context context, final String adUnitId, AdRequest adRequest,
            int orientation, final AppOpenAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadCallback == null) {
                    return;
                }
                if (adUnitId == null || adUnitId.isEmpty()) {
                    // 1 = AdRequest.ERROR_CODE_INVALID_REQUEST in the real SDK
                    loadCallback.onAdFailedToLoad(
                            new LoadAdError(1, "Invalid ad unit id", "com.google.android.gms.ads"));
                } else {
                    loadCallback.onAdLoaded(new AppOpenAd());
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    // Reports shown, then dismissed, right away.
    public void show(Activity activity) {
        // Nothing is displayed here; the real SDK opens a full-screen ad and reports dismissal
        // only when the user closes it.
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }

    public abstract static class AppOpenAdLoadCallback {

        public void onAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
