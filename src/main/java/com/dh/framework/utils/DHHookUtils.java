/*
 * Loads classes by fully qualified name through reflection and obtains objects from them, either
 * through a public no-argument constructor or through a public static no-argument getInstance
 * method. The name-based methods first resolve the class with getClass and then pass it to the
 * Class-based overloads. Every failure is logged and turned into a null result, so callers must
 * check for null and not for exceptions.
 */
package com.dh.framework.utils;

import com.dh.logsdk.log.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/*
 * hook 帮助类
 */
public class DHHookUtils {

    public static Class<?> getClass(String name) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(name);
        } catch (final ClassNotFoundException e) {
            Log.v(e.getLocalizedMessage());
        }
        // This is logged whether or not the class was found. A null clazz shows up in the log as
        // "hasFound: null".
        Log.v("getClass name: " + name + ", hasFound: " + clazz);
        return clazz;
    }

    //通过全类名获取类实例
    public static Object getClassInstance(String name) {
        return getClassInstance(getClass(name));
    }

    //通过全类名获取单例对象
    public static Object getClassSingleton(String name) {
        return getClassSingleton(getClass(name));
    }

    //获取类单例对象
    public static Object getClassSingleton(Class<?> clazz) {
        Object classSingleton = null;
        if (null != clazz) {
            try {
                // getMethod finds only a public getInstance with no parameters, including
                // inherited ones. invoke(null) works only when that method is static.
                Method method = clazz.getMethod("getInstance");
                classSingleton = method.invoke(null);
            } catch (NoSuchMethodException e) {
                Log.v(e.getLocalizedMessage());
            } catch (SecurityException e) {
                Log.v(e.getLocalizedMessage());
            } catch (IllegalAccessException e) {
                Log.v(e.getLocalizedMessage());
            } catch (IllegalArgumentException e) {
                Log.v(e.getLocalizedMessage());
            } catch (InvocationTargetException e) {
                Log.v(e.getLocalizedMessage());
            }
        }
        Log.v("getClassSingleton: " + classSingleton);
        return classSingleton;
    }

    //实例化类
    public static Object getClassInstance(Class<?> clazz) {
        Object instance = null;
        if (null != clazz) {
            try {
                // newInstance needs an accessible no-argument constructor. Abstract classes and
                // interfaces end in InstantiationException and a null result.
                instance = clazz.newInstance();
            } catch (InstantiationException e) {
                Log.v(e.getLocalizedMessage());
            } catch (IllegalAccessException e) {
                Log.v(e.getLocalizedMessage());
            }
        }
        Log.v("getClassInstance: " + instance);
        return instance;
    }


    //按类名加载类
    public static void loadClass(List<String> nameList) {
        if (null != nameList && nameList.size() > 0) {
            for (String name : nameList) {
                try {
                    // Class.forName loads and initializes each class, so its static initializers
                    // run. Names that cannot be found are skipped without logging.
                    Class.forName(name);
                } catch (ClassNotFoundException ignored) {

                }
            }
        }
    }
}
