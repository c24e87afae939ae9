/*
 * Author tab of the search screen, backed by requestAuthor with pages of 10. doSearch stores the
 * key through the base class and asks for page 1. onDoLoadMore, reached through the base class's
 * load-more gesture, works out the next page from the number of rows loaded. Both callbacks call
 * onRefreshOver first, clearing the base busy flag and stopping the list indicators, then change
 * mDataList and notify the adapter. An unsuccessful reply empties the list; a network error leaves
 * it as it was.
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

/**
 * Author results tab. A search response replaces the whole list; load-more appends the next page.
 */
public class SearchAuthorFragment extends BaseSearchFragment{
    /**
     * The adapter holds this same list, so it must be changed in place, never reassigned, for
     * notifyDataSetChanged to show the rows.
     */
    private List<SearchRequest.ResponseAuthor.ResultEntity.DataEntity> mDataList = new ArrayList<>();
    private CommonAdapter<SearchRequest.ResponseAuthor.ResultEntity.DataEntity> mAdapter;

    public static SearchAuthorFragment getInstance() {
        SearchAuthorFragment fragment = new SearchAuthorFragment();
        return fragment;
    }

    @Override
    public void onDoLoadMore() {
        super.onDoLoadMore();
        // Requests the same size 10 as doSearch, with the stored key, and the page after the
        // rows already loaded.
        SearchRequest.Request.requestAuthor(10, (mDataList.size() + 9) / 10 + 1, mSearchKey, new DataCallBack<SearchRequest.ResponseAuthor>() {
            @Override
            public void onDataCallback(SearchRequest.ResponseAuthor responseAuthor) {
                onRefreshOver();
                if (responseAuthor.isSuccessful()) {
                    mDataList.addAll(responseAuthor.result.data);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // An unsuccessful page reply empties the whole list, including rows loaded
                    // earlier.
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragmet_search, container, false);
        mListView = (XListView) rootView.findViewById(R.id.list_view);
        mListView.setXListViewListener(this);
        mAdapter = new CommonAdapter<SearchRequest.ResponseAuthor.ResultEntity.DataEntity>(getActivity(), mDataList, R.layout.item_search) {
            @Override
            public void convert(ViewHolder helper, SearchRequest.ResponseAuthor.ResultEntity.DataEntity item, int position) {
                ImageView imageView = helper.getView(R.id.image_view);
                // Glide.with(this fragment) ties the image load to the fragment's lifecycle.
                Glide.with(SearchAuthorFragment.this).load(item.imageMaster.imageUrl).into(imageView);

                TextView titleView = helper.getView(R.id.title_view);
                // Highlighting uses mSearchKey, which doSearch stored before the request that
                // produced these rows.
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
        SearchRequest.Request.requestAuthor(10, 1, s, new DataCallBack<SearchRequest.ResponseAuthor>() {
            @Override
            public void onDataCallback(SearchRequest.ResponseAuthor responseAuthor) {
                onRefreshOver();
                if (responseAuthor.isSuccessful()) {
                    onGetData(responseAuthor);
                } else {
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

    /**
     * Clearing first makes each page-1 reply replace the list rather than add to it.
     */
    private void onGetData(SearchRequest.ResponseAuthor response) {
        mDataList.clear();
        mDataList.addAll(response.result.data);
        mAdapter.notifyDataSetChanged();
    }
}
