/*
 * Stand-in for the JPush push SDK, working on this machine: init starts it, setAlias names the
 * device after the signed-in user (0 is the SDK's "done").
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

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
}
