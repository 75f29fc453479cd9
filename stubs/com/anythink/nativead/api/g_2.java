// Stand-in for the AnyThink native ad load listener.
package com.anythink.nativead.api;

import b.c.d.b.r;

public interface g_2 {
    /** An ad is loaded. */
    void a();

    /** The load failed. */
    void b(r error);
}
