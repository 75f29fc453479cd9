// Stand-in for the AnyThink native ad: a blank ad with a close button that reports clicks and closes on its view.
package com.anythink.nativead.api;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import b.c.d.b.c_2;

public class i_2 {

    private final String placementId;
    private f_2 eventListener;
    private d_2 closeListener;

    i_2(String placementId) {
        this.placementId = placementId;
    }

    /** Sets the event listener. */
    public void O(f_2 listener) {
        eventListener = listener;
    }

    /** Sets the close-button listener. */
    public void L(d_2 listener) {
        closeListener = listener;
    }

    /** Renders the blank ad into the view: just its close button. */
    public void H(final ATNativeAdView view, b_2<?> renderer) {
        view.removeAllViews();
        TextView close = new TextView(view.getContext());
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.a(view, new c_2(placementId));
                }
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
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
