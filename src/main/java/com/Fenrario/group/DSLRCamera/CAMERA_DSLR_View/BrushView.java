/*
 * An ImageView that draws markers over its image around a fixed point (centerX, centerY) in
 * density-scaled pixels. It draws a red dot at that point and, shifted up by offsetY, a yellow
 * ring, or a yellow crosshair plus a stroked path, or a crosshair at a fixed shift, depending on
 * mode. Callers feed touch points through startStroke and then addLinePoint, which store them in
 * strokePath raised by offsetY. Callers choose the drawing with setMode. None of these calls
 * redraws the view, so the caller must invalidate it before a change appears.
 */
package com.Fenrario.group.DSLRCamera.CAMERA_DSLR_View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class BrushView extends ImageView {
    /**
     * These are the mode codes compared in onDraw. setMode accepts any int, and a value matching
     * none of them draws only the image plus the red dot when offsetY > 0.
     */
    public int MODE_NONE = 0;
    public int MODE_DOT = 2;
    public int MODE_RING = 1;
    public int MODE_PATH = 3;

    /**
     * Alpha from 0 to 255 for the yellow strokes, so 200 leaves them slightly see-through. The red
     * dot ignores it and is always fully opaque.
     */
    public int alpha = 200;

    /**
     * density below keeps only the integer part of displayMetrics.density. A density of 2.75
     * becomes 2, so every scaled size in this class uses 2, for example centerX = 332 px and
     * offsetY = 200 px.
     */
    public DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    // 手机像素密度
    public int density = (int) displayMetrics.density;
    // 画图原点 （x,y）
    public float centerX = 166 * density;
    /**
     * At density 3 the red dot sits at (498, 600), and the ring centre is offsetY higher, at y =
     * 600 − 300 = 300.
     */
    public float centerY = 200 * density;
    // 画十字分割线
    public float crossHalfSize = 33 * density;
    // 描边
    public Path strokePath = new Path();
    // 上下偏移量
    public float offsetY = 100 * density;
    // 红点 半径
    public float dotRadius = 3 * density;

    /**
     * This fixed vertical shift is used only by the dot-mode crosshair, for example 198 px at
     * density 3.
     */
    public final float dotModeOffset = 66 * density;

    // 圆 半径
    public float ringRadius = 33 * density;

    // 绘图模式
    // 0: 不绘制，1：绘制黄圈，2：绘制红点
    public int mode = MODE_RING;

    /**
     * Only the two-argument constructor used for layout inflation is provided.
     */
    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 外部打点调用 */
    public void addLinePoint(float xPos, float yPos) {
        // Each point is raised by offsetY, the same as in startStroke. If startStroke was never
        // called, the path begins at (0, 0).
        strokePath.lineTo(xPos, yPos - offsetY);
    }

    /** 按下 */
    public void startStroke(float xPos, float yPos) {
        // The reset drops the previous stroke, so each press starts a new path.
        strokePath.reset();
        strokePath.moveTo(xPos, yPos - offsetY);
    }

    /**
     * 变焦画图模式 0：总是不绘制 1：绘制黄圈，2：绘制红点
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // Returning here also skips the red dot, even when offsetY > 0.
        if (mode == MODE_NONE) {
            canvas.drawColor(Color.TRANSPARENT);
            return;
        }

        if (mode == MODE_PATH) {
            Paint paint = new Paint();
            paint.setColor(Color.argb(alpha, 255, 255, 0));

            // 描边
            paint.setStrokeWidth(3 * density);
            paint.setStyle(Paint.Style.STROKE);
            // 实际的路径绘制
            canvas.drawPath(strokePath, paint);
        }

        // With the default offsetY, which is positive for any density of 1 or more, this check
        // passes in every mode that gets this far. The dot is therefore drawn in ring, path and
        // dot mode alike.
        if (offsetY > 0 || mode == MODE_DOT) {
            Paint paint = new Paint();
            paint.setColor(Color.argb(255, 255, 0, 0));
            paint.setAntiAlias(true);
            canvas.drawCircle(centerX, centerY, dotRadius, paint);
        }

        // At density 3 the ring is centred at (498, 300) with a radius of 99 px.
        if (mode == MODE_RING) {
            Paint paint = new Paint();
            paint.setColor(Color.argb(alpha, 255, 255, 0));
            paint.setAntiAlias(true);
            paint.setStrokeWidth(3 * density);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerX, centerY - offsetY, ringRadius, paint);
        } else if (mode == MODE_PATH) {
            Paint paint = new Paint();
            paint.setColor(Color.argb(alpha, 255, 255, 0));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4 * density);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(1 * density);
            // The path-mode crosshair is two 1-density-wide lines of length 2 × crossHalfSize,
            // centred where the ring would be, for example x from 399 to 597 at y = 300 for
            // density 3.
            canvas.drawLine(centerX - crossHalfSize, centerY - offsetY,
                    centerX + crossHalfSize, centerY - offsetY, paint);
            canvas.drawLine(centerX, centerY - crossHalfSize - offsetY,
                    centerX, centerY + crossHalfSize - offsetY, paint);

        } else if (mode == MODE_DOT) {
            Paint paint = new Paint();
            paint.setColor(Color.argb(alpha, 255, 255, 0));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4 * density);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(1 * density);
            // Dot mode places the crosshair by the fixed dotModeOffset, not offsetY, so changing
            // offsetY does not move it.
            canvas.drawLine(centerX - crossHalfSize, centerY - dotModeOffset,
                    centerX + crossHalfSize, centerY - dotModeOffset, paint);
            canvas.drawLine(centerX, centerY - crossHalfSize - dotModeOffset,
                    centerX, centerY + crossHalfSize - dotModeOffset, paint);

        }
    }

    /**
     * Only the field is stored. invalidate must be called before onDraw uses the new mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
