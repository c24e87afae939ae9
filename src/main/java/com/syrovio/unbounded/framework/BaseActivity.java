/*
 * Base activity that wires a shared title bar (left and right buttons, their enclosing layouts,
 * and a title text) and gives subclasses helpers for list placeholders and a single tip dialog.
 * setupTitle must run after the content view is set and before any title helper, because those use
 * the fields it fills. setEmptyView and setLoading swap one placeholder view into the list's
 * parent and register it as the list's empty view. A tip dialog can be shown at once, after a
 * delay, or held until onResume while the activity is paused, with pause, needShowTipDialog and
 * delayShow coordinating those paths.
 */
package com.syrovio.unbounded.framework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.utils.ShareKey;
import com.syrovio.unbounded.view.TipDialog;
import com.common.xlistview.XListView;

public class BaseActivity extends FragmentActivity implements Constants, ShareKey {
    protected Button mBtnLeft;
    protected Button mBtnRight;
    public Context mContext;
    private LinearLayout mLinearLeft;
    private LinearLayout mLinearRight;
    private TextView mTxtTitle;
    private View mViewEmpty;
    public int mRequestCode = 170;
    public int mResultCode = 187;
    /**
     * Set true in onPause and false in onResume; it decides whether a dialog can be shown now or
     * must wait for the next resume.
     */
    private boolean pause;
    /**
     * The only tip dialog this activity tracks; each create call dismisses the visible one and
     * replaces it.
     */
    private TipDialog mTipDialog;
    /**
     * Set when a show was requested while paused; onResume shows mTipDialog once and clears it,
     * and dismissTipDialog clears it without showing.
     */
    private boolean needShowTipDialog;
    /**
     * True while a delayed show is pending; clearing it in dismissTipDialog makes the queued
     * runnable do nothing when it fires.
     */
    private boolean delayShow = false;
    /**
     * Guards delayShow across the scheduling call, the delayed runnable and dismissTipDialog.
     */
    private final Object tipDialogLock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the application context rather than the activity, so holding mContext does not
        // keep this screen alive.
        mContext = getApplicationContext();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pause = false;
        // Only a dialog requested while paused is shown here; the flag is cleared first so a later
        // resume does not show it again.
        if (needShowTipDialog && null != mTipDialog) {
            needShowTipDialog = false;
            mTipDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause = true;
    }

    /**
     * Call after setContentView with a layout that contains the title ids; on each side both the
     * button and its enclosing LinearLayout route to the same handler, so a tap on the padding
     * acts like a tap on the button.
     */
    public void setupTitle() {
        mBtnLeft = (Button) findViewById(R.id.title_left);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });
        mLinearLeft = (LinearLayout) findViewById(R.id.linear_left);
        mLinearLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });
        mBtnRight = (Button) findViewById(R.id.title_right);
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        mLinearRight = (LinearLayout) findViewById(R.id.linear_right);
        mLinearRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        mTxtTitle = (TextView) findViewById(R.id.title_text);
    }

    /**
     * The default left action closes the activity; subclasses override it to change that.
     */
    public void onLeftClick() {
        finish();
    }

    /**
     * Does nothing by default; override it to react to the right button or its layout.
     */
    public void onRightClick() {

    }

    /**
     * This and the following title helpers, except setLeft, assume setupTitle has run; otherwise
     * the field is null and the call throws.
     */
    public void hideLeft() {
        mBtnLeft.setVisibility(View.GONE);
    }

    public void hideRight() {
        mBtnRight.setVisibility(View.GONE);
    }

    public void showOnlyTitle() {
        mBtnLeft.setVisibility(View.GONE);
        mBtnRight.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        mTxtTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        mTxtTitle.setText(titleId);
    }

    /**
     * Shows the image as the background and clears the text so only the image remains.
     */
    public void setRightImg(int resid) {
        mBtnRight.setBackgroundResource(resid);
        mBtnRight.setText("");
    }

    /**
     * Clears the background so the text label does not sit on an image left by setRightImg.
     */
    public void setRight(String text) {
        mBtnRight.setText(text);
        mBtnRight.setBackgroundDrawable(null);
    }

    public void setRight(int contentId) {
        mBtnRight.setText(contentId);
        mBtnRight.setBackgroundDrawable(null);
    }

    /**
     * Only left gets bounds, taken from its minimum size, before setCompoundDrawables; top, right
     * and bottom are passed as given, and left must not be null.
     */
    public void setRightCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable botoom) {
        mBtnRight.setBackgroundDrawable(null);
        left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        mBtnRight.setCompoundDrawables(left, top, right, botoom);
    }

    /**
     * Resource-id variant; each drawable is sized from its intrinsic bounds, and an id of 0 means
     * no drawable on that side.
     */
    public void setRightCompoundDrawables(int left, int top, int right, int botoom) {
        mBtnRight.setCompoundDrawablesWithIntrinsicBounds(left, top, right, botoom);
    }

    /**
     * Unlike the other setters this one does nothing when setupTitle has not run; it also removes
     * compound drawables so only the text remains.
     */
    public void setLeft(String text) {
        if (mBtnLeft != null) {
            mBtnLeft.setText(text);
            mBtnLeft.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 加载空的视图图片，一般情况下，放list 没有值相应的图
     */
    public void setEmptyView(Context context, String msg, Drawable top, XListView listView) {
        // Removes the previous placeholder from the list's parent first, so repeated calls leave
        // one placeholder instead of stacking them.
        if (mViewEmpty != null) {
            ((android.view.ViewGroup) listView.getParent()).removeView(mViewEmpty);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.view_empty, null);
        TextView txtEmpty = (TextView) view.findViewById(R.id.txt_empty);
        txtEmpty.setText(msg);
        // setCompoundDrawables draws nothing without bounds, so top is sized from its minimum
        // dimensions; top must not be null.
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        txtEmpty.setCompoundDrawables(null, top, null, null);
        // The placeholder is added to the list's parent at match-parent width and height;
        // RadioGroup.LayoutParams is a LinearLayout.LayoutParams subtype.
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        ((android.view.ViewGroup) listView.getParent()).addView(view, lp);
        mViewEmpty = view;
        // Registered as the list's empty view, so the list shows it only while its adapter has no
        // items.
        listView.setEmptyView(view);
    }

    public boolean isPause() {
        return pause;
    }

    /**
     * 加载中的视图，作为list 的空视图显示旋转动画
     */
    public void setLoading(Context context, XListView listView) {
        // Shares mViewEmpty with setEmptyView, so a later setEmptyView replaces the spinner and
        // the reverse.
        if (mViewEmpty != null) {
            ((android.view.ViewGroup) listView.getParent()).removeView(mViewEmpty);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.view_loading, null);
        ImageView imgLoad = (ImageView) view.findViewById(R.id.img_loading);
        // Turns the image once around its own center every 2000 ms at constant speed; a repeat
        // count of Integer.MAX_VALUE keeps it turning for as long as the view stays up.
        RotateAnimation rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim.setInterpolator(lin);
        rotateAnim.setRepeatCount(Integer.MAX_VALUE);
        rotateAnim.setDuration(2000);
        imgLoad.startAnimation(rotateAnim);
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        ((android.view.ViewGroup) listView.getParent()).addView(view, lp);
        mViewEmpty = view;
        listView.setEmptyView(view);
    }

    protected TipDialog getTipDialog() {
        return mTipDialog;
    }

    /**
     * Uses a default delay of 200 ms.
     */
    public TipDialog showTipDialogDelay(int type, int text) {
        return showTipDialogDelay(type, text, 200);
    }

    /**
     * Builds and returns the dialog at once but holds back showing it. If the activity is paused
     * now, it only sets needShowTipDialog for onResume. Otherwise it sets delayShow and posts a
     * runnable; when that fires, it shows the dialog only if delayShow is still set, or hands off
     * to onResume if the activity paused in the meantime. Example: a call with 200 ms followed by
     * dismissTipDialog at 100 ms clears delayShow, so nothing appears at 200 ms.
     */
    protected TipDialog showTipDialogDelay(final int type, final int text, int delayMillisecond) {
        createTipDialog(type, text);
        if (!isPause()) {
            synchronized (tipDialogLock) {
                delayShow = true;
            }
            mBaseHandler.postDelayed(new Runnable() {
                private boolean needShowTipDialog;

                @Override
                public void run() {
                    // The unlocked read skips the lock when the show was already cancelled; the
                    // re-check inside the lock makes the decision.
                    if (delayShow) {
                        synchronized (tipDialogLock) {
                            if (delayShow) {
                                if (!isPause()) {
                                    mTipDialog.show();
                                } else {
                                    BaseActivity.this.needShowTipDialog = true;
                                }
                                delayShow = false;
                            }
                        }
                    }
                }
            }, delayMillisecond);

        } else {
            needShowTipDialog = true;
        }
        return mTipDialog;
    }

    public TipDialog showTipDialog(int type) {
        return showTipDialog(type, 0);
    }

    /**
     * Shows the dialog right away while resumed; when paused, the dialog is built now and onResume
     * shows it.
     */
    public TipDialog showTipDialog(int type, int text) {
        createTipDialog(type, text);
        if (!isPause()) {
            mTipDialog.show();
        } else {
            needShowTipDialog = true;
        }
        return mTipDialog;
    }

    public TipDialog showTipDialog(int type, String text) {
        createTipDialog(type, text);
        if (!isPause()) {
            mTipDialog.show();
        } else {
            needShowTipDialog = true;
        }
        return mTipDialog;
    }

    /**
     * Dismisses a visible previous dialog before replacing it, because only mTipDialog is tracked
     * and a dropped reference could not be dismissed later.
     */
    private void createTipDialog(int type, int text) {
        if (null != mTipDialog && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
        mTipDialog = new TipDialog.Builder(this).setMessage(text).setType(type).create();
    }

    private void createTipDialog(int type, String text) {
        if (null != mTipDialog && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
        mTipDialog = new TipDialog.Builder(this).setMessage(text).setType(type).create();
    }

    /**
     * Returns false when no dialog has been created yet.
     */
    protected boolean hasTipDialogShowing() {
        boolean has = false;
        if (null != mTipDialog) {
            has = mTipDialog.isShowing();
        }
        return has;
    }

    /**
     * Cancels every pending path: the onResume hand-off, the visible dialog, and any delayed show
     * still queued.
     */
    public void dismissTipDialog() {
        needShowTipDialog = false;
        if (null != mTipDialog && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
        if (delayShow) {
            synchronized (tipDialogLock) {
                delayShow = false;
            }
        }
    }

    public void dismissTipDialogDelay() {
        dismissTipDialogDelay(1500);
    }

    /**
     * Runs dismissTipDialog after the given number of milliseconds (1500 by default), which also
     * cancels any show still pending at that time.
     */
    public void dismissTipDialogDelay(int delay) {
        if (null != mBaseHandler) {
            mBaseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissTipDialog();
                }
            }, delay);
        }
    }

    /**
     * Bound to the looper of the thread that constructs the activity; handleMessage does nothing
     * because the handler serves only postDelayed runnables.
     */
    private Handler mBaseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * Casts to whatever type the caller expects without a check, so a mismatched type fails with
     * ClassCastException at the call site.
     */
    public <V extends View> V findView(int id) {
        return (V) findViewById(id);
    }
}
