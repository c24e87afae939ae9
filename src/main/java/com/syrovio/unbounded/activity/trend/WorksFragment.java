/*
 * Shows a pull-to-refresh list of trend items, with a header that suggests up to three users the
 * viewer does not follow yet. A pull or a resume sets currentPage and then calls loadData, which
 * either replaces the shared response (page 1) or appends to it and pushes the merged list into
 * WorksAdapter. The header draws from the shared randNoFollow: loadHeader fetches it,
 * refreshHeader draws it, and addFollow changes its is_follow flags. Tapping a list row opens a
 * post or a works detail screen, and the list reloads on every resume while logged in.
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
import com.syrovio.unbounded.common.net.model.ShowCreateTrend;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.list.ListPullView;
import com.syrovio.unbounded.common.utils.AvatarUtils;
import com.syrovio.unbounded.common.utils.NetUtils;
import com.syrovio.unbounded.common.utils.PreferenceUtils;

public class WorksFragment extends TitleFragment{
    private ListPullView listPullView;
    private ListView listView;
    private WorksAdapter adapter;

    public static WorksFragment newInstance() {
        WorksFragment ins = new WorksFragment();
        return ins;
    }

    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listPullView = (ListPullView) mRootView.findViewById(R.id.trend_works_list);
        listView = listPullView.getListView();
        // The header is inflated without a parent and added before setAdapter, so the list wraps
        // the adapter and counts the header as row 0.
        headerView = (ViewGroup) View.inflate(getActivity(), R.layout.trend_home_header, null);
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dp15));
        listView.addHeaderView(headerView);
        listView.setFooterDividersEnabled(false);
        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isMore) {
                // A load-more pull moves on to the next page, while a refresh resets to page 1 so
                // that loadData replaces the data instead of appending to it; currentPage must be
                // set before loadData reads it.
                if (isMore) {
                    currentPage++;
                } else {
                    currentPage = 1;
                }

                // Pulls always bypass the cache, and the suggestion header is fetched again on
                // every pull, including load-more.
                loadData(false);
                loadHeader();
            }
        });

        adapter = new WorksAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading through listView.getAdapter() gives the header-wrapping adapter, so
                // position already includes the header row; the header yields no
                // ShowCreateTrend.Data, and the type check skips it.
                Object obj = listView.getAdapter().getItem(position);
                if (obj != null && obj instanceof ShowCreateTrend.Data) {
                    ShowCreateTrend.Data item = (ShowCreateTrend.Data)obj;
                    // Type 0 opens the post detail by message_id and type 1 opens the works detail
                    // by create_id; any other type does nothing.
                    if (item.type == 0) {//帖子
                        startActivity(NewDynamicDetailActivity.createIntent(getActivity(), item.message_id));
                    } else if (item.type == 1) {//作品
                        startActivity(WorksDetailActivity.createIntent(getActivity(), item.create_id));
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
        // This runs on every resume. A logged-out user gets the login overlay and button, and no
        // request is made.
        if (!LoginUtils.getInstance().isLogin()) {
            mRootView.findViewById(R.id.works_no_login).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.user_bt_unlogin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginUtils.getInstance().login(getActivity());
                }
            });
        } else {
            mRootView.findViewById(R.id.works_no_login).setVisibility(View.GONE);
            // A logged-in resume always starts again from page 1 and allows a cached response, so
            // the list is replaced rather than extended.
            currentPage = 1;
            loadData(true);
            // Suggestions are fetched only when none are held yet; otherwise the current ones are
            // redrawn, which also picks up a changed preference.
            if (randNoFollow.not_follow_list.size() == 0) {
                loadHeader();
            } else {
                refreshHeader();
            }
        }
    }

    public void updateLogin() {
        if (LoginUtils.getInstance().isLogin()) {
            mRootView.findViewById(R.id.all_no_login).setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.all_no_login).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.trend_works_fragment;
    }

    /**
     * request data
     */
    private int currentPage = 1;
    private ShowCreateTrend response = new ShowCreateTrend();
    private void loadData(boolean cache) {
        // Requests 20 items per page for currentPage.
        String url = ShowCreateTrend.Input.getUrlWithParam("20", currentPage);

        API.post(getActivity(), url,
                ShowCreateTrend.class,
                new API.SuccessListener<ShowCreateTrend>() {
                    @Override
                    public void onResponse(ShowCreateTrend res) {
                        // Page 1 (or lower) replaces the whole response object, and later pages
                        // append their data to it; the adapter always gets the full merged list.
                        if (currentPage <= 1) {
                            response = res;
                        } else {
                            response.data.addAll(res.data);
                        }

                        adapter.update(response.data);
                        // The third flag is true only while currentPage < res.total_page. For
                        // example, page 2 of 3 gives true and page 3 of 3 gives false.
                        listPullView.refresh(false, false, currentPage >= res.total_page ? false : true);
                    }
                    @Override
                    public void onCacheResponse(ShowCreateTrend response) {
                        super.onCacheResponse(response);
                        onResponse(response);
                    }
                },
                new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError error) {
                        // On failure the loaded items are kept. The first two flags are true only
                        // when nothing has been loaded so far, and the third is always false.
                        listPullView.refresh(response.data.isEmpty(), response.data.isEmpty(), false);
                    }
                },
                cache);
    }

    /**
     * Holds the current suggestions. It is shared by onResume, refreshHeader and addFollow, and
     * replaced only by a successful loadHeader.
     */
    private RandNoFollow randNoFollow = new RandNoFollow();
    private ViewGroup headerView;
    private DialogUtil dialogUtil = new DialogUtil();
    BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();
    /**
     * On success the new suggestion set replaces the old one before redrawing; on failure the
     * header is redrawn from the data already held.
     */
    public void loadHeader() {
        String url = RandNoFollow.Input.getUrlWithParam();

        API.post(getActivity(), url,
                RandNoFollow.class,
                new API.SuccessListener<RandNoFollow>() {
                    @Override
                    public void onResponse(RandNoFollow response) {
                        randNoFollow = response;
                        refreshHeader();
                    }
                },
                new API.ErrorListener() {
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
            // Writing false to the preference makes refreshHeader hide the suggestion block, and
            // the hide lasts across launches because it is stored.
            case R.id.close:
                PreferenceUtils.getPreference().setBoolean(TrendPreference.KEY_SHOW_FOLLOW_CREATE, false);
                refreshHeader();
                break;
            case R.id.change:
                // Fetches a fresh random set of suggestions.
                loadHeader();
                break;
            case R.id.addfriend:
                startActivity(FriendActivity.createIntent(getActivity()));
                break;
        }
    }

    /**
     * This fragment itself handles the three header buttons through onClick, so their ids must
     * stay in that switch.
     */
    private void initHeader() {
        headerView.findViewById(R.id.change).setOnClickListener(this);
        headerView.findViewById(R.id.close).setOnClickListener(this);
        headerView.findViewById(R.id.addfriend).setOnClickListener(this);
    }

    /**
     * The block is hidden when the preference is off; otherwise it is shown only if there is at
     * least one suggestion.
     */
    private void refreshHeader() {
        if (!PreferenceUtils.getPreference().getBoolean(TrendPreference.KEY_SHOW_FOLLOW_CREATE)) {
            headerView.findViewById(R.id.top_root).setVisibility(View.GONE);
        } else {
            if (randNoFollow.not_follow_list.size() > 0) {
                headerView.findViewById(R.id.top_root).setVisibility(View.VISIBLE);
            } else {
                headerView.findViewById(R.id.top_root).setVisibility(View.GONE);
            }

            // All three slots are hidden first, so stale users from an earlier, longer list do not
            // stay on screen.
            headerView.findViewById(R.id.root1).setVisibility(View.GONE);
            headerView.findViewById(R.id.root2).setVisibility(View.GONE);
            headerView.findViewById(R.id.root3).setVisibility(View.GONE);
            // Fills at most three slots in order. With two suggestions, root1 and root2 are shown
            // and root3 stays hidden.
            for (int i = 0; i < randNoFollow.not_follow_list.size() && i < 3; i++) {
                final RandNoFollow.Not_follow_list item = randNoFollow.not_follow_list.get(i);

                ViewGroup root = null;
                if (i == 0) {
                    root = (ViewGroup) headerView.findViewById(R.id.root1);
                } else if (i == 1) {
                    root = (ViewGroup) headerView.findViewById(R.id.root2);
                } else if (i == 2) {
                    root = (ViewGroup) headerView.findViewById(R.id.root3);
                }

                root.setVisibility(View.VISIBLE);
                ((RecyclingImageView) root.findViewById(R.id.avatar)).bind(item.user_info.headerImg, R.drawable.icon_avatar_default,
                        R.drawable.icon_avatar_default, transformer);
                AvatarUtils.bindClick(root.findViewById(R.id.avatar), item.user_info.user_id);
                ((TextView) root.findViewById(R.id.name)).setText(item.user_info.nick_name);
                ((TextView) root.findViewById(R.id.des)).setText(item.create_num + "件作品 · " + item.check_V.user_type_name);

                // Any is_follow above 0 is drawn as followed, with the grey label; 0 is drawn with
                // the black add-follow label.
                if (item.is_follow > 0) {
                    ((TextView) root.findViewById(R.id.follow)).setText("关注中");
                    ((TextView) root.findViewById(R.id.follow)).setTextColor(0xff999999);
                    root.findViewById(R.id.follow).setBackgroundResource(R.drawable.bg_ovel_999);
                } else {
                    ((TextView) root.findViewById(R.id.follow)).setText("+关注");
                    ((TextView) root.findViewById(R.id.follow)).setTextColor(0xff000000);
                    root.findViewById(R.id.follow).setBackgroundResource(R.drawable.bg_ovel_black);
                }
                // Tapping anywhere on a slot toggles the follow state of that user; the final item
                // reference ties each listener to its own suggestion.
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addFollow(item);
                    }
                });
            }
            adapter.notifyDataSetChanged();
        }
    }
    private void addFollow(final RandNoFollow.Not_follow_list item) {
        // Without a network nothing is sent and the state is not touched.
        if (!NetUtils.isNetworkConnected()) {
            dialogUtil.showToast(R.string.common_no_network, false);
            return;
        }
        // The request is chosen from the state before the toggle: followed users get a cancel
        // request and the others get an add request.
        if (item.is_follow > 0) {
            // The success toast shows once the server confirms. On failure the local state is
            // flipped back and the header redrawn.
            String addUrl = CancleFollow.Input.getUrlWithParam(item.user_info.user_id);
            API.post(getActivity(), addUrl,
                    CancleFollow.class,
                    new API.SuccessListener<CancleFollow>() {
                        @Override
                        public void onResponse(CancleFollow response) {
                            dialogUtil.showToast("取消关注成功", false);
                        }
                    },
                    new API.ErrorListener() {
                        @Override
                        public void onErrorResponse(APIError error) {
                            item.is_follow = (item.is_follow + 1) % 2;
                            refreshHeader();
                        }
                    });

        } else {
            String addUrl = AddFollow.Input.getUrlWithParam(item.user_info.user_id);
            API.post(getActivity(), addUrl,
                    AddFollow.class,
                    new API.SuccessListener<AddFollow>() {
                        @Override
                        public void onResponse(AddFollow response) {
                            dialogUtil.showToast("关注成功", false);
                        }
                    },
                    new API.ErrorListener() {
                        @Override
                        public void onErrorResponse(APIError error) {
                            item.is_follow = (item.is_follow + 1) % 2;
                            refreshHeader();
                        }
                    });
        }

        // The flag is flipped locally and the header redrawn without waiting for the server; (x +
        // 1) % 2 turns 0 into 1 and 1 into 0, and the error listeners apply the same flip to undo
        // it.
        item.is_follow = (item.is_follow + 1) % 2;
        refreshHeader();
    }
}
