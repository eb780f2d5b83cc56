/*
 * Edits the posting options of a notice passed in by the caller and hands the edited object back:
 * the top-post end date, two alarm flags, and the reply and print permissions. onCreate reads the
 * notice and its box info from the intent, wires the listeners, then init() copies the box's
 * permissions and the notice's current values into the views. The listeners and onDateSet write
 * every change straight into mNoticeDetail, and mCal holds the end date that init, the top-post
 * toggle, the date picker and onDateSet all share. goConfirm returns the notice with RESULT_OK;
 * goBack returns RESULT_CANCELED without it.
 */
package com.alnelix.android.gw.tab.notice;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.notice.data.NoticeInfo;
import com.alnelix.android.gw.tab.notice.data.SendNotice;

import java.util.Calendar;

public class NoticeSettingActivity extends CommonActivity implements DatePickerDialog.OnDateSetListener{
	
	/**
	 * Top-post end date. It is set up in init, replaced in onDateSet, seeds the picker, and is
	 * copied into the notice when the toggle is turned on.
	 */
	private Calendar mCal = null;
	private SendNotice mNoticeDetail = null;
	private NoticeInfo mNoticeBoxInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitle(R.string.new_notice_setting);
		super.setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_confirm);
		super.setGWContent(R.layout.activity_notice_setting);

		// When this check returns true, onCreate stops here, so no listener is attached and init
		// never runs.
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) {
			return;
		}
		
		Intent intent = getIntent();
		if (intent != null) {		
			if (intent.hasExtra("notice_write_data")) {
				mNoticeDetail = intent.getParcelableExtra("notice_write_data");
			}		
			if (intent.hasExtra("notice_box_data")) {
				mNoticeBoxInfo = intent.getParcelableExtra("notice_box_data");
			}				
		}
		
		// Without the notice to edit, nothing on this screen has a target, so a missing
		// "notice_write_data" extra ends onCreate at once.
		if (mNoticeDetail == null) throw new NullPointerException("mNoticeDetail is null");

		// The three on/off options use the view's selected state and click listeners; the two
		// alarm options are real checkboxes with a checked-change listener.
		findViewById(R.id.notice_set_alltime_yn).setOnClickListener(OnNoticeSetListener);
		((CheckBox)findViewById(R.id.notice_set_alarm_msg)).setOnCheckedChangeListener(OnNoticeCheckedListener);
		((CheckBox)findViewById(R.id.notice_set_alarm_note)).setOnCheckedChangeListener(OnNoticeCheckedListener);
		findViewById(R.id.notice_set_reply_yn).setOnClickListener(OnNoticeSetListener);
		findViewById(R.id.notice_set_print_yn).setOnClickListener(OnNoticeSetListener);
		
		// 답글 일 경우 처리
	    if (mNoticeDetail.getBoardKind().equals(SendNotice.BoardKind.REPLY)) {
	    	((Button)findViewById(R.id.notice_set_alltime_yn)).setEnabled(false);//집중게시 설정
	    	// A reply gets no top-post toggle and no term row; init also shows "--" for its term
	    	// text.
	    	findViewById(R.id.term_setting_layout).setEnabled(false);//날자설정
	    }
		init();
	}
	
	@Override
	protected void onHttpReceive(String tag, Object data) {
		
	}
	
	/**
	 * Needs both mNoticeDetail and mNoticeBoxInfo set. Where the box denies top posting or
	 * replies, the matching control is disabled and the value is cleared in the notice itself, so
	 * the returned notice drops a top date or reply flag it arrived with.
	 */
	public void init() {
		// 집중게시 설정--------
		// 권한 체크하여 집중 게시권한이 없는 사람은 전체게시 온오프를 비활성시킨다
		if (mNoticeBoxInfo.isTopRegYn()) {
			findViewById(R.id.notice_set_alltime_yn).setSelected(mNoticeDetail.hasTopDate());
		} else {
			findViewById(R.id.notice_set_alltime_yn).setEnabled(false);
			mNoticeDetail.setTopDate(0);
		}
		
		//알림 설정 --------
		((CheckBox)findViewById(R.id.notice_set_alarm_msg)).setChecked(mNoticeDetail.isEnabledNoteSendAlarm());//메시지 알람 여부
		((CheckBox)findViewById(R.id.notice_set_alarm_note)).setChecked(mNoticeDetail.isEnableMessengerAlarm());//읽음확인쪽지
		
		//기타 설정--------
		// 답글 허용 여부
		if (mNoticeBoxInfo.isReplyAddYn()) {
			findViewById(R.id.notice_set_reply_yn).setSelected(mNoticeDetail.isRepliable());
		} else {
			findViewById(R.id.notice_set_reply_yn).setEnabled(false);
			mNoticeDetail.setRepliable(false);
		}
		// Printing has no box permission check, so it always reflects and edits the notice's own
		// value.
		findViewById(R.id.notice_set_print_yn).setSelected(mNoticeDetail.isPrintable());//인쇄 권한 여부
		
		// 집중게시 - 게시 종료일자 - 기본 설정 30일
		mCal = Calendar.getInstance();
		// The end date is the notice's own top date, or by default today plus 30 days. It is
		// stored in the notice only when the top-post toggle is turned on or a date is picked.
		if (mNoticeDetail.hasTopDate()) {
			mCal.setTimeInMillis(mNoticeDetail.getTopDate());
		} else {
			// Calendar.add rolls over month and year, so day 25 of a 30-day month becomes day 25
			// of the next month.
			mCal.add(Calendar.DATE, 30);
		}
		TextView tv =(TextView)findViewById(R.id.tv_notice_set_term);
		// The date text shows mCal even while the toggle is off; only a missing top-post right or
		// a reply hides it.
		if (!mNoticeBoxInfo.isTopRegYn() || mNoticeDetail.getBoardKind().equals(SendNotice.BoardKind.REPLY)) {
			tv.setText("--");
			tv.setEnabled(false);
		} else {
			tv.setText(android.text.format.DateFormat.format("yyyy.MM.dd", mCal));
			tv.setEnabled(true);
		}
	}
	
    @Override
    public void goBack(View v) {
    	setResult(RESULT_CANCELED);
    	finish();
    }
    
    /**
     * The listeners have already written every change into mNoticeDetail, so it is returned as it
     * stands, under the same key it arrived with.
     */
    public void goConfirm(View v) {
   
		Intent intent = new Intent();  
		intent.putExtra("notice_write_data", mNoticeDetail);
		setResult(RESULT_OK, intent);  
		finish();  
    }
	
    public void onTermSettingClick(View v){
    	// The picker opens only while a top date is set, that is, while the top-post toggle is on.
    	if(!mNoticeDetail.hasTopDate()){
			Toast.makeText(this, "상시게시 설정을 ON으로 하셔야 사용가능 합니다.", 5000).show();
    		return;
    	}
    	// Calendar.MONTH is zero-based, like the picker's month argument, so no offset is needed
    	// here or in onDateSet.
    	new DatePickerDialog(this, this, mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH), mCal.get(Calendar.DAY_OF_MONTH)).show();
    }
    
    private CompoundButton.OnCheckedChangeListener OnNoticeCheckedListener = new CompoundButton.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
				case R.id.notice_set_alarm_msg://메시지 알람 여부
				    mNoticeDetail.setEnableNoteSendAlarm(isChecked);
					break;
				case R.id.notice_set_alarm_note://읽음확인쪽지 여부
					mNoticeDetail.setEnableMessengerAlarm(isChecked);
					break;

				default:
					break;
			}
		}
    };
	private View.OnClickListener OnNoticeSetListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The old state is read first; each case flips the view and stores the new state,
			// !isSelected, in the notice.
			boolean isSelected = v.isSelected();
			switch (v.getId()) {
				case R.id.notice_set_alltime_yn://전체게시 여부
					findViewById(R.id.notice_set_alltime_yn).setSelected(!isSelected);
					if(!isSelected){
						// Turning the toggle on stores the date now in mCal: a date picked
						// earlier, else the date the screen opened with.
						mNoticeDetail.setTopDate(mCal.getTimeInMillis());
					} else{
						// mCal is left as it is, so turning the toggle back on restores the same
						// end date.
						mNoticeDetail.setTopDate(0);
					}
					break;
				case R.id.notice_set_reply_yn://답글 허용여부
					findViewById(R.id.notice_set_reply_yn).setSelected(!isSelected);
					mNoticeDetail.setRepliable(!isSelected);
					break;
				case R.id.notice_set_print_yn://인쇄 권한 여부
					findViewById(R.id.notice_set_print_yn).setSelected(!isSelected);
					mNoticeDetail.setPrintable(!isSelected);
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// set(year, month, day) keeps mCal's time-of-day fields, so only the date part of the
		// stored millis changes.
		mCal.set(year, monthOfYear, dayOfMonth);
		((TextView)findViewById(R.id.tv_notice_set_term)).setText(android.text.format.DateFormat.format("yyyy.MM.dd", mCal));
		mNoticeDetail.setTopDate(mCal.getTimeInMillis());
		
	}
}
