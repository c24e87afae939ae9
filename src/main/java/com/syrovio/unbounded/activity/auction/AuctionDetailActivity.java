/*
 * Shows one auction item's detail page: loadData fetches the auction, stores the whole reply in
 * the response field, and refreshView redraws every view from that field, then fills the bidder
 * and follower avatar rows. Dig (点赞), collect and follow taps flip the local flag first, redraw
 * and send the request, and each error callback flips the flag back. The buy button leads either
 * to a deposit step (createBail, then payment) or straight to the bid dialog, and a successful bid
 * reloads the page. A countdown helper that reloads on state change and a scroll listener that
 * slides the bottom bar in and out complete the screen.
 */
package com.syrovio.unbounded.activity.auction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.BitmapTransformerFactory;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.works.BannerAdapter;
import com.syrovio.unbounded.base.Callback;
import com.syrovio.unbounded.common.im.IMUtils;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.AddCollectWorks;
import com.syrovio.unbounded.common.net.model.AddDigWorks;
import com.syrovio.unbounded.common.net.model.AddFollow;
import com.syrovio.unbounded.common.net.model.CancleFollow;
import com.syrovio.unbounded.common.net.model.CommitBid;
import com.syrovio.unbounded.common.net.model.CreateBail;
import com.syrovio.unbounded.common.net.model.GetDetailAuction;
import com.syrovio.unbounded.common.net.model.common.Image_Details;
import com.syrovio.unbounded.common.share.ShareUtils;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.util.SwitchViewUtil;
import com.syrovio.unbounded.common.ui.widget.ObservableScrollView;
import com.syrovio.unbounded.common.ui.widget.PageIndicator;
import com.syrovio.unbounded.common.ui.widget.PriceEditText;
import com.syrovio.unbounded.common.utils.AvatarUtils;
import com.syrovio.unbounded.common.utils.DateUtils;
import com.syrovio.unbounded.common.utils.NetUtils;
import com.syrovio.unbounded.common.utils.TextUtil;
import com.syrovio.unbounded.common.utils.pay.PayUtils;

import java.util.ArrayList;

/**
 * 拍卖商品详情
 */
public class AuctionDetailActivity extends TitleActivity {
    /**
     * Intent extra key read in onCreate; createIntent writes the same text as a literal, so the
     * two must stay equal.
     */
    private static final String INPUT_ID = "INPUT_ID";
    /**
     * Latest detail reply. It starts as an empty instance and is replaced as a whole on each
     * successful loadData; refreshView, the click handlers and the rollback callbacks all read and
     * change auction_info through it, so local flag changes last only until the next reload.
     */
    private GetDetailAuction response = new GetDetailAuction();
    private ViewPager bannerViewPager;
    private BannerAdapter bannerAdapter;
    private PageIndicator pageIndicator;
    /**
     * Bottom action bar that the scroll listener slides in and out; assigned in onCreate after
     * initBottomBar.
     */
    private LinearLayout bottomRoot;
    /**
     * Auction id from the launching intent; loadData and AllJoinsActivity use it, while bids and
     * deposits use auction_info.auction_id from the reply.
     */
    private String auction_id;
    /**
     * Last deposit reply, set in createBail's success callback.
     */
    private CreateBail createBail;
    /**
     * One helper owns the waiting, bid and confirm dialogs, so dismiss calls on it close whatever
     * it is showing, e.g. a successful commitBid closes both the bid dialog and the waiting
     * dialog.
     */
    private DialogUtil dialogUtil = new DialogUtil();
    private ImageView back_image_view;
    private ImageView dig_image_view;
    private ImageView like_image_view;
    private ImageView share_image_view;
    private TextView btn_buy;
    /**
     * Swaps the page between the loading, empty, error and main views.
     */
    private SwitchViewUtil switchViewUtil;
    /**
     * Created lazily on the first refreshView and then reused, so later refreshes restart the same
     * countdown rather than making new ones.
     */
    private AuctionTimeUtils auctionTimeUtils;

    /**
     * The create_id passed here is stored under INPUT_ID and becomes auction_id, the id sent in
     * the detail request.
     */
    public static Intent createIntent(Context context, String create_id) {
        Intent intent = new Intent(context, AuctionDetailActivity.class);
        intent.putExtra("INPUT_ID", create_id);
        return intent;
    }

    /**
     * Order matters: the layout must be set before any findViewById, auction_id must be read
     * before loadData, and the loading view is shown first so the page stays covered until
     * loadData swaps in the main, empty or error view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auction_detail_activity);
        setRightText("刷新");
        switchViewUtil = new SwitchViewUtil(this, mRootView);
        auction_id = getIntent().getStringExtra(INPUT_ID);
        findViewById(R.id.attention_button).setOnClickListener(this);

        initBanner();
        initBottomBar();
        // Looked up before the scroll listener is installed, because both footer methods
        // dereference bottomRoot.
        bottomRoot = (LinearLayout) findViewById(R.id.bottom_root);
        ((ObservableScrollView) findViewById(R.id.scroll)).setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            // oldy greater than y means the scroll offset shrank, e.g. from 300 to 280, so the
            // content moved back toward the top.
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // 向上滚动时显示footer，否则隐藏
                if (oldy > y) {
                    // raise
                    raiseFooter();
                } else {
                    dropFooter();
                }
            }
        });
        switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
        loadData();
    }

    /**
     * The right text is set to 刷新 in onCreate; tapping it reloads without showing the loading
     * view, so the current content stays visible until the reply redraws it.
     */
    @Override
    public void onRightClicked(View view) {
        super.onRightClicked(view);
        loadData();
    }

    /**
     * Starts the drop animation only when the bar is visible and no earlier animation is still
     * running, so repeated scroll events during a slide do not restart it.
     */
    private void dropFooter() {
        Animation lastAnim = bottomRoot.getAnimation();
        if (bottomRoot.getVisibility() == View.VISIBLE && (lastAnim == null || lastAnim.hasEnded())) {
            Animation dropAnim = AnimationUtils.loadAnimation(this, R.anim.drop_footer);
            if (dropAnim != null) {
                dropAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hiding here rather than before startAnimation lets the drop play out;
                        // this GONE state is what raiseFooter checks for.
                        bottomRoot.setVisibility(View.GONE);
                    }
                });
                bottomRoot.startAnimation(dropAnim);
            }
        }
    }

    /**
     * Mirror of dropFooter that acts only when the bar is GONE and idle; the bar is made VISIBLE
     * before the raise animation starts so the animation is seen.
     */
    private void raiseFooter() {
        Animation lastAnim = bottomRoot.getAnimation();
        if (bottomRoot.getVisibility() == View.GONE && (lastAnim == null || lastAnim.hasEnded())) {
            bottomRoot.setVisibility(View.VISIBLE);
            Animation motionAnim = AnimationUtils.loadAnimation(this, R.anim.raise_footer);
            if (motionAnim != null) {
                bottomRoot.startAnimation(motionAnim);
            }
        }
    }

    /**
     * All five bottom-bar views route their taps to onClick.
     */
    private void initBottomBar() {
        back_image_view = ((ImageView) findViewById(R.id.back_image_view));
        dig_image_view = (ImageView) findViewById(R.id.dig_image_view);
        like_image_view = (ImageView) findViewById(R.id.like_image_view);
        share_image_view = ((ImageView) findViewById(R.id.share_image_view));
        btn_buy = (TextView) findViewById(R.id.btn_buy);

        back_image_view.setOnClickListener(this);
        dig_image_view.setOnClickListener(this);
        like_image_view.setOnClickListener(this);
        share_image_view.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
    }

    /**
     * Every case except back first requires login; when not logged in it opens login and returns
     * with no state changed. The following_people and all_participate listeners are attached in
     * refreshView, so those cases only fire after a load.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.attention_button:
                if (!LoginUtils.getInstance().isLogin()) {
                    LoginUtils.getInstance().login(this);
                    return;
                }
                addFollow();
                break;
            case R.id.following_people:
                if (!LoginUtils.getInstance().isLogin()) {
                    LoginUtils.getInstance().login(this);
                    return;
                }
                // AllFollowingActivity gets the work's create_id, while AllJoinsActivity below
                // gets auction_id.
                startActivity(AllFollowingActivity.createIntent(this, response.auction_info.create_id));
                break;

            case R.id.all_participate:
                if (!LoginUtils.getInstance().isLogin()) {
                    LoginUtils.getInstance().login(this);
                    return;
                }
                startActivity(AllJoinsActivity.createIntent(this, auction_id));
                break;
            case R.id.back_image_view:
                super.onBackPressed();
                break;
            case R.id.dig_image_view:
                // 未登录
                if (!LoginUtils.getInstance().isLogin()) {
                    LoginUtils.getInstance().login(this);
                    return;
                }
                // Optimistic toggle: (is_dig + 1) % 2 turns 0 into 1 and 1 into 0, and the count
                // follows, e.g. is_dig 0 with dig_num "5" becomes is_dig 1 and "6". dig_num must
                // parse as an int or parseInt throws. addDig reverts both on error.
                response.auction_info.is_dig = (response.auction_info.is_dig + 1) % 2;// 1:点赞 0:未点赞
                // 改变点赞的数量
                response.auction_info.dig_num =
                        response.auction_info.is_dig > 0 ? String.valueOf(Integer.parseInt(response.auction_info.dig_num) + 1)
                                : String.valueOf(Integer.parseInt(response.auction_info.dig_num) - 1);
                // The request is sent and the view redrawn at once, without waiting for the reply.
                addDig();
                refreshView();
                break;
            case R.id.like_image_view:
                // 未登录
                if (!LoginUtils.getInstance().isLogin()) {
                    LoginUtils.getInstance().login(this);
                    return;
                }
                // Same flip for collect, e.g. is_collect 1 with collect_num "3" becomes 0 and "2";
                // addCollect undoes it if the request fails.
                response.auction_info.is_collect = (response.auction_info.is_collect + 1) % 2;// 1:收藏 0:未收藏
                // 改变收藏的数量
                response.auction_info.collect_num =
                        response.auction_info.is_collect > 0 ? String.valueOf(Integer.parseInt(response.auction_info.collect_num) + 1)
                                : String.valueOf(Integer.parseInt(response.auction_info.collect_num) - 1);
                addCollect();
                refreshView();

                break;
            case R.id.share_image_view:
                if (!LoginUtils.getInstance().isLogin()) {
                    LoginUtils.getInstance().login(this);
                    return;
                }
                // The share title gets a state prefix for states 1 (预展中), 2 (竞拍中) and 3 (已结束); any
                // other state keeps the plain name.
                ShareUtils shareUtils = new ShareUtils(this);
                String title = response.auction_info.name;
                if (response.auction_info.auction_state == 1) {
                    title = "【预展中】" + response.auction_info.author + "-" + response.auction_info.name;
                } else if (response.auction_info.auction_state == 2) {
                    title = "【竞拍中】" + response.auction_info.author + "-" + response.auction_info.name;
                } else if (response.auction_info.auction_state == 3) {
                    title = "【已结束】" + response.auction_info.author + "-" + response.auction_info.name;
                }
                // Default text is author and size; states 1 to 3 replace it, e.g. state 2 gives
                // start price, current price and size on three lines.
                String desc = "【作者】" + response.auction_info.author + "\n【尺寸】" + response.auction_info.size;
                if (response.auction_info.auction_state == 1) {
                    desc = "起拍价：" + TextUtil.formatPrice("" + response.auction_info.start_price) + "\n开始时间：" + DateUtils
                            .formatDate2(response.auction_info.begin_time) + "\n尺寸：" + response.auction_info.size;
                } else if (response.auction_info.auction_state == 2) {
                    desc = "起拍价：" + TextUtil.formatPrice("" + response.auction_info.start_price) + "\n当前价："
                            + TextUtil.formatPrice("" + response.auction_info.current_price) + "\n尺寸："
                            + response.auction_info.size;

                } else if (response.auction_info.auction_state == 3) {
                    desc = "成交价：" + TextUtil.formatPrice("" + response.auction_info.final_price) + "\n尺寸："
                            + response.auction_info.size + "\n起拍价：" + TextUtil.formatPrice("" + response.auction_info.start_price);
                }
                // The master thumbnail supplies the share image, so image_master_thumbnail must be
                // present in the reply.
                shareUtils.showShareView(title, desc, response.auction_info.share_url,
                        response.auction_info.image_master_thumbnail.image_url, response.auction_info.share_url, null);
                break;
            case R.id.btn_buy:
                if (!LoginUtils.getInstance().isLogin()) {
                    LoginUtils.getInstance().login(this);
                    return;
                }
                // A deposit step runs first when is_delivery is zero or less and earnest_money is
                // non-zero; e.g. is_delivery 0 with earnest_money 500 goes to createBail, while
                // earnest_money 0 opens the bid dialog directly.
                if (response.is_delivery <= 0 && response.auction_info.earnest_money != 0) {
                    createBail();
                } else {
                    showBuyDialog();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Inflates the bid dialog showing the current price. button1 sends the typed price as a type 0
     * bid, button2 sends "0" with type 1 (the 加一手 action), button3 only closes. The bid buttons do
     * not close the dialog; commitBid closes it only on success, so after a failure it stays open
     * for another try.
     */
    private void showBuyDialog() {
        final View view = View.inflate(this, R.layout.auction_detail_buy_dialog, null);
        ((TextView) view.findViewById(R.id.price)).setText(TextUtil.formatPrice("" + response.auction_info.current_price));
        view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitBid(((PriceEditText) view.findViewById(R.id.price_input)).getPrice(), 0);
            }
        });
        view.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitBid("0", 1);
            }
        });
        view.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.dismissViewDialog();
            }
        });
        dialogUtil.showViewDialog(this,
                null,
                null,
                null,
                null,
                view,
                false,
                false,
                null,
                -1,
                true);
    }

    /**
     * Shows a waiting dialog and posts the bid for the reply's auction_id. On success the page
     * reloads before both dialogs close and the toast matches the type; on error only the waiting
     * dialog closes and the server's error text is shown.
     */
    private void commitBid(String last_price, final int type) {
        dialogUtil.showWaitingDialog(this, "正在发送");
        String url = CommitBid.Input.getUrlWithParam(response.auction_info.auction_id, last_price, type);
        API.post(this, url, CommitBid.class, new API.SuccessListener<CommitBid>() {
            @Override
            public void onResponse(CommitBid response) {
                // The bid reply itself is unused; loadData fetches the new current price and
                // bidder list and redraws.
                loadData();
                dialogUtil.dismissViewDialog();
                dialogUtil.dismissWaitingDialog();
                if (type == 0) {
                    dialogUtil.showToast("出价成功");
                } else {
                    dialogUtil.showToast("加一手成功");
                }
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast(e.getErrorCode().getErrorInfo());
            }
        });
    }


    /**
     * Asks the server for a deposit record. When the reply's is_pay is above zero the bid dialog
     * opens at once; otherwise a confirm dialog shows the formatted amount, and its right button
     * starts payment with bail_id and type 2 while cancel does nothing. The waiting dialog closes
     * first in both callbacks.
     */
    private void createBail() {
        dialogUtil.showWaitingDialog(this, "正在加载");

        String url = CreateBail.Input.getUrlWithParam(response.auction_info.auction_id);
        API.post(this, url, CreateBail.class, new API.SuccessListener<CreateBail>() {
            @Override
            public void onResponse(final CreateBail response) {
                dialogUtil.dismissWaitingDialog();
                createBail = response;
                if (createBail.is_pay > 0) {
                    showBuyDialog();
                } else {
                    dialogUtil.showDialog(AuctionDetailActivity.this,
                            "买家保证金",
                            "取消",
                            "确定",
                            new DialogUtil.ButtonClickListener() {
                                @Override
                                public void OnLeftButtonClick() {
                                }

                                @Override
                                public void OnRightButtonClick() {
                                    PayUtils.pay(AuctionDetailActivity.this, response.bail_id, 2);
                                }
                            },
                            getString(R.string.auction_bail, TextUtil.formatPrice(response.money)));
                }
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast(e.getErrorCode().getErrorInfo());
            }
        });
    }


    /**
     * Sends the dig request for the work's create_id. Success does nothing because onClick already
     * changed the state; the error callback applies the same flip a second time, which restores
     * the original flag and count, then redraws and shows the error.
     */
    private void addDig() {
        String url = AddDigWorks.Input.getUrlWithParam(response.auction_info.create_id);
        API.post(this, url, AddDigWorks.class, new API.SuccessListener<AddDigWorks>() {
            @Override
            public void onResponse(AddDigWorks response) {

            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                // Flipping twice returns to the start: 1 becomes 0 and the count drops back by
                // one, e.g. "6" to "5".
                response.auction_info.is_dig = (response.auction_info.is_dig + 1) % 2;
                response.auction_info.dig_num =
                        response.auction_info.is_dig > 0 ? String.valueOf(Integer.parseInt(response.auction_info.dig_num) + 1)
                                : String.valueOf(Integer.parseInt(response.auction_info.dig_num) - 1);
                refreshView();
                dialogUtil.showToast(e.getErrorCode().getErrorInfo());
            }
        });
    }

    /**
     * Without a network connection only a toast appears and nothing changes. Otherwise the current
     * is_follow picks the request, 1 for cancel and 0 for follow, both for user_info.user_id; the
     * flag is flipped and the page redrawn right after the request is issued, and each error
     * callback flips it back.
     */
    private void addFollow() {
        if (!NetUtils.isNetworkConnected()) {
            dialogUtil.showToast(R.string.common_no_network, false);
        } else {

            // Read before the flip at the end of this branch, so it reflects the state the user
            // saw when tapping.
            if (response.auction_info.is_follow > 0) {

                String url = CancleFollow.Input.getUrlWithParam(response.auction_info.user_info.user_id);
                API.post(this, url, CancleFollow.class, new API.SuccessListener<CancleFollow>() {
                    @Override
                    public void onResponse(CancleFollow response) {
                        dialogUtil.showToast("取消关注成功", false);
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                        // Undoes the optimistic flip below, e.g. 0 after a failed cancel goes back
                        // to 1 and the button shows 关注中 again.
                        response.auction_info.is_follow = ((response.auction_info.is_follow + 1) % 2);
                        refreshView();
                        dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
                    }
                });
            } else {
                String url = AddFollow.Input.getUrlWithParam(response.auction_info.user_info.user_id);
                API.post(this, url, AddFollow.class, new API.SuccessListener<AddFollow>() {
                    @Override
                    public void onResponse(AddFollow response) {
                        dialogUtil.showToast("关注成功", false);

                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                        response.auction_info.is_follow = ((response.auction_info.is_follow + 1) % 2);
                        refreshView();
                        dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
                    }
                });
            }
            // 改变关注状态
            response.auction_info.is_follow =
                    ((response.auction_info.is_follow + 1) % 2);// 1:已关注 0:未关注

            // The redraw picks up the new flag and updates the attention button's text, colour and
            // background.
            refreshView();
        }
    }

    /**
     * Collect counterpart of addDig: success is a no-op, and the error callback reverses the flip
     * made in onClick and redraws.
     */
    private void addCollect() {
        String url = AddCollectWorks.Input.getUrlWithParam(response.auction_info.create_id);
        API.post(this, url, AddCollectWorks.class, new API.SuccessListener<AddCollectWorks>() {
            @Override
            public void onResponse(AddCollectWorks response) {


            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                response.auction_info.is_collect = (response.auction_info.is_collect + 1) % 2;
                response.auction_info.collect_num =
                        response.auction_info.is_collect > 0 ? String.valueOf(Integer.parseInt(response.auction_info.collect_num) + 1)
                                : String.valueOf(Integer.parseInt(response.auction_info.collect_num) - 1);
                refreshView();
                dialogUtil.showToast(e.getErrorCode().getErrorInfo());
            }
        });
    }

    /**
     * The pager starts with an empty adapter; refreshView later fills it and sets the indicator's
     * page count, and the page-change listener keeps the indicator on the selected page.
     */
    private void initBanner() {
        bannerViewPager = (ViewPager) findViewById(R.id.home_viewpager);
        bannerAdapter = new BannerAdapter(this);
        bannerViewPager.setAdapter(bannerAdapter);
        pageIndicator = (PageIndicator) findViewById(R.id.banner_indicator);
        pageIndicator.setCurrentPage(0);
        pageIndicator.setPaintColor(0x80ffffff, 0xffffffff);
        bannerViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                pageIndicator.setCurrentPage(i);
            }
        });
    }

    /**
     * Rebuilds the whole page from response and runs after every load and every local toggle, so
     * it must be safe to repeat; it expects auction_info with user_info and check_V to be present,
     * and it ends by redrawing the bidder and follower rows.
     */
    private void refreshView() {
        ((TextView) findViewById(R.id.title_view)).setText(response.auction_info.name);
        ((TextView) findViewById(R.id.price_view)).setText(TextUtil.formatPrice("" + response.auction_info.current_price));
        ((TextView) findViewById(R.id.author_view)).setText(response.auction_info.author);
        // Year is optional: with it the line reads year / class / size, without it class / size.
        if (TextUtils.isEmpty(response.auction_info.year)) {
            ((TextView) findViewById(R.id.opus_attribute_view)).setText(response.auction_info.create_classify_name + " / " + response
                    .auction_info.size);
        } else {
            ((TextView) findViewById(R.id.opus_attribute_view))
                    .setText(response.auction_info.year + " / " + response.auction_info.create_classify_name + " / " + response
                            .auction_info.size);
        }
        ((TextView) findViewById(R.id.guan_zhu_view)).setText(response.auction_info.reads_num);
        ((TextView) findViewById(R.id.dig_num_view)).setText(response.auction_info.dig_num);
        ((TextView) findViewById(R.id.love_view)).setText(response.auction_info.collect_num);
        ((TextView) findViewById(R.id.updated_view)).setText(response.auction_info.updated);
        ((TextView) findViewById(R.id.content)).setText(response.auction_info.intro);
        ((TextView) findViewById(R.id.user_name_view)).setText(response.auction_info.user_info.nick_name);
        // The label is hidden when user_type_name is empty and shows that text otherwise.
        if (TextUtils.isEmpty(response.auction_info.check_V.user_type_name)) {
            findViewById(R.id.address_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.address_view).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.address_view)).setText(response.auction_info.check_V.user_type_name);
        }
        ((TextView) findViewById(R.id.guan_zhu_number_view)).setText(response.auction_info.follow_num);
        ((TextView) findViewById(R.id.opus_number_view)).setText(response.auction_info.create_num);
        ((RecyclingImageView) findViewById(R.id.plotter_avatar_view)).bind(response.auction_info.user_info.headerImg, R.drawable.icon_avatar_default,
                R.drawable.icon_avatar_default, transformer);
        AvatarUtils.bindClick(findViewById(R.id.plotter_avatar_view), response.auction_info.user_info.user_id);
        // The follow button hides when possessor_id equals the current session token; otherwise it
        // shows 关注中 in grey or +关注 in black according to is_follow.
        if (response.auction_info.possessor_id.equals(LoginUtils.getInstance().getSeesionToken())) {
            findViewById(R.id.attention_button).setVisibility(View.GONE);

        } else {
            findViewById(R.id.attention_button).setVisibility(View.VISIBLE);
            if (response.auction_info.is_follow > 0) {
                ((TextView) findViewById(R.id.attention_button)).setText("关注中");
                ((TextView) findViewById(R.id.attention_button)).setTextColor(0xff999999);
                findViewById(R.id.attention_button).setBackgroundResource(R.drawable.bg_ovel_999);
            } else {
                ((TextView) findViewById(R.id.attention_button)).setText("+关注");
                ((TextView) findViewById(R.id.attention_button)).setTextColor(0xff000000);
                findViewById(R.id.attention_button).setBackgroundResource(R.drawable.bg_ovel_black);
            }
        }

        // The banner list always starts with the master image, followed by any detail images, e.g.
        // two details give three pages and three indicator dots.
        ArrayList<Image_Details> items = new ArrayList<>();
        Image_Details item = new Image_Details();
        item.image_detail = response.auction_info.image_master;
        items.add(item);
        if (response.auction_info.image_details != null && response.auction_info.image_details.size() > 0) {
            items.addAll(response.auction_info.image_details);
        }

        bannerAdapter.update(items);
        pageIndicator.setPageCount(items.size());
        dig_image_view.setSelected(response.auction_info.is_dig > 0);
        like_image_view.setSelected(response.auction_info.is_collect > 0);
        // The buy button is only set up when the session token differs from user_info.user_id;
        // otherwise it is hidden. State 1 shows a disabled 未开始, state 2 an enabled 出价, state 3
        // hides it and shows a 拍卖已结束 notice, and any other state hides it.
        if (!LoginUtils.getInstance().getSeesionToken().equals(response.auction_info.user_info.user_id)) {
            if (response.auction_info.auction_state == 1) {
                btn_buy.setText("未开始");
                btn_buy.setEnabled(false);
            } else if (response.auction_info.auction_state == 2) {
                btn_buy.setText("出价");
                btn_buy.setEnabled(true);
            } else if (response.auction_info.auction_state == 3) {
                // This runs on every refreshView while the state is 3, so each redraw, including
                // one after a dig or collect tap, shows the notice again.
                dialogUtil.showDialog(AuctionDetailActivity.this, null,
                        "确定", new DialogUtil.ButtonClickListener() {
                            @Override
                            public void OnLeftButtonClick() {
                            }

                            @Override
                            public void OnRightButtonClick() {
                                dialogUtil.dismissDialog();
                            }
                        }, "拍卖已结束");
                btn_buy.setVisibility(View.GONE);
            } else {
                btn_buy.setVisibility(View.GONE);
            }
        } else {
            btn_buy.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.start_price)).setText("￥" + response.auction_info.start_price);
        ((TextView) findViewById(R.id.bid_increment)).setText("￥" + response.auction_info.bid_increment);
        ((TextView) findViewById(R.id.earnest_money)).setText("￥" + response.auction_info.earnest_money);
        ((TextView) findViewById(R.id.remaining_time)).setText("" + response.auction_info.remaining_time);
        // The helper is kept across refreshes; startFromDetail receives the state and times each
        // time, so the countdown follows the latest reply.
        if (auctionTimeUtils == null) {
            auctionTimeUtils = new AuctionTimeUtils(this);
        }
        auctionTimeUtils.startFromDetail(((TextView) findViewById(R.id.remaining_time)), response.auction_info.auction_state, response
                .auction_info.begin_time, response.auction_info.end_time, response.auction_info.dis_start_time);
        // When the countdown reports a state change, the page reloads to fetch the new state; the
        // listener is set again on every refresh.
        auctionTimeUtils.setStateChangeListener(new Callback<Integer>() {
            @Override
            public void callback(Integer data) {
                loadData();
            }
        });
        // Label above the countdown: time until start in state 1, time until end in state 2; other
        // states hide it with INVISIBLE, which keeps its space in the layout.
        if (response.auction_info.auction_state == 1) {
            findViewById(R.id.remain_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.remain_text)).setText("距离拍卖开始还有");
        } else if (response.auction_info.auction_state == 2) {
            findViewById(R.id.remain_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.remain_text)).setText("距结束时间还有");
        } else {
            findViewById(R.id.remain_text).setVisibility(View.INVISIBLE);
        }

        // Set here rather than in onCreate, so these two rows only respond once data exists for
        // their handlers.
        findViewById(R.id.following_people).setOnClickListener(this);
        findViewById(R.id.all_participate).setOnClickListener(this);
        refreshJoins();
        refreshFollowing();
    }

    /**
     * Hides all three bidder rows, then fills them from the first three joinList entries in order.
     * The first entry is marked 领先 in black and the rest 落后 in grey; with one entry only people1
     * is shown. joinList must be non-null.
     */
    private void refreshJoins() {
        findViewById(R.id.people1).setVisibility(View.GONE);
        findViewById(R.id.people2).setVisibility(View.GONE);
        findViewById(R.id.people3).setVisibility(View.GONE);
        for (int i = 0; i < response.joinList.size() && i < 3; i++) {
            GetDetailAuction.JoinList item = response.joinList.get(i);
            ViewGroup root = null;
            if (i == 0) {
                root = (ViewGroup) findViewById(R.id.people1);
            } else if (i == 1) {
                root = (ViewGroup) findViewById(R.id.people2);
            } else if (i == 2) {
                root = (ViewGroup) findViewById(R.id.people3);
            }
            if (root == null) {
                break;
            }
            root.setVisibility(View.VISIBLE);
            ((RecyclingImageView) root.findViewById(R.id.avatar_view)).bind(item.user_info.headerImg, R.drawable.icon_avatar_default,
                    R.drawable.icon_avatar_default, transformer);
            AvatarUtils.bindClick(root.findViewById(R.id.avatar_view), item.user_info.user_id);
            ((TextView) root.findViewById(R.id.name)).setText(item.user_info.nick_name);
            ((TextView) root.findViewById(R.id.price)).setText(TextUtil.formatPrice("" + item.user_info.last_price));
            if (i == 0) {
                ((TextView) root.findViewById(R.id.time)).setText("领先");
                ((TextView) root.findViewById(R.id.time)).setTextColor(0xff000000);
            } else {
                ((TextView) root.findViewById(R.id.time)).setText("落后");
                ((TextView) root.findViewById(R.id.time)).setTextColor(0xff999999);
            }
        }
    }

    /**
     * Shows up to 18 follower avatars in two rows of nine: row one appears for any follower and
     * row two only past nine. For example, 12 followers show both rows with avatar1 to avatar12
     * bound and clickable, and 30 followers still stop at 18. followList must be non-null.
     */
    private void refreshFollowing() {
        int count = response.followList.size();
        ViewGroup avatar_root1 = (ViewGroup) findViewById(R.id.avatar_root1);
        ViewGroup avatar_root2 = (ViewGroup) findViewById(R.id.avatar_root2);
        avatar_root1.setVisibility(View.GONE);
        avatar_root2.setVisibility(View.GONE);
        if (count > 0) {
            avatar_root1.setVisibility(View.VISIBLE);
        }
        if (count > 9) {
            avatar_root2.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < count && i < 18; i++) {
            GetDetailAuction.FollowList item = response.followList.get(i);
            RecyclingImageView view = null;
            // Index i maps to avatar(i+1); the loop bound of 18 keeps i within this chain.
            if (i == 0) {
                view = (RecyclingImageView) findViewById(R.id.avatar1);
            } else if (i == 1) {
                view = (RecyclingImageView) findViewById(R.id.avatar2);
            } else if (i == 2) {
                view = (RecyclingImageView) findViewById(R.id.avatar3);
            } else if (i == 3) {
                view = (RecyclingImageView) findViewById(R.id.avatar4);
            } else if (i == 4) {
                view = (RecyclingImageView) findViewById(R.id.avatar5);
            } else if (i == 5) {
                view = (RecyclingImageView) findViewById(R.id.avatar6);
            } else if (i == 6) {
                view = (RecyclingImageView) findViewById(R.id.avatar7);
            } else if (i == 7) {
                view = (RecyclingImageView) findViewById(R.id.avatar8);
            } else if (i == 8) {
                view = (RecyclingImageView) findViewById(R.id.avatar9);
            } else if (i == 9) {
                view = (RecyclingImageView) findViewById(R.id.avatar10);
            } else if (i == 10) {
                view = (RecyclingImageView) findViewById(R.id.avatar11);
            } else if (i == 11) {
                view = (RecyclingImageView) findViewById(R.id.avatar12);
            } else if (i == 12) {
                view = (RecyclingImageView) findViewById(R.id.avatar13);
            } else if (i == 13) {
                view = (RecyclingImageView) findViewById(R.id.avatar14);
            } else if (i == 14) {
                view = (RecyclingImageView) findViewById(R.id.avatar15);
            } else if (i == 15) {
                view = (RecyclingImageView) findViewById(R.id.avatar16);
            } else if (i == 16) {
                view = (RecyclingImageView) findViewById(R.id.avatar17);
            } else if (i == 17) {
                view = (RecyclingImageView) findViewById(R.id.avatar18);
            }
            if (view == null) {
                break;
            }
            view.setVisibility(View.VISIBLE);
            AvatarUtils.bindClick(view, item.user_info.user_id);

            view.bind(item.user_info.headerImg, R.drawable.icon_avatar_default, R.drawable.icon_avatar_default, transformer);
        }
    }

    /**
     * One circular transformer shared by every avatar bind; as a field initializer it exists
     * before onCreate runs.
     */
    BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();

    /**
     * Posts the auction id and session token. On success the main view is restored, then a null
     * reply switches to the empty view, while any other reply replaces response, updates IM user
     * info for the IM username in sale_info and redraws. On error a toast shows the server message
     * and the error view offers reloadClick.
     */
    private void loadData() {
        String url = GetDetailAuction.Input.getUrlWithParam(auction_id, LoginUtils.getInstance().getSeesionToken());
        API.post(this, url, GetDetailAuction.class, new API.SuccessListener<GetDetailAuction>() {
            @Override
            public void onResponse(GetDetailAuction response) {
                switchViewUtil.showMainView();
                // Checked after showMainView, so the empty view then covers the main content
                // again.
                if (response == null) {
                    switchViewUtil.showCustomView(R.layout.common_layout_listview_empty, reloadClick);
                } else {
                    AuctionDetailActivity.this.response = response;
                    IMUtils.updateUserInfoByIM(AuctionDetailActivity.this.response.auction_info.sale_info.IM_username);
                    refreshView();
                }
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                switchViewUtil.showMainView();
                dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
                switchViewUtil.showCustomView(R.layout.common_layout_listview_error, reloadClick);
            }
        });
    }

    /**
     * Same action as reloadClick: show the loading view and fetch again.
     */
    private View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
            loadData();
        }
    };
    /**
     * Retry handler given to the empty and error views; it shows the loading view first so the old
     * state is covered while the fetch runs.
     */
    private View.OnClickListener reloadClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
            loadData();
        }
    };
}
