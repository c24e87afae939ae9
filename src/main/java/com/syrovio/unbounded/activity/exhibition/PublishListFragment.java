/*
 * Lists the exhibitions the user has published, page by page. A tap opens an exhibition's details,
 * and a long press offers edit or delete. initView wires the pull view so that a refresh resets
 * currentPage to 1 and a load-more increments it, then calls loadData. loadData requests that page
 * and appends it after the pages already held in response. delete posts a removal and, on success,
 * drops the item from response.data and redraws the list. currentPage and response are the state
 * that every callback reads and changes.
 */
package com.syrovio.unbounded.activity.exhibition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.add.AddExhibitionActivity;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.DeleteExhibition;
import com.syrovio.unbounded.common.net.model.MyExhibitionCollect;
import com.syrovio.unbounded.common.net.model.MyExhibitionPublish;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.list.ListPullView;

import java.util.ArrayList;

public class PublishListFragment extends TitleFragment{
    private ListView listView;
    private ListPullView listPullView;
    private ExhibitionListAdapter adapter;
    /**
     * Holds every page loaded so far. delete, the adapter updates and the error path all read it
     * directly.
     */
    private MyExhibitionPublish response=new MyExhibitionPublish();
    /**
     * The 1-based page number sent with each request. It is incremented before a load-more and
     * rolled back if that load fails.
     */
    private int currentPage=1;

    private DialogUtil dialogUtil=new DialogUtil();

    public static PublishListFragment newInstance(){
        PublishListFragment fragment=new PublishListFragment();
        Bundle bundle=new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.publish_list_layout;
    }

    @Override
    protected void initView(ViewGroup mRootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listPullView=(ListPullView)mRootView.findViewById(R.id.publish_list);
        listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
            @Override
            public void onUpdate(boolean isLoadMore) {
                if(isLoadMore){
                    currentPage++;
                }else {
                    // A refresh restarts at page 1, so loadData replaces the held response instead
                    // of merging into it.
                    currentPage=1;
                }
                loadData(isLoadMore);
            }
        });
        listView=listPullView.getListView();
        adapter=new ExhibitionListAdapter(getActivity(),true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object =listView.getAdapter().getItem(position);
                // Any item that is not a MyExhibitionCollect.Data is ignored.
                if (object != null && object instanceof MyExhibitionCollect.Data) {
                    MyExhibitionCollect.Data data=(MyExhibitionCollect.Data)object;
                    startActivity(ExhibitionDetailActivity.createIntentFromEid(getActivity(),data.eid));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object object =listView.getAdapter().getItem(position);
                if (object != null && object instanceof MyExhibitionCollect.Data) {
                    final MyExhibitionCollect.Data data=(MyExhibitionCollect.Data)object;
                    ArrayList<String> items=new ArrayList<String>();
                    items.add("编辑");
                    items.add("删除");
                    dialogUtil.showListDialog(getActivity(), null, null, null, items, new DialogUtil.ListItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Index 0 is the first item added to the menu (edit); any other index
                            // means delete. Editing asks for confirmation first, because the
                            // dialog warns that an edited entry is reviewed again. Only the right
                            // button opens AddExhibitionActivity.
                            if(position == 0){
                                dialogUtil.showDialog(getActivity(), "放弃编辑","继续编辑", new DialogUtil.ButtonClickListener() {
                                    @Override
                                    public void OnLeftButtonClick() {
                                        dialogUtil.dismissListDialog();
                                    }

                                    @Override
                                    public void OnRightButtonClick() {
                                        startActivity(AddExhibitionActivity.createIntent(getActivity(),data));
                                        dialogUtil.dismissListDialog();
                                    }
                                }, "编辑修改将重新进行审核并延长发布时间");
                            }else{
                                dialogUtil.showDialog(getActivity(), "取消", "确定", new DialogUtil.ButtonClickListener() {
                                    @Override
                                    public void OnLeftButtonClick() {

                                    }

                                    @Override
                                    public void OnRightButtonClick() {
                                        delete(data);
                                    }
                                }, "确定删除吗？");
                            }
                        }
                    });
                    // Returning true consumes the long press, so no click event follows it.
                    return true;
                }
                return false;
            }
        });

        listView.setAdapter(adapter);
        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.goods_sets_list_divide));

        listPullView.prepareLoad(0);
        // useCache true lets API deliver a cached reply through onCacheResponse before the network
        // reply arrives.
        loadData(true);
    }

    private void delete(final MyExhibitionCollect.Data data){
        dialogUtil.showWaitingDialog(getActivity(),"正在删除中");
        String requestUrl = DeleteExhibition.Input.getUrlWithParam(data.eid);
        API.post(getActivity(),requestUrl, DeleteExhibition.class, new API.SuccessListener<DeleteExhibition>() {
            @Override
            public void onResponse(DeleteExhibition response) {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast("删除成功");
                // List.remove matches by equals, and data is the very object taken from the
                // adapter's list, so it finds the held entry.
                PublishListFragment.this.response.data.remove(data);
                adapter.update((ArrayList<MyExhibitionCollect.Data>)PublishListFragment.this.response.data);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                dialogUtil.dismissWaitingDialog();
                dialogUtil.showToast(e.getErrorCode().getErrorInfo());
            }
        });
    }

    /**
     * 加载数据
     */
    public void loadData(boolean useCache){
        String requestUrl = MyExhibitionPublish.Input.getUrlWithParam(currentPage, 20);
        API.post(getActivity(),requestUrl, MyExhibitionPublish.class, new API.SuccessListener<MyExhibitionPublish>() {
            @Override
            public void onResponse(MyExhibitionPublish response) {
                // Page 1 replaces everything held. Later pages are appended to what is already
                // there.
                if (currentPage > 1) {
                    // A new object, as the replies are also kept in API's cache.
                    MyExhibitionPublish held = PublishListFragment.this.response;
                    MyExhibitionPublish merged = new MyExhibitionPublish();
                    merged.current_page = response.current_page;
                    merged.total_page = response.total_page;
                    merged.data = new ArrayList<MyExhibitionCollect.Data>(held.data);
                    // If the reply is for the page already held, for example when a cached copy
                    // and a fresh copy of the same page both arrive, nothing is appended. Example:
                    // holding page 2 with 40 items, a page-3 reply of 20 gives 60 items, and a
                    // second page-3 reply keeps the total at 60.
                    if (held.current_page != response.current_page) {
                        merged.data.addAll(response.data);
                    }
                    response = merged;
                }
                PublishListFragment.this.response=response;
                // The adapter is given this response's data list, with earlier pages kept in front.
                adapter.update((ArrayList<MyExhibitionCollect.Data>)PublishListFragment.this.response.data);
                // The third argument stays true while currentPage is below the reply's total_page.
                // For example, page 2 of 5 leaves load-more on, and page 5 of 5 turns it off.
                listPullView.refresh(PublishListFragment.this.response.data.size()==0,false,currentPage<response.total_page);
            }
            @Override
            public void onCacheResponse(MyExhibitionPublish response) {
                super.onCacheResponse(response);
                // A cached reply takes the same merge path as a network reply, so the current_page
                // check keeps a cached page and its fresh copy from both being appended.
                onResponse(response);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                // Undoes the increment from a failed load-more, so the next attempt asks for the
                // same page again. The more-pages flag then comes from the last successful reply
                // that is still held.
                if(currentPage>1){
                    currentPage--;
                }
                listPullView.refresh(PublishListFragment.this.response.data.size()==0,false, PublishListFragment.this.response.current_page< PublishListFragment.this.response.total_page);
            }
        },useCache);
    }
}
