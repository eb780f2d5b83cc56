/*
 * Carries one mail's content between screens as a Parcelable. writeToParcel writes the five
 * strings and then the attachment list, and CREATOR reads them back in the same order into a new
 * instance. FileInfo reuses NoteFileInfo's parcel reading and adds only its own CREATOR, so typed
 * lists of it can be rebuilt.
 */
package com.alnelix.android.gw.tab.http.protocol.mail;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnelix.android.gw.tab.note.vo.NoteFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 메일 본문 응답 (P079): 제목, 보낸 날짜, 참조, 숨은 참조, HTML 본문, 첨부 목록.
 * 본문 화면과 답장/전달 화면에 Parcelable 로 넘긴다.
 */
public class MailContentResponse implements Parcelable {
	private String subject;
	private String sendDate;
	private String cc;
	private String bcc;
	private String contents;
	private ArrayList<FileInfo> fileList;

	/** 첨부 하나: 쪽지 첨부와 같이 이름, 크기(바이트, 10진 문자열), 내려받을 URL */
	public static class FileInfo extends NoteFileInfo {
		public FileInfo() {
		}

		/**
		 * Package-private so that only the CREATOR below builds a FileInfo from a parcel; all
		 * field reading is left to NoteFileInfo.
		 */
		FileInfo(Parcel in) {
			super(in);
		}

		public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
			@Override
			public FileInfo createFromParcel(Parcel src) {
				return new FileInfo(src);
			}

			@Override
			public FileInfo[] newArray(int size) {
				return new FileInfo[size];
			}
		};
	}

	public MailContentResponse() {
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

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getBcc() {
		return bcc;
	}

	public void setBcc(String bcc) {
		this.bcc = bcc;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show in this object.
	 */
	public List<FileInfo> getFileList() {
		return fileList;
	}

	public void setFileList(ArrayList<FileInfo> fileList) {
		this.fileList = fileList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(subject);
		dest.writeString(sendDate);
		dest.writeString(cc);
		dest.writeString(bcc);
		dest.writeString(contents);
		// The order here must match createFromParcel exactly. writeTypedList also accepts a null
		// list, which reads back as null.
		dest.writeTypedList(fileList);
	}

	public static final Creator<MailContentResponse> CREATOR = new Creator<MailContentResponse>() {
		@Override
		public MailContentResponse createFromParcel(Parcel src) {
			// Fields are set directly rather than through the setters. Each read must follow the
			// write order; for example, reading cc before sendDate would swap the two values.
			MailContentResponse r = new MailContentResponse();
			r.subject = src.readString();
			r.sendDate = src.readString();
			r.cc = src.readString();
			r.bcc = src.readString();
			r.contents = src.readString();
			r.fileList = src.createTypedArrayList(FileInfo.CREATOR);
			return r;
		}

		@Override
		public MailContentResponse[] newArray(int size) {
			return new MailContentResponse[size];
		}
	};
}
