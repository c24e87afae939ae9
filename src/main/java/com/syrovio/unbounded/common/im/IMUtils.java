/*
 * Connects the app's account to the chat SDK. updateUserInfoByIM fetches the profile for one IM
 * username and adds it to the map stored under KEY_IM_USERINFO. It also installs a profile
 * provider that answers each EaseUI lookup from that stored map and requests any username not yet
 * in it. login signs the current app user into EMClient, then loads the conversations and requests
 * a profile for each partner. logout deletes every conversation and signs out, on a worker thread.
 */
package com.syrovio.unbounded.common.im;

import com.syrovio.unbounded.base.BaseApplication;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.GetUserInfoByIM;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.utils.PreferenceUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IMUtils {

    /**
     * On the first call, a provider is installed before the request is sent. Each successful
     * response installs an equivalent one. The provider re-reads the stored map on every lookup,
     * so newly fetched profiles show up without reinstalling it.
     */
    public static void updateUserInfoByIM(final String im_id){
        if (EaseUI.getInstance().getUserProfileProvider() == null) {
            EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {

                @Override
                public EaseUser getUser(final String username) {
                    EaseUser user = null;
                    IMUserInfos hashMap = PreferenceUtils.getPreference().getObject(ChatPreference.KEY_IM_USERINFO, IMUserInfos.class);
                    GetUserInfoByIM data = hashMap == null ? null : hashMap.results.get(username);
                    // An unknown username starts a new fetch and gets a placeholder whose avatar
                    // and nick are a single space. Every lookup of that user fetches again until a
                    // response has been stored.
                    if (data == null) {
                        updateUserInfoByIM(username);
                        user = new EaseUser(username);
                        user.setAvatar(" ");
                        user.setNick(" ");
                    } else {
                        user = new EaseUser(username);
                        user.setAvatar(data.headerImg);
                        user.setNick(data.nick_name);
                        user.userId = data.user_id; //保存用户 userId
                    }
                    return user;
                }

            });
        }

        String url = GetUserInfoByIM.Input.getUrlWithParam(im_id);

        API.post(BaseApplication.getApplication(), url, GetUserInfoByIM.class, new API.SuccessListener<GetUserInfoByIM>() {
            @Override
            public void onResponse(GetUserInfoByIM response) {
                // Reads, updates and writes back the whole map. A repeated im_id replaces its
                // earlier profile.
                IMUserInfos user = PreferenceUtils.getPreference().getObject(ChatPreference.KEY_IM_USERINFO, IMUserInfos.class);
                if (user == null) user = new IMUserInfos();
                user.results.put(im_id,response);

                PreferenceUtils.getPreference().setObject(ChatPreference.KEY_IM_USERINFO, user);

                // Replaces whatever provider is set, including the one installed by login.
                EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {

                    @Override
                    public EaseUser getUser(final String username) {
                        EaseUser user = null;
                        IMUserInfos hashMap = PreferenceUtils.getPreference().getObject(ChatPreference.KEY_IM_USERINFO, IMUserInfos.class);
                        GetUserInfoByIM data = hashMap == null ? null : hashMap.results.get(username);
                        if (data == null) {
                            updateUserInfoByIM(username);
                            user = new EaseUser(username);
                            user.setAvatar(" ");
                            user.setNick(" ");
                        } else {
                            user = new EaseUser(username);
                            user.setAvatar(data.headerImg);
                            user.setNick(data.nick_name);
                            user.userId = data.user_id; //保存用户 userId
                        }
                        return user;
                    }

                });
            }
        }, new API.ErrorListener() {
            // Failures store nothing, so the next lookup of that username sends the request again.
            @Override
            public void onErrorResponse(APIError e) {

            }
        });
    }

    public static void logout() {
        // Runs on its own thread, so the caller does not wait for the conversation deletes and the
        // sign-out.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //用于清空历史记录 退出账号
                Map<String, EMConversation> conversationMaps = EMClient.getInstance().chatManager().getAllConversations();

                Iterator<Map.Entry<String, EMConversation>> iterator = conversationMaps.entrySet().iterator();

                Map.Entry<String, EMConversation> entry;

                while (iterator.hasNext()) {
                    entry = iterator.next();
                    // Deletes each conversation by its partner username; the true flag also
                    // removes its stored messages, clearing the history before signing out.
                    EMClient.getInstance().chatManager().deleteConversation(entry.getValue().getUserName(),true);
                }

                EMClient.getInstance().logout(true);
            }
        }).start();
    }

    /**
     * Does nothing unless an app user is logged in. chatActivity may be null, and then no waiting
     * dialog or toast is shown.
     */
    public static void login(final ChatActivity chatActivity) {
        if (LoginUtils.getInstance().isLogin()) {
            final String IM_username = LoginUtils.getInstance().getUser().IM_username;
            final String IM_password = LoginUtils.getInstance().getUser().IM_password;
            // Requests the user's own profile before connecting, which also installs the lookup
            // provider if none is set.
            updateUserInfoByIM(IM_username);
            final DialogUtil dialogUtil = new DialogUtil();
            if (chatActivity != null) {
                dialogUtil.showWaitingDialog(chatActivity, "正在连接服务器");
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    EMClient.getInstance().login(IM_username, IM_password, new EMCallBack() {//回调
                        @Override
                        public void onSuccess() {
                            if (chatActivity != null) {
                                dialogUtil.dismissWaitingDialog();
                                dialogUtil.showToast("连接服务器成功");
                            }
                            // Conversations are loaded from local storage first, so the map below
                            // includes them and each partner's profile gets requested.
                            EMClient.getInstance().chatManager().loadAllConversations();
                            Map<String, EMConversation> map = EMClient.getInstance().chatManager().getAllConversations();
                            for (Map.Entry<String, EMConversation> entry : map.entrySet()) {
                                EMConversation emConversation = entry.getValue();
                                updateUserInfoByIM(emConversation.getUserName());
                            }
                            // Unlike the providers in updateUserInfoByIM, this one returns null
                            // for an unknown username and leaves userId unset. It stays in place
                            // until a successful fetch in updateUserInfoByIM installs the other
                            // provider.
                            EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {

                                @Override
                                public EaseUser getUser(final String username) {
                                    EaseUser user = null;
                                    IMUserInfos map = PreferenceUtils.getPreference().getObject(ChatPreference.KEY_IM_USERINFO, IMUserInfos.class);
                                    GetUserInfoByIM data = map == null ? null : map.results.get(username);
                                    if (data == null) {
                                        updateUserInfoByIM(username);
                                    } else {
                                        user = new EaseUser(username);
                                        user.setAvatar(data.headerImg);
                                        user.setNick(data.nick_name);
                                    }
                                    return user;
                                }

                            });
                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }

                        @Override
                        public void onError(int i, String s) {
                            // A failed connection only closes the dialog and shows a toast; login
                            // is not retried.
                            if (chatActivity != null) {
                                dialogUtil.dismissWaitingDialog();
                                dialogUtil.showToast("连接服务器失败");
                            }
                        }
                    });
                }
            }).start();
        }
    }

}
