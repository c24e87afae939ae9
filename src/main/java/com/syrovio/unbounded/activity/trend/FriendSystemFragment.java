package com.syrovio.unbounded.activity.trend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.RecomFollow;
import com.syrovio.unbounded.common.ui.list.ListPullView;

/**
 * Paged list of recommended users to follow, 20 per page.
 */
public class FriendSystemFragment extends TitleFragment {
    private ListPullView listPullView;
    private ListView listView;
    private FriendSystemAdapter adapter;
    private int currentPage = 1;
    private RecomFollow userSetsList = new RecomFollow();

    public static FriendSystemFragment newInstance() {
        return new FriendSystemFragment();
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.user_goods_sets_fragment;
    }

    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        listPullView = (ListPullView) mRootView.findViewById(R.id.list);
        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {

            @Override
            public void onUpdate(boolean isMore) {
                loadData();
            }
        });
        listView = listPullView.getListView();

        // A blank header 1dp high adds spacing above the first row. It also shifts list positions
        // by one, so position 0 is the header.
        View headerView = new View(getActivity());
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dp1)));
        listView.addHeaderView(headerView);

        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dp1));
        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {

            @Override
            public void onUpdate(boolean isMore) {
                // Loading more moves to the next page; a pull-to-refresh starts again from page 1.
                if (isMore) {
                    currentPage++;
                } else {
                    currentPage = 1;
                }
                loadData();
            }
        });
        adapter = new FriendSystemAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's adapter wraps the header, so this returns null for the header row.
                // The instanceof check skips that row.
                Object obj = listView.getAdapter().getItem(position);
                if (obj != null && obj instanceof RecomFollow.Data) {
                    RecomFollow.Data data = (RecomFollow.Data) obj;

                }
            }
        });

        listPullView.prepareLoad(10);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the fragment comes back to the foreground.
        currentPage = 1;
        loadData();
    }


    private void loadData() {
        // Asks for 20 items per page, passing the session token as both token arguments.
        String url = RecomFollow.Input.getUrlWithParam(currentPage, 20, LoginUtils.getInstance().getSeesionToken(), LoginUtils.getInstance().getSeesionToken());
        API.post(getActivity(), url, RecomFollow.class, new API.SuccessListener<RecomFollow>() {
            @Override
            public void onResponse(RecomFollow response) {
                // Page 1 replaces the whole list; later pages append to it.
                if (currentPage <= 1) {
                    userSetsList = response;
                } else {
                    userSetsList.data.addAll(response.data);
                }
                adapter.update(userSetsList.data);

                // The third argument stays true while pages remain. For example, page 2 of 5 gives
                // true, and page 5 of 5 gives false.
                listPullView.refresh(userSetsList.data.isEmpty(), false, currentPage >= response.total_page ? false : true);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                // On error the rows already shown are kept.
                listPullView.refresh(userSetsList.data.isEmpty(), userSetsList.data.isEmpty(), false);
            }
        });
    }
}
