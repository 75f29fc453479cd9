// Stand-in for SmartRefreshLayout's OnRefreshListener.
package com.scwang.smartrefresh.layout.g;

import com.scwang.smartrefresh.layout.c.l;

public interface b_2 {
    void p(l refreshLayout);
}
