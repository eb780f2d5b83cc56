/*
 * Describes one request that deletes a diary entry by its sequence number. The constructor stores
 * the number, and getUrlParam later writes it into a JSON object under "sche_seq" for the
 * inherited request handling, with service code P094 and transfer system 2.
 */
package com.alnelix.android.gw.tab.http.protocol.diary;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;

import org.apache.http.HttpMessage;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaryDeleteRequest extends CommonRequest {

    private String mSeq;

    public DiaryDeleteRequest(Context context, SessionData sessionData, String seq) {
        super(context, sessionData);
        this.mSeq = seq;
    }

    @Override
    public JSONObject getJSONObject() {
        // Returns an empty object, since the sequence number is carried only by getUrlParam.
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
            // A null sequence is written as an empty string, so the key is present in every case;
            // e.g. seq "123" gives {"sche_seq":"123"}.
            data.put("sche_seq", (mSeq == null) ? "" : mSeq);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getJSONParameters(data);
    }

    @Override
    public String getServiceCode() {
        return "P094";
    }

    @Override
    public int getTransferSystem() {
        return 2;
    }

}
