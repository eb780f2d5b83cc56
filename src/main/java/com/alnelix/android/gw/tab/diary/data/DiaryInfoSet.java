package com.alnelix.android.gw.tab.diary.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnelix.android.gw.tab.http.protocol.diary.DiaryDetailResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 개인 일기 객체
 * */
public class DiaryInfoSet implements Parcelable {

	/**
	 * Parcelable 인터페이스로 Array 를 생성한다.
	 * */
	public static final Creator<DiaryInfoSet> CREATOR = new Creator<DiaryInfoSet>() {
		public DiaryInfoSet createFromParcel(Parcel source) {
			return new DiaryInfoSet(source);
		}
		public DiaryInfoSet[] newArray(int size) {
			return new DiaryInfoSet[size];
		}
	};

	private String mSeq = "0";											/* 일정 키 */
	private DiaryRequestType mDiaryRequestType = DiaryRequestType.PRIVATE;	/* 조회 구분 코드 */
	private DiaryGubun mDiaryGubun = DiaryGubun.EDUCATION;						/* 일정 구분 코드 */
	private String mDiaryGubunText;										/* 일정 구분명 */
	private String mDiaryTitle;											/* 일정 제목 */
	private String mDiaryContent;										/* 일정 내용 */
	private String mDiaryPlace;											/* 일정 장소 */
	/**
	 * Sent to the server as is_key "Y"/"N" and written as flags[0] in the parcel.
	 */
	private boolean mIsKey = false;
	private String mStartDate;											/* 일정 시작 날짜 */
	private String mStartHour;											/* 일정 시작 시간 */
	private String mStartMin;											/* 일정 시작 분 */
	private String mEndDate;											/* 일정 종료 날짜 */
	private String mEndHour;											/* 일정 종료 시간 */
	private String mEndMin;												/* 일정 종료 분 */
	
	/**
	 * Null after the default constructor until a setter, a Parcel or a response fills it.
	 * getJoinIdsString and getAllJoinCount iterate it without a null check.
	 */
	private List<String> mJoinIds;									/* 참여자 id 리스트 */
	private List<String> mJoinPartIds;								/* 참여 부서 id 리스트 */

	private boolean mIsOpen = false;									/* 공개 여부 */		

	private boolean mIsAllday = false;									/* 종일 여부 */
	private boolean mIsAllimNote = false;								/* 쪽지 알림 여부 */
	private boolean mIsAllimMail = false;								/* 메일 알림 여부 */
	private boolean mIsAllimSMS = false;								/* SMS 알림 여부 */
	private String mUserName;											/* 작성자 */
	private String mUserId;												/* 작성자 ID */
	private boolean mDiaryRepeat = false;								/* 반복 여부 */
	private String mRepeatEndDate;
	private DiaryRepeatType mRepeatType = null;

	/**
	 * 기본 생성자
	 * */
	public DiaryInfoSet() {
		mSeq = "0";
	}
	
	/**
	 * Parcel 에서 읽어 생성한다.
	 * */
	public DiaryInfoSet(Parcel source) {
		mSeq = source.readString();
		// Read order must mirror writeToParcel field for field, because a Parcel has no field
		// names. Moving or adding a field on one side only shifts every later read.
		mDiaryRequestType = DiaryRequestType.stringToDiaryType(source.readString());
		mDiaryGubun = DiaryGubun.stringToDiaryGubun(source.readString());
		mDiaryGubunText = source.readString();
		mDiaryTitle = source.readString();
		mDiaryContent = source.readString();
		mDiaryPlace = source.readString();
		mUserName = source.readString();
		mUserId = source.readString();
		
		// The length must equal the array written in writeToParcel (7), or readBooleanArray
		// throws. The index order must match flags2 there.
		boolean[] flags = new boolean[7];
		source.readBooleanArray(flags);
		mIsKey = flags[0];
		mIsOpen = flags[1];
		mIsAllday = flags[2];
		mIsAllimNote = flags[3];
		mIsAllimMail = flags[4];
		mIsAllimSMS = flags[5];
		mDiaryRepeat = flags[6];
		
		mStartDate = source.readString();
		mStartHour = source.readString();
		mStartMin = source.readString();
		mEndDate = source.readString();
		mEndHour = source.readString();
		mEndMin = source.readString();
		
		mJoinIds = new ArrayList<String>();
		source.readStringList(mJoinIds);
		
		mJoinPartIds = new ArrayList<String>();
		source.readStringList(mJoinPartIds);

		// Repeat details follow only when the repeat flag was written as true, as in
		// writeToParcel.
		if(mDiaryRepeat) {
			String repeatTypeString = source.readString();
			
			System.out.println("repeatTypeString" + repeatTypeString);
			
			// Each type reads exactly as many strings as writeToParcel wrote for it: one each for
			// DAY and WEEK, two each for MON and YEAR.
			mRepeatType = DiaryRepeatType.convertStringToRepeatType(repeatTypeString);
			if(mRepeatType.equals(DiaryRepeatType.DAY)) {
				mRepeatType.setRepeatInfo(DiaryRepeatType.RepeatTerm.convertStringToRepeatTerm(source.readString()));
			} else if (mRepeatType.equals(DiaryRepeatType.WEEK)) {
				mRepeatType.setRepeatInfo(DiaryRepeatType.RepeatDay.convertStringToRepeatDay(source.readString()));
			} else if (mRepeatType.equals(DiaryRepeatType.MON)) {
				// MON and YEAR info must be numeric text in the parcel. trim() tolerates
				// surrounding spaces, but other text throws NumberFormatException.
				mRepeatType.setRepeatInfo(DiaryRepeatType.RepeatWeek.convertIntToRepeatWeek(Integer.valueOf(source.readString().trim()).intValue()));
				mRepeatType.setRepeatInfo2(DiaryRepeatType.RepeatDay.convertStringToRepeatDay(source.readString()));
			} else if (mRepeatType.equals(DiaryRepeatType.YEAR)) {
				mRepeatType.setRepeatInfo(DiaryRepeatType.RepeatMonth.convertIntToRepeatMonth(Integer.valueOf(source.readString().trim()).intValue()));
				mRepeatType.setRepeatInfo2(Integer.valueOf(source.readString().trim()).intValue());
			}
			
			mRepeatEndDate = source.readString();
		}
	}
	
	public DiaryInfoSet(DiaryDetailResponse info) {
		
		mSeq = info.getSeqId();
		
		/* 조회 타입을 직접 설정한다. */
		setDiaryRequestType(info.getDiaryType() != null ? DiaryRequestType.stringToDiaryType(info.getDiaryType().getValue()) : null);
		
		/* 구분 코드를 객체 형태로 저장한다. */
		mDiaryGubun = info.getDiaryGubun();
		mDiaryGubunText = info.getGubunText();
		
		/* 공유 개인일기 제목 */
		mDiaryTitle = info.getTitle();
		
		/* 공유 개인일기 내용 */
		mDiaryContent = info.getContent();
		
		/* 장소 */
		mDiaryPlace = info.getDiaryPlace();
		
		mIsKey = info.isKey();
		
		/* 개인일기 시작일, 시작시간, 시작분 */
		mStartDate = info.getDiaryStartDate();
		
		mStartHour = info.getDiaryStartHour();
		
		mStartMin = info.getDiaryStartMin();
		
		/* 개인일기 종료일 */
		mEndDate = info.getDiaryEndDate();
		
		/* 개인일기 종료시간, 분 */
		mEndHour = info.getDiaryEndHour();
		
		mEndMin = info.getDiaryEndMin();
		
		/* 참여자 리스트 */
		mJoinIds = info.getJoinIdList();
		
		/* 참여부서 리스트 */
		mJoinPartIds = info.getJoinPartIdList();
		
		mIsAllday = info.isAllDay();
		
		mIsAllimNote = info.getAllimNoteYn();
		mIsAllimMail = info.getAllimMailYn();
		mIsAllimSMS = info.getAllimSMSYn();
		
		mUserName = info.getUserName();
		mUserId = info.getUserId();
		
		mDiaryRepeat = info.isRepeat();
		
		/* 반복여부 */
		if(mDiaryRepeat) {
			// A repeating entry without a repeat type falls back to DAY, matching
			// setRepeatType(null).
			mRepeatType = info.getRepeatTypeInfo();
			if (mRepeatType == null) {
				System.out.println("info.getRepeatTypeInfo() is null");
				mRepeatType = DiaryRepeatType.DAY;
			}

			// Hyphens are stripped, so "yyyy-MM-dd" becomes "yyyyMMdd". A missing date becomes ""
			// so the field is never null for a repeating entry.
			mRepeatEndDate = info.getRepeatEndDate() != null ? info.getRepeatEndDate().replace("-", "") : ""; 
		}
	}
	
	public String getSeqId() {
		return mSeq;
	}

	/**
	 * 개인일정 조회 타입을 설정한다.
	 * @param diaryRequestType 개인일정 조회 타입
	 * */
	public void setDiaryRequestType(DiaryRequestType diaryRequestType) {
		if (diaryRequestType == null) {
			mDiaryRequestType = DiaryRequestType.ALL;
			return;
		}
		mDiaryRequestType = diaryRequestType;
	}
	
	/**
	 * 개인일정 조회 타입을 반환한다.
	 * @return 개인일글 조회 타입
	 * */
	public DiaryRequestType getDiaryRequestType() {
		return mDiaryRequestType;
	}
	
	/**
	 * 개인일글 구분 타입을 설정한다.
	 * @param diaryGubun 개인일글 구분 타입
	 * */
	public void setDiaryGubun(DiaryGubun diaryGubun) {
		if (diaryGubun == null) {
			// Null maps to ALL so that writeToParcel and getJSONdata always have a code to write.
			mDiaryGubun = DiaryGubun.ALL;
			return;
		}
		mDiaryGubun = diaryGubun;
	}

	/**
	 * 개인일글 구분 타입을 반환한다.
	 * @return 개인일글 구분 타입
	 * */
	public DiaryGubun getDiaryGubun() {
		return mDiaryGubun;
	}
	
	public void setDiaryGubunText(String diaryGubunText) {
		mDiaryGubunText = diaryGubunText;
	}
	
	public String getGubunText() {
		return mDiaryGubunText;
	}
	
	/**
	 * 개인일정 제목을 설정한다.
	 * @param title 일정 제목
	 * */
	public void setTitle(String title) {
		mDiaryTitle = title;
	}
	
	/**
	 * 개인일정 제목을 획득한다.
	 * @return 일정 제목
	 * */
	public String getTitle() {
		return mDiaryTitle;
	}
	
	/**
	 * 개인일정 내용을 설정한다.
	 * @param content 일정 내용
	 * */
	public void setContent(String content) {
		mDiaryContent = content;
	}
	
	/**
	 * 개인일정 내용을 획득한다.
	 * @return 일정 내용
	 * */
	public String getContent() {
		return mDiaryContent;
	}
	
	/**
	 * 개인일정 장소를 설정한다.
	 * @param place 일정 장소
	 * */
	public void setDiaryPlace(String place) {
		mDiaryPlace = place;
	}
	
	/**
	 * 개인일정 장소를 반환한다.
	 * @return 일정 장소
	 * */
	public String getDiaryPlace() {
		return mDiaryPlace;
	}
	
	public void setIsKey(boolean isKey) {
		mIsKey = isKey;
	}
	
	public boolean isKey() {
		return mIsKey;
	}
	
	/**
	 * 개인일정 시작 날짜를 설정한다.
	 * @param date 일정 시작 날짜
	 * */
	public void setDiaryStartDate(String date) {
		mStartDate = date;
	}
	
	/**
	 * 개인일정 시작 날짜를 반환한다.
	 * @return 일정 시작 날짜
	 * */
	public String getDiaryStartDate() {
		return mStartDate;
	}
	
	/**
	 * 개인일정 시작 시간을 설정한다.
	 * @param hour 일정 시작 시간
	 * */
	public void setDiaryStartHour(String hour) {
		mStartHour = hour;
	}
	
	/**
	 * 개인일정 시작 시간을 반환한다.
	 * @return 일정 시작 시간
	 * */
	public String getDiaryStartHour() {
		return mStartHour;
	}
	
	/**
	 * 개인일정 시작 분을 설정한다.
	 * @param min 일정 시작 분
	 * */
	public void setDiaryStartMin(String min) {
		mStartMin = min;
	}
	
	/**
	 * 개인일정 시작 분을 반환한다.
	 * @return 일정 시작 분
	 * */
	public String getDiaryStartMin() {
		return mStartMin;
	}
	
	/** 
	 * 개인일정 시작 일자와 시간을 합쳐서 반환는다.
	 * */
	public String getDiaryStartDateAndTime() {
		if(mStartDate == null) return null;
		// A missing hour or minute defaults to "00": date D, hour "09" and minute null give "D
		// 09:00". Values are not zero-padded, so hour "9" stays "9".
		return	mStartDate+" "+(mStartHour==null?"00":mStartHour)+":"+(mStartMin == null ? "00":mStartMin);
	}
	
	/**
	 * 개인일정 종료 날짜를 설정한다.
	 * @param date 일정 종료 날짜
	 * */
	public void setDiaryEndDate(String date) {
		mEndDate = date;
	}
	
	/**
	 * 개인일정 종료 날짜를 반환한다.
	 * @return 일정 종료 날짜
	 * */
	public String getDiaryEndDate() {
		return mEndDate;
	}
	
	/**
	 * 개인일정 종료 시간을 설정한다.
	 * @param hour 일정 종료 시간
	 * */
	public void setDiaryEndHour(String hour) {
		mEndHour = hour;
	}
	
	/**
	 * 개인일정 종료 시간을 반환한다.
	 * @return 일정 종료 시간
	 * */
	public String getDiaryEndHour() {
		return mEndHour;
	}
	
	/**
	 * 개인일정 종료 분을 설정한다.
	 * @param min 일정 종료 분
	 * */
	public void setDiaryEndMin(String min) {
		mEndMin = min;
	}
	
	/**
	 * 개인일정 종료 분을 반환한다.
	 * @return 일정 종료 분
	 * */
	public String getDiaryEndMin() {
		return mEndMin;
	}
	
	/** 
	 * 개인일정 종료 일자와 시간을 합쳐서 반환는다.
	 * */
	public String getDiaryEndDateAndTime() {
		
		if(mEndDate == null) return null;
		return mEndDate+" "+(mEndHour==null?"00":mEndHour)+":"+(mEndMin == null ? "00":mEndMin);
	}
	
	/**
	 * 참여자를 설정한다.
	 * @param joinIdList 참여자 id 리스트
	 * */
	public void setJoinIdList(List<String> joinIdList) {
		// Entries are copied into this object's own list, so later changes to the caller's list do
		// not show here. Null just empties it.
		if (mJoinIds == null) {
			mJoinIds = new ArrayList<String>();
		} else {
			mJoinIds.clear();
		}
		if (joinIdList == null) return;
		
		mJoinIds.addAll(joinIdList);
	}
	
	/**
	 * 참여자 리스트를 획득한다.
	 * @return 참여자 리스트
	 * */
	public List<String> getJoinIdList() {
		return mJoinIds;
	}

	public String getJoinIdsString() {
		StringBuilder builder = new StringBuilder();
		
		for (String item : mJoinIds) {
			builder.append(item);
			
			/* 마지막 id 구분자 처리 */
			if (mJoinIds.size() - 1 > mJoinIds.indexOf(item)) {
				builder.append(",");
			}
		}
		
		return builder.toString();
	}
	
	public void setIsOpen(boolean isOpen) {
		mIsOpen = isOpen;
	}
	
	public boolean isOpen() {
		return mIsOpen;
	}
	
	/**
	 * 참여자 부서 리스트 설정
	 * @param joinPartId 참여자 부서 id 리스트
	 * */
	public void setJoinPartIdList(List<String> joinPartId) {
		if (mJoinPartIds == null) {
			mJoinPartIds = new ArrayList<String>();
		} else {
			mJoinPartIds.clear();
		}
		if (joinPartId == null) return;
		
		mJoinPartIds.addAll(joinPartId);
	}
	
	/**
	 * 참여자 부서 리스트를 제거한다.
	 * */
	public void clearJoinPartIdList() {
		if (mJoinPartIds == null) {
			mJoinPartIds = new ArrayList<String>();
		} else {
			mJoinPartIds.clear();
		}
	}
	
	/**
	 * 참여자 부서 리스트를 조회한다.
	 * @return 일정 참여 부서 리스트
	 * */
	public List<String> getJoinPartIdList() {
		return mJoinPartIds;
	}

	public String getJoinPartIdsString() {
		StringBuilder builder = new StringBuilder();
		
		for (String item : mJoinPartIds) {
			builder.append(item);
			
			/* 마지막 id 구분자 처리 */
			if (mJoinPartIds.size() - 1 > mJoinPartIds.indexOf(item)) {
				builder.append(",");
			}
		}
		
		return builder.toString();
	}
	
	/**
	 * 참여자 유저 id 개수를 반환한다.
	 * @return 일정 참여자 유저 id 개수 
	 * */
	public int getAllJoinCount() {
		// Counts only user ids; department ids in mJoinPartIds are not included. Sent as join_cnt.
		return mJoinIds.size();
	}
	
	public void setIsAllDay(boolean isAllday) {
		mIsAllday = isAllday;
	}
	
	public boolean isAllDay() {
		return mIsAllday;
	}
	
	public void setAllimeNote(boolean isAllimNote) {
		mIsAllimNote = isAllimNote;
	}
	
	public boolean getAllimNoteYn() {
		return mIsAllimNote;
	}
	
	public void setAllimeMail(boolean isAllimMail) {
		mIsAllimMail = isAllimMail;
	}
	
	public boolean getAllimMailYn() {
		return mIsAllimMail;
	}
	
	public void setAllimeSMS(boolean isAllimSMS) {
		mIsAllimSMS = isAllimSMS;
	}
	
	public boolean getAllimSMSYn() {
		return mIsAllimSMS;
	}
	
	public void setIsRepeat(boolean isRepeat) {
		// Setting this to true requires mRepeatType to be set as well, because writeToParcel and
		// getJSONdata call methods on it whenever the flag is on.
		mDiaryRepeat = isRepeat;
	}
	
	public void setUserName(String userName) {
		mUserName = userName;
	}
	
	public String getUserName() {
		return mUserName;
	}
	
	public void setUserId(String userId) {
		mUserId = userId;
	}
	
	public String getUserId() {
		return mUserId;
	}
	
	public boolean isRepeat() {
		return mDiaryRepeat;
	}

	public void setRepeatEndDate(String repeatEndDate) {
		mRepeatEndDate = repeatEndDate;
	}
	
	public String getRepeatEndDate() {
		return mRepeatEndDate;
	}
	
	public void setRepeatType(DiaryRepeatType repeatType) {
		// Null falls back to DAY, so this setter never leaves the repeat type null.
		if (repeatType == null) {
			mRepeatType = DiaryRepeatType.DAY;
		} else {
			mRepeatType = repeatType;
		}
	}
	
	public DiaryRepeatType getRepeatType() {
		return mRepeatType;
	}
	
	/**
	 * Parcelable 인터페이스가 요구하는 기능 구현
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcelable 인터페이스가 요구하는 기능 구현
	 * */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mSeq);
		// Both type fields are dereferenced without a check, so they must be non-null before
		// writing. The setters and the response constructor guarantee this.
		dest.writeString(mDiaryRequestType.getValue());
		dest.writeString(mDiaryGubun.getValue());
		dest.writeString(mDiaryGubunText);
		dest.writeString(mDiaryTitle);
		dest.writeString(mDiaryContent);
		dest.writeString(mDiaryPlace);
		dest.writeString(mUserName);
		dest.writeString(mUserId);
		
		// Index order is the contract with the Parcel constructor's flags array: key, open,
		// all-day, note, mail, SMS, repeat.
		boolean flags2[] = {mIsKey, mIsOpen, mIsAllday, mIsAllimNote, mIsAllimMail, mIsAllimSMS, mDiaryRepeat};
		dest.writeBooleanArray(flags2);
		
		dest.writeString(mStartDate);
		dest.writeString(mStartHour);
		dest.writeString(mStartMin);
		dest.writeString(mEndDate);
		dest.writeString(mEndHour);
		dest.writeString(mEndMin);
		
		dest.writeStringList(mJoinIds);
		dest.writeStringList(mJoinPartIds);
		
		if(mDiaryRepeat) {
			dest.writeString(mRepeatType.getValue());

			if(mRepeatType.equals(DiaryRepeatType.DAY)) {
				dest.writeString(mRepeatType.getRepeatInfo());
			} else if (mRepeatType.equals(DiaryRepeatType.WEEK)) {
				dest.writeString(mRepeatType.getRepeatInfo());
			} else if (mRepeatType.equals(DiaryRepeatType.MON) || mRepeatType.equals(DiaryRepeatType.YEAR)) {
				dest.writeString(mRepeatType.getRepeatInfo());
				dest.writeString(mRepeatType.getRepeatInfo2());
			}
			
			dest.writeString(mRepeatEndDate);
		}
	}
	
	/**
	 * 개인일정 정보를 서버로 전송하기 위한 정보를 반환한다.
	 * @return 서버에 전송할 JSON Object
	 * */
	public JSONObject getJSONdata() {
		JSONObject data = new JSONObject();
		
		try {
			/* 일정 키 설정*/
			data.put("sche_seq", mSeq == null ? "" : mSeq);
			
			/* 조회 구분 타입 설정 */
			data.put("type", mDiaryRequestType.getValue());
			
			/* 구분 타입 설정 */
			data.put("gubun", mDiaryGubun.getValue());
			data.put("gubun_text", mDiaryGubunText == null ? "" : mDiaryGubunText);
			/* 일정 제목 설정 */
			data.put("title", mDiaryTitle == null ? "" : mDiaryTitle);
			
			/* 일정 내용 설정 */
			data.put("contents", mDiaryContent == null ? "" : mDiaryContent);
			
			/* 장소 설정 */
			data.put("place", mDiaryPlace == null ? "" : mDiaryPlace);
			
			/* 중요 설정 */
			data.put("is_key", true == mIsKey ? "Y" : "N");
			
			/* 일정 시작 시간 */
			data.put("sdate", mStartDate == null ? "" : mStartDate);
			data.put("shour", mStartHour == null ? "" : mStartHour);
			data.put("smin", mStartMin == null ? "" : mStartMin);
			
			/* 일정 종료 시간 */
			data.put("edate", mEndDate == null ? "" : mEndDate);
			data.put("ehour", mEndHour == null ? "" : mEndHour);
			data.put("emin", mEndMin == null ? "" : mEndMin);
						
			/* 참여자 리스트 */
			data.put("joinUserDeptList", getJoinIdsString());
			/* 공개 여부 */
			data.put("isopen", true == mIsOpen ? "1" : "2");
			/* 참여부서 리스트 */
			data.put("joinDeptListId", getJoinPartIdsString());
			
			/* 참여자 수 */
			data.put("join_cnt", Integer.toString(getAllJoinCount()));
			
			/* 종일 설정 */
			data.put("all_day", true == mIsAllday ? "Y" : "N");
			
			/* 알림 설정 (쪽지;메일;SMS) */
			data.put("allim", (true == mIsAllimNote ? "Y" : "N") + ";" + 
					(true == mIsAllimMail ? "Y" : "N") + ";" + 
					(true == mIsAllimSMS ? "Y" : "N"));
			
			/* 반복 설정 */
			data.put("repeat", true == mDiaryRepeat ? "Y" : "N");
			
			/* 반복일 경우 세부 정보 설정 */
			if(mDiaryRepeat) {
				data.put("repeat_type", mRepeatType.getValue());
				data.put("repeat_info1", mRepeatType.getRepeatInfo() == null ? "" : mRepeatType.getRepeatInfo());
				data.put("repeat_info2", mRepeatType.getRepeatInfo2() == null ? "" : mRepeatType.getRepeatInfo2());
				data.put("repeate_date", mRepeatEndDate == null ? "" : mRepeatEndDate);
				
			}
			
			/* 첨부 파일 목록 */		
			data.put("FILELIST", new JSONArray());
			data.put("is_open", true == mIsOpen ? "1" : "2");
		} catch(JSONException e) {
			// On a JSONException the keys already put are kept and the partial object is still
			// returned.
			e.printStackTrace();
		}
		
		return data;
	}
}
