/*
 * Loads the cancellation reasons in one request and hands the tapped reason back to the caller
 * through setResult under RESULT_REASEON. There is no paging, and every load request fetches the
 * whole list again.
 */
package com.syrovio.unbounded.activity.order;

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
import com.syrovio.unbounded.common.net.model.OrderCancleReasons;
import com.syrovio.unbounded.common.ui.list.ListPullView;

public class CancleReasonsActivity extends TitleActivity {
    private ListPullView listPullView;
    private ListView listView;
    private CancleReasonsAdapter adapter;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, CancleReasonsActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_cancle_reasons);
        setTitleText("选择取消原因");

        listPullView = (ListPullView) findViewById(R.id.list);
        // Pull-down is turned off; any load request from the pull view simply fetches the list
        // again.
        listPullView.setCanPullDown(false);

        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isMore) {
                loadData();
            }
        });

        listView = listPullView.getListView();

        // A blank header of fixed height spaces the list and shifts item positions by one.
        View headerView = new View(this);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.add_sets_header_height)));
        listView.addHeaderView(headerView);

        adapter = new CancleReasonsAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's adapter is used rather than adapter because the header shifts
                // positions. The wrapper maps positions past the header, and the header's item is
                // not a reason, so the type check skips it.
                Object obj = listView.getAdapter().getItem(position);
                if (obj != null && obj instanceof OrderCancleReasons.Data) {
                    OrderCancleReasons.Data item = (OrderCancleReasons.Data) obj;
                    Intent intent = new Intent();
                    intent.putExtra(CancleOrderActivity.RESULT_REASEON, item);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });


        loadData();
        listPullView.prepareLoad(Integer.MAX_VALUE);
    }

    /**
     * Keeps the last successful response so the error path can tell whether any reasons were
     * shown.
     */
    private OrderCancleReasons getCreateTypes = new OrderCancleReasons();

    private void loadData() {
        String url = OrderCancleReasons.Input.getUrlWithParam();

        API.post(this, url, OrderCancleReasons.class, new API.SuccessListener<OrderCancleReasons>() {
            @Override
            public void onResponse(OrderCancleReasons response) {
                getCreateTypes = response;
                adapter.update(response.data);

                // The reason list is never paged, so load-more stays off.
                listPullView.refresh(response.data.isEmpty(), false,
                        false);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {

                // The empty and error state shows only when no earlier load gave any reasons.
                listPullView.refresh(getCreateTypes.data.isEmpty(),
                        getCreateTypes.data.isEmpty(), false);
            }
        });
    }
}
