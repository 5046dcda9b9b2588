// Stand-in for com.dhplugin.js.plugin.base.IDHJS of the dhplugin JS bridge, which no registry
// serves: an object that a page's JavaScript reaches, with the payment call it makes.
package com.dhplugin.js.plugin.base;

public interface IDHJS {
    void quickPayment(String payInfo);
}
