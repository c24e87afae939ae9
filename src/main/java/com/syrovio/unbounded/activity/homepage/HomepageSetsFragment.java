/*
 * Lists a user's work sets in a vertical list and opens the works of a set when its row is tapped.
 * initView reads the user id and builds the list, adapter, click handler and switchViewUtil. The
 * data loads in onResume, so it is fetched again each time the fragment returns to the foreground.
 * loadData asks for up to 40 sets of page currentPage and keeps them in userSetsList, the same
 * list the click handler indexes. Scrolling tells the host HomepageActivity to drop or raise its
 * footer.
 */
package com.syrovio.unbounded.activity.homepage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.UserSetsList;
import com.syrovio.unbounded.common.ui.util.SwitchViewUtil;

public class HomepageSetsFragment extends TitleFragment {

    /**
     * Bundle key written by newInstance and read back in initView.
     */
    private static final String USER_ID = "USER_ID";
    private String userId;
    private RecyclerView mRecyclerView;
    private HomepageSetsAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private SwitchViewUtil switchViewUtil;
    /**
     * Decides whether a response replaces the list (1 or less) or extends it; no code in this
     * class changes it, so every response replaces userSetsList.
     */
    private int currentPage = 1;
    private UserSetsList userSetsList=new UserSetsList();


    public HomepageSetsFragment() {
        // Required empty public constructor
    }

    public static HomepageSetsFragment newInstance(String param1) {
        HomepageSetsFragment fragment = new HomepageSetsFragment();
        Bundle args = new Bundle();
        args.putString(USER_ID, param1);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getMainLayoutId() {
        return R.layout.homepage_sets_recylce_layout;
    }

    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            userId = getArguments().getString(USER_ID);
        }
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.homepage_sets_recylce);

// use this setting to improve performance if you know that changes
// in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);


        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new HomepageSetsAdapter(getActivity());
        mAdapter.setOnItemClickListener(new HomepageSetsAdapter.MyItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The holder reports NO_POSITION when its row is no longer bound to an item;
                // indexing with that value would throw.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Indexes userSetsList.data, the list the adapter was last given, so positions
                // match.
                UserSetsList.Data data = userSetsList.data.get(position);
                // Passes the set's name as the title and its type id, which the works list screen
                // puts into its request.
                getActivity().startActivity(HomepageWorksListActivity.createIntent(getActivity(),data.create_type_name, userId, data.create_type_id));


            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Casts the host to HomepageActivity, so this fragment must live in that activity or the
        // first scroll throws ClassCastException. dy above 0 drops the footer, and dy of 0 or less
        // raises it.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    ((HomepageActivity) getActivity()).dropFooter();
                } else {
                    ((HomepageActivity) getActivity()).raiseFooter();
                }
            }
        });
        // Created in initView so it exists before onResume calls loadData, whose callbacks and
        // reloadListener both use it.
        switchViewUtil = new SwitchViewUtil(getActivity(), mContenView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a set's works list fetches the sets again.
        loadData();
    }

    private void loadData() {
        // Requests page currentPage with a page size of 40 for userId, using the current session
        // token.
        String url = UserSetsList.Input.getUrlWithParam(LoginUtils.getInstance().getSeesionToken(), currentPage, 40,userId);
        API.post(getActivity(), url, UserSetsList.class, new API.SuccessListener<UserSetsList>() {
                    @Override
                    public void onResponse(UserSetsList response) {
                        // Page 1 replaces the list with the response; a later page would append to
                        // it.
                        if (currentPage <= 1) {
                            userSetsList = response;
                        } else {
                            userSetsList.data.addAll(response.data);
                        }
                        mAdapter.update(userSetsList.data);

                        // Checks the merged list, not the response, so an empty later page would
                        // still show rows that are already loaded.
                        if (userSetsList.data.size() == 0) {
                            switchViewUtil.showCustomView(R.layout.homepage_layout_listview_empty, reloadListener);
                        } else {
                            switchViewUtil.showMainView();
                        }
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                        // A failure with nothing loaded shows the empty view, otherwise the error
                        // view; both offer retry.
                        if (userSetsList.data.size() == 0) {
                            switchViewUtil.showCustomView(R.layout.homepage_layout_listview_empty, reloadListener);
                        } else {
                            switchViewUtil.showCustomView(R.layout.homepage_layout_listview_error, reloadListener);
                        }
                    }
                }
        );
    }

    /**
     * Created as a field initializer, so it exists before any callback passes it on; shows the
     * loading layout and then reloads.
     */
    private View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchViewUtil.showCustomView(R.layout.homepage_layout_listview_loading);
            loadData();
        }
    };




}
