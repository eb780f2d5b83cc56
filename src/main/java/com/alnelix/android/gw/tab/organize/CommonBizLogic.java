/*
 * Static helpers that fill a company picker from the local database, decide which company is
 * selected, and find a file in a directory by name. Both database helpers open the shared
 * UcDataBaseHelper instance only if it was closed, and close it again only in that case, so a
 * caller that already holds it open keeps it open. loadSelectCompany keeps the session's company
 * while it still exists in the database; otherwise it takes the first company row and writes that
 * choice back into the session.
 */
package com.alnelix.android.gw.tab.organize;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.dialog.SelectMenuItem;
import com.alnelix.android.gw.tab.dialog.SelectMenuPopup;

import java.io.File;

/**
 * 사내 주소록의 비지니스 로직 관련 클래스
 */
public class CommonBizLogic {

	/**
	 * 조직도 회사 선택을 위한 회사리스트 팝업
	 * @param act Activity
	 * @param menu SelectMenuPopup
	 * @param cid 회사 ID
	 */
	public static void companyRegitPopUpMenu(Activity act, SelectMenuPopup menu, String cid) {
		if ((menu == null) || (act == null)) {
			return;
		}

		menu.clearActionItem();
		UcDataBaseHelper db = UcDataBaseHelper.getInstance(act);
		boolean isDbOpened = db.isOpen();
		if (!isDbOpened) {
			db.open();
		}

		menu.clearActionItem();
		// 회사리스트를 동적으로 생성
		Cursor companyCursor = db.searchCompany(); //회사 정보
		if (companyCursor.moveToFirst()) {
			do {
				String strCID = companyCursor.getString(companyCursor.getColumnIndex("cid"));
				String strCName = companyCursor.getString(companyCursor.getColumnIndex("cname"));

				// Only the row whose cid equals the given one is marked selected, so a null cid
				// leaves every item unselected.
				if ((cid != null) && (strCID.equals(cid))) {
					menu.addActionItem(new SelectMenuItem(strCID, strCName, true));
				} else {
					menu.addActionItem(new SelectMenuItem(strCID, strCName, false));
				}
			} while (companyCursor.moveToNext());
		}
		if (companyCursor != null)
			companyCursor.close();

		if (!isDbOpened) {
			db.close();
		}
	}

	/**
	 * @param context context
	 * @return 선택된 회사 ID
	 */
	public static String loadSelectCompany(Context context, SessionData sessionData) {
		// Select Company
		// 선택된 회사 정보가 있는 경우
		if ((sessionData.getCompanyID() != null) && (sessionData.getCompanyID().length() > 0)) {
			UcDataBaseHelper db = UcDataBaseHelper.getInstance(context);
			boolean isDbOpen = db.isOpen();
			if (!isDbOpen) {
				db.open();
			}

			/* 회사 존재 여부 확인 (회사가 삭제가 될때) */
			boolean isExistCID = db.isSearchCompany(sessionData.getCompanyID());

			if (!isDbOpen) {
				db.close();
			}

			// A stored ID that no longer matches any company falls through and is replaced by the
			// first company below.
			if (isExistCID) {
				return sessionData.getCompanyID();
			}
		}

		UcDataBaseHelper db = UcDataBaseHelper.getInstance(context);
		boolean isDbOpen = db.isOpen();
		if (!isDbOpen) {
			db.open();
		}

		String cid = null;
		String cname = null;
		/* 우선 회사 정보가 없는 경우 첫 번째 회사 ID를 선택 상태로 지정 */
		Cursor companyCursor = db.searchTop1Company();

		if (companyCursor.moveToFirst()) {
			cid = companyCursor.getString(companyCursor.getColumnIndex("cid"));
			cname = companyCursor.getString(companyCursor.getColumnIndex("cname"));
		}
		companyCursor.close();

		if (!isDbOpen)
			db.close();

		// With no company rows the session gets an empty ID rather than null, and that empty
		// string is returned.
		if (cid == null) {
			cid = "";
		}
		if (cname == null) {
			cname = "";
		}

		sessionData.setCompanyID(cid);

		return cid;
	}

	public static File getFileExsit(String path, String name) {
		File result = null;

		// Empty or null arguments, a path that is not a directory, and an empty directory all
		// yield null.
		if (path == null || path.length() == 0) {
			return null;
		}

		if (name == null || name.length() == 0) {
			return null;
		}

		File file = new File(path);
		if (!file.isDirectory()) {
			return null;
		}

		File[] arrFiles = file.listFiles();
		if (arrFiles == null || arrFiles.length == 0) {
			return null;
		}
		
		// When the wanted name has no dot, each file name is cut at its first dot before
		// comparing, so "report" matches "report.tar.gz"; a name with a dot must match the whole
		// file name.
		boolean isExistExt = (name.indexOf(".") >= 0) ? true : false;

		for (int i = 0; i < arrFiles.length; i++) {
			if (arrFiles[i].isFile()) {
				String fileName = arrFiles[i].getName();
				if (!isExistExt) { //확장자 없는 경우
					int nIndex = fileName.indexOf(".");
					if (nIndex >= 0) {
						fileName = fileName.substring(0, nIndex);
					}
				}

				// The first match in listFiles order wins; with no match the loop ends and null is
				// returned.
				if (name.equals(fileName)) {
					return arrFiles[i];
				}
			}
		}

		return result;
	}
}
