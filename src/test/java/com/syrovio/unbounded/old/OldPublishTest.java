/*
 * Publishes a work and a status through their publish screens, filling each field by running the
 * picker screens it opens and passing their results back. Each picker is built from the intent the
 * publish screen requested, and answer hands back the result code and intent that the picker set.
 * Pictures come from a simulated camera capture whose output file is written with OldProfileTest's
 * bytes. After publishing, the tests look for the new item through search or the dynamic feed.
 */
package com.syrovio.unbounded.old;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.disconvery.SearchActivity;
import com.syrovio.unbounded.disconvery.SearchOpusFragment;
import com.syrovio.unbounded.framework.MainActivity;
import com.syrovio.unbounded.framework.fragment.DynamicAllFragment;
import com.syrovio.unbounded.framework.fragment.DynamicFragment;
import com.syrovio.unbounded.publish.CategorySelectAct;
import com.syrovio.unbounded.publish.PictureSelectAct;
import com.syrovio.unbounded.publish.PortfolioSelectAct;
import com.syrovio.unbounded.publish.PublishDynamicAct;
import com.syrovio.unbounded.publish.PublishGoodsAct;
import com.syrovio.unbounded.publish.SelectSizeAct;
import com.syrovio.unbounded.publish.YearSelectAct;
import com.syrovio.unbounded.utils.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;

public class OldPublishTest extends OldTest {

    /** Adds one picture taken with the camera through the picture picker. */
    private static void addPicture(Activity publish) throws IOException {
        // The last cell of the picture grid is taken as the add button, so its index is the count
        // minus one. With no pictures yet and only that cell, the index is 0.
        GridView pictures = (GridView) publish.findViewById(R.id.goods_pictures);
        int more = pictures.getAdapter().getCount() - 1;
        pictures.getAdapter().getView(more, null, pictures).performClick();
        Intent request = requested(publish, PictureSelectAct.class);
        // The picker is built from the exact intent the publish screen requested, so it gets the
        // same extras.
        PictureSelectAct picker = Robolectric.buildActivity(PictureSelectAct.class, request).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.picture_grid_view);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_photo).performClick();
        Intent capture = Shadows.shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera is simulated by writing the picture bytes to the URI path passed as
        // EXTRA_OUTPUT. The result therefore carries an empty intent, since the file already holds
        // the capture.
        OldProfileTest.write(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        Shadows.shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // Cell 1 is selected because the captured photo is expected right after cell 0, whose
        // photo view opened the camera.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.v_selected).performClick();
        click(picker, R.id.btn_complete);
        answer(publish, request, picker);
    }

    /**
     * The row on the publish screen opens the picker. Once at least one row has loaded, the last
     * row is chosen, and its result goes back to the publish screen. The assertion after each call
     * checks the label that this last row produced.
     */
    private static Activity pick(Activity publish, int row, Class<? extends Activity> type, int list) {
        click(publish, row);
        Intent request = requested(publish, type);
        Activity picker = Robolectric.buildActivity(type, request).setup().get();
        ListView rows = (ListView) picker.findViewById(list);
        waitForRows(rows, 1);
        clickRow(rows, rows(rows) - 1);
        answer(publish, request, picker);
        return picker;
    }

    /**
     * Every line is followed by ';', including the last one, so two messages give "a;b;". The
     * expected strings in the tests end with a separator for this reason.
     */
    private static String missing(Dialog dialog) {
        ListView list = (ListView) dialog.findViewById(R.id.list_content);
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            lines.append(text(list.getAdapter().getView(i, null, list), R.id.data)).append(';');
        }
        return lines.toString();
    }

    @Test
    public void aWorkIsPublishedOnceItsRequiredFieldsAndPicturesAreGiven() throws IOException {
        Activity host = host();
        PublishGoodsAct.startActivity(host);
        PublishGoodsAct publish = open(host, PublishGoodsAct.class);
        // Submitting an empty form must open the dialog that lists the three missing required
        // fields.
        click(publish, R.id.title_right);
        assertEquals("标题不能为空;分类不能为空;图片不能为空;", missing(ShadowDialog.getLatestDialog()));

        // A fresh phone number makes the title unique, so the search below can only match this
        // work.
        String title = "雨后" + newPhone();
        type(publish, R.id.edit_title, title);
        type(publish, R.id.author, "旧版用户");
        pick(publish, R.id.product_category, CategorySelectAct.class, R.id.category);
        assertEquals("其他", text(publish, R.id.select_category));
        pick(publish, R.id.product_set, PortfolioSelectAct.class, R.id.category);
        assertEquals("我的藏品", text(publish, R.id.product_default));
        click(publish, R.id.product_date);
        Intent years = requested(publish, YearSelectAct.class);
        YearSelectAct year = Robolectric.buildActivity(YearSelectAct.class, years).setup().get();
        // Row 0 of the year list is expected to be the current year, which the label assertion
        // below checks.
        clickRow((ListView) year.findViewById(R.id.year_list), 0);
        answer(publish, years, year);
        assertEquals(DateUtils.getCurrentYear() + "年", text(publish, R.id.select_year_month));
        click(publish, R.id.product_size);
        Intent sizes = requested(publish, SelectSizeAct.class);
        SelectSizeAct size = Robolectric.buildActivity(SelectSizeAct.class, sizes).setup().get();
        type(size, R.id.width, "30");
        type(size, R.id.height, "40");
        // The left title button closes the size screen, and the result it sets is forwarded with
        // answer.
        click(size, R.id.title_left);
        answer(publish, sizes, size);
        assertEquals("30 × 40 cm", text(publish, R.id.textview_size));
        addPicture(publish);

        // A non-numeric price has to be rejected with a toast before a numeric price is accepted.
        type(publish, R.id.edit_price, "两千");
        click(publish, R.id.title_right);
        waitForToast("价格格式不正确");
        type(publish, R.id.edit_price, "2600");
        click(publish, R.id.title_right);
        waitForToast("发布成功");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((SearchView) search.findViewById(R.id.search)).setQuery(title, true);
        // The results fragment is looked up with shown, which checks every fragment the search
        // screen's manager holds.
        ListView found = (ListView) shown(search, SearchOpusFragment.class).getView().findViewById(R.id.list_view);
        waitForRows(found, 1);
        assertEquals(title, text(row(found, 0), R.id.title_view));
    }

    @Test
    public void aStatusIsPublishedWithItsTextAndPictureIntoTheFeed() throws IOException {
        Activity host = host();
        PublishDynamicAct.startActivity(host);
        PublishDynamicAct publish = open(host, PublishDynamicAct.class);
        click(publish, R.id.title_right);
        // Only two fields are required for a status, so the dialog lists two lines.
        assertEquals("动态内容不能为空;图片不能为空;", missing(ShadowDialog.getLatestDialog()));

        String body = "新动态" + newPhone();
        type(publish, R.id.content, body);
        addPicture(publish);
        click(publish, R.id.title_right);
        waitForToast("发布成功");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The "all" feed is a child fragment inside DynamicFragment, so it is found through the
        // parent's child manager.
        ListView feed = (ListView) child(fragment(main, DynamicFragment.class), DynamicAllFragment.class)
                .getView().findViewById(R.id.list_data);
        waitForRows(feed, 1);
        // The new status has to be the first row of the feed, not just present in it.
        assertEquals(0, rowWith(feed, R.id.author_view, body));
    }
}
