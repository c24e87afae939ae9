/*
 * Fragment counterpart of the activity base: it binds a title bar found inside a given root view
 * and offers list and grid placeholders. setupTitle(view) must be called with the inflated
 * fragment view first; most title helpers here check for null and do nothing until then, but
 * setRightCompoundDrawables does not check. setEmptyView and both setLoading overloads share one
 * mViewEmpty slot and remove the previous placeholder from the target's parent before adding the
 * new one. The left action finishes the hosting activity.
 */
package com.syrovio.unbounded.framework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.common.xlistview.XListView;

public class BaseFragment extends Fragment {
    private Button mBtnLeft;
    private Button mBtnRight;
    private LinearLayout mLinearLeft;
    private LinearLayout mLinearRight;
    private TextView mTxtTitle;
    public Context mContext;
    private View mViewEmpty;
    public int mRequestCode = 170;
    public int mResultCode = 187;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the fragment to be attached so getActivity is non-null; it keeps the application
        // context so the field does not hold the activity.
        mContext = getActivity().getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Delegates to Fragment, whose default returns null, so subclasses must override it to
        // supply a view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Looks the ids up inside the given root view; on each side the button and its enclosing
     * layout route to the same handler.
     */
    public void setupTitle(View view) {
        mBtnLeft = (Button) view.findViewById(R.id.title_left);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });
        mLinearLeft = (LinearLayout) view.findViewById(R.id.linear_left);
        mLinearLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });
        mBtnRight = (Button) view.findViewById(R.id.title_right);
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        mLinearRight = (LinearLayout) view.findViewById(R.id.linear_right);
        mLinearRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        mTxtTitle = (TextView) view.findViewById(R.id.title_text);
    }

    public void onLeftClick() {
        // Finishes the whole hosting activity, not just this fragment; getActivity must be
        // non-null when this runs.
        getActivity().finish();
    }

    public void onRightClick() {

    }

    public void hideLeft() {
        if (mBtnLeft != null) {
            mBtnLeft.setVisibility(View.GONE);
        }
    }

    public void hideRight() {
        if (mBtnRight != null) {
            mBtnRight.setVisibility(View.GONE);
        }
    }

    public void showOnlyTitle() {
        // Hides neither button unless both have been found.
        if (mBtnLeft != null && mBtnRight != null) {
            mBtnLeft.setVisibility(View.GONE);
            mBtnRight.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        if (mTxtTitle != null) {
            mTxtTitle.setText(title);
        }
    }

    /**
     * Unlike the activity version, this also makes the button visible again, undoing an earlier
     * hideRight.
     */
    public void setRightImg(int resid) {
        if (mBtnRight != null) {
            mBtnRight.setBackgroundResource(resid);
            mBtnRight.setText("");
            mBtnRight.setVisibility(View.VISIBLE);
        }
    }

    public void setRight(String text) {
        if (mBtnRight != null) {
            mBtnRight.setText(text);
            mBtnRight.setBackgroundDrawable(null);
        }
    }

    public void setLeft(String text) {
        if (mBtnLeft != null) {
            mBtnLeft.setText(text);
            mBtnLeft.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Shows the resource as the background, clears the text and compound drawables so only that
     * image remains, and makes a hidden button visible again.
     */
    public void setLeftImg(int resid) {
        if (mBtnLeft != null) {
            mBtnLeft.setBackgroundResource(resid);
            mBtnLeft.setText("");
            mBtnLeft.setVisibility(View.VISIBLE);
            mBtnLeft.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Has no null check on mBtnRight, so call it only after setupTitle; left must be non-null
     * because it alone is given bounds.
     */
    public void setRightCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable botoom) {
        mBtnRight.setBackgroundDrawable(null);
        left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        mBtnRight.setCompoundDrawables(left, top, right, botoom);
    }

    /**
     * 加载空的视图图片，一般情况下，放list 没有值相应的图
     */
    public void setEmptyView(Context context, String msg, Drawable top, XListView listView) {
        // Keeps at most one placeholder: the one a previous helper added is removed from this
        // list's parent first.
        if (mViewEmpty != null) {
            ((android.view.ViewGroup) listView.getParent()).removeView(mViewEmpty);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.view_empty, null);
        TextView txtEmpty = (TextView) view.findViewById(R.id.txt_empty);
        txtEmpty.setText(msg);
        // top is sized to its minimum dimensions because setCompoundDrawables draws nothing
        // without bounds.
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        txtEmpty.setCompoundDrawables(null, top, null, null);
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        ((android.view.ViewGroup) listView.getParent()).addView(view, lp);
        mViewEmpty = view;
        listView.setEmptyView(view);
    }

    /**
     * 加载中的视图，作为list 的空视图显示旋转动画
     */
    public void setLoading(Context context, XListView listView) {
        if (mViewEmpty != null) {
            ((android.view.ViewGroup) listView.getParent()).removeView(mViewEmpty);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.view_loading, null);
        ImageView imgLoad = (ImageView) view.findViewById(R.id.img_loading);
        // Rotates at constant speed around the image center, one turn per 2000 ms, repeated
        // Integer.MAX_VALUE times.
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

    /**
     * Grid variant of the same steps; because mViewEmpty is shared, the old placeholder is removed
     * through the grid's parent, so it comes away only if it sits in that same parent.
     */
    public void setLoading(Context context, GridView gridView) {
        if (mViewEmpty != null) {
            ((android.view.ViewGroup) gridView.getParent()).removeView(mViewEmpty);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.view_loading, null);
        ImageView imgLoad = (ImageView) view.findViewById(R.id.img_loading);
        RotateAnimation rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim.setInterpolator(lin);
        rotateAnim.setRepeatCount(Integer.MAX_VALUE);
        rotateAnim.setDuration(2000);
        imgLoad.startAnimation(rotateAnim);
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        ((android.view.ViewGroup) gridView.getParent()).addView(view, lp);
        mViewEmpty = view;
        // The grid, like the list, shows the placeholder only while its adapter has no items.
        gridView.setEmptyView(view);
    }
}
