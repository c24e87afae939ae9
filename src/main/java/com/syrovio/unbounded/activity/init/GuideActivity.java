/*
 * Shows a swipeable sequence of full-screen introduction images and moves on to the main index
 * screen from the last one. onCreate builds a GuidePagerAdapter over mImageIds and keeps a
 * PageIndicator in step with the pager through a page-change listener. The adapter inflates one
 * page per image and shows the start button only on the final page. Tapping that button runs
 * doStartActivity, which records that the guide was seen so InitActivity skips it on later
 * launches, then opens IndexActivity and finishes this screen.
 */
package com.syrovio.unbounded.activity.init;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.BaseActivity;
import com.syrovio.unbounded.activity.index.IndexActivity;
import com.syrovio.unbounded.base.BaseApplication;
import com.syrovio.unbounded.common.ui.widget.PageIndicator;
import com.syrovio.unbounded.common.utils.PreferenceUtils;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {
    /**
     * One drawable per page, in display order. Its length sets the page count, the indicator dot
     * count and which page gets the start button.
     */
    private int[] mImageIds = new int[]{
            R.drawable.init_introduce_1,
            R.drawable.init_introduce_2,
            R.drawable.init_introduce_3
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, GuideActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        // Only the first image is swapped for a channel-specific variant when the channel name
        // contains this substring, so the page count stays at three.
        if (BaseApplication.getChannel().contains("xiaom")) {
            mImageIds[0] = R.drawable.init_introduce_1_xiaomi;
        }

        final GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.image_view_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);


        final PageIndicator pageIndicator = (PageIndicator) findViewById(R.id.init_guide_indicator);
        // The indicator is hidden when there is only one image; with the three images here it is
        // shown.
        pageIndicator.setVisibility(mImageIds.length > 1 ? View.VISIBLE : View.GONE);
        pageIndicator.setPageCount(mImageIds.length);
        pageIndicator.setCurrentPage(0);
        // Unselected dots are half-transparent white (alpha 0x80) and the selected dot is opaque
        // white (alpha 0xff).
        pageIndicator.setPaintColor(0x80ffffff, 0xffffffff);
        pageIndicator.setRadius(4);
        // Moves the indicator dot to match whenever the user swipes to another page.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageIndicator.setCurrentPage(position);
            }
        });
    }

    /**
     * Creates each page on demand from mImageIds. A page view is its own key object, which lets
     * isViewFromObject and destroyItem work by plain reference.
     */
    private final class GuidePagerAdapter extends PagerAdapter {
        private Context mContext;
        private LayoutInflater mInflater;

        public GuidePagerAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated with a null parent and then added to the container below,
            // because instantiateItem must attach the page itself.
            View view = mInflater.inflate(R.layout.guide_layout, null);

            final ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
            imageView.setImageResource(mImageIds[position]);

            View btn = view.findViewById(R.id.btn_start);
            // With three images, only position 2 wires the click listener and shows the button;
            // every other page hides it.
            if (position == mImageIds.length - 1) {
                btn.setOnClickListener(mOnClickListener);
                btn.setVisibility(View.VISIBLE);
            } else {
                btn.setVisibility(View.GONE);
            }

            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return mImageIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Matches by reference because instantiateItem returns the page view itself as the
            // key.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Counterpart to instantiateItem: detaches the page view when the pager drops it.
            container.removeView((View) object);
        }

        private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doStartActivity();
            }
        };
    }

    private void doStartActivity() {
        // The flag is written before leaving so that the next launch of InitActivity goes straight
        // to the index.
        PreferenceUtils.getPreference().setBoolean(InitPreference.KEY_IS_SHOWED_GUIDE, true);
        startActivity(IndexActivity.createIntent(this, 0));
        finish();

        // Called after startActivity and finish so the fade replaces the default transition.
        overridePendingTransition(R.anim.common_activity_fade_in, R.anim.common_activity_fade_out);
    }

}
