// Stand-in for the real Google Mobile Ads (AdMob) SDK class, written for this project.
// Only the members the app calls are present.
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
