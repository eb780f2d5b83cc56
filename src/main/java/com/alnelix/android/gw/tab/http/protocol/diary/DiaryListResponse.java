/*
 * Holds the diary entries that Jackson maps from the response's "LIST" array through the annotated
 * setter; getList returns null until that setter has run.
 */
package com.alnelix.android.gw.tab.http.protocol.diary;

import com.ixriren.android.common.util.StringUtils;
import com.alnelix.android.gw.tab.diary.data.DiaryListInfo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 기간별 일정 정보 응답 클래스
 */
public class DiaryListResponse {
    private static final String TAG = StringUtils.getTag(DiaryListResponse.class);
    
    List<DiaryListInfo> list;

    public List<DiaryListInfo> getList() {
        return list;
    }

    @JsonProperty("LIST")
    public void setList(List<DiaryListInfo> list) {
        this.list = list;
    }
}
