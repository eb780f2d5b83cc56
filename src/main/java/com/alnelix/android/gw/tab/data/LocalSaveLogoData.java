/*
 * Carries one user's logo settings: the owner company and user, the display type, the download
 * URL, the version and the local file path. It converts them to and from a flat JSON object for
 * saving. An instance is built from a saved JSON string or object, or from a login response's logo
 * data plus a local path, and every constructor requires a non-null SessionData. When built from
 * logo data, the owner ids come from the session's login ids rather than from the response.
 * getJSonObj writes every field, turning null into an empty string, and setJSONObject reads back
 * only keys that are present and not JSON null.
 */
package com.alnelix.android.gw.tab.data;

import com.alnelix.android.gw.tab.http.protocol.LoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 사용자 로고정보를 저장하는 데이터값
 *
 */
public class LocalSaveLogoData {

    /**
     * These key names are the saved format; renaming one makes data saved earlier read as missing
     * for that field.
     */
    private static final String SAVE_JSONKEY_COMPANY_ID = "companyID";

    private static final String SAVE_JSONKEY_USER_ID = "userID";

    private static final String SAVE_JSONKEY_DISPLAY_TYPE = "displayType";

    private static final String SAVE_JSONKEY_DOWNLOAD_URL = "downloadUrl";

    private static final String SAVE_JSONKEY_VERSION = "version";

    private static final String SAVE_JSONKEY_LOCALFILE_PATH = "localFilePath";

    private String companyId;

    private String userId;

    private String displayType;

    private String downloadUrl;

    private String version;

    private String localFilePath;

    /**
     * Used only by setLogoData to fill in the owner ids; each constructor checks it is not null.
     */
    private SessionData sessionData;

    public LocalSaveLogoData(SessionData sessionData, final String json) {
        this.sessionData = sessionData;

        // Throws before any JSON or logo data is read, so an instance with a null session is never
        // produced.
        if (this.sessionData == null) {
            throw new NullPointerException("sessionData is null~!");
        }

        // A null or empty string leaves every field null.
        if (json == null || json.length() == 0) {
            return;
        }

        // A malformed string is printed and ignored, so the object still exists with no fields
        // set, or only the fields read before the error.
        try {
            setJSONObject(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the string constructor, JSON errors reach the caller; a null object leaves every
     * field null.
     */
    public LocalSaveLogoData(SessionData sessionData, final JSONObject jsonObject) throws JSONException {
        this.sessionData = sessionData;

        if (this.sessionData == null) {
            throw new NullPointerException("sessionData is null~!");
        }

        setJSONObject(jsonObject);
    }

    public LocalSaveLogoData(SessionData sessionData, final LoginResponse.LogoData logoData, final String localFilePath) {
        this.sessionData = sessionData;

        if (this.sessionData == null) {
            throw new NullPointerException("sessionData is null~!");
        }

        // A null logoData leaves every field null, including the owner ids and the local path.
        setLogoData(logoData, localFilePath);
    }

    public void setLogoData(final LoginResponse.LogoData logoData, final String localFilePath) {
        // Returns before changing anything, so values already set stay as they are.
        if (logoData == null) {
            return;
        }
        // Owner ids come from the session, whose getters return "" rather than null.
        setCompanyId(sessionData.getLoginCompanyId());
        setUserId(sessionData.getLoginUserId());

        setDisplayType(logoData.getDisplayType());
        setDownloadUrl(logoData.getLogoURL());
        setVersion(logoData.getLogoVersion());

        setLocalFilePath(localFilePath);
    }

    /**
     * 로그인 회사 아이디
     *
     * @param companyId 로그인 회사 아이디
     */
    public void setCompanyId(final String companyId) {
        this.companyId = companyId;
    }

    /**
     * 로그인 회사 아이디를 가져옵니다.
     *
     * @return 로그인 회사 아이디
     */
    public String getCompanyId() {
        return companyId;
    }

    /**
     * 로그인 사용자 아이디
     *
     * @param userId 로그인 사용자 아이디
     */
    public void setUserId(final String userId) {
        this.userId = userId;
    }

    /**
     * 로그인 사용자 아이디 제공함
     *
     * @return 로그인 사용자 아이디
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 출력 형태 설정
     *
     * @param displayType 출력 형태
     */
    public void setDisplayType(final String displayType) {
        this.displayType = displayType;
    }

    /**
     * 출력 형태를 가져옴
     *
     * @return 출력 형태
     */
    public String getDisplayType() {
        return displayType;
    }

    /**
     * 로고 이미지 주소 설정
     *
     * @param downloadUrl 로고 이미지 주소
     */
    public void setDownloadUrl(final String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * 로고 이미지 주소 제공
     *
     * @return 로고 이미지 주소
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * 로고 버전 정보 설정
     *
     * @param version 로고 버전 정보
     */
    public void setVersion(final String version) {
        this.version = version;
    }

    /**
     * 로고 버전 정보 제공
     *
     * @return 로고 버전 정보
     */
    public String getVersion() {
        return version;
    }

    /**
     * 단말에 저장된 로컬 이미지 경로 설정
     *
     * @param localFilePath 로컬 이미지 경로
     */
    public void setLocalFilePath(final String localFilePath) {
        this.localFilePath = localFilePath;
    }

    /**
     * 단말에 저장된 로컬 이미지 경로를 가져옴
     *
     * @return 로컬 이미지 경로
     */
    public String getLocalFilePath() {
        return localFilePath;
    }

    /**
     * 전송 및 저장을 위해 데이터를 JSONObject 로 제공함
     *
     * @return 로고 데이터를 JSONObject 타입으로 제공
     * @throws JSONException JSONObject 사용중 에러
     */
    public JSONObject getJSonObj() throws JSONException {

        final JSONObject jsonObj = new JSONObject();

        // Null is written as "", so after saving and loading again a field that was null reads
        // back as an empty string.
        jsonObj.put(SAVE_JSONKEY_COMPANY_ID, companyId == null ? "" : companyId);
        jsonObj.put(SAVE_JSONKEY_USER_ID, userId == null ? "" : userId);

        jsonObj.put(SAVE_JSONKEY_DISPLAY_TYPE, displayType == null ? "" : displayType);
        jsonObj.put(SAVE_JSONKEY_DOWNLOAD_URL, downloadUrl == null ? "" : downloadUrl);
        jsonObj.put(SAVE_JSONKEY_VERSION, version == null ? "" : version);

        jsonObj.put(SAVE_JSONKEY_LOCALFILE_PATH, localFilePath == null ? "" : localFilePath);

        return jsonObj;
    }

    /**
     * JSONObject 형태의 데이터를 로고데이터로 변경함
     *
     * @param jsonObj JSON 형태의 로고 데이터
     * @throws JSONException JSONObject 사용시 에러.
     */
    public void setJSONObject(final JSONObject jsonObj) throws JSONException {

        if (jsonObj == null) {
            return;
        }

        // A key that is missing or JSON null leaves the current value unchanged, so calling this
        // on a filled object merges the JSON in rather than replacing everything.
        if (jsonObj.has(SAVE_JSONKEY_COMPANY_ID) && !jsonObj.isNull(SAVE_JSONKEY_COMPANY_ID)) {
            setCompanyId(jsonObj.getString(SAVE_JSONKEY_COMPANY_ID));

        }

        if (jsonObj.has(SAVE_JSONKEY_USER_ID) && !jsonObj.isNull(SAVE_JSONKEY_USER_ID)) {
            setUserId(jsonObj.getString(SAVE_JSONKEY_USER_ID));
        }

        if (jsonObj.has(SAVE_JSONKEY_DISPLAY_TYPE) && !jsonObj.isNull(SAVE_JSONKEY_DISPLAY_TYPE)) {
            setDisplayType(jsonObj.getString(SAVE_JSONKEY_DISPLAY_TYPE));
        }

        if (jsonObj.has(SAVE_JSONKEY_DOWNLOAD_URL) && !jsonObj.isNull(SAVE_JSONKEY_DOWNLOAD_URL)) {
            setDownloadUrl(jsonObj.getString(SAVE_JSONKEY_DOWNLOAD_URL));
        }

        if (jsonObj.has(SAVE_JSONKEY_VERSION) && !jsonObj.isNull(SAVE_JSONKEY_VERSION)) {
            setVersion(jsonObj.getString(SAVE_JSONKEY_VERSION));
        }

        if (jsonObj.has(SAVE_JSONKEY_LOCALFILE_PATH) && !jsonObj.isNull(SAVE_JSONKEY_LOCALFILE_PATH)) {
            setLocalFilePath(jsonObj.getString(SAVE_JSONKEY_LOCALFILE_PATH));

        }

    }
}
