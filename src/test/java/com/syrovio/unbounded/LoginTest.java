/*
 * Drives the login screens under Robolectric against the test server reached through
 * server.store(), and checks what a login or logout leaves behind: the user saved in LoginUtils,
 * the push alias, the IM user, stored preferences and the home tab that is selected. The static
 * helpers are chained into flows. A button is clicked on one screen, waitForStart blocks until
 * that screen has started the next one, follow picks the new screen up, and giveResult hands its
 * result back once it finishes. Each step therefore needs the previous screen to have started or
 * finished first, and LoginUtils carries the logged-in state across all of them.
 */
package com.syrovio.unbounded;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.hyphenate.chat.EMClient;
import com.syrovio.unbounded.activity.index.IndexActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.login.core.LoginActivity;
import com.syrovio.unbounded.common.login.core.OtherBindPhoneActivity;
import com.syrovio.unbounded.common.login.core.VerifyPhoneActivity;
import com.syrovio.unbounded.activity.trend.TrendPreference;
import com.syrovio.unbounded.common.net.model.Login;
import com.syrovio.unbounded.common.net.model.common.UserInfo;
import com.syrovio.unbounded.common.utils.PreferenceUtils;
import com.syrovio.unbounded.weiboapi.WeiboPreference;
import com.syrovio.unbounded.wxapi.WXEntryActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Logging in and out through the app's screens. */
public class LoginTest extends AppTest {

    /** Waits until the activity has started another one. */
    static void waitForStart(final Activity from) {
        // Polls through waitFor until the shadow records a started intent. peekNextStartedActivity
        // leaves that intent queued, so a later read can still take it.
        waitFor("a screen to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(from).peekNextStartedActivity() != null;
            }
        });
    }

    /**
     * Blocks until finish() has been called on the activity, because isFinishing turns true at
     * that call and nothing about destruction is awaited. The class's simple name goes into the
     * description, e.g. "VerifyPhoneActivity to finish".
     */
    static void waitForFinish(final Activity activity) {
        waitFor(activity.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Hands a finished activity's result back to its starter, as Android does. */
    static void giveResult(Activity starter, Activity finished) {
        // Activities built separately get no results from each other under Robolectric, so the
        // result code and intent recorded on the finished activity's shadow are delivered by hand.
        // receiveResult matches the finished activity's own intent to the request code the starter
        // used when it started that activity.
        ShadowActivity s = Shadows.shadowOf(finished);
        Shadows.shadowOf(starter).receiveResult(finished.getIntent(), s.getResultCode(), s.getResultIntent());
        // Idling the main looper runs whatever the starter posted in response, so callers can
        // assert on its state straight after.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the right-hand button of the dialog showing last. */
    static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before the caller checks its effects.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Enters the code the server sent to the phone on the code screen and waits for its end. */
    static void enterCode(VerifyPhoneActivity verify, String phone) {
        // The code is read from the server's store for this phone, so this only works after a
        // login or bind screen has asked the server to send one.
        type(verify, R.id.et_number, server.store().smsCode(phone));
        click(verify, R.id.btn_login);
        // Returns only once the code screen has finished, which callers need before they pass its
        // result on with giveResult.
        waitForFinish(verify);
    }

    /** Opens the user tab, which asks for a login, and logs a new user in there; returns the home. */
    static ActivityController<IndexActivity> loginFromUserTab(String phone) {
        // setup() runs create, start and resume, and the home is expected to start the login
        // screen during them, which follow then takes up.
        ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class,
                IndexActivity.createIntent(RuntimeEnvironment.getApplication(), 4)).setup();
        LoginActivity login = follow(home.get(), LoginActivity.class);
        type(login, R.id.login_phone, phone);
        click(login, R.id.btn_login);
        // The code screen starts only after the send-code request is answered, hence the wait
        // before follow.
        waitForStart(login);
        VerifyPhoneActivity verify = follow(login, VerifyPhoneActivity.class);
        enterCode(verify, phone);
        // Results go back innermost first: the code screen's result makes the login screen finish,
        // and only then does the login screen have a result for the home.
        giveResult(login, verify);
        assertTrue(login.isFinishing());
        giveResult(home.get(), login);
        // Cycles the home through pause and resume, so whatever it does on resume runs with the
        // logged-in user before the caller checks it.
        home.pause().resume();
        return home;
    }

    @Test
    public void phoneLoginFromTheUserTab() {
        String phone = newPhone();
        final IndexActivity home = loginFromUserTab(phone).get();

        // The saved user must carry the typed phone. The push alias, read straight from a static
        // field, must equal the session token.
        assertEquals(phone, LoginUtils.getInstance().getUser().user_info.phone);
        assertEquals(LoginUtils.getInstance().getSeesionToken(), ReflectionHelpers.getStaticField(JPushInterface.class, "alias"));
        // IM login completes asynchronously after the app login, so it is polled until the IM
        // client's current user equals the IM name saved with the login.
        waitFor("the IM login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LoginUtils.getInstance().getUser().IM_username.equals(EMClient.getInstance().getCurrentUser());
            }
        });
        waitFor("the profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The nickname comes from the server's record for this phone, so this waits for
                // the profile load to reach the view.
                return text(home, R.id.tv_user_name).equals(server.store().userByPhone(phone).nick);
            }
        });
        assertTrue(home.findViewById(R.id.index_tab_user).isSelected());
    }

    @Test
    public void loginRulesShowTheirMessages() {
        ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class,
                IndexActivity.createIntent(RuntimeEnvironment.getApplication(), 4)).setup();
        LoginActivity login = follow(home.get(), LoginActivity.class);
        // With the phone field still empty, the click only shows the format toast and starts no
        // screen.
        click(login, R.id.btn_login);
        assertEquals("手机号码格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        type(login, R.id.login_phone, phone);
        click(login, R.id.btn_login);
        waitForStart(login);
        VerifyPhoneActivity verify = follow(login, VerifyPhoneActivity.class);
        // A wrong code is derived from the right one. For example, code 9999 gives (9999 + 1) %
        // 10000 = 0, which is formatted as 0000, so a four-digit code always yields four different
        // digits.
        int code = Integer.parseInt(server.store().smsCode(phone));
        type(verify, R.id.et_number, String.format("%04d", (code + 1) % 10000));
        click(verify, R.id.btn_login);
        waitForToast("验证码错误");
        // After a rejected code the screen stays open and nobody is logged in, so the user can try
        // again.
        assertFalse(verify.isFinishing());
        assertFalse(LoginUtils.getInstance().isLogin());

        // Closing the login that the user tab asked for sends the home to the discovery tab.
        click(login, R.id.btn_login_close);
        giveResult(home.get(), login);
        assertTrue(home.get().findViewById(R.id.index_tab_discovery).isSelected());
    }

    /** Forgets on the server which accounts this machine's QQ and Weibo accounts belong to. */
    static void forgetThirdPartyAccounts() {
        // Holds the store's monitor while clearing, so the loop cannot interleave with other code
        // that synchronizes on the store. Afterwards no user has an openid, and the callers expect
        // a third-party login to ask for a phone.
        synchronized (server.store()) {
            for (Store.User u : server.store().users.values()) {
                u.openids.clear();
            }
        }
    }

    /** Binds a phone on the screens that a third-party login without one opens. */
    private static void bindPhone(LoginActivity login, String phone) {
        // The third-party login must already have started the bind screen; callers wait for that
        // start before calling.
        OtherBindPhoneActivity bind = follow(login, OtherBindPhoneActivity.class);
        type(bind, R.id.et_number, phone);
        click(bind, R.id.btn_next);
        waitForStart(bind);
        VerifyPhoneActivity verify = follow(bind, VerifyPhoneActivity.class);
        enterCode(verify, phone);
        // Results are handed back innermost first, from the code screen to the bind screen and
        // then to the login screen, which must then finish with RESULT_OK.
        giveResult(bind, verify);
        giveResult(login, bind);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
    }

    @Test
    public void qqLoginBindsANewPhone() {
        forgetThirdPartyAccounts();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_with_qq);
        waitForStart(login);
        String phone = newPhone();
        bindPhone(login, phone);

        Store.User user = server.store().userByPhone(phone);
        // The new phone gets a new account, which must now hold the openid under key 2 and a
        // nickname with the QQ prefix.
        assertTrue(user.openids.containsKey(2));
        assertTrue(user.nick.startsWith("QQ用户"));
        assertEquals(user.id, LoginUtils.getInstance().getUser().user_info.user_id);
    }

    @Test
    public void backingOutOfQqBindingLeavesNoSessionForTheNextLogin() {
        forgetThirdPartyAccounts();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_with_qq);
        waitForStart(login);
        OtherBindPhoneActivity bind = follow(login, OtherBindPhoneActivity.class);
        // Backing out must leave LoginUtils logged out. The phone login that follows then shows
        // that the QQ account was not joined to the new phone's account.
        bind.onBackPressed();
        giveResult(login, bind);
        assertFalse(LoginUtils.getInstance().isLogin());

        String phone = login();

        Store.User user = server.store().userByPhone(phone);
        assertTrue(user.openids.isEmpty());
        assertEquals(user.id, LoginUtils.getInstance().getUser().user_info.user_id);
        // Any account that still holds key 2 must have an empty phone, so the later phone was
        // never attached to it.
        for (Store.User other : server.store().users.values()) {
            if (other.openids.containsKey(2)) {
                assertEquals("", other.phone);
            }
        }
    }

    @Test
    public void weiboLoginJoinsTheAccountThatHasThePhone() {
        forgetThirdPartyAccounts();
        // The phone first gets an account through a normal login and is then logged out. The
        // account count is taken here, so the Weibo bind with the same phone can be shown to join
        // that account instead of creating another.
        String phone = login();
        LoginUtils.getInstance().logout();
        int accounts = server.store().users.size();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_with_weibo);
        waitForStart(login);
        bindPhone(login, phone);

        Store.User user = server.store().userByPhone(phone);
        assertTrue(user.openids.containsKey(3));
        assertEquals(accounts, server.store().users.size());
        assertEquals(user.id, LoginUtils.getInstance().getUser().user_info.user_id);
        // The Weibo uid the app stores in preferences must equal the openid the server recorded
        // under key 3.
        assertEquals(user.openids.get(3), PreferenceUtils.getPreference().getString(WeiboPreference.KEY_UID));
    }

    @Test
    public void wechatLoginBindsANewPhone() {
        forgetThirdPartyAccounts();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        click(login, R.id.login_with_wechat);
        // WeChat (the stand-in) answers with a sign-in code on the app's callback screen, which
        // trades it at WeChat's server (its stand-in, where weixin.host points) for the account.
        WXEntryActivity entry = follow(login, WXEntryActivity.class);
        // The callback screen shows its success toast and finishes by itself. The login screen is
        // then paused and resumed, so whatever it does on resume runs before bindPhone looks for
        // the bind screen.
        waitForToast("微信登录成功");
        assertTrue(entry.isFinishing());
        controller.pause().resume();
        String phone = newPhone();
        bindPhone(login, phone);

        Store.User user = server.store().userByPhone(phone);
        assertTrue(user.openids.containsKey(1));
        assertTrue(user.nick.startsWith("微信用户"));
        assertEquals(user.id, LoginUtils.getInstance().getUser().user_info.user_id);
    }

    @Test
    public void quitLogsOutAndShowsDiscovery() {
        ActivityController<IndexActivity> home = loginFromUserTab(newPhone());
        // Both trend filters are set to false before quitting, so the checks after logout show
        // what the logout writes: follow-only comes back true and follow-all stays false.
        PreferenceUtils.getPreference().setBoolean(TrendPreference.KEY_SHOW_FOLLOW_ONLY, false);
        PreferenceUtils.getPreference().setBoolean(TrendPreference.KEY_SHOW_FOLLOW_ALL, false);

        click(home.get(), R.id.btn_quit);
        // The quit button only asks; the dialog's positive button performs the logout.
        confirmDialog();
        waitForToast("退出登录成功");
        // IM logout also completes asynchronously, so it is polled until the IM client has no
        // current user.
        waitFor("IM logout", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return EMClient.getInstance().getCurrentUser() == null;
            }
        });

        assertFalse(LoginUtils.getInstance().isLogin());
        // The push alias is reset to the empty string instead of keeping the old session token.
        assertEquals("", ReflectionHelpers.getStaticField(JPushInterface.class, "alias"));
        assertTrue(PreferenceUtils.getPreference().getBoolean(TrendPreference.KEY_SHOW_FOLLOW_ONLY));
        assertFalse(PreferenceUtils.getPreference().getBoolean(TrendPreference.KEY_SHOW_FOLLOW_ALL));
        assertTrue(home.get().findViewById(R.id.index_tab_discovery).isSelected());
    }

    @Test
    public void accountGoneFromTheServerAsksToLogInAgain() {
        // A Login holding only a user id is saved locally, without any server login, before the
        // home is built, so the home starts with that user already set.
        Login stale = new Login();
        stale.user_info = new UserInfo();
        stale.user_info.user_id = "19990000002";
        LoginUtils.getInstance().setUser(stale);
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class,
                IndexActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();

        // The dialog comes after a server round-trip, so it is polled. getLatestDialog returns
        // null until any dialog exists, hence the null check.
        waitFor("the device-offline dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals("账号已在其他设备登录，请重新登录",
                Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Confirming must log the user out and make the home start the login screen, which follow
        // then expects.
        confirmDialog();

        assertFalse(LoginUtils.getInstance().isLogin());
        follow(home, LoginActivity.class);
    }
}
