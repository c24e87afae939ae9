/*
 * Shows a paged, pull-to-refresh list of auction types and lets the user open, rename or delete
 * one. loadData requests the page held in currentPage, 20 entries per page. It replaces
 * userSetsList for page 1 or appends to it for later pages, then hands the data to the adapter.
 * Pulling down resets currentPage to 1 and loading more increments it, while onResume and a
 * successful delete both reload from page 1. A tap opens the entry's auction list. A long press
 * offers edit or delete, and delete passes through two confirmation dialogs before the request is
 * sent.
 */
package com.syrovio.unbounded.activity.auction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.common.login.LoginUtils;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.DeleteAuctions;
import com.syrovio.unbounded.common.net.model.GetAuctionTypes;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.list.ListPullView;

import java.util.ArrayList;

public class AuctionTypesFragment extends TitleFragment {

    private ListPullView listPullView;
    private ListView listView;
    /**
     * A 1-based page index that loadData reads, so it must be set before loadData is called.
     */
    private int currentPage = 1;
    private AuctionTypesAdapter adapter;

    /**
     * All entries loaded so far across pages. The response object replaces it on page 1, and later
     * pages append to it.
     */
    private GetAuctionTypes userSetsList = new GetAuctionTypes();
    private DialogUtil dialogUtil = new DialogUtil();

    public static AuctionTypesFragment newInstance() {
        AuctionTypesFragment fragment = new AuctionTypesFragment();
        return fragment;
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.user_goods_sets_fragment;
    }

    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        listPullView = (ListPullView) mRootView.findViewById(R.id.list);
        // This listener reloads without changing currentPage.
        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isMore) {
                loadData();
            }
        });
        listView = listPullView.getListView();

        //header
        View header = new View(getActivity());
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.goods_sets_header)));
        listView.addHeaderView(header);

        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.goods_sets_list_divide));
        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isMore) {
                // isMore true means the list is asking for the next page, so the page is advanced
                // before loadData reads it. Otherwise this is a refresh from page 1.
                if (isMore) {
                    currentPage++;
                } else {
                    currentPage = 1;
                }
                loadData();
            }
        });

        adapter = new AuctionTypesAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the header row, so the item is read through the ListView's own
                // adapter, which accounts for the header, not through the adapter field. The
                // header yields no Data and the type check skips it.
                ListAdapter a = listView.getAdapter();
                Object obj = a.getItem(position);
                if (null != obj && obj instanceof GetAuctionTypes.Data) {
                    final GetAuctionTypes.Data item = (GetAuctionTypes.Data) obj;
                    // The first loaded entry is passed along as well as the tapped one.
                    startActivity(AuctionListActivity.createIntent(getActivity(), item, userSetsList.data.get(0)));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ListAdapter a = listView.getAdapter();
                Object obj = a.getItem(position);
                if (null != obj && obj instanceof GetAuctionTypes.Data) {
                    final GetAuctionTypes.Data item = (GetAuctionTypes.Data) obj;
                    // Entries whose c_auct_id is "1" get no menu, and returning false leaves their
                    // long press unconsumed.
                    if (!"1".equals(item.c_auct_id)) {
                        ArrayList<String> s = new ArrayList<String>();
                        s.add("编辑");
                        s.add("删除");
                        dialogUtil.showListDialog(getActivity(),
                                null,
                                null,
                                null,
                                s,
                                new DialogUtil.ListItemClickListener() {
                                    @Override
                                    public void onItemClick(int pos) {
                                        // Position 0 is edit and any other position is delete. A
                                        // renamed entry shows up when onResume reloads the list.
                                        if (pos == 0) {
                                            dialogUtil.dismissListDialog();
                                            startActivity(ModifyAuctionsNameActivity.createIntent(getActivity(), item));

                                        } else {
                                            // This is the first confirmation. Confirming leads to
                                            // delete, which asks again with the entry's name
                                            // before anything is sent.
                                            dialogUtil.showDialog(getActivity(), "取消", "确定",
                                                    new DialogUtil.ButtonClickListener() {
                                                        @Override
                                                        public void OnLeftButtonClick() {

                                                        }

                                                        @Override
                                                        public void OnRightButtonClick() {
                                                            delete(item);
                                                        }
                                                    }, "确定删除吗？");

                                        }
                                    }
                                });
                        // Consumes the long press so it is not also handled as a click.
                        return true;
                    }
                }
                return false;
            }
        });
        listPullView.prepareLoad(10);
    }

    private void delete(final GetAuctionTypes.Data item) {
        // The message tells the user that only the entry goes and the auctions in it are kept.
        String txt = "确认删除“" + item.c_auct_name + "”吗？拍品将不会被删除";
        dialogUtil.showDialog(getActivity(), "取消", "确认", new DialogUtil.ButtonClickListener() {
            @Override
            public void OnLeftButtonClick() {

            }

            @Override
            public void OnRightButtonClick() {
                doDelete(item);
            }
        }, txt);

    }

    private void doDelete(final GetAuctionTypes.Data item) {
        // The waiting dialog stays up until either callback dismisses it.
        dialogUtil.showWaitingDialog(getActivity(), "正在删除");
        String url = DeleteAuctions.Input.getUrlWithParam(item.c_auct_id);
        API.post(getActivity(), url, DeleteAuctions.class, new API.SuccessListener<DeleteAuctions>() {
            @Override
            public void onResponse(DeleteAuctions response) {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast("删除成功");
                // Reloads the list from page 1.
                currentPage = 1;
                loadData();
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                dialogUtil.dismissWaitingDialog();
                // The server's error text is shown and the list is left as it was.
                dialogUtil.showToast(e.getErrorCode().getErrorInfo());

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the fragment returns to the foreground, so entries created
        // or renamed on other screens appear.
        currentPage = 1;
        loadData();


    }

    private void loadData() {
        String url = GetAuctionTypes.Input.getUrlWithParam(currentPage, 20, LoginUtils.getInstance().getSeesionToken(), LoginUtils.getInstance().getSeesionToken());
        API.post(getActivity(), url, GetAuctionTypes.class, new API.SuccessListener<GetAuctionTypes>() {
            @Override
            public void onResponse(GetAuctionTypes response) {
                // Page 1 replaces the whole list and later pages append, giving 20 + 20 entries
                // after the second page.
                if (currentPage <= 1) {
                    userSetsList = response;
                } else {
                    userSetsList.data.addAll(response.data);
                }
                adapter.update(userSetsList.data);

                // The last argument tells the list whether more pages remain. With total_page 3,
                // pages 1 and 2 pass true and page 3 passes false.
                listPullView.refresh(userSetsList.data.isEmpty(), false, currentPage < response.total_page);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {

                // On failure the loaded entries are kept and no further page is offered. The empty
                // flag is also passed as the second argument, which success never sets.
                listPullView.refresh(userSetsList.data.isEmpty(), userSetsList.data.isEmpty(), false);
            }
        });
    }

}
