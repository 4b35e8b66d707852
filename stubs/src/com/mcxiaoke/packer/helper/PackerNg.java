// Stand-in for packer-ng helper (com.mcxiaoke.packer.helper), which no registry serves: this
// build carries no channel in its APK, so the caller's default is the market.
package com.mcxiaoke.packer.helper;

import android.content.Context;

public final class PackerNg {

    private PackerNg() {
    }

    public static String getMarket(Context context, String defaultValue) {
        return defaultValue;
    }
}
