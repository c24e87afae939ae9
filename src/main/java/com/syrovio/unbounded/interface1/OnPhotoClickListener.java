package com.syrovio.unbounded.interface1;

import android.view.View;

/**
 * One callback serves both photos and the camera entry, told apart by isCameraOn.
 */
public interface OnPhotoClickListener {

    /**
     * Callback invoked when the photo is clicked.
     *
     * @param view       the clicked view
     * @param position   the position of the photo
     * @param isCameraOn is CameraOn photo clicked
     */
    void onClick(View view,int position,boolean isCameraOn);

}
