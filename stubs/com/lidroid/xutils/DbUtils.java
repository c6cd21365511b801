// Stands in for the xUtils 2 library's com.lidroid.xutils.DbUtils (xUtils 2 is not served here).
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps entities in an SQLite database: one table per class, named after the class's full name with
 * dots as underscores, one column per non-static, non-transient int, long, boolean (INTEGER) or
 * String (TEXT) field, the field id as INTEGER PRIMARY KEY. Values are always bound as parameters.
 */
public class DbUtils {
	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	/** All rows of the class's table, in storage order; empty when none. */
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		// A missing table is created here and an empty list returned, whereas xUtils 2 returns
		// null when the table does not exist.
		return query(entityType, null);
	}

	/** All rows of the selector's class, ordered by its column; an unknown column throws. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<T> type = (Class<T>) selector.getEntityType();
		String column = selector.getOrderColumn();
		if (column == null) {
			return query(type, null);
		}
		for (Field f : columns(type)) {
			if (f.getName().equals(column)) {
				return query(type, column + (selector.isDesc() ? " DESC" : " ASC"));
			}
		}
		throw new DbException("No column " + column + " in " + type.getName());
	}

	/** Inserts a row; as in xUtils, an int or long id is auto-increment, so SQLite assigns it. */
	public void save(Object entity) throws DbException {
		insert(entity, SQLiteDatabase.CONFLICT_ABORT);
	}

	/** Inserts a row, replacing the row with the same id. */
	public void saveOrUpdate(Object entity) throws DbException {
		insert(entity, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Deletes the row with the entity's id. */
	public void delete(Object entity) throws DbException {
		String table = createTable(entity.getClass());
		try {
			Field id = entity.getClass().getDeclaredField("id");
			id.setAccessible(true);
			db.delete(table, "id=?", new String[] { String.valueOf(id.get(entity)) });
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
	}

	public void close() {
		db.close();
	}

	private void insert(Object entity, int conflict) throws DbException {
		String table = createTable(entity.getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(entity.getClass())) {
				Class<?> t = f.getType();
				if (conflict == SQLiteDatabase.CONFLICT_ABORT && f.getName().equals("id") && t != String.class) {
					continue;
				} else if (t == int.class) {
					values.put(f.getName(), f.getInt(entity));
				} else if (t == long.class) {
					values.put(f.getName(), f.getLong(entity));
				} else if (t == boolean.class) {
					values.put(f.getName(), f.getBoolean(entity) ? 1 : 0);
				} else {
					values.put(f.getName(), (String) f.get(entity));
				}
			}
			if (db.insertWithOnConflict(table, null, values, conflict) == -1) {
				throw new DbException("Insert into " + table + " failed");
			}
		} catch (SQLException | IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Class<T> type, String orderBy) throws DbException {
		String table = createTable(type);
		List<Field> fields = columns(type);
		List<T> rows = new ArrayList<T>();
		Cursor c = null;
		try {
			c = db.query(table, null, null, null, null, null, orderBy);
			while (c.moveToNext()) {
				T row = type.getDeclaredConstructor().newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i)) {
						continue;
					}
					Class<?> t = f.getType();
					if (t == int.class) {
						f.setInt(row, c.getInt(i));
					} else if (t == long.class) {
						f.setLong(row, c.getLong(i));
					} else if (t == boolean.class) {
						f.setBoolean(row, c.getInt(i) != 0);
					} else {
						f.set(row, c.getString(i));
					}
				}
				rows.add(row);
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return rows;
	}

	/** Creates the class's table if missing and returns its name. */
	private String createTable(Class<?> type) throws DbException {
		String table = type.getName().replace('.', '_');
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
		List<Field> fields = columns(type);
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			sql.append(i == 0 ? "" : ", ").append(f.getName()).append(' ')
					.append(f.getType() == String.class ? "TEXT" : "INTEGER")
					.append(f.getName().equals("id") ? " PRIMARY KEY" : "");
		}
		try {
			db.execSQL(sql.append(')').toString());
		} catch (SQLException e) {
			throw new DbException(e);
		}
		return table;
	}

	/** The stored fields: non-static, non-transient int, long, boolean and String, made accessible. */
	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		// Only int, long, boolean and String fields are stored here; xUtils 2 also maps other
		// types such as Date and double.
		for (Field f : type.getDeclaredFields()) {
			Class<?> t = f.getType();
			if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0
					&& (t == int.class || t == long.class || t == boolean.class || t == String.class)) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}
}
