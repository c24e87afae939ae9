/*
 * Lists the categories fetched from the server and returns the tapped GetCategory.Classify to the
 * caller as the "RESULT_CATEGORY" extra with RESULT_OK. Data is requested in onCreate and again
 * each time the ListPullView asks for an update, with pull-down disabled. A blank header of fixed
 * height sits above the rows, so list positions are offset by one from the adapter's. That offset
 * is why the click handler asks the ListView's own adapter for the item.
 */
package com.syrovio.unbounded.activity.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.GetCategory;
import com.syrovio.unbounded.common.ui.list.ListPullView;

public class SelectCategoryActivity extends TitleActivity{
    public static Intent createIntent(Context context){
        Intent intent = new Intent(context, SelectCategoryActivity.class);
        return intent;
    }

    private ListPullView listPullView;
    private ListView listView;
    private SelectCategoryAdapter adapter;

    /**
     * Holds the last successful response; it starts as a new GetCategory so the error listener has
     * an object to read before any load succeeds.
     */
    private GetCategory getCreateTypes = new GetCategory();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_select_sets);
        setTitleText("\u9009\u62e9\u7c7b\u522b");

        listPullView = (ListPullView)findViewById(R.id.list);
        listPullView.setCanPullDown(false);
        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean clearData) {
                loadData();
            }
        });

        listView = listPullView.getListView();
        View header = new View(this);
        // -1 is MATCH_PARENT, so the spacer spans the list's width.
        header.setLayoutParams(new AbsListView.LayoutParams(-1,
                getResources().getDimensionPixelOffset(R.dimen.add_sets_header_height)));
        listView.addHeaderView(header);
        adapter = new SelectCategoryAdapter(this);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = listView.getAdapter().getItem(position);
                // For the header row the ListView's adapter yields null, which this test skips, so
                // only real category rows close the screen.
                if (item != null && item instanceof GetCategory.Classify) {
                    GetCategory.Classify classify = (GetCategory.Classify) item;
                    Intent intent = new Intent();
                    intent.putExtra("RESULT_CATEGORY", classify);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        loadData();
        listPullView.prepareLoad(Integer.MAX_VALUE);
    }

    private void loadData() {
        String url = GetCategory.Input.getUrlWithParam();
        API.post(this, url, GetCategory.class,
                new API.SuccessListener<GetCategory>() {
                    @Override
                    public void onResponse(GetCategory response) {
                        // The stored response is replaced first, so a later error reads the latest
                        // rows.
                        getCreateTypes = response;
                        adapter.update(getCreateTypes.data);
                        listPullView.refresh(getCreateTypes.data.isEmpty(), false, false);
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                        // The emptiness of the last good data is passed as both of the first two
                        // arguments; on success the second one is always false.
                        listPullView.refresh(getCreateTypes.data.isEmpty(), getCreateTypes.data.isEmpty(), false);
                    }
                });
    }
}
