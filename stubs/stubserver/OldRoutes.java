/*
 * Part of the stand-in server (see GalleryServer): the paths that the app's older version calls
 * (its HttpUrl). It posts JSON bodies (or multipart uploads) that name the user by user_id, and
 * reads the whole reply into its beans, whose classes build the results here. Where a request and
 * reply fit a new-version path, the path has that name; the others are under api/old/. The paths
 * that a new-version area answers for both versions are there (the works, sets, categories, likes
 * and favourites in WorksRoutes, nickname and avatar in UserRoutes, the feed, publishing a status
 * and follows in TrendRoutes, the discovery home, search and recommended people in HomeRoutes);
 * here are the rest. The works are read from the works area, the feed and the follows from
 * TrendRoutes, the users' kinds from HomeRoutes; the older version's hard-coded user is seeded
 * from stubs/old-seed.json at start.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrovio.unbounded.bean.Credentials;
import com.syrovio.unbounded.bean.UserInfo;
import com.syrovio.unbounded.bean.http_request.OtherUserInfoRequest;
import com.syrovio.unbounded.bean.http_request.OwnerUserRequest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class OldRoutes {


    private static final Gson GSON = new Gson();
    private static final int IMAGE_SIZE = 600;

    private final GalleryServer server;
    private final Store store;
    private final WorksRoutes works;

    OldRoutes(GalleryServer server) {
        this.server = server;
        this.store = server.store();
        this.works = server.works;
        seed();
        feedRoutes();
        userRoutes();
    }

    // ---- the data ----

    private void seed() {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs", "old-seed.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stubs/old-seed.json: " + e, e);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            Store.User u = new Store.User(o.get("id").getAsString());
            u.nick = o.get("nick").getAsString();
            u.city = o.get("city").getAsString();
            if (o.has("avatarPng")) {
                u.headerImg = store.saveFile(Base64.getDecoder().decode(o.get("avatarPng").getAsString()));
            }
            store.users.put(u.id, u);
        }
    }

    /** The follows are kept with the follow paths (TrendRoutes). */
    Set<String> follows(String userId) {
        return server.trend.following(userId);
    }

    /** The kinds of users are kept with the discovery paths. */
    String typeName(String userId) {
        return server.home.typeName(userId);
    }

    int followers(String userId) {
        return server.trend.followers(userId);
    }

    // ---- reading requests ----

    /** The user a parameter names; refuses an unknown one. */
    private Store.User user(GalleryServer.Req req, String param) {
        Store.User u = store.users.get(req.get(param));
        if (u == null) {
            throw new GalleryServer.Refusal("M01020", "用户不存在");
        }
        return u;
    }

    /** The page size: the older version sends it as per_page or as perPage. */
    private static int perPage(GalleryServer.Req req) {
        int n = req.getInt("per_page", req.getInt("perPage", 10));
        return n > 0 ? n : 10;
    }

    private static int pageNumber(GalleryServer.Req req) {
        return Math.max(1, req.getInt("page", 1));
    }

    private static <T> List<T> page(List<T> all, int page, int perPage) {
        int from = Math.min(all.size(), (page - 1) * perPage);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + perPage)));
    }

    private static int totalPages(int total, int perPage) {
        return Math.max(1, (total + perPage - 1) / perPage);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** A bean whose fields have no setters, filled from its JSON form. */
    private static <T> T bean(Map<String, Object> json, Class<T> type) {
        return GSON.fromJson(GSON.toJsonTree(json), type);
    }

    private UserInfo userInfo(Store.User u) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("user_id", u.id);
        json.put("nick_name", u.nick);
        json.put("headerImg", u.headerImg);
        json.put("user_type_name", typeName(u.id));
        return bean(json, UserInfo.class);
    }

    private Credentials credentials(String userId) {
        Credentials c = new Credentials();
        c.setCredentialName(typeName(userId));
        c.setCreadentianlInfo(server.home.vInfo(userId));
        return c;
    }

    // ---- the feed ----

    private void feedRoutes() {
        server.route("api/old/message/showonemessage", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                user(req, "user_id");
                return server.trend.messagesOf(user(req, "select_id").id, req);
            }
        });
    }

    // ---- users: follow, profile ----

    private void userRoutes() {
        server.route("api/old/user/owner-info", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User u = user(req, "user_id");
                OwnerUserRequest.Result r = new OwnerUserRequest.Result();
                fillUserResult(r, u);
                return r;
            }
        });
        server.route("api/old/user/other-info", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User viewer = user(req, "user_id");
                Store.User other = user(req, "other_id");
                OtherUserInfoRequest.Result r = new OtherUserInfoRequest.Result();
                fillUserResult(r, other);
                r.followState = follows(viewer.id).contains(other.id) ? 1 : 0;
                return r;
            }
        });

        // The older version's code request: access_type 0 when the number has an account (log
        // in), 1 when not (register); check tells the same as a flag.
        server.route("api/old/user/identifying", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Map<String, Object> r = registered(req);
                store.sendSmsCode(req.get("phone"));
                return r;
            }
        });
        server.route("api/old/user/check-user", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                return registered(req);
            }
        });
    }

    private Map<String, Object> registered(GalleryServer.Req req) {
        String phone = req.get("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new GalleryServer.Refusal("M01001", "手机号码格式不正确");
        }
        boolean registered = store.userByPhone(phone) != null;
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("access_type", registered ? 0 : 1);
        r.put("check", registered);
        return r;
    }

    private void fillUserResult(OtherUserInfoRequest.Result r, Store.User u) {
        r.userInfo = userInfo(u);
        r.createNum = works.worksOf(u.id).size();
        r.followNum = follows(u.id).size();
        r.renZhengType = credentials(u.id);
    }

}
