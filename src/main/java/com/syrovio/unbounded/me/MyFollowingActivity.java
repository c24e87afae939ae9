/*
 * Lists the users the current user follows, with pull-to-refresh and load-more paging. onCreate
 * builds the adapter over mDataList and starts with doRefresh. Both refresh and load-more go
 * through doGetData, which posts the inherited page counters to the follow endpoint and merges the
 * reply. A DataSetObserver shows the empty view whenever the adapter holds no rows, and tapping a
 * row opens that user's home page by followId.
 */
package com.syrovio.unbounded.me;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.syrovio.unbounded.HomePageAct;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.bean.BasePageRequest;
import com.syrovio.unbounded.bean.FollowDataEntity;
import com.syrovio.unbounded.bean.FollowResponse;
import com.syrovio.unbounded.framework.ArtApplication;
import com.syrovio.unbounded.framework.BaseRefreshActivity;
import com.syrovio.unbounded.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.common.adatper.CommonAdapter;
import com.common.adatper.ViewHolder;
import com.common.xlistview.XListView;
import com.talvovan.httpmanager.DataCallBack;
import com.talvovan.httpmanager.HttpManager;
import com.talvovan.httpmanager.HttpUrl;

import java.util.ArrayList;
import java.util.List;

public class MyFollowingActivity extends BaseRefreshActivity {

    private List<FollowDataEntity> mDataList;
    private CommonAdapter<FollowDataEntity> mAdapter;
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfollowing);

        // The list must exist before the adapter is built over it; after that it is only cleared
        // and appended to.
        mDataList = new ArrayList<FollowDataEntity>();
        mListView = (XListView) findView(R.id.list_view);
        mEmptyView = findView(R.id.empty_view);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        setupView();

        mAdapter = new CommonAdapter<FollowDataEntity>(this, mDataList, R.layout.item_follow) {
            @Override
            public void convert(ViewHolder helper, final FollowDataEntity item, int position) {

                Log.d("CommonAdapter", "CommonAdapter");
                CircleImageView avatarView = (CircleImageView) helper.getView(R.id.avatar_view);
                Glide.with(MyFollowingActivity.this).load(item.headImage).into(avatarView);
                helper.setText(R.id.name_view, item.nickName);
                // The description is the search_user_count format string, filled with the follower
                // count and the works count as strings.
                helper.setText(R.id.description, MyFollowingActivity.this.getString
                        (R.string.search_user_count
                                , item.followNum + ""
                                , item.createNum + ""));
                // The listener is set again on every convert, so a recycled row opens the user it
                // now shows.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomePageAct.startActivity(MyFollowingActivity.this,
                                item.followId);
                    }
                });
            }
        };

        mListView.setAdapter(mAdapter);
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                mEmptyView.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });

        doRefresh();
    }

    private void setupView() {
        setupTitle();
        hideRight();
        setTitle(getString(R.string.my_following));
    }

    @Override
    public void doRefresh() {
        doGetData(true);
    }

    @Override
    public void doLoadMore() {
        doGetData(false);
    }

    private void doGetData(final boolean isForRefresh) {
        BasePageRequest request = new BasePageRequest();
        request.page = mPage;
        request.perPage = mPerPage;
        HttpManager.requestPost(HttpUrl.getFollowUrl(), request, FollowResponse.class, new DataCallBack<FollowResponse>() {
            @Override
            public void onDataCallback(FollowResponse followResponse) {
                onGetData();

                // A failed reply is sent to this callback's onError, which runs onGetData again
                // and shows the failure toast.
                if (!followResponse.isSuccessful()) {
                    onError(" fail");
                    return;
                }
                // A missing result or list returns early. The page counter stays put and the
                // adapter is not notified, so the empty view is not re-checked.
                if (followResponse.result == null || followResponse.result.mData == null) {
                    return;
                }
                // The counter changes only once data is known to be present: a refresh sets mPage
                // to 1, and a load-more adds one, for example from 1 to 2.
                if (isForRefresh) {
                    mDataList.clear();
                    mPage = 1;
                } else {
                    mPage++;
                }
                mDataList.addAll(followResponse.result.mData);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                onGetData();
                // The toast uses the application context rather than the activity.
                Toast.makeText(ArtApplication.getContext(), R.string.fail, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
