/*
 * Builds the request URL for organization verification. It appends the Config host, the path held
 * in the static URL field, a fixed V_type of 2, and eleven fields: text and image values encoded
 * with TextUtil.encode, and the type id appended as a plain number. URL starts as the add path,
 * and callers can assign URL_CHANGE to send the same parameters to the change-info endpoint
 * instead.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.utils.TextUtil;

public class AddAuthEnterprise {
    public static class Input {
        public static final String URL_ADD = "api/authen/v-inst";
        public static final String URL_CHANGE = "api/authen/chage-info";
        /**
         * Mutable and static, so whichever path a caller assigns stays in force for every later
         * call in the process until it is reassigned.
         */
        public static String URL = "api/authen/v-inst";//默认是添加

        private String nick_name;// 昵称
        private String ins_name;// 机构名称
        private String ins_type_name;// 机构类型名称
        private String phone;// 手机号
        private String admin_name;// 负责人姓名
        private String ins_licence_num;// 执照号码

        private int ins_type_id;// 机构类型id
        private String ins_licence_Img;// 营业执照Img
        private String ins_missive_Img;// 委任证明Img
        private String ins_other_Img1;// 其他证明Img
        private String ins_other_Img2;// 其他证明Img

        @Override
        public String toString() {
            StringBuilder url = new StringBuilder();
            url.append(Config.getHost());
            url.append(URL);
            url.append("?");
            // Unlike most sibling builders, the first parameter has no leading "&", so the query
            // starts "?nick_name=".
            url.append("nick_name=").append(TextUtil.encode(nick_name));

            // Always sent with this fixed value, whatever the arguments.
            url.append("&V_type=2");
            url.append("&ins_name=").append(TextUtil.encode(ins_name));
            url.append("&ins_type_name=").append(TextUtil.encode(ins_type_name));
            url.append("&phone=").append(TextUtil.encode(phone));

            url.append("&admin_name=").append(TextUtil.encode(admin_name));
            url.append("&ins_licence_num=").append(TextUtil.encode(ins_licence_num));
            // The int is appended unencoded, so 5 yields "&ins_type_id=5".
            url.append("&ins_type_id=").append(ins_type_id);

            url.append("&ins_licence_Img=").append(TextUtil.encode(ins_licence_Img));
            url.append("&ins_missive_Img=").append(TextUtil.encode(ins_missive_Img));
            url.append("&ins_other_Img1=").append(TextUtil.encode(ins_other_Img1));
            url.append("&ins_other_Img2=").append(TextUtil.encode(ins_other_Img2));
            return url.toString();
        }

        private Input(String nick_name, String ins_name, String ins_type_name, String phone, String admin_name, String ins_licence_num, int ins_type_id, String ins_licence_Img, String ins_missive_Img, String ins_other_Img1, String ins_other_Img2) {
            this.nick_name = nick_name;
            this.ins_name = ins_name;
            this.ins_type_name = ins_type_name;
            this.phone = phone;
            this.admin_name = admin_name;
            this.ins_licence_num = ins_licence_num;
            this.ins_type_id = ins_type_id;
            this.ins_licence_Img = ins_licence_Img;
            this.ins_missive_Img = ins_missive_Img;
            this.ins_other_Img1 = ins_other_Img1;
            this.ins_other_Img2 = ins_other_Img2;
        }

        /**
         * All eleven arguments go through the private constructor into toString; their order must
         * match the parameter list exactly, since most are Strings and a swap would still compile.
         */
        public static String getUrlWithParam(String nick_name, String ins_name, String ins_type_name, String phone, String admin_name, String ins_licence_num, int ins_type_id, String ins_licence_Img, String ins_missive_Img, String ins_other_Img1, String ins_other_Img2) {
            Input input = new Input(nick_name, ins_name, ins_type_name, phone, admin_name, ins_licence_num, ins_type_id, ins_licence_Img, ins_missive_Img, ins_other_Img1, ins_other_Img2);

            return input.toString();
        }
    }

}
