// Stand-in for com.baidu.location.BDLocationListener of the Baidu location SDK (phone-only,
// native parts): only what the tree calls.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
