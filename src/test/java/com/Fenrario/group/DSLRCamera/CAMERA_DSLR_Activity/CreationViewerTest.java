/*
 * Robolectric tests for the newer CAMERA_DSLR_Activity screens, plus shared helpers that
 * OlderScreensTest also uses. idle runs the paused main looper, cachedAd loads and checks an
 * interstitial, and next settles the looper and then takes the next started intent, optionally
 * checking its class. Setup turns on interval and back ads, resets the ad state, registers
 * MediaRows as the media-store provider and writes a red and a blue JPEG into the app's Pictures
 * folder. MediaRows records each delete in the static deletedRow so tests can check what the
 * viewer asked the store to remove.
 */
package com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CreationViewerTest {
    File red, blue;
    /**
     * Static so that other test classes can read it. Nothing shown resets it, so it holds the last
     * delete made in this process.
     */
    public static String[] deletedRow;

    // The device's media store, as far as the viewer uses it (Robolectric's fake deletes by id only).
    public static class MediaRows extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        /**
         * Records the URI, the where clause and the first selection argument. It throws on a null
         * or empty args array. Returning 1 reports one row removed.
         */
        public int delete(Uri u, String where, String[] args) {
            deletedRow = new String[]{u.toString(), where, args[0]};
            return 1;
        }
    }

    // Two saved pictures; every interval and back call is an ad turn.
    @Before
    public void picturesAndAds() throws Exception {
        PREFPreference_Manager.putInt("IsAdShow", 1);
        PREFPreference_Manager.putInt("IsCustomAdShow", 0);
        PREFPreference_Manager.putInt("AdCount", 1);
        PREFPreference_Manager.putInt("IsAdOnBack", 1);
        PREFPreference_Manager.putInt("AdCountBack", 1);
        // The cached ad and the counter are static, so they are reset to keep earlier tests from
        // leaking in.
        ADModuleManager.interstitialAd = null;
        ADModuleManager.interstitialCount = 0;
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        // Uses the same Pictures/app-name folder that the grid lists, so both written files show
        // up there.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        dir.mkdirs();
        red = jpeg(new File(dir, "red.jpg"), Color.RED);
        blue = jpeg(new File(dir, "blue.jpg"), Color.BLUE);
    }

    /**
     * Writes a 60x40 solid JPEG at quality 100. The stream is closed before returning, so the file
     * is complete.
     */
    static File jpeg(File f, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f;
    }

    /**
     * Runs every task already queued on the main looper without moving the clock.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // An interstitial loaded and cached by the ad module, so a show call really shows it.
    public static void cachedAd() {
        // idle lets the load's completion run on the main looper before the field is checked.
        ADModuleManager.loadInterstitial();
        idle();
        assertNotNull(ADModuleManager.interstitialAd);
    }

    /**
     * Idles first so that an activity start posted by a click, such as one after an ad, has
     * happened. It returns null when nothing started. With expected given it compares the class
     * name and fails on a null intent.
     */
    public static Intent next(Activity a, Class<?> expected) {
        idle();
        Intent i = shadowOf(a).getNextStartedActivity();
        if (expected != null) assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void myCreationListsPicturesAndTheViewerSharesAndDeletesTheChosenOne() throws Exception {
        CAMERA_DSLR_Activity_CameraGallery home = Robolectric.buildActivity(CAMERA_DSLR_Activity_CameraGallery.class).setup().get();
        cachedAd();
        home.creationButton.performClick();
        assertNull(ADModuleManager.interstitialAd); // the interval ad was shown first
        Intent toGrid = next(home, CAMERA_DSLR_Activity_MyCreation.class);

        CAMERA_DSLR_Activity_MyCreation grid = Robolectric.buildActivity(CAMERA_DSLR_Activity_MyCreation.class, toGrid).setup().get();
        GridView cells = grid.findViewById(R.id.gridView1);
        assertEquals(2, cells.getAdapter().getCount());
        // The grid's path order is not fixed, so the blue file's position is looked up.
        int pos = grid.paths.indexOf(blue.getAbsolutePath());
        // Thumbnails load asynchronously, so this polls for up to 5 s in 10 ms steps, idling each
        // time, until both cells exist and the blue cell has a drawable.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            if (cells.getChildCount() == 2 && ((ImageView) cells.getChildAt(pos)).getDrawable() != null) break;
        }
        Bitmap cell = ((BitmapDrawable) ((ImageView) cells.getChildAt(pos)).getDrawable()).getBitmap();
        assertTrue(Color.blue(cell.getPixel(5, 5)) > 240);

        cachedAd();
        // With an ad cached, the click shows it, records the position in Glob.selectedIndex, opens
        // the viewer and finishes the grid.
        cells.performItemClick(cells.getChildAt(pos), pos, pos);
        assertNull(ADModuleManager.interstitialAd);
        assertEquals(pos, Glob.selectedIndex);
        Intent toViewer = next(grid, CAMERA_DSLR_Activity_DisplayImage.class);
        assertTrue(grid.isFinishing());

        CAMERA_DSLR_Activity_DisplayImage viewer = Robolectric.buildActivity(CAMERA_DSLR_Activity_DisplayImage.class, toViewer).setup().get();
        idle();
        assertEquals(pos, viewer.viewPager.getCurrentItem());
        Bitmap page = ((BitmapDrawable) viewer.imageViews.get(pos).getDrawable()).getBitmap();
        // (30,20) is the centre of the 60x40 picture, which is less affected by JPEG edge effects.
        assertTrue(Color.blue(page.getPixel(30, 20)) > 240);

        viewer.findViewById(R.id.share_icon).performClick();
        Intent chooser = next(viewer, null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(blue), send.getParcelableExtra(Intent.EXTRA_STREAM));

        viewer.findViewById(R.id.delete_icon).performClick();
        assertFalse(blue.exists());
        // The viewer deletes by path through EXTERNAL_CONTENT_URI with a "_data=?" clause.
        assertArrayEquals(new String[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), "_data=?", blue.getPath()}, deletedRow);
        assertTrue(red.exists());
        next(viewer, CAMERA_DSLR_Activity_MyCreation.class);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void theViewerDecodesALargePictureDownToTheScreen() throws Exception {
        // A 1280x960 picture, wider than the test screen, checks that the viewer scales it down
        // while keeping its colour.
        Bitmap b = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        File big = new File(red.getParentFile(), "big.jpg");
        try (FileOutputStream out = new FileOutputStream(big)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The viewer is built without an intent and reads this static file list, so it is set
        // directly. The index of big is taken from that same array.
        CAMERA_DSLR_Activity_MyCreation.creationFiles = red.getParentFile().listFiles();
        CAMERA_DSLR_Activity_DisplayImage viewer = Robolectric.buildActivity(CAMERA_DSLR_Activity_DisplayImage.class).setup().get();
        int pos = Arrays.asList(CAMERA_DSLR_Activity_MyCreation.creationFiles).indexOf(big);
        Bitmap page = ((BitmapDrawable) viewer.imageViews.get(pos).getDrawable()).getBitmap();
        assertTrue(page.getWidth() <= viewer.getResources().getDisplayMetrics().widthPixels);
        assertTrue(Color.green(page.getPixel(page.getWidth() / 2, page.getHeight() / 2)) > 240);
    }

    @Test
    public void eachScreensBackRunsTheCounterAdAndCloses() {
        // Static inputs that each screen reads when created are set up front, so all five screens
        // can be built without intents.
        CAMERA_DSLR_Activity_CameraGallery.bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        Glob.shareFile = red;
        Glob.shareImage = red.getAbsolutePath();
        Glob.selectedIndex = 0;
        Class<?>[] screens = {CAMERA_DSLR_Activity_CameraGallery.class, CAMERA_DSLR_Activity_CropImage.class,
                CAMERA_DSLR_Activity_MyCreation.class, CAMERA_DSLR_Activity_DisplayImage.class, CAMERA_DSLR_Activity_ShareImage.class};
        for (Class<?> screen : screens) {
            Activity a = (Activity) Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            cachedAd();
            // Each back press must show the cached ad, raise interstitialCount by exactly one and
            // finish the screen. The class name labels each failure.
            int count = ADModuleManager.interstitialCount;
            a.onBackPressed();
            assertNull(screen.getSimpleName(), ADModuleManager.interstitialAd);
            assertEquals(count + 1, ADModuleManager.interstitialCount);
            assertTrue(screen.getSimpleName(), a.isFinishing());
        }
    }
}
