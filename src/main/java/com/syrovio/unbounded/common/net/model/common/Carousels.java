/*
 * Plain holder of one carousel entry: ids, full and thumbnail image strings, an int image type and
 * a url.
 */
package com.syrovio.unbounded.common.net.model.common;

public class Carousels {
    public String carousel_id;
    public String user_id;

    public String carousel_image;
    public String carousel_thumbnail_image;
    public int carousel_image_type;
    public String url;
    public String create_id;
}
