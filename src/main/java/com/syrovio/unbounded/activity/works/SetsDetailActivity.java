/*
 * Shows one set's works as a paged, pull-to-refresh list and lets the user open, pick, edit or
 * delete an item. Intent extras from createIntent fix the set id, the owner id and the mode.
 * onResume and each pull call loadData, whose response replaces or extends userCollectList, which
 * is then copied into SetsDetailAdapter. In select mode a tap hands the chosen work back through
 * setResult, either at once (auction) or after an AddRecommend request succeeds; otherwise a tap
 * opens the work's detail page. A long press offers edit and delete, and a successful delete
 * reloads from page one.
 */
package com.syrovio.unbounded.activity.works;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.add.AddWorksActivity;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.AddRecommend;
import com.syrovio.unbounded.common.net.model.DeleteCreate;
import com.syrovio.unbounded.common.net.model.UserSetsDetailList;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.list.ListPullView;

import java.util.ArrayList;

public class SetsDetailActivity extends TitleActivity {

    /**
     * When this extra is true, select mode returns the tapped work without a request and accepts
     * only works whose transaction_state is 1.
     */
    public static final String INPUT_FROM_AUCTION = "INPUT_FROM_AUCTION";
    private static final String INPUT_USER_ID = "INPUT_USER_ID";
    private static final String INPUT_CREATE_TYPE_ID = "INPUT_CREATE_TYPE_ID";
    private static final String INPUT_TITLE = "INPUT_TITLE";
    private ListView listView;
    private ListPullView listPullView;

    /**
     * 1-based page index sent to the server. Load-more increments it, while refresh, onResume and
     * delete reset it to 1, and loadData uses it to decide between replacing and appending.
     */
    private int currentPage = 1;
    private SetsDetailAdapter adapter;
    /**
     * Replaced whole by a page-1 response and extended by later pages; its data list is handed to
     * the adapter after each load.
     */
    private UserSetsDetailList userCollectList = new UserSetsDetailList();
    private DialogUtil dialogUtil = new DialogUtil();
    private String create_type_id;
    private String user_id;

    /**
     * id becomes the set id sent with the list request and title the screen title; select makes
     * taps pick an item instead of opening its detail page.
     */
    public static Intent createIntent(Context context, String id, String title,
                                      boolean select, String user_id, boolean fromAuction) {
        Intent it = new Intent(context, SetsDetailActivity.class);
        it.putExtra(INPUT_CREATE_TYPE_ID, id);
        it.putExtra(INPUT_TITLE, title);
        it.putExtra(INPUT_USER_ID, user_id);
        // Read back under the same literal key in the item click handler, so both strings must
        // stay identical.
        it.putExtra("INPUT_IS_SELECT", select);
        it.putExtra(INPUT_FROM_AUCTION, fromAuction);
        return it;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_collect_activity);
        setTitleText(getIntent().getStringExtra(INPUT_TITLE));

        create_type_id = getIntent().getStringExtra(INPUT_CREATE_TYPE_ID);
        user_id = getIntent().getStringExtra(INPUT_USER_ID);

        listPullView = (ListPullView) findViewById(R.id.list);
        listView = listPullView.getListView();
        // The blank header shifts positions by one. The click handlers look items up through
        // listView.getAdapter(), which wraps the header, and the header row yields no Data, so the
        // instanceof checks skip it.
        View emptyView = new View(this);
        listView.addHeaderView(emptyView);
        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.goods_sets_list_divide));
        // more is true for load-more, which fetches the next page, and false for pull-to-refresh,
        // which restarts at page 1; both then call loadData(false).
        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean more) {
                if (more) {
                    currentPage++;
                } else {
                    currentPage = 1;
                }
                loadData(false);
            }
        });

        adapter = new SetsDetailAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = listView.getAdapter().getItem(position);
                if (null != obj && obj instanceof UserSetsDetailList.Data) {
                    final UserSetsDetailList.Data item = (UserSetsDetailList.Data) obj;
                    // Select mode: the tap picks the item for the caller instead of opening it; a
                    // missing extra counts as false.
                    if (getIntent() != null && getIntent().getBooleanExtra("INPUT_IS_SELECT", false)) {
                        if (getIntent().getBooleanExtra(INPUT_FROM_AUCTION, false)) {
                            // From an auction only works with transaction_state 1 can be chosen;
                            // any other state shows a toast and leaves the screen open.
                            if (item.transaction_state == 1) {//可交易
                                doAddRecommend(item);
                            } else {
                                dialogUtil.showToast("该作品正在交易中，请选择其他作品");
                            }
                        } else {
                            doAddRecommend(item);
                        }
                    }else {
                        // Browse mode opens the tapped work's detail page by its create_id.
                        startActivity(WorksDetailActivity.createIntent(SetsDetailActivity.this, item.create_id));
                    }

                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = listView.getAdapter().getItem(position);
                if (null != obj && obj instanceof UserSetsDetailList.Data) {
                    final UserSetsDetailList.Data item = (UserSetsDetailList.Data) obj;
                    final ArrayList<String> items = new ArrayList<>();
                    items.add("编辑");
                    items.add("删除");
                    // Option 0 is edit and option 1 is delete, matching the order in which the
                    // items were added above.
                    dialogUtil.showListDialog(SetsDetailActivity.this, null, null, null, items, new DialogUtil.ListItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if (position == 0) {
                                dialogUtil.dismissListDialog();
                                // Editing is allowed only for transaction_state 1; otherwise a
                                // one-button dialog reports that the work is locked, and its
                                // button only closes the dialog.
                                if (item.transaction_state == 1) {
                                    startActivity(AddWorksActivity.createIntent(SetsDetailActivity.this,
                                            item.create_id, true, true));
                                } else {
                                    dialogUtil.showDialog(SetsDetailActivity.this, null, "确定",
                                            new DialogUtil.ButtonClickListener() {
                                                @Override
                                                public void OnLeftButtonClick() {

                                                }

                                                @Override
                                                public void OnRightButtonClick() {
                                                    dialogUtil.dismissDialog();
                                                }
                                            }, "作品被锁定，不能编辑");
                                }
                            } else {

                                // Delete asks for confirmation, and only the right button runs
                                // doDelete.
                                dialogUtil.showDialog(SetsDetailActivity.this, "取消", "确定",
                                        new DialogUtil.ButtonClickListener() {
                                            @Override
                                            public void OnLeftButtonClick() {

                                            }

                                            @Override
                                            public void OnRightButtonClick() {
                                                doDelete(item);
                                            }
                                        }, "确定删除吗？");
                            }
                        }
                    });
                    // Returning true consumes the long press, so the item click does not also
                    // fire.
                    return true;
                }
                return false;
            }
        });
        listPullView.prepareLoad(10);
    }

    /**
     * Deletes the work by create_id behind a waiting dialog. On success it reloads page 1 so the
     * removed row disappears; on failure it shows the server's error text and leaves the list as
     * it was.
     */
    private void doDelete(UserSetsDetailList.Data data) {
        dialogUtil.showWaitingDialog(this, "正在删除");
        String url = DeleteCreate.Input.getUrlWithParam(data.create_id);
        API.post(this, url, DeleteCreate.class, new API.SuccessListener<DeleteCreate>() {
            @Override
            public void onResponse(DeleteCreate response) {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast("删除成功");
                // Reset before reloading so onResponse replaces the list instead of appending; any
                // extra pages loaded earlier are dropped.
                currentPage = 1;
                loadData(false);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError error) {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast(error.getErrorCode().getErrorInfo());
            }
        });
    }

    /**
     * Returns the chosen work to the calling screen as the RESULT_WORKS extra with RESULT_OK and
     * closes this screen.
     */
    private void doAddRecommend(final UserSetsDetailList.Data data) {
        // Auction mode hands the work back at once, with no network call.
        if (getIntent().getBooleanExtra(INPUT_FROM_AUCTION, false)) {//拍卖
            Intent intent = new Intent();
            intent.putExtra("RESULT_WORKS", data);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            // Otherwise the work is first added as a recommendation. The result is returned and
            // the screen closed only after the server confirms, while an error keeps the screen
            // open for another choice.
            dialogUtil.showWaitingDialog(this, "正在添加");
            String url = AddRecommend.Input.getUrlWithParam(data.create_id);
            API.post(this, url, AddRecommend.class, new API.SuccessListener<AddRecommend>() {
                @Override
                public void onResponse(AddRecommend response) {
                    dialogUtil.dismissWaitingDialog();
                    dialogUtil.showToast("添加成功", false);
                    Intent intent = new Intent();
                    intent.putExtra("RESULT_WORKS", data);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }, new API.ErrorListener() {
                @Override
                public void onErrorResponse(APIError error) {
                    dialogUtil.dismissWaitingDialog();
                    dialogUtil.showToast(error.getErrorCode().getErrorInfo(), false);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads from page 1, so changes made in AddWorksActivity show
        // up and earlier extra pages are discarded.
        currentPage = 1;
        // Passes true only while no rows are held yet, such as on the first resume; later resumes
        // pass false.
        loadData(userCollectList.data.size() == 0);
    }

    /**
     * Requests page currentPage of 20 rows for this set and user with the current session token,
     * then merges the reply; local is passed unchanged to API.post.
     */
    private void loadData(boolean local) {
        String url = UserSetsDetailList.Input.getUrlWithParam(LoginUtils.getInstance().getSeesionToken(),
                user_id, currentPage, 20, create_type_id);
        API.post(this, url, UserSetsDetailList.class, new API.SuccessListener<UserSetsDetailList>() {
            @Override
            public void onResponse(UserSetsDetailList response) {
                // Page 1 replaces the whole list and later pages append; for example, pages 1 and
                // 2 of 20 rows each leave 40 rows in the adapter.
                if (currentPage <= 1) {
                    userCollectList = response;
                } else {
                    userCollectList.data.addAll(response.data);
                }

                adapter.update(userCollectList.data);
                // The last argument says whether more pages remain: with total_page 3, page 2
                // allows load-more and page 3 does not.
                listPullView.refresh(userCollectList.data.isEmpty(), false, currentPage < response.total_page);
            }

            @Override
            public void onCacheResponse(UserSetsDetailList response) {
                super.onCacheResponse(response);
                onResponse(response);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError error) {
                if (userCollectList.data == null) {
                    listPullView.refresh(false, false, false);
                }
                // Nothing is added on failure: the rows already shown stay and load-more is
                // switched off.
                listPullView.refresh(userCollectList.data.isEmpty(), userCollectList.data.isEmpty(), false);
            }
        }, local);
    }

}
