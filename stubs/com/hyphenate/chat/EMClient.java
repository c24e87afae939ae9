/*
 * Stand-in for the Hyphenate IM SDK, working on this machine: accounts, conversations and
 * messages live in this process. The first login of a name registers it with its password;
 * later logins must give the same password.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMClient {

    /** Error code for a wrong name or password. */
    public static final int USER_AUTHENTICATION_FAILED = 202;

    private static final EMClient instance = new EMClient();
    private static final Map<String, String> accounts = new HashMap<String, String>();

    private volatile String currentUser;
    private final EMChatManager chatManager = new EMChatManager(this);

    public static EMClient getInstance() {
        return instance;
    }

    public void login(String username, String password, EMCallBack callback) {
        boolean ok;
        synchronized (accounts) {
            String known = accounts.get(username);
            ok = username != null && !username.isEmpty() && password != null
                    && (known == null || known.equals(password));
            if (ok) {
                accounts.put(username, password);
                currentUser = username;
            }
        }
        if (ok) {
            callback.onSuccess();
        } else {
            callback.onError(USER_AUTHENTICATION_FAILED, "invalid user or password");
        }
    }

    public void logout(boolean unbindDeviceToken) {
        currentUser = null;
    }

    /** The signed-in IM name, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
