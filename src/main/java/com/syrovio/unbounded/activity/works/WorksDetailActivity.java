/*
 * Shows one artwork's detail page, fetched by its create id, and lets the viewer like, collect,
 * share, follow the owner or start a purchase chat. loadData posts the detail request on creation
 * and on every resume. Each successful reply replaces the shared getDetailWorks object, and
 * refreshView redraws every field, the banner, the action buttons and up to three comments from
 * it. Like, collect and follow flip their flag in getDetailWorks and redraw before the server
 * answers, and only follow reverts on error. Buying chains two posts, createCanbuy then
 * addInquiryList, before the seller chat opens, while scrolling up raises the bottom bar and
 * scrolling down drops it.
 */
package com.syrovio.unbounded.activity.works;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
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
import com.syrovio.unbounded.common.im.ChatActivity;
import com.syrovio.unbounded.common.im.IMUtils;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.AddCollectWorks;
import com.syrovio.unbounded.common.net.model.AddDigWorks;
import com.syrovio.unbounded.common.net.model.AddFollow;
import com.syrovio.unbounded.common.net.model.AddInquiryList;
import com.syrovio.unbounded.common.net.model.CancleFollow;
import com.syrovio.unbounded.common.net.model.CreateCanbuy;
import com.syrovio.unbounded.common.net.model.GetDetailWorks;
import com.syrovio.unbounded.common.net.model.common.Image_Details;
import com.syrovio.unbounded.common.share.ShareUtils;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.util.SwitchViewUtil;
import com.syrovio.unbounded.common.ui.widget.ObservableScrollView;
import com.syrovio.unbounded.common.ui.widget.PageIndicator;
import com.syrovio.unbounded.common.utils.AvatarUtils;
import com.syrovio.unbounded.common.utils.NetUtils;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;

/**
 * 作品详情.
 */
public class WorksDetailActivity extends TitleActivity {

    /**
     * Extra key that createIntent writes the work id under and onCreate reads it back from.
     */
    private static final String INPUT_CREATE_ID = "INPUT_CREATE_ID";

    /**
     * Replaced wholesale by each successful loadData reply; the click handlers then change its
     * flags and counts in place, so refreshView always draws from this one object.
     */
    private GetDetailWorks getDetailWorks = new GetDetailWorks();

    /**
     * Id of the shown work, sent with the detail, dig and collect requests and passed on to the
     * comment screens.
     */
    private String create_id;

    /**
     * Switches the content area between the main view and the loading, empty and error layouts.
     */
    private SwitchViewUtil switchViewUtil;

    /**
     * The pager, its adapter and the dot indicator are kept in step by the page listener set in
     * initBanner.
     */
    private ViewPager bannerViewPager;
    private BannerAdapter bannerAdapter;
    private PageIndicator pageIndicator;

    private ImageView back_image_view;
    private ImageView dig_image_view;
    private ImageView like_image_view;
    private ImageView share_image_view;
    private TextView btn_buy;

    /**
     * Bottom action bar that dropFooter and raiseFooter slide out and in.
     */
    private LinearLayout bottomRoot;

    /**
     * One shared instance, so the waiting dialog shown in createCanbuy can be dismissed from
     * addInquiryList's callbacks.
     */
    private DialogUtil dialogUtil = new DialogUtil();

    /**
     * Circle transformer reused for the owner avatar and for every comment avatar.
     */
    BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();

    /**
     * Builds the intent that opens this screen for one work; the id is its only extra.
     */
    public static Intent createIntent(Context context, String create_id) {
        Log.v("xxx", "detail_createIntent");
        Intent intent = new Intent(context, WorksDetailActivity.class);
        intent.putExtra(INPUT_CREATE_ID, create_id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.works_detail_activity);

        // Must exist before the first showCustomView call below.
        switchViewUtil = new SwitchViewUtil(this, mRootView);

        // Read before loadData builds its URL; getStringExtra gives null when the extra is absent.
        create_id = getIntent().getStringExtra(INPUT_CREATE_ID);
        findViewById(R.id.attention_button).setOnClickListener(this);
        findViewById(R.id.comment_root).setOnClickListener(this);
        // Both must run before the first refreshView, which uses bannerAdapter, pageIndicator,
        // dig_image_view, like_image_view and btn_buy.
        initBanner();
        initBottomBar();

        // Looked up before the scroll listener is attached, since every scroll callback uses it.
        bottomRoot = (LinearLayout) findViewById(R.id.bottom_root);

        ObservableScrollView observableScrollView = (ObservableScrollView) findViewById(R.id.scroll);
        observableScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // A smaller y than before means the user scrolled back up, so the bar rises; any
                // other change drops it. For example oldy 300 and y 250 raises, oldy 250 and y 300
                // drops.
                if (oldy > y) {
                    raiseFooter();
                } else {
                    dropFooter();
                }
            }
        });

        // The loading layout covers the page until one of loadData's callbacks switches it back.
        switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Together with the call in onCreate, a fresh start sends two detail requests; every later
        // return to the screen refetches and redraws.
        loadData();
    }

    private void dropFooter() {
        // Acts only when the bar is visible and no earlier animation is still running, so a burst
        // of scroll events does not restart the slide.
        Animation lastAnim = bottomRoot.getAnimation();
        if (bottomRoot.getVisibility() == View.VISIBLE &&
                (lastAnim == null || lastAnim.hasEnded())) {
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.drop_footer);
            if (animation != null) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hiding waits for the end of the animation so the slide is seen, and this
                        // GONE is what later lets raiseFooter's check pass.
                        bottomRoot.setVisibility(View.GONE);
                    }
                });
                bottomRoot.startAnimation(animation);
            }
        }
    }

    /**
     * Mirror of dropFooter: acts only when the bar is GONE and idle, and makes it visible before
     * starting the animation so the rising bar is drawn.
     */
    private void raiseFooter() {
        Animation lastAnim = bottomRoot.getAnimation();
        if (bottomRoot.getVisibility() == View.GONE &&
                (lastAnim == null || lastAnim.hasEnded())) {
            bottomRoot.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.raise_footer);
            if (animation != null) {
                bottomRoot.startAnimation(animation);
            }
        }
    }

    /**
     * All five bottom buttons are routed to this activity's onClick.
     */
    private void initBottomBar() {
        back_image_view = (ImageView) findViewById(R.id.back_image_view);
        dig_image_view = (ImageView) findViewById(R.id.dig_image_view);
        like_image_view = (ImageView) findViewById(R.id.like_image_view);
        share_image_view = (ImageView) findViewById(R.id.share_image_view);
        btn_buy = (TextView) findViewById(R.id.btn_buy);

        back_image_view.setOnClickListener(this);
        dig_image_view.setOnClickListener(this);
        like_image_view.setOnClickListener(this);
        share_image_view.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.attention_button:
                // Following requires login; when logged out the login flow starts and no request
                // is made.
                if (!LoginUtils.getInstance().isLogin()) {
                    LoginUtils.getInstance().login(this);
                } else {
                    addFollow();
                }
                break;

            case R.id.comment_root:
                // Opens the full comment list for this work.
                startActivity(CommentActivity.createIntent(this, create_id, ""));
                break;

            //返回
            case R.id.back_image_view:
                // Calls the base back handling directly rather than this class's own
                // onBackPressed.
                super.onBackPressed();
                break;

            //like点击
            case R.id.dig_image_view:
                if (!LoginUtils.getInstance().isLogin()) {
                    LoginUtils.getInstance().login(this);
                    break;
                }

                // (x + 1) % 2 flips 0 to 1 and 1 to 0, and dig_num moves with it: is_dig 0 and
                // "12" become 1 and "13", and a second tap gives 0 and "12". The count is a
                // string, so a non-numeric value makes parseInt throw NumberFormatException.
                getDetailWorks.createsDetail.is_dig = (getDetailWorks.createsDetail.is_dig + 1) % 2;
                getDetailWorks.createsDetail.dig_num = String.valueOf(getDetailWorks.createsDetail.is_dig > 0 ? Integer.parseInt(getDetailWorks.createsDetail.dig_num) + 1 : Integer.parseInt(getDetailWorks.createsDetail.dig_num) - 1);
                // Sent after the local change; addDig ignores its reply, so a failed request
                // leaves the changed count on screen until the next loadData.
                addDig();
                refreshView();
                break;

            case R.id.like_image_view:
                if (!LoginUtils.getInstance().isLogin()) {
                    LoginUtils.getInstance().login(this);
                    break;
                }

                // Same flip for the collect flag and count: is_collect 1 with "5" becomes 0 with
                // "4".
                getDetailWorks.createsDetail.is_collect = (getDetailWorks.createsDetail.is_collect + 1) % 2;
                getDetailWorks.createsDetail.collect_num = String.valueOf(getDetailWorks.createsDetail.is_collect > 0 ? Integer.parseInt(getDetailWorks.createsDetail.collect_num) + 1 : Integer.parseInt(getDetailWorks.createsDetail.collect_num) - 1);
                // Like addDig, the result never reverts the local change.
                addCollect();
                refreshView();
                break;

            //分享
            case R.id.share_image_view:
                // Sharing also requires login.
                if (!LoginUtils.getInstance().isLogin()) {
                    LoginUtils.getInstance().login(this);
                    break;
                } else {
                    ShareUtils shareUtils = new ShareUtils(this);
                    // Title is author, classify name and work name joined by hyphens; the content
                    // lists the formatted price, size and year on separate lines.
                    String shareTitle = getDetailWorks.createsDetail.author + "-" + getDetailWorks.createsDetail.create_classify_name + "-" + getDetailWorks.createsDetail.name;
                    String shareContent = "价格：" + TextUtil.formatPrice(getDetailWorks.createsDetail.price) + "\n尺寸：" + getDetailWorks.createsDetail.size + "\n年份：" + getDetailWorks.createsDetail.year;
                    shareUtils.showShareView(shareTitle, shareContent, getDetailWorks.createsDetail.share_url, getDetailWorks.createsDetail.image_master_thumbnail.image_url, getDetailWorks.createsDetail.share_url, getDetailWorks.createsDetail.create_id);
                }
                break;

            case R.id.btn_buy:
                if (!LoginUtils.getInstance().isLogin()) {
                    LoginUtils.getInstance().login(this);
                } else {
                    // Hands over the current model; createCanbuy reads the work id from it.
                    createCanbuy(getDetailWorks);
                }
                break;

        }
    }

    /**
     * @param getDetailWorks 获取详情数据
     */
    private void createCanbuy(GetDetailWorks getDetailWorks) {
        // The dialog stays up across both chained requests and is dismissed only by
        // addInquiryList's success or by either error handler.
        dialogUtil.showWaitingDialog(this, "正在提交");
        String url = CreateCanbuy.Input.getUrlWithParam(getDetailWorks.createsDetail.create_id);

        // Success does not dismiss the dialog; it starts the second request.
        API.post(this, url, CreateCanbuy.class, new API.SuccessListener<CreateCanbuy>() {
            @Override
            public void onResponse(CreateCanbuy response) {
                //加入询价列表
                addInquiryList();
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError error) {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast(error.getErrorCode().getErrorInfo());
            }
        });
    }

    private void addInquiryList() {

        // Pairs the work with the logged-in user's IM name and the seller's IM name from
        // sale_info, reading the field rather than a parameter.
        String url = AddInquiryList.Input.getUrlWithParam(getDetailWorks.createsDetail.create_id, LoginUtils.getInstance().getUser().IM_username, getDetailWorks.sale_info.IM_username);

        // Parsed as CreateCanbuy; only the arrival of a reply matters, its content is unused.
        API.post(this, url, CreateCanbuy.class, new API.SuccessListener<CreateCanbuy>() {
            @Override
            public void onResponse(CreateCanbuy response) {
                dialogUtil.dismissWaitingDialog();
                // Opens the chat with the seller and passes the whole detail model along.
                startActivity(ChatActivity.createIntent(WorksDetailActivity.this, getDetailWorks.sale_info.IM_username, getDetailWorks));
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError error) {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast(error.getErrorCode().getErrorInfo());
            }
        });
    }

    /**
     * 作品点赞.
     */
    private void addDig() {
        // Both callbacks are empty, so neither success nor failure changes the screen.
        String url = AddDigWorks.Input.getUrlWithParam(create_id);
        API.post(this, url, AddDigWorks.class, new API.SuccessListener<AddDigWorks>() {
            @Override
            public void onResponse(AddDigWorks response) {

            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError error) {

            }
        });
    }

    private void addFollow() {

        // Without a network only a toast is shown and is_follow is left unchanged.
        if (!NetUtils.isNetworkConnected()) {
            dialogUtil.showToast(R.string.common_no_network, false);
        } else {

            // The success toast appears when the reply arrives. On an error the local flip below
            // is undone and the error is shown.
            if (getDetailWorks.is_follow > 0) {
                // The branch is chosen from is_follow before the flip at the end of this method: 1
                // cancels the follow, 0 adds it, both keyed by the owner's user id.
                String url = CancleFollow.Input.getUrlWithParam(getDetailWorks.user_info.user_id);
                API.post(this, url, CancleFollow.class, new API.SuccessListener<CancleFollow>() {
                    @Override
                    public void onResponse(CancleFollow response) {
                        dialogUtil.showToast("取消关注成功", false);
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError error) {
                        // Applying (x + 1) % 2 a second time restores the value before the click,
                        // e.g. 1 flips to 0 and an error brings it back to 1.
                        getDetailWorks.is_follow = (getDetailWorks.is_follow + 1) % 2;
                        refreshView();
                        dialogUtil.showToast(error.getErrorCode().getErrorInfo(), false);
                    }
                });
            } else {
                String url = AddFollow.Input.getUrlWithParam(getDetailWorks.user_info.user_id);
                API.post(this, url, AddFollow.class, new API.SuccessListener<AddFollow>() {
                    @Override
                    public void onResponse(AddFollow response) {
                        dialogUtil.showToast("关注成功", false);
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError error) {
                        getDetailWorks.is_follow = (getDetailWorks.is_follow + 1) % 2;
                        refreshView();
                        dialogUtil.showToast(error.getErrorCode().getErrorInfo(), false);
                    }
                });

            }

            // The flip happens right after the request is posted, so the button changes without
            // waiting for the reply.
            getDetailWorks.is_follow = (getDetailWorks.is_follow + 1) % 2;
            refreshView();
        }

    }

    /**
     * 作品收藏.
     */
    private void addCollect() {
        // Like addDig, both callbacks are empty.
        String url = AddCollectWorks.Input.getUrlWithParam(create_id);
        API.post(this, url, AddCollectWorks.class, new API.SuccessListener<AddCollectWorks>() {
            @Override
            public void onResponse(AddCollectWorks response) {

            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError error) {

            }
        });
    }

    private void initBanner() {
        bannerViewPager = (ViewPager) findViewById(R.id.home_viewpager);
        bannerAdapter = new BannerAdapter(this);
        bannerViewPager.setAdapter(bannerAdapter);

        pageIndicator = (PageIndicator) findViewById(R.id.banner_indicator);

        // The indicator starts at page 0; its page count is set later by refreshView once images
        // are known.
        pageIndicator.setCurrentPage(0);
        // Two ARGB colours: half-transparent white and opaque white.
        pageIndicator.setPaintColor(0x80FFFFFF, 0xFFFFFFFF);
        bannerViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Keeps the highlighted dot on the page the user swiped to.
                pageIndicator.setCurrentPage(i);
            }
        });
    }

    /**
     * Called after every load and every local flag change, so each view it touches is set in both
     * branches rather than only shown, which keeps repeated calls consistent.
     */
    private void refreshView() {
        ((TextView) findViewById(R.id.title_view))
                .setText(getDetailWorks.createsDetail.name);

        ((TextView) findViewById(R.id.price_view))
                .setText(TextUtil.formatPrice(getDetailWorks.createsDetail.price));

        ((TextView) findViewById(R.id.author_view))
                .setText(getDetailWorks.createsDetail.author);

        // When year is empty the line reads "classify / size"; otherwise "year / classify / size".
        if (TextUtils.isEmpty(getDetailWorks.createsDetail.year)) {
            ((TextView) findViewById(R.id.opus_attribute_view))
                    .setText(getDetailWorks.createsDetail.create_classify_name + " / " + getDetailWorks.createsDetail.size);
        } else {
            ((TextView) findViewById(R.id.opus_attribute_view))
                    .setText(getDetailWorks.createsDetail.year + " / " + getDetailWorks.createsDetail.create_classify_name + " / " + getDetailWorks.createsDetail.size);
        }


        ((TextView) findViewById(R.id.guan_zhu_view))
                .setText(getDetailWorks.createsDetail.reads_num);

        ((TextView) findViewById(R.id.dig_num_view))
                .setText(getDetailWorks.createsDetail.dig_num);

        ((TextView) findViewById(R.id.love_view))
                .setText(getDetailWorks.createsDetail.collect_num);


        ((TextView) findViewById(R.id.updated_view))
                .setText(getDetailWorks.createsDetail.updated);

        ((TextView) findViewById(R.id.content))
                .setText(getDetailWorks.createsDetail.intro);

        ((TextView) findViewById(R.id.user_name_view))
                .setText(getDetailWorks.user_info.nick_name);


        // The label in address_view shows check_V.user_type_name and is hidden when that text is
        // empty.
        if (TextUtils.isEmpty(getDetailWorks.check_V.user_type_name)) {
            findViewById(R.id.address_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.address_view).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.address_view))
                    .setText(getDetailWorks.check_V.user_type_name);
        }

        ((TextView) findViewById(R.id.guan_zhu_number_view))
                .setText(getDetailWorks.follow_num);

        ((TextView) findViewById(R.id.opus_number_view))
                .setText(getDetailWorks.create_num);

        RecyclingImageView avatar_view = (RecyclingImageView) findViewById(R.id.avatar_view);
        avatar_view.bind(getDetailWorks.user_info.headerImg, R.drawable.icon_avatar_default, R.drawable.icon_avatar_default, transformer);
        // Tapping the avatar is bound to the owner's user id.
        AvatarUtils.bindClick(findViewById(R.id.avatar_view), getDetailWorks.user_info.user_id);

        // The follow button is hidden when possessor_id equals the session token; otherwise its
        // text, colour and background reflect is_follow.
        if (getDetailWorks.createsDetail.possessor_id.equals(LoginUtils.getInstance().getSeesionToken())) {
            findViewById(R.id.attention_button).setVisibility(View.GONE);
        } else {
            findViewById(R.id.attention_button).setVisibility(View.VISIBLE);

            if (getDetailWorks.is_follow > 0) {
                ((TextView) findViewById(R.id.attention_button)).setText("关注中");
                ((TextView) findViewById(R.id.attention_button)).setTextColor(0xff999999);
                findViewById(R.id.attention_button).setBackgroundResource(R.drawable.bg_ovel_999);
            } else {
                ((TextView) findViewById(R.id.attention_button)).setText("+关注");
                ((TextView) findViewById(R.id.attention_button)).setTextColor(0xff000000);
                findViewById(R.id.attention_button).setBackgroundResource(R.drawable.bg_ovel_black);
            }
        }

        // The banner always starts with the master image followed by any detail images, so there
        // is at least one page: two detail images give three pages and three dots.
        ArrayList<Image_Details> image_details = new ArrayList<Image_Details>();

        Image_Details e = new Image_Details();
        e.image_master = getDetailWorks.createsDetail.image_master;
        image_details.add(e);

        if (getDetailWorks.createsDetail.image_details != null &&
                getDetailWorks.createsDetail.image_details.size() > 0) {
            image_details.addAll(getDetailWorks.createsDetail.image_details);
        }

        bannerAdapter.update(image_details);
        pageIndicator.setPageCount(image_details.size());

        // Selected states mirror the flags that the dig and like clicks flip.
        dig_image_view.setSelected(getDetailWorks.createsDetail.is_dig > 0);
        like_image_view.setSelected(getDetailWorks.createsDetail.is_collect > 0);

        // Buy is shown only when transaction_state is 1 and the session token differs from the
        // owner's user id.
        if (getDetailWorks.createsDetail.transaction_state == 1 && !LoginUtils.getInstance().getSeesionToken().equals(getDetailWorks.user_info.user_id)) {
            btn_buy.setVisibility(View.VISIBLE);
        } else {
            btn_buy.setVisibility(View.GONE);
        }

        // Only state 2 shows this view; other states use INVISIBLE, so it keeps its space in the
        // layout.
        if (getDetailWorks.createsDetail.transaction_state == 2) {
            findViewById(R.id.transation_state).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.transation_state).setVisibility(View.INVISIBLE);
        }

        // Comments are redrawn last, from the same model.
        refreshComments();

    }

    /**
     * Fills three fixed slots: all are hidden first, then one per comment is shown, so two
     * comments leave the third hidden and an empty list hides all three. Comments past the third
     * get no slot and are skipped.
     */
    private void refreshComments() {
        // 控件和数据映射.
        ViewGroup comment1 = (ViewGroup) findViewById(R.id.comment1);
        ViewGroup comment2 = (ViewGroup) findViewById(R.id.comment2);
        ViewGroup comment3 = (ViewGroup) findViewById(R.id.comment3);
        comment1.setVisibility(View.GONE);
        comment2.setVisibility(View.GONE);
        comment3.setVisibility(View.GONE);
        for (int i = 0; i < getDetailWorks.createsDetail.commentList.size(); i++) {
            // Final so the slot's click listener can capture this comment.
            final GetDetailWorks.CommentList item = getDetailWorks.createsDetail.commentList.get(i);
            ViewGroup root = null;
            if (i == 0) {
                root = comment1;
            } else if (i == 1) {
                root = comment2;
            } else if (i == 2) {
                root = comment3;
            }
            if (root != null) {
                // 前往评论页面
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the thread for the comment shown in this slot.
                        startActivity(SubCommentActivity.createIntent(WorksDetailActivity.this, item, create_id, ""));
                    }
                });
                root.setVisibility(View.VISIBLE);
                ((RecyclingImageView) root.findViewById(R.id.avatar_view))
                        .bind(item.header_Img, 0, 0, transformer);
                ((TextView) root.findViewById(R.id.name)).setText(item.nick_name);
                ((TextView) root.findViewById(R.id.description)).setText(item.body);
                ((TextView) root.findViewById(R.id.time)).setText(item.created_at_str);

                // A reply is shown as formatted text naming the comment replied to; both values
                // are HTML-escaped before Html.fromHtml so markup typed by users shows literally,
                // and String.valueOf turns null into the text "null".
                if (item.be_comment != null) {
                    ((TextView) root.findViewById(R.id.description)).setText(Html.fromHtml(getString(R.string.reply_link, TextUtils.htmlEncode(String.valueOf(item.be_comment.nick_name)), TextUtils.htmlEncode(String.valueOf(item.body)))));
                } else {
                    ((TextView) root.findViewById(R.id.description)).setText(item.body);
                }
            }
        }
    }


    private void loadData() {
        // The request carries the work id and the session token.
        String url = GetDetailWorks.Input.getUrlWithParam(create_id, LoginUtils.getInstance().getSeesionToken());
        API.post(this, url, GetDetailWorks.class, new API.SuccessListener<GetDetailWorks>() {
            @Override
            public void onResponse(GetDetailWorks response) {
                // The main view comes back first, and the empty or error layout is laid over it
                // only when needed.
                switchViewUtil.showMainView();

                if (response == null) {
                    // A null reply keeps the old model and shows the empty layout with a reload
                    // tap.
                    switchViewUtil.showCustomView(R.layout.common_layout_listview_empty, reloadClick);
                } else {
                    getDetailWorks = response;
                    // Refreshes the seller's IM user info before the page is redrawn.
                    IMUtils.updateUserInfoByIM(getDetailWorks.sale_info.IM_username);
                    refreshView();
                }
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError error) {
                // On error the old model stays, a toast gives the error text and the error layout
                // offers a reload.
                switchViewUtil.showMainView();
                dialogUtil.showToast(error.getErrorCode().getErrorInfo(), false);
                switchViewUtil.showCustomView(R.layout.common_layout_listview_error, reloadClick);
            }
        });
    }

    /**
     * Same steps as reloadClick: show the loading layout, then request again.
     */
    private View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
            loadData();
        }
    };

    /**
     * Given to the empty and error layouts; a tap restores the loading layout and refetches, and
     * the next reply replaces it again.
     */
    private View.OnClickListener reloadClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
            loadData();
        }
    };

}
