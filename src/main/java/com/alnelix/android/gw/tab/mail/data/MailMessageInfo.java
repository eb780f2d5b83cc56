/*
 * Holds one web mail list entry. It is filled through its setters and passed between screens as a
 * Parcelable. writeToParcel and CREATOR must write and read the eight strings and two flags in
 * exactly the same order, or the fields shift into the wrong places on the receiving side.
 */
package com.alnelix.android.gw.tab.mail.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 웹메일 목록의 메일 한 통 (P078 의 행). 본문 화면과 답장/전달 화면에 Parcelable 로 넘긴다.
 * check 는 읽음 여부 (false 면 안읽은 메일로 굵게 표시).
 */
public class MailMessageInfo implements Parcelable {
	/**
	 * The key fields are kept as text, exactly as the list delivers them.
	 */
	private String mainKey;
	private String sequence;
	private String code;
	private String index;
	private String subject;
	private String sendDate;
	private String from;
	private String to;
	/**
	 * True when the mail has attachments.
	 */
	private boolean attach;
	/**
	 * The read flag; false rows are the unread ones.
	 */
	private boolean check;

	public MailMessageInfo() {
	}

	public String getMainKey() {
		return mainKey;
	}

	public void setMainKey(String mainKey) {
		this.mainKey = mainKey;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	/** 메일함 코드 */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	/** "이름 <주소>" */
	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/** "이름 <주소>" 를 쉼표로 이은 받는 사람 */
	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public boolean getAttach() {
		return attach;
	}

	public void setAttach(boolean attach) {
		this.attach = attach;
	}

	/** 읽었으면 true */
	public boolean getCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the wire format: mainKey, sequence, code, index, subject, sendDate,
		// from, to, then attach and check. Any new field must be added at the same position in
		// createFromParcel.
		dest.writeString(mainKey);
		dest.writeString(sequence);
		dest.writeString(code);
		dest.writeString(index);
		dest.writeString(subject);
		dest.writeString(sendDate);
		dest.writeString(from);
		dest.writeString(to);
		// Booleans travel as ints, 1 for true and 0 for false.
		dest.writeInt(attach ? 1 : 0);
		dest.writeInt(check ? 1 : 0);
	}

	public static final Creator<MailMessageInfo> CREATOR = new Creator<MailMessageInfo>() {
		@Override
		public MailMessageInfo createFromParcel(Parcel src) {
			// Fields are set directly rather than through the setters, in the same order as
			// writeToParcel. A stored 1 reads back as true and any other int as false.
			MailMessageInfo m = new MailMessageInfo();
			m.mainKey = src.readString();
			m.sequence = src.readString();
			m.code = src.readString();
			m.index = src.readString();
			m.subject = src.readString();
			m.sendDate = src.readString();
			m.from = src.readString();
			m.to = src.readString();
			m.attach = src.readInt() == 1;
			m.check = src.readInt() == 1;
			return m;
		}

		@Override
		public MailMessageInfo[] newArray(int size) {
			// This is needed by Parcelable for typed arrays; the array comes back filled with
			// nulls.
			return new MailMessageInfo[size];
		}
	};
}
