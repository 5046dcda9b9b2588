/*
 * Empty activity opened by the notification screen's color button; it adds nothing to
 * BaseActivity.
 */
package com.dh.m3g.tjl.settings;

import com.dh.m3g.tjl.widget.BaseActivity;

public class SelectColorActivity extends BaseActivity {
}
