// Stand-in for lib_zxing (com.uuzuche.lib_zxing), which no registry serves. initDisplayOpinion
// sized the camera scanner views; this stand-in has no camera views, so there is nothing to size.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
    }
}
