// Stand-in for Banner 1.x: shows one image at a time, turns pages on a timer, reports clicks.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.g.b_2;
import com.youth.banner.h.a_2;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private List<?> images = new ArrayList<>();
    private a_2 imageLoader;
    private b_2 bannerListener;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int current;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % getChildCount());
            schedule();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Banner style: no indicator is drawn here. */
    public void t(int style) {
    }

    /** Indicator gravity: no indicator is drawn here. */
    public void A(int gravity) {
    }

    /** Turns auto play on or off. */
    public void q(boolean auto) {
        autoPlay = auto;
    }

    /** Delay between pages in ms. */
    public void x(int delay) {
        delayTime = delay;
    }

    /** Sets the images, one per page. */
    public void z(List<?> imageList) {
        images = imageList;
    }

    /** Sets the image loader. */
    public void y(a_2 loader) {
        imageLoader = loader;
    }

    /** Sets the page click listener. */
    public void D(b_2 listener) {
        bannerListener = listener;
    }

    /** Builds the pages and starts. */
    public void H() {
        removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            final int position = i;
            ImageView page = new ImageView(getContext());
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (imageLoader != null) {
                imageLoader.l(getContext(), images.get(i), page);
            }
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerListener != null) {
                        bannerListener.a(position);
                    }
                }
            });
        }
        show(0);
        schedule();
    }

    /**
     * Pages switch here by toggling visibility with no slide, unlike Banner 1.x, which pages
     * through a looping ViewPager.
     */
    private void show(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
    }

    /**
     * Touch never pauses auto play here, unlike Banner 1.x, which stops it on touch down and
     * restarts it on release.
     */
    private void schedule() {
        removeCallbacks(nextPage);
        if (autoPlay && getChildCount() > 1) {
            postDelayed(nextPage, delayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
