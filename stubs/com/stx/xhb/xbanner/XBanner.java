// Stand-in for com.stx.xhb.xbanner.XBanner of XBanner, which no registry serves: only what the tree calls.
package com.stx.xhb.xbanner;

public class XBanner {
}
