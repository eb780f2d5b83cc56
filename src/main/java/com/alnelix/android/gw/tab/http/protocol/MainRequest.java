/*
 * Builds the P002 request: an empty JSON body plus a query string built from values saved in
 * GroupwarePreferences, sent with transfer system 2.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

public class MainRequest extends CommonRequest
{

    public MainRequest(Context context, SessionData sessionData)
    {
        super(context, sessionData);
    }

    @Override
    public JSONObject getJSONObject()
    {
        // The body carries no fields; the server gets its inputs from getUrlParam.
        return new JSONObject();
    }

    @Override
    public String getUrlParam()
    {
       // Preferences are read fresh on each call, and the values are joined without change:
       // company code C1 and id u1 give "mobileGwid=C1&userid=u1&docid=…&mailid=…&Msgid=…".
       GroupwarePreferences pref = new GroupwarePreferences(getContext());
       String strCompCode = "mobileGwid=" + pref.getCompCode();
       String strUserId = "userid=" + pref.getId();
       String strDocId = "docid=" + pref.getDoCid();
       String strMailId = "mailid=" + pref.getMailId();
       String strMsgId = "Msgid=" + pref.getRevMsgId();
           
       return strCompCode + "&" + strUserId + "&" + strDocId + "&" + strMailId + "&" + strMsgId;
   }

    @Override
    public String getServiceCode()
    {
        return "P002";
    }

    @Override
    public int getTransferSystem()
    {
        return 2;
    }

}
