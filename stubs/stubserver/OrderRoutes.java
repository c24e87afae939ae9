/*
 * Part of the stand-in server (see GalleryServer): orders: enquiries, prices, orders, payment parameters, shipping, addresses.
 * Orders are made for won auction lots (api/order/createorder with an auction_id) and for works at
 * a price their seller set in answer to an enquiry (an advance, api/order/createadvance; the order
 * names its order_adv_id). Payment parameters name a trade number of this server and its notify
 * url; the billing service (the Alipay stand-in) calls that url, api/pay/alipay-notify, only for a
 * paid trade, and only that marks an order or a deposit paid. A paid order is shipped by its seller
 * and received by its buyer, which hands the work to the buyer; an unpaid one may be cancelled by
 * its buyer, a paid one not yet shipped by its seller. The cancel reasons and the couriers are seed
 * data (stubs/order-cancels.json, stubs/order-express.json). A user's first address is their
 * default one. Other areas read order(id), orderOfAuction(auctionId) and defaultAddress(userId).
 */
package stubserver;

import com.google.gson.Gson;
import com.syrovio.unbounded.common.net.model.AddressList;
import com.syrovio.unbounded.common.net.model.CreateOrder;
import com.syrovio.unbounded.common.net.model.GetAlipayParam;
import com.syrovio.unbounded.common.net.model.GetExpressList;
import com.syrovio.unbounded.common.net.model.GetInquiryList;
import com.syrovio.unbounded.common.net.model.GetOrderById;
import com.syrovio.unbounded.common.net.model.GetOrderExpress;
import com.syrovio.unbounded.common.net.model.GetPreOrder;
import com.syrovio.unbounded.common.net.model.GetWxpayParam;
import com.syrovio.unbounded.common.net.model.ModifyPrice;
import com.syrovio.unbounded.common.net.model.OrderCancleReasons;
import com.syrovio.unbounded.common.net.model.ShowAllSellerOrder;
import com.syrovio.unbounded.common.net.model.ShowBuyOrderAll;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class OrderRoutes {

    /** An order at an enquiry's price is paid within a day of ordering. */
    static final long ADVANCE_PAY_SECONDS = 24 * 3600;
    /** The seller ships within a week of payment. */
    static final long SHIP_SECONDS = 7 * 24 * 3600;
    /** The buyer confirms receipt within ten days of shipping, or thirteen once extended. */
    static final long RECEIVE_SECONDS = 10 * 24 * 3600;
    static final long EXTEND_SECONDS = 3 * 24 * 3600;
    /** transaction_state of a sold work: off sale until its new owner puts it up again (putaway-create). */
    static final int WORK_OFF_SALE = 0;

    /** One order: a buyer pays a seller for a work (a won auction lot, or a work at its seller's price). Money in yuan. */
    public static final class Order {
        private final String id;
        private final String buyerId;
        private final String sellerId;
        private final String createId;
        private final String auctionId;
        private final String receId;
        private final String message;
        private final int money;
        private final long created;
        private boolean paid;
        private boolean cancelled;
        /** The work ordered (kept here: its later owner may delete it). */
        private WorksRoutes.Work work;
        /** Seconds since the epoch: the time to pay by, and when it was paid, shipped, received, cancelled. */
        private long payBy;
        private long payTime;
        private long sendTime;
        private long receiveBy;
        private boolean extended;
        private long doneTime;
        private long cancelTime;
        private String expressName = "";
        private String expressNo = "";
        private String cancelSelect = "";
        private String cancelMessage = "";

        Order(String id, String buyerId, String sellerId, String createId, String auctionId, String receId,
              String message, int money, long created) {
            this.id = id;
            this.buyerId = buyerId;
            this.sellerId = sellerId;
            this.createId = createId;
            this.auctionId = auctionId;
            this.receId = receId;
            this.message = message;
            this.money = money;
            this.created = created;
        }

        public String getId() {
            return id;
        }

        public String getSellerId() {
            return sellerId;
        }

        public String getCreateId() {
            return createId;
        }

        public String getMessage() {
            return message;
        }

        public int getMoney() {
            return money;
        }

        public boolean isPaid() {
            return paid;
        }

        public void pay() {
            paid = true;
            payTime = now();
        }

        /** 0 to pay, 1 to ship, 2 to receive, 3 received; a cancelled order keeps the state it was cancelled in. */
        public int getState() {
            return !paid ? 0 : sendTime == 0 ? 1 : doneTime == 0 ? 2 : 3;
        }

        public String getExpressNo() {
            return expressNo;
        }

        public String getCancelSelect() {
            return cancelSelect;
        }

        /** Seconds left to do what the state asks (pay, ship, confirm receipt); 0 when none. */
        long remaining() {
            int state = getState();
            long by = state == 0 ? payBy : state == 1 ? payTime + SHIP_SECONDS : state == 2 ? receiveBy : 0;
            return by == 0 || cancelled ? 0 : Math.max(0, by - now());
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void cancel() {
            cancelled = true;
            cancelTime = now();
        }
    }

    /** A price a seller set for a work in answer to an enquiry: whoever is handed its id may order the work at it. */
    private static final class Advance {
        final String id;
        final String createId;
        final String sellerId;
        final int money;

        Advance(String id, String createId, String sellerId, int money) {
            this.id = id;
            this.createId = createId;
            this.sellerId = sellerId;
            this.money = money;
        }
    }

    /** A payment asked of the billing service: for an order or for a deposit (bail). */
    private static final class Trade {
        final String orderId;
        final String bailId;
        final int money;

        Trade(String orderId, String bailId, int money) {
            this.orderId = orderId;
            this.bailId = bailId;
            this.money = money;
        }
    }

    private final GalleryServer server;
    private final Store store;
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    /** Delivery addresses in the order added. */
    private final List<AddressList.Data> addresses = new ArrayList<AddressList.Data>();
    /** Trades by out_trade_no. */
    private final Map<String, Trade> trades = new LinkedHashMap<String, Trade>();
    private final Map<String, Advance> advances = new LinkedHashMap<String, Advance>();
    private final OrderCancleReasons cancelReasons;
    private final GetExpressList couriers;

    public Order order(String id) {
        return orders.get(id);
    }

    public List<Order> orders() {
        return new ArrayList<Order>(orders.values());
    }

    /** The lot's order that is not cancelled, or null. */
    public Order orderOfAuction(String auctionId) {
        for (Order o : orders.values()) {
            if (o.auctionId.equals(auctionId) && !o.cancelled) {
                return o;
            }
        }
        return null;
    }

    public List<AddressList.Data> addressesOf(String userId) {
        List<AddressList.Data> list = new ArrayList<AddressList.Data>();
        for (AddressList.Data a : addresses) {
            if (a.user_id.equals(userId)) {
                list.add(a);
            }
        }
        return list;
    }

    /** The user's default address; an empty one (no rece_id) when they have none. */
    public AddressList.Data defaultAddress(String userId) {
        List<AddressList.Data> list = addressesOf(userId);
        return list.isEmpty() ? new AddressList.Data() : list.get(0);
    }

    OrderRoutes(GalleryServer server) {
        this.server = server;
        this.store = server.store();
        cancelReasons = seed("order-cancels.json", OrderCancleReasons.class);
        couriers = seed("order-express.json", GetExpressList.class);

        server.route("api/rece/select-rece-info", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                AddressList result = new AddressList();
                result.data.addAll(addressesOf(req.me().id));
                return result;
            }
        });

        server.route("api/rece/add-rece-info", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                String[][] required = {{"rece_name", "收货人姓名不能为空"}, {"city", "省/市/区不能为空"},
                        {"address", "详细地址不能为空"}};
                for (String[] r : required) {
                    if (req.get(r[0]).trim().isEmpty()) {
                        throw new GalleryServer.Refusal("M06001", r[1]);
                    }
                }
                if (!req.get("phone").matches("1[0-9]{10}")) {
                    throw new GalleryServer.Refusal("M06002", "请输入正确的11位手机号码");
                }
                AddressList.Data a = new AddressList.Data();
                a.rece_id = store.newId();
                a.user_id = me.id;
                a.user_name = req.get("user_name");
                a.rece_name = req.get("rece_name");
                a.phone = req.get("phone");
                a.city = req.get("city");
                a.address = req.get("address");
                a.rece_type = addressesOf(me.id).isEmpty() ? 0 : 1;
                a.created_at = a.updated_at = now();
                addresses.add(a);
                return null;
            }
        });

        server.route("api/order/createorder", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Order o;
                if (!req.get("order_adv_id").isEmpty()) {
                    o = advanceOrder(req, me);
                } else if (!req.get("auction_id").isEmpty()) {
                    o = auctionOrder(req, me);
                } else {
                    throw new GalleryServer.Refusal("M08001", "订单信息不完整");
                }
                orders.put(o.id, o);
                CreateOrder result = new CreateOrder();
                result.order_id = o.id;
                result.pay_money = o.money;
                return result;
            }
        });

        // The seller's price for an enquired work, handed to the buyer in chat.
        server.route("api/order/createadvance", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                WorksRoutes.Work w = work(req.get("create_id"));
                if (!w.ownerId.equals(me.id)) {
                    throw new GalleryServer.Refusal("M08020", "只能为自己的作品报价");
                }
                if (w.state != WorksRoutes.STATE_ON_SALE) {
                    throw new GalleryServer.Refusal("M04031", "该作品正在交易中");
                }
                int money;
                try {
                    money = (int) Double.parseDouble(req.get("pay_money").trim());
                } catch (NumberFormatException e) {
                    money = 0;
                }
                if (money <= 0) {
                    throw new GalleryServer.Refusal("M08021", "请填写正确的价格");
                }
                Advance a = new Advance(store.newId(), w.id, me.id, money);
                advances.put(a.id, a);
                ModifyPrice result = new ModifyPrice();
                result.order_adv_id = a.id;
                return result;
            }
        });

        server.route("api/order/selectorderadvancesbyorderadvid", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Advance a = advance(req.get("order_adv_id"), me);
                WorksRoutes.Work w = work(a.createId);
                GetPreOrder r = new GetPreOrder();
                r.order_adv_id = a.id;
                r.create_id = w.id;
                r.pay_money = a.money;
                r.rece_address = defaultAddress(me.id);
                r.name = w.name;
                r.size = w.size;
                r.author = w.author;
                r.year = w.year;
                r.image_master_thumbnail = r.new Image_master_thumbnail();
                r.image_master_thumbnail.image_url = w.pictures.get(0);
                r.user_id = a.sellerId;
                r.create_classify_name = OrderRoutes.this.server.works.classifyName(w.classifyId);
                r.price = WorksRoutes.price(w.price);
                return r;
            }
        });

        // The works a buyer enquired about of this seller (the signed-in user), to set a price for.
        server.route("api/creates/get-inquiry-list", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                if (!me.imUsername.equals(req.get("seller_im_username"))) {
                    throw new GalleryServer.Refusal("M08022", "只有卖家可以报价");
                }
                GetInquiryList result = new GetInquiryList();
                for (WorksRoutes.Inquiry i : OrderRoutes.this.server.works.inquiries()) {
                    WorksRoutes.Work w = OrderRoutes.this.server.works.work(i.createId);
                    if (w != null && w.ownerId.equals(me.id) && i.sellerIm.equals(me.imUsername)
                            && i.buyerIm.equals(req.get("buyer_im_username"))) {
                        GetInquiryList.Data d = result.new Data();
                        d.create_id = w.id;
                        d.possessor_id = w.ownerId;
                        d.create_classify_id = w.classifyId;
                        d.create_type_id = w.setId;
                        d.image_master_thumbnail = OrderRoutes.this.server.works.image(w.pictures.get(0));
                        d.name = w.name;
                        d.author = w.author;
                        d.intro = w.intro;
                        d.size = w.size;
                        d.year = w.year;
                        d.price = WorksRoutes.price(w.price);
                        d.transaction = w.state == WorksRoutes.STATE_ON_SALE ? 0 : 1;
                        result.data.add(d);
                    }
                }
                return result;
            }
        });

        String[] buyerLists = {"showbuyorderall", "showbuyorderunpaid", "showbuyorderunpending", "showbuyorderover"};
        int[][] buyerStates = {{}, {0}, {1, 2}, {3}};
        for (int i = 0; i < buyerLists.length; i++) {
            final int[] states = buyerStates[i];
            server.route("api/order/" + buyerLists[i], new GalleryServer.Route() {
                @Override
                public Object handle(GalleryServer.Req req) {
                    List<Order> list = listed(req.me().id, true, states);
                    ShowBuyOrderAll result = new ShowBuyOrderAll();
                    int perPage = req.getInt("per_page", 20);
                    int page = req.getInt("page", 1);
                    for (Order o : WorksRoutes.page(list, page, perPage)) {
                        result.data.add(buyerRow(result, o));
                    }
                    result.current_page = page;
                    result.per_page = String.valueOf(perPage);
                    result.total = list.size();
                    result.total_page = WorksRoutes.totalPages(list.size(), perPage);
                    result.last_page = result.total_page;
                    return result;
                }
            });
        }

        String[] sellerLists = {"showsellorderall", "showsellorderunpaid", "showsellorderunsend", "showsellordersend",
                "showsellorderover"};
        int[][] sellerStates = {{}, {0}, {1}, {2}, {3}};
        for (int i = 0; i < sellerLists.length; i++) {
            final int[] states = sellerStates[i];
            server.route("api/order/" + sellerLists[i], new GalleryServer.Route() {
                @Override
                public Object handle(GalleryServer.Req req) {
                    List<Order> list = listed(req.me().id, false, states);
                    ShowAllSellerOrder result = new ShowAllSellerOrder();
                    int perPage = req.getInt("per_page", 20);
                    int page = req.getInt("page", 1);
                    for (Order o : WorksRoutes.page(list, page, perPage)) {
                        result.data.add(sellerRow(result, o));
                    }
                    result.current_page = page;
                    result.per_page = String.valueOf(perPage);
                    result.total = list.size();
                    result.total_page = WorksRoutes.totalPages(list.size(), perPage);
                    result.last_page = result.total_page;
                    return result;
                }
            });
        }

        server.route("api/order/selectorderbyid", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                return detail(partyOrder(req));
            }
        });

        server.route("api/order/buyerreminder", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Order o = buyerOrder(req, 1, "订单不是待发货状态");
                OrderRoutes.this.server.pushes().push(o.sellerId, 0, "买家提醒您发货",
                        "作品《" + o.work.name + "》的买家提醒您尽快发货，订单号 " + o.id);
                return null;
            }
        });

        server.route("api/order/confirmgoods", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Order o = buyerOrder(req, 2, "订单不是待收货状态");
                o.doneTime = now();
                // The work is the buyer's now, in their default set, off sale until they put it up.
                o.work.ownerId = o.buyerId;
                o.work.setId = WorksRoutes.DEFAULT_SET;
                o.work.state = WORK_OFF_SALE;
                o.work.updated = now();
                return null;
            }
        });

        server.route("api/order/extendconfirmgoods", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Order o = buyerOrder(req, 2, "订单不是待收货状态");
                if (o.extended) {
                    throw new GalleryServer.Refusal("M08030", "每个订单只能延长一次收货时间");
                }
                o.extended = true;
                o.receiveBy += EXTEND_SECONDS;
                return null;
            }
        });

        server.route("api/order/getcancels", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                return cancelReasons;
            }
        });

        // The buyer cancels an order not yet paid; the seller one paid but not yet shipped.
        server.route("api/order/cancelorder", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Order o = partyOrder(req);
                if (o.cancelled) {
                    throw new GalleryServer.Refusal("M08031", "订单已取消");
                }
                int may = me.id.equals(o.buyerId) ? 0 : 1;
                if (o.getState() != may) {
                    throw new GalleryServer.Refusal("M08032", may == 0 ? "订单已支付，不能取消" : "订单当前状态不能取消");
                }
                boolean known = false;
                for (OrderCancleReasons.Data r : cancelReasons.data) {
                    known |= r.message.equals(req.get("select"));
                }
                if (!known || req.get("message").trim().isEmpty()) {
                    throw new GalleryServer.Refusal("M08033", "请填写取消原因");
                }
                o.cancel();
                o.cancelSelect = req.get("select");
                o.cancelMessage = req.get("message");
                if (o.auctionId.isEmpty()) {
                    o.work.state = WorksRoutes.STATE_ON_SALE;
                }
                return null;
            }
        });

        server.route("api/order/getexpress", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                return couriers;
            }
        });

        server.route("api/order/sendorder", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Store.User me = req.me();
                Order o = partyOrder(req);
                if (!me.id.equals(o.sellerId) || o.cancelled || o.getState() != 1) {
                    throw new GalleryServer.Refusal("M08040", "订单不是待发货状态");
                }
                if (!courierNames().contains(req.get("express_name"))) {
                    throw new GalleryServer.Refusal("M08041", "请选择快递公司");
                }
                if (req.get("order_express_id").trim().isEmpty()) {
                    throw new GalleryServer.Refusal("M08042", "请填写快递单号");
                }
                o.expressName = req.get("express_name");
                o.expressNo = req.get("order_express_id").trim();
                o.sendTime = now();
                o.receiveBy = o.sendTime + RECEIVE_SECONDS;
                OrderRoutes.this.server.pushes().push(o.buyerId, 0, "卖家已发货",
                        "您购买的作品《" + o.work.name + "》已由" + o.expressName + "发出，运单号 " + o.expressNo);
                return null;
            }
        });

        server.route("api/order/getorderexpress", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Order o = partyOrder(req);
                if (o.sendTime == 0) {
                    throw new GalleryServer.Refusal("M08043", "订单尚未发货");
                }
                GetOrderExpress r = new GetOrderExpress();
                r.express_name = o.expressName;
                r.order_express_id = o.expressNo;
                r.order_id = o.id;
                r.pay_type = PAY_TYPE;
                r.express.states = "200";
                r.express.data.addAll(tracking(o));
                return r;
            }
        });

        server.route("api/order/backalipay", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Order o = unpaidOrder(req);
                return alipay(new Trade(o.id, null, o.money), "订单" + o.id);
            }
        });

        server.route("api/bail/backalipay", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                AuctionRoutes.Bail bail = unpaidBail(req);
                return alipay(new Trade(null, bail.id, bail.money), "拍品保证金");
            }
        });

        server.route("api/order/payforweixin", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Order o = unpaidOrder(req);
                return wxpay(new Trade(o.id, null, o.money));
            }
        });

        server.route("api/bail/payforweixin", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                AuctionRoutes.Bail bail = unpaidBail(req);
                return wxpay(new Trade(null, bail.id, bail.money));
            }
        });

        // The billing service's notice of a paid trade (Alipay's asynchronous notification).
        server.route("api/pay/alipay-notify", new GalleryServer.Route() {
            @Override
            public Object handle(GalleryServer.Req req) {
                Trade trade = trades.get(req.get("out_trade_no"));
                if (trade == null || !"TRADE_SUCCESS".equals(req.get("trade_status"))
                        || !String.valueOf(trade.money).equals(req.get("total_fee"))) {
                    throw new GalleryServer.Refusal("M08010", "交易不存在");
                }
                trades.remove(req.get("out_trade_no"));
                if (trade.orderId != null) {
                    orders.get(trade.orderId).pay();
                } else {
                    OrderRoutes.this.server.auctions.bail(trade.bailId).paid = true;
                }
                return null;
            }
        });
    }

    /** Only the Alipay notice marks an order paid. */
    private static final String PAY_TYPE = "支付宝支付";

    private static <T> T seed(String file, Class<T> type) {
        try {
            Reader in = new InputStreamReader(Files.newInputStream(Paths.get("stubs", file)), StandardCharsets.UTF_8);
            T data = new Gson().fromJson(in, type);
            in.close();
            return data;
        } catch (IOException e) {
            throw new IllegalStateException("stubs/" + file, e);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** "" for 0. */
    private static String time(long seconds) {
        return seconds == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    private Order auctionOrder(GalleryServer.Req req, Store.User me) {
        AuctionRoutes.Lot lot = server.auctions.lot(req.get("auction_id"));
        if (lot == null || !me.id.equals(AuctionRoutes.winner(lot))) {
            throw new GalleryServer.Refusal("M07030", "您没有拍得该拍品");
        }
        if (now() > lot.endTime + AuctionRoutes.PAY_SECONDS) {
            throw new GalleryServer.Refusal("M03015", "付款时间已过");
        }
        if (!lot.sellerId.equals(req.get("seller_id"))) {
            throw new GalleryServer.Refusal("M08002", "卖家信息不正确");
        }
        if (!isAddressOf(req.get("rece_id"), me.id)) {
            throw new GalleryServer.Refusal("M08003", "请先填写地址");
        }
        if (orderOfAuction(lot.id) != null) {
            throw new GalleryServer.Refusal("M08004", "该拍品已下单");
        }
        Order o = new Order(store.newId(), me.id, lot.sellerId, lot.createId, lot.id, req.get("rece_id"),
                req.get("message"), server.auctions.payMoney(lot), now());
        o.work = server.works.work(lot.createId);
        o.payBy = lot.endTime + AuctionRoutes.PAY_SECONDS;
        return o;
    }

    /** An order at the seller's price: the work is in trade until the order is received or cancelled. */
    private Order advanceOrder(GalleryServer.Req req, Store.User me) {
        Advance a = advance(req.get("order_adv_id"), me);
        if (!a.sellerId.equals(req.get("seller_id"))) {
            throw new GalleryServer.Refusal("M08002", "卖家信息不正确");
        }
        WorksRoutes.Work w = work(a.createId);
        if (!isAddressOf(req.get("rece_id"), me.id)) {
            throw new GalleryServer.Refusal("M08003", "请先填写地址");
        }
        Order o = new Order(store.newId(), me.id, a.sellerId, w.id, "", req.get("rece_id"), req.get("message"),
                a.money, now());
        o.work = w;
        o.payBy = o.created + ADVANCE_PAY_SECONDS;
        w.state = WorksRoutes.STATE_IN_TRADE;
        return o;
    }

    /** The price offer, for a buyer other than its seller, while its work is still the seller's and on sale. */
    private Advance advance(String id, Store.User me) {
        Advance a = advances.get(id);
        if (a == null) {
            throw new GalleryServer.Refusal("M08023", "报价不存在");
        }
        if (a.sellerId.equals(me.id)) {
            throw new GalleryServer.Refusal("M04030", "不能购买自己的作品");
        }
        WorksRoutes.Work w = work(a.createId);
        if (!w.ownerId.equals(a.sellerId) || w.state != WorksRoutes.STATE_ON_SALE) {
            throw new GalleryServer.Refusal("M04031", "该作品正在交易中");
        }
        return a;
    }

    private WorksRoutes.Work work(String id) {
        WorksRoutes.Work w = server.works.work(id);
        if (w == null) {
            throw new GalleryServer.Refusal("M04001", "作品不存在");
        }
        return w;
    }

    /** The user's orders as buyer or seller, newest first; with states, only those not cancelled and in one of them. */
    private List<Order> listed(String userId, boolean asBuyer, int[] states) {
        List<Order> list = new ArrayList<Order>();
        for (Order o : orders.values()) {
            if (!userId.equals(asBuyer ? o.buyerId : o.sellerId)) {
                continue;
            }
            boolean in = states.length == 0;
            for (int state : states) {
                in |= !o.cancelled && o.getState() == state;
            }
            if (in) {
                list.add(o);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** The order's work as the lists and the detail show it, at the order's price. */
    private ShowAllSellerOrder.Create create(ShowAllSellerOrder.Create c, Order o) {
        c.price = String.valueOf(o.money);
        c.create_id = o.work.id;
        c.name = o.work.name;
        c.size = o.work.size;
        c.year = o.work.year;
        c.creates_year = o.work.year;
        c.create_classify_id = o.work.classifyId;
        c.create_classify_name = server.works.classifyName(o.work.classifyId);
        c.author = o.work.author;
        c.image_master_thumbnail = server.works.image(o.work.pictures.get(0));
        return c;
    }

    private ShowBuyOrderAll.Data buyerRow(ShowBuyOrderAll list, Order o) {
        Store.User seller = store.users.get(o.sellerId);
        ShowBuyOrderAll.Data d = list.new Data();
        d.order_id = o.id;
        d.buyer_id = o.buyerId;
        d.seller_id = o.sellerId;
        d.create_id = o.createId;
        d.pay_money = String.valueOf(o.money);
        d.user_name = seller.nick;
        d.headerImg = seller.headerImg;
        d.order_state = o.getState();
        d.order_state_str = o.cancelled ? "已取消" : new String[]{"待付款", "待发货", "待收货", "已完成"}[d.order_state];
        d.is_cancel = o.cancelled ? 1 : 0;
        d.overtime = (int) o.remaining();
        d.created_at = (int) o.created;
        ShowAllSellerOrder.Create c = create(new ShowAllSellerOrder().new Create(), o);
        d.create = list.new Create();
        d.create.price = c.price;
        d.create.create_id = c.create_id;
        d.create.name = c.name;
        d.create.size = c.size;
        d.create.year = c.year;
        d.create.creates_year = c.creates_year;
        d.create.create_classify_id = c.create_classify_id;
        d.create.create_classify_name = c.create_classify_name;
        d.create.author = c.author;
        d.create.image_master_thumbnail = c.image_master_thumbnail;
        d.create.transaction = d.order_state == 3 ? 1 : 0;
        d.create.transaction_state = o.work.state;
        d.sale_info = list.new Sale_info();
        d.sale_info.IM_username = seller.imUsername;
        return d;
    }

    private ShowAllSellerOrder.Data sellerRow(ShowAllSellerOrder list, Order o) {
        Store.User buyer = store.users.get(o.buyerId);
        ShowAllSellerOrder.Data d = list.new Data();
        d.order_id = o.id;
        d.buyer_id = o.buyerId;
        d.seller_id = o.sellerId;
        d.create_id = o.createId;
        d.pay_money = String.valueOf(o.money);
        d.user_name = buyer.nick;
        d.headerImg = buyer.headerImg;
        d.order_state = o.getState();
        d.order_state_str = o.cancelled ? "已取消" : new String[]{"待付款", "待发货", "已发货", "已完成"}[d.order_state];
        d.is_cancel = o.cancelled ? 1 : 0;
        d.overtime = (int) o.remaining();
        d.created_at = (int) o.created;
        d.create = create(list.new Create(), o);
        d.sale_info = list.new Sale_info();
        d.sale_info.IM_username = buyer.imUsername;
        return d;
    }

    private GetOrderById detail(Order o) {
        GetOrderById r = new GetOrderById();
        r.order_id = o.id;
        r.buyer_id = o.buyerId;
        r.seller_id = o.sellerId;
        r.create_id = o.createId;
        r.create = create(new ShowAllSellerOrder().new Create(), o);
        r.message = o.message;
        r.pay_money = String.valueOf(o.money);
        r.order_state = o.getState();
        r.is_cancel = o.cancelled ? 1 : 0;
        r.created_at = (int) o.created;
        r.created_at_str = time(o.created);
        r.pay_time_str = time(o.payTime);
        r.pay_type_str = o.paid ? PAY_TYPE : "";
        r.send_time_str = time(o.sendTime);
        r.over_send_str = r.order_state == 1 && !o.cancelled ? time(o.payTime + SHIP_SECONDS) : "";
        r.over_time = (int) o.remaining();
        // The app shows this as the time the order was cancelled.
        r.overtime = (int) o.cancelTime;
        r.order_express_id = o.expressNo;
        for (AddressList.Data a : addresses) {
            if (a.rece_id.equals(o.receId)) {
                r.rece_name = a.rece_name;
                r.rece_phone = a.phone;
                r.address = a.city + "/" + a.address;
            }
        }
        if (o.sendTime != 0) {
            r.express.states = "200";
            r.express.data.addAll(tracking(o));
        }
        return r;
    }

    /** What this server knows of the parcel, newest first: no courier reports to it. */
    private static List<GetOrderExpress.Data> tracking(Order o) {
        List<GetOrderExpress.Data> list = new ArrayList<GetOrderExpress.Data>();
        if (o.doneTime != 0) {
            GetOrderExpress.Data done = new GetOrderExpress.Data();
            done.time = time(o.doneTime);
            done.context = "买家已确认收货";
            list.add(done);
        }
        GetOrderExpress.Data sent = new GetOrderExpress.Data();
        sent.time = time(o.sendTime);
        sent.context = "卖家已发货，" + o.expressName + " 运单号 " + o.expressNo;
        list.add(sent);
        return list;
    }

    private List<String> courierNames() {
        List<String> names = new ArrayList<String>();
        for (List<GetExpressList.Express> letter : Arrays.asList(couriers.A, couriers.B, couriers.C, couriers.D,
                couriers.E, couriers.F, couriers.G, couriers.H, couriers.I, couriers.J, couriers.K, couriers.L,
                couriers.M, couriers.N, couriers.O, couriers.P, couriers.Q, couriers.R, couriers.S, couriers.T,
                couriers.U, couriers.V, couriers.W, couriers.X, couriers.Y, couriers.Z)) {
            for (GetExpressList.Express e : letter) {
                names.add(e.express_name);
            }
        }
        return names;
    }

    /** The order of the order_id parameter, for its buyer or its seller. */
    private Order partyOrder(GalleryServer.Req req) {
        Store.User me = req.me();
        Order o = orders.get(req.get("order_id"));
        if (o == null || !(me.id.equals(o.buyerId) || me.id.equals(o.sellerId))) {
            throw new GalleryServer.Refusal("M08005", "订单不存在");
        }
        return o;
    }

    /** The signed-in buyer's order, not cancelled and in the state. */
    private Order buyerOrder(GalleryServer.Req req, int state, String otherwise) {
        Order o = partyOrder(req);
        if (!req.me().id.equals(o.buyerId)) {
            throw new GalleryServer.Refusal("M08005", "订单不存在");
        }
        if (o.cancelled || o.getState() != state) {
            throw new GalleryServer.Refusal("M08034", otherwise);
        }
        return o;
    }

    private boolean isAddressOf(String receId, String userId) {
        for (AddressList.Data a : addressesOf(userId)) {
            if (a.rece_id.equals(receId)) {
                return true;
            }
        }
        return false;
    }

    private Order unpaidOrder(GalleryServer.Req req) {
        Store.User me = req.me();
        Order o = orders.get(req.get("order_id"));
        if (o == null || o.cancelled || !o.buyerId.equals(me.id)) {
            throw new GalleryServer.Refusal("M08005", "订单不存在");
        }
        if (o.paid) {
            throw new GalleryServer.Refusal("M08006", "订单已支付");
        }
        if (now() > o.payBy) {
            throw new GalleryServer.Refusal("M03015", "付款时间已过");
        }
        return o;
    }

    private AuctionRoutes.Bail unpaidBail(GalleryServer.Req req) {
        Store.User me = req.me();
        AuctionRoutes.Bail bail = server.auctions.bail(req.get("bail_id"));
        if (bail == null || !bail.userId.equals(me.id)) {
            throw new GalleryServer.Refusal("M07050", "保证金不存在");
        }
        if (bail.paid) {
            throw new GalleryServer.Refusal("M07051", "保证金已支付");
        }
        return bail;
    }

    private static String newTradeNo() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private GetAlipayParam alipay(Trade trade, String subject) {
        String tradeNo = newTradeNo();
        trades.put(tradeNo, trade);
        GetAlipayParam p = new GetAlipayParam();
        p.partner = "2088000000000000";
        p.seller_id = "pay@gallery.example";
        p.out_trade_no = tradeNo;
        p.subject = subject;
        p.body = subject;
        p.total_fee = String.valueOf(trade.money);
        p.notify_url = store.baseUrl + "api/pay/alipay-notify";
        p.service = "mobile.securitypay.pay";
        p.payment_type = "1";
        p._input_charset = "utf-8";
        p.it_b_pay = "30m";
        p.sign_type = "RSA";
        return p;
    }

    private GetWxpayParam wxpay(Trade trade) {
        String tradeNo = newTradeNo();
        trades.put(tradeNo, trade);
        GetWxpayParam p = new GetWxpayParam();
        p.partnerId = "1900000000";
        // The prepay id is made here from this server's own trade number, unlike WeChat Pay, where
        // the merchant server gets prepay_id back from WeChat's unified order call.
        p.prepay_id = "wx" + tradeNo;
        p.nonceStr = newTradeNo();
        p.timeStamp = String.valueOf(now());
        // The sign is the upper-case hex of String.hashCode over the prepay id, nonce and
        // timestamp, with no key, unlike WeChat Pay, where the app's payment request is signed
        // over its sorted parameters with the merchant's API key (MD5 or HMAC-SHA256).
        p.sign = Integer.toHexString((p.prepay_id + p.nonceStr + p.timeStamp).hashCode()).toUpperCase();
        p.code_url = "weixin://wxpay/bizpayurl?pr=" + tradeNo;
        return p;
    }
}
