/*
 * Checks the message tab against pushes queued through server.pushes(): they must appear as unread
 * badges, rows in the notifications list and a system notification, and their read or deleted
 * state must reach the server. Each case builds a fresh IndexActivity through index(). notifyList
 * reaches the ListView inside the pull-to-refresh wrapper, and waitForList polls that list until
 * its messages match, then lays it out so row views exist for clicks. Pushes and unread counts are
 * addressed by the value getSeesionToken returns, or by a user id for another user.
 */
package com.syrovio.unbounded;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.syrovio.unbounded.activity.index.IndexActivity;
import com.syrovio.unbounded.activity.message.NotifyDetailActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.login.core.LoginActivity;
import com.syrovio.unbounded.common.net.model.ShowPushList;
import com.syrovio.unbounded.common.ui.list.ListPullView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message tab's notifications and the pushes that fill them. */
public class MessageTest extends AppTest {

    /**
     * Each call sets up a new activity, so only LoginUtils and the server carry state from earlier
     * steps.
     */
    private static IndexActivity index(Intent intent) {
        return Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
    }

    private static ListView notifyList(IndexActivity index) {
        // Items are read from the inner ListView's adapter, not from the wrapper.
        return ((ListPullView) index.findViewById(R.id.notify_list)).getListView();
    }

    /** Waits until the notifications list shows these messages, in order; returns the list. */
    private static ListView waitForList(final IndexActivity index, final String... messages) {
        waitFor("notifications " + Arrays.toString(messages), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = notifyList(index);
                // Collects the message field of every adapter item in adapter order. List equality
                // then demands the same messages, in the same count and order; two pushes must be
                // listed newest first to match.
                List<String> shown = new ArrayList<String>();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    shown.add(((ShowPushList.Data) list.getAdapter().getItem(i)).message);
                }
                return shown.equals(Arrays.asList(messages));
            }
        });
        ListView list = notifyList(index);
        // A list has no children until it is laid out. A 360 by 2000 layout creates rows such as
        // getChildAt(0) and getChildAt(1) for the clicks that follow.
        list.layout(0, 0, 360, 2000);
        return list;
    }

    private static boolean shown(IndexActivity index, int id) {
        // True only for VISIBLE; INVISIBLE and GONE both count as not shown.
        return index.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void readAndDeleteNotifications() {
        login();
        String me = LoginUtils.getInstance().getSeesionToken();
        server.pushes().push(me, 1, "你的作品被收藏了", "用户甲收藏了《山》");
        server.pushes().push(me, 2, "你有新的询价", "用户乙询问《水》");
        final IndexActivity index = index(IndexActivity.createIntent(RuntimeEnvironment.getApplication(), 0));
        click(index, R.id.index_tab_message);
        // Both badges, the one on the tab and the notify row's, depend on an unread count fetched
        // from the server, so they are polled.
        waitFor("the unread badges", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(index, R.id.index_message_badge) && shown(index, R.id.notify_unread);
            }
        });
        click(index, R.id.notify);
        ListView list = waitForList(index, "你有新的询价", "你的作品被收藏了");

        // Reading the newest opens its detail; one unread is left, so the badge stays.
        list.performItemClick(list.getChildAt(0), 0, 0);
        NotifyDetailActivity detail = follow(index, NotifyDetailActivity.class);
        assertEquals("你有新的询价", text(detail, R.id.text));
        // Opening the detail marks the push read on the server asynchronously. One of the two
        // pushes stays unread, so the count is polled down to 1.
        waitFor("read on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.pushes().unread(LoginUtils.getInstance().getSeesionToken()) == 1;
            }
        });
        assertTrue(shown(index, R.id.index_message_badge));

        // A long press asks, and the confirmed delete leaves one row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForList(index, "你有新的询价");
        assertEquals(0, server.pushes().unread(me));
    }

    @Test
    public void pushShowsANotificationThatOpensTheNotifications() {
        login();
        server.pushes().push(LoginUtils.getInstance().getSeesionToken(), 1, "你的拍品有人出价", "出价 ¥2,000");
        // The push reaches the app asynchronously and becomes a system notification; the shadow
        // NotificationManager records it, so the wait polls until one exists.
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shadowOf(nm).getAllNotifications().isEmpty();
            }
        });
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("你的拍品有人出价", shadowOf(n).getContentText().toString());
        // Tapping it takes it away.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // getSavedIntent yields the intent wrapped by the notification's PendingIntent, and
        // building the home from it does what a tap would start.
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        IndexActivity index = index(opened);
        ViewPager pager = (ViewPager) index.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // The intent must open pager page 1 with fromPush false, and the pushed message must then
        // be listed.
        assertFalse(index.fromPush);
        waitForList(index, "你的拍品有人出价");
    }

    @Test
    public void pushToAnotherUserIsListedForThemButNotShownHere() {
        login();
        String other = server.store().newUser().id;
        server.pushes().push(other, 1, "别人的消息", "");
        // Idling lets any posted push handling run. The server counts the push unread for the
        // other user, yet this device shows no notification.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.pushes().unread(other));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void loggedOutTheTabAsksToLogInAndACancelShowsDiscovery() {
        // With no user, building the home on this tab makes it start the login screen at once.
        // getNextStartedActivity reads and removes that intent, and RESULT_CANCELED with no data
        // is fed back as if login were closed.
        LoginUtils.getInstance().clearUser();
        IndexActivity index = index(IndexActivity.createIntent(RuntimeEnvironment.getApplication(), 3));
        Intent login = shadowOf(index).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(index).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(index.findViewById(R.id.index_tab_discovery).isSelected());
    }
}
