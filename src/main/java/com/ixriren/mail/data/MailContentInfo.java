/*
 * Carries one message between the IMAP reader and the screens, and across Android components as a
 * Parcelable. getMessageContent fills the header fields, readMessageContent later adds body and
 * attachments, and the collection setters turn null into an empty map or list, so the collection
 * getters never return null. Addresses and bodies are keyed by small integers, and the parcel form
 * writes each map as a count followed by its entries.
 */
package com.ixriren.mail.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 메일 한 통: 계정의 폴더 안 uid, 제목, 날짜, 읽음, 주소(0 보낸 사람, 1 받는 사람, 2 참조),
 * 본문(1 텍스트, 2 HTML; 비어 있으면 아직 받지 않음), 첨부파일.
 */
public class MailContentInfo implements Parcelable {
	private final String mUid;
	private final String mUserMail;
	private final String mFolderFullName;
	private String mSubject;
	/**
	 * Milliseconds since the epoch, or 0 when no date was known.
	 */
	private long mDate;
	private boolean mRead;
	private boolean mAttachFile;
	private HashMap<Integer, ArrayList<AddressInfo>> mHmAddress = new HashMap<Integer, ArrayList<AddressInfo>>();
	private HashMap<Integer, String> mHmContent = new HashMap<Integer, String>();
	private ArrayList<AttachFileInfo> mAttachFiles = new ArrayList<AttachFileInfo>();

	public MailContentInfo(String uid, String userMail, String folderFullName) {
		mUid = uid;
		mUserMail = userMail;
		mFolderFullName = folderFullName;
	}

	public String getUid() {
		return mUid;
	}

	public String getUserMail() {
		return mUserMail;
	}

	public String getMailBoxFolderName() {
		return mFolderFullName;
	}

	public String getMailSubject() {
		return mSubject;
	}

	public void setMailSubject(String subject) {
		mSubject = subject;
	}

	public long getDate() {
		return mDate;
	}

	public void setDate(Date date) {
		mDate = date == null ? 0 : date.getTime();
	}

	public boolean isRead() {
		return mRead;
	}

	public void setRead(boolean read) {
		mRead = read;
	}

	public boolean isAttachFile() {
		return mAttachFile;
	}

	public void setAttachFile(boolean attach) {
		mAttachFile = attach;
	}

	public HashMap<Integer, ArrayList<AddressInfo>> getHmAddress() {
		return mHmAddress;
	}

	public void setHmAddress(HashMap<Integer, ArrayList<AddressInfo>> hmAddress) {
		mHmAddress = hmAddress == null ? new HashMap<Integer, ArrayList<AddressInfo>>() : hmAddress;
	}

	public ArrayList<AddressInfo> getMailAddressInfo(int kind) {
		// Returns null for a kind that has no entry, unlike getAddressString, which returns empty
		// text.
		return mHmAddress.get(kind);
	}

	/** "이름 <주소>, ..." (이름이 없으면 주소만) */
	public String getAddressString(int kind) {
		StringBuilder sb = new StringBuilder();
		ArrayList<AddressInfo> list = mHmAddress.get(kind);
		if (list != null) {
			for (AddressInfo info : list) {
				if (sb.length() > 0)
					sb.append(", ");
				if (info.getName() != null && info.getName().length() > 0)
					sb.append(info.getName()).append(" <").append(info.getMailAddress()).append('>');
				else
					sb.append(info.getMailAddress());
			}
		}
		return sb.toString();
	}

	public HashMap<Integer, String> getHmContent() {
		return mHmContent;
	}

	public void setHmContent(HashMap<Integer, String> hmContent) {
		mHmContent = hmContent == null ? new HashMap<Integer, String>() : hmContent;
	}

	public String getMailContent(int type) {
		// Null when that body type is absent, for example 2 for a message that has only plain
		// text.
		return mHmContent.get(type);
	}

	public ArrayList<AttachFileInfo> getAttachFiles() {
		return mAttachFiles;
	}

	public void setAttachFiles(ArrayList<AttachFileInfo> files) {
		mAttachFiles = files == null ? new ArrayList<AttachFileInfo>() : files;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mUid);
		dest.writeString(mUserMail);
		dest.writeString(mFolderFullName);
		dest.writeString(mSubject);
		dest.writeLong(mDate);
		// Booleans are written as the ints 1 and 0 and read back by comparing with 1.
		dest.writeInt(mRead ? 1 : 0);
		dest.writeInt(mAttachFile ? 1 : 0);
		dest.writeInt(mHmAddress.size());
		// Each entry is written as the kind, the list size, then address and name pairs; the kind
		// is not stored per address but restored from the key when read.
		for (Integer kind : mHmAddress.keySet()) {
			ArrayList<AddressInfo> list = mHmAddress.get(kind);
			dest.writeInt(kind);
			dest.writeInt(list.size());
			for (AddressInfo info : list) {
				dest.writeString(info.getMailAddress());
				dest.writeString(info.getName());
			}
		}
		dest.writeInt(mHmContent.size());
		for (Integer type : mHmContent.keySet()) {
			dest.writeInt(type);
			dest.writeString(mHmContent.get(type));
		}
		// Attachments come last, written with their own Parcelable and matched by readTypedList at
		// the end of createFromParcel.
		dest.writeTypedList(mAttachFiles);
	}

	public static final Creator<MailContentInfo> CREATOR = new Creator<MailContentInfo>() {
		@Override
		public MailContentInfo createFromParcel(Parcel in) {
			// Reading must mirror writeToParcel field for field; uid, user mail and folder are
			// passed to the constructor in the order they were written.
			MailContentInfo info = new MailContentInfo(in.readString(), in.readString(), in.readString());
			info.mSubject = in.readString();
			info.mDate = in.readLong();
			info.mRead = in.readInt() == 1;
			info.mAttachFile = in.readInt() == 1;
			// Entries go into the maps created by the field initializers, so a count of 0 leaves
			// an empty map, not null.
			for (int n = in.readInt(); n > 0; n--) {
				int kind = in.readInt();
				ArrayList<AddressInfo> list = new ArrayList<AddressInfo>();
				for (int m = in.readInt(); m > 0; m--)
					list.add(new AddressInfo(kind, in.readString(), in.readString()));
				info.mHmAddress.put(kind, list);
			}
			for (int n = in.readInt(); n > 0; n--) {
				int type = in.readInt();
				info.mHmContent.put(type, in.readString());
			}
			// readTypedList fills the existing empty list in place.
			in.readTypedList(info.mAttachFiles, AttachFileInfo.CREATOR);
			return info;
		}

		@Override
		public MailContentInfo[] newArray(int size) {
			return new MailContentInfo[size];
		}
	};
}
