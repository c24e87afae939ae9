/*
 * Holds the profile reply for a user: basic info, cards, bindings, counters and verification
 * state, plus a share link. It also builds the profile request URL from a user ID. The private
 * constructor leaves getUrlWithParam as the only entry point, and toString joins Config.getHost(),
 * the path and the encoded user_id.
 */
package com.syrovio.unbounded.common.net.model;

import com.syrovio.unbounded.base.Config;
import com.syrovio.unbounded.common.net.model.common.Bind;
import com.syrovio.unbounded.common.net.model.common.CardInfo;
import com.syrovio.unbounded.common.net.model.common.CheckV;
import com.syrovio.unbounded.common.net.model.common.UserInfo;
import com.syrovio.unbounded.common.net.model.common.VInstInfo;
import com.syrovio.unbounded.common.net.model.common.VPerInfo;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的信息
 */

public class GetUserInfo implements Serializable {

    public UserInfo user_info;
    /**
     * Starts as an empty list, so code that reads card_info on a freshly built instance does not
     * meet null.
     */
    public List<CardInfo> card_info = new ArrayList<>();
    public Bind bind;
    public int follow_num;
    public int create_num;
    public int collection_num;
    public int V_state_type;
    public int V_state;
    public int bank_state;
    public CheckV check_V;
    public VPerInfo V_per_info;
    public VInstInfo V_inst_info;
    public String share_url;

    public static class Input {
        public static final String URL = "api/user/userinfo";

        private String user_id ;

        @Override
        public String toString() {
            return Config.getHost() + URL + "?&user_id=" + TextUtil.encode(user_id);
        }

        private Input(String user_id) {
            this.user_id = user_id;
        }

        public static String getUrlWithParam(String user_id) {
            Input input = new Input(user_id);
            return input.toString();
        }
    }
}
