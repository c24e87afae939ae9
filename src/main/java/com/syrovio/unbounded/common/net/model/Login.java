/*
 * Holds the login reply: user info, institution review state, bank card and phone binding flags,
 * WeChat IDs and IM credentials. Input carries the phone, an int identifying code, WeChat openid
 * and unionid, access_type and login_type. The only way in is getUrlWithParam, which passes its
 * arguments to the private constructor in the same order. toString encodes the three strings and
 * appends the ints as decimals.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.CheckV;
import com.syrovio.unbounded.common.net.model.common.UserInfo;
import com.syrovio.unbounded.common.utils.TextUtil;

public class Login {
    /**
     * @param user_info            个人信息
     * @param check_V              机构审核状态
     * @param bank_state           绑定银行卡状态	0 未绑定  1已绑定银行卡
     * @param bindPhone            1是绑定，0未绑定
     * @param wx_unionid           微信用户唯一标识符
     * @param wx_openid            微信用户唯一标识符
     * @param IM_username
     * @param IM_password          IM密码
     *
     */
    public UserInfo user_info;
    public CheckV check_V;
    public int bank_state;
    public int bindPhone;
    public String wx_unionid;
    public String wx_openid;

    public String IM_username;
    public String IM_password;


    public static class Input {
        public static final String URL = "api/user/login";

        private String phone;
        private int identifying;
        private String openid;
        private int access_type;
        private int login_type;
        private String unionid;

        @Override
        public String toString() {
            // path is fixed to 1, so callers cannot change it through Input. identifying is an int
            // here, unlike in ModifyPhone where it is a String, so it is written without leading
            // zeros: 0123 becomes 123.
            return Config.getHost() + URL + "?&phone=" + TextUtil.encode(phone)
                    + "&path=1&identifying="+ identifying
                    + "&openid=" + TextUtil.encode(openid)
                    + "&access_type=" + access_type
                    + "&login_type=" + login_type
                    + "&unionid=" + TextUtil.encode(unionid);
        }
        // login_type 0密码登录
        private Input(String phone, int identifying, String openid, int access_type, int login_type, String unionid) {
           this.phone = phone;
           this.identifying = identifying;
           this.openid = openid;
           this.access_type = access_type;
           this.login_type = login_type;
           this.unionid = unionid;
        }

        public  static String getUrlWithParam(String phone, int identifying, String openid, int access_type, int login_type, String unionid) {
            Input input = new Input(phone,  identifying, openid, access_type, login_type, unionid);
            return input.toString();
        }
    }

}
