/*
 * Runs the screen for writing a daily or ad-hoc report, started either empty or from a temporarily
 * saved report fetched from the server. One ReportDetail, mReportData, holds the form's state:
 * setEditTextField copies the typed text into it, and initialize and applyFormDatas copy it back
 * into the views. Unless the screen ends through customFinish, onPause stores the model as JSON in
 * preferences under this class's simple name, and onStart restores it once and then clears it.
 * Send and save requests go through MessagingController, and onHttpReceive handles their replies.
 * Recipient and referrer picks come back through onActivityResult.
 */
package com.alnelix.android.gw.tab.diary;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.common.util.StringUtils;
import com.alnelix.android.gw.tab.CommonActivityStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.diary.data.ReportDetail;
import com.alnelix.android.gw.tab.http.protocol.ReportContentSetRequest;
import com.alnelix.android.gw.tab.http.protocol.ReportDetailRequest;
import com.alnelix.android.gw.tab.http.protocol.ReportDetailResponse;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 일일업무/수시업무 작성
 */
public class ReportWriteActivity extends CommonActivityStructor {
	
	/** 일일 업무/수시업무에서 선택된 Report 타입(1:일일업무, 그 외:수시업무) */
	public static final String EXTRA_REPORT_TYPE = "extra_type";
	/**
	 * Used both to show the report date and, in onDateClick, to parse that shown text back into a
	 * Calendar, so the two must keep the same pattern.
	 */
	public static final String DATEFORMAT = "yyyy.MM.dd";
	
	/**
	 * Request codes that tell onActivityResult whether the employee picker chose the single
	 * recipient or the referrer list.
	 */
	private static final int REQUEST_PERSON = 1;
	private static final int REQUEST_PERSON_REFER = 2;
	
	/**
	 * Replaced as a whole when a saved report is loaded, so other code must read it through the
	 * field rather than keep an older reference.
	 */
	private ReportDetail mReportData;
	/**
	 * Set only after a saved report is loaded; it makes sendProcess use UPDATE instead of ADD,
	 * while saveProcess always uses ADD.
	 */
	private boolean mIsSavedReport = false;

	/**
	 * Set only by customFinish; while true, onPause clears the stored draft instead of writing
	 * one.
	 */
	private boolean mIsNomalFinish = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this check returns true, the rest of setup is skipped: no layout is set and
		// mReportData is not created here.
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) {
			return;
		}
		
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		setContentView(R.layout.activity_report_write);
		
		mReportData = new ReportDetail();
		
		String action = getIntent().getAction();
		
		if ("com.alnelix.android.gw.tab.action.REPORT_WRITE".equals(action)) { //일일업무/수시업무
			// Defaults to 1 (daily); any other value selects the ad-hoc layout in
			// reportTypeUiChange.
			mReportData.setReportKind(getIntent().getIntExtra(EXTRA_REPORT_TYPE, 1));
			initialize();
		} else if ("com.alnelix.android.gw.tab.action.REPORT_SAVED".equals(action)) { //임시저장
			// The form is filled later, when the reply arrives in onHttpReceive; progress dialog 0
			// is removed there or in onHttpError.
			String mSelectdSavedId = getIntent().getStringExtra("extra_report_id");
			MessagingController.getInstance(this).request(new ReportDetailRequest(ReportWriteActivity.this, sessionData, ReportDetailRequest.REPORT_KIND.SAVED.toString(), mSelectdSavedId), getResponseHandler());		
			Bundle bundle = new Bundle();
			bundle.putString("msg", getString(R.string.message_report_reading));
			showDialog(0, bundle);
		}
	}

	
	/**
	 * Refreshes only the recipient, referrer, date and layout views, not the EditTexts, so calling
	 * it after a picker result keeps the text already typed.
	 */
	private void initialize() {
		// 받는사람
		if (mReportData.getReportRecipient() != null) 
			((TextView) findViewById(R.id.tv_recipt_person_w))
				.setText(mReportData.getReportRecipient().getName());
		
		// 참조
		if (mReportData.getReportReferList() != null) {
			// Names are joined with a comma only between entries, e.g. referrers A, B, C give
			// "A,B,C"; an empty list gives an empty string.
			StringBuilder sb = new StringBuilder();
			
			Iterator<NotePerson> iter = mReportData.getReportReferList().iterator();
			while (iter.hasNext()) {
				sb.append(iter.next().getName());
				if (iter.hasNext())
					sb.append(",");
			}

			((TextView) findViewById(R.id.tv_refer_person_w)).setText(sb.toString());
		}
		
		// 날짜
		long date = mReportData.getReportDate();
		// The stored date is epoch milliseconds, as new Date(long) expects.
		String dateString = DateFormat.format(DATEFORMAT, new Date(date)).toString();
		((TextView) findViewById(R.id.tv_send_date)).setText(dateString);
		reportTypeUiChange();
	}

	/**
	 * Must run before any serialization or request, since the model does not follow the EditTexts
	 * on its own; fields of both the daily and the ad-hoc sections are copied whatever the kind.
	 */
	private void setEditTextField() {
		mReportData.setSubject(((EditText)findViewById(R.id.et_subject)).getText().toString());
		mReportData.setMainSchedule(((EditText)findViewById(R.id.et_main_schedule)).getText().toString());
		mReportData.setMainBusiness(((EditText)findViewById(R.id.et_business)).getText().toString());
		mReportData.setOldBusiness(((EditText)findViewById(R.id.et_old_business)).getText().toString());
		mReportData.setReportText(((EditText)findViewById(R.id.et_report_text)).getText().toString());
		mReportData.setSpecificReport(((EditText)findViewById(R.id.et_report_specific)).getText().toString());
	}
	
	@Override
	protected void onStart() {
		// Runs after onCreate, so a restored draft fills the form first; for a saved report, the
		// later server reply then replaces the model.
		super.onStart();
		
		GroupwarePreferences pref = GroupwarePreferences.getInstance(this);
		
		String tempData = pref.getTempWriteContent(getClass().getSimpleName());
		if (tempData != null) {
			try {
				if(mReportData == null) mReportData = new ReportDetail();
				// A parse failure is only logged, and the form is still refreshed from whatever
				// the model holds.
				mReportData.setDatas(new JSONObject(tempData));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			initialize();
			applyFormDatas();
		}
		// Cleared even when no draft was found, so a stored draft is restored at most once.
		pref.resetTempWriteContent();		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		GroupwarePreferences pref = GroupwarePreferences.getInstance(this);
		// The draft is written only when the screen is not ending normally, so a pause or a kill
		// can restore the text in the next onStart.
		if(!mIsNomalFinish) {
			setEditTextField();
			String tempData = mReportData.getJSONdata().toString();
			if(tempData != null && tempData.length() != 0) {
				pref.setTempWriteContent(getClass().getSimpleName(), mReportData.getJSONdata().toString());				
			} else {
				pref.resetTempWriteContent();
			}
		} else {
			pref.resetTempWriteContent();
		}
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

	private void customFinish() {
		// The flag must be set before finish, because the onPause that follows finish reads it to
		// drop the draft.
		mIsNomalFinish = true;
		finish();
	}
	
	private void reportTypeUiChange() {
		// Kind 1 shows the report_day section; every other kind shows report_any.
		if (1 == mReportData.getReportKind()) { //일일업무
			((TextView) findViewById(R.id.txt_title)).setText(R.string.report_daily_txt);
			findViewById(R.id.report_day).setVisibility(View.VISIBLE);
			findViewById(R.id.report_any).setVisibility(View.GONE);
		} else { //수시업무
			((TextView) findViewById(R.id.txt_title)).setText(R.string.report_spot_txt);
			findViewById(R.id.report_day).setVisibility(View.GONE);
			findViewById(R.id.report_any).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Counterpart of setEditTextField: puts the date and the six text fields from the model back
	 * into the views.
	 */
	private void applyFormDatas() {
		// 날짜
		
		String dateString = DateFormat.format(DATEFORMAT, new Date(mReportData.getReportDate())).toString();
		((TextView) findViewById(R.id.tv_send_date)).setText(dateString);
		((EditText)findViewById(R.id.et_subject)).setText(mReportData.getSubject());
		((EditText)findViewById(R.id.et_main_schedule)).setText(mReportData.getMainSchedule());
		((EditText)findViewById(R.id.et_business)).setText(mReportData.getMainBusiness());
		((EditText)findViewById(R.id.et_old_business)).setText(mReportData.getOldBusiness());
		((EditText)findViewById(R.id.et_report_text)).setText(mReportData.getReportText());
		((EditText)findViewById(R.id.et_report_specific)).setText(mReportData.getSpecificReport());
	}
	
	public void onSearchPersonClick(View v) {
		Intent i = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_EMPLOYEE");
		i.putExtra("select_mode", 1000);
        i.setType("alnelix/groupware");
		// Only the first person of the picker's result becomes the recipient; see
		// onActivityResult.
		startActivityForResult(i, REQUEST_PERSON);
	}
	
	public void onSearchRefPersonClick(View v) {
		Intent i = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_EMPLOYEE");
		i.setType("alnelix/groupware");
		
		// The current referrers are passed under the same key the result uses, copied into an
		// ArrayList as putParcelableArrayListExtra requires.
		if (mReportData.getReportReferList() != null) {
			ArrayList<NotePerson> list = new ArrayList<NotePerson>();
			list.addAll(mReportData.getReportReferList());
			i.putParcelableArrayListExtra("receiver_note", list);
		}
		
		startActivityForResult(i, REQUEST_PERSON_REFER);
	}
	
	public void onDateClick(View v) {
		// The picker starts from the shown date text, not from the model, so the view and
		// mReportData must stay in step.
		final TextView tvDate = (TextView) findViewById(R.id.tv_send_date);
		String dateStr = tvDate.getText().toString();
		DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar cal = Calendar.getInstance();
				// set changes only year, month and day, so the stored time keeps the current time
				// of day; DatePicker and Calendar both count months from 0.
				cal.set(year, monthOfYear, dayOfMonth);
				mReportData.setReportDate(cal.getTimeInMillis());
				tvDate.setText(DateFormat.format(DATEFORMAT, cal).toString());
			}			
		};
		Calendar cal = getCalendar(DATEFORMAT, dateStr);
		int yy = cal.get(Calendar.YEAR);
		int mm = cal.get(Calendar.MONTH);
		int dd = cal.get(Calendar.DAY_OF_MONTH);
		
		DatePickerDialog dlg = new DatePickerDialog(this, fromDateListener, yy, mm, dd);
		dlg.show();		
	}
	
	/**
	 * Returns null for an empty format or text or a failed parse; otherwise a Calendar set to
	 * midnight, local time, of the parsed day, since the pattern has no time fields.
	 */
	public Calendar getCalendar(String format, String data) {
		if (format == null || format.length() == 0 || data == null || data.length() == 0)
			return null;
		
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = null;
		
		try { date = sdf.parse(data); } 
		catch(ParseException e) { e.printStackTrace(); return null;}
		catch(NullPointerException e){ e.printStackTrace(); return null;}
		
		if (date == null) return null;
		
		Calendar cal = Calendar.getInstance();
		
		cal.setTime(date);
		
		return cal;
	}
	
	
	public void onEditPerform(View v){
		// Only the subject row is handled; a tap on it makes the subject field focusable and shows
		// its cursor.
		if(v.getId() == R.id.layout_subject) {
			EditText editText = (EditText) findViewById(R.id.et_subject);
			editText.setFocusable(true);
			editText.setCursorVisible(true);
		}
	}
	
	/**
	 * The back button does not leave at once; it asks whether to save first.
	 */
	@Override
	public void goBack(View v) {
		showReportSaveDialog();
		
	}
	
	public void goSend(View v) {
		// Hides the soft keyboard before the confirm dialog or the request; the confirm step
		// happens only when the report send alert preference is on.
		KeyboardUtils.softKeyboardLuncher(getWindow(), false);
		if (GroupwarePreferences.getInstance(this).isReportSendAlert()) {
			final DialogMessageConfirm sendConfirmDialog = new DialogMessageConfirm(ReportWriteActivity.this);
			sendConfirmDialog.setButtonGroupSection(1);
			sendConfirmDialog.setMessage(getString(R.string.report_send_dialog));
			sendConfirmDialog.setCancelButtonName(getString(R.string.cancel));
			sendConfirmDialog.setConfirmButtonName(getString(R.string.ok));
			sendConfirmDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
				@Override
				public void onConfirmClick(View parent, Object data) {
					setEditTextField();
					sendProcess();
					sendConfirmDialog.dismiss();
				}
			});
			sendConfirmDialog.show();
		} else {
			setEditTextField();
			sendProcess();
		}
	}

	private void sendProcess() {
		Bundle bundle = new Bundle();
		
		// Missing recipient or empty subject shows an error with dialog 1 and sends nothing;
		// dialog 0 is the progress dialog.
		if(mReportData.getReportRecipient() == null) {
			bundle.putString("msg", getString(R.string.error_note_recipient));
			showDialog(1, bundle);
			return;
		}
		
		// The subject is rejected when isNotNullString returns false or its length is zero.
		if (!StringUtils.isNotNullString(mReportData.getSubject()) || mReportData.getSubject().length() == 0) {
			bundle.putString("msg", getString(R.string.error_subject));
			showDialog(1, bundle);
			return;
		}
		
		bundle.putString("msg", getString(R.string.message_sending));
		showDialog(0, bundle);
		
		// A report loaded from the saved list is updated, while a new one is added.
		ReportContentSetRequest request = new ReportContentSetRequest(ReportWriteActivity.this, sessionData, mIsSavedReport ? ReportContentSetRequest.REQUST_STATE.UPDATE : ReportContentSetRequest.REQUST_STATE.ADD);
		request.setReportData(mReportData);
		request.setRecipterId(mReportData.getReportRecipient().userId);
		
		MessagingController.getInstance(this).request(request, getResponseHandler());
	}
	
	private void saveProcess() {
		
		Bundle bundle = new Bundle();
		
		if(mReportData.getReportRecipient() == null) {
			bundle.putString("msg", getString(R.string.error_note_recipient));
			showDialog(1, bundle);
			return;
		}
		
		if (!StringUtils.isNotNullString(mReportData.getSubject()) || mReportData.getSubject().length() == 0) {
			bundle.putString("msg", getString(R.string.error_subject));
			showDialog(1, bundle);
			return;
		}
		
		bundle.putString("msg", getString(R.string.message_report_saving));
		showDialog(0, bundle);
		
		// Marks the report as a saved copy instead of a sent one; the success reply follows the
		// same finish path as a send.
		mReportData.setDocType(ReportDetail.DOC_TYPE.SAVE);
		
		ReportContentSetRequest request = new ReportContentSetRequest(ReportWriteActivity.this, sessionData, ReportContentSetRequest.REQUST_STATE.ADD);
		request.setReportData(mReportData);
		request.setRecipterId(mReportData.getReportRecipient().userId);
		
		MessagingController.getInstance(this).request(request, getResponseHandler());	
	}
	
	@Override
	protected void onHttpReceive(String code, Object data) {
		// This reply finishes the screen with RESULT_OK after a send or save; the other one fills
		// the form from a loaded saved report.
		if("P030".equals(code)) {
			removeDialog(0);
			setResult(RESULT_OK);
			customFinish();
		} else if("P029".equals(code)) {
			removeDialog(0);
			ReportDetailResponse response = JSONUtils.toBeanObject(data.toString(), ReportDetailResponse.class);
			mReportData = response.getReportDetailData();
			// Recipient and referrers are rebuilt from the loaded item data so the pickers and
			// validation see them.
			mReportData.setReportRecipient(mReportData.getRecipientFromItem());
			mReportData.addReportRef(mReportData.getRefererFromItem());
			mIsSavedReport = true;
			
			initialize();
			applyFormDatas();
			
		}
	}
	
	@Override
	protected void onHttpError(TmozErrorInfo errorInfo) {
		super.onHttpError(errorInfo);
		// Removes the progress dialog but leaves the screen open, so the user can retry.
		removeDialog(0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		case REQUEST_PERSON:
			if(resultCode == RESULT_OK) {
				// An empty or null result keeps the earlier recipient.
				List<NotePerson> list = data.getParcelableArrayListExtra("receiver_note");
				if(list != null && !list.isEmpty()) {
					mReportData.setReportRecipient(list.get(0));
					initialize();
				}
				return;
			}
			break;
		case REQUEST_PERSON_REFER:
			if(resultCode == RESULT_OK) {
				List<NotePerson> list = data.getParcelableArrayListExtra("receiver_note");
				// Cleared first, so an empty or null result removes every referrer.
				mReportData.clearReportReferList();
				if(list != null && !list.isEmpty()) {
					mReportData.addReportRef(list);
				}
				initialize();
				return;
			}
			break;
		}
		// Cancelled results and unknown codes fall through to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void showReportSaveDialog() {

		final DialogMessageConfirm deleteConfirmDialog = new DialogMessageConfirm(ReportWriteActivity.this);
		deleteConfirmDialog.setButtonGroupSection(1);
		deleteConfirmDialog.setMessage(getString(R.string.save_yn));
		deleteConfirmDialog.setCancelButtonName(getString(R.string.cancel));
		deleteConfirmDialog.setConfirmButtonName(getString(R.string.ok));

		deleteConfirmDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			@Override
			public void onConfirmClick(View parent, Object data) {
				setEditTextField();
				saveProcess();
				// Clearing the listener first keeps this dismiss from calling customFinish before
				// the save reply; if validation fails, the screen stays open with the error
				// dialog.
				deleteConfirmDialog.setOnDismissListener(null);
				deleteConfirmDialog.dismiss();
			}
		});
		// A dismissal by cancel ends the screen through customFinish; after confirm, the screen
		// ends when the save succeeds.
		deleteConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {	
			@Override
			public void onDismiss(DialogInterface dialog) {
				customFinish();
			}
		});
		deleteConfirmDialog.show();		
	}
	
}
