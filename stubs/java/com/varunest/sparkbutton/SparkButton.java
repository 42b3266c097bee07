// Stand-in for the real SparkButton library class, written for this project.
// Only the members the app calls are present; playAnimation() is a plain scale pulse.
package com.varunest.sparkbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SparkButton extends ImageView {
    private static final long HALF_DURATION_MS = 150;

    public SparkButton(Context context) {
        super(context);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Scales up, then back to normal size (about 300 ms in total).
    public void playAnimation() {
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
        animate().scaleX(1.3f).scaleY(1.3f).setDuration(HALF_DURATION_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        animate().scaleX(1f).scaleY(1f).setDuration(HALF_DURATION_MS);
                    }
                });
    }
}
