/*
 * Shows one recommendation category as a list of people with refresh and load more; each row has a
 * follow toggle and a horizontal strip of works. The arguments give the request URL, the type id
 * and optionally a first page already fetched by the parent. onCreate reads them, and onCreateView
 * builds the adapter and calls initRecommendData, which uses that page or requests page 1.
 * doGetData is the one network path for refresh and load more, allowing one request at a time
 * through mIsRfreshing. onGeData then merges results into mDataList and notifies the adapter built
 * on it.
 */
package com.syrovio.unbounded.framework.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.bean.BaseResponse;
import com.syrovio.unbounded.bean.RecommandResponse;
import com.syrovio.unbounded.bean.http_request.UserFollowRequest;
import com.syrovio.unbounded.framework.ArtApplication;
import com.syrovio.unbounded.framework.BaseFragment;
import com.bumptech.glide.Glide;
import com.common.adatper.CommonAdapter;
import com.common.adatper.ViewHolder;
import com.common.xlistview.XListView;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.talvovan.httpmanager.DataCallBack;
import com.talvovan.httpmanager.HttpManager;

import java.util.ArrayList;
import java.util.List;

public class RecommendContentFragment extends BaseFragment implements XListView.IXListViewListener{

    private static final String TYPE_ID = "type_id";
    private static final String URL = "URL";
    private static final String CONTENT = "content";
    private static final String CURRENT_PAGE = "current_page";
    private static final String TOTAL_PAGE = "totalPage";

    @Bind(R.id.list_view) XListView mListView;
    private CommonAdapter<RecommandResponse.DataEntity> mAdapter;

    private String mTypeId;
    private String mContentUrl;
    /**
     * Last page number known to be loaded. It is 0 until a page arrives, or the parent's
     * currentPage when a preloaded page is given. Load more requests this plus one.
     */
    private int mCcurrentPage = 0;
    /**
     * Total page count from the server, with -2 meaning unknown. doLoadMore stops only when
     * mCcurrentPage equals it, so an unknown total never blocks paging.
     */
    private int mLastPage = -2;

    /**
     * The preloaded first page. It is non-null only when the parent passed content, and it decides
     * in initRecommendData whether a fetch is needed.
     */
    private RecommandResponse.ContentEntity contentEntity;

    /**
     * Rows of the latest page-1 result, kept so the next refresh can remove exactly them from
     * mDataList before prepending fresh ones.
     */
    private List<RecommandResponse.DataEntity> mRefreshData = new ArrayList<>();
    private List<RecommandResponse.DataEntity> mDataList = new ArrayList<>();

    private boolean mIsRfreshing = false; //是否在刷新/加载中
    private boolean mHaveGetRefreshData = false; //是否已经获取了刷新的第一页数据

    /**
     * content may be null. onCreate then ignores currentPage and totalPage, and the list fetches
     * page 1 itself.
     */
    public static RecommendContentFragment getInstance(String url,String typeId, RecommandResponse.ContentEntity content,int currentPage,int totalPage){
        RecommendContentFragment fragment = new RecommendContentFragment();
        Bundle args = new Bundle();
        args.putString(URL,url);
        args.putString(TYPE_ID, typeId);
        args.putSerializable(CONTENT,content);
        args.putInt(CURRENT_PAGE, currentPage);
        args.putInt(TOTAL_PAGE, totalPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            mTypeId = args.getString(TYPE_ID);
            mContentUrl = args.getString(URL);
            /*初始化来自网络中的第一页数据*/
            contentEntity = (RecommandResponse.ContentEntity) args.getSerializable(CONTENT);
            if(contentEntity != null){
                // The defaults of -1 and -2 apply only when the keys are missing. They differ, so
                // doLoadMore still requests the next page.
                mCcurrentPage = args.getInt(CURRENT_PAGE, -1);
                mLastPage = args.getInt(TOTAL_PAGE, -2);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_content,container,false);
        ButterKnife.bind(this, view);

        // Each row sets follow state, avatar, name and type name, then builds a nested adapter and
        // sizes a GridView so the works sit on one horizontal row.
        mAdapter = new CommonAdapter<RecommandResponse.DataEntity>(getActivity(), mDataList, R.layout.item_recommand) {
            @Override
            public void convert(ViewHolder helper,
                                final RecommandResponse.DataEntity item,
                                int position) {
                TextView followView = helper.getView(R.id.follow_view);
                initFollowView(followView, item);
                ImageView avatarView = helper.getView(R.id.avatar_view);
                Glide.with(RecommendContentFragment.this).load(item.headerImg).centerCrop().into(avatarView);
                TextView nameView = helper.getView(R.id.name_view);
                nameView.setText(item.nickName);

                TextView descripeView = helper.getView(R.id.author_description_view);
                descripeView.setText(item.userTypeName);

                // A new adapter is made on every bind over this person's subcontent. subcontent
                // must be non-null, because its size() is read below.
                CommonAdapter<RecommandResponse.SubcontentEntity> opusAdapter = new CommonAdapter<RecommandResponse.SubcontentEntity>(mContext, item.subcontent, R.layout.item_opus_img) {
                    @Override
                    public void convert(ViewHolder helper,
                                        RecommandResponse.SubcontentEntity item,
                                        int position) {
                        DynamicHeightImageView opusView = helper.getView(R.id.img_opus_src);
                        Glide.with(RecommendContentFragment.this).load(item.imageMaster.imageUrl).centerCrop().into(opusView);
                    }
                };
                GridView gridView = helper.getView(R.id.grid_opus);
                gridView.setAdapter(opusAdapter);

                int size = item.subcontent.size();
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                float density = dm.density;
                // 计算gridview的宽度
                int allWidth = (int) (size * 110 * density);
                // Example at density 2 with 3 works: allWidth = (int)(3*110*2) = 660 px and
                // itemWidth = 200 px. Three 200 px columns plus two 10 px gaps take 620 px of that
                // width.
                int itemWidth = (int) (100 * density);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                gridView.setLayoutParams(params);
                gridView.setColumnWidth(itemWidth);
                gridView.setHorizontalSpacing(10);
                gridView.setStretchMode(GridView.NO_STRETCH);
                // One column per work, with NO_STRETCH and a fixed column width, keeps every work
                // on a single row that is wider than the screen when needed.
                gridView.setNumColumns(size);
            }
        };
        mListView.setAdapter(mAdapter);
        // Load more is always enabled. doLoadMore decides whether another page exists.
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        initRecommendData();
        return view;
    }

    /**
     * 创建关注按钮，子类可重写该方法去设置不同的处理过程
     */
    protected void initFollowView(TextView followView,
                                  final RecommandResponse.DataEntity item) {
        // Both the selected state and the label follow item.isFollow(), so flipping the flag and
        // calling notifyDataSetChanged redraws the button.
        followView.setSelected(item.isFollow());
        followView.setText(item.isFollow() ? R.string.in_attention : R.string.attention);
        // A click requests the opposite of the current state. The item and the list change only
        // after the server reports success.
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关注
                UserFollowRequest.Request.requestFollowState(!item.isFollow(), item.userId,
                        new DataCallBack<BaseResponse>() {
                            private String TAG = "requestFollowState";
                            @Override
                            public void onDataCallback(BaseResponse data) {
                                if(data.isSuccessful()){
                                    // The toast text is chosen before the flag flips below. For
                                    // example, a successful unfollow shows cancel_attention_ok.
                                    Toast.makeText(ArtApplication.getContext(),
                                            item.isFollow() ? R.string.cancel_attention_ok : R.string.attention_ok,
                                            Toast.LENGTH_SHORT).show();
                                    // Flips the local flag between 1 and 0 to match the new server
                                    // state, then redraws the rows.
                                    item.follow = item.isFollow() ? 0 : 1;
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // On failure item.follow stays as it was. The message names
                                    // the action that was attempted.
                                    Toast.makeText(ArtApplication.getContext(),
                                            item.isFollow() ? R.string.cancel_attention_fail : R.string.attention_fail,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                            @Override
                            public void onError(String message) {
                                // Network errors also leave item.follow unchanged.
                                Toast.makeText(ArtApplication.getContext(),
                                        item.isFollow() ? R.string.cancel_attention_fail : R.string.attention_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears mListView, which is why doGetData's callbacks check it for null.
        ButterKnife.unbind(this);
    }

    /**
     * 初始化第一页数据
     */
    private void initRecommendData() {
        // A preloaded page fills both mDataList and mRefreshData and sets mHaveGetRefreshData. A
        // later refresh then replaces these rows instead of stacking a second copy of page 1.
        if(contentEntity != null){
            mDataList.clear();
            mDataList.addAll(contentEntity.data);
            mRefreshData.clear();
            mRefreshData.addAll(contentEntity.data);
            mHaveGetRefreshData = true;
            mAdapter.notifyDataSetChanged();
        } else {
            // With no preloaded page, page 1 is fetched as a refresh.
            doGetData(false);
        }
    }

    /**
     * 执行获取数据，如果是加载更多，将获取page+1的页面，否则将获取第一页的数据
     * @param isFromLoadMore 是否执行加载更多
     */
    private void doGetData(final boolean isFromLoadMore) {
        // A call made while a request is in flight does nothing, so refresh and load more never
        // overlap. Both callbacks clear the flag.
        if(!mIsRfreshing){
            mIsRfreshing = true;
            RecommandResponse.Request request = new RecommandResponse.Request();
            request.typeId = mTypeId;
            // Refresh always asks for page 1. With mCcurrentPage at 2, load more asks for page 3.
            request.perPage = 10;
            request.page = isFromLoadMore ? mCcurrentPage + 1 : 1;

            HttpManager.requestPost(mContentUrl, request, RecommandResponse.Response.class, new DataCallBack<RecommandResponse.Response>() {
                @Override
                public void onDataCallback(RecommandResponse.Response data) {
                    mIsRfreshing = false;
                    // After onDestroyView mListView is null, so a late response skips the
                    // indicator calls but still updates the data.
                    if(mListView != null){
                        mListView.stopLoadMore();
                        mListView.stopRefresh();
                    }
                    if(data.isSuccessful()){
                        // Example: with pages 1 to 3 loaded, mCcurrentPage is 3. A refresh
                        // returning currentPage 1 leaves it at 3, so the next load more asks for
                        // page 4.
                        if(isFromLoadMore || data.result.currentPage > mCcurrentPage){
                            // A refresh never moves mCcurrentPage back, while both paths update
                            // mLastPage.
                            mCcurrentPage = data.result.currentPage;
                        }
                        // doLoadMore compares against this value to stop paging.
                        mLastPage = data.result.totalPage;
                        onGeData(data,isFromLoadMore);
                    } else {
                        // An unsuccessful response leaves the list and both page counters
                        // untouched.
                        Toast.makeText(ArtApplication.getContext(), R.string.fail, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String message) {
                    mIsRfreshing = false;
                    if(mListView != null){
                        mListView.stopLoadMore();
                        mListView.stopRefresh();
                    }
                    Toast.makeText(ArtApplication.getContext(),R.string.fail,Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 在数据获取之后的初始化
     * @param data 获取的数据
     * @param isFromLoadMore 是否是加载更多
     */
    protected void onGeData(RecommandResponse.Response data,
                            boolean isFromLoadMore) {
        // When the data list is null, the adapter is still notified but nothing changes.
        if(data.result.content.data != null){
            if(isFromLoadMore){ //加载更多
                // Load more appends after the pages already shown.
                mDataList.addAll(data.result.content.data);
            } else { //刷新执行
                // The first refresh prepends page 1 and records it in mRefreshData. Later refreshes
                // remove the rows held in mRefreshData, prepend the new page and record it there.
                if(!mHaveGetRefreshData){
                    // This branch runs for the first refresh result of a fragment that got no
                    // preloaded page.
                    mHaveGetRefreshData = true;
                    mDataList.addAll(0, data.result.content.data);
                    mRefreshData.addAll(data.result.content.data);
                } else {
                    // Example: the list holds page-1 rows A,B and page-2 rows C,D. A refresh
                    // returning A2,B2 removes A,B, the rows held in mRefreshData, and leaves
                    // A2,B2,C,D.
                    mDataList.removeAll(mRefreshData);
                    mDataList.addAll(0, data.result.content.data);
                    mRefreshData.clear();
                    mRefreshData.addAll(data.result.content.data);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Each refresh requests page 1 again.
        doGetData(false);
    }

    @Override
    public void onLoadMore() {
        doLoadMore();
    }

    /**
     * 执行加载更多
     */
    private void doLoadMore() {
        // While a request runs the call is ignored. That request's callback stops the load-more
        // indicator.
        if(!mIsRfreshing){
            // Paging stops when the last loaded page equals the total. Example: page 5 of 5 stops
            // here, while an unknown total of -2 lets the request proceed.
            if(mCcurrentPage == mLastPage){
                mIsRfreshing = false;
                mListView.stopLoadMore();
            } else {
                doGetData(true);
            }
        }
    }
}
