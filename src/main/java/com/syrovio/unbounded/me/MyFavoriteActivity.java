/*
 * Shows the user's favorited works as a paged list with pull-to-refresh. onCreate wires the
 * inherited XListView to this activity, builds an adapter over mList and starts the first load.
 * doRefresh and doLoadMore both funnel into doGetData, which posts the inherited page counters and
 * merges the reply into mList. A DataSetObserver keeps the empty view in step with the adapter,
 * and tapping a row opens OpusActivity for that work's createId.
 */
package com.syrovio.unbounded.me;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.bean.BasePageRequest;
import com.syrovio.unbounded.bean.ImageEntity;
import com.syrovio.unbounded.dynamic.OpusActivity;
import com.syrovio.unbounded.framework.BaseRefreshActivity;
import com.syrovio.unbounded.framework.fragment.BaseDynamicFragment;
import com.syrovio.unbounded.utils.MoneyUtils;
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

public class MyFavoriteActivity extends BaseRefreshActivity {

    protected static final String TAG = "MyFavoriteActivity";

    /**
     * This backing list is shared with the adapter, so it is cleared and appended to in place and
     * never reassigned.
     */
    private List<BaseDynamicFragment.Response.ResultEntity.DataEntity> mList = new ArrayList<BaseDynamicFragment.Response.ResultEntity.DataEntity>();
    private CommonAdapter<BaseDynamicFragment.Response.ResultEntity.DataEntity> mAdapter;
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfavorite);
        setupView();
        mListView = (XListView) findView(R.id.list_view);
        mEmptyView = findView(R.id.empty_view);
        // Enables pulling up to load more, and this activity receives the list's refresh and
        // load-more events.
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);

        mAdapter = new CommonAdapter<BaseDynamicFragment.Response.ResultEntity.DataEntity>(this, mList, R.layout.item_favorite) {
            @Override
            public void convert(ViewHolder helper, final BaseDynamicFragment.Response.ResultEntity.DataEntity item, int position) {

                // Concatenating with an empty string turns the counts into text for setText.
                helper.setText(R.id.like_view, item.collectNum + "");//喜欢数量
                helper.setText(R.id.name_view, item.userInfo.getNickName());
                helper.setText(R.id.time_view, item.updated);
                helper.setText(R.id.forward_number_view, item.readsNum + "");

                //作者的类型
                helper.setText(R.id.author_type, item.userInfo.getUserTypeName());

                CircleImageView avatarView = (CircleImageView) helper.getView(R.id.avatar_view);
                Glide.with(MyFavoriteActivity.this).load(item.userInfo.getHeaderImage()).into(avatarView);

                ImageView mainImageView = (ImageView) helper.getView(R.id.main_image_view);

                // Joins year, classify name and size with slashes; for example, 2015, Oil and
                // 60x80 give 2015/Oil/60x80.
                String desString = item.year + "/" + item.classifyName
                        + "/" + item.size;
                helper.setText(R.id.descrip_view, desString);

                helper.setText(R.id.author_view, item.author);//作者
                helper.setText(R.id.trasaction_state_view, item.transaction);//交易状态
                helper.setText(R.id.price_view, MoneyUtils.getFormatmoney(item.price));//价格

                ImageEntity imageMasterThumbnail = item.imageEntity;
                // Both images are loaded by Glide with this activity, which ties the requests to
                // its lifecycle.
                Glide.with(MyFavoriteActivity.this).load(imageMasterThumbnail.imageUrl).into(mainImageView);


                // The listener is set again on each bind, so a recycled row opens the work it now
                // shows.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpusActivity.startActivity(MyFavoriteActivity.this,item.createId);
                    }
                });
            }
        };

        mListView.setAdapter(mAdapter);
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // The empty view shows only while the adapter has no rows, and it is re-checked
                // only when notifyDataSetChanged fires.
                mEmptyView.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        // The first load goes through the refresh path, so it starts from a cleared list.
        doRefresh();
    }

    private void setupView() {
        setupTitle();
        hideRight();
        setTitle(getString(R.string.my_favorite));
    }

    /**
     * isForRefresh chooses between replacing the list and appending to it. The request carries
     * whatever mPage held before the reply, and the counter changes only after a successful reply.
     */
    private void doGetData(final boolean isForRefresh) {
        BasePageRequest request = new BasePageRequest();
        request.page = mPage;
        request.perPage = mPerPage;

        HttpManager.requestPost(HttpUrl.getFavoriteUrl(), request, BaseDynamicFragment.Response.class, new DataCallBack<BaseDynamicFragment.Response>() {
            @Override
            public void onDataCallback(BaseDynamicFragment.Response data) {
                onGetData();

                // An unsuccessful reply goes to this callback's own onError, so onGetData runs a
                // second time and the list is left untouched.
                if (!data.isSuccessful()) {
                    onError("!isSuccessful");
                    return;
                }

                // A refresh resets the counter to 1, and a load-more advances it, for example from
                // 1 to 2.
                if (isForRefresh) {
                    mList.clear();
                    mPage = 1;
                } else {
                    mPage++;
                }

                if (data.result != null && data.result.data != null) {
                    mList.addAll(data.result.data);
                } else {
                    // When no data arrives, the advance is undone: a load-more from 2 goes to 3
                    // and back to 2, and after a refresh the counter drops from 1 to 0.
                    mPage--;
                }

                // Notifying also triggers the observer above, which updates the empty view.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                onGetData();
            }
        });
    }

    @Override
    public void doRefresh() {
        doGetData(true);
    }

    @Override
    public void doLoadMore() {
        doGetData(false);
    }

}
