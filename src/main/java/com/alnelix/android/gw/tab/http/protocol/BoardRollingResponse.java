/*
 * Holds the list that Jackson fills from the response's LIST array; the setter stores the given
 * list as is, with no sorting and no copy.
 */
package com.alnelix.android.gw.tab.http.protocol;

import com.ixriren.android.common.util.StringUtils;
import com.alnelix.android.gw.tab.notice.data.BoardRollingInfo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 게시판 공지 롤링 정보를  담아두는 클래스
 */
public class BoardRollingResponse
{
	private static final String TAG = StringUtils.getTag(BoardRollingResponse.class);

	List<BoardRollingInfo> list;

	public List<BoardRollingInfo> getList()
	{
		return list;
	}

	@JsonProperty("LIST")
	public void setList(List<BoardRollingInfo> list)
	{
		this.list = list;
	}
}
