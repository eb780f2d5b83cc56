/*
 * Decides whether a login may use the Keyphone view by checking it against a fixed list of login
 * ids that is built once when the class loads. getKeyphonePermissionInfo walks that list and asks
 * each entry's isAvailableKeyphoneView, returning the first entry that accepts the company and
 * user pair, or null. An entry accepts only when the company id is one of two fixed values and the
 * user id equals the entry's login id, both compared without regard to case. Nothing changes the
 * list after the static block, so lookups need no setup call first.
 */
package com.alnelix.android.gw.tab.config;

import java.util.ArrayList;

/**
 * 나인포(KeyPhone) 를 사용할 수 있는 계정정보
 * 
 */
public class KeyphoneConfig {

	/**
	 * Allowed login ids; filled only by the static block below and only read afterwards by
	 * getKeyphonePermissionInfo.
	 */
	private final static ArrayList<KeyphonePermissionInfo> KEYPHONE_PERMISSION_LIST = new ArrayList<KeyphoneConfig.KeyphonePermissionInfo>();

	static {
		// Matching ignores case, so an entry written with a capital letter still matches the same
		// id typed in lower case.
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member01"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member02"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("Member03"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member04"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member05"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member06"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member07"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member08"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member09"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member10"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member11"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member12"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member13"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member14"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member15"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member16"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member17"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member18"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member19"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member20"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member21"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member22"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member23"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member24"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member25"));
		KEYPHONE_PERMISSION_LIST.add(new KeyphonePermissionInfo("member26"));
	}

	/**
	 * 계정 리스트에서 입력받은 계정이 존재하는지를 가져옵니다.(로그인시 사용)
	 * 
	 * @param companyId
	 *            회사 아이디
	 * @param userId
	 *            유저 아이디
	 * @return 존재한다면 해당 정보를 , 등록되지 않았다면 Null 리턴
	 */
	public static KeyphonePermissionInfo getKeyphonePermissionInfo(final String companyId, final String userId) {
		// Null ids return null at once, so callers can treat null as "not allowed" whatever the
		// cause.
		if (companyId == null || userId == null) {
			return null;
		}

		for (final KeyphonePermissionInfo permissionInfo : KEYPHONE_PERMISSION_LIST) {
			if (permissionInfo == null) {
				continue;
			}

			// The first accepting entry in list order is returned and the rest are not checked.
			if (permissionInfo.isAvailableKeyphoneView(companyId, userId)) {
				return permissionInfo;
			}
		}

		// Reached when no entry matches, which includes every company id other than the two
		// accepted ones.
		return null;
	}

	/**
	 * One allowed login id and the rule for checking a company and user pair against it.
	 */
	public static class KeyphonePermissionInfo {

		private String loginId;

		/**
		 * KeyphonePermissionInfo 생성자
		 * 
		 * @param loginId
		 *            로그인 아이디
		 */
		public KeyphonePermissionInfo(final String loginId) {
			this.loginId = loginId;
		}

		/**
		 * 나인포(Keyphone) 등록된 유저인지를 가져옵니다.
		 * 
		 * @param companyId
		 *            현재 유저의 회사 아이디
		 * @param userId
		 *            현재 유저의 계정 아이디
		 * @return 등록된 유저인 경우 True / 등록되지 않은 유저인 경우 False
		 */
		public boolean isAvailableKeyphoneView(final String companyId, final String userId) {
			// An entry built with a null login id never accepts anyone.
			if (loginId == null) {
				return false;
			}

			if (companyId == null || userId == null) {
				return false;
			}

			// The company is checked before the user: with any other company id the result is
			// false even when the user id equals loginId.
			if (companyId.equalsIgnoreCase("examplecorp") || companyId.equalsIgnoreCase("admin")) {
				return userId.equalsIgnoreCase(loginId);

			} else {
				return false;
			}
		}

	}

}
