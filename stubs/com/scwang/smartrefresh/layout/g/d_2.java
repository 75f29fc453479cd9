// Stand-in for SmartRefreshLayout's OnLoadMoreListener.
package com.scwang.smartrefresh.layout.g;

import com.scwang.smartrefresh.layout.c.l;

public interface d_2 {
    void s(l refreshLayout);
}
