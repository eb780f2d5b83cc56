/*
 * Represents one party of a note, which may be an employee, a department, a named contact or a
 * bare e-mail address, and converts it to and from a database Cursor, an EmployeeInfo record, a
 * JSONObject and an Android Parcel. Which kind an instance is depends only on which of its ID,
 * name and e-mail fields are non-empty. The classification methods and getValue both test those
 * fields. makeTime records when the instance was built and is carried over only by the Parcel
 * round trip.
 */
package com.alnelix.android.gw.tab.note.vo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixriren.android.common.util.StringUtils;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.ProfileInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 의사소통 담당자 정보
 */
public class NotePerson implements Parcelable {
	
	/**
	 * JSON keys shared by the JSONObject constructor and toJSONObject, so renaming a key changes
	 * both directions at once.
	 */
	public static final String KEY_NAME = "name";
	public static final String KEY_COID = "compID";
	public static final String KEY_DEPTID = "deptID";
	public static final String KEY_USERID = "userID";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_VALUE = "value";
	
	public String name;
	public String userId;
	public String compId;
	public String deptId;
	public String email;
	/**
	 * Creation time in epoch milliseconds. Every constructor except the Parcel one stamps the
	 * current time.
	 */
	public long makeTime = 0; //생성시간...
	
	public NotePerson(String name,String compId, String deptId,String userId){
		this.name = name;
		this.compId = compId;
		this.deptId = deptId;
		this.userId = userId;
		makeTime = System.currentTimeMillis();
	}
	
	public NotePerson(String name,String compId, String deptId){
		// Leaves userId null, so with a non-empty deptId the instance counts as a department in
		// isPartInfo.
		this(name, compId, deptId, null);
	}
	
	public NotePerson(EmployeeInfo dbPerson){
		// A null record yields an instance whose fields are all null and whose makeTime stays 0,
		// so none of the classification checks are true for it.
		if(dbPerson == null){
			return;
		}
		this.name = dbPerson.getEname();
		this.compId = dbPerson.getCid();
		this.deptId = dbPerson.getPid();
		this.userId = dbPerson.getEid();
		ProfileInfo tmpP = dbPerson.getmProfile();
		if(tmpP != null){
			this.email = tmpP.getEmail();		
		}
		makeTime = System.currentTimeMillis();
	}
	
	public NotePerson(Cursor cs){
		// Reads the ename, cid, pid and eid columns of the cursor's current row, so the caller
		// must have moved the cursor onto a row first.
		this.name = cs.getString(cs.getColumnIndex("ename"));
		this.compId = cs.getString(cs.getColumnIndex("cid"));
		this.deptId = cs.getString(cs.getColumnIndex("pid"));
		this.userId = cs.getString(cs.getColumnIndex("eid"));
		makeTime = System.currentTimeMillis();
	}
	
	public NotePerson(JSONObject objRef) throws JSONException{
		// Each of the four ID and name keys must be present or get throws JSONException; only
		// email is optional.
		this.name = (String)objRef.get(KEY_NAME);
		this.compId = (String)objRef.get(KEY_COID);
		this.deptId = (String)objRef.get(KEY_DEPTID);
		this.userId = (String)objRef.get(KEY_USERID);
		if(objRef.has(KEY_EMAIL)){
			email = (String)objRef.get(KEY_EMAIL);
		}
		
		makeTime = System.currentTimeMillis();
	}
	
	/**
	 * email만 입력받기 위한 것임...
	 * @param email
	 */
	public NotePerson(String  email){
		// With no IDs and no name, a non-empty address makes isOnlyEmail true.
		this.name = null;
		this.email = email;   
		makeTime = System.currentTimeMillis();
	}
	
	/**
	 * email 및 이름만 입력받기 위한 것임...
	 * @param name
	 * @param email
	 */
	public NotePerson(String name, String  email){
		// No IDs are set, so with both values non-empty isContactInfo holds; with an empty name it
		// falls to isOnlyEmail.
		this.name = name;
		this.email = email;   
		makeTime = System.currentTimeMillis();
	}
	
	public String getName(){
		return name;
	}
	

	/**
	 * Value 생성
	 */
	public String getValue(){
		// Picks a format from the first present field. With a user ID, compId c1, deptId d1 and
		// userId e1 give U|c1|d1|e1. Otherwise a present email is returned unchanged. Otherwise
		// the result is the department form D|c1|d1|, ending in the separator.
		StringBuilder strB = new StringBuilder();
		if(StringUtils.isNotNullString(userId)){
			strB.append("U");
			strB.append("|");
			strB.append(compId);
			strB.append("|");
			strB.append(deptId);
			strB.append("|");
			strB.append(userId);			
		}else if(StringUtils.isNotNullString(email)){
			strB.append(email);
		}else{
			strB.append("D");
			strB.append("|");
			strB.append(compId);
			strB.append("|");
			strB.append(deptId);
			strB.append("|");
		}
		
		return strB.toString();
	}
	
	/**
	 * 선택된 항목이 부서인지 여부 판별
	 * @return
	 */
	public boolean isPartInfo(){
		// Only a userId that is exactly null qualifies; an empty-string userId makes this false
		// even when deptId is set.
		if(this.userId == null && this.deptId != null && this.deptId.length() > 0){
			return true;
		}
		return false;
	}
	
	/**
	 * 사원 정보(사번과 회사ID가 있는 형태)인지 여부 확인
	 * @return
	 */
	public boolean isEmployeeInfo(){
		if(userId != null && userId.length() > 0 && compId != null && compId.length() > 0){
			return true;
		}
		return false;
	}

	
	/**
	 * 그룹 및 개인 주소록 정보가 아닌 기본 메일로 등록된 형태인지 파악. 그 외는 email만 적힌 형태임.
	 * @return
	 */
	public boolean isContactInfo(){
		// Excluding the department and employee kinds keeps the checks mutually exclusive, so a
		// record matches at most one of them.
		if(this.email != null && this.email.length() > 0 && this.name != null && this.name.length() > 0 && !isPartInfo() && !isEmployeeInfo()){
			return true;
		}
		return false;
	}
	
	public boolean isOnlyEmail(){
		// Matches an e-mail entry that fails isContactInfo, which here can only mean the name is
		// null or empty.
		if(this.email != null && this.email.length() > 0 && !isPartInfo() && !isEmployeeInfo() && !isContactInfo()){
			return true;
		}
		return false;
	}
	
	public JSONObject toJSONObject() throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put(KEY_NAME, name);
		obj.put(KEY_COID, compId);
		obj.put(KEY_DEPTID, deptId);
		obj.put(KEY_USERID, userId);
		if(StringUtils.isNotNullString(email)){
			obj.put(KEY_EMAIL, email);
		}
		return obj;
	}

	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match the Parcel constructor, since Parcel reads values back by
	 * position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(compId);
		dest.writeString(deptId);
		dest.writeString(userId);
		dest.writeString(email);
		dest.writeLong(makeTime);
	}
	
	public static final Creator<NotePerson> CREATOR = new Creator<NotePerson>(){

		@Override
		public NotePerson createFromParcel(Parcel source) {
			return new NotePerson(source);
		}

		@Override
		public NotePerson[] newArray(int size) {
			return new NotePerson[size];
		}
		
	};
	
	public NotePerson(Parcel src){
		this.name = src.readString();
		this.compId = src.readString();
		this.deptId = src.readString();
		this.userId = src.readString();
		this.email = src.readString();
		makeTime = src.readLong();
	}
}
