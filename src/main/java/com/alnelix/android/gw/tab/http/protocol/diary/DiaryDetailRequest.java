/*
 * Describes a request for one diary entry's details, identified by its sequence number and start
 * date. Both values are stored at construction and written by getUrlParam under "sche_seq" and
 * "sdate", with service code P092 and transfer system 2.
 */
package com.alnelix.android.gw.tab.http.protocol.diary;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;

import org.apache.http.HttpMessage;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaryDetailRequest extends CommonRequest {

    private String mSeq;
    private String mStartDate;

    public DiaryDetailRequest(Context context, SessionData sessionData, String seq,
            String startDate) {
        super(context, sessionData);
        this.mSeq = seq;
        this.mStartDate = startDate;
    }

    @Override
    public JSONObject getJSONObject() {
        // Returns an empty object, since the lookup keys travel only through getUrlParam.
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
            // Null values are written as empty strings, so both keys are present; e.g. seq "7"
            // with a null date gives {"sche_seq":"7","sdate":""}.
            data.put("sche_seq", (mSeq == null) ? "" : mSeq);
            data.put("sdate", (mStartDate == null) ? "" : mStartDate);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getJSONParameters(data);
    }

    @Override
    public String getServiceCode() {
        return "P092";
    }

    @Override
    public int getTransferSystem() {
        return 2;
    }

}
