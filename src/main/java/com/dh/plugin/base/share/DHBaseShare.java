/*
 * Abstract share base in which the link, video, multimedia, photo and like calls are all empty and
 * never call back, so a subclass overrides each one it supports.
 */
package com.dh.plugin.base.share;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.common.BasePlugin;

import java.util.HashMap;
import java.util.IdentityHashMap;

public abstract class DHBaseShare extends BasePlugin implements IDHShare
{
    @Override
    public void shareLinks(Activity activity, HashMap<String, String> map, IDHSDKCallback callback)
    {

    }

    @Override
    public void shareVideo(Activity activity, HashMap<String, String> map, IDHSDKCallback callback)
    {

    }

    /**
     * Takes an IdentityHashMap, which compares keys by reference, so equal key strings that are
     * distinct objects can both be present.
     */
    @Override
    public void shareMultiMedia(Activity activity, IdentityHashMap<String, String> map, IDHSDKCallback callback)
    {

    }

    @Override
    public void sharePhoto(Activity activity, HashMap<String, Object> map, IDHSDKCallback callback)
    {

    }

    @Override
    public void like(Object type, String param, int position, final IDHSDKCallback callback)
    {

    }
}
