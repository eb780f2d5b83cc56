/*
 * Typed getters and setters over the private "groupware" SharedPreferences file, and every write
 * commits synchronously. Sync positions have sentinel defaults that mean "never received":
 * INITIAL_ORDER_DT for lastorderdt, and "0" for sqNum and the message and mail ids. The temporary
 * variants fall back to the current values, so with nothing downloaded in the background they
 * compare equal. clear wipes every key in this file, including sync positions and notification
 * settings, but not the push token kept by C2DMPreferences.
 */
package com.alnelix.android.gw.tab.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnelix.android.gw.tab.c2dm.PushYnData;
import com.alnelix.android.gw.tab.http.protocol.LoginResponse;

/**
 * 그룹웨어 설정 저장소 (계정, 동기화 위치, 알림, 외부 메일 등)
 */
public class GroupwarePreferences {
	private static final String NAME = "groupware";
	/** 조직도를 한 번도 받지 않은 상태 */
	private static final String INITIAL_ORDER_DT = "19700101000000";

	private final SharedPreferences mPref;

	public static GroupwarePreferences getInstance(Context context) {
		// Each call creates a wrapper, but Android returns the same SharedPreferences object for
		// the same file name within a process, so all instances see the same data.
		return new GroupwarePreferences(context);
	}

	public GroupwarePreferences(Context context) {
		// The application context is used so a held instance does not keep an Activity alive.
		mPref = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private String get(String key, String def) {
		return mPref.getString(key, def);
	}

	private void put(String key, String value) {
		// commit's boolean result is discarded, so a failed write goes unnoticed by callers.
		mPref.edit().putString(key, value).commit();
	}

	private void put(String key, boolean value) {
		mPref.edit().putBoolean(key, value).commit();
	}

	/** 계정 정보 */
	public void saveAccount(String compCode, String id, String password, boolean autoLogin, boolean saveLoginId) {
		// One editor and one commit, so all five account values are written together.
		mPref.edit().putString("compCode", compCode).putString("id", id).putString("password", password)
				.putBoolean("autoLogin", autoLogin).putBoolean("saveLoginId", saveLoginId).commit();
	}

	public String getCompCode() {
		return get("compCode", "");
	}

	public String getId() {
		return get("id", "");
	}

	public String getPassword() {
		return get("password", "");
	}

	public boolean isAutoLogin() {
		return mPref.getBoolean("autoLogin", false);
	}

	/** 자동 로그인을 켜면 아이디 저장도 켠다 (로그인 화면과 같은 규칙). */
	public void setAutoLogin(boolean autoLogin) {
		put("autoLogin", autoLogin);
		// Turning auto-login off leaves saveLoginId as it was.
		if (autoLogin)
			put("saveLoginId", true);
	}

	public boolean isSaveLoginId() {
		return mPref.getBoolean("saveLoginId", false);
	}

	/** 다른 계정 로그인 시 사용자 데이터를 모두 지운다. */
	public void clear() {
		// Removes every key in this file, so all getters return their defaults afterwards.
		mPref.edit().clear().commit();
	}

	public void setLoginData(String json) {
		put("loginData", json);
	}

	public void setProtocolCheckData(String json) {
		put("protocolCheckData", json);
	}

	public String getMyEid() {
		return get("myEid", "");
	}

	public void setMyEid(String eid) {
		put("myEid", eid);
	}

	/** 조직도/마이그룹 동기화 위치 */
	public String getLastorderdt() {
		// Returns INITIAL_ORDER_DT until a value has been saved.
		return get("lastorderdt", INITIAL_ORDER_DT);
	}

	public void setLastorderdt(String value) {
		put("lastorderdt", value);
	}

	/** 백그라운드로 받아 둔 조직도의 날짜. 받은 적 없으면 지금 쓰는 조직도의 날짜 (바꿔 넣을 것이 없다). */
	public String getTemporaryLastorderdt() {
		// The fallback is evaluated on every call. For example, with only lastorderdt saved as
		// "X", this also returns "X", so the two compare equal and there is nothing to swap in.
		return get("temporaryLastorderdt", getLastorderdt());
	}

	public void setTemporaryLastorderdt(String value) {
		put("temporaryLastorderdt", value);
	}

	public String getSqNum() {
		return get("sqNum", "0");
	}

	public void setSqNum(String value) {
		put("sqNum", value);
	}

	/** 백그라운드로 받아 둔 마이그룹의 번호. 받은 적 없으면 지금 쓰는 번호. */
	public String getTemporarySqNum() {
		// Same fallback rule as the temporary order date, with the default "0" from getSqNum when
		// neither is saved.
		return get("temporarySqNum", getSqNum());
	}

	public void setTemporarySqNum(String value) {
		put("temporarySqNum", value);
	}

	public void resetOrgData() {
		// All four keys go in one commit. Afterwards getLastorderdt returns INITIAL_ORDER_DT, and
		// the temporary getters fall back to the same defaults.
		mPref.edit().remove("lastorderdt").remove("temporaryLastorderdt").remove("sqNum").remove("temporarySqNum").commit();
	}

	/** 쪽지 동기화 위치 ("0" = 받은 적 없음) */
	public String getRevMsgId() {
		return get("revMsgId", "0");
	}

	public void setRevMsgId(String value) {
		put("revMsgId", value);
	}

	public void setSendMsgId(String value) {
		put("sendMsgId", value);
	}

	public void resetMsgId() {
		// Both message positions are reset together, so getRevMsgId returns "0" again.
		mPref.edit().remove("revMsgId").remove("sendMsgId").commit();
	}

	public String getDoCid() {
		return get("doCid", "0");
	}

	public String getMailId() {
		return get("mailId", "0");
	}

	public boolean getPermissionNoti_23below() {
		return mPref.getBoolean("permissionNoti23below", false);
	}

	public void setPermissionNoti_23below(boolean value) {
		put("permissionNoti23below", value);
	}

	public int getSignDocCount() {
		// Stored with putInt; the other methods here only ever write this key as an int.
		return mPref.getInt("signDocCount", 0);
	}

	public void setSignDocCount(int count) {
		mPref.edit().putInt("signDocCount", count).commit();
	}

	/** 사외 메일 사용 여부와 계정 */
	public boolean getExtEmailUseYn() {
		return mPref.getBoolean("extEmailUseYn", false);
	}

	public void setExtEmailUseYn(boolean value) {
		put("extEmailUseYn", value);
	}

	public String getExtEmailID() {
		return get("extEmailID", "");
	}

	public void setExtEmailID(String value) {
		put("extEmailID", value);
	}

	public String getExtEmailPassword() {
		return get("extEmailPassword", "");
	}

	public void setExtEmailPassword(String value) {
		put("extEmailPassword", value);
	}

	public String getExtIMapAddress() {
		return get("extIMapAddress", "");
	}

	public void setExtIMapAddress(String value) {
		put("extIMapAddress", value);
	}

	public String getExtIMapPort() {
		return get("extIMapPort", "");
	}

	public void setExtIMapPort(String value) {
		put("extIMapPort", value);
	}

	public String getExtSmtpAddress() {
		return get("extSmtpAddress", "");
	}

	public void setExtSmtpAddress(String value) {
		put("extSmtpAddress", value);
	}

	public String getExtSmtpPort() {
		return get("extSmtpPort", "");
	}

	public void setExtSmtpPort(String value) {
		put("extSmtpPort", value);
	}

	/** 조직도 선택 화면에서 보는 회사 */
	public String getOrganizationCompanyId() {
		return get("organizationCompanyId", "");
	}

	public void setOrganizationCompanyId(String cid) {
		put("organizationCompanyId", cid);
	}

	/** 전자결재 회사 정보 (저장한 적 없으면 null) */
	public LoginResponse.SignCompanyInfo getSignInfo() {
		// Only the company id key is tested. If the name or department is absent, it comes back as
		// "".
		if (!mPref.contains("signCompanyId"))
			return null;
		LoginResponse.SignCompanyInfo info = new LoginResponse.SignCompanyInfo();
		info.setCompanyId(get("signCompanyId", ""));
		info.setCompanyName(get("signCompanyName", ""));
		info.setDeptId(get("signDeptId", ""));
		return info;
	}

	public void setSignInfo(LoginResponse.SignCompanyInfo info) {
		// info must not be null. All three values are written in one commit.
		mPref.edit().putString("signCompanyId", info.getCompanyId()).putString("signCompanyName", info.getCompanyName())
				.putString("signDeptId", info.getDeptId()).commit();
	}

	/** 전자결재 암호 자동 입력 */
	public boolean isSignAutoPw() {
		return mPref.getBoolean("signAutoPw", false);
	}

	public void setSignAutoPwYn(boolean value) {
		put("signAutoPw", value);
	}

	public String getSignPassword() {
		return get("signPassword", "");
	}

	public void setSignPassword(String value) {
		put("signPassword", value);
	}

	/** 작성 중인 글 한 개 (key 가 저장한 key 와 같을 때만 돌려준다) */
	public String getTempWriteContent(String key) {
		// There is one draft slot. It is returned only when key equals the saved tempWriteKey, so
		// a null key or a different key gives null and leaves the saved draft untouched.
		return key != null && key.equals(get("tempWriteKey", null)) ? get("tempWriteContent", null) : null;
	}

	public void setTempWriteContent(String key, String content) {
		// Saving under a new key replaces the previous draft, whatever its key.
		mPref.edit().putString("tempWriteKey", key).putString("tempWriteContent", content).commit();
	}

	public void resetTempWriteContent() {
		mPref.edit().remove("tempWriteKey").remove("tempWriteContent").commit();
	}

	/** 보고 보내기 전 확인 창 (바꾸는 곳 없음) */
	public boolean isReportSendAlert() {
		// No method in this class writes this key, so the default true applies unless the key was
		// stored some other way.
		return mPref.getBoolean("reportSendAlert", true);
	}

	/** 메모 파일별 즐겨찾기 */
	public boolean getFavoriteState(String name) {
		// Each name gets its own key, "favorite_" + name. Names never set read as false.
		return mPref.getBoolean("favorite_" + name, false);
	}

	public void setFavoriteState(String name, boolean state) {
		put("favorite_" + name, state);
	}

	public void removeFavoriteState(String name) {
		mPref.edit().remove("favorite_" + name).commit();
	}

	/** 알림 설정 */
	public NotiInfo getNotiInfo() {
		NotiInfo info = new NotiInfo();
		// Each default comes from a fresh NotiInfo, where every flag is true, so settings never
		// saved read as on.
		info.isLight = mPref.getBoolean("notiLight", info.isLight);
		info.isSound = mPref.getBoolean("notiSound", info.isSound);
		info.isVibration = mPref.getBoolean("notiVibration", info.isVibration);
		info.isMail = mPref.getBoolean("notiMail", info.isMail);
		info.isNote = mPref.getBoolean("notiNote", info.isNote);
		info.isSign = mPref.getBoolean("notiSign", info.isSign);
		info.isReport = mPref.getBoolean("notiReport", info.isReport);
		info.isNotice = mPref.getBoolean("notiNotice", info.isNotice);
		info.isBoard = mPref.getBoolean("notiBoard", info.isBoard);
		return info;
	}

	public void setNotiInfo(NotiInfo info) {
		// All nine flags are written in one commit.
		mPref.edit().putBoolean("notiLight", info.isLight).putBoolean("notiSound", info.isSound)
				.putBoolean("notiVibration", info.isVibration).putBoolean("notiMail", info.isMail)
				.putBoolean("notiNote", info.isNote).putBoolean("notiSign", info.isSign)
				.putBoolean("notiReport", info.isReport).putBoolean("notiNotice", info.isNotice)
				.putBoolean("notiBoard", info.isBoard).commit();
	}

	/** 로그인 응답의 푸시 수신 여부를 반영하고 빛/소리/진동 설정은 둔다. */
	public void setNotiInfo(PushYnData data) {
		// A null argument leaves all saved notification settings unchanged.
		if (data == null)
			return;
		// Starting from the saved values keeps light, sound and vibration as the user set them;
		// only the six category flags are overwritten.
		NotiInfo info = getNotiInfo();
		info.isMail = data.getMailPushYn();
		info.isNote = data.getNotePushYn();
		info.isSign = data.getApprovalPushYn();
		info.isReport = data.getReportPushYn();
		info.isNotice = data.getNoticePushYn();
		info.isBoard = data.getBoardPushYn();
		setNotiInfo(info);
	}

	/**
	 * Plain mutable holder. Every flag defaults to true, and those defaults are the fallbacks
	 * getNotiInfo uses.
	 */
	public static class NotiInfo {
		public boolean isLight = true;
		public boolean isSound = true;
		public boolean isVibration = true;
		public boolean isMail = true;
		public boolean isNote = true;
		public boolean isSign = true;
		public boolean isReport = true;
		public boolean isNotice = true;
		public boolean isBoard = true;
	}
}
