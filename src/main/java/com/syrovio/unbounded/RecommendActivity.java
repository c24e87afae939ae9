/*
 * Pages between two RecommendFragment tabs, index 0 and 1, kept in step with a pair of radio
 * buttons. onCreate binds the views through ButterKnife, then links them both ways: checking a
 * radio moves the pager, and selecting a page checks the matching radio. The starting tab comes
 * from the "KEY_DATA" extra given to startActivity, defaulting to 0.
 */
package com.syrovio.unbounded;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrovio.unbounded.framework.BaseActivity;
import com.syrovio.unbounded.framework.fragment.RecommendFragment;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseActivity {

    /**
     * Bound to R.id.back_view by the ButterKnife binder; closes the screen.
     */
    @OnClick(R.id.back_view) void onBackClick () {
        finish();
    }

    /**
     * defualt picks the first tab: 0 checks radio_people, and any other value checks radio_org,
     * while the pager clamps the index to its two pages.
     */
    public static void startActivity (Context context, int defualt) {
        Intent intent = new Intent(context, RecommendActivity.class);
        intent.putExtra("KEY_DATA",defualt);
        context.startActivity(intent);
    }

    @Bind(R.id.radio_people) RadioButton mRadioPeople;
    @Bind(R.id.radio_org) RadioButton mRadioOrg;
    @Bind(R.id.pager) ViewPager mViewPager;
    @Bind(R.id.radio_navigation_dynamic) RadioGroup mRadioGroup;

    private int mDefaultSelectedItem = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        // bind must follow setContentView, since the binder looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);

        mDefaultSelectedItem = getIntent().getIntExtra("KEY_DATA",0);

        // The two listeners do not loop: setting the page already shown does not fire
        // onPageSelected again, and checking the radio already checked does not fire
        // onCheckedChanged.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_people:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.radio_org:
                        mViewPager.setCurrentItem(1);
                        break;
                }
            }
        });

        mViewPager.setAdapter(new RecommendAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                // Any page other than 0 maps to radio_org.
                mRadioGroup.check(position == 0 ? R.id.radio_people : R.id.radio_org);
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs after both listeners are set, so the check made here also passes through the radio
        // listener.
        initData(mDefaultSelectedItem);
    }

    private void initData(int defaultSelctedItem) {
        mViewPager.setCurrentItem(defaultSelctedItem);
        mRadioGroup.check(defaultSelctedItem == 0 ? R.id.radio_people : R.id.radio_org);
    }

    /**
     * Static, so it keeps no reference to the activity; it builds both fragments once, with 0 and
     * 1 as the RecommendFragment argument, in the order the radios map to.
     */
    private static class RecommendAdapter extends FragmentPagerAdapter {
        private List<Fragment> mDataFragments = new ArrayList<>();

        public RecommendAdapter(FragmentManager fm) {
            super(fm);
            mDataFragments.add(RecommendFragment.getInstance(0));
            mDataFragments.add(RecommendFragment.getInstance(1));
        }

        @Override public Fragment getItem(int position) {
            return mDataFragments.get(position);
        }

        @Override public int getCount() {
            return mDataFragments.size();
        }
    }
}
