/*
 * Holds the notices from the LIST array, sorted by step as they arrive.
 */
package com.alnelix.android.gw.tab.http.protocol;

import com.ixriren.android.common.util.StringUtils;
import com.alnelix.android.gw.tab.notice.data.NoticeInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class DocListResponse
{
	private static final String TAG = StringUtils.getTag(DocListResponse.class);

	List<NoticeInfo> list;
	
	public List<NoticeInfo> getList()
	{
		return list;
	}

	@JsonProperty("LIST")
	public void setList(List<NoticeInfo> list)
	{
		// Sorts the list Jackson passed in place, in ascending step order, e.g. steps 3, 1, 2
		// become 1, 2, 3. Collections.sort is stable, so entries with equal steps keep the order
		// the server gave them.
		Collections.sort(list, comaprator);
		
		this.list = list;
	}

	private Comparator<NoticeInfo> comaprator = new Comparator<NoticeInfo>()
	{
	
		@Override
		public int compare(NoticeInfo lhs, NoticeInfo rhs)
		{
			return lhs.getStep() - rhs.getStep();
		}

	};
}
