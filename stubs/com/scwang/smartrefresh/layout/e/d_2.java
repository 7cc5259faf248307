// Stand-in for SmartRefreshLayout's refresh listener (library not served): called when the user pulls down.
package com.scwang.smartrefresh.layout.e;

import com.scwang.smartrefresh.layout.a.i;

public interface d_2 {
    void a_(i refreshLayout);
}
