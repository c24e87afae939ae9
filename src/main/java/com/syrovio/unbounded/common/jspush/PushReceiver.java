/*
 * Turns each JPush custom message into a notification whose title is the app name and whose text
 * is the message body. Tapping the notification opens IndexActivity with INPUT_FROM_PUSH set.
 */
package com.syrovio.unbounded.common.jspush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.index.IndexActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives JPush's custom messages and shows each as a notification; opening it shows the message
 * tab's notifications.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast action is ignored.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String msgId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
            Intent next = new Intent(context, IndexActivity.class);
            next.putExtra(IndexActivity.INPUT_FROM_PUSH, true);
            // NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP
            // together with SINGLE_TOP reuses a running IndexActivity, which then gets this intent
            // in onNewIntent instead of being created again.
            next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The notification id comes from the message id, so a repeated message id replaces its
            // earlier notification. All messages without an id share id 0, so each one replaces
            // the last.
            NotificationUtils.sendNotification(context, msgId == null ? 0 : msgId.hashCode(),
                    context.getString(R.string.app_name), intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), next);
        }
    }
}
