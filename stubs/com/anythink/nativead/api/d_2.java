// Stand-in for the AnyThink native ad close-button listener.
package com.anythink.nativead.api;

import b.c.d.b.c_2;

public interface d_2 {
    void a(ATNativeAdView view, c_2 adInfo);
}
