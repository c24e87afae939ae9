/*
 * Stand-in for the JPush push SDK, working on this machine: init starts it, setAlias names the
 * device after the signed-in user (0 is the SDK's "done"). A message that the push service sends
 * to that alias reaches the app's receiver for ACTION_MESSAGE_RECEIVED, on the main thread, as
 * the SDK delivers a custom message.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    private static volatile Context context;
    private static volatile String alias = "";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setAlias(Context ctx, String newAlias, TagAliasCallback callback) {
        alias = newAlias == null ? "" : newAlias;
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }

    /**
     * The push service's side: sends a custom message to the device named toAlias. It reaches
     * this device only while its alias is toAlias; returns whether it did.
     */
    public static boolean sendMessage(String toAlias, String msgId, String message) {
        final Context ctx = context;
        if (ctx == null || toAlias == null || toAlias.isEmpty() || !toAlias.equals(alias)) {
            return false;
        }
        final Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.addCategory(ctx.getPackageName());
        intent.setPackage(ctx.getPackageName());
        intent.putExtra(EXTRA_MSG_ID, msgId);
        intent.putExtra(EXTRA_MESSAGE, message);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ctx.sendBroadcast(intent);
            }
        });
        return true;
    }
}
