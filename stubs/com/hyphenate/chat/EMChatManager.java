/*
 * Stand-in for the Hyphenate IM SDK's chat manager (see EMClient): each user's conversations,
 * kept in this process. A sent message lands in the sender's and the receiver's conversation.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

    private static final Map<String, Map<String, EMConversation>> store =
            new HashMap<String, Map<String, EMConversation>>();

    private final EMClient client;

    EMChatManager(EMClient client) {
        this.client = client;
    }

    private static Map<String, EMConversation> of(String user) {
        Map<String, EMConversation> map = store.get(user);
        if (map == null) {
            map = new LinkedHashMap<String, EMConversation>();
            store.put(user, map);
        }
        return map;
    }

    private static EMConversation conversation(String user, String peer) {
        Map<String, EMConversation> map = of(user);
        EMConversation conversation = map.get(peer);
        if (conversation == null) {
            conversation = new EMConversation(peer);
            map.put(peer, conversation);
        }
        return conversation;
    }

    /** The signed-in user's conversations by the other party's name (empty when signed out). */
    public Map<String, EMConversation> getAllConversations() {
        String user = client.getCurrentUser();
        synchronized (store) {
            return user == null ? new LinkedHashMap<String, EMConversation>()
                    : new LinkedHashMap<String, EMConversation>(of(user));
        }
    }

    public void loadAllConversations() {
    }

    /** The conversation with peer; null when there is none yet or when signed out. */
    public EMConversation getConversation(String peer) {
        return getConversation(peer, EMConversation.EMConversationType.Chat, false);
    }

    /** The conversation with peer, made when there is none yet and create is set; null when signed out. */
    public EMConversation getConversation(String peer, EMConversation.EMConversationType type, boolean create) {
        String user = client.getCurrentUser();
        if (user == null) {
            return null;
        }
        synchronized (store) {
            return create ? conversation(user, peer) : of(user).get(peer);
        }
    }

    public boolean deleteConversation(String peer, boolean deleteMessages) {
        String user = client.getCurrentUser();
        synchronized (store) {
            return user != null && of(user).remove(peer) != null;
        }
    }

    /** Sends a message from the signed-in user to msg's receiver. */
    public void sendMessage(EMMessage msg) {
        String user = client.getCurrentUser();
        if (user == null) {
            return;
        }
        msg.from = user;
        synchronized (store) {
            conversation(user, msg.getTo()).add(msg, false);
            conversation(msg.getTo(), user).add(msg, true);
        }
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }
}
