// Stand-in for the AnyThink native ad: a blank ad that reports clicks on its view.
package com.anythink.nativead.api;

import android.view.View;

import b.c.d.b.c_2;

public class i_2 {

    private final String placementId;
    private f_2 eventListener;

    i_2(String placementId) {
        this.placementId = placementId;
    }

    /** Sets the event listener. */
    public void O(f_2 listener) {
        eventListener = listener;
    }

    /** Sets the close listener; a blank ad shows no close button. */
    public void L(d_2 listener) {
    }

    /** Renders the ad into the view; a blank ad leaves it empty. */
    public void H(ATNativeAdView view, b_2<?> renderer) {
    }

    /** Prepares the view for clicks. */
    public void D(final ATNativeAdView view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.c(view, new c_2(placementId));
                }
            }
        });
    }
}
