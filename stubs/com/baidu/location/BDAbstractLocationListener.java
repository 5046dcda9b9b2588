// Stand-in for com.baidu.location.BDAbstractLocationListener of the Baidu location SDK (phone-only,
// native parts): only what the tree calls.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
