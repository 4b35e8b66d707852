/*
 * Loads the photo at a file path into an ImageView through Glide, with the load tied to the given
 * context.
 */
package com.valrilin.gallery;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Shows the gallery's photos through Glide.
 */
public class GlideImageLoader {

    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(new File(path)).into(imageView);
    }
}
