// Stand-in for the Alipay SDK (com.alipay.sdk), a vendor billing service no registry serves: a payment page's
// result code and return page.
package com.alipay.sdk.util;

public class H5PayResultModel {
    private String resultCode;
    private String returnUrl;

    public String getResultCode() {
        return resultCode;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
