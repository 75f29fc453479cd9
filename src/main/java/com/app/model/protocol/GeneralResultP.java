package com.app.model.protocol;

/**
 * 通用返回结果
 */
public class GeneralResultP extends BaseProtocol {
    private String android_stable_version;

    public String getAndroid_stable_version() {
        return android_stable_version;
    }

    public void setAndroid_stable_version(String android_stable_version) {
        this.android_stable_version = android_stable_version;
    }
}
