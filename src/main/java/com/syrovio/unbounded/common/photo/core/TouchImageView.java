/*
 * Keeps one Matrix that maps the bitmap to the screen. Pinch zoom, one-finger drags, double taps
 * and rotate() each post a further change to it and push it with setImageMatrix.
 * showBitmapFitCenter resets the matrix so the bitmap fits, centred, in the shared crop region or
 * the whole view; if there is nothing to fit into yet, the fit waits for onSizeChanged. After each
 * zoom or drag the listener gets the bitmap's new screen rectangle from getCurrentRect; rotate()
 * reports nothing.
 */
package com.syrovio.unbounded.common.photo.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a picture that the user moves with one finger, zooms with two and turns by quarter turns.
 * The picture is first fitted into the centre region (the crop area shared with CropView).
 */
public class TouchImageView extends ImageView {

    public interface OnBitmapScalChangedListener {
        void onScaleChanged(boolean enlarger, RectF rect);

        void onImageMove(RectF rect);
    }

    private final Matrix matrix = new Matrix();
    private RectF centerRegion;
    private boolean doubleClickDisable;
    /**
     * Set when a fit is asked for and cleared only once a fit succeeds; onSizeChanged retries
     * while it is set.
     */
    private boolean fitPending;
    /**
     * Scale chosen by the last fit; double taps compare the current scale against it.
     */
    private float fitScale = 1f;
    private OnBitmapScalChangedListener listener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Last touch position in view coordinates; each drag step is measured from it.
     */
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Scaling is posted about the fingers' focus point, so the spot under the fingers
                // stays put. A factor above 1 is reported as enlarging.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                if (listener != null) {
                    listener.onScaleChanged(factor > 1f, getCurrentRect());
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return TouchImageView.this.onDoubleTap(e);
            }
        });
    }

    public void setDoubleClickDisable(boolean disable) {
        doubleClickDisable = disable;
    }

    /** The region the picture is fitted into; the same object stays in use, so later changes count. */
    public void setCenterRegion(RectF region) {
        centerRegion = region;
    }

    public void setOnBitmapScalChangedListener(OnBitmapScalChangedListener listener) {
        this.listener = listener;
    }

    /** The picture's rectangle on the screen, in this view's coordinates. */
    public RectF getCurrentRect() {
        Drawable d = getDrawable();
        // Without a drawable, an empty rectangle at the origin is mapped through the matrix.
        RectF rect = d == null ? new RectF() : new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    public void showBitmapFitCenter(Bitmap bitmap) {
        setImageBitmap(bitmap);
        fitPending = true;
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (fitPending) {
            fitCenter();
        }
    }

    private void fitCenter() {
        Drawable d = getDrawable();
        // A missing or empty centre region falls back to the whole view. Before layout that is
        // 0x0, so the check below returns early and the fit stays pending.
        RectF region = centerRegion != null && !centerRegion.isEmpty() ? centerRegion
                : new RectF(0, 0, getWidth(), getHeight());
        if (d == null || region.isEmpty() || d.getIntrinsicWidth() <= 0) {
            return;
        }
        fitPending = false;
        RectF source = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.reset();
        // CENTER scales evenly to fit and centres the result. A 2000x1000 bitmap in a 900x720
        // region scales by min(0.45, 0.72) = 0.45 to 900x450, placed 135 below the region's top.
        // fitScale repeats that minimum so double taps know the fitted size.
        matrix.setRectToRect(source, region, Matrix.ScaleToFit.CENTER);
        fitScale = Math.min(region.width() / source.width(), region.height() / source.height());
        setImageMatrix(matrix);
    }

    /** Turns the picture by degrees (a multiple of 90) about its centre. */
    public void rotate(int degrees) {
        RectF rect = getCurrentRect();
        // Turns about the bitmap's current on-screen centre, so the picture rotates in place
        // rather than about the view's origin.
        matrix.postRotate(degrees, rect.centerX(), rect.centerY());
        setImageMatrix(matrix);
    }

    /** Zooms to twice the fitted size, or back, unless double taps are off. */
    public boolean onDoubleTap(MotionEvent e) {
        if (doubleClickDisable) {
            return false;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        // The first column's length is the scale whatever the rotation: after a quarter turn
        // MSCALE_X is 0 and MSKEW_Y carries the scale.
        float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        // The 1% allowance absorbs float drift. With fitScale 0.45, a first tap doubles the scale
        // to 0.9 about the tap point; the next tap finds 0.9 above 0.4545 and halves it back to
        // 0.45. Any scale above the allowance, such as after a pinch, is halved.
        boolean enlarge = scale <= fitScale * 1.01f;
        float factor = enlarge ? 2f : 0.5f;
        matrix.postScale(factor, factor, e.getX(), e.getY());
        setImageMatrix(matrix);
        if (listener != null) {
            listener.onScaleChanged(enlarge, getCurrentRect());
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the drag logic runs, so a pinch is measured while
        // the switch below keeps lastX/lastY current.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and no pinch under way. lastX/lastY are still updated
                // during a pinch, so the first drag step afterwards doesn't jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                    if (listener != null) {
                        listener.onImageMove(getCurrentRect());
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the base moves to a finger that stays down: index 1 if
                // index 0 lifted, otherwise index 0. The drag then continues from where that
                // finger is.
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
            default:
                break;
        }
        // Returns true so the whole gesture keeps coming to this view.
        return true;
    }
}
