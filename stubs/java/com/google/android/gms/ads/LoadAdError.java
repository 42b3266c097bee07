// Stand-in for the real Google Mobile Ads (AdMob) SDK class, written for this project.
// Only the members the app calls are present.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
