// Stand-in for ShareSDK 2.x (cn.sharesdk), a vendor share/sign-in service no registry serves: every platform
// answers a share with onError, as nothing can be shared here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
