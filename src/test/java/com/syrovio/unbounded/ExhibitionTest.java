/*
 * Robolectric tests that drive the app's exhibition screens end to end against a stub server:
 * viewing a seeded exhibition, publishing, editing, deleting, liking and keeping one as a
 * favourite, and the form's required-field checks. Each test builds real activities, clicks views
 * and follows the intents they start, while ExpoProbe reads the server's like and favourite counts
 * to confirm what reached it. Screens opened for a result go through child(), which records the
 * parent and request intent in OPENERS; done() later confirms the screen, removes that record and
 * feeds the result back to the parent, so each child() is paired with at most one done(). List
 * helpers poll adapters until a row whose view tree holds the exact text appears.
 */
package com.syrovio.unbounded;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.syrovio.unbounded.activity.add.AddExhibitionActivity;
import com.syrovio.unbounded.activity.add.ExhibitionAddressActivity;
import com.syrovio.unbounded.activity.add.ExhibitionArtistActivity;
import com.syrovio.unbounded.activity.add.ExhibitionTimeActivity;
import com.syrovio.unbounded.activity.add.LinkArtistActivity;
import com.syrovio.unbounded.activity.exhibition.ExhibitionActivity;
import com.syrovio.unbounded.activity.index.IndexActivity;
import com.syrovio.unbounded.common.photo.PhotoActivity;
import com.syrovio.unbounded.common.utils.LocationUtils;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.IdentityHashMap;
import java.util.Map;

import stubserver.ExpoProbe;
import javax.imageio.ImageIO;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.syrovio.unbounded.activity.discovery.RecommendExhibitionActivity;
import com.syrovio.unbounded.activity.exhibition.ExhibitionDetailActivity;
import com.syrovio.unbounded.activity.exhibition.ExhibitionPictureActivity;
import com.syrovio.unbounded.activity.exhibition.HomepageWebActivity;
import com.syrovio.unbounded.activity.homepage.HomepageActivity;
import com.syrovio.unbounded.common.ui.list.ListPullView;
import com.syrovio.unbounded.common.ui.widget.PullToRefreshStaggeredGridLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import uk.co.senab.photoview.activity.PhotoViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Exhibitions: view one, publish, edit and delete my own, favourites. */
public class ExhibitionTest extends AppTest {

    /**
     * Title of an exhibition the server already holds; openSeeded() finds it in the recommended
     * list by this exact text, and the like test reads its counts by it.
     */
    private static final String SEEDED = "山水之间——当代水墨邀请展";

    @Test
    public void viewAnExhibitionFromTheList() {
        login();
        ExhibitionDetailActivity detail = openSeeded();
        assertEquals("北京朝阳", text(detail, R.id.address));
        // The pinned artist comes first.
        assertEquals("林青、陈墨", text(detail, R.id.people));
        assertEquals("周砚", text(detail, R.id.user_name_view));

        // Its pictures, then one of them full size.
        click(detail, R.id.picture_root);
        ExhibitionPictureActivity pictures = follow(detail, ExhibitionPictureActivity.class);
        // The grid widget wraps a RecyclerView; its adapter must hold exactly the seeded
        // exhibition's two pictures.
        RecyclerView grid = ((PullToRefreshStaggeredGridLayout) pictures.findViewById(R.id.pulltorefresh_recycler))
                .getRefreshableView();
        assertEquals(2, grid.getAdapter().getItemCount());
        // The RecyclerView gets no size of its own here, so it is measured and laid out at 720 by
        // 720 pixels; without this no view holders are bound and findViewHolderForAdapterPosition
        // returns null.
        int size = View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY);
        grid.measure(size, size);
        grid.layout(0, 0, 720, 720);
        // Position 1 is the second picture; clicking it must start the full-size viewer.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent photo = Shadows.shadowOf(pictures).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());

        // Add to the calendar: the calendar app is opened.
        click(detail, R.id.time_root);
        // Only the package is checked, so any calendar activity in that package passes.
        Intent calendar = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals("com.android.calendar", calendar.getComponent().getPackageName());

        // The curator's page, and from it the curator's home page in the app.
        click(detail, R.id.avatar_view);
        HomepageWebActivity web = follow(detail, HomepageWebActivity.class);
        click(web, R.id.gohomepage);
        Intent home = Shadows.shadowOf(web).getNextStartedActivity();
        assertEquals(HomepageActivity.class.getName(), home.getComponent().getClassName());

        // Share: copy the link.
        click(detail, R.id.share_image_view);
        // The latest alert dialog is the share sheet; the share_root5 view in it copies the link,
        // which the clipboard check then finds by its path part.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.share_root5).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getText().toString().contains("share/expo/e"));
    }

    @Test
    public void publishAnExhibition() throws Exception {
        login();
        // Must come before the form opens, so that the LocationUtils instance it creates reads
        // this place.
        placeDeviceAt(29.8, 106.4);
        ExhibitionActivity mine = myExhibitions();
        click(mine, R.id.add_exhibition);
        AddExhibitionActivity add = follow(mine, AddExhibitionActivity.class);
        fillAndSubmit(add, "春日写生展");
        waitForToast("添加成功");
        assertTrue(add.isFinishing());

        // It waits for review in my published list; its place is where the device was.
        ExhibitionActivity again = myExhibitions();
        // The new entry is found by its review status text; the first row showing "审核中" is taken,
        // so the title check below confirms it is the right one.
        clickRow(again, R.id.publish_list, "审核中");
        final ExhibitionDetailActivity detail = follow(again, ExhibitionDetailActivity.class);
        waitFor("the exhibition", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "春日写生展".equals(text(detail, R.id.title_view));
            }
        });
        assertEquals("林青", text(detail, R.id.people));
        click(detail, R.id.address_root);
        // The map intent carries the device's coordinates from placeDeviceAt, not the typed
        // address.
        assertEquals("geo:29.8,106.4", Shadows.shadowOf(detail).getNextStartedActivity().getDataString());
        // Opened from my list by its short id, a like still reaches it.
        click(detail, R.id.dig_image_view);
        waitFor("the like", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ExpoProbe.likes(server, "春日写生展") == 1;
            }
        });
    }

    @Test
    public void likeAndKeepAsFavourite() {
        login();
        ExhibitionDetailActivity detail = openSeeded();
        // Counts are read before clicking so the asserts are relative and hold whatever totals the
        // server starts with.
        final int likes = ExpoProbe.likes(server, SEEDED);
        final int favourites = ExpoProbe.favourites(server, SEEDED);
        click(detail, R.id.dig_image_view);
        // The shown count rises at once on click; the waitFor below separately confirms both
        // counts reached the server.
        assertEquals(String.valueOf(likes + 1), text(detail, R.id.dig_num_view));
        // The favourite count beside 收藏 stays apart from the likes.
        assertEquals(String.valueOf(favourites), text(detail, R.id.love_view));
        click(detail, R.id.like_image_view);
        assertEquals(String.valueOf(favourites + 1), text(detail, R.id.love_view));
        assertTrue(detail.findViewById(R.id.like_image_view).isSelected());
        waitFor("the like and the favourite", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ExpoProbe.likes(server, SEEDED) == likes + 1
                        && ExpoProbe.favourites(server, SEEDED) == favourites + 1;
            }
        });

        // My favourites list it; from there it opens as liked and kept.
        ExhibitionActivity mine = myExhibitions();
        // The second tab holds the favourites list, collect_list.
        click(mine, R.id.tab2);
        clickRow(mine, R.id.collect_list, SEEDED);
        final ExhibitionDetailActivity again = follow(mine, ExhibitionDetailActivity.class);
        waitFor("the exhibition", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SEEDED.equals(text(again, R.id.title_view));
            }
        });
        // A freshly built detail screen shows both marks selected, so the like and the favourite
        // come back from the server with the exhibition.
        assertTrue(again.findViewById(R.id.dig_image_view).isSelected());
        assertTrue(again.findViewById(R.id.like_image_view).isSelected());
    }

    @Test
    public void editAndDeleteMyExhibition() throws Exception {
        login();
        ExhibitionActivity mine = myExhibitions();
        click(mine, R.id.add_exhibition);
        fillAndSubmit(follow(mine, AddExhibitionActivity.class), "待修改的展览");
        waitForToast("添加成功");

        // Edit: the form comes back filled; the time screen keeps the times.
        mine = myExhibitions();
        longPressRow(mine, R.id.publish_list, "待修改的展览");
        // In the long-press menu item 0 edits and item 1 deletes; the positive button then
        // confirms the choice.
        chooseItem(0);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        final AddExhibitionActivity edit = follow(mine, AddExhibitionActivity.class);
        waitFor("the form", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "待修改的展览".equals(text(edit, R.id.edit_title));
            }
        });
        assertEquals("北碚美术馆", text(edit, R.id.address));
        assertEquals("周砚", text(edit, R.id.planner));
        String times = text(edit, R.id.time);
        click(edit, R.id.time_root);
        // The time screen is confirmed without picking anything, so the times string must come
        // back unchanged.
        done(child(edit, ExhibitionTimeActivity.class));
        assertEquals(times, text(edit, R.id.time));
        type(edit, R.id.edit_title, "改好的展览");
        // The form's title-bar right button submits; an edit reports the same success toast as an
        // add.
        click(edit, R.id.title_fl_right_view);
        waitForToast("添加成功");

        // Delete it.
        mine = myExhibitions();
        longPressRow(mine, R.id.publish_list, "改好的展览");
        chooseItem(1);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForToast("删除成功");
        // A fresh screen reloads the list from the server; its empty-state text shows once no
        // entries remain.
        waitForEmpty(myExhibitions(), R.id.publish_list);
    }

    @Test
    public void deletingFromAStaleListShowsTheServersWord() throws Exception {
        login();
        ExhibitionActivity mine = myExhibitions();
        click(mine, R.id.add_exhibition);
        fillAndSubmit(follow(mine, AddExhibitionActivity.class), "删两次的展览");
        waitForToast("添加成功");
        ExhibitionActivity first = myExhibitions();
        // Both screens are built before either delete, so the second still lists the entry the
        // first removes, and its delete gets the server's not-found message as a toast.
        ExhibitionActivity second = myExhibitions();
        for (ExhibitionActivity screen : new ExhibitionActivity[]{first, second}) {
            longPressRow(screen, R.id.publish_list, "删两次的展览");
            chooseItem(1);
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        }
        waitForToast("展讯不存在或已删除");
    }

    @Test
    public void requiredFieldsLeftEmpty() throws Exception {
        login();
        ExhibitionActivity mine = myExhibitions();
        click(mine, R.id.add_exhibition);
        AddExhibitionActivity add = follow(mine, AddExhibitionActivity.class);
        click(add, R.id.title_fl_right_view);
        // Running the main looper's pending tasks lets the validation dialog appear before it is
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // startsWith, because further errors may follow the first three lines.
        assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("主题图片不能为空 标题不能为空\n展览时间不能为空"));

        // Confirming the time screen before both times are picked leaves the time unset.
        click(add, R.id.time_root);
        ExhibitionTimeActivity time = child(add, ExhibitionTimeActivity.class);
        click(time, R.id.title_fl_right_view);
        // The screen closes without done(), so no result reaches the form and its OPENERS entry
        // stays.
        assertTrue(time.isFinishing());

        click(add, R.id.address_root);
        ExhibitionAddressActivity address = child(add, ExhibitionAddressActivity.class);
        type(address, R.id.place, "重庆北碚");
        click(address, R.id.title_fl_right_view);
        waitForToast("展馆地址不能为空");
        // With the hall name empty the address screen refuses to close.
        assertTrue(!address.isFinishing());

        click(add, R.id.planner_root);
        ExhibitionArtistActivity artist = child(add, ExhibitionArtistActivity.class);
        type(artist, R.id.name, "周砚");
        type(artist, R.id.description, "策展人");
        click(artist, R.id.title_fl_right_view);
        waitForToast("请先添加头像");
    }

    /**
     * Clicks an item of the latest list dialog, then runs the looper so the handlers it posts take
     * effect.
     */
    static void chooseItem(int index) {
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a button of the latest alert dialog by its DialogInterface constant and runs the
     * looper after.
     */
    static void clickDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills every field of the form through its own screens and submits it. */
    static void fillAndSubmit(AddExhibitionActivity add, String theme) throws IOException {
        // Order matters: text fields are typed on the form, then each sub-screen is opened, filled
        // and handed back through child() and done() before the next one opens.
        type(add, R.id.edit_title, theme);
        type(add, R.id.company, "青石画廊");
        type(add, R.id.price, "30");
        type(add, R.id.description, "春天的写生作品");
        pick(add, add.findViewById(R.id.main_img));

        click(add, R.id.time_root);
        ExhibitionTimeActivity time = child(add, ExhibitionTimeActivity.class);
        // DatePickerDialog months count from zero, so 3 and 4 mean April and May; the end date
        // falls after the start.
        pickTime(time, R.id.start_time_root, 2030, 3, 1);
        pickTime(time, R.id.end_time_root, 2030, 4, 1);
        done(time);

        click(add, R.id.address_root);
        ExhibitionAddressActivity address = child(add, ExhibitionAddressActivity.class);
        type(address, R.id.place, "重庆北碚");
        type(address, R.id.exhibition, "北碚美术馆");
        done(address);

        click(add, R.id.planner_root);
        // First artist through the planner row, linked to a gallery home page; its avatar slot's
        // first child then opens the artist screen again for a second, unlinked artist.
        saveArtist(add, "周砚", "墨池画廊");
        ((ViewGroup) add.findViewById(R.id.artist_img_root)).getChildAt(0).findViewById(R.id.artist_img).performClick();
        saveArtist(add, "林青", null);
        // First slot of the picture row adds one extra picture beside the main one.
        pick(add, ((ViewGroup) add.findViewById(R.id.img_root)).getChildAt(0).findViewById(R.id.img));
        click(add, R.id.title_fl_right_view);
    }

    /** The artist screen that the form opened: name, words, avatar, maybe a linked home page. */
    private static void saveArtist(AddExhibitionActivity add, String name, String linkTo) throws IOException {
        ExhibitionArtistActivity artist = child(add, ExhibitionArtistActivity.class);
        type(artist, R.id.name, name);
        type(artist, R.id.description, name + "的介绍");
        pick(artist, artist.findViewById(R.id.avatar));
        if (linkTo != null) {
            click(artist, R.id.homepage_root);
            LinkArtistActivity link = child(artist, LinkArtistActivity.class);
            clickRow(link, R.id.country_lvcountry, linkTo);
            done(link);
            assertEquals(linkTo, text(artist, R.id.homepage));
        }
        done(artist);
    }

    /** Taps a picture slot and answers the picture screen with a picture from the gallery. */
    static void pick(Activity screen, View slot) throws IOException {
        slot.performClick();
        ShadowActivity.IntentForResult request = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PhotoActivity.class.getName(), request.intent.getComponent().getClassName());
        File picture = File.createTempFile("picture", ".jpg");
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", picture);
        Shadows.shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        waitForNoWaitingDialog();
    }

    private static void pickTime(Activity screen, int rowId, int year, int month, int day) {
        click(screen, rowId);
        // The time dialog only appears once the date is confirmed and the looper has run; its
        // default time is accepted unchanged.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keyed by identity, so each child screen instance maps to its own parent and request intent
     * whatever Activity.equals does; child() adds entries and done() removes them.
     */
    private static final Map<Activity, Object[]> OPENERS = new IdentityHashMap<Activity, Object[]>();

    /** The screen that the given one opened for a result. */
    static <T extends Activity> T child(Activity parent, Class<T> expected) {
        ShadowActivity.IntentForResult request = Shadows.shadowOf(parent).getNextStartedActivityForResult();
        assertEquals(expected.getName(), request.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, request.intent).setup().get();
        OPENERS.put(screen, new Object[]{parent, request.intent});
        return screen;
    }

    /** Confirms the screen (its title's right button unless it already closed) and hands its result back. */
    static void done(final Activity screen) {
        if (!screen.isFinishing()) {
            click(screen, R.id.title_fl_right_view);
        }
        waitFor("the screen to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        Object[] opener = OPENERS.remove(screen);
        Shadows.shadowOf((Activity) opener[0]).receiveResult((Intent) opener[1],
                Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
        waitForNoWaitingDialog();
    }

    /**
     * Only the latest dialog is checked: it passes when there is none, when it is not a
     * ProgressDialog, or when it is hidden.
     */
    static void waitForNoWaitingDialog() {
        waitFor("the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return !(dialog instanceof ProgressDialog) || !dialog.isShowing();
            }
        });
    }

    /** The device's last known place, for the app's LocationUtils that starts after this. */
    static void placeDeviceAt(double latitude, double longitude) throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        Shadows.shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // LocationUtils keeps its first instance for the whole process: start it anew here.
        Field instance = LocationUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The User tab's exhibitions entry, as the app enters it. */
    static ExhibitionActivity myExhibitions() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class,
                IndexActivity.createIntent(RuntimeEnvironment.getApplication(), 4)).setup().get();
        click(index, R.id.linear_exhibition);
        return follow(index, ExhibitionActivity.class);
    }

    /** Opens the seeded exhibition from the exhibitions list, as the discovery screen does. */
    private static ExhibitionDetailActivity openSeeded() {
        RecommendExhibitionActivity list = Robolectric.buildActivity(RecommendExhibitionActivity.class,
                RecommendExhibitionActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        clickRow(list, R.id.recommend_exhibition_list, SEEDED);
        final ExhibitionDetailActivity detail = follow(list, ExhibitionDetailActivity.class);
        waitFor("the exhibition", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SEEDED.equals(text(detail, R.id.title_view));
            }
        });
        return detail;
    }

    /** Waits for a row showing the text in the list and clicks it. */
    static void clickRow(Activity activity, int listId, String rowText) {
        Object[] row = row(activity, listId, rowText);
        ListView list = (ListView) row[0];
        list.performItemClick((View) row[1], (Integer) row[2], list.getAdapter().getItemId((Integer) row[2]));
    }

    /** Waits for a row showing the text in the list and long-presses it. */
    static void longPressRow(Activity activity, int listId, String rowText) {
        Object[] row = row(activity, listId, rowText);
        ListView list = (ListView) row[0];
        list.getOnItemLongClickListener().onItemLongClick(list, (View) row[1], (Integer) row[2], 0);
    }

    /** The list, the row's view and its position. */
    private static Object[] row(final Activity activity, final int listId, final String rowText) {
        final Object[] row = new Object[3];
        waitFor("a row " + rowText, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View pull = activity.findViewById(listId);
                ListView list = pull == null ? null : ((ListPullView) pull).getListView();
                Adapter adapter = list == null ? null : list.getAdapter();
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    View view = adapter.getView(i, null, list);
                    if (showsText(view, rowText)) {
                        row[0] = list;
                        row[1] = view;
                        row[2] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return row;
    }

    /** Waits until the list answers that it has nothing. */
    static void waitForEmpty(final Activity activity, final int listId) {
        waitFor("an empty list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View pull = activity.findViewById(listId);
                return pull != null && showsText(pull, "暂无内容");
            }
        });
    }

    /**
     * Depth-first search; a TextView, or any subclass, matches only when its whole text equals the
     * given string, so partial matches do not count.
     */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
