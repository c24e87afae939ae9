/*
 * Part of the stand-in server (see GalleryServer): accounts — SMS code, login by phone or by a
 * third-party account, binding, logout, the signed-in user's profile, nickname and avatar, bank
 * card and identity verification, and the settings pages. There is no back office here: a bank card or a
 * verification is reviewed the moment it is sent, by the rules in review() and reviewCard().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrovio.unbounded.common.net.model.ChangeAvatar;
import com.syrovio.unbounded.common.net.model.CheckUdid;
import com.syrovio.unbounded.common.net.model.GetEnterpriseType;
import com.syrovio.unbounded.common.net.model.GetPersonType;
import com.syrovio.unbounded.common.net.model.GetUserInfo;
import com.syrovio.unbounded.common.net.model.GetUserInfoByIM;
import com.syrovio.unbounded.common.net.model.Identifying;
import com.syrovio.unbounded.common.net.model.Login;
import com.syrovio.unbounded.common.net.model.OtherLogin;
import com.syrovio.unbounded.common.net.model.UploadImage;
import com.syrovio.unbounded.common.net.model.common.Bind;
import com.syrovio.unbounded.common.net.model.common.CardInfo;
import com.syrovio.unbounded.common.net.model.common.CheckV;
import com.syrovio.unbounded.common.net.model.common.UserInfo;
import com.syrovio.unbounded.common.net.model.common.VInstInfo;
import com.syrovio.unbounded.common.net.model.common.VPerInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class UserRoutes {

    /** What an account holds beyond Store.User: bank card and verification. */
    static final class Profile {
        CardInfo card;
        /** Bank card and verification: 0 none, 1 in review, 2 passed, 3 refused. */
        int bankState;
        int vState;
        /** 1 a person, 2 an institution. */
        int vStateType;
        VPerInfo person;
        VInstInfo inst;
    }

    private final GalleryServer server;
    private final Store store;
    private final Map<String, Profile> profiles = new HashMap<String, Profile>();
    /** The verification type lists, from the seed file beside this class. */
    private final GetPersonType personTypes;
    private final GetEnterpriseType instTypes;
    /** What users wrote on the feedback page. */
    final List<String> feedback = new ArrayList<String>();

    Profile profile(Store.User u) {
        Profile p = profiles.get(u.id);
        if (p == null) {
            p = new Profile();
            profiles.put(u.id, p);
        }
        return p;
    }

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

    /** The verified type and description; empty until a verification has passed. */
    private CheckV checkV(Store.User u) {
        Profile p = profile(u);
        CheckV v = new CheckV();
        if (p.vState == 2 && p.vStateType == 1) {
            v.user_type_name = p.person.user_type_name;
            v.per_V_info = p.person.per_V_info;
        } else if (p.vState == 2) {
            v.user_type_name = p.inst.ins_type_name;
            v.per_V_info = p.inst.ins_name;
        }
        return v;
    }

    private Login login(Store.User u) {
        Login login = new Login();
        login.user_info = info(u);
        login.check_V = checkV(u);
        login.bank_state = profile(u).bankState;
        login.bindPhone = u.phone.isEmpty() ? 0 : 1;
        login.IM_username = u.imUsername;
        login.IM_password = u.imPassword;
        return login;
    }

    /** Whether url is a file that was uploaded to this server. */
    private boolean uploaded(String url) {
        String prefix = store.baseUrl + "files/";
        return url.startsWith(prefix) && store.file(url.substring(prefix.length())) != null;
    }

    private static String required(GalleryServer.Req req, String name, String message) {
        String value = req.get(name);
        if (value.isEmpty()) {
            throw new GalleryServer.Refusal("M01050", message);
        }
        return value;
    }

    /** The one uploaded file of a multipart request. */
    private String saveUpload(GalleryServer.Req req, String message) {
        if (req.files.isEmpty()) {
            throw new GalleryServer.Refusal("M01051", message);
        }
        return store.saveFile(req.files.values().iterator().next());
    }

    /** Passes a card whose number has 12 to 19 digits and whose phone has 11. */
    private static int reviewCard(CardInfo card) {
        return card.card_id.matches("\\d{12,19}") && card.phone.matches("1\\d{10}") ? 2 : 3;
    }

    /** Passes a verification whose proofs were all uploaded here (and a person's 18-character ID). */
    private void review(Store.User u, Profile p) {
        boolean ok = p.vStateType == 1
                ? p.person.person_ID.length() == 18 && uploaded(p.person.per_ID_front_Img)
                        && uploaded(p.person.per_ID_back_Img) && uploaded(p.person.job_prove_info)
                : uploaded(p.inst.ins_licence_Img) && uploaded(p.inst.ins_missive_Img);
        p.vState = ok ? 2 : 3;
        u.vType = ok ? p.vStateType : 0;
    }

    /** Keeps a person's (V_type 1) or an institution's (2) verification from the request and reviews it. */
    private void verify(GalleryServer.Req req, Store.User u) {
        Profile p = profile(u);
        if (req.getInt("V_type", 0) == 1) {
            VPerInfo v = new VPerInfo();
            v.per_name = required(req, "per_name", "姓名不能为空");
            v.person_ID = required(req, "person_ID", "身份证不能为空");
            v.user_type_id = required(req, "user_type_id", "用户类型不能为空");
            v.user_type_name = required(req, "user_type_name", "用户类型不能为空");
            v.per_V_info = required(req, "per_V_info", "认证说明不能为空");
            v.phone = required(req, "phone", "手机号码不能为空");
            v.email = req.get("email");
            v.gender = req.getInt("gender", 0);
            v.per_ID_front_Img = req.get("per_ID_front_Img");
            v.per_ID_back_Img = req.get("per_ID_back_Img");
            v.job_prove_info = req.get("job_prove_info");
            v.other_prove_Img = req.get("other_prove_Img");
            p.person = v;
            p.vStateType = 1;
        } else if (req.getInt("V_type", 0) == 2) {
            VInstInfo v = new VInstInfo();
            v.ins_name = required(req, "ins_name", "企业全称不能为空");
            v.ins_type_id = required(req, "ins_type_id", "企业类型不能为空");
            v.ins_type_name = required(req, "ins_type_name", "企业类型不能为空");
            v.ins_licence_num = required(req, "ins_licence_num", "营业执照号不能为空");
            v.admin_name = required(req, "admin_name", "联系人不能为空");
            v.phone = required(req, "phone", "手机号不能为空");
            v.ins_licence_Img = req.get("ins_licence_Img");
            v.ins_missive_Img = req.get("ins_missive_Img");
            v.ins_other_Img1 = req.get("ins_other_Img1");
            v.ins_other_Img2 = req.get("ins_other_Img2");
            p.inst = v;
            p.vStateType = 2;
        } else {
            throw new GalleryServer.Refusal("M01052", "认证类型不正确");
        }
        review(u, p);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    UserRoutes(GalleryServer server) {
        this.server = server;
        this.store = server.store();
        final Store store = this.store;
        try {
            JsonObject types = JsonParser.parseString(new String(Files.readAllBytes(
                    Paths.get("stubs", "stubserver", "authen-types.json")), StandardCharsets.UTF_8)).getAsJsonObject();
            personTypes = new Gson().fromJson(types.get("person"), GetPersonType.class);
            instTypes = new Gson().fromJson(types.get("inst"), GetEnterpriseType.class);
        } catch (IOException e) {
            throw new IllegalStateException("stubs/stubserver/authen-types.json", e);
        }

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
                    // Binding a phone to a third-party account: the account that has the number
                    // takes the third-party account (the one made without a phone goes), else the
                    // third-party account takes the number.
                    Store.User other = store.userByOpenid(loginType, openid);
                    if (user == null) {
                        user = other;
                    } else if (other != user) {
                        user.openids.put(loginType, openid);
                        if (other != null) {
                            store.users.remove(other.id);
                        }
                    }
                } else if (req.user != null && user != req.user && req.getInt("access_type", 0) == 0) {
                    // The signed-in account giving a number of no account: its phone changes.
                    if (user != null) {
                        throw new GalleryServer.Refusal("M01004", "该手机号已绑定其他账号");
                    }
                    user = req.user;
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
                result.bank_state = l.bank_state;
                result.bindPhone = l.bindPhone;
                result.IM_username = l.IM_username;
                result.IM_password = l.IM_password;
                return result;
            }
        });

        server.route("api/user/bind", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User u = req.me();
                int loginType = req.getInt("login_type", 0);
                String openid = req.get("openid");
                if (loginType < 1 || loginType > 3 || openid.isEmpty()) {
                    throw new GalleryServer.Refusal("M01010", "第三方账号信息不完整");
                }
                Store.User other = store.userByOpenid(loginType, openid);
                if (other != null && other != u) {
                    throw new GalleryServer.Refusal("M01011", "该账号已绑定其他用户");
                }
                u.openids.put(loginType, openid);
                return null;
            }
        });

        server.route("api/user/cancelbind", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User u = req.me();
                // bind_type: 1 WeChat, 2 Weibo, 3 QQ; the accounts are kept by login type.
                int[] loginTypes = {0, 1, 3, 2};
                int bindType = req.getInt("bind_type", 0);
                if (bindType < 1 || bindType > 3 || u.openids.remove(loginTypes[bindType]) == null) {
                    throw new GalleryServer.Refusal("M01012", "尚未绑定该账号");
                }
                return null;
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
                // 1 when the account behind the session no longer exists. The app shows the
                // envelope's message (GsonRequest puts it into the result).
                result.device_offline_identifier = req.user == null ? 1 : 0;
                if (req.user == null) {
                    req.message = "账号已在其他设备登录，请重新登录";
                }
                return result;
            }
        });

        server.route("api/user/userinfo", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User u = req.me();
                Profile p = profile(u);
                GetUserInfo result = new GetUserInfo();
                result.user_info = info(u);
                result.check_V = checkV(u);
                result.bind = new Bind();
                result.bind.wechat = u.openids.containsKey(1) ? 1 : 0;
                result.bind.qq = u.openids.containsKey(2) ? 1 : 0;
                result.bind.weibo = u.openids.containsKey(3) ? 1 : 0;
                if (p.card != null) {
                    result.card_info.add(p.card);
                }
                result.bank_state = p.bankState;
                result.V_state = p.vState;
                result.V_state_type = p.vStateType;
                result.V_per_info = p.person;
                result.V_inst_info = p.inst;
                result.follow_num = server.trend.following(u.id).size();
                result.create_num = server.works.worksOf(u.id).size();
                for (WorksRoutes.Work w : server.works.all()) {
                    if (w.collectors.contains(u.id)) {
                        result.collection_num++;
                    }
                }
                result.share_url = store.baseUrl + "share/user/" + u.id;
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

        server.route("api/user/change-name", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User u = req.me();
                u.nick = required(req, "nick_name", "昵称不能为空");
                return null;
            }
        });

        server.route("api/user/change-headerimg", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User u = req.me();
                u.headerImg = saveUpload(req, "请选择头像");
                ChangeAvatar result = new ChangeAvatar();
                result.headerImg = u.headerImg;
                return result;
            }
        });

        GalleryServer.Route card = new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Profile p = profile(req.me());
                if (req.path.endsWith("update-cart") && p.card == null) {
                    throw new GalleryServer.Refusal("M01053", "尚未绑定银行卡");
                }
                CardInfo c = new CardInfo();
                c.cardholder = required(req, "cardholder", "持卡人不能为空");
                c.phone = required(req, "phone", "手机号不能为空");
                c.card_id = required(req, "card_id", "卡号不能为空");
                c.deposit_bank = required(req, "deposit_bank", "开户行不能为空");
                p.card = c;
                p.bankState = reviewCard(c);
                return null;
            }
        };
        server.route("api/user/record-cart", card);
        server.route("api/user/update-cart", card);

        server.route("api/authen/person-type-list", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                return personTypes;
            }
        });

        server.route("api/authen/inst-type-list", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                return instTypes;
            }
        });

        server.route("api/authen/upload-img", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                req.me();
                UploadImage result = new UploadImage();
                result.img_URL = saveUpload(req, "请选择图片");
                return result;
            }
        });

        GalleryServer.Route verify = new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User u = req.me();
                int state = profile(u).vState;
                if (req.path.endsWith("chage-info") ? state < 2 : state == 1 || state == 2) {
                    throw new GalleryServer.Refusal("M01054", state < 2 ? "尚未通过认证" : "认证已提交");
                }
                verify(req, u);
                return null;
            }
        };
        server.route("api/authen/v-person", verify);
        server.route("api/authen/v-inst", verify);
        server.route("api/authen/chage-info", verify);

        server.route("api/other/feedback", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                if (!req.get("content").isEmpty()) {
                    feedback.add((req.user == null ? "" : req.user.id + ": ") + req.get("content"));
                    return new GalleryServer.Page(page("意见反馈", "<p>感谢您的反馈！</p>"));
                }
                return new GalleryServer.Page(page("意见反馈", "<form method=\"post\"><textarea name=\"content\">"
                        + "</textarea><button type=\"submit\">提交</button></form>"));
            }
        });

        server.route("api//help.html", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                return new GalleryServer.Page(page("帮助", "<p>发布作品：点击底部“+”，拍照或从相册选择图片。</p>"
                        + "<p>身份认证：发布至少一幅作品后，在个人资料中提交认证。</p>"));
            }
        });

        server.route("api//about.html", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                return new GalleryServer.Page(page("关于", "<p>一个艺术作品、展览与拍卖的平台。</p>"));
            }
        });
    }
}
