/*
 * Holds one participant in a sign approval line, carried both by Jackson JSON binding and by
 * Android Parcel transport, and turns its coded fields into display text. The JSON-annotated
 * getters and setters map the seven stored fields under their own names. The JsonIgnore methods
 * use a Context to derive a localized role, a localized state and a formatted date from those
 * codes. Parcel writing and the Parcel constructor move the same seven fields in the same order,
 * and both must keep that order.
 */
package com.alnelix.android.gw.tab.sign.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.alnelix.android.gw.tab.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class SignApprovalPerson implements Parcelable {
	
	/**
	 * Codes compared against state by getViewState; a state matching none of the four shows as
	 * null.
	 */
	public static final String STATE_COMPLETE = "0";
	public static final String STATE_READY = "1";
	public static final String STATE_WAIT = "2";
	public static final String STATE_RETURN = "3";
	
	/**
	 * Codes compared against role by getViewRole; any other role value yields null there.
	 */
	public static final String TYPE_APPROVAL = "1";
	public static final String TYPE_COOPERATION = "2";
	public static final String TYPE_AGREEMENT = "3";	
	
	/**
	 * Pattern for appDate strings: four-digit year, then two digits each for month, day, hour (k,
	 * counting 1 to 24), minute and second, with no separators, so a full value is 14 digits.
	 */
	public static final String DATE_FORMAT = "yyyyMMddkkmmss";
	
	private String userId = null;
	private String userName = null;
	private String position  = null;
	/**
	 * Holds -1 until set; both the full constructor and the Parcel constructor overwrite it.
	 */
	private int lineNo  = -1;
	private String role  = null;
	private String appDate  = null;
	private String state  = null;
	
	public SignApprovalPerson(){}
	
	/**
	 * Fills all seven fields through the setters, in the same order as the Parcel layout.
	 */
	public SignApprovalPerson (String userId,String userName,String position,int lineNo,String role,String appDate,String state) {
		setUserId(userId);
		setUserName(userName);
		setPosition(position);
		setLineNo(lineNo);
		setRole(role);
		setAppDate(appDate);
		setState(state);
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; a Parcel carries no field
	 * names, so moving role after appDate on one side only would swap those two values.
	 */
	public SignApprovalPerson(Parcel parcel) {
		userId = parcel.readString();
		userName = parcel.readString();
		position = parcel.readString();
		lineNo = parcel.readInt();
		role = parcel.readString();
		appDate = parcel.readString();
		state = parcel.readString();
	}

	@JsonProperty("userId")
	public String getUserId() {
		return userId;
	}

	@JsonProperty("userId")
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@JsonProperty("userName")
	public String getUserName() {
		return userName;
	}

	@JsonProperty("userName")
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@JsonProperty("position")
	public String getPosition() {
		return position;
	}

	@JsonProperty("position")
	public void setPosition(String position) {
		this.position = position;
	}

	@JsonProperty("lineNo")
	public int getLineNo() {
		return lineNo;
	}

	@JsonProperty("lineNo")
	public void setLineNo(int lineNo) {
		this.lineNo = lineNo;
	}

	@JsonProperty("role")
	public String getRole() {
		return role;
	}
	
	/**
	 * Checked in the order approval, agreement, cooperation; a null Context or an unrecognized
	 * role returns null rather than a label.
	 */
	@JsonIgnore
	public String getViewRole(Context ctx) {
		if (ctx == null)
			return null;
		else return 
				TYPE_APPROVAL.equals(getRole()) ? ctx.getString(R.string.sign_type_approval) : 
					TYPE_AGREEMENT.equals(getRole()) ? ctx.getString(R.string.sign_type_agreement) : 
						TYPE_COOPERATION.equals(getRole()) ? ctx.getString(R.string.sign_type_cooperation) : null;
					
	}

	@JsonProperty("role")
	public void setRole(String role) {
		this.role = role;
	}

	@JsonProperty("appDate")
	public String getAppDate() {
		return appDate;
	}
	
	/**
	 * Parses appDate with DATE_FORMAT in the default time zone and returns epoch milliseconds;
	 * null, empty or unparseable input gives 0, and a parse error is only printed.
	 */
	@JsonIgnore
	public long getLongAppDate() {
		long date = 0;
		if (appDate == null || appDate.length() == 0) 
			return date;
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe, so a
		// shared instance would need locking.
		SimpleDateFormat sf = new SimpleDateFormat(DATE_FORMAT);
		try {
			Date d = sf.parse(appDate);
			date = d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	@JsonIgnore
	public String getViewDate(Context ctx) {
		if (ctx == null)
			return null;
		else {
			long date = getLongAppDate();
			// Any result of 0 or less, including the 0 returned for a missing or bad appDate,
			// shows as null instead of an epoch-start date.
			return date > 0 ? DateFormat.format("yyyy-MM-dd kk:mm:ss", date).toString() : null;
		}
	}

	@JsonProperty("appDate")
	public void setAppDate(String appDate) {
		this.appDate = appDate;
	}

	@JsonProperty("state")
	public String getState() {
		return state;
	}
	
	@JsonIgnore
	public String getViewState(Context ctx) {
		if (ctx == null)
			return null;
		else return 
				STATE_COMPLETE.equals(getState()) ? ctx.getString(R.string.sign_process_complete) : 
					STATE_READY.equals(getState()) ? ctx.getString(R.string.sign_process_ready) : 
						STATE_WAIT.equals(getState()) ? ctx.getString(R.string.sign_process_wait) : 
							STATE_RETURN.equals(getState()) ? ctx.getString(R.string.sign_process_retrun) : null;
					
	}

	@JsonProperty("state")
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Required by the Parcelable contract so Android can rebuild instances, and arrays of them,
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<SignApprovalPerson> CREATOR = new Parcelable.Creator<SignApprovalPerson>() {         
	      public SignApprovalPerson createFromParcel(Parcel in) {             
	            return new SignApprovalPerson(in);         
	      }          
	      public SignApprovalPerson[] newArray(int size) {             
	            return new SignApprovalPerson[size];        
	      }     
	}; 

	public int describeContents() { 
	      return 0; 
	}
	
	/**
	 * The order here must match the Parcel constructor; lineNo is written as an int and the rest
	 * as strings that may be null.
	 */
	public void writeToParcel(Parcel dest, int flags){
		dest.writeString(userId);
		dest.writeString(userName);
		dest.writeString(position);
		dest.writeInt(lineNo);
		dest.writeString(role);
		dest.writeString(appDate);
		dest.writeString(state);
	}
	
	@Override
	public String toString() {
		// Produces "userId : value,userName : value,..." with no space after the commas; null
		// fields appear as the text null.
		StringBuffer b = new StringBuffer();
		b.append("userId : ");
			b.append(userId);
			b.append(",");
			b.append("userName : ");
			b.append(userName);
			b.append(",");
			b.append("position : ");
			b.append(position);
			b.append(",");
			b.append("lineNo : ");
			b.append(lineNo);
			b.append(",");
			b.append("role : ");
			b.append(role);
			b.append(",");
			b.append("appDate : ");
			b.append(appDate);
			b.append(",");
			b.append("state : ");
			b.append(state);

		return b.toString();
	}
}
