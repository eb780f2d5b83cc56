/*
 * Describes a request for the number of diary entries within a date range, optionally narrowed by
 * gubun and by personal or shared type. The four values are kept from construction until
 * getUrlParam writes them into a JSON object and passes it to getJSONParameters, whose result it
 * returns. The request uses service code P090 and transfer system 2, and getHeaders adds a JSON
 * content type to the inherited headers.
 */
package com.alnelix.android.gw.tab.http.protocol.diary;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.diary.data.DiaryGubun;
import com.alnelix.android.gw.tab.diary.data.DiaryRequestType;
import com.alnelix.android.gw.tab.http.CommonRequest;

import org.apache.http.HttpMessage;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 기간별 일정 갯수 요청 클래스
 */
public class DiaryListCountRequest extends CommonRequest {

    private String mStartDate;
    private String mEndDate;
    private DiaryGubun mGubun;
    private DiaryRequestType mType;
    /**
     * 기간별 일정 갯수 요청 클래스
     * @param context
     * @param sessionData
     * @param startDate 시작일
     * @param endDate   종료일
     * @param gubun     일정 구분 (null이면 빈 값 전송)
     * @param type      개인/공유 구분 (null이면 빈 값 전송)
     */
    public DiaryListCountRequest(Context context, SessionData sessionData, String startDate,
            String endDate, DiaryGubun gubun, DiaryRequestType type) {
        super(context, sessionData);
        this.mStartDate = startDate;
        this.mEndDate = endDate;
        this.mGubun = gubun;
        this.mType = type;
    }

    @Override
    public JSONObject getJSONObject() {
        // Returns an empty object, since every filter goes through getUrlParam.
        return new JSONObject();
    }

    @Override
    public HttpMessage getHeaders() {
        HttpMessage message = super.getHeaders();
        message.addHeader("Content-Type", "application/json; charset=utf-8");
        return message;
    }

    @Override
    public String getUrlParam() {
        JSONObject data = new JSONObject();

        try {
            data.put("sdate", (mStartDate == null) ? "" : mStartDate);
            data.put("edate", (mEndDate == null) ? "" : mEndDate);
            // Each enum is sent as its getValue result, so all four keys are present with either a
            // value or an empty string; e.g. a null type gives "type":"" while the other keys keep
            // their values.
            data.put("gubun", (mGubun == null) ? "" : mGubun.getValue());
            data.put("type", (mType == null) ? "" : mType.getValue());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getJSONParameters(data);
    }

    @Override
    public String getServiceCode() {
        return "P090";
    }

    @Override
    public int getTransferSystem() {
        return 2;
    }
}
