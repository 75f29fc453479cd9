// Stand-in for Banner 1.x's OnBannerListener: a click on the page at a position.
package com.youth.banner.g;

public interface b_2 {
    void a(int position);
}
