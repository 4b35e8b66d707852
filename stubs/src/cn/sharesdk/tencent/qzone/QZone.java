// Stand-in for ShareSDK 2.x (cn.sharesdk), a vendor share/sign-in service no registry serves:
// the QZone platform's name and share parameters.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone {
    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
    }
}
