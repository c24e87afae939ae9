/*
 * Takes orders through their whole life. A seller publishes a work and prices it, a buyer commits
 * an order with an address, a payment method and a note, and then pays, cancels, extends or
 * confirms receipt, while the seller ships or cancels. Two users take turns on one device through
 * switchTo, which logs out and logs the given phone in, so the last switchTo call decides whose
 * side a step runs on. Each step checks both the screens and the server's order record, which
 * OrderProbe.orderOf finds by work id. setPaid chooses what the payment step answers.
 */
package com.syrovio.unbounded;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.SaleInfo;
import com.syrovio.unbounded.activity.index.IndexActivity;
import com.syrovio.unbounded.activity.order.AddressListActivity;
import com.syrovio.unbounded.activity.order.BuyerCompletedStateActivity;
import com.syrovio.unbounded.activity.order.CancleOrderActivity;
import com.syrovio.unbounded.activity.order.CancleReasonsActivity;
import com.syrovio.unbounded.activity.order.ConfirmExpressActivity;
import com.syrovio.unbounded.activity.order.ModifyPriceActivity;
import com.syrovio.unbounded.activity.order.OrderCommitActivity;
import com.syrovio.unbounded.activity.order.OrderFrameActivity;
import com.syrovio.unbounded.activity.order.SellerCompletedStateActivity;
import com.syrovio.unbounded.activity.order.ShowExpressActivity;
import com.syrovio.unbounded.activity.user.BindBankActivity;
import com.syrovio.unbounded.activity.works.WorksDetailActivity;
import com.syrovio.unbounded.common.im.ChatActivity;
import com.syrovio.unbounded.common.im.GetInquiryListActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.login.core.LoginActivity;
import com.syrovio.unbounded.common.net.model.GetInquiryList;
import com.syrovio.unbounded.common.net.model.common.ImageMaster;
import com.syrovio.unbounded.common.ui.list.ListPullView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

import stubserver.OrderProbe;
import stubserver.OrderRoutes;

import static com.syrovio.unbounded.AuctionTest.addAddress;
import static com.syrovio.unbounded.AuctionTest.clickRowIn;
import static com.syrovio.unbounded.AuctionTest.loginAs;
import static com.syrovio.unbounded.AuctionTest.resume;
import static com.syrovio.unbounded.AuctionTest.setPaid;
import static com.syrovio.unbounded.AuctionTest.waitForDialog;
import static com.syrovio.unbounded.AuctionTest.waitForRow;
import static com.syrovio.unbounded.WorksTest.back;
import static com.syrovio.unbounded.WorksTest.clickRow;
import static com.syrovio.unbounded.WorksTest.confirm;
import static com.syrovio.unbounded.WorksTest.finished;
import static com.syrovio.unbounded.WorksTest.idle;
import static com.syrovio.unbounded.WorksTest.opened;
import static com.syrovio.unbounded.WorksTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Orders: buying a work at the price its seller set in chat, the buyer's and the seller's orders, shipping. */
public class OrderTest extends AppTest {

    /** One order between two users who logged in through the screens (their phones); the buyer is logged in. */
    private static final class Deal {
        /**
         * Phones of the two users, as returned by login or switchTo.
         */
        String seller;
        String buyer;
        /**
         * The server's record for the order; tests check it after later steps without fetching it
         * again, so it must reflect them.
         */
        OrderRoutes.Order order;
    }

    @Before
    public void mountStorage() {
        // Every test starts with external storage reported as mounted through the shadow
        // environment.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void unpaid() throws Exception {
        // Puts the payment answer back to the value commitOrder restores after checkout. A test
        // that sets it itself and does not restore it, as the pay-from-list test does, therefore
        // does not leave the next test paying.
        setPaid("6001");
    }

    @Test
    public void buyAWorkAtThePriceTheSellerSetInChat() throws Exception {
        String seller = login();
        String work = WorksTest.publish("秋山");
        String buyer = switchTo(null);
        // The buyer's IM name is kept so the seller can open a chat with them.
        String buyerIm = imLoggedIn();
        final WorksDetailActivity detail = WorksTest.detailShowing(work, R.id.price_view, "¥2,500");
        click(detail, R.id.btn_buy);
        // The chat start is polled; peek leaves its intent queued for follow.
        waitFor("the chat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(detail).peekNextStartedActivity() != null;
            }
        });
        follow(detail, ChatActivity.class);

        switchTo(seller);
        String sellerIm = imLoggedIn();
        // The seller opens the chat by the buyer's IM name. The title's right button leads to the
        // enquiries, where the work's row opens the price editor.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.createIntent(RuntimeEnvironment.getApplication(), buyerIm, null)).setup().get();
        click(chat, R.id.title_fl_right_view);
        GetInquiryListActivity enquiries = opened(chat, GetInquiryListActivity.class);
        clickRowIn(((ListPullView) enquiries.findViewById(R.id.get_inquiry_list)).getListView(), "秋山");
        ModifyPriceActivity price = opened(enquiries, ModifyPriceActivity.class);
        // Saving with no price only shows a toast and keeps the screen; a priced save asks for
        // confirmation first.
        click(price, R.id.title_fl_right_view);
        waitForToast("请填写价格");
        type(price, R.id.edit_talk_price, "1800");
        click(price, R.id.title_fl_right_view);
        confirm();
        finished(price);
        // Each back call pairs a starter with the screen it opened, innermost first, before the
        // chat list is read.
        back(enquiries, price);
        back(chat, enquiries);
        ListView messages = (ListView) chat.findViewById(R.id.chat_list);
        // The offer message shows the price with a thousands separator: 1800 becomes ¥1,800.
        assertEquals("作品《秋山》报价 ¥1,800，点击下单", last(messages).getText());

        switchTo(buyer);
        imLoggedIn();
        ChatActivity buyers = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.createIntent(RuntimeEnvironment.getApplication(), sellerIm, null)).setup().get();
        messages = (ListView) buyers.findViewById(R.id.chat_list);
        // The buyer clicks the last message, the seller's offer, which opens the order form at
        // that price.
        messages.performItemClick(null, messages.getCount() - 1, 0);
        OrderCommitActivity commit = follow(buyers, OrderCommitActivity.class);
        waitForText(commit, R.id.order_price, "¥1,800");
        assertEquals("秋山", text(commit, R.id.opus_title_view));
        commitOrder(commit, false);

        // The order is then found by work on the server, holding 1800 as money, state 0 and the
        // seller's user id.
        OrderRoutes.Order order = OrderProbe.orderOf(server, work);
        assertEquals(1800, order.getMoney());
        assertEquals(0, order.getState());
        assertEquals(server.store().userByPhone(seller).id, order.getSellerId());
    }

    @Test
    public void payFromMyOrdersAndRemindTheSeller() throws Exception {
        Deal deal = deal("春山", false);
        OrderFrameActivity orders = myOrders();
        // On this page of the buyer's side, the row's cancel_view button starts payment, and the
        // first item of its dialog is picked.
        ListView unpaid = page(orders, 1);
        int row = waitForRow(unpaid, "春山");
        // Set before the click, so the payment started from the list gives the same answer
        // commitOrder uses for a paid checkout.
        setPaid("9000");
        // getView builds a fresh row view for that position instead of using a laid-out child,
        // which is enough to reach and click its button.
        unpaid.getAdapter().getView(row, null, unpaid).findViewById(R.id.cancel_view).performClick();
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitForToast("支付成功");
        assertTrue(deal.order.isPaid());

        // Once paid, the order must move to page 2 with the 待发货 status.
        resume(orders);
        ListView toReceive = page(orders, 2);
        row = waitForRow(toReceive, "待发货");
        toReceive.performItemClick(null, row, row);
        BuyerCompletedStateActivity detail = follow(orders, BuyerCompletedStateActivity.class);
        waitForText(detail, R.id.commit, "催卖家发货");
        assertEquals("支付宝支付", text(detail, R.id.pay_way));
        assertEquals("请用木箱包装", text(detail, R.id.message));
        click(detail, R.id.copy);
        // The copy button must put exactly the order number's text on the clipboard.
        assertEquals(text(detail, R.id.order_number), ((ClipboardManager) detail
                .getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        click(detail, R.id.commit);
        waitForToast("已帮您通知卖家发货，请耐心等待");
        // The reminder must leave one unread push addressed by the seller's id.
        assertEquals(1, server.pushes().unread(deal.order.getSellerId()));
    }

    @Test
    public void cancelAnUnpaidOrderWithAReason() throws Exception {
        Deal deal = deal("夏山", false);
        BuyerCompletedStateActivity detail = buyersDetail("夏山");
        waitForText(detail, R.id.commit_left, "取消订单");
        click(detail, R.id.commit_left);
        CancleOrderActivity cancel = follow(detail, CancleOrderActivity.class);
        click(cancel, R.id.title_fl_right_view);
        // With no reason picked or written, the dialog lists both missing items, each ending in a
        // newline.
        waitForDialog("请选择取消原因\n请填写详细的取消原因\n");
        confirm();
        cancelWith(cancel, "不想买了");
        assertTrue(deal.order.isCancelled());
        assertEquals("不想买了", deal.order.getCancelSelect());
        // Resuming reloads the detail so it shows the cancelled title.
        resume(detail);
        waitForText(detail, R.id.title_name, "已取消订单");
    }

    @Test
    public void extendThenConfirmReceipt() throws Exception {
        Deal deal = deal("冬山", true);
        // Paid, then shipped by the seller, with the buyer logged in again before the detail
        // opens.
        ship(deal);
        BuyerCompletedStateActivity detail = buyersDetail("冬山");
        waitForText(detail, R.id.commit_left, "延长收货");
        click(detail, R.id.commit_left);
        waitForToast("延长收货成功");
        // An order can be extended only once, so the second click gets the once-only toast.
        click(detail, R.id.commit_left);
        waitForToast("每个订单只能延长一次收货时间");
        click(detail, R.id.commit);
        waitForToast("确认交易成功");
        // Confirming receipt moves the order to state 3.
        assertEquals(3, deal.order.getState());
        // The work is the buyer's now, off sale: the buyer may put it up again.
        resume(detail);
        waitForText(detail, R.id.commit, "编辑出售");
        assertEquals("已完成订单", text(detail, R.id.title_name));
    }

    @Test
    public void shipAnOrderAndTrackIt() throws Exception {
        Deal deal = deal("远山", true);
        switchTo(deal.seller);
        OrderFrameActivity orders = sellersOrders();
        ListView toShip = page(orders, 2);
        // Without a bound bank card the seller cannot ship. The card is bound here by building
        // BindBankActivity directly.
        toShip.getAdapter().getView(waitForRow(toShip, "远山"), null, toShip).findViewById(R.id.cancel_view).performClick();
        waitForDialog("请先到‘个人中心’里绑定银行卡");
        confirm();
        // The profile's 绑定银行卡: the card is reviewed at once, and the seller's next login tells of it.
        BindBankActivity bank = Robolectric.buildActivity(BindBankActivity.class,
                BindBankActivity.createIntent(RuntimeEnvironment.getApplication(), null, 0)).setup().get();
        type(bank, R.id.edit_et_people, "林木");
        type(bank, R.id.edit_et_phone, deal.seller);
        type(bank, R.id.edit_et_code, "6222000011112222");
        type(bank, R.id.edit_et_enterprise, "工商银行");
        click(bank, R.id.title_fl_right_view);
        finished(bank);
        switchTo(deal.seller);
        orders = sellersOrders();
        toShip = page(orders, 2);
        toShip.getAdapter().getView(waitForRow(toShip, "远山"), null, toShip).findViewById(R.id.cancel_view).performClick();
        ConfirmExpressActivity express = follow(orders, ConfirmExpressActivity.class);
        waitForText(express, R.id.opus_title_view, "远山");
        // Saving checks the fields in order, courier first and then tracking number, with a toast
        // for each one missing.
        click(express, R.id.title_fl_right_view);
        waitForToast("请选择快递公司");
        pickCourier(express, 1);
        assertEquals("顺丰速运", text(express, R.id.company));
        click(express, R.id.title_fl_right_view);
        waitForToast("请填写快递单号");
        type(express, R.id.number, "SF1001");
        click(express, R.id.title_fl_right_view);
        waitForToast("确定发货成功");
        // The typed tracking number must reach the server's record.
        assertEquals("SF1001", deal.order.getExpressNo());

        resume(orders);
        // Shipped orders sit on page 3 of the seller's side, where the row button opens tracking.
        ListView shipped = page(orders, 3);
        shipped.getAdapter().getView(waitForRow(shipped, "远山"), null, shipped).findViewById(R.id.cancel_view).performClick();
        ShowExpressActivity track = follow(orders, ShowExpressActivity.class);
        ListView lines = ((ListPullView) track.findViewById(R.id.list)).getListView();
        waitForRow(lines, "卖家已发货，顺丰速运 运单号 SF1001");
        // The list's header: the courier's number.
        assertTrue(WorksTest.shows(lines.getAdapter().getView(0, null, lines), "SF1001"));
    }

    @Test
    public void sellerCancelsAnOrderNotYetShipped() throws Exception {
        Deal deal = deal("孤山", true);
        switchTo(deal.seller);
        OrderFrameActivity orders = sellersOrders();
        ListView toShip = page(orders, 2);
        int row = waitForRow(toShip, "孤山");
        toShip.performItemClick(null, row, row);
        // The seller's detail shows the phone of the address the buyer added in commitOrder.
        SellerCompletedStateActivity detail = follow(orders, SellerCompletedStateActivity.class);
        waitForText(detail, R.id.commit_left, "取消订单");
        assertEquals("13912345678", text(detail, R.id.phone));
        click(detail, R.id.commit_left);
        cancelWith(follow(detail, CancleOrderActivity.class), "与卖家协商一致取消");
        assertTrue(deal.order.isCancelled());
    }

    // ---- helpers ----

    /** The seller publishes a work and prices it at 1800 for a buyer, who orders it and pays or not. */
    private static Deal deal(String title, boolean pay) throws Exception {
        // Prices the work without a chat. An enquiry record for the work is built by hand and
        // given to the price editor, and its result carries the order id. That id and the seller's
        // user id make the SaleInfo that opens the buyer's order form.
        Deal deal = new Deal();
        deal.seller = login();
        String work = WorksTest.publish(title);
        GetInquiryList.Data enquired = new GetInquiryList().new Data();
        enquired.create_id = work;
        enquired.name = title;
        enquired.image_master_thumbnail = new ImageMaster();
        ModifyPriceActivity price = Robolectric.buildActivity(ModifyPriceActivity.class,
                ModifyPriceActivity.createIntent(RuntimeEnvironment.getApplication(), enquired)).setup().get();
        type(price, R.id.edit_talk_price, "1800");
        click(price, R.id.title_fl_right_view);
        confirm();
        finished(price);
        SaleInfo offer = new SaleInfo();
        offer.userID = server.store().userByPhone(deal.seller).id;
        // The booked order id comes only from the editor's result intent, so the editor must have
        // finished first.
        offer.bookOrderID = Shadows.shadowOf(price).getResultIntent().getStringExtra("RESULT_GET_ORDER_ID");

        deal.buyer = switchTo(null);
        OrderCommitActivity commit = Robolectric.buildActivity(OrderCommitActivity.class,
                OrderCommitActivity.createIntent(RuntimeEnvironment.getApplication(), offer)).setup().get();
        waitForText(commit, R.id.opus_title_view, title);
        commitOrder(commit, pay);
        // Read after checkout, so the record exists and, when pay is true, is already paid.
        deal.order = OrderProbe.orderOf(server, work);
        return deal;
    }

    /** An address, Alipay, the agreement, a note to the seller, 提交订单; the Alipay stand-in answers paid or not. */
    private static void commitOrder(OrderCommitActivity commit, boolean pay) throws Exception {
        // A new address is added and picked, and the list's result is then returned to the form.
        click(commit, R.id.address_root);
        AddressListActivity addresses = opened(commit, AddressListActivity.class);
        addAddress(addresses, "13912345678");
        clickRow(addresses, "13912345678");
        back(commit, addresses);
        click(commit, R.id.pay_root);
        // The payment dialog's first item is taken, and idle runs its handlers before the next
        // click.
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        click(commit, R.id.check_text);
        type(commit, R.id.note, "请用木箱包装");
        // The payment answer is chosen just before submitting, and the toast shows which way it
        // went. The unpaid value is then restored so later payments do not pass unless asked.
        setPaid(pay ? "9000" : "6001");
        click(commit, R.id.commit);
        waitForToast(pay ? "支付成功" : "支付已取消");
        setPaid("6001");
    }

    /** The seller ships the order by EMS; the buyer is logged in again. */
    private static void ship(Deal deal) {
        switchTo(deal.seller);
        // The deal's order id opens the shipping screen directly, so deal.order must already be
        // set.
        ConfirmExpressActivity express = Robolectric.buildActivity(ConfirmExpressActivity.class,
                ConfirmExpressActivity.createIntent(RuntimeEnvironment.getApplication(), deal.order.getId())).setup().get();
        pickCourier(express, 0);
        type(express, R.id.number, "EMS0001");
        click(express, R.id.title_fl_right_view);
        waitForToast("确定发货成功");
        switchTo(deal.buyer);
    }

    /** Logs out, as 退出登录 does, and logs the user of the phone in (a new user for null); returns the phone. */
    private static String switchTo(String phone) {
        // A LoginActivity is built only to give logout an activity; null goes as the second
        // argument.
        LoginUtils.getInstance().logout(Robolectric.buildActivity(LoginActivity.class).setup().get(), null);
        waitFor("logout", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !LoginUtils.getInstance().isLogin();
            }
        });
        // The screens started so far are left behind.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        if (phone == null) {
            return login();
        }
        loginAs(phone);
        return phone;
    }

    private static void pickCourier(ConfirmExpressActivity express, int position) {
        // The dialog that was latest before the click is remembered, so the wait accepts only a
        // new AlertDialog with a list, not an older one.
        final Dialog before = ShadowDialog.getLatestDialog();
        click(express, R.id.company_root);
        waitFor("the couriers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != before && d instanceof AlertDialog && ((AlertDialog) d).getListView() != null;
            }
        });
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(position);
        // Runs the item click's posted work so the chosen company is shown.
        idle();
    }

    /** Picks the reason, writes why, 确定; the order is cancelled. */
    private static void cancelWith(CancleOrderActivity cancel, String reason) {
        click(cancel, R.id.cancel_container);
        CancleReasonsActivity reasons = opened(cancel, CancleReasonsActivity.class);
        // The reason is picked on a list screen and returned, and the text field gets a fixed
        // explanation before saving.
        clickRow(reasons, reason);
        back(cancel, reasons);
        assertEquals(reason, text(cancel, R.id.cancel_select));
        type(cancel, R.id.reason_edit, "改主意了");
        click(cancel, R.id.title_fl_right_view);
        waitForToast("取消成功");
    }

    /** The User tab's 我的订单. */
    private static OrderFrameActivity myOrders() {
        // Built with no intent, so the home opens on its default tab. The user tab is clicked and
        // idled before the orders entry is clicked.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        click(index, R.id.index_tab_user);
        idle();
        click(index, R.id.linear_order_manager);
        return follow(index, OrderFrameActivity.class);
    }

    /** 我的订单, 切换卖家. */
    private static OrderFrameActivity sellersOrders() {
        OrderFrameActivity orders = myOrders();
        click(orders, R.id.title_fl_right_view);
        idle();
        return orders;
    }

    /** The buyer's order detail, opened from the first of my orders' pages. */
    private static BuyerCompletedStateActivity buyersDetail(String title) {
        OrderFrameActivity orders = myOrders();
        ListView all = page(orders, 0);
        int row = waitForRow(all, title);
        all.performItemClick(null, row, row);
        return follow(orders, BuyerCompletedStateActivity.class);
    }

    /** The list on the page at the position of the side (buyer or seller) shown. */
    private static ListView page(OrderFrameActivity orders, int position) {
        idle();
        // Idles first so the fragments are attached. The side shown is the fragment in
        // R.id.content, and its pager's pages are found by FragmentPagerAdapter's tag
        // android:switcher:<pager id>:<position>, so position 2 is the third page.
        Fragment side = orders.getSupportFragmentManager().findFragmentById(R.id.content);
        Fragment page = side.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return ((ListPullView) page.getView().findViewById(R.id.list)).getListView();
    }

    /** Waits for the IM sign-in of the user logged in to the app; returns their IM name. */
    private static String imLoggedIn() {
        // The IM name is read once from the saved login; the wait passes when the IM client
        // reports it as its current user.
        final String im = LoginUtils.getInstance().getUser().IM_username;
        waitFor("IM login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return im.equals(EMClient.getInstance().getCurrentUser());
            }
        });
        return im;
    }

    private static EMMessage last(ListView list) {
        // The chat adapter's last item, taken as an EMMessage; callers read it only after a
        // message has been shown.
        return (EMMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
    }
}
