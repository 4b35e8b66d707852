// Stand-in for XG push (com.tencent.android.tpush), a vendor push service no registry serves: how pushed
// notifications look (nothing is ever pushed here).
package com.tencent.android.tpush;

public class XGBasicPushNotificationBuilder {
    private int icon;
    private int flags;

    public XGBasicPushNotificationBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public XGBasicPushNotificationBuilder setFlags(int flags) {
        this.flags = flags;
        return this;
    }
}
