package com.ixriren.android.uc.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 조직도(COMP, PART, EMPLOYEE, PROFILE), 마이그룹(MYGROUP, MYMEMBER)과 쪽지(NOTE_DATA, NOTE_GROUP, NOTE_FILE) 테이블을 담은 DB.
 * 조직도와 마이그룹 테이블은 백그라운드 갱신용 임시 테이블(이름 + "_TEMP")을 하나씩 더 가진다.
 * 연결은 앱 전체가 함께 쓰므로 close() 는 연결을 닫지 않는다.
 */
public class UcDataBaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "uc.db";
	private static final int DB_VERSION = 5;

	static final String[] ORG_TABLES = { "COMP", "PART", "EMPLOYEE", "PROFILE" };
	static final String[] MYGROUP_TABLES = { "MYGROUP", "MYMEMBER" };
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
		android.database.Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%'", null);
		while (c.moveToNext())
			db.execSQL("DROP TABLE IF EXISTS " + c.getString(0));
		c.close();
		onCreate(db);
		if (mUpgradeListener != null)
			mUpgradeListener.upgradeEnd(oldVersion, newVersion);
	}

	public void open() {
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

	/** 임시 조직도 테이블을 정식 테이블로 옮긴다. */
	public boolean changeOrgFromTempTableToOriginalTable() {
		return moveTempTables(ORG_TABLES);
	}

	public boolean changeMyGroupFromTempTableToOriginalTable() {
		return moveTempTables(MYGROUP_TABLES);
	}

	private boolean moveTempTables(String[] tables) {
		SQLiteDatabase db = getDatabase();
		db.beginTransaction();
		try {
			for (String t : tables) {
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
		for (String[] t : TABLES)
			db.delete(t[0] + "_TEMP", null, null);
	}
}
