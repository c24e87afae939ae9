package com.syrovio.unbounded.old;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrovio.unbounded.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * Base of the older version's tests: its screens name their user by the id hard-coded in
 * MasterInfoManager, which the server's seed data holds.
 */
abstract class OldTest extends AppTest {

    static final String ME = "2016030409472398985499";
    static final String PAINTER = "2016030400000000000101";
    static final String PRINTMAKER = "2016030400000000000102";

    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        return (F) activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    /** The first fragment of the given type that the screen holds (tabs of pagers included). */
    static <F extends Fragment> F shown(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The first child fragment of the given type. */
    @SuppressWarnings("unchecked")
    static <F extends Fragment> F child(Fragment parent, Class<F> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (F) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static void waitForRows(final ListView list, final int rows) {
        waitFor(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && rows(list) >= rows;
            }
        });
    }

    /** The row as the list shows it. */
    static View row(ListView list, int row) {
        return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The first row whose view with the given id shows the text, or -1. */
    static int rowWith(ListView list, int id, String text) {
        for (int i = 0; i < rows(list); i++) {
            if (text.equals(text(row(list, i), id))) {
                return i;
            }
        }
        return -1;
    }

    static void clickRow(ListView list, int row) {
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
    }

    /** A plain screen to start the older version's screens from, as their callers do. */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The screen that the given one started last, created and shown. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /**
     * Leaves a screen as the back key does: finished and destroyed. Callers hold the server's store,
     * which each answer takes, so what the screen asked is answered only after it is gone.
     */
    static void leave(ActivityController<? extends Activity> screen) {
        screen.get().finish();
        screen.pause().stop().destroy();
    }

    /** The intent of the screen that the given one started last for a result. */
    static Intent requested(Activity from, Class<? extends Activity> expected) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Hands the result that the picker screen set back to the screen that asked for it. */
    static void answer(Activity from, Intent request, Activity picker) {
        Shadows.shadowOf(from).receiveResult(request, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
    }

    /** The activity that the given one started last, as an intent of the expected screen. */
    static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }
}
