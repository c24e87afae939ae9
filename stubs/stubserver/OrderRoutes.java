/*
 * Part of the stand-in server (see GalleryServer): orders: enquiries, prices, orders, payment parameters, shipping, addresses.
 * Orders are made for won auction lots (api/order/createorder with an auction_id). Payment
 * parameters name a trade number of this server and its notify url; the billing service (the
 * Alipay stand-in) calls that url, api/pay/alipay-notify, only for a paid trade, and only that
 * marks an order or a deposit paid. A user's first address is their default one.
 * Other areas read order(id), orderOfAuction(auctionId) and defaultAddress(userId).
 */
package stubserver;

import com.syrovio.unbounded.common.net.model.AddressList;
import com.syrovio.unbounded.common.net.model.CreateOrder;
import com.syrovio.unbounded.common.net.model.GetAlipayParam;
import com.syrovio.unbounded.common.net.model.GetWxpayParam;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class OrderRoutes {

    /** One order: a buyer pays a seller for a work (for now, a won auction lot). Money in yuan. */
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

        public String getBuyerId() {
            return buyerId;
        }

        public String getSellerId() {
            return sellerId;
        }

        public String getCreateId() {
            return createId;
        }

        /** "" for an order that is not for an auction lot. */
        public String getAuctionId() {
            return auctionId;
        }

        public String getReceId() {
            return receId;
        }

        public String getMessage() {
            return message;
        }

        public int getMoney() {
            return money;
        }

        public long getCreated() {
            return created;
        }

        public boolean isPaid() {
            return paid;
        }

        public void pay() {
            paid = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void cancel() {
            cancelled = true;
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
                if (req.get("auction_id").isEmpty()) {
                    throw new GalleryServer.Refusal("M08001", "订单信息不完整");
                }
                AuctionRoutes.Lot lot = OrderRoutes.this.server.auctions.lot(req.get("auction_id"));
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
                        req.get("message"), OrderRoutes.this.server.auctions.payMoney(lot), now());
                orders.put(o.id, o);
                CreateOrder result = new CreateOrder();
                result.order_id = o.id;
                result.pay_money = o.money;
                return result;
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

    private static long now() {
        return System.currentTimeMillis() / 1000;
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
        p.prepay_id = "wx" + tradeNo;
        p.nonceStr = newTradeNo();
        p.timeStamp = String.valueOf(now());
        p.sign = Integer.toHexString((p.prepay_id + p.nonceStr + p.timeStamp).hashCode()).toUpperCase();
        p.code_url = "weixin://wxpay/bizpayurl?pr=" + tradeNo;
        return p;
    }
}
