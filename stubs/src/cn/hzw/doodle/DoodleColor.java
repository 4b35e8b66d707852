// Stand-in for Doodle 5.x (cn.hzw.doodle), which no registry serves: a plain colour or a bitmap texture.
package cn.hzw.doodle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;

public class DoodleColor {
    private int mColor;
    private Bitmap mBitmap;

    public DoodleColor(int color) {
        mColor = color;
    }

    public DoodleColor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public int getColor() {
        return mColor;
    }

    void config(Paint paint) {
        if (mBitmap != null) {
            paint.setShader(new BitmapShader(mBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        } else {
            paint.setColor(mColor);
        }
    }
}
