/*
 * Contract for tracking which Photo objects are selected: query, toggle, clear, count and list
 * them.
 */
package com.syrovio.unbounded.interface1;

import com.syrovio.unbounded.bean.Photo;

import java.util.List;

/**
 * 照片是否被选择的接口
 */
public interface Selectable {
    boolean isSelected(Photo photo);

    void toggleSelection(Photo photo);

    void clearSelection();

    int getSelectedItemCount();

    List<Photo> getSelectedPhotos();
}
