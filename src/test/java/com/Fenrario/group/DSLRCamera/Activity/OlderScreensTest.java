/*
 * Drives the older screen set (camera/gallery home, crop, my-creation grid, picture viewer, share)
 * under Robolectric by building each activity directly, clicking its buttons and checking which
 * activity it starts next. Setup points the shadow external storage at /storage/emulated/0,
 * creates the app's Pictures folder, turns ads on and clears any cached interstitial. Teardown
 * removes what setup created. Each step calls idle, cachedAd and next from CreationViewerTest,
 * where next settles the main looper before taking the next started intent. Static fields such as
 * Activity_CameraGallery.capturedImage, Glob.capturedBitmap and ADModuleManager.interstitialAd
 * carry state from screen to screen, and the tests read them to check each handoff.
 */
package com.Fenrario.group.DSLRCamera.Activity;

import static org.junit.Assert.*;
import static com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity.CreationViewerTest.cachedAd;
import static com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity.CreationViewerTest.idle;
import static com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity.CreationViewerTest.next;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADModuleManager;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.PREFPreference_Manager;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity.CAMERA_DSLR_Activity_EditImage;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity.CreationViewerTest;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_View.Glob;
import com.Fenrario.group.DSLRCamera.Privacy_Policy;
import com.Fenrario.group.DSLRCamera.R;
import com.Fenrario.group.DSLRCamera.SplashActivityTest;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

/** The older version's screens, each started directly and joined as their own code joins them. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    Application app;
    /**
     * folder is the app's Pictures subfolder. made is the topmost directory on that path that
     * setup had to create, or null when folder already existed, so teardown knows how much to
     * remove.
     */
    File folder, made;

    // The host's part: the device's external storage at the path the older screens name.
    @Before
    public void deviceStorageAndAds() {
        app = RuntimeEnvironment.getApplication();
        // Both storage roots are set because the older screens build this path literally, and the
        // test's Environment calls must resolve to the same place.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/storage/emulated/0"));
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get("/storage/emulated/0"));
        folder = new File("/storage/emulated/0/Pictures/" + app.getString(R.string.app_name));
        // Walks up from folder until it reaches a directory whose parent exists. Example: if
        // /storage/emulated/0 exists but Pictures does not, made ends at
        // /storage/emulated/0/Pictures. made can exist only when the loop never moved, that is,
        // when folder was already there.
        for (made = folder; !made.getParentFile().exists(); made = made.getParentFile()) ;
        if (made.exists()) made = null;
        // mkdirs returns false for a folder that already exists, so isDirectory accepts that case,
        // and the assertion fails only when the folder can't be made.
        assertTrue(folder.mkdirs() || folder.isDirectory());
        // Ads are on, custom ads are off and no interstitial is cached, so a test sees an ad shown
        // only after it calls cachedAd.
        PREFPreference_Manager.putInt("IsAdShow", 1);
        PREFPreference_Manager.putInt("IsCustomAdShow", 0);
        ADModuleManager.interstitialAd = null;
    }

    @After
    public void removeWhatWasMade() {
        // A created chain is removed from its top down. A folder that existed before keeps its
        // other content and loses only the files these tests write.
        if (made != null) delete(made);
        else for (String name : new String[]{"picked.jpg", "red.jpg", "blue.jpg", "Beautiful picture.png"}) new File(folder, name).delete();
    }

    /**
     * Depth-first delete. listFiles returns null for a plain file, which ends the recursion. Each
     * directory is emptied before its own delete, because delete fails on a non-empty directory.
     */
    static void delete(File f) {
        File[] inside = f.listFiles();
        if (inside != null) for (File c : inside) delete(c);
        f.delete();
    }

    /**
     * The stream is closed by try-with-resources before the file is returned, so a reader that
     * decodes it sees the whole JPEG.
     */
    File jpeg(String name, int color) throws Exception {
        File f = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            solid(color).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f;
    }

    static Bitmap solid(int color) {
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * Samples only the centre pixel, with tolerance, because JPEG encoding and decoding shift
     * solid colours slightly. A decoded pure blue near (0,0,255) passes, and red fails on both
     * tests.
     */
    static boolean isBlue(Bitmap b) {
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.blue(c) > 240 && Color.red(c) < 15;
    }

    @Test
    public void olderHomeOpensCropPrivacyShareRateAndMyCreation() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS);
        Activity_CameraGallery home = Robolectric.buildActivity(Activity_CameraGallery.class).setup().get();
        // Request code 1 with two grants toasts "Permission Granted.". The same code with empty
        // arrays toasts "Permission Denied.", so an empty result counts as a denial.
        home.onRequestPermissionsResult(1, new String[2], new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission Granted.", ShadowToast.getTextOfLatestToast());
        home.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("Permission Denied.", ShadowToast.getTextOfLatestToast());

        home.cameraButton.performClick();
        ShadowActivity.IntentForResult cam = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        Bitmap shot = solid(Color.RED);
        // The thumbnail goes back in the "data" extra. assertSame then shows that home keeps that
        // exact bitmap object instead of copying it.
        shadowOf(home).receiveResult(cam.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        next(home, Activity_CropImage.class);
        assertSame(shot, Activity_CameraGallery.capturedImage);
        assertTrue(home.isFinishing());

        // A fresh home is built because the previous one is finishing.
        home = Robolectric.buildActivity(Activity_CameraGallery.class).setup().get();
        home.galleryButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery path decodes the picked file from its URI into a new bitmap, so the result
        // is checked by colour instead of identity.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("picked.jpg", Color.BLUE))));
        next(home, Activity_CropImage.class);
        assertTrue(isBlue(Activity_CameraGallery.capturedImage));

        home = Robolectric.buildActivity(Activity_CameraGallery.class).setup().get();
        home.privacyButton.performClick();
        next(home, Privacy_Policy.class);
        home.shareButton.performClick();
        // Share starts a chooser, and the wrapped intent holds plain text ending with the app's
        // store details link.
        Intent text = next(home, null).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

        // With activity checking on, startActivity fails unless a registered activity resolves the
        // intent. With only an http viewer the rate button opens the web store page. Once a market
        // viewer exists it opens the market URI, so the market link is tried first.
        shadowOf(app).checkActivities(true);
        viewer("org.example.browser", "http");
        home.rateButton.performClick();
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(), next(home, null).getDataString());
        viewer("org.example.store", "market");
        home.rateButton.performClick();
        assertEquals("market://details?id=" + app.getPackageName(), next(home, null).getDataString());
        // Checking is switched off again so later clicks don't need registered resolvers.
        shadowOf(app).checkActivities(false);

        // With an ad cached, the creation button shows it first, which empties the cached field,
        // and only then starts the grid.
        cachedAd();
        home.creationButton.performClick();
        assertNull(ADModuleManager.interstitialAd);
        next(home, Activity_MyCreation.class);
    }

    @Test
    public void olderHomeStaysWhenThePickedPictureCannotBeRead() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Activity_CameraGallery home = Robolectric.buildActivity(Activity_CameraGallery.class).setup().get();
        home.galleryButton.performClick();
        // next returns the pick intent, which is used as the request being answered. The answer
        // points at a file that was never written.
        shadowOf(home).receiveResult(next(home, null), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(folder, "gone.jpg"))));
        // An unreadable pick starts no screen and leaves home open.
        assertNull(next(home, null));
        assertFalse(home.isFinishing());
    }

    @Test
    public void olderHomeButtonsNeedImageAccessButNotNotifications() {
        ShadowBuild.setBrand("samsung");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity_CameraGallery home = Robolectric.buildActivity(Activity_CameraGallery.class).setup().get();
        home.cameraButton.performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next(home, null).getAction());
        home.galleryButton.performClick();
        assertEquals(Intent.ACTION_PICK, next(home, null).getAction());
        // Three results with the middle one denied still toast "Permission Granted.", so the
        // result check here does not require every entry to be a grant.
        home.onRequestPermissionsResult(1, new String[3], new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission Granted.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Adds an activity to the shadow package manager with a VIEW/DEFAULT filter for one scheme.
     * Intents with that scheme then resolve while activity checking is on.
     */
    void viewer(String pkg, String scheme) {
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    @Test
    public void olderHomeChecksForAnUpdateOnTheDaysFirstStart() throws Exception {
        Activity_CameraGallery home = Robolectric.buildActivity(Activity_CameraGallery.class).setup().get();
        // The first home built gets an update manager, and a second one built right after gets
        // null. The once-a-day check is therefore kept in state that outlives a single activity
        // instance.
        assertNotNull(home.appUpdateManager);
        assertNull(Robolectric.buildActivity(Activity_CameraGallery.class).setup().get().appUpdateManager);

        FakeAppUpdateManager store = new FakeAppUpdateManager(app);
        home.appUpdateManager = store;
        // An available update with no type given leads to the immediate flow. idle lets the
        // update-info task's listeners run on the main looper.
        store.setUpdateAvailable(2);
        home.checkForUpdate();
        idle();
        assertTrue(store.isImmediateFlowVisible());

        // a flexible update that the store has already downloaded
        store = new FakeAppUpdateManager(app);
        // A fresh fake is taken through start, accept, download start and completion, because the
        // fake only accepts these in that order. checkForUpdate then finds the update already
        // downloaded and shows the install snackbar.
        home.appUpdateManager = store;
        store.setUpdateAvailable(3, AppUpdateType.FLEXIBLE);
        store.startUpdateFlowForResult(store.getAppUpdateInfo().getResult(), AppUpdateType.FLEXIBLE, home, 0);
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
        home.checkForUpdate();
        idle();
        // The snackbar is attached somewhere inside the decor view, so it is found by searching
        // the tree.
        Snackbar.SnackbarLayout bar = find(home.getWindow().getDecorView(), Snackbar.SnackbarLayout.class);
        assertEquals("New app is ready!", ((TextView) bar.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        TextView install = bar.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Install", install.getText().toString());
        install.performClick();
        assertTrue(store.isInstallSplashScreenVisible());
    }

    /**
     * Pre-order, depth-first search that returns the first view of the given type, or null if
     * none. Leaf views skip the loop because the loop condition re-checks instanceof on every
     * pass.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void olderCropAppliesIntoGlobAndOpensTheEditorAfterAnAd() {
        // capturedImage is the input the crop screen reads when it is created. idle lets its setup
        // finish before Apply is clicked.
        Activity_CameraGallery.capturedImage = solid(Color.BLUE);
        Activity_CropImage crop = Robolectric.buildActivity(Activity_CropImage.class).setup().get();
        idle();
        cachedAd();
        // Cleared so the next assertion proves that Apply wrote the field.
        Glob.capturedBitmap = null;
        crop.findViewById(R.id.btnApply).performClick();
        assertNull(ADModuleManager.interstitialAd);
        assertTrue(isBlue(Glob.capturedBitmap));
        next(crop, CAMERA_DSLR_Activity_EditImage.class);
        assertTrue(crop.isFinishing());

        // A new crop screen is built because the first one is finishing. Its back button returns
        // to the older home.
        crop = Robolectric.buildActivity(Activity_CropImage.class).setup().get();
        crop.backButton.performClick();
        next(crop, Activity_CameraGallery.class);
    }

    @Test
    public void olderMyCreationListsTheFolderAndTheViewerSharesAndDeletesTheChosenPicture() throws Exception {
        Activity_MyCreation grid = Robolectric.buildActivity(Activity_MyCreation.class).setup().get();
        // With no pictures in the folder, the empty text shows and the grid is hidden.
        assertEquals(View.VISIBLE, grid.emptyText.getVisibility());
        assertEquals(View.GONE, ((GridView) grid.findViewById(R.id.gridView1)).getVisibility());

        File red = jpeg("red.jpg", Color.RED), blue = jpeg("blue.jpg", Color.BLUE);
        grid = Robolectric.buildActivity(Activity_MyCreation.class).setup().get();
        assertEquals(View.GONE, grid.emptyText.getVisibility());
        GridView cells = grid.findViewById(R.id.gridView1);
        assertEquals(2, cells.getAdapter().getCount());
        // The order of imagePaths is not fixed, so the blue picture's position is looked up. That
        // position is then passed to the click and checked in Glob.selectedIndex and the viewer.
        int pos = grid.imagePaths.indexOf(blue.getAbsolutePath());
        cachedAd();
        cells.performItemClick(null, pos, pos);
        assertNull(ADModuleManager.interstitialAd);
        assertEquals(pos, Glob.selectedIndex);
        Intent toViewer = next(grid, Activity_DisplayImage.class);

        // The provider is registered just before the viewer, so its media-store delete reaches
        // MediaRows, which records its arguments.
        Robolectric.setupContentProvider(CreationViewerTest.MediaRows.class, MediaStore.AUTHORITY);
        Activity_DisplayImage viewer = Robolectric.buildActivity(Activity_DisplayImage.class, toViewer).setup().get();
        idle();
        assertEquals(pos, viewer.viewPager.getCurrentItem());
        assertTrue(isBlue(((BitmapDrawable) viewer.imageViews.get(pos).getDrawable()).getBitmap()));
        viewer.findViewById(R.id.share_icon).performClick();
        Intent send = next(viewer, null).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(blue), send.getParcelableExtra(Intent.EXTRA_STREAM));
        viewer.findViewById(R.id.delete_icon).performClick();
        assertFalse(blue.exists());
        assertTrue(red.exists());
        // The third recorded entry is the delete's first selection argument, which here is the
        // file's path.
        assertEquals(blue.getPath(), CreationViewerTest.deletedRow[2]);
        next(viewer, Activity_MyCreation.class);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void olderShareShowsTheScreenshotSharesItAndFallsBackToTheRateDialog() throws Exception {
        // The share screen previews this static screenshot. assertSame shows that it shows the
        // same bitmap object.
        CAMERA_DSLR_Activity_EditImage.screenshotBitmap = solid(Color.BLUE);
        Activity_ShareImage share = Robolectric.buildActivity(Activity_ShareImage.class).setup().get();
        assertSame(CAMERA_DSLR_Activity_EditImage.screenshotBitmap, ((BitmapDrawable) share.previewImage.getDrawable()).getBitmap());

        // no store app here, so the review request fails
        SplashActivityTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // By now waitFor has seen the dialog, so this returns the same rate dialog. Its positive
        // button opens the market URI.
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rate_app_title), shadowOf(rate).getTitle().toString());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), next(share, null).getDataString());

        // The ids and packages arrays are paired by index. The last button sends with no target
        // package.
        int[] ids = {R.id.iv_instagram, R.id.iv_Hike, R.id.iv_whatsapp, R.id.iv_facebook, R.id.iv_Share_More};
        String[] packages = {"com.instagram.android", "com.twitter.android", "com.whatsapp", "com.facebook.katana", null};
        File written = new File(folder, "Beautiful picture.png");
        for (int i = 0; i < ids.length; i++) {
            // The file is deleted first, so the decode check proves that this click wrote a fresh
            // PNG from the screenshot.
            written.delete();
            share.findViewById(ids[i]).performClick();
            Intent chooser = next(share, null);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(packages[i], send.getPackage());
            assertEquals(Uri.fromFile(written), send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue(isBlue(BitmapFactory.decodeFile(written.getPath())));
        }

        // The home button shows the cached ad before starting the older home.
        cachedAd();
        share.homeButton.performClick();
        assertNull(ADModuleManager.interstitialAd);
        next(share, Activity_CameraGallery.class);
    }
}
