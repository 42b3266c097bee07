/*
 * Robolectric tests that drive ADModuleManager and ADManageMethods through real screens and check
 * their effects on static state, dialogs and a completion counter. setUp writes the ad preferences
 * and resets ADModuleManager's static fields before every test, so no cached ad or count leaks
 * from one test into the next. Ad loads finish on the main looper, so tests wait with waitFor or
 * step the looper by hand. Each show call is expected to complete the listener exactly once,
 * whether an ad, a custom ad or nothing appears.
 */
package com.Fenrario.group.DSLRCamera.ADMODULE_Controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity.CreationViewerTest.idle;
import static com.Fenrario.group.DSLRCamera.SplashActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity.CAMERA_DSLR_Activity_CameraGallery;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity.CAMERA_DSLR_Activity_CropImage;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity.CAMERA_DSLR_Activity_DisplayImage;
import com.Fenrario.group.DSLRCamera.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.MoreAppItem;

@RunWith(RobolectricTestRunner.class)
public class AdModuleTest {
    private Activity activity;
    private final AtomicInteger completed = new AtomicInteger();
    /**
     * Counts completions; tests compare it with the number of show calls made so far.
     */
    private final ADModuleManager.AdCompleteListener listener = completed::incrementAndGet;

    @Before
    public void setUp() {
        PREFPreference_Manager.putInt("IsAdShow", 1);
        PREFPreference_Manager.putInt("IsCustomAdShow", 0);
        // With AdCount 2 and AdCountBack 3, the tests below expect interval ads on counts 0 and 2
        // and counter ads on counts 0 and 3.
        PREFPreference_Manager.putInt("AdCount", 2);
        PREFPreference_Manager.putInt("AdCountBack", 3);
        PREFPreference_Manager.putInt("IsAdOnBack", 1);
        PREFPreference_Manager.putString("AdmobInterstitial1", "inter-1");
        PREFPreference_Manager.putString("AdmobInterstitial2", "inter-2");
        PREFPreference_Manager.putString("AdmobInterstitial3", "inter-3");
        PREFPreference_Manager.putString("AdmobNative1", "native-1");
        // Native unit ids are set directly on the array; the banner test controls its id through
        // AdmobNative1 instead.
        ADModuleManager.adUnitIds = new String[]{"native-1", "native-2", "native-3"};
        ADModuleManager.interstitialAd = null;
        ADModuleManager.nativeAd = null;
        ADModuleManager.interstitialCount = 0;
        // The id chain is counted from 1, as the assertions on interstitialUnitIndex show.
        ADModuleManager.interstitialUnitIndex = 1;
        ADModuleManager.loadAttempt = 0;
        ADModuleManager.interstitialIndex = 0;
        ADModuleManager.nativeIndex = 0;
        ADModuleManager.smallNativeIndex = 0;
        ADManageMethods.moreApps.clear();
        // The only custom app: its title, description and link are what the custom ad assertions
        // look for.
        ADManageMethods.moreApps.add(new MoreAppItem("http://localhost:1/logo.png", "App", "https://example.com/app",
                "Title", "Description", "http://localhost:1/banner.png"));
        // Building the crop screen also starts its banner load, which the banner test waits on.
        activity = cropScreen();
    }

    @Test
    public void intervalShowsOnEveryAdCountTurnAndCompletesOnTheOthers() throws Exception {
        loadCachedInterstitial();
        ADModuleManager.showInterstitialByInterval(activity, listener);   // count 0: the cached ad shows
        // The listener has already fired, so here the ad shows and is dismissed before the call
        // returns.
        assertEquals(1, completed.get());
        assertNull("shown ad is used up", ADModuleManager.interstitialAd);
        waitFor(() -> ADModuleManager.interstitialAd != null);              // reloaded after dismissal
        ADModuleManager.showInterstitialByInterval(activity, listener);   // count 1: no ad
        assertEquals(2, completed.get());
        // A turn without an ad leaves the cached ad in place.
        assertNotNull(ADModuleManager.interstitialAd);
        ADModuleManager.showInterstitialByInterval(activity, listener);   // count 2: ad again
        assertEquals(3, completed.get());
        assertNull(ADModuleManager.interstitialAd);
        // Every call advances the count, whether an ad showed or not.
        assertEquals(3, ADModuleManager.interstitialCount);
    }

    @Test
    public void counterShowsOnEveryAdCountBackTurnUnlessAdsOnBackAreOff() throws Exception {
        loadCachedInterstitial();
        ADModuleManager.showInterstitialByCounter(activity, listener);    // count 0: ad
        assertNull(ADModuleManager.interstitialAd);
        waitFor(() -> ADModuleManager.interstitialAd != null);
        ADModuleManager.showInterstitialByCounter(activity, listener);    // 1
        ADModuleManager.showInterstitialByCounter(activity, listener);    // 2
        assertNotNull(ADModuleManager.interstitialAd);
        ADModuleManager.showInterstitialByCounter(activity, listener);    // 3: ad
        assertNull(ADModuleManager.interstitialAd);
        assertEquals(4, completed.get());

        PREFPreference_Manager.putInt("IsAdOnBack", 0);
        ADModuleManager.showInterstitialByCounter(activity, listener);
        assertEquals(5, completed.get());
        assertEquals("the counter stays when ads on back are off", 4, ADModuleManager.interstitialCount);
    }

    @Test
    public void everyShowCompletesAtOnceWhenAdsAreOff() {
        PREFPreference_Manager.putInt("IsAdShow", 0);
        ADModuleManager.showInterstitial(activity, listener);
        ADModuleManager.showInterstitialByInterval(activity, listener);
        ADModuleManager.showInterstitialByCounter(activity, listener);
        ADModuleManager.loadAndShowInterstitial(activity, listener);
        ADModuleManager.showCustomInterstitial(activity, listener);
        assertEquals(5, completed.get());
        // Each entry point completes once and at once, and none of them advances the count.
        assertEquals(0, ADModuleManager.interstitialCount);
    }

    @Test
    public void showInterstitialFallsBackFromCachedToCustomToNone() throws Exception {
        loadCachedInterstitial();
        ADModuleManager.showInterstitial(activity, listener);
        assertEquals("cached ad shown and dismissed", 1, completed.get());

        ADModuleManager.interstitialAd = null;
        PREFPreference_Manager.putInt("IsCustomAdShow", 1);
        ADModuleManager.showInterstitial(activity, listener);
        // With no cached ad and custom ads on, a dialog built from the one custom app appears.
        Dialog custom = ShadowDialog.getLatestDialog();
        assertTrue(custom.isShowing());
        assertEquals("Title", ((TextView) custom.findViewById(R.id.tvTitle)).getText().toString());
        // The install button starts an ACTION_VIEW intent for the item's link.
        custom.findViewById(R.id.button).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/app", open.getDataString());
        assertEquals("custom ad waits for its close button", 1, completed.get());
        custom.findViewById(R.id.imgClose).performClick();
        assertEquals(2, completed.get());
        assertFalse(custom.isShowing());

        ADModuleManager.interstitialAd = null;
        PREFPreference_Manager.putInt("IsCustomAdShow", 0);
        // With neither a cached ad nor custom ads, the flow completes straight away.
        ADModuleManager.showInterstitial(activity, listener);
        assertEquals(3, completed.get());
    }

    @Test
    public void interstitialLoadWalksTheThreeIdsOnFailure() throws Exception {
        // With the first two ids blanked, the assertions expect the load to end on the third id
        // with the chain reset.
        PREFPreference_Manager.putString("AdmobInterstitial1", "");
        PREFPreference_Manager.putString("AdmobInterstitial2", "");
        ADModuleManager.loadInterstitial();
        waitFor(() -> ADModuleManager.interstitialAd != null);
        assertEquals("a success resets the chain", 1, ADModuleManager.interstitialUnitIndex);

        ADModuleManager.interstitialAd = null;
        PREFPreference_Manager.putString("AdmobInterstitial3", "");
        // Drains pending main-looper tasks so the stepped loop below runs only this load's
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        ADModuleManager.loadInterstitial();
        int[] walked = new int[3];
        for (int i = 0; i < 3; i++) {
            // Each task is one load result, so the index read after it shows which id the chain
            // moved to.
            shadowOf(Looper.getMainLooper()).runOneTask();
            walked[i] = ADModuleManager.interstitialUnitIndex;
        }
        assertArrayEquals("1 -> 2 -> 3, then back to 1", new int[]{2, 3, 1}, walked);
        // idle returning at all means the chain ends after one round instead of retrying forever.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ADModuleManager.interstitialAd);
    }

    @Test
    public void loadAndShowShowsAFreshAdAndFallsBackWhenItFails() throws Exception {
        ADModuleManager.loadAndShowInterstitial(activity, listener);
        // The progress dialog covers the load and is gone once the listener fires.
        assertTrue(ADManageMethods.progressDialog.isShowing());
        waitFor(() -> completed.get() == 1);
        assertFalse(ADManageMethods.progressDialog.isShowing());
        assertEquals(1, ADModuleManager.interstitialCount);

        ADModuleManager.interstitialAd = null;
        PREFPreference_Manager.putString("AdmobInterstitial1", "");
        PREFPreference_Manager.putInt("IsCustomAdShow", 1);
        // A failed fresh load falls back to the custom dialog, whose close button ends the flow.
        ADModuleManager.loadAndShowInterstitial(activity, listener);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.imgClose) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.imgClose).performClick();
        assertEquals(2, completed.get());
        assertEquals("no increment when the load fails", 1, ADModuleManager.interstitialCount);
    }

    @Test
    public void nativeAdFillsTheScreenAndFallsBackToCustomAfterThreeFailures() throws Exception {
        // Loading into the cache first lets the viewer show the ad as soon as it is created.
        ADModuleManager.loadNativeAd(activity);
        waitFor(() -> ADModuleManager.nativeAd != null);
        Activity screen = viewerScreen();
        RelativeLayout layout = screen.findViewById(R.id.rlAdvertisement);
        NativeAdView adView = (NativeAdView) layout.getChildAt(0);
        // The headline is expected to read the first unit id.
        assertEquals("native-1", ((TextView) adView.getHeadlineView()).getText().toString());

        ADModuleManager.nativeAd = null;
        ADModuleManager.adUnitIds = new String[]{"", "", ""};
        PREFPreference_Manager.putInt("IsCustomAdShow", 1);
        // No cached ad this time, so the viewer loads for itself, and the test expects all three
        // ids to fail before the custom native fills the container.
        screen = viewerScreen();
        RelativeLayout fallback = screen.findViewById(R.id.rlAdvertisement);
        waitFor(() -> fallback.findViewById(R.id.tvTitle) != null);
        assertEquals("Title", ((TextView) fallback.findViewById(R.id.tvTitle)).getText().toString());
        // The attempt counter is back at 0 after the fallback, ready for the next screen.
        assertEquals(0, ADModuleManager.loadAttempt);
    }

    @Test
    public void bannerFillsTheGivenLayoutElseTheCustomSmallNative() throws Exception {
        // Loaded by the crop screen built in setUp.
        RelativeLayout banner = activity.findViewById(R.id.rlAdvertisement_);
        waitFor(() -> banner.getChildCount() == 1 && banner.getChildAt(0) instanceof NativeAdView);
        assertEquals("native-1", ((TextView) ((NativeAdView) banner.getChildAt(0)).getHeadlineView()).getText().toString());

        PREFPreference_Manager.putString("AdmobNative1", "");
        PREFPreference_Manager.putInt("IsCustomAdShow", 1);
        // A fresh crop screen, so its banner load runs with the changed settings; the custom small
        // native shows the item's description.
        RelativeLayout custom = cropScreen().findViewById(R.id.rlAdvertisement_);
        waitFor(() -> custom.findViewById(R.id.tvTitlesml) != null);
        assertEquals("Description", ((TextView) custom.findViewById(R.id.tvDescriptionsml)).getText().toString());
    }

    @Test
    public void appOpenAdLoadsOnTheFirstProcessStartAndShowsOnTheNext() throws Exception {
        // Set up before any activity, so the startup initializers have run when the first one
        // starts.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.Fenrario.group.DSLRCamera.androidx-startup");
        AppOpenController appOpen = appOpenController();
        // The first start only loads the ad.
        ActivityController<?> first = Robolectric.buildActivity(CAMERA_DSLR_Activity_DisplayImage.class).setup();
        waitFor(() -> appOpen.appOpenAd != null);
        Object loaded = appOpen.appOpenAd;
        first.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));   // process goes to the background
        first.start();
        // The test expects the loaded ad to be shown and dismissed within start, then replaced by
        // a new load.
        assertFalse(AppOpenController.isShowingAd);
        waitFor(() -> appOpen.appOpenAd != null && appOpen.appOpenAd != loaded);   // shown, then the next one loaded
        assertNotSame(loaded, appOpen.appOpenAd);
    }

    @Test
    public void loadAndShowLoadsTheNextAdIntoTheCacheAfterItCloses() throws Exception {
        ADModuleManager.loadAndShowInterstitial(activity, listener);
        // Completion alone is not enough: the cache must also hold the next ad.
        waitFor(() -> completed.get() == 1 && ADModuleManager.interstitialAd != null);
    }

    @Test
    public void interstitialsThatCannotShowInTheBackgroundCompleteTheFlow() throws Exception {
        loadCachedInterstitial();
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), Process.myPid(), null);
        // IMPORTANCE_CACHED makes this process look backgrounded to code that reads the running
        // processes.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(List.of(background));
        ADModuleManager.showInterstitial(activity, listener);
        // The flow still completes, so the caller is not left waiting.
        assertEquals(1, completed.get());
        assertNull("the ad that cannot show is dropped", ADModuleManager.interstitialAd);

        ADModuleManager.loadAndShowInterstitial(activity, listener);
        waitFor(() -> completed.get() == 2);
        // The fresh-load path must also hide its progress dialog when it cannot show.
        assertFalse(ADManageMethods.progressDialog.isShowing());
    }

    @Test
    public void appOpenAdThatFailsToShowMakesWayForTheNextOne() throws Exception {
        AppOpenController appOpen = appOpenController();
        // This ad reports a show failure from inside show, through the callback the controller
        // installs.
        AppOpenAd expired = new AppOpenAd() {
            private FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback c) {
                callback = c;
            }

            @Override
            public void show(Activity a) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad has expired.", "test"));
            }
        };
        appOpen.appOpenAd = expired;
        // onStart is called directly rather than through a process lifecycle event.
        appOpen.onStart();
        // The failed ad must be replaced by a new load, not kept.
        waitFor(() -> appOpen.appOpenAd != null && appOpen.appOpenAd != expired);
    }

    @Test
    public void customNativesCloseTheProgressDialogWhenTheAppListIsEmpty() {
        // An empty app list leaves both custom fallbacks with nothing to show; each must still
        // close the progress dialog.
        ADManageMethods.moreApps.clear();
        PREFPreference_Manager.putInt("IsCustomAdShow", 1);
        PREFPreference_Manager.putString("AdmobNative1", "");
        cropScreen();                                                   // banner fails -> custom small native
        idle();
        assertFalse(ADManageMethods.progressDialog.isShowing());
        ADModuleManager.adUnitIds = new String[]{"", "", ""};
        viewerScreen();                                                 // three natives fail -> custom native
        // Runs pending tasks so the fallbacks have finished before the dialog check.
        idle();
        assertFalse(ADManageMethods.progressDialog.isShowing());
    }

    @Test
    public void dialogsAndNetworkChecks() {
        ADManageMethods.showProgressDialog(activity);
        Dialog progress = ADManageMethods.progressDialog;
        ADManageMethods.showProgressDialog(activity);
        assertFalse("a second one replaces the first", progress.isShowing());
        ADManageMethods.dismissProgressDialog();
        assertFalse(ADManageMethods.progressDialog.isShowing());

        Dialog[] ready = new Dialog[1];
        // The callback receives the dialog after it is shown.
        ADManageMethods.showDialog(activity, R.layout.dilog_loadfail, d -> ready[0] = d);
        assertTrue(ready[0].isShowing());
        assertNotNull(ready[0].findViewById(R.id.btappOk));

        // Robolectric starts with an active network, so both checks pass before it is cleared.
        assertTrue(ADManageMethods.isNetworkAvailable(activity));
        assertTrue(ADManageMethods.isNetworkConnected());
        ADManageMethods.showNoInternetDialog(activity);
        // Both the activity's and the application's connectivity managers are cleared, since
        // isNetworkConnected takes no context and may read the application's.
        for (Context context : new Context[]{activity, RuntimeEnvironment.getApplication()}) {
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        assertFalse(ADManageMethods.isNetworkAvailable(activity));
        // The receiver registered by showNoInternetDialog reacts to this broadcast by showing the
        // offline dialog.
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        assertSame(offline, ShadowDialog.getLatestDialog());
        // Unregistered so the receiver does not outlive the test.
        ADManageMethods.unregisterNetworkReceiver(activity);
    }

    /** The crop screen holds the banner container and loads the banner itself. */
    private static Activity cropScreen() {
        // The crop screen reads this static bitmap when created, so it is set first.
        CAMERA_DSLR_Activity_CameraGallery.bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        return Robolectric.buildActivity(CAMERA_DSLR_Activity_CropImage.class).setup().get();
    }

    /** The viewer holds the native ad container and shows the native ad itself. */
    private static Activity viewerScreen() {
        return Robolectric.buildActivity(CAMERA_DSLR_Activity_DisplayImage.class).setup().get();
    }

    /** The app open controller that MyAppControl made for this test's application. */
    private static AppOpenController appOpenController() {
        // The controller is reached through the Application's registered lifecycle callbacks, read
        // by reflection; null comes back if none is an AppOpenController.
        List<?> callbacks = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mActivityLifecycleCallbacks");
        for (Object c : callbacks) {
            if (c instanceof AppOpenController) {
                return (AppOpenController) c;
            }
        }
        return null;
    }

    private void loadCachedInterstitial() throws Exception {
        ADModuleManager.loadInterstitial();
        waitFor(() -> ADModuleManager.interstitialAd != null);
    }
}
