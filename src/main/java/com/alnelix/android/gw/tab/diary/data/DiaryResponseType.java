/*
 * Maps response type codes to constants with display names. Here "0" is HOLIDAY, unlike the
 * request side where "0" means ALL, and ALL uses "100".
 */
package com.alnelix.android.gw.tab.diary.data;

public enum DiaryResponseType
{
	/** 공휴일 */
	HOLIDAY("0","공휴일"),
	/** 공개 */
	PUBLIC("1","공개"),
	/** 부서 */
	PART("2","부서"),
	/** 개인 */
	PRIVATE("3","개인"),
	/** 전체 */
	ALL("100", "전체");

	private String mTypeCode;
	private String mTypeName;
	private DiaryResponseType(String code, String name)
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

	public boolean equals(DiaryResponseType type)
	{
		return this.mTypeCode.equals(type.getValue());
	}

	public boolean equals(String type)
	{
		return this.mTypeCode.equals(type);
	}

	/**
	 * 코드 문자열을 응답 타입으로 변환
	 *
	 * @param type 타입 코드
	 * @return 일치하는 타입, 없으면 null
	 */
	public static DiaryResponseType stringToDiaryType(String type)
	{
		// The codes do not overlap, so the order of checks does not change the result: "100" gives
		// ALL and "0" gives HOLIDAY.
		if(ALL.equals(type))
		{
			return ALL;
		}
		if(HOLIDAY.equals(type))
		{
			return HOLIDAY;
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
