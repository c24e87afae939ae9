/*
 * Shows a paged list of works and opens a work's screen when its row is tapped. getInstance stores
 * the first page, the page size and the category in the arguments, onCreate reads them back, and
 * onCreateView builds the adapter over mDataList and loads the first page. Pulling down reloads
 * the first page and replaces the rows. Reaching the end loads the next page only while the
 * server's currentPage is below its totalPage. mIsLoading lets one request run at a time, and
 * onLoadEnd clears it and stops both list animations on a reply or an error.
 */
package com.syrovio.unbounded.framework.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.bean.http_request.OpusRequest;
import com.syrovio.unbounded.dynamic.OpusActivity;
import com.syrovio.unbounded.framework.BaseFragment;
import com.syrovio.unbounded.utils.MoneyUtils;
import com.bumptech.glide.Glide;
import com.common.adatper.CommonAdapter;
import com.common.adatper.ViewHolder;
import com.common.xlistview.XListView;
import com.talvovan.httpmanager.DataCallBack;
import com.talvovan.httpmanager.HttpUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list of works from the server; a row opens the work. Which works is set by the hooks:
 * the url (recommended works by default), the user whose works they are and the set they belong
 * to (none by default), and the category given to getInstance.
 */
public class OpusFragment extends BaseFragment implements XListView.IXListViewListener {

    private static final String PAGE = "page";
    private static final String PER_PAGE = "per_page";
    private static final String TYPE_ID = "type_id";

    private XListView mListView;
    private CommonAdapter<OpusRequest.DataEntity> mAdapter;
    private List<OpusRequest.DataEntity> mDataList = new ArrayList<OpusRequest.DataEntity>();
    /**
     * The page the list starts from and goes back to on refresh; a reply for this page replaces
     * the rows instead of adding to them.
     */
    private int mFirstPage = 1;
    private int mPerPage = 10;
    private String mTypeId;
    /**
     * Paging as last reported by the server; both stay 0 until the first good reply, so onLoadMore
     * before then only stops its animation.
     */
    private int mCurrentPage;
    private int mTotalPage;
    /**
     * Set while a request is out; load drops calls made in that time rather than queueing them, so
     * a refresh during a load-more is lost.
     */
    private boolean mIsLoading;

    /**
     * page becomes the first page, not only the starting one: refreshes return to it, and only its
     * reply clears the list.
     */
    public static OpusFragment getInstance(int page, int perPage, String typeId) {
        OpusFragment fragment = new OpusFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE, page);
        args.putInt(PER_PAGE, perPage);
        args.putString(TYPE_ID, typeId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * load calls each hook on every request, so a subclass's override takes effect from the next
     * request.
     */
    public String getUrl() {
        return HttpUrl.getRecommendUrl();
    }

    public String getUserId() {
        return null;
    }

    public String getCreateId() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the field defaults stay: page 1, 10 per page and a null category.
        if (args != null) {
            mFirstPage = args.getInt(PAGE, 1);
            mPerPage = args.getInt(PER_PAGE, 10);
            mTypeId = args.getString(TYPE_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.opus_fragment, container, false);
        mListView = (XListView) view.findViewById(R.id.list_data);
        mAdapter = new CommonAdapter<OpusRequest.DataEntity>(getActivity(), mDataList, R.layout.opus_fragment_item) {
            @Override
            public void convert(ViewHolder helper, OpusRequest.DataEntity item, int position) {
                ImageView imageView = helper.getView(R.id.image_view);
                // Rows without a thumbnail skip loading an image into the view.
                if (item.image_master_thumbnail != null) {
                    Glide.with(OpusFragment.this).load(item.image_master_thumbnail.imageUrl).into(imageView);
                }
                helper.setText(R.id.name_view, item.name);
                helper.setText(R.id.author_view, item.author);
                helper.setText(R.id.price_view, MoneyUtils.getFormatmoney(item.price));
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has a header view, so its positions are one ahead of the adapter's.
                OpusActivity.startActivity(getActivity(), mAdapter.getItem(position - 1).createId);
            }
        });
        // The first page is loaded for each new view. When the fragment comes back after its view
        // was destroyed, it fetches that page again, and because that page's reply clears the
        // list, rows are not doubled.
        load(mFirstPage);
        return view;
    }

    @Override
    public void onRefresh() {
        load(mFirstPage);
    }

    @Override
    public void onLoadMore() {
        // Example: after page 2 of 3 this asks for page 3; after page 3 of 3 nothing is fetched
        // and the footer just stops.
        if (mCurrentPage < mTotalPage) {
            load(mCurrentPage + 1);
        } else {
            mListView.stopLoadMore();
        }
    }

    private void load(final int page) {
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        OpusRequest.Request.request(getUrl(), getUserId(), mTypeId, mPerPage, page, getCreateId(),
                new DataCallBack<OpusRequest.Response>() {
                    @Override
                    public void onDataCallback(OpusRequest.Response response) {
                        // The flag and the animations are reset before the reply is checked, so a
                        // failed or empty reply still lets the next load through.
                        onLoadEnd();
                        if (response.isSuccessful() && response.result != null && response.result.data != null) {
                            if (page == mFirstPage) {
                                mDataList.clear();
                            }
                            // Paging comes from the reply rather than from the page asked for, so
                            // onLoadMore follows what the server says it returned.
                            mCurrentPage = response.result.currentPage;
                            mTotalPage = response.result.totalPage;
                            mDataList.addAll(response.result.data);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // An error changes only the loading state; the rows and the paging stay as
                        // they were.
                        onLoadEnd();
                    }
                });
    }

    private void onLoadEnd() {
        mIsLoading = false;
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }
}
