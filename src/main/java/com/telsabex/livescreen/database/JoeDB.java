/*
 * Maps plain Java objects to SQLite tables through reflection. Each save, query and delete first
 * runs checkTable, which derives the table name and, once per table for this connection, creates
 * the table from the columns getProperties builds out of the class's fields. Inserts read those
 * fields into ContentValues. Queries build fresh instances through the no-argument constructor and
 * copy each non-null column back. loadOneToMany runs a second query to fill a related-row list on
 * an entity. The connection and the set of checked tables live in the one instance kept by create.
 */
package com.telsabex.livescreen.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telsabex.livescreen.database.annotate.OneToMany;
import com.telsabex.livescreen.database.annotate.Table;
import com.telsabex.livescreen.database.annotate.Transient;
import com.telsabex.livescreen.database.utils.Id;
import com.telsabex.livescreen.database.utils.Property;

/**
 * 本地数据库：每个类一张表，每个可存储的字段一列
 */
public class JoeDB {
	/**
	 * Opened under the app's database directory; create compares that location with the open
	 * connection's path.
	 */
	public static final String DB_NAME = "joedb.db";
	private static JoeDB instance;
	private SQLiteDatabase db;
	/**
	 * Tables this connection has already issued CREATE TABLE IF NOT EXISTS for. The set is per
	 * instance, so a new connection from create checks every table again.
	 */
	private Set<String> checkedTables = new HashSet<String>();

	private JoeDB(Context context) {
		db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	// One connection is shared while it stays open on the same file.
	public static JoeDB create(Context context) {
		String path = context.getDatabasePath(DB_NAME).getPath();
		// A closed or moved connection is replaced by a new instance, which drops the old
		// checked-table set with it.
		if (instance == null || !instance.db.isOpen() || !path.equals(instance.db.getPath())) {
			instance = new JoeDB(context);
		}
		return instance;
	}

	// Inserts a row; an int/long key that is 0 or null is left to SQLite and then set on the entity.
	public void save(Object entity) {
		String table = checkTable(entity.getClass());
		ContentValues values = new ContentValues();
		Property autoKey = null;
		try {
			for (Property p : getProperties(entity.getClass())) {
				Object value = p.getField().get(entity);
				// Example: an int id of 0 is left out of values, SQLite assigns the next rowid,
				// say 7, and the entity's id becomes 7. A non-zero number or a non-integral key is
				// inserted as given.
				if (p instanceof Id && isIntegral(p.getDataType()) && (value == null || ((Number) value).longValue() == 0)) {
					autoKey = p;
				} else if (value != null) {
					put(values, quote(p.getColumn()), value);
				}
			}
			// Naming the key column as the null-column hack lets the insert succeed even when
			// values is empty. insert returns -1 on failure, and the key field is then left
			// untouched.
			long rowId = db.insert(quote(table), autoKey != null ? quote(autoKey.getColumn()) : null, values);
			if (autoKey != null && rowId != -1) {
				Class<?> type = autoKey.getDataType();
				// The rowid is a long; for an int or Integer field it is narrowed with (int),
				// because Field.set will not narrow a Long into an int field.
				autoKey.getField().set(entity, type == long.class || type == Long.class ? (Object) rowId : (Object) (int) rowId);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return find(clazz, null, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return find(clazz, where, null);
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		db.delete(quote(checkTable(clazz)), where, null);
	}

	// Fills the entity's @OneToMany loader with the itemClazz rows whose manyColumn equals the entity's key.
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public <T> T loadOneToMany(T entity, Class<T> clazz, Class<?> itemClazz) {
		try {
			Object key = null;
			// getProperties marks only one field as key, so this finds at most one value; with no
			// key, String.valueOf turns null into the text "null" for the query.
			for (Property p : getProperties(clazz)) {
				if (p instanceof Id) {
					key = p.getField().get(entity);
				}
			}
			// Fields are searched up the superclass chain. A field is used only if it is
			// annotated, its type is assignable to OneToManyLazyLoader, and, when the type is
			// parameterized, its second type argument is itemClazz; a raw type matches any item
			// class.
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					OneToMany many = f.getAnnotation(OneToMany.class);
					Type type = f.getGenericType();
					if (many == null || !OneToManyLazyLoader.class.isAssignableFrom(f.getType())
							|| (type instanceof ParameterizedType && ((ParameterizedType) type).getActualTypeArguments()[1] != itemClazz)) {
						continue;
					}
					f.setAccessible(true);
					OneToManyLazyLoader loader = (OneToManyLazyLoader) f.get(entity);
					// An existing loader is reused and only its list replaced, so repeated calls
					// refresh the same object.
					if (loader == null) {
						loader = new OneToManyLazyLoader(entity, clazz, itemClazz, this);
						f.set(entity, loader);
					}
					loader.setList(find(itemClazz, quote(many.manyColumn()) + "=?", new String[] { String.valueOf(key) }));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return entity;
	}

	private <T> List<T> find(Class<T> clazz, String where, String[] args) {
		String table = checkTable(clazz);
		List<Property> props = getProperties(clazz);
		List<T> list = new ArrayList<T>();
		// Selecting all columns and looking each property up by name means a column missing from
		// the table leaves that field at its constructor value instead of failing.
		Cursor cursor = db.query(quote(table), null, where, args, null, null, null);
		try {
			// Needs a no-argument constructor, which may be private since it is made accessible;
			// reflection errors are rethrown as RuntimeException.
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Property p : props) {
					int i = cursor.getColumnIndex(p.getColumn());
					// NULL cells are skipped, so primitive fields keep their default instead of
					// failing on a null set.
					if (i >= 0 && !cursor.isNull(i)) {
						p.getField().set(entity, read(cursor, i, p.getDataType()));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	// CREATE TABLE IF NOT EXISTS, once per table and connection; returns the table name.
	private String checkTable(Class<?> clazz) {
		Table t = clazz.getAnnotation(Table.class);
		// Without @Table the name is the class name with dots replaced: a.b.Item becomes a_b_Item.
		String table = t != null ? t.name() : clazz.getName().replace('.', '_');
		// Set.add returns false for a name already seen, so the SQL runs only the first time.
		if (checkedTables.add(table)) {
			// For a class with an int id and a String name this builds: CREATE TABLE IF NOT EXISTS
			// "t" ("id" INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT).
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
			List<Property> props = getProperties(clazz);
			for (int i = 0; i < props.size(); i++) {
				Property p = props.get(i);
				sql.append(i > 0 ? ", " : "").append(quote(p.getColumn())).append(' ').append(sqlType(p.getDataType()));
				if (p instanceof Id) {
					// Integral keys become AUTOINCREMENT, which is what lets save leave a 0 key to
					// SQLite; other key types are plain primary keys the caller fills.
					sql.append(isIntegral(p.getDataType()) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				} else if (!TextUtils.isEmpty(p.getDefaultValue())) {
					// The default is escaped as an SQL string literal, so SQLite converts it by
					// column affinity when it is applied.
					sql.append(" DEFAULT ").append(DatabaseUtils.sqlEscapeString(p.getDefaultValue()));
				}
			}
			db.execSQL(sql.append(')').toString());
		}
		return table;
	}

	// Storable fields of the class and its superclasses; the key (@Id, else a field named id or _id) is an Id.
	private static List<Property> getProperties(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		Field key = null;
		Field named = null;
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				// Static, transient and @Transient fields, and any type sqlType maps to null such
				// as a List, get no column.
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Transient.class)
						|| sqlType(f.getType()) == null) {
					continue;
				}
				fields.add(f);
				// Each slot keeps its first match, searching from the class itself up through its
				// superclasses.
				if (key == null && f.isAnnotationPresent(com.telsabex.livescreen.database.annotate.Id.class)) {
					key = f;
				} else if (named == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
					named = f;
				}
			}
		}
		if (key == null) {
			key = named;
		}
		List<Property> list = new ArrayList<Property>();
		for (Field f : fields) {
			com.telsabex.livescreen.database.annotate.Id idAnn = f.getAnnotation(com.telsabex.livescreen.database.annotate.Id.class);
			com.telsabex.livescreen.database.annotate.Property ann = f.getAnnotation(com.telsabex.livescreen.database.annotate.Property.class);
			Property p = f == key ? new Id() : new Property();
			// An empty annotation column falls through to the next choice, ending at the field
			// name.
			p.setColumn(idAnn != null && idAnn.column().length() > 0 ? idAnn.column()
					: ann != null && ann.column().length() > 0 ? ann.column() : f.getName());
			p.setDefaultValue(ann != null ? ann.defaultValue() : null);
			p.setDataType(f.getType());
			f.setAccessible(true);
			p.setField(f);
			list.add(p);
		}
		return list;
	}

	/**
	 * A null result is what getProperties uses to skip a field.
	 */
	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (isIntegral(t) || t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return null;
	}

	private static boolean isIntegral(Class<?> t) {
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	/**
	 * Double quotes let table and column names that are SQL keywords be used as identifiers.
	 */
	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private static void put(ContentValues values, String column, Object value) {
		// Booleans are stored as 1 or 0 and read back as non-zero; floats widen to double and
		// other numbers to long, matching the REAL and INTEGER columns.
		if (value instanceof Boolean) {
			values.put(column, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Float || value instanceof Double) {
			values.put(column, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			values.put(column, ((Number) value).longValue());
		} else {
			// Besides numbers and booleans, String is the only type sqlType admits, so anything
			// else here is a String.
			values.put(column, (String) value);
		}
	}

	private static Object read(Cursor cursor, int i, Class<?> t) {
		if (t == String.class) {
			return cursor.getString(i);
		} else if (t == int.class || t == Integer.class) {
			return cursor.getInt(i);
		} else if (t == long.class || t == Long.class) {
			return cursor.getLong(i);
		} else if (t == boolean.class || t == Boolean.class) {
			return cursor.getInt(i) != 0;
		} else if (t == float.class || t == Float.class) {
			return cursor.getFloat(i);
		}
		// Double is the only storable type left at this point.
		return cursor.getDouble(i);
	}
}
