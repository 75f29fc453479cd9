// Stand-in for the Umeng share SDK's platforms, each with the package of its app.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only WEIXIN exists in this stub, while Umeng's SHARE_MEDIA lists many more platforms.
     */
    WEIXIN("com.tencent.mm");

    public final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }
}
