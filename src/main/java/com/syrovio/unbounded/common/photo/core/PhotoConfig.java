package com.syrovio.unbounded.common.photo.core;

/**
 * Description:
 * 1.裁剪最小限制正方形的最小边长是多少,指定的宽或高。哪一个大，采用这一个做为最小边长
 * 2.缩放的最大最小倍数，参考上下方的两个常量(最大最小倍数详细描述)
 * 3.CROP_CORNER_LENGHT:代表裁剪框的四个角的长度是多少像素
 * 4.压缩图片最大也不能超过多少像素
 * 5.压缩图片的时候的图片质量
 * 6.等比裁剪时，最大区域的边界
 */

public class PhotoConfig {

    public static final float MAX_SCALE = 5.0f;//最大缩放5倍

    public static final float MIN_SCALE = 1.0f;//最小缩放1倍

    public static final int CROP_CORNER_LENGHT = 40;//The length of the four corners of the clipping box

    public static final int MIN_CROP_LENGHT = 40;//Crop the minimum specified width or height of the minimum side length

    /**
     * This caps width times height, not side length; for example, 1000 x 1000 = 1,000,000 pixels.
     */
    public static final int COMPRESS_MAX_AREA = 1000 * 1000;//Compress image maximum area is how much pixels

    public static final int COMPRESS_QUALITY = 75;//Compress image quality

    /**
     * Integer division: 1242 / 4 = 310, and the remainder 2 is dropped.
     */
    public static final int EQUAL_RATIO_SIZE = 1242 / 4;//Maximum boundary when cropping equal scales
}
