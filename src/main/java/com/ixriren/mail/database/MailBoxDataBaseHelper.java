/*
 * Keeps each account's IMAP mail and folder list in a SQLite database. There is one row per mail,
 * keyed by account, folder and uid, and one row per folder, keyed by account and full name.
 * values() writes a MailContentInfo as a row and packs its addresses, body parts and attachments
 * as JSON text; parsingMailContentInfo() unpacks the same JSON, so the two must keep the same
 * keys. Changes to the read flag, deletions and moves also go to the server through ReadMailImap,
 * but only while MailHelper's IMAP session for that account is connected. Callers share the single
 * instance returned by getInstance().
 */
package com.ixriren.mail.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixriren.mail.MailHelper;
import com.ixriren.mail.ReadMailImap;
import com.ixriren.mail.data.AddressInfo;
import com.ixriren.mail.data.AttachFileInfo;
import com.ixriren.mail.data.FolderInfo;
import com.ixriren.mail.data.MailContentInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * IMAP 메일을 계정별로 담아 두는 저장소: 메일(폴더, uid, 제목, 날짜, 읽음, 첨부, 주소, 본문, 첨부파일)과
 * 폴더(상위 폴더, 읽지 않은 수). 읽음 표시, 삭제, 이동은 서버의 메일에도 한다(그 계정이 로그인해 있을 때).
 */
public class MailBoxDataBaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "mailbox.db";
	private static final int DB_VERSION = 1;
	private static final String T_MAIL = "mail_box";
	private static final String T_FOLDER = "mail_folder";
	/** 폴더마다 담아 두고 보여 주는 메일 수 */
	private static final int EACH_MAILBOX_LIMIT = 100;

	/** searchMailBoxData 의 찾을 곳: 제목, 주소, 본문 (더해서 쓴다) */
	public static final int SEARCH_SUBJECT = 2;
	public static final int SEARCH_ADDRESS = 4;
	/**
	 * These are bits, so they can be combined; for example SEARCH_SUBJECT | SEARCH_CONTENT = 10
	 * searches the subject and the body but not the addresses.
	 */
	public static final int SEARCH_CONTENT = 8;

	/**
	 * This is the shared helper, built only with an application context because the constructor is
	 * private and getInstance passes getApplicationContext().
	 */
	private static MailBoxDataBaseHelper sInstance;
	private final Context mContext;

	public static synchronized MailBoxDataBaseHelper getInstance(Context context) {
		// The contexts are compared by identity, so a different Application object gets a new
		// helper instead of one tied to the old context.
		if (sInstance == null || sInstance.mContext != context.getApplicationContext())
			sInstance = new MailBoxDataBaseHelper(context.getApplicationContext());
		return sInstance;
	}

	private MailBoxDataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The key (user_mail, folder, uid) keeps the same uid in two folders or two accounts as
		// separate rows, and it is what lets insertMailBoxData skip a mail that is already stored.
		// The address, content and attach_files columns hold JSON text written by values() and
		// files().
		db.execSQL("CREATE TABLE " + T_MAIL + " (uid TEXT, user_mail TEXT, folder TEXT, subject TEXT, date INTEGER, read INTEGER,"
				+ " attach INTEGER, address TEXT, content TEXT, attach_files TEXT, PRIMARY KEY (user_mail, folder, uid))");
		// A top-level folder stores its parent as "" rather than NULL, so getChildMailFolderNames
		// can match it with "parent = ?". A NULL column never equals a bound argument.
		db.execSQL("CREATE TABLE " + T_FOLDER + " (user_mail TEXT, full_name TEXT, parent TEXT, unread INTEGER, PRIMARY KEY (user_mail, full_name))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The first call creates the database file and runs onCreate.
	 */
	public void open() {
		getWritableDatabase();
	}

	private SQLiteDatabase db() {
		return getWritableDatabase();
	}

	public int getEachMailBoxLimitCount() {
		return EACH_MAILBOX_LIMIT;
	}

	// ---- 폴더

	/** 계정의 폴더 목록을 서버에서 받은 것으로 바꾼다. */
	public void replaceMailFolders(String userEmail, List<FolderInfo> folders) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			// The delete and the inserts run in one transaction. If anything throws before
			// setTransactionSuccessful, endTransaction rolls back and the old folder rows stay.
			// Otherwise folders missing from the new list are gone.
			db.delete(T_FOLDER, "user_mail = ?", new String[] { userEmail });
			for (FolderInfo f : folders) {
				ContentValues values = new ContentValues();
				values.put("user_mail", userEmail);
				values.put("full_name", f.getFolderFullName());
				values.put("parent", f.getParentName() == null ? "" : f.getParentName());
				values.put("unread", f.getUnReadMailCount());
				db.insert(T_FOLDER, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** parent(null 이면 최상위) 바로 아래 폴더들. inboxFirst 이면 INBOX 를 맨 앞에 둔다. */
	public ArrayList<FolderInfo> getChildMailFolderNames(String userEmail, String parent, boolean inboxFirst) {
		ArrayList<FolderInfo> list = new ArrayList<FolderInfo>();
		Cursor c = db().query(T_FOLDER, new String[] { "full_name", "parent", "unread" }, "user_mail = ? AND parent = ?",
				new String[] { userEmail, parent == null ? "" : parent },
				null, null, (inboxFirst ? "UPPER(full_name) <> 'INBOX', " : "") + "full_name");
		while (c.moveToNext())
			list.add(new FolderInfo(c.getString(0), parent, c.getInt(2)));
		c.close();
		return list;
	}

	public void deleteAllMailFolder(String userEmail) {
		db().delete(T_FOLDER, "user_mail = ?", new String[] { userEmail });
	}

	// ---- 메일

	private ContentValues values(MailContentInfo info) {
		// Builds every column of a mail row. The addresses become one JSON array of {kind,
		// address, name} objects, one object per AddressInfo over all kinds. If a JSON put throws,
		// the stack trace is printed and the values gathered up to that point are returned.
		ContentValues values = new ContentValues();
		values.put("uid", info.getUid());
		values.put("user_mail", info.getUserMail());
		values.put("folder", info.getMailBoxFolderName());
		values.put("subject", info.getMailSubject());
		values.put("date", info.getDate());
		values.put("read", info.isRead() ? 1 : 0);
		values.put("attach", info.isAttachFile() ? 1 : 0);
		try {
			JSONArray address = new JSONArray();
			for (Integer kind : info.getHmAddress().keySet())
				for (AddressInfo a : info.getHmAddress().get(kind))
					address.put(new JSONObject().put("kind", kind).put("address", a.getMailAddress()).put("name", a.getName()));
			values.put("address", address.toString());
			JSONObject content = new JSONObject();
			for (Integer type : info.getHmContent().keySet())
				content.put(String.valueOf(type), info.getHmContent().get(type));
			values.put("content", content.toString());
			values.put("attach_files", files(info.getAttachFiles()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}

	/**
	 * Writes attachments as a JSON array of {id, name, size, path}. Any exception goes to the
	 * caller: values() prints it, while updateMailBoxDataAttachFileInfo prints it and leaves the
	 * row unchanged.
	 */
	private static String files(List<AttachFileInfo> files) throws Exception {
		JSONArray array = new JSONArray();
		for (AttachFileInfo f : files)
			array.put(new JSONObject().put("id", f.getAttachFileId()).put("name", f.getAttachFileName()).put("size", f.getAttachFileSize())
					.put("path", f.getAttachDownloadPath()));
		return array.toString();
	}

	/** 메일을 더한다. 이미 있는 메일(같은 계정, 폴더, uid)은 그대로 둔다. */
	public long insertMailBoxData(MailContentInfo info) {
		// CONFLICT_IGNORE leaves a row that already exists untouched, so fetching the mail again
		// does not overwrite its read flag or its downloaded body. The result is the new row id,
		// or -1 when the row was ignored.
		return db().insertWithOnConflict(T_MAIL, null, values(info), SQLiteDatabase.CONFLICT_IGNORE);
	}

	/** 받은 본문과 첨부파일 목록을 저장한다. */
	public void updateMailBoxData(MailContentInfo info) {
		// Rewrites every column of the matching row from info, including subject, date and read
		// flag, not only the body and attachments.
		db().update(T_MAIL, values(info), "user_mail = ? AND folder = ? AND uid = ?", key(info));
	}

	/**
	 * The argument order matches the "user_mail = ? AND folder = ? AND uid = ?" clause used by the
	 * single-mail updates and deletes.
	 */
	private static String[] key(MailContentInfo info) {
		return new String[] { info.getUserMail(), info.getMailBoxFolderName(), info.getUid() };
	}

	public void updateMailBoxDataAttachFileInfo(String uid, String userEmail, String folder, List<AttachFileInfo> files) {
		ContentValues values = new ContentValues();
		try {
			values.put("attach_files", files(files));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		db().update(T_MAIL, values, "user_mail = ? AND folder = ? AND uid = ?", new String[] { userEmail, folder, uid });
	}

	/** 읽음 표시를 저장하고 서버의 메일에도 한다. */
	public void upateMailBoxDataReadFlag(MailContentInfo info) {
		ContentValues values = new ContentValues();
		values.put("read", info.isRead() ? 1 : 0);
		db().update(T_MAIL, values, "user_mail = ? AND folder = ? AND uid = ?", key(info));
		// The local row is updated before the server is tried and keeps the new flag even if
		// setReadFlag throws. That exception is printed, not passed on.
		ReadMailImap server = server(info.getUserMail());
		try {
			if (server != null)
				server.setReadFlag(info.getMailBoxFolderName(), info.getUid(), info.isRead());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 메일을 지운다. withServer 이면 서버의 메일도 지운다. */
	public void deleteMailBoxData(MailContentInfo info, boolean withServer) {
		// The local row goes first. The server copy is deleted only when withServer is true and
		// the account is connected. A server failure is printed and swallowed, and the row stays
		// deleted locally.
		db().delete(T_MAIL, "user_mail = ? AND folder = ? AND uid = ?", key(info));
		ReadMailImap server = withServer ? server(info.getUserMail()) : null;
		try {
			if (server != null)
				server.deleteMessages(info.getMailBoxFolderName(), new String[] { info.getUid() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 로그인해 있는 계정의 IMAP 메일함, 아니면 null */
	private static ReadMailImap server(String userEmail) {
		// This is the IMAP reader that MailHelper keeps for the account. A reader that is not
		// connected gives null, which makes the callers skip the server step.
		ReadMailImap read = MailHelper.getInstance("imap", userEmail).getReadMail();
		return read.isConnection() ? read : null;
	}

	/** 서버에서 메일을 옮기고, 옮긴 메일은 원래 폴더의 목록에서 뺀다 (새 폴더에서는 다시 받는다). */
	public boolean moveMailBoxMessage(String userEmail, ReadMailImap readMail, String fromFolder, String[] uids, String toFolder) throws Exception {
		// The server move comes first. If it returns false, or throws (the exception reaches the
		// caller), no local row is touched. After a successful move, each uid is removed from
		// fromFolder only; nothing is inserted under toFolder.
		if (!readMail.moveMessages(fromFolder, uids, toFolder))
			return false;
		for (String uid : uids)
			db().delete(T_MAIL, "user_mail = ? AND folder = ? AND uid = ?", new String[] { userEmail, fromFolder, uid });
		return true;
	}

	public void deleteAllMailData(String userEmail) {
		db().delete(T_MAIL, "user_mail = ?", new String[] { userEmail });
	}

	/** byUid 이면 uid 가 가장 큰(마지막으로 받은) 메일, 아니면 가장 최근 날짜의 메일. 없으면 null. */
	public MailContentInfo getLastMailBoxData(String userEmail, String folder, boolean byUid) {
		Cursor c = db().query(T_MAIL, null, "user_mail = ? AND folder = ?", new String[] { userEmail, folder }, null, null,
				byUid ? "CAST(uid AS INTEGER) DESC" : "date DESC, CAST(uid AS INTEGER) DESC", "1");
		MailContentInfo info = c.moveToFirst() ? parsingMailContentInfo(c) : null;
		c.close();
		return info;
	}

	/** 폴더의 메일, 최근 것부터. limit 이 0 이하면 모두. */
	public Cursor searchMailBoxData(String userEmail, String folder, int offset, int limit) {
		// Passing fields 0 with a null keyword adds no text filter; desc true lists the newest
		// mail first.
		return searchMailBoxData(userEmail, folder, 0, null, offset, limit, false, true);
	}

	/**
	 * 폴더(allFolder 이면 계정 전체)에서 keyword 가 fields(SEARCH_SUBJECT | SEARCH_ADDRESS | SEARCH_CONTENT)
	 * 가운데 하나에 든 메일. desc 이면 최근 것부터.
	 */
	public Cursor searchMailBoxData(String userEmail, String folder, int fields, String keyword, int offset, int limit, boolean allFolder,
			boolean desc) {
		// The WHERE text and its arguments are built side by side. Each "?" appended is matched by
		// exactly one args.add: first the account, then the folder unless allFolder, then one
		// "%keyword%" per chosen column.
		StringBuilder where = new StringBuilder("user_mail = ?");
		ArrayList<String> args = new ArrayList<String>();
		args.add(userEmail);
		if (!allFolder) {
			where.append(" AND folder = ?");
			args.add(folder);
		}
		// A null or empty keyword means no text filter. The chosen columns are joined with OR, so
		// a mail matches when any of them contains the keyword. address and content are matched
		// against their stored JSON text.
		if (keyword != null && keyword.length() > 0) {
			ArrayList<String> columns = new ArrayList<String>();
			if ((fields & SEARCH_SUBJECT) != 0)
				columns.add("subject");
			if ((fields & SEARCH_ADDRESS) != 0)
				columns.add("address");
			if ((fields & SEARCH_CONTENT) != 0)
				columns.add("content");
			where.append(" AND (");
			for (int i = 0; i < columns.size(); i++) {
				where.append(i > 0 ? " OR " : "").append(columns.get(i)).append(" LIKE ?");
				args.add("%" + keyword + "%");
			}
			where.append(")");
		}
		// SQLite reads "offset,count". For example, offset 100 and limit 100 give "100,100", which
		// is rows 101 to 200. A limit of 0 or less gives no LIMIT clause, and then offset is
		// ignored.
		String limitClause = limit > 0 ? offset + "," + limit : null;
		// The cursor is returned open, and the caller must close it. Ties on date are broken by
		// the numeric uid in the same direction.
		return db().query(T_MAIL, null, where.toString(), args.toArray(new String[args.size()]), null, null,
				desc ? "date DESC, CAST(uid AS INTEGER) DESC" : "date, CAST(uid AS INTEGER)", limitClause);
	}

	/**
	 * Reverses values(). The cursor must be positioned on a row that has every mail column, as the
	 * null-projection queries here return. A missing column or malformed JSON prints the trace and
	 * returns null, so callers must check for null.
	 */
	public MailContentInfo parsingMailContentInfo(Cursor c) {
		try {
			MailContentInfo info = new MailContentInfo(c.getString(c.getColumnIndexOrThrow("uid")), c.getString(c.getColumnIndexOrThrow("user_mail")),
					c.getString(c.getColumnIndexOrThrow("folder")));
			info.setMailSubject(c.getString(c.getColumnIndexOrThrow("subject")));
			info.setDate(new java.util.Date(c.getLong(c.getColumnIndexOrThrow("date"))));
			// read and attach are stored as 1 or 0, and any value other than 1 reads as false.
			info.setRead(c.getInt(c.getColumnIndexOrThrow("read")) == 1);
			info.setAttachFile(c.getInt(c.getColumnIndexOrThrow("attach")) == 1);
			HashMap<Integer, ArrayList<AddressInfo>> address = new HashMap<Integer, ArrayList<AddressInfo>>();
			JSONArray array = new JSONArray(c.getString(c.getColumnIndexOrThrow("address")));
			for (int i = 0; i < array.length(); i++) {
				JSONObject a = array.getJSONObject(i);
				int kind = a.getInt("kind");
				// Regroups the addresses into one list per kind, in stored order. A missing name
				// becomes "" through optString.
				if (!address.containsKey(kind))
					address.put(kind, new ArrayList<AddressInfo>());
				address.get(kind).add(new AddressInfo(kind, a.getString("address"), a.optString("name")));
			}
			info.setHmAddress(address);
			HashMap<Integer, String> content = new HashMap<Integer, String>();
			JSONObject json = new JSONObject(c.getString(c.getColumnIndexOrThrow("content")));
			for (Iterator<String> it = json.keys(); it.hasNext();) {
				String type = it.next();
				content.put(Integer.valueOf(type), json.getString(type));
			}
			info.setHmContent(content);
			array = new JSONArray(c.getString(c.getColumnIndexOrThrow("attach_files")));
			for (int i = 0; i < array.length(); i++) {
				JSONObject f = array.getJSONObject(i);
				// isNull is true both for a JSON null and for an absent key, so a path that was
				// never stored comes back as null.
				info.getAttachFiles().add(new AttachFileInfo(info.getUid(), f.getString("id"), f.getString("name"), f.getInt("size"),
						f.isNull("path") ? null : f.getString("path")));
			}
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
