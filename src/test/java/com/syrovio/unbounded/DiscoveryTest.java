/*
 * Exercises the discovery tab and the screens it opens under Robolectric, against seeded server
 * data and items published during a test. Each test builds the index screen, selects the discovery
 * tab and waits until its banner pager has pages. started() checks the next intent an activity
 * launched, and open() builds that activity from the intent, so navigation is followed step by
 * step. Lists, pagers and recyclers are read by asking their adapters for views directly, and
 * waitFor polls until the expected text appears because data arrives asynchronously.
 */
package com.syrovio.unbounded;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syrovio.unbounded.activity.auction.AuctionDetailActivity;
import com.syrovio.unbounded.activity.discovery.BannerAdapter;
import com.syrovio.unbounded.activity.discovery.RecommendExhibitionActivity;
import com.syrovio.unbounded.activity.discovery.RecommendExhibitionAdapter;
import com.syrovio.unbounded.activity.discovery.RecommendOrgActivity;
import com.syrovio.unbounded.activity.discovery.RecommendWorksActivity;
import com.syrovio.unbounded.activity.discovery.SearchActivity;
import com.syrovio.unbounded.activity.discovery.SearchExhibitionActivity;
import com.syrovio.unbounded.activity.exhibition.ExhibitionDetailActivity;
import com.syrovio.unbounded.activity.homepage.HomepageActivity;
import com.syrovio.unbounded.activity.index.IndexActivity;
import com.syrovio.unbounded.activity.works.WorksDetailActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.login.core.LoginActivity;
import com.syrovio.unbounded.common.ui.list.ListPullView;
import com.syrovio.unbounded.common.ui.widget.PagerSlidingTabStrip;
import com.syrovio.unbounded.common.ui.widget.PullToRefreshStaggeredGridLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

import static com.syrovio.unbounded.WorksTest.idle;
import static com.syrovio.unbounded.WorksTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The discovery tab: its home, works and lots by category, people and institutions, search, exhibitions. */
public class DiscoveryTest extends AppTest {

    /**
     * User id that the user search result must pass to the home page screen.
     */
    private static final String PAINTER = "2016030400000000000101";
    /** Seeded works: 春山晴霭, 弄堂清晨 (a banner's), 湖畔. */
    private static final String SPRING = "2016030400000000000301";
    /**
     * The work that the banner shown first in the carousel opens.
     */
    private static final String MORNING = "2016030400000000000303";
    /**
     * The work opened from the featured works grid.
     */
    private static final String LAKE = "2016030400000000000304";

    @Before
    public void mountStorage() {
        // Sets the shadowed external storage state to mounted before each test, so code that
        // checks it sees mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void theHomeShowsBannersWorksPeopleAndExhibitionsThatOpen() {
        IndexActivity index = discovery();
        ViewPager banners = (ViewPager) index.findViewById(R.id.viewpager);
        // getItemsCount counts the distinct banners. The pager's own count is the carousel's,
        // which discovery() only requires to be non-zero.
        assertEquals(2, ((BannerAdapter) banners.getAdapter()).getItemsCount());
        // The endless carousel starts in its middle, on the second banner.
        page(banners, banners.getCurrentItem()).performClick();
        assertEquals(MORNING, started(index, WorksDetailActivity.class).getStringExtra("INPUT_CREATE_ID"));

        RecyclerView works = (RecyclerView) index.findViewById(R.id.recycler);
        // At least the three seeded works. Works published by a test can add more.
        assertTrue(works.getAdapter().getItemCount() >= 3);
        // item() binds a fresh view holder, so clicking its image runs the adapter's click handler
        // without the recycler laying out children.
        item(works, 0).findViewById(R.id.image).performClick();
        started(index, WorksDetailActivity.class);

        // pageShowing polls the following pager until one of its first 20 pages shows the name.
        View painter = pageShowing((ViewPager) index.findViewById(R.id.following_pager), "林远山");
        assertTrue(shows(painter, "艺术家"));
        // Logged out, following asks to log in first.
        painter.findViewById(R.id.follow).performClick();
        started(index, LoginActivity.class);
        // The matching page of the institution pager also shows its type label.
        assertTrue(shows(pageShowing((ViewPager) index.findViewById(R.id.org_pager), "东湖画廊"), "画廊"));

        View expo = pageShowing((ViewPager) index.findViewById(R.id.exhibition_pager), "山水之间——当代水墨邀请展");
        expo.findViewById(R.id.exhibition_image).performClick();
        started(index, ExhibitionDetailActivity.class);
    }

    @Test
    public void loggedInTheHomeShowsOpenLotsAndFollows() throws Exception {
        login();
        // The lot is published before the index is built, so the auctions block loads it together
        // with its current price.
        String lot = AuctionTest.publishLot("暮雪", "800", "0", 0, 60);
        IndexActivity index = discovery();
        // rowShowing scans only the direct children of the auctions layout, polling until one
        // shows the title.
        View row = rowShowing(index, R.id.auctions, "暮雪");
        assertTrue(shows(row, "当前价格：￥800"));
        row.performClick();
        assertEquals(lot, started(index, AuctionDetailActivity.class).getStringExtra("INPUT_ID"));

        TextView follow = (TextView) pageShowing((ViewPager) index.findViewById(R.id.following_pager), "苏青禾")
                .findViewById(R.id.follow);
        // Before the click the label is "+关注". After the success toast it reads "关注中", and the
        // follow is then confirmed through the user's following list.
        assertEquals("+关注", follow.getText().toString());
        follow.performClick();
        waitForToast("关注成功");
        assertEquals("关注中", follow.getText().toString());
        TrendTest.waitForFollowing(me(), "苏青禾", true);
    }

    @Test
    public void featuredWorksComeOneCategoryATab() throws Exception {
        IndexActivity index = discovery();
        click(index, R.id.opus_more);
        // The more button starts RecommendWorksActivity. open() checks that launch and builds the
        // screen from its intent.
        RecommendWorksActivity works = open(index, RecommendWorksActivity.class);
        assertEquals("精选作品", text(works, R.id.title_name));
        assertEquals("油画", tab(works, 0));
        // gridItem waits until the first tab's grid has loaded the seeded work before anything is
        // clicked or counted.
        gridItem(grid(works), "春山晴霭");
        gridItem(grid(works), "湖畔").performClick();
        assertEquals(LAKE, started(works, WorksDetailActivity.class).getStringExtra("INPUT_CREATE_ID"));
        // -1 means no item of the first tab's grid shows that title.
        assertEquals(-1, itemIndex(grid(works), "秋水长天"));

        // A work published since shows once the list is pulled down.
        login();
        // Logging in here lets the test publish. The grid that is already open shows the new work
        // only after the pull-down refresh below.
        WorksTest.publish("松风");
        pullDown(works.findViewById(R.id.pulltorefresh_recycler));
        gridItem(grid(works), "松风");
    }

    @Test
    public void recommendedLotsComeOneCategoryATab() throws Exception {
        login();
        String lot = AuctionTest.publishLot("晚钟", "1200", "0", 0, 60);
        IndexActivity index = discovery();
        click(index, R.id.auction_more);
        RecommendWorksActivity lots = open(index, RecommendWorksActivity.class);
        assertEquals("推荐拍品", text(lots, R.id.title_name));
        assertEquals("油画", tab(lots, 0));
        View item = gridItem(grid(lots), "晚钟");
        // The price is written with a thousands separator: 1200 shows as ¥1,200.
        assertTrue(shows(item, " · ¥1,200"));
        item.performClick();
        assertEquals(lot, started(lots, AuctionDetailActivity.class).getStringExtra("INPUT_ID"));
    }

    @Test
    public void peopleAndInstitutionsByTypeFollowedFromTheirRows() {
        IndexActivity index = discovery();
        click(index, R.id.org_more);
        RecommendOrgActivity orgs = open(index, RecommendOrgActivity.class);
        assertEquals("画廊", tab(orgs, 0));
        // waitForRow polls the institutions list until a row with the name loads.
        AuctionTest.waitForRow(list(orgs, R.id.recommend_list), "东湖画廊");

        // Both more buttons open RecommendOrgActivity, but with different first tabs: institutions
        // from org_more, people from following_more.
        click(index, R.id.following_more);
        RecommendOrgActivity people = open(index, RecommendOrgActivity.class);
        assertEquals("艺术家", tab(people, 0));
        assertEquals("收藏家", tab(people, 3));
        // Logged out, the server refuses the follow and the app asks to log in.
        followRow(list(people, R.id.recommend_list), "林远山");
        AuctionTest.waitForDialog("登录已失效，请重新登录");
        WorksTest.confirm();
        started(people, LoginActivity.class);

        login();
        // A new people screen is built after login, so its rows load under the new session rather
        // than the logged-out one.
        people = Robolectric.buildActivity(RecommendOrgActivity.class,
                RecommendOrgActivity.createIntent(index, false)).setup().get();
        ListView artists = list(people, R.id.recommend_list);
        // followRow taps and returns a re-fetched button. The first tap turns it to "关注中" and the
        // second back to "+关注", and each tap is confirmed by a toast and by the server's following
        // list.
        assertEquals("关注中", followRow(artists, "苏青禾").getText().toString());
        waitForToast("关注成功");
        TrendTest.waitForFollowing(me(), "苏青禾", true);
        assertEquals("+关注", followRow(artists, "苏青禾").getText().toString());
        waitForToast("取消关注成功");
        TrendTest.waitForFollowing(me(), "苏青禾", false);
    }

    @Test
    public void searchFindsWorksByNameAndAuthorAndUsers() {
        IndexActivity index = discovery();
        click(index, R.id.title_fl_right_view);
        SearchActivity search = open(index, SearchActivity.class);
        ListView works = list(searchPage(search, 0), R.id.search_works_author_list);
        // An empty term is not searched for.
        click(search, R.id.search);
        // idle drains queued work, so any search the empty term started would have finished. The
        // keyword stays empty and the works list stays without rows.
        idle();
        assertEquals("", search.getCurrentKeyword());
        assertEquals(0, works.getAdapter().getCount());

        // A fragment of the title is enough to find the seeded work on page 0.
        type(search, R.id.search_view, "晴霭");
        click(search, R.id.search);
        AuctionTest.clickRowIn(works, "春山晴霭");
        assertEquals(SPRING, started(search, WorksDetailActivity.class).getStringExtra("INPUT_CREATE_ID"));

        // Searching by the artist's name: page 1 lists that artist's works and page 2 the matching
        // users.
        type(search, R.id.search_view, "林远山");
        click(search, R.id.search);
        AuctionTest.waitForRow(list(searchPage(search, 1), R.id.search_works_author_list), "春山晴霭");
        ListView users = list(searchPage(search, 2), R.id.search_user_fragment_list);
        AuctionTest.clickRowIn(users, "林远山");
        // Before the started intent is checked, the test waits until page 0's works list holds no
        // rows for the new term.
        waitForEmpty(works);
        assertEquals(PAINTER, started(search, HomepageActivity.class).getStringExtra("INPUT_USER_ID"));
    }

    @Test
    public void exhibitionsByClassAndBySearchOpen() {
        IndexActivity index = discovery();
        click(index, R.id.exhibition_more);
        RecommendExhibitionActivity expos = open(index, RecommendExhibitionActivity.class);
        assertEquals("城市", tab(expos, 3));
        ((PagerSlidingTabStrip) expos.findViewById(R.id.tabs)).getTabs().get(3).performClick();
        // Tab 3 shows a row of city choices. Tapping one renames the tab to that city, as asserted
        // next.
        clickText((ViewGroup) expos.findViewById(R.id.sub_roots), "上海");
        assertEquals("上海", tab(expos, 3));
        idle();
        // The city tab's fragment is fetched from the pager's adapter at position 3, the tab
        // chosen above.
        ListView shanghai = list(((RecommendExhibitionAdapter) ((ViewPager) expos.findViewById(R.id.pager)).getAdapter())
                .getFragment(3), R.id.recommend_exhibition_list);
        AuctionTest.clickRowIn(shanghai, "光与影：城市摄影展");
        // Only the city's exhibition is listed here. The search below finds the other one and not
        // this one.
        assertEquals(-1, AuctionTest.rowIn(shanghai, "素描的温度"));
        started(expos, ExhibitionDetailActivity.class);

        click(expos, R.id.title_fl_right_view);
        SearchExhibitionActivity search = open(expos, SearchExhibitionActivity.class);
        type(search, R.id.search_view, "素描");
        click(search, R.id.search);
        ListView found = list(search, R.id.list);
        AuctionTest.clickRowIn(found, "素描的温度");
        assertEquals(-1, AuctionTest.rowIn(found, "光与影：城市摄影展"));
        started(search, ExhibitionDetailActivity.class);
    }

    // ---- helpers ----

    /** A new home on its discovery tab, once loaded. */
    private static IndexActivity discovery() {
        // Built with no intent and fully set up. The tab click then switches the index to
        // discovery.
        final IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        click(index, R.id.index_tab_discovery);
        waitFor("the discovery home", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View pager = index.findViewById(R.id.viewpager);
                // The pager is null until discovery's layout exists, and its adapter count stays
                // zero until banners load.
                return pager != null && ((ViewPager) pager).getAdapter().getCount() > 0;
            }
        });
        return index;
    }

    private static String me() {
        return LoginUtils.getInstance().getUser().user_info.user_id;
    }

    /** The intent of the screen that `from` started last, which must be of the type. */
    private static Intent started(Activity from, Class<? extends Activity> type) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        // A null intent is compared as a null class name, so a missing launch fails as an
        // assertion rather than a NullPointerException. getNextStartedActivity consumes the
        // intent, so each launch can be checked only once.
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Builds the started screen from that exact intent, extras included, and runs it through
        // setup().
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** The pager's page at the position, as its adapter makes it. */
    private static View page(ViewPager pager, int position) {
        // instantiateItem asks the adapter for the page at any position, so pages can be inspected
        // without swiping.
        return (View) pager.getAdapter().instantiateItem(pager, position);
    }

    /** The first of the pager's pages that shows the text. */
    private static View pageShowing(final ViewPager pager, final String text) {
        final View[] found = {null};
        waitFor("a page " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scans positions 0 to 19 on each poll and stops at the first match, so a page
                // past position 19 is never found.
                for (int i = 0; i < 20 && found[0] == null; i++) {
                    View page = page(pager, i);
                    // A null page, or one without the text, leaves found null so the scan goes on.
                    found[0] = page != null && shows(page, text) ? page : null;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** The item of the recycler at the position, as its adapter binds it. */
    private static View item(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a new holder for the position instead of reading an attached child, so
        // items that are off screen can be inspected. Each call makes a new view.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The position of the first item of the grid that shows the text, or -1. */
    private static int itemIndex(RecyclerView grid, String text) {
        // The null adapter check covers a grid that has no adapter yet. It returns -1, so gridItem
        // keeps waiting.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getItemCount(); i++) {
            if (shows(item(grid, i), text)) {
                return i;
            }
        }
        return -1;
    }

    /** The first item of the grid that shows the text, once loaded. */
    private static View gridItem(final RecyclerView grid, final String text) {
        waitFor("an item " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return itemIndex(grid, text) >= 0;
            }
        });
        // The position is looked up again after the wait, and the returned view is a fresh binding
        // of that item.
        return item(grid, itemIndex(grid, text));
    }

    private static RecyclerView grid(Activity activity) {
        // The grid is the recycler inside the pull-to-refresh layout, which pullDown drags
        // instead.
        return ((PullToRefreshStaggeredGridLayout) activity.findViewById(R.id.pulltorefresh_recycler)).getRefreshableView();
    }

    /** The title of the screen's tab at the position, once the tabs are loaded. */
    private static String tab(Activity activity, final int position) {
        final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) activity.findViewById(R.id.tabs);
        waitFor("the tabs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the strip has more tabs than position, so position 3 needs four
                // tabs.
                return tabs.getTabs().size() > position;
            }
        });
        return tabs.getTabs().get(position).getText().toString();
    }

    private static ListView list(final Activity activity, final int id) {
        waitFor("the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits only for the view to exist, then unwraps the ListView inside the
                // ListPullView.
                return activity.findViewById(id) != null;
            }
        });
        return ((ListPullView) activity.findViewById(id)).getListView();
    }

    /** The list with the id in the page's fragment. */
    private static ListView list(Fragment page, int id) {
        // No wait here, so the fragment's view must already exist, or getView() returns null.
        return ((ListPullView) page.getView().findViewById(id)).getListView();
    }

    private static void waitForEmpty(final ListView list) {
        waitFor("an empty list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 0;
            }
        });
    }

    /** The search screen's page at the position (its pager keeps all three). */
    private static Fragment searchPage(FragmentActivity search, int position) {
        // Looks the page up by the tag that FragmentPagerAdapter gives its fragments,
        // android:switcher:<pager id>:<position>. The result is null if that page was never
        // created.
        return search.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** The child of the layout that shows the text, once there. */
    private static View rowShowing(final Activity activity, final int id, final String text) {
        final View[] found = {null};
        waitFor("a row " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup rows = (ViewGroup) activity.findViewById(id);
                // Re-scans the direct children on each poll and keeps the first child whose
                // contents show the text.
                for (int i = 0; i < rows.getChildCount() && found[0] == null; i++) {
                    found[0] = shows(rows.getChildAt(i), text) ? rows.getChildAt(i) : null;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Drags the view down from its top and lets go. */
    private static void pullDown(View view) {
        // Every event uses the same down and event time t. x stays at 100 while y goes 10, 60, 400
        // and is released at 400, a 390-pixel drag down.
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 400},
                {MotionEvent.ACTION_UP, 400}};
        for (int[] move : moves) {
            // MotionEvent.obtain takes down time, event time, action, x, y and meta state, in that
            // order.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 100, move[1], 0));
        }
        // idle lets the refresh request and its results run before the caller checks the grid.
        idle();
    }

    /** Taps the text's view in the layout. */
    private static void clickText(ViewGroup layout, String text) {
        // Checks only direct children. The first match is clicked and queued work drained, and if
        // nothing matches an AssertionError is thrown.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (shows(layout.getChildAt(i), text)) {
                layout.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Taps the follow button of the list's row that shows the name; returns the button. */
    private static TextView followRow(ListView list, String name) {
        // getView with a null convertView inflates a fresh row for the position found, and the
        // click goes to that row's button.
        View row = list.getAdapter().getView(AuctionTest.waitForRow(list, name), null, list);
        TextView follow = (TextView) row.findViewById(R.id.follow_view);
        follow.performClick();
        idle();
        // A second fresh row is built after the click, so the returned button shows the adapter's
        // state after the toggle. rowIn finds the position again without waiting.
        return (TextView) list.getAdapter().getView(AuctionTest.rowIn(list, name), null, list).findViewById(R.id.follow_view);
    }
}
