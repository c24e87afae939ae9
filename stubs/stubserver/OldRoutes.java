/*
 * Part of the stand-in server (see GalleryServer): the paths that the app's older version calls
 * (its HttpUrl). It posts JSON bodies (or multipart uploads) that name the user by user_id, and
 * reads the whole reply into its beans, whose classes build the results here. Where a request and
 * reply fit a new-version path, the path has that name; the others are under api/old/. The paths
 * that a new-version area answers for both versions are there (the works, sets, categories, likes
 * and favourites in WorksRoutes, nickname and avatar in UserRoutes, the feed, publishing a status
 * and follows in TrendRoutes); here are the rest, whose areas are not joined yet. Its data
 * (banners, user types) is kept here, the works are read from the works area, the feed and the
 * follows from TrendRoutes; the older version's hard-coded user and what its screens show before
 * the app can make it are seeded from stubs/old-seed.json (and stubs/works.json, stubs/trend.json)
 * at start.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrovio.unbounded.bean.Credentials;
import com.syrovio.unbounded.bean.RecommandResponse;
import com.syrovio.unbounded.bean.UserInfo;
import com.syrovio.unbounded.bean.http_request.FoundRequest;
import com.syrovio.unbounded.bean.http_request.OpusInterfaceRequest;
import com.syrovio.unbounded.bean.http_request.OtherUserInfoRequest;
import com.syrovio.unbounded.bean.http_request.OwnerUserRequest;
import com.syrovio.unbounded.bean.http_request.SearchRequest;
import com.syrovio.unbounded.common.net.model.GetCategory;

import java.io.IOException;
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
    private final WorksRoutes works;
    final List<Carousel> carousels = new ArrayList<Carousel>();

    OldRoutes(GalleryServer server) {
        this.server = server;
        this.store = server.store();
        this.works = server.works;
        seed();
        feedRoutes();
        workRoutes();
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
        for (JsonElement e : seed.getAsJsonArray("personTypes")) {
            personTypes.add(GSON.fromJson(e, UserType.class));
        }
        for (JsonElement e : seed.getAsJsonArray("institutionTypes")) {
            institutionTypes.add(GSON.fromJson(e, UserType.class));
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

    Profile profile(String userId) {
        Profile p = profiles.get(userId);
        if (p == null) {
            p = new Profile();
            profiles.put(userId, p);
        }
        return p;
    }

    /** The follows are kept with the follow paths (TrendRoutes). */
    Set<String> follows(String userId) {
        return server.trend.following(userId);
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

    String typeName(String userId) {
        UserType t = type(userId);
        return t == null ? "" : t.name;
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
        c.setCreadentianlInfo(profile(userId).vInfo);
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

    // ---- works: discovery and search ----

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
                for (GetCategory.Classify c : works.classifys()) {
                    OpusInterfaceRequest.Result r = new OpusInterfaceRequest.Result();
                    r.type_id = c.create_classify_id;
                    r.type_name = c.name;
                    list.add(r);
                }
                return list;
            }
        });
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
        List<WorksRoutes.Work> liked = works.all();
        Collections.sort(liked, new Comparator<WorksRoutes.Work>() {
            @Override
            public int compare(WorksRoutes.Work a, WorksRoutes.Work b) {
                return b.diggers.size() != a.diggers.size() ? b.diggers.size() - a.diggers.size()
                        : Long.compare(b.updated, a.updated);
            }
        });
        r.selected = new FoundRequest.Response.ResultEntity.SelectedEntity();
        r.selected.indexTypeName = "精选作品";
        r.selected.type = 1;
        r.selected.content = new ArrayList<FoundRequest.Response.ResultEntity.SelectedEntity.ContentEntity>();
        for (WorksRoutes.Work w : page(liked, 1, perPage(req))) {
            FoundRequest.Response.ResultEntity.SelectedEntity.ContentEntity e =
                    new FoundRequest.Response.ResultEntity.SelectedEntity.ContentEntity();
            e.createId = w.id;
            e.imageMaster = new FoundRequest.Response.ResultEntity.SelectedEntity.ContentEntity.ImageMasterEntity();
            e.imageMaster.imageUrl = w.pictures.get(0);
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
            List<WorksRoutes.Work> own = works.worksOf(u.id);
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
            for (WorksRoutes.Work w : page(own, 1, 3)) {
                FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity.SubcontentEntity s =
                        new FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity.SubcontentEntity();
                s.createId = w.id;
                s.imageMaster = new FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity.SubcontentEntity.ImageMasterEntity();
                s.imageMaster.imageUrl = w.pictures.get(0);
                s.imageMaster.imageWidth = IMAGE_SIZE;
                s.imageMaster.imageHeight = IMAGE_SIZE;
                s.imageMasterThumbnail = new FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity.SubcontentEntity.ImageMasterThumbnailEntity();
                s.imageMasterThumbnail.imageUrl = w.pictures.get(0);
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
                d.createNum = String.valueOf(works.worksOf(u.id).size());
                d.userTypeName = typeName(u.id);
                r.data.add(d);
            }
            return r;
        }
        List<WorksRoutes.Work> found = new ArrayList<WorksRoutes.Work>();
        for (WorksRoutes.Work w : works.all()) {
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
        for (WorksRoutes.Work w : page(found, page, perPage)) {
            SearchRequest.ResponseTypeOpus.ResultEntity.DataEntity d = new SearchRequest.ResponseTypeOpus.ResultEntity.DataEntity();
            d.createId = w.id;
            d.name = w.name;
            d.author = w.author;
            d.year = w.year;
            d.size = w.size;
            d.price = WorksRoutes.price(w.price);
            d.intro = w.intro;
            d.possessorId = w.ownerId;
            d.createTypeId = w.setId;
            d.createClassifyId = w.classifyId;
            d.createClassifyName = works.classifyName(w.classifyId);
            d.digNum = String.valueOf(w.diggers.size());
            d.collectNum = String.valueOf(w.collectors.size());
            d.readsNum = String.valueOf(w.reads);
            d.updated = time(w.updated * 1000);
            d.imageMaster = new SearchRequest.ResponseTypeOpus.ResultEntity.DataEntity.ImageMasterEntity();
            d.imageMaster.imageUrl = w.pictures.get(0);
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
            List<WorksRoutes.Work> own = works.worksOf(u.id);
            d.createNum = own.size();
            d.follow = follows(viewer.id).contains(u.id) ? 1 : 0;
            d.subcontent = new ArrayList<RecommandResponse.SubcontentEntity>();
            for (WorksRoutes.Work w : page(own, 1, 3)) {
                RecommandResponse.SubcontentEntity s = new RecommandResponse.SubcontentEntity();
                s.createId = w.id;
                s.collectsNumber = w.collectors.size();
                s.digsNumber = w.diggers.size();
                s.imageMaster = new RecommandResponse.ImageEntity();
                s.imageMaster.imageUrl = w.pictures.get(0);
                s.imageMaster.imageWidth = IMAGE_SIZE;
                s.imageMaster.imageHeight = IMAGE_SIZE;
                s.imageMasterThumbnail = s.imageMaster;
                d.subcontent.add(s);
            }
            r.content.data.add(d);
        }
        return r;
    }
}
