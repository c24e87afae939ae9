/*
 * Hosts the personal and enterprise authentication forms as two pages of a ViewPager backed by
 * AuthAdapter. The tab labels, the indicator and swipes all move between the pages, and page
 * changes recolour the labels. The right title button submits whichever form is on screen by
 * calling its doSave, using the adapter's record of live fragments.
 */
package com.syrovio.unbounded.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.discovery.TabIndicator;

public class AuthActivity extends TitleActivity {
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, AuthActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_auth_activity);
        setTitleText("身份认证");
        setRightText("提交申请");
        initViewPager();
    }

    @Override
    public void onRightClicked(View view) {
        super.onRightClicked(view);

        // The submit button acts only on the visible page; the other form is not saved.
        int currentIndex = pager.getCurrentItem();
        // This is null if the page has no live fragment recorded, and then the click does nothing.
        Fragment fragment = adapter.getFragment(currentIndex);
        if (fragment != null) {
            if (fragment instanceof AuthEnterpriseFragment){
                ((AuthEnterpriseFragment)(adapter.getFragment(currentIndex))).doSave();
            } else if (fragment instanceof AuthPersonalFragment){
                ((AuthPersonalFragment)(adapter.getFragment(currentIndex))).doSave();
            }
        }
    }

    private ViewPager pager;
    private AuthAdapter adapter;
    private void initViewPager() {
        pager = (ViewPager)mRootView.findViewById(R.id.pager);
        adapter = new AuthAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // A limit equal to the page count (2) keeps both fragments attached, so the adapter's
        // references to them stay available for onRightClicked.
        pager.setOffscreenPageLimit(adapter.getCount());

        TabIndicator tabIndicator = (TabIndicator)mRootView.findViewById(R.id.indicator);
        tabIndicator.setup(pager, new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                ((TextView)mRootView.findViewById(R.id.personal)).setTextColor(getResources().getColor(R.color.common_tab_normal));
                ((TextView)mRootView.findViewById(R.id.enterprise)).setTextColor(getResources().getColor(R.color.common_tab_normal));

                if (position == 0) {
                    ((TextView)mRootView.findViewById(R.id.personal)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
                } else if (position == 1) {
                    ((TextView)mRootView.findViewById(R.id.enterprise)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
                }
            }
        });

        // One listener serves both labels: personal maps to page 0 and enterprise to page 1, and
        // both scroll with animation.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.personal) {
                    pager.setCurrentItem(0, true);
                } else if (v.getId() == R.id.enterprise) {
                    pager.setCurrentItem(1, true);
                }
            }
        };

        mRootView.findViewById(R.id.personal).setOnClickListener(onClickListener);
        mRootView.findViewById(R.id.enterprise).setOnClickListener(onClickListener);
    }
}
