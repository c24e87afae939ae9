/*
 * Shows the detail page of one work, named by an id string passed in the Intent. onCreate binds
 * the views with Butter Knife, reads the id and posts a detail request, and onGetData fills the
 * title, price, owner, counts, attribute line and an image pager from the reply. The dig and like
 * buttons each post a toggle request with the same id. The reply says whether the state is now on,
 * and the activity moves its kept count, mDigNum or mLoveNumber, up or down by one to match. An
 * unsuccessful reply and a transport error both end in the same short error toast.
 */
package com.syrovio.unbounded.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.UserOpusDetailAct;
import com.syrovio.unbounded.adapter.OpusViewPagerAdapter;
import com.syrovio.unbounded.bean.BaseResponse;
import com.syrovio.unbounded.bean.http_request.CollectRequest;
import com.syrovio.unbounded.bean.http_request.CollectResponse;
import com.syrovio.unbounded.framework.ArtApplication;
import com.syrovio.unbounded.framework.BaseActivity;
import com.syrovio.unbounded.utils.MoneyUtils;
import com.syrovio.unbounded.view.CircleImageView;
import com.syrovio.unbounded.view.CircleIndicator;
import com.bumptech.glide.Glide;
import com.google.gson.annotations.SerializedName;
import com.talvovan.httpmanager.DataCallBack;
import com.talvovan.httpmanager.HttpManager;
import com.talvovan.httpmanager.HttpUrl;

import java.util.ArrayList;
import java.util.List;

public class OpusActivity extends BaseActivity implements View.OnClickListener {

    private static final String KEY_DATA = "KEY_DATA";
    /**
     * The bound fields are package-private because the generated OpusActivity$$ViewBinder in this
     * package assigns them directly.
     */
    @Bind(R.id.indicator)
    CircleIndicator mIndicator;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.view_pager)
    ViewPager mViewPager;
    @Bind(R.id.author_view)
    TextView authorView;
    @Bind(R.id.guan_zhu_number_view)
    TextView guanZhuNumberView;
    @Bind(R.id.love_view)
    TextView loveView;
    @Bind(R.id.dig_image_view)
    View mDigView;
    @Bind(R.id.guan_zhu_view)
    TextView guanZhuView;
    @Bind(R.id.content_view)
    TextView contentView;
    @Bind(R.id.like_image_view)
    View mFollowView;
    @Bind(R.id.opus_attribute_view)
    TextView opusAttributeView;
    @Bind(R.id.updated_view)
    TextView updatedView;
    @Bind(R.id.avatar_view)
    CircleImageView avatarView;
    @Bind(R.id.user_name_view)
    TextView userNameView;
    @Bind(R.id.opus_number_view)
    TextView opusNumberView;
    @Bind(R.id.dig_num_view)
    TextView digNumView;
    /**
     * The work id read once in onCreate; the detail, dig and collect requests all send it as
     * messageId.
     */
    private String mCreateId;
    @Bind(R.id.price_view)
    TextView priceView;

    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, OpusActivity.class);
        intent.putExtra(KEY_DATA, id);
        context.startActivity(intent);
    }

    @OnClick(R.id.back_image_view)
    void backClicked() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opus);
        // Binding must follow setContentView, since the binder looks up every id in the activity's
        // layout and throws if one is missing.
        ButterKnife.bind(this);
        mCreateId = getIntent().getStringExtra(KEY_DATA);
        // Runs after the fields are bound and mCreateId is read, because the request sends the id
        // and the callback writes to the bound views.
        getDynamicDetail();
    }

    private void getDynamicDetail() {
        CollectRequest request = new CollectRequest();
        // The same CollectRequest type, with only messageId set, is used for the detail, dig and
        // collect calls.
        request.messageId = mCreateId;
        HttpManager.requestPost(HttpUrl.getOpusDetail(), request, Response.class, new DataCallBack<Response>() {
            @Override
            public void onDataCallback(Response response) {
                // isSuccessful is checked before result is read, and a failed reply goes to the
                // same toast as a transport error.
                if (!response.isSuccessful()) {
                    onError1();
                } else if (!isFinishing()) {
                    // A reply that comes after the screen was left has nothing to fill.
                    onGetData(response.result);
                }
            }

            @Override
            public void onError(String msg) {
                onError1();
            }
        });
    }

    /**
     * isDig and isCollect keep the states from the detail reply; the toggle replies set the button
     * states directly from their own result.
     */
    private boolean isDig;
    private boolean isCollect;
    /**
     * Both counts stay 0 until the detail reply arrives, and after that the toggle callbacks move
     * them by one.
     */
    private int mDigNum;
    private int mLoveNumber;

    private void onGetData(ResultEntity data) {
        // The counts are copied out so that a toggle can update the shown number without fetching
        // the detail again.
        mDigNum = data.createsDetail.digNum;
        mLoveNumber = data.createsDetail.collectNum;
        // The server sends these flags as ints; any positive value counts as on, so 1 selects the
        // button and 0 leaves it unselected.
        isCollect = data.createsDetail.isCollect();
        isDig = data.createsDetail.isDig();
        mDigView.setSelected(isDig);
        mFollowView.setSelected(isCollect);
        titleView.setText(data.createsDetail.name);
        // price is a String in CreatesDetailEntity, and MoneyUtils turns it into the shown amount.
        priceView.setText(MoneyUtils.getFormatmoney(data.createsDetail.price));
        Glide.with(this).load(data.userInfo.headerImg).into(avatarView);
        userNameView.setText(data.userInfo.nickName);
        // String.valueOf keeps a null name from throwing in the StringBuilder constructor and
        // prints it as "null", as append does for the other parts; for example, name "Dawn", year
        // "2015", author "Anon" and size "50x60" give "Dawn/2015/Anon/50x60".
        String attribute = new StringBuilder(String.valueOf(data.createsDetail.name))
                .append("/")
                .append(data.createsDetail.year)
                .append("/")
                .append(data.createsDetail.author)
                .append("/")
                .append(data.createsDetail.size).toString();
        opusAttributeView.setText(attribute);
        // digNum, readsNum and collectNum are ints, so "" is appended to keep setText from reading
        // them as resource ids.
        digNumView.setText(data.createsDetail.digNum + "");
        authorView.setText(data.createsDetail.author);
        contentView.setText(data.createsDetail.intro);
        guanZhuView.setText(data.createsDetail.readsNum + "");
        loveView.setText(data.createsDetail.collectNum + "");
        updatedView.setText(data.createsDetail.updated);
        // followNum and createNum arrive as Strings in the JSON, so they go to setText as they
        // are.
        guanZhuNumberView.setText(data.followNum);
        opusNumberView.setText(data.createNum);//number of work
        // The pager list puts the master image first, wrapped in a locally built
        // ImageDetailEntity, and then the detail images in server order; three detail images make
        // four pages.
        List<ResultEntity.CreatesDetailEntity.ImageDetailEntity> imageData = new ArrayList<>();
        ResultEntity.CreatesDetailEntity.ImageDetailEntity entity = new ResultEntity.CreatesDetailEntity.ImageDetailEntity();
        entity.imageDetail = data.createsDetail.imageMaster;
        entity.imageThumbnailDetail = data.createsDetail.imageMasterThumbnail;
        imageData.add(entity);
        imageData.addAll(data.createsDetail.imageDetails);
        OpusViewPagerAdapter adapter = new OpusViewPagerAdapter(imageData);
        mViewPager.setAdapter(adapter);
        // The indicator is attached only when there are at least two pages; a work with just the
        // master image gets one page and no indicator.
        if (imageData.size() > 1) {
            mIndicator.setViewPager(mViewPager);
        }
    }

    private void onError1() {
        // The toast uses the application context rather than the activity.
        Toast.makeText(ArtApplication.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {

    }

    @OnClick(R.id.avatar_view)
    void onAvatarClick() {
        UserOpusDetailAct.startActivity(this);
    }

    /**
     * Sends a dig toggle for this work; the server decides the new state, so the button shows the
     * reply's result, not the local isDig.
     */
    @OnClick(R.id.dig_image_view)
    void doDigClick() {
        CollectRequest request = new CollectRequest();
        request.messageId = mCreateId;
        HttpManager.requestPost(HttpUrl.getDigUrl(), request, CollectResponse.class, new DataCallBack<CollectResponse>() {
            @Override
            public void onDataCallback(CollectResponse response) {
                if (response.isSuccessful()) {
                    // With yes the button turns selected and the count goes up by one; with no it
                    // turns unselected and goes down by one. For example, 5 becomes 6 on yes and 4
                    // on no.
                    mDigView.setSelected(response.result.isYes());
                    if (response.result.isYes()) {
                        mDigNum = mDigNum + 1;
                    } else {
                        mDigNum = mDigNum - 1;
                    }
                    digNumView.setText(mDigNum + "");
                } else {
                    onError1();
                }
            }

            @Override
            public void onError(String msg) {
                onError1();
            }
        });
    }

    @OnClick(R.id.like_image_view)
    void doLikeClick() {
        CollectRequest request = new CollectRequest();
        request.messageId = mCreateId;
        HttpManager.requestPost(HttpUrl.getCollectUrl(), request, CollectResponse.class, new DataCallBack<CollectResponse>() {
            @Override
            public void onDataCallback(CollectResponse response) {
                if (response.isSuccessful()) {
                    mFollowView.setSelected(response.result.isYes());
                    if (response.result.isYes()) {
                        // Works like the dig count: with mLoveNumber 10, a yes reply shows 11 and
                        // a no reply shows 9.
                        mLoveNumber = mLoveNumber + 1;
                    } else {
                        mLoveNumber = mLoveNumber - 1;
                    }
                    loveView.setText(mLoveNumber + "");
                } else {
                    onError1();
                }
            }

            @Override
            public void onError(String msg) {
                onError1();
            }
        });
    }

    @OnClick(R.id.share_image_view)
    void doShareClick() {

    }

    /**
     * BaseResponse supplies isSuccessful, and result holds the JSON "result" object that Gson
     * parses into a ResultEntity.
     */
    public static class Response extends BaseResponse {
        @SerializedName("result")
        public ResultEntity result;
    }

    public static class ResultEntity {
        @SerializedName("follow_num")
        public String followNum;
        @SerializedName("create_num")
        public String createNum;
        @SerializedName("is_follow")
        public int isFollow;
        @SerializedName("sale_info")
        public SaleInfoEntity saleInfo;
        @SerializedName("createsDetail")
        public CreatesDetailEntity createsDetail;
        @SerializedName("user_info")
        public UserInfoEntity userInfo;
        @SerializedName("check_V")
        public CheckVEntity checkV;

        /**
         * Here price is an int, while CreatesDetailEntity keeps price as a String; the thumbnail
         * reuses CreatesDetailEntity.ImageEntity.
         */
        public static class SaleInfoEntity {
            @SerializedName("artwork_name")
            public String artworkName;
            @SerializedName("intro")
            public String intro;
            @SerializedName("author")
            public String author;
            @SerializedName("year")
            public String year;
            @SerializedName("size")
            public String size;
            @SerializedName("price")
            public int price;
            @SerializedName("create_classify_name")
            public String createClassifyName;
            @SerializedName("image_master_thumbnail")
            public CreatesDetailEntity.ImageEntity imageMasterThumbnail;
            @SerializedName("possessor_id")
            public String possessorId;
            @SerializedName("create_id")
            public String createId;
            @SerializedName("IM_username")
            public String IMUsername;
            @SerializedName("IM_password")
            public String IMPassword;
        }

        /**
         * Holds the work itself: texts, counts as ints, the is_collect and is_dig flags as ints,
         * and the master image with its detail images.
         */
        public static class CreatesDetailEntity {
            @SerializedName("create_id")
            public String createId;
            @SerializedName("possessor_id")
            public String possessorId;
            @SerializedName("name")
            public String name;
            @SerializedName("intro")
            public String intro;
            @SerializedName("create_classify_name")
            public String createClassifyName;
            @SerializedName("year")
            public String year;
            @SerializedName("size")
            public String size;
            @SerializedName("author")
            public String author;
            @SerializedName("price")
            public String price;
            @SerializedName("share_url")
            public String shareUrl;
            @SerializedName("dig_num")
            public int digNum;
            @SerializedName("reads_num")
            public int readsNum;
            @SerializedName("collect_num")
            public int collectNum;
            @SerializedName("updated")
            public String updated;
            @SerializedName("create_classify_id")
            public String createClassifyId;
            @SerializedName("create_type_id")
            public String createTypeId;
            @SerializedName("create_type_name")
            public String createTypeName;
            @SerializedName("transaction")
            public String transaction;
            @SerializedName("is_collect")
            public int isCollect;
            @SerializedName("is_dig")
            public int isDig;
            @SerializedName("transaction_state")
            public int transactionState;

            /**
             * A positive is_dig means on; 0, a negative value or a missing key (which Gson leaves
             * at 0) means off.
             */
            public boolean isDig() {
                return isDig > 0;
            }

            public boolean isCollect() {
                return isCollect > 0;
            }

            @SerializedName("image_master")
            public ImageEntity imageMaster;
            @SerializedName("image_master_thumbnail")
            public ImageEntity imageMasterThumbnail;
            @SerializedName("image_details")
            public List<ImageDetailEntity> imageDetails;

            /**
             * One image's pixel size and address, shared by the master image, the thumbnails and
             * the detail images.
             */
            public static class ImageEntity {
                @SerializedName("image_width")
                public int imageWidth;
                @SerializedName("image_height")
                public int imageHeight;
                @SerializedName("image_url")
                public String imageUrl;
            }

            /**
             * Pairs a full-size image with its thumbnail; onGetData also builds one of these from
             * the master image pair to make the first pager page.
             */
            public static class ImageDetailEntity {
                @SerializedName("image_detail")
                public ImageEntity imageDetail;
                @SerializedName("image_detail_thumbnail")
                public ImageEntity imageThumbnailDetail;
            }
        }

        /**
         * Only headerImg, loaded into the avatar with Glide, and nickName are shown on this page.
         */
        public static class UserInfoEntity {
            @SerializedName("user_id")
            public String userId;
            @SerializedName("phone")
            public String phone;
            @SerializedName("nick_name")
            public String nickName;
            @SerializedName("city")
            public String city;
            @SerializedName("headerImg")
            public String headerImg;
            @SerializedName("signature")
            public String signature;
            @SerializedName("V_type")
            public int VType;
            @SerializedName("IM_id")
            public String IMId;
            @SerializedName("login_type")
            public int loginType;
        }

        public static class CheckVEntity {
            @SerializedName("user_type_name")
            public String userTypeName;
            @SerializedName("per_V_info")
            public String perVInfo;
        }
    }
}
