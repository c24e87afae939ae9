/*
 * Part of the stand-in server (see GalleryServer): auctions: lots, venues, deposits (bail), bids, follows, joins.
 * A lot is a work put up for auction; the work is locked (in trade) while it is auctioned. A lot's
 * state follows the server's clock, the one its Date header gives the app: 1 before the begin
 * time, 2 until the end time, then 3; 0 deleted, 4 cancelled by its winner. Bidding on a lot with
 * a deposit (earnest money) needs the bidder's deposit paid, which only the billing service's
 * notice (see OrderRoutes, api/pay/alipay-notify) records. A lot's followers are the users who
 * keep its work as a favourite. Every user has a default venue, id "1", that holds all their lots.
 * Other areas read lot(id), lots(), bail(id), winner(lot), finalPrice(lot) and payMoney(lot).
 */
package stubserver;

import com.syrovio.unbounded.common.net.model.AddAuction;
import com.syrovio.unbounded.common.net.model.AuctionFollowList;
import com.syrovio.unbounded.common.net.model.AuctionJoinsList;
import com.syrovio.unbounded.common.net.model.CancleJoinAuction;
import com.syrovio.unbounded.common.net.model.CommitBid;
import com.syrovio.unbounded.common.net.model.CreateAuctionSets;
import com.syrovio.unbounded.common.net.model.CreateBail;
import com.syrovio.unbounded.common.net.model.GetAuctionCares;
import com.syrovio.unbounded.common.net.model.GetAuctionCreates;
import com.syrovio.unbounded.common.net.model.GetAuctionJoins;
import com.syrovio.unbounded.common.net.model.GetAuctionPreOrder;
import com.syrovio.unbounded.common.net.model.GetAuctionTypes;
import com.syrovio.unbounded.common.net.model.GetDetailAuction;
import com.syrovio.unbounded.common.net.model.ModifyAuctionsName;
import com.syrovio.unbounded.common.net.model.common.CheckV;
import com.syrovio.unbounded.common.net.model.common.Image_Details;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AuctionRoutes {

    /** The id of every user's default venue, which holds all their lots. */
    public static final String DEFAULT_VENUE = "1";
    public static final String DEFAULT_VENUE_NAME = "默认拍卖场";
    /** A winner has this long after the end to pay for the lot. */
    public static final long PAY_SECONDS = 3 * 24 * 3600;

    /** One lot: a work put up for auction. Money in whole yuan, times in seconds since the epoch. */
    public static final class Lot {
        public final String id;
        public final String createId;
        public final String sellerId;
        public int startPrice;
        public int bidIncrement;
        public int earnestMoney;
        public long beginTime;
        public long endTime;
        public boolean deleted;
        public boolean cancelled;
        /** In the order made. */
        public final List<Bid> bids = new ArrayList<Bid>();

        Lot(String id, String createId, String sellerId) {
            this.id = id;
            this.createId = createId;
            this.sellerId = sellerId;
        }
    }

    public static final class Bid {
        public final String userId;
        public final int price;
        public final long time;

        Bid(String userId, int price, long time) {
            this.userId = userId;
            this.price = price;
            this.time = time;
        }
    }

    /** A bidder's deposit for one lot. */
    public static final class Bail {
        public final String id;
        public final String userId;
        public final String auctionId;
        public final int money;
        public boolean paid;
        /** Kept by the platform when its winner cancels the lot. */
        public boolean forfeited;
        public final long created;

        Bail(String id, String userId, String auctionId, int money, long created) {
            this.id = id;
            this.userId = userId;
            this.auctionId = auctionId;
            this.money = money;
            this.created = created;
        }
    }

    /** One of a seller's venues (auction types), holding some of their lots. */
    public static final class Venue {
        public final String id;
        public final String ownerId;
        public String name;
        public final List<String> auctionIds = new ArrayList<String>();

        Venue(String id, String ownerId, String name) {
            this.id = id;
            this.ownerId = ownerId;
            this.name = name;
        }
    }

    private final GalleryServer server;
    private final Store store;
    private final Map<String, Lot> lots = new LinkedHashMap<String, Lot>();
    private final Map<String, Bail> bails = new LinkedHashMap<String, Bail>();
    private final Map<String, Venue> venues = new LinkedHashMap<String, Venue>();

    public Lot lot(String id) {
        return lots.get(id);
    }

    public Bail bail(String id) {
        return bails.get(id);
    }

    /** Every lot, deleted ones too, in the order made. */
    public List<Lot> lots() {
        return new ArrayList<Lot>(lots.values());
    }

    /** The lot's state now: 0 deleted, 1 not started, 2 bidding, 3 ended, 4 cancelled. */
    public static int state(Lot lot) {
        long now = now();
        if (lot.deleted) {
            return 0;
        }
        if (lot.cancelled) {
            return 4;
        }
        if (now < lot.beginTime) {
            return 1;
        }
        return now < lot.endTime ? 2 : 3;
    }

    /** The highest bid, or null. */
    public static Bid top(Lot lot) {
        Bid top = null;
        for (Bid b : lot.bids) {
            if (top == null || b.price > top.price) {
                top = b;
            }
        }
        return top;
    }

    public static int currentPrice(Lot lot) {
        Bid top = top(lot);
        return top == null ? lot.startPrice : top.price;
    }

    /** Who won the ended lot, or null; a lot its winner cancelled has none. */
    public static String winner(Lot lot) {
        Bid top = top(lot);
        return state(lot) == 3 && top != null ? top.userId : null;
    }

    /** The highest bid once the lot's time is over (also when its winner cancelled it), else 0. */
    public static int finalPrice(Lot lot) {
        Bid top = top(lot);
        return now() >= lot.endTime && top != null ? top.price : 0;
    }

    /** What the winner still pays: the final price less the deposit they paid. */
    public int payMoney(Lot lot) {
        Bail bail = bailOf(winner(lot), lot.id);
        return finalPrice(lot) - (bail != null && bail.paid ? bail.money : 0);
    }

    AuctionRoutes(GalleryServer server) {
        this.server = server;
        this.store = server.store();

        server.route("api/auction/release-auction", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                WorksRoutes.Work w = work(req.get("create_id"));
                if (!w.ownerId.equals(me.id)) {
                    throw new GalleryServer.Refusal("M04002", "不是您的作品");
                }
                if (w.state != WorksRoutes.STATE_ON_SALE) {
                    throw new GalleryServer.Refusal("M07001", "该作品正在交易中，请选择其他作品");
                }
                Lot lot = new Lot(store.newId(), w.id, me.id);
                lot.startPrice = money(req, "start_price", "起拍价不正确");
                lot.bidIncrement = money(req, "bid_increment", "加价幅度不正确");
                lot.earnestMoney = money(req, "earnest_money", "保证金不正确");
                lot.beginTime = seconds(req, "begin_time");
                lot.endTime = seconds(req, "end_time");
                if (lot.startPrice <= 0) {
                    throw new GalleryServer.Refusal("M07002", "起拍价应大于0");
                }
                if (lot.endTime <= lot.beginTime) {
                    throw new GalleryServer.Refusal("M07003", "结束时间不能小于开始时间");
                }
                if (lot.endTime <= now()) {
                    throw new GalleryServer.Refusal("M07004", "结束时间已过");
                }
                lots.put(lot.id, lot);
                w.state = WorksRoutes.STATE_IN_TRADE;
                AddAuction result = new AddAuction();
                result.auction_id = lot.id;
                return result;
            }
        });

        server.route("api/auctionCreates/auction-creates-detail", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Lot lot = found(req.get("auction_id"));
                WorksRoutes.Work w = AuctionRoutes.this.server.works.work(lot.createId);
                w.reads++;
                return detail(lot, w, req.user);
            }
        });

        server.route("api/bail/create-bail", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Lot lot = found(req.get("auction_id"));
                if (lot.sellerId.equals(me.id)) {
                    throw new GalleryServer.Refusal("M07010", "不能竞拍自己的拍品");
                }
                Bail bail = bailOf(me.id, lot.id);
                if (bail == null) {
                    if (state(lot) != 1 && state(lot) != 2) {
                        throw new GalleryServer.Refusal("M07011", "拍卖已结束");
                    }
                    bail = new Bail(store.newId(), me.id, lot.id, lot.earnestMoney, now());
                    bails.put(bail.id, bail);
                }
                CreateBail result = new CreateBail();
                result.user_id = bail.userId;
                result.auction_id = bail.auctionId;
                result.bail_id = bail.id;
                result.money = String.valueOf(bail.money);
                result.is_pay = bail.paid ? 1 : 0;
                result.need_back = bail.forfeited ? 0 : 1;
                result.pay_type = 2;
                result.created_at = (int) bail.created;
                result.updated_at = (int) bail.created;
                return result;
            }
        });

        server.route("api/auction/bid", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Lot lot = found(req.get("auction_id"));
                if (lot.sellerId.equals(me.id)) {
                    throw new GalleryServer.Refusal("M07010", "不能竞拍自己的拍品");
                }
                if (state(lot) == 1) {
                    throw new GalleryServer.Refusal("M07012", "拍卖未开始");
                }
                if (state(lot) != 2) {
                    throw new GalleryServer.Refusal("M07011", "拍卖已结束");
                }
                Bail bail = bailOf(me.id, lot.id);
                if (lot.earnestMoney > 0 && (bail == null || !bail.paid)) {
                    throw new GalleryServer.Refusal("M07013", "请先缴纳保证金");
                }
                int least = lot.bids.isEmpty() ? lot.startPrice : currentPrice(lot) + Math.max(lot.bidIncrement, 1);
                // Type 1 adds one increment to the current price; type 0 bids the price sent.
                int price = req.getInt("type", 0) == 1 ? least : money(req, "last_price", "出价不正确");
                if (price < least) {
                    throw new GalleryServer.Refusal("M07014", "出价不能低于¥" + least);
                }
                lot.bids.add(new Bid(me.id, price, now()));
                CommitBid result = new CommitBid();
                result.user_id = me.id;
                result.auction_id = lot.id;
                result.money = String.valueOf(price);
                if (bail != null) {
                    result.bail_id = bail.id;
                    result.is_pay = bail.paid ? 1 : 0;
                }
                result.created_at = (int) now();
                return result;
            }
        });

        server.route("api/auction/create-follow-list", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                WorksRoutes.Work w = work(req.get("create_id"));
                List<String> list = new ArrayList<String>(w.collectors);
                AuctionFollowList result = new AuctionFollowList();
                int perPage = req.getInt("per_page", 20);
                int page = req.getInt("page", 1);
                for (String id : WorksRoutes.page(list, page, perPage)) {
                    Store.User u = store.users.get(id);
                    AuctionFollowList.Data d = result.new Data();
                    d.user_info = result.new User_info();
                    d.user_info.user_id = u.id;
                    d.user_info.nick_name = u.nick;
                    d.user_info.headerImg = u.headerImg;
                    d.user_info.other_IM_username = u.imUsername;
                    d.user_info.is_follow = follows(req.user, u.id);
                    d.check_V = new CheckV();
                    result.data.add(d);
                }
                result.current_page = page;
                result.per_page = String.valueOf(perPage);
                result.total_page = WorksRoutes.totalPages(list.size(), perPage);
                return result;
            }
        });

        server.route("api/auction/join-list", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Lot lot = found(req.get("auction_id"));
                List<Bid> list = bidders(lot);
                AuctionJoinsList result = new AuctionJoinsList();
                int perPage = req.getInt("per_page", 20);
                int page = req.getInt("page", 1);
                for (Bid b : WorksRoutes.page(list, page, perPage)) {
                    Store.User u = store.users.get(b.userId);
                    AuctionJoinsList.Data d = result.new Data();
                    d.user_info = result.new User_info();
                    d.user_info.user_id = u.id;
                    d.user_info.nick_name = u.nick;
                    d.user_info.headerImg = u.headerImg;
                    d.user_info.other_IM_username = u.imUsername;
                    d.user_info.last_price = String.valueOf(b.price);
                    d.user_info.is_follow = follows(req.user, u.id);
                    d.user_info.is_delivery = paid(u.id, lot) ? 1 : 0;
                    d.check_V = new CheckV();
                    result.data.add(d);
                }
                AuctionJoinsList.Auction_info a = result.new Auction_info();
                a.auction_id = lot.id;
                a.create_id = lot.createId;
                a.current_price = String.valueOf(currentPrice(lot));
                a.start_price = String.valueOf(lot.startPrice);
                a.final_price = String.valueOf(finalPrice(lot));
                a.earnest_money = String.valueOf(lot.earnestMoney);
                a.bid_increment = lot.bidIncrement;
                a.begin_time = (int) lot.beginTime;
                a.end_time = (int) lot.endTime;
                a.remaining_time = (int) Math.max(0, lot.endTime - now());
                a.auction_state = state(lot);
                result.auction_info = a;
                result.current_page = page;
                result.per_page = String.valueOf(perPage);
                result.total_page = WorksRoutes.totalPages(list.size(), perPage);
                return result;
            }
        });

        server.route("api/auction/get-my-auction-types", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                String userId = req.get("user_id").isEmpty() ? req.me().id : req.get("user_id");
                List<Venue> list = venuesOf(userId);
                GetAuctionTypes result = new GetAuctionTypes();
                int perPage = req.getInt("per_page", 20);
                int page = req.getInt("page", 1);
                for (Venue v : WorksRoutes.page(list, page, perPage)) {
                    GetAuctionTypes.Data d = new GetAuctionTypes.Data();
                    d.c_auct_id = v.id;
                    d.c_auct_name = v.name;
                    d.user_id = userId;
                    for (Lot lot : lotsIn(v)) {
                        d.create_nums++;
                        if (d.create_image.size() < 9) {
                            d.create_image.add(AuctionRoutes.this.server.works.image(
                                    AuctionRoutes.this.server.works.work(lot.createId).pictures.get(0)));
                        }
                    }
                    result.data.add(d);
                }
                result.current_page = page;
                result.per_page = String.valueOf(perPage);
                result.total = list.size();
                result.total_page = WorksRoutes.totalPages(list.size(), perPage);
                return result;
            }
        });

        server.route("api/auction/add-auctions", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Venue v = new Venue(store.newId(), me.id, checkedName(me.id, req.get("c_auct_name")));
                venues.put(v.id, v);
                CreateAuctionSets result = new CreateAuctionSets();
                result.c_auct_name = v.name;
                result.create_type_id = v.id;
                return result;
            }
        });

        server.route("api/auction/edit-auctions-name", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Venue v = myVenue(req);
                v.name = checkedName(v.ownerId, req.get("c_auct_name"));
                ModifyAuctionsName result = new ModifyAuctionsName();
                result.c_auct_id = v.id;
                result.c_auct_name = v.name;
                return result;
            }
        });

        server.route("api/auction/delete-auctions", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                venues.remove(myVenue(req).id);
                return null;
            }
        });

        server.route("api/auction/all-introduced-create", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                String userId = req.get("user_id").isEmpty() ? req.me().id : req.get("user_id");
                Venue v = venue(req.get("c_auct_id"), userId);
                List<Lot> list = lotsIn(v);
                Collections.reverse(list);
                GetAuctionCreates result = new GetAuctionCreates();
                int perPage = req.getInt("per_page", 20);
                int page = req.getInt("page", 1);
                for (Lot lot : WorksRoutes.page(list, page, perPage)) {
                    WorksRoutes.Work w = AuctionRoutes.this.server.works.work(lot.createId);
                    GetAuctionCreates.Data d = result.new Data();
                    d.auction_id = lot.id;
                    d.c_auct_id = v.id;
                    d.create_id = w.id;
                    d.user_id = lot.sellerId;
                    d.name = w.name;
                    d.author = w.author;
                    d.intro = w.intro;
                    d.size = w.size;
                    d.year = w.year;
                    d.create_type_id = w.setId;
                    d.create_type_name = AuctionRoutes.this.server.works.setName(w);
                    d.create_classify_id = w.classifyId;
                    d.create_classify_name = AuctionRoutes.this.server.works.classifyName(w.classifyId);
                    d.image_master = AuctionRoutes.this.server.works.image(w.pictures.get(0));
                    d.image_master_thumbnail = d.image_master;
                    d.collect_num = String.valueOf(w.collectors.size());
                    d.dig_num = String.valueOf(w.diggers.size());
                    d.reads_num = String.valueOf(w.reads);
                    d.transaction_state = w.state;
                    d.updated = day(w.updated);
                    d.price = String.valueOf(currentPrice(lot));
                    d.current_price = d.price;
                    d.final_price = String.valueOf(finalPrice(lot));
                    d.auction_state = state(lot);
                    d.begin_time = (int) lot.beginTime;
                    d.end_time = (int) lot.endTime;
                    d.duration_time = (int) (lot.endTime - lot.beginTime);
                    d.remaining_time = (int) Math.max(0, lot.endTime - now());
                    result.data.add(d);
                }
                result.current_page = page;
                result.per_page = String.valueOf(perPage);
                result.total = list.size();
                result.total_page = WorksRoutes.totalPages(list.size(), perPage);
                return result;
            }
        });

        server.route("api/auction/add-auct", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Venue v = myVenue(req);
                for (String createId : req.get("create_ids").split(",")) {
                    Lot lot = lotOfWork(v.ownerId, createId.trim());
                    if (lot == null) {
                        throw new GalleryServer.Refusal("M07020", "拍品不存在");
                    }
                    if (v.auctionIds.contains(lot.id)) {
                        throw new GalleryServer.Refusal("M07021", "拍品已在该拍卖场");
                    }
                    v.auctionIds.add(lot.id);
                }
                return null;
            }
        });

        server.route("api/auction/del-auct", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                boolean all = DEFAULT_VENUE.equals(req.get("c_auct_id"));
                Venue v = all ? null : myVenue(req);
                for (String createId : req.get("create_ids").split(",")) {
                    Lot lot = lotOfWork(me.id, createId.trim());
                    if (lot == null) {
                        throw new GalleryServer.Refusal("M07020", "拍品不存在");
                    }
                    if (!all) {
                        v.auctionIds.remove(lot.id);
                        continue;
                    }
                    // From the default venue the lot itself goes, and its work is free again.
                    if (state(lot) == 2) {
                        throw new GalleryServer.Refusal("M07022", "正在拍卖的拍品不可以删除");
                    }
                    lot.deleted = true;
                    AuctionRoutes.this.server.works.work(lot.createId).state = WorksRoutes.STATE_ON_SALE;
                }
                return null;
            }
        });

        server.route("api/auction/my-join", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                String userId = req.get("user_id").isEmpty() ? req.me().id : req.get("user_id");
                List<Lot> list = new ArrayList<Lot>();
                for (Lot lot : lots.values()) {
                    if (!lot.deleted && (myTop(userId, lot) != null || paid(userId, lot))) {
                        list.add(0, lot);
                    }
                }
                GetAuctionJoins result = new GetAuctionJoins();
                int perPage = req.getInt("per_page", 20);
                int page = req.getInt("page", 1);
                for (Lot lot : WorksRoutes.page(list, page, perPage)) {
                    result.data.add(join(lot, userId));
                }
                result.current_page = page;
                result.per_page = String.valueOf(perPage);
                result.total_page = WorksRoutes.totalPages(list.size(), perPage);
                return result;
            }
        });

        server.route("api/auction/cancel-auction", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Lot lot = found(req.get("auction_id"));
                if (!me.id.equals(winner(lot))) {
                    throw new GalleryServer.Refusal("M07030", "您没有拍得该拍品");
                }
                OrderRoutes.Order order = AuctionRoutes.this.server.orders.orderOfAuction(lot.id);
                if (order != null && order.isPaid()) {
                    throw new GalleryServer.Refusal("M07031", "订单已支付，不能取消");
                }
                if (order != null) {
                    order.cancel();
                }
                lot.cancelled = true;
                Bail bail = bailOf(me.id, lot.id);
                if (bail != null && bail.paid) {
                    bail.forfeited = true;
                }
                AuctionRoutes.this.server.works.work(lot.createId).state = WorksRoutes.STATE_ON_SALE;
                CancleJoinAuction result = new CancleJoinAuction();
                result.auction_id = lot.id;
                return result;
            }
        });

        server.route("api/auction/my-care", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                String userId = req.get("user_id").isEmpty() ? req.me().id : req.get("user_id");
                List<Lot> list = new ArrayList<Lot>();
                for (Lot lot : lots.values()) {
                    if (!lot.deleted && AuctionRoutes.this.server.works.work(lot.createId).collectors.contains(userId)) {
                        list.add(0, lot);
                    }
                }
                GetAuctionCares result = new GetAuctionCares();
                int perPage = req.getInt("per_page", 20);
                int page = req.getInt("page", 1);
                for (Lot lot : WorksRoutes.page(list, page, perPage)) {
                    WorksRoutes.Work w = AuctionRoutes.this.server.works.work(lot.createId);
                    GetAuctionCares.Data d = result.new Data();
                    d.auction_id = lot.id;
                    d.create_id = w.id;
                    d.author_name = w.author;
                    d.current_price = String.valueOf(currentPrice(lot));
                    d.final_price = String.valueOf(finalPrice(lot));
                    d.auction_state = state(lot);
                    d.image_master_thumbnail = AuctionRoutes.this.server.works.image(w.pictures.get(0));
                    d.begin_time = (int) lot.beginTime;
                    d.end_time = (int) lot.endTime;
                    d.remaining_time = (int) Math.max(0, lot.endTime - now());
                    result.data.add(d);
                }
                result.current_page = page;
                result.per_page = String.valueOf(perPage);
                result.total_page = WorksRoutes.totalPages(list.size(), perPage);
                return result;
            }
        });

        server.route("api/auction/order-detail", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Lot lot = found(req.get("auction_id"));
                if (!me.id.equals(winner(lot))) {
                    throw new GalleryServer.Refusal("M07030", "您没有拍得该拍品");
                }
                if (now() > lot.endTime + PAY_SECONDS) {
                    throw new GalleryServer.Refusal("M03015", "付款时间已过");
                }
                WorksRoutes.Work w = AuctionRoutes.this.server.works.work(lot.createId);
                GetAuctionPreOrder r = new GetAuctionPreOrder();
                r.auction_id = lot.id;
                r.create_id = w.id;
                r.user_id = lot.sellerId;
                r.name = w.name;
                r.author = w.author;
                r.intro = w.intro;
                r.size = w.size;
                r.year = w.year;
                r.create_type_id = w.setId;
                r.create_type_name = AuctionRoutes.this.server.works.setName(w);
                r.create_classify_id = w.classifyId;
                r.create_classify_name = AuctionRoutes.this.server.works.classifyName(w.classifyId);
                r.image_master = AuctionRoutes.this.server.works.image(w.pictures.get(0));
                r.image_master_thumbnail = r.image_master;
                r.collect_num = String.valueOf(w.collectors.size());
                r.dig_num = String.valueOf(w.diggers.size());
                r.reads_num = String.valueOf(w.reads);
                r.transaction_state = w.state;
                r.updated = day(w.updated);
                r.price = String.valueOf(finalPrice(lot));
                r.current_price = r.price;
                r.final_price = r.price;
                r.pay_money = String.valueOf(payMoney(lot));
                r.auction_state = state(lot);
                r.begin_time = (int) lot.beginTime;
                r.end_time = (int) lot.endTime;
                r.duration_time = (int) (lot.endTime - lot.beginTime);
                r.order_time_out = (int) (lot.endTime + PAY_SECONDS);
                r.rece_address = AuctionRoutes.this.server.orders.defaultAddress(me.id);
                return r;
            }
        });
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    private WorksRoutes.Work work(String id) {
        WorksRoutes.Work w = server.works.work(id);
        if (w == null) {
            throw new GalleryServer.Refusal("M04001", "作品不存在");
        }
        return w;
    }

    private Lot found(String id) {
        Lot lot = lots.get(id);
        if (lot == null || lot.deleted) {
            throw new GalleryServer.Refusal("M07000", "拍品不存在");
        }
        return lot;
    }

    /** A whole amount of yuan from the parameter; empty is 0. */
    private static int money(GalleryServer.Req req, String name, String message) {
        String value = req.get(name).trim();
        if (value.isEmpty()) {
            return 0;
        }
        try {
            double money = Double.parseDouble(value);
            if (money < 0) {
                throw new GalleryServer.Refusal("M07005", message);
            }
            return (int) money;
        } catch (NumberFormatException e) {
            throw new GalleryServer.Refusal("M07005", message);
        }
    }

    private static long seconds(GalleryServer.Req req, String name) {
        try {
            return Long.parseLong(req.get(name).trim());
        } catch (NumberFormatException e) {
            throw new GalleryServer.Refusal("M07006", "时间不正确");
        }
    }

    private int follows(Store.User viewer, String userId) {
        return viewer != null && server.works.follows(viewer.id, userId) ? 1 : 0;
    }

    public Bail bailOf(String userId, String auctionId) {
        for (Bail b : bails.values()) {
            if (b.userId.equals(userId) && b.auctionId.equals(auctionId)) {
                return b;
            }
        }
        return null;
    }

    private boolean paid(String userId, Lot lot) {
        Bail bail = bailOf(userId, lot.id);
        return bail != null && bail.paid;
    }

    /** The user's highest bid on the lot, or null. */
    private static Bid myTop(String userId, Lot lot) {
        Bid top = null;
        for (Bid b : lot.bids) {
            if (b.userId.equals(userId) && (top == null || b.price > top.price)) {
                top = b;
            }
        }
        return top;
    }

    /** Each bidder's highest bid, the leader first. */
    private static List<Bid> bidders(Lot lot) {
        List<Bid> list = new ArrayList<Bid>();
        for (Bid b : lot.bids) {
            Bid mine = myTop(b.userId, lot);
            if (!list.contains(mine)) {
                list.add(mine);
            }
        }
        Collections.sort(list, new Comparator<Bid>() {
            @Override
            public int compare(Bid a, Bid b) {
                return b.price - a.price;
            }
        });
        return list;
    }

    /** The seller's latest lot of the work that is not deleted, or null. */
    private Lot lotOfWork(String sellerId, String createId) {
        Lot found = null;
        for (Lot lot : lots.values()) {
            if (!lot.deleted && lot.sellerId.equals(sellerId) && lot.createId.equals(createId)) {
                found = lot;
            }
        }
        return found;
    }

    /** The user's venues, the default one first. */
    private List<Venue> venuesOf(String userId) {
        List<Venue> list = new ArrayList<Venue>();
        list.add(new Venue(DEFAULT_VENUE, userId, DEFAULT_VENUE_NAME));
        for (Venue v : venues.values()) {
            if (v.ownerId.equals(userId)) {
                list.add(v);
            }
        }
        return list;
    }

    private Venue venue(String id, String userId) {
        for (Venue v : venuesOf(userId)) {
            if (v.id.equals(id)) {
                return v;
            }
        }
        throw new GalleryServer.Refusal("M07040", "拍卖场不存在");
    }

    /** The venue of c_auct_id, which must be the signed-in user's and not the default one. */
    private Venue myVenue(GalleryServer.Req req) {
        Store.User me = req.me();
        if (DEFAULT_VENUE.equals(req.get("c_auct_id"))) {
            throw new GalleryServer.Refusal("M07041", "默认拍卖场不能修改");
        }
        return venue(req.get("c_auct_id"), me.id);
    }

    /** The lots of the venue in the order added; the default venue holds all its owner's lots. */
    private List<Lot> lotsIn(Venue v) {
        List<Lot> list = new ArrayList<Lot>();
        if (DEFAULT_VENUE.equals(v.id)) {
            for (Lot lot : lots.values()) {
                if (!lot.deleted && lot.sellerId.equals(v.ownerId)) {
                    list.add(lot);
                }
            }
        } else {
            for (String id : v.auctionIds) {
                if (!lots.get(id).deleted) {
                    list.add(lots.get(id));
                }
            }
        }
        return list;
    }

    private String checkedName(String userId, String name) {
        name = name.trim();
        if (name.isEmpty()) {
            throw new GalleryServer.Refusal("M07042", "名称不能为空");
        }
        for (Venue v : venuesOf(userId)) {
            if (v.name.equals(name)) {
                throw new GalleryServer.Refusal("M07043", "拍卖场已存在");
            }
        }
        return name;
    }

    /** A row of my-join: my_state 1 bidding or lost, 2 won. */
    private GetAuctionJoins.Data join(Lot lot, String userId) {
        WorksRoutes.Work w = server.works.work(lot.createId);
        Store.User seller = store.users.get(lot.sellerId);
        GetAuctionJoins.Data d = new GetAuctionJoins.Data();
        d.auction_id = lot.id;
        d.create_id = w.id;
        d.author_name = w.author;
        d.auction_state = state(lot);
        d.begin_time = (int) lot.beginTime;
        d.end_time = (int) lot.endTime;
        d.remaining_time = (int) Math.max(0, lot.endTime - now());
        d.image_master_thumbnail = server.works.image(w.pictures.get(0));
        d.current_price = String.valueOf(currentPrice(lot));
        d.final_price = String.valueOf(finalPrice(lot));
        d.earnest_money = String.valueOf(lot.earnestMoney);
        Bid mine = myTop(userId, lot);
        d.last_price = mine == null ? "" : String.valueOf(mine.price);
        d.my_state = userId.equals(winner(lot)) ? 2 : 1;
        d.is_delivery = paid(userId, lot) ? 1 : 0;
        OrderRoutes.Order order = server.orders.orderOfAuction(lot.id);
        d.is_order = order != null ? 1 : 0;
        d.order_id = order != null ? order.getId() : "";
        d.is_pay = order != null && order.isPaid() ? 1 : 0;
        // Set once the winner's time to pay has run out unpaid.
        boolean late = d.my_state == 2 && d.is_pay == 0 && now() > lot.endTime + PAY_SECONDS;
        d.order_time_out = late ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((lot.endTime + PAY_SECONDS) * 1000)) : "";
        d.user_info = UserRoutes.info(seller);
        d.user_info.other_IM_username = seller.imUsername;
        return d;
    }

    private GetDetailAuction detail(Lot lot, WorksRoutes.Work w, Store.User viewer) {
        Store.User seller = store.users.get(lot.sellerId);
        GetDetailAuction r = new GetDetailAuction();
        GetDetailAuction.Auction_info a = r.auction_info;
        a.auction_id = lot.id;
        a.create_id = w.id;
        a.name = w.name;
        a.author = w.author;
        a.intro = w.intro;
        a.size = w.size;
        a.year = w.year;
        a.price = WorksRoutes.price(w.price);
        a.possessor_id = w.ownerId;
        a.transaction_state = w.state;
        a.create_type_id = w.setId;
        a.create_type_name = server.works.setName(w);
        a.create_classify_id = w.classifyId;
        a.create_classify_name = server.works.classifyName(w.classifyId);
        a.dig_num = String.valueOf(w.diggers.size());
        a.collect_num = String.valueOf(w.collectors.size());
        a.reads_num = String.valueOf(w.reads);
        a.is_dig = viewer != null && w.diggers.contains(viewer.id) ? 1 : 0;
        a.is_collect = viewer != null && w.collectors.contains(viewer.id) ? 1 : 0;
        a.is_follow = follows(viewer, seller.id);
        a.updated = day(w.updated);
        a.share_url = store.baseUrl + "share/auction/" + lot.id;
        a.auction_share_url = a.share_url;
        a.image_master = server.works.image(w.pictures.get(0));
        a.image_master_thumbnail = a.image_master;
        for (String url : w.pictures.subList(1, w.pictures.size())) {
            Image_Details d = new Image_Details();
            d.image_master = server.works.image(url);
            d.image_detail = d.image_master;
            d.image_master_thumbnail = d.image_master;
            d.image_detail_thumbnail = d.image_master;
            a.image_details.add(d);
        }
        a.check_V = new CheckV();
        a.user_info = r.new User_info();
        a.user_info.user_id = seller.id;
        a.user_info.nick_name = seller.nick;
        a.user_info.headerImg = seller.headerImg;
        a.user_info.city = seller.city;
        a.user_info.signature = seller.signature;
        a.user_info.IM_username = seller.imUsername;
        a.user_info.V_type = seller.vType;
        a.user_info.login_type = seller.loginType;
        a.follow_num = String.valueOf(server.works.followers(seller.id));
        a.create_num = String.valueOf(server.works.worksOf(seller.id).size());
        a.start_price = lot.startPrice;
        a.bid_increment = lot.bidIncrement;
        a.earnest_money = lot.earnestMoney;
        a.current_price = currentPrice(lot);
        a.final_price = finalPrice(lot);
        a.auction_state = state(lot);
        a.begin_time = (int) lot.beginTime;
        a.end_time = (int) lot.endTime;
        a.remaining_time = (int) Math.max(0, lot.endTime - now());
        a.dis_start_time = (int) Math.max(0, lot.beginTime - now());
        a.auction_num = String.valueOf(lot.bids.size());
        a.sale_info.IM_username = seller.imUsername;
        a.sale_info.create_id = w.id;
        a.sale_info.artwork_name = w.name;
        a.sale_info.create_classify_name = a.create_classify_name;
        a.sale_info.image_master_thumbnail = a.image_master;
        a.sale_info.intro = w.intro;
        a.sale_info.size = w.size;
        a.sale_info.possessor_id = w.ownerId;
        a.sale_info.author = w.author;
        a.sale_info.price = a.price;
        a.sale_info.year = w.year;
        r.is_delivery = viewer != null && paid(viewer.id, lot) ? 1 : 0;
        r.is_deal = winner(lot) != null ? 1 : 0;
        for (Bid b : bidders(lot)) {
            Store.User u = store.users.get(b.userId);
            GetDetailAuction.JoinList j = r.new JoinList();
            j.user_info = j.new User_info();
            j.user_info.user_id = u.id;
            j.user_info.nick_name = u.nick;
            j.user_info.headerImg = u.headerImg;
            j.user_info.other_IM_username = u.imUsername;
            j.user_info.last_price = b.price;
            j.user_info.is_follow = follows(viewer, u.id);
            j.user_info.is_delivery = paid(u.id, lot) ? 1 : 0;
            j.check_V = new CheckV();
            r.joinList.add(j);
        }
        for (String id : w.collectors) {
            Store.User u = store.users.get(id);
            GetDetailAuction.FollowList f = r.new FollowList();
            f.user_info = r.new User_info();
            f.user_info.user_id = u.id;
            f.user_info.nick_name = u.nick;
            f.user_info.headerImg = u.headerImg;
            f.user_info.IM_username = u.imUsername;
            f.check_V = new CheckV();
            r.followList.add(f);
        }
        return r;
    }
}
