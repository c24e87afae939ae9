/*
 * User tab of the search screen, backed by requestUser with pages of 10 and its own row layout.
 * doSearch picks page 1 for a new search, or mPage + 1 when onDoLoadMore has set mLoadingMore and
 * reused the stored key. Page 1 replaces mDataList, later pages append, and mPage records the page
 * of the last successful reply. Each callback first calls onRefreshOver to clear the base busy
 * flag and stop the list indicators.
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

public class SearchUserFragment extends BaseSearchFragment {

    private List<SearchRequest.ResponseUser.ResultEntity.DataEntity> mDataList = new ArrayList<>();
    private CommonAdapter<SearchRequest.ResponseUser.ResultEntity.DataEntity> mAdapter;
    private int mPage = 1;
    /**
     * Set only by onDoLoadMore and cleared by the very next doSearch, so one load-more moves
     * forward one page.
     */
    private boolean mLoadingMore;

    public static SearchUserFragment getInstance() {
        SearchUserFragment fragment = new SearchUserFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragmet_search, container, false);
        mListView = (XListView) rootView.findViewById(R.id.list_view);
        mListView.setXListViewListener(this);
        mAdapter = new CommonAdapter<SearchRequest.ResponseUser.ResultEntity.DataEntity>(getActivity(), mDataList, R.layout.item_search_user) {
            @Override
            public void convert(ViewHolder helper, SearchRequest.ResponseUser.ResultEntity.DataEntity item, int position) {
                ImageView imageView = helper.getView(R.id.head_view);
                // Glide.with(this fragment) binds the avatar load to the fragment's lifecycle.
                Glide.with(SearchUserFragment.this).load(item.userInfo.headerImg).into(imageView);
                helper.setText(R.id.name_view, item.userInfo.nickName);
                TextView nameView = helper.getView(R.id.name_view);
                // Replaces the plain nickname set just above with a copy whose search-key matches
                // are colored.
                nameView.setText(getFormatData(item.userInfo.nickName));
                // The count line is formatted from the search_user_count string with the follow
                // and create counts, in that order.
                helper.setText(R.id.count_view, getString(R.string.search_user_count, item.followNum, item.createNum));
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
        // For example, mPage 2 with the flag set asks for page 3. The captured page then picks
        // append (above 1) or replace (1).
        final int page = mLoadingMore ? mPage + 1 : 1;
        mLoadingMore = false;
        SearchRequest.Request.requestUser(10, page, s, new DataCallBack<SearchRequest.ResponseUser>() {
            @Override
            public void onDataCallback(SearchRequest.ResponseUser responseUser) {
                onRefreshOver();
                if (responseUser.isSuccessful()) {
                    if (page > 1) {
                        mDataList.addAll(responseUser.result.data);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        onGetData(responseUser);
                    }
                    // mPage stays unchanged on an unsuccessful reply or an error, so the next
                    // load-more asks for the same page again.
                    mPage = page;
                } else {
                    mDataList.clear();
                    // An unsuccessful reply empties the list, whichever page was asked for.
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String msg) {
                onRefreshOver();
            }
        });
    }

    private void onGetData(SearchRequest.ResponseUser response) {
        mDataList.clear();
        mDataList.addAll(response.result.data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDoLoadMore() {
        super.onDoLoadMore();
        mLoadingMore = true;
        doSearch(mSearchKey);
    }
}
