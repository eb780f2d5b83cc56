/*
 * Maps the scope codes "0" to "3" of a list request to constants that carry a display name, and
 * turns a code string back into its constant.
 */
package com.alnelix.android.gw.tab.diary.data;

public enum DiaryRequestType
{
	/** 전체 */
	ALL("0","전체"),
	/** 공개 */
	PUBLIC("1","공개"),
	/** 부서 */
	PART("2","부서"),
	/** 개인 */
	PRIVATE("3","개인");

	private String mTypeCode;
	private String mTypeName;
	private DiaryRequestType(String code, String name)
	{
		mTypeCode = code;
		mTypeName = name;
	}

	public String getValue()
	{
		return this.mTypeCode;
	}

	public String getName()
	{
		return this.mTypeName;
	}

	public boolean equals(DiaryRequestType type)
	{
		return this.mTypeCode.equals(type.getValue());
	}

	/**
	 * Compares the code with a raw string, and a null string simply gives false.
	 */
	public boolean equals(String type)
	{
		return this.mTypeCode.equals(type);
	}

	/**
	 * 코드 문자열을 요청 타입으로 변환
	 *
	 * @param type 타입 코드
	 * @return 일치하는 타입, 없으면 null
	 */
	public static DiaryRequestType stringToDiaryType(String type)
	{
		// The String overload of equals is chosen here, so "2" gives PART, and null or an unknown
		// code falls through to null.
		if(ALL.equals(type))
		{
			return ALL;
		}
		if(PUBLIC.equals(type))
		{
			return PUBLIC;
		}
		if(PART.equals(type))
		{
			return PART;
		}
		if(PRIVATE.equals(type))
		{
			return PRIVATE;
		}
		return null;
	}
}
