// Stand-in for net.tsz.afinal.FinalDb of the in-house afinal build (no registry serves it): only
// what the tree calls. A small object store on Android's SQLite: one table an entity class, named
// by @Table or "dh_" + the class's simple name, one column a stored field, the key by @Id or the
// field id/_id. A new dbVersion drops the old tables, as afinal's default upgrade does.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.db.sqlite.DbModel;
import net.tsz.afinal.db.sqlite.FinalDbTypes;

public class FinalDb {
    private static final Map<String, FinalDb> DAO_MAP = new HashMap<String, FinalDb>();

    private final SQLiteDatabase db;
    private final boolean debug;

    public static class DaoConfig {
        private Context mContext;
        private String mDbName = "afinal.db";
        private int dbVersion = 1;
        private boolean debug = true;
        private String targetDirectory;

        public Context getContext() {
            return mContext;
        }

        public void setContext(Context context) {
            mContext = context;
        }

        public String getDbName() {
            return mDbName;
        }

        public void setDbName(String dbName) {
            mDbName = dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public boolean isDebug() {
            return debug;
        }

        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        public String getTargetDirectory() {
            return targetDirectory;
        }

        public void setTargetDirectory(String targetDirectory) {
            this.targetDirectory = targetDirectory;
        }
    }

    private FinalDb(DaoConfig config) {
        File file;
        if (config.getTargetDirectory() != null && config.getTargetDirectory().trim().length() > 0) {
            File dir = new File(config.getTargetDirectory());
            dir.mkdirs();
            file = new File(dir, config.getDbName());
        } else {
            file = config.getContext().getDatabasePath(config.getDbName());
            file.getParentFile().mkdirs();
        }
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
        debug = config.isDebug();
        int old = db.getVersion();
        if (old != config.getDbVersion()) {
            if (old != 0) {
                dropTables();
            }
            db.setVersion(config.getDbVersion());
        }
    }

    public static synchronized FinalDb create(DaoConfig config) {
        String key = config.getTargetDirectory() + "/" + config.getDbName();
        FinalDb dao = DAO_MAP.get(key);
        if (dao == null || !dao.db.isOpen()) {
            dao = new FinalDb(config);
            DAO_MAP.put(key, dao);
        }
        return dao;
    }

    public static FinalDb create(Context context) {
        DaoConfig config = new DaoConfig();
        config.setContext(context);
        return create(config);
    }

    public static FinalDb create(Context context, String dbName) {
        DaoConfig config = new DaoConfig();
        config.setContext(context);
        config.setDbName(dbName);
        return create(config);
    }

    private void dropTables() {
        List<String> names = new ArrayList<String>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        for (String n : names) {
            db.execSQL("DROP TABLE IF EXISTS \"" + n + "\"");
        }
    }

    static String tableName(Class<?> clazz) {
        Table t = clazz.getAnnotation(Table.class);
        // Without @Table this gives "dh_" plus the simple name, unlike afinal, which uses the full
        // class name with its dots turned into underscores.
        return t != null ? t.name() : "dh_" + clazz.getSimpleName();
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())
                        && !f.isSynthetic() && FinalDbTypes.stored(f)) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static Field idField(Class<?> clazz) {
        Field named = null;
        for (Field f : fields(clazz)) {
            if (f.getAnnotation(Id.class) != null) {
                return f;
            }
            if (named == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
                named = f;
            }
        }
        return named;
    }

    private static boolean unset(Object v) {
        return v == null || (v instanceof Number && ((Number) v).longValue() == 0);
    }

    /** Creates the entity's table if it is missing. */
    public void checkTableExist(Class<?> clazz) {
        Field id = idField(clazz);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(clazz)).append("\" (");
        boolean first = true;
        for (Field f : fields(clazz)) {
            // Columns take the field names as they stand; the column attribute of @Id is ignored
            // here, where afinal names the key column by it.
            sql.append(first ? "" : ", ").append('"').append(f.getName()).append("\" ").append(FinalDbTypes.sqlType(f));
            if (f.equals(id)) {
                sql.append(" PRIMARY KEY");
                if (FinalDbTypes.sqlType(f).equals("INTEGER")) {
                    sql.append(" AUTOINCREMENT");
                }
            }
            first = false;
        }
        sql.append(')');
        debugSql(sql.toString());
        db.execSQL(sql.toString());
    }

    /** Inserts the entity, or replaces the row with its key. */
    public boolean addOrUpdate(Object entity) {
        Class<?> clazz = entity.getClass();
        checkTableExist(clazz);
        Field id = idField(clazz);
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(clazz)) {
                Object v = FinalDbTypes.value(f, entity);
                if (f.equals(id) && unset(v)) {
                    continue;
                }
                put(values, f.getName(), v);
            }
            long row = db.insertWithOnConflict(tableName(clazz), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (row != -1 && id != null && unset(id.get(entity)) && FinalDbTypes.sqlType(id).equals("INTEGER")) {
                FinalDbTypes.set(id, entity, row);
            }
            return row != -1;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean save(Object entity) {
        return addOrUpdate(entity);
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof Integer) {
            values.put(key, (Integer) v);
        } else if (v instanceof Long) {
            values.put(key, (Long) v);
        } else if (v instanceof Short) {
            values.put(key, (Short) v);
        } else if (v instanceof Byte) {
            values.put(key, (Byte) v);
        } else if (v instanceof Double) {
            values.put(key, (Double) v);
        } else if (v instanceof Float) {
            values.put(key, (Float) v);
        } else {
            values.put(key, String.valueOf(v));
        }
    }

    /** The stored row of the entity: by its key when set, else by all its set fields. */
    @SuppressWarnings("unchecked")
    public <T> T findByEntity(T entity) {
        Class<T> clazz = (Class<T>) entity.getClass();
        checkTableExist(clazz);
        Field id = idField(clazz);
        List<String> where = new ArrayList<String>();
        List<String> args = new ArrayList<String>();
        try {
            for (Field f : fields(clazz)) {
                Object v = FinalDbTypes.value(f, entity);
                if (id != null && !unset(id.get(entity)) && !f.equals(id)) {
                    continue;
                }
                if (v == null || (f.equals(id) && unset(v))) {
                    continue;
                }
                where.add("\"" + f.getName() + "\" = ?");
                args.add(String.valueOf(v));
            }
            String sql = "SELECT * FROM \"" + tableName(clazz) + "\"" + (where.isEmpty() ? "" : " WHERE " + String.join(" AND ", where));
            DbModel model = findDbModelBySQL(sql, args.toArray(new String[0]));
            if (model == null) {
                return null;
            }
            return net.tsz.afinal.db.sqlite.ObjectJson.Instance(model, clazz);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The entities whose rows match the SQL condition (all rows for an empty one). */
    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        checkTableExist(clazz);
        String sql = "SELECT * FROM \"" + tableName(clazz) + "\""
                + (strWhere == null || strWhere.trim().isEmpty() ? "" : " WHERE " + strWhere);
        return net.tsz.afinal.db.sqlite.ObjectJson.Instance(findDbModelListBySQL(sql), clazz);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    /** Deletes the entity's row: by its key when set, else the rows that match all its set fields. */
    public void delete(Object entity) {
        Class<?> clazz = entity.getClass();
        checkTableExist(clazz);
        Field id = idField(clazz);
        List<String> where = new ArrayList<String>();
        List<String> args = new ArrayList<String>();
        try {
            // With no key set this matches on the set fields, and with none set it deletes every
            // row, whereas afinal's delete(Object) works by key only and throws when the key is
            // null.
            boolean byId = id != null && !unset(id.get(entity));
            for (Field f : fields(clazz)) {
                Object v = FinalDbTypes.value(f, entity);
                if ((byId && !f.equals(id)) || v == null) {
                    continue;
                }
                where.add("\"" + f.getName() + "\" = ?");
                args.add(String.valueOf(v));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        db.delete(tableName(clazz), where.isEmpty() ? null : String.join(" AND ", where), args.toArray(new String[0]));
    }

    public boolean exeSQL(String sql) {
        return exeSQL(sql, new String[0]);
    }

    public boolean exeSQL(String sql, String[] args) {
        debugSql(sql);
        try {
            db.execSQL(sql, args == null ? new Object[0] : args);
            return true;
        } catch (RuntimeException e) {
            android.util.Log.e("FinalDb", sql, e);
            return false;
        }
    }

    public DbModel findDbModelBySQL(String sql) {
        return findDbModelBySQL(sql, null);
    }

    public DbModel findDbModelBySQL(String sql, String[] args) {
        List<DbModel> list = query(sql, args, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<DbModel> findDbModelListBySQL(String sql) {
        return findDbModelListBySQL(sql, null);
    }

    public List<DbModel> findDbModelListBySQL(String sql, String[] args) {
        return query(sql, args, Integer.MAX_VALUE);
    }

    private List<DbModel> query(String sql, String[] args, int max) {
        debugSql(sql);
        List<DbModel> list = new ArrayList<DbModel>();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (list.size() < max && c.moveToNext()) {
                DbModel m = new DbModel();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Values keep their SQLite types (Long, Double, null, String), whereas
                    // afinal's cursor conversion reads every column with getString.
                    switch (c.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            m.set(c.getColumnName(i), c.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            m.set(c.getColumnName(i), c.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                            m.set(c.getColumnName(i), null);
                            break;
                        default:
                            m.set(c.getColumnName(i), c.getString(i));
                    }
                }
                list.add(m);
            }
        }
        return list;
    }

    private void debugSql(String sql) {
        if (debug) {
            android.util.Log.d("FinalDb", sql);
        }
    }
}
