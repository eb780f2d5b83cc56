/*
 * Decides whether a login may use the signature feature by checking it against a fixed list of
 * login ids built once when the class loads. getSignaturePermissionInfo asks each entry's
 * isAvailableSignatureView and returns the first entry that accepts, or null. An entry accepts
 * only when the company id is one of two fixed values and the user id equals its login id, both
 * ignoring case.
 */
package com.alnelix.android.gw.tab.config;

import java.util.ArrayList;

/**
 * 서명(Signature) 기능을 사용할 수 있는 계정정보
 * 
 */
public class SignatureConfig {

	/**
	 * Allowed login ids; filled only by the static block and never changed afterwards.
	 */
	private final static ArrayList<SignaturePermissionInfo> SIGNATURE_PERMISSION_LIST = new ArrayList<SignatureConfig.SignaturePermissionInfo>();

	static {
		SIGNATURE_PERMISSION_LIST.add(new SignaturePermissionInfo("member01"));
		SIGNATURE_PERMISSION_LIST.add(new SignaturePermissionInfo("member02"));
		SIGNATURE_PERMISSION_LIST.add(new SignaturePermissionInfo("member03"));
		SIGNATURE_PERMISSION_LIST.add(new SignaturePermissionInfo("member06"));
		SIGNATURE_PERMISSION_LIST.add(new SignaturePermissionInfo("member08"));
		SIGNATURE_PERMISSION_LIST.add(new SignaturePermissionInfo("member07"));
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
	public static SignaturePermissionInfo getSignaturePermissionInfo(final String companyId, final String userId) {
		// Null ids return null at once, the same answer as an unlisted user.
		if (companyId == null || userId == null) {
			return null;
		}

		for (final SignaturePermissionInfo permissionInfo : SIGNATURE_PERMISSION_LIST) {
			if (permissionInfo == null) {
				continue;
			}

			// The first accepting entry in list order is returned; list order has no other effect.
			if (permissionInfo.isAvailableSignatureView(companyId, userId)) {
				return permissionInfo;
			}
		}

		return null;
	}

	public static class SignaturePermissionInfo {

		private String loginId;

		/**
		 * SignaturePermissionInfo 생성자
		 * 
		 * @param loginId
		 *            로그인 아이디
		 */
		public SignaturePermissionInfo(final String loginId) {
			this.loginId = loginId;
		}

		/**
		 * 서명(Signature) 기능에 등록된 유저인지를 가져옵니다.
		 * 
		 * @param companyId
		 *            현재 유저의 회사 아이디
		 * @param userId
		 *            현재 유저의 계정 아이디
		 * @return 등록된 유저인 경우 True / 등록되지 않은 유저인 경우 False
		 */
		public boolean isAvailableSignatureView(final String companyId, final String userId) {
			// An entry with a null login id accepts no one.
			if (loginId == null) {
				return false;
			}

			if (companyId == null || userId == null) {
				return false;
			}

			// The company id must match first; for example, a listed user id under any other
			// company id gives false.
			if (companyId.equalsIgnoreCase("examplecorp") || companyId.equalsIgnoreCase("admin")) {
				return userId.equalsIgnoreCase(loginId);

			} else {
				return false;
			}
		}

	}

}
