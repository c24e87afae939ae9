/*
 * Sends requests through API.post to the test server and checks which listener gets the parsed
 * answer. post builds a bare activity, sends the request with Identifying as the model, and waits
 * until either listener has filled answer. Each test then casts answer[0] to the type it expects,
 * so a ClassCastException means the other listener was called. The third test instead sets a
 * logged-in user directly, opens the index screen and follows the dialog that appears through to
 * the login screen.
 */
package com.syrovio.unbounded;

import android.app.Activity;

import com.syrovio.unbounded.activity.index.IndexActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.login.core.LoginActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.Identifying;
import com.syrovio.unbounded.common.net.model.Login;
import com.syrovio.unbounded.common.net.model.common.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** API through GsonRequest against the server: its answers reach the app's listeners. */
public class ApiTest extends AppTest {

    /**
     * One slot, written by whichever listener answers; JUnit makes a new instance per test method,
     * so each test starts with it null.
     */
    private final Object[] answer = new Object[1];

    private void post(String url) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        API.post(activity, url, Identifying.class, new API.SuccessListener<Identifying>() {
            @Override
            public void onResponse(Identifying response) {
                answer[0] = response;
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                answer[0] = e;
            }
        });
        // A request that never gets any answer fails here after waitFor's timeout rather than at
        // the assertions.
        waitFor("an answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
    }

    @Test
    public void successReachesTheSuccessListenerAsTheModel() {
        // A phone from newPhone, so no earlier test has used it; the success model's access_type
        // is expected to be 0 for it.
        post(Identifying.Input.getUrlWithParam(newPhone()));
        assertEquals(0, ((Identifying) answer[0]).access_type);
    }

    @Test
    public void refusalReachesTheErrorListenerWithTheServersMessage() {
        // "12" cannot be a valid phone number, so the server refuses it; both the error code and
        // its message must reach APIError unchanged.
        post(Identifying.Input.getUrlWithParam("12"));
        APIError e = (APIError) answer[0];
        assertEquals("M01001", e.getErrorCode().getErrorNo());
        assertEquals("手机号码格式不正确", e.getErrorCode().getErrorInfo());
    }

    @Test
    public void endedSessionLogsTheUserOut() {
        // A Login built by hand and stored as the current user, with no session made through the
        // server for this id.
        Login stale = new Login();
        stale.user_info = new UserInfo();
        stale.user_info.user_id = "19990000001";
        LoginUtils.getInstance().setUser(stale);
        final IndexActivity index = Robolectric.buildActivity(IndexActivity.class,
                IndexActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), 4)).setup().get();

        waitFor("the session-ended dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog
                        && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the button's click posted to the main looper before the login state is read.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(LoginUtils.getInstance().isLogin());
        // The logout must start the login screen, which Robolectric records as the application's
        // next started activity.
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()
                        .getComponent().getClassName());
    }
}
