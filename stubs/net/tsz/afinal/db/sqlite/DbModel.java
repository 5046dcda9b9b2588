// Stand-in for net.tsz.afinal.db.sqlite.DbModel of afinal (no registry serves it): one row of a
// FinalDb query, by column name.
package net.tsz.afinal.db.sqlite;

import java.util.HashMap;

public class DbModel {
    private final HashMap<String, Object> dataMap = new HashMap<String, Object>();

    public Object get(String column) {
        return dataMap.get(column);
    }

    public String getString(String column) {
        Object v = get(column);
        return v == null ? null : String.valueOf(v);
    }

    public int getInt(String column) {
        Object v = get(column);
        return v == null ? 0 : v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString());
    }

    public long getLong(String column) {
        Object v = get(column);
        return v == null ? 0 : v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString());
    }

    public double getDouble(String column) {
        Object v = get(column);
        return v == null ? 0 : v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString());
    }

    public float getFloat(String column) {
        return (float) getDouble(column);
    }

    public boolean getBoolean(String column) {
        Object v = get(column);
        return v != null && (v instanceof Number ? ((Number) v).intValue() != 0 : Boolean.parseBoolean(v.toString()));
    }

    public void set(String column, Object value) {
        dataMap.put(column, value);
    }

    public HashMap<String, Object> getDataMap() {
        return dataMap;
    }
}
