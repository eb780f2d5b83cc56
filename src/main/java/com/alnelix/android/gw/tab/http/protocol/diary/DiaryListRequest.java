/*
 * Describes a request for the diary entries within a date range, sending the same four keys as the
 * count request but with service code P091. The constructor stores the dates, gubun and type.
 * getUrlParam writes them into a JSON object and passes it to getJSONParameters, and getHeaders
 * adds a JSON content type to the inherited headers.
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
 * 기간별 일정 목록 요청 클래스
 */
public class DiaryListRequest extends CommonRequest {

    private String mStartDate;
    private String mEndDate;
    private DiaryGubun mGubun;
    private DiaryRequestType mType;

    public DiaryListRequest(Context context, SessionData sessionData, String startDate,
            String endDate, DiaryGubun gubun, DiaryRequestType type) {
        super(context, sessionData);
        this.mStartDate = startDate;
        this.mEndDate = endDate;
        this.mGubun = gubun;
        this.mType = type;
    }

    @Override
    public JSONObject getJSONObject() {
        // Returns an empty object, since the filters go only through getUrlParam.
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
            // A null gubun or type is written as an empty string rather than left out; otherwise
            // the enum's getValue result is sent.
            data.put("gubun", (mGubun == null) ? "" : mGubun.getValue());
            data.put("type", (mType == null) ? "" : mType.getValue());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getJSONParameters(data);
    }

    @Override
    public String getServiceCode() {
        return "P091";
    }

    @Override
    public int getTransferSystem() {
        return 2;
    }
}
