/*
 * Drives automatic banner paging: each MSG_UPDATE_IMAGE advances the pager one page and schedules
 * the next one after MSG_DELAY, 3000 ms, while MSG_PAGE_CHANGED syncs the counter with pages
 * chosen elsewhere. The fragment and the pager are held weakly, and messages that arrive after
 * either has been collected are dropped.
 */
package com.syrovio.unbounded.activity.discovery;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.lang.ref.WeakReference;

/**
 * 自动滚动Banner发消息的类
 */
public class BannerHander extends Handler {

    protected static final int MSG_UPDATE_IMAGE = 1;
    protected static final int MSG_KEEP_SILENT = 2;
    protected static final int MSG_BREAK_SILENT = 3;
    protected static final int MSG_PAGE_CHANGED = 4;
    protected static final long MSG_DELAY = 3000;
    private WeakReference<Fragment> weakReference;
    private WeakReference<ViewPager> viewPagerWeakReference;
    private int currentItem = 0;

    protected BannerHander(WeakReference<Fragment> wk,WeakReference<ViewPager> viewPagerWeakReference) {
        this.weakReference = wk;
        this.viewPagerWeakReference = viewPagerWeakReference;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Fragment activity = weakReference.get();
        ViewPager viewPager = viewPagerWeakReference.get();
        if (activity==null||viewPager==null){
            return ;
        }
        // Every message except a page-change note first cancels pending advances, so duplicates
        // queued by several callers collapse into the one this message may schedule;
        // MSG_KEEP_SILENT relies on this to stop scrolling.
        if(msg.what != MSG_PAGE_CHANGED){
            if (hasMessages(MSG_UPDATE_IMAGE)) {
                removeMessages(MSG_UPDATE_IMAGE);
            }
        }
        switch (msg.what) {
            case MSG_UPDATE_IMAGE:
                currentItem++;
                viewPager.setCurrentItem(currentItem);
                sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;
            case MSG_KEEP_SILENT:
                //keep quiet
                break;
            case MSG_BREAK_SILENT:
                sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;
            case MSG_PAGE_CHANGED:
                //sync the current item
                currentItem = msg.arg1;
                break;
            default:
                break;
        }
    }
}
