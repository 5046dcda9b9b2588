// Stand-in for com.dhplugin.js.plugin.base.IDHJS of the dhplugin JS bridge, which no registry
// serves: the marker of an object that a page's JavaScript reaches.
package com.dhplugin.js.plugin.base;

public interface IDHJS {
}
