package com.alnelix.android.gw.tab.diary.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 *
 * 일정 목록 조회의 결과 객체
 *
 */
public class DiaryListInfo implements Parcelable
{
	/** 일정 순번 */
	@JsonProperty("sche_seq")
	private String mSeq;

	/** 일정 제목 */
	@JsonProperty("title")
	private String mTitle;

	/** 현재 시간 */
	@JsonProperty("stime")
	private String mStime;

	/** 시작 날짜 */
	@JsonProperty("sdate")
	private String mSdate;
	/** 시작 시간(시) */
	@JsonProperty("shour")
	private String mShour;
	/** 시작 시간(분) */
	@JsonProperty("smin")
	private String mSmin;

	/** 끝 날짜 */
	@JsonProperty("edate")
	private String mEdate;
	/** 끝 시간(시) */
	@JsonProperty("ehour")
	private String mEhour;
	/** 끝 시간(분) */
	@JsonProperty("emin")
	private String mEmin;

	/** 작성자 이름 */
	@JsonProperty("user_name")
	private String mUserName;
	/** 작성자 ID */
	@JsonProperty("user_id")
	private String mUserId;

	/** 중요 정보 여부 */
	private boolean isKey = false;
	/** 하루 일정 여부 */
	private boolean isAllDay = false;
	/** 첨부파일 개수 */
	private int mFileCount = 0;
	/** 참여 개수 */
	private int mJoinCount = 0;
	/** 참여 사용자 목록 */
	private List<String> mUserList;

	/** 일정 분류 */
	private DiaryGubun mGubun;
	/** 일정 타입 */
	private DiaryResponseType mType;

	/**
	 * 생성자
	 *
	 */
	public DiaryListInfo()
	{

	}

	/**
	 * 생성자
	 * Parcelable를 구현하기 위한 생성자
	 *
	 * @param in
	 */
	public DiaryListInfo(Parcel in)
	{
		// Read order must match writeToParcel exactly, field by field. Moving one read shifts
		// every later value into the wrong field.
		mSeq 		= in.readString();
		mTitle 		= in.readString();
		// The codes go through the setters, so a gubun code that yields no DiaryGubun becomes ETC,
		// while an unknown type code leaves mType null.
		setDiaryGubun(in.readString());
		setDiaryType(in.readString());
		mStime 		= in.readString();
		mSdate 		= in.readString();
		mShour 	 	= in.readString();
		mSmin 	 	= in.readString();
		mEdate 		= in.readString();
		mEhour 	 	= in.readString();
		mEmin 	 	= in.readString();
		mUserName 	= in.readString();
		mUserId 	= in.readString();
		mUserList   = new ArrayList<String>();
		in.readStringList(mUserList);
		mFileCount  = in.readInt();
		mJoinCount  = in.readInt();
		// Both flags travel as one two-element array: index 0 is isKey and index 1 is isAllDay, in
		// the same order writeToParcel uses.
		boolean values[] = new boolean[2];
		in.readBooleanArray(values);
		isKey 		= values[0];
		isAllDay 	= values[1];
	}

	/**
	 * 생성자
	 *
	 * @param seq 일정 순번
	 * @param title 일정 제목
	 * @param gubun 일정 분류
	 * @param type 일정 타입
	 * @param currentTime 현재 시간
	 * @param sDate 시작 날짜
	 * @param sHour 시작 시간(시)
	 * @param sMin 시작 시간(분)
	 */
	public DiaryListInfo(String seq, String title, DiaryGubun gubun, DiaryResponseType type,
			String currentTime, String sDate, String sHour, String sMin)
	{
		this.mSeq  	   = seq;
		this.mTitle    = title;
		this.mGubun    = gubun;
		this.mType     = type;
		// currentTime fills mStime. End date and time, user fields and the list stay null, counts
		// stay 0 and flags stay false.
		this.mStime    = currentTime;
		this.mSdate    = sDate;
		this.mShour    = sHour;
		this.mSmin     = sMin;
	}

	/**
	 * 일정 코드 반환
	 *
	 * @return 일정 코드
	 */
	public String getSeqNumber()
	{
		return mSeq;
	}

	/**
	 * 일정 제목 반환
	 *
	 * @return 일정 제목
	 */
	public String getTitle()
	{
		return mTitle;
	}

	/**
	 * 일정 분류를 설정
	 *
	 * @param gubun 분류 코드
	 */
	@JsonProperty("gubun")
	public void setDiaryGubun(String gubun)
	{
		this.mGubun = DiaryGubun.stringToDiaryGubun(gubun);
		if(this.mGubun == null)
		{
			this.mGubun = DiaryGubun.ETC;
		}
	}

	/**
	 * 일정 분류를 반환
	 *
	 * @return 일정 분류
	 */
	public DiaryGubun getDiaryGubun()
	{
		return this.mGubun;
	}

	/**
	 * 일정 타입을 설정
	 *
	 * @param type 일정 타입
	 */
	@JsonProperty("type")
	public void setDiaryType(String type)
	{
		this.mType = DiaryResponseType.stringToDiaryType(type);
	}

	/**
	 * 일정 타입을 반환
	 *
	 * @return 일정 타입
	 */
	public DiaryResponseType getDiaryType()
	{
		return this.mType;
	}

	/**
	 * 현재 시간을 반환
	 *
	 * @return 현재 시간
	 */
	public String getCurrentDateTime()
	{
		return this.mStime;
	}

	/**
	 * 시작 날짜를 반환
	 *
	 * @return 시작 날짜
	 */
	public String getSDate()
	{
		return this.mSdate;
	}

	/**
	 * 시작 시간(시)를 반환
	 *
	 * @return 시작 시간(시)
	 */
	public String getSHour()
	{
		return this.mShour;
	}

	/**
	 * 시작 시간(분)를 반환
	 *
	 * @return 시작 시간(분)
	 */
	public String getSmin()
	{
		return this.mSmin;
	}

	/**
	 * 끝 날짜를 반환
	 *
	 * @return 끝 날짜
	 */
	public String getEDate()
	{
		return this.mEdate;
	}

	/**
	 * 끝 시간(시)를 반환
	 *
	 * @return 끝 시간(시)
	 */
	public String getEHour()
	{
		return this.mEhour;
	}

	/**
	 * 끝 시간(분)를 반환
	 *
	 * @return 끝 시간(분)
	 */
	public String getEmin()
	{
		return this.mEmin;
	}

	/**
	 * 중요 정보 설정 여부를 설정
	 *
	 * @param isKey 중요 정보 설정 여부
	 */
	@JsonProperty("is_key")
	public void setIsKey(String isKey)
	{
		if(isKey == null)
		{
			return;
		}
		// Only exactly "Y" sets the flag. Any other non-null text, such as "y" or "N", clears it,
		// and null keeps the current value.
		this.isKey 	= "Y".equals(isKey) ? true : false;
	}

	/**
	 * 중요 정보 여부를 반환
	 *
	 * @return 중요 정보 여부
	 */
	public boolean isKey()
	{
		return this.isKey;
	}

	/**
	 * 하루 일정 여부를 설정
	 *
	 * @param isAllDay 하루 일정 여부
	 */
	@JsonProperty("all_day")
	public void setIsAllDay(String isAllDay)
	{
		if(isAllDay == null)
		{
			return;
		}
		// Same rule as setIsKey: only "Y" is true and null leaves the value unchanged.
		this.isAllDay 	= "Y".equals(isAllDay) ? true : false;
	}

	/**
	 * 하루 일정을 반환
	 *
	 * @return 하루 일정
	 */
	public boolean isAllDay()
	{
		return this.isAllDay;
	}

	/**
	 * 첨부파일 개수 설정
	 *
	 * @param fileCount 첨부파일 개수
	 */
	@JsonProperty("file_cnt")
	public void setFileCount(String fileCount)
	{
		if(fileCount == null)
		{
			return;
		}

		// Integer.valueOf throws NumberFormatException for non-numeric text such as "" or "3a".
		// Null keeps the current count, 0 by default.
		this.mFileCount = Integer.valueOf(fileCount);
	}

	/**
	 * 첨부파일 개수 반환
	 *
	 * @return 첨부 파일 개수
	 */
	public int getFileCount()
	{
		return this.mFileCount;
	}

	/**
	 * 참여자 개수 설정
	 *
	 * @param joinCount 참여자 개수
	 */
	@JsonProperty("join_cnt")
	public void setJoinCount(String joinCount)
	{
		if(joinCount == null || joinCount.length() == 0)
		{
			return;
		}

		this.mJoinCount = Integer.valueOf(joinCount);
	}

	/**
	 * 참여자 개수 반환
	 *
	 * @return 참여자 개수
	 */
	public int getJoinCount()
	{
		return this.mJoinCount;
	}

	/**
	 * 참여자 사용자 목록 설정
	 *
	 * @param userList 참여자 사용자 목록
	 */
	@JsonProperty("userlist_ko")
	public void setJoinUserList(String userList)
	{
		System.out.println("setJoinUserList=============");
		// The list is created before the null check, so once this setter has run the getter never
		// returns null.
		if(this.mUserList == null)
		{
			this.mUserList = new ArrayList<String>();
		}

		if(userList == null)
		{
			return;
		}

		// Values are appended, not replaced. "kim,lee" gives [kim, lee], and a second call with
		// "park" gives [kim, lee, park].
		String result[] = userList.split(",");
		if(result == null || result.length == 0)
		{
			return;
		}

		this.mUserList.addAll(Arrays.asList(result));
	}

	/**
	 * 참여자 사용자 목록 반환
	 *
	 * @return 참여자 사용자 목록
	 */
	public List<String> getJoinUserList()
	{
		return this.mUserList;
	}

	/**
	 * 작성자 이름 반환
	 *
	 * @return 작성자 이름
	 */
	public String getUserName()
	{
		return this.mUserName;
	}

	/**
	 * 작성자 아이디 반환
	 *
	 * @return 작성자 아이디
	 */
	public String getUserId()
	{
		return this.mUserId;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.mSeq);
		dest.writeString(this.mTitle);
		// mGubun and mType must be non-null here. A type code matching no DiaryResponseType, or a
		// null passed to the 8-argument constructor, makes this throw.
		dest.writeString(this.mGubun.getValue());
		dest.writeString(this.mType.getValue());
		dest.writeString(this.mStime);
		dest.writeString(this.mSdate);
		dest.writeString(this.mShour);
		dest.writeString(this.mSmin);
		dest.writeString(this.mEdate);
		dest.writeString(this.mEhour);
		dest.writeString(this.mEmin);
		dest.writeString(this.mUserName);
		dest.writeString(this.mUserId);
		dest.writeStringList(this.mUserList);
		dest.writeInt(this.mFileCount);
		dest.writeInt(this.mJoinCount);
		dest.writeBooleanArray(new boolean []{ this.isKey, this.isAllDay });
	}

	/**
	 * Android finds this field by name to rebuild the object through the Parcel constructor.
	 */
	public static Parcelable.Creator<DiaryListInfo> CREATOR = new Parcelable.Creator<DiaryListInfo>()
	{
		public DiaryListInfo createFromParcel(Parcel in)
		{
			return new DiaryListInfo(in);
		}

		public DiaryListInfo[] newArray(int size)
		{
			return new DiaryListInfo[size];
		}
	};
}
