/*
 * Holds one conversation row from a NOTE_GROUP cursor. It carries the other members' ids and names
 * in "|e1|e2|" form, plus the text, file flag, type and time of the last note. The unread count is
 * not a column; it is set afterwards by whoever builds the list.
 */
package com.alnelix.android.gw.tab.note.vo;

import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 대화방 하나 (NOTE_GROUP 한 행): 상대 ID/이름("|e1|e2|"), 마지막 쪽지의 내용, 첨부 여부, 종류와 시각
 */
public class NoteGroup {
	private String eids;
	private String eNames;
	private String mText;
	private String fileYn;
	private String type;
	private String updateDate;
	/** 읽지 않은 쪽지 수 (목록이 따로 세어 넣는다) */
	private int unReadNoteCount;

	/**
	 * Columns are read by name, so their order in the query does not matter.
	 */
	public NoteGroup(Cursor c) {
		eids = c.getString(c.getColumnIndex("eids"));
		eNames = c.getString(c.getColumnIndex("eNames"));
		mText = c.getString(c.getColumnIndex("mText"));
		fileYn = c.getString(c.getColumnIndex("fileYn"));
		type = c.getString(c.getColumnIndex("type"));
		updateDate = c.getString(c.getColumnIndex("updateDate"));
	}

	public String getEids() {
		return eids;
	}

	public String getEnames() {
		return eNames;
	}

	/** 마지막 쪽지 내용 */
	public String getLastMtext() {
		return mText;
	}

	/** 마지막 쪽지의 종류: "0" 받음, "1" 보냄 */
	public String getType() {
		return type;
	}

	public String getFileYn() {
		// Null reads as "N".
		return fileYn == null ? "N" : fileYn;
	}

	/** 마지막 쪽지 시각 "yyyy.MM.dd HH:mm" */
	public String getCustomDate() {
		// updateDate is expected as a 14-digit yyyyMMddHHmmss stamp. It is reformatted to minutes,
		// and the seconds are dropped.
		String text = updateDate == null ? "" : updateDate;
		try {
			Date d = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(text);
			return new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.US).format(d);
		} catch (ParseException e) {
			// Text that cannot be parsed is returned unchanged, and a null date gives the empty
			// string.
			return text;
		}
	}

	public int getUnReadNoteCount() {
		return unReadNoteCount;
	}

	public void setUnReadNoteCount(int unReadNoteCount) {
		this.unReadNoteCount = unReadNoteCount;
	}
}
