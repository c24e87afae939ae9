/*
 * Part of the stand-in server (see GalleryServer): the discovery home, search and recommendations.
 * Both versions of the app call these paths: the older one names its user by user_id (see
 * GalleryServer), sends the page size also as perPage, and reads the whole reply into its own
 * beans, so a reply carries the names those read too. The banners, and the kinds of the seeded
 * users, are seed data (stubs/home.json); the kinds of users, people's and institutions', are the
 * verification types (stubserver/authen-types.json), and a user verified through the app is of the
 * type it was verified as. The works, lots, exhibitions and follows are read from their areas.
 * Other areas read a user's kind through typeName(userId) and vInfo(userId).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrovio.unbounded.common.net.model.GetCategory;
import com.syrovio.unbounded.common.net.model.GetInterfaceById;
import com.syrovio.unbounded.common.net.model.GetInterfaceIdList;
import com.syrovio.unbounded.common.net.model.GetRecommendOrg;
import com.syrovio.unbounded.common.net.model.HomeDiscovery;
import com.syrovio.unbounded.common.net.model.Search;
import com.syrovio.unbounded.common.net.model.common.Auctions;
import com.syrovio.unbounded.common.net.model.common.Carousels;
import com.syrovio.unbounded.common.net.model.common.Expos;
import com.syrovio.unbounded.common.net.model.common.Recommend;
import com.syrovio.unbounded.common.net.model.common.Selected;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class HomeRoutes {

    /** A kind of user: people's kinds and institutions' kinds are each numbered from 1. */
    static final class Type {
        String type_id;
        String type_name;
    }

    /** What a user is: a person or an institution, of a type, with a verification text. */
    static final class Kind {
        boolean institution;
        String typeId = "";
        String vInfo = "";
    }

    /** A banner of the discovery home; it opens its work. */
    static final class Carousel {
        String id;
        String image;
        String work;
        String user;
    }

    /** Search types (type_id). */
    private static final int SEARCH_AUTHOR = 1;
    private static final int SEARCH_USER = 2;

    private final GalleryServer server;
    private final Store store;
    private final List<Type> personTypes = new ArrayList<Type>();
    private final List<Type> institutionTypes = new ArrayList<Type>();
    /** The kinds of the seeded users, by user id. */
    private final Map<String, Kind> kinds = new LinkedHashMap<String, Kind>();
    private final List<Carousel> carousels = new ArrayList<Carousel>();

    HomeRoutes(GalleryServer server) {
        this.server = server;
        this.store = server.store();
        seed();

        server.route("api/home", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                return home(req);
            }
        });

        // The categories of works and of lots (a lot's category is its work's); a list, which the
        // new version reads as GetInterfaceIdList's data and the older one as its result.
        GalleryServer.Route categories = new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                List<GetInterfaceIdList.Data> list = new ArrayList<GetInterfaceIdList.Data>();
                for (GetCategory.Classify c : server.works.classifys()) {
                    GetInterfaceIdList.Data d = new GetInterfaceIdList().new Data();
                    d.type_id = c.create_classify_id;
                    d.type_name = c.name;
                    list.add(d);
                }
                return list;
            }
        };
        server.route("api/creates/get-interface-id", categories);
        server.route("api/auctionCreates/get-interface-id", categories);

        // The works of a category, the most liked first.
        server.route("api/creates/create-by-interfaces-id", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                List<WorksRoutes.Work> list = new ArrayList<WorksRoutes.Work>();
                for (WorksRoutes.Work w : mostLiked()) {
                    if (w.classifyId.equals(req.get("type_id"))) {
                        list.add(w);
                    }
                }
                GetInterfaceById r = new GetInterfaceById();
                int perPage = perPage(req);
                int page = pageNumber(req);
                for (WorksRoutes.Work w : WorksRoutes.page(list, page, perPage)) {
                    r.data.add(workData(r, w));
                }
                return paged(r, list.size(), page, perPage);
            }
        });

        // The lots of a category that are open (not yet begun or bidding), the newest first.
        server.route("api/auctionCreates/auction-page", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                List<AuctionRoutes.Lot> list = new ArrayList<AuctionRoutes.Lot>();
                for (AuctionRoutes.Lot lot : openLots()) {
                    if (server.works.work(lot.createId).classifyId.equals(req.get("type_id"))) {
                        list.add(lot);
                    }
                }
                GetInterfaceById r = new GetInterfaceById();
                int perPage = perPage(req);
                int page = pageNumber(req);
                for (AuctionRoutes.Lot lot : WorksRoutes.page(list, page, perPage)) {
                    GetInterfaceById.Data d = workData(r, server.works.work(lot.createId));
                    d.auction_id = lot.id;
                    d.current_price = String.valueOf(AuctionRoutes.currentPrice(lot));
                    d.is_auction = 1;
                    r.data.add(d);
                }
                return paged(r, list.size(), page, perPage);
            }
        });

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

        server.route("api/creates/search", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                return search(req);
            }
        });
    }

    // ---- the data ----

    private void seed() {
        Gson gson = new Gson();
        JsonObject types = read(Paths.get("stubs", "stubserver", "authen-types.json").toString());
        for (JsonElement e : types.getAsJsonObject("person").getAsJsonArray("data")) {
            personTypes.add(gson.fromJson(e, Type.class));
        }
        for (JsonElement e : types.getAsJsonObject("inst").getAsJsonArray("data")) {
            institutionTypes.add(gson.fromJson(e, Type.class));
        }
        JsonObject seed = read(Paths.get("stubs", "home.json").toString());
        for (JsonElement e : seed.getAsJsonArray("kinds")) {
            JsonObject o = e.getAsJsonObject();
            Kind k = new Kind();
            k.typeId = o.get("type").getAsString();
            k.institution = o.has("institution") && o.get("institution").getAsBoolean();
            k.vInfo = o.get("vInfo").getAsString();
            kinds.put(o.get("user").getAsString(), k);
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

    private static JsonObject read(String file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(file + ": " + e, e);
        }
    }

    /** The user's kind: as verified through the app, else as seeded, else a person of no type. */
    Kind kind(String userId) {
        Store.User u = store.users.get(userId);
        UserRoutes.Profile p = u == null ? null : server.users.profile(u);
        if (p != null && p.vState == 2) {
            Kind k = new Kind();
            k.institution = p.vStateType == 2;
            k.typeId = k.institution ? p.inst.ins_type_id : p.person.user_type_id;
            k.vInfo = k.institution ? p.inst.ins_name : p.person.per_V_info;
            return k;
        }
        Kind k = kinds.get(userId);
        return k == null ? new Kind() : k;
    }

    private Type type(String userId) {
        Kind k = kind(userId);
        for (Type t : k.institution ? institutionTypes : personTypes) {
            if (t.type_id.equals(k.typeId)) {
                return t;
            }
        }
        return null;
    }

    String typeName(String userId) {
        Type t = type(userId);
        return t == null ? "" : t.type_name;
    }

    String vInfo(String userId) {
        return kind(userId).vInfo;
    }

    private boolean follows(Store.User viewer, String userId) {
        return viewer != null && server.trend.follows(viewer.id, userId);
    }

    /** All works, the most liked first, then the newest. */
    private List<WorksRoutes.Work> mostLiked() {
        List<WorksRoutes.Work> list = server.works.all();
        Collections.sort(list, new Comparator<WorksRoutes.Work>() {
            @Override
            public int compare(WorksRoutes.Work a, WorksRoutes.Work b) {
                return a.diggers.size() != b.diggers.size() ? b.diggers.size() - a.diggers.size()
                        : Long.compare(b.updated, a.updated);
            }
        });
        return list;
    }

    /** The lots that have not ended (nor been deleted or cancelled), the newest first. */
    private List<AuctionRoutes.Lot> openLots() {
        List<AuctionRoutes.Lot> list = new ArrayList<AuctionRoutes.Lot>();
        for (AuctionRoutes.Lot lot : server.auctions.lots()) {
            int state = AuctionRoutes.state(lot);
            if (state == 1 || state == 2) {
                list.add(0, lot);
            }
        }
        return list;
    }

    // ---- reading requests ----

    /** The page size: per_page, or the older version's perPage; 10 when none is given. */
    private static int perPage(GalleryServer.Req req) {
        int n = req.getInt("per_page", req.getInt("perPage", 10));
        return n > 0 ? n : 10;
    }

    private static int pageNumber(GalleryServer.Req req) {
        return Math.max(1, req.getInt("page", 1));
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    // ---- the discovery home ----

    /**
     * The banners, the most liked works, the open lots, recommended people and institutions with
     * a few works each, and the exhibitions.
     */
    private HomeDiscovery home(GalleryServer.Req req) {
        Store.User viewer = req.user;
        int perPage = perPage(req);
        HomeDiscovery r = new HomeDiscovery();
        for (Carousel c : carousels) {
            Carousels e = new Carousels();
            e.carousel_id = c.id;
            e.create_id = c.work;
            e.user_id = c.user;
            e.carousel_image = c.image;
            e.carousel_thumbnail_image = c.image;
            e.url = "";
            r.carousels.add(e);
        }
        r.selected.index_type_name = "精选作品";
        r.selected.type = 1;
        for (WorksRoutes.Work w : WorksRoutes.page(mostLiked(), 1, perPage)) {
            Selected.Content e = r.selected.new Content();
            e.create_id = w.id;
            e.image_master = server.works.image(w.pictures.get(0));
            e.image_master_thumbnail = e.image_master;
            r.selected.content.add(e);
        }
        r.auctions.index_type_name = "推荐拍品";
        for (AuctionRoutes.Lot lot : WorksRoutes.page(openLots(), 1, perPage)) {
            WorksRoutes.Work w = server.works.work(lot.createId);
            Auctions.Content e = r.auctions.new Content();
            e.auction_id = lot.id;
            e.create_id = w.id;
            e.name = w.name;
            e.image_master = server.works.image(w.pictures.get(0));
            e.image_master_thumbnail = e.image_master;
            e.auction_state = AuctionRoutes.state(lot);
            e.begin_time = (int) lot.beginTime;
            e.end_time = (int) lot.endTime;
            e.remaining_time = (int) Math.max(0, lot.endTime - System.currentTimeMillis() / 1000);
            e.current_price = AuctionRoutes.currentPrice(lot);
            e.is_auction = 1;
            r.auctions.content.add(e);
        }
        r.recommend.add(recommend("推荐用户", 1, false, viewer, perPage));
        r.recommend.add(recommend("推荐机构", 2, true, viewer, perPage));
        r.expos.index_type_name = "推荐展览";
        for (ExpoRoutes.Expo x : WorksRoutes.page(server.expos.recommended(), 1, perPage)) {
            Expos.Content e = r.expos.new Content();
            e.expo_id = x.id;
            e.user_id = x.userId;
            e.image_master = ExpoRoutes.image(x.themeImg);
            e.image_master_thumbnail = e.image_master;
            e.sponsor = x.sponsor;
            e.exhibition = x.exhibition;
            e.place = x.place;
            e.place_remark = x.placeRemark;
            e.expo_des = x.des;
            e.theme = x.theme;
            e.ticket = x.ticketText();
            e.begin_time = x.beginTime;
            e.end_time = x.endTime;
            e.time_str = x.timeStr();
            e.right_down_str = x.timeStateText();
            r.expos.content.add(e);
        }
        return r;
    }

    /** People (or institutions) who have works, other than the viewer, with their first three works. */
    private Recommend recommend(String name, int type, boolean institutions, Store.User viewer, int perPage) {
        Recommend r = new Recommend();
        r.index_type_name = name;
        r.type = type;
        for (Store.User u : store.users.values()) {
            List<WorksRoutes.Work> own = server.works.worksOf(u.id);
            if (own.isEmpty() || kind(u.id).institution != institutions || (viewer != null && u.id.equals(viewer.id))) {
                continue;
            }
            if (r.content.size() == perPage) {
                break;
            }
            Recommend.Content e = r.new Content();
            e.user_id = u.id;
            e.nick_name = u.nick;
            e.headerImg = u.headerImg;
            e.city = u.city;
            e.per_V_info = vInfo(u.id);
            e.user_type_name = typeName(u.id);
            e.create_num = own.size();
            e.follow = follows(viewer, u.id) ? 1 : 0;
            for (WorksRoutes.Work w : WorksRoutes.page(own, 1, 3)) {
                Recommend.Subcontent s = r.new Subcontent();
                s.create_id = w.id;
                s.image_master = server.works.image(w.pictures.get(0));
                s.image_master_thumbnail = s.image_master;
                e.subcontent.add(s);
            }
            r.content.add(e);
        }
        return r;
    }

    // ---- works and lots by category ----

    private GetInterfaceById.Data workData(GetInterfaceById r, WorksRoutes.Work w) {
        GetInterfaceById.Data d = r.new Data();
        d.create_id = w.id;
        d.name = w.name;
        d.author = w.author;
        d.year = w.year;
        d.size = w.size;
        d.intro = w.intro;
        d.price = WorksRoutes.price(w.price);
        d.possessor_id = w.ownerId;
        d.transaction_state = w.state;
        d.create_type_id = w.setId;
        d.create_type_name = server.works.setName(w);
        d.create_classify_id = w.classifyId;
        d.create_classify_name = server.works.classifyName(w.classifyId);
        d.dig_num = String.valueOf(w.diggers.size());
        d.collect_num = String.valueOf(w.collectors.size());
        d.reads_num = String.valueOf(w.reads);
        d.updated = time(w.updated);
        d.image_master = server.works.image(w.pictures.get(0));
        d.image_master_thumbnail = d.image_master;
        return d;
    }

    private static GetInterfaceById paged(GetInterfaceById r, int total, int page, int perPage) {
        r.total = total;
        r.total_page = WorksRoutes.totalPages(total, perPage);
        r.current_page = String.valueOf(page);
        r.per_page = String.valueOf(perPage);
        return r;
    }

    // ---- recommended people and institutions ----

    /** Users of one type (the first when none is named), with the list of types. */
    private GetRecommendOrg recommendedUsers(GalleryServer.Req req, boolean institutions) {
        Store.User viewer = req.user;
        List<Type> types = institutions ? institutionTypes : personTypes;
        GetRecommendOrg r = new GetRecommendOrg();
        Type type = null;
        for (Type t : types) {
            GetRecommendOrg.Type_list e = r.new Type_list();
            e.type_id = t.type_id;
            e.type_name = t.type_name;
            r.type_list.add(e);
            if (type == null && (req.get("type_id").isEmpty() || t.type_id.equals(req.get("type_id")))) {
                type = t;
            }
        }
        if (type == null) {
            throw new GalleryServer.Refusal("M01050", "类型不存在");
        }
        List<Store.User> found = new ArrayList<Store.User>();
        for (Store.User u : store.users.values()) {
            if (type == type(u.id) && (viewer == null || !u.id.equals(viewer.id))) {
                found.add(u);
            }
        }
        int perPage = perPage(req);
        r.current_page = pageNumber(req);
        r.per_page = String.valueOf(perPage);
        r.total_page = WorksRoutes.totalPages(found.size(), perPage);
        r.content.current_type_name = type.type_name;
        for (Store.User u : WorksRoutes.page(found, r.current_page, perPage)) {
            GetRecommendOrg.Data d = r.new Data();
            d.user_id = u.id;
            d.nick_name = u.nick;
            d.headerImg = u.headerImg;
            d.city = u.city;
            d.per_V_info = vInfo(u.id);
            d.user_type_name = type.type_name;
            List<WorksRoutes.Work> own = server.works.worksOf(u.id);
            d.create_num = own.size();
            d.follow = follows(viewer, u.id) ? 1 : 0;
            for (WorksRoutes.Work w : WorksRoutes.page(own, 1, 3)) {
                GetRecommendOrg.Subcontent s = r.new Subcontent();
                s.create_id = w.id;
                s.collects_number = String.valueOf(w.collectors.size());
                s.digs_number = String.valueOf(w.diggers.size());
                s.image_master = server.works.image(w.pictures.get(0));
                s.image_master_thumbnail = s.image_master;
                d.subcontent.add(s);
            }
            r.content.data.add(d);
        }
        return r;
    }

    // ---- search ----

    /** Works by name (type 0) or by author (type 1), or users by nickname (type 2). */
    private Search search(GalleryServer.Req req) {
        String key = req.get("search").trim();
        if (key.isEmpty()) {
            throw new GalleryServer.Refusal("M02010", "请输入搜索内容");
        }
        int perPage = perPage(req);
        int page = pageNumber(req);
        int type = req.getInt("type_id", 0);
        Search r = new Search();
        r.per_page = String.valueOf(perPage);
        r.current_page = String.valueOf(page);
        if (type == SEARCH_USER) {
            List<Store.User> found = new ArrayList<Store.User>();
            for (Store.User u : store.users.values()) {
                if (u.nick.contains(key)) {
                    found.add(u);
                }
            }
            r.total = found.size();
            r.total_page = WorksRoutes.totalPages(found.size(), perPage);
            for (Store.User u : WorksRoutes.page(found, page, perPage)) {
                Search.Data d = r.new Data();
                d.user_info = UserRoutes.info(u);
                d.user_id = u.id;
                d.nick_name = u.nick;
                d.headerImg = u.headerImg;
                d.city = u.city;
                d.signature = u.signature;
                d.V_type = u.vType;
                d.user_type_name = typeName(u.id);
                d.follow_num = server.trend.followers(u.id);
                d.create_num = server.works.worksOf(u.id).size();
                d.is_follow = follows(req.user, u.id) ? 1 : 0;
                r.data.add(d);
            }
            return r;
        }
        List<WorksRoutes.Work> found = new ArrayList<WorksRoutes.Work>();
        for (WorksRoutes.Work w : server.works.all()) {
            if ((type == SEARCH_AUTHOR ? w.author : w.name).contains(key)) {
                found.add(w);
            }
        }
        r.total = found.size();
        r.total_page = WorksRoutes.totalPages(found.size(), perPage);
        for (WorksRoutes.Work w : WorksRoutes.page(found, page, perPage)) {
            Search.Data d = r.new Data();
            d.create_id = w.id;
            d.name = w.name;
            d.author = w.author;
            d.year = w.year;
            d.size = w.size;
            d.price = WorksRoutes.price(w.price);
            d.intro = w.intro;
            d.possessor_id = w.ownerId;
            d.transaction_state = w.state;
            d.create_type_id = w.setId;
            d.create_type_name = server.works.setName(w);
            d.create_classify_id = w.classifyId;
            d.create_classify_name = server.works.classifyName(w.classifyId);
            d.dig_num = String.valueOf(w.diggers.size());
            d.collect_num = String.valueOf(w.collectors.size());
            d.reads_num = String.valueOf(w.reads);
            d.updated = time(w.updated);
            d.image_master = server.works.image(w.pictures.get(0));
            d.image_master_thumbnail = d.image_master;
            r.data.add(d);
        }
        return r;
    }
}
