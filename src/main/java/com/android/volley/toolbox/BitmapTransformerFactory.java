package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Changes applied to a loaded picture before it is shown and cached.
 */
public class BitmapTransformerFactory {

    public interface BitmapTransformer {
        Bitmap transform(Bitmap source);

        /** Tells cached results of different transformers apart. */
        String getKey();
    }

    /** Crops the picture's centre square into a circle. */
    public static class CircleBitmapTransformer implements BitmapTransformer {

        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap square = Bitmap.createBitmap(source, x, y, size, size);
            Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            float r = size / 2f;
            new Canvas(out).drawCircle(r, r, r, paint);
            return out;
        }

        @Override
        public String getKey() {
            return "circle";
        }
    }
}
