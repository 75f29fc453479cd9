/*
 * Theme response whose nested Theme holds a color string. Theme is Serializable on its own, so it
 * can travel with the response.
 */
package com.app.model.protocol;

import java.io.Serializable;

/**
 * 客户端主题
 */
public class ClientThemesP extends BaseProtocol {
    /**
     * Null when the response has no theme key.
     */
    private Theme theme;

    public Theme getTheme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public static class Theme implements Serializable {
        private String themeColor;

        public String getThemeColor() {
            return themeColor;
        }

        public void setThemeColor(String themeColor) {
            this.themeColor = themeColor;
        }
    }
}
