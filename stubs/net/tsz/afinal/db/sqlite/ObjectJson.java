// Stand-in for net.tsz.afinal.db.sqlite.ObjectJson of the in-house afinal build (no registry serves
// it): only what the tree calls. An entity that reads and writes itself as JSON (through the served
// Gson) and is made from FinalDb rows.
package net.tsz.afinal.db.sqlite;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ObjectJson {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public String toJson() {
        return GSON.toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }

    /** The entity of a row (null for none): each field takes the column of its name. */
    public static <T> T Instance(DbModel model, Class<T> clazz) {
        if (model == null) {
            return null;
        }
        T t;
        try {
            t = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || !model.getDataMap().containsKey(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                try {
                    FinalDbTypes.set(f, t, model.get(f.getName()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return t;
    }

    public static <T> List<T> Instance(List<DbModel> models, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        if (models != null) {
            for (DbModel m : models) {
                list.add(Instance(m, clazz));
            }
        }
        return list;
    }
}
