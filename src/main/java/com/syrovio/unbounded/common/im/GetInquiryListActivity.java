/*
 * Lists the works for one buyer and seller IM username pair, so the user can pick one and change
 * its price. createIntent passes both usernames as extras. The list is loaded with API.post on
 * every onResume and on each pull-up, and each success replaces the adapter's contents. Tapping a
 * work opens ModifyPriceActivity for a result; an OK result is passed straight back to this
 * screen's caller, and the screen then finishes.
 */
package com.syrovio.unbounded.common.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.order.ModifyPriceActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.GetInquiryList;
import com.syrovio.unbounded.common.ui.list.ListPullView;

public class GetInquiryListActivity extends TitleActivity{
    /*录入参数*/
    private static final String INPUT_BUYER_IM_USERNAME = "INPUT_BUYER_IM_USERNAME";
    private static final String INPUT_SELLER_IM_USERNAME = "INPUT_SELLER_IM_USERNAME";
    /*跳转改价界面*/
    public static final int REQUEST_CODE_MODIFY_PRICE = 1000;

    private ListPullView listPullView;
    private ListView listView;
    private GetInquiryListAdapter adapter;

    private String buyer_im_username, seller_im_username;
    /**
     * Replaced by each successful response; the error handler reads its data list to choose the
     * empty-state flags.
     */
    private GetInquiryList getInquiryList = new GetInquiryList();

    /**
     * Both usernames are later built unchanged into the request URL.
     */
    public static Intent createIntent(Context context, String buyer_im_username, String seller_im_username) {
        Intent intent = new Intent(context, GetInquiryListActivity.class);
        intent.putExtra(INPUT_BUYER_IM_USERNAME, buyer_im_username);
        intent.putExtra(INPUT_SELLER_IM_USERNAME, seller_im_username);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.get_inquiry_list_layout);
        setTitleText("作品选择");
        buyer_im_username = getIntent().getStringExtra(INPUT_BUYER_IM_USERNAME);
        seller_im_username = getIntent().getStringExtra(INPUT_SELLER_IM_USERNAME);

        listPullView = (ListPullView)findViewById(R.id.get_inquiry_list);
        // Pulling down is turned off, so updates come only from the bottom of the list.
        listPullView.setCanPullDown(false);
        // updateMode is ignored and the whole list is fetched again.
        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean updateMode) {
                loadData();
            }
        });
        listView = listPullView.getListView();
        // An empty header takes position 0, so the item at a click position must be read from
        // listView.getAdapter(), the header-aware wrapper, and not from the adapter field.
        View headerView = new View(this);
        listView.addHeaderView(headerView);
        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.goods_sets_list_divide));

        adapter = new GetInquiryListAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = listView.getAdapter().getItem(position);
                // Clicking the header gives a null item from the wrapping adapter, and the click
                // is ignored.
                if (object == null){
                    return;
                }
                if(object instanceof GetInquiryList.Data){
                    GetInquiryList.Data data = (GetInquiryList.Data) object;
                    startActivityForResult(ModifyPriceActivity.createIntent(GetInquiryListActivity.this, data), REQUEST_CODE_MODIFY_PRICE);
                }
            }
        });

        listPullView.prepareLoad(Integer.MAX_VALUE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the price screen is forwarded. Its data intent becomes this
        // screen's result, and the screen closes.
        if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_MODIFY_PRICE){
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display too (onResume follows onCreate) and again after the user returns
        // from the price screen without an OK result.
        loadData();
    }

    private void loadData(){
        String url = GetInquiryList.Input.getUrlWithParam(buyer_im_username, seller_im_username);

        API.post(this, url, GetInquiryList.class, new API.SuccessListener<GetInquiryList>() {
            @Override
            public void onResponse(GetInquiryList response) {
                getInquiryList = response;
                adapter.update(response.data);
                // Passes whether the new list is empty as the first refresh argument.
                listPullView.refresh(response.data.isEmpty(), false, false);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                // The previous data stays shown, and the emptiness of the last successful list
                // decides both of the first two refresh arguments.
                listPullView.refresh(getInquiryList.data.isEmpty(), getInquiryList.data.isEmpty(), false);
            }
        });
    }

}
