/*
 * Part of the stand-in server (see GalleryServer): works: publish, detail, likes, favourites, comments, sets, categories, recommendations.
 * The categories, and the works and sets that the older version's screens show at start, are seed
 * data (stubs/works.json). Every user has a default set, id "1",
 * which holds the works published without a set; it can't be renamed or deleted.
 * Both versions of the app call these paths: the older one names its user by user_id (see
 * GalleryServer), sends the page size also as perPage, and reads the whole reply into its own
 * beans, so a reply carries the names those read too.
 * Other areas read the works through work(id), all(), worksOf(userId), classifys() and image(url).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrovio.unbounded.common.net.model.AddCollectWorks;
import com.syrovio.unbounded.common.net.model.AddDigWorks;
import com.syrovio.unbounded.common.net.model.AddWorks;
import com.syrovio.unbounded.common.net.model.CreateWorksSets;
import com.syrovio.unbounded.common.net.model.GetCategory;
import com.syrovio.unbounded.common.net.model.GetDetailWorks;
import com.syrovio.unbounded.common.net.model.GetSets;
import com.syrovio.unbounded.common.net.model.ModifyWorkSets;
import com.syrovio.unbounded.common.net.model.PutawayWorks;
import com.syrovio.unbounded.common.net.model.UserCollectList;
import com.syrovio.unbounded.common.net.model.UserRecommendList;
import com.syrovio.unbounded.common.net.model.UserSetsDetailList;
import com.syrovio.unbounded.common.net.model.UserSetsList;
import com.syrovio.unbounded.common.net.model.WorksCommentList;
import com.syrovio.unbounded.common.net.model.common.CheckV;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.net.model.common.Image_Details;
import com.syrovio.unbounded.common.net.model.common.UserInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class WorksRoutes {

    /** The id of every user's default set. */
    public static final String DEFAULT_SET = "1";
    public static final String DEFAULT_SET_NAME = "默认作品集";
    /** transaction_state: 1 can be bought, 2 in a trade (locked). */
    public static final int STATE_ON_SALE = 1;
    public static final int STATE_IN_TRADE = 2;

    /** One work. */
    public static final class Work {
        public final String id;
        /** The user who holds the work (possessor_id): its publisher, or its buyer after a sale. */
        public String ownerId;
        public String name;
        public String author;
        public double price;
        public String year;
        public String size;
        public String intro;
        public String classifyId;
        /** The owner's set, DEFAULT_SET when none was chosen. */
        public String setId;
        /** Picture urls, the master first. */
        public List<String> pictures = new ArrayList<String>();
        public int state = STATE_ON_SALE;
        public int reads;
        /** Users who liked it, and who made it a favourite. */
        public final Set<String> diggers = new LinkedHashSet<String>();
        public final Set<String> collectors = new LinkedHashSet<String>();
        /** Seconds since the epoch of the last change. */
        public long updated;

        Work(String id) {
            this.id = id;
        }
    }

    /** One of a user's sets (create types). */
    public static final class WorkSet {
        public final String id;
        public final String ownerId;
        public String name;

        WorkSet(String id, String ownerId, String name) {
            this.id = id;
            this.ownerId = ownerId;
            this.name = name;
        }
    }

    /** A comment on a work (createId) or on a feed message (messageId); replyTo is a comment id or "". */
    public static final class Comment {
        public final String id;
        public String createId = "";
        public String messageId = "";
        public String userId;
        public String body;
        public String replyTo = "";
        public long created;
        public final Set<String> diggers = new LinkedHashSet<String>();

        Comment(String id) {
            this.id = id;
        }
    }

    /** A buyer's enquiry about a work, made from its detail page before chatting with the seller. */
    public static final class Inquiry {
        public final String createId;
        public final String buyerIm;
        public final String sellerIm;

        Inquiry(String createId, String buyerIm, String sellerIm) {
            this.createId = createId;
            this.buyerIm = buyerIm;
            this.sellerIm = sellerIm;
        }
    }

    /** A like as both versions read it: the older one also reads type, 1 when it is now on, 0 when off. */
    static final class Dig extends AddDigWorks {
        int type;
    }

    /** A favourite, read as a like is. */
    static final class Collect extends AddCollectWorks {
        int type;
    }

    /** The owner in a favourite's row: the older version also shows the owner's kind. */
    static final class OwnerInfo extends UserInfo {
        String user_type_name;
    }

    /** Recommended works: the older version pages through them by current_page. */
    static final class Recommended extends UserRecommendList {
        int current_page;
    }

    private final GalleryServer server;
    private final Store store;
    private final List<GetCategory.Classify> classifys = new ArrayList<GetCategory.Classify>();
    private final Map<String, Work> works = new LinkedHashMap<String, Work>();
    private final Map<String, WorkSet> sets = new LinkedHashMap<String, WorkSet>();
    private final List<Comment> comments = new ArrayList<Comment>();
    /** Each user's recommended works, in the order added. */
    private final Map<String, List<String>> recommends = new LinkedHashMap<String, List<String>>();
    private final List<Inquiry> inquiries = new ArrayList<Inquiry>();
    /** Width and height of each uploaded picture, by url. */
    private final Map<String, int[]> sizes = new LinkedHashMap<String, int[]>();

    public Work work(String id) {
        return works.get(id);
    }

    public List<Work> all() {
        return new ArrayList<Work>(works.values());
    }

    public List<Work> worksOf(String userId) {
        List<Work> list = new ArrayList<Work>();
        for (Work w : works.values()) {
            if (w.ownerId.equals(userId)) {
                list.add(w);
            }
        }
        return list;
    }

    public List<Inquiry> inquiries() {
        return inquiries;
    }

    public List<Comment> comments() {
        return comments;
    }

    /** The follows live in the friends part (TrendRoutes). */
    public boolean follows(String userId, String followId) {
        return server.trend.follows(userId, followId);
    }

    public int followers(String userId) {
        return server.trend.followers(userId);
    }

    /** The picture at the url with its size, as the app's models carry it. */
    public ImageMaster image(String url) {
        ImageMaster image = new ImageMaster();
        int[] size = sizes.get(url);
        image.img_id = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        image.image_url = url;
        image.width = image.image_width = String.valueOf(size == null ? 0 : size[0]);
        image.height = image.image_height = String.valueOf(size == null ? 0 : size[1]);
        return image;
    }

    /** Name of the work's set, "" if the set is gone. */
    public String setName(Work w) {
        if (DEFAULT_SET.equals(w.setId)) {
            return DEFAULT_SET_NAME;
        }
        WorkSet set = sets.get(w.setId);
        return set == null ? "" : set.name;
    }

    public List<GetCategory.Classify> classifys() {
        return classifys;
    }

    public String classifyName(String classifyId) {
        for (GetCategory.Classify c : classifys) {
            if (c.create_classify_id.equals(classifyId)) {
                return c.name;
            }
        }
        return "";
    }

    /** The price as the app reads it: "2500" or "2500.5". */
    public static String price(double price) {
        return price == Math.rint(price) ? String.valueOf((long) price) : String.valueOf(price);
    }

    WorksRoutes(GalleryServer server) {
        this.server = server;
        this.store = server.store();
        try {
            seed(JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs", "works.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("stubs/works.json", e);
        }

        // Answered as a list, which the new version reads as GetCategory's data and the older one as
        // its result.
        server.route("api/creates/get-create-classifys", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                return new ArrayList<GetCategory.Classify>(classifys);
            }
        });

        server.route("api/creates/get-user-create-types", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                List<GetSets.Category> result = new ArrayList<GetSets.Category>();
                for (WorkSet set : setsOf(me.id)) {
                    GetSets.Category c = new GetSets.Category();
                    c.create_type_id = set.id;
                    c.create_type_name = set.name;
                    c.user_id = me.id;
                    result.add(c);
                }
                return result;
            }
        });

        server.route("api/creates/save", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Work w = new Work(store.newId());
                w.ownerId = me.id;
                fill(w, req);
                works.put(w.id, w);
                AddWorks result = new AddWorks();
                result.create_id = w.id;
                return result;
            }
        });

        server.route("api/creates/update", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Work w = mine(req);
                if (w.state != STATE_ON_SALE) {
                    throw new GalleryServer.Refusal("M04003", "作品被锁定，不能编辑");
                }
                fill(w, req);
                AddWorks result = new AddWorks();
                result.create_id = w.id;
                return result;
            }
        });

        server.route("api/creates/putaway-create", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Work w = mine(req);
                w.price = price(req);
                String setId = req.get("create_type_id");
                w.setId = isSetOf(setId, w.ownerId) ? setId : DEFAULT_SET;
                w.state = STATE_ON_SALE;
                w.updated = now();
                PutawayWorks result = new PutawayWorks();
                result.create_id = w.id;
                return result;
            }
        });

        server.route("api/creates/get-creates-detail", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Work w = found(req.get("create_id"));
                w.reads++;
                return detail(w, req.user);
            }
        });

        server.route("api/creates/add-create-digs", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Work w = found(req.get("create_id"));
                Dig result = new Dig();
                result.type = w.diggers.remove(me.id) ? 0 : 1;
                if (result.type == 1) {
                    w.diggers.add(me.id);
                }
                result.create_id = w.id;
                return result;
            }
        });

        server.route("api/creates/add-create-collect", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Work w = found(req.get("create_id"));
                Collect result = new Collect();
                result.type = w.collectors.remove(me.id) ? 0 : 1;
                if (result.type == 1) {
                    w.collectors.add(me.id);
                }
                result.create_id = w.id;
                return result;
            }
        });

        // Whether the signed-in user may buy the work: the orders area has no such path yet, so it lives here.
        server.route("api/order/createcanbuy", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Work w = found(req.get("create_id"));
                if (w.ownerId.equals(me.id)) {
                    throw new GalleryServer.Refusal("M04030", "不能购买自己的作品");
                }
                if (w.state != STATE_ON_SALE) {
                    throw new GalleryServer.Refusal("M04031", "该作品正在交易中");
                }
                return null;
            }
        });

        server.route("api/creates/add-inquiry-list", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                req.me();
                Work w = found(req.get("create_id"));
                String buyer = req.get("buyer_im_username");
                String seller = req.get("seller_im_username");
                if (!seller.equals(store.users.get(w.ownerId).imUsername)) {
                    throw new GalleryServer.Refusal("M04032", "卖家信息不正确");
                }
                for (Inquiry i : inquiries) {
                    if (i.createId.equals(w.id) && i.buyerIm.equals(buyer)) {
                        return null;
                    }
                }
                inquiries.add(new Inquiry(w.id, buyer, seller));
                return null;
            }
        });

        server.route("api/message/message-comment-list", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                List<Comment> list = commentsOn(req.get("create_id"), req.get("message_id"));
                WorksCommentList result = new WorksCommentList();
                int perPage = req.getInt("per_page", 20);
                int page = req.getInt("page", 1);
                for (Comment c : page(list, page, perPage)) {
                    result.data.add(comment(c, req.user));
                }
                result.current_page = page;
                result.per_page = String.valueOf(perPage);
                result.total = list.size();
                result.total_page = totalPages(list.size(), perPage);
                result.last_page = result.total_page;
                return result;
            }
        });

        server.route("api/message/add-message-comment", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                if (req.get("body").trim().isEmpty()) {
                    throw new GalleryServer.Refusal("M05001", "评论内容不能为空");
                }
                Comment c = new Comment(store.newId());
                if (!req.get("message_id").isEmpty()) {
                    c.messageId = req.get("message_id");
                } else {
                    c.createId = found(req.get("create_id")).id;
                }
                if (!req.get("comm_id").isEmpty()) {
                    if (comment(req.get("comm_id")) == null) {
                        throw new GalleryServer.Refusal("M05002", "评论不存在");
                    }
                    c.replyTo = req.get("comm_id");
                }
                c.userId = me.id;
                c.body = req.get("body");
                c.created = now();
                comments.add(c);
                return null;
            }
        });

        server.route("api/creates/get-my-creates-collect", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                List<Work> list = new ArrayList<Work>();
                for (Work w : works.values()) {
                    if (w.collectors.contains(me.id)) {
                        list.add(w);
                    }
                }
                UserCollectList result = new UserCollectList();
                int perPage = perPage(req, 20);
                int page = req.getInt("page", 1);
                for (Work w : page(list, page, perPage)) {
                    UserCollectList.Data d = result.new Data();
                    d.create_id = w.id;
                    d.image_master = image(w.pictures.get(0));
                    d.image_master_thumbnail = image(w.pictures.get(0));
                    d.name = w.name;
                    d.size = w.size;
                    d.intro = w.intro;
                    d.author = w.author;
                    d.possessor_id = w.ownerId;
                    d.year = w.year;
                    d.create_type_name = setName(w);
                    d.create_classify_name = classifyName(w.classifyId);
                    d.dig_num = String.valueOf(w.diggers.size());
                    d.reads_num = String.valueOf(w.reads);
                    d.collect_num = String.valueOf(w.collectors.size());
                    d.create_type_id = w.setId;
                    d.create_classify_id = w.classifyId;
                    d.userInfo = ownerInfo(w.ownerId);
                    d.updated = String.valueOf(w.updated);
                    d.price = price(w.price);
                    d.transaction_state = w.state;
                    result.data.add(d);
                }
                result.current_page = page;
                result.per_page = String.valueOf(perPage);
                result.total = list.size();
                result.total_page = totalPages(list.size(), perPage);
                return result;
            }
        });

        // The works a user recommends; without a user (the older version's works by category), all
        // works, the most liked first. type_id narrows them to a category.
        server.route("api/creates/sort-creates-by-user-recommend", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                List<Work> list = new ArrayList<Work>();
                if (req.get("user_id").isEmpty()) {
                    list.addAll(mostLiked());
                } else {
                    for (String id : recommendsOf(req.get("user_id"))) {
                        list.add(works.get(id));
                    }
                }
                for (Work w : new ArrayList<Work>(list)) {
                    if (!req.get("type_id").isEmpty() && !w.classifyId.equals(req.get("type_id"))) {
                        list.remove(w);
                    }
                }
                Recommended result = new Recommended();
                int perPage = perPage(req, Math.max(1, list.size()));
                result.current_page = req.getInt("page", 1);
                for (Work w : page(list, result.current_page, perPage)) {
                    UserRecommendList.Data d = result.new Data();
                    d.create_id = w.id;
                    d.image_master = image(w.pictures.get(0));
                    d.image_master_thumbnail = image(w.pictures.get(0));
                    d.name = w.name;
                    d.size = w.size;
                    d.intro = w.intro;
                    d.author = w.author;
                    d.possessor_id = w.ownerId;
                    d.year = w.year;
                    d.create_type_name = setName(w);
                    d.create_classify_name = classifyName(w.classifyId);
                    d.dig_num = String.valueOf(w.diggers.size());
                    d.reads_num = String.valueOf(w.reads);
                    d.collect_num = String.valueOf(w.collectors.size());
                    d.create_type_id = w.setId;
                    d.create_classify_id = w.classifyId;
                    d.updated = String.valueOf(w.updated);
                    d.price = price(w.price);
                    d.transaction_state = w.state;
                    result.data.add(d);
                }
                result.total = list.size();
                result.per_page = String.valueOf(perPage);
                result.total_page = totalPages(list.size(), perPage);
                return result;
            }
        });

        server.route("api/creates/add-my-recommend", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Work w = mine(req);
                List<String> list = recommendsOf(w.ownerId);
                if (list.contains(w.id)) {
                    throw new GalleryServer.Refusal("M04005", "该作品已在推荐中");
                }
                if (list.size() >= 8) {
                    throw new GalleryServer.Refusal("M04006", "最多推荐8件作品");
                }
                list.add(w.id);
                return null;
            }
        });

        server.route("api/creates/delete-my-recommend", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                if (!recommendsOf(me.id).remove(req.get("create_id"))) {
                    throw new GalleryServer.Refusal("M04007", "该作品不在推荐中");
                }
                return null;
            }
        });

        server.route("api/creates/get-my-create-types", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                String userId = req.get("user_id");
                List<WorkSet> list = setsOf(userId);
                UserSetsList result = new UserSetsList();
                int perPage = perPage(req, 20);
                int page = req.getInt("page", 1);
                for (WorkSet set : page(list, page, perPage)) {
                    UserSetsList.Data d = result.new Data();
                    d.create_type_id = set.id;
                    d.create_type_name = set.name;
                    d.current_user_id = req.get("current_user_id");
                    d.create_image = new ArrayList<ImageMaster>();
                    for (Work w : worksOf(userId)) {
                        if (w.setId.equals(set.id)) {
                            d.create_nums++;
                            d.create_image.add(image(w.pictures.get(0)));
                        }
                    }
                    result.data.add(d);
                }
                result.current_page = page;
                result.per_page = String.valueOf(perPage);
                result.total = list.size();
                result.total_page = totalPages(list.size(), perPage);
                return result;
            }
        });

        server.route("api/creates/add-my-create-type", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                String name = checkedSetName(me.id, req.get("create_type_name"));
                WorkSet set = new WorkSet(store.newId(), me.id, name);
                sets.put(set.id, set);
                CreateWorksSets result = new CreateWorksSets();
                result.create_type_id = set.id;
                result.create_type_name = set.name;
                return result;
            }
        });

        server.route("api/creates/update-my-create-type", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                WorkSet set = mySet(req);
                set.name = checkedSetName(set.ownerId, req.get("create_type_name"));
                ModifyWorkSets result = new ModifyWorkSets();
                result.create_type_id = set.id;
                result.create_type_name = set.name;
                return result;
            }
        });

        server.route("api/creates/delete-my-create-type", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                WorkSet set = mySet(req);
                sets.remove(set.id);
                // Its works stay, in the default set.
                for (Work w : worksOf(set.ownerId)) {
                    if (w.setId.equals(set.id)) {
                        w.setId = DEFAULT_SET;
                    }
                }
                return null;
            }
        });

        // The works of a set, newest first; the older version names the set alone.
        server.route("api/creates/sort-user-create-by-types", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                List<Work> list = new ArrayList<Work>();
                for (Work w : req.get("user_id").isEmpty() ? all() : worksOf(req.get("user_id"))) {
                    if (w.setId.equals(req.get("create_type_id"))) {
                        list.add(0, w);
                    }
                }
                UserSetsDetailList result = new UserSetsDetailList();
                int perPage = perPage(req, 20);
                int page = req.getInt("page", 1);
                for (Work w : page(list, page, perPage)) {
                    UserSetsDetailList.Data d = result.new Data();
                    d.create_id = w.id;
                    d.name = w.name;
                    d.size = w.size;
                    d.intro = w.intro;
                    d.year = w.year;
                    d.author = w.author;
                    d.possessor_id = w.ownerId;
                    d.create_type_name = setName(w);
                    d.create_classify_name = classifyName(w.classifyId);
                    d.dig_num = String.valueOf(w.diggers.size());
                    d.reads_num = String.valueOf(w.reads);
                    d.collect_num = String.valueOf(w.collectors.size());
                    d.create_type_id = w.setId;
                    d.create_classify_id = w.classifyId;
                    d.updated = String.valueOf(w.updated);
                    d.price = price(w.price);
                    d.transaction_state = w.state;
                    d.image_master = image(w.pictures.get(0));
                    d.image_master_thumbnail = image(w.pictures.get(0));
                    d.image_details = details(w);
                    result.data.add(d);
                }
                result.current_page = page;
                result.per_page = String.valueOf(perPage);
                result.total = list.size();
                result.total_page = totalPages(list.size(), perPage);
                return result;
            }
        });

        server.route("api/creates/delete-create", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Work w = mine(req);
                if (w.state == STATE_IN_TRADE) {
                    throw new GalleryServer.Refusal("M04008", "作品正在交易中，不能删除");
                }
                works.remove(w.id);
                for (List<String> list : recommends.values()) {
                    list.remove(w.id);
                }
                return null;
            }
        });
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The categories, and the seeded sets, works and recommendations (stubs/works.json). */
    private void seed(JsonObject seed) {
        Gson gson = new Gson();
        for (JsonElement e : seed.getAsJsonArray("classifys")) {
            classifys.add(gson.fromJson(e, GetCategory.Classify.class));
        }
        for (JsonElement e : seed.getAsJsonArray("sets")) {
            JsonObject o = e.getAsJsonObject();
            WorkSet set = new WorkSet(o.get("id").getAsString(), o.get("owner").getAsString(), o.get("name").getAsString());
            sets.put(set.id, set);
        }
        JsonArray size = seed.getAsJsonArray("pictureSize");
        long updated = now() - 24 * 3600;
        for (JsonElement e : seed.getAsJsonArray("works")) {
            JsonObject o = e.getAsJsonObject();
            Work w = new Work(o.get("id").getAsString());
            w.ownerId = o.get("owner").getAsString();
            w.name = o.get("name").getAsString();
            w.author = o.get("author").getAsString();
            w.year = o.get("year").getAsString();
            w.size = o.get("size").getAsString();
            w.intro = o.get("intro").getAsString();
            w.price = o.get("price").getAsDouble();
            w.classifyId = o.get("classify").getAsString();
            w.setId = o.get("set").getAsString().isEmpty() ? DEFAULT_SET : o.get("set").getAsString();
            for (JsonElement name : o.getAsJsonArray("pictures")) {
                String url = store.baseUrl + "files/" + name.getAsString();
                sizes.put(url, new int[]{size.get(0).getAsInt(), size.get(1).getAsInt()});
                w.pictures.add(url);
            }
            w.updated = updated += 60;
            works.put(w.id, w);
        }
        for (JsonElement e : seed.getAsJsonArray("recommends")) {
            JsonObject o = e.getAsJsonObject();
            for (JsonElement id : o.getAsJsonArray("works")) {
                recommendsOf(o.get("user").getAsString()).add(id.getAsString());
            }
        }
    }

    /** The page size, as per_page (the older version also sends it as perPage). */
    private static int perPage(GalleryServer.Req req, int def) {
        return req.getInt("per_page", req.getInt("perPage", def));
    }

    /** All works, the most liked first, then the newest. */
    private List<Work> mostLiked() {
        List<Work> list = all();
        Collections.sort(list, new Comparator<Work>() {
            @Override
            public int compare(Work a, Work b) {
                return a.diggers.size() != b.diggers.size() ? b.diggers.size() - a.diggers.size()
                        : Long.compare(b.updated, a.updated);
            }
        });
        return list;
    }

    private OwnerInfo ownerInfo(String userId) {
        OwnerInfo owner = UserRoutes.info(store.users.get(userId), new OwnerInfo());
        // The kinds of users are kept with the discovery paths.
        owner.user_type_name = server.home.typeName(userId);
        return owner;
    }

    private Work found(String id) {
        Work w = works.get(id);
        if (w == null) {
            throw new GalleryServer.Refusal("M04001", "作品不存在");
        }
        return w;
    }

    /** The work of create_id, which the signed-in user must hold. */
    private Work mine(GalleryServer.Req req) {
        Store.User me = req.me();
        Work w = found(req.get("create_id"));
        if (!w.ownerId.equals(me.id)) {
            throw new GalleryServer.Refusal("M04002", "不是您的作品");
        }
        return w;
    }

    private WorkSet mySet(GalleryServer.Req req) {
        Store.User me = req.me();
        String id = req.get("create_type_id");
        if (DEFAULT_SET.equals(id)) {
            throw new GalleryServer.Refusal("M04011", "默认作品集不能修改");
        }
        WorkSet set = sets.get(id);
        if (set == null || !set.ownerId.equals(me.id)) {
            throw new GalleryServer.Refusal("M04010", "作品集不存在");
        }
        return set;
    }

    private String checkedSetName(String userId, String name) {
        name = name.trim();
        if (name.isEmpty()) {
            throw new GalleryServer.Refusal("M04012", "作品集名称不能为空");
        }
        for (WorkSet set : setsOf(userId)) {
            if (set.name.equals(name)) {
                throw new GalleryServer.Refusal("M04013", "作品集已存在");
            }
        }
        return name;
    }

    /** The user's sets, the default one first. */
    public List<WorkSet> setsOf(String userId) {
        List<WorkSet> list = new ArrayList<WorkSet>();
        list.add(new WorkSet(DEFAULT_SET, userId, DEFAULT_SET_NAME));
        for (WorkSet set : sets.values()) {
            if (set.ownerId.equals(userId)) {
                list.add(set);
            }
        }
        return list;
    }

    private boolean isSetOf(String setId, String userId) {
        for (WorkSet set : setsOf(userId)) {
            if (set.id.equals(setId)) {
                return true;
            }
        }
        return false;
    }

    private List<String> recommendsOf(String userId) {
        if (!recommends.containsKey(userId)) {
            recommends.put(userId, new ArrayList<String>());
        }
        return recommends.get(userId);
    }

    /** The price; none is 0. */
    private static double price(GalleryServer.Req req) {
        if (req.get("price").trim().isEmpty()) {
            return 0;
        }
        try {
            double price = Double.parseDouble(req.get("price").trim());
            if (price < 0) {
                throw new GalleryServer.Refusal("M04020", "价格不正确");
            }
            return price;
        } catch (NumberFormatException e) {
            throw new GalleryServer.Refusal("M04024", "价格格式不正确");
        }
    }

    /**
     * Sets a work's fields and pictures from a save or update request. Only what both versions'
     * forms require is required: the older one lets a work go without description, author or size.
     */
    private void fill(Work w, GalleryServer.Req req) {
        String[][] required = {{"name", "标题不能为空"}, {"create_classify_id", "类别不能为空"}};
        for (String[] r : required) {
            if (req.get(r[0]).trim().isEmpty()) {
                throw new GalleryServer.Refusal("M04021", r[1]);
            }
        }
        if (classifyName(req.get("create_classify_id")).isEmpty()) {
            throw new GalleryServer.Refusal("M04022", "类别不存在");
        }
        String setId = req.get("create_type_id");
        if (setId.isEmpty()) {
            setId = DEFAULT_SET;
        } else if (!isSetOf(setId, w.ownerId)) {
            throw new GalleryServer.Refusal("M04010", "作品集不存在");
        }
        List<String> pictures = new ArrayList<String>();
        for (int i = 1; req.files.containsKey("image" + i); i++) {
            byte[] data = req.files.get("image" + i);
            String url = store.saveFile(data);
            sizes.put(url, size(data));
            pictures.add(url);
        }
        if (pictures.isEmpty()) {
            throw new GalleryServer.Refusal("M04023", "图片不能为空");
        }
        w.name = req.get("name");
        w.intro = req.get("intro");
        w.author = req.get("author");
        w.size = req.get("size");
        w.year = req.get("year");
        w.classifyId = req.get("create_classify_id");
        w.setId = setId;
        w.price = price(req);
        w.pictures = pictures;
        w.updated = now();
    }

    private static int[] size(byte[] data) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            if (image != null) {
                return new int[]{image.getWidth(), image.getHeight()};
            }
        } catch (IOException e) {
            // not an image: no size
        }
        return new int[]{0, 0};
    }

    /** The pictures after the master. */
    private ArrayList<Image_Details> details(Work w) {
        ArrayList<Image_Details> list = new ArrayList<Image_Details>();
        for (String url : w.pictures.subList(1, w.pictures.size())) {
            Image_Details d = new Image_Details();
            d.image_master = image(url);
            d.image_detail = image(url);
            d.image_master_thumbnail = image(url);
            d.image_detail_thumbnail = image(url);
            list.add(d);
        }
        return list;
    }

    private GetDetailWorks detail(Work w, Store.User viewer) {
        Store.User owner = store.users.get(w.ownerId);
        GetDetailWorks r = new GetDetailWorks();
        r.check_V = new CheckV();
        r.user_info = UserRoutes.info(owner);
        r.follow_num = String.valueOf(followers(owner.id));
        r.create_num = String.valueOf(worksOf(owner.id).size());
        r.is_follow = viewer != null && follows(viewer.id, owner.id) ? 1 : 0;

        GetDetailWorks.CreatesDetail d = r.new CreatesDetail();
        d.create_id = w.id;
        d.name = w.name;
        d.author = w.author;
        d.intro = w.intro;
        d.size = w.size;
        d.year = w.year;
        d.price = price(w.price);
        d.possessor_id = w.ownerId;
        d.create_type_id = w.setId;
        d.create_type_name = setName(w);
        d.create_classify_id = w.classifyId;
        d.create_classify_name = classifyName(w.classifyId);
        d.transaction_state = w.state;
        d.dig_num = String.valueOf(w.diggers.size());
        d.collect_num = String.valueOf(w.collectors.size());
        d.reads_num = String.valueOf(w.reads);
        d.is_dig = viewer != null && w.diggers.contains(viewer.id) ? 1 : 0;
        d.is_collect = viewer != null && w.collectors.contains(viewer.id) ? 1 : 0;
        d.updated = new SimpleDateFormat("yyyy-MM-dd").format(new Date(w.updated * 1000));
        d.share_url = store.baseUrl + "share/create/" + w.id;
        d.image_master = image(w.pictures.get(0));
        d.image_master_thumbnail = image(w.pictures.get(0));
        d.image_details = details(w);
        List<Comment> list = commentsOn(w.id, "");
        for (Comment c : list.subList(0, Math.min(3, list.size()))) {
            d.commentList.add(comment(c, viewer));
        }
        r.createsDetail = d;

        GetDetailWorks.Sale_info s = r.new Sale_info();
        s.IM_username = owner.imUsername;
        s.create_id = w.id;
        s.artwork_name = w.name;
        s.create_classify_name = d.create_classify_name;
        s.image_master_thumbnail = d.image_master_thumbnail;
        s.intro = w.intro;
        s.size = w.size;
        s.possessor_id = w.ownerId;
        s.author = w.author;
        s.price = d.price;
        s.year = w.year;
        r.sale_info = s;
        return r;
    }

    private Comment comment(String id) {
        for (Comment c : comments) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The comments on a work (or, without one, on a message), the newest first. */
    private List<Comment> commentsOn(String createId, String messageId) {
        List<Comment> list = new ArrayList<Comment>();
        for (Comment c : comments) {
            if (createId.isEmpty() ? c.messageId.equals(messageId) && !messageId.isEmpty() : c.createId.equals(createId)) {
                list.add(0, c);
            }
        }
        return list;
    }

    private GetDetailWorks.CommentList comment(Comment c, Store.User viewer) {
        Store.User author = store.users.get(c.userId);
        GetDetailWorks.CommentList item = new GetDetailWorks().new CommentList();
        item.comm_id = c.id;
        item.create_id = c.createId;
        item.message_id = c.messageId;
        item.body = c.body;
        item.user_id = author.id;
        item.nick_name = author.nick;
        item.header_Img = author.headerImg;
        item.created_at = (int) c.created;
        item.created_at_str = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(c.created * 1000));
        item.dig_num = c.diggers.size();
        item.is_dig = viewer != null && c.diggers.contains(viewer.id) ? 1 : 0;
        item.back_comm_id = c.replyTo;
        Comment replied = comment(c.replyTo);
        if (replied != null) {
            Store.User to = store.users.get(replied.userId);
            item.be_comment = new WorksCommentList().new Be_comment();
            item.be_comment.nick_name = to.nick;
            item.be_comment.user_id = to.id;
        }
        return item;
    }

    static <T> List<T> page(List<T> list, int page, int perPage) {
        if (perPage <= 0) {
            perPage = 20;
        }
        int from = Math.max(0, (page - 1) * perPage);
        if (from >= list.size()) {
            return new ArrayList<T>();
        }
        return list.subList(from, Math.min(list.size(), from + perPage));
    }

    static int totalPages(int total, int perPage) {
        return perPage <= 0 ? 1 : Math.max(1, (total + perPage - 1) / perPage);
    }
}
