/*
 * Abstract FAQ base in which all three showFaqs overloads, with or without extra args or tags, do
 * nothing until a subclass overrides them.
 */
package com.dh.plugin.base.faq;

import android.app.Activity;

import com.dh.plugin.base.common.BasePlugin;

import java.util.HashMap;

public abstract class DHBaseFaq extends BasePlugin implements IDHFaq
{
    @Override
    public void showFaqs(Activity activity)
    {

    }

    @Override
    public void showFaqs(Activity activity, HashMap<String, Object> args)
    {

    }

    @Override
    public void showFaqs(Activity activity, HashMap<String, Object> args, String[] tags)
    {

    }
}
