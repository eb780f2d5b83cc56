/*
 * Holds the attachment list from LIST. Each entry keeps its name, size and download address as
 * strings, and can work out where its downloaded copy goes under GroupwareTabApp.FILE_DIR_PATH.
 */
package com.alnelix.android.gw.tab.http.protocol;

import com.alnelix.android.gw.tab.GroupwareTabApp;

import java.io.File;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 결재 문서 첨부파일 목록 (P020, P061) 응답: "LIST" 의 파일들.
 */
public class SignFileResponse {

	/**
	 * Stays null when the reply has no LIST.
	 */
	private List<SignAttachInfo> list;

	public List<SignAttachInfo> getList() {
		return list;
	}

	@JsonProperty("LIST")
	public void setList(List<SignAttachInfo> list) {
		this.list = list;
	}

	/** 첨부파일 하나: 이름, 크기(바이트), 내려받을 주소 */
	public static class SignAttachInfo {
		private String attachName;
		private String attachSize;
		private String attachDir;

		public String getAttachName() {
			return attachName;
		}

		@JsonProperty("attachName")
		public void setAttachName(String attachName) {
			this.attachName = attachName;
		}

		public String getAttachSize() {
			return attachSize;
		}

		@JsonProperty("attachSize")
		public void setAttachSize(String attachSize) {
			this.attachSize = attachSize;
		}

		public String getAttachDir() {
			return attachDir;
		}

		@JsonProperty("attachDir")
		public void setAttachDir(String attachDir) {
			this.attachDir = attachDir;
		}

		/** 내려받은 파일이 놓이는 곳 (앱 폴더/파일이름) */
		public File getFileData() {
			// Keeps only the last path segment of attachName, so "a/b.txt" maps to
			// FILE_DIR_PATH/b.txt; a null name becomes a file named "null".
			return new File(GroupwareTabApp.FILE_DIR_PATH, new File(String.valueOf(attachName)).getName());
		}
	}
}
