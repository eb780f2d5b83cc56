/*
 * Lets the user turn notification light, sound and vibration on or off, and saves the choice only
 * on confirm. onCreate reads the stored NotiInfo once into mNotiInfo; init copies its three flags
 * into the isSet fields and the checkboxes, and the checkbox listener then records every toggle in
 * those fields. goConfirm writes the recorded flags into a freshly read NotiInfo and finishes with
 * RESULT_OK, while back press writes the originally loaded mNotiInfo again.
 */
package com.alnelix.android.gw.tab.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

public class SettingNotiInfoActivity extends CommonActivity implements CompoundButton.OnCheckedChangeListener {


	@Override
	protected void onHttpReceive(String function, Object r) {
	}

	private CheckBox mCheckLight;

	private CheckBox mCheckSound;

	private CheckBox mCheckVibration;

	private boolean isSetLight = false;

	private boolean isSetSound = false;

	private boolean isSetVibration = false;
	
	private GroupwarePreferences.NotiInfo mNotiInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 타이틀
		super.setGWTitle(R.string.setting_noti_setting);

		// 컨텐츠
		super.setGWContent(R.layout.activity_setting_noti_info);
		
		// On a true result onCreate returns before the checkboxes are bound and the settings are
		// read.
		if (GroupwareTabApp.isValidationBasicData(SettingNotiInfoActivity.this,
				"com.alnelix.android.gw.tab.action.HOME")) {
			return;
		}
		
		mCheckLight = (CheckBox) findViewById(R.id.noti_light_check);
		mCheckSound = (CheckBox) findViewById(R.id.noti_sound_check);
		mCheckVibration = (CheckBox) findViewById(R.id.noti_vibration_check);
		mNotiInfo = GroupwarePreferences.getInstance(this).getNotiInfo();
		init();
	}
	
	/**
	 * Each box is set before its listener is attached, so loading the stored values does not fire
	 * onCheckedChanged; the isSet fields are copied directly instead.
	 */
	private void init() {
		isSetLight = mNotiInfo.isLight;
		isSetSound = mNotiInfo.isSound;
		isSetVibration = mNotiInfo.isVibration;
		mCheckLight.setChecked(mNotiInfo.isLight);
		mCheckLight.setOnCheckedChangeListener(this);
		mCheckSound.setChecked(mNotiInfo.isSound);
		mCheckSound.setOnCheckedChangeListener(this);
		mCheckVibration.setChecked(mNotiInfo.isVibration);
		mCheckVibration.setOnCheckedChangeListener(this);
	}
	
	public void goConfirm(View v) {
		// A fresh copy of the stored settings is built so mNotiInfo keeps the values loaded at
		// creation, and the push flags stay as they are.
		GroupwarePreferences.NotiInfo notiInfo = GroupwarePreferences.getInstance(this).getNotiInfo();
		notiInfo.isLight = isSetLight;
		notiInfo.isSound = isSetSound;
		notiInfo.isVibration = isSetVibration;
		GroupwarePreferences.getInstance(this).setNotiInfo(notiInfo);
		this.setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The boxes are told apart by identity; each one updates its own flag and marks its
		// matching label as selected to mirror the check state.
		if (buttonView == mCheckLight) {
			isSetLight = isChecked;
			findViewById(R.id.noti_light_text).setSelected(isSetLight);
		} else if (buttonView == mCheckSound) {
			isSetSound = isChecked;
			findViewById(R.id.noti_sound_text).setSelected(isSetSound);
		} else if (buttonView == mCheckVibration) {
			isSetVibration = isChecked;
			findViewById(R.id.noti_vibration_text).setSelected(isSetVibration);
		}
	}
	
	@Override
	public void onBackPressed() {
		// After the superclass handling, the settings loaded in onCreate are written back, so
		// stored values stay as they were at creation and unconfirmed toggles are dropped.
		super.onBackPressed();
		// 취소 빽버튼과 같은 처리
		GroupwarePreferences.getInstance(this).setNotiInfo(mNotiInfo);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
