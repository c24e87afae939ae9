/*
 * Shared base for the search result tabs: it stores the current search key, turns the list's
 * pull-to-refresh and load-more gestures into doSearch and onDoLoadMore calls, and colors matches
 * of the key in result text. A busy flag lets only one gesture-started request run at a time.
 * Subclasses must call onRefreshOver when each request ends, on success or error, or later
 * gestures only stop the list indicators.
 */
package com.syrovio.unbounded.disconvery;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.syrovio.unbounded.framework.BaseFragment;
import com.common.xlistview.XListView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseSearchFragment extends BaseFragment implements XListView.IXListViewListener {
    public int mCurrentPage = 1;
    public int lastPage = 1;
    protected XListView mListView;

    /**
     * Set when a gesture starts a request and cleared only by onRefreshOver.
     */
    private boolean isInFreshing;
    protected String mSearchKey;

    public void doSearch(String s) {
        mSearchKey = s;
    }

    // Colors every literal occurrence of the search key in the given text.
    public CharSequence getFormatData(String data) {
        SpannableStringBuilder builder = new SpannableStringBuilder(data);

        // Pattern.quote makes the key match literally, so key "a.b" does not match "axb". The key
        // must have been set by doSearch before this runs.
        Pattern pattern = Pattern.compile(Pattern.quote(mSearchKey));
        Matcher matcher = pattern.matcher(data);
        // Each find resumes after the previous match, so matches never overlap: key "aa" in "aaaa"
        // colors 0–2 and 2–4.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            builder.setSpan(new ForegroundColorSpan(0xff8b5825), start,
                    end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    public final void doRefresh() {
        // While a request is running, the gesture is ended by stopping the indicator instead of
        // sending a second request.
        if (isInFreshing) {
            mListView.stopRefresh();
        } else {
            isInFreshing = true;
            doSearch(mSearchKey);
        }
    }

    public void onDoLoadMore() {

    }

    public void onRefreshOver() {
        isInFreshing = false;
        // The null check lets this run even when no list view has been created yet.
        if (mListView != null) {
            mListView.stopLoadMore();
            mListView.stopRefresh();
        }
    }

    public final void doLoadMore() {
        if (isInFreshing) {
            mListView.stopLoadMore();
        } else {
            isInFreshing = true;
            onDoLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        doRefresh();
    }

    @Override
    public void onLoadMore() {
        doLoadMore();
    }
}
