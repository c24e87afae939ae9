/*
 * Shows the signed-in user's collected works as a paged list that can be pulled to refresh or
 * extended with more pages. onCreate wires the ListPullView, the CollectAdapter and a row click
 * that opens WorksDetailActivity, then loadData fetches one page. Each response either replaces
 * userCollectList (page 1) or appends to it. The whole accumulated list is then copied into the
 * adapter, and the pull view is told whether the list is empty and whether more pages remain.
 * currentPage is shared: the update listener moves it, and the response handler reads it.
 */
package com.syrovio.unbounded.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.activity.works.WorksDetailActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.UserCollectList;
import com.syrovio.unbounded.common.ui.list.ListPullView;

public class CollectActivity extends TitleActivity {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, CollectActivity.class);
        return intent;
    }

    private ListView listView;
    private CollectAdapter adapter;
    private ListPullView listPullView;
    /**
     * One-based page number. The update listener sets it before each loadData call, and the
     * response handler compares it with 1 and with total_page.
     */
    private int currentPage = 1;
    /**
     * Holds a fresh instance until the first page-1 response replaces it wholesale; later pages
     * are appended to its data.
     */
    private UserCollectList userCollectList = new UserCollectList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_collect_activity);

        setTitleText("我的收藏");

        listPullView = (ListPullView) findViewById(R.id.list);
        listView = listPullView.getListView();
        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.list_divide));

        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isMore) {
                // Load more advances to the next page. Pull to refresh restarts at page 1, so the
                // next response replaces the list instead of appending to it.
                if (isMore) {
                    currentPage++;
                } else {
                    currentPage = 1;
                }

                // Passes false for the cache flag, unlike the first load in onCreate.
                loadData(false);
            }
        });

        adapter = new CollectAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                final Object o = listView.getAdapter().getItem(position);
                // The item is taken from the ListView's own adapter, and anything that is not a
                // collect entry is ignored instead of cast.
                if (o == null || !(o instanceof UserCollectList.Data)) {
                    return;
                }

                UserCollectList.Data data = (UserCollectList.Data) o;
                startActivity(WorksDetailActivity.createIntent(CollectActivity.this,data.create_id));
            }
        });

        // The first load passes true, so a cached response, if the API has one, can fill the list
        // through onCacheResponse.
        loadData(true);
        listPullView.prepareLoad(10);
    }

    private void loadData(boolean useCache) {
        String url = UserCollectList.Input.getUrlWithParam(
                LoginUtils.getInstance().getSeesionToken(),
                currentPage,
                20);

        API.post(this, url, UserCollectList.class,
                new API.SuccessListener<UserCollectList>() {
                    @Override
                    public void onResponse(final UserCollectList response) {
                        // Page 1 replaces the accumulated list; later pages append, e.g. page 2's
                        // items are added after page 1's.
                        if (currentPage <= 1) {
                            userCollectList = response;
                        } else {
                            userCollectList.data.addAll(response.data);
                        }

                        adapter.update(userCollectList.data);

                        // The third argument is true while pages remain: with total_page 3, pages
                        // 1 and 2 pass true and page 3 passes false.
                        listPullView.refresh(userCollectList.data.isEmpty(), false,
                                !(currentPage >= response.total_page));
                    }

                    @Override
                    public void onCacheResponse(UserCollectList response) {
                        super.onCacheResponse(response);
                        // A cached response goes through the same replace-or-append path as a
                        // network one.
                        onResponse(response);
                    }
                },
                new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                        // Keeps the items already shown. The empty flags are true only when
                        // nothing has loaded yet, and no further page is offered.
                        listPullView.refresh(userCollectList.data.isEmpty(), userCollectList.data.isEmpty(), false);
                    }
                }, useCache);
    }
}
