/*
 * Holds the entries of the LIST array. Jackson fills each DocBoxInfo through its annotated
 * setters, and each entry is also Parcelable, so it can be passed between Android components.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixriren.android.common.util.StringUtils;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class DocBoxCountResponse 
{
	private static final String TAG = StringUtils.getTag(DocBoxCountResponse.class);

	List<DocBoxInfo> list;

	public List<DocBoxInfo> getList()
	{
		return list;
	}

	@JsonProperty("LIST")
	public void setList(List<DocBoxInfo> list)
	{
		this.list = list;
	}
	
	public static class DocBoxInfo implements Parcelable
	{
		private String boxType;
		private String boxName;
		private int count;
		
		public DocBoxInfo(String boxType, String boxName, int count)
		{
			this.boxType = boxType;
			this.boxName = boxName;
			this.count = count;
		}
		
		/**
		 * Reads the fields in the same order writeToParcel writes them (boxType, boxName, count);
		 * changing one side without the other scrambles the values.
		 */
		public DocBoxInfo(Parcel source)
		{
			boxType = source.readString();
			boxName = source.readString();
			count = source.readInt();
		}
		
		@JsonProperty("BoxType")
		public void setBoxType(String boxType)
		{
			this.boxType = boxType;
		}
		
		public String getBoxType()
		{
			return boxType;
		}
		
		@JsonProperty("BoxNM")
		public void setBoxName(String boxName)
		{
			this.boxName = boxName;
		}
		
		public String getBoxName()
		{
			return boxName;
		}
		
		@JsonProperty("DocCount")
		public void setCount(String countString)
		{
			// A missing or empty DocCount counts as 0. Otherwise the text is parsed, e.g. "12"
			// gives 12, and non-numeric text makes Integer.valueOf throw NumberFormatException.
			if (countString == null || countString.length() == 0)
			{
				count = 0;
			}
			else
			{
				count = Integer.valueOf(countString);
			}
		}
		
		public int getCount()
		{
			return count;
		}
		
		@Override
		public int describeContents() 
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) 
		{
			dest.writeString(boxType);
			dest.writeString(boxName);
			dest.writeInt(count);
		}
		
		/**
		 * Android looks up this field by name to rebuild entries from a Parcel; newArray only
		 * allocates the array and leaves its slots null.
		 */
		public static Parcelable.Creator<DocBoxInfo> CREATOR = new Creator<DocBoxCountResponse.DocBoxInfo>() 
		{
			
			@Override
			public DocBoxInfo createFromParcel(Parcel source) 
			{
				return new DocBoxInfo(source);
			}

			@Override
			public DocBoxInfo[] newArray(int size) 
			{
				return new DocBoxInfo[size];
			}
		};
	}
}
