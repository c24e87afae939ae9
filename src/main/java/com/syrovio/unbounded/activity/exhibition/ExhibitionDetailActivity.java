/*
 * Shows one exhibition's details, loaded by either an expo id or an eid taken from the launching
 * intent, and lets the user like, collect, share, open the map or calendar, or jump to related
 * pages. onCreate builds the banner, the bottom bar and the section click targets, shows a loading
 * layout, and then calls loadData. A successful load replaces the shared `response` field and
 * calls refreshView, which fills every text, the banner, the artist row and the picture row from
 * that field. The like and collect toggles change `response` first and redraw at once; their
 * network calls flip the same fields back on error. A scroll listener hides the bottom bar when
 * the page scrolls down and shows it again when it scrolls up.
 */
package com.syrovio.unbounded.activity.exhibition;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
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
import com.syrovio.unbounded.activity.web.WebActivity;
import com.syrovio.unbounded.activity.works.BannerAdapter;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.ExhibitionCollect;
import com.syrovio.unbounded.common.net.model.ExhibitionDig;
import com.syrovio.unbounded.common.net.model.GetDetailExhibition;
import com.syrovio.unbounded.common.net.model.common.Image_Details;
import com.syrovio.unbounded.common.share.ShareUtils;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.util.SwitchViewUtil;
import com.syrovio.unbounded.common.ui.widget.ObservableScrollView;
import com.syrovio.unbounded.common.ui.widget.PageIndicator;
import com.syrovio.unbounded.common.utils.DateUtils;
import com.syrovio.unbounded.common.utils.TextUtil;

import java.util.ArrayList;

import uk.co.senab.photoview.activity.PhotoViewActivity;

public class ExhibitionDetailActivity extends TitleActivity {

    /**
     * Extra key for the expo id. createIntent sets only this key, so INPUT_EID reads back as null
     * in onCreate.
     */
    private static final String INPUT_ID = "INPUT_ID";

    private static final String INPUT_EID = "INPUT_EID";

    /**
     * Builds an intent that identifies the exhibition by its expo id; loadData sends this as the
     * second parameter of the detail request.
     */
    public static Intent createIntent(Context context, String create_id) {
        Intent it = new Intent(context, ExhibitionDetailActivity.class);
        it.putExtra(INPUT_ID, create_id);
        return it;
    }

    /**
     * Builds an intent that identifies the exhibition by eid instead; loadData then sends the eid
     * with a null expo id.
     */
    public static Intent createIntentFromEid(Context context, String eid) {
        Intent it = new Intent(context, ExhibitionDetailActivity.class);
        it.putExtra(INPUT_EID, eid);
        return it;
    }

    private SwitchViewUtil switchViewUtil;

    /**
     * Starts as an empty instance so click handlers have an object to read before any load; only a
     * successful load with a non-empty expo_id replaces it, and the toggles and refreshView all
     * read and write this one object.
     */
    private GetDetailExhibition response = new GetDetailExhibition();

    private DialogUtil dialogUtil = new DialogUtil();

    private ViewPager bannerViewPager;

    private BannerAdapter bannerAdapter;

    private String expo_id;

    private String eid;

    private PageIndicator pageIndicator;

    /**
     * One circle transformer shared by the plotter avatar and every artist avatar, so each image
     * is drawn round.
     */
    BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();

    private LinearLayout bottomRoot;

    private ImageView back_image_view;

    private ImageView like_image_view;

    private TextView btn_buy;

    private ImageView dig_image_view;

    private ImageView share_image_view;

    private View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
            loadData();
        }
    };

    /**
     * Given by loadData to both the empty layout and the error layout, so tapping either shows the
     * loading layout again and repeats the request.
     */
    private View.OnClickListener reloadClick = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
            loadData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibition_detail_activity);
        // Must follow setContentView, because SwitchViewUtil is built over the root view that the
        // layout has just filled.
        switchViewUtil = new SwitchViewUtil(this, mRootView);
        // Only one of the two extras is set by the factory methods, so one of these two fields is
        // null.
        expo_id = getIntent().getStringExtra(INPUT_ID);
        eid = getIntent().getStringExtra(INPUT_EID);
        // The banner adapter and page indicator must exist before loadData, since refreshView
        // updates both of them.
        initBanner();
        initBottomBar();
        bottomRoot = (LinearLayout) findViewById(R.id.bottom_root);
        ((ObservableScrollView) findViewById(R.id.scroll)).setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy)
            {
                // When oldy is larger than y the page moved back toward its top, so the footer is
                // raised; any other change, including an equal y, drops it.
                if (oldy > y)
                {
                    raiseFooter();
                }
                else
                {
                    dropFooter();
                }
            }
        });
        // The click listeners are registered before loading, but the handlers read `response`, so
        // before data arrives they act on the empty placeholder instance.
        initView();
        switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
        loadData();
    }

    private void initView()
    {
        // Each section row sends its clicks to onClick, which picks the action by view id.
        findViewById(R.id.intro_root).setOnClickListener(this);
        findViewById(R.id.address_root).setOnClickListener(this);
        findViewById(R.id.picture_root).setOnClickListener(this);
        findViewById(R.id.people_root).setOnClickListener(this);
        findViewById(R.id.avatar_view).setOnClickListener(this);
        findViewById(R.id.poltter_root).setOnClickListener(this);
        findViewById(R.id.time_root).setOnClickListener(this);
    }

    private void dropFooter()
    {
        Animation lastAnim = bottomRoot.getAnimation();
        // Only drops a footer that is visible and not already animating, so repeated scroll events
        // during the animation do not restart it.
        if (bottomRoot.getVisibility() == View.VISIBLE && (lastAnim == null || lastAnim.hasEnded()))
        {
            Animation dropAnim = AnimationUtils.loadAnimation(ExhibitionDetailActivity.this, R.anim.drop_footer);
            if (dropAnim != null)
            {
                dropAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // Visibility is set to GONE only when the slide-out ends, so the bar stays
                        // drawn while it moves off screen, and raiseFooter's GONE check becomes
                        // true only after that.
                        bottomRoot.setVisibility(View.GONE);
                    }
                });
                bottomRoot.startAnimation(dropAnim);
            }
        }
    }

    private void raiseFooter()
    {
        Animation lastAnim = bottomRoot.getAnimation();
        if (bottomRoot.getVisibility() == View.GONE && (lastAnim == null || lastAnim.hasEnded()))
        {
            // The bar is made visible before the raise animation starts; a GONE view would not
            // show the animation.
            bottomRoot.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(ExhibitionDetailActivity.this, R.anim.raise_footer);
            if (animation != null)
            {
                bottomRoot.startAnimation(animation);
            }
        }
    }

    private void initBottomBar()
    {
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
    public void onClick(View v)
    {
        // The parent handles its own clicks first; the switch below only acts on ids of this
        // layout.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.time_root:
                startSystemCalendar();
                break;
            case R.id.address_root:
                startSystemMap();
                break;
            case R.id.avatar_view:
                // The avatar, the people row and the plotter row all open the same plotter
                // homepage.
                startActivity(HomepageWebActivity.createIntent(this, response.expo_plotter.homePage, response.expo_plotter.user_id));
                break;
            case R.id.intro_root:
                startActivity(WebActivity.createIntent(this, response.expoDesURL));
                break;
            case R.id.picture_root:
                startActivity(ExhibitionPictureActivity.createIntent(this, response));
                break;
            case R.id.people_root:
                startActivity(HomepageWebActivity.createIntent(this, response.expo_plotter.homePage, response.expo_plotter.user_id));
                break;
            case R.id.poltter_root:
                startActivity(HomepageWebActivity.createIntent(this, response.expo_plotter.homePage, response.expo_plotter.user_id));
                break;
            case R.id.back_image_view:
                // Calls the parent's back handling directly, so the back icon acts like the system
                // back key.
                super.onBackPressed();
                break;
            case R.id.dig_image_view:
                if (LoginUtils.getInstance().isLogin())
                {
                    // (x + 1) % 2 flips 0 and 1. For example is_dig 0 with digNum "5" becomes
                    // is_dig 1 and digNum "6"; a second tap gives back 0 and "5".
                    response.is_dig = (response.is_dig + 1) % 2;
                    // digNum must hold a decimal integer string, since it is parsed, shifted by
                    // one and stored back as text.
                    response.digNum = String.valueOf(response.is_dig > 0 ? Integer.parseInt(response.digNum) + 1 : Integer.parseInt(response.digNum) - 1);
                    // The screen is updated before the request. addDig reverts the toggle if the
                    // request fails.
                    addDig();
                    refreshView();
                }
                else
                {
                    LoginUtils.getInstance().login(this);
                }
                break;
            case R.id.like_image_view:
                if (LoginUtils.getInstance().isLogin())
                {
                    // The same optimistic flip as the like button, applied to is_collect and
                    // collectNum, with addCollect undoing it on error.
                    response.is_collect = (response.is_collect + 1) % 2;
                    response.collectNum = String.valueOf(response.is_collect > 0 ? Integer.parseInt(response.collectNum) + 1 : Integer.parseInt(response.collectNum) - 1);
                    addCollect();
                    refreshView();
                }
                else
                {
                    LoginUtils.getInstance().login(this);
                }
                break;
            case R.id.share_image_view:
                // Sharing also requires a login; without one the login flow starts and nothing is
                // shared.
                if (LoginUtils.getInstance().isLogin())
                {
                    ShareUtils shareUtils = new ShareUtils(this);
                    String title = response.theme;
                    // The share text puts the formatted start and end dates, the venue and the
                    // ticket on separate lines under fixed labels.
                    String desc = "时间：" + DateUtils.formatDate3(response.begin_time) + " ~ " + DateUtils.formatDate3(response.end_time) + "\n地点：" + response.exhibition + "\n门票：" + response.ticket;
                    shareUtils.showShareView(title, desc, response.share_url, response.image_master_thumbnail.image_url, response.share_url, null);
                }
                else
                {
                    LoginUtils.getInstance().login(this);
                }
                break;
            default:
                break;
        }
    }

    private void startSystemMap()
    {
        try
        {
            // Builds a geo URI from the loaded latitude and longitude, so any installed map app
            // that handles geo links can open it.
            Uri uri = Uri.parse("geo:" + response.latitude + "," + response.longitude);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
        catch (Exception e)
        {
            // Any exception from parsing or starting the activity ends here with a toast, and the
            // screen stays as it is.
            dialogUtil.showToast("您的手机不支持打开系统地图功能");
        }
    }

    private void startSystemCalendar()
    {
        try
        {
            Intent i = new Intent();
            ComponentName cn;
            // Build.VERSION.SDK is a string, so it is parsed before the level check that picks the
            // calendar component to launch.
            if (Integer.parseInt(Build.VERSION.SDK) >= 8) //8为Android2.2（FroYo）
            {
                cn = new ComponentName("com.android.calendar",
                                "com.android.calendar.LaunchActivity");
            }
            else
            {
                cn = new ComponentName("com.google.android.calendar",
                                "com.android.calendar.LaunchActivity");
            }
            i.setComponent(cn);
            startActivity(i);
        }
        catch (ActivityNotFoundException ex)
        {
            // Only ActivityNotFoundException is caught here; it occurs when no activity matches
            // the chosen component name.
            dialogUtil.showToast("您的手机不支持打开系统日历功能");
        }
    }

    private void addDig()
    {
        String url = ExhibitionDig.Input.getUrlWithParam(response.expo_id);
        // Posts by expo_id only. On error the toggle made in onClick is reverted.
        API.post(this, url, ExhibitionDig.class, new API.SuccessListener<ExhibitionDig>() {
            @Override
            public void onResponse(ExhibitionDig response)
            {
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e)
            {
                // Inside this listener `response` is the activity's field, since only onResponse
                // has a parameter of that name. Running the same flip again restores the value
                // from before the tap, for example is_dig 1 with digNum "6" goes back to 0 and
                // "5".
                response.is_dig = (response.is_dig + 1) % 2;
                response.digNum = String.valueOf(response.is_dig > 0 ? Integer.parseInt(response.digNum) + 1 : Integer.parseInt(response.digNum) - 1);
                refreshView();
                dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
            }
        });
    }

    private void addCollect()
    {
        String url = ExhibitionCollect.Input.getUrlWithParam(response.expo_id);
        // Posts the collect request for the current expo_id. The success handler does nothing,
        // because onClick has already changed the state and redrawn the screen.
        API.post(this, url, ExhibitionCollect.class, new API.SuccessListener<ExhibitionCollect>() {
            @Override
            public void onResponse(ExhibitionCollect response)
            {
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e)
            {
                // Flips is_collect and collectNum back with the same arithmetic that onClick used,
                // so the counter returns to its value before the tap.
                response.is_collect = (response.is_collect + 1) % 2;
                response.collectNum = String.valueOf(response.is_collect > 0 ? Integer.parseInt(response.collectNum) + 1 : Integer.parseInt(response.collectNum) - 1);
                refreshView();
                dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
            }
        });
    }

    private void initBanner()
    {
        bannerViewPager = (ViewPager) findViewById(R.id.home_viewpager);
        bannerAdapter = new BannerAdapter(this);
        bannerViewPager.setAdapter(bannerAdapter);
        pageIndicator = (PageIndicator) findViewById(R.id.banner_indicator);
        // The indicator starts on page 0 with half-transparent white for other pages and white for
        // the current page; refreshView sets the page count later.
        pageIndicator.setCurrentPage(0);
        pageIndicator.setPaintColor(0x80FFFFFF, Color.WHITE);
        // Keeps the indicator dot in step with the page the user swipes to.
        bannerViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i)
            {
                pageIndicator.setCurrentPage(i);
            }
        });
    }

    /**
     * Fills the whole screen from `response` and is called again after each toggle, so everything
     * it builds must be safe to rebuild.
     */
    private void refreshView()
    {
        ((TextView) findViewById(R.id.title_view)).setText(response.theme);
        ((TextView) findViewById(R.id.guan_zhu_view)).setText(response.readNum);
        ((TextView) findViewById(R.id.dig_num_view)).setText(response.digNum);
        ((TextView) findViewById(R.id.love_view)).setText(response.collectNum);
        ((TextView) findViewById(R.id.updated_view)).setText(response.updated_at);
        ((TextView) findViewById(R.id.time)).setText(DateUtils.formatDate3(response.begin_time) + " 至 " + DateUtils.formatDate3(response.end_time));
        ((TextView) findViewById(R.id.address)).setText(response.place);

        // Joins the artist names with "、", adding the separator only once the text is non-empty;
        // names A, B, C give "A、B、C", and no artists give an empty string.
        String people = "";
        for (GetDetailExhibition.Expo_artists expo_artists : response.expo_artists)
        {
            if (!TextUtils.isEmpty(people))
            {
                people += "、";
            }
            people += expo_artists.name;
        }

        ((TextView) findViewById(R.id.people)).setText(people);

        ((TextView) findViewById(R.id.company)).setText(response.sponsor);
        ((TextView) findViewById(R.id.price)).setText(TextUtil.formatPrice("" + response.ticket));
        ((TextView) findViewById(R.id.intro)).setText(response.expo_des);

        ((RecyclingImageView) findViewById(R.id.avatar_view)).bind(response.expo_plotter.headerImg, R.drawable.icon_avatar_default, R.drawable.icon_avatar_default, transformer);
        ((TextView) findViewById(R.id.user_name_view)).setText(response.expo_plotter.name);
        ((TextView) findViewById(R.id.address_view)).setText(response.expo_plotter.artist_des);

        // The banner always gets a single item built from the master image and its thumbnail, so
        // the indicator always shows one page.
        ArrayList<Image_Details> items = new ArrayList<>();
        Image_Details item = new Image_Details();
        item.image_master = response.image_master;
        item.image_master_thumbnail = response.image_master_thumbnail;
        items.add(item);
        bannerAdapter.update(items);
        pageIndicator.setPageCount(items.size());

        dig_image_view.setSelected(response.is_dig > 0);
        like_image_view.setSelected(response.is_collect > 0);
        // The buy button is hidden on every refresh, whatever the loaded data holds.
        btn_buy.setVisibility(View.GONE);
        refreshArtists();
        refreshPicturs();
    }

    private void refreshArtists()
    {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.artist_root);
        // Old rows are removed first, because refreshView runs again after each toggle and would
        // otherwise add the artists twice.
        linearLayout.removeAllViews();

        // With no artists the whole parent section is hidden, not just the empty row.
        if (response.expo_artists.size() == 0)
        {
            ((View) linearLayout.getParent()).setVisibility(View.GONE);
        }
        else
        {
            ((View) linearLayout.getParent()).setVisibility(View.VISIBLE);
            for (final GetDetailExhibition.Expo_artists item : response.expo_artists)
            {
                ViewGroup viewGroup = (ViewGroup) View.inflate(this, R.layout.exhibition_detail_artist_item_vw, null);
                ((RecyclingImageView) viewGroup.findViewById(R.id.artist_img)).bind(item.headerImg, R.drawable.icon_avatar_default, R.drawable.icon_avatar_default, transformer);
                ((TextView) viewGroup.findViewById(R.id.artist_name)).setText(item.name);

                viewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Each row captures its own final item, so a tap opens that artist's
                        // homepage.
                        startActivity(HomepageWebActivity.createIntent(ExhibitionDetailActivity.this, item.homePage, item.user_id));
                    }
                });
                linearLayout.addView(viewGroup);
            }
        }
    }

    private void refreshPicturs()
    {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.pictures_root);
        // Cleared for the same reason as the artist row, so repeated refreshes do not repeat
        // thumbnails.
        linearLayout.removeAllViews();

        if (response.expo_imgs.size() == 0)
        {
            ((View) linearLayout.getParent()).setVisibility(View.GONE);
        }
        else
        {
            ((View) linearLayout.getParent()).setVisibility(View.VISIBLE);
            for (final Image_Details item : response.expo_imgs)
            {
                RecyclingImageView recyclingImageView = new RecyclingImageView(this);
                // Each thumbnail is a fixed dp125 square, center-cropped, with a grey drawable
                // shown while loading and on failure.
                recyclingImageView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp125), getResources().getDimensionPixelSize(R.dimen.dp125)));
                recyclingImageView.setScaleTypes(ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_CROP);
                recyclingImageView.bind(item.image_detail_thumbnail.image_url, R.drawable.common_color_ffececec, R.drawable.common_color_ffececec);
                recyclingImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Collects the full-size URLs of all pictures in list order, then opens
                        // the viewer at the tapped picture's URL; after the loop `item` again
                        // means the captured tapped item, not the loop variable.
                        ArrayList<String> urls = new ArrayList<String>();
                        for (Image_Details item : response.expo_imgs)
                        {
                            urls.add(item.image_detail.image_url);
                        }
                        startActivity(PhotoViewActivity.createIntent(ExhibitionDetailActivity.this, urls, item.image_detail.image_url));
                    }
                });
                linearLayout.addView(recyclingImageView);
            }
        }
    }

    private void loadData()
    {
        // Sends the eid, the expo id and the current session token together; whichever id was not
        // in the intent is passed as null.
        String url = GetDetailExhibition.Input.getUrlWithParam(eid, expo_id, LoginUtils.getInstance().getSeesionToken());
        API.post(this, url, GetDetailExhibition.class, new API.SuccessListener<GetDetailExhibition>() {
            @Override
            public void onResponse(GetDetailExhibition response)
            {
                // The main view is restored first, so the empty layout below can be laid over it.
                switchViewUtil.showMainView();
                // A reply without an expo_id counts as empty: `response` keeps its old value and
                // the empty layout with a retry action is shown.
                if (response != null && !TextUtils.isEmpty(response.expo_id))
                {
                    ExhibitionDetailActivity.this.response = response;
                    refreshView();
                }
                else
                {
                    switchViewUtil.showCustomView(R.layout.common_layout_listview_empty, reloadClick);
                }
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e)
            {
                // On failure the error code's message is shown as a toast, and then the error
                // layout offers a retry through reloadClick.
                switchViewUtil.showMainView();
                dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
                switchViewUtil.showCustomView(R.layout.common_layout_listview_error, reloadClick);
            }
        });
    }
}
