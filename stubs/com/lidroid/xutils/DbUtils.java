// Stand-in for the xUtils 2 library's DbUtils: a small reflective ORM over
// android.database.sqlite. One shared SQLiteDatabase per database file.
// Table name = the entity's full class name with '.' replaced by '_'. Columns = the non-static,
// non-transient, non-synthetic fields of the class and its superclasses whose type is String
// (TEXT), int/long/short/byte and boxes (INTEGER), boolean/Boolean (INTEGER 0/1) or
// double/float and boxes (REAL); other fields are not stored. A field named "id" (or "_id") is
// the primary key: an int/long id is AUTOINCREMENT (0 means "not saved yet": the row is
// inserted and the new id is written back to the object; a non-zero id replaces that row), a
// String id is a plain primary key (saving an existing id replaces the row). Tables are
// created on first use. Queries return new instances (no-arg constructor) filled by
// reflection. Values are always bound parameters. Errors are thrown as DbException.
// create(ctx, name, version, listener) calls listener.onUpgrade when the stored user_version is
// lower than version (and not 0, i.e. an existing database), then stores version.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 本地数据库工具
 */
public class DbUtils {

	private static final String TAG = "DbUtils";

	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
	private static final Map<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();

	private final SQLiteDatabase database;
	private final Set<String> createdTables = Collections.synchronizedSet(new HashSet<String>());
	private volatile boolean allowTransaction;
	private volatile boolean debug;

	/**
	 * 数据库版本升级监听
	 */
	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context, String dbName) {
		return create(context, dbName, 1, null);
	}

	public static synchronized DbUtils create(Context context, String dbName, int dbVersion,
			DbUpgradeListener listener) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		String path = app.getDatabasePath(dbName).getAbsolutePath();
		DbUtils db = INSTANCES.get(path);
		if (db == null) {
			db = new DbUtils(app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			INSTANCES.put(path, db);
		}
		int oldVersion = db.database.getVersion();
		// Only a lower stored version counts here, and without a listener the old tables stay.
		// xUtils 2 reacts to any differing version and drops all tables when no listener is given.
		if (oldVersion < dbVersion) {
			if (oldVersion != 0 && listener != null) {
				listener.onUpgrade(db, oldVersion, dbVersion);
			}
			db.database.setVersion(dbVersion);
		}
		return db;
	}

	public void configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
	}

	public void configDebug(boolean debug) {
		this.debug = debug;
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		Table table = table(entityType);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (");
		for (int i = 0; i < table.columns.size(); i++) {
			Field field = table.columns.get(i);
			if (i > 0) {
				sql.append(", ");
			}
			sql.append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
			if (field == table.id) {
				sql.append(table.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		sql.append(')');
		exec(sql.toString());
		createdTables.add(table.name);
	}

	public void dropTable(Class<?> entityType) throws DbException {
		Table table = table(entityType);
		exec("DROP TABLE IF EXISTS \"" + table.name + "\"");
		createdTables.remove(table.name);
	}

	public void save(Object entity) throws DbException {
		ensureTable(entity.getClass());
		insert(entity);
	}

	public void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		for (Object entity : entities) {
			ensureTable(entity.getClass());
		}
		begin();
		try {
			for (Object entity : entities) {
				insert(entity);
			}
			success();
		} finally {
			end();
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		ensureTable(entityType);
		begin();
		try {
			exec("DELETE FROM \"" + table(entityType).name + "\"");
			success();
		} finally {
			end();
		}
	}

	public <T> T findFirst(Class<T> entityType) throws DbException {
		List<T> list = query(entityType, null, null, true);
		return list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = (List<T>) query(selector.getEntityType(), selector.getWhereClause(),
				selector.getWhereArgs(), true);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null, null, false);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return (List<T>) query(selector.getEntityType(), selector.getWhereClause(), selector.getWhereArgs(),
				false);
	}

	// ---------------------------------------------------------------- internal

	private <T> List<T> query(Class<T> entityType, String where, String[] args, boolean first)
			throws DbException {
		// A missing table is created here, so findAll then gives an empty list. xUtils 2 returns
		// null from findAll for a missing table and does not create it.
		ensureTable(entityType);
		Table table = table(entityType);
		StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(table.name).append('"');
		if (where != null) {
			sql.append(" WHERE ").append(where);
		}
		if (first) {
			sql.append(" LIMIT 1");
		}
		if (debug) {
			Log.d(TAG, sql.toString());
		}
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql.toString(), args);
			Constructor<T> constructor = entityType.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field field : table.columns) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0) {
						readField(cursor, index, field, entity);
					}
				}
				result.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	private void insert(Object entity) throws DbException {
		Table table = table(entity.getClass());
		ContentValues values = new ContentValues();
		boolean newAutoId = false;
		try {
			for (Field field : table.columns) {
				Object value = field.get(entity);
				if (field == table.id && table.autoIncrement
						&& (value == null || ((Number) value).longValue() == 0)) {
					newAutoId = true;
					continue;
				}
				putValue(values, field.getName(), value);
			}
			if (debug) {
				Log.d(TAG, "save " + table.name + " " + values);
			}
			long rowId;
			if (newAutoId || table.id == null) {
				rowId = database.insertOrThrow(table.name, null, values);
			} else {
				rowId = database.replaceOrThrow(table.name, null, values);
			}
			// This stub writes the new row id back on a plain save() too; in xUtils 2 only the
			// saveBindingId methods do that.
			if (newAutoId) {
				Class<?> type = table.id.getType();
				if (type == int.class || type == Integer.class) {
					table.id.set(entity, (int) rowId);
				} else {
					table.id.set(entity, rowId);
				}
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private static void putValue(ContentValues values, String key, Object value) {
		if (value == null) {
			values.putNull(key);
		} else if (value instanceof String) {
			values.put(key, (String) value);
		} else if (value instanceof Boolean) {
			values.put(key, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Double || value instanceof Float) {
			values.put(key, ((Number) value).doubleValue());
		} else {
			values.put(key, ((Number) value).longValue());
		}
	}

	private static void readField(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
		Class<?> type = field.getType();
		if (cursor.isNull(index)) {
			if (!type.isPrimitive()) {
				field.set(entity, null);
			}
			return;
		}
		if (type == String.class) {
			field.set(entity, cursor.getString(index));
		} else if (type == int.class || type == Integer.class) {
			field.set(entity, cursor.getInt(index));
		} else if (type == long.class || type == Long.class) {
			field.set(entity, cursor.getLong(index));
		} else if (type == short.class || type == Short.class) {
			field.set(entity, cursor.getShort(index));
		} else if (type == byte.class || type == Byte.class) {
			field.set(entity, (byte) cursor.getInt(index));
		} else if (type == boolean.class || type == Boolean.class) {
			field.set(entity, cursor.getInt(index) != 0);
		} else if (type == double.class || type == Double.class) {
			field.set(entity, cursor.getDouble(index));
		} else if (type == float.class || type == Float.class) {
			field.set(entity, cursor.getFloat(index));
		}
	}

	private void ensureTable(Class<?> entityType) throws DbException {
		if (!createdTables.contains(table(entityType).name)) {
			createTableIfNotExist(entityType);
		}
	}

	private void exec(String sql) throws DbException {
		if (debug) {
			Log.d(TAG, sql);
		}
		try {
			database.execSQL(sql);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private void begin() {
		if (allowTransaction) {
			database.beginTransaction();
		}
	}

	private void success() {
		if (allowTransaction) {
			database.setTransactionSuccessful();
		}
	}

	private void end() {
		if (allowTransaction) {
			database.endTransaction();
		}
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	/**
	 * Date, char and byte[] fields are left out here, while xUtils 2 stores them through its
	 * column converters.
	 */
	private static boolean isColumnType(Class<?> type) {
		return type == String.class || type == int.class || type == Integer.class || type == long.class
				|| type == Long.class || type == short.class || type == Short.class || type == byte.class
				|| type == Byte.class || type == boolean.class || type == Boolean.class
				|| type == double.class || type == Double.class || type == float.class || type == Float.class;
	}

	private static Table table(Class<?> entityType) {
		synchronized (TABLES) {
			Table table = TABLES.get(entityType);
			if (table == null) {
				table = new Table(entityType);
				TABLES.put(entityType, table);
			}
			return table;
		}
	}

	/** 实体类对应的表结构 */
	private static final class Table {
		final String name;
		final List<Field> columns = new ArrayList<Field>();
		Field id;
		boolean autoIncrement;

		Table(Class<?> entityType) {
			name = entityType.getName().replace('.', '_').replace('$', '_');
			Set<String> seen = new HashSet<String>();
			for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int mod = field.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
							|| !isColumnType(field.getType()) || !seen.add(field.getName())) {
						continue;
					}
					field.setAccessible(true);
					columns.add(field);
					if (id == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
						id = field;
						Class<?> t = field.getType();
						autoIncrement = t == int.class || t == Integer.class || t == long.class || t == Long.class;
					}
				}
			}
		}
	}
}
