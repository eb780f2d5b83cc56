/*
 * Gathers one fax's date, sender number, receiver number, note and page position, either from a
 * detail response or from a Parcel. getMessageText turns these into a framed block of text for
 * forwarding. Image paths start empty and are added one at a time through addImagePath, then read
 * back by index. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order.
 */
package com.alnelix.android.gw.tab.fax.data;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.http.protocol.GetFaxDetailResponse;

import java.util.ArrayList;

/** 팩스글을 보여주기 위해서 글정보와 이미지 URI 정보를 관리하는 클래스 */
public class ForwardData implements Parcelable {

	private String fax_dt = null;
	private String send_num = null;
	private String receive_num = null;
	private String note = null;
	/**
	 * Page counters start at 1, so a single-page fax shows "1/1" when no page list is known.
	 */
	private int curPage = 1;
	private int totalPage = 1;
	private ArrayList<String> mFaxImagePathes = null;

	public ForwardData(Parcel in) {
		fax_dt = in.readString();
		send_num = in.readString();
		receive_num = in.readString();
		note = in.readString();
		curPage = in.readInt();
		totalPage = in.readInt();
		// readStringList fills an existing list, so the list has to be allocated before the read.
		mFaxImagePathes = new ArrayList<String>();
		in.readStringList(mFaxImagePathes);
	}

	public ForwardData(GetFaxDetailResponse responseObj, int curPage) {
		fax_dt = responseObj.getFaxDate();
		send_num = responseObj.getSendNum();
		receive_num = responseObj.getReceiveNum();
		note = responseObj.getFaxNote();
		this.curPage = curPage;
		// A null URL list makes size() throw; the exception is caught and totalPage keeps its
		// default of 1.
		try {
			totalPage = responseObj.getUrlList().size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// No image paths are copied from the response; callers add them afterwards with
		// addImagePath.
		mFaxImagePathes = new ArrayList<String>();
	}

	/**
	 * 전달 하기 위한 글자 출력 포멧<br>
	 * ==========================<br>
	 * 수신일자 : <br>
	 * 보낸번호 : <br>
	 * 받는번호 : <br>
	 * 메모 : <br>
	 * 페이지 : <br>
	 * ==========================<br>
	 */
	public String getMessageText(Context context) {
		Resources resources = context.getResources();
		// Each value is appended after its localized label, and a null field prints as "null". For
		// example, curPage 2 with a five-entry URL list gives a page line ending in "2/5".
		return "=========================\n" +
				resources.getString(R.string.recv_date2) + fax_dt + "\n" +
				resources.getString(R.string.send_num2) + send_num + "\n" +
				resources.getString(R.string.recv_num2) + receive_num + "\n" +
				resources.getString(R.string.fax_memo2) + note + "\n" +
				resources.getString(R.string.fax_page) + curPage + "/" + totalPage + "\n" +
				"=========================\n";
	}

	public void addImagePath(String imagePath) {
		if (mFaxImagePathes == null) {
			return;
		}
		mFaxImagePathes.add(imagePath);
	}

	public String getItem(int index) {
		if (mFaxImagePathes == null) {
			return null;
		}
		// ArrayList.get throws IndexOutOfBoundsException when index is negative or not less than
		// getItemCount().
		return mFaxImagePathes.get(index);
	}

	public int getItemCount() {
		if (mFaxImagePathes == null) {
			return 0;
		}
		return mFaxImagePathes.size();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fax_dt);
		dest.writeString(send_num);
		dest.writeString(receive_num);
		dest.writeString(note);
		dest.writeInt(curPage);
		dest.writeInt(totalPage);
		// The path list is written last, which matches the Parcel constructor reading it last.
		dest.writeStringList(mFaxImagePathes);
	}

	public static final Parcelable.Creator<ForwardData> CREATOR = new Parcelable.Creator<ForwardData>() {
		public ForwardData createFromParcel(Parcel in) {
			return new ForwardData(in);
		}

		public ForwardData[] newArray(int size) {
			return new ForwardData[size];
		}
	};
}
