/*
 * Carries only a list of protocol URL strings, which is null when the JSON omits it.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * 协议地址列表
 */
public class ProtocolUrlListP extends BaseProtocol {
    private List<String> protocol_urls;

    public List<String> getProtocol_urls() {
        return protocol_urls;
    }

    public void setProtocol_urls(List<String> protocol_urls) {
        this.protocol_urls = protocol_urls;
    }
}
