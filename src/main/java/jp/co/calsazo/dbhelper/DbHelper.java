/*
 * Wraps an Android SQLite database behind a versioned schema and returns query results as maps or
 * lists. The inner helper treats each element of the schema list as one version's batch of SQL, so
 * the database version equals the list length, and creating it opens the database once so creation
 * or migration runs at construction. Every public method opens the database through that helper,
 * holds an extra reference while working, applies the foreign-key flag, logs any SQLException
 * instead of throwing, and converts cells through getValueFromCursor.
 */
package jp.co.calsazo.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbHelper {
	private static final String TAG  = DbHelper.class.getSimpleName();

	private MySQLiteOpenHelper helper;
	/**
	 * Applied to the connection before every operation; the three-argument constructor sets it to
	 * true.
	 */
	private boolean            foreignKeyConstraintsEnabled;


	private class MySQLiteOpenHelper extends SQLiteOpenHelper {
		/**
		 * Element i holds the statements that take the database from version i to version i + 1.
		 */
		private List<List<String>> schema;


		public MySQLiteOpenHelper(Context context, String databaseName, List<List<String>> schema) {
			super(context, databaseName, null, schema.size());

			this.schema = schema;

			// アップグレード処理を行うためDBに接続
			SQLiteDatabase database = getWritableDatabase();
			database.close();
		}

		private void executeSqlList(SQLiteDatabase database, List<String> sqlList) {
			for (String sql : sqlList) {
				database.execSQL(sql);
			}
		}

		@Override
		public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			onUpgrade(database, oldVersion, newVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase database) {
			// 全てのスキーマを反映
			for (List<String> sqlList : schema) {
				executeSqlList(database, sqlList);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			// 移行する途中のスキーマを順次反映していく
			for (int i = oldVersion; i < newVersion; i++) {
				// For oldVersion 2 and newVersion 4 this runs schema.get(2) then schema.get(3), so
				// each step sees the tables the previous one built.
				executeSqlList(database, schema.get(i));
			}
		}
	}


	public DbHelper(Context context, String databaseName, List<List<String>> schema, boolean foreignKeyConstraintsEnabled) {
		helper = new MySQLiteOpenHelper(context, databaseName, schema);
		this.foreignKeyConstraintsEnabled = foreignKeyConstraintsEnabled;
	}

	public DbHelper(Context context, String databaseName, List<List<String>> schema) {
		this(context, databaseName, schema, true);
	}

	/**
	 * Returns null when sql is null or empty; an empty result set gives an empty list.
	 */
	public List<Map<String, Object>> rawQuery(String sql, String[] selectionArgs) {
		List<Map<String, Object>> results = null;

		if ((sql != null) && (sql.length() > 0)) {
			SQLiteDatabase database = helper.getReadableDatabase();
			// The extra reference keeps the database object open until the cursor has been read
			// and closed.
			database.acquireReference();
			database.setForeignKeyConstraintsEnabled(foreignKeyConstraintsEnabled);
			Cursor cursor = null;
			try {
				cursor = database.rawQuery(sql, selectionArgs);
				if (cursor != null) {
					results = new ArrayList<>();

					while (cursor.moveToNext()) {
						Map<String, Object> row = new HashMap<>();

						for (int i = 0; i < cursor.getColumnCount(); i++) {
							// Two result columns with the same name, such as two id columns from a
							// join, share one key, so the map keeps the later value.
							row.put(cursor.getColumnName(i), getValueFromCursor(cursor, i));
						}

						results.add(row);
					}

				}
			} catch (SQLException e) {
				Log.e(TAG, e.getMessage(), e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			database.releaseReference();
		}

		return results;
	}

	public List<Map<String, Object>> rawQuery(String sql) {
		return rawQuery(sql, null);
	}

	/**
	 * A one-column result flattens to plain values, e.g. SELECT id gives [1, 2]; wider results
	 * give one list per row in column order, e.g. SELECT id, name gives [[1, "a"], [2, "b"]].
	 */
	public List<Object> noKeyQuery(String sql, String[] selectionArgs) {
		List<Object> results = null;

		if ((sql != null) && (sql.length() > 0)) {
			SQLiteDatabase database = helper.getReadableDatabase();
			database.acquireReference();
			database.setForeignKeyConstraintsEnabled(foreignKeyConstraintsEnabled);

			Cursor cursor = null;
			try {
				cursor = database.rawQuery(sql, selectionArgs);
				if (cursor != null) {
					results = new ArrayList<>();

					if (cursor.getColumnCount() == 1) {
						while (cursor.moveToNext()) {
							results.add(getValueFromCursor(cursor, 0));
						}
					} else {
						while (cursor.moveToNext()) {
							List row = new ArrayList();
							for (int i = 0; i < cursor.getColumnCount(); i++) {
								row.add(getValueFromCursor(cursor, i));
							}
							results.add(row);
						}
					}

				}
			} catch (SQLException e) {
				Log.e(TAG, e.getMessage(), e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			database.releaseReference();
		}

		return results;
	}

	public List noKeyQuery(String sql) {
		return noKeyQuery(sql, null);
	}

	/**
	 * Both arguments must be non-null, otherwise nothing runs and false is returned.
	 */
	public boolean execute(String sql, Object[] bindArgs) {
		boolean result = false;

		if ((sql != null) && (bindArgs != null)) {
			SQLiteDatabase database = helper.getWritableDatabase();
			database.acquireReference();
			database.setForeignKeyConstraintsEnabled(foreignKeyConstraintsEnabled);

			try {
				database.execSQL(sql, bindArgs);
				result = true;
			} catch (SQLException e) {
				Log.e(TAG, e.getMessage(), e);
			} finally {
				database.releaseReference();
			}
		}

		return result;
	}

	public boolean execute(String sql) {
		// Passes an empty array because the two-argument form rejects null bindArgs.
		return execute(sql, new String[]{});
	}

	/**
	 * The first SQLException stops the loop and ends the transaction unmarked, so earlier
	 * statements roll back and false is returned; an empty list returns true.
	 */
	public boolean executeMultipleSqlInTransaction(List<String> sqlList) {
		boolean result = false;

		if (sqlList != null) {
			SQLiteDatabase database = helper.getWritableDatabase();
			database.acquireReference();
			database.setForeignKeyConstraintsEnabled(foreignKeyConstraintsEnabled);

			database.beginTransaction();
			try {
				for (String sql : sqlList) {
					database.execSQL(sql);
				}

				result = true;
				database.setTransactionSuccessful();
			} catch (SQLException e) {
				Log.e(TAG, e.getMessage(), e);
			} finally {
				database.endTransaction();
				database.releaseReference();
			}
		}

		return result;
	}

	public boolean executeMultipleSqlWithArgsInTransaction(List<String> sqlList, List<Object[]> argsList) {
		boolean result = false;

		// Statements and argument arrays pair by index; mismatched sizes return false without
		// opening the database.
		if ((sqlList != null) && (argsList != null) && (sqlList.size() == argsList.size())) {
			result = true;

			SQLiteDatabase database = helper.getWritableDatabase();
			database.acquireReference();
			database.setForeignKeyConstraintsEnabled(foreignKeyConstraintsEnabled);

			database.beginTransaction();
			try {
				for (int i = 0; i < sqlList.size(); i++) {
					database.execSQL(sqlList.get(i), argsList.get(i));
				}

				database.setTransactionSuccessful();
			} catch (SQLException e) {
				result = false;
				Log.e(TAG, e.getMessage(), e);
			} finally {
				database.endTransaction();
				database.releaseReference();
			}
		}

		return result;
	}

	public boolean executeSqlWithMultipleArgsInTransaction(String sql, List<Object[]> argsList) {
		boolean result = false;

		if ((sql != null) && (argsList != null)) {
			SQLiteDatabase database = helper.getWritableDatabase();
			database.acquireReference();
			database.setForeignKeyConstraintsEnabled(foreignKeyConstraintsEnabled);

			database.beginTransaction();
			try {
				for (Object[] args : argsList) {
					database.execSQL(sql, args);
				}

				result = true;
				database.setTransactionSuccessful();
			} catch (SQLException e) {
				Log.e(TAG, e.getMessage(), e);
			} finally {
				database.endTransaction();
				database.releaseReference();
			}
		}

		return result;
	}

	private Object getValueFromCursor(Cursor cursor, int columnIndex) {
		Object result = null;

		if (cursor != null) {
			switch (cursor.getType(columnIndex)) {
				case Cursor.FIELD_TYPE_INTEGER:
					long value = cursor.getLong(columnIndex);
					// Narrows to Integer when the value survives the int round trip, so 42 becomes
					// Integer 42 while 3000000000 stays Long; SQLite NULL falls to the default
					// branch and yields null.
					if (value == (int) value) {
						result = (int) value;
					} else {
						result = value;
					}
					break;
				case Cursor.FIELD_TYPE_FLOAT:
					result = cursor.getDouble(columnIndex);
					break;
				case Cursor.FIELD_TYPE_STRING:
					result = cursor.getString(columnIndex);
					break;
				case Cursor.FIELD_TYPE_BLOB:
					result = cursor.getBlob(columnIndex);
					break;
				default:
					break;
			}
		}

		return result;
	}
}
