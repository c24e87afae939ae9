/*
 * Paged notification list with pull-to-refresh and load-more. loadData requests currentPage with
 * 10 items per page: page 1 replaces the held ShowPushList, and later pages append to its data.
 * The adapter and pull view are always refreshed from that one list. Tapping an item marks it read
 * locally, tells the server in the background and opens NotifyDetailActivity. A long press asks
 * for confirmation, and doDelete removes the item locally only after the server accepts the
 * delete. The first load allows a cached response; later loads do not.
 */
package com.syrovio.unbounded.activity.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.activity.index.IndexActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.DeletePush;
import com.syrovio.unbounded.common.net.model.MarkPushReaded;
import com.syrovio.unbounded.common.net.model.ShowPushList;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.list.ListPullView;

/**
 * <pre>
 *
 * 类说明: 通知
 *
 * </pre>
 */
public class NotifyFragment extends TitleFragment {

    private ListPullView listPullView;
    private ListView listView;
    private NotifyAdapter adapter;
    /**
     * Holds every loaded item across pages; the whole object is replaced when a page-1 response
     * arrives.
     */
    private ShowPushList showPushList = new ShowPushList();
    private DialogUtil dialogUtil = new DialogUtil();
    /**
     * 1-based page number requested by loadData, moved by the update listener.
     */
    private int currentPage = 1;

    public static NotifyFragment newInstance() {
        return new NotifyFragment();
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.message_notify_fragment;
    }

    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        listPullView = (ListPullView)mRootView.findViewById(R.id.notify_list);
        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isMore) {
                loadData(false);
            }
        });
        listView = listPullView.getListView();
        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.list_divide));

        adapter = new NotifyAdapter(getActivity());

        // A pull (isMore false) resets to page 1 and load-more advances one page. After pages 1
        // and 2 are loaded, a pull sets the counter back to 1 and the response replaces the list.
        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isMore) {
                if (isMore) {
                    currentPage++;
                } else {
                    currentPage = 1;
                }
                loadData(false);
            }
        });
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is fetched by position from the list's own adapter, and the type check
                // ignores anything that is not a notification entry.
                final Object obj = listView.getAdapter().getItem(position);
                if (obj != null && obj instanceof ShowPushList.Data) {

                    ShowPushList.Data data = (ShowPushList.Data) obj;
                    // Set before the request so the row redraws as read at once; the local flag
                    // stays set even if markReaded fails.
                    data.is_read = 1;
                    adapter.notifyDataSetChanged();
                    markReaded(data);
                    startActivity(NotifyDetailActivity.createIntent(getActivity(), data));
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final Object obj = listView.getAdapter().getItem(position);
                if (obj != null && obj instanceof ShowPushList.Data) {
                    // The left button dismisses with no action; the right button confirms and runs
                    // doDelete.
                    dialogUtil.showDialog(getActivity(), "取消", "确定", new DialogUtil.ButtonClickListener() {
                        @Override
                        public void OnLeftButtonClick() {

                        }

                        @Override
                        public void OnRightButtonClick() {
                            ShowPushList.Data item = (ShowPushList.Data) obj;
                            doDelete(item);
                        }
                    }, "确定删除吗？");
                    // Returning true consumes the long press, so the regular item click does not
                    // also fire.
                    return true;
                }

                return false;
            }
        });

        // The initial load may be answered from cache first.
        loadData(true);
        listPullView.prepareLoad(10);
    }

    private void doDelete(final ShowPushList.Data item) {
        dialogUtil.showWaitingDialog(getActivity(), "正在删除");

        String url = DeletePush.Input.getUrlWithParam(String.valueOf(item.id));
        API.post(getActivity(), url, DeletePush.class, new API.SuccessListener<DeletePush>() {
                    @Override
                    public void onResponse(DeletePush response) {
                        dialogUtil.dismissWaitingDialog();

                        // The item is removed locally only on success. A failed delete leaves it
                        // listed and shows the error toast.
                        showPushList.data.remove(item);
                        adapter.update(showPushList.data);
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                        dialogUtil.dismissWaitingDialog();

                        dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
                    }
                }
        );


    }

    private void markReaded(ShowPushList.Data item) {
        String url = MarkPushReaded.Input.getUrlWithParam(String.valueOf(item.id));
        // On success, the server's remaining unread count is handed to the host IndexActivity.
        // Failures are ignored.
        API.post(getActivity(), url, MarkPushReaded.class, new API.SuccessListener<MarkPushReaded>() {
                    @Override
                    public void onResponse(MarkPushReaded response) {
                        ((IndexActivity) getActivity()).updateMessageUnRead(response.unread, -1);
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                    }
                }
        );
    }

    private void loadData(boolean cacheSupport) {
        // Requests currentPage with a fixed page size of 10.
        String url = ShowPushList.Input.getUrlWithParam(currentPage, 10);
        API.post(getActivity(), url, ShowPushList.class, new API.SuccessListener<ShowPushList>() {
                    @Override
                    public void onCacheResponse(ShowPushList response) {
                        // A cached response goes through exactly the same path as a live one.
                        super.onCacheResponse(response);
                        onResponse(response);
                    }

                    @Override
                    public void onResponse(ShowPushList response) {

                        // The server's current_page, not the local counter, decides between
                        // appending and replacing.
                        if (response.current_page > 1) {
                            showPushList.data.addAll(response.data);
                        } else {
                            showPushList = response;
                        }
                        adapter.update(showPushList.data);
                        // The last argument offers more pages while currentPage is below
                        // last_page; currentPage 3 with last_page 3 gives false.
                        listPullView.refresh(showPushList.data.isEmpty(), false, currentPage >= response.last_page ? false : true);
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                        // On error the loaded data is kept, its emptiness is passed for both
                        // flags, and no further pages are offered.
                        listPullView.refresh(showPushList.data.isEmpty(), showPushList.data.isEmpty(), false);
                    }
                }, cacheSupport
        );
    }
}
