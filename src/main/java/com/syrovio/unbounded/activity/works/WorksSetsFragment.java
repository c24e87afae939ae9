/*
 * Lists the sets the signed-in user has created, fetched from the server 20 at a time, with
 * pull-to-refresh and load-more. Every fetch goes through loadData. It reads currentPage to decide
 * whether the response replaces userSetsList or extends it, then pushes the result into the
 * adapter. onResume, the pull listener and a successful delete each set currentPage before calling
 * it. Tapping a set opens its detail screen. Long-pressing any set whose type id is not "1" offers
 * rename or a confirmed delete.
 */
package com.syrovio.unbounded.activity.works;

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
import com.syrovio.unbounded.common.net.model.DeleteWorksSets;
import com.syrovio.unbounded.common.net.model.UserSetsList;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.list.ListPullView;

import java.util.ArrayList;

/**
 * 用户的作品集中用户创建的作品集
 */
public class WorksSetsFragment extends TitleFragment {
    private ListPullView listPullView;
    private ListView listView;
    private WorksSetsAdapter adapter;
    /**
     * 1-based page of the latest request. loadData treats page 1 or lower as a fresh load.
     */
    private int currentPage = 1;
    /**
     * Holds every row loaded so far across pages. The page-1 response replaces it, and later pages
     * extend it.
     */
    private UserSetsList userSetsList = new UserSetsList();
    private DialogUtil dialogUtil = new DialogUtil();

    public static WorksSetsFragment newInstance() {
        WorksSetsFragment instance = new WorksSetsFragment();
        return instance;
    }


    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater,
                            ViewGroup container, Bundle savedInstanceState) {
        listPullView = (ListPullView) mRootView.findViewById(R.id.list);
        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isMore) {
                loadData();
            }
        });
        listView = listPullView.getListView();

        // An empty fixed-height view added as a list header for top spacing. It shifts item
        // positions by one in the list's own adapter.
        View headerView = new View(getActivity());
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.goods_sets_header)));
        listView.addHeaderView(headerView);
        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.goods_sets_list_divide));
        // Load-more moves to the next page, and a pull refresh returns to page 1. For example,
        // after pages 1 and 2, a load-more requests page 3.
        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isMore) {
                if (isMore) {
                    currentPage++;
                } else {
                    currentPage = 1;
                }
                loadData();
            }
        });
        adapter = new WorksSetsAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads through the list's own adapter, which wraps the header, so that positions
                // line up. The header gives no UserSetsList.Data and is ignored.
                Object obj = listView.getAdapter().getItem(position);

                if (obj != null && obj instanceof UserSetsList.Data) {
                    UserSetsList.Data item = (UserSetsList.Data) obj;

                    // Forwards the hosting activity's INPUT_IS_SELECT and INPUT_FROM_AUCTION
                    // extras, each defaulting to false, with the session token. Request code 10000
                    // returns to the hosting Activity.
                    getActivity().startActivityForResult(SetsDetailActivity.createIntent(getActivity(),
                            item.create_type_id, item.create_type_name,
                            getActivity().getIntent() != null
                                    && getActivity().getIntent().getBooleanExtra("INPUT_IS_SELECT", false),
                            LoginUtils.getInstance().getSeesionToken(),
                            getActivity().getIntent().getBooleanExtra("INPUT_FROM_AUCTION", false)), 10000);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = listView.getAdapter().getItem(position);
                if (obj != null && obj instanceof UserSetsList.Data) {
                    final UserSetsList.Data item = (UserSetsList.Data) obj;

                    // Sets with type id "1" get no menu. The long press then returns false, so it
                    // is not consumed.
                    if (!"1".equals(item.create_type_id)) {
                        ArrayList<String> list = new ArrayList<String>();
                        list.add("编辑");
                        list.add("删除");

                        dialogUtil.showListDialog(getActivity(), null, null, null, list, new DialogUtil.ListItemClickListener() {

                            @Override
                            public void onItemClick(int position) {
                                // Menu index 0 is edit. Any other index goes through two
                                // confirmations: this generic one first, then the one in delete,
                                // which names the set.
                                if (position == 0) {
                                    //编辑
                                    dialogUtil.dismissListDialog();
                                    // Rename is started without asking for a result. The list
                                    // shows the new name because onResume reloads page 1.
                                    startActivity(ModifySetsNameActivity.createIntent(getActivity(), item));
                                } else {
                                    dialogUtil.showDialog(getActivity(), "取消", "确定", new DialogUtil.ButtonClickListener() {

                                        @Override
                                        public void OnRightButtonClick() {
                                            delete(item);
                                        }

                                        @Override
                                        public void OnLeftButtonClick() {
                                        }
                                    }, "确定删除吗？");
                                }
                            }
                        });
                        return true;
                    }
                }

                return false;
            }
        });
        listPullView.prepareLoad(10);
    }


    /**
     * Second confirmation, with the set's name in the message. Only the right-hand button goes on
     * to doDelete.
     */
    private void delete(final UserSetsList.Data item) {
        String content = "确认删除“" + item.create_type_name + "作品集”吗？";
        dialogUtil.showDialog(getActivity(), "取消", "确认", new DialogUtil.ButtonClickListener() {

            @Override
            public void OnRightButtonClick() {
                doDelete(item);
            }

            @Override
            public void OnLeftButtonClick() {
            }
        }, content);
    }

    /**
     * Both outcomes dismiss the waiting dialog; on success the list is reloaded from the first
     * page rather than the row being removed locally.
     */
    private void doDelete(UserSetsList.Data item) {
        dialogUtil.showWaitingDialog(getActivity(), "正在删除");
        String url = DeleteWorksSets.Input.getUrlWithParam(item.create_type_id);
        API.post(getActivity(), url, DeleteWorksSets.class,
                new API.SuccessListener<DeleteWorksSets>() {

                    @Override
                    public void onResponse(DeleteWorksSets response) {
                        dialogUtil.dismissWaitingDialog();
                        dialogUtil.showToast("删除成功");
                        currentPage = 1;
                        loadData();
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                        dialogUtil.dismissWaitingDialog();
                        dialogUtil.showToast(e.getErrorCode().getErrorInfo());
                    }
                });
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.user_goods_sets_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the fragment resumes, which drops any extra pages loaded
        // before.
        currentPage = 1;
        loadData();
    }

    private void loadData() {
        // Requests 20 rows for currentPage. The session token is passed in two parameter
        // positions.
        String url = UserSetsList.Input.getUrlWithParam(LoginUtils.getInstance().getSeesionToken(),
                currentPage, 20, LoginUtils.getInstance().getSeesionToken());
        API.post(getActivity(), url, UserSetsList.class,
                new API.SuccessListener<UserSetsList>() {
                    @Override
                    public void onResponse(UserSetsList response) {
                        // Page 1 replaces the held list with the response, and later pages append.
                        // Two load-mores after a refresh therefore hold up to 60 rows.
                        if (currentPage <= 1) {
                            userSetsList = response;
                        } else {
                            userSetsList.data.addAll(response.data);
                        }

                        adapter.update(userSetsList.data);
                        // More pages are reported while currentPage < total_page. For example,
                        // this is true on page 2 of 3 and false on page 3.
                        listPullView.refresh(userSetsList.data.isEmpty(), false, currentPage < userSetsList.total_page);
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                        // On failure the rows already held stay on screen and no further pages are
                        // offered. Both empty flags follow whether any rows had loaded.
                        listPullView.refresh(userSetsList.data.isEmpty(), userSetsList.data.isEmpty(), false);
                    }
                });
    }
}
