package com.syrovio.unbounded;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.syrovio.unbounded.activity.add.AddActivity;
import com.syrovio.unbounded.activity.add.AddAuctionActivity;
import com.syrovio.unbounded.activity.add.PublishAuctionActivity;
import com.syrovio.unbounded.activity.add.SelectCategoryActivity;
import com.syrovio.unbounded.activity.add.SelectSizeActivity;
import com.syrovio.unbounded.activity.auction.AllFollowingActivity;
import com.syrovio.unbounded.activity.auction.AllJoinsActivity;
import com.syrovio.unbounded.activity.auction.AuctionActivity;
import com.syrovio.unbounded.activity.auction.AuctionCaresFragment;
import com.syrovio.unbounded.activity.auction.AuctionDetailActivity;
import com.syrovio.unbounded.activity.auction.AuctionJoinsFragment;
import com.syrovio.unbounded.activity.auction.AuctionListActivity;
import com.syrovio.unbounded.activity.auction.AuctionTypesFragment;
import com.syrovio.unbounded.activity.auction.CreateSetsActivity;
import com.syrovio.unbounded.activity.auction.ModifyAuctionsNameActivity;
import com.syrovio.unbounded.activity.auction.OrderCommitActivity;
import com.syrovio.unbounded.activity.index.IndexActivity;
import com.syrovio.unbounded.activity.order.AddAddressActivity;
import com.syrovio.unbounded.activity.order.AddressListActivity;
import com.syrovio.unbounded.activity.works.SelectSetsListActivity;
import com.syrovio.unbounded.activity.works.SetsDetailActivity;
import com.syrovio.unbounded.base.BaseApplication;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.login.core.LoginActivity;
import com.syrovio.unbounded.common.login.core.VerifyPhoneActivity;
import com.syrovio.unbounded.common.ui.list.ListPullView;
import com.syrovio.unbounded.common.ui.widget.PullToRefreshStaggeredGridLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.Callable;

import stubserver.AuctionProbe;

import static com.syrovio.unbounded.WorksTest.back;
import static com.syrovio.unbounded.WorksTest.clickRow;
import static com.syrovio.unbounded.WorksTest.confirm;
import static com.syrovio.unbounded.WorksTest.finished;
import static com.syrovio.unbounded.WorksTest.idle;
import static com.syrovio.unbounded.WorksTest.opened;
import static com.syrovio.unbounded.WorksTest.pickPicture;
import static com.syrovio.unbounded.WorksTest.shows;
import static com.syrovio.unbounded.WorksTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


/** Auctions: publish a lot, bid, my auctions, pay for a won lot, addresses, through the app's screens. */
public class AuctionTest extends AppTest {

    /** The bidder who won two lots that have ended (1000 and 2000 yuan), made once for the tests that need them. */
    private static String winner;

    @Before
    public void mountStorage() {
        // Every test starts with external storage reported as mounted to the app.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void publishALotOpensItsDetail() throws Exception {
        login();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        click(index, R.id.index_tab_add);
        AddActivity add = follow(index, AddActivity.class);
        // Starts now (0 minutes) and ends 60 minutes on, with no deposit; publish always picks 油画
        // and 50x60, hence the attribute line below.
        AuctionDetailActivity detail = publish(add, "秋山", "1000", "0", 0, 60);
        waitForText(detail, R.id.title_view, "秋山");
        assertEquals("¥1,000", text(detail, R.id.price_view));
        assertEquals("油画 / 50x60cm", text(detail, R.id.opus_attribute_view));
        assertEquals("距结束时间还有", text(detail, R.id.remain_text));
        // The countdown runs on the server's clock: the lot ends an hour after it was published.
        assertTrue(text(detail, R.id.remaining_time), text(detail, R.id.remaining_time).matches("59分\\d+秒|1小时0分0秒"));
        // publish picks one picture, so the lot's pager has one page.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.home_viewpager)).getAdapter().getCount());
        // Viewed by the user who published it, the lot shows no bid button; the bidding tests
        // switch to anotherUser first.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_buy).getVisibility());
    }

    @Test
    public void publishALotOfMyWorkWhichIsThenLocked() throws Exception {
        login();
        String work = WorksTest.publish("竹影");
        AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
        // Choice 1 starts from one of my works, so the form opens the set picker that pickWork
        // drives next.
        AddAuctionActivity form = lotForm(add, 1);
        pickWork(form, "竹影");
        // Picking the work fills the lot's title from it.
        assertEquals("竹影", text(form, R.id.edit_title));
        AuctionDetailActivity detail = release(add, form, "500", "0", 0, 60);
        waitForText(detail, R.id.title_view, "竹影");
        // A work on auction is in trade: the server refuses another lot of it.
        PublishAuctionActivity again = Robolectric.buildActivity(PublishAuctionActivity.class,
                PublishAuctionActivity.createIntent(RuntimeEnvironment.getApplication(), work)).setup().get();
        // Same prices and times as the first lot; only the work already being on auction differs.
        fillAndPublish(again, "500", "0", 0, 60);
        waitForToast("该作品正在交易中，请选择其他作品");
    }

    @Test
    public void aLotNeedsAStartPriceAndAnEndTime() {
        // Opened directly on work id "1", with no login step.
        PublishAuctionActivity publish = Robolectric.buildActivity(PublishAuctionActivity.class,
                PublishAuctionActivity.createIntent(RuntimeEnvironment.getApplication(), "1")).setup().get();
        // Empty form: the start price is checked before the end time.
        click(publish, R.id.title_fl_right_view);
        waitForToast("起拍价不能为空");
        type(publish, R.id.start_price, "1000");
        pickTime(publish, R.id.begin_time, 0);
        click(publish, R.id.title_fl_right_view);
        waitForToast("请填写结束时间");
        // Neither refusal closes the screen.
        assertTrue(!publish.isFinishing());
    }

    @Test
    public void biddingNeedsAPaidDeposit() throws Exception {
        login();
        // A 100 deposit on a 1000 start price, so a bid must first go through the deposit dialog.
        String id = publishLot("夏荷", "1000", "100", 0, 60);
        anotherUser();
        AuctionDetailActivity detail = detail(id);
        // The billing service answers unpaid: the deposit is still asked for, nothing is bid.
        payDeposit(detail);
        waitForToast("支付已取消");
        click(detail, R.id.btn_buy);
        waitForDialog("保证金：¥100");
        // With 9000 the payment below ends in 支付成功; the finally sets 6001 back whatever happens,
        // and being static it would otherwise stay for every later payment in the run.
        setPaid("9000");
        try {
            confirm();
            // Item 0 of the payment choice is the one that goes to Alipay, as in payDeposit.
            Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
            waitForToast("支付成功");
        } finally {
            setPaid("6001");
        }
        click(detail, R.id.btn_buy);
        Dialog bid = waitForDialog("加一手");
        ((TextView) bid.findViewById(R.id.price_input)).setText("900");
        // 900 is typed first: below the 1000 start price, so the app refuses it, naming the start
        // price.
        bid.findViewById(R.id.button1).performClick();
        waitForToast("出价不能低于¥1000");
        ((TextView) bid.findViewById(R.id.price_input)).setText("1200");
        // 1200 clears the start price; the detail's price then follows the highest bid, formatted
        // with a thousands comma.
        bid.findViewById(R.id.button1).performClick();
        waitForToast("出价成功");
        waitForText(detail, R.id.price_view, "¥1,200");
        // people1 is the first row of bidders, and 领先 must show on it for the one bid just made.
        assertEquals("领先", ((TextView) detail.findViewById(R.id.people1).findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void aLotsFollowersAndBidders() throws Exception {
        login();
        String id = publishLot("冬梅", "1000", "0", 0, 60);
        anotherUser();
        final AuctionDetailActivity detail = detail(id);
        // The second user follows the lot, so it appears among the followers below.
        click(detail, R.id.like_image_view);
        click(detail, R.id.btn_buy);
        // button2 bids without a typed price; the bidders list then shows the bid at 1,000, the
        // start price.
        waitForDialog("加一手").findViewById(R.id.button2).performClick();
        waitForToast("加一手成功");
        waitFor("the bidder", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.people1).getVisibility() == View.VISIBLE;
            }
        });
        // The bidder's shown name, used to find the same user in both lists.
        String me = ((TextView) detail.findViewById(R.id.people1).findViewById(R.id.name)).getText().toString();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.avatar1).getVisibility());
        click(detail, R.id.following_people);
        AllFollowingActivity followers = follow(detail, AllFollowingActivity.class);
        WorksTest.waitForRow(followers, me);
        click(detail, R.id.all_participate);
        AllJoinsActivity bidders = follow(detail, AllJoinsActivity.class);
        // The name and the bid amount must be on the same row, so the bid is this user's.
        assertEquals(WorksTest.waitForRow(bidders, me), WorksTest.waitForRow(bidders, "出价：¥1,000"));
    }

    @Test
    public void myVenuesCreateRenameFillAndDelete() throws Exception {
        login();
        // A lot starting in 60 and ending in 120 minutes; it goes into 默认拍卖场, whose row then
        // counts 1.
        publishLot("春水", "1000", "0", 60, 120);
        AuctionActivity auctions = myAuctions();
        final ListView venues = list(auctions, AuctionTypesFragment.class);
        // A venue's row is its name with its lot count in brackets.
        waitForRow(venues, "默认拍卖场(1)");
        click(auctions, R.id.title_fl_right_view);
        CreateSetsActivity create = follow(auctions, CreateSetsActivity.class);
        type(create, R.id.common_et_content, "春拍");
        click(create, R.id.title_fl_right_view);
        waitForToast("创建成功");
        resume(auctions);
        // Item 0 of the long-press menu renames the venue; item 1, used further down, deletes it.
        longClickRow(venues, "春拍(0)");
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        ModifyAuctionsNameActivity rename = follow(auctions, ModifyAuctionsNameActivity.class);
        type(rename, R.id.common_et_content, "秋拍");
        click(rename, R.id.title_fl_right_view);
        waitForToast("修改成功");
        resume(auctions);
        clickRowIn(venues, "秋拍(0)");
        // The venue's own lot list, built from the intent the row click started; its controller is
        // kept so the screen can be paused and resumed below.
        ActivityController<AuctionListActivity> venue = Robolectric.buildActivity(AuctionListActivity.class,
                Shadows.shadowOf(auctions).getNextStartedActivity()).setup();
        // The title button opens a second AuctionListActivity to choose lots from; tapping 春水
        // there adds it to the venue.
        click(venue.get(), R.id.title_fl_right_view);
        AuctionListActivity pick = follow(venue.get(), AuctionListActivity.class);
        lotView(pick, "春水").performClick();
        waitForToast("创建成功");
        // Pausing and resuming the venue reloads it, so the added lot shows.
        venue.pause().resume();
        // Long-pressing the lot and confirming takes it out of the venue.
        lotView(venue.get(), "春水").performLongClick();
        confirm();
        waitForToast("删除成功");
        resume(auctions);
        // With 春水 taken out, the venue counts 0 again.
        waitForRow(venues, "秋拍(0)");
        longClickRow(venues, "秋拍(0)");
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        idle();
        // Deleting a venue asks for confirmation twice.
        confirm();
        confirm();
        waitForToast("删除成功");
        waitFor("the venue gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The default venue still counts 1, so taking 春水 out of 秋拍 did not delete the lot
                // itself.
                return rowIn(venues, "秋拍(0)") < 0 && rowIn(venues, "默认拍卖场(1)") >= 0;
            }
        });
    }

    @Test
    public void myJoinsAndCaresAndCancellingAWonLot() throws Exception {
        // Makes the shared winner on first use, otherwise reuses it.
        loginAs(winner());
        AuctionActivity auctions = myAuctions();
        ListView cares = list(auctions, AuctionCaresFragment.class);
        // The cares page holds the 2,000 lot because winner() followed only its second lot.
        waitForRow(cares, "成交价格：¥2,000");
        final ListView joins = list(auctions, AuctionJoinsFragment.class);
        // getView builds the row anew from the adapter's data, so it shows the list as loaded at
        // this moment.
        View row = joins.getAdapter().getView(waitForRow(joins, "成交价格：¥2,000"), null, joins);
        assertTrue(shows(row, "竞拍成功"));
        // button2 on a won row cancels the deal; only the 2,000 lot is cancelled, leaving the
        // 1,000 one for payForAWonLot.
        row.findViewById(R.id.button2).performClick();
        confirm();
        waitForToast("取消成功");
        waitFor("the lot cancelled", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rebuilt on each poll, because the list reloads after the cancel and the row's
                // state changes then.
                View row = joins.getAdapter().getView(rowIn(joins, "成交价格：¥2,000"), null, joins);
                return shows(row, "已取消");
            }
        });
    }

    @Test
    public void payForAWonLot() throws Exception {
        loginAs(winner());
        AuctionActivity auctions = myAuctions();
        final ListView joins = list(auctions, AuctionJoinsFragment.class);
        // button3 on the won 1,000 row opens the order for it.
        joins.getAdapter().getView(waitForRow(joins, "成交价格：¥1,000"), null, joins).findViewById(R.id.button3).performClick();
        OrderCommitActivity order = follow(auctions, OrderCommitActivity.class);
        // 春拍一号 is winner()'s first lot, the one won at 1,000.
        waitForText(order, R.id.opus_title_view, "春拍一号");
        assertEquals("¥1,000", text(order, R.id.order_price));
        click(order, R.id.address_root);
        AddressListActivity addresses = opened(order, AddressListActivity.class);
        addAddress(addresses, "13912345678");
        clickRow(addresses, "13912345678");
        back(order, addresses);
        // The province, city and district are the picker's first entries, as addAddress accepts
        // them, then the street typed there.
        assertEquals("北京市/北京市/东城区/长安街1号", text(order, R.id.address));
        click(order, R.id.pay_root);
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        click(order, R.id.check_text);
        click(order, R.id.commit);
        waitForToast("支付已取消");
        // The order stands, unpaid: the won lot now offers to pay.
        resume(auctions);
        waitFor("the order to pay", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = joins.getAdapter().getView(rowIn(joins, "成交价格：¥1,000"), null, joins);
                return shows(row, "去支付");
            }
        });
    }

    @Test
    public void addAnAddressWithTheAreaPicker() {
        login();
        AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class,
                AddressListActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        click(addresses, R.id.title_fl_right_view);
        AddAddressActivity add = follow(addresses, AddAddressActivity.class);
        type(add, R.id.edit_name, "赵六");
        // Seven digits: the phone is refused before the area is checked.
        type(add, R.id.edit_phone, "1391234");
        click(add, R.id.title_fl_right_view);
        waitForToast("请输入正确的11位手机号码");
        type(add, R.id.edit_phone, "13912345678");
        click(add, R.id.title_fl_right_view);
        // A valid phone but no area chosen yet.
        waitForToast("省/市/区不能为空");
        // The full form through addAddress; the new address must then be listed.
        addAddress(addresses, "13987654321");
        WorksTest.waitForRow(addresses, "13987654321");
    }

    // ---- helpers ----

    /** The phone of a bidder who won two lots; the first test that asks makes them and ends them. */
    static synchronized String winner() throws IOException {
        // Kept in a static field, so only the first caller pays for two logins, two lots and two
        // bids; synchronized keeps two callers from making it twice.
        if (winner != null) {
            return winner;
        }
        login();
        // Both lots run from now for one minute; AuctionProbe.end below closes them on the server
        // without waiting.
        String first = publishLot("春拍一号", "1000", "0", 0, 1);
        String second = publishLot("春拍二号", "2000", "0", 0, 1);
        // A second user bids, since the publisher is shown no bid button.
        String phone = anotherUser();
        for (String id : new String[]{first, second}) {
            // The first bid's toast would answer the wait for the second.
            org.robolectric.shadows.ShadowToast.reset();
            AuctionDetailActivity detail = detail(id);
            if (id.equals(second)) {
                // Only the second lot is followed, which is why the cares page later shows just
                // the 2,000 lot.
                click(detail, R.id.like_image_view);
            }
            click(detail, R.id.btn_buy);
            waitForDialog("加一手").findViewById(R.id.button2).performClick();
            waitForToast("加一手成功");
        }
        AuctionProbe.end(server, first);
        AuctionProbe.end(server, second);
        // Set only after both lots are ended, so an exception above leaves it null and the next
        // caller starts over.
        winner = phone;
        return phone;
    }

    /** Publishes a lot from the add screen; returns its id. */
    static String publishLot(String title, String start, String deposit, int begin, int end) throws IOException {
        AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
        // The lot's id is read back from the detail screen's INPUT_ID extra.
        return publish(add, title, start, deposit, begin, end).getIntent().getStringExtra("INPUT_ID");
    }

    /** Publishes a new lot from the add screen: the lot's form, then its prices and times (minutes from now); returns its detail. */
    static AuctionDetailActivity publish(AddActivity add, String title, String start, String deposit, int begin,
                                         int end) throws IOException {
        // Choice 0: a new lot, with picture, title, author and description entered by hand.
        AddAuctionActivity form = lotForm(add, 0);
        pickPicture(form, R.id.img1);
        type(form, R.id.edit_title, title);
        type(form, R.id.author, "王五");
        type(form, R.id.good_description, "拍品");
        click(form, R.id.product_category);
        SelectCategoryActivity category = opened(form, SelectCategoryActivity.class);
        // Category 油画 and size 50x60 are what the detail's attribute line shows as "油画 / 50x60cm".
        clickRow(category, "油画");
        back(form, category);
        click(form, R.id.product_size);
        SelectSizeActivity size = opened(form, SelectSizeActivity.class);
        type(size, R.id.width, "50");
        type(size, R.id.height, "60");
        click(size, R.id.title_fl_right_view);
        back(form, size);
        return release(add, form, start, deposit, begin, end);
    }

    /** 发拍品, then the form's first choice: 0 a new lot, 1 one of my works. */
    static AddAuctionActivity lotForm(AddActivity add, int choice) {
        // Screens started earlier are no concern of this one: the uploads below start theirs late.
        while (Shadows.shadowOf(add).getNextStartedActivityForResult() != null) {
            // Each call removes one recorded start, so the loop ends once none is left.
            continue;
        }
        click(add, R.id.auction);
        AddAuctionActivity form = opened(add, AddAuctionActivity.class);
        // The choice dialog opens over the form; idle runs what the chosen item posts.
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(choice);
        idle();
        return form;
    }

    /** The agreement, 下一步, the prices and times, 发布; the lot's detail opens. */
    static AuctionDetailActivity release(AddActivity add, AddAuctionActivity form, String start, String deposit,
                                         int begin, int end) {
        // check_box is the agreement, ticked before the title button (下一步) goes on to the prices.
        click(form, R.id.check_box);
        click(form, R.id.title_fl_right_view);
        PublishAuctionActivity publish = opened(form, PublishAuctionActivity.class);
        fillAndPublish(publish, start, deposit, begin, end);
        // The publish screen must finish once the lot is accepted; its result is handed back to
        // the form and the form's to the add screen, which then starts the lot's detail.
        finished(publish);
        back(form, publish);
        back(add, form);
        return follow(add, AuctionDetailActivity.class);
    }

    static void fillAndPublish(PublishAuctionActivity publish, String start, String deposit, int begin, int end) {
        type(publish, R.id.start_price, start);
        // The bid increment is the same 100 for every lot these tests publish.
        type(publish, R.id.bid_increment, "100");
        type(publish, R.id.earnest_money, deposit);
        // Times are minutes from the test device's clock; the detail's countdown runs on the
        // server's.
        pickTime(publish, R.id.begin_time, begin);
        pickTime(publish, R.id.end_time, end);
        click(publish, R.id.title_fl_right_view);
    }

    /** From the lot's form, through my sets, picks the work. */
    static void pickWork(AddAuctionActivity form, String work) {
        SelectSetsListActivity sets = opened(form, SelectSetsListActivity.class);
        // The work is looked for in the set named 默认作品集.
        clickRow(sets, "默认作品集");
        SetsDetailActivity works = opened(sets, SetsDetailActivity.class);
        clickRow(works, work);
        back(sets, works);
        back(form, sets);
    }

    /** Picks now plus the minutes in the date and the time pickers that the view opens. */
    static void pickTime(PublishAuctionActivity publish, int view, int minutes) {
        // Date and time come from one Calendar, so an offset crossing midnight moves the date too:
        // at 23:30, 60 minutes gives the next day and 00:30.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutes);
        click(publish, view);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // idle lets the date dialog's click open the time dialog before the latest dialog is read
        // as one.
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static AuctionDetailActivity detail(String id) {
        final AuctionDetailActivity detail = Robolectric.buildActivity(AuctionDetailActivity.class,
                AuctionDetailActivity.createIntent(RuntimeEnvironment.getApplication(), id)).setup().get();
        waitFor("the lot", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The title stays empty until the lot's answer has been shown, so a non-empty
                // title means loaded.
                return !text(detail, R.id.title_view).isEmpty();
            }
        });
        return detail;
    }

    /** Bid → the deposit's dialog → 确定 → Alipay. */
    static void payDeposit(AuctionDetailActivity detail) {
        click(detail, R.id.btn_buy);
        waitForDialog("保证金：¥100");
        confirm();
        // Item 0 goes to Alipay; idle runs the payment's answer on the main looper.
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
    }

    /** The Alipay stand-in's answer; only a test sets it. */
    static void setPaid(String status) throws Exception {
        // resultStatus is static, so the value set stays for every later payment until it is set
        // again.
        Field field = PayTask.class.getDeclaredField("resultStatus");
        field.setAccessible(true);
        field.set(null, status);
    }

    /** The dialog on top once it shows the text. */
    static Dialog waitForDialog(final String text) {
        waitFor("dialog " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Only a showing dialog counts, and its whole window is searched, so a dismissed
                // dialog or one with other text keeps the wait going.
                return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The user tab's 我的拍卖. */
    static AuctionActivity myAuctions() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        click(index, R.id.index_tab_user);
        // idle lets the user tab show before its 我的拍卖 entry is clicked.
        idle();
        click(index, R.id.linear_auction);
        return follow(index, AuctionActivity.class);
    }

    static ListView list(AuctionActivity auctions, Class<? extends Fragment> page) {
        for (Fragment f : auctions.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                // Each page is found by its fragment class; its list sits inside a ListPullView.
                return ((ListPullView) f.getView().findViewById(R.id.list)).getListView();
            }
        }
        // Thrown when no fragment of that class has been added to the screen yet.
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** Resumes the activity again, as coming back to it does. */
    static void resume(Activity activity) {
        // Pause then resume, as leaving and coming back does; idle runs what the resume posts,
        // such as a reload.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle();
    }

    static int rowIn(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built anew through getView, so rows off screen count too, and the text may
            // be anywhere in the row.
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        // -1 when no row shows the text, which the waits above treat as not yet.
        return -1;
    }

    static int waitForRow(final ListView list, final String text) {
        waitFor("row " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowIn(list, text) >= 0;
            }
        });
        // Looked up again after the wait, since the list may reload between the poll and now.
        return rowIn(list, text);
    }

    static void clickRowIn(ListView list, String text) {
        int position = waitForRow(list, text);
        // The listener gets a null view, with the row index as both position and id.
        list.performItemClick(null, position, position);
        idle();
    }

    static void longClickRow(ListView list, String text) {
        int position = waitForRow(list, text);
        // The long-click listener is called directly with the row's position and a null view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        idle();
    }

    /** The bound row of the venue's lot grid that shows the text. */
    static View lotView(final AuctionListActivity venue, final String text) {
        final RecyclerView grid = ((PullToRefreshStaggeredGridLayout) venue.findViewById(R.id.pulltorefresh_recycler))
                .getRefreshableView();
        final View[] found = new View[1];
        waitFor("lot " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView.Adapter adapter = grid.getAdapter();
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    // Each poll makes and binds a holder for every item rather than reading what
                    // the grid shows, so a lot not laid out yet is still found and its bound view
                    // is handed back.
                    RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
                    adapter.bindViewHolder(holder, i);
                    if (shows(holder.itemView, text)) {
                        found[0] = holder.itemView;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** 添加 → the address form, its area picker, 保存; back on the list. */
    static void addAddress(AddressListActivity addresses, String phone) {
        click(addresses, R.id.title_fl_right_view);
        AddAddressActivity add = follow(addresses, AddAddressActivity.class);
        type(add, R.id.edit_name, "赵六");
        type(add, R.id.edit_phone, phone);
        type(add, R.id.edit_detail, "长安街1号");
        final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        waitFor("the areas", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The area picker reads the application's area helper, which must exist and have
                // its areas loaded before the picker opens.
                return app.mAreaDbHelper != null && app.mAreaDbHelper.hasInitArea;
            }
        });
        click(add, R.id.city_view);
        // btn_ok accepts the picker's first entries as they stand; the check below shows which.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("北京市/北京市/东城区", text(add, R.id.city_view));
        click(add, R.id.title_fl_right_view);
        // The form must close once saved; resuming the list then reloads it with the new address.
        finished(add);
        resume(addresses);
    }

    /** Logs a new user in; the screens started so far are left behind. Returns the phone. */
    static String anotherUser() {
        // Empties the queue of recorded starts, so the waits and follow calls of the coming login
        // see only the login's own screens.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        // The current user is logged out before a new one logs in.
        LoginUtils.getInstance().logout();
        return login();
    }

    /** Logs the user of the phone in again through the login screens. */
    static void loginAs(String phone) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone, phone);
        click(login, R.id.btn_login);
        waitFor("the code screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        final VerifyPhoneActivity verify = follow(login, VerifyPhoneActivity.class);
        // The code is read from the test server's store for that phone, as login() does.
        type(verify, R.id.et_number, server.store().smsCode(phone));
        click(verify, R.id.btn_login);
        // Done once the code screen closes, with no new phone and no new user.
        finished(verify);
    }
}
