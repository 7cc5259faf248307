// Stand-in for SmartRefreshLayout's refresh layout interface (library not served); handed to the listeners.
package com.scwang.smartrefresh.layout.a;

public interface i {
}
