/*
 * Builds a fragment view made of a title bar stacked above a content layout that each subclass
 * supplies through getMainLayoutId, then hands the assembled root to the subclass's initView. The
 * bar and its left and right slots start hidden and appear only once a setter fills them. Clicks
 * on the slots reach onClick, which routes them to onLeftClicked or onRightClicked, so subclasses
 * that override onClick must call super. The title setters dereference views created in
 * onCreateView, so they need it to have run first.
 */
package com.syrovio.unbounded.activity.base;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.ui.util.ScreenUtil;
import com.syrovio.unbounded.framework.BaseFragment;

/**
 * 带标题栏的Fragment基类:标题栏包含左上角、中间标题、右上角三部分,
 * 标题栏下方为getMainLayoutId()指定的内容布局
 */
public abstract class TitleFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Vertical container returned from onCreateView, holding the title bar first and the content
     * view second; it is kept between calls so the same tree can be reused.
     */
    protected LinearLayout mRootView;

    protected View mContenView;

    /**
     * Frame for the top-left action; the setLeft methods replace its content and its clicks go to
     * onLeftClicked.
     */
    private FrameLayout mLeftView;

    private FrameLayout mRightView;

    /**
     * Inflated title bar, hidden until setTitleText or setTitleVisible shows it.
     */
    private ViewGroup mTitleRoot;

    /**
     * Set once the tree has been built; together with a parented mRootView it lets onCreateView
     * reuse the tree instead of rebuilding it.
     */
    private boolean mInited = false;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse path: a tree that was already built and still sits in an old parent while the
        // fragment is not detached is removed from that parent so it can be attached again, and
        // initView is not run a second time. Otherwise, including when mRootView exists but has no
        // parent, the whole tree is rebuilt and initView runs again.
        if (mRootView != null && mRootView.getParent() != null && !isDetached() && mInited) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            parent.removeView(mRootView);
        } else {
            mRootView = new LinearLayout(getActivity());
            mRootView.setOrientation(LinearLayout.VERTICAL);
            // Inflated with a null parent, so the bar's height comes from the title_bar_height
            // params below rather than from its own layout root.
            mTitleRoot = (ViewGroup) View.inflate(getActivity(), R.layout.common_title_bar, null);
            mLeftView = (FrameLayout) mTitleRoot.findViewById(R.id.title_fl_left_view);
            mRightView = (FrameLayout) mTitleRoot.findViewById(R.id.title_fl_right_view);
            mLeftView.setVisibility(View.GONE);
            mRightView.setVisibility(View.GONE);
            mTitleRoot.setVisibility(View.GONE);
            mRootView.addView(mTitleRoot, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getActivity().getResources().getDimensionPixelSize(R.dimen
                    .title_bar_height)));
            mContenView = LayoutInflater.from(getActivity()).inflate(getMainLayoutId(), null);
            mRootView.addView(mContenView, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mLeftView.setOnClickListener(this);
            mRightView.setOnClickListener(this);
            mInited = true;
            // Runs last so the subclass sees a complete tree: title views are ready for the
            // setters and content views can be found from mRootView.
            initView(mRootView, inflater, container, savedInstanceState);
        }
        return mRootView;
    }

    protected abstract void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    //内容部分布局的XML文件
    protected abstract int getMainLayoutId() ;

    @Override
    public void onClick(View v) {
        // handle title action
        switch (v.getId()) {
            // Only the two slot ids are handled; other ids fall through, which lets subclasses use
            // this fragment as the listener for their own views and handle them after calling
            // super.
            case R.id.title_fl_left_view:
                onLeftClicked(v);
                break;
            case R.id.title_fl_right_view:
                onRightClicked(v);
                break;
        }
    }

    /**
     * 点击标题栏回到顶部
     * @param listView
     */
    public void registerGoTopListView(final ListView listView){
        // Replaces any earlier go-top listener on the bar; the left and right slots keep their own
        // listeners, so taps on them do not scroll.
        mTitleRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: first visible 40 and last visible 50 give count 10; since 50 is above
                // 20, the list smooth-scrolls to position 20 and 100 ms later jumps to 0 with
                // setSelection. When the last visible position is 20 or less, it just
                // smooth-scrolls to 0.
                int count = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
                if (listView.getLastVisiblePosition() > count * 2) {
                    listView.smoothScrollToPosition(count * 2);
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(0);
                        }
                    }, 100);
                } else {
                    listView.smoothScrollToPosition(0);
                }
            }
        });
    }

    protected void setTitleText(int resId) {
        setTitleText(getString(resId));
    }

    /**
     * Setting a title also makes the whole bar visible, even if setTitleVisible hid it earlier.
     */
    protected void setTitleText(String title) {
        mTitleRoot.setVisibility(View.VISIBLE);
        TextView temp = (TextView) mTitleRoot.findViewById(R.id.title_name);
        temp.setText(title);
        temp.setVisibility(View.VISIBLE);
    }

    protected TextView getTitleTextView() {
        return (TextView) mTitleRoot.findViewById(R.id.title_name);
    }

    protected void setTitleVisible(int visiablity) {
        mTitleRoot.setVisibility(visiablity);
    }

    protected void setLeftButtonText(int resId) {
        setLeftButtonText(getString(resId));
    }

    /**
     * Every left setter clears the frame first, so the latest call decides what the slot shows;
     * this one adds a button with a selector background and 15 dp of horizontal padding converted
     * by ScreenUtil.dp2px.
     */
    protected void setLeftButtonText(String text) {
        mLeftView.setVisibility(View.VISIBLE);
        mLeftView.removeAllViews();
        Button leftBtn = new Button(getActivity());
        leftBtn.setBackgroundResource(R.drawable.common_selector_yellow_bt);
        leftBtn.setText(text);
        leftBtn.setTextSize(13);
        leftBtn.setTextColor(0xff373737);
        leftBtn.setPadding(ScreenUtil.dp2px(getActivity(), 15), 0, ScreenUtil.dp2px(getActivity(), 15), 0);
        mLeftView.addView(leftBtn);
    }

    protected void setLeftDrawable(int drawable) {
        mLeftView.setVisibility(View.VISIBLE);
        mLeftView.removeAllViews();
        ImageView image = new ImageView(getActivity());
        image.setImageResource(drawable);
        mLeftView.addView(image);
    }

    protected void setLeftText(int textId) {
        setLeftText(getString(textId));
    }

    protected void setLeftText(String text) {
        mLeftView.setVisibility(View.VISIBLE);
        mLeftView.removeAllViews();
        TextView tvleft = new TextView(getActivity());
        tvleft.setTextSize(13);
        tvleft.setTextColor(0xff373737);
        tvleft.setText(text);
        tvleft.setGravity(Gravity.CENTER_VERTICAL);
        // This color state list replaces the fixed color set above. Because the text view
        // duplicates its parent's state, the text follows the frame's pressed state, since the
        // frame, not the text view, receives the click.
        ColorStateList colorStateList = getResources().getColorStateList(R.color.common_btn_textcolor);
        tvleft.setTextColor(colorStateList);
        tvleft.setDuplicateParentStateEnabled(true);
        mLeftView.addView(tvleft);
    }

    protected void setLeftVisible(int visiablity) {
        mLeftView.setVisibility(visiablity);
    }

    protected void onLeftClicked(View leftView) {

    }

    protected void setRightButtonText(int resId) {
        setRightButtonText(getString(resId));
    }

    protected void setRightButtonText(String text) {
        mRightView.setVisibility(View.VISIBLE);
        mRightView.removeAllViews();
        Button rightBtn = new Button(getActivity());
        rightBtn.setBackgroundResource(R.drawable.common_selector_yellow_bt);
        rightBtn.setTextSize(13);
        rightBtn.setTextColor(0xff373737);
        rightBtn.setText(text);
        mRightView.addView(rightBtn);
    }

    protected void setRightDrawable(int drawable) {
        mRightView.setVisibility(View.VISIBLE);
        mRightView.removeAllViews();
        ImageView image = new ImageView(getActivity());
        image.setImageResource(drawable);
        mRightView.addView(image);
    }

    protected void setRightText(int textId) {
        setRightText(getString(textId));
    }

    protected void setRightText(String text) {
        mRightView.setVisibility(View.VISIBLE);
        mRightView.removeAllViews();
        TextView tvleft = new TextView(getActivity());
        tvleft.setTextSize(13);
        tvleft.setTextColor(0xff373737);
        tvleft.setText(text);
        tvleft.setGravity(Gravity.CENTER_VERTICAL);
        tvleft.setTextColor(0xff000000);
        tvleft.setDuplicateParentStateEnabled(true);
        mRightView.addView(tvleft);
    }

    protected void setRightVisible(int visiablity) {
        mRightView.setVisibility(visiablity);
    }

    protected void onRightClicked(View rightView) {

    }

}
