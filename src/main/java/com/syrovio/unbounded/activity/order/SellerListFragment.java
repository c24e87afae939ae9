/*
 * A fragment listing seller orders from a URL passed in its arguments, fetched 20 per page. Page 1
 * replaces the held response and later pages append to its data, after which the whole list is
 * pushed to the adapter. The pull view's update callback picks the page and always loads fresh,
 * while the initial and resume loads allow cached results. Tapping a row opens the order's detail
 * screen.
 */
package com.syrovio.unbounded.activity.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleFragment;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.ShowAllSellerOrder;
import com.syrovio.unbounded.common.ui.list.ListPullView;

public class SellerListFragment extends TitleFragment{
	private static final String INPUT_URL="INPUT_URL";
	private ListView listView;
	/**
	 * The page most recently requested; onResponse reads it to choose between replacing and
	 * appending.
	 */
	private int currentPage=1;
	private SellerListAdapter adapter;
	private ShowAllSellerOrder userCollectList=new ShowAllSellerOrder();
	private ListPullView listPullView;
	private String url;
	
	public static SellerListFragment newInstance(String url){
		SellerListFragment fragment=new SellerListFragment();
		Bundle args = new Bundle();
		args.putSerializable(INPUT_URL, url);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Reloads on every resume starting again from page 1. Together with the load in initView, the
	 * first display can request twice.
	 */
	@Override
	public void onResume() {
		super.onResume();
		currentPage = 1;
		loadData(true);
	}
	
	@Override
	protected void initView(ViewGroup mRootView, LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The URL is stored as serializable in newInstance, but as a String it reads back with
		// getString.
		url = getArguments().getString(INPUT_URL);

		listPullView=(ListPullView)mRootView.findViewById(R.id.list);
		listView=listPullView.getListView();
		listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.list_divide));
		listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
			@Override
			public void onUpdate(boolean isMore){
				// Pulling for more moves to the next page; a refresh restarts at page 1. Either
				// way the cache is skipped.
				if(isMore){
					currentPage++;
				}
				else{
					currentPage = 1;
				}
				loadData(false);
			}
		});
		adapter=new SellerListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object obj=listView.getAdapter().getItem(position);
				// Guards against positions whose item is not an order, such as null entries.
				if(obj==null||!(obj instanceof ShowAllSellerOrder.Data)){
					return;
				}
				ShowAllSellerOrder.Data item=(ShowAllSellerOrder.Data)obj;
				startActivity(SellerCompletedStateActivity.createIntent(getActivity(),item));
			}
		});
		
		loadData(true);
		
		listPullView.prepareLoad(10);
	}
	
	@Override
	protected int getMainLayoutId() {
		return R.layout.list_layout;
	}
	
	private void loadData(boolean cache){
		// The URL is a static field shared by every instance, so it is set from this fragment's
		// own url just before the request URL is built from it.
		ShowAllSellerOrder.Input.URL=this.url;
		String url=ShowAllSellerOrder.Input.getUrlWithParam("20", currentPage);
		API.post(getActivity(), url, ShowAllSellerOrder.class, new API.SuccessListener<ShowAllSellerOrder>() {
			
			@Override
			public void onResponse(ShowAllSellerOrder response){
				// Page 1 takes the response object whole; later pages add their data onto it.
				if(currentPage<=1){
					userCollectList=response;
				}else{
					userCollectList.data.addAll(response.data);
				}
				adapter.update(userCollectList.data);
				// More pages remain only while currentPage is below total_page; for example, page
				// 2 of 3 allows another pull, page 3 of 3 does not.
				listPullView.refresh(userCollectList.data.isEmpty(), false, currentPage>=response.total_page?false:true);
			}
			
			@Override
			public void onCacheResponse(ShowAllSellerOrder response) {
				super.onCacheResponse(response);
				// Cached results take the same path as network results, so a later network answer
				// for page 1 replaces them.
				onResponse(response);
			}
		
		}, new API.ErrorListener() {
			@Override
			public void onErrorResponse(APIError e){
				// Keeps whatever is already shown and reports no more pages.
				listPullView.refresh(userCollectList.data.isEmpty(), userCollectList.data.isEmpty(), false);
			}
		},cache);

	}
}
