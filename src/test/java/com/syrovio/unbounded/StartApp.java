/*
 * Replays a first launch and saves a PNG of each screen it reaches. The test lets the launcher
 * screen's scheduled work run on the paused main looper and builds the guide from the intent it
 * started. It then jumps to the guide's last page, taps the visible start button and follows to
 * the index screen. `shoot` draws each activity's decor view into a bitmap and writes it under
 * target/screens, with numbered names so the files sort in visit order. Native graphics mode makes
 * Robolectric render real pixels rather than blank bitmaps.
 */
package com.syrovio.unbounded;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.syrovio.unbounded.activity.index.IndexActivity;
import com.syrovio.unbounded.activity.init.GuideActivity;
import com.syrovio.unbounded.activity.init.InitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * The README's start command: starts the app from its launcher on a first run against the
 * stand-in server, follows the screens it starts (splash, guide, home) and writes a screenshot of
 * each to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws IOException {
        Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        shoot(init, "1-InitActivity");
        // Advancing the main looper clock by two seconds runs work posted with delays up to that
        // long; the next line then expects the guide intent to be queued.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        Intent next = Shadows.shadowOf(init).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        shoot(guide, "2-GuideActivity");
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager)
                guide.findViewById(R.id.image_view_pager);
        // Jumping straight to the last page without smooth scrolling, then idling, lays out that
        // page so its start button can be found.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View start = null;
        // The pager keeps neighbouring pages as children too, each with its own btn_start; only a
        // visible one is taken, and if none is, start stays null and the click below throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.btn_start);
            if (b.getVisibility() == View.VISIBLE) {
                start = b;
            }
        }
        start.performClick();

        IndexActivity index = follow(guide, IndexActivity.class);
        // Gives the index one more second of main-looper time before the screenshot, so work it
        // posted in that span is drawn.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        shoot(index, "3-IndexActivity");
    }

    private static void shoot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a view not yet laid out still gets a 1
        // by 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the directory already exists; the result is not needed because
        // the file is written either way.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " -> " + file.getPath());
    }
}
