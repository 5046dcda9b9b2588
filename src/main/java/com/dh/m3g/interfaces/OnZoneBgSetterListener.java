/*
 * The same contract as OnAvatarSetterListener, used for setting the zone background.
 */
package com.dh.m3g.interfaces;

import android.content.Context;
import android.content.Intent;

//设置空间背景相关监听
public interface OnZoneBgSetterListener{
    public boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data);
}
