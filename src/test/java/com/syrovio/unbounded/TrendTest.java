/*
 * Drives the feed, status detail, comment and forward screens, friend finding, home pages and
 * status publishing with Robolectric against the server at server.baseUrl(). Tests mix app taps
 * with `call`, which posts straight to the server so data can be set up or changed outside the
 * app. They then wait on what the screens show: `rowOf` renders each adapter row to search its
 * text, and `waitForRow`, `scrollToRow`, `feedShowing` and `itemShowing` repeat until the text
 * appears. `waitForFollowing` polls the server's follow list instead. `PhoneContacts` serves fixed
 * rows from a static array as the phone's contacts.
 */
package com.syrovio.unbounded;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrovio.unbounded.activity.add.AddActivity;
import com.syrovio.unbounded.activity.auction.AuctionListActivity;
import com.syrovio.unbounded.activity.add.AddDynamicActivity;
import com.syrovio.unbounded.activity.dynamic.NewDynamicDetailActivity;
import com.syrovio.unbounded.activity.homepage.HomepageActivity;
import com.syrovio.unbounded.activity.homepage.HomepageWorksListActivity;
import com.syrovio.unbounded.activity.index.IndexActivity;
import com.syrovio.unbounded.activity.trend.FriendActivity;
import com.syrovio.unbounded.activity.trend.RetransAndCommentCreateActivity;
import com.syrovio.unbounded.activity.trend.RetransAndCommentDynamicActivity;
import com.syrovio.unbounded.activity.user.FollowActivity;
import com.syrovio.unbounded.activity.works.WorksDetailActivity;
import com.syrovio.unbounded.common.im.ChatActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.login.core.LoginActivity;
import com.syrovio.unbounded.common.ui.list.ListPullView;
import com.syrovio.unbounded.common.ui.widget.PullToRefreshStaggeredGridLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubserver.Store;

import static com.syrovio.unbounded.WorksTest.finished;
import static com.syrovio.unbounded.WorksTest.pickPicture;
import static com.syrovio.unbounded.WorksTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The feed (Trend tab): statuses, likes, comments, forwards, friends and home pages, through the app's screens. */
public class TrendTest extends AppTest {

    @Before
    public void mountStorage() {
        // Set before each test, so app code that checks the storage state finds it usable when
        // pictures are picked or taken.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void theFeedAsksToLogInShowsWhomIFollowPagedAndOffersPeopleToFollow() throws IOException {
        // Without a login the feed shows its logged-out view, whose button must lead to the login
        // screen.
        IndexActivity loggedOut = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.all_no_login).getVisibility());
        click(loggedOut, R.id.user_bt_unlogin);
        follow(loggedOut, LoginActivity.class);

        Store.User artist = server.store().newUser();
        // The statuses numbered 1 to 21 are more than the feed's first page shows. The newest, 21,
        // appears first, and 1 stays absent until the list is moved to its last row, which makes
        // it load the next page.
        for (int i = 1; i <= 21; i++) {
            call(artist.id, "api/message/createmessage", "body", i + "号");
        }
        login();
        String me = LoginUtils.getInstance().getSeesionToken();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // root1 is the first suggested person; the wait needs both the view shown and its name
        // filled, because the name is read right after.
        final View suggested = index.findViewById(R.id.root1);
        waitFor("people to follow", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return suggested.getVisibility() == View.VISIBLE
                        && ((TextView) suggested.findViewById(R.id.name)).getText().length() > 0;
            }
        });
        String name = ((TextView) suggested.findViewById(R.id.name)).getText().toString();
        suggested.performClick();
        waitForToast("关注成功");
        assertEquals("关注中", ((TextView) suggested.findViewById(R.id.follow)).getText().toString());
        // Confirms the follow on the server as well as on the button.
        waitForFollowing(me, name, true);

        // The artist is followed through the server, not the app, and a fresh index is built so
        // its feed loads with that follow in place.
        call(me, "api/user/follow", "follow_id", artist.id);
        IndexActivity feed = Robolectric.buildActivity(IndexActivity.class).setup().get();
        final ListView list = list(feed, R.id.trend_all_list);
        waitForRow(list, "21号");
        assertEquals(-1, rowOf(list, "1号"));
        list.setSelection(list.getAdapter().getCount() - 1);
        waitForRow(list, "1号");
    }

    @Test
    public void likeCommentForwardAndDeleteAStatus() throws IOException {
        login();
        String me = LoginUtils.getInstance().getSeesionToken();
        Store.User friend = server.store().newUser();
        // Keeps the server's raw answer; the status id is cut out of it later for the deletion.
        String friendsStatus = call(friend.id, "api/message/createmessage", "body", "春游");
        call(me, "api/user/follow", "follow_id", friend.id);
        IndexActivity feed = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ListView list = list(feed, R.id.trend_all_list);
        int row = waitForRow(list, "春游");
        // With a null view the click still reaches the list's item listener, which starts the
        // detail screen popped from the feed on the next line.
        list.performItemClick(null, row, row);
        ActivityController<NewDynamicDetailActivity> controller = Robolectric.buildActivity(
                NewDynamicDetailActivity.class, Shadows.shadowOf(feed).getNextStartedActivity()).setup();
        NewDynamicDetailActivity detail = controller.get();
        waitForText(detail, R.id.body, "春游");
        click(detail, R.id.good_root);

        click(detail, R.id.comment_root);
        RetransAndCommentDynamicActivity comment = follow(detail, RetransAndCommentDynamicActivity.class);
        assertEquals("春游", text(comment, R.id.message_detail));
        type(comment, R.id.reply_content, "真好");
        click(comment, R.id.title_fl_right_view);
        finished(comment);
        // Pausing and resuming the detail makes it reload, after which its comment heading must
        // show a count of one.
        controller.pause().resume();
        waitForText(detail, R.id.comment_title, "评论(1)");

        click(detail, R.id.share_root);
        RetransAndCommentDynamicActivity forward = follow(detail, RetransAndCommentDynamicActivity.class);
        type(forward, R.id.reply_content, "转给大家");
        click(forward, R.id.title_fl_right_view);
        finished(forward);

        feed = Robolectric.buildActivity(IndexActivity.class).setup().get();
        list = list(feed, R.id.trend_all_list);
        // Rows are rendered fresh from the adapter to read their counters: one like, one comment
        // and one forward, and no delete button on the friend's status.
        View status = list.getAdapter().getView(waitForRow(list, "春游"), null, list);
        assertEquals("1", ((TextView) status.findViewById(R.id.good)).getText().toString());
        assertEquals("1", ((TextView) status.findViewById(R.id.comment)).getText().toString());
        assertEquals("1", ((TextView) status.findViewById(R.id.share)).getText().toString());
        assertEquals(View.GONE, status.findViewById(R.id.delete).getVisibility());
        View mine = list.getAdapter().getView(waitForRow(list, "转给大家"), null, list);
        // The forward quotes the original as the friend's nick, a full-width colon and the body.
        assertEquals(friend.nick + "：春游", ((TextView) mine.findViewById(R.id.message_detail)).getText().toString());

        // The regex keeps the digits after "message_id":" in the JSON answer, so an answer holding
        // "message_id":"57" gives 57; with no match, replaceAll returns the whole answer
        // unchanged.
        call(friend.id, "api/message/delmymessage", "message_id",
                friendsStatus.replaceAll(".*\"message_id\":\"(\\d+)\".*", "$1"));
        feed = Robolectric.buildActivity(IndexActivity.class).setup().get();
        list = list(feed, R.id.trend_all_list);
        // With the original gone, the forward's row shows the deleted-status text instead; its own
        // delete button still removes it, so no row keeps the forward's text.
        mine = list.getAdapter().getView(waitForRow(list, "抱歉，此状态已被删除"), null, list);
        mine.findViewById(R.id.delete).performClick();
        waitForToast("删除成功");
        assertEquals(-1, rowOf(list, "转给大家"));
    }

    @Test
    public void myWorkPostsToTheFeedAndAnotherSharesForwardsAndCommentsOnIt() throws IOException {
        login();
        // The returned id opens the same work again later, as another user.
        String id = WorksTest.publish("山居");
        String artist = LoginUtils.getInstance().getUser().user_info.nick_name;
        // Built through feedShowing, which resumes the screen until the new work reaches the works
        // list.
        IndexActivity feed = feedShowing(R.id.trend_works_list, "山居");
        click(feed, R.id.works);
        ListView works = list(feed, R.id.trend_works_list);
        int row = waitForRow(works, "山居");
        works.performItemClick(null, row, row);
        follow(feed, WorksDetailActivity.class);

        // From here the session belongs to a second user, so the share and the comment come from
        // someone other than the artist.
        WorksTest.loginAnother();
        WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class,
                WorksDetailActivity.createIntent(RuntimeEnvironment.getApplication(), id)).setup().get();
        waitForText(detail, R.id.title_view, "山居");
        click(detail, R.id.share_image_view);
        // The dialog's share_root6 button shares the work into the feed, which then holds a row of
        // the artist's nick followed by the work's details.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_root6).performClick();
        waitForToast("分享成功");

        String shared = artist + "： / 油画 / 30x40cm / 2500";
        feed = feedShowing(R.id.trend_all_list, shared);
        ListView all = list(feed, R.id.trend_all_list);
        // The comment button of the shared row opens a create-comment screen; the comment written
        // there must end up in the description area of the work's detail page.
        all.getAdapter().getView(waitForRow(all, shared), null, all).findViewById(R.id.comment_root).performClick();
        RetransAndCommentCreateActivity comment = follow(feed, RetransAndCommentCreateActivity.class);
        type(comment, R.id.reply_content, "好作品");
        click(comment, R.id.title_fl_right_view);
        finished(comment);
        WorksTest.detailShowing(id, R.id.description, "好作品");
    }

    @Test
    public void findFriendsAmongTheRecommendedAndThePhonesContacts() throws IOException {
        Store.User friend = server.store().newUser();
        friend.phone = newPhone();
        String stranger = newPhone();
        // The friend's number matches a user on the server and the other number matches none, so
        // the contacts tab shows one person to follow and one without an account.
        PhoneContacts.rows = new String[][]{{"王五", stranger}, {"老友", friend.phone}};
        // Registered under the contacts authority, so the friend screen's contact queries are
        // answered by PhoneContacts.
        Robolectric.buildContentProvider(PhoneContacts.class).create("com.android.contacts");
        Store.User artist = server.store().newUser();
        login();
        String me = LoginUtils.getInstance().getSeesionToken();
        IndexActivity feed = Robolectric.buildActivity(IndexActivity.class).setup().get();
        click(feed, R.id.addfriend);
        FriendActivity friends = follow(feed, FriendActivity.class);
        ListView recommended = list(friends, R.id.list);
        // scrollToRow rather than waitForRow, because the new artist may sit beyond the first page
        // of the recommended list.
        View row = recommended.getAdapter().getView(scrollToRow(recommended, artist.nick), null, recommended);
        row.findViewById(R.id.follow).performClick();
        waitForToast("关注成功");

        click(friends, R.id.tab2);
        ListView contacts = list(friends, R.id.country_lvcountry);
        View user = contacts.getAdapter().getView(waitForRow(contacts, friend.nick), null, contacts);
        user.findViewById(R.id.follow).performClick();
        waitForFollowing(me, artist.nick, true);
        waitForFollowing(me, friend.nick, true);
        View other = contacts.getAdapter().getView(waitForRow(contacts, "王五"), null, contacts);
        assertEquals("W", ((TextView) other.findViewById(R.id.catalog)).getText().toString());
        // For a contact without an account, the follow button starts an smsto: intent to that
        // number, with a prefilled body, instead of following.
        other.findViewById(R.id.follow).performClick();
        Intent sms = Shadows.shadowOf(friends).getNextStartedActivity();
        assertEquals("smsto:" + stranger, sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("无界艺术"));
    }

    @Test
    public void followAndUnfollowFromAHomePageAndSeeWhomIFollow() {
        final Store.User artist = server.store().newUser();
        login();
        String me = LoginUtils.getInstance().getSeesionToken();
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class,
                HomepageActivity.createIntent(RuntimeEnvironment.getApplication(), artist.id)).setup().get();
        waitForText(home, R.id.name_view, artist.nick);
        assertEquals("+关注", text(home, R.id.attention_button));
        click(home, R.id.attention_button);
        waitForToast("关注成功");
        assertEquals("关注中", text(home, R.id.attention_button));
        waitForFollowing(me, artist.nick, true);

        IndexActivity index = Robolectric.buildActivity(IndexActivity.class,
                IndexActivity.createIntent(RuntimeEnvironment.getApplication(), 4)).setup().get();
        click(index, R.id.linear_myfollowing);
        ActivityController<FollowActivity> following = Robolectric.buildActivity(FollowActivity.class,
                Shadows.shadowOf(index).getNextStartedActivity()).setup();
        final ListView list = list(following.get(), R.id.list);
        int row = waitForRow(list, artist.nick);
        assertTrue(rowOf(list, "1关注 / 0作品") >= 0);
        list.performItemClick(null, row, row);
        HomepageActivity again = follow(following.get(), HomepageActivity.class);
        waitForText(again, R.id.attention_button, "关注中");
        click(again, R.id.attention_button);
        waitForToast("取消关注成功");
        assertEquals("+关注", text(again, R.id.attention_button));
        waitForFollowing(me, artist.nick, false);
        // Pausing and resuming the following list reloads it; the wait then expects the artist's
        // row to be gone.
        following.pause().resume();
        waitFor("the list without " + artist.nick, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowOf(list, artist.nick) < 0;
            }
        });
    }

    @Test
    public void aVerifiedArtistsHomePageShowsHisKindAndVerification() {
        login();
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class,
                HomepageActivity.createIntent(RuntimeEnvironment.getApplication(), "2016030400000000000101")).setup().get();
        waitForText(home, R.id.verify_info, "艺术家");
        assertEquals("中国美术家协会会员", text(home, R.id.per_V_info));
    }

    @Test
    public void aHomePageShowsTheUsersSetsWorksAuctionsAndStatusesAndOpensAChat() throws IOException {
        login();
        String artist = LoginUtils.getInstance().getSeesionToken();
        WorksTest.publish("溪山");
        AuctionTest.publishLot("雁荡", "1000", "0", 0, 60);
        call(artist, "api/message/createmessage", "body", "新作完成");
        WorksTest.loginAnother();
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class,
                HomepageActivity.createIntent(RuntimeEnvironment.getApplication(), artist)).setup().get();
        // Waiting on the works count first makes sure the profile has loaded before the tabs are
        // tapped.
        waitForText(home, R.id.opus_number, "2");
        assertEquals("0", text(home, R.id.attention_number));

        click(home, R.id.tab3);
        // Each tab fills its own recycler view; itemShowing lays that view out to find the set's
        // row, whose click opens the lot list.
        itemShowing((RecyclerView) home.findViewById(R.id.homepage_auction_recylce), "默认拍卖场(1)").performClick();
        AuctionListActivity lots = follow(home, AuctionListActivity.class);
        itemShowing(((PullToRefreshStaggeredGridLayout) lots.findViewById(R.id.pulltorefresh_recycler)).getRefreshableView(), "雁荡");

        click(home, R.id.tab4);
        itemShowing((RecyclerView) home.findViewById(R.id.homepage_dynamic_recylce), "新作完成").performClick();
        waitForText(follow(home, NewDynamicDetailActivity.class), R.id.body, "新作完成");

        click(home, R.id.tab2);
        itemShowing((RecyclerView) home.findViewById(R.id.homepage_sets_recylce), "默认作品集(2)").performClick();
        HomepageWorksListActivity works = follow(home, HomepageWorksListActivity.class);
        itemShowing(((PullToRefreshStaggeredGridLayout) works.findViewById(R.id.pulltorefresh_recycler)).getRefreshableView(), "溪山");

        click(home, R.id.send_msg_button);
        follow(home, ChatActivity.class);
    }

    @Test
    public void publishAStatusWithPicturesAndSeeItInTheFeed() throws IOException {
        login();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        click(index, R.id.index_tab_add);
        AddActivity add = follow(index, AddActivity.class);
        click(add, R.id.trend);
        AddDynamicActivity form = follow(add, AddDynamicActivity.class);
        pickPicture(form, R.id.img1);
        pickPicture(form, R.id.img2);
        // After the first is deleted, a picture added in the freed slot keeps the other one.
        click(form, R.id.delete1);
        pickPicture(form, R.id.img2);
        type(form, R.id.good_description, "今日写生");
        click(form, R.id.title_fl_right_view);
        finished(form);
        NewDynamicDetailActivity detail = follow(form, NewDynamicDetailActivity.class);
        waitForText(detail, R.id.body, "今日写生");
        // The second image area showing means both remaining pictures reached the posted status.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.image_root2).getVisibility());

        // Built with tab argument 0, the feed must list the new status, open its detail on a click
        // and show it under the dynamic filter too.
        IndexActivity feed = Robolectric.buildActivity(IndexActivity.class, IndexActivity.createIntent(index, 0)).setup().get();
        ListView list = list(feed, R.id.trend_all_list);
        int row = waitForRow(list, "今日写生");
        list.performItemClick(null, row, row);
        follow(feed, NewDynamicDetailActivity.class);
        click(feed, R.id.dynamic);
        waitForRow(list(feed, R.id.trend_dynamic_list), "今日写生");

        // Deleted meanwhile from another phone: the server's refusal shows and the row stays.
        call(LoginUtils.getInstance().getSeesionToken(), "api/message/delmymessage", "message_id",
                detail.getIntent().getStringExtra("INPUT_MESSAGE_ID"));
        list.getAdapter().getView(row, null, list).findViewById(R.id.delete).performClick();
        waitForToast("动态不存在");
        assertEquals(row, rowOf(list, "今日写生"));
    }

    @Test
    public void publishFromTheUserTabsCameraAndAnEmptyStatusIsRefused() throws IOException {
        login();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, IndexActivity.createIntent(
                RuntimeEnvironment.getApplication(), 4)).setup().get();
        click(index, R.id.linear_camera_manager);
        final com.syrovio.unbounded.activity.user.PhotoActivity photo =
                follow(index, com.syrovio.unbounded.activity.user.PhotoActivity.class);
        // The photo screen has started the camera for a result; the test writes a 64 by 48 JPEG to
        // the file the camera was told to fill, then returns RESULT_OK with that intent as a
        // camera would.
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(photo).getNextStartedActivityForResult();
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        Shadows.shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
        click(photo, R.id.button1);
        com.syrovio.unbounded.activity.user.AddActivity add =
                follow(photo, com.syrovio.unbounded.activity.user.AddActivity.class);
        click(add, R.id.trend);
        AddDynamicActivity form = follow(add, AddDynamicActivity.class);

        // Clearing toasts lets the next assertion read only the toast raised by this empty
        // submission, which must be refused.
        ShadowToast.reset();
        click(form, R.id.title_fl_right_view);
        assertEquals("动态不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.good_description, "随手一拍");
        click(form, R.id.title_fl_right_view);
        finished(form);
        NewDynamicDetailActivity detail = follow(form, NewDynamicDetailActivity.class);
        waitForText(detail, R.id.body, "随手一拍");
        // The first image area showing means the camera picture reached the status.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.image_root1).getVisibility());
    }

    // ---- helpers ----

    /** Calls the server as the user would from another phone (the session cookie is the user id); returns the answer. */
    static String call(String userId, String path, String name, String value) throws IOException {
        // Only one parameter is sent, UTF-8 URL-encoded in the query string of a POST that has no
        // body.
        String query = name + "=" + URLEncoder.encode(value, "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path + "?" + query).openConnection();
        c.setRequestProperty("Cookie", "sessionToken=" + userId);
        c.setRequestMethod("POST");
        // The \A delimiter makes the whole answer one token; an empty answer makes next throw
        // NoSuchElementException, and an error status makes getInputStream throw IOException.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** A new home on the feed tab, resumed again until the list shows the text. */
    static IndexActivity feedShowing(final int list, final String text) {
        final ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class).setup();
        // The counter lives in an array so the anonymous callable can change it; every tenth poll,
        // 10, 20 and so on, pauses and resumes the screen so it loads again.
        final int[] tries = {0};
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (++tries[0] % 10 == 0) {
                    c.pause().resume();
                }
                // The list is looked up anew on each poll, after any resume.
                return rowOf(list(c.get(), list), text) >= 0;
            }
        });
        return c.get();
    }

    /** The phone's contacts: name and number rows, as the contacts provider answers a phone query. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Static: set by the test before the provider is created and read by every query; each
         * entry is a name and a number.
         */
        static String[][] rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < rows.length; i++) {
                // Each row must match the projection's column count with the name twice, the row
                // index, then the number, so the query must ask for exactly four columns or addRow
                // throws; uri, selection and order are ignored.
                cursor.addRow(new Object[]{rows[i][0], rows[i][0], i, rows[i][1]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is served; the other operations answer null or zero and change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Like waitForRow, loading the list's further pages until the row shows. */
    static int scrollToRow(final ListView list, final String text) {
        waitFor("row " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Selecting the last row on each poll is what pulls in further pages, so the row
                // may be found only after several polls.
                list.setSelection(list.getAdapter().getCount() - 1);
                return rowOf(list, text) >= 0;
            }
        });
        return rowOf(list, text);
    }

    /** Waits until the server lists the user among those whom `me` follows, or no longer does. */
    static void waitForFollowing(final String me, final String nick, final boolean following) {
        waitFor((following ? "" : "not ") + "following " + nick, new Callable<Boolean>() {
            @Override
            public Boolean call() throws IOException {
                // Checks by substring on the raw answer, and succeeds when containment equals the
                // wanted state, so the same wait serves following and unfollowing.
                return TrendTest.call(me, "api/user/follow-list", "user_id", me).contains(nick) == following;
            }
        });
    }

    /** The item of the recycler view that shows the text, once loaded and laid out. */
    static View itemShowing(final RecyclerView list, final String text) {
        // Holder array so the callable can hand the found view back.
        final View[] found = {null};
        waitFor("item " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll measures and lays out the recycler at a fixed 720 by 1280, so it binds
                // children for that area even without a sized window; only those laid-out children
                // are scanned, and the last match is kept.
                list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 720, 1280);
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (WorksTest.shows(list.getChildAt(i), text)) {
                        found[0] = list.getChildAt(i);
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * The view under that id must be a ListPullView or the cast throws; its inner ListView is the
     * one searched.
     */
    static ListView list(Activity activity, int id) {
        return ((ListPullView) activity.findViewById(id)).getListView();
    }

    /** The position (headers counted) of the first row of the list that shows the text, or -1. */
    static int rowOf(ListView list, String text) {
        // Every row is rendered with no convert view, so each call inflates all rows; a null row
        // is skipped rather than matched.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && WorksTest.shows(row, text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Waits until some row shows the text, then searches once more to return its position.
     */
    static int waitForRow(final ListView list, final String text) {
        waitFor("row " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowOf(list, text) >= 0;
            }
        });
        return rowOf(list, text);
    }
}
