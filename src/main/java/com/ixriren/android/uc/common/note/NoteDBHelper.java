/*
 * Stores and removes notes in NOTE_DATA, their attachments in NOTE_FILE and one conversation row
 * per set of partners in NOTE_GROUP, on the connection passed in or the shared one. Inserting a
 * note also creates or refreshes its conversation row, and deleting one rewrites that row from the
 * newest note left. Dates are kept as yyyyMMdd and HHmmss strings, so string order is time order.
 */
package com.ixriren.android.uc.common.note;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.database.UcDbInsertConverter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.TreeMap;

/**
 * 쪽지 테이블(NOTE_DATA: 쪽지 한 통, NOTE_GROUP: 대화 상대별 대화방) 처리.
 * 대화방 키(groupId, eids)는 나를 뺀 참여자 ID 를 정렬해 "|" 로 이은 "|e1|e2|" 형식이다.
 */
public class NoteDBHelper {

	/**
	 * P059 LIST(최근 것 먼저)의 쪽지들을 넣는다. 이미 있는 쪽지(mId, type 같음)는 건너뛴다.
	 * 행 키: mid, type("0" 받음/"1" 보냄), sdate(yyyyMMdd), stime(HHmmss), mtext, senderid, sendername,
	 * receiverids, receivernames("|" 구분), fileyn, secuyn, readyn("1" 읽음), num(받는 사람 수).
	 *
	 * @param isRead      처음 받을 때 true: 최근 받은 recentCount 통 말고는 읽은 것으로 넣는다.
	 * @param recentCount 처음 받을 때 읽음 여부를 서버 값대로 둘 최근 받은 쪽지 수
	 * @param maxCount    넣을 최대 수 (0 = 모두)
	 */
	public static void processNoteDbConverter(Context context, String myEid, JSONArray list, boolean isRead, int recentCount,
			int maxCount, UcDbInsertConverter.UcDbInsertConverterListener listener) {
		SQLiteDatabase db = UcDataBaseHelper.getInstance(context).getDatabase();
		// maxCount caps the rows taken from the front of the list: 50 with 30 rows gives 30, and 0
		// takes all 30.
		int max = maxCount > 0 ? Math.min(maxCount, list.length()) : list.length();
		if (listener != null)
			listener.dbInsertStart(max);
		int recentLeft = recentCount;
		db.beginTransaction();
		try {
			for (int i = 0; i < max; i++) {
				JSONObject row = list.optJSONObject(i);
				try {
					boolean recv = "0".equals(row.getString("type"));
					String status = row.optString("readyn", "0");
					// recentLeft drops only for received notes and only when isRead is set,
					// duplicates included: with recentCount 2 the first two received rows keep
					// readyn and the rest are stored as read.
					if (isRead && recv && recentLeft-- <= 0)
						status = "1";
					// Sent notes are always stored as read.
					boolean inserted = insertNote(db, myEid, row, recv ? status : "1");
					if (listener != null)
						listener.rowInsertting(inserted, row, i + 1, max);
				} catch (Exception e) {
					if (listener != null)
						listener.rowInsertError(e, row);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		if (listener != null)
			listener.dbInsertEnd();
	}

	private static boolean insertNote(SQLiteDatabase db, String myEid, JSONObject row, String status) throws Exception {
		String mid = row.getString("mid");
		String type = row.getString("type");
		// A note is identified by mId and type together, so the same mId can exist once as
		// received and once as sent.
		Cursor c = db.rawQuery("SELECT uId FROM NOTE_DATA WHERE mId = ? AND type = ?", new String[] { mid, type });
		boolean exists = c.moveToFirst();
		c.close();
		if (exists)
			return false;

		// 나를 뺀 참여자(보낸 사람 + 받는 사람)로 대화방 키를 만든다.
		TreeMap<String, String> members = new TreeMap<String, String>();
		// receiverids and receivernames are split on | and paired by position; a missing name
		// becomes empty and an empty id is skipped.
		String[] ids = row.optString("receiverids").split("\\|");
		String[] names = row.optString("receivernames").split("\\|");
		StringBuilder receiverName = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			String name = i < names.length ? names[i] : "";
			if (ids[i].length() == 0)
				continue;
			members.put(ids[i], name);
			if (receiverName.length() > 0)
				receiverName.append(", ");
			receiverName.append(name);
		}
		// The TreeMap sorts ids and absorbs duplicates, so the key does not depend on sender or
		// receiver order: with myEid a, sender c and receivers b|a the key is |b|c|.
		members.put(row.getString("senderid"), row.optString("sendername"));
		members.remove(myEid);
		StringBuilder eids = new StringBuilder("|");
		StringBuilder eNames = new StringBuilder("|");
		for (String eid : members.keySet()) {
			eids.append(eid).append('|');
			eNames.append(members.get(eid)).append('|');
		}

		ContentValues v = new ContentValues();
		// A non-numeric mid throws here, before anything is written, and the caller reports that
		// row as an error.
		v.put("mId", Long.parseLong(mid));
		v.put("type", type);
		v.put("groupId", eids.toString());
		v.put("status", status);
		v.put("mText", row.optString("mtext"));
		v.put("senderId", row.getString("senderid"));
		v.put("senderName", row.optString("sendername"));
		v.put("receiverName", receiverName.toString());
		v.put("sDate", row.optString("sdate"));
		v.put("sTime", row.optString("stime"));
		v.put("fileYn", row.optString("fileyn", "N"));
		v.put("secuYn", row.optString("secuyn", "N"));
		v.put("num", row.optString("num", String.valueOf(ids.length)));
		db.insert("NOTE_DATA", null, v);

		String updateDate = row.optString("sdate") + row.optString("stime");
		c = db.rawQuery("SELECT updateDate FROM NOTE_GROUP WHERE eids = ?", new String[] { eids.toString() });
		String last = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		// The conversation row is replaced only when this note is at least as new as the one it
		// records, so loading older notes later does not overwrite the last message; equal times
		// also replace it.
		if (last == null || last.compareTo(updateDate) <= 0) {
			ContentValues g = new ContentValues();
			g.put("eids", eids.toString());
			g.put("eNames", eNames.toString());
			g.put("mText", row.optString("mtext"));
			g.put("fileYn", row.optString("fileyn", "N"));
			g.put("type", type);
			g.put("updateDate", updateDate);
			// eids is the primary key, so CONFLICT_REPLACE swaps out the existing row for this
			// conversation.
			db.insertWithOnConflict("NOTE_GROUP", null, g, SQLiteDatabase.CONFLICT_REPLACE);
		}
		return true;
	}

	/** 쪽지 한 통과 그 첨부 행을 지우고, 대화방 행을 남은 쪽지 중 최근 것으로 고친다(남은 것이 없으면 지운다). */
	public static void deleteNote(SQLiteDatabase db, long id) {
		String[] arg = { String.valueOf(id) };
		// groupId is read before the delete, since afterwards the row is gone.
		Cursor c = db.rawQuery("SELECT groupId FROM NOTE_DATA WHERE uId = ?", arg);
		String groupId = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.delete("NOTE_FILE", "uId = ?", arg);
		db.delete("NOTE_DATA", "uId = ?", arg);
		if (groupId == null)
			return;
		// The newest remaining note in the group, limit 1, ordered by date, time and then mId.
		c = searchNoteInGroupId(db, groupId, true, "1");
		try {
			if (!c.moveToFirst()) {
				db.delete("NOTE_GROUP", "eids = ?", new String[] { groupId });
				return;
			}
			ContentValues g = new ContentValues();
			g.put("mText", c.getString(c.getColumnIndex("mText")));
			g.put("fileYn", c.getString(c.getColumnIndex("fileYn")));
			g.put("type", c.getString(c.getColumnIndex("type")));
			// eNames is left as it was; only the last-message fields move back to the remaining
			// note.
			g.put("updateDate", c.getString(c.getColumnIndex("sDate")) + c.getString(c.getColumnIndex("sTime")));
			db.update("NOTE_GROUP", g, "eids = ?", new String[] { groupId });
		} finally {
			c.close();
		}
	}

	public static void deleteNote(SQLiteDatabase db, Long[] ids) {
		for (Long id : ids)
			deleteNote(db, id);
	}

	/** 대화방과 그 쪽지, 첨부 행을 모두 지운다. */
	public static void deleteNoteGroup(SQLiteDatabase db, String eids) {
		String[] arg = { eids };
		// Attachments go first because their subquery finds uIds through NOTE_DATA rows that the
		// next line deletes.
		db.delete("NOTE_FILE", "uId IN (SELECT uId FROM NOTE_DATA WHERE groupId = ?)", arg);
		db.delete("NOTE_DATA", "groupId = ?", arg);
		db.delete("NOTE_GROUP", "eids = ?", arg);
	}

	/** 모든 쪽지를 지운다. 지운 쪽지 수, 실패하면 -1 */
	public static int deleteAllNotes(SQLiteDatabase db) {
		try {
			// Three separate deletes with no transaction; if one fails, the earlier ones stay done
			// and -1 is returned.
			db.delete("NOTE_FILE", null, null);
			db.delete("NOTE_GROUP", null, null);
			return db.delete("NOTE_DATA", null, null);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public static void updateNoteData(SQLiteDatabase db, ContentValues values, long id) {
		db.update("NOTE_DATA", values, "uId = ?", new String[] { String.valueOf(id) });
	}

	public static void updateNoteGroup(Context context, SQLiteDatabase db, String eids, ContentValues values) {
		db.update("NOTE_GROUP", values, "eids = ?", new String[] { eids });
	}

	public static void deleteAllNoteFile(SQLiteDatabase db, long noteId) {
		db.delete("NOTE_FILE", "uId = ?", new String[] { String.valueOf(noteId) });
	}

	/** 첨부 파일 하나 (fname, finfo, fpath, fseq) 를 쪽지 noteId 에 붙인다. */
	public static void insertNoteFile(SQLiteDatabase db, JSONObject fileJson, long noteId) {
		// noteId is the NOTE_DATA uId that deleteNote and deleteNoteGroup use to find these rows;
		// a missing key becomes an empty string.
		ContentValues v = new ContentValues();
		v.put("uId", noteId);
		v.put("fname", fileJson.optString("fname"));
		v.put("finfo", fileJson.optString("finfo"));
		v.put("fpath", fileJson.optString("fpath"));
		v.put("fseq", fileJson.optString("fseq"));
		db.insert("NOTE_FILE", null, v);
	}

	/** 쪽지 noteId 의 첨부 파일, 넣은 차례대로 */
	public static Cursor searchNoteFileList(SQLiteDatabase db, long noteId) {
		return db.query("NOTE_FILE", null, "uId = ?", new String[] { String.valueOf(noteId) }, null, null, "rowid");
	}

	/** 대화방 groupId 의 쪽지, newestFirst 면 최근 것부터, limit 은 null 이면 모두 */
	public static Cursor searchNoteInGroupId(SQLiteDatabase db, String groupId, boolean newestFirst, String limit) {
		String order = newestFirst ? " DESC" : " ASC";
		// mId breaks ties between notes sent in the same second.
		return db.query("NOTE_DATA", null, "groupId = ?", new String[] { groupId }, null, null,
				"sDate" + order + ", sTime" + order + ", mId" + order, limit);
	}

	/** 대화방 행에 적을 마지막 쪽지 정보 */
	public static class GroupKeyInfo {
		private String mtext;
		private String fileYn;
		private String type;
		private String updateDate;

		public String getMtext() {
			return mtext;
		}

		public void setMtext(String mtext) {
			this.mtext = mtext;
		}

		public String getFileYn() {
			return fileYn;
		}

		public void setFileYn(String fileYn) {
			this.fileYn = fileYn;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getUpdateDate() {
			return updateDate;
		}

		public void setUpdateDate(String updateDate) {
			this.updateDate = updateDate;
		}
	}

	/** 최근 대화 상대 (NOTE_GROUP 의 eids, eNames, updateDate), newestFirst 면 최근 것부터 */
	public static Cursor searchRecenteContact(SQLiteDatabase db, boolean newestFirst) {
		return db.query("NOTE_GROUP", new String[] { "eids", "eNames", "updateDate" }, null, null, null, null,
				"updateDate " + (newestFirst ? "DESC" : "ASC"));
	}
}
