/*
 * Base for list screens that pull to refresh and load more, allowing only one request at a time.
 * onRefresh and onLoadMore ignore calls while one is in progress, and subclasses must call
 * onGetData when data arrives or later requests stay blocked.
 */
package com.syrovio.unbounded.framework;

import com.common.xlistview.XListView;

public abstract class BaseRefreshActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * 页码
     */
    protected int mPage = 1;
    /**
     * 每次返回多少条内容
     */
    protected int mPerPage = 10;
    /**
     * 是不是正在更新
     */
    private boolean mIsInFreshing;
    protected XListView mListView;

    @Override
    public void onRefresh() {
        if (mIsInFreshing)
            return;
        mIsInFreshing = true;
        doRefresh();
    }

    @Override
    public void onLoadMore() {
        if (mIsInFreshing)
            return;
        mIsInFreshing = true;
        doLoadMore();
    }

    /**
     * 下拉刷新并读取数据
     */
    public abstract void doRefresh();

    /**
     * 加载更多数据
     */
    public abstract void doLoadMore();

    /**
     * Clears the busy flag and stops both list indicators; mListView must be assigned by then.
     */
    public void onGetData() {
        mIsInFreshing = false;
        mListView.stopLoadMore();
        mListView.stopRefresh();
    }
}
