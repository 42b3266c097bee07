/*
 * Tests the background editor CAMERA_DSLR_Activity_EditImage under Robolectric. Setup paints a
 * 160x120 test picture into Glob.capturedBitmap, opens the editor with ads off and sets the brush
 * slider to its minimum. Strokes are synthetic touch sequences on drawingImageView. Results are
 * read as pixel alpha in workBitmap, which holds the current edits, or editedBitmap, which holds
 * edits baked past the undo limit. The tests cover erase and repair, undo and redo limits, the
 * auto flood fill and its threshold slider, baking past maxUndo, reset, zoom panning, saving, and
 * direct calls to colorsMatch and floodFill.
 */
package com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.PREFPreference_Manager;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_View.Glob;
import com.Fenrario.group.DSLRCamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditImageTest {
    /**
     * RED and PINK differ by 30 in the red channel only, which lies between the thresholds 25 and
     * 50 used below. BLUE is far from both.
     */
    static final int RED = Color.rgb(200, 30, 30), PINK = Color.rgb(230, 30, 30), BLUE = Color.rgb(30, 60, 200);
    CAMERA_DSLR_Activity_EditImage ed;

    // 160x120 picture: red x<40, a near red (30 apart) for 40<=x<80, blue right half with a red block in it.
    @Before
    public void openEditor() {
        PREFPreference_Manager.putInt("IsAdShow", 0);
        Bitmap pic = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        pic.eraseColor(BLUE);
        Canvas c = new Canvas(pic);
        Paint p = new Paint();
        p.setColor(RED);
        c.drawRect(0, 0, 40, 120, p);
        // This red block sits inside the blue half with no red path to the left strip, so a fill
        // started on the left never reaches it.
        c.drawRect(120, 40, 140, 60, p);
        p.setColor(PINK);
        c.drawRect(40, 0, 80, 120, p);
        Glob.capturedBitmap = pic;
        ed = Robolectric.buildActivity(CAMERA_DSLR_Activity_EditImage.class).setup().get();
        // Advances the clock as well, so delayed work from setup runs before any stroke.
        idle();
        ed.widthSeekBar.setProgress(0); // brush 20
    }

    void idle() {
        // idleFor moves the looper clock forward 300 ms, so delayed tasks run too, not only those
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    void touch(View v, int action, float x, float y) {
        // Down time and event time are both 0 and meta state is 0. The view only reads the action
        // and coordinates.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // A finger drag whose drawing point (offsetValue above the finger) runs along bitmap row y.
    void stroke(float y, float x0, float x1) {
        float fy = y + ed.offsetValue;
        // The middle MOVE gives the path an interior point, and UP ends the stroke that history
        // then records.
        touch(ed.drawingImageView, MotionEvent.ACTION_DOWN, x0, fy);
        touch(ed.drawingImageView, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, fy);
        touch(ed.drawingImageView, MotionEvent.ACTION_MOVE, x1, fy);
        touch(ed.drawingImageView, MotionEvent.ACTION_UP, x1, fy);
    }

    int alpha(int x, int y) {
        return Color.alpha(ed.workBitmap.getPixel(x, y));
    }

    @Test
    public void eraseRepairUndoRedoAndBrushSliders() {
        // The ring radius is half the 20-pixel brush width.
        assertEquals(10f, ed.brushView.ringRadius, 0);
        stroke(30, 20, 60);
        // A 20-wide brush on row 30 clears (40,30) but leaves row 60 alone.
        assertEquals(0, alpha(40, 30));
        assertEquals(255, alpha(40, 60));
        // Offset progress maps one-to-one to the brush's offsetY, so a progress of 300 gives 300.
        ed.offsetSeekBar.setProgress(300);
        assertEquals(300f, ed.brushView.offsetY, 0);
        stroke(90, 20, 60); // finger at y 390
        assertEquals(0, alpha(40, 90));

        // Undo reverts the most recent stroke first. The third undo has nothing left and only
        // toasts.
        ed.undoButton.performClick();
        assertEquals(255, alpha(40, 90));
        assertEquals(0, alpha(40, 30));
        ed.undoButton.performClick();
        assertEquals(255, alpha(40, 30));
        ed.undoButton.performClick();
        assertEquals("can't undo more", ShadowToast.getTextOfLatestToast());
        // Redo re-applies in the original order. The first redo brings back only the row-30 erase.
        ed.redoButton.performClick();
        assertEquals(0, alpha(40, 30));
        assertEquals(255, alpha(40, 90));
        ed.redoButton.performClick();
        ed.redoButton.performClick();
        assertEquals("can't redo more", ShadowToast.getTextOfLatestToast());
        assertEquals(0, alpha(40, 90));

        // Repair is editMode 2. A repair stroke over the erased row brings back the original RED
        // pixels.
        ed.repairButton.performClick();
        assertEquals(2, ed.editMode);
        stroke(30, 20, 60);
        ed.manualButton.performClick(); // leaves the green repair tint
        assertEquals(RED, ed.workBitmap.getPixel(30, 30));
        assertEquals(0, alpha(40, 90));
        // Two erases plus one repair. Undone strokes that are later redone are not counted twice.
        assertEquals(3, ed.pathHistory.size());
    }

    @Test
    public void autoTapClearsConnectedRegionAndThresholdSliderRerunsIt() {
        ed.autoButton.performClick();
        assertEquals(View.VISIBLE, ed.thresholdLayout.getVisibility());
        // The tap is in bitmap coordinates plus topOffset, the view's vertical offset for the
        // picture.
        touch(ed.drawingImageView, MotionEvent.ACTION_DOWN, 10, 10 + ed.topOffset);
        touch(ed.drawingImageView, MotionEvent.ACTION_UP, 10, 10 + ed.topOffset);
        idle();
        assertEquals(0, alpha(10, 10));
        assertEquals(0, alpha(0, 119)); // the region's edge column and corner
        assertEquals(255, alpha(50, 10)); // 30 apart, over threshold 25
        assertEquals(255, alpha(130, 50)); // same red, not connected

        SeekBar bar = ed.thresholdSeekBar; // drag to its end: threshold 50
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 5);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth(), 5);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth(), 5);
        idle();
        // At threshold 50 the PINK strip, 30 apart, now joins the region, so (79,60) clears. The
        // rerun leaves history at one entry.
        assertEquals(50, ed.threshold);
        assertEquals(0, alpha(79, 60));
        assertEquals(255, alpha(130, 50));
        assertEquals(BLUE, ed.workBitmap.getPixel(100, 100));
        assertEquals(1, ed.pathHistory.size());
    }

    @Test
    public void eleventhStrokeBakesTheOldestAndResetRestoresAfterAsking() {
        stroke(10, 10, 40);
        for (int i = 0; i < 10; i++) stroke(90, 100, 140);
        assertEquals(10, ed.pathHistory.size());
        assertEquals(0, Color.alpha(ed.editedBitmap.getPixel(25, 10)));
        for (int i = 0; i < 10; i++) ed.undoButton.performClick();
        assertEquals(255, alpha(120, 90));
        assertEquals(0, alpha(25, 10)); // baked, no longer undoable

        // Reset asks first. No only closes the dialog. Yes restores both bitmaps to the original
        // and empties pathUndo.
        ed.restoreButton.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_no).performClick();
        assertFalse(ask.isShowing());
        assertEquals(0, alpha(25, 10));
        ed.restoreButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(RED, ed.workBitmap.getPixel(25, 10));
        assertEquals(RED, ed.editedBitmap.getPixel(25, 10));
        assertEquals(0, ed.pathUndo.size());
    }

    @Test
    public void leavingRepairWithAnEmptyHistoryDropsTheTint() {
        stroke(10, 10, 40);
        for (int i = 0; i < 10; i++) stroke(90, 100, 140); // bakes the first erasure
        for (int i = 0; i < 10; i++) ed.undoButton.performClick();
        ed.repairButton.performClick();
        assertEquals(255, alpha(25, 10)); // the tinted original shows there
        ed.manualButton.performClick();
        assertEquals(0, alpha(25, 10));
    }

    @Test
    public void zoomModePansOnlyTheDrawingAndDrawsNothing() {
        ed.zoomButton.performClick();
        touch(ed.drawingImageView, MotionEvent.ACTION_DOWN, 100, 300);
        touch(ed.drawingImageView, MotionEvent.ACTION_MOVE, 130, 320);
        touch(ed.drawingImageView, MotionEvent.ACTION_UP, 130, 320);
        assertEquals(30f, ed.drawingImageView.getTransForm().x, 0);
        assertEquals(20f, ed.drawingImageView.getTransForm().y, 0);
        assertEquals(0f, ed.blurImageView.getTransForm().x, 0);
        assertEquals(1f, ed.drawingImageView.getCurrentZoom(), 0);
        assertEquals(0, ed.pathHistory.size());
        assertEquals(255, alpha(115, 60));
    }

    @Test
    public void saveWritesJpegSetsShareFieldsAndOpensShare() throws Exception {
        stroke(30, 20, 60);
        ed.saveButton.performClick();
        File saved = Glob.shareFile;
        assertEquals(ed.getString(R.string.app_name), saved.getParentFile().getName());
        assertEquals("Pictures", saved.getParentFile().getParentFile().getName());
        assertEquals(saved.getAbsolutePath(), Glob.shareImage);
        try (FileInputStream in = new FileInputStream(saved)) {
            // 0xFF 0xD8 is the JPEG start-of-image marker.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // The saved width equals the editor frame's width, not the 160-pixel bitmap's, so the save
        // captures the frame.
        assertEquals(ed.editorFrame.getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
        assertEquals(CAMERA_DSLR_Activity_ShareImage.class.getName(),
                shadowOf(ed).getNextStartedActivity().getComponent().getClassName());

        // Back resets Glob.selectedIndex to 0 and finishes the editor.
        Glob.selectedIndex = 3;
        ed.backButton.performClick();
        assertEquals(0, Glob.selectedIndex);
        assertTrue(ed.isFinishing());
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndOpensNoShare() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A plain file at the folder's path makes the folder impossible to create, so the write
        // fails.
        assertTrue(new File(pictures, ed.getString(R.string.app_name)).createNewFile()); // a file where the folder goes
        ed.saveButton.performClick();
        assertNull(shadowOf(ed).getNextStartedActivity());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void colourMatchFloodFillBoundsAndHistoryRules() {
        ed.threshold = 25;
        // At threshold 25 each channel may differ by up to 25: (200,100,50) and (225,75,75) match,
        // but 226 in red is 26 off and fails.
        assertTrue(ed.colorsMatch(Color.rgb(200, 100, 50), Color.rgb(225, 75, 75)));
        assertFalse(ed.colorsMatch(Color.rgb(200, 100, 50), Color.rgb(226, 100, 50)));
        // Alpha is ignored when comparing, while colour 0 never matches, not even itself.
        assertTrue(ed.colorsMatch(Color.argb(10, 200, 100, 50), Color.rgb(200, 100, 50)));
        assertFalse(ed.colorsMatch(0, 0));

        Bitmap b = Bitmap.createBitmap(5, 4, Bitmap.Config.ARGB_8888);
        b.eraseColor(RED);
        // A blue column at x=2 splits the 5x4 red bitmap into two 2x4 halves.
        for (int y = 0; y < 4; y++) b.setPixel(2, y, BLUE);
        ed.currentPixelPoints.clear();
        // Filling from (0,3) clears the left half's 8 pixels. The blue column stops the fill.
        ed.floodFill(b, new Point(0, 3), RED, 0);
        assertEquals(8, ed.currentPixelPoints.size());
        assertEquals(0, b.getPixel(0, 0));
        assertEquals(0, b.getPixel(1, 3));
        assertEquals(BLUE, b.getPixel(2, 1));
        assertEquals(RED, b.getPixel(3, 0));
        ed.floodFill(b, new Point(4, 0), RED, 0);
        assertEquals(0, b.getPixel(4, 3));
        // currentPixelPoints keeps growing across calls until it is cleared: 8 from the left half
        // plus 8 from the right gives 16.
        assertEquals(16, ed.currentPixelPoints.size());
        ed.hasPendingChange = true;
        // A transparent seed changes nothing and sets hasPendingChange back to false.
        ed.floodFill(b, new Point(0, 0), 0, 0); // transparent seed: nothing to do
        assertFalse(ed.hasPendingChange);

        // With maxUndo at 2, three strokes trim all three parallel history lists to two entries.
        // The first stroke is baked, and row 60 in editedBitmap is still untouched.
        ed.maxUndo = 2;
        stroke(10, 10, 40);
        stroke(60, 10, 40);
        stroke(100, 10, 40);
        assertEquals(2, ed.pathHistory.size());
        assertEquals(2, ed.typeHistory.size());
        assertEquals(2, ed.pointsHistory.size());
        assertEquals(0, Color.alpha(ed.editedBitmap.getPixel(25, 10)));
        assertEquals(255, Color.alpha(ed.editedBitmap.getPixel(25, 60)));
    }
}
