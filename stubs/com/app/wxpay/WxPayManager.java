// Stand-in for the WeChat pay wrapper: no billing service here, every payment answers unpaid.
package com.app.wxpay;

import com.app.model.form.PayForm;

public class WxPayManager {

    private static final WxPayManager instance = new WxPayManager();

    public static WxPayManager getInstance() {
        return instance;
    }

    public boolean pay(PayForm form) {
        return false;
    }
}
