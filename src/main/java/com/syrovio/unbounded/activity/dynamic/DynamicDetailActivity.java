/*
 * Shows one status post, found by the message id passed in the launching Intent. onCreate builds
 * the image banner, shows a loading view and posts the request. On success the response replaces
 * getDetailTrend and refreshView fills the counts, the date and the banner. A null response or an
 * error shows the error layout instead. The share button asks a logged-out user to log in and
 * otherwise opens the share sheet for the loaded post.
 */
package com.syrovio.unbounded.activity.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.GetDetailTrend;
import com.syrovio.unbounded.common.share.ShareUtils;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.util.SwitchViewUtil;
import com.syrovio.unbounded.common.ui.widget.PageIndicator;

public class DynamicDetailActivity extends TitleActivity {

    private final static String INPUT_MESSAGE_ID = "INPUT_MESSAGE_ID";

    /**
     * Default-constructed until loadData's response replaces it; refreshView and the share handler
     * read whatever it holds at that moment.
     */
    private GetDetailTrend getDetailTrend = new GetDetailTrend();

    private DialogUtil dialogUtil = new DialogUtil();

    private SwitchViewUtil switchViewUtil;

    private ViewPager bannerViewPager;
    private PageIndicator pageIndicator;
    private BannerAdapter bannerAdapter;

    private String message_id;

    /**
     * Callers must start this screen through this Intent; onCreate reads the id from the same
     * extra key.
     */
    public static Intent createIntent(Context context, String message_id) {
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra(INPUT_MESSAGE_ID, message_id);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trend_detail_activity);
        switchViewUtil = new SwitchViewUtil(this, mRootView);

        message_id = getIntent().getStringExtra(INPUT_MESSAGE_ID);
        // Must run before loadData, since refreshView uses bannerAdapter and pageIndicator, which
        // are created here.
        initBanner();

        switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);
        loadData();
    }

    private void initBanner() {
        bannerViewPager = (ViewPager) findViewById(R.id.home_viewpager);
        bannerAdapter = new BannerAdapter(this);
        bannerViewPager.setAdapter(bannerAdapter);
        pageIndicator = (PageIndicator) findViewById(R.id.banner_indicator);
        pageIndicator.setCurrentPage(0);
        // ARGB colours: half-transparent white and opaque white.
        pageIndicator.setPaintColor(0x80ffffff, 0xffffffff);
        // Only selection is tracked, so the indicator jumps to each page when it settles rather
        // than sliding.
        bannerViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                pageIndicator.setCurrentPage(i);
            }
        });
    }


    private void refreshView() {
        ((TextView) findViewById(R.id.follow_view)).setText(getDetailTrend.reads_num);
        ((TextView) findViewById(R.id.dig_num_view)).setText(getDetailTrend.dig_num);
        ((TextView) findViewById(R.id.date_view)).setText(getDetailTrend.created_str);
        bannerAdapter.update(getDetailTrend.image);
        // Dot count is set from the same image list given to the banner, so each dot matches one
        // page.
        pageIndicator.setPageCount(getDetailTrend.image.size());
    }


    private void loadData() {
        String url = GetDetailTrend.Input.getUrlWithParam(message_id);
        API.post(this, url, GetDetailTrend.class, new API.SuccessListener<GetDetailTrend>() {
            @Override
            public void onResponse(GetDetailTrend response) {
                // Called first on both paths to clear the loading view; on failure the error
                // layout is shown after it.
                switchViewUtil.showMainView();
                if (response == null) {
                    switchViewUtil.showCustomView(R.layout.common_layout_listview_error);
                } else {
                    getDetailTrend = response;
                    refreshView();
                }
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                switchViewUtil.showMainView();
                // The toast shows the error's text, and the error layout then stays on screen with
                // no retry here.
                dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
                switchViewUtil.showCustomView(R.layout.common_layout_listview_error);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // TitleActivity gets the click first; only the share button is handled below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.share_image_view:
                if (!LoginUtils.getInstance().isLogin()) {
                    LoginUtils.getInstance().login(this);
                } else {
                    ShareUtils shareUtils = new ShareUtils(this);
                    String title = getDetailTrend.nick_name + "的状态";
                    String desc = getDetailTrend.body;
                    // Uses the first image's thumbnail, or an empty string when the post has no
                    // images.
                    String imageUrl = getDetailTrend.image.size() > 0 ? getDetailTrend.image.get(0).pic_url_thumbnail : "";
                    shareUtils.showShareView(title, desc, getDetailTrend.share_url, imageUrl, getDetailTrend.share_url, null);
                }
                break;
            default:
                break;
        }

    }
}
