// Stand-in for ShareSDK 2.x (cn.sharesdk), a vendor share/sign-in service no registry serves:
// the Wechat platform's name and share parameters.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {
    public static final String NAME = "Wechat";

    public static class ShareParams extends Platform.ShareParams {
    }
}
