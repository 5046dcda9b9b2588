package com.dallevex.live.webview.impl;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Switches of the web views: mixed (http in https) content always allowed, and real-name
 * certification through the Alipay app.
 */
public class WebviewProperties {
    public static final AtomicBoolean enableCompatibility = new AtomicBoolean(false);
    public static final AtomicBoolean alipayCertification = new AtomicBoolean(true);
}
