/*
 * Part of the stand-in server (see GalleryServer): the paths that the app's older version calls
 * (its HttpUrl). It posts JSON bodies (or multipart uploads) that name the user by user_id, and
 * reads the whole reply into its beans, whose classes build the results here. Where a request and
 * reply fit a new-version path, the path has that name; the others are under api/old/. Its data
 * (works, sets, posts, follows, digs, collects, banners, user types) is kept here; the older
 * version's hard-coded user and what its screens show before the app can make it are seeded from
 * stubs/old-seed.json at start.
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
import com.syrovio.unbounded.bean.ImageEntity;
import com.syrovio.unbounded.bean.PublishDynamicWrapper;
import com.syrovio.unbounded.bean.RecommandResponse;
import com.syrovio.unbounded.bean.UploadOpusResponse;
import com.syrovio.unbounded.bean.UserInfo;
import com.syrovio.unbounded.bean.http_request.CollectResult;
import com.syrovio.unbounded.bean.http_request.FoundRequest;
import com.syrovio.unbounded.bean.http_request.OpusCategory;
import com.syrovio.unbounded.bean.http_request.OpusInterfaceRequest;
import com.syrovio.unbounded.bean.http_request.OpusRequest;
import com.syrovio.unbounded.bean.http_request.OpusSet;
import com.syrovio.unbounded.bean.http_request.OtherUserInfoRequest;
import com.syrovio.unbounded.bean.http_request.OwnerUserRequest;
import com.syrovio.unbounded.bean.http_request.SearchRequest;
import com.syrovio.unbounded.bean.http_request.UploadAvatar;
import com.syrovio.unbounded.common.net.model.UserSetsList;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.dynamic.OpusActivity;
import com.syrovio.unbounded.framework.fragment.BaseDynamicFragment;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class OldRoutes {

    /** What the older version knows of a user beyond the account: its kind and verification. */
    static final class Profile {
        String typeId = "";
        boolean institution;
        String vInfo = "";
    }

    /** A kind of user; people's kinds and institutions' kinds are each numbered from 1. */
    static final class UserType {
        String id;
        String name;
    }

    static final class Classify {
        String id;
        String name;
        String intro;
    }

    static final class WorkSet {
        String id;
        String owner;
        String name;
    }

    static final class Work {
        String id;
        String owner;
        String name;
        String author;
        String year;
        String size;
        String intro;
        String price;
        String classify;
        String set;
        List<String> images = new ArrayList<String>();
        final Set<String> digs = new LinkedHashSet<String>();
        final Set<String> collects = new LinkedHashSet<String>();
        int reads;
        long created;
    }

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

    static final class Carousel {
        String id;
        String image;
        String work;
        String user;
    }

    private static final Gson GSON = new Gson();
    private static final int IMAGE_SIZE = 600;

    private final GalleryServer server;
    private final Store store;
    final Map<String, Profile> profiles = new LinkedHashMap<String, Profile>();
    final List<UserType> personTypes = new ArrayList<UserType>();
    final List<UserType> institutionTypes = new ArrayList<UserType>();
    final Map<String, Classify> classifies = new LinkedHashMap<String, Classify>();
    final Map<String, WorkSet> sets = new LinkedHashMap<String, WorkSet>();
    final Map<String, Work> works = new LinkedHashMap<String, Work>();
    final List<Post> posts = new ArrayList<Post>();
    final List<Carousel> carousels = new ArrayList<Carousel>();
    /** Whom each user follows, by user id. */
    final Map<String, Set<String>> following = new LinkedHashMap<String, Set<String>>();
    private long clock = System.currentTimeMillis() - 24L * 3600 * 1000;

    OldRoutes(GalleryServer server) {
        this.server = server;
        this.store = server.store();
        seed();
        feedRoutes();
        workRoutes();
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
        for (JsonElement e : seed.getAsJsonArray("personTypes")) {
            personTypes.add(GSON.fromJson(e, UserType.class));
        }
        for (JsonElement e : seed.getAsJsonArray("institutionTypes")) {
            institutionTypes.add(GSON.fromJson(e, UserType.class));
        }
        for (JsonElement e : seed.getAsJsonArray("classifies")) {
            Classify c = GSON.fromJson(e, Classify.class);
            classifies.put(c.id, c);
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
            Profile p = profile(u.id);
            p.typeId = o.get("type").getAsString();
            p.institution = o.has("institution") && o.get("institution").getAsBoolean();
            p.vInfo = o.get("vInfo").getAsString();
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            JsonObject o = e.getAsJsonObject();
            follows(o.get("user").getAsString()).add(o.get("follows").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("sets")) {
            WorkSet s = GSON.fromJson(e, WorkSet.class);
            sets.put(s.id, s);
        }
        for (JsonElement e : seed.getAsJsonArray("works")) {
            JsonObject o = e.getAsJsonObject();
            Work w = GSON.fromJson(o, Work.class);
            w.images = files(o.getAsJsonArray("images"));
            addWork(w);
        }
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            addPost(o.get("id").getAsString(), o.get("user").getAsString(), o.get("body").getAsString(),
                    files(o.getAsJsonArray("images")));
        }
        for (JsonElement e : seed.getAsJsonArray("carousels")) {
            JsonObject o = e.getAsJsonObject();
            Carousel c = new Carousel();
            c.id = o.get("id").getAsString();
            c.image = store.baseUrl + "files/" + o.get("image").getAsString();
            c.work = o.get("create").getAsString();
            c.user = o.get("user").getAsString();
            carousels.add(c);
        }
    }

    private List<String> files(JsonArray names) {
        List<String> urls = new ArrayList<String>();
        for (JsonElement name : names) {
            urls.add(store.baseUrl + "files/" + name.getAsString());
        }
        return urls;
    }

    /** Keeps a new work and puts it in its owner's feed. */
    private void addWork(Work w) {
        w.created = clock += 60000;
        works.put(w.id, w);
        Post p = newPost(store.newId(), w.owner, 1);
        p.work = w.id;
        p.created = w.created;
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

    Profile profile(String userId) {
        Profile p = profiles.get(userId);
        if (p == null) {
            p = new Profile();
            profiles.put(userId, p);
        }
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

    private UserType type(String userId) {
        Profile p = profile(userId);
        for (UserType t : p.institution ? institutionTypes : personTypes) {
            if (t.id.equals(p.typeId)) {
                return t;
            }
        }
        return null;
    }

    private String typeName(String userId) {
        UserType t = type(userId);
        return t == null ? "" : t.name;
    }

    private int followers(String userId) {
        int n = 0;
        for (Set<String> s : following.values()) {
            if (s.contains(userId)) {
                n++;
            }
        }
        return n;
    }

    private List<Work> worksOf(String userId) {
        List<Work> list = new ArrayList<Work>();
        for (Work w : works.values()) {
            if (w.owner.equals(userId)) {
                list.add(w);
            }
        }
        return list;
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

    private Work work(GalleryServer.Req req) {
        Work w = works.get(req.get("create_id"));
        if (w == null) {
            throw new GalleryServer.Refusal("M02001", "作品不存在");
        }
        return w;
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
        c.setCreadentianlInfo(profile(userId).vInfo);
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
                for (Post p : posts) {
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
        for (Post p : posts) {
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
            Work w = works.get(p.work);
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

    private BaseDynamicFragment.Response.ResultEntity.DataEntity.CreateEntity createEntity(Work w) {
        BaseDynamicFragment.Response.ResultEntity.DataEntity.CreateEntity c =
                new BaseDynamicFragment.Response.ResultEntity.DataEntity.CreateEntity();
        c.createId = w.id;
        c.name = w.name;
        c.size = w.size;
        c.author = w.author;
        c.year = w.year;
        c.intro = w.intro;
        c.price = w.price;
        c.createTypeId = w.set;
        c.createClassifyId = w.classify;
        c.createClasifyName = classifies.get(w.classify).name;
        c.collectNum = String.valueOf(w.collects.size());
        c.digNum = String.valueOf(w.digs.size());
        c.readsNum = String.valueOf(w.reads);
        c.updated = time(w.created);
        c.imageMaster = new BaseDynamicFragment.Response.ResultEntity.DataEntity.CreateEntity.ImageMasterEntity();
        c.imageMaster.imageUrl = w.images.get(0);
        c.imageMaster.imageWidth = IMAGE_SIZE;
        c.imageMaster.imageHeight = IMAGE_SIZE;
        c.imageMasterThumbnail = new BaseDynamicFragment.Response.ResultEntity.DataEntity.CreateEntity.ImageMasterThumbnailEntity();
        c.imageMasterThumbnail.imageUrl = w.images.get(0);
        c.imageMasterThumbnail.imageWidth = IMAGE_SIZE;
        c.imageMasterThumbnail.imageHeight = IMAGE_SIZE;
        return c;
    }

    // ---- works: discovery, lists, detail, dig and collect ----

    private void workRoutes() {
        server.route("api/home", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                return home(req);
            }
        });

        server.route("api/creates/search", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                return search(req);
            }
        });

        server.route("api/creates/get-interface-id", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                List<OpusInterfaceRequest.Result> list = new ArrayList<OpusInterfaceRequest.Result>();
                for (Classify c : classifies.values()) {
                    OpusInterfaceRequest.Result r = new OpusInterfaceRequest.Result();
                    r.type_id = c.id;
                    r.type_name = c.name;
                    list.add(r);
                }
                return list;
            }
        });

        server.route("api/creates/get-create-classifys", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                List<OpusCategory.ResultEntity> list = new ArrayList<OpusCategory.ResultEntity>();
                for (Classify c : classifies.values()) {
                    OpusCategory.ResultEntity r = new OpusCategory.ResultEntity();
                    r.classifyId = c.id;
                    r.name = c.name;
                    r.intro = c.intro;
                    list.add(r);
                }
                return list;
            }
        });

        server.route("api/creates/get-user-create-types", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User u = user(req, "user_id");
                List<OpusSet.ResultEntity> list = new ArrayList<OpusSet.ResultEntity>();
                for (WorkSet s : sets.values()) {
                    if (s.owner.equals(u.id)) {
                        OpusSet.ResultEntity r = new OpusSet.ResultEntity();
                        r.userId = s.owner;
                        r.createTypeId = s.id;
                        r.createTypeName = s.name;
                        list.add(r);
                    }
                }
                return list;
            }
        });

        server.route("api/creates/get-my-create-types", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User u = user(req, "user_id");
                List<WorkSet> mine = new ArrayList<WorkSet>();
                for (WorkSet s : sets.values()) {
                    if (s.owner.equals(u.id)) {
                        mine.add(s);
                    }
                }
                int perPage = perPage(req);
                UserSetsList r = new UserSetsList();
                r.current_page = pageNumber(req);
                r.per_page = String.valueOf(perPage);
                r.total = mine.size();
                r.total_page = totalPages(mine.size(), perPage);
                for (WorkSet s : page(mine, r.current_page, perPage)) {
                    UserSetsList.Data d = r.new Data();
                    d.create_type_id = s.id;
                    d.create_type_name = s.name;
                    d.create_image = new ArrayList<ImageMaster>();
                    for (Work w : works.values()) {
                        if (s.id.equals(w.set)) {
                            d.create_nums++;
                            if (d.create_image.size() < 3) {
                                ImageMaster image = new ImageMaster();
                                image.image_url = w.images.get(0);
                                d.create_image.add(image);
                            }
                        }
                    }
                    r.data.add(d);
                }
                return r;
            }
        });

        // Recommended works, most liked first: of one user, of one category or of one set when
        // those are named, otherwise all.
        server.route("api/creates/sort-creates-by-user-recommend", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                List<Work> list = filter(req);
                Collections.sort(list, new Comparator<Work>() {
                    @Override
                    public int compare(Work a, Work b) {
                        return b.digs.size() != a.digs.size() ? b.digs.size() - a.digs.size()
                                : Long.compare(b.created, a.created);
                    }
                });
                return workPage(req, list);
            }
        });

        // The works of one set, newest first.
        server.route("api/creates/sort-user-create-by-types", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                if (!sets.containsKey(req.get("create_type_id"))) {
                    throw new GalleryServer.Refusal("M02002", "作品集不存在");
                }
                List<Work> list = filter(req);
                Collections.reverse(list);
                return workPage(req, list);
            }
        });

        server.route("api/creates/get-creates-detail", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User viewer = user(req, "user_id");
                Work w = work(req);
                w.reads++;
                return detail(w, viewer);
            }
        });

        server.route("api/creates/add-create-digs", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                return toggle(work(req).digs, user(req, "user_id").id);
            }
        });

        server.route("api/creates/add-create-collect", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                return toggle(work(req).collects, user(req, "user_id").id);
            }
        });

        // The works a user collected, latest collected first.
        server.route("api/creates/get-my-creates-collect", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User u = user(req, "user_id");
                List<Work> list = new ArrayList<Work>();
                for (Work w : works.values()) {
                    if (w.collects.contains(u.id)) {
                        list.add(w);
                    }
                }
                Collections.reverse(list);
                int perPage = perPage(req);
                int page = pageNumber(req);
                BaseDynamicFragment.Response.ResultEntity r = new BaseDynamicFragment.Response.ResultEntity();
                r.total = list.size();
                r.perPage = perPage;
                r.currentPage = page;
                r.totalPage = totalPages(list.size(), perPage);
                r.lastPage = r.totalPage;
                r.data = new ArrayList<BaseDynamicFragment.Response.ResultEntity.DataEntity>();
                for (Work w : page(list, page, perPage)) {
                    BaseDynamicFragment.Response.ResultEntity.DataEntity d = new BaseDynamicFragment.Response.ResultEntity.DataEntity();
                    d.createId = w.id;
                    d.userId = w.owner;
                    d.author = w.author;
                    d.year = w.year;
                    d.size = w.size;
                    d.price = w.price;
                    d.classifyName = classifies.get(w.classify).name;
                    d.collectNum = w.collects.size();
                    d.readsNum = w.reads;
                    d.updated = time(w.created);
                    d.imageEntity = new ImageEntity();
                    d.imageEntity.imageUrl = w.images.get(0);
                    d.imageEntity.width = IMAGE_SIZE;
                    d.imageEntity.height = IMAGE_SIZE;
                    d.userInfo = userInfo(store.users.get(w.owner));
                    r.data.add(d);
                }
                return r;
            }
        });
    }

    private static CollectResult toggle(Set<String> users, String userId) {
        CollectResult r = new CollectResult();
        if (users.remove(userId)) {
            r.type = 0;
        } else {
            users.add(userId);
            r.type = 1;
        }
        return r;
    }

    /** The works named by the optional user_id, type_id (category) and create_type_id (set). */
    private List<Work> filter(GalleryServer.Req req) {
        List<Work> list = new ArrayList<Work>();
        for (Work w : works.values()) {
            if ((req.get("user_id").isEmpty() || w.owner.equals(req.get("user_id")))
                    && (req.get("type_id").isEmpty() || w.classify.equals(req.get("type_id")))
                    && (req.get("create_type_id").isEmpty() || req.get("create_type_id").equals(w.set))) {
                list.add(w);
            }
        }
        return list;
    }

    private OpusRequest.ResultEntity workPage(GalleryServer.Req req, List<Work> list) {
        int perPage = perPage(req);
        OpusRequest.ResultEntity r = new OpusRequest.ResultEntity();
        r.currentPage = pageNumber(req);
        r.perPage = perPage;
        r.total = list.size();
        r.totalPage = totalPages(list.size(), perPage);
        r.lastPage = r.totalPage;
        r.data = new ArrayList<OpusRequest.DataEntity>();
        for (Work w : page(list, r.currentPage, perPage)) {
            Store.User owner = store.users.get(w.owner);
            OpusRequest.DataEntity d = new OpusRequest.DataEntity();
            d.createId = w.id;
            d.name = w.name;
            d.author = w.author;
            d.size = w.size;
            d.price = w.price;
            d.body = w.intro;
            d.userId = w.owner;
            d.nickName = owner.nick;
            d.headerImg = owner.headerImg;
            d.userTypeName = typeName(owner.id);
            d.digNum = String.valueOf(w.digs.size());
            d.collectNum = String.valueOf(w.collects.size());
            d.readsNum = String.valueOf(w.reads);
            d.updated = time(w.created);
            d.image_master = new OpusRequest.ImageEntity();
            d.image_master.imageUrl = w.images.get(0);
            d.image_master.imageWidth = IMAGE_SIZE;
            d.image_master.imageHeight = IMAGE_SIZE;
            d.image_master_thumbnail = d.image_master;
            r.data.add(d);
        }
        return r;
    }

    private OpusActivity.ResultEntity detail(Work w, Store.User viewer) {
        Store.User owner = store.users.get(w.owner);
        OpusActivity.ResultEntity r = new OpusActivity.ResultEntity();
        r.followNum = String.valueOf(followers(owner.id));
        r.createNum = String.valueOf(worksOf(owner.id).size());
        r.isFollow = follows(viewer.id).contains(owner.id) ? 1 : 0;
        OpusActivity.ResultEntity.CreatesDetailEntity c = new OpusActivity.ResultEntity.CreatesDetailEntity();
        c.createId = w.id;
        c.possessorId = w.owner;
        c.name = w.name;
        c.intro = w.intro;
        c.author = w.author;
        c.year = w.year;
        c.size = w.size;
        c.price = w.price;
        c.createClassifyId = w.classify;
        c.createClassifyName = classifies.get(w.classify).name;
        c.createTypeId = w.set;
        c.createTypeName = sets.containsKey(w.set) ? sets.get(w.set).name : "";
        c.shareUrl = store.baseUrl + "share/create/" + w.id;
        c.digNum = w.digs.size();
        c.collectNum = w.collects.size();
        c.readsNum = w.reads;
        c.isDig = w.digs.contains(viewer.id) ? 1 : 0;
        c.isCollect = w.collects.contains(viewer.id) ? 1 : 0;
        c.updated = time(w.created);
        c.imageMaster = image(w.images.get(0));
        c.imageMasterThumbnail = c.imageMaster;
        c.imageDetails = new ArrayList<OpusActivity.ResultEntity.CreatesDetailEntity.ImageDetailEntity>();
        for (String url : w.images.subList(1, w.images.size())) {
            OpusActivity.ResultEntity.CreatesDetailEntity.ImageDetailEntity d =
                    new OpusActivity.ResultEntity.CreatesDetailEntity.ImageDetailEntity();
            d.imageDetail = image(url);
            d.imageThumbnailDetail = d.imageDetail;
            c.imageDetails.add(d);
        }
        r.createsDetail = c;
        r.userInfo = new OpusActivity.ResultEntity.UserInfoEntity();
        r.userInfo.userId = owner.id;
        r.userInfo.nickName = owner.nick;
        r.userInfo.headerImg = owner.headerImg;
        r.userInfo.city = owner.city;
        r.userInfo.signature = owner.signature;
        r.checkV = new OpusActivity.ResultEntity.CheckVEntity();
        r.checkV.userTypeName = typeName(owner.id);
        r.checkV.perVInfo = profile(owner.id).vInfo;
        return r;
    }

    private static OpusActivity.ResultEntity.CreatesDetailEntity.ImageEntity image(String url) {
        OpusActivity.ResultEntity.CreatesDetailEntity.ImageEntity image =
                new OpusActivity.ResultEntity.CreatesDetailEntity.ImageEntity();
        image.imageUrl = url;
        image.imageWidth = IMAGE_SIZE;
        image.imageHeight = IMAGE_SIZE;
        return image;
    }

    /**
     * The discovery page: the banners, the most liked works, and recommended people and
     * institutions with a few works each.
     */
    private FoundRequest.Response.ResultEntity home(GalleryServer.Req req) {
        Store.User viewer = store.users.get(req.get("user_id"));
        FoundRequest.Response.ResultEntity r = new FoundRequest.Response.ResultEntity();
        r.carousels = new ArrayList<FoundRequest.Response.ResultEntity.CarouselsEntity>();
        for (Carousel c : carousels) {
            FoundRequest.Response.ResultEntity.CarouselsEntity e = new FoundRequest.Response.ResultEntity.CarouselsEntity();
            e.carouselId = c.id;
            e.createId = c.work;
            e.userId = c.user;
            e.carouselImage = c.image;
            e.carouselThumbnailImage = c.image;
            e.url = "";
            r.carousels.add(e);
        }
        List<Work> liked = new ArrayList<Work>(works.values());
        Collections.sort(liked, new Comparator<Work>() {
            @Override
            public int compare(Work a, Work b) {
                return b.digs.size() != a.digs.size() ? b.digs.size() - a.digs.size()
                        : Long.compare(b.created, a.created);
            }
        });
        r.selected = new FoundRequest.Response.ResultEntity.SelectedEntity();
        r.selected.indexTypeName = "精选作品";
        r.selected.type = 1;
        r.selected.content = new ArrayList<FoundRequest.Response.ResultEntity.SelectedEntity.ContentEntity>();
        for (Work w : page(liked, 1, perPage(req))) {
            FoundRequest.Response.ResultEntity.SelectedEntity.ContentEntity e =
                    new FoundRequest.Response.ResultEntity.SelectedEntity.ContentEntity();
            e.createId = w.id;
            e.imageMaster = new FoundRequest.Response.ResultEntity.SelectedEntity.ContentEntity.ImageMasterEntity();
            e.imageMaster.imageUrl = w.images.get(0);
            e.imageMaster.imageWidth = IMAGE_SIZE;
            e.imageMaster.imageHeight = IMAGE_SIZE;
            e.imageMasterThumbnail = e.imageMaster;
            r.selected.content.add(e);
        }
        r.recommend = new ArrayList<FoundRequest.Response.ResultEntity.RecommendEntity>();
        r.recommend.add(recommend("推荐用户", 1, false, viewer));
        r.recommend.add(recommend("推荐机构", 2, true, viewer));
        return r;
    }

    private FoundRequest.Response.ResultEntity.RecommendEntity recommend(String name, int type, boolean institutions,
                                                                        Store.User viewer) {
        FoundRequest.Response.ResultEntity.RecommendEntity r = new FoundRequest.Response.ResultEntity.RecommendEntity();
        r.indexTypeName = name;
        r.type = type;
        r.content = new ArrayList<FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity>();
        for (Store.User u : store.users.values()) {
            List<Work> own = worksOf(u.id);
            if (own.isEmpty() || profile(u.id).institution != institutions || (viewer != null && u.id.equals(viewer.id))) {
                continue;
            }
            FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity e =
                    new FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity();
            e.userId = u.id;
            e.nickName = u.nick;
            e.headerImg = u.headerImg;
            e.city = u.city;
            e.perVInfo = profile(u.id).vInfo;
            e.userTypeName = typeName(u.id);
            e.createNum = own.size();
            e.follow = viewer != null && follows(viewer.id).contains(u.id) ? 1 : 0;
            e.subcontent = new ArrayList<FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity.SubcontentEntity>();
            for (Work w : page(own, 1, 3)) {
                FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity.SubcontentEntity s =
                        new FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity.SubcontentEntity();
                s.createId = w.id;
                s.imageMaster = new FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity.SubcontentEntity.ImageMasterEntity();
                s.imageMaster.imageUrl = w.images.get(0);
                s.imageMaster.imageWidth = IMAGE_SIZE;
                s.imageMaster.imageHeight = IMAGE_SIZE;
                s.imageMasterThumbnail = new FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity.SubcontentEntity.ImageMasterThumbnailEntity();
                s.imageMasterThumbnail.imageUrl = w.images.get(0);
                s.imageMasterThumbnail.imageWidth = IMAGE_SIZE;
                s.imageMasterThumbnail.imageHeight = IMAGE_SIZE;
                e.subcontent.add(s);
            }
            r.content.add(e);
        }
        return r;
    }

    /** Works by name (type 0) or by author (type 1), or users by nickname (type 2). */
    private Object search(GalleryServer.Req req) {
        String key = req.get("search").trim();
        if (key.isEmpty()) {
            throw new GalleryServer.Refusal("M02010", "请输入搜索内容");
        }
        int perPage = perPage(req);
        int page = pageNumber(req);
        int type = req.getInt("type_id", 0);
        if (type == SearchRequest.Request.TYPE_ID_USER) {
            List<Store.User> found = new ArrayList<Store.User>();
            for (Store.User u : store.users.values()) {
                if (u.nick.contains(key)) {
                    found.add(u);
                }
            }
            SearchRequest.ResponseUser.ResultEntity r = new SearchRequest.ResponseUser.ResultEntity();
            r.perPage = String.valueOf(perPage);
            r.currentPage = page;
            r.totalPage = totalPages(found.size(), perPage);
            r.data = new ArrayList<SearchRequest.ResponseUser.ResultEntity.DataEntity>();
            for (Store.User u : page(found, page, perPage)) {
                SearchRequest.ResponseUser.ResultEntity.DataEntity d = new SearchRequest.ResponseUser.ResultEntity.DataEntity();
                d.userInfo = new SearchRequest.ResponseUser.ResultEntity.DataEntity.UserInfoEntity();
                d.userInfo.userId = u.id;
                d.userInfo.nickName = u.nick;
                d.userInfo.headerImg = u.headerImg;
                d.followNum = String.valueOf(followers(u.id));
                d.createNum = String.valueOf(worksOf(u.id).size());
                d.userTypeName = typeName(u.id);
                r.data.add(d);
            }
            return r;
        }
        List<Work> found = new ArrayList<Work>();
        for (Work w : works.values()) {
            if ((type == SearchRequest.Request.TYPE_ID_AUTHOR ? w.author : w.name).contains(key)) {
                found.add(w);
            }
        }
        // Both work searches answer in the same shape; the author search's bean reads the paging
        // numbers as text, which JSON numbers give too.
        SearchRequest.ResponseTypeOpus.ResultEntity r = new SearchRequest.ResponseTypeOpus.ResultEntity();
        r.total = found.size();
        r.perPage = perPage;
        r.currentPage = page;
        r.totalPage = totalPages(found.size(), perPage);
        r.data = new ArrayList<SearchRequest.ResponseTypeOpus.ResultEntity.DataEntity>();
        for (Work w : page(found, page, perPage)) {
            SearchRequest.ResponseTypeOpus.ResultEntity.DataEntity d = new SearchRequest.ResponseTypeOpus.ResultEntity.DataEntity();
            d.createId = w.id;
            d.name = w.name;
            d.author = w.author;
            d.year = w.year;
            d.size = w.size;
            d.price = w.price;
            d.intro = w.intro;
            d.possessorId = w.owner;
            d.createTypeId = w.set;
            d.createClassifyId = w.classify;
            d.createClassifyName = classifies.get(w.classify).name;
            d.digNum = String.valueOf(w.digs.size());
            d.collectNum = String.valueOf(w.collects.size());
            d.readsNum = String.valueOf(w.reads);
            d.updated = time(w.created);
            d.imageMaster = new SearchRequest.ResponseTypeOpus.ResultEntity.DataEntity.ImageMasterEntity();
            d.imageMaster.imageUrl = w.images.get(0);
            d.imageMaster.imageWidth = IMAGE_SIZE;
            d.imageMaster.imageHeight = IMAGE_SIZE;
            r.data.add(d);
        }
        return r;
    }

    // ---- users: recommended, follow, profile ----

    private void userRoutes() {
        server.route("api/user/get-user", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                return recommendedUsers(req, false);
            }
        });
        server.route("api/user/get-ins", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                return recommendedUsers(req, true);
            }
        });

        server.route("api/user/follow", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User u = user(req, "user_id");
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
                follows(user(req, "user_id").id).remove(user(req, "follow_id").id);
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
                    d.createNum = worksOf(u.id).size();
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

        server.route("api/user/change-name", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User u = user(req, "user_id");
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
                Store.User u = user(req, "user_id");
                byte[] image = req.files.get("headerImg");
                if (image == null || image.length == 0) {
                    throw new GalleryServer.Refusal("M01041", "请选择头像");
                }
                u.headerImg = store.saveFile(image);
                UploadAvatar.Response.Result r = new UploadAvatar.Response.Result();
                r.avatarUrl = u.headerImg;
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
        r.createNum = worksOf(u.id).size();
        r.followNum = follows(u.id).size();
        r.renZhengType = credentials(u.id);
    }

    /** Users of one type (the first when none is named), with the list of types. */
    private RecommandResponse.ResultEntity recommendedUsers(GalleryServer.Req req, boolean institutions) {
        Store.User viewer = user(req, "user_id");
        RecommandResponse.ResultEntity r = new RecommandResponse.ResultEntity();
        List<UserType> types = institutions ? institutionTypes : personTypes;
        r.typeList = new ArrayList<RecommandResponse.TypeListEntity>();
        for (UserType t : types) {
            RecommandResponse.TypeListEntity e = new RecommandResponse.TypeListEntity();
            e.typeId = t.id;
            e.typeName = t.name;
            r.typeList.add(e);
        }
        String typeId = req.get("type_id");
        UserType type = null;
        for (UserType t : types) {
            if ((typeId.isEmpty() || t.id.equals(typeId)) && type == null) {
                type = t;
            }
        }
        if (type == null) {
            throw new GalleryServer.Refusal("M01050", "类型不存在");
        }
        List<Store.User> found = new ArrayList<Store.User>();
        for (Store.User u : store.users.values()) {
            if (type == type(u.id) && !u.id.equals(viewer.id)) {
                found.add(u);
            }
        }
        int perPage = perPage(req);
        r.currentPage = pageNumber(req);
        r.perPage = perPage;
        r.totalPage = totalPages(found.size(), perPage);
        r.content = new RecommandResponse.ContentEntity();
        r.content.currentTypeName = type.name;
        r.content.data = new ArrayList<RecommandResponse.DataEntity>();
        for (Store.User u : page(found, r.currentPage, perPage)) {
            RecommandResponse.DataEntity d = new RecommandResponse.DataEntity();
            d.userId = u.id;
            d.nickName = u.nick;
            d.headerImg = u.headerImg;
            d.city = u.city;
            d.perVInfo = profile(u.id).vInfo;
            d.userTypeName = type.name;
            List<Work> own = worksOf(u.id);
            d.createNum = own.size();
            d.follow = follows(viewer.id).contains(u.id) ? 1 : 0;
            d.subcontent = new ArrayList<RecommandResponse.SubcontentEntity>();
            for (Work w : page(own, 1, 3)) {
                RecommandResponse.SubcontentEntity s = new RecommandResponse.SubcontentEntity();
                s.createId = w.id;
                s.collectsNumber = w.collects.size();
                s.digsNumber = w.digs.size();
                s.imageMaster = new RecommandResponse.ImageEntity();
                s.imageMaster.imageUrl = w.images.get(0);
                s.imageMaster.imageWidth = IMAGE_SIZE;
                s.imageMaster.imageHeight = IMAGE_SIZE;
                s.imageMasterThumbnail = s.imageMaster;
                d.subcontent.add(s);
            }
            r.content.data.add(d);
        }
        return r;
    }

    // ---- publishing ----

    private void publishRoutes() {
        server.route("api/creates/save", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User u = user(req, "user_id");
                Work w = new Work();
                w.name = req.get("name").trim();
                if (w.name.isEmpty()) {
                    throw new GalleryServer.Refusal("M02020", "作品名称不能为空");
                }
                w.classify = req.get("create_classify_id");
                if (!classifies.containsKey(w.classify)) {
                    throw new GalleryServer.Refusal("M02021", "请选择作品分类");
                }
                w.set = req.get("create_type_id");
                if (!w.set.isEmpty() && (!sets.containsKey(w.set) || !sets.get(w.set).owner.equals(u.id))) {
                    throw new GalleryServer.Refusal("M02002", "作品集不存在");
                }
                w.price = req.get("price").trim();
                if (!w.price.isEmpty()) {
                    try {
                        new BigDecimal(w.price);
                    } catch (NumberFormatException e) {
                        throw new GalleryServer.Refusal("M02022", "价格格式不正确");
                    }
                }
                w.images = images(req, 6);
                if (w.images.isEmpty()) {
                    throw new GalleryServer.Refusal("M02023", "请上传作品图片");
                }
                w.id = store.newId();
                w.owner = u.id;
                w.author = req.get("author");
                w.year = req.get("year");
                w.size = req.get("size");
                w.intro = req.get("intro");
                addWork(w);
                UploadOpusResponse.Result r = new UploadOpusResponse.Result();
                r.createId = w.id;
                return r;
            }
        });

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
