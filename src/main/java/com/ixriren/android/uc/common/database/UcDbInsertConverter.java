/*
 * Replaces a table's rows with JSON objects from the server. Each process method only names the
 * table, live or _TEMP, and calls replaceTable, which keeps the keys that are column names,
 * inserts every row in one transaction and reports progress to an optional listener.
 */
package com.ixriren.android.uc.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 서버의 조직도 배열(comp, part, employee, profile)로 테이블 내용을 바꾼다. 행의 키가 열 이름이다.
 */
public class UcDbInsertConverter {

	public interface UcDbInsertConverterListener {
		/**
		 * isInsert is false when SQLite refused the row; current counts from 1 up to max.
		 */
		void rowInsertting(boolean isInsert, JSONObject row, int current, int max);

		void rowInsertError(Exception e, JSONObject row);

		void dbInsertStart(int maxRow);

		void dbInsertEnd();
	}

	public static void processCompanyDbConverter(Context context, JSONArray rows, UcDbInsertConverterListener listener) {
		replaceTable(context, "COMP", rows, listener);
	}

	public static void processPartDbConverter(Context context, JSONArray rows, UcDbInsertConverterListener listener) {
		replaceTable(context, "PART", rows, listener);
	}

	public static void processEmployeeDbConverter(Context context, JSONArray rows, UcDbInsertConverterListener listener) {
		replaceTable(context, "EMPLOYEE", rows, listener);
	}

	public static void processProfileDbConverter(Context context, JSONArray rows, UcDbInsertConverterListener listener) {
		replaceTable(context, "PROFILE", rows, listener);
	}

	public static void processCompanyTempDbConverter(Context context, JSONArray rows, UcDbInsertConverterListener listener) {
		replaceTable(context, "COMP_TEMP", rows, listener);
	}

	public static void processPartTempDbConverter(Context context, JSONArray rows, UcDbInsertConverterListener listener) {
		replaceTable(context, "PART_TEMP", rows, listener);
	}

	public static void processEmployeeTempDbConverter(Context context, JSONArray rows, UcDbInsertConverterListener listener) {
		replaceTable(context, "EMPLOYEE_TEMP", rows, listener);
	}

	public static void processProfileTempDbConverter(Context context, JSONArray rows, UcDbInsertConverterListener listener) {
		replaceTable(context, "PROFILE_TEMP", rows, listener);
	}

	/**
	 * 직원과 부서가 속한 회사 중 COMP 에 없는 회사를 회사 목록에 더한다 (이름은 회사 ID).
	 */
	public static void fillGroupCompTable(Context context) {
		SQLiteDatabase db = UcDataBaseHelper.getInstance(context).getDatabase();
		// UNION removes ids found in both PART and EMPLOYEE, so each missing company is added
		// once.
		Cursor c = db.rawQuery("SELECT DISTINCT cid FROM PART WHERE cid NOT IN (SELECT cid FROM COMP)"
				+ " UNION SELECT DISTINCT cid FROM EMPLOYEE WHERE cid NOT IN (SELECT cid FROM COMP)", null);
		while (c.moveToNext()) {
			ContentValues values = new ContentValues();
			values.put("cid", c.getString(0));
			// No name is known, so the id doubles as the name.
			values.put("cname", c.getString(0));
			db.insert("COMP", null, values);
		}
		c.close();
	}

	/** 표의 내용을 지우고 rows 를 한 트랜잭션으로 넣는다. 표에 없는 키는 버린다. */
	public static void replaceTable(Context context, String table, JSONArray rows, UcDbInsertConverterListener listener) {
		SQLiteDatabase db = UcDataBaseHelper.getInstance(context).getDatabase();
		Set<String> columns = new HashSet<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		while (c.moveToNext())
			columns.add(c.getString(1));
		c.close();

		int max = rows.length();
		if (listener != null)
			listener.dbInsertStart(max);
		db.beginTransaction();
		try {
			// Deleting inside the transaction means the old rows are removed only if the whole
			// replacement commits.
			db.delete(table, null, null);
			for (int i = 0; i < max; i++) {
				// optJSONObject gives null for an entry that is not an object; row.keys() then
				// throws, and that row is reported through rowInsertError and skipped.
				JSONObject row = rows.optJSONObject(i);
				try {
					ContentValues values = new ContentValues();
					Iterator<String> keys = row.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						if (columns.contains(key))
							values.put(key, row.isNull(key) ? null : row.getString(key));
					}
					boolean inserted = db.insert(table, null, values) != -1;
					if (listener != null)
						listener.rowInsertting(inserted, row, i + 1, max);
				} catch (Exception e) {
					if (listener != null)
						listener.rowInsertError(e, row);
				}
			}
			// Failed rows do not stop the commit: the table ends up with every row that did
			// insert.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		if (listener != null)
			listener.dbInsertEnd();
	}
}
