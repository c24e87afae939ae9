/*
 * Shows a pull-to-refresh, paged list of every trend post, with a header above it that suggests up
 * to three users to follow. onResume either shows a login prompt or resets to page 1 and loads
 * posts and suggestions. The pull view's update callback moves currentPage forward or back to 1
 * and then reloads both. loadData replaces or appends to the held response before handing its list
 * to the adapter. loadHeader stores the suggestions in randNoFollow, and refreshHeader draws them,
 * gated by a stored preference; tapping a suggestion toggles the follow and redraws the header.
 */
package com.syrovio.unbounded.activity.trend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.BitmapTransformerFactory;
import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.activity.dynamic.NewDynamicDetailActivity;
import com.syrovio.unbounded.activity.works.WorksDetailActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.AddFollow;
import com.syrovio.unbounded.common.net.model.CancleFollow;
import com.syrovio.unbounded.common.net.model.RandNoFollow;
import com.syrovio.unbounded.common.net.model.ShowAllTrend;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.list.ListPullView;
import com.syrovio.unbounded.common.utils.AvatarUtils;
import com.syrovio.unbounded.common.utils.NetUtils;
import com.syrovio.unbounded.common.utils.PreferenceUtils;

/**
 * 全部动态
 */
public class AllFragment extends TitleFragment {

    /**
     * Pull-to-refresh wrapper; its inner ListView carries both the header and the adapter.
     */
    private ListPullView listPullView;

    private ListView listView;

    /**
     * Inflated from trend_home_header; holds the suggestion block top_root, its three fixed slots
     * root1 to root3, and the change, close and addfriend buttons.
     */
    private ViewGroup headerView;
    private AllAdapter adapter;

    /**
     * 1-based page number of the latest request; reset to 1 on refresh and on resume, and raised
     * by one on load-more.
     */
    private int currentPage = 1;

    /**
     * All posts loaded so far; page 1 replaces this object, and later pages append to its data
     * list.
     */
    private ShowAllTrend response = new ShowAllTrend();
    /**
     * Latest suggestion list; onResume checks whether it is empty to decide between fetching and
     * just redrawing.
     */
    private RandNoFollow randNoFollow = new RandNoFollow();
    private DialogUtil dialogUtil = new DialogUtil();

    public static AllFragment newInstance() {
        AllFragment fragment = new AllFragment();
        return fragment;
    }

    /**
     * One circular transformer shared by every avatar bound in the header.
     */
    BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();

    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listPullView = (ListPullView) mRootView.findViewById(R.id.trend_all_list);
        listView = listPullView.getListView();
        headerView = (ViewGroup) View.inflate(getActivity(), R.layout.trend_home_header, null);
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dp15));
        // The header is added before setAdapter below, because older Android versions throw when a
        // header is added after the adapter is set.
        listView.addHeaderView(headerView);
        listView.setFooterDividersEnabled(false);

        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isMore) {
                // For example, a pull-down passes false and reloads page 1, while a load-more from
                // page 2 requests page 3; both paths also fetch a fresh set of suggestions.
                if (isMore) {
                    currentPage++;
                } else {
                    currentPage = 1;
                }
                // Passing false means no cached response is used on a manual refresh, unlike
                // onResume.
                loadData(false);
                loadHeader();
            }
        });

        adapter = new AllAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's own adapter wraps the header, so positions count it; tapping the
                // header yields an object that is not a post and is ignored.
                Object obj = listView.getAdapter().getItem(position);
                if (obj != null && obj instanceof ShowAllTrend.Data) {
                    ShowAllTrend.Data data = (ShowAllTrend.Data) obj;
                    // A post that wraps a work opens that work directly, ahead of the type check;
                    // after that, type 0 opens the post detail by message_id, type 1 opens the
                    // work by create_id, and any other type does nothing.
                    if (data.message != null && data.message.create!=null) {
                        startActivity(WorksDetailActivity.createIntent(getActivity(), data.message.create.create_id));
                        return;
                    }
                    if (data.type == 0) {
                        startActivity(NewDynamicDetailActivity.createIntent(getActivity(), data.message_id));
                    }else if (data.type == 1) {
                        startActivity(WorksDetailActivity.createIntent(getActivity(), data.create_id));
                    }
                }


            }
        });
        initHeader();
        listPullView.prepareLoad(10);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While logged out, only the overlay and its login button are set up, and nothing is
        // loaded.
        if (!LoginUtils.getInstance().isLogin()) {
            mRootView.findViewById(R.id.all_no_login).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.user_bt_unlogin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginUtils.getInstance().login(getActivity());
                }
            });
        } else {
            mRootView.findViewById(R.id.all_no_login).setVisibility(View.GONE);

            // Each resume while logged in restarts at page 1 and allows a cached response, so
            // stored data can appear before the network reply.
            currentPage = 1;
            loadData(true);
            // Suggestions are fetched only when none are held; otherwise the current ones are
            // redrawn, which still reflects any change to the show preference.
            if (randNoFollow.not_follow_list.size() == 0) {
                loadHeader();
            } else {
                refreshHeader();
            }
        }
    }


    @Override
    protected int getMainLayoutId() {
        return R.layout.trend_all_fragment;
    }

    /**
     * Both outcomes end in refreshHeader, so on failure the header is redrawn from the previous
     * list.
     */
    public void loadHeader() {
        String path = RandNoFollow.Input.getUrlWithParam();
        API.post(getActivity(), path, RandNoFollow.class, new API.SuccessListener<RandNoFollow>() {
            @Override
            public void onResponse(RandNoFollow response) {
                randNoFollow = response;
                refreshHeader();
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError error) {
                refreshHeader();
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.close:
                // Stores false, so refreshHeader hides the block now and on every later redraw
                // while the flag stays false.
                PreferenceUtils.getPreference().setBoolean(TrendPreference.KEY_SHOW_FOLLOW_ALL, false);
                refreshHeader();
                break;
            case R.id.change:
                loadHeader();
                break;
            case R.id.addfriend:
                startActivity(FriendActivity.createIntent(getActivity()));
                break;
        }
    }

    private void initHeader() {
        headerView.findViewById(R.id.change).setOnClickListener(this);
        headerView.findViewById(R.id.close).setOnClickListener(this);
        headerView.findViewById(R.id.addfriend).setOnClickListener(this);
    }

    private void refreshHeader() {
        // When the flag is off, only top_root is hidden; the slots are not touched, and the
        // adapter is not notified.
        if (!PreferenceUtils.getPreference().getBoolean(TrendPreference.KEY_SHOW_FOLLOW_ALL)) {
            headerView.findViewById(R.id.top_root).setVisibility(View.GONE);
        } else {
            if (randNoFollow.not_follow_list.size() > 0) {
                headerView.findViewById(R.id.top_root).setVisibility(View.VISIBLE);
            } else {
                headerView.findViewById(R.id.top_root).setVisibility(View.GONE);
            }

            // All three slots are hidden first, and then one is shown per suggestion. For example,
            // with two suggestions root1 and root2 show while root3 stays hidden, and any entries
            // past the third are ignored.
            headerView.findViewById(R.id.root1).setVisibility(View.GONE);
            headerView.findViewById(R.id.root2).setVisibility(View.GONE);
            headerView.findViewById(R.id.root3).setVisibility(View.GONE);
            for (int i = 0; i < randNoFollow.not_follow_list.size() && i < 3; i++) {
                final RandNoFollow.Not_follow_list item = randNoFollow.not_follow_list.get(i);
                ViewGroup root = null;
                if (i == 0) {
                    root = (ViewGroup) headerView.findViewById(R.id.root1);
                }
                if (i == 1) {
                    root = (ViewGroup) headerView.findViewById(R.id.root2);
                }
                if (i == 2) {
                    root = (ViewGroup) headerView.findViewById(R.id.root3);
                }
                // root is always set here, because the loop stops before i reaches 3.
                root.setVisibility(View.VISIBLE);
                ((RecyclingImageView) root.findViewById(R.id.avatar)).bind(item.user_info.headerImg,
                        R.drawable.icon_avatar_default, R.drawable.icon_avatar_default, transformer);
                // Tapping the avatar goes through AvatarUtils, while a tap anywhere else on the
                // row toggles the follow.
                AvatarUtils.bindClick(root.findViewById(R.id.avatar), item.user_info.user_id);
                ((TextView) root.findViewById(R.id.name)).setText(item.user_info.nick_name);
                ((TextView) root.findViewById(R.id.des)).setText(item.create_num + "件作品 · " + item.check_V.user_type_name);
                // A positive is_follow draws the grey "following" style; zero or below draws the
                // black "+follow" style.
                if (item.is_follow > 0) {
                    ((TextView) root.findViewById(R.id.follow)).setText("关注中");
                    ((TextView) root.findViewById(R.id.follow)).setTextColor(0xff999999);
                    root.findViewById(R.id.follow).setBackgroundResource(R.drawable.bg_ovel_999);
                } else {
                    ((TextView) root.findViewById(R.id.follow)).setText("+关注");
                    ((TextView) root.findViewById(R.id.follow)).setTextColor(0xff000000);
                    root.findViewById(R.id.follow).setBackgroundResource(R.drawable.bg_ovel_black);
                }
                // The listener is replaced on each redraw and captures this item, so it always
                // acts on the suggestion currently shown in the slot.
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addFollow(item);
                    }
                });
            }
            // Tells the list its content changed after the header's slots were rebuilt.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Follows or unfollows a suggested user based on its current is_follow value, and redraws the
     * header once the server accepts. Nothing is sent and nothing changes when the network is down.
     */
    private void addFollow(final RandNoFollow.Not_follow_list item) {
        if (!NetUtils.isNetworkConnected()) {
            dialogUtil.showToast(R.string.common_no_network, false);
            return;
        }
        if (item.is_follow > 0) {
            // The toast and the state change only after the server accepts the request.
            String path = CancleFollow.Input.getUrlWithParam(item.user_info.user_id);
            API.post(getActivity(), path, CancleFollow.class, new API.SuccessListener<CancleFollow>() {
                @Override
                public void onResponse(CancleFollow response) {
                    dialogUtil.showToast("取消关注成功", false);
                    // Only the local flag is flipped, with no refetch, so the next tap on this row
                    // sends the opposite request.
                    item.is_follow = 0;
                    refreshHeader();
                }
            }, new API.ErrorListener() {
                @Override
                public void onErrorResponse(APIError error) {
                }
            });
        } else {
            String path = AddFollow.Input.getUrlWithParam(item.user_info.user_id);
            API.post(getActivity(), path, AddFollow.class, new API.SuccessListener<AddFollow>() {
                @Override
                public void onResponse(AddFollow response) {
                    dialogUtil.showToast("关注成功", false);
                    item.is_follow = 1;
                    refreshHeader();
                }
            }, new API.ErrorListener() {
                @Override
                public void onErrorResponse(APIError error) {
                }
            });
        }
    }

    private void loadData(boolean cache) {
        // Requests 20 posts for the page currentPage holds at the time of the request.
        String path = ShowAllTrend.Input.getUrlWithParam(20, currentPage);
        API.post(getActivity(), path, ShowAllTrend.class, new API.SuccessListener<ShowAllTrend>() {
            @Override
            public void onResponse(ShowAllTrend response) {
                // For example, page 1 replaces the held response, while page 3 adds its posts to
                // the 40 already held and passes the combined list to the adapter.
                if (currentPage <= 1) {
                    AllFragment.this.response = response;
                } else {
                    AllFragment.this.response.data.addAll(response.data);
                }
                adapter.update(AllFragment.this.response.data);
                // The last argument stays true while more pages exist; for example, page 2 of 5
                // gives true, and page 5 of 5 gives false.
                listPullView.refresh(false, false, currentPage < response.total_page);
            }

            @Override
            public void onCacheResponse(ShowAllTrend response) {
                super.onCacheResponse(response);
                // A cached reply follows the same path as a network reply, so on page 1 the later
                // network reply replaces the cached one.
                onResponse(response);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError error) {
                // Loaded posts stay in place on failure; the first two arguments report whether
                // nothing is loaded at all, and the last passes false.
                listPullView.refresh(AllFragment.this.response.data.isEmpty(), AllFragment.this.response.data.isEmpty(), false);
            }
        }, cache);
    }
}
