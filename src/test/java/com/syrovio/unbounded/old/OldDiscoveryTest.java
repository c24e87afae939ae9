/*
 * Drives the discovery screens of the app against the test server through Robolectric, using the
 * helpers inherited from OldTest. The first test covers the discovery tab of MainActivity and the
 * screens its links start. The others open RecommendActivity, OpusListActivity and SearchActivity
 * directly, then check their lists and tabs against the seeded users, galleries and works. The
 * local helpers find a row by nickname and flip a follow button, so both the people grid and the
 * recommendation list can share the follow check.
 */
package com.syrovio.unbounded.old;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.RecommendActivity;
import com.syrovio.unbounded.disconvery.OpusListActivity;
import com.syrovio.unbounded.disconvery.SearchActivity;
import com.syrovio.unbounded.disconvery.SearchAuthorFragment;
import com.syrovio.unbounded.disconvery.SearchOpusFragment;
import com.syrovio.unbounded.disconvery.SearchUserFragment;
import com.syrovio.unbounded.dynamic.OpusActivity;
import com.syrovio.unbounded.framework.MainActivity;
import com.syrovio.unbounded.framework.fragment.DisconverFragment;
import com.syrovio.unbounded.framework.fragment.OpusFragment;
import com.syrovio.unbounded.framework.fragment.RecommendContentFragment;
import com.syrovio.unbounded.framework.fragment.RecommendFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OldDiscoveryTest extends OldTest {

    /** Clicks a row's follow button: it turns to the other state, with the code's toast. */
    private static void toggleFollow(Callable<View> row) throws Exception {
        String before = text(row.call(), R.id.follow_view);
        row.call().findViewById(R.id.follow_view).performClick();
        waitForToast("已关注".equals(before) ? "已取消关注" : "关注成功");
        assertEquals("已关注".equals(before) ? "+ 关注" : "已关注", text(row.call(), R.id.follow_view));
    }

    /** The position of the user's row in a list or grid, or -1. */
    private static int position(AdapterView<?> list, String nick) {
        // Each row is inflated fresh with a null convertView, and rows without a name view are
        // skipped, so rows of another layout can't match; the first matching row wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.name_view) != null && nick.equals(text(row, R.id.name_view))) {
                return i;
            }
        }
        return -1;
    }

    private static ListView list(Fragment fragment, int id) {
        return (ListView) fragment.getView().findViewById(id);
    }

    @Test
    public void discoveryShowsBannersFeaturedWorksAndRecommendationsWithFollow() throws Exception {
        // A first MainActivity visits the discovery tab and is left while the test holds the
        // server store's monitor, and only the second instance's page is checked.
        synchronized (server.store()) {
            ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
            click(left.get(), R.id.img_disconvery);
            idle();
            leave(left);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.img_disconvery);
        idle();
        final View page = fragment(main, DisconverFragment.class).getView();
        final ListView orgs = (ListView) page.findViewById(R.id.list_recommend_org);
        // Assertions start only once the organisation list has an adapter, which is taken as the
        // sign that the page's data has arrived.
        waitFor("the discovery page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return orgs.getAdapter() != null;
            }
        });
        // The banner pager must hold exactly two pages, and the featured grid at least three
        // works.
        assertEquals(2, ((ViewPager) page.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("精选作品", text(page, R.id.text_opus_name));
        assertTrue(((StaggeredGridView) page.findViewById(R.id.grid_opus_classic)).getAdapter().getCount() >= 3);
        assertEquals("推荐用户", text(page, R.id.recommad_name_view));
        final AdapterView<?> people = (AdapterView<?>) page.findViewById(R.id.grid_following);
        assertTrue(position(people, "林远山") >= 0);
        // Exactly one organisation is seeded, so it must be the only row and sit at position 0.
        assertEquals(1, orgs.getAdapter().getCount());
        assertEquals(0, position(orgs, "东湖画廊"));

        toggleFollow(new Callable<View>() {
            @Override
            public View call() {
                // The row is looked up by nickname on every call, so the check still holds if the
                // follow changes row order.
                return people.getAdapter().getView(position(people, "苏青禾"), null, people);
            }
        });

        page.findViewById(R.id.org_more_view).performClick();
        // The organisations "more" link must pass type 1; the second test opens the people list
        // with type 0 and expects the organisation radio to show pager page 1.
        assertEquals(1, started(main, RecommendActivity.class).getIntExtra("KEY_DATA", -1));
        page.findViewById(R.id.opus_classic).performClick();
        started(main, OpusListActivity.class);
        page.findViewById(R.id.title_right).performClick();
        started(main, SearchActivity.class);
    }

    @Test
    public void recommendedPeopleAndInstitutionsComeByTypeWithFollow() throws Exception {
        Activity host = host();
        RecommendActivity.startActivity(host, 0);
        RecommendActivity screen = open(host, RecommendActivity.class);
        idle();
        RecommendFragment people = (RecommendFragment) screen.getSupportFragmentManager().getFragments().get(0);
        final ViewGroup types = (ViewGroup) people.getView().findViewById(R.id.indicator);
        // The people page must first build all four type tabs, the first of which is the artist
        // type.
        waitFor("the types", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return types.getChildCount() == 4;
            }
        });
        assertEquals("艺术家", ((TextView) types.getChildAt(0)).getText().toString());
        idle();
        final ListView artists = list(child(people, RecommendContentFragment.class), R.id.list_view);
        waitForRows(artists, 2);
        toggleFollow(new Callable<View>() {
            @Override
            public View call() {
                return row(artists, rowWith(artists, R.id.name_view, "苏青禾"));
            }
        });

        screen.findViewById(R.id.radio_org).performClick();
        idle();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());
        final RecommendFragment institutions = (RecommendFragment) screen.getSupportFragmentManager().getFragments().get(1);
        waitFor("the institutions", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The institutions page adds its child fragments later, so each check runs the
                // main looper before it looks for them.
                idle();
                return !institutions.getChildFragmentManager().getFragments().isEmpty();
            }
        });
        ListView galleries = list(child(institutions, RecommendContentFragment.class), R.id.list_view);
        waitForRows(galleries, 1);
        // Only one gallery is seeded, so it is expected as row 0.
        assertEquals("东湖画廊", text(row(galleries, 0), R.id.name_view));
    }

    @Test
    public void worksComeOneCategoryATabAndOpen() {
        Activity host = host();
        OpusListActivity.startActivity(host);
        OpusListActivity screen = open(host, OpusListActivity.class);
        final ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.indicator);
        waitFor("the categories", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All eight category tabs must exist before tab 3 is clicked.
                return tabs.getChildCount() == 8;
            }
        });
        assertEquals("油画", ((TextView) tabs.getChildAt(0)).getText().toString());
        // Prints: no other test publishes into this category, so its seeded work stays on the first page.
        tabs.getChildAt(3).performClick();
        idle();
        // FragmentPagerAdapter tags each page as "android:switcher:" plus the pager id and
        // position, so this finds the page fragment for tab 3.
        ListView prints = list(screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":3"),
                R.id.list_data);
        waitForRows(prints, 1);
        int morning = rowWith(prints, R.id.name_view, "弄堂清晨");
        // A work from another category must not show up here, which proves the list is filtered by
        // the selected tab.
        assertEquals(-1, rowWith(prints, R.id.name_view, "湖畔"));
        clickRow(prints, morning);
        assertEquals("2016030400000000000303", started(screen, OpusActivity.class).getStringExtra("KEY_DATA"));
    }

    @Test
    public void oneSearchFindsWorksByNameAndAuthorAndUsers() {
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The results container stays hidden until a query is submitted.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.container).getVisibility());
        ((SearchView) search.findViewById(R.id.search)).setQuery("林", true);
        assertEquals(View.VISIBLE, search.findViewById(R.id.container).getVisibility());
        ListView byAuthor = list(shown(search, SearchAuthorFragment.class), R.id.list_view);
        waitForRows(byAuthor, 2);
        CharSequence author = ((TextView) row(byAuthor, 0).findViewById(R.id.author_view)).getText();
        assertEquals("林远山", author.toString());
        // The author text must carry exactly one colour span over its first character, the one
        // that matched the query.
        assertEquals(1, ((Spanned) author).getSpans(0, 1, ForegroundColorSpan.class).length);
        ListView users = list(shown(search, SearchUserFragment.class), R.id.list_view);
        waitForRows(users, 1);
        assertEquals("林远山", text(row(users, 0), R.id.name_view));
        // This query matches no work titles, so the work tab must be empty while the author and
        // user tabs have rows.
        assertEquals(0, rows(list(shown(search, SearchOpusFragment.class), R.id.list_view)));

        ((SearchView) search.findViewById(R.id.search)).setQuery("晴霭", true);
        final ListView byName = list(shown(search, SearchOpusFragment.class), R.id.list_view);
        waitForRows(byName, 1);
        assertEquals("春山晴霭", text(row(byName, 0), R.id.title_view));
    }
}
