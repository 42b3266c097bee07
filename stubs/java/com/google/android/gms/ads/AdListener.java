// Stand-in for the real Google Mobile Ads (AdMob) SDK class, written for this project.
// Only the members the app calls are present.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
