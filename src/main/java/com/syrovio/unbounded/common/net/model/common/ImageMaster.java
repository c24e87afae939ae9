/*
 * Serializable image record: an id, a url and two width and height pairs, all kept as strings, not
 * numbers.
 */
package com.syrovio.unbounded.common.net.model.common;

import java.io.Serializable;

public class ImageMaster implements Serializable {
    public String img_id;
    public String image_url;
    public String width;
    public String height;
    public String image_width;
    public String image_height;
}
