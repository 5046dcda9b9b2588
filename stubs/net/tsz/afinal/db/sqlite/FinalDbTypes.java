// Part of the stand-in for afinal's FinalDb (net.tsz.afinal.db.sqlite): maps entity fields to
// SQLite column types and values.
package net.tsz.afinal.db.sqlite;

import java.lang.reflect.Field;

public final class FinalDbTypes {
    private FinalDbTypes() {
    }

    public static boolean stored(Field f) {
        Class<?> t = f.getType();
        return t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class
                || t == java.util.Date.class;
    }

    public static String sqlType(Field f) {
        Class<?> t = f.getType();
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                || t == Boolean.class || t == java.util.Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    public static Object value(Field f, Object o) throws IllegalAccessException {
        Object v = f.get(o);
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1 : 0;
        }
        if (v instanceof java.util.Date) {
            return ((java.util.Date) v).getTime();
        }
        return v;
    }

    public static void set(Field f, Object o, Object v) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (v == null) {
            if (!t.isPrimitive()) {
                f.set(o, null);
            }
            return;
        }
        String s = String.valueOf(v);
        if (t == String.class) {
            f.set(o, s);
        } else if (t == int.class || t == Integer.class) {
            f.set(o, v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(s));
        } else if (t == long.class || t == Long.class) {
            f.set(o, v instanceof Number ? ((Number) v).longValue() : Long.parseLong(s));
        } else if (t == short.class || t == Short.class) {
            f.set(o, v instanceof Number ? ((Number) v).shortValue() : Short.parseShort(s));
        } else if (t == byte.class || t == Byte.class) {
            f.set(o, v instanceof Number ? ((Number) v).byteValue() : Byte.parseByte(s));
        } else if (t == double.class || t == Double.class) {
            f.set(o, v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(s));
        } else if (t == float.class || t == Float.class) {
            f.set(o, v instanceof Number ? ((Number) v).floatValue() : Float.parseFloat(s));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(o, v instanceof Number ? ((Number) v).intValue() != 0 : Boolean.parseBoolean(s));
        } else if (t == java.util.Date.class) {
            f.set(o, new java.util.Date(v instanceof Number ? ((Number) v).longValue() : Long.parseLong(s)));
        }
    }
}
