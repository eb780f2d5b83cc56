/*
 * Carries one short-dial entry: an eid, a position, a name, five preset message texts and a
 * selection flag. Jackson fills the fields through the annotated setters. Android rebuilds the
 * entry from a Parcel through CREATOR and the Parcel constructor. The constructor reads the values
 * in the same order writeToParcel writes them. The selection flag is not parceled, so an
 * unparceled entry always starts unselected.
 */
package com.alnelix.android.gw.tab.keyphone.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class ShortDialData implements Parcelable {
	/**
	 * These values equal the JSON property names of the five message fields.
	 */
	public static final String TYPE_SHORT_MESSAGE_01 = "shortMessage1";
	public static final String TYPE_SHORT_MESSAGE_02 = "shortMessage2";
	public static final String TYPE_SHORT_MESSAGE_03 = "shortMessage3";
	public static final String TYPE_SHORT_MESSAGE_04 = "shortMessage4";
	public static final String TYPE_SHORT_MESSAGE_05 = "shortMessage5";
	
	private String eid; 
	private int mPosition;
	private String mName;
    private boolean isSelect; 
	private String shortMessage1;
    private String shortMessage2;
    private String shortMessage3;
    private String shortMessage4;
    private String shortMessage5;
    
	
	public String getEid() {
		return eid;
	}

	@JsonProperty("eid")
	public void setEid(String eid) {
		this.eid = eid;
	}
	
	public int getPosition() {
		return mPosition;
	}

	@JsonProperty("position")
	public void setPosition(int position) {
		this.mPosition = position;
	}
	
	public String getName() {
		return mName;
	}

	@JsonProperty("name")
	public void setName(String name) {
		this.mName = name;
	}
	
	public String getShortMessage1() {
		return shortMessage1;
	}

	@JsonProperty("shortMessage1")
	public void setShortMessage1(String shortMessage1) {
		this.shortMessage1 = shortMessage1;
	}
	
	public String getShortMessage2() {
		return shortMessage2;
	}
	
	@JsonProperty("shortMessage2")
	public void setShortMessage2(String shortMessage2) {
		this.shortMessage2 = shortMessage2;
	}

	public String getShortMessage3() {
		return shortMessage3;
	}

	@JsonProperty("shortMessage3")
	public void setShortMessage3(String shortMessage3) {
		this.shortMessage3 = shortMessage3;
	}

	public String getShortMessage4() {
		return shortMessage4;
	}
	
	@JsonProperty("shortMessage4")
	public void setShortMessage4(String shortMessage4) {
		this.shortMessage4 = shortMessage4;
	}

	public String getShortMessage5() {
		return shortMessage5;
	}

	@JsonProperty("shortMessage5")
	public void setShortMessage5(String shortMessage5) {
		this.shortMessage5 = shortMessage5;
	}

	
	public boolean isSelected(){
		return isSelect;
	}
	
	public void setSelected(boolean selected){
		this.isSelect = selected;
	}
	
    /**
     * Android calls this to recreate entries, and arrays of them, from a Parcel.
     */
    public static final Creator<ShortDialData> CREATOR = new Creator<ShortDialData>() {
        public ShortDialData createFromParcel(Parcel source) {
        	return new ShortDialData(source);
        }

        public ShortDialData[] newArray(int size) {
            return new ShortDialData[size];
        }
    };
	
    public ShortDialData() {
    
	}
	
	/**
	 * The read order must match writeToParcel exactly: one string, one int, then six strings.
	 * isSelect is not read and keeps its default of false.
	 */
	public ShortDialData(Parcel in){
		eid = in.readString();
		mPosition = in.readInt();
		mName = in.readString();
		shortMessage1 = in.readString();
		shortMessage2 = in.readString();
		shortMessage3 = in.readString();
		shortMessage4 = in.readString();
		shortMessage5 = in.readString();
		
	}
	
	/**
	 * Resets the entry to defaults. The position is left unchanged because it is assigned its own
	 * value. Messages four and five start empty.
	 */
	public void init() {
		eid = "-1";
		mPosition = getPosition();
		mName = "";
		isSelect = false;
		shortMessage1 = "연락 바랍니다.";
		shortMessage2 = "5분 뒤에 잠시 회의합시다.";
		shortMessage3 = "업무보고 바랍니다.";
		shortMessage4 = "";
		shortMessage5 = "";
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any change to this order must be mirrored in the Parcel constructor.
		dest.writeString(eid);
		dest.writeInt(mPosition);
	
		dest.writeString(mName);
		dest.writeString(shortMessage1);
		dest.writeString(shortMessage2);
		dest.writeString(shortMessage3);
		dest.writeString(shortMessage4);
		dest.writeString(shortMessage5);
	}
	
}
