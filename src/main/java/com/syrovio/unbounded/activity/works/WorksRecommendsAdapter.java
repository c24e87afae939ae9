/*
 * Backs an eight-slot grid of a user's recommended works. Slots that have data show the work's
 * image and a delete button, and the remaining slots show an add button. The owning fragment feeds
 * rows in through update. After a server delete succeeds, the adapter asks that fragment to
 * reload, so fresh rows come back through update. The context is cast to Activity to start
 * activities and show dialogs, so it must be an Activity.
 */
package com.syrovio.unbounded.activity.works;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.common.net.API;
import com.syrovio.unbounded.common.net.APIError;
import com.syrovio.unbounded.common.net.RecyclingImageView;
import com.syrovio.unbounded.common.net.model.DeteleRecommend;
import com.syrovio.unbounded.common.net.model.UserRecommendList;
import com.syrovio.unbounded.common.ui.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品编辑推荐列表适配器
 */
public class WorksRecommendsAdapter extends BaseAdapter {
    private Context context;

    /**
     * Backing rows, replaced wholesale by update. It may hold fewer rows than the eight slots that
     * getCount reports.
     */
    private ArrayList<UserRecommendList.Data> datas = new ArrayList<UserRecommendList.Data>();

    private WorksRecommendFragment fragment;

    public WorksRecommendsAdapter(WorksRecommendFragment fragment, Context context) {
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * Copies the given rows into the adapter's own list instead of keeping the caller's list, then
     * redraws. A null list makes addAll throw.
     */
    public void update(List<UserRecommendList.Data> list) {
        datas.clear();
        datas.addAll(list);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The slot count is fixed whatever datas holds. With three rows, positions 0-2 show works
        // and positions 3-7 show the add button.
        return 8;
    }

    @Override
    public UserRecommendList.Data getItem(int position) {
        // Valid only for position < datas.size(). getView checks this before it calls here.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row carries its Holder in its tag, so findViewById runs only once for each
        // inflated view.
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();

            convertView = View.inflate(context, R.layout.user_goods_recommends_fragment_item, null);
            holder.img = (RecyclingImageView) convertView.findViewById(R.id.img);
            holder.delete = (ImageView) convertView.findViewById(R.id.delete);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (position < datas.size()) {
            UserRecommendList.Data item = getItem(position);

            holder.img.bind(item.image_master.image_url, R.drawable.common_grey_rectangle, R.drawable.common_grey_rectangle);
            // A recycled row may have been an add slot with delete hidden, so visibility and
            // listeners are set again on every bind.
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(deleteListener);

            //绑定数据
            holder.delete.setTag(item);
            // The row's item rides on both view tags, so the shared listeners can tell which work
            // was tapped.
            holder.img.setTag(item);
            holder.img.setOnClickListener(imgListener);
        } else {
            // Empty slots replace any image left over from a recycled work row and switch to the
            // add listener.
            holder.img.setImageResource(R.drawable.recommend_add_selector_icon);
            holder.delete.setVisibility(View.GONE);
            holder.img.setOnClickListener(addListener);
        }

        return convertView;
    }


    /**
     * Opens the set picker for a result with request code 10000. The result is returned to the
     * Activity that the context is.
     */
    private View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((Activity) context).startActivityForResult(SelectSetsListActivity.createIntent(context, false), 10000);
        }
    };
    /**
     * Opens the detail screen of the tapped work, using the create_id of the item stored in the
     * view's tag.
     */
    private View.OnClickListener imgListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserRecommendList.Data item = (UserRecommendList.Data) v.getTag();

            context.startActivity(WorksDetailActivity.createIntent(context, item.create_id));
        }
    };
    private DialogUtil dialogUtil = new DialogUtil();
    /**
     * Asks for confirmation first. Only the right-hand confirm button runs the server delete, and
     * cancel does nothing.
     */
    private View.OnClickListener deleteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final UserRecommendList.Data item = (UserRecommendList.Data) v.getTag();

            dialogUtil.showDialog((Activity)context, "取消", "确定", new DialogUtil.ButtonClickListener() {

                @Override
                public void OnRightButtonClick() {
                    doDeteleRecommend(item);
                }

                @Override
                public void OnLeftButtonClick() {
                }
            }, "确定删除吗");
        }
    };

    /**
     * Shows a waiting dialog until the post returns. On success it toasts and has the fragment
     * reload so the slot empties. On failure it toasts the server's error text and leaves the grid
     * unchanged.
     */
    private void doDeteleRecommend(UserRecommendList.Data item) {
        dialogUtil.showWaitingDialog((Activity)context, "正在删除");
        String url = DeteleRecommend.Input.getUrlWithParam(item.create_id);
        API.post(context, url, DeteleRecommend.class,
                new API.SuccessListener<DeteleRecommend>() {

                    @Override
                    public void onResponse(DeteleRecommend response) {
                        dialogUtil.dismissWaitingDialog();
                        dialogUtil.showToast("删除成功", false);

                        fragment.loadData();
                    }
                }, new API.ErrorListener() {
                    @Override
                    public void onErrorResponse(APIError e) {
                        dialogUtil.dismissWaitingDialog();
                        dialogUtil.showToast(e.getErrorCode().getErrorInfo(), false);
                    }
                });
    }

    /**
     * Cached views of one grid cell, kept in the cell's tag.
     */
    static class Holder {
        RecyclingImageView img;
        ImageView delete;
    }
}
