/*
 * Shows a paged trend feed with a header card of up to three recommended users that can be
 * followed or unfollowed in place. Pull actions and each resume reset or advance `currentPage`,
 * then call `loadData` and `loadHeader`. Feed pages collect in `response`, which feeds
 * `DynamicAdapter`, and `loadData` ignores any reply whose page no longer matches `currentPage`.
 * The header card reads `randNoFollow`. `refreshHeader` redraws it after every reload, follow
 * change or close click, and it stays hidden once the persisted show flag is false. Logged-out
 * users get a login prompt instead of loading.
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
import com.syrovio.unbounded.common.net.model.ShowOnlyTrend;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.list.ListPullView;
import com.syrovio.unbounded.common.utils.AvatarUtils;
import com.syrovio.unbounded.common.utils.NetUtils;
import com.syrovio.unbounded.common.utils.PreferenceUtils;

public class DynamicFragment extends TitleFragment {
    private ListPullView listPullView;
    private ListView listView;
    private DynamicAdapter adapter;

    /**
     * One-based number of the feed page last requested; `loadData` captures it and later compares
     * against it to discard stale replies.
     */
    private int currentPage = 1;

    /**
     * Accumulated feed: a page-1 reply replaces it, later pages are appended to its `data`, and
     * the adapter is always handed this list.
     */
    private ShowOnlyTrend response = new ShowOnlyTrend();
    /**
     * Latest recommendation result; a failed reload leaves the previous one in place.
     */
    private RandNoFollow randNoFollow = new RandNoFollow();

    private ViewGroup headerView;

    private DialogUtil dialogUtil = new DialogUtil();

    BitmapTransformerFactory.CircleBitmapTransformer transformer = new BitmapTransformerFactory.CircleBitmapTransformer();


    public static DynamicFragment newInstance() {
        return new DynamicFragment();
    }

    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        listPullView = (ListPullView) mRootView.findViewById(R.id.trend_dynamic_list);
        listView = listPullView.getListView();

        // The header layout is inflated without a parent; it gets its layout parameters from the
        // list when added as a header.
        headerView = (ViewGroup) View.inflate(getActivity(), R.layout.trend_home_header, null);

        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.dp15));
        // The header is added before `setAdapter`, which older `ListView` versions require for
        // header views.
        listView.addHeaderView(headerView);
        listView.setFooterDividersEnabled(false);


        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isMore) {
                // Loading more moves to the next page, while a plain refresh restarts at page 1.
                // Both bypass the cache and also reload the recommendation header.
                if (isMore) {
                    currentPage++;
                } else {
                    currentPage = 1;
                }
                loadData(false);
                loadHeader();

            }
        });


        adapter = new DynamicAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions passed here include the header row, so the item is read through the
                // list's own wrapping adapter rather than `adapter`. The header row yields no
                // `ShowOnlyTrend.Data` and is skipped by the `instanceof` check.
                Object obj = listView.getAdapter().getItem(position);
                if(obj!=null && obj instanceof ShowOnlyTrend.Data){
                    ShowOnlyTrend.Data item = (ShowOnlyTrend.Data)obj;
                    // An item carrying an embedded work opens that work. Otherwise type 0 opens
                    // the post detail by `message_id`, type 1 opens a work by `create_id`, and any
                    // other type does nothing.
                    if(item.message!=null && item.message.create!=null){
                        startActivity(WorksDetailActivity.createIntent(
                                getActivity(),
                                item.message.create.create_id
                        ));
                    }else{
                        if(item.type==0){
                            startActivity(NewDynamicDetailActivity.createIntent(
                                    getActivity(),
                                    item.message_id
                            ));
                        }else if(item.type==1){
                            startActivity(WorksDetailActivity.createIntent(
                                    getActivity(),
                                    item.create_id
                            ));
                        }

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

        if (!LoginUtils.getInstance().isLogin()) {//判断未登录
            mRootView.findViewById(R.id.dynamic_no_login).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.user_bt_unlogin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginUtils.getInstance().login(getActivity());
                }
            });

        } else {
            mRootView.findViewById(R.id.dynamic_no_login).setVisibility(View.GONE);

            // Every resume while logged in restarts at page 1 and allows a cached reply, so the
            // list shows cached content first.
            currentPage = 1;
            loadData(true);

            if (randNoFollow.not_follow_list.size() == 0) {//如果没有推荐数据，先加载
                loadHeader();
            } else {
                refreshHeader();
            }
        }

    }

    /**
     * Toggles the `all_no_login` overlay from the current login state; unlike `onResume`, it
     * triggers no loading.
     */
    public void updateLogin() {

        if (LoginUtils.getInstance().isLogin()) {//判断登录
            mRootView.findViewById(R.id.all_no_login).setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.all_no_login).setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.trend_dynamic_fragment;
    }

    /**
     * Requests a new random set of unfollowed users. Success replaces `randNoFollow`, and both
     * outcomes redraw the header so the card matches whatever data is held.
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
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                        refreshHeader();
                    }
                }
        );
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.close: {
                // Persists the hidden state, so `refreshHeader` keeps the card hidden on this and
                // every later redraw until the flag is set true again.
                PreferenceUtils.getPreference().setBoolean(TrendPreference.KEY_SHOW_FOLLOW_ONLY, false);
                refreshHeader();
            }
            break;
            case R.id.change: {
                // "Change" just fetches another recommendation set; the header redraws when it
                // arrives.
                loadHeader();
            }
            break;
            case R.id.addfriend: {
                startActivity(FriendActivity.createIntent(getActivity()));
            }
            break;
        }

    }

    private void initHeader() {
        headerView.findViewById(R.id.change).setOnClickListener(this);
        headerView.findViewById(R.id.close).setOnClickListener(this);
        headerView.findViewById(R.id.addfriend).setOnClickListener(this);

    }

    /**
     * Redraws the recommendation card from `randNoFollow` and the show flag. The card is hidden
     * when the flag is false or the list is empty. Otherwise all three slots are hidden first and
     * then refilled, so leftover slots from a longer earlier list disappear.
     */
    private void refreshHeader() {
        if (!PreferenceUtils.getPreference().getBoolean(TrendPreference.KEY_SHOW_FOLLOW_ONLY)) {//判断是否隐藏
            headerView.findViewById(R.id.top_root).setVisibility(View.GONE);
        } else {
            if (randNoFollow.not_follow_list.size() > 0) {
                headerView.findViewById(R.id.top_root).setVisibility(View.VISIBLE);
            } else {
                headerView.findViewById(R.id.top_root).setVisibility(View.GONE);
            }
            headerView.findViewById(R.id.root1).setVisibility(View.GONE);
            headerView.findViewById(R.id.root2).setVisibility(View.GONE);
            headerView.findViewById(R.id.root3).setVisibility(View.GONE);
            // Fills at most three slots in order. For example, two recommended users fill `root1`
            // and `root2`, and `root3` stays hidden.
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
                ((RecyclingImageView) root.findViewById(R.id.avatar)).bind(
                        item.user_info.headerImg,
                        R.drawable.icon_avatar_default,
                        R.drawable.icon_avatar_default,
                        transformer
                );

                AvatarUtils.bindClick(root.findViewById(R.id.avatar), item.user_info.user_id);

                ((TextView) root.findViewById(R.id.name)).setText(item.user_info.nick_name);
                ((TextView) root.findViewById(R.id.des)).setText(item.create_num + "件作品" + " · " + item.check_V.user_type_name);

                // A positive `is_follow` shows the grey following style; zero shows the black
                // follow button.
                if (item.is_follow > 0) {
                    ((TextView) root.findViewById(R.id.follow)).setText("关注中");
                    ((TextView) root.findViewById(R.id.follow)).setTextColor(0XFF999999);
                    root.findViewById(R.id.follow).setBackgroundResource(R.drawable.bg_ovel_999);
                } else {
                    ((TextView) root.findViewById(R.id.follow)).setText("+关注");
                    ((TextView) root.findViewById(R.id.follow)).setTextColor(0XFF000000);
                    root.findViewById(R.id.follow).setBackgroundResource(R.drawable.bg_ovel_black);

                }

                // A tap anywhere on the slot toggles the follow state of that slot's user.
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addFollow(item);
                    }
                });
            }

            // Refreshes the feed adapter so the list re-measures the header after slot visibility
            // changes.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Toggles following for one recommended user: a positive `is_follow` sends an unfollow
     * request, otherwise a follow request. Without a network connection, only a toast is shown.
     */
    private void addFollow(final RandNoFollow.Not_follow_list item) {

        if (!NetUtils.isNetworkConnected()) {
            dialogUtil.showToast(R.string.common_no_network, false);
        } else {
            if (item.is_follow > 0) {
                String url = CancleFollow.Input.getUrlWithParam(item.user_info.user_id);
                API.post(getActivity(), url, CancleFollow.class, new API.SuccessListener<CancleFollow>() {
                    @Override
                    public void onResponse(CancleFollow response) {
                        dialogUtil.showToast("取消关注成功", false);
                        item.is_follow = 0;
                        refreshHeader();
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {

                    }
                });
            } else {
                String url = AddFollow.Input.getUrlWithParam(item.user_info.user_id);
                API.post(getActivity(), url, AddFollow.class, new API.SuccessListener<AddFollow>() {
                    @Override
                    public void onResponse(AddFollow response) {
                        dialogUtil.showToast("关注成功", false);
                        item.is_follow = 1;
                        refreshHeader();
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {

                    }
                });
            }
            // is_follow and the toast change only after the server accepts the request.
        }
    }

    //加载数据
    private void loadData(boolean cache) {
        // Copies the page number into a final local so the reply can be checked against
        // `currentPage` when it arrives.
        final int page = currentPage;
        String url = ShowOnlyTrend.Input.getUrlWithParam("20", page);
        API.post(getActivity(), url,
                ShowOnlyTrend.class,
                new API.SuccessListener<ShowOnlyTrend>() {
                    @Override
                    public void onResponse(final ShowOnlyTrend response) {

                        // Drops replies for a page the user has since left. For example, a page-2
                        // reply arriving after a refresh reset `currentPage` to 1 is ignored.
                        if (page != currentPage) {
                            return;
                        }
                        if (page <= 1) {
                            DynamicFragment.this.response = response;
                        } else {
                            DynamicFragment.this.response.data.addAll(response.data);
                        }
                        adapter.update(DynamicFragment.this.response.data);
                        listPullView.refresh(
                                false,
                                false,
                                page >= response.total_page ? false : true);
                    }

                    @Override
                    public void onCacheResponse(ShowOnlyTrend response) {
                        super.onCacheResponse(response);
                        // Cached replies go through the same page check and merge as network
                        // replies.
                        onResponse(response);
                    }
                },
                new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                        // On failure, the empty and error states are shown only when nothing has
                        // been loaded yet, and loading more is turned off.
                        listPullView.refresh(
                                DynamicFragment.this.response.data.isEmpty(),
                                DynamicFragment.this.response.data.isEmpty(),
                                false);
                    }
                },
                cache);
    }


}
