/*
 * Grid adapter for image paths that shows an add button as its last cell. The button is a sentinel
 * "MORE" string stored in mDatas itself, and getItemViewType recognises it by value. The
 * constructor, setShowAddBtnState and setData append the sentinel while the flag is on;
 * getDataWithoutMore strips it for callers. Content cells load their image at a quarter of the
 * screen width, and their cancel icon removes the item unless the cancel listener vetoes it.
 */
package com.syrovio.unbounded.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.syrovio.unbounded.R;
import com.common.adatper.CommonAdapter;
import com.common.adatper.ViewHolder;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class PublishGoodsAdapter<T extends String> extends CommonAdapter<T> {

    private static final String TAG = "PublishGoodsAdapter";

    private final static int DEFAULT_COLUMN_COUNT = 4;
    public final static int VIEW_TYPE_CONTENT = 100;
    public final static int VIEW_TYPE_ADD = 101;
    boolean mShowAddBtn = true;
    private View.OnClickListener mAddBtnListener;
    private OnItemCancelClick mItemCancelListener;
    private int imageSize;

    /**
     * The sentinel is added to the list passed in, so the caller's own list also gains a trailing
     * "MORE" entry.
     */
    public PublishGoodsAdapter(Context context, List<T> mDatas, int itemLayoutId, boolean isShowBtn) {
        super(context, mDatas, itemLayoutId);
        mShowAddBtn = isShowBtn;
        if (isShowBtn()) {
            mDatas.add((T) "MORE");
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;
        // Decode size for each cell: screen width divided by 4 columns, for example 1080 / 4 = 270
        // pixels.
        imageSize = widthPixels / PublishGoodsAdapter.DEFAULT_COLUMN_COUNT;

    }

    public void setItemCancelListener(OnItemCancelClick<T> l) {
        mItemCancelListener = l;
    }

    /**
     * Updates the flag and keeps the "MORE" entry in mDatas in step: it is removed, and appended
     * again at the end when shown.
     */
    public void setShowAddBtnState(boolean isShow) {
        mShowAddBtn = isShow;
        // List.remove(Object) removes only the first "MORE" and does nothing when none is present,
        // so a second call with the same flag still leaves at most one sentinel.
        mDatas.remove("MORE");
        if (isShow) {
            mDatas.add((T) "MORE");
        }
        notifyDataSetChanged();
    }

    public void setAddBtnLisnter(View.OnClickListener l) {
        mAddBtnListener = l;
    }

    @Override
    public int getItemViewType(int position) {
        T data = getItem(position);
        // Matches by string value, so a real item equal to "MORE" would also be drawn as the add
        // button.
        if ("MORE".equals(data)) {
            return VIEW_TYPE_ADD;
        } else {
            return VIEW_TYPE_CONTENT;
        }
    }

    @Override
    public void convert(final ViewHolder helper, final T item, final int position) {
        View cancelIconView = helper.getView(R.id.cancel_image);
        cancelIconView.setVisibility(View.VISIBLE);

        ImageView imgView = helper.getView(R.id.image_content);
        imgView.setImageResource(R.drawable.ic_photo_black_48dp);

        switch (getItemViewType(position)) {
            case VIEW_TYPE_CONTENT:
                // Each bind creates a new BitmapUtils, whose default maximum size limits the
                // decoded bitmap to imageSize by imageSize.
                BitmapUtils bitmapUtils = new BitmapUtils(mContext);
                bitmapUtils.configDefaultBitmapMaxSize(imageSize,imageSize);
                bitmapUtils.display(imgView, item, null, null);
                // Clears any add-button listener left over from an earlier binding of this view as
                // the add cell, so a content cell does not open the picker.
                helper.getConvertView().setOnClickListener(null);
                helper.getConvertView().setClickable(false);

                cancelIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isEnable = true;
                        if (PublishGoodsAdapter.this.mItemCancelListener != null) {
                            isEnable = PublishGoodsAdapter.this.mItemCancelListener.onItemCancelIconClick(item, position);
                        }
                        if (isEnable) {
                            // Removes the first element equal to item rather than the element at
                            // position, so when the same path appears twice, the earlier copy is
                            // the one removed.
                            PublishGoodsAdapter.this.mDatas.remove(item);
                            notifyDataSetChanged();
                        }
                    }
                });
                break;
            case VIEW_TYPE_ADD:
                cancelIconView.setVisibility(View.GONE);
                // The add cell hides the cancel icon, and its whole cell view carries
                // mAddBtnListener; a null listener leaves the tap without effect.
                imgView.setImageResource(R.drawable.btn_close);
                View convertView = helper.getConvertView();
                convertView.setOnClickListener(mAddBtnListener);
                break;
        }
    }

    public boolean isShowBtn() {
        return mShowAddBtn;
    }

    /**
     * Replaces the contents in place, keeping the same list object, then re-adds the sentinel when
     * the button is shown.
     */
    public void setData(List<T> data) {
        mDatas.clear();
        mDatas.addAll(data);
        if (isShowBtn()) {
            mDatas.add((T) "MORE");
        }
        notifyDataSetChanged();
    }


    /**
     * Works on a copy, so removing the sentinel leaves the adapter's own list untouched.
     */
    public List<T> getDataWithoutMore() {
        List<T> datas = new ArrayList<T>();
        datas.addAll(mDatas);
        if (isShowBtn()) {
            datas.remove("MORE");
        }
        return datas;
    }


    /**
     * Returning false keeps the item in the list; returning true lets the adapter remove it and
     * refresh.
     */
    public interface OnItemCancelClick<T extends String> {
        boolean onItemCancelIconClick(T item, int position);
    }
}
