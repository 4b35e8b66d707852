// Stand-in for XG push (com.tencent.android.tpush), a vendor push service no registry serves: a registration.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String account;

    XGPushRegisterResult(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [account=" + account + "]";
    }
}
