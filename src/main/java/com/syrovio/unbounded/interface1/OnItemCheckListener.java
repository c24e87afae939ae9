package com.syrovio.unbounded.interface1;

import com.syrovio.unbounded.bean.Photo;

/**
 * Implementations decide whether a check goes ahead; the return value is a veto, not an
 * acknowledgement.
 */
public interface OnItemCheckListener {
    /**
     * Callback invoked when the photo is checked.
     * @param position* the position in the adapter
     * @param path* the photo
     * @param isChecked* is photo checked
     * @param checkedItemCount the total number of checked photos
     * @return isAllowed, true to allow checked, false to disallow
     */
    boolean OnItemCheck(int position, Photo path, boolean isChecked, int checkedItemCount);
}
