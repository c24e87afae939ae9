/*
 * Part of the stand-in server (see GalleryServer): the paths that the app's older version calls
 * (its HttpUrl). It posts JSON bodies (or multipart uploads) that name the user by user_id, and
 * reads the whole reply into its beans, whose classes build the results here. Where a request and
 * reply fit a new-version path, the path has that name; the others are under api/old/. The paths
 * that a new-version area answers for both versions are there (the works, sets, categories, likes
 * and favourites in WorksRoutes, nickname and avatar in UserRoutes, the discovery home, search and
 * recommended people in HomeRoutes); here are the rest, whose areas are not joined yet. Its data
 * (posts, follows) is kept here, the works are read from the works area and the users' kinds from
 * HomeRoutes; the older version's hard-coded user and what its screens show before
 * the app can make it are seeded from stubs/old-seed.json (and stubs/works.json) at start.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrovio.unbounded.bean.Credentials;
import com.syrovio.unbounded.bean.FollowDataEntity;
import com.syrovio.unbounded.bean.FollowResultEntity;
import com.syrovio.unbounded.bean.PublishDynamicWrapper;
import com.syrovio.unbounded.bean.UserInfo;
import com.syrovio.unbounded.bean.http_request.OtherUserInfoRequest;
import com.syrovio.unbounded.bean.http_request.OwnerUserRequest;
import com.syrovio.unbounded.framework.fragment.BaseDynamicFragment;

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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class OldRoutes {

    /** A feed entry: a published work (type 1) or a post with text and pictures (type 2). */
    static final class Post {
        int seq;
        String id;
        String user;
        int type;
        String body = "";
        String work;
        List<String> images = new ArrayList<String>();
        final Set<String> digs = new LinkedHashSet<String>();
        long created;
    }

    private static final Gson GSON = new Gson();
    private static final int IMAGE_SIZE = 600;

    private final GalleryServer server;
    private final Store store;
    private final WorksRoutes works;
    final List<Post> posts = new ArrayList<Post>();
    /** The feed entry of each work, by work id, made when the feed first sees the work. */
    private final Map<String, Post> workPosts = new LinkedHashMap<String, Post>();
    /** Whom each user follows, by user id. */
    final Map<String, Set<String>> following = new LinkedHashMap<String, Set<String>>();
    private long clock = System.currentTimeMillis() - 24L * 3600 * 1000;

    OldRoutes(GalleryServer server) {
        this.server = server;
        this.store = server.store();
        this.works = server.works;
        seed();
        feedRoutes();
        userRoutes();
        publishRoutes();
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
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            JsonObject o = e.getAsJsonObject();
            follows(o.get("user").getAsString()).add(o.get("follows").getAsString());
        }
        // The seeded works come first in the feed.
        posts();
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            addPost(o.get("id").getAsString(), o.get("user").getAsString(), o.get("body").getAsString(),
                    files(o.getAsJsonArray("images")));
        }
    }

    private List<String> files(JsonArray names) {
        List<String> urls = new ArrayList<String>();
        for (JsonElement name : names) {
            urls.add(store.baseUrl + "files/" + name.getAsString());
        }
        return urls;
    }

    /** The feed's entries: the posts, with an entry for each work its owner published. */
    private List<Post> posts() {
        for (WorksRoutes.Work w : works.all()) {
            if (!workPosts.containsKey(w.id)) {
                Post p = newPost(store.newId(), w.ownerId, 1);
                p.work = w.id;
                p.created = clock += 60000;
                workPosts.put(w.id, p);
            }
        }
        List<Post> list = new ArrayList<Post>();
        for (Post p : posts) {
            if (p.type != 1 || works.work(p.work) != null) {
                list.add(p);
            }
        }
        return list;
    }

    private Post addPost(String id, String user, String body, List<String> images) {
        Post p = newPost(id, user, 2);
        p.body = body;
        p.images = images;
        p.created = clock += 60000;
        return p;
    }

    private Post newPost(String id, String user, int type) {
        Post p = new Post();
        p.seq = posts.size() + 1;
        p.id = id;
        p.user = user;
        p.type = type;
        posts.add(p);
        return p;
    }

    Set<String> follows(String userId) {
        Set<String> s = following.get(userId);
        if (s == null) {
            s = new LinkedHashSet<String>();
            following.put(userId, s);
        }
        return s;
    }

    /** The kinds of users are kept with the discovery paths. */
    String typeName(String userId) {
        return server.home.typeName(userId);
    }

    int followers(String userId) {
        int n = 0;
        for (Set<String> s : following.values()) {
            if (s.contains(userId)) {
                n++;
            }
        }
        return n;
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
        server.route("api/message/showallmessage", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                return feed(req, user(req, "user_id"), 0);
            }
        });
        server.route("api/message/showcreatemessage", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                return feed(req, user(req, "user_id"), 1);
            }
        });
        server.route("api/message/showonlymessage", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                return feed(req, user(req, "user_id"), 2);
            }
        });
        server.route("api/old/message/showonemessage", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User viewer = user(req, "user_id");
                Store.User whose = user(req, "select_id");
                List<Post> list = new ArrayList<Post>();
                for (Post p : posts()) {
                    if (p.user.equals(whose.id)) {
                        list.add(p);
                    }
                }
                return feedPage(req, viewer, list);
            }
        });
    }

    /** The entries of the user and of whom the user follows, newest first; type 0 is all. */
    private BaseDynamicFragment.Response.ResultEntity feed(GalleryServer.Req req, Store.User viewer, int type) {
        Set<String> whose = new LinkedHashSet<String>(follows(viewer.id));
        whose.add(viewer.id);
        List<Post> list = new ArrayList<Post>();
        for (Post p : posts()) {
            if (whose.contains(p.user) && (type == 0 || p.type == type)) {
                list.add(p);
            }
        }
        return feedPage(req, viewer, list);
    }

    private BaseDynamicFragment.Response.ResultEntity feedPage(GalleryServer.Req req, Store.User viewer, List<Post> list) {
        list = new ArrayList<Post>(list);
        Collections.reverse(list);
        int perPage = perPage(req);
        int page = pageNumber(req);
        BaseDynamicFragment.Response.ResultEntity r = new BaseDynamicFragment.Response.ResultEntity();
        r.total = list.size();
        r.perPage = perPage;
        r.currentPage = page;
        r.lastPage = totalPages(list.size(), perPage);
        r.totalPage = r.lastPage;
        r.from = (page - 1) * perPage + 1;
        r.data = new ArrayList<BaseDynamicFragment.Response.ResultEntity.DataEntity>();
        for (Post p : page(list, page, perPage)) {
            r.data.add(entry(p, viewer));
        }
        r.to = r.from + r.data.size() - 1;
        return r;
    }

    private BaseDynamicFragment.Response.ResultEntity.DataEntity entry(Post p, Store.User viewer) {
        Store.User author = store.users.get(p.user);
        BaseDynamicFragment.Response.ResultEntity.DataEntity d = new BaseDynamicFragment.Response.ResultEntity.DataEntity();
        d.id = p.seq;
        d.messageId = p.id;
        d.userId = p.user;
        d.type = p.type;
        d.body = p.body;
        d.nickName = author.nick;
        d.headerImg = author.headerImg;
        d.userTypeName = typeName(author.id);
        d.createdAt = (int) (p.created / 1000);
        d.updatedAt = d.createdAt;
        d.createdStr = time(p.created);
        d.digNum = String.valueOf(p.digs.size());
        d.isDig = p.digs.contains(viewer.id) ? 1 : 0;
        d.forwardNum = "0";
        d.shareUrl = store.baseUrl + "share/message/" + p.id;
        if (p.type == 1) {
            WorksRoutes.Work w = works.work(p.work);
            d.createId = w.id;
            d.create = createEntity(w);
            d.readsNum = w.reads;
        } else {
            d.imageData = new ArrayList<BaseDynamicFragment.Response.ImageEntity>();
            for (int i = 0; i < p.images.size(); i++) {
                BaseDynamicFragment.Response.ImageEntity image = new BaseDynamicFragment.Response.ImageEntity();
                image.masterType = i == 0 ? 1 : 0;
                image.masterUrl = p.images.get(i);
                image.thumbnailUrl = p.images.get(i);
                d.imageData.add(image);
            }
        }
        return d;
    }

    private BaseDynamicFragment.Response.ResultEntity.DataEntity.CreateEntity createEntity(WorksRoutes.Work w) {
        BaseDynamicFragment.Response.ResultEntity.DataEntity.CreateEntity c =
                new BaseDynamicFragment.Response.ResultEntity.DataEntity.CreateEntity();
        c.createId = w.id;
        c.name = w.name;
        c.size = w.size;
        c.author = w.author;
        c.year = w.year;
        c.intro = w.intro;
        c.price = WorksRoutes.price(w.price);
        c.createTypeId = w.setId;
        c.createClassifyId = w.classifyId;
        c.createClasifyName = works.classifyName(w.classifyId);
        c.collectNum = String.valueOf(w.collectors.size());
        c.digNum = String.valueOf(w.diggers.size());
        c.readsNum = String.valueOf(w.reads);
        c.updated = time(w.updated * 1000);
        c.imageMaster = new BaseDynamicFragment.Response.ResultEntity.DataEntity.CreateEntity.ImageMasterEntity();
        c.imageMaster.imageUrl = w.pictures.get(0);
        c.imageMaster.imageWidth = IMAGE_SIZE;
        c.imageMaster.imageHeight = IMAGE_SIZE;
        c.imageMasterThumbnail = new BaseDynamicFragment.Response.ResultEntity.DataEntity.CreateEntity.ImageMasterThumbnailEntity();
        c.imageMasterThumbnail.imageUrl = w.pictures.get(0);
        c.imageMasterThumbnail.imageWidth = IMAGE_SIZE;
        c.imageMasterThumbnail.imageHeight = IMAGE_SIZE;
        return c;
    }

    // ---- users: follow, profile ----

    private void userRoutes() {
        server.route("api/user/follow", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User u = req.me();
                Store.User other = user(req, "follow_id");
                if (u.id.equals(other.id)) {
                    throw new GalleryServer.Refusal("M01030", "不能关注自己");
                }
                follows(u.id).add(other.id);
                return null;
            }
        });
        server.route("api/user/cancel-follow", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                follows(req.me().id).remove(user(req, "follow_id").id);
                return null;
            }
        });

        // Whom a user follows, in the order they were followed.
        server.route("api/user/follow-list", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                List<String> ids = new ArrayList<String>(follows(user(req, "user_id").id));
                int perPage = perPage(req);
                FollowResultEntity r = new FollowResultEntity();
                r.currentPage = pageNumber(req);
                r.perPage = perPage;
                r.totalPage = totalPages(ids.size(), perPage);
                r.mData = new ArrayList<FollowDataEntity>();
                for (String id : page(ids, r.currentPage, perPage)) {
                    Store.User u = store.users.get(id);
                    FollowDataEntity d = new FollowDataEntity();
                    d.followId = u.id;
                    d.nickName = u.nick;
                    d.headImage = u.headerImg;
                    d.followNum = followers(u.id);
                    d.createNum = works.worksOf(u.id).size();
                    d.credentials = credentials(u.id);
                    r.mData.add(d);
                }
                return r;
            }
        });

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

    // ---- publishing ----

    private void publishRoutes() {
        server.route("api/message/createmessage", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User u = user(req, "user_id");
                String body = req.get("body").trim();
                if (body.isEmpty()) {
                    throw new GalleryServer.Refusal("M03001", "动态内容不能为空");
                }
                Post p = addPost(store.newId(), u.id, body, images(req, 5));
                PublishDynamicWrapper.Result r = new PublishDynamicWrapper.Result();
                r.messageId = p.id;
                return r;
            }
        });
    }

    /** The uploaded image1, image2 ... (at most max of them), kept and named by their urls. */
    private List<String> images(GalleryServer.Req req, int max) {
        List<String> urls = new ArrayList<String>();
        for (int i = 1; i <= max; i++) {
            byte[] image = req.files.get("image" + i);
            if (image != null && image.length > 0) {
                urls.add(store.saveFile(image));
            }
        }
        return urls;
    }
}
