// Stand-in for com.duowan.auk.ArkUtils of the duowan "auk" app kit, which no registry serves: only
// what the tree calls. A small event bus: send(event) calls, on the main thread, each registered
// object's @IASlot methods (without a mark) whose one parameter takes the event;
// setProperty(mark, old, new) calls the @IASlot(mark = ...) methods with a PropertySet.
package com.duowan.auk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.duowan.auk.asignal.notify.PropertySet;
import com.duowan.auk.signal.IASlot;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ArkUtils {
    private static final List<Object> RECEIVERS = new ArrayList<Object>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static synchronized void register(Object receiver) {
        if (!RECEIVERS.contains(receiver)) {
            RECEIVERS.add(receiver);
        }
    }

    public static synchronized void unregister(Object receiver) {
        RECEIVERS.remove(receiver);
    }

    public static void send(final Object event) {
        dispatch("", event);
    }

    public static <T> void setProperty(String mark, T oldValue, T newValue) {
        dispatch(mark, new PropertySet<T>(oldValue, newValue));
    }

    private static void dispatch(final String mark, final Object event) {
        final List<Object> receivers;
        synchronized (ArkUtils.class) {
            receivers = new ArrayList<Object>(RECEIVERS);
        }
        MAIN.post(() -> {
            for (Object r : receivers) {
                for (Method m : r.getClass().getMethods()) {
                    IASlot slot = m.getAnnotation(IASlot.class);
                    if (slot == null || !slot.mark().equals(mark) || m.getParameterTypes().length != 1
                            || !m.getParameterTypes()[0].isInstance(event)) {
                        continue;
                    }
                    try {
                        m.invoke(r, event);
                    } catch (ReflectiveOperationException e) {
                        Log.e("ArkUtils", "slot " + m, e);
                    }
                }
            }
        });
    }

    public static void crashIfDebug(Throwable e, String format, Object... args) {
        Log.e("ArkUtils", String.format(format, args), e);
        if (ArkValue.debuggable()) {
            throw new RuntimeException(e);
        }
    }
}
