/*
 * Holds one session's identifiers: the token and the groupware, user, company and department ids
 * returned at login, the device id, and the company and user ids the person logged in with. It is
 * created with the login ids and a device id worked out from the Context, then filled from a
 * LoginResponse through parsingLoginResponseData. It is passed between Android components as a
 * Parcelable. Every getter returns "" instead of null, so callers can compare or join values
 * without null checks. The Parcel constructor and writeToParcel handle the same eight strings in
 * the same order.
 */
package com.alnelix.android.gw.tab.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixriren.android.common.util.SystemUtils;
import com.alnelix.android.gw.tab.http.protocol.LoginResponse;

/**
 * 접속 데이터 클래스
 *
 */
public class SessionData implements Parcelable {

    public static final String PRGRAM_CODE = "01";

    /**
     * Fields start as ""; the setters accept null and the getters turn it back into "".
     */
    private String mToken = "";

    private String mDeviceID = "";

    private String mGwID = "";

    private String mUserID = "";

    private String CompanyID = "";

    private String DeptID = "";

    private String mLoginCompanyId = "";

    private String mLoginUserId = "";

    public SessionData(Context context, String loginCompanyId, String loginUserId) {
        // The device id is worked out once here from the Context and is not refreshed afterwards.
        setDeviceID(SystemUtils.getUniqueDeviceID(context));
        setLoginCompanyId(loginCompanyId);
        setLoginUserId(loginUserId);

    }

    /**
     * Must read in exactly the order writeToParcel writes; a field added to only one side shifts
     * every later value into the wrong field.
     */
    public SessionData(Parcel in) {
        mToken = in.readString();
        mDeviceID = in.readString();
        mGwID = in.readString();
        mUserID = in.readString();
        CompanyID = in.readString();
        DeptID = in.readString();
        mLoginCompanyId = in.readString();
        mLoginUserId = in.readString();
    }

    /**
     * 세션에서 사용하는 Token 값 설정
     *
     * @param token 설정할 토큰
     */
    public void setToken(String token) {
        this.mToken = token;
    }

    /**
     * 세션에서 사용하는 Token 값 가져옴
     *
     * @return 토큰
     */
    public String getToken() {
        // Null, from setToken(null) or a login response without a token, is returned as "".
        if (mToken == null) {
            return "";
        }
        return mToken;
    }

    /**
     * 디바이스 ID 설정
     *
     * @param deviceId 설정할 디바이스 ID
     */
    public void setDeviceID(String deviceId) {
        this.mDeviceID = deviceId;
    }

    /**
     * 디바이스 ID 가져옴
     *
     * @return 디바이스 ID
     */
    public String getDeviceID() {
        if (mDeviceID == null) {
            return "";
        }
        return mDeviceID;
    }

    /**
     * Groupware ID 설정
     *
     * @param gwId 설정할 Groupware ID
     */
    public void setGwID(String gwId) {
        this.mGwID = gwId;
    }

    /**
     * Groupware ID 가져옴
     *
     * @return Groupware ID
     */
    public String getGwID() {
        if (mGwID == null) {
            return "";
        }
        return mGwID;
    }

    /**
     * 사용자 아이디 설정
     *
     * @param userID 사용자 아이디
     */
    public void setUserID(String userID) {
        this.mUserID = userID;
    }

    /**
     * 사용자 아이디를 제공합니다.
     *
     * @return 사용자 아이디
     */
    public String getUserID() {
        if (mUserID == null) {
            return "";
        }
        return mUserID;
    }

    /**
     * 회사코드 설정
     *
     * @param companyId 설정할 회사 코드
     */
    public void setCompanyID(String companyId) {
        this.CompanyID = companyId;
    }

    /**
     * 회사코드 제공
     *
     * @return 회사코드
     */
    public String getCompanyID() {
        if (CompanyID == null) {
            return "";
        }
        return CompanyID;
    }

    /**
     * 부서코드 설정
     *
     * @param deptId 설정할 부서코드
     */
    public void setDeptID(String deptId) {
        this.DeptID = deptId;
    }

    /**
     * 부서코드 제공
     *
     * @return 부서코드
     */
    public String getDeptID() {
        if (DeptID == null) {
            return "";
        }
        return DeptID;
    }

    /**
     * 로그인 회사 아이디
     *
     * @param logincompanyId 로그인 회사 아이디
     */
    public void setLoginCompanyId(final String logincompanyId) {
        this.mLoginCompanyId = logincompanyId;
    }

    /**
     * 로그인 회사 아이디를 가져옵니다.
     *
     * @return 로그인 회사 아이디
     */
    public String getLoginCompanyId() {
        if (mLoginCompanyId == null) {
            return "";
        }
        return mLoginCompanyId;
    }

    /**
     * 로그인 사용자 아이디
     *
     * @param loginUserId 로그인 사용자 아이디
     */
    public void setLoginUserId(final String loginUserId) {
        this.mLoginUserId = loginUserId;
    }

    /**
     * 로그인 사용자 아이디 제공함
     *
     * @return 로그인 사용자 아이디
     */
    public String getLoginUserId() {
        if (mLoginUserId == null) {
            return "";
        }
        return mLoginUserId;
    }

    /*
     * 로그인 응답 데이터 파싱
     */
    public void parsingLoginResponseData(LoginResponse mLoginResponse) {

        // A null response leaves the values already held unchanged.
        if (mLoginResponse == null) {
            return;
        }

        // Each value from the response overwrites the current one, even when it is null; the
        // getters then return "".
        setToken(mLoginResponse.getToken());
        setGwID(mLoginResponse.getGroupId());
        setUserID(mLoginResponse.getUserId());
        setCompanyID(mLoginResponse.getCompanyID());
        setDeptID(mLoginResponse.getDeptID());
    }

    /**
     * Parcel 에서 SessionData 를 생성
     */
    public static final Parcelable.Creator<SessionData> CREATOR = new Parcelable.Creator<SessionData>() {

        @Override
        public SessionData createFromParcel(Parcel source) {
            // Android calls this to rebuild a SessionData from a Parcel, so it goes through the
            // order-sensitive constructor above.
            return new SessionData(source);
        }

        @Override
        public SessionData[] newArray(int size) {
            return new SessionData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors; only strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the order the Parcel constructor reads back.
        dest.writeString(mToken);
        dest.writeString(mDeviceID);
        dest.writeString(mGwID);
        dest.writeString(mUserID);
        dest.writeString(CompanyID);
        dest.writeString(DeptID);
        dest.writeString(mLoginCompanyId);
        dest.writeString(mLoginUserId);
    }
}
