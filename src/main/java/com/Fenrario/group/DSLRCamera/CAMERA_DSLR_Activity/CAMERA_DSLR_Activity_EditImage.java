/*
 * Edits a bitmap taken from Glob.capturedBitmap by erasing with a brush, painting unedited pixels
 * back, removing pixels by colour (a connected flood fill or a whole-image match), and keeping
 * only the inside of a drawn outline, then saves the rendered editor frame as a JPEG.
 * DrawTouchListener maps each touch from screen to bitmap coordinates. It then either builds a
 * path through beginStroke, continueStroke and drawStrokePreview, or triggers a tap fill through
 * fillTap or autoSelectTap. commitStroke records each finished edit in four parallel history
 * lists, undo and redo move entries to and from matching redo lists, and redrawStrokes replays
 * what remains. onCreate must find the views, measure the screen and take the source bitmap before
 * reloadEditBitmap builds the working bitmaps and fastBlur derives the blurred background. All
 * work, fills and blurring included, runs on the UI thread; the Handler delays only give the
 * progress dialog time to appear.
 */
package com.Fenrario.group.DSLRCamera.CAMERA_DSLR_Activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADManageMethods;
import com.Fenrario.group.DSLRCamera.ADMODULE_Controller.ADModuleManager;
import com.Fenrario.group.DSLRCamera.R;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_View.BrushView;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_View.Glob;
import com.Fenrario.group.DSLRCamera.CAMERA_DSLR_View.TouchImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Editor built on three bitmaps. originalBitmap is the unedited scaled source, used for repair
 * strokes and reset. editedBitmap is the base, with strokes older than maxUndo baked in.
 * workBitmap is editedBitmap plus the replayed history, and it is what drawingImageView shows.
 * editMode 1 erases along a path, 2 paints the original back, 3 and 4 remove by colour, and 7
 * keeps only the inside of a path.
 */
@SuppressLint("WrongConstant")
public class CAMERA_DSLR_Activity_EditImage extends Activity {
    /**
     * Absolute path of the last JPEG chosen by saveBitmap; being static, it keeps its value across
     * instances of this activity.
     */
    public static String savedImagePath;
    /**
     * Static holder for the frame capture made by captureLayout on the last save; it is the same
     * bitmap that is passed to saveBitmap.
     */
    public static Bitmap layoutBitmap;
    /**
     * Static copy of the editor frame's drawing cache, taken when Save is tapped and before the
     * interstitial callback runs.
     */
    public static Bitmap screenshotBitmap;
    public ImageView backButton;
    public Bitmap workBitmap;
    /**
     * Shows blurredBitmap. DrawTouchListener passes it the same events as drawingImageView so both
     * views pan and zoom together.
     */
    public TouchImageView blurImageView;
    public ImageView saveButton;
    public BrushView brushView;
    /**
     * Points at the ring-buffer slot that fastBlur touched most recently.
     */
    public int[] blurPixelBuffer;
    public TextView sizeLabel;
    /**
     * Canvas bound to workBitmap. reloadEditBitmap sets it to null while the bitmaps are rebuilt
     * and then binds a new one to the new workBitmap.
     */
    public Canvas workCanvas;
    /**
     * Ring-buffer index of the slot that holds the centre sample of fastBlur's window; it advances
     * by one, modulo div, for each output pixel.
     */
    public int blurCursor;
    /**
     * Pixels cleared by the fill or colour removal in progress. commitStroke moves this list into
     * pointsHistory whatever the mode, so a brush stroke's stored list is empty.
     */
    public Vector<Point> currentPixelPoints;
    /**
     * Bitmap coordinates of the last accepted tap in modes 3 and 4, with touchY as the row; the
     * threshold slider re-reads the seed colour at this point.
     */
    public int touchX;
    /**
     * Display density truncated to an int; measureScreen uses it only to derive topOffset.
     */
    public int density;
    public int touchY;
    /**
     * Shows workBitmap. Its zoom and translation drive every screen-to-bitmap mapping through
     * getZoom and getImageOffset.
     */
    public TouchImageView drawingImageView;
    public View brushLayout;
    /**
     * Stroke in progress, in bitmap coordinates. commitStroke hands this object to pathHistory and
     * replaces it, so a stored path is never extended again.
     */
    public Path currentPath;
    /**
     * Editor for the default preferences; onCreate uses it once to store BLUR_VALUE.
     */
    public SharedPreferences.Editor prefEditor;
    public TextView thresholdLabel;
    public ImageView undoButton;
    public FrameLayout editorLayout;
    /**
     * When true, reloadEditBitmap tries the BITMAP_EDITED file before falling back to a copy of
     * originalBitmap. onCreate sets it before the first load.
     */
    public boolean restoreFromFile;
    public View thresholdLayout;
    /**
     * Column counter in fastBlur: the output column in the horizontal pass, and the column being
     * blurred in the vertical pass.
     */
    public int blurX;
    public ImageView zoomButton;
    public TextView autoLabel;
    public TextView manualLabel;
    public TextView repairLabel;
    public TextView zoomLabel;
    public TextView restoreLabel;
    /**
     * Display size from Display.getSize, set by measureScreen; scaleSourceBitmap fits the source
     * inside these bounds.
     */
    public int screenHeight;
    public int screenWidth;
    /**
     * Set by the threshold slider in mode 4 so that runFillAsync reverts the previous fill before
     * filling again. fillTap clears it, because a new tap has nothing to revert.
     */
    public boolean refill;
    /**
     * True when the last tap in mode 3 or 4 landed inside the bitmap. The threshold slider
     * re-applies a fill only then, and runFillAsync commits only if it is still true after the
     * fill has run.
     */
    public boolean hasPendingChange;
    /**
     * Set by scaleSourceBitmap when it builds a new scaled bitmap; reloadEditBitmap clears it
     * before scaling.
     */
    public boolean bitmapScaled;
    public ImageView manualButton;
    public FrameLayout editorFrame;
    /**
     * Cleared on every DOWN. A brush stroke is committed on release only if continueStroke has set
     * it.
     */
    public boolean strokeReachedBitmap;
    /**
     * Bitmap coordinates where a mode 7 outline started, recorded by beginStroke; seedY holds the
     * row.
     */
    public int seedX;
    public int seedY;
    public ImageView autoButton;
    public Bitmap originalBitmap;
    public Bitmap editedBitmap;
    /**
     * Built in onCreateDialog for id 0 and dismissed directly by runFillAsync after each fill.
     */
    public ProgressDialog progressDialog;
    /**
     * Display size in pixels; onCreate places the first brush cursor at its centre.
     */
    public Point screenSize;
    public TextView cursorLabel;
    /**
     * Input bitmap read from Glob.capturedBitmap. scaleSourceBitmap reads it and onDestroy
     * recycles it.
     */
    public Bitmap sourceBitmap;
    /**
     * Blurred copy of workBitmap made once in onCreate with radius 10; later edits do not change
     * it.
     */
    public Bitmap blurredBitmap;
    /**
     * Last value fastBlur read: a packed colour during the horizontal pass, an array index during
     * the vertical pass.
     */
    public int currentPixel;
    /**
     * Moves seen in the current touch gesture, capped at moveThreshold. Brush modes need at least
     * one move before a release commits anything.
     */
    public int moveCount;
    public SharedPreferences prefs;
    /**
     * Set after moveThreshold moves; once it is set, extra fingers no longer cancel the stroke. It
     * is cleared on DOWN and on release.
     */
    public boolean strokeLocked;
    /**
     * Triangular weight of the last sample primed by fastBlur.
     */
    public int blurWeight;
    public ImageView redoButton;
    public SeekBar offsetSeekBar = null;
    public SeekBar widthSeekBar = null;
    public SeekBar thresholdSeekBar = null;
    public ImageView repairButton;
    public ImageView restoreButton;
    /**
     * Vertical distance subtracted from tap positions in fillTap and autoSelectTap, equal to
     * density * 66. Brush strokes subtract offsetValue instead.
     */
    public float topOffset;
    /**
     * Display metrics read in onCreate, alongside screenWidthPx below.
     */
    public int screenHeightPx;
    /**
     * Stroke width in bitmap pixels, set by beginStroke and stored with each history entry by
     * commitStroke. Fill entries store whatever value it last held.
     */
    public int strokeWidth;
    public int screenWidthPx;
    /**
     * On-screen brush diameter in pixels; the width slider keeps it in 20..170.
     */
    public float brushSize = 70.0F;
    /**
     * Current tool: 1 erase, 2 repair, 3 and 4 colour removal, 7 outline mask. The editor starts
     * in erase mode.
     */
    public int editMode = 1;
    /**
     * Number of moves after which a stroke locks; see strokeLocked.
     */
    public int moveThreshold = 20;
    /**
     * Gesture state: 0 means no finger is down, 1 means a gesture began with DOWN in drawing mode,
     * and 5 means pan or multi-touch. undo and redo act only at 0.
     */
    public int touchState = 0;
    /**
     * Gap in screen pixels between the finger and the brush point, set from the offset slider in
     * the range 0..350.
     */
    public int offsetValue = 250;
    public int unusedCount = 0;
    /**
     * Per-channel tolerance used by colorsMatch. The slider sets it in the range 0..50, and every
     * mode 4 tap resets it to 25.
     */
    public int threshold = 50;
    /**
     * At most maxUndo strokes stay undoable. When a new stroke would exceed this, the oldest one
     * is baked into editedBitmap.
     */
    public int maxUndo = 10;
    /**
     * Working state of fastBlur. Every row and column resets these sums, so nothing carries over
     * from one call to the next.
     */
    public int blurRightBlue = 0;
    public int blurLeftBlue = 0;
    /**
     * strokeHistory, typeHistory, pathHistory and pointsHistory are parallel: index i in each
     * describes the same stroke. undo, redo and commitStroke move all four together.
     */
    public Vector<Integer> strokeHistory = new Vector();
    /**
     * Weighted channel sum over the current window; dv divides it into the average. The Green and
     * Red fields below follow the same pattern.
     */
    public int blurSumBlue = 0;
    public int toolClickCount = 0;
    /**
     * Screen position of the latest MOVE event. The same point feeds both the cursor and
     * continueStroke.
     */
    public float lastX = 0.0F;
    public float lastY = 0.0F;
    public Vector<Integer> typeHistory = new Vector();
    public int blurRightGreen = 0;
    public int blurLeftGreen = 0;
    public int blurSumGreen = 0;
    /**
     * Set by enterZoomMode and cleared by the other tool modes. While it is set, every touch goes
     * to the image views and nothing is edited.
     */
    public boolean panMode = false;
    /**
     * Paths of recorded edits, in bitmap coordinates. Fill entries are replayed from
     * pointsHistory, so their path is never drawn.
     */
    public ArrayList<Path> pathHistory = new ArrayList();
    /**
     * Redo stacks, parallel in the same way. They are emptied when a new stroke or fill starts, so
     * a redo never lands on a different history.
     */
    public Vector<Integer> strokeUndo = new Vector();
    public Vector<Integer> typeUndo = new Vector();
    public ArrayList<Path> pathUndo = new ArrayList();
    public ArrayList<Vector<Point>> pointsUndo = new ArrayList();
    /**
     * Sums of the raw samples to the right of the window centre, the centre excluded. Adding them
     * to the weighted sum raises each right-side weight by one.
     */
    public int blurRightRed = 0;
    /**
     * Sums of the samples from the window's left end up to and including the centre. Subtracting
     * them lowers each of those weights by one.
     */
    public int blurLeftRed = 0;
    public int blurSumRed = 0;
    public int pendingCounter = 0;
    /**
     * Chooses the 10 px mask filter in drawStrokePreview, applyPathMask and bakeFirstStroke;
     * redrawStrokes draws without any mask filter.
     */
    public boolean softEdge = false;
    /**
     * For type 6 entries, every pixel the fill cleared. Replaying or reverting a fill uses only
     * this list.
     */
    public ArrayList<Vector<Point>> pointsHistory = new ArrayList();
    public boolean loadingFlag = false;
    public String pendingText = "";

    /**
     * Empties only the redo stacks; history stays.
     */
    public void clearUndoBuffers() {
        // All four redo lists must be emptied together, or redo would pop entries that no longer
        // line up.
        this.pointsUndo.clear();
        this.pathUndo.clear();
        this.strokeUndo.clear();
        this.typeUndo.clear();
    }

    // Fits the source bitmap to the screen; only scales down, otherwise returns the source itself.
    public Bitmap scaleSourceBitmap(boolean unused) {
        float sourceWidth = this.sourceBitmap.getWidth();
        float sourceHeight = this.sourceBitmap.getHeight();
        float targetWidth;
        float targetHeight;
        // The longer side decides: landscape fits the screen width, anything else fits the screen
        // height. A 4000x3000 source on a 1080x1920 screen gives 1080x810 at scale 0.27.
        if (sourceWidth > sourceHeight) {
            targetWidth = this.screenWidth;
            targetHeight = this.screenWidth * sourceHeight / sourceWidth;
        } else {
            // Portrait or square sources fit the height: 3000x4000 on a 1920-high screen targets
            // 1440x1920.
            targetWidth = this.screenHeight * sourceWidth / sourceHeight;
            targetHeight = this.screenHeight;
        }

        // If either target side would exceed the source, the source itself is returned and
        // bitmapScaled stays false.
        if (!(targetWidth > sourceWidth) && !(targetHeight > sourceHeight)) {
            // The int casts truncate, so a target height of 810.9 becomes 810, at most one pixel
            // off the scaled source.
            Bitmap scaled = Bitmap.createBitmap((int)targetWidth, (int)targetHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(scaled);
            float scale = targetWidth / sourceWidth;
            Matrix matrix = new Matrix();
            // Vertical centring. The height keeps the aspect ratio, so the shift is 0 apart from
            // rounding (810 - 3000 * 0.27 = 0).
            matrix.postTranslate(0.0F, (targetHeight - sourceHeight * scale) / 2.0F);
            // preScale is placed before the existing translate, so each source point is scaled
            // first and then shifted.
            matrix.preScale(scale, scale);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(this.sourceBitmap, matrix, paint);
            this.bitmapScaled = true;
            return scaled;
        }
        // An 800x600 source on a 1080-wide screen targets 1080x810, which is bigger on both sides,
        // so the source comes back unscaled.
        return this.sourceBitmap;
    }

    /**
     * Writes the bitmap as a quality 100 JPEG into a folder named after the app under the public
     * Pictures directory, publishes its path through the static field and Glob, and opens the
     * share screen once the write succeeds. Any exception ends in a toast and no navigation.
     */
    public void saveBitmap(Bitmap bitmap) {
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File appDir = new File(picturesDir.getAbsolutePath() + "/" + this.getString(R.string.app_name));
        // mkdirs also returns false when the folder already exists, so its result is ignored; a
        // real failure surfaces as an exception when the stream opens.
        appDir.mkdirs();
        // Names have one-second resolution. A second save within the same second reuses the name,
        // and FileOutputStream overwrites that file. JPEG stores no alpha channel.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        File imageFile = new File(appDir, fileName);
        imageFile.renameTo(imageFile);
        Log.e("#file2", String.valueOf(imageFile));
        String fileUri = "file://" + picturesDir.getAbsolutePath() + "/" + this.getString(R.string.app_name) + "/" + fileName;
        // Static so the share screen can read the path.
        savedImagePath = picturesDir.getAbsolutePath() + "/" + this.getString(R.string.app_name) + "/" + fileName;
        Glob.shareFile = imageFile;
        Glob.shareImage = savedImagePath;
        Log.d("cache uri=", fileUri);
        Log.e("#_url", savedImagePath);
        // The scan is requested with no MIME type and an empty completion callback.
        MediaScannerConnection.scanFile(this, new String[]{savedImagePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });

        try {
            FileOutputStream stream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
            // The share screen opens only once the file is written.
            this.startActivity(new Intent(this, CAMERA_DSLR_Activity_ShareImage.class));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds all working bitmaps from sourceBitmap and empties the history.
     */
    public void reloadEditBitmap() {
        // Cleared first; scaleSourceBitmap sets it again only if it actually scales.
        this.bitmapScaled = false;
        if (this.originalBitmap != null) {
            // The old bitmaps are recycled before new ones are made, so two full-size sets never
            // exist at once.
            this.originalBitmap.recycle();
            this.originalBitmap = null;
        }

        if (this.workBitmap != null) {
            this.workBitmap.recycle();
            this.workBitmap = null;
        }

        this.workCanvas = null;
        // When no scaling happens, originalBitmap is the same object as sourceBitmap.
        this.originalBitmap = this.scaleSourceBitmap(true);
        if (this.restoreFromFile) {
            Bitmap saved = this.loadSavedBitmap();
            if (saved != null) {
                // Copied to a mutable ARGB_8888 bitmap because setPixel and Canvas drawing need a
                // mutable one; the decoded bitmap is then recycled.
                this.editedBitmap = saved.copy(Bitmap.Config.ARGB_8888, true);
                saved.recycle();
            } else {
                // Fallback when the saved file is missing or cannot be decoded.
                this.editedBitmap = this.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        } else {
            this.editedBitmap = this.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        // A separate bitmap, not editedBitmap itself, so previews and replays drawn here never
        // reach the base until bakeFirstStroke writes into it.
        this.workBitmap = Bitmap.createBitmap(this.editedBitmap.getWidth(), this.editedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        this.workCanvas = new Canvas(this.workBitmap);
        this.workCanvas.drawBitmap(this.editedBitmap, 0.0F, 0.0F, null);
        this.drawingImageView.setImageBitmap(this.workBitmap);
        // History is cleared because its paths and pixel lists refer to the previous bitmaps.
        this.clearHistory();
        // Switches to erase mode with the ring cursor and turns panning off.
        this.enterNormalMode();
    }

    /**
     * Fills screenSize, screenWidth and screenHeight from the default display and derives
     * topOffset. onCreate calls it before the first load.
     */
    @TargetApi(13)
    public void measureScreen() {
        this.screenSize = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(this.screenSize);
        // The int cast truncates: density 2.625 gives 2, so topOffset is 132.
        this.density = (int)this.getResources().getDisplayMetrics().density;
        this.topOffset = this.density * 66;
        Rect frame = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        this.screenWidth = this.screenSize.x;
        this.screenHeight = this.screenSize.y;
    }

    /**
     * Asks for confirmation in a full-screen translucent dialog built from dialog_reset. The no
     * button only closes the dialog.
     */
    public void showResetDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        View view = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_reset, null);
        dialog.setContentView(view);
        dialog.show();
        view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Reset: history is cleared, the original is repainted into workBitmap, and
                // editedBitmap becomes a fresh mutable copy so later bakes start from the
                // original.
                CAMERA_DSLR_Activity_EditImage.this.clearHistory();
                // Drawn straight over workBitmap. No redrawStrokes call is needed, because the
                // history was emptied just above.
                CAMERA_DSLR_Activity_EditImage.this.workCanvas.drawBitmap(CAMERA_DSLR_Activity_EditImage.this.originalBitmap, 0.0F, 0.0F, null);
                if (CAMERA_DSLR_Activity_EditImage.this.editedBitmap != null) {
                    CAMERA_DSLR_Activity_EditImage.this.editedBitmap.recycle();
                    CAMERA_DSLR_Activity_EditImage.this.editedBitmap = null;
                }

                // Uses originalBitmap's config; reloadEditBitmap copies it as ARGB_8888 for
                // editedBitmap too.
                CAMERA_DSLR_Activity_EditImage.this.editedBitmap = CAMERA_DSLR_Activity_EditImage.this.originalBitmap.copy(CAMERA_DSLR_Activity_EditImage.this.originalBitmap.getConfig(), true);
                CAMERA_DSLR_Activity_EditImage.this.drawingImageView.invalidate();
                // Cleared so the threshold slider does not re-run the previous fill.
                CAMERA_DSLR_Activity_EditImage.this.hasPendingChange = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * Switches to mode 4: a tap flood-fills connected pixels of a similar colour, and the
     * threshold slider can redo that fill. The cursor becomes a dot and panning is turned off.
     */
    public void enterAutoMode() {
        // Re-entering mode 4 keeps the last tap for the threshold slider; switching in from
        // another mode forgets it.
        if (this.editMode != 4) {
            this.hasPendingChange = false;
        }

        // editMode changes to 4 before the redraw, so redrawStrokes leaves out the repair tint.
        if (this.editMode == 2) {
            this.editMode = 4;
            this.redrawStrokes(false);
        }

        this.brushView.setMode(this.brushView.MODE_DOT);
        this.editMode = 4;
        this.blurImageView.setPan(false);
        this.drawingImageView.setPan(false);
        this.panMode = false;
        this.brushView.invalidate();
    }

    /**
     * Acts only while no finger is down (touchState 0). The last stroke moves to the redo stacks,
     * and workBitmap is rebuilt.
     */
    public void undo() {
        if (this.touchState == 0) {
            // Cleared so the threshold slider cannot re-run a fill that is being undone.
            this.hasPendingChange = false;
            int size = this.pathHistory.size();
            if (size == 0) {
                Toast.makeText(this.getApplicationContext(), "can't undo more", 2000).show();
            } else {
                // Index of the newest entry. All four lists lose it together so they stay
                // parallel, and the redo lists gain it in the same order.
                --size;
                this.pointsUndo.add(this.pointsHistory.remove(size));
                this.pathUndo.add(this.pathHistory.remove(size));
                this.typeUndo.add(this.typeHistory.remove(size));
                this.strokeUndo.add(this.strokeHistory.remove(size));
                // Strokes are drawn into workBitmap and cannot be subtracted, so removing one
                // means rebuilding from editedBitmap plus the remaining history.
                this.redrawStrokes(false);
            }
        }
    }

    /**
     * Reverts the last fill when it is a type 6 entry by copying its pixels back from
     * originalBitmap, then drops the entry from history. Expects a non-empty history.
     */
    public void undoLastFill() {
        int last = this.pathHistory.size() - 1;
        if (this.typeHistory.get(last) == 6) {
            Vector<Point> points = this.pointsHistory.get(last);

            // Each recorded pixel is set to originalBitmap's value at that point. No redraw or
            // invalidate follows, because runFillAsync fills again right after.
            for(int i = 0; i < points.size(); ++i) {
                Point point = points.get(i);
                int x = point.x;
                int y = point.y;
                this.workBitmap.setPixel(x, y, this.originalBitmap.getPixel(x, y));
            }

            // Removing the entry from all four lists keeps them aligned; the redo lists are not
            // touched.
            this.pointsHistory.remove(last);
            this.pathHistory.remove(last);
            this.typeHistory.remove(last);
            this.strokeHistory.remove(last);
        }

    }

    /**
     * Half the brush size is passed on, e.g. 70 gives 35.
     */
    public void updateBrushView(float x, float y) {
        // offsetY is stored with the centre so that updateBrushOffset can later shift by the
        // difference.
        this.brushView.offsetY = this.offsetValue;
        this.brushView.centerX = x;
        this.brushView.centerY = y;
        this.brushView.ringRadius = this.brushSize / 2.0F;
        this.brushView.invalidate();
    }

    /**
     * Shifts the brush view by the change in offset (250 to 300 adds 50), so the cursor follows
     * the slider without a new touch.
     */
    public void updateBrushOffset() {
        int offset = this.offsetValue;
        BrushView view = this.brushView;
        float delta = offset - view.offsetY;
        view.centerY += delta;
        view.offsetY = offset;
        view.invalidate();
    }

    /**
     * Called from the width slider; only the cursor ring changes, not a stroke already begun.
     */
    public void updateBrushRadius() {
        this.brushView.ringRadius = this.brushSize / 2.0F;
        this.brushView.invalidate();
    }

    /**
     * Pan mode: the cursor is hidden, and DrawTouchListener forwards every touch to the image
     * views instead of editing.
     */
    public void enterZoomMode() {
        this.drawingImageView.setPan(true);
        this.blurImageView.setPan(false);
        this.panMode = true;
        this.brushView.setMode(this.brushView.MODE_NONE);
        this.brushView.invalidate();
    }

    /**
     * Fresh path and pixel list. This must run before the first touch, because beginStroke and the
     * fills write into them.
     */
    public final void initPaths() {
        this.currentPath = new Path();
        this.currentPixelPoints = new Vector();
    }

    // Scanline flood fill from the start point, recording every changed pixel.
    public void floodFill(Bitmap bitmap, Point start, int targetColor, int replacementColor) {
        // A transparent seed has nothing to clear. colorsMatch rejects 0 anyway, so this branch
        // only resets the pending flag.
        if (targetColor == 0) {
            this.hasPendingChange = false;
        } else {
            // The loop ends only because replacementColor never matches targetColor. With 0 this
            // holds, since colorsMatch rejects 0, so a cleared pixel is never filled again. A
            // point can be queued more than once; the check on poll skips it once it has been
            // cleared.
            LinkedList<Point> queue = new LinkedList<>();
            queue.add(start);

            while(queue.size() > 0) {
                // poll takes from the head, so the fill spreads outward from the seed row in the
                // order points were queued.
                Point point = queue.poll();
                if (this.colorsMatch(bitmap.getPixel(point.x, point.y), targetColor)) {
                    Point right;
                    // right is taken before the left walk changes point.x, so the right walk
                    // starts one column past the seed. Every pixel cleared on either walk queues
                    // the matching neighbours above and below it.
                    for(right = new Point(point.x + 1, point.y); point.x >= 0 && this.colorsMatch(bitmap.getPixel(point.x, point.y), targetColor); --point.x) {
                        bitmap.setPixel(point.x, point.y, replacementColor);
                        // Each cleared pixel is recorded, so the fill can be replayed by
                        // redrawStrokes or reverted by undoLastFill.
                        this.currentPixelPoints.add(new Point(point.x, point.y));
                        if (point.y > 0 && this.colorsMatch(bitmap.getPixel(point.x, point.y - 1), targetColor)) {
                            queue.add(new Point(point.x, point.y - 1));
                        }

                        if (point.y < bitmap.getHeight() - 1 && this.colorsMatch(bitmap.getPixel(point.x, point.y + 1), targetColor)) {
                            queue.add(new Point(point.x, point.y + 1));
                        }
                    }

                    // With matching pixels in columns 2..8 of a row and the seed at 5, the left
                    // walk clears 5, 4, 3 and 2 and stops at 1. This walk then clears 6, 7 and 8
                    // and stops at 9 or at the image edge.
                    while(right.x < bitmap.getWidth() && this.colorsMatch(bitmap.getPixel(right.x, right.y), targetColor)) {
                        bitmap.setPixel(right.x, right.y, replacementColor);
                        this.currentPixelPoints.add(new Point(right.x, right.y));
                        if (right.y > 0 && this.colorsMatch(bitmap.getPixel(right.x, right.y - 1), targetColor)) {
                            queue.add(new Point(right.x, right.y - 1));
                        }

                        if (right.y < bitmap.getHeight() - 1 && this.colorsMatch(bitmap.getPixel(right.x, right.y + 1), targetColor)) {
                            queue.add(new Point(right.x, right.y + 1));
                        }

                        ++right.x;
                    }
                }
            }

        }
    }

    /**
     * Rebuilds workBitmap from editedBitmap by replaying every history stroke in order. Order
     * matters, because a type 7 mask also removes whatever earlier strokes left outside its path.
     * With skipRefresh set, the repair tint and the invalidate are skipped.
     */
    public void redrawStrokes(boolean skipRefresh) {
        // Clearing first matters because transparent pixels in editedBitmap would otherwise let
        // old workBitmap contents show through the draw below.
        this.workCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        this.workCanvas.drawBitmap(this.editedBitmap, 0.0F, 0.0F, null);

        for (int i = 0; i < this.pathHistory.size(); ++i) {
            int width = this.strokeHistory.get(i);
            int type = this.typeHistory.get(i);
            Paint paint = new Paint();
            if (type == 1) {
                // Transparent paint with SRC replaces the pixels under the stroke instead of
                // blending with them, which erases them.
                paint.setColor(Color.TRANSPARENT);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint.setStrokeWidth(width);
                this.workCanvas.drawPath(this.pathHistory.get(i), paint);
            } else if (type == 2) {
                paint.setStrokeWidth(width);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                // originalBitmap has the same size and origin as workBitmap, so the shader paints
                // back the original pixel at each stroke position.
                BitmapShader shader = new BitmapShader(this.originalBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                // Opaque white leaves the shader's colours and alpha unchanged.
                paint.setColor(Color.WHITE);
                paint.setShader(shader);
                this.workCanvas.drawPath(this.pathHistory.get(i), paint);
            } else if (type == 7) {
                // Same snapshot, clear and mask sequence as in bakeFirstStroke, but applied to
                // workBitmap and without anti-aliasing or a mask filter.
                Bitmap copy = this.workBitmap.copy(this.workBitmap.getConfig(), true);
                new Canvas(copy).drawBitmap(this.workBitmap, 0.0F, 0.0F, null);
                Canvas canvas = new Canvas(this.workBitmap);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Paint maskPaint = new Paint();
                // A default Paint fills the path in opaque black. With SRC_IN only its coverage
                // matters, not its colour.
                canvas.drawPath(this.pathHistory.get(i), maskPaint);
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(copy, 0.0F, 0.0F, maskPaint);
            } else if (type == 6) {
                // Colour-removal entries replay as the exact pixels recorded by the fill.
                Vector<Point> points = this.pointsHistory.get(i);

                for(int j = 0; j < points.size(); ++j) {
                    Point point = points.get(j);
                    this.workBitmap.setPixel(point.x, point.y, 0);
                }
            }
        }

        if (!skipRefresh) {
            if (this.editMode == 2) {
                // Repair view. The current result is copied first because the next draws overwrite
                // workBitmap itself. It is then laid over the original tinted green at alpha 150,
                // so erased areas show as tinted original.
                Bitmap overlay = this.workBitmap.copy(this.workBitmap.getConfig(), false);
                this.workCanvas.drawBitmap(this.originalBitmap, 0.0F, 0.0F, null);
                this.workCanvas.drawColor(Color.argb(150, 0, 255, 20));
                this.workCanvas.drawBitmap(overlay, 0.0F, 0.0F, null);
            }

            this.drawingImageView.invalidate();
        }
    }

    /**
     * Applies history entry 0 to editedBitmap using the same per-type rules as redrawStrokes, plus
     * a blur mask filter chosen by softEdge.
     */
    public void bakeFirstStroke() {
        // Drawing into editedBitmap makes the stroke permanent. redrawStrokes starts from this
        // bitmap, and undo can no longer reach the stroke.
        Canvas canvas = new Canvas(this.editedBitmap);

        // Only index 0, the oldest stroke, is baked; commitStroke removes it afterwards.
        for(int i = 0; i < 1; ++i) {
            int width = this.strokeHistory.get(i);
            int type = this.typeHistory.get(i);
            Paint paint = new Paint();
            // redrawStrokes draws without a mask filter, so a stroke's edge can look slightly
            // different once it has been baked.
            if (this.softEdge) {
                paint.setMaskFilter(new BlurMaskFilter(10.0F, BlurMaskFilter.Blur.NORMAL));
            } else {
                paint.setMaskFilter(new BlurMaskFilter(1.0F, BlurMaskFilter.Blur.NORMAL));
            }

            if (type == 1) {
                paint.setColor(Color.TRANSPARENT);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint.setStrokeWidth(width);
                canvas.drawPath(this.pathHistory.get(i), paint);
            } else if (type == 2) {
                paint.setStrokeWidth(width);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                BitmapShader shader = new BitmapShader(this.originalBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setColor(Color.WHITE);
                paint.setShader(shader);
                canvas.drawPath(this.pathHistory.get(i), paint);
            } else if (type == 7) {
                // Keep-inside-path stroke. Take a snapshot, clear, draw the path as a mask, then
                // put the snapshot back with SRC_IN so only pixels inside the path survive.
                Bitmap copy = this.editedBitmap.copy(this.editedBitmap.getConfig(), true);
                new Canvas(copy).drawBitmap(this.editedBitmap, 0.0F, 0.0F, null);
                Canvas maskCanvas = new Canvas(this.editedBitmap);
                maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Paint maskPaint = new Paint();
                maskPaint.setAntiAlias(true);
                maskCanvas.drawPath(this.pathHistory.get(i), maskPaint);
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                maskCanvas.drawBitmap(copy, 0.0F, 0.0F, maskPaint);
            } else if (type == 6) {
                Vector<Point> points = this.pointsHistory.get(i);

                for(int j = 0; j < points.size(); ++j) {
                    Point point = points.get(j);
                    this.editedBitmap.setPixel(point.x, point.y, 0);
                }
            }
        }

    }

    /**
     * Moves the edit in progress into history under a type code (1, 2 or 7 for brush modes, 6 for
     * modes 3 and 4) together with strokeWidth, currentPath and currentPixelPoints. At maxUndo
     * entries the oldest one is baked first, so history holds at most maxUndo entries.
     */
    public void commitStroke() {
        // The oldest stroke must be baked before it is removed, because bakeFirstStroke reads
        // index 0.
        if (this.pathHistory.size() >= this.maxUndo) {
            // With maxUndo 10 and ten entries, entry 0 is baked and dropped here, and the append
            // below brings the count back to ten.
            this.bakeFirstStroke();
            this.pointsHistory.remove(0);
            this.pathHistory.remove(0);
            this.typeHistory.remove(0);
            this.strokeHistory.remove(0);
        }

        int mode = this.editMode;
        if (mode == 1) {
            this.typeHistory.add(1);
        } else if (mode == 2) {
            this.typeHistory.add(2);
        } else if (mode != 4 && mode != 3) {
            if (mode == 7) {
                this.typeHistory.add(7);
            }
        } else {
            // Automatic removal modes are stored as a list of cleared pixels.
            this.typeHistory.add(6);
        }

        this.strokeHistory.add(this.strokeWidth);
        // Path and pixel list move into history, and fresh instances follow so the next stroke
        // shares nothing with this one.
        this.pathHistory.add(this.currentPath);
        this.currentPath = new Path();
        this.pointsHistory.add(this.currentPixelPoints);
        this.currentPixelPoints = new Vector();
    }

    /**
     * Maps a tap to bitmap coordinates: subtract topOffset, subtract the image translation, divide
     * by zoom. With topOffset 198, a tap at (540, 900), translation (0, 100) and zoom 2, the
     * result is (270, 301). Taps outside the bitmap leave hasPendingChange false.
     */
    public void fillTap(float eventX, float eventY) {
        this.hasPendingChange = false;
        float zoom = this.getZoom();
        float adjustedY = eventY - this.topOffset;
        PointF offset = this.getImageOffset();
        double dx = eventX - offset.x;
        double scale = zoom;
        // The cast truncates toward zero, so a point slightly left of the image, such as -0.5,
        // maps to column 0 and passes the bounds check.
        int imageX = (int)(float)(dx / scale);
        int imageY = (int)(float)((adjustedY - offset.y) / scale);
        // The bounds check comes before runFillAsync, because getPixel throws for points outside
        // the bitmap.
        if (imageX >= 0 && imageX < this.workBitmap.getWidth() && imageY >= 0 && imageY < this.workBitmap.getHeight()) {
            this.hasPendingChange = true;
            this.touchX = imageX;
            this.touchY = imageY;
            this.refill = false;
            this.runFillAsync();
        }

    }

    /**
     * Shows progress dialog 0 and disables the threshold slider so a second fill cannot start
     * meanwhile. The fill runs on the UI thread, and the 100 ms delay lets the dialog appear
     * first.
     */
    public void runFillAsync() {
        // The first showDialog(0) goes through onCreateDialog, which also stores progressDialog.
        this.showDialog(0);
        this.thresholdSeekBar.setEnabled(false);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // refill marks a re-run after a threshold change. The previous fill is reverted
                // first, so the new fill starts from the same pixels.
                if (CAMERA_DSLR_Activity_EditImage.this.refill) {
                    CAMERA_DSLR_Activity_EditImage.this.undoLastFill();
                }

                // The seed colour is read when the runnable runs, after any revert, so a refill
                // seeds from the restored colour rather than from a cleared pixel.
                CAMERA_DSLR_Activity_EditImage.this.floodFill(CAMERA_DSLR_Activity_EditImage.this.workBitmap, new Point(CAMERA_DSLR_Activity_EditImage.this.touchX, CAMERA_DSLR_Activity_EditImage.this.touchY), CAMERA_DSLR_Activity_EditImage.this.workBitmap.getPixel(CAMERA_DSLR_Activity_EditImage.this.touchX, CAMERA_DSLR_Activity_EditImage.this.touchY), 0);
                // hasPendingChange is false here when the seed pixel was transparent, and then
                // nothing is committed.
                if (CAMERA_DSLR_Activity_EditImage.this.hasPendingChange) {
                    CAMERA_DSLR_Activity_EditImage.this.commitStroke();
                    CAMERA_DSLR_Activity_EditImage.this.clearUndoBuffers();
                }

                // Both calls close the same dialog, once through the managed-dialog API and once
                // through the stored reference.
                CAMERA_DSLR_Activity_EditImage.this.dismissDialog(0);
                CAMERA_DSLR_Activity_EditImage.this.progressDialog.dismiss();
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The slider comes back 100 ms after the dialog closes.
                        CAMERA_DSLR_Activity_EditImage.this.thresholdSeekBar.setEnabled(true);
                        // Clearing FLAG_NOT_TOUCHABLE lets the window take touches again.
                        CAMERA_DSLR_Activity_EditImage.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }, 100L);
            }
        }, 100L);
    }

    /**
     * Keeps only the area inside currentPath, drawn filled. softEdge selects a 10 px feathered
     * edge instead of 1 px.
     */
    public void applyPathMask() {
        // Snapshot of the current result. The canvas is cleared next, so this copy is the only
        // source for what survives.
        Bitmap copy = this.workBitmap.copy(this.workBitmap.getConfig(), true);
        new Canvas(copy).drawBitmap(this.workBitmap, 0.0F, 0.0F, null);
        this.workCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint paint = new Paint();
        if (this.softEdge) {
            paint.setMaskFilter(new BlurMaskFilter(10.0F, BlurMaskFilter.Blur.NORMAL));
        } else {
            paint.setMaskFilter(new BlurMaskFilter(1.0F, BlurMaskFilter.Blur.NORMAL));
        }

        paint.setAntiAlias(true);
        // A filled path is closed implicitly, so an open outline still encloses the area between
        // its two ends.
        this.workCanvas.drawPath(this.currentPath, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.workCanvas.drawBitmap(copy, 0.0F, 0.0F, paint);
        // workBitmap is changed directly here; commitStroke then records the same path as type 7,
        // so later redraws repeat the mask.
        this.drawingImageView.invalidate();
    }

    /**
     * Same mapping as fillTap, but it skips transparent seeds and clears every pixel close to
     * the tapped colour, connected or not. A history entry is made only if at least one pixel
     * changed.
     */
    public void autoSelectTap(float eventX, float eventY) {
        this.hasPendingChange = false;
        float zoom = this.getZoom();
        float adjustedY = eventY - this.topOffset;
        PointF offset = this.getImageOffset();
        double dx = eventX - offset.x;
        double scale = zoom;
        int imageX = (int)(float)(dx / scale);
        int imageY = (int)(float)((adjustedY - offset.y) / scale);
        // The seed-pixel check skips transparent taps, since colorsMatch would match nothing
        // there.
        if (imageX >= 0 && imageX < this.workBitmap.getWidth() && imageY >= 0 && imageY < this.workBitmap.getHeight() && this.workBitmap.getPixel(imageX, imageY) != 0) {
            this.touchX = imageX;
            this.touchY = imageY;
            this.removeMatchingColor(this.workBitmap, this.workBitmap.getPixel(imageX, imageY), 0);
            if (this.currentPixelPoints.size() != 0) {
                this.hasPendingChange = true;
                // The redo lists are dropped only when the tap changed pixels, so a tap that
                // changes nothing keeps redo available.
                if (this.pathUndo.size() > 0) {
                    this.clearUndoBuffers();
                }

                this.commitStroke();
            }
        }
    }

    /**
     * A pixel value of 0 never matches, which keeps fills off pixels that are already cleared.
     * Otherwise each RGB channel must be within threshold, and alpha is ignored. With threshold
     * 25, (200,100,50) and (220,90,60) match, but (200,100,50) and (230,100,50) do not.
     */
    public boolean colorsMatch(int color, int target) {
        if (color != 0 && target != 0) {
            if (color == target) {
                return true;
            } else {
                int redDiff = Math.abs(Color.red(color) - Color.red(target));
                int greenDiff = Math.abs(Color.green(color) - Color.green(target));
                int blueDiff = Math.abs(Color.blue(color) - Color.blue(target));
                return redDiff <= this.threshold && greenDiff <= this.threshold && blueDiff <= this.threshold;
            }
        } else {
            return false;
        }
    }

    /**
     * Draws the whole current path on every move. In the modes styled here, drawing the same area
     * again gives the same pixels, so the repeat changes nothing.
     */
    @TargetApi(11)
    public void drawStrokePreview() {
        Paint paint = new Paint();
        if (this.softEdge) {
            paint.setMaskFilter(new BlurMaskFilter(10.0F, BlurMaskFilter.Blur.NORMAL));
        } else {
            paint.setMaskFilter(new BlurMaskFilter(1.0F, BlurMaskFilter.Blur.NORMAL));
        }

        int mode = this.editMode;
        if (mode == 1) {
            paint.setStrokeWidth(this.strokeWidth);
            // Transparent paint with SRC_IN leaves the stroke area transparent.
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else if (mode == 2) {
            paint.setStrokeWidth(this.strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            BitmapShader shader = new BitmapShader(this.originalBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setColor(Color.WHITE);
            paint.setShader(shader);
        }

        // currentPath is in bitmap coordinates and workCanvas draws on workBitmap, so the preview
        // lands on the same pixels a later replay will.
        this.workCanvas.drawPath(this.currentPath, paint);
        this.drawingImageView.invalidate();
    }

    /**
     * Switches to erase mode 1 with the ring cursor and panning off. It is called by the manual
     * tool button and at the end of reloadEditBitmap.
     */
    public void enterNormalMode() {
        // Mode 1 is set before the redraw, so redrawStrokes leaves out the repair tint.
        if (this.editMode == 2) {
            this.editMode = 1;
            this.redrawStrokes(false);
        }

        this.drawingImageView.setPan(false);
        this.blurImageView.setPan(false);
        this.panMode = false;
        this.editMode = 1;
        this.brushView.setMode(this.brushView.MODE_RING);
        this.brushView.invalidate();
    }

    // Stack blur of a copy of the bitmap; returns null for a radius below 1.
    public Bitmap fastBlur(Bitmap bitmap, int radius) {
        // The input bitmap is left as it is; all work happens on this copy, which is what gets
        // returned.
        Bitmap blurred = bitmap.copy(bitmap.getConfig(), true);
        if (radius < 1) {
            return null;
        }
        int width = blurred.getWidth();
        int height = blurred.getHeight();
        // Each of the four int arrays holds width * height entries: 874800 for a 1080x810 image,
        // about 3.5 MB each.
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        blurred.getPixels(pixels, 0, width, 0, 0, width, height);
        int widthMax = width - 1;
        int heightMax = height - 1;
        int div = radius + radius + 1;
        int[] reds = new int[pixelCount];
        int[] greens = new int[pixelCount];
        int[] blues = new int[pixelCount];
        // Sized for the longer side, so one array serves both passes: indexed by x in the first
        // pass and by y in the second.
        int[] vmin = new int[Math.max(width, height)];
        // divSum is radius + 1, and divSumSq = (radius + 1)^2 is the total of the triangular
        // weights over one window. For radius 10: div = 21, divSumSq = 121, and dv has 30976
        // entries.
        int divSum = div + 1 >> 1;
        int divSumSq = divSum * divSum;
        int dvSize = divSumSq * 256;
        int[] dv = new int[dvSize];

        // dv turns a weighted channel sum into an average by table lookup. The largest possible
        // sum is 255 * divSumSq (30855 for radius 10), which stays inside the table.
        for (int i = 0; i < dvSize; ++i) {
            dv[i] = i / divSumSq;
        }

        // Ring buffer of div RGB samples for the current window. The slot of the sample leaving
        // the window is reused for the one entering.
        int[][] stack = new int[div][3];
        int radiusPlusOne = radius + 1;
        // yi walks the output index one pixel at a time through all rows; yw is the index where
        // the current row starts.
        int yi = 0;
        int yw = 0;

        for (int y = 0; y < height; ++y) {
            this.blurSumBlue = 0;
            this.blurSumGreen = 0;
            this.blurSumRed = 0;
            this.blurLeftBlue = 0;
            this.blurLeftGreen = 0;
            this.blurLeftRed = 0;
            this.blurRightBlue = 0;
            this.blurRightGreen = 0;
            this.blurRightRed = 0;

            // Primes the window for one row. Samples left of column 0 are clamped to column 0, so
            // edge pixels count several times. The weight is radius + 1 - |i|: 11 at the centre
            // and 1 at the ends for radius 10.
            for (int i = -radius; i <= radius; ++i) {
                int pixel = pixels[Math.min(widthMax, Math.max(i, 0)) + yi];
                this.currentPixel = pixel;
                int[] entry = stack[i + radius];
                this.blurPixelBuffer = entry;
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                int weight = radiusPlusOne - Math.abs(i);
                this.blurWeight = weight;
                this.blurSumRed += entry[0] * weight;
                this.blurSumGreen += entry[1] * weight;
                this.blurSumBlue += weight * entry[2];
                // The left sums include the centre sample (i == 0), and the right sums hold only i
                // > 0. The slide below depends on this split.
                if (i > 0) {
                    this.blurRightRed += entry[0];
                    this.blurRightGreen += entry[1];
                    this.blurRightBlue += entry[2];
                } else {
                    this.blurLeftRed += entry[0];
                    this.blurLeftGreen += entry[1];
                    this.blurLeftBlue += entry[2];
                }
            }

            // The primed window's centre is slot radius, which holds column 0.
            this.blurCursor = radius;
            this.blurX = 0;

            while (this.blurX < width) {
                int x = this.blurX;
                // The horizontal pass writes only to reds, greens and blues. pixels keeps its
                // unblurred colours until the vertical pass.
                reds[yi] = dv[this.blurSumRed];
                greens[yi] = dv[this.blurSumGreen];
                blues[yi] = dv[this.blurSumBlue];
                // Sliding by one: subtracting the left sums lowers every weight at or left of the
                // centre by one. The outgoing sample drops to weight 0 and can then leave the left
                // sums.
                this.blurSumRed -= this.blurLeftRed;
                this.blurSumGreen -= this.blurLeftGreen;
                this.blurSumBlue -= this.blurLeftBlue;
                // Oldest slot, the sample leaving the window on the left.
                int[] entry = stack[(this.blurCursor - radius + div) % div];
                this.blurPixelBuffer = entry;
                this.blurLeftRed -= entry[0];
                this.blurLeftGreen -= entry[1];
                this.blurLeftBlue -= entry[2];
                // vmin holds the clamped index of the pixel entering the window. It depends only
                // on x, so it is filled on the first row and reused for every later row.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, widthMax);
                }

                int pixel = pixels[vmin[x] + yw];
                this.currentPixel = pixel;
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                this.blurRightRed += entry[0];
                this.blurRightGreen += entry[1];
                this.blurRightBlue += entry[2];
                // The right sums now include the incoming sample, so adding them raises every
                // right-side weight by one and gives the new sample weight 1.
                this.blurSumRed += this.blurRightRed;
                this.blurSumGreen += this.blurRightGreen;
                this.blurSumBlue += this.blurRightBlue;
                this.blurCursor = (this.blurCursor + 1) % div;
                // After the cursor advances, this slot is the new centre, so its sample moves from
                // the right sums to the left sums.
                int[] next = stack[this.blurCursor % div];
                this.blurPixelBuffer = next;
                this.blurLeftRed += next[0];
                this.blurLeftGreen += next[1];
                this.blurLeftBlue += next[2];
                this.blurRightRed -= next[0];
                this.blurRightGreen -= next[1];
                this.blurRightBlue -= next[2];
                ++yi;
                this.blurX = x + 1;
            }

            // yw moves to the next row start; yi has already advanced by width inside the loop.
            yw += width;
        }

        // Second pass: blurs the horizontally blurred channels down each column and writes the
        // final pixels.
        this.blurX = 0;

        while (this.blurX < width) {
            this.blurSumBlue = 0;
            this.blurSumGreen = 0;
            this.blurSumRed = 0;
            this.blurLeftBlue = 0;
            this.blurLeftGreen = 0;
            this.blurLeftRed = 0;
            this.blurRightBlue = 0;
            this.blurRightGreen = 0;
            this.blurRightRed = 0;
            // yp starts radius rows above the top, and Math.max clamps those samples to row 0.
            int i = -radius;
            int yp = i * width;

            for (; i <= radius; ++i) {
                int sampleIndex = Math.max(0, yp) + this.blurX;
                int[] entry = stack[i + radius];
                this.blurPixelBuffer = entry;
                entry[0] = reds[sampleIndex];
                entry[1] = greens[sampleIndex];
                entry[2] = blues[sampleIndex];
                int weight = radiusPlusOne - Math.abs(i);
                this.blurWeight = weight;
                this.blurSumRed += reds[sampleIndex] * weight;
                this.blurSumGreen += greens[sampleIndex] * weight;
                this.blurSumBlue += blues[sampleIndex] * weight;
                if (i > 0) {
                    this.blurRightRed += entry[0];
                    this.blurRightGreen += entry[1];
                    this.blurRightBlue += entry[2];
                } else {
                    this.blurLeftRed += entry[0];
                    this.blurLeftGreen += entry[1];
                    this.blurLeftBlue += entry[2];
                }

                // yp stops advancing at the last row, so samples below the image repeat the bottom
                // row.
                if (i < heightMax) {
                    yp += width;
                }
            }

            // Output index for the top of this column; it moves down one row per step.
            int index = this.blurX;
            this.blurCursor = radius;

            for (int y = 0; y < height; ++y) {
                // Alpha comes from the source pixel; only RGB is replaced by the blurred values.
                pixels[index] = (0xff000000 & pixels[index]) | dv[this.blurSumRed] << 16 | dv[this.blurSumGreen] << 8 | dv[this.blurSumBlue];
                // Same sliding update as in the horizontal pass, but moving down the column.
                this.blurSumRed -= this.blurLeftRed;
                this.blurSumGreen -= this.blurLeftGreen;
                this.blurSumBlue -= this.blurLeftBlue;
                int[] entry = stack[(this.blurCursor - radius + div) % div];
                this.blurPixelBuffer = entry;
                this.blurLeftRed -= entry[0];
                this.blurLeftGreen -= entry[1];
                this.blurLeftBlue -= entry[2];
                if (this.blurX == 0) {
                    // Stored as a row offset (row * width), so adding blurX gives the array index
                    // directly.
                    vmin[y] = Math.min(y + radiusPlusOne, heightMax) * width;
                }

                int sampleIndex = this.blurX + vmin[y];
                this.currentPixel = sampleIndex;
                entry[0] = reds[sampleIndex];
                entry[1] = greens[sampleIndex];
                entry[2] = blues[sampleIndex];
                this.blurRightRed += entry[0];
                this.blurRightGreen += entry[1];
                this.blurRightBlue += entry[2];
                this.blurSumRed += this.blurRightRed;
                this.blurSumGreen += this.blurRightGreen;
                this.blurSumBlue += this.blurRightBlue;
                this.blurCursor = (this.blurCursor + 1) % div;
                int[] next = stack[this.blurCursor];
                this.blurPixelBuffer = next;
                this.blurLeftRed += next[0];
                this.blurLeftGreen += next[1];
                this.blurLeftBlue += next[2];
                this.blurRightRed -= next[0];
                this.blurRightGreen -= next[1];
                this.blurRightBlue -= next[2];
                // Down one row in the same column.
                index += width;
            }

            ++this.blurX;
        }

        // One bulk write of all blurred pixels into the copy.
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    @Override
    public void onBackPressed() {
        // Glob.selectedIndex is reset to 0 before the activity closes.
        Glob.selectedIndex = 0;
        super.onBackPressed();
    }

    /**
     * Finds views, wires sliders and buttons, then loads the bitmaps. The loading steps at the end
     * depend on everything set up before them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_editimage);
        // The banner is requested only when a network is available.
        if (ADManageMethods.isNetworkAvailable(this)) {
            ADModuleManager.loadBannerAd(this, R.id.rlAdvertisement_);
        }

        // Full display metrics. screenWidthPx and screenHeightPx are kept apart from the sizes
        // that measureScreen reads later.
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenWidthPx = metrics.widthPixels;
        this.screenHeightPx = metrics.heightPixels;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.prefEditor = this.prefs.edit();
        this.autoButton = this.findViewById(R.id.auto);
        this.manualButton = this.findViewById(R.id.manual);
        this.editorFrame = this.findViewById(R.id.fl_editor);
        this.saveButton = this.findViewById(R.id.savebtn);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same frame as editorFrame.
                FrameLayout frame = CAMERA_DSLR_Activity_EditImage.this.findViewById(R.id.fl_editor);
                frame.setDrawingCacheEnabled(true);
                // The cache bitmap is copied before the cache is turned off.
                CAMERA_DSLR_Activity_EditImage.screenshotBitmap = Bitmap.createBitmap(frame.getDrawingCache());
                frame.setDrawingCacheEnabled(false);
                // Saving continues only in the callback, after the interstitial finishes.
                ADModuleManager.showInterstitial(CAMERA_DSLR_Activity_EditImage.this, new ADModuleManager.AdCompleteListener() {
                    @Override
                    public void onAdComplete() {
                        // The saved image is the editor frame as drawn on screen: view size, current zoom
                        // and pan, not the bitmap at its own resolution.
                        CAMERA_DSLR_Activity_EditImage.layoutBitmap = CAMERA_DSLR_Activity_EditImage.this.captureLayout();
                        CAMERA_DSLR_Activity_EditImage.this.saveBitmap(CAMERA_DSLR_Activity_EditImage.layoutBitmap);
                    }
                });
            }
        });
        this.undoButton = this.findViewById(R.id.btnundo);
        this.restoreButton = this.findViewById(R.id.restore);
        this.backButton = this.findViewById(R.id.backbtn);
        this.redoButton = this.findViewById(R.id.btnredo);
        this.thresholdLabel = this.findViewById(R.id.txt_erase);
        this.sizeLabel = this.findViewById(R.id.txt_size);
        this.cursorLabel = this.findViewById(R.id.txt_cursor);
        this.brushLayout = this.findViewById(R.id.third_lay);
        this.offsetSeekBar = this.findViewById(R.id.offsetSeekBar);
        this.widthSeekBar = this.findViewById(R.id.widthSeekBar);
        this.thresholdSeekBar = this.findViewById(R.id.seekBar_threshold);
        this.editorLayout = this.findViewById(R.id.fl_editor);
        this.zoomButton = this.findViewById(R.id.zoom);
        this.repairButton = this.findViewById(R.id.repair);
        this.thresholdLayout = this.findViewById(R.id.fourth_lay);
        this.brushView = this.findViewById(R.id.brushContainingView);
        // A font from the app's assets is applied to the three slider labels.
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "AvenirLTStd-Medium.otf");
        this.thresholdLabel.setTypeface(typeface);
        this.sizeLabel.setTypeface(typeface);
        this.cursorLabel.setTypeface(typeface);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Creates currentPath and currentPixelPoints before any listener below can fire.
        this.initPaths();
        this.autoLabel = this.findViewById(R.id.t1);
        this.manualLabel = this.findViewById(R.id.t2);
        this.repairLabel = this.findViewById(R.id.t3);
        this.zoomLabel = this.findViewById(R.id.t4);
        this.restoreLabel = this.findViewById(R.id.t5);
        // Progress 0..150 plus 20 in WidthSeekBarListener gives brush sizes 20..170; the initial
        // 70 is progress 50.
        this.widthSeekBar.setMax(150);
        this.widthSeekBar.setProgress((int)(this.brushSize - 20.0F));
        this.widthSeekBar.setOnSeekBarChangeListener(new WidthSeekBarListener());
        // Offset progress runs 0..350 and starts at 250.
        this.offsetSeekBar.setMax(350);
        this.offsetSeekBar.setProgress(this.offsetValue);
        this.offsetSeekBar.setOnSeekBarChangeListener(new OffsetSeekBarListener());
        this.blurImageView = this.findViewById(R.id.blurImageView);
        this.drawingImageView = this.findViewById(R.id.drawingImageView);
        // Each view gets its own listener instance. The class holds no fields, so both behave the
        // same.
        this.drawingImageView.setOnTouchListener(new DrawTouchListener());
        this.blurImageView.setOnTouchListener(new DrawTouchListener());
        // Threshold progress runs 0..50.
        this.thresholdSeekBar.setMax(50);
        // The field threshold keeps its own starting value until the slider is released or a mode
        // 4 tap sets it.
        this.thresholdSeekBar.setProgress(25);
        this.thresholdSeekBar.setOnSeekBarChangeListener(new ThresholdSeekBarListener());
        // onCreate always asks reloadEditBitmap to try the saved file first.
        this.restoreFromFile = true;
        this.workCanvas = null;
        // measureScreen must run before reloadEditBitmap, which scales to screenWidth and
        // screenHeight. reloadEditBitmap also needs the views found above and sourceBitmap already
        // set.
        this.measureScreen();
        this.sourceBitmap = Glob.capturedBitmap;
        this.reloadEditBitmap();
        // The brush cursor starts at the screen centre.
        this.updateBrushView(this.screenSize.x / 2, this.screenSize.y / 2);
        // The blur reads workBitmap, so it must follow reloadEditBitmap. Radius 10 is also the
        // value stored under BLUR_VALUE.
        this.blurredBitmap = this.fastBlur(this.workBitmap, 10);
        this.blurImageView.setImageBitmap(this.blurredBitmap);
        // commit writes synchronously before onCreate continues.
        this.prefEditor.putInt("BLUR_VALUE", 10);
        this.prefEditor.commit();
        this.autoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tool button first clears every icon and label highlight, then marks its
                // own.
                resetToolTextColors();
                autoButton.setColorFilter(CAMERA_DSLR_Activity_EditImage.this.getResources().getColor(R.color.selected));
                autoLabel.setTextColor(CAMERA_DSLR_Activity_EditImage.this.getResources().getColor(R.color.selected));
                // toolClickCount cycles 0, 1, 2, 3, then back to 0.
                if (toolClickCount == 3) {
                    toolClickCount = 0;
                } else {
                    ++toolClickCount;
                }

                // Auto shows the threshold panel and hides the brush panel; manual does the
                // opposite.
                thresholdLayout.setVisibility(View.VISIBLE);
                brushLayout.setVisibility(View.GONE);
                enterAutoMode();
            }
        });
        this.restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CAMERA_DSLR_Activity_EditImage.this.resetToolTextColors();
                CAMERA_DSLR_Activity_EditImage.this.restoreButton.setColorFilter(CAMERA_DSLR_Activity_EditImage.this.getResources().getColor(R.color.selected));
                restoreLabel.setTextColor(CAMERA_DSLR_Activity_EditImage.this.getResources().getColor(R.color.selected));
                if (toolClickCount == 3) {
                    toolClickCount = 0;
                } else {
                    ++toolClickCount;
                }

                // Restore only opens the confirmation; the reset itself happens in the dialog's
                // yes handler.
                CAMERA_DSLR_Activity_EditImage.this.showResetDialog();
            }
        });
        this.manualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetToolTextColors();
                manualButton.setColorFilter(CAMERA_DSLR_Activity_EditImage.this.getResources().getColor(R.color.selected));
                manualLabel.setTextColor(CAMERA_DSLR_Activity_EditImage.this.getResources().getColor(R.color.selected));
                if (toolClickCount == 3) {
                    toolClickCount = 0;
                } else {
                    ++toolClickCount;
                }

                thresholdLayout.setVisibility(View.GONE);
                brushLayout.setVisibility(View.VISIBLE);
                enterNormalMode();
            }
        });
        this.undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CAMERA_DSLR_Activity_EditImage.this.undo();
            }
        });
        this.redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CAMERA_DSLR_Activity_EditImage.this.redo();
            }
        });
        this.repairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetToolTextColors();
                repairButton.setColorFilter(CAMERA_DSLR_Activity_EditImage.this.getResources().getColor(R.color.selected));
                repairLabel.setTextColor(CAMERA_DSLR_Activity_EditImage.this.getResources().getColor(R.color.selected));
                if (toolClickCount == 3) {
                    toolClickCount = 0;
                } else {
                    ++toolClickCount;
                }

                // Repair shows the brush panel but leaves the threshold panel as it was.
                brushLayout.setVisibility(View.VISIBLE);
                enterRepairMode();
            }
        });
        this.zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CAMERA_DSLR_Activity_EditImage.this.resetToolTextColors();
                zoomButton.setColorFilter(CAMERA_DSLR_Activity_EditImage.this.getResources().getColor(R.color.selected));
                zoomLabel.setTextColor(CAMERA_DSLR_Activity_EditImage.this.getResources().getColor(R.color.selected));
                if (toolClickCount == 3) {
                    toolClickCount = 0;
                } else {
                    ++toolClickCount;
                }

                // Zoom changes neither panel.
                enterZoomMode();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through onBackPressed, so Glob.selectedIndex is reset just as with the
                // system back key.
                CAMERA_DSLR_Activity_EditImage.this.onBackPressed();
            }
        });
    }

    /**
     * Only id 0 exists. The dialog is also kept in progressDialog so runFillAsync can dismiss
     * it.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        // showDialog calls this only the first time an id is shown; later calls reuse the returned
        // dialog, so progressDialog keeps pointing at it.
        if (id != 0) {
            return null;
        } else {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage("Loading");
            this.progressDialog.setProgress(2);
            this.progressDialog.setMax(100);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Back and outside touches cannot close it, so it stays until runFillAsync dismisses
            // it.
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.getVolumeControlStream();
            this.progressDialog.show();
            return this.progressDialog;
        }
    }

    @Override
    public void onDestroy() {
        // The four bitmaps this activity builds or receives are recycled and their fields set to
        // null.
        super.onDestroy();
        if (this.editedBitmap != null) {
            this.editedBitmap.recycle();
            this.editedBitmap = null;
        }

        if (this.sourceBitmap != null) {
            this.sourceBitmap.recycle();
            this.sourceBitmap = null;
        }

        if (this.originalBitmap != null) {
            this.originalBitmap.recycle();
            this.originalBitmap = null;
        }

        if (this.workBitmap != null) {
            this.workBitmap.recycle();
            this.workBitmap = null;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads the app-private file BITMAP_EDITED. Returns null when the file is missing or
     * unreadable, and decodeStream returns null when it cannot decode it. In every null case,
     * reloadEditBitmap starts from the original.
     */
    public Bitmap loadSavedBitmap() {
        try {
            // openFileInput reads from the app's private files directory; a missing file throws
            // FileNotFoundException, which is caught below.
            FileInputStream stream = this.openFileInput("BITMAP_EDITED");
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Screen-space position of the bitmap's origin as the tap and stroke mappings use it; they
     * subtract it before dividing by zoom.
     */
    public PointF getImageOffset() {
        return this.drawingImageView.getTransForm();
    }

    /**
     * Screen pixels per bitmap pixel, as the mappings use it: at 2, a 100 px move on screen is 50
     * bitmap pixels.
     */
    public float getZoom() {
        return this.drawingImageView.getCurrentZoom();
    }

    /**
     * Draws editorFrame and its children into a new ARGB_8888 bitmap sized like the frame; the
     * caller owns the result.
     */
    public Bitmap captureLayout() {
        this.editorFrame.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(this.editorFrame.getWidth(), this.editorFrame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setBitmap(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        this.editorFrame.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Extends currentPath to each MOVE point, mapped like beginStroke with the offsetValue shift,
     * and counts moves toward the stroke lock.
     */
    public void continueStroke(TouchImageView view, Bitmap bitmap, float eventX, float eventY) {
        // moveCount counts up to moveThreshold and stops there. At 20 moves, strokeLocked is set,
        // and a second finger no longer cancels the stroke.
        if (this.moveCount < this.moveThreshold) {
            ++this.moveCount;
            if (this.moveCount == this.moveThreshold) {
                this.strokeLocked = true;
            }
        }

        float zoom = this.getZoom();
        float adjustedY = eventY - this.offsetValue;
        PointF offset = this.getImageOffset();
        double dx = eventX - offset.x;
        double scale = zoom;
        int imageX = (int)(float)(dx / scale);
        int imageY = (int)(float)((adjustedY - offset.y) / scale);
        // strokeReachedBitmap is set once any mapped point lies inside the bitmap. Strokes that never
        // enter the bitmap are not committed.
        if (!this.strokeReachedBitmap && imageX > 0 && imageX < bitmap.getWidth() && imageY > 0 && imageY < bitmap.getHeight()) {
            this.strokeReachedBitmap = true;
        }

        // lineTo also runs for points outside the bitmap. Drawing clips them, so a stroke can
        // leave the image and re-enter it.
        this.currentPath.lineTo(imageX, imageY);
    }

    /**
     * Removes the highlight from all five tool icons and labels.
     */
    public final void resetToolTextColors() {
        this.zoomButton.setColorFilter(null);
        this.manualButton.setColorFilter(null);
        this.repairButton.setColorFilter(null);
        this.autoButton.setColorFilter(null);
        this.restoreButton.setColorFilter(null);
        this.autoLabel.setTextColor(this.getResources().getColor(R.color.textcolor));
        this.manualLabel.setTextColor(this.getResources().getColor(R.color.textcolor));
        this.repairLabel.setTextColor(this.getResources().getColor(R.color.textcolor));
        this.zoomLabel.setTextColor(this.getResources().getColor(R.color.textcolor));
        this.restoreLabel.setTextColor(this.getResources().getColor(R.color.textcolor));
    }

    /**
     * Brush strokes subtract offsetValue instead of topOffset, so the drawing point sits that far
     * above the finger. With offset 250, a touch at y 900 maps as if it were at 650. Path points
     * are in bitmap coordinates, so replay does not depend on zoom.
     */
    public void beginStroke(TouchImageView view, Bitmap bitmap, float eventX, float eventY) {
        float zoom = this.getZoom();
        float adjustedY = eventY - this.offsetValue;
        // Starting a stroke discards the redo stacks.
        if (this.pathUndo.size() > 0) {
            this.clearUndoBuffers();
        }

        PointF offset = this.getImageOffset();
        double dx = eventX - offset.x;
        double scale = zoom;
        int imageX = (int)(float)(dx / scale);
        int imageY = (int)(float)((adjustedY - offset.y) / scale);
        this.currentPath.moveTo(imageX, imageY);
        // Only mode 7 keeps the start point.
        if (this.editMode == 7) {
            this.seedX = imageX;
            this.seedY = imageY;
        }

        // Width in bitmap pixels, so it matches the on-screen brush: brushSize 70 at zoom 2 gives
        // 35.
        this.strokeWidth = (int)(this.brushSize / zoom);
    }

    /**
     * Switches to mode 2, which paints the original back, and tints workBitmap at once so erased
     * areas show before any redraw.
     */
    public void enterRepairMode() {
        // Skipped when already in mode 2 so the tint is not applied twice. The overlay copy is
        // needed because the draws target workBitmap itself.
        if (this.editMode != 2) {
            Bitmap overlay = this.workBitmap.copy(this.workBitmap.getConfig(), false);
            this.workCanvas.drawBitmap(this.originalBitmap, 0.0F, 0.0F, null);
            this.workCanvas.drawColor(Color.argb(150, 0, 255, 20));
            this.workCanvas.drawBitmap(overlay, 0.0F, 0.0F, null);
        }

        this.blurImageView.setPan(false);
        this.drawingImageView.setPan(false);
        this.panMode = false;
        this.editMode = 2;
        this.brushView.setMode(this.brushView.MODE_RING);
        this.brushView.invalidate();
    }

    /**
     * Global colour removal. Visits all width * height pixels column by column and records each
     * cleared one.
     */
    public void removeMatchingColor(Bitmap bitmap, int targetColor, int replacementColor) {
        // For a 1080x810 image this means 874800 getPixel calls on the UI thread per tap.
        for(int x = 0; x < bitmap.getWidth(); ++x) {
            for(int y = 0; y < bitmap.getHeight(); ++y) {
                if (this.colorsMatch(bitmap.getPixel(x, y), targetColor)) {
                    bitmap.setPixel(x, y, replacementColor);
                    this.currentPixelPoints.add(new Point(x, y));
                }
            }
        }

        // Only drawingImageView is invalidated; the blurred view does not change.
        this.drawingImageView.invalidate();
    }

    /**
     * Acts only while no finger is down. The last undone stroke returns to history, and workBitmap
     * is rebuilt.
     */
    public void redo() {
        if (this.touchState == 0) {
            this.hasPendingChange = false;
            int size = this.pathUndo.size();
            if (size == 0) {
                Toast.makeText(this.getApplicationContext(), "can't redo more", 2000).show();
            } else {
                // The most recently undone entry is the last element of each redo list.
                --size;
                this.pointsHistory.add(this.pointsUndo.remove(size));
                this.pathHistory.add(this.pathUndo.remove(size));
                this.typeHistory.add(this.typeUndo.remove(size));
                this.strokeHistory.add(this.strokeUndo.remove(size));
                this.redrawStrokes(false);
            }
        }
    }

    /**
     * Empties the history and redo lists alike. Strokes already baked into editedBitmap remain.
     */
    public void clearHistory() {
        this.pointsHistory.clear();
        this.pointsUndo.clear();
        this.pathHistory.clear();
        this.strokeHistory.clear();
        this.typeHistory.clear();
        this.pathUndo.clear();
        this.strokeUndo.clear();
        this.typeUndo.clear();
    }

    /**
     * Listener for the tolerance slider with no state of its own; it works through the activity's
     * threshold, refill and hasPendingChange.
     */
    public class ThresholdSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /**
         * Applied only when the drag ends, so each slider gesture triggers at most one fill. Only
         * modes 3 and 4 use the threshold.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // In other modes a slider release is not stored in threshold at all.
            if (CAMERA_DSLR_Activity_EditImage.this.editMode == 3 || CAMERA_DSLR_Activity_EditImage.this.editMode == 4) {
                CAMERA_DSLR_Activity_EditImage.this.threshold = seekBar.getProgress();
                // hasPendingChange comes from the last tap. Without one, releasing the slider only
                // stores the new threshold.
                if (CAMERA_DSLR_Activity_EditImage.this.hasPendingChange) {
                    if (CAMERA_DSLR_Activity_EditImage.this.editMode == 4) {
                        CAMERA_DSLR_Activity_EditImage.this.refill = true;
                        // Re-runs the fill from the stored tap with the new threshold, replacing
                        // the previous fill.
                        CAMERA_DSLR_Activity_EditImage.this.runFillAsync();
                    } else if (CAMERA_DSLR_Activity_EditImage.this.editMode == 3) {
                        // Mode 3 re-reads the colour currently at the stored tap and removes
                        // everything within the new threshold.
                        CAMERA_DSLR_Activity_EditImage.this.removeMatchingColor(CAMERA_DSLR_Activity_EditImage.this.workBitmap, CAMERA_DSLR_Activity_EditImage.this.workBitmap.getPixel(CAMERA_DSLR_Activity_EditImage.this.touchX, CAMERA_DSLR_Activity_EditImage.this.touchY), 0);
                    }
                }
            }

        }
    }

    /**
     * Routes every touch: pan and multi-touch go to the image views; otherwise DOWN, MOVE and UP
     * drive strokes in modes 1, 2 and 7 and taps in modes 3 and 4.
     */
    public class DrawTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            // A second finger before moveThreshold moves turns the gesture into pan and zoom; after
            // that, the stroke goes on instead.
            if (CAMERA_DSLR_Activity_EditImage.this.panMode || event.getPointerCount() != 1 && !CAMERA_DSLR_Activity_EditImage.this.strokeLocked) {
                // Panning or multi-touch: drop the unfinished stroke and forward to the image views.
                if (CAMERA_DSLR_Activity_EditImage.this.moveCount > 0) {
                    int mode = CAMERA_DSLR_Activity_EditImage.this.editMode;
                    if (mode != 1 && mode != 2) {
                        if (mode == 7) {
                            CAMERA_DSLR_Activity_EditImage.this.brushView.strokePath.reset();
                            CAMERA_DSLR_Activity_EditImage.this.brushView.invalidate();
                        }
                    } else {
                        // Rebuilding from history wipes the preview already drawn for the dropped
                        // stroke.
                        CAMERA_DSLR_Activity_EditImage.this.redrawStrokes(false);
                        CAMERA_DSLR_Activity_EditImage.this.currentPath.reset();
                    }

                    CAMERA_DSLR_Activity_EditImage.this.moveCount = 0;
                }

                CAMERA_DSLR_Activity_EditImage.this.drawingImageView.onTouchEvent(event);
                CAMERA_DSLR_Activity_EditImage.this.blurImageView.onTouchEvent(event);
                // touchState 5 blocks drawing on MOVE and committing on release until the next
                // DOWN. It also blocks undo and redo.
                CAMERA_DSLR_Activity_EditImage.this.touchState = 5;
            } else if (action == MotionEvent.ACTION_DOWN) {
                // continueStroke sets it again once a mapped point lands inside the bitmap.
                CAMERA_DSLR_Activity_EditImage.this.strokeReachedBitmap = false;
                // Both image views receive every event, so their zoom and pan stay in step.
                CAMERA_DSLR_Activity_EditImage.this.drawingImageView.onTouchEvent(event);
                CAMERA_DSLR_Activity_EditImage.this.blurImageView.onTouchEvent(event);
                // A DOWN always starts a clean gesture: state 1, no moves counted, not locked.
                CAMERA_DSLR_Activity_EditImage.this.touchState = 1;
                CAMERA_DSLR_Activity_EditImage.this.moveCount = 0;
                CAMERA_DSLR_Activity_EditImage.this.strokeLocked = false;
                if (CAMERA_DSLR_Activity_EditImage.this.editMode == 1 || CAMERA_DSLR_Activity_EditImage.this.editMode == 2 || CAMERA_DSLR_Activity_EditImage.this.editMode == 7) {
                    CAMERA_DSLR_Activity_EditImage.this.beginStroke((TouchImageView)view, CAMERA_DSLR_Activity_EditImage.this.workBitmap, event.getX(), event.getY());
                }

                if (CAMERA_DSLR_Activity_EditImage.this.editMode == 7) {
                    // The mode 7 outline is also drawn in screen coordinates on the brush view,
                    // separate from the bitmap-space path.
                    CAMERA_DSLR_Activity_EditImage.this.brushView.startStroke(event.getX(), event.getY());
                }

                CAMERA_DSLR_Activity_EditImage.this.updateBrushView(event.getX(), event.getY());
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (CAMERA_DSLR_Activity_EditImage.this.touchState == 1) {
                    // Stored in fields so that the cursor and the stroke use the same point.
                    CAMERA_DSLR_Activity_EditImage.this.lastX = event.getX();
                    CAMERA_DSLR_Activity_EditImage.this.lastY = event.getY();
                    if (CAMERA_DSLR_Activity_EditImage.this.editMode == 7) {
                        CAMERA_DSLR_Activity_EditImage.this.brushView.addLinePoint(event.getX(), event.getY());
                    }

                    CAMERA_DSLR_Activity_EditImage.this.updateBrushView(CAMERA_DSLR_Activity_EditImage.this.lastX, CAMERA_DSLR_Activity_EditImage.this.lastY);
                    if (CAMERA_DSLR_Activity_EditImage.this.editMode == 1 || CAMERA_DSLR_Activity_EditImage.this.editMode == 2 || CAMERA_DSLR_Activity_EditImage.this.editMode == 7) {
                        CAMERA_DSLR_Activity_EditImage.this.continueStroke((TouchImageView)view, CAMERA_DSLR_Activity_EditImage.this.workBitmap, CAMERA_DSLR_Activity_EditImage.this.lastX, CAMERA_DSLR_Activity_EditImage.this.lastY);
                        if (CAMERA_DSLR_Activity_EditImage.this.editMode != 7) {
                            // Mode 7 draws nothing on workBitmap while moving; its outline lives
                            // only on the brush view until release.
                            CAMERA_DSLR_Activity_EditImage.this.drawStrokePreview();
                        }
                    }
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                // Only a gesture that began with DOWN here (touchState 1) acts on release. Brush
                // modes also need at least one move, so a plain tap commits nothing.
                if (CAMERA_DSLR_Activity_EditImage.this.touchState == 1) {
                    if (CAMERA_DSLR_Activity_EditImage.this.editMode == 4) {
                        // Each new tap in mode 4 starts at threshold 25, and the slider is set to
                        // show it.
                        CAMERA_DSLR_Activity_EditImage.this.threshold = 25;
                        CAMERA_DSLR_Activity_EditImage.this.thresholdSeekBar.setProgress(25);
                        // Taps map with topOffset, not offsetValue, so fills land under the finger
                        // rather than under the shifted cursor.
                        CAMERA_DSLR_Activity_EditImage.this.fillTap(event.getX(), event.getY());
                    } else if (CAMERA_DSLR_Activity_EditImage.this.editMode == 3) {
                        CAMERA_DSLR_Activity_EditImage.this.autoSelectTap(event.getX(), event.getY());
                    } else if ((CAMERA_DSLR_Activity_EditImage.this.editMode == 1 || CAMERA_DSLR_Activity_EditImage.this.editMode == 2 || CAMERA_DSLR_Activity_EditImage.this.editMode == 7) && CAMERA_DSLR_Activity_EditImage.this.moveCount > 0) {
                        if (CAMERA_DSLR_Activity_EditImage.this.editMode == 7) {
                            CAMERA_DSLR_Activity_EditImage.this.brushView.strokePath.reset();
                            CAMERA_DSLR_Activity_EditImage.this.brushView.invalidate();
                            if (CAMERA_DSLR_Activity_EditImage.this.strokeReachedBitmap) {
                                // The mask must be applied before commitStroke hands currentPath
                                // over to history.
                                CAMERA_DSLR_Activity_EditImage.this.applyPathMask();
                            }
                        }

                        if (CAMERA_DSLR_Activity_EditImage.this.strokeReachedBitmap) {
                            CAMERA_DSLR_Activity_EditImage.this.commitStroke();
                        }
                    }
                }

                // Reset on every release, whichever branch ran above.
                CAMERA_DSLR_Activity_EditImage.this.strokeLocked = false;
                CAMERA_DSLR_Activity_EditImage.this.moveCount = 0;
                CAMERA_DSLR_Activity_EditImage.this.touchState = 0;
            }

            // This also runs after the pan branch, so lifting the last finger of a pinch returns
            // touchState to 0.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                CAMERA_DSLR_Activity_EditImage.this.touchState = 0;
            }

            return true;
        }
    }

    /**
     * Moves the cursor live while the slider is dragged, unlike the threshold slider.
     */
    public class OffsetSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The new offset applies to points mapped from now on; points already in currentPath
            // keep the offset they were mapped with.
            CAMERA_DSLR_Activity_EditImage.this.offsetValue = progress;
            CAMERA_DSLR_Activity_EditImage.this.updateBrushOffset();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Updates brushSize live; a stroke already begun keeps the width that beginStroke computed.
     */
    public class WidthSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The inverse of the setProgress call in onCreate: progress 50 gives brushSize 70.
            CAMERA_DSLR_Activity_EditImage.this.brushSize = progress + 20;
            CAMERA_DSLR_Activity_EditImage.this.updateBrushRadius();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
