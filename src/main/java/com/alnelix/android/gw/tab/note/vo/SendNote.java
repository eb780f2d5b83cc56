/*
 * Carries an outgoing note: its recipients, attached files, body text and the Mid and Did values,
 * which default to "0". Jackson-annotated getters flatten it for sending. They join the
 * recipients' NotePerson.getValue strings with commas, and the files' names and getFinfo values
 * with '?'. The same object travels between Android components as a Parcel, written and read in
 * one fixed order.
 */
package com.alnelix.android.gw.tab.note.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SendNote implements Parcelable {
	private List<NotePerson> persons; // 수신 참조자 리스트
	private List<NoteFileInfo> noteFiles;
	private String text;
	private String Mid;
	private String Did;
	/**
	 * Has no setter, so the default "1" changes only when a Parcel carries another value.
	 */
	private String revYn = "1"; //receive yn

	public SendNote(List<NotePerson> persons, List<NoteFileInfo> noteFiles, String Mid, String Did, String text) {
		super();
		setPersons(persons);
		setNoteFiles(noteFiles);
		setMid(Mid);
		setDid(Did);
		setText(text);
	}

	public SendNote() {
		// Starts with no recipients or files, empty text, and Mid and Did of "0".
		this(null, null, "0", "0", "");
	}

	public SendNote(List<NotePerson> persons, List<NoteFileInfo> noteFiles, String text) {
		this(persons, noteFiles, "0", "0", text);
	}

	public void resetData() {
		setPersons(null);
		setText("");
		resetFileInfo();
	}
	
	/**
	 * Drops the file list reference. clearAttachFileInfo instead empties the existing list in
	 * place, which also empties it for any other holder of that list.
	 */
	public void resetFileInfo() {
		setNoteFiles(null);
		setMid("0");
		setDid("0");
	}
	
	public void setPersons(List<NotePerson> persons) {
		this.persons = persons;
	}

	public List<NotePerson> loadPersons() {
		return persons;
	}

	public int loadPersonsCount() {
		if (this.persons == null)
			return 0;
		return persons.size();
	}

	public NotePerson getLoadPerson(int i) {
		// A null list gives null; an index outside the list throws from List.get.
		if (this.persons == null)
			return null;
		return persons.get(i);
	}

	/**
	 * 구분자 : comma(,) 
	 * 각 수신자의 NotePerson.getValue() 값을 연결
	 * @return
	 */
	@JsonProperty("subscriberid")
	public String getSubscriberid() {
		// No recipient list gives null, while an empty list gives an empty string. Recipients with
		// values U|c1|d1|e1 and D|c1|d2| give U|c1|d1|e1,D|c1|d2| once the trailing comma is cut.
		if (this.persons == null)
			return null;
		StringBuilder strBuilder = new StringBuilder();
		for (NotePerson p : this.persons) {
			strBuilder.append(p.getValue());
			strBuilder.append(',');
		}
		return (strBuilder.length() > 1) ? strBuilder.substring(0, strBuilder.length() - 1) : strBuilder.toString();
	}

	@JsonProperty("subscriber")
	public String getSubscriber() {
		// Always serializes the subscriber key as an empty string; recipients go only through
		// subscriberid.
		return "";
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setMid(String Mid) {
		this.Mid = Mid;
	}

	@JsonProperty("Mid")
	public String getMid() {
		return Mid;
	}
	
	public void setDid(String Did) {
		this.Did = Did;
	}
	
	@JsonProperty("Did")
	public String getDid() {
		return Did;
	}

	@JsonProperty("revYn")
	public String getRevYn() {
		return revYn;
	}
	
	public void setNoteFiles(List<NoteFileInfo> noteFiles) {
		this.noteFiles = noteFiles;
	}

	public List<NoteFileInfo> getNoteFiles() {
		return noteFiles;
	}
	

	@JsonProperty("sFileNMs")
	public String getsFileNMs() {
		// Unlike getSubscriberid, a null list gives an empty string here. Files a.txt and b.png
		// give a.txt?b.png.
		if (this.noteFiles == null)
			return "";
		StringBuilder strBuilder = new StringBuilder();
		for (NoteFileInfo p : this.noteFiles) {
			strBuilder.append(p.getFname());
			strBuilder.append('?');
		}
		return (strBuilder.length() > 1) ? strBuilder.substring(0, strBuilder.length() - 1) : strBuilder.toString();
	}

	@JsonProperty("sFileSZs")
	public String getsFileSZs() {
		if (this.noteFiles == null)
			return "";
		// Same join as getsFileNMs but over getFinfo, so the n-th size entry lines up with the
		// n-th file name.
		StringBuilder strBuilder = new StringBuilder();
		for (NoteFileInfo p : this.noteFiles) {
			strBuilder.append(p.getFinfo());
			strBuilder.append('?');
		}
		return (strBuilder.length() > 1) ? strBuilder.substring(0, strBuilder.length() - 1) : strBuilder.toString();

	}

	public void clearAttachFileInfo() {
		if(this.noteFiles != null) {
			this.noteFiles.clear();
		}
		setMid("0");
		setDid("0");
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text);
		dest.writeString(Mid);
		dest.writeString(Did);
		dest.writeString(revYn);
		// Null lists are written as empty arrays, so a note read back from a Parcel always has
		// non-null, possibly empty, lists.
		dest.writeParcelableArray(noteFiles == null ? new NoteFileInfo[]{} : noteFiles.toArray(new NoteFileInfo[]{}), 0);
		dest.writeParcelableArray(persons == null ? new NotePerson[]{} : persons.toArray(new NotePerson[]{}), 0);
	}
	
	public SendNote(Parcel src){
		// Reads in the exact order writeToParcel writes, and loads each array with its element
		// class's loader.
		this.text = src.readString();
		this.Mid = src.readString();
		this.Did = src.readString();
		this.revYn = src.readString();
		Parcelable[] pars = src.readParcelableArray(NoteFileInfo.class.getClassLoader());
		this.noteFiles = new ArrayList<NoteFileInfo>();
		for(Parcelable par : pars){
			this.noteFiles.add((NoteFileInfo)par);
		}
		pars = src.readParcelableArray(NotePerson.class.getClassLoader());
		this.persons = new ArrayList<NotePerson>();
		for(Parcelable par : pars){
			this.persons.add((NotePerson)par);
		}
	}
	
	public static final Parcelable.Creator<SendNote> CREATOR = new Creator<SendNote>() {
		
		@Override
		public SendNote[] newArray(int size) {
			return new SendNote[size];
		}
		
		@Override
		public SendNote createFromParcel(Parcel source) {
			return new SendNote(source);
		}
	};
	
}
