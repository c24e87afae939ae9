/*
 * Drives the account and profile screens through Robolectric against the stub gallery server,
 * covering sign-up by SMS code, login with a wrong code, avatar upload, nickname change, collected
 * works and followed users. Each test starts a screen, acts on its views, then waits until either
 * the server's store or the screen shows the expected change. Helpers below chain screens: one
 * screen's started intent is checked and then built into the next activity. The follow-list test
 * swaps a server route for a counting wrapper and restores it in a finally block, because the
 * route map is shared server state.
 */
package com.syrovio.unbounded.old;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrovio.unbounded.HomePageAct;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.dynamic.OpusActivity;
import com.syrovio.unbounded.framework.MainActivity;
import com.syrovio.unbounded.framework.fragment.MeFragment;
import com.syrovio.unbounded.me.AvatarEditActivity;
import com.syrovio.unbounded.me.MyFavoriteActivity;
import com.syrovio.unbounded.me.MyFollowingActivity;
import com.syrovio.unbounded.me.NickNameEidtAcitivy;
import com.syrovio.unbounded.me.RegisterAct;
import com.syrovio.unbounded.me.UserInfoActivity;
import com.syrovio.unbounded.me.VerifyCodeAct;
import com.syrovio.unbounded.me.VerifyPhoneNumberAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.GalleryServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class OldProfileTest extends OldTest {

    /**
     * Decoded once when the class loads. These bytes become the content of every picture file that
     * write produces, including the camera output in the publish tests.
     */
    static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGM4kGCAFTEMLQkA9qhUAZVLn10AAAAASUVORK5CYII=");

    /**
     * Overwrites the given file with PICTURE and returns that same file, so a caller can wrap
     * File.createTempFile in one expression and still get the path back.
     */
    static File write(File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(PICTURE);
        out.close();
        return file;
    }

    /**
     * The null check is needed because getTextOfLatestToast gives null until some toast has been
     * shown. Only the newest toast is read, so an older toast with the same text does not satisfy
     * the wait.
     */
    private static void waitForToastContaining(final String part) {
        waitFor("a toast with " + part, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(part);
            }
        });
    }

    /**
     * The wait peeks at the started intent instead of taking it, so open can still take it through
     * started and check that the next screen is VerifyCodeAct.
     */
    private static VerifyCodeAct codeScreen(String phone) {
        final VerifyPhoneNumberAct start = Robolectric.buildActivity(VerifyPhoneNumberAct.class).setup().get();
        type(start, R.id.login_phone, phone);
        click(start, R.id.btn_login);
        waitFor("the code screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(start).peekNextStartedActivity() != null;
            }
        });
        return open(start, VerifyCodeAct.class);
    }

    /**
     * The main looper is run after the tab click so that MeFragment is attached and has a view.
     * Without it, fragment() could return a fragment whose getView is still null.
     */
    private static View me(MainActivity main, int row) {
        click(main, R.id.img_me);
        idle();
        View tab = fragment(main, MeFragment.class).getView();
        tab.findViewById(row).performClick();
        return tab;
    }

    @Test
    public void aNewNumberRegistersWithTheCodeSentToIt() {
        // A fresh number is unknown to the server, so the code screen must show the registration
        // title rather than the login one.
        String phone = newPhone();
        final VerifyCodeAct code = codeScreen(phone);
        assertEquals("注册", text(code, R.id.title_text));
        assertTrue(text(code, R.id.count_down).startsWith("重发("));
        assertFalse(code.findViewById(R.id.count_down).isEnabled());
        // The code is read straight from the stub server's store, which saved what it sent to this
        // phone.
        type(code, R.id.code, server.store().smsCode(phone));
        click(code, R.id.btn_submit);
        waitFor("the main screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(code).peekNextStartedActivity() != null;
            }
        });
        started(code, MainActivity.class);
        // Registration succeeds only when the id of the server's user for this phone is saved in
        // the private "share" preferences.
        assertEquals(server.store().userByPhone(phone).id, code.getSharedPreferences("share", Activity.MODE_PRIVATE)
                .getString("kEY_USER_ID", null));
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndTheCodeIsResentAfterAMinute() {
        // The phone comes from login(), and the assertion below expects the login title, unlike
        // the registration title that a fresh number gets.
        final String phone = login();
        VerifyCodeAct code = codeScreen(phone);
        assertEquals("登录", text(code, R.id.title_text));
        final String sent = server.store().smsCode(phone);
        // The typed code always differs from the sent one. If "0000" was sent, "1111" is typed.
        // Any other sent code gets "0000".
        type(code, R.id.code, sent.equals("0000") ? "1111" : "0000");
        click(code, R.id.btn_submit);
        waitForToastContaining("验证码错误");

        // This advances the main looper's clock past one minute, so the countdown can end and the
        // button shows the plain resend label checked next.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重发", text(code, R.id.count_down));
        click(code, R.id.count_down);
        assertFalse(code.findViewById(R.id.count_down).isEnabled());
        waitFor("the code sent again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent != server.store().smsCode(phone);
            }
        });

        // Asking whether the number is registered sends it no code: the server makes a new string
        // for each code it sends.
        String resent = server.store().smsCode(phone);
        // A registered number is put through the registration screen. The identity check below
        // then shows that this produced no new code object.
        RegisterAct register = Robolectric.buildActivity(RegisterAct.class).setup().get();
        type(register, R.id.phone, phone);
        click(register, R.id.submit);
        waitForToast("该手机号已注册");
        assertTrue(resent == server.store().smsCode(phone));
    }

    @Test
    public void theAvatarIsPickedPreviewedAndUploaded() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        me(main, R.id.linear_userinfo);
        UserInfoActivity info = open(main, UserInfoActivity.class);
        click(info, R.id.avatar_item);
        AvatarEditActivity avatar = open(info, AvatarEditActivity.class);
        // The old header image is saved so the upload can be detected as a change, whatever value
        // the server writes.
        final String before = server.store().users.get(ME).headerImg;
        click(avatar, R.id.title_right);
        // The title button has to start a pick request for a result. The test answers it below
        // with a file URI, as a gallery app would.
        Intent pick = Shadows.shadowOf(avatar).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = write(File.createTempFile("avatar", ".png"));
        Shadows.shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The preview is checked right after the result is delivered, before the upload wait, so
        // it must be set from the picked file itself.
        assertNotNull(((ImageView) avatar.findViewById(R.id.avatar_view)).getDrawable());
        waitFor("the upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !before.equals(server.store().users.get(ME).headerImg);
            }
        });
        waitFor("the tip", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tip shows after a delay.
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Dialog tip = ShadowDialog.getLatestDialog();
                return "头像修改成功".equals(((TextView) tip.findViewById(R.id.frg_prompt_dialog_text)).getText().toString());
            }
        });
    }

    @Test
    public void theNicknameIsChangedFromTheProfile() {
        // The profile screen is started from a bare activity, not through the me tab.
        Activity host = host();
        host.startActivity(new Intent(host, UserInfoActivity.class));
        UserInfoActivity info = open(host, UserInfoActivity.class);
        click(info, R.id.nick_name);
        final NickNameEidtAcitivy nick = open(info, NickNameEidtAcitivy.class);
        assertFalse(nick.findViewById(R.id.title_right).isEnabled());
        // The part of a fresh phone number from index 7 on makes the name differ between runs.
        // Otherwise the wait below could match a name stored by an earlier run.
        final String name = "新名字" + newPhone().substring(7);
        type(nick, R.id.name, name);
        assertTrue(nick.findViewById(R.id.title_right).isEnabled());
        click(nick, R.id.title_right);
        waitFor("the new nickname", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.equals(server.store().users.get(ME).nick);
            }
        });
        // The answer reaches the screen after the server has stored the name; its tip then closes the screen.
        waitFor("the screen closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll moves the main looper's clock two seconds forward, so the delayed tip
                // can close the screen.
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                return nick.isFinishing();
            }
        });
    }

    @Test
    public void collectedWorksAreListedAndOpenTheWork() {
        Activity host = host();
        OpusActivity.startActivity(host, "2016030400000000000303");
        final OpusActivity opus = open(host, OpusActivity.class);
        waitFor("the work", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The title can only be compared after the server's detail answer reaches the
                // screen. The like button's state is read only after this.
                return "弄堂清晨".equals(text(opus, R.id.title_view));
            }
        });
        // Collecting only when not yet selected keeps the work collected whichever state earlier
        // tests left it in. Clicking unconditionally would toggle an already collected work off.
        if (!opus.findViewById(R.id.like_image_view).isSelected()) {
            click(opus, R.id.like_image_view);
            waitFor("the collect", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return opus.findViewById(R.id.like_image_view).isSelected();
                }
            });
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        me(main, R.id.linear_myfavorite);
        MyFavoriteActivity favorites = open(main, MyFavoriteActivity.class);
        ListView list = (ListView) favorites.findViewById(R.id.list_view);
        waitForRows(list, 1);
        // The row is found by its description, not by position, so other collected works in the
        // list do not matter.
        View row = row(list, rowWith(list, R.id.descrip_view, "2016/版画/40 × 50 cm"));
        assertEquals("¥4,600", text(row, R.id.price_view));
        assertEquals("苏青禾", text(row, R.id.name_view));
        row.performClick();
        // Clicking the row must start OpusActivity with the work's id under the "KEY_DATA" extra.
        assertEquals("2016030400000000000303", started(favorites, OpusActivity.class).getStringExtra("KEY_DATA"));
    }

    /** Runs the screens for half a second. */
    private static void settle() {
        // The deadline uses wall-clock time and is fixed once, before waiting starts. The looper's
        // fake clock is not used, so whatever keeps running until the condition holds gets about
        // 500 real milliseconds.
        final long end = System.currentTimeMillis() + 500;
        waitFor("half a second", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    @Test
    public void followedUsersAreListedOnceAndOpenTheirHomePage() {
        final AtomicInteger requests = new AtomicInteger();
        // The server's private route map is reached by reflection, and the follow-list handler is
        // wrapped in place. The wrapper counts each request and then passes it to the saved
        // handler, so answers are unchanged.
        Map<String, GalleryServer.Route> routes = ReflectionHelpers.getField(server, "routes");
        final GalleryServer.Route followList = routes.get("api/user/follow-list");
        routes.put("api/user/follow-list", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                requests.incrementAndGet();
                return followList.handle(req);
            }
        });
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            me(main, R.id.linear_myfollowing);
            MyFollowingActivity following = open(main, MyFollowingActivity.class);
            final ListView list = (ListView) following.findViewById(R.id.list_view);
            waitForRows(list, 1);
            // Settling before the count catches a duplicate first-page request that could arrive
            // after the rows appear. Exactly one request is allowed.
            settle();
            assertEquals(1, requests.get());
            Set<String> names = new HashSet<String>();
            for (int i = 0; i < rows(list); i++) {
                // Set.add returns false for a name already seen, so any user listed twice fails
                // here.
                assertTrue(names.add(text(row(list, i), R.id.name_view)));
            }

            // Pulled up at its end, the list asks for the next page, once.
            long now = SystemClock.uptimeMillis();
            // A synthetic drag moves from y=400 up to y=50 over 300 ms, which pulls the list's end
            // upward and should trigger loading the next page.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 100, 50, 0));
            waitFor("the next page", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return requests.get() == 2;
                }
            });
            // Settling again makes sure the single pull sent only one more request. The total must
            // stay at two.
            settle();
            assertEquals(2, requests.get());

            View row = row(list, rowWith(list, R.id.name_view, "林远山"));
            assertTrue(text(row, R.id.description).endsWith("作品 2"));
            row.performClick();
            assertEquals(PAINTER, started(following, HomePageAct.class).getStringExtra("kEY_USER_ID"));
        } finally {
            // The original handler is restored even when an assertion fails, because the server
            // and its route map are shared with other tests.
            routes.put("api/user/follow-list", followList);
        }
    }
}
