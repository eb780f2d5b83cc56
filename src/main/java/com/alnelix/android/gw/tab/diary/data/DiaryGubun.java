package com.alnelix.android.gw.tab.diary.data;

/**
 * 개인 일기의 구분 타입 정의
 * */
public enum DiaryGubun {

	/**
	 * Codes are what gets written to parcels and JSON and read back by stringToDiaryGubun, so each
	 * must stay unique; with a duplicate, the constant declared first wins.
	 */
	ALL("", "전체"), EDUCATION("10","교육"), MEETING("20","회의"), EVENT("60","행사"), 
	ETC("70","기타"), CEO("81","CEO"), ManagementDirector("82","경영본부장"), BizDirector("83","사업본부장"),
	BizTrip("84","출장자"), VacationPerson("50","휴가자");

    /* 구분 코드와 구분명 */
	private String mClassCode;
	private String mClassName;
	
	DiaryGubun(String value, String name) {
		mClassCode = value;
		mClassName = name;
	}
	
	public String getValue() {
		return mClassCode;
	}
	
	public String getName() {
		return mClassName;
	}
	
    /**
     * DiaryGubun 의 구분 코드를 비교한다.
     * */
	public boolean equals(DiaryGubun diaryGubun) {
		// This overloads equals(Object) and does not override it, so collections and switch still
		// use identity. A null argument throws.
		return mClassCode.equals(diaryGubun.getValue());
	}

    /**
     * 구분 코드와 문자열 값을 비교한다.
     * */
	public boolean equals(String diaryGubun) {
		return mClassCode.equals(diaryGubun);
	}

	/**
	 * DiaryGubun 의 문자열을 {@link DiaryGubun} 으로 변환합니다.
	 * @param diaryGubun value 문자열
	 * */
	public static DiaryGubun stringToDiaryGubun(String diaryGubun) {
		if (diaryGubun == null) {
			return null;
		}
		// Null and any code not listed both give null, so callers must handle a null result.
		for(DiaryGubun typeInfo : values()) {
			if (typeInfo != null && typeInfo.equals(diaryGubun)) {
				return typeInfo;
			}
		}
		/* 정의되지 않은 구분 코드는 null 을 반환한다. */
		return null;
	}
}
