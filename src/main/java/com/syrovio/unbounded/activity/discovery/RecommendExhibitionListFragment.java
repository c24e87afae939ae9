/*
 * Fragment for one tab of recommended exhibitions, loaded 20 at a time from a URL that the host
 * activity supplies for the tab index. The pull view drives paging: a pull-down resets currentPage
 * to 1, and a load-more raises it before loadData runs. The success callback either replaces the
 * stored response (page 1) or appends the new page's rows to it. It then pushes the full list to
 * the adapter and tells the pull view whether more pages remain. currentPage and response are the
 * state shared between the pull listener and the callbacks.
 */
package com.syrovio.unbounded.activity.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.activity.exhibition.ExhibitionDetailActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.GetRecommendExhibition;
import com.syrovio.unbounded.common.ui.list.ListPullView;

import java.util.ArrayList;

/**
 * 推荐展览列表项
 */
public class RecommendExhibitionListFragment extends TitleFragment {
    /**
     * Bundle key under which newInstance stores the tab index.
     */
    private static final String INPUT_POSITION = "INPUT_POSITION";
    // list
    private ListPullView listPullView;
    private ListView listView;
    // data
    private GetRecommendExhibition response = new GetRecommendExhibition();
    // 获取推荐列表实体
    private GetRecommendExhibition getRecommendOrg = new GetRecommendExhibition();
    // 标签位置
    private int currentPosition;
    private RecommendExhibitionListAdapter adapter;
    /**
     * Starts at 1; raised by load-more, reset to 1 by refresh, and stepped back by the error
     * callback.
     */
    private int currentPage = 1;// 当前页数


    /**
     * 创建页面实例
     *
     * @param position
     * @return
     */
    public static RecommendExhibitionListFragment newInstance(int position) {
        // The index goes into the arguments because Android restores a fragment's arguments when
        // it recreates the fragment.
        RecommendExhibitionListFragment myLikeFragment = new RecommendExhibitionListFragment();
        Bundle args = new Bundle();
        args.putInt(INPUT_POSITION, position);
        myLikeFragment.setArguments(args);
        return myLikeFragment;
    }

    /**
     * 初始化页面
     *
     * @param mRootView
     * @param inflater
     * @param container
     * @param savedInstanceState
     */
    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater,
                            ViewGroup container, Bundle savedInstanceState) {
        // Without arguments currentPosition stays 0, so the first tab's URL is used.
        if (getArguments() != null) {
            currentPosition = getArguments().getInt(INPUT_POSITION);
        }
        // 初始化listview
        listPullView = (ListPullView) mRootView
                .findViewById(R.id.recommend_exhibition_list);
        // Whatever onUpdate receives as isMore is also passed to loadData as its cache flag.
        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {

            @Override
            public void onUpdate(boolean isMore) {
                // 如果为加载更多
                if (isMore)
                    currentPage++;
                else
                    currentPage = 1;// 刷新重置为第一页
                loadData(isMore);
            }
        });
        listView = listPullView.getListView();

        // 点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The item is read from the ListView's current adapter; anything that is null or
                // not a Data is ignored.
                Object newItem = listView.getAdapter()
                        .getItem(position);
                // 如果是展览数据
                if (newItem != null
                        && newItem instanceof GetRecommendExhibition.Data) {
                    GetRecommendExhibition.Data bean = (GetRecommendExhibition.Data) newItem;
                    startActivity(ExhibitionDetailActivity.createIntent(
                            getActivity(), bean.expo_id));
                }
            }
        });
        adapter = new RecommendExhibitionListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setDividerHeight(getResources().getDimensionPixelOffset(
                R.dimen.goods_sets_list_divide));
        // The first load asks for page 1 with the cache flag set to true.
        listPullView.prepareLoad(0);
        loadData(true);
    }

    /**
     * 加载更新数据
     */
    public void update() {
        // With rows already loaded the reload is left to the pull view's dragDown; with none it
        // starts page 1 directly with the cache flag set to false.
        if (response.data.size() > 0) {
            listPullView.dragDown();
        } else {
            listPullView.prepareLoad(0);
            loadData(false);
        }
    }

    /**
     * 推荐频道列表
     *
     * @param usecache
     */
    public void loadData(boolean usecache) {
        // Precondition: the host must be a RecommendExhibitionActivity, or this cast throws
        // ClassCastException.
        String post_url = ((RecommendExhibitionActivity) getActivity()).getSubData(currentPosition).post_url;
        // Example: on page 3 this requests the third block of 20 items.
        String url = GetRecommendExhibition.Input.getUrlWithParam(
                post_url, currentPage, 20);
        API.post(getActivity(), url, GetRecommendExhibition.class,
                new API.SuccessListener<GetRecommendExhibition>() {

                    @Override
                    public void onResponse(GetRecommendExhibition response1) {
                        // Pages 0 and 1 replace the stored response, so a refresh drops older
                        // rows; later pages append to the existing list.
                        if (currentPage <= 1) {
                            response = response1;
                        } else {
                            response.data.addAll(response1.data);
                        }
                        // Precondition: response.data must be an ArrayList at runtime, or this
                        // cast throws ClassCastException.
                        adapter.update(
                                (ArrayList<GetRecommendExhibition.Data>) response.data);
                        // First argument: there are no rows at all. Last argument: more pages
                        // exist, e.g. current_page 2 of total_page 3 gives true, 3 of 3 gives
                        // false.
                        listPullView
                                .refresh(response.data.size() == 0,
                                        false,
                                        response1.current_page >= response1.total_page ? false
                                                : true);
                    }

                    @Override
                    public void onCacheResponse(
                            GetRecommendExhibition response) {
                        // A cached reply takes the same path as a network reply, so at page 1 a
                        // later network reply replaces the cached rows.
                        super.onCacheResponse(response);
                        onResponse(response);
                    }

                }, new API.ErrorListener() {

                    @Override
                    public void onErrorResponse(APIError e) {
                        // On failure the rows already loaded stay in place; the page counter goes
                        // back to the last loaded page and the pull view is reset.
                        if (currentPage > 1)
                            currentPage--;
                        listPullView
                                .refresh(response.data.size() == 0,
                                        false,
                                        currentPage < response.total_page);
                    }
                }, usecache);
    }

    /**
     * Supplies the layout that contains the recommend_exhibition_list pull view found in initView.
     */
    @Override
    protected int getMainLayoutId() {
        return R.layout.recommend_exhibition_list_layout;
    }
}
