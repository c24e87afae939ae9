/*
 * Drives one home page's share dialog button by button and checks what each tap leaves behind. One
 * tap puts a link on the clipboard, others end in a success toast once the screen the tap started
 * has run, and one share screen must finish after its answer comes back. `share` opens the dialog,
 * taps one button and asserts that the dialog closes. `started` waits for the next intent launched
 * from the page or the application, pops it, and the test builds that intent into an activity. All
 * taps run in order on one logged-in session, so each step consumes the intents and toasts of the
 * one before.
 */
package com.syrovio.unbounded;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syrovio.unbounded.activity.homepage.HomepageActivity;
import com.syrovio.unbounded.common.share.ShareActivity;
import com.syrovio.unbounded.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing through the share dialog, to the share stand-ins and the clipboard. */
public class ShareTest extends AppTest {

    /** Opens the share dialog of the page and taps one of its buttons. */
    private static void share(Activity page, int button) {
        click(page, R.id.share_image_view);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Before any tap, the dialog opened from this page must keep its share_root6 button
        // invisible.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.share_root6).getVisibility());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Waits for the share answer's screen that the share stand-in started. */
    private static Intent started(final Activity from) {
        // Polls with peek, which leaves the intent queued; the answer screen may be started from
        // the activity or from the application context, so both queues are watched.
        waitFor("the share's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null
                        || shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        // The get calls pop the intent; the activity's queue is read first and the application's
        // only when the activity has none.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next != null ? next : shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void shareAHomePage() {
        login();
        final Store.User artist = server.store().newUser();
        final HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class,
                HomepageActivity.createIntent(RuntimeEnvironment.getApplication(), artist.id)).setup().get();
        waitFor("the home page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(home, R.id.name_view).equals(artist.nick);
            }
        });

        share(home, R.id.share_root5);
        waitForToast("已经复制到粘贴板");
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.baseUrl() + "share/user/" + artist.id, clipboard.getText().toString());

        share(home, R.id.share_root2);
        // Running the started screen through setup is what produces the success toast waited for
        // next.
        Robolectric.buildActivity(WXEntryActivity.class, started(home)).setup();
        waitForToast("分享成功");

        // The next share ends with the same toast text, so old toasts are cleared lest the wait
        // match the previous one at once.
        ShadowToast.reset();
        share(home, R.id.share_root4);
        ActivityController<ShareActivity> weibo = Robolectric.buildActivity(ShareActivity.class, started(home)).setup();
        // The share screen starts another screen of its own; that intent is handed back to it as a
        // new intent, after which it shows the success toast and must be finishing.
        weibo.newIntent(started(weibo.get()));
        waitForToast("分享成功");
        assertTrue(weibo.get().isFinishing());

        share(home, R.id.share_root1);
    }
}
