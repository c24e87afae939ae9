/*
 * Part of the stand-in server (see GalleryServer): exhibitions: list, detail, likes, favourites, publishing.
 * Reviewed exhibitions that the app lists before anyone has published come from expos.json
 * beside this file, read at start; an exhibition published through the app waits for review
 * (audit_state 0) and is seen by its publisher only.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrovio.unbounded.common.net.model.Contacts;
import com.syrovio.unbounded.common.net.model.ExhibitionArtsSave;
import com.syrovio.unbounded.common.net.model.ExhibitionCollect;
import com.syrovio.unbounded.common.net.model.ExhibitionDig;
import com.syrovio.unbounded.common.net.model.AddExhibitionImg;
import com.syrovio.unbounded.common.net.model.GetDetailExhibition;
import com.syrovio.unbounded.common.net.model.GetExhibitionClass;
import com.syrovio.unbounded.common.net.model.GetRecommendExhibition;
import com.syrovio.unbounded.common.net.model.MyExhibitionCollect;
import com.syrovio.unbounded.common.net.model.MyExhibitionPublish;
import com.syrovio.unbounded.common.net.model.SearchExhibition;
import com.syrovio.unbounded.common.net.model.UpdateExhibition;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.net.model.common.Image_Details;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

final class ExpoRoutes {

    /** One exhibition. Times are seconds since 1970. */
    public static final class Expo {
        public final String id;
        /** The short id the publisher's screens use ("e" + id). */
        public final String eid;
        /** Who published it. */
        public final String userId;
        public String theme = "";
        public String sponsor = "";
        /** The region, e.g. "重庆北碚". */
        public String place = "";
        /** The venue. */
        public String exhibition = "";
        public String placeRemark = "";
        public String des = "";
        public double ticket;
        public double longitude;
        public double latitude;
        public int beginTime;
        public int endTime;
        /** 0 under review, 1 passed, 2 refused: only passed ones are listed to everyone. */
        public int auditState;
        public Img themeImg;
        public Artist plotter;
        public final List<Artist> artists = new ArrayList<Artist>();
        public final List<Img> imgs = new ArrayList<Img>();
        /** Ids of the users who liked it and who keep it as a favourite. */
        public final Set<String> diggers = new LinkedHashSet<String>();
        public final Set<String> collectors = new LinkedHashSet<String>();
        public int reads;
        public long updatedMillis = System.currentTimeMillis();

        Expo(String id, String userId) {
            this.id = id;
            this.eid = "e" + id;
            this.userId = userId;
        }

        /** 1 not yet open, 2 on show, 3 ended. */
        public int timeState() {
            long now = System.currentTimeMillis() / 1000;
            return now < beginTime ? 1 : now <= endTime ? 2 : 3;
        }

        public String timeStateText() {
            int state = timeState();
            return state == 1 ? "即将开展" : state == 2 ? "展览中" : "已结束";
        }

        /** For example "2016.05.01-2016.06.01". */
        public String timeStr() {
            return date("yyyy.MM.dd", beginTime) + "-" + date("yyyy.MM.dd", endTime);
        }

        public String ticketText() {
            return ticket == Math.rint(ticket) ? String.valueOf((long) ticket) : String.valueOf(ticket);
        }

        public String updatedAt() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(updatedMillis));
        }
    }

    /** An uploaded picture with its size in pixels. */
    public static final class Img {
        public final String id;
        public final String url;
        public final int width;
        public final int height;
        final String owner;

        Img(String id, String url, int width, int height, String owner) {
            this.id = id;
            this.url = url;
            this.width = width;
            this.height = height;
            this.owner = owner;
        }
    }

    /** An artist or curator saved for exhibitions, optionally linked to a user's home page. */
    public static final class Artist {
        public final int id;
        public String name = "";
        public String des = "";
        /** The linked user, or "". */
        public String userId = "";
        public int toTop;
        public String headerImg = "";
        public String homePage = "";
        final String owner;

        Artist(int id, String owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    private final GalleryServer server;
    private final Store store;
    private final Map<String, Expo> expos = new LinkedHashMap<String, Expo>();
    private final Map<String, Img> imgs = new LinkedHashMap<String, Img>();
    private final Map<Integer, Artist> artists = new LinkedHashMap<Integer, Artist>();
    private int nextArtistId = 1;
    /** The categories of expos-class, as read from the seed file. */
    private JsonArray classes = new JsonArray();

    static String date(String pattern, long seconds) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    static ImageMaster image(Img img) {
        ImageMaster m = new ImageMaster();
        if (img != null) {
            m.img_id = img.id;
            m.image_url = img.url;
            m.width = m.image_width = String.valueOf(img.width);
            m.height = m.image_height = String.valueOf(img.height);
        }
        return m;
    }

    /** Reviewed exhibitions, the latest opening first: what everyone may see. */
    public List<Expo> recommended() {
        List<Expo> list = new ArrayList<Expo>();
        for (Expo e : expos.values()) {
            if (e.auditState == 1) {
                list.add(e);
            }
        }
        Collections.sort(list, new Comparator<Expo>() {
            @Override
            public int compare(Expo a, Expo b) {
                return Integer.compare(b.beginTime, a.beginTime);
            }
        });
        return list;
    }

    /** The exhibition by expo_id or eid, or null. */
    public Expo find(String id) {
        for (Expo e : expos.values()) {
            if (e.id.equals(id) || e.eid.equals(id)) {
                return e;
            }
        }
        return null;
    }

    ExpoRoutes(GalleryServer server) {
        this.server = server;
        this.store = server.store();
        seed(new File("stubs/stubserver/expos.json"));

        server.route("api/expos/expos-class", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                GetExhibitionClass result = new GetExhibitionClass();
                for (JsonElement c : classes) {
                    JsonObject o = c.getAsJsonObject();
                    GetExhibitionClass.Data d = result.new Data();
                    d.level = o.get("level").getAsInt();
                    d.title = o.get("title").getAsString();
                    d.post_url = o.get("post_url").getAsString();
                    if (o.has("array")) {
                        for (JsonElement s : o.getAsJsonArray("array")) {
                            GetExhibitionClass.SubData sub = new GetExhibitionClass.SubData();
                            sub.level = s.getAsJsonObject().get("level").getAsInt();
                            sub.title = s.getAsJsonObject().get("title").getAsString();
                            sub.post_url = s.getAsJsonObject().get("post_url").getAsString();
                            d.array.add(sub);
                        }
                    }
                    result.data.add(d);
                }
                return result;
            }
        });

        server.route("api/expos/expos-list", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                // post_url "state/N" keeps those in time state N, "city/X" those whose region
                // starts with X; anything else keeps all.
                String post = req.get("post_url");
                List<Expo> matched = new ArrayList<Expo>();
                for (Expo e : recommended()) {
                    if (post.startsWith("state/") && !post.equals("state/" + e.timeState())) {
                        continue;
                    }
                    if (post.startsWith("city/") && !e.place.startsWith(post.substring("city/".length()))) {
                        continue;
                    }
                    matched.add(e);
                }
                GetRecommendExhibition result = new GetRecommendExhibition();
                int perPage = perPage(req);
                result.current_page = Math.max(1, req.getInt("page", 1));
                result.per_page = String.valueOf(perPage);
                result.total = matched.size();
                result.total_page = totalPages(matched.size(), perPage);
                result.last_page = result.total_page;
                for (Expo e : page(matched, result.current_page, perPage)) {
                    GetRecommendExhibition.Data d = result.new Data();
                    d.expo_id = e.id;
                    d.user_id = e.userId;
                    d.theme = e.theme;
                    d.exhibition = e.exhibition;
                    d.place = e.place;
                    d.place_remark = e.placeRemark;
                    d.sponsor = e.sponsor;
                    d.ticket = e.ticketText();
                    d.expo_des = e.des;
                    d.begin_time = e.beginTime;
                    d.end_time = e.endTime;
                    d.time_str = e.timeStr();
                    d.exhibition_time_state = e.timeState();
                    d.right_down_str = e.timeStateText();
                    d.image_master = image(e.themeImg);
                    d.image_master_thumbnail = image(e.themeImg);
                    result.data.add(d);
                }
                return result;
            }
        });

        server.route("api/expos/search-list", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                String search = req.get("search").trim();
                List<Expo> matched = new ArrayList<Expo>();
                for (Expo e : recommended()) {
                    if ((e.theme + "\n" + e.exhibition + "\n" + e.place + "\n" + e.sponsor).contains(search)) {
                        matched.add(e);
                    }
                }
                SearchExhibition result = new SearchExhibition();
                int perPage = perPage(req);
                result.current_page = Math.max(1, req.getInt("page", 1));
                result.per_page = String.valueOf(perPage);
                result.total = matched.size();
                result.total_page = totalPages(matched.size(), perPage);
                result.last_page = result.total_page;
                for (Expo e : page(matched, result.current_page, perPage)) {
                    SearchExhibition.Data d = result.new Data();
                    d.expo_id = e.id;
                    d.theme = e.theme;
                    d.exhibition = e.exhibition;
                    d.place = e.place;
                    d.place_remark = e.placeRemark;
                    d.sponsor = e.sponsor;
                    d.ticket = e.ticketText();
                    d.expo_des = e.des;
                    d.begin_time = e.beginTime;
                    d.end_time = e.endTime;
                    d.time_str = e.timeStr();
                    d.exhibition_time_state = e.timeState();
                    d.right_down_str = e.timeStateText();
                    d.image_master = image(e.themeImg);
                    d.image_master_thumbnail = image(e.themeImg);
                    result.data.add(d);
                }
                return result;
            }
        });

        server.route("api/expos/expo-details", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Expo e = visible(req, req.get("eid").isEmpty() ? req.get("expo_id") : req.get("eid"));
                e.reads++;
                GetDetailExhibition d = new GetDetailExhibition();
                d.expo_id = e.id;
                d.eid = e.eid;
                d.user_id = e.userId;
                d.theme = e.theme;
                d.sponsor = e.sponsor;
                d.place = e.place;
                d.original_format_place = e.place;
                d.place_remark = e.placeRemark;
                d.exhibition = e.exhibition;
                d.expo_des = e.des;
                d.ticket = e.ticketText();
                d.longitude = e.longitude;
                d.latitude = e.latitude;
                d.begin_time = e.beginTime;
                d.end_time = e.endTime;
                d.audit_state = e.auditState;
                d.updated_at = e.updatedAt();
                d.readNum = String.valueOf(e.reads);
                d.digNum = String.valueOf(e.diggers.size());
                d.collectNum = String.valueOf(e.collectors.size());
                d.is_dig = req.user != null && e.diggers.contains(req.user.id) ? 1 : 0;
                d.is_collect = req.user != null && e.collectors.contains(req.user.id) ? 1 : 0;
                d.share_url = store.baseUrl + "share/expo/" + e.eid;
                d.expoDesURL = store.baseUrl + "share/expo-des/" + e.eid;
                d.image_master = image(e.themeImg);
                d.image_master_thumbnail = image(e.themeImg);
                d.expo_imgs.addAll(details(e));
                fillArtists(d, d.expo_artists, e);
                d.expo_plotter = artist(d, e.plotter, e);
                return d;
            }
        });

        server.route("api/expos/expo-add-dig", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Expo e = visible(req, req.get("expo_id"));
                ExhibitionDig result = new ExhibitionDig();
                // A second like takes the first back.
                result.type = e.diggers.remove(me.id) ? "0" : "1";
                if ("1".equals(result.type)) {
                    e.diggers.add(me.id);
                }
                return result;
            }
        });

        server.route("api/expos/expo-add-collect", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Expo e = visible(req, req.get("expo_id"));
                ExhibitionCollect result = new ExhibitionCollect();
                result.type = e.collectors.remove(me.id) ? "0" : "1";
                if ("1".equals(result.type)) {
                    e.collectors.add(me.id);
                }
                return result;
            }
        });

        server.route("api/expos/expo-img-save", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Img img = saveImage(req.files.get("image"), me.id);
                if (img == null) {
                    throw new GalleryServer.Refusal("M08002", "图片格式不正确");
                }
                AddExhibitionImg result = new AddExhibitionImg();
                result.img_id = img.id;
                result.img_url = img.url;
                return result;
            }
        });

        server.route("api/expos/expo-art-save", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                if (req.get("name").trim().isEmpty()) {
                    throw new GalleryServer.Refusal("M08003", "姓名不能为空");
                }
                Img avatar = saveImage(req.files.get("image"), me.id);
                if (avatar == null) {
                    throw new GalleryServer.Refusal("M08004", "请先添加头像");
                }
                String userId = req.get("user_id");
                if (!userId.isEmpty() && !store.users.containsKey(userId)) {
                    throw new GalleryServer.Refusal("M08005", "链接的艺术家不存在");
                }
                Artist a = newArtist(me.id, req.get("name").trim(), req.get("artist_des"), userId,
                        req.getInt("to_top", 0), avatar.url);
                ExhibitionArtsSave result = new ExhibitionArtsSave();
                result.expo_artist_id = a.id;
                result.name = a.name;
                result.nick_name = a.name;
                result.artist_des = a.des;
                result.user_id = a.userId;
                result.to_top = a.toTop;
                result.headerImg = a.headerImg;
                result.homePage = a.homePage;
                return result;
            }
        });

        server.route("api/expos/link-to-artist", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Contacts result = new Contacts();
                result.my_info.add(contact(me));
                List<Store.User> others = new ArrayList<Store.User>(store.users.values());
                Collections.sort(others, new Comparator<Store.User>() {
                    @Override
                    public int compare(Store.User a, Store.User b) {
                        return a.nick.compareTo(b.nick);
                    }
                });
                // Users are grouped by the first letter of their nick name; any other first
                // character goes under "#" (BBB).
                for (Store.User u : others) {
                    if (u == me) {
                        continue;
                    }
                    String letter = u.nick.isEmpty() ? "" : u.nick.substring(0, 1).toUpperCase();
                    List<Contacts.Data> group = result.BBB;
                    if (letter.matches("[A-Z]")) {
                        try {
                            @SuppressWarnings("unchecked")
                            List<Contacts.Data> byLetter =
                                    (List<Contacts.Data>) Contacts.class.getField(letter).get(result);
                            group = byLetter;
                        } catch (ReflectiveOperationException ex) {
                            throw new IllegalStateException(ex);
                        }
                    }
                    group.add(contact(u));
                }
                return result;
            }
        });

        server.route("api/expos/expo-publish", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Expo e = new Expo(store.newId(), me.id);
                fill(e, req, me);
                expos.put(e.id, e);
                return null;
            }
        });

        server.route("api/expos/expo-update", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Expo e = mine(me, req.get("eid").isEmpty() ? req.get("expo_id") : req.get("eid"));
                fill(e, req, me);
                // An edited exhibition goes back to review.
                e.auditState = 0;
                e.updatedMillis = System.currentTimeMillis();
                return null;
            }
        });

        server.route("api/expos/expo-update-details", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Expo e = mine(req.me(), req.get("eid"));
                UpdateExhibition u = new UpdateExhibition();
                GetDetailExhibition outer = new GetDetailExhibition();
                u.eid = e.eid;
                u.expo_id = e.id;
                u.user_id = e.userId;
                u.theme = e.theme;
                u.sponsor = e.sponsor;
                u.place = e.place;
                u.original_format_place = e.place;
                u.place_remark = e.placeRemark;
                u.exhibition = e.exhibition;
                u.expo_des = e.des;
                u.ticket = (int) e.ticket;
                u.latitude = e.latitude;
                u.longitude = e.longitude;
                u.begin_time = e.beginTime;
                u.end_time = e.endTime;
                u.begin_time_string = date("yyyy-MM-dd", e.beginTime);
                u.end_time_string = date("yyyy-MM-dd", e.endTime);
                u.audit_state = e.auditState;
                u.updated_at = e.updatedAt();
                u.readNum = String.valueOf(e.reads);
                u.digNum = String.valueOf(e.diggers.size());
                u.collectNum = String.valueOf(e.collectors.size());
                u.is_dig = e.diggers.contains(e.userId) ? 1 : 0;
                u.is_collect = e.collectors.contains(e.userId) ? 1 : 0;
                u.image_master = image(e.themeImg);
                u.image_master_thumbnail = image(e.themeImg);
                u.expo_imgs = details(e);
                fillArtists(outer, u.expo_artists, e);
                u.expo_plotter = artist(outer, e.plotter, e);
                return u;
            }
        });

        server.route("api/expos/expo-delete", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Expo e = mine(req.me(), req.get("eid"));
                expos.remove(e.id);
                return null;
            }
        });

        server.route("api/expos/my-publish-expos", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                List<Expo> list = new ArrayList<Expo>();
                for (Expo e : expos.values()) {
                    if (e.userId.equals(me.id)) {
                        list.add(0, e);
                    }
                }
                MyExhibitionPublish result = new MyExhibitionPublish();
                MyExhibitionCollect outer = new MyExhibitionCollect();
                int perPage = perPage(req);
                result.current_page = Math.max(1, req.getInt("page", 1));
                result.per_page = String.valueOf(perPage);
                result.total = list.size();
                result.total_page = totalPages(list.size(), perPage);
                for (Expo e : page(list, result.current_page, perPage)) {
                    result.data.add(item(outer, e, Double.NaN, Double.NaN));
                }
                return result;
            }
        });

        server.route("api/expos/my-expo-collect", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                List<Expo> list = new ArrayList<Expo>();
                for (Expo e : expos.values()) {
                    if (e.collectors.contains(me.id)) {
                        list.add(0, e);
                    }
                }
                MyExhibitionCollect result = new MyExhibitionCollect();
                int perPage = perPage(req);
                result.current_page = Math.max(1, req.getInt("page", 1));
                result.per_page = String.valueOf(perPage);
                result.total = list.size();
                result.total_page = totalPages(list.size(), perPage);
                double lat = number(req.get("latitude"));
                double lng = number(req.get("longitude"));
                for (Expo e : page(list, result.current_page, perPage)) {
                    result.data.add(item(result, e, lat, lng));
                }
                return result;
            }
        });
    }

    /** The exhibition, if the caller may see it: a reviewed one, or one's own. */
    private Expo visible(GalleryServer.Req req, String id) {
        Expo e = find(id);
        if (e == null || (e.auditState != 1 && (req.user == null || !req.user.id.equals(e.userId)))) {
            throw new GalleryServer.Refusal("M08001", "展讯不存在或正在审核中");
        }
        return e;
    }

    private Expo mine(Store.User me, String id) {
        Expo e = find(id);
        if (e == null) {
            throw new GalleryServer.Refusal("M08007", "展讯不存在或已删除");
        } else if (!e.userId.equals(me.id)) {
            throw new GalleryServer.Refusal("M08006", "只能修改自己发布的展讯");
        }
        return e;
    }

    /** Sets the exhibition from a publish or update request, after checking every field. */
    private void fill(Expo e, GalleryServer.Req req, Store.User me) {
        String theme = req.get("theme").trim();
        Img themeImg = imgs.get(req.get("theme_img_id"));
        int begin = req.getInt("begin_time", 0);
        int end = req.getInt("end_time", 0);
        List<Artist> artistList = new ArrayList<Artist>();
        for (String id : req.get("expo_artist_ids").split("\\|")) {
            if (!id.trim().isEmpty()) {
                artistList.add(ownArtist(me, id));
            }
        }
        List<Img> imgList = new ArrayList<Img>();
        for (String id : req.get("expo_img_ids").split("\\|")) {
            Img img = imgs.get(id.trim());
            if (img != null && img.owner.equals(me.id)) {
                imgList.add(img);
            }
        }
        Artist plotter = req.get("plotter_id").trim().isEmpty() ? null : ownArtist(me, req.get("plotter_id"));
        if (theme.isEmpty()) {
            throw new GalleryServer.Refusal("M08010", "标题不能为空");
        } else if (themeImg == null || !themeImg.owner.equals(me.id)) {
            throw new GalleryServer.Refusal("M08011", "主题图片不能为空");
        } else if (begin <= 0 || end < begin) {
            throw new GalleryServer.Refusal("M08012", "展览结束时间不能早于开始时间");
        } else if (req.get("place").trim().isEmpty() || req.get("exhibition").trim().isEmpty()) {
            throw new GalleryServer.Refusal("M08013", "展览地点不能为空");
        } else if (req.get("sponsor").trim().isEmpty()) {
            throw new GalleryServer.Refusal("M08014", "主办单位不能为空");
        } else if (req.get("expo_des").trim().isEmpty()) {
            throw new GalleryServer.Refusal("M08015", "描述不能为空");
        } else if (artistList.isEmpty()) {
            throw new GalleryServer.Refusal("M08016", "参展艺术家不能为空");
        } else if (imgList.isEmpty()) {
            throw new GalleryServer.Refusal("M08017", "展览照片不能为空");
        } else if (plotter == null) {
            throw new GalleryServer.Refusal("M08018", "策展人不能为空");
        }
        e.theme = theme;
        e.themeImg = themeImg;
        e.beginTime = begin;
        e.endTime = end;
        e.place = req.get("place").trim();
        e.exhibition = req.get("exhibition").trim();
        e.sponsor = req.get("sponsor").trim();
        e.des = req.get("expo_des");
        e.ticket = number(req.get("ticket"));
        e.longitude = number(req.get("longitude"));
        e.latitude = number(req.get("latitude"));
        e.plotter = plotter;
        e.artists.clear();
        e.artists.addAll(artistList);
        e.imgs.clear();
        e.imgs.addAll(imgList);
    }

    private Artist ownArtist(Store.User me, String id) {
        Artist a = null;
        try {
            a = artists.get(Integer.valueOf(id.trim()));
        } catch (NumberFormatException ex) {
            // not an artist id
        }
        if (a == null || !a.owner.equals(me.id)) {
            throw new GalleryServer.Refusal("M08019", "艺术家信息不存在，请重新添加");
        }
        return a;
    }

    private Artist newArtist(String owner, String name, String des, String userId, int toTop, String headerImg) {
        Artist a = new Artist(nextArtistId++, owner);
        a.name = name;
        a.des = des;
        a.userId = userId;
        a.toTop = toTop;
        a.headerImg = headerImg;
        // A linked artist's page is that user's; the others get a page of their own.
        a.homePage = store.baseUrl + (userId.isEmpty() ? "share/expo-artist/" + a.id : "share/user/" + userId);
        artists.put(a.id, a);
        return a;
    }

    /** Keeps the picture when it is an image; null when it is missing or not an image. */
    private Img saveImage(byte[] data, String owner) {
        if (data == null) {
            return null;
        }
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException ex) {
            image = null;
        }
        if (image == null) {
            return null;
        }
        Img img = new Img(store.newId(), store.saveFile(data), image.getWidth(), image.getHeight(), owner);
        imgs.put(img.id, img);
        return img;
    }

    private static List<Image_Details> details(Expo e) {
        List<Image_Details> list = new ArrayList<Image_Details>();
        for (Img img : e.imgs) {
            Image_Details d = new Image_Details();
            d.image_master = image(img);
            d.image_detail = image(img);
            d.image_master_thumbnail = image(img);
            d.image_detail_thumbnail = image(img);
            list.add(d);
        }
        return list;
    }

    /** The artists, pinned ones first. */
    private static void fillArtists(GetDetailExhibition outer, List<GetDetailExhibition.Expo_artists> into, Expo e) {
        for (Artist a : e.artists) {
            if (a.toTop > 0) {
                into.add(artist(outer, a, e));
            }
        }
        for (Artist a : e.artists) {
            if (a.toTop <= 0) {
                into.add(artist(outer, a, e));
            }
        }
    }

    private static GetDetailExhibition.Expo_artists artist(GetDetailExhibition outer, Artist a, Expo e) {
        GetDetailExhibition.Expo_artists r = outer.new Expo_artists();
        r.expo_id = e.id;
        if (a != null) {
            r.expo_artist_id = a.id;
            r.name = a.name;
            r.artist_des = a.des;
            r.user_id = a.userId;
            r.to_top = a.toTop;
            r.headerImg = a.headerImg;
            r.homePage = a.homePage;
        }
        return r;
    }

    private static MyExhibitionCollect.Data item(MyExhibitionCollect outer, Expo e, double lat, double lng) {
        MyExhibitionCollect.Data d = outer.new Data();
        d.expo_id = e.id;
        d.eid = e.eid;
        d.user_id = e.userId;
        d.theme = e.theme;
        d.sponsor = e.sponsor;
        d.place = e.place;
        d.place_remark = e.placeRemark;
        d.exhibition = e.exhibition;
        d.expo_des = e.des;
        d.ticket = e.ticketText();
        d.latitude = e.latitude;
        d.longitude = e.longitude;
        d.begin_time = e.beginTime;
        d.end_time = e.endTime;
        d.begin_time_string = date("yyyy-MM-dd", e.beginTime);
        d.end_time_string = date("yyyy-MM-dd", e.endTime);
        d.time_str = e.timeStr();
        d.audit_state = e.auditState;
        d.updated_at = e.updatedAt();
        d.image_master = image(e.themeImg);
        d.image_master_thumbnail = image(e.themeImg);
        if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
            d.distance = kilometres(lat, lng, e.latitude, e.longitude);
        }
        return d;
    }

    private static Contacts.Data contact(Store.User u) {
        Contacts.Data c = new Contacts.Data();
        c.user_id = u.id;
        c.nick_name = u.nick;
        c.name = u.nick;
        c.headerImg = u.headerImg;
        c.phone = u.phone;
        return c;
    }

    /** Great-circle distance, rounded to 0.1 km. */
    static double kilometres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 10) / 10.0;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static int perPage(GalleryServer.Req req) {
        return Math.max(1, req.getInt("per_page", 20));
    }

    private static int totalPages(int total, int perPage) {
        return (total + perPage - 1) / perPage;
    }

    private static <T> List<T> page(List<T> all, int page, int perPage) {
        int from = Math.min(all.size(), (page - 1) * perPage);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + perPage)));
    }

    /**
     * Reads the categories and the reviewed exhibitions of the seed file. Its users become
     * accounts; its pictures are made here as plain images of the given sizes; its times are days
     * from now.
     */
    private void seed(File file) {
        if (!file.isFile()) {
            GalleryServer.log("no exhibition seed at " + file.getAbsolutePath());
            return;
        }
        JsonObject root;
        try {
            root = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        classes = root.getAsJsonArray("classes");
        Map<String, Store.User> users = new LinkedHashMap<String, Store.User>();
        for (JsonElement u : root.getAsJsonArray("users")) {
            Store.User user = store.newUser();
            user.nick = u.getAsJsonObject().get("nick").getAsString();
            users.put(user.nick, user);
        }
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement x : root.getAsJsonArray("expos")) {
            JsonObject o = x.getAsJsonObject();
            Store.User owner = users.get(o.get("publisher").getAsString());
            Expo e = new Expo(store.newId(), owner.id);
            e.auditState = 1;
            e.theme = o.get("theme").getAsString();
            e.sponsor = o.get("sponsor").getAsString();
            e.place = o.get("place").getAsString();
            e.placeRemark = o.get("place_remark").getAsString();
            e.exhibition = o.get("exhibition").getAsString();
            e.des = o.get("expo_des").getAsString();
            e.ticket = o.get("ticket").getAsDouble();
            e.latitude = o.get("latitude").getAsDouble();
            e.longitude = o.get("longitude").getAsDouble();
            e.beginTime = (int) (now + o.get("begin_days").getAsInt() * 86400L);
            e.endTime = (int) (now + o.get("end_days").getAsInt() * 86400L);
            e.themeImg = seedImage(o.getAsJsonArray("theme_img"), owner.id);
            for (JsonElement size : o.getAsJsonArray("imgs")) {
                e.imgs.add(seedImage(size.getAsJsonArray(), owner.id));
            }
            e.plotter = seedArtist(o.getAsJsonObject("plotter"), owner.id, users);
            for (JsonElement a : o.getAsJsonArray("artists")) {
                e.artists.add(seedArtist(a.getAsJsonObject(), owner.id, users));
            }
            expos.put(e.id, e);
        }
    }

    private Artist seedArtist(JsonObject o, String owner, Map<String, Store.User> users) {
        Store.User linked = o.has("user") ? users.get(o.get("user").getAsString()) : null;
        return newArtist(owner, o.get("name").getAsString(), o.get("des").getAsString(),
                linked == null ? "" : linked.id, o.has("to_top") ? o.get("to_top").getAsInt() : 0,
                seedImage(null, owner).url);
    }

    /** A plain grey picture of [width, height] (a small square when null). */
    private Img seedImage(JsonArray size, String owner) {
        int w = size == null ? 32 : size.get(0).getAsInt();
        int h = size == null ? 32 : size.get(1).getAsInt();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                image.setRGB(x, y, 0xd0d0d0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        Img img = new Img(store.newId(), store.saveFile(out.toByteArray()), w, h, owner);
        imgs.put(img.id, img);
        return img;
    }
}
