// Stand-in for com.dhplugin.js.plugin.base.IDHJS of the dhplugin JS bridge, which no registry serves: only what the tree calls.
package com.dhplugin.js.plugin.base;

public interface IDHJS {
}
