/*
 * onCreateView wires the list, its empty view and item taps to one adapter, and every onResume
 * rebuilds the chat list from the chat client's conversations. Conversations with no last message
 * are dropped and the rest are ordered by last message time, newest first. The inner adapter holds
 * that sorted list and binds each row fresh on every call.
 */
package com.syrovio.unbounded.activity.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.RecyclingImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's chats, newest first: the other party's name and avatar (from EaseUI's
 * profile provider), the last message and the unread count. A tap goes to the listener.
 */
public class EaseConversationListFragment extends Fragment {

    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }

    private EaseConversationListItemClickListener listener;
    /**
     * Final and made once per fragment, so a recreated view is attached to the same adapter.
     */
    private final ConversationAdapter adapter = new ConversationAdapter();

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.message_conversation_list, container, false);
        ListView listView = (ListView) root.findViewById(R.id.conversation_list);
        listView.setEmptyView(root.findViewById(R.id.conversation_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onListItemClicked(adapter.getItem(position));
                }
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Copies the values of the returned map into a list the loop can walk.
        List<EMConversation> list = new ArrayList<EMConversation>(
                EMClient.getInstance().chatManager().getAllConversations().values());
        List<EMConversation> sorted = new ArrayList<EMConversation>();
        for (EMConversation c : list) {
            // Skipping these also keeps the comparison below from calling getMsgTime on a null
            // message.
            if (c.getLastMessage() == null) {
                continue;
            }
            // Insertion sort: i moves past every entry at least as new as c, so c lands after
            // equal times and the list stays newest first. For example, times 9 and 5 with c at 7
            // give i = 1 and the order 9, 7, 5.
            int i = 0;
            while (i < sorted.size() && sorted.get(i).getLastMessage().getMsgTime() >= c.getLastMessage().getMsgTime()) {
                i++;
            }
            sorted.add(i, c);
        }
        adapter.update(sorted);
    }

    private class ConversationAdapter extends BaseAdapter {
        private List<EMConversation> conversations = new ArrayList<EMConversation>();

        void update(List<EMConversation> conversations) {
            // Keeps the caller's list itself, not a copy; onResume hands over a fresh list each
            // time.
            this.conversations = conversations;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only the layout is recycled; every child is looked up and set on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.message_conversation_item, parent, false);
            }
            EMConversation conversation = getItem(position);
            EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
            // With no provider or no matching user, user stays null, so the name falls back to the
            // user name and the avatar binds null.
            EaseUser user = provider == null ? null : provider.getUser(conversation.getUserName());
            // A nick that is null or only whitespace also falls back to the conversation's user
            // name.
            String nick = user != null && user.getNick() != null && !user.getNick().trim().isEmpty()
                    ? user.getNick() : conversation.getUserName();
            ((TextView) convertView.findViewById(R.id.conversation_name)).setText(nick);
            ((RecyclingImageView) convertView.findViewById(R.id.conversation_avatar)).bind(
                    user == null ? null : user.getAvatar(), R.drawable.icon_avatar_default, R.drawable.icon_avatar_default);
            EMMessage last = conversation.getLastMessage();
            ((TextView) convertView.findViewById(R.id.conversation_message)).setText(last == null ? "" : last.getText());
            TextView unread = (TextView) convertView.findViewById(R.id.conversation_unread);
            int count = conversation.getUnreadMsgCount();
            unread.setText(String.valueOf(count));
            // The count is always written but shown only above zero, so a recycled row's badge is
            // hidden for a fully read conversation.
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
