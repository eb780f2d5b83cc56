/*
 * Lets the user fill in a diary (schedule) entry and send it to the server. One DiaryInfoSet,
 * mSendInfoSet, holds the entry for the whole screen. onCreate takes it from the launching intent
 * or builds a new one with default times, wires the listeners, then calls initView to copy it into
 * the widgets. Selection listeners, the date wheels and the organization selector results write
 * into it as the user works. goConfirm copies the remaining fields, checks title and times, and
 * sends a DiarySendRequest; the screen closes with RESULT_OK only when the "P093" reply arrives in
 * onHttpReceive.
 */
package com.alnelix.android.gw.tab.diary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.view.GroupLinearLayout;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.COptionWheelView;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.diary.data.DiaryGubun;
import com.alnelix.android.gw.tab.diary.data.DiaryInfoSet;
import com.alnelix.android.gw.tab.diary.data.DiaryRepeatType;
import com.alnelix.android.gw.tab.diary.data.DiaryRequestType;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.protocol.LoginResponse;
import com.alnelix.android.gw.tab.http.protocol.diary.DiarySendRequest;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.PartInfo;
import com.alnelix.android.gw.tab.organize.selector.OrganizationMainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DiaryWriteActivity extends CommonActivity {
	/**
	 * Intent extra key for a DiaryInfoSet parcelable that pre-fills the form; when it is absent,
	 * onCreate builds a new entry for the logged-in user instead.
	 */
	public static final String EXTRA_DIARYINFO_SET = "extra_info_set";
	/**
	 * Parallel arrays: entry i of STR_WEEKS is the label shown and entry i of STR_WEEKCODES is the
	 * code stored. Both are indexed with Calendar.DAY_OF_WEEK - 1 (0 to 6, Sunday first, as the
	 * wheel lists them), so both must keep seven entries in matching order.
	 */
	private static final String[] STR_WEEKS = new String[]{"일요일","월요일","화요일","수요일","목요일","금요일","토요일"};
	private static final String[] STR_WEEKCODES = new String[]{"01","02","03","04","05","06","07"};
	/**
	 * Created on the first validation error and reused for every later one, so only one error
	 * dialog exists per screen.
	 */
	private DialogMessageConfirm errorDialog = null;
	/**
	 * Set to true on the first onStart.
	 */
	private boolean bCreated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary_write);

		// When the basic-data check returns true, onCreate stops right after the layout is set, so
		// no listener is wired, no DiaryInfoSet is built and initView never runs.
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) {
			return;
		}

		((TextView) findViewById(R.id.titlebar_text)).setText(R.string.diary_write);
		
		TextView btn_cancel = (TextView)findViewById(R.id.titlebar_btn_L);
		btn_cancel.setText(R.string.cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DiaryWriteActivity.this.finish();
			}
			
		});
		
		TextView btn_send = (TextView)findViewById(R.id.titlebar_btn_R);
		btn_send.setText(R.string.send);
		// Sending goes only through goConfirm, which validates the form first and may stop with an
		// error dialog instead of sending.
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goConfirm(v);
			}
			
		});
		
		// The maps must exist before initView, because initView registers the stored participants
		// and shared departments into them.
		mHmSharePart = new HashMap<String, NotePerson>();
		mHmSharePerson = new HashMap<String, NotePerson>();
		attachFileDatas = new ArrayList<String>();
		
		Intent intent = getIntent();
		// getParcelableExtra gives back a DiaryInfoSet whose fields initView shows; the gubun is
		// read here right away, so a passed set is expected to carry one.
		if(intent != null && intent.hasExtra(EXTRA_DIARYINFO_SET)){
			mSendInfoSet = (DiaryInfoSet)intent.getParcelableExtra(EXTRA_DIARYINFO_SET);
			
			System.out.println("gubun : "+mSendInfoSet.getDiaryGubun().getValue());
			System.out.println("gubun name : "+mSendInfoSet.getDiaryGubun().getName());
		}
		
		// Defaults for a new entry: the logged-in user as author, start at the current hour with
		// minutes moved to a ten-minute step, end one hour later, each split into date, hour and
		// minute strings.
		if(mSendInfoSet == null){
			mSendInfoSet = new DiaryInfoSet();
			LoginResponse loginRes = GroupwareTabApp.getLoginResponse();
			mSendInfoSet.setUserName(loginRes.getMemberName());
			mSendInfoSet.setUserId(loginRes.getUserId());
			
			// Example: at 14:37 the minute becomes 40, so the start is 14:40 and the end 15:40; at
			// 14:55 the minute is capped at 50, giving 14:50 and 15:50.
			Calendar sDateCal = Calendar.getInstance();
			sDateCal.set(Calendar.MINUTE, getTenIntervalMinute(sDateCal.get(Calendar.MINUTE)));
			
			// The end is cloned from the start so that adding an hour rolls over the day
			// correctly, e.g. a start of 23:40 gives an end of 00:40 on the next date.
			Calendar eDateCal = (Calendar)sDateCal.clone();
			eDateCal.add(Calendar.HOUR_OF_DAY, 1);
			
			SimpleDateFormat datefmt1 = new SimpleDateFormat("yyyyMMdd");
			// The pattern "kk" writes hours 01 to 24, so midnight comes out as "24" rather than
			// "00"; initView and getCalendar parse with the same "kk", so the round trip matches.
			SimpleDateFormat datefmt2 = new SimpleDateFormat("kk");
			SimpleDateFormat datefmt3 = new SimpleDateFormat("mm");
			mSendInfoSet.setDiaryStartDate(datefmt1.format(sDateCal.getTime()));
			mSendInfoSet.setDiaryStartHour(datefmt2.format(sDateCal.getTime()));
			mSendInfoSet.setDiaryStartMin(datefmt3.format(sDateCal.getTime()));
			
			mSendInfoSet.setDiaryEndDate(datefmt1.format(eDateCal.getTime()));
			mSendInfoSet.setDiaryEndHour(datefmt2.format(eDateCal.getTime()));
			mSendInfoSet.setDiaryEndMin(datefmt3.format(eDateCal.getTime()));
			
			System.out.println("name : "+mSendInfoSet.getUserName());
			System.out.println("id : "+mSendInfoSet.getUserId());
		}
		
		((GroupLinearLayout)findViewById(R.id.group_dairy_type)).setOnGroupListener(new GroupLinearLayout.OnCheckGroupListener() {
			@Override
			public void onCheckByGroup(final ViewGroup layoutGroup, final View view) {
				// An id outside the three buttons leaves the type null; null is stored, and
				// setupUIForDiaryType then changes no row's visibility but still restripes the
				// rows.
				DiaryRequestType diaryRequestType = null;
				switch (view.getId()) {
				case R.id.btn_type_person:
					diaryRequestType = DiaryRequestType.PRIVATE;
					break;
				case R.id.btn_type_public:
					diaryRequestType = DiaryRequestType.PUBLIC;
					break;
				case R.id.btn_type_part:
					diaryRequestType = DiaryRequestType.PART;
					break;
				}
				mSendInfoSet.setDiaryRequestType(diaryRequestType);
				setupUIForDiaryType(diaryRequestType);
			}
		});

		// The field is left disabled by the gubun listener unless ETC is chosen, so typing is only
		// possible while ETC is the selected gubun.
		final TextView gubunEtcEditText = (TextView) findViewById(R.id.et_gubun_etc_value);
		gubunEtcEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The typed text is stored when focus leaves the field while ETC is selected.
				// goConfirm also reads this field again before sending.
				if(!hasFocus && DiaryGubun.ETC.equals(mSendInfoSet.getDiaryGubun())) {
					// 구분 직접입력 필드 수정 시 해당 값을 저장한다.
					mSendInfoSet.setDiaryGubunText(gubunEtcEditText.getText().toString());
				}
			}
		});
		
		// One listener serves both the outer gubun group and the nested static group, because the
		// ETC entry sits in the outer group while the fixed choices sit in the static group.
		GroupLinearLayout.OnCheckGroupListener diaryGubunListener = new GroupLinearLayout.OnCheckGroupListener() {
			@Override
			public void onCheckByGroup(final ViewGroup layoutGroup, final View view) {
				System.out.println("on selected gubun event : "+view.getId());
				DiaryGubun diaryGubun = null;
				TextView etc = (TextView) findViewById(R.id.et_gubun_etc_value);
				View btn_gun_etc = findViewById(R.id.btn_gubun_etc);
				
				GroupLinearLayout staticLayout = (GroupLinearLayout) findViewById(R.id.group_dairy_gubun_static);

				// The free-text field is disabled on every pick and enabled again only in the ETC
				// case, so picking a fixed gubun locks the field without clearing its text.
				etc.setEnabled(false);
				switch (view.getId()) {
				case R.id.btn_gubun_edu:
					diaryGubun = DiaryGubun.EDUCATION;
					btn_gun_etc.setSelected(false);
					break;
				case R.id.btn_gubun_event:
					diaryGubun = DiaryGubun.EVENT;
					btn_gun_etc.setSelected(false);
					break;
				case R.id.btn_gubun_meeting:
					diaryGubun = DiaryGubun.MEETING;
					btn_gun_etc.setSelected(false);
					break;
				// The outer group does not deselect the nested static buttons by itself, so
				// choosing ETC walks the static group's check views and deselects each one other
				// than the ETC layout.
				case R.id.layout_gubun_etc:
					diaryGubun = DiaryGubun.ETC;
					btn_gun_etc.setSelected(true);
					etc.setEnabled(true);
					List<View> gubunBtnList = staticLayout.getCheckViews();
					for (View tmpGubunButton : gubunBtnList) {
						if (R.id.layout_gubun_etc == tmpGubunButton.getId()) {
							continue;
						}
						
						tmpGubunButton.setSelected(false);
					}
					break;
				default:
					break;
				}
				
				// An id matching no case stores null, which clears any earlier gubun.
				mSendInfoSet.setDiaryGubun(diaryGubun);
			}
		};
		
		// The static group is looked up inside the outer group so that the nested layout gets the
		// same listener.
		GroupLinearLayout gubunGroupLayout = (GroupLinearLayout)findViewById(R.id.group_dairy_gubun);
		GroupLinearLayout staticLayout = (GroupLinearLayout)gubunGroupLayout.findViewById(R.id.group_dairy_gubun_static);
		
		gubunGroupLayout.setOnGroupListener(diaryGubunListener);
		staticLayout.setOnGroupListener(diaryGubunListener);

		// The current participants are passed to the selector as "receiver_note" so it opens with
		// them already chosen; the request code is tv_diary_person, which onActivityResult
		// matches.
		findViewById(R.id.btn_select_person).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_SIGN");
				if (mHmSharePerson != null && mHmSharePerson.size() > 0) {
					ArrayList<NotePerson> notePerson = new ArrayList<NotePerson>();
					notePerson.addAll(mHmSharePerson.values());
					intent.putParcelableArrayListExtra("receiver_note", notePerson);
				}
		    	intent.setType("alnelix/groupware");
		    	startActivityForResult(intent, R.id.tv_diary_person);
			}
		});

		// Each change empties the stored shared-department ids; the department picker row is shown
		// only for btn_public_sel.
		RadioGroup publicLayout = (RadioGroup) findViewById(R.id.group_dairy_public);
		publicLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				View publicSelectInputLayout = findViewById(R.id.public_sele_input_layout);
				publicSelectInputLayout.setVisibility(View.GONE);

				// The department map mHmSharePart is not cleared here, and goConfirm rebuilds the
				// id list from that map before sending.
				mSendInfoSet.clearJoinPartIdList();

				switch (checkedId) {
				case R.id.btn_public_all:
					mSendInfoSet.setIsOpen(true);
					break;
				case R.id.btn_public_sel:
					mSendInfoSet.setIsOpen(false);
					publicSelectInputLayout.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		
		// The same selector is used as for participants, but with the department action, the
		// current departments as "receiver_note" and tv_diary_public_part as request code.
		findViewById(R.id.btn_select_public_part).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_NOTICE");
				if (mHmSharePart.size() > 0) {
					ArrayList<NotePerson> notePerson = new ArrayList<NotePerson>();
					notePerson.addAll(mHmSharePart.values());
					intent.putParcelableArrayListExtra("receiver_note", notePerson);
				}
		    	intent.setType("alnelix/groupware");
		    	startActivityForResult(intent, R.id.tv_diary_public_part);
			}
		});

		// Turning repeat off disables and deselects every repeat-type entry and hides all detail
		// panels; turning it on enables the entries and selects the entry tagged "1".
		RadioGroup repeatLayout = (RadioGroup) findViewById(R.id.group_dairy_repeat);
		repeatLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.btn_repeat_no:
					setDiaryRepeatGroupEnable(false);
					mSendInfoSet.setIsRepeat(false);
					closeAllDiaryRepeatLayout();
					break;
				case R.id.btn_repeat_ok:
					setDiaryRepeatGroupEnable(true);
					mSendInfoSet.setIsRepeat(true);
					
					GroupLinearLayout leftPanel = (GroupLinearLayout) findViewById(R.id.diary_repeat_type);
					leftPanel.setCheckViewWithTag("1");
					break;
				}
			}
		});

		// Before initView runs, the repeat-type entries start disabled and deselected, matching a
		// new entry without repetition.
		setDiaryRepeatGroupEnable(false);

		GroupLinearLayout repeatTypeLayout = (GroupLinearLayout) findViewById(R.id.diary_repeat_type);
		// Hides every detail panel, then shows only the panel matching the chosen tag and stores
		// the matching DiaryRepeatType; the end-date row is shown for every tag.
		repeatTypeLayout.setOnGroupListener(new GroupLinearLayout.OnCheckGroupListener() {
			@Override
			public void onCheckByGroup(final ViewGroup layoutGroup, final View view) {
				closeAllDiaryRepeatLayout();

				// RadioGroup.check fires the group's change listener when the checked button
				// changes, so checking a default here also runs the day or month listener below.
				if ("1".equals(view.getTag())) {
					findViewById(R.id.layout_repeat_day).setVisibility(View.VISIBLE);
					mSendInfoSet.setRepeatType(DiaryRepeatType.DAY);
					
					RadioGroup repeatDayTypeLayout = (RadioGroup) findViewById(R.id.layout_repeat_day);
					repeatDayTypeLayout.check(R.id.btn_repeat_every_day);
				} else if ("2".equals(view.getTag())) {
					findViewById(R.id.layout_repeat_week).setVisibility(View.VISIBLE);
					mSendInfoSet.setRepeatType(DiaryRepeatType.WEEK);
				} else if ("3".equals(view.getTag())) {
					findViewById(R.id.layout_repeat_month).setVisibility(View.VISIBLE);
					mSendInfoSet.setRepeatType(DiaryRepeatType.MON);
					
					RadioGroup repeatMonTypeLayout = (RadioGroup) findViewById(R.id.group_dairy_repeat_month);
					repeatMonTypeLayout.check(R.id.btn_repeat_month_day);
				} else if ("4".equals(view.getTag())) {
					findViewById(R.id.layout_repeat_year).setVisibility(View.VISIBLE);
					mSendInfoSet.setRepeatType(DiaryRepeatType.YEAR);
				}
				
				// Shown even for a tag outside "1" to "4", in which case no repeat type is stored.
				findViewById(R.id.layout_repeat_enddate).setVisibility(View.VISIBLE);
			}
		});

		// The term is written into whatever object getRepeatType returns, so a repeat type must
		// already be stored when this runs, as the tag "1" branch does just before it checks
		// every-day.
		RadioGroup repeatDayTypeLayout = (RadioGroup) findViewById(R.id.layout_repeat_day);
		repeatDayTypeLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.btn_repeat_every_day:
					mSendInfoSet.getRepeatType().setRepeatInfo(DiaryRepeatType.RepeatTerm.EVERYDAY);
					break;
				case R.id.btn_repeat_on_week:
					mSendInfoSet.getRepeatType().setRepeatInfo(DiaryRepeatType.RepeatTerm.BETWEEN_MON_AND_FRI);
					break;
				}
			}
		});

		// Switching between day-of-month and weekday blanks both text fields and enables only the
		// one that matches; the stored repeat info is not cleared here.
		RadioGroup repeatMonTypeLayout = (RadioGroup) findViewById(R.id.group_dairy_repeat_month);
		repeatMonTypeLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				TextView btn_repeat_month_day = (TextView) findViewById(R.id.tv_diary_repeat_month_day);
				TextView btn_repeat_day_of_week = (TextView) findViewById(R.id.tv_diary_repeat_day_of_week);

				btn_repeat_month_day.setText("");
				btn_repeat_day_of_week.setText("");

				switch (checkedId) {
				case R.id.btn_repeat_month_day:
					btn_repeat_month_day.setEnabled(true);
					btn_repeat_day_of_week.setEnabled(false);
					break;
				case R.id.btn_repeat_month_week:
					btn_repeat_month_day.setEnabled(false);
					btn_repeat_day_of_week.setEnabled(true);
					break;
				}
			}
		});

		// Any toggle blanks the shown end date; unchecking also drops the stored end date, while
		// checking only enables the field, which onDateButtonClick fills.
		CheckBox btn_check_repeat_end = (CheckBox) findViewById(R.id.btn_check_repeat_end);
		btn_check_repeat_end.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				TextView tv_diary_repeat_end_day = (TextView) findViewById(R.id.tv_diary_repeat_end_day);
				tv_diary_repeat_end_day.setText("");
				if (isChecked) {
					tv_diary_repeat_end_day.setEnabled(true);
				} else {
					tv_diary_repeat_end_day.setEnabled(false);
					mSendInfoSet.setRepeatEndDate(null);
				}
			}
		});

		// The attach button is given no click handler, so tapping it does nothing.
		findViewById(R.id.btn_select_attach_file).setOnClickListener(null);

		// initView runs after every listener is attached, so its check and setChecked calls
		// trigger those listeners and keep the model and widgets in step.
		initView();
	}

	/**
	 * Moves a minute value to a multiple of ten within 10 to 50, as the start and end wheels use.
	 */
	private int getTenIntervalMinute(int minute){
		
		// Zero is treated as a special case and becomes 10, not 0.
		if(minute == 0){
			minute += 10;
			return minute;
		}
		
		// Any minute not already on a ten is rounded up, e.g. 37 gives ten = 7, then 37 - 7 + 10 =
		// 40; 20 stays 20.
		int ten = minute % 10;
		if(ten > 0){
			minute -= ten;
			minute += 10;
		}
		//분에 제한을 둠
		if(50 < minute){
			// Rounding up can reach 60 for minutes 51 to 59; those are held at 50 instead.
			minute = 50;
		}
		
		return minute;
	}
	
	/**
	 * Copies every field of mSendInfoSet into the widgets. It calls check and setChecked with the
	 * listeners already attached, so where a listener blanks a field, the stored value is read
	 * first or written after the call.
	 */
	private void initView() {
		GroupLinearLayout diaryType = (GroupLinearLayout) findViewById(R.id.group_dairy_type);
		
		// A null request type matches no branch, so no type button is marked.
		if(DiaryRequestType.PUBLIC.equals(mSendInfoSet.getDiaryRequestType())){ diaryType.setCheckViewById(R.id.btn_type_public); //공개
		}else if(DiaryRequestType.PART.equals(mSendInfoSet.getDiaryRequestType())){ diaryType.setCheckViewById(R.id.btn_type_part); //부서공개
		}else if(DiaryRequestType.PRIVATE.equals(mSendInfoSet.getDiaryRequestType())){ diaryType.setCheckViewById(R.id.btn_type_person); //비공개
	 	}
		
		// Called directly because marking a button here does not set which rows are visible.
		setupUIForDiaryType(mSendInfoSet.getDiaryRequestType());
		
		GroupLinearLayout diaryGubun = (GroupLinearLayout) findViewById(R.id.group_dairy_gubun);
		GroupLinearLayout diaryGubunStatic = (GroupLinearLayout) diaryGubun.findViewById(R.id.group_dairy_gubun_static);
		
		// The three fixed choices live in the static group and ETC in the outer group, so each is
		// looked up in its own container.
		if(DiaryGubun.EDUCATION.equals(mSendInfoSet.getDiaryGubun())){
			diaryGubunStatic.findViewById(R.id.btn_gubun_edu).setSelected(true);	//교육
		}else if(DiaryGubun.EVENT.equals(mSendInfoSet.getDiaryGubun())){
			diaryGubunStatic.findViewById(R.id.btn_gubun_event).setSelected(true);	//행사
		}else if(DiaryGubun.MEETING.equals(mSendInfoSet.getDiaryGubun())){
			diaryGubunStatic.findViewById(R.id.btn_gubun_meeting).setSelected(true);	//회식
		}else if(DiaryGubun.ETC.equals(mSendInfoSet.getDiaryGubun())){
			diaryGubun.findViewById(R.id.layout_gubun_etc).setSelected(true);
			
			TextView etc = (TextView) findViewById(R.id.et_gubun_etc_value);
			etc.setText(mSendInfoSet.getGubunText());
		} 
		
		EditText diary_subject = (EditText) findViewById(R.id.et_diary_subject);
		if(mSendInfoSet.getTitle() != null)
			diary_subject.setText(mSendInfoSet.getTitle());
		
		CheckBox diary_check_mark = (CheckBox)findViewById(R.id.btn_mark);
		diary_check_mark.setChecked(mSendInfoSet.isKey());
		
		EditText diary_area = (EditText) findViewById(R.id.et_diary_area);
		if(mSendInfoSet.getDiaryPlace() != null)
			diary_area.setText(mSendInfoSet.getDiaryPlace());
		
		//참석자
		List<String> joinIds = mSendInfoSet.getJoinIdList();
		if(joinIds != null && joinIds.size() > 0){
			// The stored participant ids are resolved to employees through OrganizationUtils and
			// wrapped as NotePerson so that they are keyed in mHmSharePerson the same way as
			// selector results.
			List<EmployeeInfo> empinfos = OrganizationUtils.getSearchEmployeeList(this, joinIds);
			ArrayList<NotePerson> notePerson = new ArrayList<NotePerson>();
			for(EmployeeInfo empInfo : empinfos){
				NotePerson notePerson2 = new NotePerson(empInfo);
				if(notePerson2 != null){
					notePerson.add(notePerson2);
				}
			}
			registSharePersons(false, notePerson);
		}
		
		CheckBox diary_check_note = (CheckBox) findViewById(R.id.btn_check_note);
		diary_check_note.setChecked(mSendInfoSet.getAllimNoteYn());
		CheckBox diary_check_mail = (CheckBox) findViewById(R.id.btn_check_mail);
		diary_check_mail.setChecked(mSendInfoSet.getAllimMailYn());
		
		TextView diary_register = (TextView) findViewById(R.id.tv_diary_register);
		if(mSendInfoSet.getUserName() != null)
			diary_register.setText(mSendInfoSet.getUserName());
		
		//yyyyMMdd kk:mm
		SimpleDateFormat datefmt = new SimpleDateFormat("yyyyMMdd kk:mm");
		// Both times are stored as "yyyyMMdd kk:mm" and shown as "yyyy-MM-dd kk:mm:ss", e.g.
		// "14:40" shows as "14:40:00"; a parse failure leaves the text unchanged and skips the end
		// time as well.
		try{
			if(mSendInfoSet.getDiaryStartDateAndTime() != null){
				Date sDate = datefmt.parse(mSendInfoSet.getDiaryStartDateAndTime());
				SimpleDateFormat datefmt2 = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				TextView diary_start_datetime = (TextView)findViewById(R.id.tv_diary_start_datetime);
				diary_start_datetime.setText(datefmt2.format(sDate));
			}
			
			if(mSendInfoSet.getDiaryEndDateAndTime() != null){
				Date eDate = datefmt.parse(mSendInfoSet.getDiaryEndDateAndTime());
				SimpleDateFormat datefmt2 = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				TextView diary_start_datetime = (TextView)findViewById(R.id.tv_diary_end_datetime);
				diary_start_datetime.setText(datefmt2.format(eDate));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		RadioGroup diary_alway = (RadioGroup) findViewById(R.id.group_dairy_alway);
		diary_alway.check(mSendInfoSet.isAllDay() ? R.id.btn_yes : R.id.btn_no);
		
		EditText diary_content = (EditText) findViewById(R.id.et_diary_content);
		if(mSendInfoSet.getContent() != null)
			diary_content.setText(mSendInfoSet.getContent());
		
		//공유 부서
		List<String> joinPartIdList = mSendInfoSet.getJoinPartIdList();
		// A department id that OrganizationUtils cannot resolve is skipped, so neither the map nor
		// the shown names contain it.
		if(joinPartIdList != null && joinPartIdList.size() > 0){
			System.out.println("joinPartIdList size : "+joinPartIdList.size());
			ArrayList<NotePerson> notePerson = new ArrayList<NotePerson>();
			for(String joinPartId : joinPartIdList){
				System.out.println("JoinPartId : "+joinPartId);
				PartInfo partInfo = OrganizationUtils.getDepartmentInfo(this, joinPartId);
				if(partInfo == null)
					continue;
				
				NotePerson notePerson2 = new NotePerson(partInfo.getPname(), partInfo.getCid(), partInfo.getPid());
				if(notePerson2 != null){
					notePerson.add(notePerson2);
				}
			}
			registSharePersons(true, notePerson);
		}
		
		RadioGroup diary_repeat = (RadioGroup) findViewById(R.id.group_dairy_repeat);
		// Turning repeat on selects the daily type, whose every-day radio writes its term into DAY,
		// so the stored term is read first and the stored type is selected again after it (tags
		// "1" to "4" follow DAY, WEEK, MON, YEAR).
		DiaryRepeatType repeatType = mSendInfoSet.getRepeatType();
		String repeatTerm = mSendInfoSet.isRepeat() ? repeatType.getRepeatInfo() : null;
		diary_repeat.check(mSendInfoSet.isRepeat() ? R.id.btn_repeat_ok : R.id.btn_repeat_no);
		if(mSendInfoSet.isRepeat()){
			((GroupLinearLayout) findViewById(R.id.diary_repeat_type)).setCheckViewWithTag(String.valueOf(repeatType.ordinal() + 1));
			// repeatType :{1:day,2:week,3:mon,4:year}
			if(mSendInfoSet.getRepeatType() != null){
				// Each branch restores the detail panel for the stored type from getRepeatInfo and
				// getRepeatInfo2.
				if(DiaryRepeatType.DAY.equals(mSendInfoSet.getRepeatType())){
					RadioGroup radio_diary_repeat = (RadioGroup) findViewById(R.id.layout_repeat_day);
					if(DiaryRepeatType.RepeatTerm.EVERYDAY.toString().equals(repeatTerm)){
						radio_diary_repeat.check(R.id.btn_repeat_every_day);	//매일
					}else if(DiaryRepeatType.RepeatTerm.BETWEEN_MON_AND_FRI.toString().equals(repeatTerm)){
						radio_diary_repeat.check(R.id.btn_repeat_on_week);	//평일
					}
					
				}else if(DiaryRepeatType.WEEK.equals(mSendInfoSet.getRepeatType())){
					TextView btn_select_repeat_day_of_week = (TextView) findViewById(R.id.btn_select_repeat_day_of_week);
					// The stored code is mapped back to its label by its position, e.g. "03" is at
					// index 2 in STR_WEEKCODES, so STR_WEEKS[2] is shown.
					if(mSendInfoSet.getRepeatType().getRepeatInfo() != null)
						btn_select_repeat_day_of_week.setText(STR_WEEKS[Arrays.asList(STR_WEEKCODES).indexOf(mSendInfoSet.getRepeatType().getRepeatInfo())]);
					
				}else if(DiaryRepeatType.MON.equals(mSendInfoSet.getRepeatType())){
					RadioGroup radio_diary_repeat = (RadioGroup) findViewById(R.id.group_dairy_repeat_month);
					TextView tv_diary_repeat_month_day = (TextView) findViewById(R.id.tv_diary_repeat_month_day);
					TextView tv_diary_repeat_day_of_week = (TextView) findViewById(R.id.tv_diary_repeat_day_of_week);
					
					String monthlySelection = mSendInfoSet.getRepeatType().getRepeatInfo();
					String monthlyDay = mSendInfoSet.getRepeatType().getRepeatInfo2();
					
					// A weekday is set only when the entry repeats on one (getRepeatInfo is then the
					// week position). check() runs the monthly listener, which blanks both text
					// fields, so the stored value has to be set after it.
					if(monthlyDay != null && monthlyDay.length() > 0){
						radio_diary_repeat.check(R.id.btn_repeat_month_week);
						tv_diary_repeat_day_of_week.setText(STR_WEEKS[Arrays.asList(STR_WEEKCODES).indexOf(monthlyDay)]);
					}else if(monthlySelection != null && monthlySelection.length() > 0){
						radio_diary_repeat.check(R.id.btn_repeat_month_day);
						tv_diary_repeat_month_day.setText(monthlySelection);
					}
					
				}else if(DiaryRepeatType.YEAR.equals(mSendInfoSet.getRepeatType())){
					TextView tv_diary_repeat_year = (TextView) findViewById(R.id.tv_diary_repeat_year);
					
					String selectedMonth = mSendInfoSet.getRepeatType().getRepeatInfo();
					String selectedDay = mSendInfoSet.getRepeatType().getRepeatInfo2();
					
					if(selectedMonth != null && selectedDay != null && 
						selectedMonth.length() > 0 && selectedDay.length() > 0){
						// "%2s" pads each part to two characters with spaces, so "03" and "05"
						// give "03-05" while "3" and "5" give " 3- 5".
						tv_diary_repeat_year.setText(String.format("%2s-%2s", selectedMonth, selectedDay));
					}
				}
			}
			
			// The end date is read before the checkbox is touched, because unchecking runs the
			// listener that nulls the stored end date.
			String repeatEndDate = mSendInfoSet.getRepeatEndDate();
			
			CheckBox check_repeat_end = (CheckBox) findViewById(R.id.btn_check_repeat_end);
			TextView tv_diary_repeat_end_day = (TextView) findViewById(R.id.tv_diary_repeat_end_day);
			
			// Resetting to unchecked and then checking fires the listener, which blanks the text,
			// so the formatted date is set only after setChecked(true); if "yyyyMMdd" parsing
			// fails, the raw string is shown instead.
			check_repeat_end.setChecked(false);
			tv_diary_repeat_end_day.setText("");
			if(repeatEndDate != null && repeatEndDate.length() > 0){
				check_repeat_end.setChecked(true);
				
				try{
					SimpleDateFormat datefmt7 = new SimpleDateFormat("yyyyMMdd");
					Date date = datefmt7.parse(repeatEndDate);
					SimpleDateFormat datefmt8 = new SimpleDateFormat("yyyy-MM-dd");
					tv_diary_repeat_end_day.setText(datefmt8.format(date));
				}catch(Exception e){
					e.printStackTrace();
					tv_diary_repeat_end_day.setText(repeatEndDate);
				}
			}
			
		}
	}

	/**
	 * The single model for the screen: set up in onCreate, filled by listeners and pickers, and
	 * sent by goConfirm.
	 */
	private DiaryInfoSet mSendInfoSet = null;
	/**
	 * Shared departments keyed by OrganizationMainActivity.getSelectPersonMapKey, so a department
	 * selected twice is kept once; goConfirm reads each value's deptId.
	 */
	public HashMap<String, NotePerson> mHmSharePart = null;
	/**
	 * Participants keyed the same way; goConfirm sends each as "userId|deptId".
	 */
	public HashMap<String, NotePerson> mHmSharePerson = null;
	private ArrayList<String> attachFileDatas = null;

	/**
	 * Disabling also deselects each child so that no type stays marked while repeat is off;
	 * enabling leaves the selection as it is.
	 */
	private void setDiaryRepeatGroupEnable(boolean value) {
		GroupLinearLayout leftPanel = (GroupLinearLayout) findViewById(R.id.diary_repeat_type);
		for (int i = 0; i < leftPanel.getChildCount(); i++) {
			View selectedView = leftPanel.getChildAt(i);
			if (null != selectedView) {
				if(value == false){
					selectedView.setSelected(false);
					selectedView.setEnabled(value);
				}else{
					selectedView.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Shows or hides the participant and department rows for the type, then restripes the rows so
	 * that visible ones alternate in colour.
	 */
	private void setupUIForDiaryType(DiaryRequestType diaryType) {
		View joinerSettingLayout = findViewById(R.id.joiner_setting_layout);
		View sharePartSettingLayout = findViewById(R.id.sharepart_setting_layout);

		// 부서 참석자 UI 설정
		if (DiaryRequestType.PUBLIC.equals(diaryType)) {
			joinerSettingLayout.setVisibility(View.VISIBLE);
			sharePartSettingLayout.setVisibility(View.GONE);
		} else if (DiaryRequestType.PART.equals(diaryType)) {
			joinerSettingLayout.setVisibility(View.VISIBLE);
			sharePartSettingLayout.setVisibility(View.VISIBLE);
		} else if (DiaryRequestType.PRIVATE.equals(diaryType)) {
			joinerSettingLayout.setVisibility(View.GONE);
			sharePartSettingLayout.setVisibility(View.GONE);
		}

		// Rows tagged "L0" to "L11" must all exist under diary_content_layout, and every visible
		// one must hold a label tagged "TITLE".
		int VISIBLE_LAYOUT_COUNT = 0;
		ViewGroup containLayout = (ViewGroup) findViewById(R.id.diary_content_layout);
		for (int i = 0; i < 12; i++) {
			View rowLayout = containLayout.findViewWithTag("L" + Integer.toString(i));
			if (rowLayout.getVisibility() == View.VISIBLE) {
				TextView labelText = (TextView) rowLayout.findViewWithTag("TITLE");

				VISIBLE_LAYOUT_COUNT++;
				// Counting only visible rows keeps the stripes alternating after rows are hidden;
				// e.g. if only L0, L2 and L3 are visible, L2 is the second visible row and gets
				// the grey background and white label, while L0 and L3 stay transparent with black
				// labels.
				if (VISIBLE_LAYOUT_COUNT % 2 == 0) {
					rowLayout.setBackgroundColor(0x88bfbfbf);
					labelText.setTextColor(getResources().getColor(R.color.white));
				} else {
					rowLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
					labelText.setTextColor(getResources().getColor(R.color.black));
				}
			}
		}
	}

	/**
	 * Hides every repeat detail panel and the end-date row; the repeat-type listener shows the one
	 * it needs afterwards.
	 */
	private void closeAllDiaryRepeatLayout() {
		findViewById(R.id.layout_repeat_day).setVisibility(View.GONE);
		findViewById(R.id.layout_repeat_week).setVisibility(View.GONE);
		findViewById(R.id.layout_repeat_month).setVisibility(View.GONE);
		findViewById(R.id.layout_repeat_year).setVisibility(View.GONE);
		findViewById(R.id.layout_repeat_enddate).setVisibility(View.GONE);
	}

	/**
	 * Dispatches on the clicked view's id, opens a wheel picker and, on confirm, writes the chosen
	 * value both to the shown text and to mSendInfoSet.
	 */
	public void onDateButtonClick(View view) {
		switch(view.getId()){
		case R.id.btn_select_start_datetime:{
			// The wheel starts at the stored start time with its minute moved to a ten-minute
			// step; if nothing is stored or parsing fails, null is passed.
			Calendar initDate = getCalendar(mSendInfoSet.getDiaryStartDateAndTime());
			if(initDate != null){
				initDate.set(Calendar.MINUTE, getTenIntervalMinute(initDate.get(Calendar.MINUTE)));
			}
			// The stored start is split into "yyyyMMdd", "kk" and "mm" strings, the same parts
			// onCreate builds, so getDiaryStartDateAndTime stays parseable by getCalendar.
			showWheelDateMenu(1, initDate, new COptionWheelView.OnConfirmListener() {
				@Override
				public void setResult(Calendar dateTime) {
					SimpleDateFormat displayFmt = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
					TextView diary_start_datetime = (TextView)findViewById(R.id.tv_diary_start_datetime);
					diary_start_datetime.setText(displayFmt.format(dateTime.getTime()));
					//yyyyMMdd
					SimpleDateFormat datefmt1 = new SimpleDateFormat("yyyyMMdd");
					//kk
					SimpleDateFormat datefmt2 = new SimpleDateFormat("kk");
					//mm
					SimpleDateFormat datefmt3 = new SimpleDateFormat("mm");
					mSendInfoSet.setDiaryStartDate(datefmt1.format(dateTime.getTime()));
					mSendInfoSet.setDiaryStartHour(datefmt2.format(dateTime.getTime()));
					mSendInfoSet.setDiaryStartMin(datefmt3.format(dateTime.getTime()));
				}
			});
		}break;
		case R.id.btn_select_end_datetime:{
			Calendar initDate = getCalendar(mSendInfoSet.getDiaryEndDateAndTime());
			if(initDate != null){
				initDate.set(Calendar.MINUTE, getTenIntervalMinute(initDate.get(Calendar.MINUTE)));
			}
			showWheelDateMenu(1, initDate, new COptionWheelView.OnConfirmListener() {
				@Override
				public void setResult(Calendar dateTime) {
					SimpleDateFormat displayFmt = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
					TextView diary_start_datetime = (TextView)findViewById(R.id.tv_diary_end_datetime);
					diary_start_datetime.setText(displayFmt.format(dateTime.getTime()));
					//yyyyMMdd
					SimpleDateFormat datefmt1 = new SimpleDateFormat("yyyyMMdd");
					//kk
					SimpleDateFormat datefmt2 = new SimpleDateFormat("kk");
					//mm
					SimpleDateFormat datefmt3 = new SimpleDateFormat("mm");
					mSendInfoSet.setDiaryEndDate(datefmt1.format(dateTime.getTime()));
					mSendInfoSet.setDiaryEndHour(datefmt2.format(dateTime.getTime()));
					mSendInfoSet.setDiaryEndMin(datefmt3.format(dateTime.getTime()));
				}
			});
		}break;
		// DAY_OF_WEEK runs 1 (Sunday) to 7, so minus one indexes the parallel arrays, e.g.
		// Wednesday is 4, giving index 3 and code "04".
		case R.id.btn_select_repeat_day_of_week:{
			showWheelDateMenu(4, null, new COptionWheelView.OnConfirmListener() {
				@Override
				public void setResult(Calendar dateTime) {
					System.out.println("dayofweek : "+dateTime.get(Calendar.DAY_OF_WEEK));

					TextView btn_select_repeat_day_of_week = (TextView) findViewById(R.id.btn_select_repeat_day_of_week);
					btn_select_repeat_day_of_week.setText(STR_WEEKS[dateTime.get(Calendar.DAY_OF_WEEK)-1]);
					mSendInfoSet.getRepeatType().setRepeatInfo(DiaryRepeatType.RepeatDay.convertStringToRepeatDay(STR_WEEKCODES[dateTime.get(Calendar.DAY_OF_WEEK)-1]));
				}
			});
		}break;
		// Same mapping as above, but the weekday for monthly repetition goes into repeat info 2.
		case R.id.tv_diary_repeat_day_of_week:{
			showWheelDateMenu(4, null, new COptionWheelView.OnConfirmListener() {
				@Override
				public void setResult(Calendar dateTime) {
					TextView tv_diary_repeat_day_of_week = (TextView) findViewById(R.id.tv_diary_repeat_day_of_week);
					tv_diary_repeat_day_of_week.setText(STR_WEEKS[dateTime.get(Calendar.DAY_OF_WEEK) - 1]);
					mSendInfoSet.getRepeatType().setRepeatInfo2(DiaryRepeatType.RepeatDay.convertStringToRepeatDay(STR_WEEKCODES[dateTime.get(Calendar.DAY_OF_WEEK) - 1]));
				}
			});
		}break;
		// Only the day of the month of the chosen date is used; it is shown as plain digits and
		// stored as an int in repeat info 2.
		case R.id.tv_diary_repeat_month_day:{
			showWheelDateMenu(5, null, new COptionWheelView.OnConfirmListener() {
				@Override
				public void setResult(Calendar dateTime) {
					TextView tv_diary_repeat_month_day = (TextView) findViewById(R.id.tv_diary_repeat_month_day);
					tv_diary_repeat_month_day.setText(Integer.toString(dateTime.get(Calendar.DAY_OF_MONTH)));
					mSendInfoSet.getRepeatType().setRepeatInfo2(dateTime.get(Calendar.DAY_OF_MONTH));
				}
			});
		}break;
		// The month is taken as "MM" text and parsed to an int, e.g. "03" gives 3 for
		// convertIntToRepeatMonth; the day of the month goes into repeat info 2, and the field
		// shows "MM-dd".
		case R.id.tv_diary_repeat_year:{
			showWheelDateMenu(6, null, new COptionWheelView.OnConfirmListener() {
				@Override
				public void setResult(Calendar dateTime) {
					TextView tv_diary_repeat_year = (TextView) findViewById(R.id.tv_diary_repeat_year);
					SimpleDateFormat datefmt7 = new SimpleDateFormat("MM-dd");
					tv_diary_repeat_year.setText(datefmt7.format(dateTime.getTime()));
					SimpleDateFormat monthFmt = new SimpleDateFormat("MM");
					mSendInfoSet.getRepeatType().setRepeatInfo(DiaryRepeatType.RepeatMonth.convertIntToRepeatMonth(Integer.parseInt(monthFmt.format(dateTime.getTime()))));
					mSendInfoSet.getRepeatType().setRepeatInfo2(dateTime.get(Calendar.DAY_OF_MONTH));
			}
		});
		}break;
		// Shown as "yyyy-MM-dd" but stored as "yyyyMMdd", the format initView parses when it
		// restores the end date.
		case R.id.tv_diary_repeat_end_day:{
			showWheelDateMenu(2, null, new COptionWheelView.OnConfirmListener() {
				@Override
				public void setResult(Calendar dateTime) {
					TextView tv_diary_repeat_end_day = (TextView) findViewById(R.id.tv_diary_repeat_end_day);
					SimpleDateFormat datefmt8 = new SimpleDateFormat("yyyy-MM-dd");
					tv_diary_repeat_end_day.setText(datefmt8.format(dateTime.getTime()));
					
					SimpleDateFormat datefmt9 = new SimpleDateFormat("yyyyMMdd");
					mSendInfoSet.setRepeatEndDate(datefmt9.format(dateTime.getTime()));
				}
			});
		}break;
		default:
			break;
		}
	}
	
	/**
	 * Parses "yyyyMMdd kk:mm" into a Calendar in the default time zone; a null or empty string, or
	 * a parse failure, gives null.
	 */
	private Calendar getCalendar(String stringDateTime){
		Calendar rtnCalendar = null;
		
		if(stringDateTime == null || stringDateTime.length() == 0)
			return null;
		
		try{
			SimpleDateFormat datefmt = new SimpleDateFormat("yyyyMMdd kk:mm");
			Date date = datefmt.parse(stringDateTime);
			rtnCalendar = Calendar.getInstance();
			rtnCalendar.setTimeInMillis(date.getTime());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return rtnCalendar;
	}

	/**
	 * 시간선택 메뉴창
	 */
	private void showWheelDateMenu(int calenderType, Calendar initDate, COptionWheelView.OnConfirmListener confirmListener) {
		// The wheel reports the chosen date and time only through the listener given here.
		COptionWheelView mOptionMenu = new COptionWheelView(this, calenderType, 10,initDate);
		mOptionMenu.setOnConfirmListener(confirmListener);
		mOptionMenu.show();
	}

	/**
	 * Copies the fields that no listener keeps current into mSendInfoSet, then validates. The
	 * title must be non-empty and both start and end must be present, with the end not before the
	 * start. An equal start and end passes.
	 */
	public void goConfirm(View view) {
		CheckBox diary_check_mark = (CheckBox)findViewById(R.id.btn_mark);	//중요도
		mSendInfoSet.setIsKey(diary_check_mark.isChecked());
		
		// The ETC text is read again here, so text typed without leaving the field is not lost.
		if(DiaryGubun.ETC.equals(mSendInfoSet.getDiaryGubun())) {
			mSendInfoSet.setDiaryGubunText(((TextView) findViewById(R.id.et_gubun_etc_value)).getText().toString());
		}
		
		EditText diary_area = (EditText) findViewById(R.id.et_diary_area);
		String diaryPlace = diary_area.getText().toString();
		if(diaryPlace != null)
			mSendInfoSet.setDiaryPlace(diaryPlace);
		
		CheckBox checkBox_note = (CheckBox)findViewById(R.id.btn_check_note);	//쪽지
		mSendInfoSet.setAllimeNote(checkBox_note.isChecked());
		
		CheckBox checkBox_mail = (CheckBox)findViewById(R.id.btn_check_mail);	//메일
		mSendInfoSet.setAllimeMail(checkBox_mail.isChecked());
		
		RadioGroup diary_always = (RadioGroup) findViewById(R.id.group_dairy_alway);	//종일 여부
		mSendInfoSet.setIsAllDay((R.id.btn_yes == diary_always.getCheckedRadioButtonId()) ? true : false);
		
		EditText diary_content = (EditText) findViewById(R.id.et_diary_content);
		String content = diary_content.getText().toString();
		if(content != null)
			mSendInfoSet.setContent(content);
		
		// Both lists are rebuilt from the maps on every tap, so the model is updated even when the
		// validation below stops the send.
		ArrayList<String> sharePartList = new ArrayList<String>();	//부서 공유
		for (NotePerson sharePart : mHmSharePart.values()) {
			if (null == sharePart)
				continue;
			
			sharePartList.add(sharePart.deptId);
		}
		mSendInfoSet.setJoinPartIdList(sharePartList);
		
		ArrayList<String> sharePersonList = new ArrayList<String>(); //인원 공유
		for (NotePerson sharePerson : mHmSharePerson.values()) {
			if (null == sharePerson)
				continue;
			
			// Each participant is sent as "userId|deptId", e.g. user "u1" in department "d2"
			// becomes "u1|d2".
			sharePersonList.add(String.format("%s|%s", sharePerson.userId, sharePerson.deptId));
		}
		mSendInfoSet.setJoinIdList(sharePersonList);
		
		EditText diary_subject = (EditText) findViewById(R.id.et_diary_subject);
		String title = diary_subject.getText().toString();
		// A blank title stops here before the times are checked, so only one error shows per tap.
		if(title == null || title.length() == 0)
		{
			showErrorDialog(getString(R.string.error_subject));
			return;
		}
		else
		{
			mSendInfoSet.setTitle(title);
			SimpleDateFormat datefmt4 = new SimpleDateFormat("yyyyMMdd kk:mm");
			try{
				String diary_s = mSendInfoSet.getDiaryStartDateAndTime();
				String diary_e = mSendInfoSet.getDiaryEndDateAndTime();
				
				if(diary_s == null || diary_e == null){
					showErrorDialog(getString(R.string.error_sdate_null));
					return;
				}
				
				Date sDate = datefmt4.parse(diary_s);
				Date eDate = datefmt4.parse(diary_e);
				
				// A negative difference means the end is earlier than the start; a parse failure
				// is only printed, and the send still goes ahead.
				if(eDate.getTime() - sDate.getTime() < 0){
					showErrorDialog(getString(R.string.error_sdate_invalid));
					return;
				}
			}catch(Exception e){e.printStackTrace();}
			
			// The "msg" entry is the text handed to dialog 0 while the request is in flight.
			Bundle bundle = new Bundle();
			bundle.putString("msg", getString(R.string.message_sending));
	        
			httpRequest(new DiarySendRequest(this,super.sessionData, mSendInfoSet),bundle);
		}
	}
	/**
	 * Without a bundle, an empty Bundle is passed on, so dialog 0 still opens.
	 */
	private void httpRequest(CommonRequest request)
	{
		httpRequest(request,null);
	}
	
	/**
	 * Opens the progress dialog before the request starts; onHttpReceive removes dialog 0 when the
	 * reply arrives.
	 */
	private void httpRequest(CommonRequest request,Bundle bundle)
	{
		if(bundle != null)
			showDialog(0, bundle);
		else
			showDialog(0, new Bundle());
		MessagingController.getInstance(this).request(request, getResponseHandler());
	}
	
	/**
	 * 다이얼로그 띄움<br/>
	 * 에러내용 설명하는 다이얼로그창 메세지 바꿈
	 */
	private void showErrorDialog(String msg) {
		// While the dialog is open, a new message is dropped rather than replacing the shown one;
		// the confirm listener does nothing beyond the button's own handling.
		try{
			if (errorDialog == null) {
				errorDialog = new DialogMessageConfirm(this);
				errorDialog.setButtonGroupSection(0);
				errorDialog.setMessage(msg);
				errorDialog.setConfirmButtonName(getString(R.string.ok));
				errorDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
					@Override
					public void onConfirmClick(View view, Object object) {
					}
				});
				errorDialog.show();
			} else {
				if (!errorDialog.isShowing()) {
					errorDialog.setMessage(msg);
					errorDialog.show();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 알림 참석자 한번에 등록
	 */
	private void registSharePersons(boolean post, List<NotePerson> notePersonList) {

		StringBuilder personNames = new StringBuilder();
		for (NotePerson notePerson : notePersonList) {

			// Selections with the same map key overwrite each other in the map, but every list
			// entry's name is still appended, so the shown text follows the list as given.
			String mapKey = OrganizationMainActivity.getSelectPersonMapKey(notePerson);
			if (post) {
				mHmSharePart.put(mapKey, notePerson);
			} else {
				mHmSharePerson.put(mapKey, notePerson);
			}

			// Names are joined with ", ", e.g. entries "A" and "B" give "A, B"; an empty list
			// shows an empty string.
			if (personNames.length() > 0) {
				personNames.append(", ");
			}
			personNames.append(notePerson.getName());
		}

		// The map is not cleared here, so callers that replace a selection clear it first, as
		// onActivityResult does.
		if (post) {
			((TextView) findViewById(R.id.tv_diary_public_part)).setText(personNames.toString());
		} else {
			((TextView) findViewById(R.id.tv_diary_person)).setText(personNames.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Each selector is started with a tv_ id as request code; the btn_ ids are matched as
		// well. Any result other than RESULT_OK keeps the earlier selection.
		switch (requestCode) {
		case R.id.btn_select_person:
		case R.id.tv_diary_person:
			// On OK the old selection is dropped before the returned "receiver_note" list is
			// registered, so the result replaces rather than adds to it.
			if ((RESULT_OK == resultCode)) {
				mHmSharePerson.clear();
				registSharePersons(false, data.getParcelableArrayListExtra("receiver_note"));
			}
			break;
		case R.id.btn_select_public_part:
		case R.id.tv_diary_public_part:
			if ((RESULT_OK == resultCode)) {
				mHmSharePart.clear();
				registSharePersons(true, data.getParcelableArrayListExtra("receiver_note"));
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if(bCreated == false){
			bCreated = true;
		}
	}

	/**
	 * Dialog 0 is removed for every protocol; only the "P093" reply closes the screen with
	 * RESULT_OK.
	 */
	@Override
	protected void onHttpReceive(String protocol, Object info) {
		removeDialog(0);
		if ("P093".equals(protocol)) {
			setResult(RESULT_OK,new Intent());
			finish();
		}
	}
	
	/**
	 * Errors are left to CommonActivity's handling.
	 */
	@Override
	protected void onHttpError(TmozErrorInfo errorInfo) {
		super.onHttpError(errorInfo);
	}
}
