/*
 * Reads integer options for loading and saving SAMM files from the app's default
 * SharedPreferences. Each read first makes sure the XML defaults are in place, then parses the
 * stored text.
 */
package com.alnelix.android.gw.tab.memo.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.alnelix.android.gw.tab.R;

/**
 * SAMM 파일 옵션 설정값 (기본 SharedPreferences, 기본값은 R.xml.sammoptionpreferences).
 * 불러오기 크기: 0 원래 크기, 1 맞춤, 2 늘이기. 정렬: 0 왼쪽/위, 1 가운데, 2 오른쪽/아래. 품질: 0..3
 */
public class PreferencesOfSAMMOption {

	public static int getPreferenceLoadCanvasSize(Context context) {
		return get(context, "samm_load_canvas_size");
	}

	public static int getPreferenceLoadCanvasHAlign(Context context) {
		return get(context, "samm_load_canvas_halign");
	}

	public static int getPreferenceLoadCanvasVAlign(Context context) {
		return get(context, "samm_load_canvas_valign");
	}

	public static int getPreferenceSaveImageQuality(Context context) {
		return get(context, "samm_save_image_quality");
	}

	/**
	 * setDefaultValues with readAgain false writes the XML defaults only if they have not been
	 * applied before, so later calls keep what the user chose.
	 */
	private static int get(Context context, String key) {
		PreferenceManager.setDefaultValues(context, R.xml.sammoptionpreferences, false);
		// List preferences store their values as strings, hence the parse. A missing key falls
		// back to "1". A stored value that is not a whole number makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(key, "1"));
	}
}
