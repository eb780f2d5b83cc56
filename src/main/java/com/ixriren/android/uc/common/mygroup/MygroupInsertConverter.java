/*
 * Writes my-group and member lists into MYGROUP and MYMEMBER or their _TEMP twins by turning the
 * list into JSON with JSONUtils and passing it to UcDbInsertConverter.replaceTable, so only JSON
 * keys equal to column names are stored.
 */
package com.ixriren.android.uc.common.mygroup;

import android.content.Context;

import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.uc.common.database.UcDbInsertConverter;
import com.ixriren.android.uc.common.vo.MyMemberInfo;
import com.ixriren.android.uc.common.vo.MygroupInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/**
 * P015 의 마이그룹과 구성원으로 MYGROUP, MYMEMBER (또는 임시) 테이블 내용을 바꾼다.
 */
public class MygroupInsertConverter {

	public static void processMyGroupDbConverter(Context context, List<MygroupInfo> groups, UcDbInsertConverter.UcDbInsertConverterListener listener) {
		replace(context, "MYGROUP", groups, listener);
	}

	public static void processMyMemberDbConverter(Context context, List<MyMemberInfo> members, UcDbInsertConverter.UcDbInsertConverterListener listener) {
		replace(context, "MYMEMBER", members, listener);
	}

	public static void processMyGroupTempDbConverter(Context context, List<MygroupInfo> groups, UcDbInsertConverter.UcDbInsertConverterListener listener) {
		replace(context, "MYGROUP_TEMP", groups, listener);
	}

	public static void processMyMemberTempDbConverter(Context context, List<MyMemberInfo> members, UcDbInsertConverter.UcDbInsertConverterListener listener) {
		replace(context, "MYMEMBER_TEMP", members, listener);
	}

	private static void replace(Context context, String table, List<?> rows, UcDbInsertConverter.UcDbInsertConverterListener listener) {
		try {
			// A null list becomes an empty array, which still clears the table.
			JSONArray array = rows == null ? new JSONArray() : new JSONArray(JSONUtils.toJsonString(rows));
			UcDbInsertConverter.replaceTable(context, table, array, listener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
