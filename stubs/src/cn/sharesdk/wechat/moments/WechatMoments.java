// Stand-in for ShareSDK 2.x (cn.sharesdk), a vendor share/sign-in service no registry serves:
// the WechatMoments platform's name and share parameters.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments {
    public static final String NAME = "WechatMoments";

    public static class ShareParams extends Platform.ShareParams {
    }
}
