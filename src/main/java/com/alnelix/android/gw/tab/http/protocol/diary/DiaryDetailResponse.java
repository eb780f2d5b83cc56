/*
 * Receives one diary entry's details from a JSON response through Jackson. Plain text keys go
 * straight into fields by their @JsonProperty names, and flag, list and enum keys go through
 * annotated setters that turn "Y" into booleans, split comma-separated attendee and department
 * lists, and look up gubun, type and repeat enums. The alarm flags and repeat details stay raw
 * strings until their getters decode them. Because of this, getRepeatTypeInfo only gives a full
 * result after repeat_type, repeat_info1 and repeat_info2 have all been read.
 */
package com.alnelix.android.gw.tab.http.protocol.diary;

import com.ixriren.android.common.util.StringUtils;
import com.alnelix.android.gw.tab.diary.data.DiaryGubun;
import com.alnelix.android.gw.tab.diary.data.DiaryRepeatType;
import com.alnelix.android.gw.tab.diary.data.DiaryResponseType;
import com.alnelix.android.gw.tab.note.vo.NoteFileInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class DiaryDetailResponse {
    private static final String TAG = StringUtils.getTag(DiaryDetailResponse.class);

    /* 일정 관련 정보 */
    /** 일정 번호 */
    @JsonProperty("sche_seq")
    private String mSeq;

    /** 종일 일정 여부 */
    private boolean mIsAllday = false;

    /** 메시지|메일|SMS 알림 설정 */
    @JsonProperty("allim")
    private String mIsAllim;

    /** 일정 시간 */
    @JsonProperty("stime")
    private String mDiaryTime;

    /** 시작일 */
    @JsonProperty("sdate")
    private String mDiaryStartDate;

    /** 시작 시간(시) */
    @JsonProperty("shour")
    private String mDiaryStartHour;

    /** 시작 시간(분) */
    @JsonProperty("smin")
    private String mDiaryStartMin;

    /** 종료일 */
    @JsonProperty("edate")
    private String mDiaryEndDate;

    /** 종료 시간(시) */
    @JsonProperty("ehour")
    private String mDiaryEndHour;

    /** 종료 시간(분) */
    @JsonProperty("emin")
    private String mDiaryEndMin;

    /** 일정구분 */
    private DiaryGubun mDiaryGubun;

    /** 일정구분 */
    @JsonProperty("gubun_text")
    private String mDiaryGubunText;

    /** 일정 형식 */
    private DiaryResponseType mDiaryType;

    /** 제목 */
    @JsonProperty("title")
    private String mDiaryTitle;

    /** 등록 장소 */
    @JsonProperty("place")
    private String mDiaryPlace;

    /** 내용 */
    @JsonProperty("contents")
    private String mDiaryContent;

    /** 중요 일정 여부 */
    private boolean mIsKey;

    /** 첨부파일 목록 */
    private List<NoteFileInfo> list;

    /* User 관련 정보 */
    /** 사용자 ID */
    @JsonProperty("user_id")
    private String mUserId;

    /** 공개 여부 */
    @JsonProperty("is_open")
    private String mIsOpen;

    /** 사용자 */
    @JsonProperty("user_name")
    private String mUserName;

    /** 참석자 */
    private List<String> mJoinNames;

    /** 참석자 아이디 */
    private List<String> mJoinIds;

    /** 참석 부서 */
    private List<String> mJoinParts;

    /** 참석 부서 id */
    private List<String> mJoinPartIds;

    /** 참석자 수 */
    private int mJoinCount = 0;

    /* 반복 일정 옵션 */
    /** 반복 여부 */
    private boolean mDiaryRepeat = false;

    /** 반복 일정 타입 */
    private DiaryRepeatType mRepeatType;

    /**
     * Raw repeat dates from the response, which getRepeatDate and getRepeatEndDate return
     * unchanged.
     */
    @JsonProperty("repeat_date")
    private String mRepeatDate;

    @JsonProperty("repeat_edate")
    private String mRepeatEndDate;

    /**
     * Raw repeat parameters that only getRepeatTypeInfo reads, parsing them according to the
     * repeat type.
     */
    @JsonProperty("repeat_info1")
    private String mRepeatInfo1;

    @JsonProperty("repeat_info2")
    private String mRepeatInfo2;

    public String getSeqId() {
        return mSeq;
    }

    @JsonProperty("all_day")
    public void setIsAllDay(String isAllDay) {
        // Only the exact string "Y" gives true, so "y", "N", an empty string or null all leave it
        // false.
        mIsAllday = (isAllDay != null) && ("Y".equals(isAllDay));
    }

    /** 종일 일정 여부 */
    public boolean isAllDay() {
        return mIsAllday;
    }

    /** 메시지(NOTE) 알림 설정 */
    public boolean getAllimNoteYn() {
        // Without an allim value, all three alarm flags read false.
        if (mIsAllim == null)
            return false;

        // The value holds the note, mail and SMS flags in that order, separated by semicolons;
        // e.g. "Y;N;Y" makes the note and SMS getters true and the mail getter false.
        String[] tempString = mIsAllim.split(";");

        // Exactly three parts are required, or the result is false. Because split drops trailing
        // empty strings, "Y;N;" yields two parts and reads false for every flag.
        return (tempString.length == 3) && ("Y".equals(tempString[0]));
    }

    /** 메일(MAIL) 알림 설정 */
    public boolean getAllimMailYn() {
        if (mIsAllim == null)
            return false;

        String[] tempString = mIsAllim.split(";");

        // Same three-part rule as getAllimNoteYn, reading the second part.
        return (tempString.length == 3) && ("Y".equals(tempString[1]));
    }

    /** 메시지(SMS) 알림 설정 */
    public boolean getAllimSMSYn() {
        if (mIsAllim == null)
            return false;

        String[] tempString = mIsAllim.split(";");

        // Same three-part rule, reading the third part.
        return (tempString.length == 3) && ("Y".equals(tempString[2]));
    }

    /** 일정 시간 */
    public String getDiaryTime() {
        return mDiaryTime;
    }

    /** 시작일 */
    public String getDiaryStartDate() {
        return mDiaryStartDate;
    }

    /** 시작 시간(시) */
    public String getDiaryStartHour() {
        return mDiaryStartHour;
    }

    /** 시작 시간(분) */
    public String getDiaryStartMin() {
        return mDiaryStartMin;
    }

    /** 종료일 */
    public String getDiaryEndDate() {
        return mDiaryEndDate;
    }

    /** 종료 시간(시) */
    public String getDiaryEndHour() {
        return mDiaryEndHour;
    }

    /** 종료 시간(분) */
    public String getDiaryEndMin() {
        return mDiaryEndMin;
    }

    /** 일정구분 */
    @JsonProperty("gubun")
    public void setDiaryGubun(String gubun) {
        mDiaryGubun = DiaryGubun.stringToDiaryGubun(gubun);

        // When the lookup yields null, the entry becomes ETC, so getDiaryGubun returns null only
        // if the gubun key never arrived.
        if (mDiaryGubun == null) {
            mDiaryGubun = DiaryGubun.ETC;
        }
    }

    /** 일정구분 */
    public DiaryGubun getDiaryGubun() {
        return mDiaryGubun;
    }

    /** 일정구분 */
    public String getGubunText() {
        return mDiaryGubunText;
    }

    /** 일정 형식 */
    @JsonProperty("type")
    public void setDiaryType(String type) {
        // Unlike setDiaryGubun, no fallback is applied here: whatever stringToDiaryType returns,
        // null included, is stored.
        mDiaryType = DiaryResponseType.stringToDiaryType(type);
    }

    /** 일정 형식 */
    public DiaryResponseType getDiaryType() {
        return mDiaryType;
    }

    /** 일정 내용 */
    public String getContent() {
        return mDiaryContent;
    }

    /** 일정 제목 */
    public String getTitle() {
        return mDiaryTitle;
    }

    /** 중요 일정 여부 */
    @JsonProperty("is_key")
    public void setIsKey(String isKey) {
        // Only the exact string "Y" marks the entry as key, and any other value, null included,
        // sets it to false.
        mIsKey = "Y".equals(isKey);
    }

    /** 중요 일정 여부 */
    public boolean isKey() {
        return mIsKey;
    }

    @JsonProperty("join_cnt")
    public void setJoinCount(String joinCount) {
        if (joinCount == null || joinCount.length() == 0) {
            return;
        }
        // A null or empty count keeps the default of 0. A non-numeric string makes Integer.valueOf
        // throw NumberFormatException.
        mJoinCount = Integer.valueOf(joinCount);
    }

    public int getJoinCount() {
        return mJoinCount;
    }

    @JsonProperty("userlist_ko")
    public void setJoinNameList(String joinList) {

        // The list is created before the empty check, so once this setter has run, getJoinNameList
        // returns an empty list instead of null.
        if (mJoinNames == null) {
            mJoinNames = new ArrayList<String>();
        }
        if ((joinList == null) || (joinList.length() == 0)) {
            return;
        }
        String[] joins = joinList.split(",");

        // Entries are appended rather than replaced, and are not trimmed; e.g. "Kim, Lee" adds
        // "Kim" and " Lee" with its leading space.
        mJoinNames.addAll(Arrays.asList(joins));
    }

    /** 일정 수신자 이름 */
    public List<String> getJoinNameList() {
        return mJoinNames;
    }

    @JsonProperty("userlist")
    public void setJoinIdList(String joinList) {

        // As in setJoinNameList, the list exists after this setter runs, even for empty input.
        if (mJoinIds == null) {
            mJoinIds = new ArrayList<String>();
        }

        if ((joinList == null) || (joinList.length() == 0)) {
            return;
        }

        String[] joins = joinList.split(",");
        for (String string : joins) {
            // Only the part before the first pipe of each comma entry is kept; e.g.
            // "u01|Sales,u02" gives ["u01","u02"]. The pipe is escaped because split takes a
            // regular expression.
            String[] joinValues = string.split("\\|");
            mJoinIds.add(joinValues[0]);
        }
    }

    /** 일정 수신자 아이디 */
    public List<String> getJoinIdList() {
        return mJoinIds;
    }

    @JsonProperty("opendept_ko")
    public void setJoinPartList(String joinList) {

        // Same empty-list and append rules as the other join setters.
        if (mJoinParts == null) {
            mJoinParts = new ArrayList<String>();
        }

        if ((joinList == null) || (joinList.length() == 0)) {
            return;
        }

        String[] joins = joinList.split(",");

        mJoinParts.addAll(Arrays.asList(joins));
    }

    public List<String> getJoinPartList() {
        return mJoinParts;
    }

    @JsonProperty("opendept")
    public void setJoinPartIdList(String joinList) {

        if (mJoinPartIds == null) {
            mJoinPartIds = new ArrayList<String>();
        }

        if ((joinList == null) || (joinList.length() == 0)) {
            return;
        }

        String[] joins = joinList.split(",");

        mJoinPartIds.addAll(Arrays.asList(joins));
    }

    public List<String> getJoinPartIdList() {
        return mJoinPartIds;
    }

    @JsonProperty("FILELIST")
    public void setList(List<NoteFileInfo> list) {
        // Stores the deserialized FILELIST array as given, so a missing key leaves getList
        // returning null.
        this.list = list;
    }

    public List<NoteFileInfo> getList() {
        return list;
    }

    public String getDiaryPlace() {
        return mDiaryPlace;
    }

    @JsonProperty("repeat")
    public void setIsRepeat(String isRepeat) {
        mDiaryRepeat = "Y".equals(isRepeat);
    }

    public boolean isRepeat() {
        return mDiaryRepeat;
    }

    public String getRepeatDate() {
        return mRepeatDate;
    }

    public String getRepeatEndDate() {
        return mRepeatEndDate;
    }

    @JsonProperty("repeat_type")
    public void setRepeatType(String replatType) {
        // The converted type is stored as is, and getRepeatTypeInfo fills in its repeat details
        // later.
        mRepeatType = DiaryRepeatType.convertStringToRepeatType(replatType);
    }

    /**
     * On every call, fills the stored repeat type with details parsed from repeat_info1 and
     * repeat_info2, then returns it. Returns null when no type is set or when the type is not DAY,
     * WEEK, MON or YEAR.
     */
    public DiaryRepeatType getRepeatTypeInfo() {

        if (mRepeatType == null) {
            return null;
        }

        // DAY converts repeat_info1 to a repeat term and sets no second value, while WEEK converts
        // it to a repeat day.
        if (mRepeatType.equals(DiaryRepeatType.DAY)) {
            mRepeatType.setRepeatInfo(DiaryRepeatType.RepeatTerm
                    .convertStringToRepeatTerm(mRepeatInfo1));
        } else if (mRepeatType.equals(DiaryRepeatType.WEEK)) {
            mRepeatType.setRepeatInfo(DiaryRepeatType.RepeatDay.convertStringToRepeatDay(mRepeatInfo1));
        } else if (mRepeatType.equals(DiaryRepeatType.MON)) {
            // MON and YEAR parse repeat_info1 with Integer.valueOf, so a null or non-numeric value
            // throws NumberFormatException here.
            mRepeatType.setRepeatInfo(DiaryRepeatType.RepeatWeek
                    .convertIntToRepeatWeek(Integer.valueOf(mRepeatInfo1)));
            // The weekday from repeat_info2 is set first, then replaced below when repeat_info2 is
            // null or empty; e.g. info1 "15" with an empty info2 ends with 15 as the second value.
            mRepeatType.setRepeatInfo2(DiaryRepeatType.RepeatDay.convertStringToRepeatDay(mRepeatInfo2));
            // Without a weekday, repeat_info1 is the day of the month.
            if (mRepeatInfo2 == null || mRepeatInfo2.length() == 0) {
                mRepeatType.setRepeatInfo2(Integer.valueOf(mRepeatInfo1));
            }
        } else if (mRepeatType.equals(DiaryRepeatType.YEAR)) {
            mRepeatType.setRepeatInfo(DiaryRepeatType.RepeatMonth
                    .convertIntToRepeatMonth(Integer.valueOf(mRepeatInfo1)));
            // YEAR also parses repeat_info2 as a number; e.g. info1 "3" and info2 "10" set the
            // month converted from 3 and a second value of 10.
            mRepeatType.setRepeatInfo2(Integer.valueOf(mRepeatInfo2));
        } else {
            // Any other repeat type yields null without filling in details.
            return null;
        }

        return mRepeatType;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

}
