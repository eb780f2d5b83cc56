/*
 * Shows a keyphone screen with a grid of speed-dial slots, a numeric dial pad, shortcut icons with
 * new-item badges, and a list of notes read from the local database. Slot data lives in a JSON
 * file that onCreate loads, pads to forty entries and hands to ShortDialAdapter. Choosing a
 * contact or recording a voice message goes through child activities, and onActivityResult writes
 * their results back to both the adapter and the file. onResume refreshes the badges and reloads
 * the push list through RunnableSearchNote, which builds SQL with getSelectQuery and fills
 * PushListAdapter. While the screen is started, a C2DM listener runs NoteReceiver and, when it
 * answers, refreshes the badges and the list for the push that arrived.
 */
package com.alnelix.android.gw.tab.keyphone;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.DateUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.alnelix.android.gw.tab.CommonActivityStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.c2dm.C2DMReceiver;
import com.alnelix.android.gw.tab.c2dm.PushMessageData;
import com.alnelix.android.gw.tab.keyphone.data.ShortDialData;
import com.alnelix.android.gw.tab.mail.imap.MailHandler;
import com.alnelix.android.gw.tab.note.vo.Note;
import com.alnelix.android.gw.tab.note.vo.NoteGroup;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.alnelix.android.gw.tab.receiver.NoteReceiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyphoneActivity extends CommonActivityStructor {
	public static final String EXTRA_KEYPHONE_INTENT = "keyphone";
	public static final String TYPE_KEYPHONE_NOTE = "note";
	public static final String TYPE_KEYPHONE_MAIL = "mail";
	public static final String TYPE_KEYPHONE_SIGN = "sign";
	public static final String TYPE_KEYPHONE_REPORT = "report";
	public static final String TYPE_KEYPHONE_NOTICE = "notice";

	/**
	 * Note text that marks a voice transmission. PushListAdapter compares each row's text with it
	 * to choose between the playback screen and the note screen, and to decide whether to play the
	 * alert sound.
	 */
	public static final String STRING_FOR_KP_SEPERATOR = "음성전송";
	/**
	 * Request code that startProfileActivity passes to startActivityForResult. onActivityResult
	 * does not branch on it; it looks at the returned extras instead.
	 */
	public static final int REQUEST_SET_SHORT_DIAL = 1;
	/**
	 * Number of speed-dial slots in the grid. The load methods pad the stored JSON array up to
	 * this length, and they read entries only up to this length.
	 */
	private static final int MAX_SHORT_DAIL_COUNT = 40;
	/**
	 * JSON array of slot objects, each with eid, position, name and shortMessage1 to
	 * shortMessage5. It is read by loadJsonArrayFromFile and rewritten whole by
	 * saveLocalFileFromJson.
	 */
	public static final String FILE_KEYPHONE_EMPLOYEE_DATA = GroupwareTabApp.FILE_DIR_PATH
			+ File.separator + "keyphone_employee.json";

	/**
	 * Row limit appended to each non-count NOTE_DATA query, so one search adds at most 20 notes to
	 * the push list.
	 */
	private static final int ROW_PAGE_COUNT = 20;

	private ShortDialAdapter mShortDialAdapter;
	private PushListAdapter mPushListAdapter;
	/**
	 * Slot the user last tapped or long-pressed in the grid. onActivityResult uses it to find
	 * which adapter item and which JSON entry a returned result belongs to.
	 */
	private ShortDialData mShortDialData;
	/**
	 * Employee ids collected for the next recording screen. startRecordingActivity hands this list
	 * to the intent and then replaces it with a new empty list.
	 */
	private ArrayList<String> selectList = new ArrayList<String>();

	/**
	 * Set when a push with separator "01" arrives. PushListAdapter then plays the keyphone sound
	 * for a voice row at position 0, and clears the flag once the sound has loaded and played.
	 */
	private boolean isKeyphoneAlarmAvailable = false;

	/**
	 * Digits typed on the dial pad, shown in tvDialView. The delete button clears the whole buffer
	 * rather than one digit.
	 */
	private StringBuilder inputDial;
	private TextView tvDialView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyphone_main);
		// When the basic-data check returns true, the rest of setup is skipped, so the adapters,
		// inputDial and tvDialView stay null for this instance.
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) {
			return;
		}
		GridView gridView = (GridView) findViewById(R.id.view_grid);
		mShortDialAdapter = new ShortDialAdapter(getBaseContext(), R.layout.view_list_row_keyphone_short_dial, new ArrayList<ShortDialData>());
		gridView.setAdapter(mShortDialAdapter);

		ListView listView = (ListView) findViewById(R.id.list_keyphone_push);
		mPushListAdapter = new PushListAdapter(getBaseContext(), R.layout.view_list_row_keyphone_push, new ArrayList<Object>());
		listView.setAdapter(mPushListAdapter);
		
		// 특정 계정인지 구분을 위한 조건 체크
		GroupwarePreferences groupwarePreferences = GroupwarePreferences.getInstance(this);
		// The "sample_account" id takes a separate path. That path loads slots from the stored
		// file, or from the raw resource if the file is empty, and then loadResourceFile copies
		// the raw resource over the file again. Other accounts build defaults and check each slot
		// against the employee table.
		if ( groupwarePreferences.getId().equals("sample_account")) {
			initShortDialChairmanData();
			loadResourceFile();
		} else {
			initShortDialData();
		}
		inputDial = new StringBuilder();
		tvDialView = (TextView) findViewById(R.id.txt_dial_view);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers the push listener each time the activity starts. The listener is replaced, not
		// added to, so this screen receives pushes while it is started.
		C2DMReceiver.setListener(new C2DMReceiver.OnC2dmBroadCastReceiverListener() {
			@Override
			public int OnC2dmBroadCastReceiverEvent(PushMessageData pushMessageData) {
				// A null push does nothing, but it returns the same value 2 as a handled push.
				if (pushMessageData == null) {
					return 2;
				}
				// Starts a note fetch for the current session, then attaches a one-shot
				// NoteReceiverAdapter. That adapter applies the arrived push to the badges and the
				// list when the fetch answers.
				NoteReceiver.startNoteReceiver(KeyphoneActivity.this, sessionData);
				NoteReceiver.setNoteReceiverListener(new NoteReceiverAdapter(pushMessageData));
				return 2;
			}

			@Override
			public void OnC2dmBroadCastReceiverRegId(String regId) {}
		});
	}

	@Override
	protected void onResume() {
		// Badges are set from the stored counts alone (no push data), so the notice badge is
		// hidden and the voice alarm flag is left as it was.
		setPushNewIcon();
		initPushList();
		super.onResume();
	}

	/** <pre>
	 *  private void initPushList()
	 *  PushList 로딩
	 * </pre> */
	private void initPushList() {
		// The Handler is created on the calling UI thread, so the search runs later on that
		// thread. notifyDataSetChanged here runs before the posted search; the search notifies the
		// adapter again itself.
		Handler handler = new Handler();
		// Box 1003 with type 201 and no text selects NOTE_DATA rows with type '0' and status '0',
		// newest first, at most 20. The adapter is cleared first because reload is true, and the
		// list is invalidated afterwards.
		handler.post(new RunnableSearchNote(1003, 201, null, true, true));
		mPushListAdapter.notifyDataSetChanged();
	}

	/** <pre>
	 *  private void initShortDialData()
	 *  ShortDialData 로딩
	 * </pre> */
	private void initShortDialData() {
		// A missing file gives null and an empty file gives ""; both lead to the default-slot
		// branch. Unparsable text falls back to an empty array, which the padding loop below
		// fills.
		String data = loadJsonArrayFromFile(FILE_KEYPHONE_EMPLOYEE_DATA);
		JSONArray json = null;
		JSONObject oj = null;
		if (data != null && data.length() != 0) {
			try {
				json = new JSONArray(data);
			} catch (JSONException e) {
				e.printStackTrace();
				json = new JSONArray();
			}
		} else {
			// Builds forty empty slots, each with eid "-1", its index as position, an empty name
			// and the three default short messages from resources. They are saved at once so the
			// next launch reads them from the file.
			json = new JSONArray();
			for (int i = 0; i < MAX_SHORT_DAIL_COUNT; i++) {
				try {
					oj = new JSONObject(JSONUtils.toJsonString(new ShortDialData()));
					oj.put("eid", "-1");
					oj.put("position", i);
					oj.put("name", "");
					oj.put("shortMessage1", getString(R.string.keyphone_short_message_default_one));
					oj.put("shortMessage2", getString(R.string.keyphone_short_message_default_two));
					oj.put("shortMessage3", getString(R.string.keyphone_short_message_default_three));
					oj.put("shortMessage4", "");
					oj.put("shortMessage5", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				json.put(oj);
			}
			saveLocalFileFromJson(json.toString());
		}

		// Returns the same array object it was given, so entries appended to json below are also
		// visible through organizeJson.
		JSONArray organizeJson = checkEmployeeFromOrganize(json);
		boolean isSaveFile = false;

		for (int i = 0; i < MAX_SHORT_DAIL_COUNT; i++) {
			try {
				// Pads a short array. For example, a file holding 35 slots gets defaults appended
				// for i = 35 to 39, with positions 35 to 39; the first pad sets isSaveFile, and
				// the file is rewritten once after the loop.
				if (organizeJson.length() < MAX_SHORT_DAIL_COUNT && i >= organizeJson.length()) {
					try {
						oj = new JSONObject(JSONUtils.toJsonString(new ShortDialData()));
						oj.put("eid", "-1");
						oj.put("position", i);
						oj.put("name", "");
						oj.put("shortMessage1", getString(R.string.keyphone_short_message_default_one));
						oj.put("shortMessage2", getString(R.string.keyphone_short_message_default_two));
						oj.put("shortMessage3", getString(R.string.keyphone_short_message_default_three));
						oj.put("shortMessage4", "");
						oj.put("shortMessage5", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					json.put(oj);
					isSaveFile = true;
				}
				// Each entry goes through JSON text into a ShortDialData bean. An entry that fails
				// to convert is logged and skipped, so the grid can show fewer than forty slots.
				ShortDialData sddata = JSONUtils.toBeanObject(String.valueOf(organizeJson.getJSONObject(i)), ShortDialData.class);
				mShortDialAdapter.add(sddata);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (isSaveFile) {
			saveLocalFileFromJson(json.toString());
		}
	}

	/** <pre>
	 *  private JSONArray checkEmployeeFromOrganize(JSONArray json)
	 *  Organize 에서 단축다이얼 데이터 확인 후 초기화
	 * </pre> */
	private JSONArray checkEmployeeFromOrganize(JSONArray json) {
		JSONObject oj = null;
		// Resets any slot whose eid is not "-1" and has no row in the EMPLOYEE table. The reset
		// gives the slot the default name and messages, keeps its index as position, and also
		// appends the object to the end of the array. Entries without an eid key are left
		// untouched.
		for (int i = 0; i < json.length(); i++) {
			try {
				oj = json.getJSONObject(i);
				if (oj.has("eid")) {
					String eid = oj.getString("eid");
					if (!eid.equals("-1")) {
						EmployeeInfo employee = getEmployeeInfo(eid);
						if (employee == null) {
							oj.put("eid", "-1");
							oj.put("position", i);
							oj.put("name", "");
							oj.put("shortMessage1", getString(R.string.keyphone_short_message_default_one));
							oj.put("shortMessage2", getString(R.string.keyphone_short_message_default_two));
							oj.put("shortMessage3", getString(R.string.keyphone_short_message_default_three));
							oj.put("shortMessage4", "");
							oj.put("shortMessage5", "");
							json.put(oj);
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	/** <pre>
	 *  private EmployeeInfo getEmployeeInfo(String eId)
	 *  eId 값으로 이름 확인
	 * </pre> */
	private EmployeeInfo getEmployeeInfo(String eId) {
		EmployeeInfo employeeInfo = null;
		Cursor c = null;
		UcDataBaseHelper databaseHelper = UcDataBaseHelper.getInstance(this);
		try {
			// Looks up the employee by eid through a bound parameter. Only the first matching row
			// is used.
			c = databaseHelper.getDatabase().query("EMPLOYEE", null, "eid=?", new String[] { eId }, null, null, null);
			if (c.moveToFirst()) {
				employeeInfo = new EmployeeInfo(c);
			}
		} catch (Exception e) {
			// Any query error leaves employeeInfo null, and checkEmployeeFromOrganize then treats
			// the slot as if the employee were missing.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// Profile data is loaded through OrganizationUtils only for an employee that was found.
		if (employeeInfo != null) {
			OrganizationUtils.getProfile(KeyphoneActivity.this, employeeInfo);
		}
		return employeeInfo;
	}

	/** <pre>
	 *  private void initShortDialChairmanData()
	 *  ShortDialChairmanData 로딩
	 * </pre> */
	private void initShortDialChairmanData() {
		// Falls back to the raw resource only when the stored file is missing or empty.
		// loadResourceFile writes that resource to the file and returns the file's text.
		String data = loadJsonArrayFromFile(FILE_KEYPHONE_EMPLOYEE_DATA);
		if (data == null || data.length() == 0) {
			data = loadResourceFile();
		}

		JSONArray json = null;
		JSONObject oj = null;
		try {
			json = new JSONArray(data);
		} catch (JSONException e) {
			e.printStackTrace();
			json = new JSONArray();
		}

		boolean isSaveFile = false;
		for (int i = 0; i < MAX_SHORT_DAIL_COUNT; i++) {
			try {
				// Same padding rule as initShortDialData, applied directly to the parsed array
				// because this path does no employee check.
				if (json.length() < MAX_SHORT_DAIL_COUNT && i >= json.length()) {
					try {
						oj = new JSONObject(JSONUtils.toJsonString(new ShortDialData()));
						oj.put("eid", "-1");
						oj.put("position", i);
						oj.put("name", "");
						oj.put("shortMessage1", getString(R.string.keyphone_short_message_default_one));
						oj.put("shortMessage2", getString(R.string.keyphone_short_message_default_two));
						oj.put("shortMessage3", getString(R.string.keyphone_short_message_default_three));
						oj.put("shortMessage4", "");
						oj.put("shortMessage5", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					json.put(oj);
					isSaveFile = true;
				}
				ShortDialData sddata = JSONUtils.toBeanObject(String.valueOf(json.getJSONObject(i)), ShortDialData.class);
				mShortDialAdapter.add(sddata);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (isSaveFile) {
			saveLocalFileFromJson(json.toString());
		}
	}

	/** <pre>
	 *  private String loadResourceFile()
	 * </pre> */
	private String loadResourceFile() {
		// Copies the raw keyphone_employee resource into FILE_KEYPHONE_EMPLOYEE_DATA in 1024-byte
		// chunks, overwriting the file. It then reads the file back, so the caller gets its text
		// with a newline added after each line.
		InputStream is = getResources().openRawResource(R.raw.keyphone_employee);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(FILE_KEYPHONE_EMPLOYEE_DATA);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		byte[] buffer = new byte[1024];
		int lenght = 0;
		try {
			// read returns -1 at end of stream, and the loop also stops on a 0-byte read.
			while ((lenght = is.read(buffer)) > 0){
				fos.write(buffer,0,lenght);
			}
		} catch (IOException e){
			e.printStackTrace();
		} finally{
			try{
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try{
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return loadJsonArrayFromFile(FILE_KEYPHONE_EMPLOYEE_DATA);
	}

	/** <pre>
	 *  private void setPushNewIcon()
	 *  화면상 new icon 처리
	 * </pre> */
	private void setPushNewIcon() {
		setPushNewIcon(null);
	}

	/** <pre>
	 *  private void setPushNewIcon(PushMessageData pushData)
	 *  PushReceiver 수신시에 처리
	 * </pre> */
	private void setPushNewIcon(PushMessageData pushData) {
		// Each badge is shown when its stored count is positive or when the arriving push carries
		// its separator: "06" for mail, "04" for sign and "03" for report.
		if (NoteReceiver.getMailCount() > 0) {
			setMailNewIcon(true);
		} else if (pushData != null && pushData.getSperator().equals("06")) {
			setMailNewIcon(true);
		} else {
			setMailNewIcon(false);
		}
		GroupwarePreferences groupwarePreferences = GroupwarePreferences.getInstance(KeyphoneActivity.this);
		if (groupwarePreferences.getSignDocCount() > 0) {
			setSignNewIcon(true);
		} else if (pushData != null && pushData.getSperator().equals("04")) {
			setSignNewIcon(true);
		} else {
			setSignNewIcon(false);
		}
		// The report badge adds the report and reference-report counts from NoteReceiver, so
		// either one being nonzero shows it.
		if (NoteReceiver.getReportCount() + NoteReceiver.getRefReportCount() > 0) {
			setReportNewIcon(true);
		} else if (pushData != null && pushData.getSperator().equals("03")) {
			setReportNewIcon(true);
		} else {
			setReportNewIcon(false);
		}
		// The notice badge depends only on the push separator "05". Any call without such a push,
		// including the one from onResume, hides it.
		if (pushData != null && pushData.getSperator().equals("05")) {
			setNoticeNewIcon(true);
		} else {
			setNoticeNewIcon(false);
		}

		// 음성 전송 Keyphone 알림음을 위한 처리
		if (pushData != null && pushData.getSperator().equals("01")) {
			isKeyphoneAlarmAvailable = true;
		}
	}

	/** <pre>
	 *  private void setMailNewIcon(boolean isVisibility)
	 * </pre> */
	private void setMailNewIcon(boolean isVisibility) {
		if (isVisibility) {
			findViewById(R.id.icon_mail_new).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.icon_mail_new).setVisibility(View.INVISIBLE);
		}
	}

	/** <pre>
	 *  private void setSignNewIcon(boolean isVisibility)
	 * </pre> */
	private void setSignNewIcon(boolean isVisibility) {
		if (isVisibility) {
			findViewById(R.id.icon_sign_new).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.icon_sign_new).setVisibility(View.INVISIBLE);
		}
	}

	/** <pre>
	 *  private void setReportNewIcon(boolean isVisibility)
	 * </pre> */
	private void setReportNewIcon(boolean isVisibility) {
		if (isVisibility) {
			findViewById(R.id.icon_report_new).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.icon_report_new).setVisibility(View.INVISIBLE);
		}
	}

	/** <pre>
	 *  private void setNoticeNewIcon(boolean isVisibility)
	 * </pre> */
	private void setNoticeNewIcon(boolean isVisibility) {
		if (isVisibility) {
			findViewById(R.id.icon_notice_new).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.icon_notice_new).setVisibility(View.INVISIBLE);
		}
	}

	/** <pre>
	 *  private void refreshPushData(PushMessageData pushData)
	 *  음성전송 받았을때에만 반응
	 * </pre> */
	private void refreshPushData(PushMessageData pushData) {
		// Pushes other than separator "01" leave the list as it is; their effect is limited to the
		// badges set in setPushNewIcon.
		if (!pushData.getSperator().equals("01")) {
			return;
		}
		// 음성전송만 처리
		Handler handler = new Handler();
		// Posts the same full reload as initPushList, so the list is cleared and re-queried from
		// the first page.
		handler.post(new RunnableSearchNote(1003, 201, null, true, true));
		mPushListAdapter.notifyDataSetChanged();
	}

	/** <pre>
	 *  private void saveLocalFileFromJson(String json)
	 * </pre> */
	private void saveLocalFileFromJson(String json) {
		// Null or empty text is never written, so an existing file is kept rather than emptied.
		if (json == null || json.length() == 0) {
			return;
		}
		FileOutputStream fos = null;
		OutputStreamWriter out =  null;
		File file = null;
		try {
			file = new File(FILE_KEYPHONE_EMPLOYEE_DATA);
			// The FileOutputStream truncates an existing file, so each save replaces the whole
			// slot array.
			file.createNewFile();
			fos = new FileOutputStream(file);
			out = new OutputStreamWriter(fos);
			out.append(json);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the whole file line by line, adding "\n" after each line. It returns null only when
	 * the file does not exist; a read error after opening returns whatever was read so far,
	 * possibly "".
	 */
	public String loadJsonArrayFromFile(String fileName) {
		String context = "";
		try {
			File file = new File(fileName);
			if (!file.exists()){
				return null;
			}
			FileInputStream fis = new FileInputStream(file);
			BufferedReader in = new BufferedReader(new InputStreamReader(fis));
			String line = null;
			while ((line = in.readLine()) != null) {
				context += line + "\n";
			}
			in.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return context;
	}

	/**
	 * 키폰 다이얼 클릭시
	 * @param v
	 */
	public void onDialClick(View v) {
		// Digit buttons only append. The shared update at the end of the method then shows the
		// buffer.
		switch (v.getId()) {
		case R.id.btn_dial_0: inputDial.append("0"); break;
		case R.id.btn_dial_1: inputDial.append("1"); break;
		case R.id.btn_dial_2: inputDial.append("2"); break;
		case R.id.btn_dial_3: inputDial.append("3"); break;
		case R.id.btn_dial_4: inputDial.append("4"); break;
		case R.id.btn_dial_5: inputDial.append("5"); break;
		case R.id.btn_dial_6: inputDial.append("6"); break;
		case R.id.btn_dial_7: inputDial.append("7"); break;
		case R.id.btn_dial_8: inputDial.append("8"); break;
		case R.id.btn_dial_9: inputDial.append("9"); break;

		case R.id.btn_dial_del:
			// Clears every digit and updates the view here, because the check at the end of the
			// method skips empty buffers.
			inputDial.delete(0, inputDial.length());
			tvDialView.setText(inputDial.toString());
			break;

		case R.id.btn_dial_call:
			Uri uri = null;
			if (inputDial == null || inputDial.length() == 0) {
				return;
			}
			// 4자리 내선번호는 대표번호 앞자리를 붙여서 발신
			if (inputDial.length() == 4) {
				// A four-digit entry is replaced in the buffer by "020000" followed by the digits;
				// for example "1234" becomes "0200001234" and is dialed as "tel:0200001234".
				// Entries of any other length are dialed as typed.
				String tel = "020000" + inputDial.toString();
				inputDial.delete(0, inputDial.length());
				inputDial.append(tel);

				Runnable setDialText = new Runnable() {
					public void run() {
						tvDialView.setText(inputDial.toString());
					}
				};
				// The buffer has already changed, so the view is updated to show the full number
				// before the dialer opens.
				runOnUiThread(setDialText);
				uri = Uri.parse("tel:" + inputDial.toString());
			} else {
				uri = Uri.parse("tel:" + inputDial.toString());
			}
			if (uri != null) {
				// ACTION_DIAL opens the phone dialer with the number filled in; the user still
				// places the call there.
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
			break;
		}

		// Shows the buffer after digits and after a call; an empty buffer leaves the text as it
		// was.
		if (inputDial.length() > 0) {
			tvDialView.setText(inputDial.toString());
		}
	}

	/**
	 * 키폰 아이콘 클릭시
	 * @param v
	 */
	public void onIconClick(View v) {
		// Each known icon builds an intent for its action, marks it with EXTRA_KEYPHONE_INTENT and
		// the "alnelix/groupware" type, and starts it at the end. An unknown view leaves the
		// intent null and nothing starts.
		Intent intent = null;
		GroupwarePreferences spref = GroupwarePreferences.getInstance(this);
		switch (v.getId()) {
		case R.id.btn_icon_sign:
			intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.SIGN_MAIN");
			intent.putExtra(EXTRA_KEYPHONE_INTENT, TYPE_KEYPHONE_SIGN);
			intent.setType("alnelix/groupware");
			// The sign badge is cleared when the sign screen opens. The notice badge is cleared
			// the same way below; mail and report badges are not cleared here.
			setSignNewIcon(false);
			break;
		case R.id.btn_icon_mail:
			Bundle bundle = MailHandler.getMailActivityIntent(this);
			// If MailHandler reports an error, the error screen opens with that bundle and the
			// mail screen is not started.
			if (bundle.containsKey("extra_error_after_action_type")) {
				intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.ERROR");
				intent.putExtras(bundle);
				startActivity(intent);
				return;
			}
			// The external-email preference chooses between the IMAP mail screen and the web mail
			// screen. Both receive the bundle from MailHandler.
			if (spref.getExtEmailUseYn()) {
				intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.MAIL_MAIN");
			} else {
				intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.WEB_MAIL_MAIN");
			}
			intent.putExtras(bundle);
			intent.putExtra(EXTRA_KEYPHONE_INTENT, TYPE_KEYPHONE_MAIL);
			intent.setType("alnelix/groupware");
			break;
		case R.id.btn_icon_report:
			intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.DIARY_MAIN");
			intent.putExtra(EXTRA_KEYPHONE_INTENT, TYPE_KEYPHONE_REPORT);
			intent.setType("alnelix/groupware");
			break;
		case R.id.btn_icon_notice:
			intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.NOTICE_GROUP");
			intent.putExtra(EXTRA_KEYPHONE_INTENT, TYPE_KEYPHONE_NOTICE);
			intent.setType("alnelix/groupware");
			setNoticeNewIcon(false);
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * 키폰 뒤로가기 클릭시
	 * BACK_PRESS 함수 호출로 기존 BACK_BUTTON과 동일하게 처리
	 * @param v
	 */
	public void onBackClick(View v) {
		// Calls the superclass onBackPressed directly, bypassing any onBackPressed override in
		// this class.
		super.onBackPressed();
	}

	@Override
	protected void onHttpReceive(String action, Object obj) {}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results that carry data are handled. The "eData" and "isVoice" extras
		// are processed independently, so one result can both update a slot and start recording.
		if (data != null && resultCode == RESULT_OK) {
			if (data.hasExtra("eData")) {
				// 기존 파일 읽어오기
				String json = loadJsonArrayFromFile(FILE_KEYPHONE_EMPLOYEE_DATA);

				// 전달받은 데이터로 초기화
				ShortDialData shortData = data.getParcelableExtra("eData");
				// Finds the slot that opened the profile picker through mShortDialData. The click
				// listener set that field before the result arrives, and getPosition compares it
				// with the adapter items.
				int position = mShortDialAdapter.getPosition(mShortDialData);
				// Copies the eid, name and five short messages into the adapter item, so the grid
				// shows the new contact without reloading the file.
				mShortDialAdapter.getItem(position).setEid(shortData.getEid());
				mShortDialAdapter.getItem(position).setName(shortData.getName());
				mShortDialAdapter.getItem(position).setShortMessage1(shortData.getShortMessage1());
				mShortDialAdapter.getItem(position).setShortMessage2(shortData.getShortMessage2());
				mShortDialAdapter.getItem(position).setShortMessage3(shortData.getShortMessage3());
				mShortDialAdapter.getItem(position).setShortMessage4(shortData.getShortMessage4());
				mShortDialAdapter.getItem(position).setShortMessage5(shortData.getShortMessage5());
				mShortDialAdapter.notifyDataSetChanged();
				try {
					// Re-reads the stored array and updates the entry at the same index as the
					// adapter item. This relies on file order matching grid order, which holds
					// when every entry converted into the adapter.
					JSONArray jsonArray = new JSONArray(json);
					JSONObject jsonData = jsonArray.getJSONObject(position);
					// Passes the stored entry and the returned slot as JSON to
					// JSONUtils.pasteJSONObject, then saves the whole array.
					JSONUtils.pasteJSONObject(jsonData, new JSONObject(JSONUtils.toJsonString(shortData)));
					saveLocalFileFromJson(jsonArray.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (data.hasExtra("isVoice")) {
				if (data.getBooleanExtra("isVoice", false)) {
					// Queues the tapped slot's employee for a voice message and opens the
					// recorder, the same path a tap on a filled slot takes.
					selectList.add(mShortDialData.getEid());
					startRecordingActivity();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** <pre>
	 *  private class RunnableSearchNote implements Runnable
	 *  List 로딩하기 위한 클래스
	 * </pre> */
	class RunnableSearchNote implements Runnable {
		/** 검색할 대상 NoteBox */
		private int searchNoteBox = 1003;
		/** 검색할 대상 SearchType */
		private int searchType = 200;
		/** 검색할 텍스트 */
		private String searchText = null;
		/** 검색후 선택될 노트아이디 */
		private String selectId = null;
		/** 목록 초기화 후 다시 로딩할지 여부 */
		private boolean isDataReLoad = false;
		/** 로딩 후 notifyDataSetInvalidated 호출 여부 */
		private boolean isInvalidated = false;
		/** 검색후 선택될 노트포지션 (단, 목록을 초기화하는 경우에는 무시) */
		private long selectPosition = -1;

		/**
		 * This five-argument form sets selectPosition to 0, replacing the field's default of -1.
		 * The longer constructors chain into it and then override selectId and selectPosition.
		 */
		RunnableSearchNote(
				int searchNoteBox, int searchType, String searchText,
				boolean isDataReLoad, boolean isInvalidated) {
			this.searchNoteBox = searchNoteBox;
			this.searchType = searchType;
			this.searchText = searchText;
			this.isDataReLoad = isDataReLoad;
			this.isInvalidated = isInvalidated;
			this.selectPosition = 0;
		}

		RunnableSearchNote(
				int searchNoteBox, int searchType, String searchText,
				long selectPosition,
				boolean isDataReLoad, boolean isInvalidated) {
			this(searchNoteBox, searchType, searchText,
					null, selectPosition,
					isDataReLoad, isInvalidated);
		}

		RunnableSearchNote(
				int searchNoteBox, int searchType, String searchText,
				String selectId, long selectPosition,
				boolean isDataReLoad, boolean isInvalidated) {
			this(searchNoteBox, searchType, searchText, isDataReLoad, isInvalidated);
			this.selectId = selectId;
			this.selectPosition = selectPosition;
		}

		@Override
		public void run() {
			// Locks on the activity so that searches posted from different places do not fill the
			// push list at the same time.
			synchronized (KeyphoneActivity.this) {
				searchNote(searchNoteBox, searchType, searchText, selectId, selectPosition, isDataReLoad, isInvalidated);
			}
		}

		/** <pre>
		 *  private void searchNote(
		 *  		int searchNoteBox,
		 *  		int searchType,
		 *  		String searchText,
		 *  		String selectNoteId,
		 *  		long selectPosition,
		 *  		boolean isReloadData,
		 *  		boolean isClearBdReLoadFlag
		 *  )
		 *  각종 option 에 따라 NoteList 검색
		 * </pre> */
		private void searchNote(
				int searchNoteBox,
				int searchType,
				String searchText,
				String selectNoteId,
				long selectPosition,
				boolean isReloadData,
				boolean isClearBdReLoadFlag
				) {
			// A null search text becomes an empty string, and any text is trimmed, so a text of
			// only spaces adds no LIKE clause.
			String revMsgId = GroupwarePreferences.getInstance(KeyphoneActivity.this).getRevMsgId();
			if (searchText == null) {
				searchText = "";
			}
			searchText = searchText.trim();

			// While NoteReceiver is updating and the stored message id is "0", the search returns
			// at once, without clearing or changing the list.
			if (revMsgId.equals("0") && NoteReceiver.isUpdateRunning()) {
				return;
			}
			// A reload empties the adapter before the query is built. getSelectQuery therefore
			// sees an empty list and adds no paging condition.
			if (isReloadData) {
				mPushListAdapter.clear();
			}
			UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(KeyphoneActivity.this);
			if (!dbHelper.isOpen()) {
				dbHelper.open();
			}
			getDataBaseCount(searchNoteBox, searchType, searchText);
			// Group mode is chosen only for box 1000 with an empty search text. In that mode rows
			// become NoteGroup items from NOTE_GROUP instead of Note items.
			boolean isGroupListType = isGroupList(searchNoteBox, searchType, searchText);
			Cursor c = dbHelper.rawQuery(
					getSelectQuery(searchNoteBox, searchType, searchText,
							true,
							true,
							false));
			if (c != null && c.moveToFirst()) {
				NoteGroup groupNote = null;
				Note note = null;
				Note lastNote = null;
				// The last item present before this query is kept for the duplicate check below.
				// It is not updated as new rows are added.
				if (mPushListAdapter != null
						&& !mPushListAdapter.isEmpty()) {
					lastNote = (Note) mPushListAdapter
							.getItem(mPushListAdapter.getCount() - 1);
				}
				do {
					if (!isGroupListType) {
						note = new Note(c);
						// 이전 데이터와 이번데이터가 동일한 데이터일 경우 추가하지 않음
						if (lastNote == null
								|| !lastNote.getType().equals(note.getType())
								|| lastNote.getMid() != note.getMid()) {
							// A row is skipped only when it matches that earlier last item in both
							// type and mid, which covers the row repeated at the edge of the
							// paging condition.
							mPushListAdapter.add(note);
							// When the requested note id matches, the row's adapter position is
							// recorded in selectPosition.
							if (selectNoteId != null
									&& selectNoteId.equals(String.valueOf(note.getMid()))) {
								selectPosition = mPushListAdapter
										.getPosition(note);
							}
						}
					} else {
						groupNote = new NoteGroup(c);
						mPushListAdapter.add(groupNote);
						if (selectNoteId != null
								&& selectNoteId.equals(groupNote.getEids())) {
							selectPosition = mPushListAdapter
									.getPosition(groupNote);
						}
						// Each group's unread badge comes from a separate count query on NOTE_DATA
						// rows with that group id and status '0'.
						groupNote.setUnReadNoteCount((int) getNoteUnReadCount(groupNote.getEids()));
					}
				} while (c.moveToNext());
			}
			if (c != null) {
				c.close();
			}
			// Invalidation makes the list rebuild all its rows, while the other branch only
			// redraws them.
			if (isClearBdReLoadFlag) {
				mPushListAdapter.notifyDataSetInvalidated();
			} else {
				mPushListAdapter.notifyDataSetChanged();
			}
			if (mPushListAdapter.isEmpty()) {}
		}
	}

	/** <pre>
	 *  private class NoteReceiverAdapter implements NoteReceiverListener
	 * </pre> */
	class NoteReceiverAdapter implements NoteReceiver.NoteReceiverListener {
		PushMessageData pushMessageData;
		public NoteReceiverAdapter() {
			super();
		}

		public NoteReceiverAdapter(PushMessageData data) {
			this.pushMessageData = data;
		}

		public void onNoteRequestStart() {
		}
		/**
		 * Runs once per push: it applies the push to the badges and list, then detaches itself so
		 * later fetches do not reuse this push data.
		 */
		public void onNoteReceiver(JSONObject responseJson, boolean isSuccess, boolean isReadMessage) {
			setPushNewIcon(pushMessageData);
			refreshPushData(pushMessageData);
			NoteReceiver.setNoteReceiverListener(null);
		}
		public void onNoteReceiverError(Exception e){}
	}


	/** <pre>
	 *  private long getDataBaseCount(int searchNoteBox, int searchType, String searchText)
	 *  DB에서 검색된 Count 값을 리턴
	 * </pre> */
	private long getDataBaseCount(int searchNoteBox, int searchType, String searchText) {
		// Builds the same query with count(*) and returns the first column of the first row, or 0
		// when there is no row or the query fails.
		Cursor c = UcDataBaseHelper.getInstance(KeyphoneActivity.this).rawQuery(
				getSelectQuery(searchNoteBox, searchType, searchText,
						true,
						true,
						true));
		long count = 0;
		try {
			if (c != null && c.moveToFirst()) {
				count = c.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return count;
	}

	/**
	 * Expects stime as six digits, hours, minutes and seconds; for example "093015" becomes
	 * "09:30:15". A shorter string makes substring throw. The date part comes from
	 * DateUtils.getTodayByDateFormat.
	 */
	public String getConvertTime(String sdate, String stime) {
		sdate = DateUtils.getTodayByDateFormat(sdate);
		String ftime = stime.substring(0, 2) + ":" + stime.substring(2, 4) + ":" + stime.substring(4, 6);
		return sdate + " " + ftime;
	}

	/** <pre>
	 *  private String getSelectQuery(
	 *  		int searchNoteBox,
	 *  		int searchType, String searchText,
	 *  		boolean isOrderByCustomDate, boolean isOrderDesc,
	 *  		boolean isCountQuery)
	 *  검색에 필요한 Select문 생성
	 * </pre> */
	private String getSelectQuery(
			int searchNoteBox, 
			int searchType, String searchText,
			boolean isOrderByCustomDate, boolean isOrderDesc,
			boolean isCountQuery) {
		// Example for the default push list (box 1003, type 201, no text, empty adapter,
		// descending): "select  *  from NOTE_DATA where (type='0')  and (status='0')  order by
		// NOTE_DATA.sDate desc, NOTE_DATA.sTime desc, NOTE_DATA.mId desc limit 20".
		boolean isGroupList = isGroupList(searchNoteBox, searchType, searchText);
		StringBuffer query = new StringBuffer();
		// Group queries read NOTE_GROUP ordered by updateDate or eNames. They have no paging
		// condition or row limit, so each search returns every group.
		if (isGroupList) {
			query.append("select ");
			if (isCountQuery) {
				query.append("count(*) ");
			} else {
				query.append("NOTE_GROUP");
				query.append('.');
				query.append("*");
				query.append(' ');
			}
			query.append(" from ");
			query.append("NOTE_GROUP");
			if (!isCountQuery) {
				query.append(" order by ");
				if (isOrderByCustomDate) {
					query.append(' ');
					query.append("NOTE_GROUP");
					query.append('.');
					query.append("updateDate");
				} else {
					query.append(' ');
					query.append("NOTE_GROUP");
					query.append('.');
					query.append("eNames");
				}
				if (isOrderDesc) {
					query.append(" desc");
				} else {
					query.append(" asc");
				}
			}
		} else {
			constructor_getNoteInfoByMid(isCountQuery, query);

			// When the list already has notes, rows are limited to those at or before the last
			// note's sDate, sTime and mId, so the next page continues from where the list ends.
			// The last note itself can come back again, and searchNote skips it.
			if (mPushListAdapter != null && !mPushListAdapter.isEmpty()) {
				query.append(" where ");
				Object obj = mPushListAdapter.getItem(mPushListAdapter.getCount() - 1);
				Note n = null;
				// The paging condition needs the last item to be a Note; a null item or a
				// NoteGroup throws instead of building a query.
				if (obj == null) {
					throw new NullPointerException("obj is null");
				}
				if (obj instanceof Note) {
					n = (Note) obj;
				} else {
					throw new IllegalArgumentException("obj is not Note Data");
				}

				// 다음에 넘어올 Data를 가져오기 위한 조건절
				String mId = n.getMid() == 0 ? null : String.valueOf(n.getMid()); 
				String sDate = n.getSdate();
				String sTime = n.getStime();

				query.append('(');
				if (sDate != null) {
					query.append("NOTE_DATA");
					query.append('.');
					query.append("sDate");
					query.append("<=");
					// sqlEscapeString wraps the value in single quotes and doubles any quote
					// inside it, so the date and time compare as quoted strings.
					query.append(DatabaseUtils.sqlEscapeString(sDate));
				}

				if (sTime != null) {
					query.append(" and ");
					query.append("NOTE_DATA");
					query.append('.');
					query.append("sTime");
					query.append("<=");
					query.append(DatabaseUtils.sqlEscapeString(sTime));
				}

				if (mId != null) {
					query.append(" and ");
					query.append("NOTE_DATA");
					query.append('.');
					query.append("mId");
					query.append("<=");
					query.append(mId);
				}
				query.append(") and ");
			}
			// The box and search condition follow either the paging clause, which ends in " and ",
			// or a fresh " where " when the list is empty.
			String searchWhere = getSearchBoxWhereQuery(searchNoteBox, searchType, searchText);
			if (searchWhere != null && searchWhere.length() != 0) {
				if (mPushListAdapter == null || mPushListAdapter.isEmpty()) {
					query.append(" where "); 
				}
				query.append(searchWhere);
			}


			// count가 아닌경우 정렬조건 제한조건을 추가
			if (!isCountQuery) {
				// Sorting by sDate, then sTime, then mId, all in the same direction, matches the
				// columns and order of the paging condition.
				query.append(" order by ");
				// 정렬 : sDate, sTime, mId 순
				query.append(' ');
				query.append("NOTE_DATA");
				query.append('.');
				query.append("sDate");
				if (isOrderDesc) {
					query.append(" desc");
				} else {
					query.append(" asc");
				}
				query.append(',');
				query.append(' ');
				query.append("NOTE_DATA");
				query.append('.');
				query.append("sTime");
				if (isOrderDesc) {
					query.append(" desc");
				} else {
					query.append(" asc");
				}
				query.append(',');
				query.append(' ');
				query.append("NOTE_DATA");
				query.append('.');
				query.append("mId");
				if (isOrderDesc) {
					query.append(" desc");
				} else {
					query.append(" asc");
				}
				// 제한 조건
				query.append(" limit ");
				query.append(ROW_PAGE_COUNT);
			}
		}

		return query.toString();
	}

	/**
	 * Starts a NOTE_DATA select with either count(*) or all columns. getSelectQuery appends the
	 * where, order and limit parts to the same buffer.
	 */
	private void constructor_getNoteInfoByMid(boolean isCountQuery,
			StringBuffer query) {
		query.append("select ");
		if (isCountQuery) {
			query.append("count(*)");
		} else {
			query.append(" * ");
		}
		query.append(" from ");
		query.append("NOTE_DATA");
	}

	/** <pre>
	 *  private String getSearchBoxWhereQuery(int searchNoteBox, int searchType, String searchText)
	 *  Type별 검색을 lile %% 로 검색하기 위한 query문 생성
	 * </pre> */
	private String getSearchBoxWhereQuery(int searchNoteBox, int searchType, String searchText) {
		// Box 1001 and box 1003 both require type '0', and box 1003 also requires status '0'. Box
		// 1002 requires type '1'. Any other box adds no box condition.
		StringBuffer whereQuery = new StringBuffer();
		// NoteBox에 따른 타입 설정
		switch (searchNoteBox) {
		case 1001:
		case 1003:
			whereQuery.append('(');
			whereQuery.append("type");
			whereQuery.append("='");
			whereQuery.append("0");
			whereQuery.append("'");
			whereQuery.append(") ");
			if (searchNoteBox == 1003) {
				whereQuery.append(" and (");
				whereQuery.append("status");
				whereQuery.append("='");
				whereQuery.append("0");
				whereQuery.append("')");
				whereQuery.append(" ");
			}
			break;
		case 1002:
			whereQuery.append('(');
			whereQuery.append("type");
			whereQuery.append("='");
			whereQuery.append("1");
			whereQuery.append("'");
			whereQuery.append(") ");
			break;
		}
		// 검색 타입에 따른 text 입력
		if (searchText != null && searchText.length() > 0) {
			if (whereQuery.length() > 0) {
				whereQuery.append(" and ");
			}
			whereQuery.append("\t(");
			// The % wildcards are added before escaping, so they stay wildcards. Quotes in the
			// search text are doubled by sqlEscapeString.
			String likeText = DatabaseUtils.sqlEscapeString("%" + searchText + "%");
			switch (searchType) {
			case 201: {
				whereQuery.append(" ");
				whereQuery.append("senderName");
				whereQuery.append(" like ");
				whereQuery.append(likeText);
				break;
			}
			case 202: {
				whereQuery.append(" ");
				whereQuery.append("receiverName");
				whereQuery.append(" like ");
				whereQuery.append(likeText);
				break;
			}
			case 203: {
				whereQuery.append(" ");
				whereQuery.append("mText");
				whereQuery.append(" like ");
				whereQuery.append(likeText);
				break;
			}
			// Type 200 matches the text in the message, sender name or receiver name. The three
			// LIKE tests are joined by "or" inside one parenthesised group.
			case 200: {
				whereQuery.append(" ");
				whereQuery.append("mText");
				whereQuery.append(" like ");
				whereQuery.append(likeText);
				whereQuery.append(" or ");
				whereQuery.append("senderName");
				whereQuery.append(" like ");
				whereQuery.append(likeText);
				whereQuery.append(" or ");
				whereQuery.append("receiverName");
				whereQuery.append(" like ");
				whereQuery.append(likeText);
				break;
			}
			}
			whereQuery.append("\t)");
		}

		return whereQuery.toString();
	}

	/** <pre>
	 *  private boolean isGroupList(int searchNoteBox, int searchType, String searchText)
	 *  Group List 인지 Note List 인지 구분
	 * </pre> */
	private boolean isGroupList(int searchNoteBox, int searchType, String searchText) {
		// Box 1000 with any of types 200 to 203 gives group mode only when there is no search
		// text. Any other box or type gives the note list.
		boolean isGroupList = false;
		if (searchNoteBox == 1000) {
			switch (searchType) {
			case 201:
			case 202: {
				if (searchText == null || searchText.length() == 0) {
					isGroupList = true;
				}
				break;
			}
			case 203:
			case 200: {
				if (searchText == null || searchText.length() == 0) {
					isGroupList = true;
				}
				break;
			}
			}
		}
		return isGroupList;
	}

	/** <pre>
	 *  private long getNoteUnReadCount(String eids)
	 *  뱃지 카운팅 하기위한 query 수행
	 * </pre> */
	private long getNoteUnReadCount(String eids) {
		// A null group id counts as no unread notes, and no query is run.
		if (eids == null) {
			return 0;
		}
		Cursor c = UcDataBaseHelper.getInstance(KeyphoneActivity.this).rawQuery(
				getNoteUnReadCountQuery(eids, false));
		// Returns the first column of the first row, the count of status '0' notes in the group,
		// and closes the cursor on that path.
		if (c != null && c.moveToFirst()) {
			long count = c.getLong(0);
			if (c != null) {
				c.close();
			}
			return count;
		}

		return 0;
	}

	/** <pre>
	 *  private String getNoteUnReadCountQuery(String eids, boolean isCountQuery)
	 * </pre> */
	private String getNoteUnReadCountQuery(String eids, boolean isCountQuery) {
		// Example: eids "12,34" gives "select count(NOTE_DATA.uId) from NOTE_DATA where
		// NOTE_DATA.groupId='12,34' and status='0'".
		if (eids == null) {
			return null;
		}
		StringBuffer query = new StringBuffer();
		query.append("select count(");
		query.append("NOTE_DATA");
		query.append('.');
		query.append("uId");
		query.append(')');

		query.append(" from ");
		query.append("NOTE_DATA");
		query.append(" where ");
		query.append("NOTE_DATA");
		query.append('.');
		query.append("groupId");
		query.append('=');
		// With isCountQuery false the group id is quoted with sqlEscapeString; with true it is
		// inserted as written.
		if (!isCountQuery) {
			query.append(DatabaseUtils.sqlEscapeString(eids));
		} else {
			query.append(eids);
		}
		query.append(" and ");
		query.append("status");
		query.append("='");
		query.append("0");
		query.append("'");

		return query.toString();
	}

	/** <pre>
	 *  class ShortDialAdapter extends ListArrayAdapter<ShortDialData>
	 *  ShortDial 용 Adapter
	 * </pre> */
	class ShortDialAdapter extends ListArrayAdapter<ShortDialData> {
		public ShortDialAdapter(Context cxt, int textViewResourceId, List<ShortDialData> items) {
			super(cxt, textViewResourceId, items);
		}

		@Override
		public void onDrawListView(int pos, final ShortDialData data, View convertView) {
			TextView tvPersonName = (TextView) convertView.findViewById(R.id.txt_nick_name);
			ImageButton ibDial = (ImageButton) convertView.findViewById(R.id.btn_dial);

			ibDial.setLongClickable(true);
			// A slot counts as empty when its name is "" or its eid is "-1". Empty slots show the
			// add image and no name; filled slots show the employee name.
			if (data.getName().equals("") || data.getEid().equals("-1")) {
				tvPersonName.setText("");
				ibDial.setImageResource(R.drawable.btn_keyphone_shortdial_add_selector);
			} else {
				tvPersonName.setText(data.getName());
				ibDial.setImageResource(R.drawable.btn_keyphone_shortdial_added_selector);
			}

			ibDial.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping an empty slot opens the profile picker. Tapping a filled slot queues
					// its employee and opens the recorder.
					if (data.getName().equals("") || data.getEid().equals("-1")) {
						startProfileActivity(data);
					} else {
						selectList.add(data.getEid());
						startRecordingActivity();
					}
					// Set after the child activity is started, which is still before its result
					// can arrive in onActivityResult.
					mShortDialData = data;
				}
			});

			// A long press always opens the profile picker, so a filled slot can be reassigned.
			ibDial.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					startProfileActivity(data);
					mShortDialData = data;
					return true;
				}
			});
		}
	}

	/**
	 * Mode 11 opens KeyphoneRecorderActivity to play back the given voice note.
	 */
	private void startPlayingActivity(Note n) {
		Intent intent = new Intent();
		intent.setClass(this, KeyphoneRecorderActivity.class);
		intent.addCategory("alnelix/groupware");
		intent.putExtra("mode_select", 11);
		intent.putExtra("note_data", n);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
	}

	/**
	 * Mode 10 opens KeyphoneRecorderActivity to record a message for the queued employee ids.
	 */
	private void startRecordingActivity() {
		Intent intent = new Intent();
		intent.setClass(this, KeyphoneRecorderActivity.class);
		intent.addCategory("alnelix/groupware");
		intent.putExtra("mode_select", 10);
		if (selectList != null || selectList.size() > 0) {
			intent.putExtra("eid_select", selectList);
		}
		// 보낸 뒤에는 새로 고른 슬롯에만 보내도록 목록을 새로 시작한다
		selectList = new ArrayList<String>();
		// The new screen slides up from the bottom, and this screen slides down.
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
	}

	private void startProfileActivity(ShortDialData data) {
		Intent intent = new Intent();
		intent.setClass(this, SelectProfileActivity.class);
		intent.addCategory("alnelix/groupware");
		// isNew tells the picker whether the slot is still unassigned (eid "-1"). The slot itself
		// is sent as "eData", and the picker returns the chosen slot under the same key.
		if (data.getEid().equals("-1")) {
			intent.putExtra("isNew", true);
		} else {
			intent.putExtra("isNew", false);
		}
		intent.putExtra("eData", data);
		startActivityForResult(intent, REQUEST_SET_SHORT_DIAL);
	}


	/** <pre>
	 *  class PushListAdapter extends ListArrayAdapter<Object>
	 *  PushList 용 Adapter
	 * </pre> */
	class PushListAdapter extends ListArrayAdapter<Object> {
		public PushListAdapter(Context cxt, int textViewResourceId, List<Object> items) {
			super(cxt, textViewResourceId, items);
		}

		@Override
		public void onDrawListView(final int pos, Object item, View convertView) {
			TextView tvPersonName = (TextView) convertView.findViewById(R.id.txt_person_name);
			TextView tvTimeReceive = (TextView) convertView.findViewById(R.id.txt_time_receive);
			TextView tvPushMessage = (TextView) convertView.findViewById(R.id.txt_push_message);

			if (item instanceof Note) {
				final Note groupNote = (Note) item;
				tvPersonName.setText(groupNote.getSenderName());
				tvTimeReceive.setText(groupNote.getCustomDate());
				tvPushMessage.setText(groupNote.getMtext());

				// The sound plays only for a voice-transmission row at position 0, while the alarm
				// flag is set. Each such draw creates a new single-stream SoundPool and loads the
				// sound into it.
				if (groupNote.getMtext().equals(STRING_FOR_KP_SEPERATOR) && isKeyphoneAlarmAvailable && pos == 0) {
					SoundPool sp = new SoundPool(1, AudioManager.STREAM_MUSIC,0);
					sp.load(KeyphoneActivity.this, R.raw.keyphone_sound, 1);
					sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
						@Override
						public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
							soundPool.play(sampleId, 1, 1, 0, 0, 1);
							// Clearing the flag after playback keeps later redraws of row 0 from
							// playing the sound again for the same push.
							isKeyphoneAlarmAvailable = false;
						}
					});
				}

			} else if (item instanceof NoteGroup) {
				final NoteGroup groupNote = (NoteGroup) item;
			}
			// The clicked item is carried in the row's tag, because a reused row view is redrawn
			// for different items.
			convertView.setTag(item);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Object item = v.getTag();
					if (item == null) {
						return;
					}
					// A tap is handled as a Note. A voice row opens the player; any other row
					// marks its group read and opens the note screen for that group.
					Note note = (Note) item;
					if (note.getMtext().equals(STRING_FOR_KP_SEPERATOR)) {
						startPlayingActivity(note);
					} else {
						// 1. 보여지는 PUSH 데이터 읽음 처리
						if (updateReadNote(note.getGroupId())) {
							note.setStatus("1");
						}

						// 2. 노트 화면으로 데이터 호출
						Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.NOTE_MAIN");
						intent.setType("alnelix/groupware");
						intent.putExtra(EXTRA_KEYPHONE_INTENT, TYPE_KEYPHONE_NOTE);
						intent.putExtra("interactive_group_id", note.getGroupId());
						startActivity(intent);
					}
				}
			});
		}

		/**
		 * Sets status "1" on every NOTE_DATA row with this group id, using a bound parameter. It
		 * returns true when at least one row changed. A null or empty id returns false without
		 * touching the database.
		 */
		private boolean updateReadNote(final String groupId) {
			if (groupId == null || groupId.length() == 0) {
				return false;
			}
			boolean isUpdated = false;
			
			UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(KeyphoneActivity.this);
			ContentValues readValues = new ContentValues();
			readValues.put("status", "1");
			int updateRows = dbHelper.getDatabase().update(
					"NOTE_DATA",
					readValues,
					"groupId=?", new String[] { groupId });
			if (updateRows > 0) {
				isUpdated = true;
			}

			return isUpdated;
		}
	}
}
