/*
 * Shows one user's home page: a header with avatar, blurred background, name, verification text
 * and two counts, above a three-tab pager of that user's works, work sets and activity. The user
 * id arrives through the intent extra written by startActivity, and an empty id closes the
 * activity at once. onCreate finds the views, then builds the pager, then asks the server for
 * header data. It picks the owner request when the id equals the one held by MasterInfoManager and
 * the other-user request otherwise. Both replies end in initCommonInfo, which fills the shared
 * header; only the other-user path also sets the follow button text.
 */
package com.syrovio.unbounded;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrovio.unbounded.bean.http_request.OtherUserInfoRequest;
import com.syrovio.unbounded.bean.http_request.OwnerUserRequest;
import com.syrovio.unbounded.framework.ArtApplication;
import com.syrovio.unbounded.framework.BaseActivity;
import com.syrovio.unbounded.framework.MasterInfoManager;
import com.syrovio.unbounded.framework.fragment.OnePersonalDynamicFragment;
import com.syrovio.unbounded.utils.StringUtils;
import com.syrovio.unbounded.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talvovan.httpmanager.DataCallBack;
import com.tools.appsystem.FastBlur;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HomePageAct extends BaseActivity {

    protected static final String TAG = HomePageAct.class.getSimpleName();

    //背景
    private LinearLayout detail_container;

    private CircleImageView avatar_view;

    private TextView name_view;

    //认证信息
    private TextView verify_info;

    //关注数和作品数容器
    private LinearLayout content_container;

    //关注数
    private TextView attention_number;

    //作品数
    private TextView opus_number;

    //关注，取消关注按钮容器
    private LinearLayout attention_button_containeer;

    //关注、取消关注按钮
    private TextView attention_button;

    private TextView send_msg_button;

    private TitlePageIndicator indicator;

    private ViewPager view_pager;

    private ImageView back_image_view;

    private ImageView share_image_view;

    //用户id
    private String mUserId;


    /**
     * Tab titles for the pager; OpusAdapter.getPageTitle indexes this array by position, so it
     * must hold the same number of entries as the fragments added in initAdapter, in the same
     * order.
     */
    private String[] mTitleIndicator;

    /**
     * The key "kEY_USER_ID" must stay identical to the one onCreate reads; a null or empty id
     * makes the new page finish immediately.
     */
    public static void startActivity(Context context, String userId) {
        Intent intent = new Intent(context, HomePageAct.class);
        intent.putExtra("kEY_USER_ID", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read before branching so both branches know the id; when it is empty the activity still
        // calls super.onCreate, which Android requires, then finishes without a layout, so no
        // views, pager or request are set up.
        mUserId = getIntent().getStringExtra("kEY_USER_ID");
        mTitleIndicator = new String[]{
                getString(R.string.reccommend_opus),
                getString(R.string.opus_set),
                getString(R.string.dynamic),
        };
        if (StringUtils.isEmpty(mUserId)) {
            super.onCreate(savedInstanceState);
            finish();
        } else {
            // Order matters: initView must find the ViewPager and indicator before initAdapter
            // uses them, and must find the header views before getUserInfo's callbacks fill them.
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_home_page);

            initView();

            initAdapter();

            getUserInfo(isOwnHomePage());
        }

    }

    /**
     * Builds one fragment per tab, each given the same user id, wraps them in OpusAdapter and
     * binds the indicator to the pager so the tab titles come from getPageTitle.
     */
    private void initAdapter () {
        List<Fragment> dataList = new ArrayList<>();
        dataList.add(HomePageRecOpusFragment.newInstance(mUserId));//推荐作品
        dataList.add(HomePageOpusSetFragmennt.getInstance(mUserId));//作品集
        dataList.add(OnePersonalDynamicFragment.newInstance(mUserId));//动态

        view_pager.setAdapter(new OpusAdapter(getSupportFragmentManager(), dataList));
        indicator.setViewPager(view_pager);
    }

    private void initView () {
        detail_container = (LinearLayout) findViewById(R.id.detail_container);//头像、名字、动态、关注容器

        avatar_view = (CircleImageView) findViewById(R.id.avatar_view);//头像

        name_view = (TextView) findViewById(R.id.name_view);//名字

        verify_info = (TextView) findViewById(R.id.verify_info);

        content_container = (LinearLayout) findViewById(R.id.content_container);

        attention_number = (TextView) findViewById(R.id.attention_number);//关注数

        opus_number = (TextView) findViewById(R.id.opus_number);//作品数

        attention_button_containeer = (LinearLayout) findViewById(R.id.attention_button_containeer);//关注容器

        attention_button = (TextView) findViewById(R.id.attention_button);//关注按钮

        send_msg_button = (TextView) findViewById(R.id.send_msg_button);//发送消息

        indicator = (TitlePageIndicator) findViewById(R.id.indicator);//indicator

        view_pager = (ViewPager) findViewById(R.id.view_pager);

        back_image_view = (ImageView) findViewById(R.id.back_image_view);

        share_image_view = (ImageView) findViewById(R.id.share_image_view);

        back_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On one's own page the follow and message button row is hidden and this label reads
        // R.string.attention; on another user's page the row shows and the label reads
        // R.string.be_attention.
        TextView attentionTextView = findView(R.id.attention_textview);

        if (isOwnHomePage()) {
            attention_button_containeer.setVisibility(View.GONE);
            attentionTextView.setText(R.string.attention);
        } else {
            attention_button_containeer.setVisibility(View.VISIBLE);
            attentionTextView.setText(R.string.be_attention);
        }

    }

    /**
     * True only when the id held by MasterInfoManager equals mUserId; equals is called on that id,
     * so it has to be non-null here.
     */
    private boolean isOwnHomePage () {
        return MasterInfoManager.getInstance().getUserId().equals(mUserId);
    }

    /**
     * 是否是拥有者
     *
     * @param isOwner
     */
    private void getUserInfo (boolean isOwner) {
        // The owner request takes no user id, while the other-user request sends mUserId; on
        // either path an unsuccessful reply and a transport error both show the same short failure
        // toast, built on the application context so it does not depend on this activity.
        if (isOwner) {
            OwnerUserRequest.Request.request(new DataCallBack<OwnerUserRequest.Response>() {
                @Override
                public void onDataCallback (OwnerUserRequest.Response response) {
                    if (response.isSuccessful()) {
                        onGetOwnerInfo(response.result);
                    } else {
                        Toast.makeText(ArtApplication.getContext(), R.string.fail, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError (String msg) {
                    Toast.makeText(ArtApplication.getContext(), R.string.fail, Toast.LENGTH_SHORT).show();
                }

            });

        } else {
            OtherUserInfoRequest.Request.request(mUserId, new DataCallBack<OtherUserInfoRequest.Response>() {
                @Override
                public void onDataCallback (OtherUserInfoRequest.Response response) {
                    if (response.isSuccessful()) {
                        onGetOtherUserInfo(response.result);
                    } else {
                        Toast.makeText(ArtApplication.getContext(), R.string.fail, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError (String msg) {
                    Toast.makeText(ArtApplication.getContext(), R.string.fail, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Declared with the other-user result type; onGetOwnerInfo passes its owner result here as
     * well.
     */
    private void initCommonInfo (OtherUserInfoRequest.Result result) {
        // A reply that comes after the page was left has nothing to fill.
        if (isFinishing()) {
            return;
        }
        // The header image is loaded as a Bitmap into a SimpleTarget rather than straight into the
        // view, because the same bitmap is used twice: once for the avatar and once as the source
        // of the blurred background.
        Glide.with(this)
                .load(result.userInfo.getHeaderImage())
                .asBitmap()
                .fitCenter()
                .into(new SimpleTarget<Bitmap>() {
                          @Override
                          public void onResourceReady (Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                              avatar_view.setImageBitmap(resource);

                              //模糊图片
                              FastBlur.doBlur(resource, new FastBlur.BlurCallBack() {
                                  @Override
                                  public void onBlurEnd (Bitmap bitmap) {
                                      BitmapDrawable drawable = new BitmapDrawable(bitmap);
                                      detail_container.setBackgroundDrawable(drawable);
                                  }
                              });

                          }
                      }
                );

        name_view.setText(result.userInfo.getNickName());

        verify_info.setText(result.renZhengType.getCredentialName());

        // The counts are ints; appending "" turns them into text, because TextView.setText(int)
        // would treat the number as a string resource id, e.g. 12 would look up resource 12
        // instead of showing "12".
        attention_number.setText(result.followNum + "");

        opus_number.setText(result.createNum + "");
    }


    protected void onGetOtherUserInfo (OtherUserInfoRequest.Result result) {

        initCommonInfo(result);

        // Only another user's page shows a follow button; isFollow() true gives
        // R.string.in_attention, false gives R.string.attention.
        attention_button.setText(result.isFollow() ? R.string.in_attention : R.string.attention);

    }

    /**
     * The owner page has its follow row hidden in initView, so only the shared header is filled.
     */
    protected void onGetOwnerInfo (OwnerUserRequest.Result result) {

        initCommonInfo(result);


    }


    /**
     * Hands out the prebuilt tab fragments by position; titles come from the outer
     * mTitleIndicator, so the list and the title array must stay the same length.
     */
    class OpusAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragments;

        public OpusAdapter(FragmentManager fm, List<Fragment> dataList) {
            super(fm);
            // Copies the list so later changes to the caller's list cannot change the pager's page
            // count; a null list yields an empty pager.
            this.mFragments = dataList == null ? new ArrayList<Fragment>() : new ArrayList<Fragment>(dataList);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleIndicator[position];
        }
    }


}
