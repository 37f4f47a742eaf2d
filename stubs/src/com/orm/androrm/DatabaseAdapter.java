/*
 * Stand-in for com.orm.androrm.DatabaseAdapter (androrm), which Maven Central does not serve. It keeps
 * real SQLite tables for the registered Model classes: one table per class (simple name, lower-case)
 * with an id INTEGER PRIMARY KEY and a column per declared non-static, non-transient field. drop()
 * drops every table and creates the registered models' tables again, empty.
 */
package com.orm.androrm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DatabaseAdapter {

	private static final String ID_COLUMN = "id";

	private static String databaseName = "androrm.db";

	/** Models registered per database name, for drop to create again. */
	private static final Map<String, Set<Class<? extends Model>>> REGISTERED = new HashMap<String, Set<Class<? extends Model>>>();

	private final String name;

	private final SQLiteOpenHelper helper;

	public DatabaseAdapter(Context context) {
		name = databaseName;
		helper = new SQLiteOpenHelper(context, databaseName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Tables are created when models are registered.
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// Only version 1 exists.
			}
		};
	}

	/** Applies to adapters created afterwards. */
	public static void setDatabaseName(String name) {
		databaseName = name;
	}

	/** Creates the table of each model that does not have one yet. */
	public void setModels(Collection<Class<? extends Model>> models) {
		synchronized (REGISTERED) {
			Set<Class<? extends Model>> registered = REGISTERED.get(name);
			if (registered == null) {
				registered = new LinkedHashSet<Class<? extends Model>>();
				REGISTERED.put(name, registered);
			}
			registered.addAll(models);
		}
		try {
			createTables(helper.getWritableDatabase(), models);
		} finally {
			helper.close();
		}
	}

	private static void createTables(SQLiteDatabase db, Collection<Class<? extends Model>> models) {
		db.beginTransaction();
		try {
			for (Class<? extends Model> model : models) {
				db.execSQL(createTableSql(model));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Drops every table of the database, then creates the registered models' tables again. */
	public void drop() {
		List<Class<? extends Model>> models = new ArrayList<Class<? extends Model>>();
		synchronized (REGISTERED) {
			if (REGISTERED.containsKey(name)) {
				models.addAll(REGISTERED.get(name));
			}
		}
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			List<String> tables = new ArrayList<String>();
			Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ? AND name != ?",
					new String[] { "table", "sqlite_%", "android_metadata" });
			try {
				while (cursor.moveToNext()) {
					tables.add(cursor.getString(0));
				}
			} finally {
				cursor.close();
			}
			db.beginTransaction();
			try {
				for (String table : tables) {
					db.execSQL("DROP TABLE IF EXISTS " + quote(table));
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			createTables(db, models);
		} finally {
			helper.close();
		}
	}

	static String tableName(Class<? extends Model> model) {
		return model.getSimpleName().toLowerCase(Locale.US);
	}

	private static String createTableSql(Class<? extends Model> model) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName(model)))
				.append(" (").append(quote(ID_COLUMN)).append(" INTEGER PRIMARY KEY");
		for (Class<?> c = model; c != null && c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
						|| field.getName().equalsIgnoreCase(ID_COLUMN)) {
					continue;
				}
				sql.append(", ").append(quote(field.getName())).append(' ').append(columnType(field.getType()));
			}
		}
		return sql.append(')').toString();
	}

	private static String columnType(Class<?> type) {
		if (type == int.class || type == long.class || type == short.class || type == byte.class
				|| type == boolean.class || type == Integer.class || type == Long.class || type == Short.class
				|| type == Byte.class || type == Boolean.class || java.util.Date.class.isAssignableFrom(type)) {
			return "INTEGER";
		}
		if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
			return "REAL";
		}
		if (type == byte[].class) {
			return "BLOB";
		}
		return "TEXT";
	}

	private static String quote(String identifier) {
		return '"' + identifier.replace("\"", "\"\"") + '"';
	}
}
