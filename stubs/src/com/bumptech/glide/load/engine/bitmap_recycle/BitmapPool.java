// Stand-in for Glide 4.8 (com.bumptech.glide), which the registry does not serve: hands out bitmaps to draw into.
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

public interface BitmapPool {
    Bitmap get(int width, int height, Bitmap.Config config);
}
