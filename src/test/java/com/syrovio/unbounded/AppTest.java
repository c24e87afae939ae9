package com.syrovio.unbounded;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrovio.unbounded.common.login.core.LoginActivity;
import com.syrovio.unbounded.common.login.core.VerifyPhoneActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.GalleryServer;

import static org.junit.Assert.fail;

/**
 * Base of the tests: the app runs under Robolectric against the stand-in server of stubs/, which
 * gallery.host points it at. Volley answers on its own threads and hands results to the main
 * looper, so waits idle that looper until the awaited state shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTest {

    protected static GalleryServer server;
    private static int nextPhone = 1000;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = GalleryServer.start();
        }
        System.setProperty("gallery.host", server.baseUrl());
        System.setProperty("weixin.host", server.baseUrl());
    }

    /**
     * The app gives Glide its view tag id when it starts, which Glide allows once per process; each
     * test starts the app again in the same process, so the id is released after each test.
     */
    @After
    public void releaseGlideTagId() throws Exception {
        Field tagId = com.bumptech.glide.request.target.ViewTarget.class.getDeclaredField("tagId");
        tagId.setAccessible(true);
        tagId.set(null, null);
        Field used = com.bumptech.glide.request.target.ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        used.setAccessible(true);
        used.setBoolean(null, false);
    }

    /** A phone number no other test has used. */
    protected static synchronized String newPhone() {
        return String.format("1380000%04d", nextPhone++);
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        try {
            while (true) {
                looper.idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("Timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until a toast with this text shows. */
    protected static void waitForToast(final String text) {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** The activity the given one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            fail("Expected " + expected.getSimpleName() + " to start, got " + next);
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, next);
        return controller.setup().get();
    }

    /** Logs a new user in through the login screens, as the app does; returns its phone. */
    protected static String login() {
        final String phone = newPhone();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone, phone);
        click(login, R.id.btn_login);
        waitFor("the code screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        final VerifyPhoneActivity verify = follow(login, VerifyPhoneActivity.class);
        type(verify, R.id.et_number, server.store().smsCode(phone));
        click(verify, R.id.btn_login);
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return verify.isFinishing();
            }
        });
        return phone;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            fail("No view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
