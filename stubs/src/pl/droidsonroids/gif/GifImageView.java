// Stand-in for android-gif-drawable (pl.droidsonroids.gif): the served library decodes GIFs in
// native code built for Android devices, which the JVM host (Robolectric) can't load. Here a GIF
// view is a plain ImageView.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
