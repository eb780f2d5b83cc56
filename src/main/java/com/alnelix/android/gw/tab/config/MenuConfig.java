/*
 * Keeps, in one static map, which menu functions the server enables, and answers per-menu checks
 * from it. The map is set either by handing in a ready map or by converting a server JSON object
 * in which "Y" means enabled, and getMenuConfigJSON turns the map back into "Y"/"N" JSON.
 * isEnableMenu treats an unset map or an unknown key as enabled, so a menu is on unless the server
 * has named it with a value other than "Y".
 */
package com.alnelix.android.gw.tab.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 메뉴 관련 정보를 관리하는 클래스
 * 
 */
public class MenuConfig {

	/**
	 * Shared by every caller; stays null until one of the setters runs.
	 */
	private static Map<String, Boolean> mFunctions;

	public static String KEY_MENUFUNC_MEMO = "Memo";
	public static String KEY_MENUFUNC_NOTE = "Note";
	public static String KEY_MENUFUNC_FAX = "Fax";
	public static String KEY_MENUFUNC_MYGROUP = "MyGroup";
	public static String KEY_MENUFUNC_SIGN = "EApproval";
	public static String KEY_MENUFUNC_ORGANIZE = "OrgChart";
	public static String KEY_MENUFUNC_DOC = "Doc";
	public static String KEY_MENUFUNC_REPORT = "Report";
	public static String KEY_MENUFUNC_DIARY = "Calendar";
	public static String KEY_MENUFUNC_NOTICE = "Notice";
	public static String KEY_MENUFUNC_KEYPHONE = "Keyphone";
	public static String KEY_MENUFUNC_MYQR = "MyQR";
	public static String KEY_MENUFUNC_MAIL = "Mail";

	/**
	 * 메뉴에서 필요한 부가기능 정보를 설정힙니다.
	 * 
	 * @param map
	 *            메뉴 키와 사용 여부 맵
	 */
	public static void setMenuFunction(final Map<String, Boolean> map) {
		// Keeps the caller's map object itself, so a later call to the JSON overload clears and
		// refills that same map.
		mFunctions = map;
	}

	/**
	 * 메뉴에서 필요한 부가기능 정보를 설정힙니다.
	 * 
	 * @param jsonObject
	 *            MainMenuInfoResponse 의 menuFunction JSONObject
	 */
	public static void setMenuFunction(final JSONObject jsonObject) {
		if (mFunctions == null) {
			mFunctions = new HashMap<String, Boolean>();
		}

		// Clearing first drops keys missing from the new JSON, which isEnableMenu then reports as
		// enabled again.
		mFunctions.clear();

		try {

			Iterator<String> iterator = jsonObject.keys();

			while (iterator.hasNext()) {
				String key = iterator.next();
				// Only the exact string "Y" becomes true; "y", "N" or any other value becomes
				// false.
				mFunctions.put(key, "Y".equals(jsonObject.getString(key)));
			}

		} catch (JSONException e) {
			// A JSON error ends the loop early, leaving only the keys read before it in the map.
			e.printStackTrace();
		}

	}

	/**
	 * 메뉴에서 필요한 부가기능 정보를 JSONObject 로 가져옵니다.
	 * 
	 * @return 메뉴 키와 "Y"/"N" 값을 담은 JSONObject
	 */
	public static JSONObject getMenuConfigJSON() {

		JSONObject jsonObject = new JSONObject();

		// Before any setter has run the result is an empty object.
		if (mFunctions == null) {
			return jsonObject;
		}

		try {
			Set<String> list = mFunctions.keySet();

			for (String key : list) {
				jsonObject.put(key, mFunctions.get(key) ? "Y" : "N");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;

	}

	/**
	 * 메뉴가 사용가능한 권한이 있는지를 가져옵니다.
	 * 
	 * @param menuKey
	 *            사용하려는 메뉴의 키값
	 * @return 사용권한이 있다면 True 사용권한이 없다면 False
	 */
	public static boolean isEnableMenu(String menuKey) {
		if (menuKey == null) {
			return false;
		}

		if (mFunctions == null) {
			return true;
		}

		// A key the server did not send defaults to enabled, the same as when no map is set at
		// all.
		if (!mFunctions.containsKey(menuKey)) {
			return true;
		}

		return mFunctions.get(menuKey);
	}

}
