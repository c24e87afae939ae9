package com.syrovio.unbounded;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrovio.unbounded.activity.add.AddActivity;
import com.syrovio.unbounded.activity.add.AddWorksActivity;
import com.syrovio.unbounded.activity.add.SelectCategoryActivity;
import com.syrovio.unbounded.activity.add.SelectSetsActivity;
import com.syrovio.unbounded.activity.add.SelectSizeActivity;
import com.syrovio.unbounded.activity.add.SelectYearActivity;
import com.syrovio.unbounded.activity.index.IndexActivity;
import com.syrovio.unbounded.activity.works.WorksDetailActivity;
import com.syrovio.unbounded.common.photo.PhotoActivity;
import com.syrovio.unbounded.common.ui.list.ListPullView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Works: publish, view, comment, favourites, my works and sets, through the app's screens. */
public class WorksTest extends AppTest {

    @Before
    public void mountStorage() {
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

        pickPicture(form, R.id.img1);
        pickPicture(form, R.id.img2);
        type(form, R.id.edit_title, "春山");
        type(form, R.id.author, "李四");
        type(form, R.id.good_description, "山色");
        type(form, R.id.edit_price, "2500");

        click(form, R.id.product_set);
        SelectSetsActivity sets = opened(form, SelectSetsActivity.class);
        clickRow(sets, "默认作品集");
        back(form, sets);
        click(form, R.id.product_category);
        SelectCategoryActivity category = opened(form, SelectCategoryActivity.class);
        clickRow(category, "油画");
        back(form, category);
        click(form, R.id.product_size);
        SelectSizeActivity size = opened(form, SelectSizeActivity.class);
        type(size, R.id.width, "30");
        type(size, R.id.height, "40");
        click(size, R.id.title_fl_right_view);
        back(form, size);
        click(form, R.id.product_date);
        SelectYearActivity year = opened(form, SelectYearActivity.class);
        clickRow(year, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1));
        back(form, year);

        click(form, R.id.check_box);
        click(form, R.id.title_fl_right_view);
        finished(form);
        back(add, form);
        final WorksDetailActivity detail = follow(add, WorksDetailActivity.class);
        waitForText(detail, R.id.title_view, "春山");
        assertEquals("¥2,500", text(detail, R.id.price_view));
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1) + " / 油画 / 30x40cm",
                text(detail, R.id.opus_attribute_view));
    }

    // ---- helpers ----

    /** The screen that `from` started for a result, created and resumed. */
    static <T extends Activity> T opened(final Activity from, Class<T> expected) {
        waitFor("a screen started for a result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(from).peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult next = Shadows.shadowOf(from).getNextStartedActivityForResult();
        assertEquals(expected.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next.intent).setup().get();
    }

    /** Hands the finished screen's result to the screen that started it. */
    static void back(Activity from, Activity started) {
        ShadowActivity shadow = Shadows.shadowOf(started);
        Shadows.shadowOf(from).receiveResult(started.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    static void finished(final Activity activity) {
        waitFor(activity.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    static void idle() {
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

    /** Clicks the first row of the activity's list whose views show the text, once it is loaded. */
    static void clickRow(Activity activity, final String text) {
        View list = activity.findViewById(R.id.list);
        final ListView listView = list instanceof ListPullView ? ((ListPullView) list).getListView() : (ListView) list;
        final int[] position = {-1};
        waitFor("row " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                listView.measure(0, 0);
                listView.layout(0, 0, 1080, 100000);
                for (int i = 0; i < listView.getAdapter().getCount(); i++) {
                    View row = listView.getAdapter().getView(i, null, listView);
                    if (shows(row, text)) {
                        position[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        listView.performItemClick(null, position[0], position[0]);
        idle();
    }

    static boolean shows(View view, String text) {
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
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", new File(out.getPath()));
        Shadows.shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
        finished(photo);
        back(form, photo);
    }
}
