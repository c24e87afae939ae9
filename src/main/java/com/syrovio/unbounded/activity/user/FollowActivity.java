/*
 * Lists the users the signed-in user follows, page by page, with pull to refresh and load more.
 * loadData posts for the current page. Page 1 replaces userFollowList and later pages append to
 * it; the new page's users are passed one by one to IMUtils, and the adapter receives the whole
 * accumulated list. Tapping a row opens that user's HomepageActivity. onResume restarts from page
 * 1, so the list reloads each time the screen comes back into view.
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
import com.syrovio.unbounded.activity.homepage.HomepageActivity;
import com.syrovio.unbounded.common.im.IMUtils;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.UserFollowList;
import com.syrovio.unbounded.common.ui.list.ListPullView;

public class FollowActivity extends TitleActivity {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, FollowActivity.class);
        return intent;
    }

    private ListView listView;
    private FollowAdapter adapter;
    private ListPullView listPullView;
    /**
     * One-based page number. The update listener and onResume move it, and the response handler
     * reads it to choose between replace and append.
     */
    private int currentPage = 1;
    private UserFollowList userFollowList = new UserFollowList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_follow_activity);

        setTitleText("我的关注");

        listPullView = (ListPullView) findViewById(R.id.list);
        listView = listPullView.getListView();
        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.list_divide));

        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isMore) {
                // Load more advances one page. Pull to refresh returns to page 1, so the next
                // response replaces the list.
                if (isMore) {
                    currentPage++;
                } else {
                    currentPage = 1;
                }

                loadData();
            }
        });

        adapter = new FollowAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                final Object o = listView.getAdapter().getItem(position);
                // Rows whose item is missing or is not a follow entry are ignored.
                if (o == null || !(o instanceof UserFollowList.Data)) {
                    return;
                }

                UserFollowList.Data data = (UserFollowList.Data) o;
                // The entry's follow_id is what HomepageActivity receives.
                startActivity(HomepageActivity.createIntent(FollowActivity.this, data.follow_id));
            }
        });

        // onResume runs right after onCreate on first start, so this call and the one in onResume
        // both request page 1.
        loadData();
        listPullView.prepareLoad(10);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to page 1 makes the reload replace the list, dropping any extra pages loaded
        // before the screen was left.
        currentPage = 1;
        loadData();
    }

    private void loadData() {
        String url = UserFollowList.Input.getUrlWithParam(
                LoginUtils.getInstance().getSeesionToken(),
                currentPage, 20);

        API.post(this, url, UserFollowList.class, new API.SuccessListener<UserFollowList>() {
            @Override
            public void onResponse(UserFollowList response) {
                // Page 1 replaces the list and later pages append, e.g. after pages 1 and 2 the
                // list holds both pages' entries in order.
                if (currentPage <= 1) {
                    userFollowList = response;
                } else {
                    userFollowList.data.addAll(response.data);
                }

                // Only the users in this response are passed on, so each load handles its own page
                // rather than the whole list again.
                for (UserFollowList.Data followUser : response.data) {
                    IMUtils.updateUserInfoByIM(followUser.IM_username);
                }

                adapter.update(userFollowList.data);

                // The last argument turns false once currentPage reaches total_page, e.g. on page
                // 2 of 2.
                listPullView.refresh(userFollowList.data.isEmpty(), false,
                        !(currentPage >= response.total_page));
            }

        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                // A failure keeps the loaded rows and offers no next page.
                listPullView.refresh(userFollowList.data.isEmpty(), userFollowList.data.isEmpty(), false);
            }
        });
    }
}
