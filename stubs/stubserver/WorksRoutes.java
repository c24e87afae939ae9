/*
 * Part of the stand-in server (see GalleryServer): works: publish, detail, likes, favourites, comments, sets, categories, recommendations.
 * The categories are seed data (stubs/works-classifys.json). Every user has a default set, id "1",
 * which holds the works published without a set; it can't be renamed or deleted.
 * Other areas read the works through work(id), all(), worksOf(userId) and image(url).
 */
package stubserver;

import com.google.gson.Gson;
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

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
            Reader in = new InputStreamReader(Files.newInputStream(Paths.get("stubs", "works-classifys.json")),
                    StandardCharsets.UTF_8);
            classifys.addAll(new Gson().fromJson(in, GetCategory.class).data);
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException("stubs/works-classifys.json", e);
        }

        server.route("api/creates/get-create-classifys", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                GetCategory result = new GetCategory();
                result.data.addAll(classifys);
                return result;
            }
        });

        server.route("api/creates/get-user-create-types", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                GetSets result = new GetSets();
                for (WorkSet set : setsOf(me.id)) {
                    GetSets.Category c = new GetSets.Category();
                    c.create_type_id = set.id;
                    c.create_type_name = set.name;
                    c.user_id = me.id;
                    result.data.add(c);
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
                if (!w.diggers.remove(me.id)) {
                    w.diggers.add(me.id);
                }
                AddDigWorks result = new AddDigWorks();
                result.create_id = w.id;
                return result;
            }
        });

        server.route("api/creates/add-create-collect", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Work w = found(req.get("create_id"));
                if (!w.collectors.remove(me.id)) {
                    w.collectors.add(me.id);
                }
                AddCollectWorks result = new AddCollectWorks();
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
                int perPage = req.getInt("per_page", 20);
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
                    d.userInfo = UserRoutes.info(store.users.get(w.ownerId));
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

        server.route("api/creates/sort-creates-by-user-recommend", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                UserRecommendList result = new UserRecommendList();
                for (String id : recommendsOf(req.get("user_id"))) {
                    Work w = works.get(id);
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
                result.total = result.data.size();
                result.per_page = String.valueOf(result.total);
                result.total_page = 1;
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
                int perPage = req.getInt("per_page", 20);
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

        server.route("api/creates/sort-user-create-by-types", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                List<Work> list = new ArrayList<Work>();
                for (Work w : worksOf(req.get("user_id"))) {
                    if (w.setId.equals(req.get("create_type_id"))) {
                        list.add(0, w);
                    }
                }
                UserSetsDetailList result = new UserSetsDetailList();
                int perPage = req.getInt("per_page", 20);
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

    private static double price(GalleryServer.Req req) {
        try {
            double price = Double.parseDouble(req.get("price").trim());
            if (price < 0) {
                throw new GalleryServer.Refusal("M04020", "价格不正确");
            }
            return price;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Sets a work's fields and pictures from a save or update request. */
    private void fill(Work w, GalleryServer.Req req) {
        String[][] required = {{"name", "标题不能为空"}, {"intro", "描述不能为空"}, {"author", "作者不能为空"},
                {"size", "尺寸不能为空"}, {"create_classify_id", "类别不能为空"}};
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
