/*
 * Exercises works end to end through the app's screens under Robolectric against a stub server:
 * publishing with pictures, category, size, set and year, editing and re-listing, viewing, liking,
 * favouriting, following and enquiring, commenting and replying, the favourites list, sets, and
 * recommendations. Screens chain as on a device: a click records a started intent, opened or
 * follow turns it into the next activity, and back delivers a finished screen's result to its
 * starter. Server answers arrive asynchronously, so checks poll with waitFor rather than assert
 * once. publish, pickPicture and fill are static so UserTest can create a work the same way.
 */
package com.syrovio.unbounded;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.syrovio.unbounded.activity.add.AddActivity;
import com.syrovio.unbounded.activity.add.AddWorksActivity;
import com.syrovio.unbounded.activity.add.SelectCategoryActivity;
import com.syrovio.unbounded.activity.add.SelectSetsActivity;
import com.syrovio.unbounded.activity.add.SelectSizeActivity;
import com.syrovio.unbounded.activity.add.SelectYearActivity;
import com.syrovio.unbounded.activity.index.IndexActivity;
import com.syrovio.unbounded.activity.user.CollectActivity;
import com.syrovio.unbounded.activity.works.CommentActivity;
import com.syrovio.unbounded.activity.works.CreateSetsActivity;
import com.syrovio.unbounded.activity.works.ModifySetsNameActivity;
import com.syrovio.unbounded.activity.works.SelectSetsListActivity;
import com.syrovio.unbounded.activity.works.SetsDetailActivity;
import com.syrovio.unbounded.activity.works.SubCommentActivity;
import com.syrovio.unbounded.activity.works.WorksActivity;
import com.syrovio.unbounded.activity.works.WorksDetailActivity;
import com.syrovio.unbounded.common.im.ChatActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.photo.PhotoActivity;
import com.syrovio.unbounded.common.ui.list.ListPullView;

import uk.co.senab.photoview.activity.PhotoViewActivity;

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
import java.util.Calendar;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Works: publish, view, comment, favourites, my works and sets, through the app's screens. */
public class WorksTest extends AppTest {

    @Before
    public void mountStorage() {
        // Storage is reported as mounted before each test because the photo flow asks for a camera
        // output file in it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void publishAWorkOpensItsDetail() throws Exception {
        login();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        click(index, R.id.index_tab_add);
        AddActivity add = follow(index, AddActivity.class);
        click(add, R.id.works);
        AddWorksActivity form = opened(add, AddWorksActivity.class);
        // Two picture slots are filled, so the detail page's pager must later hold two pages.
        pickPicture(form, R.id.img1);
        pickPicture(form, R.id.img2);
        fill(form, "春山", "2500");
        click(form, R.id.product_set);
        SelectSetsActivity sets = opened(form, SelectSetsActivity.class);
        clickRow(sets, "默认作品集");
        back(form, sets);
        click(form, R.id.product_date);
        SelectYearActivity year = opened(form, SelectYearActivity.class);
        // Computed at run time, so the row clicked and the expected attribute text both follow the
        // current year.
        String lastYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);
        clickRow(year, lastYear);
        back(form, year);
        // The agreement box must be ticked or submitting stops at the agreement toast.
        click(form, R.id.check_box);
        click(form, R.id.title_fl_right_view);
        finished(form);
        // The add screen receives the finished form's result and then starts the new work's detail
        // page.
        back(add, form);

        WorksDetailActivity detail = follow(add, WorksDetailActivity.class);
        waitForText(detail, R.id.title_view, "春山");
        // The price typed as 2500 is shown with a currency sign and a grouping comma.
        assertEquals("¥2,500", text(detail, R.id.price_view));
        // Year, the category picked in fill and its 30 by 40 size are joined into one attribute
        // line.
        assertEquals(lastYear + " / 油画 / 30x40cm", text(detail, R.id.opus_attribute_view));
        // The form's set row still shows the set picked from the list.
        assertEquals("默认作品集", text(form, R.id.product_default));
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.home_viewpager)).getAdapter().getCount());
    }

    @Test
    public void publishingNeedsTheAgreementAndTheRequiredFields() {
        login();
        AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
        click(add, R.id.works);
        AddWorksActivity form = opened(add, AddWorksActivity.class);
        // Submitting before the agreement is ticked stops at the agreement toast.
        click(form, R.id.title_fl_right_view);
        waitForToast("请先阅读并勾选出售协议");
        click(form, R.id.check_box);
        // Only the title is given, so the dialog lists the five remaining missing fields one per
        // line, in the order shown.
        type(form, R.id.edit_title, "无图");
        click(form, R.id.title_fl_right_view);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("描述不能为空\n图片不能为空\n作者不能为空\n尺寸不能为空\n类别不能为空",
                Shadows.shadowOf(dialog).getMessage().toString());
        // A failed check leaves the form open.
        assertFalse(form.isFinishing());
    }

    @Test
    public void editAndRelistAWork() throws Exception {
        login();
        String id = publish("夏木");
        WorksActivity works = Robolectric.buildActivity(WorksActivity.class).setup().get();
        // The default set's row shows its work count in parentheses, 1 after one publish.
        clickRow(works, "默认作品集(1)");
        SetsDetailActivity set = opened(works, SetsDetailActivity.class);
        longClickRow(set, "夏木");
        // Item 0 of the long-press menu opens the work in AddWorksActivity for editing.
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        final AddWorksActivity edit = follow(set, AddWorksActivity.class);
        waitForText(edit, R.id.edit_title, "夏木");
        waitFor("the picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Drawable shown = ((ImageView) edit.findViewById(R.id.img1)).getDrawable();
                // getCreatedFromResId differs from the add-image placeholder once the stored
                // picture has been loaded into img1.
                return Shadows.shadowOf(shown).getCreatedFromResId() != R.drawable.ic_add_image;
            }
        });
        type(edit, R.id.edit_title, "夏木成荫");
        // The agreement box is ticked again before submitting the edit.
        click(edit, R.id.check_box);
        click(edit, R.id.title_fl_right_view);
        finished(edit);

        // Re-listing, as the bought-works list opens it: only the price changes.
        AddWorksActivity relist = Robolectric.buildActivity(AddWorksActivity.class,
                AddWorksActivity.createIntent(set, id, true, false)).setup().get();
        waitForText(relist, R.id.edit_title, "夏木成荫");
        type(relist, R.id.edit_price, "3000");
        click(relist, R.id.check_box);
        click(relist, R.id.title_fl_right_view);
        waitForToast("修改成功");
        // detailShowing reloads the page until the price reads the new 3,000.
        WorksDetailActivity detail = detailShowing(id, R.id.price_view, "¥3,000");
        assertEquals("夏木成荫", text(detail, R.id.title_view));
    }

    @Test
    public void viewAWorkLikeFavouriteFollowAndEnquire() throws Exception {
        login();
        String id = publish("秋水");
        // A second user views the first user's work, so liking and following act on someone else's
        // work.
        loginAnother();
        WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class,
                WorksDetailActivity.createIntent(RuntimeEnvironment.getApplication(), id)).setup().get();
        waitForText(detail, R.id.title_view, "秋水");
        // The page loads twice (onCreate, onResume); the second answer, read twice, would undo a toggle made before it.
        waitForText(detail, R.id.guan_zhu_view, "2");
        assertEquals("+关注", text(detail, R.id.attention_button));

        ViewPager banner = (ViewPager) detail.findViewById(R.id.home_viewpager);
        // The pager is measured and laid out at 360 by 360 so its first page view exists as a
        // child to click.
        banner.measure(0, 0);
        banner.layout(0, 0, 360, 360);
        banner.getChildAt(0).performClick();
        PhotoViewActivity photos = follow(detail, PhotoViewActivity.class);
        // One picture was published, so the photo viewer's pager holds one page.
        assertEquals(1, ((ViewPager) photos.findViewById(R.id.pager)).getAdapter().getCount());

        click(detail, R.id.dig_image_view);
        click(detail, R.id.like_image_view);
        click(detail, R.id.attention_button);
        waitForToast("关注成功");
        // The like and favourite counts each rise from 0 to 1 and the follow button reads as
        // following, all before any reload.
        assertEquals("1", text(detail, R.id.dig_num_view));
        assertEquals("1", text(detail, R.id.love_view));
        assertEquals("关注中", text(detail, R.id.attention_button));
        // What the server kept shows on the page when it loads again.
        detailShowing(id, R.id.dig_num_view, "1");
        detailShowing(id, R.id.love_view, "1");
        final WorksDetailActivity again = detailShowing(id, R.id.attention_button, "关注中");
        // The author's follower count on the reloaded page is 1, from the follow made above.
        assertEquals("1", text(again, R.id.guan_zhu_number_view));

        // Enquire: the seller's chat opens with the enquiry sent, also as the first chat with him.
        click(again, R.id.btn_buy);
        // peekNextStartedActivity leaves the intent queued so follow can then take it.
        waitFor("the chat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(again).peekNextStartedActivity() != null;
            }
        });
        ChatActivity chat = follow(again, ChatActivity.class);
        // The chat list must contain the enquiry naming the work's title.
        TrendTest.waitForRow((ListView) chat.findViewById(R.id.chat_list), "您好，我想咨询作品《秋水》");
    }

    @Test
    public void commentOnAWorkAndReplyToAComment() throws Exception {
        login();
        String id = publish("冬雪");
        WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class,
                WorksDetailActivity.createIntent(RuntimeEnvironment.getApplication(), id)).setup().get();
        waitForText(detail, R.id.title_view, "冬雪");
        click(detail, R.id.comment_root);
        CommentActivity comments = follow(detail, CommentActivity.class);
        // Clearing recorded toasts lets the empty-commit check count from zero.
        ShadowToast.reset();
        click(comments, R.id.commit);
        idle();
        // Committing with no text must show no toast at all.
        assertEquals(0, ShadowToast.shownToastCount());
        type(comments, R.id.reply, "好画");
        click(comments, R.id.commit);
        waitForToast("提交成功");
        clickRow(comments, "好画");
        SubCommentActivity sub = follow(comments, SubCommentActivity.class);
        // The reply line is expected to use the nickname exactly as the reply screen shows it.
        String nick = text(sub, R.id.name);
        type(sub, R.id.reply_content, "谢谢");
        click(sub, R.id.title_fl_right_view);
        finished(sub);
        WorksDetailActivity again = detailShowing(id, R.id.title_view, "冬雪");
        // The detail page shows the reply as the reply prefix, the nickname and the text.
        waitForText(again, R.id.description, "回复" + nick + "：谢谢");
        assertEquals(View.VISIBLE, again.findViewById(R.id.comment2).getVisibility());
    }

    @Test
    public void myFavouritesListTheWorksIFavourited() throws Exception {
        login();
        String id = publish("松风");
        loginAnother();
        WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class,
                WorksDetailActivity.createIntent(RuntimeEnvironment.getApplication(), id)).setup().get();
        waitForText(detail, R.id.title_view, "松风");
        // Only the favourite is toggled here; detailShowing then confirms the server kept it.
        click(detail, R.id.like_image_view);
        detailShowing(id, R.id.love_view, "1");

        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        click(index, R.id.index_tab_user);
        idle();
        click(index, R.id.linear_myfavorite);
        CollectActivity collect = follow(index, CollectActivity.class);
        // Favourites rows show the author typed by fill, so the row is found by that name.
        clickRow(collect, "李四");
        WorksDetailActivity opened = follow(collect, WorksDetailActivity.class);
        waitForText(opened, R.id.title_view, "松风");
    }

    @Test
    public void mySetsCreateRenameDeleteAndDeleteAWork() throws Exception {
        login();
        publish("竹石");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        click(index, R.id.index_tab_user);
        idle();
        click(index, R.id.linear_goods);
        Intent started = Shadows.shadowOf(index).getNextStartedActivity();
        // Built as a controller from the started intent so the screen can be paused and resumed to
        // reload later.
        ActivityController<WorksActivity> controller = Robolectric.buildActivity(WorksActivity.class, started).setup();
        WorksActivity works = controller.get();
        // The sets tab must be showing before the title button creates a set.
        click(works, R.id.sets);
        idle();
        click(works, R.id.title_fl_right_view);
        CreateSetsActivity create = follow(works, CreateSetsActivity.class);
        type(create, R.id.common_et_content, "山水");
        click(create, R.id.title_fl_right_view);
        finished(create);
        // A new create screen with the same name must be refused with the already-exists toast.
        CreateSetsActivity twice = Robolectric.buildActivity(CreateSetsActivity.class).setup().get();
        type(twice, R.id.common_et_content, "山水");
        click(twice, R.id.title_fl_right_view);
        waitForToast("作品集已存在");

        // The reload makes the new set appear as a row with count 0.
        controller.pause().resume();
        longClickRow(works, "山水(0)");
        // Item 0 of the set's long-press menu starts the rename screen.
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        ModifySetsNameActivity rename = follow(works, ModifySetsNameActivity.class);
        type(rename, R.id.common_et_content, "青绿山水");
        click(rename, R.id.title_fl_right_view);
        finished(rename);
        controller.pause().resume();
        longClickRow(works, "青绿山水(0)");
        // Item 1 is delete, which asks for confirmation twice before the request is sent.
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        idle();
        confirm();
        confirm();
        waitForToast("删除成功");
        waitFor("the set gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowOf(works, "青绿山水(0)") < 0;
            }
        });

        clickRow(works, "默认作品集(1)");
        SetsDetailActivity set = opened(works, SetsDetailActivity.class);
        longClickRow(set, "竹石");
        // For a work, item 1 deletes it after a single confirmation.
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        idle();
        confirm();
        waitFor("the work gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowOf(set, "竹石") < 0;
            }
        });
    }

    @Test
    public void recommendAWorkAndTakeItBack() throws Exception {
        login();
        publish("鹤鸣");
        ActivityController<WorksActivity> controller = Robolectric.buildActivity(WorksActivity.class).setup();
        final WorksActivity works = controller.get();
        final GridView grid = (GridView) works.findViewById(R.id.gridview);
        // getView(0, null, grid) builds a fresh first cell from the adapter rather than reading an
        // on-screen child, since the grid is not laid out; clicking its image starts choosing a
        // recommendation.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img).performClick();
        SelectSetsListActivity pickSet = opened(works, SelectSetsListActivity.class);
        clickRow(pickSet, "默认作品集");
        SetsDetailActivity pickWork = opened(pickSet, SetsDetailActivity.class);
        clickRow(pickWork, "鹤鸣");
        waitForToast("添加成功");
        // Results go back up the chain, from the work list to the set list to the works screen.
        finished(pickWork);
        back(pickSet, pickWork);
        back(works, pickSet);
        // The reload brings back the grid from the server.
        controller.pause().resume();
        waitFor("the recommendation", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The delete icon showing on the first cell marks the work as recommended.
                return grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete).getVisibility() == View.VISIBLE;
            }
        });
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete).performClick();
        confirm();
        waitForToast("删除成功");
        waitFor("the recommendation gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After removal the first cell's delete icon is gone again.
                return grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete).getVisibility() == View.GONE;
            }
        });
    }

    // ---- helpers ----

    /** The screen that `from` started for a result, created and resumed. */
    static <T extends Activity> T opened(final Activity from, Class<T> expected) {
        // Peeking first waits for a start that may follow asynchronous work without taking it from
        // the queue.
        waitFor("a screen started for a result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(from).peekNextStartedActivityForResult() != null;
            }
        });
        // The intent is taken from the queue here, so a later call sees only newer starts; a
        // different target class fails the assertion.
        ShadowActivity.IntentForResult next = Shadows.shadowOf(from).getNextStartedActivityForResult();
        assertEquals(expected.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next.intent).setup().get();
    }

    /** Hands the finished screen's result to the screen that started it. */
    static void back(Activity from, Activity started) {
        ShadowActivity shadow = Shadows.shadowOf(started);
        // Robolectric finds the starter's recorded request from the same intent the screen was
        // built with, then delivers the screen's result code and data.
        Shadows.shadowOf(from).receiveResult(started.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        // Idling lets work posted by onActivityResult run before the caller checks anything.
        idle();
    }

    static void finished(final Activity activity) {
        // Polls isFinishing; the label names the screen for a timeout message.
        waitFor(activity.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    static void idle() {
        // Runs every task queued on the main looper.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void waitForText(final Activity activity, final int id, final String expected) {
        waitFor("text " + expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        });
    }

    /** Publishes a work through AddWorksActivity as the add screen starts it; returns its id. */
    static String publish(String title) throws IOException {
        // A fresh add screen is built, so a work can be published without going through the index
        // screens.
        AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
        click(add, R.id.works);
        AddWorksActivity form = opened(add, AddWorksActivity.class);
        pickPicture(form, R.id.img1);
        fill(form, title, "2500");
        click(form, R.id.check_box);
        click(form, R.id.title_fl_right_view);
        finished(form);
        // The new work's id is read from the extra the finished form put in its result.
        return Shadows.shadowOf(form).getResultIntent().getStringExtra(AddActivity.RESULT_CREATE_ID);
    }

    /** Logs another user in; the screens started so far are left behind. */
    static void loginAnother() {
        // Empties the queue of started intents so later lookups see only screens started after the
        // switch.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        LoginUtils.getInstance().logout();
        login();
    }

    /** Types the texts and picks the category and the size. */
    static void fill(AddWorksActivity form, String title, String price) {
        // The author typed here is the name later shown in favourites rows.
        type(form, R.id.edit_title, title);
        type(form, R.id.author, "李四");
        type(form, R.id.good_description, "山色");
        type(form, R.id.edit_price, price);
        click(form, R.id.product_category);
        // The category and the 30 by 40 size picked below appear in the detail page's attribute
        // line.
        SelectCategoryActivity category = opened(form, SelectCategoryActivity.class);
        clickRow(category, "油画");
        back(form, category);
        click(form, R.id.product_size);
        SelectSizeActivity size = opened(form, SelectSizeActivity.class);
        type(size, R.id.width, "30");
        type(size, R.id.height, "40");
        // The size screen saves through its title button before its result is handed to the form.
        click(size, R.id.title_fl_right_view);
        back(form, size);
    }

    /** A detail page of the work, loaded again until the view shows the text. */
    static WorksDetailActivity detailShowing(String id, final int view, final String expected) {
        // Each call builds a new detail page, so earlier pages' state does not carry over.
        final ActivityController<WorksDetailActivity> c = Robolectric.buildActivity(WorksDetailActivity.class,
                WorksDetailActivity.createIntent(RuntimeEnvironment.getApplication(), id)).setup();
        // A one-element array serves as a counter the anonymous Callable can change.
        final int[] tries = {0};
        waitFor(expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every tenth poll (tries 10, 20, 30 and so on) pauses and resumes the page to
                // reload it, in case its first load ran before the server stored the change.
                if (++tries[0] % 10 == 0) {
                    c.pause().resume();
                }
                return expected.equals(text(c.get(), view));
            }
        });
        return c.get();
    }

    /** Clicks the positive button of the dialog on top. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the button's handler and any request it posts.
        idle();
    }

    static ListView listOf(Activity activity) {
        View list = activity.findViewById(R.id.list);
        // The list id can be a ListPullView wrapper or a plain ListView; the wrapper is unwrapped
        // to its inner list.
        return list instanceof ListPullView ? ((ListPullView) list).getListView() : (ListView) list;
    }

    /** The position of the first row of the activity's list that shows the text, or -1. */
    static int rowOf(Activity activity, String text) {
        ListView listView = listOf(activity);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no convertView, since lists are not
            // laid out in these tests.
            View row = listView.getAdapter().getView(i, null, listView);
            // Null rows are skipped; matching is exact on one whole TextView's text.
            if (row != null && shows(row, text)) {
                return i;
            }
        }
        return -1;
    }

    static int waitForRow(final Activity activity, final String text) {
        waitFor("row " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowOf(activity, text) >= 0;
            }
        });
        // The position is looked up again after the wait and returned.
        return rowOf(activity, text);
    }

    /** Clicks the first row of the activity's list that shows the text, once it is loaded. */
    static void clickRow(Activity activity, String text) {
        int position = waitForRow(activity, text);
        // A null view is passed, with the id equal to the position.
        listOf(activity).performItemClick(null, position, position);
        idle();
    }

    static void longClickRow(Activity activity, String text) {
        int position = waitForRow(activity, text);
        ListView list = listOf(activity);
        // Calls the list's long-click listener directly with a null view; a list without one
        // throws here.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        idle();
    }

    static boolean shows(View view, String text) {
        // Searched depth-first; an EditText is a TextView too, so typed text can also match.
        if (view instanceof android.widget.TextView) {
            return text.equals(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Fills a picture slot: PhotoActivity → "相机拍摄", the camera answered with a picture this test writes. */
    static void pickPicture(Activity form, int slot) throws IOException {
        click(form, slot);
        PhotoActivity photo = opened(form, PhotoActivity.class);
        // Item 0 is taken from the photo screen's chooser dialog.
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera's output file is named by the capture intent's EXTRA_OUTPUT.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // A new TYPE_INT_RGB image starts with all pixels zero, so a black 64 by 48 JPEG is
        // written where the camera would save.
        ImageIO.write(image, "jpg", new File(out.getPath()));
        // A camera result carries no data intent, so null is passed.
        Shadows.shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
        finished(photo);
        // The photo screen's result is handed to the form once it has finished.
        back(form, photo);
    }
}
