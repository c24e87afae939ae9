/*
 * Adapter for a photo-picking grid that can show a camera tile at position 0, ahead of the photos.
 * When the tile is shown, every photo position is shifted down by one, and getCount, getItem and
 * convert all apply that offset. Selection state belongs to the SelectableAdapter base: convert
 * reads it through isSelected, and the check icon changes it through toggleSelection. Taps on a
 * photo, on its check icon and on the camera tile go to optional listeners; a null listener simply
 * ignores the tap.
 */
package com.syrovio.unbounded.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.syrovio.unbounded.R;
import com.syrovio.unbounded.bean.Photo;
import com.syrovio.unbounded.interface1.OnItemCheckListener;
import com.syrovio.unbounded.interface1.OnPhotoClickListener;
import com.bumptech.glide.Glide;
import com.common.adatper.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectAdapter<T extends Photo> extends SelectableAdapter<T> {
    private static final String TAG = "PictureSelectAdapter";
    /**
     * View type values returned by getItemViewType. Only position 0 with the camera shown is
     * CAMERA; every other position is PHOTO.
     */
    public static final int ITEM_TYPE_CAMERA = 100;
    public static final int ITEM_TYPE_PHOTO = 101;

    private OnItemCheckListener onItemCheckListener = null;
    private OnPhotoClickListener onPhotoClickListener = null;
    private View.OnClickListener onCameraClickListener = null;

    private boolean hasCamera = true;
    /**
     * Side length in pixels for each thumbnail decode: a quarter of the screen width, for example
     * 1080 / 4 = 270.
     */
    private final int imageSize;

    public PictureSelectAdapter(Context context, List<T> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;
        this.imageSize = widthPixels / 4;

    }

    /**
     * Returns null for the camera tile. With the camera shown, position 3 maps to photo index 2;
     * without it, position 3 maps to index 3.
     */
    @Override
    public T getItem(int position) {
        T photo = null;
        if (getItemViewType(position) == ITEM_TYPE_PHOTO) {
            List<Photo> getCurrentPhotos = getCurrentPhotos();
            if (showCamera()) {
                photo = (T) getCurrentPhotos.get(position - 1);
            } else {
                photo = (T) getCurrentPhotos.get(position);
            }
        }
        return photo;

    }

    @Override
    public int getCount() {
        // Counts mDatas and adds one slot for the camera tile, so 5 photos with the camera shown
        // give 6 cells.
        int photosCount = mDatas.size();
        if (showCamera()) {
            photosCount++;
        }
        return photosCount;
    }

    @Override
    public void convert(ViewHolder helper, final T item, final int position) {
        Log.d(TAG, "position=" + position);
        ImageView ivPhoto = helper.getView(R.id.iv_photo);
        ImageView vSelected = helper.getView(R.id.v_selected);
        // Resets shared state first, because the camera branch hides vSelected and changes the
        // scale type, and the photo branch must undo that for a cell bound earlier as the camera.
        ivPhoto.setImageResource(R.drawable.bg_ovel_black);
        ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        vSelected.setVisibility(View.VISIBLE);

        if (getItemViewType(position) == ITEM_TYPE_PHOTO) {

            Photo photo;
            List<Photo> currentPhotos = getCurrentPhotos();
            if (showCamera()) {
                photo = currentPhotos.get(position - 1);
            } else {
                photo = currentPhotos.get(position);
            }

            // The decode is capped at imageSize squared, and the half-size thumbnail appears
            // first. dontAnimate skips the crossfade, so a cell with a changed selection does not
            // flash when the list is refreshed.
            Glide.with(mContext).load(new File(photo.getPath()))
                    .centerCrop()
                    .dontAnimate()
                    .thumbnail(.5f)
                    .override(imageSize, imageSize)
                    .placeholder(R.drawable.ic_photo_black_48dp)
                    .error(R.drawable.ic_broken_image_black_48dp)
                    .into(ivPhoto);

            // Captured at bind time; it stays valid because every toggle calls
            // notifyDataSetChanged, which rebinds the cell.
            final boolean isChecked = isSelected(photo);

            vSelected.setSelected(isChecked);

            ivPhoto.setSelected(isChecked);
            final Photo clickedPhoto = photo;
            ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPhotoClickListener != null) {
                        // Passes the adapter position together with showCamera(), so the listener
                        // can remove the one-cell camera offset itself.
                        onPhotoClickListener.onClick(v, position, showCamera());
                    }
                }
            });

            vSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isEnable = true;
                    if (onItemCheckListener != null) {
                        // The listener receives the state from before the toggle and the current
                        // selected count, and can veto the change by returning false, for example
                        // to enforce a selection limit.
                        isEnable = onItemCheckListener.OnItemCheck(position, clickedPhoto, isChecked,
                                PictureSelectAdapter.this.getSelectedPhotos().size());
                    }
                    if (isEnable) {
                        toggleSelection(clickedPhoto);
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            vSelected.setVisibility(View.GONE);
            ivPhoto.setScaleType(ImageView.ScaleType.CENTER);
            ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCameraClickListener != null) {
                        onCameraClickListener.onClick(v);
                    }
                }
            });
            ivPhoto.setImageResource(R.drawable.camera);
        }

    }

    /**
     * Does not refresh the grid, so the caller must call notifyDataSetChanged for counts and
     * positions to follow the new value.
     */
    public void setShowCamera(boolean hasCamera) {
        this.hasCamera = hasCamera;
    }

    @Override
    public int getItemViewType(int position) {
        return showCamera() && position == 0 ? ITEM_TYPE_CAMERA : ITEM_TYPE_PHOTO;
    }

    public boolean showCamera() {
        return hasCamera;
    }

    /**
     * Collects paths in the iteration order of the base class's selectedPhotos, with capacity
     * preset to the selected count.
     */
    public ArrayList<String> getSelectedPhotoPaths() {
        ArrayList<String> selectedPhotoPaths = new ArrayList<>(getSelectedItemCount());
        for (Photo photo : selectedPhotos) {
            selectedPhotoPaths.add(photo.getPath());
        }
        return selectedPhotoPaths;
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    public void setOnCameraClickListener(View.OnClickListener onCameraClickListener) {
        this.onCameraClickListener = onCameraClickListener;
    }
}
