package com.cytario.learn.computer.software.hardware.course;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its image fitted to the view and zooms it with a two-finger pinch,
 * around the point between the fingers. Every touch still goes on to the listener set with
 * setOnTouchListener, so a swipe on the page keeps working.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;

    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float focusX, focusY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only MATRIX uses the matrix set in updateMatrix; other scale types ignore the zoom.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zoom stays between 1 and 4: at 3, a pinch factor of 2 gives 4, not 6.
                zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
                updateMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        zoom = 1f;
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every event first, whatever the touch listener then returns.
        scaleDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /** Fits the image inside the view, centred, then applies the pinch zoom. */
    private void updateMatrix() {
        // Before layout or without an image there is nothing to fit; onSizeChanged and
        // setImageBitmap call this again.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float imageWidth = getDrawable().getIntrinsicWidth();
        float imageHeight = getDrawable().getIntrinsicHeight();
        // A 595 by 841 image in a 400 by 800 view: fit 0.672, height about 565, 117 pixels above.
        float fit = Math.min(getWidth() / imageWidth, getHeight() / imageHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(fit, fit);
        matrix.postTranslate((getWidth() - imageWidth * fit) / 2, (getHeight() - imageHeight * fit) / 2);
        matrix.postScale(zoom, zoom, focusX, focusY);
        setImageMatrix(matrix);
    }
}
