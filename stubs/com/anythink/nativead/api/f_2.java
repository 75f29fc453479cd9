// Stand-in for the AnyThink native ad event listener.
package com.anythink.nativead.api;

import b.c.d.b.c_2;

public interface f_2 {
    /** Video progress. */
    void a(ATNativeAdView view, int progress);

    /** Video end. */
    void b(ATNativeAdView view);

    /** Clicked. */
    void c(ATNativeAdView view, c_2 adInfo);

    /** Video start. */
    void d(ATNativeAdView view);

    /** Impressed. */
    void e(ATNativeAdView view, c_2 adInfo);
}
