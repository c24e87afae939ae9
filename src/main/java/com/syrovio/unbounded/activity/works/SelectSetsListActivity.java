package com.syrovio.unbounded.activity.works;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.add.SelectSetsAdapter;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.GetSets;
import com.syrovio.unbounded.common.ui.list.ListPullView;

/**
 * Picks one of the user's works in two steps: this screen lists the user's sets, and a tapped set
 * opens SetsDetailActivity in select mode. The work picked there comes back under "RESULT_WORKS"
 * and is passed on unchanged to this screen's caller with RESULT_OK.
 */
public class SelectSetsListActivity extends TitleActivity {

    private static final String INPUT_FROM_AUCTION = "INPUT_FROM_AUCTION";
    private static final int REQUEST_CODE_WORKS = 1000;

    private ListPullView listPullView;
    private ListView listView;
    private SelectSetsAdapter adapter;

    /**
     * Holds the last successful response. The error handler reads its data, so the field must be
     * non-null before any response arrives.
     */
    private GetSets getSets = new GetSets();

    /**
     * fromAuction is handed to SetsDetailActivity: when true only tradable works can be picked and
     * they come back without a server call; when false the picked work is first added as a
     * recommendation.
     */
    public static Intent createIntent(Context context, boolean fromAuction) {
        Intent intent = new Intent(context, SelectSetsListActivity.class);
        intent.putExtra(INPUT_FROM_AUCTION, fromAuction);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_select_sets);
        setTitleText("选择作品集");

        listPullView = (ListPullView) findViewById(R.id.list);
        // Only the load-more path calls onUpdate. It reloads the whole list.
        listPullView.setCanPullDown(false);
        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isMore) {
                loadData();
            }
        });

        listView = listPullView.getListView();
        // Blank spacer header. It shifts positions by one, so clicks resolve items through
        // listView.getAdapter(), which accounts for the header.
        View header = new View(this);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.add_sets_header_height)));
        listView.addHeaderView(header);
        adapter = new SelectSetsAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = listView.getAdapter().getItem(position);
                // The header row gives null and is ignored.
                if (item != null && item instanceof GetSets.Category) {
                    GetSets.Category category = (GetSets.Category) item;
                    startActivityForResult(SetsDetailActivity.createIntent(SelectSetsListActivity.this,
                            category.create_type_id, category.create_type_name, true,
                            LoginUtils.getInstance().getSeesionToken(),
                            getIntent().getBooleanExtra(INPUT_FROM_AUCTION, false)), REQUEST_CODE_WORKS);
                }
            }
        });
        loadData();
        listPullView.prepareLoad(Integer.MAX_VALUE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A work was picked in the set: hand its "RESULT_WORKS" extra straight back. Backing out of
        // the set leaves this list open for another choice.
        if (requestCode == REQUEST_CODE_WORKS && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void loadData() {
        String url = GetSets.Input.getUrlWithParam();
        API.post(this, url, GetSets.class,
                new API.SuccessListener<GetSets>() {
                    @Override
                    public void onResponse(GetSets response) {
                        getSets = response;
                        adapter.update(response.data);
                        listPullView.refresh(response.data.isEmpty(), false, false);
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                        // On error the current list stays, and the empty state depends on whether
                        // an earlier load returned data.
                        listPullView.refresh(getSets.data.isEmpty(), getSets.data.isEmpty(), false);
                    }
                });
    }
}
