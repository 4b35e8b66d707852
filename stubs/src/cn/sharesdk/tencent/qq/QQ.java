// Stand-in for ShareSDK 2.x (cn.sharesdk), a vendor share/sign-in service no registry serves:
// the QQ platform's name and share parameters.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ {
    public static final String NAME = "QQ";

    public static class ShareParams extends Platform.ShareParams {
    }
}
