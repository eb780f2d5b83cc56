package com.alnelix.android.gw.tab.fax.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 그룹웨어 모바일 팩스 요청을 위하여 팩스 요청을 보내기 위한 데이터 객체
 */
public class SendFax implements Parcelable {

	/** 제목 **/
	private String subject;
	/** 발신번호 **/
	private String send_num;
	/** 예약날짜 : 밀리초 단위의 시간값 **/
	private long reserve_dt;
	/** 키값 **/
	private String Mid;
	/** 디바이스 고유 ID **/
	private String Did;
	/** USER ID **/
	private String Uid;
	/** 수신인 목록을 가지고 있음 */
	private ArrayList<FaxReciver> recivers = null;

	public SendFax() {
		init();
	}

	/**
	 * 객체 생성자에서 해야하는 공통 작업을 처리
	 */
	private void init() {
		recivers = new ArrayList<FaxReciver>();
		// Zero means no reservation; getReserveDate then serializes an empty string.
		reserve_dt = 0;
	}

	/**
	 * 팩스 전송 목적에 대한 설명
	 * 
	 * @param subject
	 *            팩스의 전송 목적에 대한 설명
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * 팩스 전송 목적
	 * 
	 * @return 팩스 전송 목적
	 */
	@JsonProperty("subject")
	public String getSubject() {
		return subject;
	}

	/**
	 * 발신번호
	 * 
	 * @param sendNum
	 *            팩스 발신번호
	 */
	public void setSendNum(String sendNum) {
		this.send_num = sendNum;
	}

	/**
	 * 팩스 발신번호
	 * 
	 * @return 팩스 발신번호
	 */
	@JsonProperty("send_num")
	public String getSendNum() {
		return send_num;
	}

	/**
	 * 팩스 예약 날짜의 시간값
	 * 
	 * @param rDate
	 *            팩스 예약날짜
	 */
	public void setReserveDate(long rDate) {
		this.reserve_dt = rDate;
	}

	/**
	 * 팩스 예약날짜 출력 포멧 : yyyy-MM-dd HH:mm:ss
	 * 
	 * @return 팩스 예약날짜
	 */
	@JsonProperty("reserve_dt")
	public String getReserveDate() {
		if (reserve_dt == 0l)
			return "";

		return DateFormat.format("yyyy-MM-dd HH:mm:ss", reserve_dt).toString();
	}

	/**
	 * 수신인 추가
	 * 
	 * @param r
	 *            수신인
	 */
	public void addRecivers(FaxReciver r) {
		recivers.add(r);
	}

	/**
	 * 수신인 변경
	 * 
	 * @param rs
	 *            수신인 리스트
	 */
	public void setRecivers(List<FaxReciver> rs) {
		if (recivers == null)
			return;
		// The list is replaced in place, so a list returned earlier by getReciverList sees the new
		// receivers.
		recivers.clear();
		recivers.addAll(rs);
	}

	/**
	 * 수신인 반환
	 * 
	 * @return 수신인 리스트
	 */
	@JsonProperty("receivelist")
	public List<FaxReciver> getReciverList() {
		// This returns the internal list, not a copy, so changes made by the caller affect this
		// object.
		return recivers;
	}

	public void setMid(String mid) {
		this.Mid = mid;
	}

	@JsonProperty("Mid")
	public String getMid() {
		return Mid;
	}

	public void setDid(String did) {
		this.Did = did;
	}

	@JsonProperty("Did")
	public String getDid() {
		return Did;
	}

	public void setUid(String uid) {
		this.Uid = uid;
	}

	@JsonProperty("Uid")
	public String getUid() {
		return Uid;
	}

	/**
	 * init runs first so the receiver list exists before the parceled receivers are appended.
	 */
	public SendFax(Parcel in) {
		init();

		subject = in.readString();
		send_num = in.readString();
		reserve_dt = in.readLong();

		Mid = in.readString();
		Did = in.readString();
		Uid = in.readString();

		// The Parcelable array is cast back element by element because readParcelableArray returns
		// an untyped array.
		Parcelable[] receiverDatas = in.readParcelableArray(FaxReciver.class.getClassLoader());
		for (Parcelable data : receiverDatas) {
			recivers.add((FaxReciver) data);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(subject);
		dest.writeString(send_num);
		dest.writeLong(reserve_dt);
		dest.writeString(Mid);
		dest.writeString(Did);
		dest.writeString(Uid);
		// A null list is written as an empty array, so the reading constructor always gets an
		// array to iterate.
		dest.writeParcelableArray(recivers == null ? new FaxReciver[0] : recivers.toArray(new FaxReciver[0]), 0);
	}

	public static final Parcelable.Creator<SendFax> CREATOR = new Parcelable.Creator<SendFax>() {
		public SendFax createFromParcel(Parcel in) {
			return new SendFax(in);
		}

		public SendFax[] newArray(int size) {
			return new SendFax[size];
		}
	};

}
