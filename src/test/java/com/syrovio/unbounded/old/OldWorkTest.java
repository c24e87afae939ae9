/*
 * Checks the work detail, user home page and me-tab screens against the stub server's seed data.
 * The first two tests start their screen once while holding the server store's lock and leave it
 * at once. Because leave holds that lock, the server answers that first screen only after it is
 * gone. A second start is then the screen that gets checked. Counts and labels are checked through
 * waitForText, which waits until a view shows the exact expected string.
 */
package com.syrovio.unbounded.old;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syrovio.unbounded.HomePageAct;
import com.syrovio.unbounded.HomePageOpusSetFragmennt;
import com.syrovio.unbounded.HomePageRecOpusFragment;
import com.syrovio.unbounded.OpusSetDetailAct;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.UserOpusDetailAct;
import com.syrovio.unbounded.dynamic.OpusActivity;
import com.syrovio.unbounded.framework.MainActivity;
import com.syrovio.unbounded.framework.fragment.MeFragment;
import com.syrovio.unbounded.framework.fragment.OnePersonalDynamicFragment;
import com.syrovio.unbounded.framework.fragment.OpusSetDetailFragment;
import com.syrovio.unbounded.view.PullToRefreshStaggeredGridView;
import com.viewpagerindicator.TitlePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class OldWorkTest extends OldTest {

    /** The gallery's work, which no other test digs or collects. */
    private static final String LAKE = "2016030400000000000304";

    /**
     * Each check reads the view again, so it matches only after the server's answer has updated
     * the text.
     */
    private static void waitForText(final Activity activity, final int id, final String text) {
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    @Test
    public void aWorkShowsItsDetailAndTogglesItsDigAndCollect() {
        Activity host = host();
        OpusActivity.startActivity(host, LAKE);
        // Holding the store's lock keeps the server from answering this first screen until leave
        // has destroyed it. The instance opened next is the one checked.
        synchronized (server.store()) {
            leave(Robolectric.buildActivity(OpusActivity.class, started(host, OpusActivity.class)).setup());
        }
        OpusActivity.startActivity(host, LAKE);
        final OpusActivity opus = open(host, OpusActivity.class);
        waitForText(opus, R.id.title_view, "湖畔");
        assertEquals("湖畔/2010/佚名/80 × 100 cm", text(opus, R.id.opus_attribute_view));
        assertEquals("¥36,000", text(opus, R.id.price_view));
        assertEquals("东湖画廊", text(opus, R.id.user_name_view));

        String digs = text(opus, R.id.dig_num_view);
        click(opus, R.id.dig_image_view);
        // The count is expected to go up by exactly one. For example, "7" becomes "8".
        waitForText(opus, R.id.dig_num_view, String.valueOf(Integer.parseInt(digs) + 1));
        assertTrue(opus.findViewById(R.id.dig_image_view).isSelected());
        // Pending main-looper work is run before each further click, so the previous answer is
        // fully applied first.
        idle();
        click(opus, R.id.dig_image_view);
        // A second click has to restore the original count string, which shows the dig is a
        // toggle.
        waitForText(opus, R.id.dig_num_view, digs);

        String collects = text(opus, R.id.love_view);
        idle();
        click(opus, R.id.like_image_view);
        waitForText(opus, R.id.love_view, String.valueOf(Integer.parseInt(collects) + 1));
        assertTrue(opus.findViewById(R.id.like_image_view).isSelected());

        idle();
        click(opus, R.id.avatar_view);
        // Clicking the avatar must lead to UserOpusDetailAct with its user detail view visible.
        assertTrue(follow(opus, UserOpusDetailAct.class).findViewById(R.id.user_detail_view).isShown());
    }

    @Test
    public void aUsersHomePageShowsItsBlurredHeaderCountsWorksSetsAndDynamics() {
        Activity host = host();
        HomePageAct.startActivity(host, PAINTER);
        // The same lock-and-leave step as in the work test: the first home page is answered only
        // after it is destroyed.
        synchronized (server.store()) {
            leave(Robolectric.buildActivity(HomePageAct.class, started(host, HomePageAct.class)).setup());
        }
        HomePageAct.startActivity(host, PAINTER);
        final HomePageAct page = open(host, HomePageAct.class);
        waitForText(page, R.id.name_view, "林远山");
        assertEquals("艺术家", text(page, R.id.verify_info));
        assertEquals("2", text(page, R.id.opus_number));
        assertEquals("已关注", text(page, R.id.attention_button));
        // The header counts as blurred only once its background has been replaced by a
        // BitmapDrawable.
        waitFor("the blurred header", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.detail_container).getBackground() instanceof BitmapDrawable;
            }
        });

        ListView works = (ListView) shown(page, HomePageRecOpusFragment.class).getView().findViewById(R.id.list_data);
        waitForRows(works, 2);
        // The two titles are looked up by content, not by position, so their order in the list
        // does not matter.
        assertTrue(rowWith(works, R.id.name_view, "春山晴霭") >= 0);
        assertTrue(rowWith(works, R.id.name_view, "秋水长天") >= 0);

        TitlePageIndicator tabs = (TitlePageIndicator) page.findViewById(R.id.indicator);
        // Child 1 of the indicator is the second tab, and clicking it brings up the sets fragment
        // found next.
        tabs.getChildAt(1).performClick();
        final PullToRefreshStaggeredGridView grid = (PullToRefreshStaggeredGridView)
                shown(page, HomePageOpusSetFragmennt.class).getView().findViewById(R.id.grid_view);
        waitFor("the sets", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getRefreshableView().getAdapter().getCount() > 0;
            }
        });
        ListAdapter sets = grid.getRefreshableView().getAdapter();
        // The default set comes first.
        View set = sets.getView(1, null, grid.getRefreshableView());
        assertEquals("山水系列", text(set, R.id.opus_set_name));
        assertEquals("2件作品", text(set, R.id.count_view));
        set.performClick();
        // Clicking the set must open OpusSetDetailAct, which shows the same set name as its title.
        OpusSetDetailAct detail = open(page, OpusSetDetailAct.class);
        assertEquals("山水系列", text(detail, R.id.title_text));
        idle();
        ListView setWorks = (ListView) shown(detail, OpusSetDetailFragment.class).getView().findViewById(R.id.list_data);
        waitForRows(setWorks, 2);

        // Child 2 is the third tab, whose dynamics list must reach at least three rows.
        tabs.getChildAt(2).performClick();
        idle();
        ListView dynamics = (ListView) shown(page, OnePersonalDynamicFragment.class).getView().findViewById(R.id.list_data);
        waitForRows(dynamics, 3);
    }

    @Test
    public void theMeTabOpensTheUsersOwnHomePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.img_me);
        idle();
        fragment(main, MeFragment.class).getView().findViewById(R.id.title_right).performClick();
        HomePageAct own = open(main, HomePageAct.class);
        // On the user's own home page the follow button's container must not be visible.
        assertNotEquals(View.VISIBLE, own.findViewById(R.id.attention_button_containeer).getVisibility());
        assertEquals("+ 关注", text(own, R.id.attention_textview));
        waitForText(own, R.id.verify_info, "收藏家");
    }
}
