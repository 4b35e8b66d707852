// Stand-in for the Alipay SDK (com.alipay.sdk), a vendor billing service no registry serves: the result of a
// payment page (never called here, as PayTask intercepts no page).
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
