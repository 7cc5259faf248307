// Stand-in for SmartRefreshLayout's load-more listener (library not served): called when the user pulls up at the end.
package com.scwang.smartrefresh.layout.e;

import com.scwang.smartrefresh.layout.a.i;

public interface b_2 {
    void a(i refreshLayout);
}
