/*
 * Lets avatar-setting code receive a forwarded activity result and return a boolean.
 */
package com.dh.m3g.interfaces;

import android.content.Context;
import android.content.Intent;

//设置头像相关监听
public interface OnAvatarSetterListener{
    public boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data);
}
