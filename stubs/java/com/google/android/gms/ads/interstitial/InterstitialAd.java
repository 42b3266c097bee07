// Stand-in for the real Google Mobile Ads (AdMob) SDK class, written for this project.
// Only the members the app calls are present.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;

    InterstitialAd() {
    }

    // Non-empty id succeeds, empty or null id fails; the result is posted to the main looper.
    // A null callback is rejected at once, as the real SDK does.
    public static void load(Context context, final String adUnitId, AdRequest adRequest,
            final InterstitialAdLoadCallback loadCallback) {
        if (loadCallback == null) {
            throw new NullPointerException("LoadCallback cannot be null.");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    // 1 = AdRequest.ERROR_CODE_INVALID_REQUEST in the real SDK
                    loadCallback.onAdFailedToLoad(
                            new LoadAdError(1, "Invalid ad unit id", "com.google.android.gms.ads"));
                } else {
                    loadCallback.onAdLoaded(new InterstitialAd());
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    // Reports shown, then dismissed, right away; while the app's process is not in the
    // foreground it reports a failure to show instead, as the real SDK does.
    public void show(Activity activity) {
        // Nothing is displayed and the activity is ignored; the real SDK shows the ad full screen
        // and calls onAdDismissedFullScreenContent only when the user closes it.
        FullScreenContentCallback callback = fullScreenContentCallback;
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(process);
        if (callback != null
                && process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            // 3 = FullScreenContentCallback.ERROR_CODE_APP_NOT_FOREGROUND in the real SDK
            callback.onAdFailedToShowFullScreenContent(
                    new AdError(3, "The app must be in the foreground to show the ad.", "com.google.android.gms.ads"));
        } else if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
