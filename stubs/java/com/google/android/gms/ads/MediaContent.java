// Stand-in for the real Google Mobile Ads (AdMob) SDK class, written for this project.
// Only the members the app calls are present.
package com.google.android.gms.ads;

// Returned by NativeAd.getMediaContent() and taken by MediaView.setMediaContent().
public interface MediaContent {
}
