/*
 * Checks where the launcher screen leads, depending on the guide-shown preference. On a first run
 * the splash starts the guide and finishes. The start button on the guide's last page then leads
 * to the index with the trend tab selected, and the preference is stored as true. With the
 * preference already true, the splash starts the index directly. `afterSplash` advances the main
 * looper two seconds and pops the intent the splash started.
 */
package com.syrovio.unbounded;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syrovio.unbounded.activity.index.IndexActivity;
import com.syrovio.unbounded.activity.init.GuideActivity;
import com.syrovio.unbounded.activity.init.InitActivity;
import com.syrovio.unbounded.activity.init.InitPreference;
import com.syrovio.unbounded.common.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    /**
     * Returns null if nothing was started within the two seconds, and the caller's getComponent
     * then throws.
     */
    private static Intent afterSplash(Activity init) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        return Shadows.shadowOf(init).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuideThenHome() {
        Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        Intent next = afterSplash(init);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(init.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.image_view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View start = null;
        // Several pages may be attached to the pager at once; only the one whose start button is
        // visible, the last page, gets clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.btn_start);
            if (button.getVisibility() == View.VISIBLE) {
                start = button;
            }
        }
        start.performClick();

        IndexActivity index = follow(guide, IndexActivity.class);
        assertTrue(index.findViewById(R.id.index_tab_trend).isSelected());
        // The guide must have recorded that it was shown, so a later launch takes the other route.
        assertTrue(PreferenceUtils.getPreference().getBoolean(InitPreference.KEY_IS_SHOWED_GUIDE));
    }

    @Test
    public void laterRunGoesStraightHome() {
        // Stored before the launcher screen is built, so the routing checked below sees it.
        PreferenceUtils.getPreference().setBoolean(InitPreference.KEY_IS_SHOWED_GUIDE, true);
        Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        Intent next = afterSplash(init);
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
    }
}
