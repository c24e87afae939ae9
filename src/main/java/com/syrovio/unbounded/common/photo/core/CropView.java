/*
 * Draws a translucent surround and a white outline around a crop rectangle. It passes every touch
 * on to a listener and catches double taps itself. The largest allowed area, maxCropRect, is
 * recomputed from the view's size. The crop rectangle, cropRect, is rebuilt from that area by
 * initDefaultRect, which the followImage callbacks call whenever the picture is scaled, moved or
 * turned, so the frame tracks the part of the picture inside that area.
 */
package com.syrovio.unbounded.common.photo.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.syrovio.unbounded.common.photo.PhotoActivity;

/**
 * The crop frame drawn over the picture. The frame lies inside the largest crop area (the region
 * shared with the TouchImageView below) and inside the picture, square when equal ratio is set.
 * Touches are handed on to the picture.
 */
public class CropView extends View {

    /**
     * Receives every touch this view gets, plus double taps found by this view's own detector.
     */
    public interface MultiTouchEventListener {
        void onTouchEvent(MotionEvent ev);

        void onDoubleTap(MotionEvent e);
    }

    /**
     * Each callback is given the picture's new screen rectangle after it has been scaled, moved or
     * turned.
     */
    public interface OnBitmapSizeChangedListener {
        void onScaleChanged(boolean enlarger, RectF rect);

        void onImageMove(RectF rect);

        void onImageRotate(RectF rect);
    }

    /** Part of each side left outside the largest crop area. */
    private static final float MARGIN = 0.05f;

    private final RectF maxCropRect = new RectF();
    private final RectF cropRect = new RectF();
    private boolean equalRatio;
    private MultiTouchEventListener touchListener;
    private final GestureDetector gestureDetector;
    private final Paint shade = new Paint();
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Every callback ignores the scale direction and just rebuilds the frame from the picture's
     * new screen rectangle.
     */
    private final OnBitmapSizeChangedListener followImage = new OnBitmapSizeChangedListener() {
        @Override
        public void onScaleChanged(boolean enlarger, RectF rect) {
            initDefaultRect(rect);
        }

        @Override
        public void onImageMove(RectF rect) {
            initDefaultRect(rect);
        }

        @Override
        public void onImageRotate(RectF rect) {
            initDefaultRect(rect);
        }
    };

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(0x99000000);
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels, converted to screen pixels for the outline's stroke.
        frame.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (touchListener != null) {
                    touchListener.onDoubleTap(e);
                }
                // Returns true so the detector treats the double tap as handled.
                return true;
            }
        });
        // The same callback object is handed to the static setters of both PhotoActivity classes.
        PhotoActivity.setOnBitmapSizeChangedListener(followImage);
        com.syrovio.unbounded.activity.user.PhotoActivity.setOnBitmapSizeChangedListener(followImage);
    }

    /** The largest area a frame may take; the same object is kept up to date with the view's size. */
    public RectF getMaxCropRect() {
        return maxCropRect;
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public void setIsEqualRatio(boolean equalRatio) {
        this.equalRatio = equalRatio;
    }

    public void setMultiTouchEventListener(MultiTouchEventListener listener) {
        touchListener = listener;
    }

    /** Sets the frame to the part of the largest crop area that the picture covers. */
    public void initDefaultRect(RectF imageRect) {
        // Works on a copy so maxCropRect itself is never narrowed. A null picture rectangle keeps
        // the whole largest area. A picture that doesn't overlap it gives an empty frame, because
        // intersect returns false and leaves the copy unchanged.
        RectF rect = new RectF(maxCropRect);
        if (imageRect != null && !rect.intersect(imageRect)) {
            rect.setEmpty();
        }
        if (equalRatio) {
            // The square case keeps the centre and takes the shorter side: an overlap of
            // (100,200)-(900,600) has side 400 and centre (500,400), which gives
            // (300,200)-(700,600).
            float side = Math.min(rect.width(), rect.height());
            float cx = rect.centerX();
            float cy = rect.centerY();
            rect.set(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2);
        }
        cropRect.set(rect);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a 1000x800 view the side is 800 x 0.9 = 720, so the square area is
        // (140,40)-(860,760); otherwise each edge loses 5%, giving (50,40)-(950,760). equalRatio
        // is read here, so setIsEqualRatio only reshapes this area at the next size change.
        float side = Math.min(w, h) * (1 - 2 * MARGIN);
        if (equalRatio) {
            maxCropRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        } else {
            maxCropRect.set(w * MARGIN, h * MARGIN, w * (1 - MARGIN), h * (1 - MARGIN));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The four shade bands don't overlap. Top and bottom span the full width, and the side
        // bands cover only the rows between cropRect.top and cropRect.bottom, so the translucent
        // colour is never doubled. The outline is stroked last, on top.
        canvas.drawRect(0, 0, w, cropRect.top, shade);
        canvas.drawRect(0, cropRect.bottom, w, h, shade);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shade);
        canvas.drawRect(cropRect.right, cropRect.top, w, cropRect.bottom, shade);
        canvas.drawRect(cropRect, frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event only to spot double taps; the raw event still goes to the
        // listener. Returning true keeps the rest of each gesture coming to this view.
        gestureDetector.onTouchEvent(event);
        if (touchListener != null) {
            touchListener.onTouchEvent(event);
        }
        return true;
    }
}
