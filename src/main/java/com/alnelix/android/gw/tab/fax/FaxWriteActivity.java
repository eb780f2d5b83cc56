/*
 * Composes and sends a fax by collecting the sender number, subject, optional reservation time,
 * receiver numbers and attachment file paths into a SendFax, and redrawing the form from that
 * object through initViewDatas after every change. Receivers, attachments and the reservation time
 * come back from other screens started with startActivityForResult and are merged in
 * onActivityResult. Sending is a chain of requests held one at a time in currentRequest:
 * NoteAttachInfoRequest, whose P032 reply starts a NoteAttachFileRequest upload; a P023 reply then
 * starts GetFaxSendRequest, and P040 finishes the screen with RESULT_OK. Errors at any stage show
 * a retry dialog that resends whatever currentRequest holds.
 */
package com.alnelix.android.gw.tab.fax;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriren.android.common.http.FileUploadListener;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.data.UploadFileInfo;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.http.error.UploadFailException;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.common.util.StringUtils;
import com.alnelix.android.gw.tab.CommonActivityStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.DialogBarProgress;
import com.alnelix.android.gw.tab.dialog.DialogInputMessage;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.dialog.SelectMenuItem;
import com.alnelix.android.gw.tab.dialog.SelectMenuPopup;
import com.alnelix.android.gw.tab.fax.data.FaxContacts;
import com.alnelix.android.gw.tab.fax.data.FaxReciver;
import com.alnelix.android.gw.tab.fax.data.SendFax;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.protocol.GetFaxNumberListResponse;
import com.alnelix.android.gw.tab.http.protocol.GetFaxSendRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachFileRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachInfoRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachInfoResponse;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.note.vo.NoteFileInfo;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.ProfileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 팩스 쪽지 작성 화면
 */
public class FaxWriteActivity extends CommonActivityStructor {
	/**
	 * Request codes matched in onActivityResult; the reservation screen is started with the
	 * button's view id R.id.setting_reserve_yn as its request code, so that id also acts as a
	 * request code there.
	 */
	private static final int REQUEST_PHONE_CONTRACT = 2;
	/** 서버 전송번호 가져오기 Request 값 */
	private static final int REQUEST_SERVER_REV_FAX_NUMBER = 3;
	/** 명함 전송번호 가져오기 Request 값 */
	private static final int REQUEST_BUSINESS_CARD_FAX_NUMBER = 4;
	/**
	 * REQUEST_FILES is for the file picker; RECEIVE_NUMBERS is for the screen that edits the
	 * existing receiver list.
	 */
	private static final int REQUEST_FILES = 10;
	private static final int RECEIVE_NUMBERS = 1;

	/** 팩스 예약설정 On/Off 값 */
	private boolean bReserveOn = false;

	/**
	 * Set to true by the sender-number row and to false by the direct-input menu entry; the input
	 * dialog's confirm handler reads it to decide whether the typed number becomes the sender or a
	 * new receiver.
	 */
	private boolean isSendNum;

	/** 전송 데이터 정보 */
	private SendFax mSendFax;
	/** 첨부 파일 정보 */
	private ArrayList<String> mAttachFileDatas;
	/** 재시도 정보 다이얼로그 */
	private DialogMessageConfirm retryMsgDialog = null;

	/** 진행 바 다이얼로그 */
	private Dialog barProgressDialog = null;
	/**
	 * Created on the thread that builds the activity, so Runnables posted by the upload listener
	 * run on that UI thread.
	 */
	private Handler handle = new Handler();

	/**
	 * Holds the request of the current send stage; onHttpError uses its type to pick the failure
	 * handling, and the retry dialog resends it as is.
	 */
	private CommonRequest currentRequest = null;

	/**
	 * Returning false leaves every touch event to the view's own handling.
	 */
	private View.OnTouchListener TOUCHLISTENER_NOACTION = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Dims whatever lies behind this window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(R.layout.activity_fax_write);

		// 유효한 데이터인가 체크
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) {
			return;
		}

		mSendFax = new SendFax();
		mAttachFileDatas = new ArrayList<String>(); // 첨부파일 초기화.

		// UI 내용 처리.
		EmployeeInfo memberInfo = OrganizationUtils.getMember(this, GroupwareTabApp.getLoginResponse().getUserId());
		ProfileInfo profileInfo = OrganizationUtils.getProfile(this, memberInfo);
		((TextView) findViewById(R.id.fax_sender)).setText(memberInfo.getEname());

		TextView textSendNumView = (TextView) findViewById(R.id.send_num);
		// A non-empty profile fax number becomes the fixed sender and the arrow is hidden;
		// otherwise the row becomes clickable and opens the input dialog in sender mode.
		if (profileInfo.getFax() != null && profileInfo.getFax().length() > 0) {
			mSendFax.setSendNum(profileInfo.getFax());
			findViewById(R.id.icon_arrow).setVisibility(View.GONE);

		} else {
			textSendNumView.setHint(R.string.hint_send_num);
			((LinearLayout) findViewById(R.id.layout_send_num)).setBackgroundResource(R.drawable.list_selector);

			findViewById(R.id.layout_send_num).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isSendNum = true;
					inputDialogShow();
				}
			});
			findViewById(R.id.icon_arrow).setVisibility(View.VISIBLE);
		}

		// XXX 현재 수신번호는 보여주기용. 수정방식은 입력, 연락처, 팩스 번호 조회, 명함 번호로 한다.
		findViewById(R.id.recv_num).setEnabled(false);

		((EditText) findViewById(R.id.et_subject)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps mSendFax.subject in step with every keystroke; initViewDatas setting the
				// same text fires this again with the same value.
				mSendFax.setSubject(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 수신번호 처리.
		((LinearLayout) findViewById(R.id.recv_num_layout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list screen opens only when at least one receiver exists; the edited list
				// comes back under the same "recvNum" key and is handled by the RECEIVE_NUMBERS
				// case.
				ArrayList<FaxReciver> list = (ArrayList<FaxReciver>) mSendFax.getReciverList();
				if (list != null && list.size() != 0) {
					Intent intent = new Intent("com.alnelix.android.gw.tab.action.FAX_RECV_NUM_LIST");
					intent.putParcelableArrayListExtra("recvNum", list);
					intent.setType("alnelix/groupware");
					startActivityForResult(intent, RECEIVE_NUMBERS);
				}
			}
		});

		// First draw of the form from the empty SendFax and the profile sender number.
		initViewDatas();
	}

	/**
	 * 내용 표시 UI
	 */
	public void initViewDatas() {
		// 발신번호
		TextView sendNumView = (TextView) findViewById(R.id.send_num);
		// Every field is rebuilt from mSendFax and mAttachFileDatas, so this is called after each
		// change.
		sendNumView.setText(mSendFax.getSendNum());

		// 제목
		EditText subjectView = (EditText) findViewById(R.id.et_subject);
		subjectView.setText(mSendFax.getSubject());

		// 예약설정
		Button settingReserveYn = (Button) findViewById(R.id.setting_reserve_yn);
		// The reservation text is written only while bReserveOn is true, using the string
		// getReserveDate returns.
		if (bReserveOn) {
			TextView reserveDateView = (TextView) findViewById(R.id.fax_reserve_date);
			reserveDateView.setText(mSendFax.getReserveDate());
		}
		settingReserveYn.setSelected(bReserveOn);
		// Re-registered on each redraw; setOnClickListener replaces the earlier listener, so only
		// one stays attached.
		settingReserveYn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selection flips first; turning it on opens the reservation screen, whose result
				// sets bReserveOn, and turning it off clears the date here.
				boolean bFlag = !v.isSelected();
				v.setSelected(bFlag);
				if (bFlag) {
					// An empty reserve date is passed as 0; otherwise the stored string is parsed
					// as a long, e.g. "5000" gives 5000.
					long reserveDate = !"".equals(mSendFax.getReserveDate()) ? Long.parseLong(mSendFax.getReserveDate()) : 0;
					Intent intent = IntentBuilder
							.gotoAction(true /* 존재하는 액티비티라도 별도로 오픈한다. */, "com.alnelix.android.gw.tab.action.FAX_RESERVE_SETTING");
					intent.putExtra("fax_reserve_data", reserveDate);
					intent.setType("alnelix/groupware");
					startActivityForResult(intent, v.getId());
				} else {
					// Off 설정할 때는 값만 0값으로 만들어 넣으면 된다!!
					mSendFax.setReserveDate(0L);
					// 예약내역 동작을 Off한 경우 예약내용을 출력하면 안되기 때문에 여기서 버퍼 값을 리셋.
					TextView reserveDate = (TextView) findViewById(R.id.fax_reserve_date);
					reserveDate.setText("");
				}
			}
		});

		// 수신번호
		List<FaxReciver> reciverList = mSendFax.getReciverList();
		StringBuilder sbReciver = new StringBuilder();
		TextView send_reciver = (TextView) findViewById(R.id.recv_num);
		send_reciver.setText("");
		if (reciverList.size() > 0) {
			sbReciver.append(reciverList.get(0).getFaxNum());
			if (reciverList.size() > 1) {
				sbReciver.append(getString(R.string.except));
				sbReciver.append(reciverList.size() - 1);
				sbReciver.append(getString(R.string.piece2));
			}
			send_reciver = (TextView) findViewById(R.id.recv_num);
			send_reciver.setText(sbReciver.toString());
		}
		// 첨부파일
		TextView sendFileView = (TextView) findViewById(R.id.fax_send_file);
		sendFileView.setText("");
		if (mAttachFileDatas.size() > 0) {
			// Reuses the builder after the receiver summary.
			sbReciver.setLength(0);
			// Uses the last path segment as the name; "/sdcard/doc/a.pdf" gives "a.pdf", and a
			// path with no separator gives -1 + 1 = 0, so the whole string.
			int sidx = mAttachFileDatas.get(0).lastIndexOf(File.separator);
			int eidx = mAttachFileDatas.get(0).length();
			sbReciver.append(mAttachFileDatas.get(0).substring(sidx + 1, eidx));
			if (mAttachFileDatas.size() > 1) {
				sbReciver.append(getString(R.string.except));
				sbReciver.append(mAttachFileDatas.size() - 1);
				sbReciver.append(getString(R.string.piece2));
			}
			sendFileView.setText(sbReciver.toString());
		}
	}

	/**
	 * 팩스 전송 클릭
	 * 
	 * @param view
	 */
	public void goSend(View view) {
		KeyboardUtils.softKeyboardLuncher(getWindow(), false);
		Bundle bundle = new Bundle();
		// 수신번호 겡수 조사. 0보다 이하일 때.
		if (mSendFax.getReciverList().size() < 1) {
			bundle.putString("msg", getString(R.string.error_fax_reciver));
			showDialog(1, bundle);
		}
		// 제목 입력 여부 조사. 제목 데이터 값이 없을 때.
		else if (!StringUtils.isNotNullString(mSendFax.getSubject())) {
			bundle.putString("msg", getString(R.string.error_subject));
			showDialog(1, bundle);
		}
		// 첨부 파일이 선택 되었는지 조사. 첨부 파일 겡수 조사.
		else if (mAttachFileDatas.size() < 1) {
			bundle.putString("msg", getString(R.string.error_fax_send_file));
			showDialog(1, bundle);
		} else {
			// 전송 준비 레디 처리.
			barProgressShow(null, getString(R.string.message_upload_ready), 100, 0);
			// First stage: the attachment paths go to NoteAttachInfoRequest, and its P032 reply in
			// onHttpReceive starts the upload.
			currentRequest = new NoteAttachInfoRequest(this, sessionData, mAttachFileDatas);
			MessagingController.getInstance(this).request(currentRequest, getResponseHandler());
		}
	}

	/**
	 * 수신번호 추가 클릭
	 * 
	 * @param view
	 */
	public void onClickRecvNum(View view) {
		KeyboardUtils.softKeyboardLuncher(getWindow(), false);
		SelectMenuPopup selectMenuPopup = new SelectMenuPopup(view);
		selectMenuPopup.setCheckBoxEnable(false);
		selectMenuPopup.setHeightWrapContent(true);
		selectMenuPopup.setListener(new SelectMenuPopup.OnSelectMenuPopupListener() {

			@Override
			public void onSelectMenuChecked(SelectMenuItem menuItem) {
				if (menuItem == null)
					return;

				// Menu ids are the strings "0" to "3" added below and are parsed back here; the
				// server and business-card choices open the same screen with fax_number_type "1"
				// or "2" under different request codes.
				switch (Integer.parseInt(menuItem.getId())) {
					case 0: // 직접 입력
						isSendNum = false;
						inputDialogShow();
						break;

					case 1: // 연락처
						Intent intent = IntentBuilder.gotoAction(true /* 존재하는 액티비티라도 별도로 오픈한다. */, "com.alnelix.android.gw.tab.action.FAX_CONTACTS");
						intent.setType("alnelix/groupware");
						startActivityForResult(intent, REQUEST_PHONE_CONTRACT);
						break;

					case 2: // 서버 팩스 번호
						intent = IntentBuilder.gotoAction(true /* 존재하는 액티비티라도 별도로 오픈한다. */, "com.alnelix.android.gw.tab.action.FAX_NUM_LIST");
						intent.putExtra("fax_number_type", "1");
						intent.setType("alnelix/groupware");
						startActivityForResult(intent, REQUEST_SERVER_REV_FAX_NUMBER);
						break;

					case 3: // 명함 팩스 번호
						intent = IntentBuilder.gotoAction(true /* 존재하는 액티비티라도 별도로 오픈한다. */, "com.alnelix.android.gw.tab.action.FAX_NUM_LIST");
						intent.putExtra("fax_number_type", "2");
						intent.setType("alnelix/groupware");
						startActivityForResult(intent, REQUEST_BUSINESS_CARD_FAX_NUMBER);
						break;

					default:
						break;
				}

			}
		});

		// The item ids here must match the switch cases above.
		selectMenuPopup.clearActionItem();
		selectMenuPopup.addActionItem(new SelectMenuItem(String.valueOf(0), getString(R.string.btn_input), false));
		selectMenuPopup.addActionItem(new SelectMenuItem(String.valueOf(1), getString(R.string.btn_contract), false));
		selectMenuPopup.addActionItem(new SelectMenuItem(String.valueOf(2), getString(R.string.btn_server_rev_fax_number), false));
		selectMenuPopup.addActionItem(new SelectMenuItem(String.valueOf(3), getString(R.string.btn_business_card_fax_number), false));
		selectMenuPopup.show();
	}

	/** 수신번호 입력창 */
	private void inputDialogShow() {
		DialogInputMessage dialog = new DialogInputMessage(this);
		dialog.setButtonGroupSection(1);
		dialog.setMessage(getString(R.string.btn_input));
		dialog.setCancelable(true);
		dialog.setCancelButtonName(getString(R.string.cancel));
		dialog.setConfirmButtonName(getString(R.string.btn_save));
		dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {

			@Override
			public void onConfirmClick(View view, Object tag) {
				// The typed text is formatted with "-" separators; a null result means the number
				// was rejected and an error dialog is shown instead.
				String num = StringUtils.getPhoneNumStyle(tag.toString(), "-");
				if (num != null) {
					if (isSendNum)
						mSendFax.setSendNum(num);
					else
						mSendFax.addRecivers(new FaxReciver("", num));
				} else {
					showWrongPhoneNumDialog();
				}
				// Runs whether or not a number was accepted.
				initViewDatas();
			}
		});
		dialog.show();
	}

	/**
	 * 첨부파일 선택 화면 가져오기
	 * 
	 * @param view
	 */
	public void onClickAttachFile(View view) {
		KeyboardUtils.softKeyboardLuncher(getWindow(), false);
		Intent intent = new Intent("com.alnelix.android.gw.tab.action.NOTE_SELECT_FILE_LIST");
		// The current list is passed so the picker can start from it; its result replaces the
		// whole list.
		intent.putExtra("extra_attach_file_info", mAttachFileDatas);
		intent.setType("alnelix/groupware");
		startActivityForResult(intent, REQUEST_FILES);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are read; every case below takes its values from data.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_FILES:
					// Clears before adding, so the picker's list fully replaces the old one, and a
					// missing list leaves no attachments.
					mAttachFileDatas.clear();
					ArrayList<String> fileList = data.getStringArrayListExtra("extra_attach_file_info");
					if (fileList != null) {
						mAttachFileDatas.addAll(fileList);
					}
					// initViewDatas at the end of this method rewrites the same text view, so its
					// summary is the one left on screen.
					settingAttachFile(mAttachFileDatas);
					break;

				case REQUEST_PHONE_CONTRACT: { // 수신번호 연락처에서 선택.
					if (data.hasExtra("fax_data")) {
						FaxContacts faxcons = data.getParcelableExtra("fax_data");
						// Contact picks add a receiver with the contact's display name and fax
						// number; a result without "fax_data" adds nothing.
						mSendFax.addRecivers(new FaxReciver(faxcons.getDisplayName(), faxcons.getFaxNumber()));
					}
				}
					break;

				case REQUEST_SERVER_REV_FAX_NUMBER: {
					if (data.hasExtra("fax_select_fax_number_data")) {
						GetFaxNumberListResponse.FaxNumberListInfo selectedFaxNum = data.getParcelableExtra("fax_select_fax_number_data");
						mSendFax.addRecivers(new FaxReciver(selectedFaxNum.getFaxName(), selectedFaxNum.getFaxNum()));
					}
				}
					break;

				case REQUEST_BUSINESS_CARD_FAX_NUMBER: {
					if (data.hasExtra("fax_select_fax_number_data")) {
						GetFaxNumberListResponse.FaxNumberListInfo selectedFaxNum = data.getParcelableExtra("fax_select_fax_number_data");
						mSendFax.addRecivers(new FaxReciver(selectedFaxNum.getFaxName(), selectedFaxNum.getFaxNum()));
					}
				}
					break;

				// The date is reset to 0, then set only if reservation is on; a time at or before
				// now is replaced with now, e.g. a returned 1000 ms when now is 5000 ms stores
				// 5000.
				case R.id.setting_reserve_yn: {
					bReserveOn = data.getBooleanExtra("fax_reserve_onoff", false);
					long reserveDate = data.getLongExtra("fax_reserve_data", 0L);
					mSendFax.setReserveDate(0L);
					if (bReserveOn) {
						long currentDate = System.currentTimeMillis();
						/* 과거 및 현재의 시간일 경우 현재 시간으로 설정함. */
						if (reserveDate < currentDate) {
							mSendFax.setReserveDate(currentDate);
						} else
							mSendFax.setReserveDate(reserveDate);
					}
				}
					break;

				// The list screen returns the full receiver list, which replaces the current one.
				case RECEIVE_NUMBERS:
					if (data.hasExtra("recvNum")) {
						ArrayList<FaxReciver> reciverList = data.getParcelableArrayListExtra("recvNum");
						mSendFax.setRecivers(reciverList);
					}
					break;

				default:
					break;
			}
		} else {
			// Leaving the reservation screen without OK turns reservation off and clears the date,
			// and initViewDatas then unselects the button.
			if (requestCode == R.id.setting_reserve_yn) {
				bReserveOn = false;
				mSendFax.setReserveDate(0L);
			}
		}
		// Every result, including cancels, ends with a full redraw.
		initViewDatas();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 첨부 파일 표시.
	 * 
	 * @param fileList
	 */
	public void settingAttachFile(ArrayList<String> fileList) {
		TextView textView = (TextView) findViewById(R.id.fax_send_file);
		// Strips the path up to the last "/"; one file shows its name, and two or more show the
		// name, except, count minus one and the piece text.
		if (fileList == null || fileList.isEmpty()) {
			textView.setText(null);
		} else {
			String fileName = fileList.get(0);
			int index = fileName.lastIndexOf("/");
			if (index >= 0) {
				fileName = fileName.substring(index + 1, fileName.length());
			}
			if (fileList.size() == 1)
				textView.setText(fileName);
			else if (fileList.size() > 1)
				textView.setText(new StringBuffer().append(fileName).append(getString(R.string.except)).append(fileList.size() - 1).append(getString(R.string.piece)).toString());
			else
				textView.setText(null);
		}

	}

	/** 전화번호 형식 알림창 */
	private void showWrongPhoneNumDialog() {
		DialogMessageConfirm dialog = new DialogMessageConfirm(this);
		dialog.setButtonGroupSection(0);
		dialog.setMessage(getString(R.string.error_wrong_phone_number));
		dialog.setConfirmButtonName(getString(R.string.ok));
		dialog.show();
	}

	@Override
	protected void onHttpReceive(String serviceCode, Object response) {
		// The mid, did and uid stored here travel in mSendFax to the final GetFaxSendRequest.
		if ("P032".equals(serviceCode)) {// 업로드용 ID값 가져오기 성공..
			NoteAttachInfoResponse responseInfo = JSONUtils.toBeanObject(response.toString(), NoteAttachInfoResponse.class);
			mSendFax.setMid(responseInfo.getMid());
			mSendFax.setDid(responseInfo.getDid());
			mSendFax.setUid(responseInfo.getUid());

			ArrayList<File> fileList = new ArrayList<File>();
			ArrayList<NoteFileInfo> sendFileList = new ArrayList<NoteFileInfo>();
			for (int i = 0; i < mAttachFileDatas.size(); i++) {

				File orgFile = new File(mAttachFileDatas.get(i));
				fileList.add(orgFile);

				sendFileList.add(new NoteFileInfo(Long.toString(orgFile.length()), orgFile.getName(), null, null));
			}
			// The upload uses the server's uid and block size; the listener is attached before the
			// request is sent so upload errors reach the retry path.
			currentRequest = new NoteAttachFileRequest(this, sessionData, responseInfo.getUid(), responseInfo.getBlocksize(), fileList);
			((NoteAttachFileRequest) currentRequest).setFileUploadListener(uploadListener);
			MessagingController.getInstance(this).request(currentRequest, getResponseHandler());

		} else if ("P023".equals(serviceCode)) {
			// Updates the existing progress dialog or opens a new one, then sends the whole
			// SendFax.
			barProgressShow(null, String.format("%s %s", getString(R.string.fax_main), getString(R.string.message_sending)), 100, 0);
			currentRequest = new GetFaxSendRequest(this, sessionData, mSendFax);
			MessagingController.getInstance(this).request(currentRequest, getResponseHandler());
		} else if ("P040".equals(serviceCode)) {
			// Shows 100 of 100, then dismisses; the dismiss listener clears barProgressDialog, and
			// currentRequest is cleared before the result is returned.
			barProgressShow(null, getString(R.string.message_send_complete), 100, 100);
			if (barProgressDialog != null) {
				barProgressDialog.dismiss();
			}
			currentRequest = null;
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onHttpError(TmozErrorInfo errorInfo) {
		// The progress dialog is closed before any error handling.
		if (barProgressDialog != null) {
			barProgressDialog.dismiss();
		}
		// 속한 단계에 따라 실패 팩업 표시
		if (currentRequest instanceof NoteAttachInfoRequest) {
			showRetryUploadDialog(getString(R.string.error_fax_send_fail));
		} else if (currentRequest instanceof GetFaxSendRequest) {
			showRetryUploadDialog(getString(R.string.error_fax_send_fail));
		} else if (currentRequest instanceof NoteAttachFileRequest) {
			// 파일 업로드 오류는 업로드 리스너에서 처리한다.
		} else {
			// Any other request type falls back to the base class's error handling.
			super.onHttpError(errorInfo);
		}
	}

	/**
	 * Receives upload events and forwards any UI work to the UI thread through handle; it records
	 * the current file name and percent, and only the error callback has visible effect.
	 */
	FileUploadListener uploadListener = new FileUploadListener() {
		int curPercent = 0;
		final int maxPercent = 100;
		// 실제 현재 업로드 파일.
		String curUploadFileName = null;

		// 파일 업로드 시작.
		@Override
		public void onUploadBegin(final UploadFileInfo uploadFileInfo) {
			handle.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		// 특정 파일이 업로드 시작될 때.
		@Override
		public void onFileUploadStart(final UploadFileInfo uploadFileInfo) {
			curUploadFileName = uploadFileInfo.getCurrentFile().getName();
			handle.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		@Override
		public void onFilePartUploadStart(final UploadFileInfo uploadFileInfo) {
		}

		@Override
		public void onFilePartUploadEnd(UploadFileInfo uploadFileInfo) {
		}

		@Override
		public void onProgress(final int percent) {
			curPercent = percent;
			handle.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		// 특정파일 업로드 종료 이벤트 처리.
		@Override
		public void onFileUploadEnd(UploadFileInfo uploadFileInfo) {
		}

		// 파일 업로드 종료 시.
		@Override
		public void onUploadFinish(final UploadFileInfo uploadFileInfo) {
			handle.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		@Override
		public void onFileUploadError(UploadFailException e) {
			// The failed file's info is passed to setRetryMode on the upload request before the
			// retry dialog appears, and confirming there resends that same request.
			final UploadFileInfo info = e.getFileInfo();
			handle.post(new Runnable() {
				@Override
				public void run() {
					if (currentRequest != null) {
						((NoteAttachFileRequest) currentRequest).setRetryMode(info);
					}
					showRetryUploadDialog(getString(R.string.error_upload_fail));
				}
			});
		}
	};

	/** 재시도 요청 팩업 */
	private void showRetryUploadDialog(String msg) {
		// Any exception while building or showing the dialog is printed and swallowed.
		try {
			// Built once and reused; the message is set only at creation, so later calls reshow
			// the first message.
			if (retryMsgDialog == null) {
				retryMsgDialog = new DialogMessageConfirm(this);
				retryMsgDialog.setButtonGroupSection(1);
				retryMsgDialog.setMessage(msg);
				retryMsgDialog.setCancelButtonName(getString(R.string.cancel));
				retryMsgDialog.setConfirmButtonName(getString(R.string.ok));
				// Confirming resends currentRequest, repeating whichever stage failed.
				retryMsgDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {

					@Override
					public void onConfirmClick(View view, Object tag) {
						// 호출한 요청 다시 수행.
						MessagingController.getInstance(FaxWriteActivity.this).request(currentRequest, getResponseHandler());
					}
				});
				retryMsgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						removeDialog(0);
					}
				});
				retryMsgDialog.show();
			} else {
				if (!retryMsgDialog.isShowing())
					retryMsgDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 프로그래스바 다이얼로그 */
	private void barProgressShow(String title, String msg, int maxValue, int curValue) {
		try {
			// Closes a visible retry dialog so that only the progress dialog is showing.
			if ((retryMsgDialog != null) && (retryMsgDialog.isShowing())) {
				retryMsgDialog.dismiss();
			}
			// The first call creates the dialog without the max and current values; later calls
			// update the message and progress of the same dialog until it is dismissed and the
			// field reset to null.
			if (this.barProgressDialog == null) {
				this.barProgressDialog = DialogBarProgress.show(this, title, msg, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						barProgressDialog.dismiss();
					}
				});
				this.barProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						barProgressDialog = null;
					}
				});
				this.barProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling finds the running MessageWork by the current request's
						// service code and closes it, stopping that stage.
						if (currentRequest != null) {
							MessagingController.MessageWork task = MessagingController.getInstance(FaxWriteActivity.this).getMessageWork(currentRequest.getServiceCode());
							if (task != null) {
								task.close();
								task = null;
							}
						}
					}
				});
			} else {
				DialogBarProgress.setProgressMessage(this.barProgressDialog, title, null, msg, maxValue, curValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
