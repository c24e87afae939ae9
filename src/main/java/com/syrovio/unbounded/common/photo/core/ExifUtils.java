/*
 * Straightens photos according to their EXIF orientation tag and reads, writes and copies that tag
 * between image files. The rewrite path reads the orientation, measures the image without decoding
 * its pixels, picks an integer sample size from the screen size, decodes a smaller bitmap, rotates
 * it, and writes it over the original file as a JPEG. Every member is static and works only on the
 * paths, streams and bitmaps passed in, so calls share no state. getExifOrientation and
 * setExifOrientation both express orientation as a count of clockwise quarter turns from 0 to 3.
 */
package com.syrovio.unbounded.common.photo.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ExifUtils {

    /**
     * 根据exif中的orientation旋转图片并覆盖原文件.
     *
     * Rotates the image according to its exif orientation (90, 180 or 270 degrees), scaled to fit the screen,
     * and replaces the original file with the rotated JPEG.
     *
     * @return the Uri of the rewritten file, or null if nothing was rotated or an I/O error occurred
     */
    public static Uri rotateImage90DegreeAndReplace(Context context, String fileAbsPath) {
        Uri uri = null;
        try {
            if (TextUtils.isEmpty(fileAbsPath)) {
                return null;
            }
            // The constructor throws IOException for an unreadable file; the outer catch turns
            // that into a null result.
            ExifInterface exifInterface = new ExifInterface(fileAbsPath);
            int attributeInt = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only the three pure rotations are handled. Normal, mirrored or missing orientation
            // (the default here is NORMAL) leaves the file untouched, and the method returns null.
            if (attributeInt == ExifInterface.ORIENTATION_ROTATE_90
                    || attributeInt == ExifInterface.ORIENTATION_ROTATE_180
                    || attributeInt == ExifInterface.ORIENTATION_ROTATE_270) {
                //compress file
                final File bmpFile = new File(fileAbsPath);
                Rect screenRect = new Rect();
                getScreenRect(context, screenRect);
                Rect imageSourceRect = new Rect();
                // The boolean result is not checked. If the bounds cannot be read, the rect stays
                // 0x0, the sample size comes out 0, and createZoomOutBitmap then decodes at full
                // size.
                getZoomOutBitmapBound(bmpFile, 1, imageSourceRect);
                // Example: a 1080x1920 screen and a 4000x3000 image give a sample size of 2,
                // traced in getSampleSizeAutoFitToScreen.
                final int sampleSize = getSampleSizeAutoFitToScreen(screenRect.width(), screenRect.height(),
                        imageSourceRect.width(), imageSourceRect.height());
                Bitmap bmp = createZoomOutBitmap(bmpFile, sampleSize);
                if (bmp == null) {
                    return null;
                }
                //retatie
                if (attributeInt == ExifInterface.ORIENTATION_ROTATE_90) {
                    // For 90 and 270 the resulting bitmap has its width and height swapped.
                    bmp = rotationExifPic(bmp, 90);
                } else if (attributeInt == ExifInterface.ORIENTATION_ROTATE_180) {
                    bmp = rotationExifPic(bmp, 180);
                } else if (attributeInt == ExifInterface.ORIENTATION_ROTATE_270) {
                    bmp = rotationExifPic(bmp, 270);
                }
                // Null means all four rotation attempts, down to one eighth of the size per side,
                // ran out of memory.
                if (bmp == null) {
                    return null;
                }
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // The JPEG is encoded into memory at quality 75 before the file is touched, so a
                // failed compression returns null with the original still intact.
                if (!bmp.compress(Bitmap.CompressFormat.JPEG, 75, buffer)) {
                    return null;
                }
                //save rotated bitamp into path
                if (bmpFile.exists()) {
                    // Bitmap.compress writes no EXIF tags, so the rewritten file carries its
                    // rotation in the pixels alone, with no orientation tag left to apply it a
                    // second time.
                    bmpFile.delete();
                }
                bmpFile.createNewFile();
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(bmpFile);
                    buffer.writeTo(out);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    if (out != null) {
                        // An IOException from close reaches the outer catch, so the method returns
                        // null even though the bytes were written.
                        out.close();
                    }
                }
                uri = Uri.fromFile(bmpFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return uri;
    }


    /**
     * 拷贝exif中的相关信息
     *
     * @param srcFilePath 源文件路径
     * @param destFilePath 目标文件路径
     */
    public static void copyExif(String srcFilePath, String destFilePath) {

        if (TextUtils.isEmpty(srcFilePath) || TextUtils.isEmpty(destFilePath)) {
            return;
        }
        File srcFile = new File(srcFilePath);
        File destFile = new File(destFilePath);
        // Both files must already exist; the tags are written into the destination in place.
        if (!srcFile.exists() || !destFile.exists()) {
            return;
        }
        ExifInterface srcExifInterface;
        ExifInterface descExifInterface;
        try {
            srcExifInterface = new ExifInterface(srcFilePath);
            descExifInterface = new ExifInterface(destFilePath);
            // Only this fixed set is copied: date, flash, make, model, white balance, orientation,
            // and GPS latitude and longitude with their references. Other tags of the destination
            // are left as they were.
            descExifInterface.setAttribute(ExifInterface.TAG_DATETIME,
                    srcExifInterface.getAttribute(ExifInterface.TAG_DATETIME));
            descExifInterface
                    .setAttribute(ExifInterface.TAG_FLASH, srcExifInterface.getAttribute(ExifInterface.TAG_FLASH));
            descExifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF,
                    srcExifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
            descExifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF,
                    srcExifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
            descExifInterface
                    .setAttribute(ExifInterface.TAG_MAKE, srcExifInterface.getAttribute(ExifInterface.TAG_MAKE));
            descExifInterface
                    .setAttribute(ExifInterface.TAG_MODEL, srcExifInterface.getAttribute(ExifInterface.TAG_MODEL));
            descExifInterface.setAttribute(ExifInterface.TAG_WHITE_BALANCE,
                    srcExifInterface.getAttribute(ExifInterface.TAG_WHITE_BALANCE));
            descExifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
                    srcExifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
            descExifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
                    srcExifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
            descExifInterface
                    .setAttribute(ExifInterface.TAG_ORIENTATION,
                            srcExifInterface.getAttribute(ExifInterface.TAG_ORIENTATION));
            // Any failure while reading or saving is only logged, and the caller gets no signal.
            descExifInterface.saveAttributes();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 获取图片的EXIF信息 Orientation对应的数值0,1,2,3
     *
     * Get the orientation value of the shot picture.
     *
     * @param filePath 图片路径
     */
    public static int getExifOrientation(String filePath) {
        // Stays 0 for an unreadable file, a null path, a missing tag, or an orientation value not
        // handled below.
        int degree = 0;
        ExifInterface exif = null;
        try {
            // A null path ends up in the NullPointerException catch and is silently ignored.
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e2) {
            // ignore
        }
        if (exif != null) {
            // -1 marks a missing tag, so an absent orientation gives 0 rather than a lookup.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                // We only recognize a subset of orientation tag values.
                switch (orientation) {
                    // Maps tag values to quarter turns: ROTATE_90 gives 1, ROTATE_180 gives 2,
                    // ROTATE_270 gives 3. Mirrored and transposed values fall through to 0. This
                    // is the inverse of setExifOrientation.
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 1;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 2;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 3;
                        break;
                    default:
                        break;
                }
            }
        }
        return degree;

    }

    /**
     * 拷贝图片的Orientation
     */
    public static boolean copyExifOritation(String scrFilePath, String destFilePath) {
        ExifInterface destExifInterface;
        ExifInterface srcExifInterface;
        try {
            // Returns false only when either file cannot be opened.
            srcExifInterface = new ExifInterface(scrFilePath);
            destExifInterface = new ExifInterface(destFilePath);
            destExifInterface.setAttribute(ExifInterface.TAG_ORIENTATION,
                    "" + srcExifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1));

            try {
                // A failed save is only logged, and the method still returns true.
                destExifInterface.saveAttributes();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 设置图片的Orientation
     */
    public static boolean setExifOrientation(String filePath, int degree) {
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Reduces any integer to a quarter-turn count in 0..3. For example, -1 gives (-1 % 4 + 4)
        // % 4 = 3, and 5 gives 1.
        degree = degree < 0 ? (degree % 4 + 4) % 4 : degree % 4;
        if (degree == 0) {
            // The turn counts map to tag values 1, 6, 3 and 8, that is normal, ROTATE_90,
            // ROTATE_180 and ROTATE_270, matching getExifOrientation.
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "1");
        } else if (degree == 1) {
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        } else if (degree == 2) {
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "3");
        } else if (degree == 3) {
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "8");
        }
        try {
            // As in copyExifOritation, a save failure is only logged, and true is still returned.
            exifInterface.saveAttributes();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return true;
    }

    /**
     * Wraps the stream in a 512 KiB (524288-byte) buffer.
     */
    private static InputStream makeInputBuffered(final InputStream fileInputStream) {
        // Not certain the buffer is necessary but files
        // on SDCards should be buffered for performance.
        return new BufferedInputStream(fileInputStream, 512 * 1024);
    }

    /**
     * Opens the file and delegates; the stream overload closes the stream it reads.
     */
    private static boolean getZoomOutBitmapBound(File bmpFile, int zoomOutRate, Rect outSize) {
        InputStream isBm = null;
        try {
            isBm = makeInputBuffered(new FileInputStream(bmpFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return getZoomOutBitmapBound(isBm, zoomOutRate, outSize);
    }

    /**
     * Fills outSize with the pixel size of the default display, anchored at the origin.
     */
    private static void getScreenRect(Context context, Rect outSize) {
        DisplayMetrics dm;
        dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        outSize.set(0, 0, dm.widthPixels, dm.heightPixels);
    }

    /**
     * Rotates with bilinear filtering, and createBitmap sizes the output to the rotated bounds. On
     * OutOfMemoryError it retries with the same matrix.
     */
    private static Bitmap rotationExifPic(Bitmap oritation, int degree) {
        Bitmap b = null;
        Matrix m = new Matrix();
        m.setRotate(degree);
        try {
            b = Bitmap.createBitmap(oritation, 0, 0, oritation.getWidth(), oritation.getHeight(), m, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                // postScale stacks on the existing matrix, so successive retries produce 1/2, 1/4
                // and 1/8 of the size per side.
                m.postScale(0.5f, 0.5f);// Reduced by half in size
                b = Bitmap.createBitmap(oritation, 0, 0, oritation.getWidth(), oritation.getHeight(), m, true);
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
                try {
                    m.postScale(0.5f, 0.5f);// Reduced by half in size
                    b = Bitmap.createBitmap(oritation, 0, 0, oritation.getWidth(), oritation.getHeight(), m, true);
                } catch (OutOfMemoryError e2) {
                    try {
                        m.postScale(0.5f, 0.5f);// Reduced by half in size
                        // If this fourth attempt also fails, b stays null.
                        b = Bitmap.createBitmap(oritation, 0, 0, oritation.getWidth(), oritation.getHeight(), m, true);
                    } catch (OutOfMemoryError e3) {
                        e3.printStackTrace();
                    }
                }
            }
        }

        return b;
    }

    /**
     * Returns how many times to divide the image for decoding, using integer division for both the
     * upright and the rotated fit.
     */
    private static int getSampleSizeAutoFitToScreen(int vWidth, int vHeight, int bWidth,
            int bHeight) {
        int inSampleSize = 1;
        // A zero screen dimension skips the computation and keeps 1, which also avoids dividing by
        // zero.
        if (vHeight != 0 && vWidth != 0) {
            // Example: for a 1080x1920 screen and a 4000x3000 image, scaleX = 3 and scaleY = 1, so
            // the upright fit is 3.
            int scaleX = bWidth / vWidth;
            int scaleY = bHeight / vHeight;
            int scaleSampleBitmap = Math.max(scaleX, scaleY);
            // For the same example, rotateScaleX = 3000/1080 = 2 and rotateScaleY = 4000/1920 = 2,
            // so the rotated fit is 2.
            int rotateScaleX = bHeight / vWidth;
            int rotateScaleY = bWidth / vHeight;
            int scaleRotateSampleBitmap = Math.max(rotateScaleX, rotateScaleY);
            // Takes whichever orientation needs less reduction, 2 in the example. An image smaller
            // than the screen both ways gives 0.
            inSampleSize = Math.min(scaleSampleBitmap, scaleRotateSampleBitmap);
        }
        return inSampleSize;
    }


    /**
     * <p>
     * 根据限制大小自适应调整的图片
     */
    private static Bitmap createZoomOutBitmap(InputStream inputStreamBitmap, int zoomOutRate) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap datas = null;
        InputStream isBm = makeInputBuffered(inputStreamBitmap);
        // Rates of 1 or less, including 0, keep the default sample size and decode at full size.
        opts.inSampleSize = zoomOutRate > 1 ? zoomOutRate : opts.inSampleSize;

        try {
            datas = BitmapFactory.decodeStream(isBm, null, opts);
        } catch (OutOfMemoryError e) {
            // Each OutOfMemoryError doubles the sample size, for example 2, then 4, then 8, with
            // at most three decode attempts.
            opts.inSampleSize = opts.inSampleSize * 2;
            try {
                datas = BitmapFactory.decodeStream(isBm, null, opts);
            } catch (OutOfMemoryError e1) {
                opts.inSampleSize = opts.inSampleSize * 2;
                try {
                    datas = BitmapFactory.decodeStream(isBm, null, opts);
                } catch (Exception e2) {
                    // ignore
                }
            }
        }
        try {
            // Closing the buffered wrapper also closes the stream passed in.
            isBm.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null if every decode attempt failed or the data could not be decoded.
        return datas;
    }

    /**
     * A missing file is logged and yields null.
     */
    private static Bitmap createZoomOutBitmap(File file, int zoomOutRate) {
        Bitmap b = null;
        try {
            b = createZoomOutBitmap(new BufferedInputStream(new FileInputStream(file)), zoomOutRate);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return b;

    }

    /**
     * 得到输入流中Bitmap的大小
     */
    private static boolean getZoomOutBitmapBound(InputStream inputStreamBitmap, int zoomOutRate,
            Rect outSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled in; no pixel memory is allocated, and
        // decodeStream returns null here.
        opts.inJustDecodeBounds = true;
        // With a rate above 1, the reported size is the subsampled size, not the full one.
        opts.inSampleSize = zoomOutRate > 1 ? zoomOutRate : opts.inSampleSize;
        InputStream isBm = makeInputBuffered(inputStreamBitmap);
        try {
            BitmapFactory.decodeStream(isBm, null, opts);
        } catch (OutOfMemoryError e) {
            opts.inSampleSize = opts.inSampleSize * 2;
            try {
                BitmapFactory.decodeStream(isBm, null, opts);
            } catch (OutOfMemoryError e1) {
                opts.inSampleSize = opts.inSampleSize * 2;
                try {
                    BitmapFactory.decodeStream(isBm, null, opts);
                } catch (OutOfMemoryError e2) {
                    // ignore
                }
            }
        }
        try {
            isBm.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On failure outSize is left unchanged and false is returned.
        if (opts.outWidth > 0 && opts.outHeight > 0) {
            outSize.set(0, 0, opts.outWidth, opts.outHeight);
            return true;
        } else {
            return false;
        }
    }
}
