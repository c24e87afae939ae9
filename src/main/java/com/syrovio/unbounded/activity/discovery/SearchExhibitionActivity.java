/*
 * Runs a paged exhibition search: the keyword from the text field is posted to the API 20 results
 * at a time, and the results fill a pull-to-refresh list whose rows open exhibition details.
 * currentPage is the shared cursor. The button, the keyboard action and a pull-down reset it to 1,
 * load-more increments it, and doSearch then requests that page. The response handler replaces
 * result on page 1 and appends later pages, so result holds every page loaded since the last
 * reset.
 */
package com.syrovio.unbounded.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.exhibition.ExhibitionDetailActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.SearchExhibition;
import com.syrovio.unbounded.common.ui.list.ListPullView;
import com.syrovio.unbounded.common.utils.WindowUtils;

/**
 * 发现搜索
 */

public class SearchExhibitionActivity extends TitleActivity {
    public SearchExhibitionAdapter adapter;
    public ListPullView listPullView;
    public ListView listView;
    public TextView search;
    /**
     * Starts empty so the first doSearch sees no rows and shows the first-load state; each page-1
     * response replaces it entirely.
     */
    private SearchExhibition result = new SearchExhibition();
    /**
     * 1-based page sent to the server and compared with last_page to decide whether load-more
     * stays on.
     */
    public int currentPage = 1;

    public static Intent createIntent(Context context) {
        return new Intent(context, SearchExhibitionActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_exhibition_activity);
        search = (TextView) mRootView.findViewById(R.id.search);
        search.setOnClickListener(this);
        ((EditText) findViewById(R.id.search_view)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A submitted keyword always starts from the first page, so the response
                    // replaces the old rows.
                    currentPage = 1;
                    doSearch();
                    return true;
                }

                return false;
            }
        });

        initList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.search:
                currentPage = 1;
                doSearch();
                break;
        }
    }

    private void initList() {
        listPullView = (ListPullView) mRootView.findViewById(R.id.list);
        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isLoadMore) {
                doSearch();
            }
        });

        listView = listPullView.getListView();

        listView.setDividerHeight(1);
        View header = new View(this);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp3)));
        // The header takes list position 0, so row positions are shifted by one; the click handler
        // therefore asks listView.getAdapter(), which accounts for the header, instead of adapter.
        listView.addHeaderView(header);

        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isLoadMore) {
                // Load-more asks for the next page; a pull-down restarts at page 1 so the response
                // replaces the list.
                if (isLoadMore) {
                    currentPage++;
                } else {
                    currentPage = 1;
                }
                doSearch();

            }
        });

        adapter = new SearchExhibitionAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = listView.getAdapter().getItem(position);
                // The header row yields no SearchExhibition.Data, so taps on it do nothing.
                if (item != null && item instanceof SearchExhibition.Data) {
                    SearchExhibition.Data datas = (SearchExhibition.Data) item;
                    startActivity(ExhibitionDetailActivity.createIntent(SearchExhibitionActivity.this, datas.expo_id));
                }
            }
        });
    }

    private void doSearch() {
        String keyword = ((EditText) findViewById(R.id.search_view)).getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            WindowUtils.hideInputMethod(this);
            // With nothing shown yet, the first-load state is shown; otherwise the pull-down
            // indicator is shown over the existing rows.
            if (result == null || result.data == null || result.data.size() == 0) {
                listPullView.prepareLoad(0);
            } else {
                listPullView.dragDown();
            }
            // Page size is fixed at 20 and the page is whatever currentPage holds at this moment.
            String url = SearchExhibition.Input.getUrlWithParam(keyword, currentPage, 20);
            API.post(this, url, SearchExhibition.class, new API.SuccessListener<SearchExhibition>() {
                @Override
                public void onResponse(SearchExhibition response) {
                    listPullView.setVisibility(View.VISIBLE);
                    // Page 1 or below replaces result so that a new keyword drops the old rows;
                    // later pages append to it.
                    if (currentPage <= 1) {
                        result = response;
                    } else {
                        result.data.addAll(response.data);
                    }
                    adapter.update(result.data);
                    // Load-more stays on only while currentPage is below last_page: with last_page
                    // 3, pages 1 and 2 allow another load and page 3 ends it.
                    listPullView.refresh(result.data.isEmpty(), false, currentPage >= response.last_page ? false : true);

                }
            }, new API.ErrorListener() {
                @Override
                public void onErrorResponse(APIError error) {
                    // On failure the rows already loaded stay; the empty state is passed for both
                    // of the first two flags, and load-more turns off.
                    listPullView.refresh(result.data.isEmpty(), result.data.isEmpty(), false);
                }
            });
        }
    }

}
