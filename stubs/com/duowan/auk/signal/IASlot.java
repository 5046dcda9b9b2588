// Stand-in for com.duowan.auk.signal.IASlot of the duowan "auk" app kit, which no registry serves:
// marks a method that ArkUtils.send delivers events to (by the type of its one parameter).
package com.duowan.auk.signal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface IASlot {
    String mark() default "";

    int executorID() default 0;
}
