/*
 * Keeps one app-open ad for the whole process and shows it each time the app comes to the
 * foreground. The constructor registers for activity callbacks, which track the activity an ad can
 * show on, and for the process lifecycle, whose ON_START calls showAdIfAvailable. loadAd fills
 * appOpenAd only while it is empty. After a shown ad is dismissed, or fails to show, the
 * full-screen callback clears it and loads a replacement. With nothing cached, a foreground start
 * triggers a load instead of a show.
 */
package com.Fenrario.group.DSLRCamera.ADMODULE_Controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.Fenrario.group.DSLRCamera.MyAppControl;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenController implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Null means no ad is cached; only the load callback sets it, and the full-screen callbacks
     * clear it.
     */
    public AppOpenAd appOpenAd = null;

    /**
     * Static, so every instance sees it; it is true from the moment the ad appears until it is
     * dismissed.
     */
    public static boolean isShowingAd = false;

    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public final MyAppControl app;
    /**
     * The last started or resumed activity; it becomes null when any activity is destroyed, even
     * if another is still on screen.
     */
    public Activity currentActivity;

    public AppOpenController(MyAppControl app) {
        this.app = app;
        app.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Load an app open ad.
     */
    public void loadAd() {
        // No request is made while an ad is cached, so a start during a shown ad cannot replace
        // it.
        if (!isAdAvailable()) {
            loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd appOpenAd) {
                            AppOpenController.this.appOpenAd = appOpenAd;
                        }

                        // No retry here; the next foreground start finds no cached ad and calls
                        // loadAd again.
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                        }

                    };
            AdRequest request = buildAdRequest();
            // The ad unit id is read from preferences at load time, so an id the splash config
            // stores applies to every load after it is written.
            AppOpenAd.load(
                    app, PREFPreference_Manager.getAdmobAppOpenId(), request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }
    }

    public final AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Check if app open ad is available to show.
     *
     * @return true if ad is available
     */
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public void showAdIfAvailable() {
        // Shows only when nothing is on screen and an ad is cached; the ad is shown on
        // currentActivity.
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Drop the shown ad and load the next one
                            AppOpenController.this.appOpenAd = null;
                            isShowingAd = false;
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Drop the ad that cannot show and load the next one
                            AppOpenController.this.appOpenAd = null;
                            loadAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // An ad is now on screen
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);
        } else {
            // Also reached while an ad is showing; then appOpenAd is still set until dismissal, so
            // loadAd returns without a request.
            loadAd();
        }
    }


    /**
     * The process lifecycle sends ON_START when the app as a whole returns to the foreground, not
     * for each activity; the adapter below routes it here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Updated on both start and resume, so the ad shows over whichever activity became visible
        // last.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }


    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared on any destroy, which prevents showing on that activity; a later start or resume
        // sets it again.
        currentActivity = null;
    }
}
