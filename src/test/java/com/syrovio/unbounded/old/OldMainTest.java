/*
 * Checks MainActivity's bottom tabs, the publish chooser, the feed tabs and the message tab, using
 * the OldTest helpers against the seeded server data. Each test builds its own MainActivity. Rows
 * are found by text, not by position, so the seeded post and work can be told apart in each feed
 * tab.
 */
package com.syrovio.unbounded.old;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.framework.MainActivity;
import com.syrovio.unbounded.dynamic.DynamicDetailsActivity;
import com.syrovio.unbounded.dynamic.OpusActivity;
import com.syrovio.unbounded.framework.fragment.DisconverFragment;
import com.syrovio.unbounded.framework.fragment.DynamicAllFragment;
import com.syrovio.unbounded.framework.fragment.DynamicFragment;
import com.syrovio.unbounded.framework.fragment.MeFragment;
import com.syrovio.unbounded.framework.fragment.MessageFragment;
import com.syrovio.unbounded.framework.fragment.OpusDynamicFragment;
import com.syrovio.unbounded.framework.fragment.PersonalDynamicFragment;
import com.syrovio.unbounded.message.NotifyActivity;
import com.syrovio.unbounded.publish.PublishGoodsAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class OldMainTest extends OldTest {

    /**
     * Text of the seeded post; the feed rows show it in their author_view, which is why rowWith
     * searches that view for it.
     */
    private static final String POST = "今天在画室写生，窗外正好下雨。";

    @Test
    public void tabsSwitchAndTheAddButtonOpensTheBlurredChooser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(fragment(main, DynamicFragment.class).isVisible());
        // The button of the tab that is showing is disabled, and it becomes enabled again once
        // another tab is chosen.
        assertFalse(main.findViewById(R.id.img_dynamic).isEnabled());

        click(main, R.id.img_disconvery);
        idle();
        assertTrue(fragment(main, DisconverFragment.class).isVisible());
        // Switching tabs hides the previous fragment without removing it, so isHidden must be true
        // on the tab that was left.
        assertTrue(fragment(main, DynamicFragment.class).isHidden());
        assertTrue(main.findViewById(R.id.img_dynamic).isEnabled());
        click(main, R.id.img_msg);
        idle();
        assertTrue(fragment(main, MessageFragment.class).isVisible());
        click(main, R.id.img_me);
        idle();
        assertTrue(fragment(main, MeFragment.class).isVisible());
        assertTrue(fragment(main, DisconverFragment.class).isHidden());

        click(main, R.id.img_add);
        final Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        // The chooser's background only becomes a bitmap once the blurred image is set, so the
        // test waits for that before it taps a choice.
        waitFor("the blurred background", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chooser.findViewById(R.id.linear_root).getBackground() instanceof BitmapDrawable;
            }
        });
        chooser.findViewById(R.id.id1).performClick();
        // Choosing the first option must close the chooser and start the publish screen.
        assertFalse(chooser.isShowing());
        assertEquals(PublishGoodsAct.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFeedListsTheFollowedEntriesOfEachTabAndOpensThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        DynamicFragment feed = fragment(main, DynamicFragment.class);
        ListView all = (ListView) child(feed, DynamicAllFragment.class).getView().findViewById(R.id.list_data);
        // The "all" tab must hold at least the seeded post and work.
        waitForRows(all, 3);
        int post = rowWith(all, R.id.author_view, POST);
        assertEquals("林远山", text(row(all, post), R.id.name_view));
        int work = rowWith(all, R.id.author_view, "秋水长天");
        // The work row shows its price grouped with a comma and prefixed by the yen sign.
        assertEquals("¥9,800", text(row(all, work), R.id.price_view));

        clickRow(all, post);
        // The details screen is built from the intent the click started, so its content view
        // proves the post's text reached it.
        DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class,
                started(main, DynamicDetailsActivity.class)).setup().get();
        assertEquals(POST, text(details, R.id.content_view));
        clickRow(all, work);
        assertEquals("2016030400000000000302", started(main, OpusActivity.class).getStringExtra("KEY_DATA"));

        feed.getView().findViewById(R.id.radio_tab2).performClick();
        idle();
        ListView works = (ListView) child(feed, OpusDynamicFragment.class).getView().findViewById(R.id.list_data);
        waitForRows(works, 2);
        assertTrue(rowWith(works, R.id.author_view, "秋水长天") >= 0);
        // The works tab must show the work row but not the post row, and tab 3 checks the reverse.
        assertEquals(-1, rowWith(works, R.id.author_view, POST));
        feed.getView().findViewById(R.id.radio_tab3).performClick();
        idle();
        ListView posts = (ListView) child(feed, PersonalDynamicFragment.class).getView().findViewById(R.id.list_data);
        waitForRows(posts, 1);
        assertTrue(rowWith(posts, R.id.author_view, POST) >= 0);
        assertEquals(-1, rowWith(posts, R.id.author_view, "秋水长天"));
    }

    @Test
    public void theMessagesTabShowsPlaceholderRowsAndItsNotifyRowsOpenTheNotice() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.img_msg);
        idle();
        View tab = fragment(main, MessageFragment.class).getView();
        ListView list = (ListView) tab.findViewById(R.id.list_data);
        // The message list starts with ten rows before any data is loaded, and row 0 opens no
        // screen.
        assertEquals(10, rows(list));
        clickRow(list, 0);
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        tab.findViewById(R.id.radio_tab2).performClick();
        // After switching to tab 2, row 3 of the same list opens NotifyActivity, whose title is
        // checked.
        clickRow(list, 3);
        NotifyActivity notice = Robolectric.buildActivity(NotifyActivity.class,
                started(main, NotifyActivity.class)).setup().get();
        assertEquals("通知", text(notice, R.id.title_text));
    }
}
