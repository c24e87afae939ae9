/*
 * Lists one user's work sets in a pull-to-refresh staggered grid, each cell showing the set name,
 * a count and a small grid of its images, and opening OpusSetDetailAct on tap. getInstance stores
 * the user id in the arguments, onCreate reads it, and onCreateView reads the paging values,
 * builds the adapter over mDataEntities and fires one POST request. The reply replaces the list
 * contents and notifies the adapter, and a data set observer shows the empty view whenever the
 * adapter has no items. Response, Result and DataEntity describe the JSON reply through their
 * serialized names.
 */
package com.syrovio.unbounded;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.syrovio.unbounded.bean.BasePageRequest;
import com.syrovio.unbounded.bean.BaseResponse;
import com.syrovio.unbounded.bean.ImageEntity;
import com.syrovio.unbounded.framework.BaseFragment;
import com.syrovio.unbounded.framework.MasterInfoManager;
import com.syrovio.unbounded.view.PullToRefreshStaggeredGridView;
import com.bumptech.glide.Glide;
import com.common.adatper.CommonAdapter;
import com.common.adatper.ViewHolder;
import com.etsy.android.grid.StaggeredGridView;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.google.gson.annotations.SerializedName;
import com.talvovan.httpmanager.CallBack;
import com.talvovan.httpmanager.HttpManager;
import com.talvovan.httpmanager.HttpUrl;

import java.util.ArrayList;
import java.util.List;

public class HomePageOpusSetFragmennt extends BaseFragment {

    private static final String TAG = HomePageOpusSetFragmennt.class.getSimpleName();

    /**
     * Argument keys for paging; getInstance sets neither, so onCreateView falls back to page 1
     * with 10 per page.
     */
    private static final String PAGE2 = "PAGE2";
    private static final String PER_PAGE = "PER_PAGE";
    private static final String USER_ID = "user_id";

    private PullToRefreshStaggeredGridView mGridView;
    private View mEmptyView;
    private CommonAdapter<DataEntity> mAdapter;

    /**
     * Shared by the adapter and the request callback: the adapter reads this list and downloadData
     * clears and refills it in place, so the list object itself must not be replaced.
     */
    private List<DataEntity> mDataEntities = new ArrayList<>();

    private int mPage;
    private int mPerPage;

    private String mUserId;

    public static HomePageOpusSetFragmennt getInstance(String userId) {
        HomePageOpusSetFragmennt fragmennt = new HomePageOpusSetFragmennt();
        Bundle bundle = new Bundle();
        bundle.putString(USER_ID, userId);
        fragmennt.setArguments(bundle);
        return fragmennt;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the key is missing or holds null, the id held by MasterInfoManager is used
            // instead; with no arguments at all mUserId stays null.
            mUserId = bundle.getString(USER_ID, MasterInfoManager.getInstance().getUserId());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_page_opus_set, container, false);

        mGridView = (PullToRefreshStaggeredGridView) rootView.findViewById(R.id.grid_view);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments mPage and mPerPage keep their int default of 0.
            mPage = bundle.getInt(PAGE2, 1);
            mPerPage = bundle.getInt(PER_PAGE, 10);
        }

        mAdapter = new CommonAdapter<DataEntity>(getActivity(), mDataEntities, R.layout.fragment_opus_set) {
            @Override
            public void convert(ViewHolder helper, final DataEntity item, int position) {
                helper.setText(R.id.opus_set_name, item.createName);

                // Fills R.string.opus_set_count with the set's createNum.
                helper.setText(R.id.count_view, getString(R.string.opus_set_count, item.createNum));

                GridView gridView = helper.getView(R.id.grid_view);

                // Each set cell gets its own nested GridView adapter over that set's images,
                // rebuilt every time the cell is bound.
                gridView.setAdapter(new CommonAdapter<ImageEntity>(getActivity(), item.imageEntities, R.layout.item_opus_set_picture) {
                    @Override
                    public void convert(ViewHolder helper, ImageEntity item, int position) {
                        DynamicHeightImageView view = helper.getView(R.id.image_view);
                        // A height ratio of 1 makes each thumbnail square, and Glide decodes at
                        // 100 by 100 pixels to keep the small tiles light.
                        view.setHeightRatio(1);
                        Glide.with(HomePageOpusSetFragmennt.this)
                                .load(item.imageUrl)
                                .override(100, 100)
                                .into(view);
                    }
                });

                // The listener is set again on the recycled cell at each bind, so a tap opens the
                // set currently bound, passing its id and its name as the detail title.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpusSetDetailAct.startActivity(getActivity(), item.createId, item.createName);
                    }
                });
            }
        };

        StaggeredGridView staggeredGridView = mGridView.getRefreshableView();
        staggeredGridView.setAdapter(mAdapter);

        mEmptyView = rootView.findViewById(R.id.empty_view);

        // Runs on each notifyDataSetChanged; until the first reply arrives, the empty view keeps
        // the visibility given by the layout.
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged () {
                mEmptyView.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });

        downloadData();

        return rootView;
    }

    /**
     * Loads a single page and replaces everything shown; a null result or null data list leaves
     * the grid empty but still notifies, so the empty view appears.
     */
    private void downloadData () {
        BasePageRequest request = new BasePageRequest();
        request.userId = mUserId;
        request.page = mPage;
        request.perPage = mPerPage;
        HttpManager.requestPost(HttpUrl.getOpusSetUrl(), request, Response.class, new CallBack<Response>() {
            @Override
            public void onResponseSuccessful (Response response) {
                mDataEntities.clear();
                if (response.result != null && response.result.data != null) {
                    mDataEntities.addAll(response.result.data);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Reply body; downloadData reads only result.data from it.
     */
    public class Response extends BaseResponse {
        public Result result;
    }

    public class Result {
        @SerializedName(value = "current_page")
        public int currentPage;
        @SerializedName(value = "total")
        public int total;
        @SerializedName(value = "last_page")
        public int lastPage;
        @SerializedName(value = "per_page")
        public int perPage;
        @SerializedName(value = "total_page")
        public int totalPage;

        public List<DataEntity> data;
    }

    /**
     * One work set: its id and name are passed to OpusSetDetailAct, createNum fills the count
     * text, and imageEntities feeds the nested image grid.
     */
    public class DataEntity {
        @SerializedName(value = "create_type_id")
        public String createId;
        @SerializedName(value = "create_type_name")
        public String createName;
        @SerializedName(value = "user_id")
        public String userId;
        @SerializedName(value = "create_nums")
        public int createNum;
        @SerializedName(value = "create_image")
        public List<ImageEntity> imageEntities;
    }


}
