// Stand-in for com.duowan.auk.asignal.notify.PropertySet of the duowan "auk" app kit, which no
// registry serves: a property's change as ArkUtils delivers it to an @IASlot(mark = ...) method.
package com.duowan.auk.asignal.notify;

public class PropertySet<T> {
    public final T oldValue;
    public final T newValue;

    public PropertySet(T oldValue, T newValue) {
        this.oldValue = oldValue;
        this.newValue = newValue;
    }
}
