/*
 * Messages tab holding a two-page ViewPager: private messages at index 0 and notifications at
 * index 1, with two header labels acting as tabs. The page-change listener recolours the labels
 * and the label clicks switch pages, so both stay in sync. onResume requires a login. When logged
 * out, it starts the login flow, and onActivityResult sends the host IndexActivity to tab 1 if
 * login did not succeed. When logged in, it asks the host to reload unread counts, which come back
 * through refreshUnread, and it jumps to notifications once if the host was opened from a push.
 */
package com.syrovio.unbounded.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.activity.index.IndexActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.activity.discovery.TabIndicator;

/**
 * <pre>
 *
 * 类说明: 消息
 *
 * </pre>
 */
public class MessageFragment extends TitleFragment {

    private MessageAdapter adapter;
    private ViewPager pager;
    /**
     * Request code passed to the login flow and matched again in onActivityResult.
     */
    private int REQUEST_CODE_LOGIN = 1000;

    @Override
    protected int getMainLayoutId() {
        return R.layout.message_fragment;
    }

    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initViewPager();
    }

    // ***********************************************

    private void initViewPager() {
        pager = (ViewPager) mRootView.findViewById(R.id.pager);
        adapter = new MessageAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // A limit equal to the page count keeps both pages alive, so switching tabs does not
        // rebuild the child fragments.
        pager.setOffscreenPageLimit(adapter.getCount());

        TabIndicator tabIndicator = (TabIndicator) mRootView.findViewById(R.id.indicator);
        tabIndicator.setup(pager, new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist; the selected label gets the pressed colour and the
                // other gets the normal colour.
                if (position == 0) {
                    ((TextView) mRootView.findViewById(R.id.privacy)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
                    ((TextView) mRootView.findViewById(R.id.notify)).setTextColor(getResources().getColor(R.color.common_tab_normal));
                } else if (position == 1) {
                    ((TextView) mRootView.findViewById(R.id.privacy)).setTextColor(getResources().getColor(R.color.common_tab_normal));
                    ((TextView) mRootView.findViewById(R.id.notify)).setTextColor(getResources().getColor(R.color.common_tab_pressed));
                }
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a label selects its page with a smooth scroll, which in turn fires
                // onPageSelected above to recolour the labels.
                if (view.getId() == R.id.privacy) {
                    pager.setCurrentItem(0, true);
                } else if (view.getId() == R.id.notify) {
                    pager.setCurrentItem(1, true);
                }
            }
        };

        mRootView.findViewById(R.id.privacy).setOnClickListener(listener);
        mRootView.findViewById(R.id.notify).setOnClickListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from the login screen checks the state again.
        if (!LoginUtils.getInstance().isLogin()) {
            LoginUtils.getInstance().login(getActivity(), REQUEST_CODE_LOGIN);
        } else {
            ((IndexActivity) getActivity()).loadMessageUnread();

            // fromPush is cleared after use so that later resumes stay on whichever page the user
            // picked.
            if (((IndexActivity) getActivity()).fromPush) {
                pager.setCurrentItem(1, true);
                ((IndexActivity) getActivity()).fromPush = false;
            }
        }
    }

    /**
     * Each badge shows only when its count is above zero: (3, 0) shows the private badge and hides
     * the notification badge. Any exception while updating the views is swallowed.
     */
    public void refreshUnread(int imUnread, int notifyUnread) {
        try {
            mRootView.findViewById(R.id.privacy_unread).setVisibility(imUnread > 0 ? View.VISIBLE : View.GONE);
            mRootView.findViewById(R.id.notify_unread).setVisibility(notifyUnread > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN) {
            // Any result other than RESULT_OK, cancel included, moves the host to tab 1.
            if (resultCode != Activity.RESULT_OK) {
                ((IndexActivity)getActivity()).setCurrentTab(1);
            }
        }
    }
}
