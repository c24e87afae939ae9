/*
 * Works tab of the search screen, backed by requestOpus with pages of 10. A search from the
 * activity asks for page 1 and replaces the list. onDoLoadMore sets mLoadMore and calls doSearch
 * again with the stored key, which then asks for mPage + 1 and appends the rows. Every callback
 * first calls onRefreshOver to clear the base busy flag and stop the list indicators.
 */
package com.syrovio.unbounded.disconvery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.bean.http_request.SearchRequest;
import com.bumptech.glide.Glide;
import com.common.adatper.CommonAdapter;
import com.common.adatper.ViewHolder;
import com.common.xlistview.XListView;
import com.talvovan.httpmanager.DataCallBack;

import java.util.ArrayList;
import java.util.List;

public class SearchOpusFragment extends BaseSearchFragment {

    private List<SearchRequest.ResponseTypeOpus.ResultEntity.DataEntity> mDataList = new ArrayList<>();
    private CommonAdapter<SearchRequest.ResponseTypeOpus.ResultEntity.DataEntity> mAdapter;
    /**
     * Last page received in a successful reply; load-more asks for the one after it.
     */
    private int mPage = 1;
    /**
     * One-shot flag set by onDoLoadMore and consumed by the next doSearch.
     */
    private boolean mLoadMore = false;

    public static SearchOpusFragment getInstance() {
        SearchOpusFragment fragment = new SearchOpusFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragmet_search, container, false);
        mListView = (XListView) rootView.findViewById(R.id.list_view);
        mListView.setXListViewListener(this);
        mAdapter = new CommonAdapter<SearchRequest.ResponseTypeOpus.ResultEntity.DataEntity>(getActivity(), mDataList, R.layout.item_search) {
            @Override
            public void convert(ViewHolder helper, SearchRequest.ResponseTypeOpus.ResultEntity.DataEntity item, int position) {
                ImageView imageView = helper.getView(R.id.image_view);
                Glide.with(SearchOpusFragment.this).load(item.imageMaster.imageUrl).into(imageView);

                TextView titleView = helper.getView(R.id.title_view);
                titleView.setText(getFormatData(item.name));
                TextView author = helper.getView(R.id.author_view);
                author.setText(getFormatData(item.author));
                helper.setText(R.id.read_view, item.readsNum);
                helper.setText(R.id.collect_view, item.collectNum);
            }
        };
        mListView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void doSearch(String s) {
        super.doSearch(s);
        // The flag is reset at once, so a later search from the activity starts at page 1. For
        // example, after pages 1 to 3 mPage is 3 and load-more asks for page 4. The final page
        // variable lets the callback decide whether to append or replace.
        final int page = mLoadMore ? mPage + 1 : 1;
        mLoadMore = false;
        SearchRequest.Request.requestOpus(10, page, s, new DataCallBack<SearchRequest.ResponseTypeOpus>() {
            @Override
            public void onDataCallback(SearchRequest.ResponseTypeOpus responseTypeOpus) {
                onRefreshOver();
                if (responseTypeOpus.isSuccessful()) {
                    if (page > 1) {
                        mDataList.addAll(responseTypeOpus.result.data);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        onGetData(responseTypeOpus);
                    }
                    // mPage moves only on success, so after an unsuccessful or errored load-more
                    // the next one asks for the same page again.
                    mPage = page;
                } else {
                    // An unsuccessful reply empties the list even when it answered a load-more.
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String msg) {
                onRefreshOver();
            }
        });
    }

    private void onGetData(SearchRequest.ResponseTypeOpus response) {
        mDataList.clear();
        mDataList.addAll(response.result.data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDoLoadMore() {
        super.onDoLoadMore();
        // The flag must be set before doSearch reads it.
        mLoadMore = true;
        doSearch(mSearchKey);
    }
}
