// Stand-in for com.baidu.platform.comapi.basestruct.GeoPoint of the Baidu map SDK (phone-only, native parts): only what the tree calls.
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
}
