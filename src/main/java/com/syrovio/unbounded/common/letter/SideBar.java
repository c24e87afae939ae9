/*
 * SideBar measures itself as 27 equal cells, one per letter, draws each letter centred in its
 * cell, and highlights the cell held in choose. onTouchEvent maps the finger's y position to a
 * cell index and updates choose. The listener and the letter view are notified only when that
 * index changes, and both are reset when the finger lifts or the gesture is cancelled. setTextView
 * and setOnTouchingLetterChangedListener can be called in any order; a missing view or listener is
 * simply skipped.
 */
package com.syrovio.unbounded.common.letter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A vertical A–Z index ("#" last) beside a sorted list. Touching or dragging over it reports the
 * letter under the finger and shows that letter in the given TextView until the finger lifts.
 */
public class SideBar extends View {

    /**
     * Called once each time the finger enters a new letter cell, not on every move within the same
     * cell.
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    /** Index of the letter under the finger, or -1 when not touched. */
    private int choose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Letters are 12sp, scaled by the display's metrics so they follow the user's font-size
        // setting.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The view that shows the touched letter; it is hidden until the bar is touched.
     */
    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
        // The argument must not be null; it is hidden here so that it only appears once a touch
        // selects a letter.
        textDialog.setVisibility(View.INVISIBLE);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The wanted size is 30dp wide and 18dp per letter tall, plus padding. At density 2 the
        // letter area is 36 × 27 = 972px tall. resolveSize still lets the parent's constraints
        // win.
        int width = (int) (30 * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (18 * density) * LETTERS.length + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = getPaddingTop();
        // Cells share the height actually given to the view, so the letters spread out evenly even
        // when the view is laid out taller or shorter than measured.
        float cellHeight = (getHeight() - top - getPaddingBottom()) / (float) LETTERS.length;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so this shift moves the baseline until the glyph's vertical middle
        // sits on the cell's centre line.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            boolean chosen = i == choose;
            // The chosen letter is drawn in a different colour and in fake bold.
            paint.setColor(chosen ? 0xff3399ff : 0xff666666);
            paint.setFakeBoldText(chosen);
            canvas.drawText(LETTERS[i], x, top + cellHeight * i + cellHeight / 2f + baselineShift, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The position becomes a fraction of the content height, scaled to 27 cells. For example,
        // with 540px of content and the finger 100px below the top padding, 100 / 540 × 27 gives
        // 5, which is "F".
        int index = (int) ((event.getY() - getPaddingTop()) / contentHeight * LETTERS.length);
        // Clamping keeps a drag above or below the bar on the first or last letter instead of
        // going out of range.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // DOWN, MOVE and every other action fall here. Reporting only when the index
                // changes avoids calling the listener again while the finger stays in one cell.
                if (index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (textDialog != null) {
                        textDialog.setText(LETTERS[index]);
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true claims the whole gesture, so the view keeps receiving the following MOVE
        // and UP events.
        return true;
    }
}
