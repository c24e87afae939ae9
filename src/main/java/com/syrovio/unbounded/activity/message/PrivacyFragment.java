/*
 * Private-message page that hosts a conversation list fragment in its own container. Tapping a
 * conversation opens ChatActivity for that conversation's user name.
 */
package com.syrovio.unbounded.activity.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.common.im.ChatActivity;
import com.hyphenate.chat.EMConversation;

/**
 * <pre>
 *
 * 类说明: 私信
 *
 * </pre>
 */
public class PrivacyFragment extends TitleFragment {

    private EaseConversationListFragment conversationListFragment;

    public static PrivacyFragment newInstance() {
        return new PrivacyFragment();
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.message_privacy_fragment;
    }

    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        conversationListFragment = new EaseConversationListFragment();
        // Added through the child fragment manager so the list's lifecycle follows this fragment.
        getChildFragmentManager().beginTransaction().add(R.id.container, conversationListFragment).commit();

        // Each tapped conversation opens a chat keyed by its user name.
        conversationListFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
            @Override
            public void onListItemClicked(EMConversation conversation) {
                startActivity(ChatActivity.createIntent(getActivity(), conversation.getUserName(), null));
            }
        });
    }
}
