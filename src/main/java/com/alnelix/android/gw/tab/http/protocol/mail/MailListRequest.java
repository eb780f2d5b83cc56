/*
 * Requests one page of a box's mails. The constructor fixes the box, paging state, base sequence,
 * search option and word. getUrlParam turns these into the URL query, together with the
 * unread-only flag and the company code and user ID from preferences. PageInfo is shared with the
 * caller, so calling next or resetPage between requests changes the page that is sent.
 */
package com.alnelix.android.gw.tab.http.protocol.mail;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.ServiceCode;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 메일 목록 조회 (P078). 메일함의 메일을 최신순으로 한 페이지(20통)씩 받는다 (MailListResponse).
 * 페이지 번호로 넘기거나(PageInfo 사용), 기준 시퀀스 다음부터 받는다.
 */
public class MailListRequest extends CommonRequest {

	/** 기준 시퀀스 없이 처음부터 */
	public static final String SEARCH_BASE_ALL = "0";

	/** 검색 조건과 서버에 보내는 값 */
	public enum SearchOption {
		OPTION_SUBJECT("subject"), OPTION_CONTENT("content"), OPTION_SENDER_OR_ADDR("from"), OPTION_SUBJECT_OR_SENDER("subject_from"),
		OPTION_ALL("all"), OPTION_RECIVER_OR_ADDR("to"), OPTION_SUBJECT_OR_RECIVER("subject_to");

		/**
		 * The text sent as option in the query.
		 */
		private final String code;

		SearchOption(String code) {
			this.code = code;
		}
	}

	/** 페이지 정보: enable 이면 페이지 번호로, 아니면 기준 시퀀스 다음부터 받는다. */
	public static class PageInfo {
		/**
		 * Pages count from 1; next adds one per call and resetPage goes back to 1, while pageSize
		 * never changes.
		 */
		private int page = 1;
		private final int pageSize = 20;
		private boolean enable = false;

		public void setEnable(boolean enable) {
			this.enable = enable;
		}

		public void next() {
			page++;
		}

		public void resetPage() {
			page = 1;
		}
	}

	private final String boxCode;
	/**
	 * Held by reference rather than copied, so the page read is whatever it holds when getUrlParam
	 * runs.
	 */
	private final PageInfo pageInfo;
	private final String sequence;
	private final SearchOption option;
	private final String searchWord;
	private boolean unReadOnly = false;

	public MailListRequest(Context context, SessionData sessionData, String boxCode, PageInfo pageInfo, String sequence,
			SearchOption option, String searchWord) {
		super(context, sessionData);
		this.boxCode = boxCode;
		this.pageInfo = pageInfo;
		this.sequence = sequence;
		this.option = option;
		this.searchWord = searchWord;
	}

	/** 안읽은 메일만 */
	public void setUnReadMailOnlySearch(boolean unReadOnly) {
		this.unReadOnly = unReadOnly;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		// option must not be null here, since its code is read, while a null searchWord is sent as
		// an empty word. For example, page 2 with enable true and unread-only set gives
		// page=2&pagesize=20&pageyn=Y and later unreadyn=Y.
		return "mobileGwid=" + pref.getCompCode() + "&userid=" + pref.getId() + "&boxcode=" + boxCode + "&page=" + pageInfo.page
				+ "&pagesize=" + pageInfo.pageSize + "&pageyn=" + (pageInfo.enable ? "Y" : "N") + "&sequence=" + sequence
				+ "&option=" + option.code + "&unreadyn=" + (unReadOnly ? "Y" : "N") + "&word=" + (searchWord == null ? "" : searchWord);
	}

	@Override
	public String getServiceCode() {
		return ServiceCode.SERVICE_MAIL_LIST;
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}
}
