/*
 * Builds the discovery tab. One network request fills four sections: a carousel, a featured works
 * grid, a horizontally laid-out grid of people to follow, and a list of recommended organisations.
 * onCreateView inflates the layout and looks up every container through setupView before it sends
 * the request, because each init method writes into those fields when the response arrives. The
 * follow grid and the organisation list share initFollowView, which sends a follow or unfollow
 * request per row and, on success, flips the row's flag and redraws its adapter. The title bar's
 * right action and the click handler open the search, works and recommendation screens.
 */
package com.syrovio.unbounded.framework.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.RecommendActivity;
import com.syrovio.unbounded.adapter.CarouselPagerAdapter;
import com.syrovio.unbounded.bean.BaseResponse;
import com.syrovio.unbounded.bean.http_request.FoundRequest;
import com.syrovio.unbounded.bean.http_request.UserFollowRequest;
import com.syrovio.unbounded.disconvery.OpusListActivity;
import com.syrovio.unbounded.disconvery.SearchActivity;
import com.syrovio.unbounded.framework.ArtApplication;
import com.syrovio.unbounded.framework.BaseFragment;
import com.syrovio.unbounded.view.CircleImageView;
import com.syrovio.unbounded.view.CircleIndicator;
import com.bumptech.glide.Glide;
import com.common.adatper.CommonAdapter;
import com.common.adatper.ViewHolder;
import com.etsy.android.grid.StaggeredGridView;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.talvovan.httpmanager.DataCallBack;

import java.util.List;

/**
 * 发现
 */
public class DisconverFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; the init methods look up their section titles from it, so it
     * must be set before any response is handled.
     */
    private View mView;
    private ViewPager mViewPager;
    CircleIndicator mIndicator;
    private StaggeredGridView grid_opus_classic;
    private GridView grid_following;
    private ListView list_recommend_org;
    /**
     * Kept in a field so each row's follow button can redraw the whole follow grid after a toggle.
     */
    private CommonAdapter<FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity> mRecommadAttentionAdapter;
    /**
     * Same role for the organisation list: its rows' follow buttons redraw it through this field.
     */
    private CommonAdapter<FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity> recommandOrgAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_disconvery, viewGroup, false);
        setupTitle(mView);
        setRightImg(R.drawable.icon_search);
        hideLeft();
        setTitle(getString(R.string.disconvery));
        mViewPager = (ViewPager) mView.findViewById(R.id.view_pager);
        mIndicator = (CircleIndicator) mView.findViewById(R.id.indicator);
        // Must run before the request below, because the response handlers use grid_opus_classic,
        // list_recommend_org and grid_following.
        setupView();




        // The view is returned at once; the sections are filled only when this callback receives
        // the data.
        getFoundedData(new DataCallBack<FoundRequest.Response>() {
            @Override
            public void onDataCallback(FoundRequest.Response response) {



                // On success the result must hold carousels, a selected block with at least one
                // item, and at least two recommend entries. The first entry fills the follow grid
                // and the second the organisation list. An unsuccessful response, or one that comes
                // after the page was left, leaves every section empty and shows no message.
                if(response.isSuccessful() && isAdded()){
                    initCarousel(response.result.carousels);
                    initOpusClassic(response.result.selected);
                    initRecommandFollowing(response.result.recommend.get(0));
                    initRecommandOrg(response.result.recommend.get(1));
                }
            }


            @Override
            public void onError(String msg) {

                // Errors are only shown as a short toast; no section is filled or cleared.
                Toast.makeText(ArtApplication.getContext(),msg,Toast.LENGTH_SHORT).show();
            }
        });

        return mView;
    }


    /**
     * Hands the carousel entries to a pager adapter, then binds the indicator to that same pager.
     */
    private void initCarousel(List<FoundRequest.Response.ResultEntity.CarouselsEntity> list){
        mViewPager.setAdapter(new CarouselPagerAdapter<>(list));
        mIndicator.setViewPager(mViewPager);
    }

    /**
     * The block's type name becomes the title, and the first item becomes the large header image.
     * The header item is removed from the response's own list, so the grid below shows only the
     * remaining items and never repeats it.
     */
    private void initOpusClassic(FoundRequest.Response.ResultEntity.SelectedEntity selected){
        ((TextView)mView.findViewById(R.id.text_opus_name)).setText(selected.indexTypeName);
        //头视图
        ImageView headView = (ImageView)mView.findViewById(R.id.opus_header_image_view);
        FoundRequest.Response.ResultEntity.SelectedEntity.ContentEntity headEntity = selected.content.get(0);
        Glide.with(this)
                .load((headEntity.imageMaster.imageUrl))
                .into(headView);
        selected.content.remove(headEntity);
        // The column count is the remaining items halved and rounded up by integer division: 6
        // items give (6+1)/2 = 3 columns, 5 items also give 3, and none give 0.
        grid_opus_classic.setColumnCount((selected.content.size()+1)/2);
        CommonAdapter<FoundRequest.Response.ResultEntity.SelectedEntity.ContentEntity>  opusClassicAdapter = new CommonAdapter<FoundRequest.Response.ResultEntity.SelectedEntity.ContentEntity>(mContext,selected.content,R.layout.item_selected_opus) {
            @Override
            public void convert(ViewHolder helper, FoundRequest.Response.ResultEntity.SelectedEntity.ContentEntity item, int position) {
                DynamicHeightImageView imageView = helper.getView(R.id.image);
                FoundRequest.Response.ResultEntity.SelectedEntity.ContentEntity.ImageMasterEntity imageMasterData = item.imageMaster;
                // Each cell keeps the image's height-over-width ratio, e.g. 600 high by 400 wide
                // gives 1.5. The 1.0 forces floating-point division so ratios under 1 don't
                // truncate to 0; a zero width gives an infinite ratio rather than an exception.
                imageView.setHeightRatio(imageMasterData.imageHeight * 1.0 / imageMasterData.imageWidth);
                Glide.with(DisconverFragment.this)
                        .load(imageMasterData.imageUrl)
                        .into(imageView);
            }
        };
        grid_opus_classic.setAdapter(opusClassicAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //推荐机构
    private void initRecommandOrg(FoundRequest.Response.ResultEntity.RecommendEntity recommendEntity){
        ((TextView)mView.findViewById(R.id.org_name_view)).setText(recommendEntity.indexTypeName);
        // Each organisation row gets a follow button, avatar, name and description, plus a nested
        // grid of its work thumbnails. The anonymous adapter reads recommandOrgAdapter while
        // binding rows. Binding only happens after setAdapter, and by then the field holds this
        // adapter.
        recommandOrgAdapter = new CommonAdapter<FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity>(mContext,recommendEntity.content, R.layout.item_recommand_ji_gou) {
            @Override
            public void convert(ViewHolder helper, FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity item, int position) {
                initFollowView(helper.getView(R.id.follow_view),item,recommandOrgAdapter);

                CircleImageView avatarView = helper.getView(R.id.avatar_view);
                Glide.with(DisconverFragment.this)
                        .load(item.headerImg)
                        .centerCrop()
                        .into(avatarView);
                TextView nameView = (TextView)helper.getView(R.id.name_view);
                nameView.setText(item.nickName);
                TextView descripeView = helper.getView(R.id.author_description_view);
                descripeView.setText(item.perVInfo);


                CommonAdapter<FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity.SubcontentEntity>  opusAdapter = new CommonAdapter<FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity.SubcontentEntity>(mContext,item.subcontent, R.layout.item_opus_img) {
                    @Override
                    public void convert(ViewHolder helper, FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity.SubcontentEntity item, int positon) {
                        ImageView opusView = (ImageView) helper.getView(R.id.img_opus_src);
                        FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity.SubcontentEntity.ImageMasterThumbnailEntity imageMasterThumbnail = item.imageMasterThumbnail;
                        // Thumbnails are requested at the size the server reports and
                        // centre-cropped into the cell.
                        Glide.with(DisconverFragment.this)
                                .load(imageMasterThumbnail.imageUrl)
                                .override(imageMasterThumbnail.imageWidth,imageMasterThumbnail.imageHeight)
                                .centerCrop()
                                .into(opusView);
                    }
                };
                GridView mGridView = (GridView) helper.getView(R.id.grid_opus);
                int size = item.subcontent.size();
                int length = 80;
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                float density = dm.density;
                // The nested grid is made wide enough for every thumbnail: an 80 dp column plus 4
                // dp each, converted with the screen density. With 3 thumbnails at density 2.0,
                // the grid is 3 × 84 × 2 = 504 px wide and each column is 160 px.
                int gridviewWidth = (int) (size * (length + 4) * density);
                int itemWidth = (int) (length * density);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                mGridView.setLayoutParams(params);
                mGridView.setColumnWidth(itemWidth);
                // The spacing is 5 raw pixels, not dp. NO_STRETCH keeps the columns at exactly
                // itemWidth instead of spreading them over the fixed grid width.
                mGridView.setHorizontalSpacing(5);
                mGridView.setStretchMode(GridView.NO_STRETCH);
                mGridView.setAdapter(opusAdapter);
            }
        };
        list_recommend_org.setAdapter(recommandOrgAdapter);
        CommonAdapter.setListViewHeightBasedOnChildren(list_recommend_org);
    }



    /**
     * The button's activated state and label come from item.isFollow(), and a tap requests the
     * opposite state for item.userId. The flag changes only after a successful reply, so the
     * button keeps showing the old state while the request is pending.
     */
    private void initFollowView(TextView followView,final FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity item, final CommonAdapter<FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity> adapter){
        followView.setActivated(item.isFollow());
        followView.setText(item.isFollow() ? R.string.in_attention : R.string.attention);
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // !item.isFollow() is the state being asked for: a followed user gets an unfollow
                // request, and an unfollowed user gets a follow request.
                UserFollowRequest.Request.requestFollowState(!item.isFollow(), item.userId, new DataCallBack<BaseResponse>() {
                    private String TAG = "requestFollowState";

                    @Override
                    public void onDataCallback(BaseResponse response) {

                        if(response.isSuccessful()){
                            // The toast reads the flag before it is flipped, so tapping a user who
                            // was followed shows the cancel-succeeded message.
                            Toast.makeText(ArtApplication.getContext(),item.isFollow() ? R.string.cancel_attention_ok : R.string.attention_ok,Toast.LENGTH_SHORT).show();
                            // Flips the local flag between 1 and 0, then redraws the whole
                            // adapter. The redraw makes convert call initFollowView again, so the
                            // button shows the new label and activated state.
                            item.follow = (item.isFollow() ? 0 : 1);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(ArtApplication.getContext(),item.isFollow() ? R.string.cancel_attention_fail : R.string.attention_fail,Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Network errors are ignored: no toast is shown and the flag stays unchanged.
                    @Override
                    public void onError(String msg) {

                    }
                });
            }
        });
    }

    /**
     * Fills the follow section from the first recommend entry. Its rows are built like the
     * organisation rows, but with the item_recommend_org layout. The grid itself is sized so each
     * person gets a card almost a screen wide, and the cards sit side by side.
     */
    protected void initRecommandFollowing(FoundRequest.Response.ResultEntity.RecommendEntity recommendEntity){
        ((TextView)mView.findViewById(R.id.recommad_name_view)).setText(recommendEntity.indexTypeName);
        //创建自定义的作者对象列表适配器
        mRecommadAttentionAdapter = new CommonAdapter<FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity>(mContext, recommendEntity.content, R.layout.item_recommend_org) {
            @Override
            public void convert(ViewHolder helper, FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity item, int position) {
                TextView followView = (TextView)helper.getView(R.id.follow_view);
                initFollowView(followView,item,mRecommadAttentionAdapter);
                ImageView avatarView = (ImageView) helper.getView(R.id.avatar_view);
                Glide.with(DisconverFragment.this)
                        .load(item.headerImg)
                        .centerCrop()
                        .into(avatarView);
                TextView nameView = (TextView)helper.getView(R.id.name_view);
                nameView.setText(item.nickName);
                TextView descripeView = helper.getView(R.id.author_description_view);
                descripeView.setText(item.perVInfo);



                CommonAdapter<FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity.SubcontentEntity>  opusAdapter = new CommonAdapter<FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity.SubcontentEntity>(mContext,item.subcontent, R.layout.item_opus_img) {
                    @Override
                    public void convert(ViewHolder helper, FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity.SubcontentEntity item, int positon) {
                        ImageView opusView = (ImageView) helper.getView(R.id.img_opus_src);
                        FoundRequest.Response.ResultEntity.RecommendEntity.ContentEntity.SubcontentEntity.ImageMasterThumbnailEntity imageMasterThumbnail = item.imageMasterThumbnail;
                        Glide.with(DisconverFragment.this)
                                .load(imageMasterThumbnail.imageUrl)
                                .override(imageMasterThumbnail.imageWidth,imageMasterThumbnail.imageHeight)
                                .centerCrop()
                                .into(opusView);
                    }
                };
                GridView mGridView = (GridView) helper.getView(R.id.grid_opus);
                int size = item.subcontent.size();
                int length = 80;
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                float density = dm.density;
                int gridviewWidth = (int) (size * (length + 4) * density);
                int itemWidth = (int) (length * density);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                mGridView.setLayoutParams(params);
                mGridView.setColumnWidth(itemWidth);
                mGridView.setHorizontalSpacing(5);
                mGridView.setStretchMode(GridView.NO_STRETCH);
                mGridView.setAdapter(opusAdapter);



            }
        };

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // density is fixed at 1 because length is already in pixels; only the 30 dp margin and the
        // 200 dp height are scaled by dm.density.
        float density = 1;
        int size = recommendEntity.content.size();

        // 获取手机的宽度
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // The card width is the screen width minus 30 dp. On a 1080 px screen at density 3 that is
        // 1080 − 90 = 990 px, so 4 people make the grid (990 + 4) × 4 = 3976 px wide and 600 px
        // tall.
        int length = wm.getDefaultDisplay().getWidth() - (int)(30 * dm.density);

        int gridviewWidth = (int) ((length + 4) * size * density);
        int itemWidth = (int) (length * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, (int) (200 * dm.density));
        grid_following.setLayoutParams(params);
        grid_following.setColumnWidth(itemWidth);
        grid_following.setHorizontalSpacing(5);
        grid_following.setStretchMode(GridView.NO_STRETCH);
        grid_following.setAdapter(mRecommadAttentionAdapter);
    }

    private void getFoundedData(DataCallBack<FoundRequest.Response> callBack){
        // Requests the discovery data with the fixed argument 9 and passes the callback straight
        // through.
        FoundRequest.Request.request(9,callBack);
    }

    private void setupView() {

        grid_opus_classic = (StaggeredGridView)mView.findViewById(R.id.grid_opus_classic);
        list_recommend_org = (ListView)mView.findViewById(R.id.list_recommend_org);
        grid_following = (GridView)mView.findViewById(R.id.grid_following);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // 搜索
        Intent intent = new Intent(mContext, SearchActivity.class);
        // The right icon set in onCreateView is the search icon, so its tap opens SearchActivity.
        startActivity(intent);


    }

    //点击事件的处理
    @Override
    public void onClick(View v) {
        // The works header opens the full works list. The two "more" links open the recommendation
        // screen with 0 for people to follow and 1 for organisations, the same order as the
        // recommend entries used above.
        switch (v.getId()) {
            case R.id.opus_classic:
                OpusListActivity.startActivity(getActivity());
                break;
            case R.id.follow_more_view:
                RecommendActivity.startActivity(getActivity(),0);
                break;
            case R.id.org_more_view:
                RecommendActivity.startActivity(getActivity(),1);
                break;
            default:
                break;
        }
    }
}
