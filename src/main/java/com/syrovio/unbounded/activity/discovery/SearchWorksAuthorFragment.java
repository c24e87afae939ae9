/*
 * Shows one category of work search results inside SearchActivity, loading 20 per page with the
 * type id given to newInstance. The type id is kept in the fragment arguments, so the framework
 * restores it when the fragment is recreated, and it is sent with every request. The keyword is
 * read from SearchActivity on each load. search() and a pull-down restart at page 1, and load-more
 * increments currentPage. Page-1 responses replace result, and later pages append to it.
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
import com.syrovio.unbounded.activity.works.WorksDetailActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.Search;
import com.syrovio.unbounded.common.ui.list.ListPullView;

public class SearchWorksAuthorFragment extends TitleFragment {
    /**
     * Bundle key for the type id; newInstance writes it and doSearch reads it on every request.
     */
    private static final String INPUT_DATA = "INPUT_DATA";
    public SearchWorksAuthorAdapter adapter;
    public ListPullView listPullView;
    public ListView listView;
    public int currentPage = 1;
    /**
     * Null until the first load, so the first keyword always counts as new.
     */
    private String lastKeyword;
    public Search result = new Search();

    /**
     * Instances should be created here because doSearch reads the type id from the arguments set
     * below.
     */
    public static SearchWorksAuthorFragment newInstance(int type_id) {
        SearchWorksAuthorFragment f = new SearchWorksAuthorFragment();

        Bundle bundle = new Bundle();
        // Stored through putSerializable but read back with getInt, which works because the int is
        // boxed as an Integer.
        bundle.putSerializable(INPUT_DATA, type_id);
        f.setArguments(bundle);

        return f;
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.search_works_author_list_layout;
    }

    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listPullView = (ListPullView) mRootView.findViewById(R.id.search_works_author_list);
        listView = listPullView.getListView();
        listView.setDividerHeight(1);

        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isLoadMore) {
                // Load-more requests the next page; a pull-down restarts at page 1 so the response
                // replaces the rows.
                if (isLoadMore) {
                    currentPage++;
                } else {
                    currentPage = 1;
                }
                doSearch();

            }
        });

        adapter = new SearchWorksAuthorAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = listView.getAdapter().getItem(position);
                if (item != null && item instanceof Search.Data) {
                    Search.Data datas = (Search.Data) item;
                    // Opens the work's detail page by its create_id.
                    startActivity(WorksDetailActivity.createIntent(getActivity(), datas.create_id));
                }
            }
        });

    }

    /**
     * Called by SearchActivity after each new keyword; starts over at page 1.
     */
    public void search() {
        currentPage = 1;
        doSearch();
    }

    private void doSearch() {
        String keyword = ((SearchActivity) getActivity()).getCurrentKeyword();
        if (!TextUtils.isEmpty(keyword)) {
            // With nothing loaded yet, the first-load state is shown; otherwise only page-1 loads
            // show the pull-down indicator.
            if (result.data.size() == 0) {
                listPullView.prepareLoad(0);
            } else if (currentPage == 1) {
                listPullView.dragDown();
            }
            // A keyword change overrides any load-more page: it resets to page 1 and scrolls to
            // the top, so the response replaces the rows instead of extending them.
            if (!keyword.equals(lastKeyword)) {
                lastKeyword = keyword;
                currentPage = 1;
                listView.setSelection(0);
            }

            // For example, type_id 1 on the second page posts the keyword with page 2, size 20 and
            // type 1.
            String url = Search.Input.getUrlWithParam(keyword, currentPage, 20, getArguments().getInt(INPUT_DATA));
            API.post(getActivity(), url, Search.class, new API.SuccessListener<Search>() {
                @Override
                public void onResponse(Search response) {
                    if (currentPage <= 1) {
                        // Page 1 or below replaces result with the response; later pages append
                        // their data to it.
                        result = response;
                    } else {
                        result.data.addAll(response.data);

                    }
                    adapter.update(result.data);
                    // The first flag checks the whole list, as the error path does. Load-more
                    // stays on while currentPage is below
                    // total_page.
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
