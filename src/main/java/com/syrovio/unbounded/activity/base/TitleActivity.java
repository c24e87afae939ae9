/*
 * Places every screen's layout under a shared title bar inside a swipe-to-close pane and forwards
 * lifecycle calls to the Umeng analytics agent. setContentView builds the base layout, inserts a
 * hidden title bar and inflates the screen's own layout below it. The title-bar setters work only
 * after that call, because the bar fields are still null before it. Clicks on the left and right
 * slots pass through onClick to onLeftClicked, which finishes by default, and onRightClicked,
 * which does nothing. Sliding the pane almost fully open calls onSlideToClose and then finish, and
 * finish hides the keyboard first.
 */
package com.syrovio.unbounded.activity.base;

import android.content.res.ColorStateList;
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
import com.syrovio.unbounded.common.utils.WindowUtils;
import com.umeng.analytics.MobclickAgent;

public class TitleActivity extends BaseActivity implements SlidingLayout.PanelSlideListener,
		View.OnClickListener {

	private FrameLayout mLeftView;
	private FrameLayout mRightView;
	private ViewGroup mTitleRoot;
	/**
	 * Vertical container holding the title bar and then the content. Subclasses also pass it to
	 * their view switchers as the area to swap.
	 */
	protected LinearLayout mRootView;
	protected View mContentView;

	/**
	 * Builds the base layout instead of the given one, and uses the given layout only as the
	 * content below the bar.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.common_vw_base_layout);
		mRootView = (LinearLayout) findViewById(R.id.content_view);
		mTitleRoot = (ViewGroup) View.inflate(this,
				R.layout.common_title_bar, null);
		mLeftView = (FrameLayout) mTitleRoot
				.findViewById(R.id.title_fl_left_view);
		mRightView = (FrameLayout) mTitleRoot
				.findViewById(R.id.title_fl_right_view);
		mRightView.setVisibility(View.GONE);
		// The bar stays hidden until setTitleText or setTitleVisible shows it. The right slot
		// stays hidden until a right setter fills it.
		mTitleRoot.setVisibility(View.GONE);
		// Every screen starts with a back icon on the left that finishes the screen through
		// onLeftClicked.
		setLeftDrawable(R.drawable.icon_back_selector);
		mRootView.addView(mTitleRoot, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelSize(R.dimen.title_bar_height)));

		// The layout is inflated without a parent, so its size comes from the MATCH_PARENT
		// parameters given to addView.
		mContentView = LayoutInflater.from(this).inflate(layoutResID, null);
		mRootView.addView(mContentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mLeftView.setOnClickListener(this);
		mRightView.setOnClickListener(this);

		// The base layout must contain this pane. Its slide callbacks drive onPanelSlide.
		slidingPane = (SlidingLayout) findViewById(R.id.sliding_pane);
		slidingPane.setShadowResource(R.drawable.common_sliding_back_shadow);
		// A fade color of 0 means the screen underneath is not tinted while sliding.
		slidingPane.setSliderFadeColor(0);
		slidingPane.setPanelSlideListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Subclasses that override onClick must call super, or the title-bar slots stop responding.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_fl_left_view:
			onLeftClicked(v);
			break;
		case R.id.title_fl_right_view:
			onRightClicked(v);
			break;
		default:
			break;
		}
	}

	/**
	 * A tap on the title bar scrolls the list to the top. With first 30 and last 40 visible,
	 * visibleItems is 10, and since 40 > 20 the list smooth-scrolls to 20 and jumps to 0 after 100
	 * ms. With last 15 it smooth-scrolls straight to 0.
	 */
	public void registerGoTopListView(final ListView listView) {
		mTitleRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int visibleItems = listView.getLastVisiblePosition()
						- listView.getFirstVisiblePosition();
				if (listView.getLastVisiblePosition() > visibleItems * 2) {
					listView.smoothScrollToPosition(visibleItems * 2);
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
	 * Also makes the hidden bar visible, so a title alone is enough to show it.
	 */
	protected void setTitleText(String title) {
		mTitleRoot.setVisibility(View.VISIBLE);
		TextView textView = (TextView) findViewById(R.id.title_name);
		textView.setText(title);
		textView.setVisibility(View.VISIBLE);
	}

	protected TextView getTitleTextView() {
		return (TextView) findViewById(R.id.title_name);
	}

	protected void setTitleVisible(int visiablity) {
		mTitleRoot.setVisibility(visiablity);
	}

	protected void setLeftButtonText(int resId) {
		setLeftButtonText(getString(resId));
	}

	/**
	 * Each left setter empties the slot first, so only the most recent view stays.
	 */
	protected void setLeftButtonText(String text) {
		mLeftView.setVisibility(View.VISIBLE);
		mLeftView.removeAllViews();
		Button view = new Button(this);
		view.setBackgroundResource(R.drawable.common_selector_yellow_bt);
		view.setText(text);
		view.setTextColor(getResources().getColor(R.color.common_btn_textcolor));
		view.setPadding(ScreenUtil.dp2px(this, 15), 0,
				ScreenUtil.dp2px(this, 15), 0);
		// The frame holds the click listener, so the child copies its pressed state for the
		// selector feedback.
		view.setDuplicateParentStateEnabled(true);
		mLeftView.addView(view);
	}

	protected void setLeftDrawable(int drawable) {
		mLeftView.setVisibility(View.VISIBLE);
		mLeftView.removeAllViews();
		ImageView view = new ImageView(this);
		view.setImageResource(drawable);
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		view.setDuplicateParentStateEnabled(true);
		mLeftView.addView(view);
	}

	protected void setLeftText(int textId) {
		setLeftText(getString(textId));
	}

	protected void setLeftText(String text) {
		mLeftView.setVisibility(View.VISIBLE);
		mLeftView.removeAllViews();
		TextView view = new TextView(this);
		view.setTextSize(16);
		view.setText(text);
		view.setGravity(Gravity.CENTER_VERTICAL);
		ColorStateList csl = getResources().getColorStateList(
				R.color.common_btn_textcolor);
		view.setTextColor(csl);
		view.setDuplicateParentStateEnabled(true);
		mLeftView.addView(view);
	}

	protected void setLeftVisible(int visiablity) {
		mLeftView.setVisibility(visiablity);
	}

	public void onLeftClicked(View view) {
		finish();
	}

	protected void setRightButtonText(int resId) {
		setRightButtonText(getString(resId));
	}

	/**
	 * Lets a subclass put any view in the right slot. The slot's own click still goes to
	 * onRightClicked.
	 */
	protected void setRightView(View view) {
		mRightView.setVisibility(View.VISIBLE);
		mRightView.removeAllViews();
		mRightView.addView(view);
	}

	protected void setRightButtonText(String text) {
		mRightView.setVisibility(View.VISIBLE);
		mRightView.removeAllViews();
		Button view = new Button(this);
		view.setBackgroundResource(R.drawable.common_selector_yellow_bt);
		view.setText(text);
		view.setTextSize(13);
		view.setDuplicateParentStateEnabled(true);
		mRightView.addView(view);
	}

	protected void setRightDrawable(int drawable) {
		mRightView.setVisibility(View.VISIBLE);
		mRightView.removeAllViews();
		ImageView view = new ImageView(this);
		view.setImageResource(drawable);
		view.setDuplicateParentStateEnabled(true);
		mRightView.addView(view);
	}

	protected void setRightText(int textId) {
		setRightText(getString(textId));
	}

	protected void setRightText(String text) {
		mRightView.setVisibility(View.VISIBLE);
		mRightView.removeAllViews();
		TextView view = new TextView(this);
		view.setTextSize(13);
		view.setText(text);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setTextColor(0xff000000);
		view.setDuplicateParentStateEnabled(true);
		mRightView.addView(view);
	}

	protected void setRightVisible(int visiablity) {
		mRightView.setVisibility(visiablity);
	}

	public void onRightClicked(View view) {
	}

	private SlidingLayout slidingPane;

	@Override
	public void onPanelSlide(View panel, float slideOffset) {
		// Closes once the pane has slid at least 90% of the way, without waiting for the slide to
		// finish.
		if (slideOffset >= 0.9) {
			onSlideToClose();
			finish();
		}
	}

	/**
	 * Hook run just before a slide-triggered finish. It is empty by default.
	 */
	protected void onSlideToClose() {

	}

	@Override
	public void onPanelOpened(View panel) {
	}

	@Override
	public void onPanelClosed(View panel) {
	}

	@Override
	public void finish() {
		// Hides the keyboard before closing so it does not stay on screen.
		WindowUtils.hideInputMethod(this);
		super.finish();
	}

	/**
	 * Passes the flag straight to the pane.
	 */
	public void slideDisable(boolean b) {
		slidingPane.disableSlide(b);
	}

}
