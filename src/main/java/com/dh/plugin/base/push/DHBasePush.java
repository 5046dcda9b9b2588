/*
 * Abstract push base in which the alias, tag, start and stop calls are empty. setAlias and setTags
 * never call their callback, so subclasses override what their push service supports.
 */
package com.dh.plugin.base.push;

import android.content.Context;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.common.BasePlugin;

import java.util.ArrayList;

/**
 * All six methods here take a Context rather than an Activity, unlike init and exit in the default
 * subclass.
 */
public abstract class DHBasePush extends BasePlugin implements IDHPush
{
    /** 设置别名 */
    @Override
    public void setAlias(Context context, String alias, IDHSDKCallback callback)
    {

    }

    /** 删除别名 */
    @Override
    public void delAlias(Context context, String tag)
    {

    }

    /** 设置标签 */
    @Override
    public void setTags(Context context, ArrayList<String> tags, IDHSDKCallback callback)
    {

    }

    /** 删除标签 */
    @Override
    public void delTags(Context context, ArrayList<String> tags)
    {

    }

    /**
     * 开启推送
     */
    @Override
    public void startPush(Context context)
    {

    }

    /**
     * 关闭推送
     */
    @Override
    public void closePush(Context context)
    {

    }
}
