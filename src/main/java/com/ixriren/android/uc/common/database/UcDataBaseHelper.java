/*
 * Owns the app's single SQLite file and every read of the org chart tables. getInstance keeps one
 * helper tied to the application context, and getDatabase returns its cached writable connection,
 * which is why close does nothing and the note and group code share it. The schema comes from
 * TABLES: each org chart and group table gets a twin with the _TEMP suffix, filled in the
 * background and moved over in one transaction. Query methods return open cursors that the caller
 * must close.
 */
package com.ixriren.android.uc.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixriren.android.uc.common.mygroup.MygroupHelper;

/**
 * 조직도(COMP, PART, EMPLOYEE, PROFILE), 마이그룹(MYGROUP, MYMEMBER)과 쪽지(NOTE_DATA, NOTE_GROUP, NOTE_FILE) 테이블을 담은 DB.
 * 조직도와 마이그룹 테이블은 백그라운드 갱신용 임시 테이블(이름 + "_TEMP")을 하나씩 더 가진다.
 * 연결은 앱 전체가 함께 쓰므로 close() 는 연결을 닫지 않는다.
 */
public class UcDataBaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "uc.db";
	private static final int DB_VERSION = 5;

	/**
	 * These names must match entries in TABLES so that their _TEMP twins exist for moveTempTables.
	 */
	static final String[] ORG_TABLES = { "COMP", "PART", "EMPLOYEE", "PROFILE" };
	static final String[] MYGROUP_TABLES = { "MYGROUP", "MYMEMBER" };
	/**
	 * Name and column list per table; onCreate makes both the table and its _TEMP twin from the
	 * same list, so the SELECT * copy in moveTempTables lines up column by column.
	 */
	private static final String[][] TABLES = {
			{ "COMP", "cid TEXT, cname TEXT" },
			{ "PART", "cid TEXT, pid TEXT, pname TEXT, parent TEXT, ptype INTEGER, path TEXT, pathName TEXT, member INTEGER" },
			{ "EMPLOYEE", "eid TEXT, ename TEXT, cid TEXT, pid TEXT, path TEXT, path_nm TEXT, pname TEXT, position TEXT, duty TEXT, tname TEXT" },
			{ "PROFILE", "eid TEXT, email TEXT, phone TEXT, tel TEXT, fax TEXT, address TEXT, entrance TEXT" },
			{ "MYGROUP", "gid TEXT, gname TEXT" },
			{ "MYMEMBER", "gid TEXT, eid TEXT, cid TEXT, ename TEXT, pathName TEXT" } };

	private static UcDataBaseHelper sInstance;
	private final Context mContext;
	private UcDataBaseUpgradeListener mUpgradeListener;

	public static synchronized UcDataBaseHelper getInstance(Context context) {
		// A helper built for a different application context is replaced; otherwise the same one,
		// with its open connection, is returned.
		if (sInstance == null || sInstance.mContext != context.getApplicationContext())
			sInstance = new UcDataBaseHelper(context.getApplicationContext());
		return sInstance;
	}

	private UcDataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	public void setUcDataBaseUpgradeListener(UcDataBaseUpgradeListener listener) {
		mUpgradeListener = listener;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String[] t : TABLES) {
			db.execSQL("CREATE TABLE " + t[0] + " (" + t[1] + ")");
			db.execSQL("CREATE TABLE " + t[0] + "_TEMP (" + t[1] + ")");
		}
		// Note tables get no _TEMP twin; NOTE_DATA.uId is the id that NOTE_FILE rows point to.
		db.execSQL("CREATE TABLE NOTE_DATA (uId INTEGER PRIMARY KEY AUTOINCREMENT, mId INTEGER, type TEXT, groupId TEXT, status TEXT,"
				+ " mText TEXT, senderId TEXT, senderName TEXT, receiverName TEXT, sDate TEXT, sTime TEXT, fileYn TEXT, secuYn TEXT,"
				+ " num TEXT, senderCoId TEXT, senderDeptId TEXT, receiverCoId TEXT, receiverDeptId TEXT, fMid TEXT, fDid TEXT)");
		db.execSQL("CREATE TABLE NOTE_GROUP (eids TEXT PRIMARY KEY, eNames TEXT, mText TEXT, fileYn TEXT, type TEXT, updateDate TEXT)");
		db.execSQL("CREATE TABLE NOTE_FILE (uId INTEGER, fname TEXT, finfo TEXT, fpath TEXT, fseq TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (mUpgradeListener != null)
			mUpgradeListener.upgradeStart(oldVersion, newVersion);
		// Any version change drops every user table, notes included, and rebuilds the empty
		// schema; nothing is migrated.
		android.database.Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%'", null);
		while (c.moveToNext())
			db.execSQL("DROP TABLE IF EXISTS " + c.getString(0));
		c.close();
		onCreate(db);
		if (mUpgradeListener != null)
			mUpgradeListener.upgradeEnd(oldVersion, newVersion);
	}

	public void open() {
		// getWritableDatabase opens the file, running onCreate or onUpgrade first when needed, and
		// caches the connection.
		getDatabase();
	}

	/** 함께 쓰는 연결이므로 닫지 않는다. */
	@Override
	public void close() {
	}

	public boolean isOpen() {
		return getDatabase().isOpen();
	}

	public SQLiteDatabase getDatabase() {
		return getWritableDatabase();
	}

	/** 쪽지 테이블이 든 DB (조직도와 같은 연결) */
	public SQLiteDatabase getNoteDB() {
		return getDatabase();
	}

	public MygroupHelper getMyGroup() {
		return new MygroupHelper();
	}

	public Cursor rawQuery(String sql) {
		return getDatabase().rawQuery(sql, null);
	}

	/**
	 * These wrappers act on the shared connection, so a transaction begun here also covers writes
	 * made on this thread through getNoteDB or getDatabase.
	 */
	public void beginTransaction() {
		getDatabase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		getDatabase().setTransactionSuccessful();
	}

	public void endTransaction() {
		getDatabase().endTransaction();
	}

	/* 조직도 조회: temp 가 true 면 임시 테이블(이름 + "_TEMP")에서 찾는다. */

	/** 모든 회사 */
	public Cursor searchCompany() {
		return getDatabase().query("COMP", null, null, null, null, null, null);
	}

	public Cursor searchCompany(String cid) {
		return getDatabase().query("COMP", null, "cid=?", new String[] { cid }, null, null, null);
	}

	/** 첫 회사 */
	public Cursor searchTop1Company() {
		// Limit "1" with no ordering, so which company counts as first is left to SQLite.
		return getDatabase().query("COMP", null, null, null, null, null, null, "1");
	}

	public boolean isSearchCompany(String cid) {
		Cursor c = searchCompany(cid);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** 회사의 최상위 부서 */
	public Cursor searchRootDepartment(String cid) {
		// A root department has a null or empty parent; both forms are matched.
		return getDatabase().query("PART", null, "cid=? AND (parent IS NULL OR parent='')", new String[] { cid }, null, null, null);
	}

	/** pid 부서의 하위 부서 (pid 가 null 이면 최상위 부서) */
	public Cursor searchDepartment(String cid, String pid) {
		if (pid == null)
			return searchRootDepartment(cid);
		return getDatabase().query("PART", null, "cid=? AND parent=?", new String[] { cid, pid }, null, null, null);
	}

	/** 부서 행 하나 */
	public Cursor searchInfoDepartment(String pid) {
		return getDatabase().query("PART", null, "pid=?", new String[] { pid }, null, null, null);
	}

	/** 이름에 keyword 가 든 부서 (cid 가 null 이면 모든 회사) */
	public Cursor searchDepartmentFromPartName(String cid, String keyword) {
		// The keyword is wrapped in % so it matches anywhere in the name; a null keyword gives %%,
		// which matches every non-null name.
		String like = "%" + (keyword == null ? "" : keyword) + "%";
		if (cid == null)
			return getDatabase().query("PART", null, "pname LIKE ?", new String[] { like }, null, null, "pname COLLATE LOCALIZED ASC");
		return getDatabase().query("PART", null, "cid=? AND pname LIKE ?", new String[] { cid, like }, null, null, "pname COLLATE LOCALIZED ASC");
	}

	/** 부서 소속 직원 */
	public Cursor searchEmployeeInDepartment(String pid) {
		return getDatabase().query("EMPLOYEE", null, "pid=?", new String[] { pid }, null, null, "ename COLLATE LOCALIZED ASC");
	}

	public Cursor searchEmployee(String eid, boolean temp) {
		return getDatabase().query(temp ? "EMPLOYEE_TEMP" : "EMPLOYEE", null, "eid=?", new String[] { eid }, null, null, null);
	}

	public Cursor searchEmployee(String[] eids) {
		// One placeholder per id, so three ids give eid IN (?,?,?) with the ids bound as
		// arguments.
		StringBuilder in = new StringBuilder();
		for (int i = 0; i < eids.length; i++)
			in.append(i == 0 ? "?" : ",?");
		return getDatabase().query("EMPLOYEE", null, "eid IN (" + in + ")", eids, null, null, "ename COLLATE LOCALIZED ASC");
	}

	/** ID 에 keyword 가 든 직원 (cid 가 null 이면 모든 회사) */
	public Cursor searchEmployeeIdInEmployee(String cid, String keyword, boolean temp) {
		return searchEmployeeLike(cid, "eid", keyword, temp);
	}

	/** 이름에 keyword 가 든 직원 (cid 가 null 이면 모든 회사) */
	public Cursor searchEmployeeNameInEmployee(String cid, String keyword, boolean temp) {
		return searchEmployeeLike(cid, "ename", keyword, temp);
	}

	private Cursor searchEmployeeLike(String cid, String column, String keyword, boolean temp) {
		// column is one of two fixed names from the callers above and goes into the SQL as is;
		// only cid and keyword are bound.
		String table = temp ? "EMPLOYEE_TEMP" : "EMPLOYEE";
		String like = "%" + (keyword == null ? "" : keyword) + "%";
		if (cid == null)
			return getDatabase().query(table, null, column + " LIKE ?", new String[] { like }, null, null, "ename COLLATE LOCALIZED ASC");
		return getDatabase().query(table, null, "cid=? AND " + column + " LIKE ?", new String[] { cid, like }, null, null,
				"ename COLLATE LOCALIZED ASC");
	}

	public Cursor searchProfile(String eid) {
		return getDatabase().query("PROFILE", null, "eid=?", new String[] { eid }, null, null, null);
	}

	/** 메일 주소들의 프로필 (eid, email, ...) */
	public Cursor searchProfileInfoFromEmail(String[] emails) {
		StringBuilder in = new StringBuilder();
		for (int i = 0; i < emails.length; i++)
			in.append(i == 0 ? "?" : ",?");
		return getDatabase().query("PROFILE", null, "email IN (" + in + ")", emails, null, null, null);
	}

	/** 임시 조직도 테이블을 정식 테이블로 옮긴다. */
	public boolean changeOrgFromTempTableToOriginalTable() {
		return moveTempTables(ORG_TABLES);
	}

	public boolean changeMyGroupFromTempTableToOriginalTable() {
		return moveTempTables(MYGROUP_TABLES);
	}

	private boolean moveTempTables(String[] tables) {
		SQLiteDatabase db = getDatabase();
		// All tables move in one transaction: if any step throws, every table keeps its old rows
		// and false is returned.
		db.beginTransaction();
		try {
			for (String t : tables) {
				// Clear, copy, clear: the live table is emptied first so rows are not doubled, and
				// the temp table is emptied so the next background load starts from nothing.
				db.delete(t, null, null);
				db.execSQL("INSERT INTO " + t + " SELECT * FROM " + t + "_TEMP");
				db.delete(t + "_TEMP", null, null);
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
		}
	}

	/** 임시 테이블의 내용을 버린다. */
	public void dropTemporaryTable() {
		SQLiteDatabase db = getDatabase();
		// Only rows are deleted; the _TEMP tables stay, note tables are untouched, and this runs
		// outside a transaction.
		for (String[] t : TABLES)
			db.delete(t[0] + "_TEMP", null, null);
	}
}
