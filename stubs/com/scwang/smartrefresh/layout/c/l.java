// Stand-in for SmartRefreshLayout's RefreshLayout interface (handed to the listeners).
package com.scwang.smartrefresh.layout.c;

public interface l {
}
