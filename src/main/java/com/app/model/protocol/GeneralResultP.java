/*
 * General response carrying the stable Android version string and a list of protocol URLs.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * 通用返回结果
 */
public class GeneralResultP extends BaseProtocol {
    private String android_stable_version;
    /**
     * Null when absent, and passing null to RuntimeData.updateProtocolUrls leaves the saved list
     * unchanged.
     */
    private List<String> protocol_urls;

    public String getAndroid_stable_version() {
        return android_stable_version;
    }

    public void setAndroid_stable_version(String android_stable_version) {
        this.android_stable_version = android_stable_version;
    }

    public List<String> getProtocol_urls() {
        return protocol_urls;
    }

    public void setProtocol_urls(List<String> protocol_urls) {
        this.protocol_urls = protocol_urls;
    }
}
