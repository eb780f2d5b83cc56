/*
 * Holds the box list from a response: Jackson fills LIST with BoxInfo entries whose BoxNM, BoxType
 * and DocCount keys map to three strings. Each BoxInfo can also be written to and rebuilt from a
 * Parcel, and getTotalDocCount turns the count string into a number.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixriren.android.common.util.StringUtils;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * <pre>
 * 1. 개요 : 전자결재 리스트를 응답하는 Class
 * 2. 처리내용 : 요청에 대한 응답을 담당하고 거기에 맞는 데이터를 리턴하는 Class.
 * </pre>
 */
public class SignBoxResponse {

	@SuppressWarnings("unused")
	private static final String TAG = StringUtils.getTag(SignBoxResponse.class);

	List<BoxInfo> list;
	
	public List<BoxInfo> getList() {
		return list;
	}

	@JsonProperty("LIST")
	public void setList(List<BoxInfo> list) {
		this.list = list;
	}

	public static class BoxInfo implements Parcelable{
		
		/**
		 * Known BoxType codes, compared as strings, so the leading zeros matter.
		 */
		public final static String BOXTYPE_SUBMIT		= "000";		// 기안함
		public final static String BOXTYPE_UNDECIDED	= "001";		// 미결함
		public final static String BOXTYPE_DECIDED		= "002";		// 결재함
		public final static String BOXTYPE_REJECT 		= "003";		// 반려함
		public final static String BOXTYPE_PRE 		= "004";		// 예고함
		public final static String BOXTYPE_POST 		= "005";		// 발신함
		public final static String BOXTYPE_EXECUTE 	= "006";		// 수신처리함
		public final static String BOXTYPE_REFER 		= "007";		// 참조함
		public final static String BOXTYPE_WAIT		= "012";		// 결재대기함

		String boxName;
		String boxType;
		String docCount;
		
		/**
		 * The no-argument constructor lets Jackson create entries before calling the setters.
		 */
		public BoxInfo(){}
		
		/**
		 * Reads the strings in the same order writeToParcel writes them; changing one order
		 * without the other mixes up the fields.
		 */
		public BoxInfo(Parcel in) {
			boxName = in.readString();
			boxType = in.readString();
			docCount = in.readString();
		}
		
		public String getBoxName() {
			return boxName;
		}

		@JsonProperty("BoxNM")
		public void setBoxName(String boxName) {
			this.boxName = boxName;
		}

		public String getBoxType() {
			return boxType;
		}
		
		@JsonProperty("BoxType")
		public void setBoxType(String boxType) {
			this.boxType = boxType;
		}

		public String getDocCount() {
			return docCount;
		}
		
		@JsonProperty("DocCount")
		public void setDocCount(String docCount) {
			this.docCount = docCount;
		}
		
		/**
		 * Uses the second slash-separated part when there is one, else the whole string: 3/12
		 * gives 12 and 7 gives 7. A null count gives 0, and non-numeric text makes parseInt throw
		 * NumberFormatException.
		 */
		public int getTotalDocCount(){
			int totalDocCount = 0;
			if(docCount!=null){
				String[] doccount = docCount.split("/");
				if(doccount!=null){
					if(doccount.length>1){
						totalDocCount = Integer.parseInt(doccount[1]);
					}else{
						totalDocCount = Integer.parseInt(doccount[0]);
					}
				}
			}
			return totalDocCount;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(boxName);
			dest.writeString(boxType);
			dest.writeString(docCount);
		}
		
		/**
		 * Used by Android to rebuild BoxInfo objects, and arrays of them, from a Parcel.
		 */
		public static final Parcelable.Creator<BoxInfo> CREATOR =
				new Parcelable.Creator<BoxInfo>() {
			    public BoxInfo createFromParcel(Parcel in) {
			        return new BoxInfo(in);
			    }
			
			    public BoxInfo[] newArray(int size) {
			        return new BoxInfo[size];
			    }
		};
	}
}
