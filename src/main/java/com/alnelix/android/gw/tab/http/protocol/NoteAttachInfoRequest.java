/*
 * Builds the P032 upload-preparation request. The constructor turns each path into a File and
 * keeps it. getUrlParam then reads each file's name and current length to send the count, names
 * and sizes, with mailyn taken from setMailAttach.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 첨부 파일 올리기 준비 (P032). 파일 수, 이름, 크기를 보내고 mid, did, uid, blocksize 를 받는다 (NoteAttachInfoResponse).
 * 부르는 쪽이 목록을 곧 비우므로 경로를 복사해 둔다.
 */
public class NoteAttachInfoRequest extends CommonRequest {
	private final List<File> attachFiles = new ArrayList<File>();
	private boolean isMailAttach = false;

	public NoteAttachInfoRequest(Context context, SessionData sessionData, List<String> paths) {
		super(context, sessionData);
		for (String path : paths)
			attachFiles.add(new File(path));
	}

	public int getAttachFileCount() {
		return attachFiles.size();
	}

	public File getAttachFile(int index) {
		return attachFiles.get(index);
	}

	public List<File> getAttachFileList() {
		// Returns the internal list itself, so changes made through it alter what getUrlParam
		// sends.
		return attachFiles;
	}

	/** 메일 첨부면 true */
	public void setMailAttach(boolean mailAttach) {
		isMailAttach = mailAttach;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		StringBuilder names = new StringBuilder(), sizes = new StringBuilder();
		// Names and sizes are joined with '?' in the same order. For example, a.txt of 10 bytes
		// and b.png of 200 bytes give filenames=a.txt?b.png, filesizes=10?200 and filecnt=2. An
		// empty list sends filecnt=0 with empty names and sizes.
		for (File f : attachFiles) {
			if (names.length() > 0) {
				names.append('?');
				sizes.append('?');
			}
			names.append(f.getName());
			sizes.append(f.length());
		}
		return "mobileGwid=" + pref.getCompCode() + "&userid=" + pref.getId() + "&filecnt=" + attachFiles.size() + "&filenames=" + names
				+ "&filesizes=" + sizes + "&mailyn=" + (isMailAttach ? "Y" : "N");
	}

	@Override
	public String getServiceCode() {
		return "P032";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}
}
