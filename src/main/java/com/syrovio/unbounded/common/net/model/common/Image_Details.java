/*
 * Bundles four ImageMaster slots; each starts as an empty instance, so none is null unless
 * reassigned.
 */
package com.syrovio.unbounded.common.net.model.common;

import java.io.Serializable;

public class Image_Details implements Serializable {
    public ImageMaster image_master = new ImageMaster();
    public ImageMaster image_detail = new ImageMaster();
    public ImageMaster image_master_thumbnail = new ImageMaster();
    public ImageMaster image_detail_thumbnail = new ImageMaster();
}
