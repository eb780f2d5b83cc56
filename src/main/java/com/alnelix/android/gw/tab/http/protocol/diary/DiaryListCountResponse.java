/*
 * Holds the per-period entry counts that Jackson reads from the response's "LIST" array straight
 * into the field; getList returns null when that key is absent.
 */
package com.alnelix.android.gw.tab.http.protocol.diary;

import com.ixriren.android.common.util.StringUtils;
import com.alnelix.android.gw.tab.diary.data.DiaryListCountInfo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 기간별 일정 갯수 응답 클래스
 */
public class DiaryListCountResponse {

    private static final String TAG = StringUtils.getTag(DiaryListCountResponse.class);

    @JsonProperty("LIST")
    private List<DiaryListCountInfo> list;

    public List<DiaryListCountInfo> getList() {
        return list;
    }

}
