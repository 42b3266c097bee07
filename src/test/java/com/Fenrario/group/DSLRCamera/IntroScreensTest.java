/*
 * Runs the intro sequence of privacy choice, permissions and language, ending on the home screen,
 * with the interstitial paths each screen takes. Setup turns ads and custom ads on, installs one
 * more-app entry and clears the cached interstitial and counter. With nothing cached, an ad turn
 * therefore shows the custom dialog. Tests assert which drawable resource each image or background
 * was created from, and which screen was started next.
 */
package com.Fenrario.group.DSLRCamera;

import static com.Fenrario.group.DSLRCamera.SplashActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADManageMethods;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADModuleManager;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.PREFPreference_Manager;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity.CAMERA_DSLR_Activity_CameraGallery;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Intro_Screen.CAMERA_DSLR_Language_activity;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Intro_Screen.CAMERA_DSLR_PermissionActivity;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Intro_Screen.CAMERA_DSLR_Privacy_activity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.MoreAppItem;

@RunWith(RobolectricTestRunner.class)
public class IntroScreensTest {

    /**
     * Reads back the resource id the shadow recorded for the drawable, so a marked or unmarked
     * state is checked by id.
     */
    static int shown(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static String next(Activity a) {
        // Pops the next started intent and throws a NullPointerException if there is none.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Closes the custom interstitial (the ad shown when none is cached and custom ads are on). */
    static void closeCustomAd() {
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.findViewById(R.id.imgClose).performClick();
    }

    @Before
    public void ads() {
        PREFPreference_Manager.putInt("IsAdShow", 1);
        PREFPreference_Manager.putInt("IsCustomAdShow", 1);
        // moreApps is static, so it is cleared and refilled rather than left with entries from
        // earlier tests.
        ADManageMethods.moreApps.clear();
        ADManageMethods.moreApps.add(new MoreAppItem("http://localhost:8765/logo1.png", "One",
                "https://example.com/app1", "Try One", "An app", "http://localhost:8765/banner1.png"));
        ADModuleManager.interstitialAd = null;
        ADModuleManager.interstitialCount = 0;
    }

    @Test
    public void privacyChoiceImagesToggleAgreeAndDeclineOpenPermissions() {
        // Ads are off here, so the agree and decline clicks start the next screen directly with no
        // dialog in between.
        PREFPreference_Manager.putInt("IsAdShow", 0);
        CAMERA_DSLR_Privacy_activity a = Robolectric.buildActivity(CAMERA_DSLR_Privacy_activity.class).setup().get();
        a.optionOneImage.performClick();
        assertEquals(R.drawable.camera_dslr_right_select, shown(a.optionOneImage));
        assertEquals(R.drawable.camera_dslr_right_unselect, shown(a.optionTwoImage));
        a.optionTwoImage.performClick();
        assertEquals(R.drawable.camera_dslr_right_unselect, shown(a.optionOneImage));
        assertEquals(R.drawable.camera_dslr_right_select, shown(a.optionTwoImage));

        // Decline opens the permission screen but keeps the privacy screen. Agree opens it and
        // finishes.
        a.declineButton.performClick();
        assertEquals(CAMERA_DSLR_PermissionActivity.class.getName(), next(a));
        assertFalse(a.isFinishing());
        a.agreeButton.performClick();
        assertEquals(CAMERA_DSLR_PermissionActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void permissionRowsAskAndMarkButtonRunsTwoAdsAsksAgainAndOpensLanguage() throws Exception {
        CAMERA_DSLR_PermissionActivity a = Robolectric.buildActivity(CAMERA_DSLR_PermissionActivity.class).setup().get();
        a.option2Layout.performClick();
        // A row click requests permissions with request code 1 and marks that row. Clicking the
        // other row moves the fill image and border to it.
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(R.drawable.camera_dslr_fill, shown(a.option2Image));
        assertEquals(R.drawable.camera_dslr_unfill, shown(a.option1Image));
        assertEquals(R.drawable.camera_dslr_border_, background(a.option2Layout));
        a.option1Layout.performClick();
        assertEquals(R.drawable.camera_dslr_fill, shown(a.option1Image));
        assertEquals(R.drawable.camera_dslr_unfill, shown(a.option2Image));
        assertEquals(R.drawable.camera_dslr_vidply_bg_ad_gry, background(a.option2Layout));

        // A fresh activity is built so that its onCreate preload, not the one from the first
        // activity, supplies the cached interstitial.
        CAMERA_DSLR_PermissionActivity b = Robolectric.buildActivity(CAMERA_DSLR_PermissionActivity.class).setup().get();
        waitFor(() -> ADModuleManager.interstitialAd != null); // preloaded by onCreate
        b.permissionButton.performClick();
        // the first ad used the cached interstitial; the second, with none left, is the custom one
        assertFalse(b.isFinishing());
        closeCustomAd();
        // After the ads, the button asks for permissions again, with CAMERA among them, before
        // opening the language screen.
        assertTrue(Arrays.asList(shadowOf(b).getLastRequestedPermission().requestedPermissions)
                .contains("android.permission.CAMERA"));
        assertEquals(CAMERA_DSLR_Language_activity.class.getName(), next(b));
        assertTrue(b.isFinishing());
    }

    @Test
    public void languageRowIsMarkedAndContinueOpensHomeAfterTheAd() {
        CAMERA_DSLR_Language_activity a = Robolectric.buildActivity(CAMERA_DSLR_Language_activity.class).setup().get();
        // Language rows behave like the permission rows: only the last clicked row keeps the fill
        // image and border.
        a.langLayout3.performClick();
        assertEquals(R.drawable.camera_dslr_fill, shown(a.langCheck3));
        assertEquals(R.drawable.camera_dslr_border_, background(a.langLayout3));
        a.langLayout1.performClick();
        assertEquals(R.drawable.camera_dslr_fill, shown(a.langCheck1));
        assertEquals(R.drawable.camera_dslr_unfill, shown(a.langCheck3));
        assertEquals(R.drawable.camera_dslr_vidply_bg_ad_gry, background(a.langLayout3));

        a.findViewById(R.id.continur_btn).performClick();
        // Continue waits behind the custom interstitial. Home opens and the screen finishes only
        // once it is closed.
        assertFalse(a.isFinishing());
        closeCustomAd();
        assertEquals(CAMERA_DSLR_Activity_CameraGallery.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void backOnIntroScreensRunsTheCounterAdThenCloses() {
        // count 0 is an ad turn (AdCountBack 3): the custom interstitial shows before the screen closes
        Activity privacy = Robolectric.buildActivity(CAMERA_DSLR_Privacy_activity.class).setup().get();
        privacy.onBackPressed();
        assertFalse(privacy.isFinishing());
        closeCustomAd();
        assertTrue(privacy.isFinishing());
        // counts 1 and 2 are not: these close at once
        for (Class<? extends Activity> c : List.of(CAMERA_DSLR_PermissionActivity.class, CAMERA_DSLR_Language_activity.class)) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            a.onBackPressed();
            assertTrue(c.getSimpleName(), a.isFinishing());
        }
        // Each of the three back presses advanced the shared counter by one, from 0 to 3.
        assertEquals(3, ADModuleManager.interstitialCount);
    }
}
