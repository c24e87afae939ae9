/*
 * Shows one auction venue's entries as a paged, pull-to-refresh staggered grid, fetched through
 * API in pages of 20. It has two modes. In browse mode a tap opens the entry's detail screen and a
 * long press offers deletion. In select mode, started from the right-hand button, a tap adds the
 * entry to another venue and closes the screen. currentPage and getAuctionCreates are shared by
 * the refresh listener, loadData, the click handlers and updateBottom: page 1 replaces the model
 * and later pages append to it, and each load hands the full list to the adapter. onResume always
 * restarts from page 1.
 */
package com.syrovio.unbounded.activity.auction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.activity.base.TitleActivity;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.model.AddAuctionSets;
import com.syrovio.unbounded.common.net.model.DeleteAuction;
import com.syrovio.unbounded.common.net.model.GetAuctionCreates;
import com.syrovio.unbounded.common.net.model.GetAuctionTypes;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;
import com.syrovio.unbounded.common.ui.util.SwitchViewUtil;
import com.syrovio.unbounded.common.ui.widget.PullToRefreshStaggeredGridLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public class AuctionListActivity extends TitleActivity {

	/**
	 * Extra keys. INPUT_DATA carries the venue to list, and INPUT_SELECTED switches taps from
	 * opening details to adding the tapped entry.
	 */
	private static final String INPUT_DATA = "INPUT_DATA";
	private static final String INPUT_SELECTED = "INPUT_SELECTED";

	/**
	 * Keys for the launch path that passes the venue as separate strings. INPUT_DEFAULT_DATA holds
	 * the venue that the right-hand button and doSelect work against.
	 */
	private static final String INPUT_ID = "INPUT_ID";
	private static final String INPUT_NAME = "INPUT_NAME";
	private static final String INPUT_DEFAULT_DATA = "INPUT_DEFAULT_DATA";
	private static final String INPUT_USER_ID = "INPUT_USER_ID";

	public static Intent createIntent(Context context, GetAuctionTypes.Data data, GetAuctionTypes.Data defaultData) {
		Intent intent = new Intent(context, AuctionListActivity.class);
		intent.putExtra(INPUT_DATA, data);
		intent.putExtra(INPUT_DEFAULT_DATA, defaultData);
		return intent;
	}

	/**
	 * Builds a browse-mode intent from loose strings; onCreate assembles them into a Data because
	 * INPUT_DATA is absent, and no INPUT_DEFAULT_DATA is set.
	 */
	public static Intent createIntent(Context context, String c_auct_name,String c_auct_id ,String user_id ) {
		Intent intent = new Intent(context, AuctionListActivity.class);
		intent.putExtra(INPUT_NAME , c_auct_name);
		intent.putExtra(INPUT_ID, c_auct_id);
		intent.putExtra(INPUT_USER_ID , user_id);

		return intent;
	}

	/**
	 * Same extras as the first createIntent plus INPUT_SELECTED set to true; onRightClicked calls
	 * it with the two venues swapped.
	 */
	public static Intent createSelectIntent(Context context, GetAuctionTypes.Data data, GetAuctionTypes.Data defaultData) {
		Intent intent = new Intent(context, AuctionListActivity.class);
		intent.putExtra(INPUT_DATA, data);
		intent.putExtra(INPUT_DEFAULT_DATA, defaultData);
		intent.putExtra(INPUT_SELECTED, true);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		data = (GetAuctionTypes.Data) getIntent().getSerializableExtra(INPUT_DATA);

		// When INPUT_DATA is missing, the venue is rebuilt from the string extras, so data is
		// non-null for the rest of the activity.
		if(data == null) {
			data = new GetAuctionTypes.Data();
			data.c_auct_id = getIntent().getStringExtra(INPUT_ID);
			data.c_auct_name = getIntent().getStringExtra(INPUT_NAME);
			data.user_id = getIntent().getStringExtra(INPUT_USER_ID);
		}

		isSelected = getIntent().getBooleanExtra(INPUT_SELECTED, false);

		setContentView(R.layout.recylce_staggereggridlayout_layout);
		if (isSelected) {
			setTitleText("从默认拍卖场添加");
		} else {
			setTitleText(data.c_auct_name);
		}
		// 默认拍卖场
		if(!"1".equals(data.c_auct_id)){
			// The add button is hidden only for venue id "1"; for every other id it opens select
			// mode through onRightClicked.
			setRightText("添加");
		}

		pullToRefreshStaggeredGridLayout = (PullToRefreshStaggeredGridLayout) mRootView.findViewById(R.id.pulltorefresh_recycler);
		recyclerView = pullToRefreshStaggeredGridLayout.getRefreshableView();

		// Pull-down refreshes from page 1 and pull-up loads the next page; updateBottom narrows
		// this to pull-down only once the last page is reached.
		pullToRefreshStaggeredGridLayout.setMode(PullToRefreshBase.Mode.BOTH);

		pullToRefreshStaggeredGridLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				currentPage = 1;
				loadData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				// Stops requests past the last page: with total_page 3 and currentPage 3, a
				// pull-up loads nothing.
				if (currentPage != getAuctionCreates.total_page) {
					++currentPage;
					loadData(true);
				}
			}
		});
		// Shows the refresh header at once; the first request itself is issued by onResume, which
		// runs after onCreate.
		pullToRefreshStaggeredGridLayout.setRefreshing(true);

		recyclerView.setHasFixedSize(true);
		adapter = new AuctionListAdapter(this);
		recyclerView.setAdapter(adapter);

		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// Gives every item a 20 px margin on the left, right and bottom.
				int space = 20;
				outRect.left = space;
				outRect.right = space;
				outRect.bottom = space;

				// Add top margin only for the first item to avoid double space between items
				if (parent.getChildAdapterPosition(view) == 0) {
					outRect.top = space;
				}
			}
		});

		adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes the activity's model directly; this lines up with adapter positions
				// because adapter.update is handed exactly this list after each load.
				GetAuctionCreates.Data item = getAuctionCreates.data.get(position);
				if (isSelected) {
					doSelect(item);
				} else {
					startActivity(AuctionDetailActivity.createIntent(AuctionListActivity.this, item.auction_id));
				}
			}
		});
		adapter.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final GetAuctionCreates.Data item = getAuctionCreates.data.get(position);
				// auction_state 2 blocks deletion: that dialog's only button just closes it. Any
				// other state gets a cancel/confirm dialog whose confirm runs doDelete.
				if(item.auction_state == 2){
					dialogUtil.showDialog(AuctionListActivity.this, null, "确认",
							new DialogUtil.ButtonClickListener() {
								@Override
								public void OnLeftButtonClick() {}

								@Override
								public void OnRightButtonClick() {
									dialogUtil.dismissDialog();
								}
							}, "正在拍卖的拍品不可以删除");
				}
				else {
					dialogUtil.showDialog(AuctionListActivity.this, "取消", "确认",
							new DialogUtil.ButtonClickListener() {
								@Override
								public void OnLeftButtonClick() {
								}

								@Override
								public void OnRightButtonClick() {
									doDelete(item);
								}
							}, "确认删除吗？");
				}

				return true;
			}
		});

		// Until the first response arrives the content area shows the loading layout; loadData
		// then switches it to the main, empty or error view.
		switchViewUtil = new SwitchViewUtil(this, mContentView);
		switchViewUtil.showCustomView(R.layout.common_layout_listview_loading);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads from page 1 on every resume, so returning from a detail or select screen shows
		// fresh data and drops any pages appended earlier.
		currentPage = 1;
		loadData(false);
	}

	@Override
	public void onRightClicked(View view) {
		super.onRightClicked(view);
		// Opens select mode with the venues swapped: the default venue becomes the one listed, and
		// this venue becomes INPUT_DEFAULT_DATA. doSelect on that screen therefore adds the tapped
		// entry into the venue shown here.
		startActivity(AuctionListActivity.createSelectIntent(this
				, (GetAuctionTypes.Data)getIntent().getSerializableExtra(INPUT_DEFAULT_DATA), data));
	}

	private DialogUtil dialogUtil = new DialogUtil();

	private void doSelect(GetAuctionCreates.Data item) {
		// Pairs INPUT_DEFAULT_DATA's venue id, which in select mode is the venue the user came
		// from, with the tapped entry's create_id. On success this screen finishes, and the
		// previous screen's onResume reloads its list.
		String url = AddAuctionSets.Input.getUrlWithParam(((GetAuctionTypes.Data) getIntent().getSerializableExtra(INPUT_DEFAULT_DATA)).c_auct_id, item.create_id);
		API.post(this, url, AddAuctionSets.class, new API.SuccessListener<AddAuctionSets>() {
			@Override
			public void onResponse(AddAuctionSets response) {
				dialogUtil.dismissWaitingDialog();
				dialogUtil.showToast("创建成功", false);
				finish();
			}
		}, new API.ErrorListener() {
			@Override
			public void onErrorResponse(APIError e) {
				dialogUtil.dismissWaitingDialog();
				dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
			}
		});

	}

	private void doDelete(final GetAuctionCreates.Data item) {
		dialogUtil.showWaitingDialog(this, "正在删除");
		// Uses the entry's own venue id and create_id rather than the activity's data.
		String url = DeleteAuction.Input.getUrlWithParam(item.c_auct_id, item.create_id);
		API.post(this, url, DeleteAuction.class, new API.SuccessListener<DeleteAuction>() {
			@Override
			public void onResponse(DeleteAuction response) {
				dialogUtil.dismissWaitingDialog();

				dialogUtil.showToast("删除成功");

				// Refetches from page 1 so the deleted row disappears.
				currentPage = 1;
				loadData(false);
			}
		}, new API.ErrorListener() {
			@Override
			public void onErrorResponse(APIError e) {
				dialogUtil.dismissWaitingDialog();
				dialogUtil.showToast(e.getErrorCode().getErrorInfo());
			}
		});

	}

	// 拍卖场
	private GetAuctionTypes.Data data;

	private PullToRefreshStaggeredGridLayout pullToRefreshStaggeredGridLayout;
	private RecyclerView recyclerView;
	private AuctionListAdapter adapter;

	private SwitchViewUtil switchViewUtil;

	private GetAuctionCreates getAuctionCreates = new GetAuctionCreates();

	private int currentPage = 1;

	private boolean isSelected = false;

	public void loadData(final boolean isMore) {
		// Requests page currentPage with a fixed page size of 20, scoped to the venue id and
		// user_id held in data.
		String url = GetAuctionCreates.Input.getUrlWithParam(data.c_auct_id, currentPage, 20, data.user_id);
		API.post(this, url, GetAuctionCreates.class, new API.SuccessListener<GetAuctionCreates>() {
			@Override
			public void onResponse(GetAuctionCreates response) {
				// A page-1 response replaces the whole model, including total_page. Later pages
				// only append their rows, so total_page stays as page 1 reported it.
				if (currentPage <= 1) {
					getAuctionCreates = response;
				} else {
					getAuctionCreates.data.addAll(response.data);
				}
				adapter.update(getAuctionCreates.data);

				// The empty and error views both carry reloadListener so the user can retry from
				// page 1.
				if (getAuctionCreates.data.size() == 0) {
					switchViewUtil.showCustomView(R.layout.homepage_layout_listview_empty, reloadListener);
				} else {
					switchViewUtil.showMainView();
				}

				//loading
				updateBottom(currentPage < response.total_page, isMore);

				//notify refresh done
				pullToRefreshStaggeredGridLayout.onRefreshComplete();
				pullToRefreshStaggeredGridLayout.isScrollOnFooter = false;
			}

			@Override
			public void onCacheResponse(GetAuctionCreates response) {
				super.onCacheResponse(response);
				onResponse(response);
			}
		}, new API.ErrorListener() {
			@Override
			public void onErrorResponse(APIError e) {
				// Any failure replaces the content with the error view, even when rows were
				// already shown; onRefreshComplete then ends the header or footer refresh.
				switchViewUtil.showCustomView(R.layout.homepage_layout_listview_error, reloadListener);

				//notify refresh done
				pullToRefreshStaggeredGridLayout.onRefreshComplete();
			}
		}, true);
	}

	/**
	 * Retry handler for the empty and error views: it shows the loading layout and reloads from
	 * page 1.
	 */
	private View.OnClickListener reloadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			currentPage = 1;
			switchViewUtil.showCustomView(R.layout.homepage_layout_listview_loading);
			loadData(false);
		}
	};

	/**
	 * hasMore is currentPage < total_page, and isMore tells whether this was a pull-up load. A
	 * fresh load stamps the header's last-updated label, while a pull-up load sets the footer's
	 * release label to "more" or "no more".
	 */
	private void updateBottom(boolean hasMore, boolean isMore) {

		// Any exception from the library calls is caught and ignored, leaving the remaining labels
		// and the mode as they were.
		try {
			HashSet<LoadingLayout> loadingLayouts = pullToRefreshStaggeredGridLayout.getLoadingLayoutProxy().getLoadingLayouts();
			for (LoadingLayout loadingLayout : loadingLayouts) {
				if (!isMore && loadingLayout.getMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					final String COMMON_DATE = "MM-dd HH:mm";
					// The label is a newline, the update_time string, a colon, then the current
					// time formatted as month-day hour:minute.
					String releaseTitleText = "\n" + getString(R.string.update_time) + ":" + new SimpleDateFormat(COMMON_DATE, Locale.CHINA).format(new Date());
					pullToRefreshStaggeredGridLayout.getLoadingLayoutProxy().setLastUpdatedLabel(releaseTitleText);
				} else if (isMore && loadingLayout.getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// The footer's spinner image is replaced with a transparent drawable, so only
					// the text label shows.
					pullToRefreshStaggeredGridLayout.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.common_color_transparent));
					if (hasMore) {
						pullToRefreshStaggeredGridLayout.getLoadingLayoutProxy().setReleaseLabel("上拉加载更多");
					} else {
						pullToRefreshStaggeredGridLayout.getLoadingLayoutProxy().setReleaseLabel("没有更多数据");
					}
				}
			}
			// Once the last page is loaded, pull-up is switched off. With total_page 3, pages 1
			// and 2 keep BOTH and page 3 switches to start-only; with total_page 1 the first load
			// already disables it.
			pullToRefreshStaggeredGridLayout.setMode(currentPage == getAuctionCreates.total_page ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
		} catch (Exception e) {
		}
	}


}
