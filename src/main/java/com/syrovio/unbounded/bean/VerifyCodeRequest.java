/*
 * Submits a phone number, a code and an access type, and receives the user info, the verification
 * info and the IM account name and password in result. Request constants list the accessType
 * values, and Result exposes its package-private fields through getters and setters.
 */
package com.syrovio.unbounded.bean;

import com.google.gson.annotations.SerializedName;

public interface VerifyCodeRequest {

    public static class Request {

        /**
         * Values for accessType: 0 for platform login, 1 for platform registration and 2 for
         * third-party login.
         */
        public static final int ACCESS_TYPE_PLATFORM_LOGIN = 0;
        public static final int ACCESS_TYPE_PLATFORM_REGISTER = 1;
        public static final int ACCESS_TYPE_THIRD_LOGIN = 2;

        /**
         * A separate set of codes whose values 1 to 3 overlap the access types, so the two must
         * not be mixed; no field of this Request holds them.
         */
        public static final int THIRD_LOGIN_TYPE_WE_CHAT = 1;
        public static final int THIRD_LOGIN_TYPE_QQ = 2;
        public static final int THIRD_LOGIN_TYPE_WEI_BO = 3;

        @SerializedName("phone")
        public String account;

        @SerializedName("access_type")
        public int accessType;

        /**
         * Sent as a JSON number under identifying, whereas Identifying.Result reads the same key
         * as a string.
         */
        @SerializedName("identifying")
        public int code;
    }

    class Response extends BaseResponse {
        @SerializedName("result")
        public Result result;

        @Override
        public String toString() {
            return "Response [result=" + result + ", resultCode=" + resultCode +
                    ", message=" + message + "]";
        }
    }

    class Result {
        @SerializedName("user_info")
        UserInfo userInfo;
        /**
         * Same Credentials type under the same check_V key as in FollowDataEntity.
         */
        @SerializedName("check_V")
        Credentials authInfo;
        @SerializedName("IM_username")
        String IMAccount;
        @SerializedName("IM_password")
        String ImPwd;

        @Override
        public String toString() {
            return "Result [IMAccount=" + IMAccount + ", ImPwd=" + ImPwd
                    + ", userInfo=" + userInfo + ", authInfo=" + authInfo + "]";
        }

        public String getIMAccount() {
            return IMAccount;
        }

        public void setIMAccount(String iMAccount) {
            IMAccount = iMAccount;
        }

        public String getImPwd() {
            return ImPwd;
        }

        public void setImPwd(String imPwd) {
            ImPwd = imPwd;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public Credentials getAuthInfo() {
            return authInfo;
        }

        public void setAuthInfo(Credentials authInfo) {
            this.authInfo = authInfo;
        }
    }
}
