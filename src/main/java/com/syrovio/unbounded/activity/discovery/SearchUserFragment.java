/*
 * Shows user search results inside SearchActivity and loads them from the API 20 at a time. The
 * keyword is not held here: each load reads SearchActivity's getCurrentKeyword, so the fragment
 * works only when attached to that activity. search() from the activity and a pull-down restart at
 * page 1, and load-more increments currentPage. The response handler replaces result on page 1 and
 * appends later pages. lastKeyword catches a keyword change on any load and forces page 1 plus a
 * scroll to the top.
 */
package com.syrovio.unbounded.activity.discovery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.activity.homepage.HomepageActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.Search;
import com.syrovio.unbounded.common.ui.list.ListPullView;

public class SearchUserFragment extends TitleFragment {

    public SearchUserAdapter adapter;
    public ListPullView listPullView;
    public ListView listView;
    /**
     * 1-based page; it is compared with total_page to decide whether load-more stays on.
     */
    public int currentPage = 1;
    /**
     * Each page-1 response replaces it, and later pages grow its data list.
     */
    public Search result = new Search();
    /**
     * Null until the first load, so the first keyword always counts as a change.
     */
    private String lastKeyword;

    public static SearchUserFragment newInstance() {
        SearchUserFragment fragment = new SearchUserFragment();
        return fragment;
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.search_user_fragment_list_layout;
    }

    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listPullView = (ListPullView) mRootView.findViewById(R.id.search_user_fragment_list);
        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isLoadMore) {
                doSearch();
            }
        });

        listView = listPullView.getListView();
        listView.setDividerHeight(1);

        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isLoadMore) {
                // Load-more moves to the next page; a pull-down starts over at page 1.
                if (isLoadMore) {
                    currentPage++;
                } else {
                    currentPage = 1;
                }
                doSearch();

            }
        });

        adapter = new SearchUserAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = listView.getAdapter().getItem(position);
                if (item != null && item instanceof Search.Data) {
                    Search.Data datas = (Search.Data) item;
                    // Opens the tapped user's homepage by user_id.
                    startActivity(HomepageActivity.createIntent(getActivity(), datas.user_id));
                }
            }
        });

    }

    /**
     * Called by SearchActivity after it stores a new keyword; resets to page 1 before loading.
     */
    public void search() {
        currentPage = 1;
        doSearch();
    }

    private void doSearch() {
        String keyword = ((SearchActivity) getActivity()).getCurrentKeyword();

        // Before any search the keyword is empty and no request is made.
        if (!TextUtils.isEmpty(keyword)) {
            // With at most one row shown, the first-load state is shown; otherwise the pull-down
            // indicator appears only for page-1 loads.
            if (result.data.size() <= 1) {
                listPullView.prepareLoad(0);
            } else if (currentPage == 1) {
                listPullView.dragDown();
            }

            // A new keyword overrides load-more: if page 3 is showing and a new word arrives,
            // currentPage drops to 1, so the response replaces the old rows instead of appending
            // to them.
            if (!keyword.equals(lastKeyword)) {
                lastKeyword = keyword;
                currentPage = 1;
                listView.setSelection(0);
            }

            // Page size is 20 and the last argument is fixed at 2 here, while
            // SearchWorksAuthorFragment passes its type id in that place.
            String url = Search.Input.getUrlWithParam(keyword, currentPage, 20, 2);
            API.post(getActivity(), url, Search.class, new API.SuccessListener<Search>() {
                @Override
                public void onResponse(Search response) {
                    if (currentPage <= 1) {
                        result = response;
                    } else {
                        result.data.addAll(response.data);

                    }
                    adapter.update(result.data);
                    // Load-more stays on only while currentPage is below total_page.
                    listPullView.refresh(result.data.isEmpty(), false, currentPage >= response.total_page ? false : true);
                }
            }, new API.ErrorListener() {
                @Override
                public void onErrorResponse(APIError error) {
                    // On failure the loaded rows stay, the empty state is passed for both of the
                    // first two flags, and load-more turns off.
                    listPullView.refresh(result.data.isEmpty(), result.data.isEmpty(), false);
                }
            });
        }
    }
}
