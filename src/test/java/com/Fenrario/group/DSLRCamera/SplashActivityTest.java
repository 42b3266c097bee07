/*
 * Robolectric tests that build SplashActivity against a local HTTP server on port 8765 and check
 * what the splash does with good, broken and absent configs. The server is started through
 * reflection from ConfigServer. Each test pumps the main looper with waitFor, because the fetch
 * and ad callbacks arrive there. When the start button matters, a test also moves the looper clock
 * 5 s ahead. The static custom list and interstitial are cleared before each test, and the server
 * is stopped after it, so state and the port never carry over. A successful Start leads to the
 * privacy screen on the first run and to the gallery on the next.
 */
package com.Fenrario.group.DSLRCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADManageMethods;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADModuleManager;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.PREFPreference_Manager;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity.CAMERA_DSLR_Activity_CameraGallery;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Intro_Screen.CAMERA_DSLR_Privacy_activity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The splash against the config server stand-in, served in-process at DSLRCAMERA_CONFIG_URL (pom). */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Stays null while a test wants fetches to fail, since nothing then listens on port 8765;
     * stop() closes whatever server a test leaves here.
     */
    HttpServer server;

    /** ConfigServer (stubs/server) is in the unnamed package, so it is reached by name. */
    static HttpServer serve(File dataDir) throws Exception {
        return (HttpServer) Class.forName("ConfigServer").getMethod("start", int.class, File.class)
                .invoke(null, 8765, dataDir);
    }

    /** Runs the main looper until done holds; Retrofit, the ad stand-in and Glide post there. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so one that is already true returns at once
        // without idling. Otherwise the loop sleeps 10 ms, letting background network threads
        // finish, then runs every task posted to the main looper. It fails with "timed out" once
        // 10 s of wall time have passed.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static AlertDialog retryDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Only the newest alert dialog is checked, and it counts only while it is showing and
        // holds btappOk, so a dismissed or unrelated dialog yields null. Tests compare the
        // returned instance to tell a new failure from an old one.
        return d != null && d.isShowing() && d.findViewById(R.id.btappOk) != null ? d : null;
    }

    /** A splash whose config has arrived, after the 5 s that show its start button. */
    static SplashActivity loadedSplash() throws Exception {
        // setup() runs create, start and resume; the fetch result is then delivered inside
        // waitFor.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.isConfigLoaded);
        // Moves the paused main looper's clock 5 s ahead, running the delayed post that reveals
        // Start, so callers can click it at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return splash;
    }

    @Before
    public void reset() {
        // Both are static, so they are reset before each test; a list left over from an earlier
        // test could make moreApps.size() == 2 true before the new fetch.
        ADManageMethods.moreApps.clear();
        ADModuleManager.interstitialAd = null;
    }

    @After
    public void stop() {
        // Stops with no delay; tests that never started a server leave the field null.
        if (server != null) server.stop(0);
    }

    @Test
    public void startFetchesAndStoresTheConfigFillsTheCustomListAndShowsStart() throws Exception {
        server = serve(new File("stubs/server/data"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // baseUrl is already set when setup() returns, before any fetch completes.
        assertEquals("http://localhost:8765/", SplashActivity.baseUrl);
        // The config and the custom list arrive by separate fetches, so waiting on isConfigLoaded
        // alone could check moreApps before the list is filled.
        waitFor(() -> splash.isConfigLoaded && ADManageMethods.moreApps.size() == 2);
        // These values come from the config file in stubs/server/data; its AdCount is "2".
        assertEquals(2, PREFPreference_Manager.getAdCount());
        assertEquals(3, PREFPreference_Manager.getAdCountBack());
        assertEquals("#1e88e5", PREFPreference_Manager.getNativeButtonColor());
        assertEquals("http://localhost:8765/privacy.html", PREFPreference_Manager.getPrivacy());
        // Index 1 is the second of the two custom entries, so this also checks that their order is
        // kept.
        assertEquals("Try Sample App Two", ADManageMethods.moreApps.get(1).getTitle());
        // The progress dialog must be closed once loading succeeds.
        assertFalse(ADManageMethods.progressDialog.isShowing());

        assertEquals(View.GONE, splash.startButton.getVisibility());
        // Only advancing the looper clock by 5 s reveals Start and hides the loading view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, splash.startButton.getVisibility());
        assertEquals(View.GONE, splash.loadingView.getVisibility());
    }

    @Test
    public void failedFetchShowsRetryDialogStartAndOkFetchAgain() throws Exception {
        // No server is started, so the connection to port 8765 fails and a retry dialog appears.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> retryDialog() != null);
        // Kept so that the dialog from this first failure can be told apart from the one Start
        // causes.
        AlertDialog first = retryDialog();
        // before any config, Start only fetches again, and fails again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        splash.startButton.performClick();
        // A dialog other than first proves that the click produced a new failure, not that the old
        // dialog is still open.
        waitFor(() -> retryDialog() != null && retryDialog() != first);
        assertFalse(splash.isConfigLoaded);

        // The server comes up only now, so the fetch that OK starts can succeed.
        server = serve(new File("stubs/server/data"));
        AlertDialog second = retryDialog();
        second.findViewById(R.id.btappOk).performClick();
        // OK closes the dialog at once, before its fetch has finished.
        assertFalse(second.isShowing());
        waitFor(() -> splash.isConfigLoaded);
        assertEquals(2, PREFPreference_Manager.getAdCount());
    }

    @Test
    public void unreadableConfigMissingCounterOrErrorStatusShowsRetryDialog() throws Exception {
        // The good config text is read once and reused; the loop later compares entries to it by
        // reference.
        String good = Files.readString(new File("stubs/server/data/com_Examplesoft_studio_DSLRCamera.php").toPath());
        // truncated JSON, a counter left out, no config (404); then a good config whose custom list is missing (404)
        for (String config : new String[] {"{\"dslrcamera_data\": [", good.replace("\"AdCount\": \"2\",", ""), null, good}) {
            // Each case gets a fresh empty temp folder, so custom_ad_list.php is always missing
            // and its fetch always gets a 404.
            File dir = Files.createTempDirectory("config").toFile();
            // A null entry writes no file, so the config request itself gets a 404.
            if (config != null) Files.writeString(new File(dir, "com_Examplesoft_studio_DSLRCamera.php").toPath(), config);
            // Port 8765 is reused each round, so the previous server must stop before the next one
            // binds.
            if (server != null) server.stop(0);
            server = serve(dir);
            // Captured before the splash is built, so waitFor only matches a dialog from this
            // round.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor(() -> retryDialog() != null && retryDialog() != before);
            // == on Strings compares identity, and only the fourth entry is the same object as
            // good. Only that entry expects a stored config, even though its list 404 still shows
            // a dialog. Round 2 is a new string from replace and expects false.
            assertEquals(config == good, splash.isConfigLoaded);
            // Every failure path, including the list failure that comes after a stored config,
            // must close the progress dialog.
            assertFalse(ADManageMethods.progressDialog.isShowing());
        }
    }

    @Test
    public void startShowsTheAdThenPrivacyOnFirstRunAndHomeAfterwards() throws Exception {
        server = serve(new File("stubs/server/data"));
        // loadedSplash returns with Start visible, so the click acts on a loaded config.
        SplashActivity splash = loadedSplash();
        splash.startButton.performClick();
        // waitFor keeps pumping the main looper so the ad callbacks can run until the splash
        // finishes.
        waitFor(splash::isFinishing);
        // getNextStartedActivity takes the first intent the splash started; on this first run it
        // must target the privacy screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CAMERA_DSLR_Privacy_activity.class.getName(), next.getComponent().getClassName());
        // the privacy screen shows the policy page the server named
        CAMERA_DSLR_Privacy_activity privacy = Robolectric.buildActivity(CAMERA_DSLR_Privacy_activity.class, next).setup().get();
        assertEquals("http://localhost:8765/privacy.html", shadowOf(privacy.webView).getLastLoadedUrl());

        // This is a second splash in the same test, after the first run; its Start must lead to
        // the gallery rather than to privacy.
        SplashActivity again = loadedSplash();
        assertNotSame(splash, again);
        again.startButton.performClick();
        waitFor(again::isFinishing);
        assertEquals(CAMERA_DSLR_Activity_CameraGallery.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
