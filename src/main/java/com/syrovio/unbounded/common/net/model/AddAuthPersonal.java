/*
 * Builds the request URL for personal verification. It appends the Config host, the path held in
 * the static URL field, a fixed V_type of 1, and thirteen fields: strings encoded with
 * TextUtil.encode, and gender and type id appended as plain numbers. URL defaults to the add path;
 * assigning URL_CHANGE sends the same parameters to the change-info endpoint, which the
 * organization builder also uses.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class AddAuthPersonal {
    public static class Input {
        public static final String URL_ADD = "api/authen/v-person";
        public static final String URL_CHANGE = "api/authen/chage-info";
        /**
         * Static and mutable, so a caller's reassignment applies to every later call until it is
         * set again.
         */
        public static String URL = "api/authen/v-person";//默认是添加

        private String nick_name;// 昵称
        private String per_name;// 姓名
        private String email;// 邮箱
        private String phone;// 手机
        private String user_type_name;// 类型名称

        private String per_V_info;// 个人简介
        private String person_ID;// 身份证号
        private int gender;// 性别
        private int user_type_id;// 类型Id
        private String per_ID_front_Img;// 身份证正面

        private String per_ID_back_Img;// 身份证反面
        private String job_prove_info;// 在职证明
        private String other_prove_Img;// 等级证明

        @Override
        public String toString() {
            StringBuilder url = new StringBuilder();
            url.append(Config.getHost());
            url.append(URL);
            url.append("?");
            // No leading "&" on the first parameter, giving "?nick_name=...".
            url.append("nick_name=").append(TextUtil.encode(nick_name));

            // Fixed value sent on every call.
            url.append("&V_type=1");
            url.append("&per_name=").append(TextUtil.encode(per_name));
            url.append("&email=").append(TextUtil.encode(email));
            url.append("&phone=").append(TextUtil.encode(phone));
            url.append("&user_type_name=").append(TextUtil.encode(user_type_name));

            url.append("&per_V_info=").append(TextUtil.encode(per_V_info));
            url.append("&person_ID=").append(TextUtil.encode(person_ID));
            // Both ints are appended raw; gender 1 and user_type_id 3 give
            // "&gender=1&user_type_id=3".
            url.append("&gender=").append(gender);
            url.append("&user_type_id=").append(user_type_id);
            url.append("&per_ID_front_Img=").append(TextUtil.encode(per_ID_front_Img));

            url.append("&per_ID_back_Img=").append(TextUtil.encode(per_ID_back_Img));
            url.append("&job_prove_info=").append(TextUtil.encode(job_prove_info));
            url.append("&other_prove_Img=").append(TextUtil.encode(other_prove_Img));
            return url.toString();
        }

        private Input(String nick_name, String per_name, String email, String phone, String user_type_name, String per_V_info, String person_ID, int gender, int user_type_id, String per_ID_front_Img, String per_ID_back_Img, String job_prove_info, String other_prove_Img) {
            this.nick_name = nick_name;
            this.per_name = per_name;
            this.email = email;
            this.phone = phone;
            this.user_type_name = user_type_name;
            this.per_V_info = per_V_info;
            this.person_ID = person_ID;
            this.gender = gender;
            this.user_type_id = user_type_id;
            this.per_ID_front_Img = per_ID_front_Img;
            this.per_ID_back_Img = per_ID_back_Img;
            this.job_prove_info = job_prove_info;
            this.other_prove_Img = other_prove_Img;
        }

        /**
         * Thirteen positional arguments, eleven of them Strings, so a misordered call compiles and
         * silently sends values under the wrong names.
         */
        public static String getUrlWithParam(String nick_name, String per_name, String email, String phone, String user_type_name, String per_V_info, String person_ID, int gender, int user_type_id, String per_ID_front_Img, String per_ID_back_Img, String job_prove_info, String other_prove_Img) {
            Input input = new Input(nick_name, per_name, email, phone, user_type_name, per_V_info, person_ID, gender, user_type_id, per_ID_front_Img, per_ID_back_Img, job_prove_info, other_prove_Img);

            return input.toString();
        }
    }

}
