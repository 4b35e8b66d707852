// Stand-in for XG push (com.tencent.android.tpush), a vendor push service no registry serves: settings.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static void enableDebug(Context context, boolean debugMode) {
    }
}
