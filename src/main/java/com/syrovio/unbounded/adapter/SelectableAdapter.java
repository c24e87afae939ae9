/*
 * Adds a selection list to a CommonAdapter over photos. toggleSelection adds or removes a photo,
 * isSelected and the count read that list, and getSelectedPhotos hands out the same list. Matching
 * uses Photo.equals, so a photo counts as selected by its id.
 */
package com.syrovio.unbounded.adapter;

import android.content.Context;

import com.syrovio.unbounded.bean.Photo;
import com.syrovio.unbounded.interface1.Selectable;
import com.common.adatper.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over photos that keeps which of them are selected, in the order they were picked.
 */
public abstract class SelectableAdapter<T extends Photo> extends CommonAdapter<T> implements Selectable {

    /**
     * Kept in pick order: a photo toggled off and then on again moves to the end.
     */
    protected List<Photo> selectedPhotos = new ArrayList<Photo>();

    public SelectableAdapter(Context context, List<T> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    /** The photos the adapter shows. */
    @SuppressWarnings("unchecked")
    public List<Photo> getCurrentPhotos() {
        // The double cast lets callers treat the list of T as photos without copying it, which
        // holds because T extends Photo.
        return (List<Photo>) (List<?>) mDatas;
    }

    @Override
    public boolean isSelected(Photo photo) {
        return selectedPhotos.contains(photo);
    }

    @Override
    public void toggleSelection(Photo photo) {
        if (selectedPhotos.contains(photo)) {
            selectedPhotos.remove(photo);
        } else {
            selectedPhotos.add(photo);
        }
    }

    @Override
    public void clearSelection() {
        selectedPhotos.clear();
    }

    @Override
    public int getSelectedItemCount() {
        return selectedPhotos.size();
    }

    @Override
    public List<Photo> getSelectedPhotos() {
        return selectedPhotos;
    }
}
