/*
 * Stand-in for the Hyphenate IM SDK's conversation (see EMClient): the messages with one other
 * user, and how many of them are unread.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType { Chat }

    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unread;

    EMConversation(String userName) {
        this.userName = userName;
    }

    synchronized void add(EMMessage msg, boolean incoming) {
        messages.add(msg);
        if (incoming) {
            unread++;
        }
    }

    /** The other party's IM name. */
    public String getUserName() {
        return userName;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        return unread;
    }

    public synchronized void markAllMessagesAsRead() {
        unread = 0;
    }
}
