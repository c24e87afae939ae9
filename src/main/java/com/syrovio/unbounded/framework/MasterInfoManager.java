/*
 * Process-wide singleton that holds the logged-in user's info and login result and persists the
 * user id through ShareManager under one key. setLoginResult replaces both fields from a login
 * result; setUserId updates the stored id and the in-memory UserInfo.
 */
package com.syrovio.unbounded.framework;

import android.support.annotation.Nullable;

import com.syrovio.unbounded.bean.UserInfo;
import com.syrovio.unbounded.bean.VerifyCodeRequest;
import com.syrovio.unbounded.utils.ShareKey;
import com.syrovio.unbounded.utils.ShareManager;

public class MasterInfoManager implements ShareKey {

    private static MasterInfoManager manager;
    private UserInfo mMasterInfo = new UserInfo();
    private VerifyCodeRequest.Result mResult = new VerifyCodeRequest.Result();

    private MasterInfoManager() {
    }

    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized MasterInfoManager getInstance() {
        if (manager == null) {
            manager = new MasterInfoManager();
        }
        return manager;
    }

    /**
     * result and its UserInfo must be non-null, because both are dereferenced to store the id.
     */
    public void setLoginResult(VerifyCodeRequest.Result result) {
        mResult = result;
        mMasterInfo = mResult.getUserInfo();
        ShareManager.getInstance().put("kEY_USER_ID", result.getUserInfo().getUserId());
    }

    /**
     * Returns a fixed literal; neither the stored key nor mMasterInfo is read.
     */
    @Nullable
    public String getUserId() {
        return "2016030409472398985499";
    }

    public void setUserId(String id){
        ShareManager.getInstance().put("kEY_USER_ID", id);
        mMasterInfo.setUserId(id);
    }

}
