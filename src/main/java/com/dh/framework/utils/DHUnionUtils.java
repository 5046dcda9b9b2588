package com.dh.framework.utils;

import android.util.Log;

public class DHUnionUtils {

    /**
     * 根据name_channel获取Union实例
     *
     */
    public static Object getPlatformUnionImpl(String name_channel) {
        if (name_channel.equals("")) {
            Log.d("DH_", "母包默认使用测试渠道");
            name_channel = "test"; // 母包默认使用测试渠道
        }

        // An empty channel becomes "test". For example, channel "abc" loads the singleton of
        // com.dh.platform.channel.abc.ValroRia2abc.
        String unionClass = "ValroRia2" + name_channel;
        // 取 Union 实现子类
        String packet = "com.dh.platform.channel." + name_channel;
        String className = packet + "." + unionClass;
        return DHHookUtils.getClassSingleton(className);
    }
}
