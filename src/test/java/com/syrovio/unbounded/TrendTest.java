package com.syrovio.unbounded;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrovio.unbounded.activity.add.AddActivity;
import com.syrovio.unbounded.activity.add.AddDynamicActivity;
import com.syrovio.unbounded.activity.dynamic.NewDynamicDetailActivity;
import com.syrovio.unbounded.activity.index.IndexActivity;
import com.syrovio.unbounded.activity.trend.RetransAndCommentCreateActivity;
import com.syrovio.unbounded.activity.trend.RetransAndCommentDynamicActivity;
import com.syrovio.unbounded.activity.works.WorksDetailActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.login.core.LoginActivity;
import com.syrovio.unbounded.common.ui.list.ListPullView;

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
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void theFeedAsksToLogInShowsWhomIFollowPagedAndOffersPeopleToFollow() throws IOException {
        IndexActivity loggedOut = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.all_no_login).getVisibility());
        click(loggedOut, R.id.user_bt_unlogin);
        follow(loggedOut, LoginActivity.class);

        Store.User artist = server.store().newUser();
        for (int i = 1; i <= 21; i++) {
            call(artist.id, "api/message/createmessage", "body", i + "号");
        }
        login();
        String me = LoginUtils.getInstance().getSeesionToken();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        final View suggested = index.findViewById(R.id.root1);
        waitFor("people to follow", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return suggested.getVisibility() == View.VISIBLE;
            }
        });
        String name = ((TextView) suggested.findViewById(R.id.name)).getText().toString();
        suggested.performClick();
        waitForToast("关注成功");
        assertEquals("关注中", ((TextView) suggested.findViewById(R.id.follow)).getText().toString());
        assertTrue(call(me, "api/user/follow-list", "user_id", me).contains(name));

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
        String friendsStatus = call(friend.id, "api/message/createmessage", "body", "春游");
        call(me, "api/user/follow", "follow_id", friend.id);
        IndexActivity feed = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ListView list = list(feed, R.id.trend_all_list);
        int row = waitForRow(list, "春游");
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
        controller.pause().resume();
        waitForText(detail, R.id.comment_title, "评论(1)");

        click(detail, R.id.share_root);
        RetransAndCommentDynamicActivity forward = follow(detail, RetransAndCommentDynamicActivity.class);
        type(forward, R.id.reply_content, "转给大家");
        click(forward, R.id.title_fl_right_view);
        waitForToast("提交成功");

        feed = Robolectric.buildActivity(IndexActivity.class).setup().get();
        list = list(feed, R.id.trend_all_list);
        View status = list.getAdapter().getView(waitForRow(list, "春游"), null, list);
        assertEquals("1", ((TextView) status.findViewById(R.id.good)).getText().toString());
        assertEquals("1", ((TextView) status.findViewById(R.id.comment)).getText().toString());
        assertEquals("1", ((TextView) status.findViewById(R.id.share)).getText().toString());
        assertEquals(View.GONE, status.findViewById(R.id.delete).getVisibility());
        View mine = list.getAdapter().getView(waitForRow(list, "转给大家"), null, list);
        assertEquals(friend.nick + "：春游", ((TextView) mine.findViewById(R.id.message_detail)).getText().toString());

        call(friend.id, "api/message/delmymessage", "message_id",
                friendsStatus.replaceAll(".*\"message_id\":\"(\\d+)\".*", "$1"));
        feed = Robolectric.buildActivity(IndexActivity.class).setup().get();
        list = list(feed, R.id.trend_all_list);
        mine = list.getAdapter().getView(waitForRow(list, "抱歉，此状态已被删除"), null, list);
        mine.findViewById(R.id.delete).performClick();
        waitForToast("删除成功");
        assertEquals(-1, rowOf(list, "转给大家"));
    }

    @Test
    public void myWorkPostsToTheFeedAndAnotherSharesForwardsAndCommentsOnIt() throws IOException {
        login();
        String id = WorksTest.publish("山居");
        String artist = LoginUtils.getInstance().getUser().user_info.nick_name;
        IndexActivity feed = feedShowing(R.id.trend_works_list, "山居");
        click(feed, R.id.works);
        ListView works = list(feed, R.id.trend_works_list);
        int row = waitForRow(works, "山居");
        works.performItemClick(null, row, row);
        follow(feed, WorksDetailActivity.class);

        WorksTest.loginAnother();
        WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class,
                WorksDetailActivity.createIntent(RuntimeEnvironment.getApplication(), id)).setup().get();
        waitForText(detail, R.id.title_view, "山居");
        click(detail, R.id.share_image_view);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_root6).performClick();
        waitForToast("分享成功");

        feed = feedShowing(R.id.trend_all_list, artist + "： / 油画 / 30x40cm / 2500");
        ListView all = list(feed, R.id.trend_all_list);
        all.getAdapter().getView(waitForRow(all, artist + "： / 油画 / 30x40cm / 2500"), null, all).findViewById(R.id.comment_root).performClick();
        RetransAndCommentCreateActivity comment = follow(feed, RetransAndCommentCreateActivity.class);
        type(comment, R.id.reply_content, "好作品");
        click(comment, R.id.title_fl_right_view);
        finished(comment);
        WorksTest.detailShowing(id, R.id.description, "好作品");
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
        type(form, R.id.good_description, "今日写生");
        click(form, R.id.title_fl_right_view);
        finished(form);
        NewDynamicDetailActivity detail = follow(form, NewDynamicDetailActivity.class);
        waitForText(detail, R.id.body, "今日写生");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.image_root2).getVisibility());

        IndexActivity feed = Robolectric.buildActivity(IndexActivity.class, IndexActivity.createIntent(index, 0)).setup().get();
        ListView list = list(feed, R.id.trend_all_list);
        int row = waitForRow(list, "今日写生");
        list.performItemClick(null, row, row);
        follow(feed, NewDynamicDetailActivity.class);
    }

    @Test
    public void publishFromTheUserTabsCameraAndAnEmptyStatusIsRefused() throws IOException {
        login();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, IndexActivity.createIntent(
                RuntimeEnvironment.getApplication(), 4)).setup().get();
        click(index, R.id.linear_camera_manager);
        final com.syrovio.unbounded.activity.user.PhotoActivity photo =
                follow(index, com.syrovio.unbounded.activity.user.PhotoActivity.class);
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(photo).getNextStartedActivityForResult();
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        Shadows.shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
        click(photo, R.id.button1);
        com.syrovio.unbounded.activity.user.AddActivity add =
                follow(photo, com.syrovio.unbounded.activity.user.AddActivity.class);
        click(add, R.id.trend);
        AddDynamicActivity form = follow(add, AddDynamicActivity.class);

        ShadowToast.reset();
        click(form, R.id.title_fl_right_view);
        assertEquals("动态不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.good_description, "随手一拍");
        click(form, R.id.title_fl_right_view);
        finished(form);
        NewDynamicDetailActivity detail = follow(form, NewDynamicDetailActivity.class);
        waitForText(detail, R.id.body, "随手一拍");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.image_root1).getVisibility());
    }

    // ---- helpers ----

    /** Calls the server as the user would from another phone (the session cookie is the user id); returns the answer. */
    static String call(String userId, String path, String name, String value) throws IOException {
        String query = name + "=" + URLEncoder.encode(value, "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path + "?" + query).openConnection();
        c.setRequestProperty("Cookie", "sessionToken=" + userId);
        c.setRequestMethod("POST");
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** A new home on the feed tab, resumed again until the list shows the text. */
    static IndexActivity feedShowing(final int list, final String text) {
        final ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class).setup();
        final int[] tries = {0};
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (++tries[0] % 10 == 0) {
                    c.pause().resume();
                }
                return rowOf(list(c.get(), list), text) >= 0;
            }
        });
        return c.get();
    }

    static ListView list(Activity activity, int id) {
        return ((ListPullView) activity.findViewById(id)).getListView();
    }

    /** The position (headers counted) of the first row of the list that shows the text, or -1. */
    static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && WorksTest.shows(row, text)) {
                return i;
            }
        }
        return -1;
    }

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
