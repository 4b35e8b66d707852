package com.valrilin.gallery.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.util.Random;

/**
 * Small helpers of the gallery screens.
 */
public class Utils {

    private static final Random random = new Random();

    /**
     * A random number from min to max, both included.
     */
    public static int getRandom(int min, int max) {
        return random.nextInt(max - min + 1) + min;
    }

    /**
     * Decodes the image file, halved while it stays at least reqWidth x reqHeight, and turns it by
     * degree. Null when the file cannot be decoded.
     */
    public static Bitmap getRotatedBitmap(String path, int degree, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
