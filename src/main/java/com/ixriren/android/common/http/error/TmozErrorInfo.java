/*
 * Carries a request ID, an error code and a description between Android components as a
 * Parcelable. writeToParcel and CREATOR must keep the same field order, so that a parcel
 * round-trip rebuilds the same three strings.
 */
package com.ixriren.android.common.http.error;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 요청 실패 정보. 숫자 코드는 10진 문자열로 보관한다.
 */
public class TmozErrorInfo implements Parcelable {
	private String mRequestId;
	private String mErrorCode;
	private String mDescription;

	/**
	 * The int form stores the code as its decimal string, e.g. 404 becomes "404", so both
	 * constructors fill the same String field.
	 */
	public TmozErrorInfo(String requestId, int errorCode, String description) {
		this(requestId, String.valueOf(errorCode), description);
	}

	public TmozErrorInfo(String requestId, String errorCode, String description) {
		mRequestId = requestId;
		mErrorCode = errorCode;
		mDescription = description;
	}

	public String getRequestId() {
		return mRequestId;
	}

	public String getErrorCode() {
		return mErrorCode;
	}

	public String getDescription() {
		return mDescription;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the order requestId, errorCode, description; createFromParcel reads them back
		// in exactly this order.
		dest.writeString(mRequestId);
		dest.writeString(mErrorCode);
		dest.writeString(mDescription);
	}

	public static final Parcelable.Creator<TmozErrorInfo> CREATOR = new Parcelable.Creator<TmozErrorInfo>() {
		public TmozErrorInfo createFromParcel(Parcel in) {
			// Java evaluates the three readString calls left to right, which matches the write
			// order and the String constructor's parameters.
			return new TmozErrorInfo(in.readString(), in.readString(), in.readString());
		}

		public TmozErrorInfo[] newArray(int size) {
			return new TmozErrorInfo[size];
		}
	};
}
