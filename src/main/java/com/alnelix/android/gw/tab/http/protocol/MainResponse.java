/*
 * Receives the approval, mail and note counts from the JSON keys APPROVAL_CNT, MAIL_CNT and
 * NOTE_CNT through Jackson setters and returns them through plain getters.
 */
package com.alnelix.android.gw.tab.http.protocol;

import com.ixriren.android.common.util.StringUtils;

import org.codehaus.jackson.annotate.JsonProperty;

public class MainResponse
{
    private static final String TAG = StringUtils.getTag( MainResponse.class );

    /**
     * A count stays 0 when the reply leaves out its key, since int fields start at zero.
     */
    int approvalCnt;
    int noteCnt;
    int mailCnt;

    public int getApprovalCnt()
    {
        return approvalCnt;
    }

    @JsonProperty("APPROVAL_CNT")
    public void setApprovalCnt(int cnt)
    {
        this.approvalCnt = cnt;
    }

    public int getMailCnt()
    {
        return mailCnt;
    }

    @JsonProperty("MAIL_CNT")
    public void setMailCnt(int cnt)
    {
        this.mailCnt = cnt;
    }

    public int getNoteCnt()
    {
        return noteCnt;
    }

    @JsonProperty("NOTE_CNT")
    public void setNoteCnt(int cnt)
    {
        this.noteCnt = cnt;
    }
}
