package com.syrovio.unbounded;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.syrovio.unbounded.activity.add.AddActivity;
import com.syrovio.unbounded.activity.add.AddDynamicActivity;
import com.syrovio.unbounded.activity.dynamic.NewDynamicDetailActivity;
import com.syrovio.unbounded.activity.index.IndexActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.ui.list.ListPullView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.util.concurrent.Callable;

import static com.syrovio.unbounded.WorksTest.finished;
import static com.syrovio.unbounded.WorksTest.pickPicture;
import static com.syrovio.unbounded.WorksTest.waitForText;
import static org.junit.Assert.assertEquals;

/** The feed (Trend tab): statuses, likes, comments, forwards, friends and home pages, through the app's screens. */
public class TrendTest extends AppTest {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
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

    // ---- helpers ----

    static ListView list(Activity activity, int id) {
        return ((ListPullView) activity.findViewById(id)).getListView();
    }

    /** The position (headers counted) of the first row of the list that shows the text, once loaded. */
    static int waitForRow(final ListView list, final String text) {
        final int[] found = {-1};
        waitFor("row " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < list.getAdapter().getCount() && found[0] < 0; i++) {
                    View row = list.getAdapter().getView(i, null, list);
                    if (row != null && WorksTest.shows(row, text)) {
                        found[0] = i;
                    }
                }
                return found[0] >= 0;
            }
        });
        return found[0];
    }
}
