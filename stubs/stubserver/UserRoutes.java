/*
 * Part of the stand-in server (see GalleryServer): accounts — SMS code, login by phone or by a
 * third-party account, logout, the signed-in user's profile, nickname and avatar.
 */
package stubserver;

import com.syrovio.unbounded.common.net.model.ChangeAvatar;
import com.syrovio.unbounded.common.net.model.CheckUdid;
import com.syrovio.unbounded.common.net.model.GetUserInfo;
import com.syrovio.unbounded.common.net.model.GetUserInfoByIM;
import com.syrovio.unbounded.common.net.model.Identifying;
import com.syrovio.unbounded.common.net.model.Login;
import com.syrovio.unbounded.common.net.model.OtherLogin;
import com.syrovio.unbounded.common.net.model.common.Bind;
import com.syrovio.unbounded.common.net.model.common.CheckV;
import com.syrovio.unbounded.common.net.model.common.UserInfo;

final class UserRoutes {

    private final GalleryServer server;

    static UserInfo info(Store.User u) {
        return info(u, new UserInfo());
    }

    /** Fills the given info (or a kind of it) with what the app shows of the user. */
    static <T extends UserInfo> T info(Store.User u, T info) {
        info.user_id = u.id;
        info.phone = u.phone;
        info.nick_name = u.nick;
        info.headerImg = u.headerImg;
        info.login_type = u.loginType;
        info.V_type = u.vType;
        info.city = u.city;
        info.signature = u.signature;
        return info;
    }

    private static Login login(Store.User u) {
        Login login = new Login();
        login.user_info = info(u);
        login.check_V = new CheckV();
        login.bindPhone = u.phone.isEmpty() ? 0 : 1;
        login.IM_username = u.imUsername;
        login.IM_password = u.imPassword;
        return login;
    }

    UserRoutes(GalleryServer server) {
        this.server = server;
        final Store store = server.store();

        server.route("api/user/identifying", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                String phone = req.get("phone");
                if (!phone.matches("1\\d{10}")) {
                    throw new GalleryServer.Refusal("M01001", "手机号码格式不正确");
                }
                store.sendSmsCode(phone);
                Identifying result = new Identifying();
                result.access_type = store.userByPhone(phone) == null ? 0 : 1;
                return result;
            }
        });

        server.route("api/user/login", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                String phone = req.get("phone");
                String code = store.smsCode(phone);
                if (code == null || !code.equals(String.format("%04d", req.getInt("identifying", -1)))) {
                    throw new GalleryServer.Refusal("M01003", "验证码错误");
                }
                int loginType = req.getInt("login_type", 0);
                String openid = req.get("openid");
                Store.User user = store.userByPhone(phone);
                if (!openid.isEmpty() && loginType > 0) {
                    // Binding a phone to a third-party account: that account takes the number.
                    Store.User other = store.userByOpenid(loginType, openid);
                    if (other != null && user == null) {
                        user = other;
                    } else if (user != null) {
                        user.openids.put(loginType, openid);
                    }
                }
                if (user == null) {
                    user = store.newUser();
                }
                user.phone = phone;
                store.forgetSmsCode(phone);
                req.signIn(user);
                return login(user);
            }
        });

        server.route("api/user/otherlogin", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                int loginType = req.getInt("login_type", 0);
                String openid = req.get("openid");
                if (loginType < 1 || loginType > 3 || openid.isEmpty() || "null".equals(openid)) {
                    throw new GalleryServer.Refusal("M01010", "第三方账号信息不完整");
                }
                Store.User user = store.userByOpenid(loginType, openid);
                if (user == null) {
                    user = store.newUser();
                    user.openids.put(loginType, openid);
                    user.loginType = loginType;
                    if (!req.get("nick_name").isEmpty()) {
                        user.nick = req.get("nick_name");
                    }
                    if (!"null".equals(req.get("headerImg"))) {
                        user.headerImg = req.get("headerImg");
                    }
                }
                req.signIn(user);
                Login l = login(user);
                OtherLogin result = new OtherLogin();
                result.user_info = l.user_info;
                result.check_V = l.check_V;
                result.bindPhone = l.bindPhone;
                result.IM_username = l.IM_username;
                result.IM_password = l.IM_password;
                return result;
            }
        });

        server.route("api/user/logout", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                req.me();
                req.signOut();
                return null;
            }
        });

        server.route("api/user/check-udid", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                CheckUdid result = new CheckUdid();
                // 1 when the account behind the session no longer exists.
                result.device_offline_identifier = req.user == null ? 1 : 0;
                result.message = req.user == null ? "账号已在其他设备登录，请重新登录" : "";
                return result;
            }
        });

        server.route("api/user/userinfo", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User u = req.me();
                GetUserInfo result = new GetUserInfo();
                result.user_info = info(u);
                result.check_V = new CheckV();
                result.bind = new Bind();
                result.bind.wechat = u.openids.containsKey(1) ? 1 : 0;
                result.bind.qq = u.openids.containsKey(2) ? 1 : 0;
                result.bind.weibo = u.openids.containsKey(3) ? 1 : 0;
                result.share_url = store.baseUrl + "share/user/" + u.id;
                return result;
            }
        });

        server.route("api/user/change-name", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User u = req.me();
                String nick = req.get("nick_name").trim();
                if (nick.isEmpty()) {
                    throw new GalleryServer.Refusal("M01040", "昵称不能为空");
                }
                u.nick = nick;
                return null;
            }
        });

        server.route("api/user/change-headerimg", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User u = req.me();
                byte[] image = req.files.get("headerImg");
                if (image == null || image.length == 0) {
                    throw new GalleryServer.Refusal("M01041", "请选择头像");
                }
                u.headerImg = store.saveFile(image);
                ChangeAvatar result = new ChangeAvatar();
                result.headerImg = u.headerImg;
                return result;
            }
        });

        server.route("api/user/userinfo-by-im", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                String im = req.get("IM_username");
                for (Store.User u : store.users.values()) {
                    if (u.imUsername.equals(im)) {
                        GetUserInfoByIM result = new GetUserInfoByIM();
                        result.user_id = u.id;
                        result.nick_name = u.nick;
                        result.headerImg = u.headerImg;
                        return result;
                    }
                }
                throw new GalleryServer.Refusal("M01020", "用户不存在");
            }
        });
    }
}
