/*
 * Describes a request that sends a diary entry held in a DiaryInfoSet, with service code P093 and
 * transfer system 2. The set builds its own JSON through getJSONdata, so this class adds no keys
 * of its own.
 */
package com.alnelix.android.gw.tab.http.protocol.diary;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.diary.data.DiaryInfoSet;
import com.alnelix.android.gw.tab.http.CommonRequest;

import org.apache.http.HttpMessage;
import org.json.JSONObject;

public class DiarySendRequest extends CommonRequest {

    private DiaryInfoSet mInfoSet;

    public DiarySendRequest(Context context, SessionData sessionData, DiaryInfoSet infoSet) {
        super(context, sessionData);
        this.mInfoSet = infoSet;
    }

    @Override
    public JSONObject getJSONObject() {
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
        // The info set must be non-null by the time getUrlParam runs. getJSONdata is called once
        // for the console output and again for the returned string.
        System.out.println("DiarySendRequest=====================================");
        System.out.println(getJSONParameters(mInfoSet.getJSONdata()));
        System.out.println("DiarySendRequest=====================================");
        return getJSONParameters(mInfoSet.getJSONdata());
    }

    @Override
    public String getServiceCode() {
        return "P093";
    }

    @Override
    public int getTransferSystem() {
        return 2;
    }

}
