// Stand-in for com.baidu.mapapi.search.MKSearchListener of the Baidu map SDK (phone-only, native parts): only what the tree calls.
package com.baidu.mapapi.search;

public interface MKSearchListener {
}
