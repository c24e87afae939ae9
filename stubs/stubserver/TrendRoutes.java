/*
 * Part of the stand-in server (see GalleryServer): the feed: statuses, likes, comments, forwards; follows and friends.
 * A feed message is a status (type 0, text and up to five pictures), one's own work posted to the
 * feed (type 1), or a forward (type 0 with forwardby) of a status or of a work. The feed shows the
 * messages of the signed-in user and of the users they follow, the newest first. Comments on
 * messages are the works part's comments (message_id). Other areas read the follows through
 * follows(userId, followId), following(userId) and followers(userId).
 * Both versions of the app call the feed, publish and follow paths: the older one names its user by
 * user_id (see GalleryServer), sends the page size also as perPage, and reads the whole reply into
 * its own beans, so a reply carries the names those read too. What the older version's screens
 * show before the app can make it (feed messages, a follow) is seeded from stubs/trend.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrovio.unbounded.common.letter.CharacterParser;
import com.syrovio.unbounded.common.net.model.AddDigDynamic;
import com.syrovio.unbounded.common.net.model.AddDynamic;
import com.syrovio.unbounded.common.net.model.AddFollow;
import com.syrovio.unbounded.common.net.model.CancleFollow;
import com.syrovio.unbounded.common.net.model.Contacts;
import com.syrovio.unbounded.common.net.model.GetDetailTrend;
import com.syrovio.unbounded.common.net.model.OtherUserInfo;
import com.syrovio.unbounded.common.net.model.RandNoFollow;
import com.syrovio.unbounded.common.net.model.RecomFollow;
import com.syrovio.unbounded.common.net.model.ShowAllTrend;
import com.syrovio.unbounded.common.net.model.UserFollowList;
import com.syrovio.unbounded.common.net.model.common.CheckV;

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

final class TrendRoutes {

    /** One feed message. */
    static final class Message {
        final String id;
        String userId;
        /** 0 a status or a forward, 1 a work posted to the feed. */
        int type;
        String body = "";
        /** The work of a type 1 message, or the forwarded work. */
        String createId = "";
        /** The forwarded status, "" when this is no forward of a status. */
        String forwardOf = "";
        boolean forward;
        List<String> pictures = new ArrayList<String>();
        long created;
        int reads;
        final Set<String> diggers = new LinkedHashSet<String>();

        Message(String id) {
            this.id = id;
        }
    }

    /** A forwarded message: the older version reads a forwarded work under creates. */
    static final class Forwarded extends ShowAllTrend.Message {
        ShowAllTrend.Create creates;
    }

    private final GalleryServer server;
    private final Store store;
    /** Every message, the oldest first. */
    private final List<Message> messages = new ArrayList<Message>();
    /** Whom each user follows. */
    private final Map<String, Set<String>> follows = new LinkedHashMap<String, Set<String>>();

    public boolean follows(String userId, String followId) {
        Set<String> set = follows.get(userId);
        return set != null && set.contains(followId);
    }

    /** Whom the user follows. */
    public Set<String> following(String userId) {
        Set<String> set = follows.get(userId);
        return set == null ? Collections.<String>emptySet() : Collections.unmodifiableSet(set);
    }

    public int followers(String userId) {
        int n = 0;
        for (Set<String> set : follows.values()) {
            if (set.contains(userId)) {
                n++;
            }
        }
        return n;
    }

    TrendRoutes(GalleryServer server) {
        this.server = server;
        this.store = server.store();
        try {
            seed(JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs", "trend.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("stubs/trend.json", e);
        }

        // Publishing a status (body, pictures image1..image5), or posting a work to the feed (create_id).
        server.route("api/message/createmessage", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Message m = new Message(store.newId());
                m.userId = me.id;
                if (!req.get("create_id").isEmpty()) {
                    WorksRoutes.Work w = work(req.get("create_id"));
                    m.createId = w.id;
                    // One's own work is posted as a work; another's, shared to one's feed, is forwarded.
                    m.type = w.ownerId.equals(me.id) ? 1 : 0;
                    m.forward = m.type == 0;
                } else {
                    if (req.get("body").trim().isEmpty()) {
                        throw new GalleryServer.Refusal("M06001", "动态不能为空");
                    }
                    m.body = req.get("body");
                    for (int i = 1; req.files.containsKey("image" + i); i++) {
                        m.pictures.add(store.saveFile(req.files.get("image" + i)));
                    }
                }
                m.created = System.currentTimeMillis() / 1000;
                messages.add(m);
                AddDynamic result = new AddDynamic();
                result.message_id = m.id;
                return result;
            }
        });

        // The three feed tabs; their models carry the same fields, so ShowAllTrend serves all three.
        server.route("api/message/showallmessage", feed(-1));
        server.route("api/message/showcreatemessage", feed(1));
        server.route("api/message/showonlymessage", feed(0));

        // A user's statuses and forwards, for the home page.
        server.route("api/message/showonemessage", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                List<Message> list = new ArrayList<Message>();
                for (Message m : newestFirst()) {
                    if (m.type == 0 && m.userId.equals(req.get("user_id"))) {
                        list.add(m);
                    }
                }
                return page(list, req);
            }
        });

        server.route("api/message/selectonemessage", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Message m = found(req.get("message_id"));
                m.reads++;
                ShowAllTrend.Data d = data(m, req.user);
                GetDetailTrend r = new GetDetailTrend();
                r.message_id = d.message_id;
                r.ini_message_id = m.forwardOf;
                r.user_id = d.user_id;
                r.nick_name = d.nick_name;
                r.header_Img = d.header_Img;
                r.user_type_name = d.user_type_name;
                r.type = d.type;
                r.body = d.body;
                r.create_id = d.create_id;
                r.created_at = d.created_at;
                r.updated_at = d.updated_at;
                r.created_str = d.created_str;
                r.reads_num = d.reads_num;
                r.share_url = d.share_url;
                r.image = d.image == null ? new ArrayList<ShowAllTrend.Image>() : d.image;
                r.dig_num = d.dig_num;
                r.is_dig = d.is_dig;
                r.forward_num = d.forward_num;
                r.forwardby = d.forwardby;
                r.message = d.message;
                r.message_exist = "0".equals(d.message_exist) ? 0 : 1;
                return r;
            }
        });

        server.route("api/message/adddigtag", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Message m = found(req.get("message_id"));
                if (!m.diggers.remove(me.id)) {
                    m.diggers.add(me.id);
                }
                AddDigDynamic result = new AddDigDynamic();
                result.message_id = m.id;
                return result;
            }
        });

        // Forwarding a status (type 0, message_id) or a work (type 1, message_id is the work's id)
        // with a text; a forward of a forward forwards what that one forwarded.
        server.route("api/message/addforwordtag", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                if (req.get("body").trim().isEmpty()) {
                    throw new GalleryServer.Refusal("M06004", "转发内容不能为空");
                }
                Message m = new Message(store.newId());
                m.userId = me.id;
                m.forward = true;
                m.body = req.get("body");
                if ("1".equals(req.get("type"))) {
                    m.createId = work(req.get("message_id")).id;
                } else {
                    Message of = found(req.get("message_id"));
                    m.forwardOf = of.forward ? of.forwardOf : of.id;
                    m.createId = of.forward ? of.createId : "";
                }
                m.created = System.currentTimeMillis() / 1000;
                messages.add(m);
                return null;
            }
        });

        server.route("api/message/delmymessage", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Message m = found(req.get("message_id"));
                if (!m.userId.equals(me.id)) {
                    throw new GalleryServer.Refusal("M06003", "不能删除他人的动态");
                }
                messages.remove(m);
                return null;
            }
        });

        server.route("api/user/follow", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                String followId = req.get("follow_id");
                if (!store.users.containsKey(followId)) {
                    throw new GalleryServer.Refusal("M01020", "用户不存在");
                }
                if (followId.equals(me.id)) {
                    throw new GalleryServer.Refusal("M01030", "不能关注自己");
                }
                if (!follows.containsKey(me.id)) {
                    follows.put(me.id, new LinkedHashSet<String>());
                }
                follows.get(me.id).add(followId);
                AddFollow result = new AddFollow();
                result.follow_id = followId;
                return result;
            }
        });

        server.route("api/user/cancel-follow", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Set<String> set = follows.get(me.id);
                if (set == null || !set.remove(req.get("follow_id"))) {
                    throw new GalleryServer.Refusal("M01031", "尚未关注该用户");
                }
                CancleFollow result = new CancleFollow();
                result.follow_id = req.get("follow_id");
                return result;
            }
        });

        // Whom user_id follows.
        server.route("api/user/follow-list", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Set<String> set = follows.get(req.get("user_id"));
                List<String> list = set == null ? new ArrayList<String>() : new ArrayList<String>(set);
                Collections.reverse(list);
                int perPage = perPage(req);
                int page = req.getInt("page", 1);
                UserFollowList result = new UserFollowList();
                for (String id : WorksRoutes.page(list, page, perPage)) {
                    Store.User u = store.users.get(id);
                    UserFollowList.Data d = result.new Data();
                    d.follow_id = u.id;
                    d.nick_name = u.nick;
                    d.headerImg = u.headerImg;
                    d.IM_username = u.imUsername;
                    d.is_follow = req.user != null && follows(req.user.id, u.id) ? 1 : 0;
                    d.check_V = checkV(u.id);
                    d.follow_num = followers(u.id);
                    d.create_num = server.works.worksOf(u.id).size();
                    result.data.add(d);
                }
                result.current_page = page;
                result.per_page = String.valueOf(perPage);
                result.total_page = WorksRoutes.totalPages(list.size(), perPage);
                return result;
            }
        });

        // Up to three users, picked at random, whom the signed-in user does not follow yet.
        server.route("api/user/rand-no-follow", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                List<Store.User> list = notFollowed(req.me());
                Collections.shuffle(list);
                RandNoFollow result = new RandNoFollow();
                for (Store.User u : list.subList(0, Math.min(3, list.size()))) {
                    RandNoFollow.Not_follow_list d = result.new Not_follow_list();
                    d.user_info = result.new User_info();
                    d.user_info.user_id = u.id;
                    d.user_info.nick_name = u.nick;
                    d.user_info.headerImg = u.headerImg;
                    d.check_V = checkV(u.id);
                    d.follow_num = followers(u.id);
                    d.create_num = server.works.worksOf(u.id).size();
                    result.not_follow_list.add(d);
                }
                result.count = result.not_follow_list.size();
                return result;
            }
        });

        // Users to follow: those not followed yet, the ones with the most works first, then the newest.
        server.route("api/user/recom-follow", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                List<Store.User> list = notFollowed(req.me());
                Collections.reverse(list);
                final Map<String, Integer> works = new LinkedHashMap<String, Integer>();
                for (Store.User u : list) {
                    works.put(u.id, server.works.worksOf(u.id).size());
                }
                Collections.sort(list, new Comparator<Store.User>() {
                    @Override
                    public int compare(Store.User a, Store.User b) {
                        return works.get(b.id) - works.get(a.id);
                    }
                });
                int perPage = req.getInt("per_page", 20);
                int page = req.getInt("page", 1);
                RecomFollow result = new RecomFollow();
                for (Store.User u : WorksRoutes.page(list, page, perPage)) {
                    RecomFollow.Data d = result.new Data();
                    d.user_info = result.new User_info();
                    d.user_info.user_id = u.id;
                    d.user_info.nick_name = u.nick;
                    d.user_info.headerImg = u.headerImg;
                    d.check_V = checkV(u.id);
                    d.create_num = works.get(u.id);
                    result.data.add(d);
                }
                result.current_page = page;
                result.per_page = String.valueOf(perPage);
                result.total_page = WorksRoutes.totalPages(list.size(), perPage);
                return result;
            }
        });

        // The phone's contacts (data: [{"tel","name"}]): users under AAA, the others under the
        // first letter of their name's pinyin, or BBB.
        server.route("api/user/contacts", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                if (req.get("data").trim().isEmpty()) {
                    throw new GalleryServer.Refusal("M01099", "通讯录中没有联系人");
                }
                Contacts result = new Contacts();
                JsonArray list = JsonParser.parseString(req.get("data")).getAsJsonArray();
                for (JsonElement e : list) {
                    JsonObject contact = e.getAsJsonObject();
                    Contacts.Data d = new Contacts.Data();
                    d.phone = contact.has("tel") ? contact.get("tel").getAsString() : "";
                    d.name = contact.has("name") ? contact.get("name").getAsString() : "";
                    d.nick_name = d.name;
                    Store.User u = store.userByPhone(d.phone.replaceAll("[^0-9]", ""));
                    if (u != null) {
                        d.user_id = u.id;
                        d.nick_name = u.nick;
                        d.headerImg = u.headerImg;
                        d.is_follow = follows(me.id, u.id) ? 1 : 0;
                        result.AAA.add(d);
                        continue;
                    }
                    String pinyin = CharacterParser.getInstance().getSelling(d.name.trim());
                    String letter = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
                    try {
                        @SuppressWarnings("unchecked")
                        List<Contacts.Data> bucket = (List<Contacts.Data>) Contacts.class.getField(letter).get(result);
                        bucket.add(d);
                    } catch (ReflectiveOperationException notALetter) {
                        result.BBB.add(d);
                    }
                }
                return result;
            }
        });

        // Another user's home page.
        server.route("api/user/other-user-info", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User u = store.users.get(req.get("other_id"));
                if (u == null) {
                    throw new GalleryServer.Refusal("M01020", "用户不存在");
                }
                OtherUserInfo r = new OtherUserInfo();
                r.check_V = checkV(u.id);
                r.other_IM_username = u.imUsername;
                r.create_num = server.works.worksOf(u.id).size();
                r.follow_num = followers(u.id);
                r.is_follow = req.user != null && follows(req.user.id, u.id) ? 1 : 0;
                r.user_info = r.new User_info();
                r.user_info.user_id = u.id;
                r.user_info.nick_name = u.nick;
                r.user_info.headerImg = u.headerImg;
                r.user_info.V_type = u.vType;
                r.user_info.login_type = u.loginType;
                r.user_info.city = u.city;
                r.user_info.signature = u.signature;
                r.share_url = server.baseUrl() + "share/user/" + u.id;
                return r;
            }
        });
    }

    /** The feed of the signed-in user: all messages (type -1) or those of one type. */
    private GalleryServer.Route feed(final int type) {
        return new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                List<Message> list = new ArrayList<Message>();
                for (Message m : newestFirst()) {
                    if ((type < 0 || m.type == type) && (m.userId.equals(me.id) || follows(me.id, m.userId))) {
                        list.add(m);
                    }
                }
                return page(list, req);
            }
        };
    }

    /** A user's messages, works and statuses, the newest first (the older version's home page). */
    ShowAllTrend messagesOf(String userId, GalleryServer.Req req) {
        List<Message> list = new ArrayList<Message>();
        for (Message m : newestFirst()) {
            if (m.userId.equals(userId)) {
                list.add(m);
            }
        }
        return page(list, req);
    }

    /** The follows, and the messages in the order posted (stubs/trend.json). */
    private void seed(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            JsonObject o = e.getAsJsonObject();
            if (!follows.containsKey(o.get("user").getAsString())) {
                follows.put(o.get("user").getAsString(), new LinkedHashSet<String>());
            }
            follows.get(o.get("user").getAsString()).add(o.get("follows").getAsString());
        }
        long created = System.currentTimeMillis() / 1000 - 24 * 3600;
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject o = e.getAsJsonObject();
            Message m = new Message(o.get("id").getAsString());
            m.userId = o.get("user").getAsString();
            if (o.has("create")) {
                m.type = 1;
                m.createId = o.get("create").getAsString();
            } else {
                m.body = o.get("body").getAsString();
                for (JsonElement name : o.getAsJsonArray("images")) {
                    m.pictures.add(store.baseUrl + "files/" + name.getAsString());
                }
            }
            m.created = created += 60;
            messages.add(m);
        }
    }

    /** The page size, as per_page (the older version also sends it as perPage). */
    private static int perPage(GalleryServer.Req req) {
        return req.getInt("per_page", req.getInt("perPage", 20));
    }

    /** The messages, the newest first; works posted to the feed and since deleted are left out. */
    private List<Message> newestFirst() {
        List<Message> list = new ArrayList<Message>();
        for (Message m : messages) {
            if (m.type == 0 || server.works.work(m.createId) != null) {
                list.add(0, m);
            }
        }
        return list;
    }

    private ShowAllTrend page(List<Message> list, GalleryServer.Req req) {
        int perPage = perPage(req);
        int page = req.getInt("page", 1);
        ShowAllTrend r = new ShowAllTrend();
        for (Message m : WorksRoutes.page(list, page, perPage)) {
            r.data.add(data(m, req.user));
        }
        r.current_page = page;
        r.per_page = String.valueOf(perPage);
        r.total = list.size();
        r.total_page = WorksRoutes.totalPages(list.size(), perPage);
        r.last_page = r.total_page;
        r.from = Math.min(list.size(), (page - 1) * perPage + 1);
        r.to = Math.min(list.size(), page * perPage);
        return r;
    }

    private Message found(String id) {
        for (Message m : messages) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        throw new GalleryServer.Refusal("M06002", "动态不存在");
    }

    private WorksRoutes.Work work(String id) {
        WorksRoutes.Work w = server.works.work(id);
        if (w == null) {
            throw new GalleryServer.Refusal("M04001", "作品不存在");
        }
        return w;
    }

    private List<Store.User> notFollowed(Store.User me) {
        List<Store.User> list = new ArrayList<Store.User>();
        for (Store.User u : store.users.values()) {
            if (!u.id.equals(me.id) && !follows(me.id, u.id)) {
                list.add(u);
            }
        }
        return list;
    }

    /** The user's kind and verification, as his home page has them. */
    private CheckV checkV(String userId) {
        CheckV v = new CheckV();
        v.user_type_name = server.home.typeName(userId);
        v.per_V_info = server.home.vInfo(userId);
        return v;
    }

    /** The message as the feed shows it to the viewer (null when signed out). */
    private ShowAllTrend.Data data(Message m, Store.User viewer) {
        Store.User author = store.users.get(m.userId);
        ShowAllTrend.Data d = new ShowAllTrend().new Data();
        d.message_id = m.id;
        d.user_id = author.id;
        d.nick_name = author.nick;
        d.header_Img = author.headerImg;
        d.user_type_name = server.old.typeName(author.id);
        d.type = m.type;
        d.body = m.body;
        d.created_at = d.updated_at = (int) m.created;
        d.created_str = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(m.created * 1000));
        d.reads_num = String.valueOf(m.reads);
        d.share_url = store.baseUrl + "share/message/" + m.id;
        // No pictures: no list, as the feed's adapters expect.
        d.image = m.pictures.isEmpty() ? null : images(m.pictures);
        int comments = 0;
        for (WorksRoutes.Comment c : server.works.comments()) {
            if (c.messageId.equals(m.id)) {
                comments++;
            }
        }
        d.comment_num = String.valueOf(comments);
        int forwards = 0;
        for (Message f : messages) {
            if (f.forwardOf.equals(m.id)) {
                forwards++;
            }
        }
        d.forward_num = String.valueOf(forwards);
        d.dig_num = String.valueOf(m.diggers.size());
        d.is_dig = viewer != null && m.diggers.contains(viewer.id) ? 1 : 0;
        if (m.type == 1) {
            WorksRoutes.Work w = server.works.work(m.createId);
            d.create_id = w.id;
            d.create = create(w);
            d.dig_num = String.valueOf(w.diggers.size());
            d.is_dig = viewer != null && w.diggers.contains(viewer.id) ? 1 : 0;
        }
        if (m.forward) {
            d.forwardby = m.userId;
            d.create_id = m.createId;
            ShowAllTrend.Message of = forwarded(m);
            d.message = of;
            d.message_exist = of == null ? "0" : "1";
        }
        return d;
    }

    /** What a forward forwards, or null when that status or work is gone. */
    private ShowAllTrend.Message forwarded(Message m) {
        Forwarded of = new Forwarded();
        if (!m.createId.isEmpty()) {
            WorksRoutes.Work w = server.works.work(m.createId);
            if (w == null) {
                return null;
            }
            Store.User owner = store.users.get(w.ownerId);
            of.type = 1;
            of.create_id = w.id;
            of.create = create(w);
            of.creates = of.create;
            of.body = w.name;
            of.user_id = owner.id;
            of.nick_name = owner.nick;
            of.header_Img = owner.headerImg;
            return of;
        }
        Message original = null;
        for (Message o : messages) {
            if (o.id.equals(m.forwardOf)) {
                original = o;
            }
        }
        if (original == null) {
            return null;
        }
        Store.User author = store.users.get(original.userId);
        of.message_id = original.id;
        of.body = original.body;
        of.user_id = author.id;
        of.nick_name = author.nick;
        of.header_Img = author.headerImg;
        of.created_at = of.updated_at = (int) original.created;
        of.image = images(original.pictures);
        return of;
    }

    private static List<ShowAllTrend.Image> images(List<String> pictures) {
        List<ShowAllTrend.Image> list = new ArrayList<ShowAllTrend.Image>();
        for (String url : pictures) {
            ShowAllTrend.Image image = new ShowAllTrend.Image();
            image.pic_url = url;
            image.pic_url_thumbnail = url;
            image.is_master = list.isEmpty() ? 1 : 0;
            list.add(image);
        }
        return list;
    }

    private ShowAllTrend.Create create(WorksRoutes.Work w) {
        ShowAllTrend.Create c = new ShowAllTrend().new Create();
        c.create_id = w.id;
        c.name = w.name;
        c.author = w.author;
        c.intro = w.intro;
        c.size = w.size;
        c.year = w.year;
        c.price = WorksRoutes.price(w.price);
        c.create_type_id = w.setId;
        c.create_classify_id = w.classifyId;
        c.create_classify_name = server.works.classifyName(w.classifyId);
        c.collect_num = String.valueOf(w.collectors.size());
        c.dig_num = String.valueOf(w.diggers.size());
        c.reads_num = String.valueOf(w.reads);
        c.updated = String.valueOf(w.updated);
        c.image_master = server.works.image(w.pictures.get(0));
        c.image_master_thumbnail = c.image_master;
        return c;
    }
}
