/*
 * Result of an ad reward report, adding a callback type, a function name and a URL to the
 * BaseProtocol fields. Each of the three stays null when the JSON omits it.
 */
package com.app.model.protocol;

/**
 * 广告奖励上报结果
 */
public class AdReportP extends BaseProtocol {
    private String callback_type;
    private String callback_fun;
    private String callback_url;

    public String getCallback_type() {
        return callback_type;
    }

    public void setCallback_type(String callback_type) {
        this.callback_type = callback_type;
    }

    public String getCallback_fun() {
        return callback_fun;
    }

    public void setCallback_fun(String callback_fun) {
        this.callback_fun = callback_fun;
    }

    public String getCallback_url() {
        return callback_url;
    }

    public void setCallback_url(String callback_url) {
        this.callback_url = callback_url;
    }
}
