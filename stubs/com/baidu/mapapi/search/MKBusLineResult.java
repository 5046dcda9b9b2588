// Stand-in for com.baidu.mapapi.search.MKBusLineResult of the Baidu map SDK (phone-only, native parts): only what the tree calls. (no search answers one here)
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
