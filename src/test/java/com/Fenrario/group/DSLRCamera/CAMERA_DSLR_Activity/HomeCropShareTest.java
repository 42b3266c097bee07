/*
 * Drives the home, crop, editor and share screens end to end under Robolectric. Each test builds
 * an activity, clicks its views, and reads the intents it starts from the activity's shadow, after
 * draining the main looper. Images pass between screens through static fields such as
 * CAMERA_DSLR_Activity_CameraGallery.bitmap and the Glob fields. Because of that, setup resets the
 * static ad state and storage roots before every test. Fake activities with intent filters decide
 * which implicit intents can resolve.
 */
package com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADManageMethods;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADModuleManager;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.PREFPreference_Manager;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_View.Glob;
import com.Fenrario.group.DSLRCamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import unnamed.MoreAppItem;

@RunWith(RobolectricTestRunner.class)
public class HomeCropShareTest {
    /**
     * FileProvider.getUriForFile resolves this authority to a provider, so it must name one
     * declared for the app; the share screen's stream URI is checked against it too.
     */
    static final String AUTH = "com.Fenrario.group.DSLRCamera.my.package.name.provider";
    Application app;

    @Before
    public void ads() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // as on a device, Pictures lies inside external storage (the FileProvider's root)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // FileProvider keeps its roots in a static cache; each test has new storage folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The ad flags, counter and cached interstitial are static and outlive a single test in
        // the same JVM, so each test starts from the same values.
        PREFPreference_Manager.putInt("IsAdShow", 1);
        PREFPreference_Manager.putInt("IsCustomAdShow", 1);
        PREFPreference_Manager.putInt("AdCount", 1);
        ADModuleManager.interstitialAd = null;
        ADModuleManager.interstitialCount = 0;
        ADManageMethods.moreApps = new ArrayList<>(Arrays.asList(new MoreAppItem("", "App", "http://localhost/app", "Title", "Text", "")));
    }

    /**
     * Writes a solid 200x150 JPEG at quality 100 into Pictures/<app name>/pic.jpg. Every call
     * reuses that name, so a later call overwrites the earlier file. Setup puts the folder inside
     * external storage, which is what lets FileProvider map it to a URI.
     */
    File jpeg(int color) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app.getString(R.string.app_name));
        dir.mkdirs();
        File f = new File(dir, "pic.jpg");
        Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f;
    }

    /**
     * Idling first runs any start that was posted to the main thread. Returns null when nothing
     * was started, and the home-button check relies on that.
     */
    static Intent next(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Throws a NullPointerException rather than failing cleanly when no activity was started.
     */
    static Intent opened(Activity a, Class<?> screen) {
        Intent i = next(a);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    static <T extends Activity> T start(Class<T> screen, Intent i) {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // click listeners exist on return.
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /**
     * JPEG is lossy, so an exact match to Color.BLUE (0,0,255) would be fragile. A decoded pixel
     * such as (3,2,250) still passes.
     */
    static boolean isBlue(int c) {
        return Color.blue(c) > 240 && Color.red(c) < 15 && Color.green(c) < 15;
    }

    /**
     * Registers a fake activity whose filter matches the given action, scheme and MIME type.
     * CATEGORY_DEFAULT is added because implicit startActivity only matches filters carrying it.
     * With checkActivities(true), any start that no such filter matches throws instead of being
     * recorded.
     */
    void handler(String pkg, String action, String scheme, String type) throws Exception {
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) filter.addDataScheme(scheme);
        if (type != null) filter.addDataType(type);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    @Test
    public void cameraAndGalleryResultsOpenCropWhoseApplyOpensTheEditorAfterAnAd() throws Exception {
        CAMERA_DSLR_Activity_CameraGallery home = start(CAMERA_DSLR_Activity_CameraGallery.class, null);
        String[] perms = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        // One of the two results is denied, and that alone is enough to produce the denial toast.
        home.onRequestPermissionsResult(1, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied.", ShadowToast.getTextOfLatestToast());

        home.cameraButton.performClick();
        ShadowActivity.IntentForResult cam = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        Bitmap shot = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        // The camera result carries its bitmap in the "data" extra. assertSame below shows the
        // same object is kept in the static field without a copy.
        shadowOf(home).receiveResult(cam.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        opened(home, CAMERA_DSLR_Activity_CropImage.class);
        assertSame(shot, CAMERA_DSLR_Activity_CameraGallery.bitmap);

        // Decoding this URI goes through RealMediaBitmap. The stock shadow's blank 100x100 bitmap
        // would fail the blue check at the centre (100,75).
        Uri picked = FileProvider.getUriForFile(app, AUTH, jpeg(Color.BLUE));
        home.galleryButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent toCrop = opened(home, CAMERA_DSLR_Activity_CropImage.class);
        assertTrue(isBlue(CAMERA_DSLR_Activity_CameraGallery.bitmap.getPixel(100, 75)));

        // Loading completes through main-looper callbacks, hence the idle after the crop screen
        // starts and before the non-null check.
        ADModuleManager.loadInterstitial();
        CAMERA_DSLR_Activity_CropImage crop = start(CAMERA_DSLR_Activity_CropImage.class, toCrop);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ADModuleManager.interstitialAd);
        crop.findViewById(R.id.btnApply).performClick();
        assertNull(ADModuleManager.interstitialAd); // shown before the editor opens
        Bitmap cropped = Glob.capturedBitmap;
        // The crop result may be smaller than the 200-pixel source but never empty.
        assertTrue(cropped.getWidth() > 0 && cropped.getWidth() <= 200);
        Intent toEditor = opened(crop, CAMERA_DSLR_Activity_EditImage.class);
        assertTrue(crop.isFinishing());
        CAMERA_DSLR_Activity_EditImage ed = start(CAMERA_DSLR_Activity_EditImage.class, toEditor);
        assertEquals(cropped.getHeight(), ed.workBitmap.getHeight());
        // The editor's bitmap has the cropped height, and its centre is still blue. That shows the
        // crop handed over the picked image rather than a blank one.
        assertTrue(isBlue(ed.workBitmap.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2)));

        // Reuses the gallery intent to test the crop screen's back path separately from Apply.
        crop = start(CAMERA_DSLR_Activity_CropImage.class, toCrop);
        crop.backButton.performClick();
        opened(crop, CAMERA_DSLR_Activity_CameraGallery.class);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void homeRateOpensTheStoreElseTheWebPage() throws Exception {
        CAMERA_DSLR_Activity_CameraGallery home = start(CAMERA_DSLR_Activity_CameraGallery.class, null);
        // From here, starts that match no handler throw, which is how the rate button's market
        // attempt fails while only http/https handlers exist.
        shadowOf(app).checkActivities(true);
        handler("org.example.browser", Intent.ACTION_VIEW, "http", null);
        handler("org.example.browser", Intent.ACTION_VIEW, "https", null);
        home.rateButton.performClick();
        // With no market handler, the rate button falls back to the web store URL. Once one is
        // added, the market URL is used instead.
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(), next(home).getDataString());
        handler("org.example.store", Intent.ACTION_VIEW, "market", null);
        home.rateButton.performClick();
        assertEquals("market://details?id=" + app.getPackageName(), next(home).getDataString());
        home.findViewById(R.id.prii).performClick();
        assertEquals("https", next(home).getData().getScheme());
    }

    @Test
    public void shareScreenPreviewsSharesToAppsAndRoutesToRateAndHome() throws Exception {
        File saved = jpeg(Color.BLUE);
        Glob.shareFile = saved;
        Glob.shareImage = saved.getAbsolutePath();
        CAMERA_DSLR_Activity_ShareImage share = start(CAMERA_DSLR_Activity_ShareImage.class, null);
        // The preview is set asynchronously. The loop polls for up to 5 s, sleeping 10 ms and
        // draining the main looper on each pass.
        for (long end = System.currentTimeMillis() + 5000; share.showImage.getDrawable() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(share.showImage.getDrawable());

        shadowOf(app).checkActivities(true);
        handler("com.whatsapp", Intent.ACTION_SEND, null, "image/*");
        // names is aligned index-for-index with ids, and none of those apps has a handler, so each
        // click only shows the "doesn't installed" toast.
        int[] ids = {R.id.iv_instagram, R.id.iv_Hike, R.id.iv_facebook};
        String[] names = {"Instagram", "Twitter", "Facebook"};
        for (int i = 0; i < ids.length; i++) {
            share.findViewById(ids[i]).performClick();
            assertEquals(names[i] + " doesn't installed", ShadowToast.getTextOfLatestToast());
        }
        share.whatsappButton.performClick();
        Intent sent = next(share);
        assertEquals("com.whatsapp", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(AUTH, stream.getAuthority());
        // A JPEG always begins with the byte 0xFF, so reading it proves the content URI opens the
        // saved file.
        assertEquals(0xFF, app.getContentResolver().openInputStream(stream).read());
        // Turned off so the chooser intent is recorded without having to resolve.
        shadowOf(app).checkActivities(false);
        share.shareMoreButton.performClick();
        Intent chooser = next(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the same stream URI that the WhatsApp intent carried.
        assertEquals(stream, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        share.backButton.performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        // "Remind later" only closes the dialog. "Rate" closes it and opens the market page, but
        // the screen stays. Only backk finishes the screen.
        rate.findViewById(R.id.remindlater).performClick();
        assertFalse(rate.isShowing());
        share.backButton.performClick();
        rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.rate).performClick();
        assertFalse(rate.isShowing());
        assertEquals("market://details?id=" + app.getPackageName(), next(share).getDataString());
        assertFalse(share.isFinishing());
        share.backButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.backk).performClick();
        assertTrue(share.isFinishing());

        share = start(CAMERA_DSLR_Activity_ShareImage.class, null);
        share.homeButton.performClick();
        // Home shows the custom interstitial first. The start to home happens only after it is
        // closed.
        assertNull(next(share)); // the custom interstitial is up
        ShadowDialog.getLatestDialog().findViewById(R.id.imgClose).performClick();
        Intent home = opened(share, CAMERA_DSLR_Activity_CameraGallery.class);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(share.isFinishing());
    }

    @Test
    public void theRateDialogsStarsStopOnceItClosesOrTheScreenFinishes() throws Exception {
        Glob.shareFile = jpeg(Color.BLUE);
        Glob.shareImage = Glob.shareFile.getAbsolutePath();
        CAMERA_DSLR_Activity_ShareImage share = start(CAMERA_DSLR_Activity_ShareImage.class, null);
        for (int close : new int[]{R.id.remindlater, R.id.backk}) {
            share.backButton.performClick();
            Dialog rate = ShadowDialog.getLatestDialog();
            View star = rate.findViewById(R.id.star_button1);
            // One second is enough for the stars' posted runs to start, and they disable the star
            // while running.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(star.isEnabled()); // the stars' runs have begun
            rate.findViewById(close).performClick();
            // Re-enabling the star by hand and idling 5 s shows that no run touches it after the
            // dialog closes, for both close buttons.
            star.setEnabled(true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(star.isEnabled()); // no run since
        }
    }
}
