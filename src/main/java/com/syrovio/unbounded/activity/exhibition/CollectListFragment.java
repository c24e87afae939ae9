/*
 * Shows the user's collected exhibitions in a pull-to-refresh list, requested 20 per page with the
 * device's current latitude and longitude; tapping a row opens the exhibition detail screen for
 * its expo_id. The refresh and load-more listener sets currentPage and calls loadData, which
 * passes a cache flag on to API.post. Replies from the cache and from the network both go through
 * onResponse. Pages after the first are merged onto the held reply, and a failed load-more steps
 * currentPage back so the same page is asked for again.
 */
package com.syrovio.unbounded.activity.exhibition;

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
import com.syrovio.unbounded.common.net.model.MyExhibitionCollect;
import com.syrovio.unbounded.common.ui.list.ListPullView;
import com.syrovio.unbounded.common.utils.LocationUtils;

import java.util.ArrayList;

public class CollectListFragment extends TitleFragment {
	
	private ListPullView listPullView;
	private ListView listView;
	private ExhibitionListAdapter adapter;
	
	/**
	 * Holds the reply shown in the list, with the items of every page loaded so far; a page-1
	 * reply replaces it whole.
	 */
	private MyExhibitionCollect response = new MyExhibitionCollect();

    private int currentPage = 1;

    public static CollectListFragment newInstance() {
    	CollectListFragment fragment = new CollectListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CollectListFragment() {
        // Required empty public constructor
    }

	@Override
	protected void initView(ViewGroup mRootView,
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		listPullView = (ListPullView) mRootView.findViewById(R.id.collect_list);
		listPullView.setOnUpdateListener(new ListPullView.OnUpdateListener() {
			
			@Override
			public void onUpdate(boolean isMore) {
				// Load-more advances to the next page; a pull refresh starts over at page 1.
				if (isMore) {
					currentPage++;
				} else {
					currentPage = 1;
				}
				// isMore also serves as the cache flag, so load-more requests pass true and pull
				// refreshes pass false.
				loadData(isMore);
			}
		});
		listView = listPullView.getListView();
		
		adapter = new ExhibitionListAdapter(getActivity());
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = listView.getAdapter().getItem(position);
                if (null != obj && obj instanceof MyExhibitionCollect.Data) {
                	MyExhibitionCollect.Data item = (MyExhibitionCollect.Data) obj;
                    startActivity(ExhibitionDetailActivity.createIntent(getActivity(), item.expo_id));
                }
            }
		});
		
		listView.setAdapter(adapter);
		listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.goods_sets_list_divide));
		listPullView.prepareLoad(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cache flag is true only while on the first page; returning to the screen after
		// loading more pages requests the current page with false.
		loadData(currentPage <= 1);
	}



    @Override
    protected int getMainLayoutId() {
      return R.layout.collect_list_layout;
    }


    public void loadData(boolean cache) {
        // The coordinates are passed as decimal strings, and the request asks for currentPage with
        // 20 items.
        String url = MyExhibitionCollect.Input.getUrlWithParam(
        		LocationUtils.getInstance().getCurrentLocation().getLatitude()+"",
        		LocationUtils.getInstance().getCurrentLocation().getLongitude()+"",
        		currentPage,
        		20
        );
        API.post(getActivity(), url, MyExhibitionCollect.class, new API.SuccessListener<MyExhibitionCollect>() {
            @Override
            public void onResponse(MyExhibitionCollect response) {
            	// Past page 1, the items of a new page are added after the held items; a repeated
            	// reply for the same page keeps the held items.
            	if (currentPage > 1) {
            		// A new object, as the replies are also kept in API's cache.
            		MyExhibitionCollect held = CollectListFragment.this.response;
            		MyExhibitionCollect merged = new MyExhibitionCollect();
            		merged.current_page = response.current_page;
            		merged.total_page = response.total_page;
            		merged.data = new ArrayList<MyExhibitionCollect.Data>(held.data);
            		// Example: with page 2 held at 40 items, a reply for page 3 gives 60 items. A
            		// second reply for page 3, such as a network reply after the cached one,
            		// leaves those 60 as they are.
            		if (held.current_page != response.current_page) {
            			merged.data.addAll(response.data);
            		}
            		// Reassigning the parameter makes the lines below, including the total_page
            		// check, use the merged reply.
            		response = merged;
            	}
            	CollectListFragment.this.response = response;
                adapter.update((ArrayList<MyExhibitionCollect.Data>)CollectListFragment.this.response.data);
                listPullView.refresh(CollectListFragment.this.response.data.size() == 0, false, currentPage < response.total_page);
            }

            @Override
            public void onCacheResponse(MyExhibitionCollect response) {
            	// Cached replies take the same path as network ones, so the page check in
            	// onResponse is what keeps one page from being added twice.
            	super.onCacheResponse(response);
            	onResponse(response);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError error) {
            	// Steps back from the failed page, so the next load-more asks for it again; a
            	// failed page 3 leaves currentPage at 2.
            	if (currentPage > 1) {
            		currentPage--;
            	}
            	// Whether more pages exist is taken from the held reply's own page numbers, not
            	// from currentPage.
            	listPullView.refresh(CollectListFragment.this.response.data.size() == 0, false, CollectListFragment.this.response.current_page < CollectListFragment.this.response.total_page);
            }
        }, cache);
    }
}
