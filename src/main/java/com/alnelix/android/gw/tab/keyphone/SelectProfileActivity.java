/*
 * Shows a dialog-styled screen for one short-dial entry: an employee chosen from the organization
 * picker, plus five short message slots. It reads a ShortDialData from the launching intent and
 * looks up the employee in the local EMPLOYEE table. It then switches between a locked send mode
 * and an editable edit mode. onCreate must run initUI before setProfileData and updateUI, because
 * both of those read the view fields that initUI fills. Edits are written into mData and handed
 * back to the caller through setResult in goConfirm or onVoiceClick. Tapping a send button posts a
 * note request, and the toast for its reply is shown in onHttpReceive.
 */
package com.alnelix.android.gw.tab.keyphone;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.WebImageView;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.alnelix.android.gw.tab.CommonActivityStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteSendRequest;
import com.alnelix.android.gw.tab.http.protocol.OrganizationImageRequest;
import com.alnelix.android.gw.tab.keyphone.data.ShortDialData;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.note.vo.SendNote;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>음성 다이얼 등록 페이지</b>
 */
public class SelectProfileActivity extends CommonActivityStructor {

	/**
	 * Intent extra keys shared with the caller. IS_NEW_DATA picks a new or an existing profile.
	 * EMPLOYEE_DATA carries the ShortDialData in and back out. EXTRA_FINISH_TYPE tells the caller
	 * whether the screen closed through the voice button.
	 */
	public static final String IS_NEW_DATA = "isNew";
	public static final String EMPLOYEE_DATA = "eData";
	public static final String EXTRA_FINISH_TYPE = "isVoice";

	/**
	 * Layout states for setProfileView. profileType itself is only ever set to NEW or EXIST in
	 * onCreate; ADDED and CORRECT are passed straight to updateUI.
	 */
	private static final int TYPE_PROFILE_NEW = 100;
	private static final int TYPE_PROFILE_ADDED = 200;
	private static final int TYPE_PROFILE_EXIST = 300;
	private static final int TYPE_PROFILE_CORRECT = 400;

	/**
	 * Message modes kept in mEditType. EDIT makes the five fields editable and hides the send
	 * buttons; SEND locks the fields and shows the send buttons.
	 */
	private static final int TYPE_MESSAGE_EDIT = 500;
	private static final int TYPE_MESSAGE_SEND = 600;

	/**
	 * Taken from the intent and changed in place; this same object is what goConfirm and
	 * onVoiceClick return to the caller.
	 */
	private ShortDialData mData; // 음성다이얼 데이터
	/**
	 * Filled by setProfileData from the local database; it stays null while eid is "-1" or no row
	 * matches. onCallClick and goConfirm read it.
	 */
	private EmployeeInfo mInfo; // 직원 정보

	private int profileType; // 프로파일 유형
	private int mEditType; // 수정 유형

	/**
	 * Returned as EXTRA_FINISH_TYPE by goConfirm. Nothing in this class assigns it, so goConfirm
	 * reports false, while onVoiceClick puts true directly.
	 */
	private boolean isFinishVoice = false;

	/**
	 * The five rows line up by number: layout n, edit field n, clear button n and send button n
	 * all belong to slot n.
	 */
	private LinearLayout mLayoutMessage1;
	private LinearLayout mLayoutMessage2;
	private LinearLayout mLayoutMessage3;
	private LinearLayout mLayoutMessage4;
	private LinearLayout mLayoutMessage5;

	private EditText mShortMessage1;
	private EditText mShortMessage2;
	private EditText mShortMessage3;
	private EditText mShortMessage4;
	private EditText mShortMessage5;

	private ImageButton mShortMessage1Clear;
	private ImageButton mShortMessage2Clear;
	private ImageButton mShortMessage3Clear;
	private ImageButton mShortMessage4Clear;
	private ImageButton mShortMessage5Clear;

	/**
	 * Created on the first call to showStatusDialog and reused after that.
	 */
	private DialogMessageConfirm mDialog; // 안내창 선언

	private Button mSendMessageBtn1;
	private Button mSendMessageBtn2;
	private Button mSendMessageBtn3;
	private Button mSendMessageBtn4;
	private Button mSendMessageBtn5;

	private TextView restoreDefaultMessage;

	/**
	 * Request code for the employee picker, matched in onActivityResult.
	 */
	public static final int REQUEST_SELECT_EMPLOYEE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A window feature has to be requested before setContentView, or Android throws. The dim
		// flag and the transparent background make the screen float over the previous one, and the
		// keyboard starts hidden.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		setContentView(R.layout.activity_keyphone_select_profile);

		// When the basic-data check returns true, onCreate stops here, so mData, profileType and
		// the view fields stay unset.
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) {
			return;
		}

		mData = getIntent().getParcelableExtra(EMPLOYEE_DATA);
		// A missing extra defaults to false, which gives an existing profile.
		if (getIntent().getBooleanExtra(IS_NEW_DATA, false)) {
			profileType = TYPE_PROFILE_NEW;
		} else {
			profileType = TYPE_PROFILE_EXIST;
		}

		// The order matters: initUI binds the views, setProfileData fills in the employee, and
		// updateUI in SEND mode copies the stored messages from mData into the fields.
		initUI();
		setProfileData();
		updateUI(profileType, TYPE_MESSAGE_SEND);

		// A new profile opens the employee picker straight away; its result comes back through
		// onActivityResult.
		if (profileType == TYPE_PROFILE_NEW) {
			onOrgSelectClick(findViewById(R.id.btn_employee_select));
		}
	}

	public void onCancelClick(View v) {
		// Closes the screen without calling setResult here, so the caller does not receive the
		// edited mData.
		super.onBackPressed();
	}

	/**
	 * One shared TextWatcher and one shared click listener serve all five slots: the watcher
	 * dispatches by focus, the listener by view id.
	 */
	private void initUI() {
		// 레이아웃 초기화
		mLayoutMessage1 = (LinearLayout) findViewById(R.id.layout_short_message_1);
		mLayoutMessage2 = (LinearLayout) findViewById(R.id.layout_short_message_2);
		mLayoutMessage3 = (LinearLayout) findViewById(R.id.layout_short_message_3);
		mLayoutMessage4 = (LinearLayout) findViewById(R.id.layout_short_message_4);
		mLayoutMessage5 = (LinearLayout) findViewById(R.id.layout_short_message_5);

		// textChangedListener
		mShortMessage1 = (EditText) findViewById(R.id.edit_short_message_1);
		mShortMessage2 = (EditText) findViewById(R.id.edit_short_message_2);
		mShortMessage3 = (EditText) findViewById(R.id.edit_short_message_3);
		mShortMessage4 = (EditText) findViewById(R.id.edit_short_message_4);
		mShortMessage5 = (EditText) findViewById(R.id.edit_short_message_5);

		mShortMessage1.addTextChangedListener(mWatcher);
		mShortMessage2.addTextChangedListener(mWatcher);
		mShortMessage3.addTextChangedListener(mWatcher);
		mShortMessage4.addTextChangedListener(mWatcher);
		mShortMessage5.addTextChangedListener(mWatcher);

		// Clear 버튼
		mShortMessage1Clear = (ImageButton) findViewById(R.id.btn_short_message_1_clear);
		mShortMessage2Clear = (ImageButton) findViewById(R.id.btn_short_message_2_clear);
		mShortMessage3Clear = (ImageButton) findViewById(R.id.btn_short_message_3_clear);
		mShortMessage4Clear = (ImageButton) findViewById(R.id.btn_short_message_4_clear);
		mShortMessage5Clear = (ImageButton) findViewById(R.id.btn_short_message_5_clear);

		mShortMessage1Clear.setOnClickListener(clearBtnListener);
		mShortMessage2Clear.setOnClickListener(clearBtnListener);
		mShortMessage3Clear.setOnClickListener(clearBtnListener);
		mShortMessage4Clear.setOnClickListener(clearBtnListener);
		mShortMessage5Clear.setOnClickListener(clearBtnListener);

		mSendMessageBtn1 = (Button) findViewById(R.id.btn_short_message_1);
		mSendMessageBtn2 = (Button) findViewById(R.id.btn_short_message_2);
		mSendMessageBtn3 = (Button) findViewById(R.id.btn_short_message_3);
		mSendMessageBtn4 = (Button) findViewById(R.id.btn_short_message_4);
		mSendMessageBtn5 = (Button) findViewById(R.id.btn_short_message_5);

		restoreDefaultMessage = (TextView) findViewById(R.id.txt_init_default_value);
		// The underline is ORed into the existing paint flags so the other flags are kept. Tapping
		// this text resets the messages through initMessageData.
		restoreDefaultMessage.setPaintFlags(restoreDefaultMessage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		restoreDefaultMessage.setText(getString(R.string.keyphone_restore_short_messages));
		restoreDefaultMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initMessageData();
			}
		});
	}

	private void updateUI(int typeProfile, int typeMessage) {
		// The mode is stored before any view changes, so onSendClick and later calls see the
		// current mode.
		mEditType = typeMessage;
		setProfileView(typeProfile);
		setShortMessageView(mEditType);
	}

	/**
	 * Sets the top button label to done for NEW, ADDED and CORRECT, and to edit for EXIST;
	 * goConfirm chooses between editing and saving by reading this label. CORRECT also shows the
	 * add view so another employee can be picked. A type outside the four leaves the views
	 * unchanged.
	 */
	private void setProfileView(int type) {
		switch (type) {
			case TYPE_PROFILE_NEW :
				( (Button)findViewById(R.id.btn_popup_edit)).setText(getString(R.string.done));

				findViewById(R.id.layout_add_view).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_pic_view).setVisibility(View.GONE);
				findViewById(R.id.layout_call_view).setVisibility(View.GONE);
				findViewById(R.id.layout_voice_view).setVisibility(View.GONE);
				findViewById(R.id.layout_message_view).setVisibility(View.GONE);
				break;
			case TYPE_PROFILE_ADDED :
				( (Button)findViewById(R.id.btn_popup_edit)).setText(getString(R.string.done));

				findViewById(R.id.layout_add_view).setVisibility(View.GONE);
				findViewById(R.id.layout_pic_view).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_call_view).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_voice_view).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_message_view).setVisibility(View.VISIBLE);
				break;
			case TYPE_PROFILE_EXIST :
				( (Button)findViewById(R.id.btn_popup_edit)).setText(getString(R.string.edit));

				findViewById(R.id.layout_add_view).setVisibility(View.GONE);
				findViewById(R.id.layout_pic_view).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_call_view).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_voice_view).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_message_view).setVisibility(View.VISIBLE);
				break;
			case TYPE_PROFILE_CORRECT :
				( (Button)findViewById(R.id.btn_popup_edit)).setText(getString(R.string.done));

				findViewById(R.id.layout_add_view).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_pic_view).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_call_view).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_voice_view).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_message_view).setVisibility(View.VISIBLE);
				break;
		}
	}

	private void setShortMessageView(int type) {
		// In EDIT mode a clear button shows only where its field has text: for example, field 1
		// holding "Hi" shows its clear button, while an empty field 4 keeps it invisible.
		if (type == TYPE_MESSAGE_EDIT) {
			( (Button)findViewById(R.id.btn_popup_edit)).setText(getString(R.string.done));

			restoreDefaultMessage.setVisibility(View.VISIBLE);

			mLayoutMessage1.setBackgroundResource(R.drawable.bar_search);
			mLayoutMessage2.setBackgroundResource(R.drawable.bar_search);
			mLayoutMessage3.setBackgroundResource(R.drawable.bar_search);
			mLayoutMessage4.setBackgroundResource(R.drawable.bar_search);
			mLayoutMessage5.setBackgroundResource(R.drawable.bar_search);

			mShortMessage1.setFocusableInTouchMode(true);
			mShortMessage2.setFocusableInTouchMode(true);
			mShortMessage3.setFocusableInTouchMode(true);
			mShortMessage4.setFocusableInTouchMode(true);
			mShortMessage5.setFocusableInTouchMode(true);

			if (mShortMessage1.getText().toString().length() == 0) {
				mShortMessage1Clear.setVisibility(View.INVISIBLE);
			} else {
				mShortMessage1Clear.setVisibility(View.VISIBLE);
			}

			if (mShortMessage2.getText().toString().length() == 0) {
				mShortMessage2Clear.setVisibility(View.INVISIBLE);
			} else {
				mShortMessage2Clear.setVisibility(View.VISIBLE);
			}

			if (mShortMessage3.getText().toString().length() == 0) {
				mShortMessage3Clear.setVisibility(View.INVISIBLE);
			} else {
				mShortMessage3Clear.setVisibility(View.VISIBLE);
			}

			if (mShortMessage4.getText().toString().length() == 0) {
				mShortMessage4Clear.setVisibility(View.INVISIBLE);
			} else {
				mShortMessage4Clear.setVisibility(View.VISIBLE);
			}

			if (mShortMessage5.getText().toString().length() == 0) {
				mShortMessage5Clear.setVisibility(View.INVISIBLE);
			} else {
				mShortMessage5Clear.setVisibility(View.VISIBLE);
			}

			mSendMessageBtn1.setVisibility(View.GONE);
			mSendMessageBtn2.setVisibility(View.GONE);
			mSendMessageBtn3.setVisibility(View.GONE);
			mSendMessageBtn4.setVisibility(View.GONE);
			mSendMessageBtn5.setVisibility(View.GONE);

		} else if (type == TYPE_MESSAGE_SEND) {
			restoreDefaultMessage.setVisibility(View.GONE);

			// Removes the edit frame that EDIT mode put on each row.
			mLayoutMessage1.setBackgroundDrawable(null);
			mLayoutMessage2.setBackgroundDrawable(null);
			mLayoutMessage3.setBackgroundDrawable(null);
			mLayoutMessage4.setBackgroundDrawable(null);
			mLayoutMessage5.setBackgroundDrawable(null);

			mShortMessage1.setText(mData.getShortMessage1());
			mShortMessage2.setText(mData.getShortMessage2());
			mShortMessage3.setText(mData.getShortMessage3());
			mShortMessage4.setText(mData.getShortMessage4());
			mShortMessage5.setText(mData.getShortMessage5());

			mShortMessage1.setHint(getString(R.string.keyphone_short_message_setting_hint));
			mShortMessage2.setHint(getString(R.string.keyphone_short_message_setting_hint));
			mShortMessage3.setHint(getString(R.string.keyphone_short_message_setting_hint));
			mShortMessage4.setHint(getString(R.string.keyphone_short_message_setting_hint));
			mShortMessage5.setHint(getString(R.string.keyphone_short_message_setting_hint));

			mShortMessage1.setFocusableInTouchMode(false);
			mShortMessage2.setFocusableInTouchMode(false);
			mShortMessage3.setFocusableInTouchMode(false);
			mShortMessage4.setFocusableInTouchMode(false);
			mShortMessage5.setFocusableInTouchMode(false);

			mShortMessage1Clear.setVisibility(View.INVISIBLE);
			mShortMessage2Clear.setVisibility(View.INVISIBLE);
			mShortMessage3Clear.setVisibility(View.INVISIBLE);
			mShortMessage4Clear.setVisibility(View.INVISIBLE);
			mShortMessage5Clear.setVisibility(View.INVISIBLE);

			mSendMessageBtn1.setVisibility(View.VISIBLE);
			mSendMessageBtn2.setVisibility(View.VISIBLE);
			mSendMessageBtn3.setVisibility(View.VISIBLE);
			mSendMessageBtn4.setVisibility(View.VISIBLE);
			mSendMessageBtn5.setVisibility(View.VISIBLE);

			// An empty slot gets a gray, non-clickable send button. For example, after
			// initMessageData slots 4 and 5 are blank, so only buttons 1 to 3 stay active.
			if (mShortMessage1.getText().toString().length() == 0) {
				mSendMessageBtn1.setTextColor(getResources().getColor(R.color.gray));
				mSendMessageBtn1.setClickable(false);
			} else {
				mSendMessageBtn1.setTextColor(getResources().getColor(R.color.text_1));
				mSendMessageBtn1.setClickable(true);
			}

			if (mShortMessage2.getText().toString().length() == 0) {
				mSendMessageBtn2.setTextColor(getResources().getColor(R.color.gray));
				mSendMessageBtn2.setClickable(false);
			} else {
				mSendMessageBtn2.setTextColor(getResources().getColor(R.color.text_1));
				mSendMessageBtn2.setClickable(true);
			}

			if (mShortMessage3.getText().toString().length() == 0) {
				mSendMessageBtn3.setTextColor(getResources().getColor(R.color.gray));
				mSendMessageBtn3.setClickable(false);
			} else {
				mSendMessageBtn3.setTextColor(getResources().getColor(R.color.text_1));
				mSendMessageBtn3.setClickable(true);
			}

			if (mShortMessage4.getText().toString().length() == 0) {
				mSendMessageBtn4.setTextColor(getResources().getColor(R.color.gray));
				mSendMessageBtn4.setClickable(false);
			} else {
				mSendMessageBtn4.setTextColor(getResources().getColor(R.color.text_1));
				mSendMessageBtn4.setClickable(true);
			}

			if (mShortMessage5.getText().toString().length() == 0) {
				mSendMessageBtn5.setTextColor(getResources().getColor(R.color.gray));
				mSendMessageBtn5.setClickable(false);
			} else {
				mSendMessageBtn5.setTextColor(getResources().getColor(R.color.text_1));
				mSendMessageBtn5.setClickable(true);
			}
		}
	}

	/**
	 * Puts the three default strings in slots 1 to 3 and blanks in slots 4 and 5, writing both
	 * mData and the fields. Each setText also fires mWatcher, which updates the clear button of
	 * the focused field.
	 */
	private void initMessageData() {
		mData.setShortMessage1(getString(R.string.keyphone_short_message_default_one));
		mData.setShortMessage2(getString(R.string.keyphone_short_message_default_two));
		mData.setShortMessage3(getString(R.string.keyphone_short_message_default_three));
		mData.setShortMessage4("");
		mData.setShortMessage5("");

		mShortMessage1.setText(mData.getShortMessage1());
		mShortMessage2.setText(mData.getShortMessage2());
		mShortMessage3.setText(mData.getShortMessage3());
		mShortMessage4.setText(mData.getShortMessage4());
		mShortMessage5.setText(mData.getShortMessage5());
	}

	public void onOrgSelectClick(View v) {
		// Opens the organization picker for a result. The select_mode extra and the MIME type are
		// read by the screen that handles this action.
		Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_EMPLOYEE");
		intent.putExtra("select_mode", 1000);
		intent.setType("alnelix/groupware");
		startActivityForResult(intent, REQUEST_SELECT_EMPLOYEE);
	}

	/** 수정-확인 버튼 */
	public void goConfirm(View v) {
		// The branch is chosen by comparing the button label with the localized edit string. Any
		// change to how the label is set in setProfileView or setShortMessageView therefore
		// changes what this button does.
		Button btn = (Button) v;
		if (btn.getText().equals(getString(R.string.edit))) {
			updateUI(TYPE_PROFILE_CORRECT, TYPE_MESSAGE_EDIT);
			btn.setText(getString(R.string.done));
		} else {
			// Saving copies all five fields into mData before the SEND view reloads them.
			mData.setShortMessage1(mShortMessage1.getText().toString());
			mData.setShortMessage2(mShortMessage2.getText().toString());
			mData.setShortMessage3(mShortMessage3.getText().toString());
			mData.setShortMessage4(mShortMessage4.getText().toString());
			mData.setShortMessage5(mShortMessage5.getText().toString());

			setShortMessageView(TYPE_MESSAGE_SEND);

			Intent intent = new Intent();
			TextView name = (TextView) findViewById(R.id.txt_select_person);
			// An empty name means no person is shown, either because the delete button cleared it
			// or because none was chosen; mData's name is then left as it is.
			if (name.getText().toString().equals("")) {
				System.out.println("삭제로직-");
			} else {
				// Otherwise the name shown on screen came from mInfo, so the saved name matches
				// it.
				mData.setName(mInfo.getEname());
			}

			intent.putExtra(EXTRA_FINISH_TYPE, isFinishVoice);
			intent.putExtra(EMPLOYEE_DATA, mData);

			// The caller receives the updated mData together with the finish flag.
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/** 수정 버튼 */
	public void goEdit(View v) {
		// Matches the edit branch of goConfirm; the label becomes done because setShortMessageView
		// sets it in EDIT mode.
		updateUI(TYPE_PROFILE_CORRECT, TYPE_MESSAGE_EDIT);
	}

	/** 전화번호 클릭 */
	public void onCallClick(View v) {
		// Opens the dialer with the chosen number filled in (ACTION_DIAL does not place the call).
		// Views other than the two phone buttons leave uri null and nothing starts.
		Uri uri = null;
		if (v.getId() == R.id.btn_kind_phone) {
			uri = Uri.parse("tel:" + mInfo.getmProfile().getPhone());
		} else if (v.getId() == R.id.btn_kind_tel) {
			uri = Uri.parse("tel:" + mInfo.getmProfile().getTel());
		}

		if (uri != null) {
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
		}
	}

	/** 음성인식 버튼 클릭 */
	public void onVoiceClick(View v) {
		// Returns mData as it stands, without copying the fields, so text typed but not saved
		// through goConfirm is not included.
		Intent intent = new Intent();
		intent.putExtra(EXTRA_FINISH_TYPE, true);
		intent.putExtra(EMPLOYEE_DATA, mData);

		setResult(RESULT_OK, intent);
		finish();
	}

	/** 메시지 보내기 버튼 클릭 */
	public void onSendClick(View v) {
		// EditText.length() is the current text length, so an empty slot does nothing. In EDIT
		// mode the text is stored in mData; in SEND mode it is sent as a note.
		switch (v.getId()) {
			case R.id.btn_short_message_1 :
				if (mShortMessage1 != null && mShortMessage1.length() > 0) {
					if (mEditType == TYPE_MESSAGE_EDIT) {
						mData.setShortMessage1(mShortMessage1.getText().toString());
					} else if (mEditType == TYPE_MESSAGE_SEND) {
						sendMessage(mShortMessage1.getText().toString());
					}
				}

				break;

			case R.id.btn_short_message_2 :

				if (mShortMessage2 != null && mShortMessage2.length() > 0) {
					if (mEditType == TYPE_MESSAGE_EDIT) {
						mData.setShortMessage2(mShortMessage2.getText().toString());
					} else if (mEditType == TYPE_MESSAGE_SEND) {
						sendMessage(mShortMessage2.getText().toString());
					}
				}

				break;

			case R.id.btn_short_message_3 :

				if (mShortMessage3 != null && mShortMessage3.length() > 0) {
					if (mEditType == TYPE_MESSAGE_EDIT) {
						mData.setShortMessage3(mShortMessage3.getText().toString());
					} else if (mEditType == TYPE_MESSAGE_SEND) {
						sendMessage(mShortMessage3.getText().toString());
					}
				}

				break;

			case R.id.btn_short_message_4 :

				if (mShortMessage4 != null && mShortMessage4.length() > 0) {
					if (mEditType == TYPE_MESSAGE_EDIT) {
						mData.setShortMessage4(mShortMessage4.getText().toString());
					} else if (mEditType == TYPE_MESSAGE_SEND) {
						sendMessage(mShortMessage4.getText().toString());
					}
				}

				break;
			case R.id.btn_short_message_5 :

				if (mShortMessage5 != null && mShortMessage5.length() > 0) {
					if (mEditType == TYPE_MESSAGE_EDIT) {
						mData.setShortMessage5(mShortMessage5.getText().toString());
					} else if (mEditType == TYPE_MESSAGE_SEND) {
						sendMessage(mShortMessage5.getText().toString());
					}
				}

				break;
			default :
				break;
		}
	}

	/** 쪽지 문구 전송 */
	private void sendMessage(String body) {
		// The single receiver comes from a fresh database lookup of mData's eid. The reply is
		// handled in onHttpReceive.
		List<NotePerson> receivers = new ArrayList<NotePerson>();
		receivers.add(new NotePerson(getEmployeeInfo(mData.getEid())));

		SendNote sendMessage = new SendNote(receivers, null, "0", "0", body);

		NoteSendRequest request = new NoteSendRequest(this, sessionData, sendMessage);
		MessagingController.getInstance(this).request(request, getResponseHandler());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the first selected person is used. An empty or missing list shows a toast and
		// leaves the current state as it is.
		if (requestCode == REQUEST_SELECT_EMPLOYEE) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					List<NotePerson> receivers = data.getParcelableArrayListExtra("receiver_note");

					if (receivers == null || receivers.size() == 0) {
						Toast.makeText(this, getString(R.string.keyphone_toast_selector_not_found), Toast.LENGTH_LONG).show();
					} else {
						// The messages are reset to the defaults before the new eid is stored. A
						// new profile then moves to ADDED, and any other profile moves to CORRECT;
						// both open the message fields for editing.
						initMessageData();
						mData.setEid(receivers.get(0).userId);
						if (profileType == TYPE_PROFILE_NEW) {
							updateUI(TYPE_PROFILE_ADDED, TYPE_MESSAGE_EDIT);
						} else {
							updateUI(TYPE_PROFILE_CORRECT, TYPE_MESSAGE_EDIT);
						}

						setProfileData();
					}
				}
			}
		}
		// The superclass is called for every request code and result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 가져온 데이터로 프로파일 정보를 변경한다. */
	private void setProfileData() {
		// An eid of "-1" marks that no employee is chosen: the placeholder image is shown, the
		// name is cleared and delete is hidden.
		if (mData == null) {
			return;
		}

		final TextView name = (TextView) findViewById(R.id.txt_select_person);
		final ImageButton delete = (ImageButton) findViewById(R.id.btn_select_person_clear);

		final TextView btnDialogName = (TextView) findViewById(R.id.txt_employee_name);
		final TextView btnDialogPosition = (TextView) findViewById(R.id.txt_employee_pos);
		final WebImageView imgProfile = (WebImageView) findViewById(R.id.img_employee_pic);
		imgProfile.setDrawingCacheEnabled(false);
		if (mData.getEid().equals("-1")) {
			imgProfile.setImageResource(R.drawable.no_img_men);
			name.setText("");

			delete.setVisibility(View.INVISIBLE);
		} else {
			mInfo = getEmployeeInfo(mData.getEid());
			// No matching row gets the same placeholder treatment, and the method returns before
			// any other field is touched.
			if (mInfo == null) {
				imgProfile.setImageResource(R.drawable.no_img_men);
				name.setText("");

				delete.setVisibility(View.INVISIBLE);
				return;
			}
			final CommonRequest request = new OrganizationImageRequest(this, sessionData, mData.getEid());
			// The picture URL is the request URL, then "?", then its parameter string.
			imgProfile.setImageFromURL(request.getUrl() + "?" + request.getUrlParam());

			name.setText(mInfo.getEname());
			btnDialogName.setText(mInfo.getEname() + " " + mInfo.getPosition());
			btnDialogPosition.setText(mInfo.getPath_nm());

			// A phone field is only set when the number is not empty; otherwise it keeps its
			// earlier text.
			if (StringUtils.isNotNullString(mInfo.getmProfile().getPhone())) {
				( (TextView) findViewById(R.id.txt_profile_phone)).setText(StringUtils.getPhoneNumStyle(mInfo.getmProfile().getPhone()));
			}
			if (StringUtils.isNotNullString(mInfo.getmProfile().getTel())) {
				( (TextView) findViewById(R.id.txt_profile_tel)).setText(StringUtils.getPhoneNumStyle(mInfo.getmProfile().getTel()));
			}

			delete.setVisibility(View.VISIBLE);
			// Delete clears the name, resets mData through init, and goes back to the NEW layout
			// in SEND mode. The fields then show whatever init left in mData.
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					name.setText("");
					mData.init();
					updateUI(TYPE_PROFILE_NEW, TYPE_MESSAGE_SEND);
					v.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	/** 전달받은 eid에 해당하는 직원정보(EmployeeInfo)를 반환함. */
	private EmployeeInfo getEmployeeInfo(String eid) {
		// Queries EMPLOYEE by eid and uses only the first row. An exception is printed and gives
		// null. The cursor is closed in finally, and the profile is attached only after the cursor
		// is closed.
		Cursor cursor = null;
		EmployeeInfo info = null;

		final UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(this);
		try {
			cursor = dbHelper.getDatabase().query("EMPLOYEE", null, "eid=?", new String[] { eid }, null, null, null);
			if (cursor.moveToFirst()) {
				info = new EmployeeInfo(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		if (info != null) {
			OrganizationUtils.getProfile(this, info);
		}

		return info;
	}

	/** 안내메세지 출력 */
	private void showStatusDialog(String message) {
		// The message is set only when the dialog is first built; later calls show it again with
		// that same text.
		if (mDialog == null) {
			mDialog = new DialogMessageConfirm(SelectProfileActivity.this);
			mDialog.setButtonGroupSection(0);
			mDialog.setMessage(message);
			mDialog.setConfirmButtonName(getString(R.string.ok));
			mDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
				@Override
				public void onConfirmClick(View v, Object data) {
					return;
				}
			});
			mDialog.show();
		} else if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	@Override
	protected void onHttpReceive(String pId, Object response) {
		// Only the reply with id "P006" gets a toast; every other id is ignored.
		if ("P006".equals(pId)) {
			Toast.makeText(this, getString(R.string.keyphone_toast_send_message), Toast.LENGTH_LONG).show();
		}
	}

	// 입력 내용 유무에 따라 포커스된 입력창의 지우기 버튼을 표시하는 Watcher
	private TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence chat, int start, int before, int count) {

			if (mShortMessage1.isFocused()) {
				if (mShortMessage1.getText().toString().length() > 0) {
					mShortMessage1Clear.setVisibility(View.VISIBLE);
				} else {
					mShortMessage1Clear.setVisibility(View.INVISIBLE);
				}
			} else if (mShortMessage2.isFocused()) {
				if (mShortMessage2.getText().toString().length() > 0) {
					mShortMessage2Clear.setVisibility(View.VISIBLE);
				} else {
					mShortMessage2Clear.setVisibility(View.INVISIBLE);
				}
			} else if (mShortMessage3.isFocused()) {
				if (mShortMessage3.getText().toString().length() > 0) {
					mShortMessage3Clear.setVisibility(View.VISIBLE);
				} else {
					mShortMessage3Clear.setVisibility(View.INVISIBLE);
				}
			} else if (mShortMessage4.isFocused()) {
				if (mShortMessage4.getText().toString().length() > 0) {
					mShortMessage4Clear.setVisibility(View.VISIBLE);
				} else {
					mShortMessage4Clear.setVisibility(View.INVISIBLE);
				}
			} else if (mShortMessage5.isFocused()) {
				if (mShortMessage5.getText().toString().length() > 0) {
					mShortMessage5Clear.setVisibility(View.VISIBLE);
				} else {
					mShortMessage5Clear.setVisibility(View.INVISIBLE);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Empties the matching field and then hides the clear button that was tapped, whatever its id.
	 */
	private View.OnClickListener clearBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_short_message_1_clear :
					mShortMessage1.setText("");
					break;

				case R.id.btn_short_message_2_clear :
					mShortMessage2.setText("");
					break;

				case R.id.btn_short_message_3_clear :
					mShortMessage3.setText("");
					break;

				case R.id.btn_short_message_4_clear :
					mShortMessage4.setText("");
					break;

				case R.id.btn_short_message_5_clear :
					mShortMessage5.setText("");
					break;
				default :
					break;
			}

			v.setVisibility(View.INVISIBLE);
		}
	};
}
