/*
 * Displays an image through one shared matrix that two gestures edit: pinches scale it about the
 * fingers' focus, and single-finger moves translate it while pan is on. Every touch goes first to
 * the scale detector, then onTouchEvent keeps the last pointer position so each move adds only its
 * delta. getCurrentZoom and getTransForm read the same matrix back.
 */
package com.Fenrario.group.DSLRCamera.CAMERA_DSLR_View;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView drawn through a matrix that starts as identity, so bitmap and view coordinates agree
 * until the user zooms or pans. Two fingers pinch-zoom; one finger pans while pan is on.
 */
public class TouchImageView extends ImageView {
    /**
     * Edited in place; every change is followed by setImageMatrix so the view redraws with it.
     */
    public Matrix matrix = new Matrix();
    public boolean pan = false;
    public boolean dragging = false;
    public float lastX;
    public float lastY;
    public ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Scales compound and keep the focus point fixed: factor 1.1 at focus (100, 50)
                // moves a point at (200, 50) to (210, 50), and two such steps give zoom 1.21.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setPan(boolean pan) {
        this.pan = pan;
    }

    public float getCurrentZoom() {
        float[] values = new float[9];
        matrix.getValues(values);
        // This class scales only uniformly, so the x scale also stands for y.
        return values[Matrix.MSCALE_X];
    }

    // The matrix translation, in view pixels.
    public PointF getTransForm() {
        float[] values = new float[9];
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || event.getPointerCount() != 1) {
            // After a pinch the drag starts again from the next one-finger position.
            dragging = action == MotionEvent.ACTION_DOWN;
            lastX = event.getX();
            lastY = event.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // A move from (10, 10) to (15, 8) shifts the image by (5, -2); the anchor updates even
            // with pan off, so turning pan on mid-gesture causes no jump.
            if (dragging && pan) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                setImageMatrix(matrix);
            }
            dragging = true;
            lastX = event.getX();
            lastY = event.getY();
        }
        return true;
    }
}
