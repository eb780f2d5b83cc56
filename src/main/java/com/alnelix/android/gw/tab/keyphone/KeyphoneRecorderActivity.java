/*
 * Drives a dialog-style screen that either records a voice clip and sends it as a note attachment,
 * or downloads a received voice attachment and plays it, chosen by an integer mode from the
 * launching intent. In recording mode a cue sound is loaded and played, and recording starts 1200
 * ms later through a handler runnable that pause and resume respect. In playing mode the note
 * detail is requested, each listed file is stored in the local database and downloaded, and a
 * finished download starts playback. Sending chains three server requests, each issued from the
 * previous response through the shared mRequest field, then finishes one second after the last.
 * Recorder state changes drive the animation, visualizer and texts, while an inner calculator
 * estimates the recording seconds left from free storage.
 */
package com.alnelix.android.gw.tab.keyphone;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.installer.DownloadManager;
import com.ixriren.android.common.installer.DownloadManager.OnDownloadListener;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.note.NoteDBHelper;
import com.alnelix.android.gw.tab.CommonActivityStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachFileRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachInfoRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachInfoResponse;
import com.alnelix.android.gw.tab.http.protocol.NoteDetailRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteSendRequest;
import com.alnelix.android.gw.tab.note.vo.Note;
import com.alnelix.android.gw.tab.note.vo.NoteDetail;
import com.alnelix.android.gw.tab.note.vo.NoteFileInfo;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.note.vo.SendNote;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyphoneRecorderActivity extends CommonActivityStructor implements OnClickListener {
	/**
	 * Holds 640000; recordProcess passes twice this, 1280000, so the calculator works with 1280000
	 * / 8 = 160000 bytes per second.
	 */
	private static final int BITRATE_DEFAULT_64K = 64000 * 10;
	/**
	 * Read from EXTRA_SELECT_TYPE; when that extra is absent mType stays 0, so neither the
	 * recording nor the playing path runs and updateUI's idle branch shows mErrorUiMessage.
	 */
	public static final int TYPE_RECORDING_MODE = 10;	//녹음 모드 액티비티
	public static final int TYPE_PLAYING_MODE = 11;		//녹음 파일 재생 모드 액티비티
	public static final String FILE_HEADER_KEYPHONE = "keyphone_";
	public static final String STRING_FOR_KP_SEPERATOR = "음성전송";				//음성전송 쪽지 보낼 때 쪽지 내용으로 기록할 키워드
	public static final String EXTRA_SELECT_TYPE = "mode_select";
	/**
	 * List of employee ids to send to; if it is left empty, the send chain addresses the sender of
	 * mNote instead.
	 */
	public static final String EXTRA_SELECT_EID = "eid_select";
	
	/**
	 * A Note parcelable under this key makes onCreate request that note's detail, which leads to
	 * download and playback.
	 */
	public static final String EXTRA_NOTE_DATA = "note_data";
	
	private int mType;
	
	/**
	 * The request currently in flight in the send chain; the attach-info branch casts it back to
	 * NoteAttachInfoRequest to reuse its file list, so it must still hold that request when that
	 * response arrives.
	 */
	private CommonRequest mRequest;
	private ImageView ivRepeatIcon;
	private VisualizerView mVisualizerView;
	private TextView mTvStatusMessage;
	private TextView mTvResultMessage;
	private ImageButton mCancelBtn;
	private ImageButton mSendBtn;
	private SendNote mSendNote;
	private Note mNote;
	private KeyphoneRecorder mRecorder;

	/**
	 * Timer, amplitude and delayed-start runnables are all posted to this one handler, so
	 * removeCallbacks here can cancel a pending start.
	 */
	final Handler mHandler = new Handler();
	Runnable mUpdateTimer = new Runnable() {
		public void run() { updateTimerView(); }
	};
	Runnable mUpdateAmp = new Runnable() {
		public void run() { setAmplitude(); }
	};
	private boolean mPaused = false;
	/**
	 * True from the moment the cue sound plays until mStartRecord actually runs; onResume uses it
	 * to reschedule a start that a pause cancelled.
	 */
	private boolean mRecordPending = false;
	Runnable mStartRecord = new Runnable() {
		public void run() {
			// Returning without clearing mRecordPending keeps the start pending, so onResume can
			// post it again.
			if (mPaused) return;
			mRecordPending = false;
			recordProcess();
		}
	};

	private String mErrorUiMessage; // Some error messages are displayed in the UI, 
                           // not a dialog. This happens when a recording
                           // is interrupted for some reason.

	
	private Object mSampleInterrupted;
	private RemainingTimeCalculator mRemainingTimeCalculator;
	
	/**
	 * Set only once recording has become active in recording mode; before that, cancel and send do
	 * nothing in recording mode.
	 */
	private boolean isReadyToSend = false;
	/**
	 * Blocks a second send until the final note-send response clears it.
	 */
	private boolean isSending = false;
	private boolean isRecording = false;
	
	/**
	 * Starts as an empty list so the recipient-size check in onHttpReceive works when no id list
	 * was passed.
	 */
	private ArrayList<String> selectList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; together with the dim flag and
		// transparent background, these make the activity float over the previous screen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		
		setContentView(R.layout.activity_keyphone_rec);
		
		// If this check returns true, onCreate stops here and none of the views, the recorder or
		// the calculator below are set up.
		if(GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")){
			return;
		}
		
		if(getIntent().hasExtra(EXTRA_SELECT_TYPE)) {
			mType = getIntent().getIntExtra(EXTRA_SELECT_TYPE, 0);
		}
		if(getIntent().hasExtra(EXTRA_SELECT_EID)) {
			selectList = getIntent().getStringArrayListExtra(EXTRA_SELECT_EID);
		}
		
		if(getIntent().hasExtra(EXTRA_NOTE_DATA)) {
			mNote = (Note)getIntent().getParcelableExtra(EXTRA_NOTE_DATA);
			requestFile(mNote);
		}
		
		mVisualizerView = (VisualizerView)findViewById(R.id.view_visualizer);
		mTvStatusMessage = (TextView)findViewById(R.id.txt_keyphone_rec);
		mTvResultMessage = (TextView)findViewById(R.id.txt_keyphone_finish);
		ivRepeatIcon = (ImageView)findViewById(R.id.icon_keyphone_rec);
		mCancelBtn = (ImageButton)findViewById(R.id.btn_keyphone_cancel);
		mSendBtn = (ImageButton)findViewById(R.id.btn_keyphone_send);
		
		mCancelBtn.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
		
		mRecorder = new KeyphoneRecorder();
		// State 1 or 2 means recording or playing and 0 means idle; each change also refreshes the
		// texts through updateUI.
		mRecorder.setOnStateChangedListener(new KeyphoneRecorder.OnStateChangedListener() {
			public void onStateChanged(int state) {
				// The icon's drawable is cast to AnimationDrawable, so the layout must give it a
				// frame animation.
				AnimationDrawable frameAnim = (AnimationDrawable)ivRepeatIcon.getDrawable();
				// 1, 2: 녹음 또는 재생 중, 0: 대기
				if (state == 1 || state == 2) {
					frameAnim.start();
					isRecording = true;
					mVisualizerView.setVisibility(View.VISIBLE);
					mVisualizerView.setRecorder(mRecorder);
					// Starts the 200 ms visualizer refresh loop, which keeps going while
					// isRecording stays true.
					setAmplitude();
				}	
				else if(state == 0) {
					frameAnim.stop();
					isRecording = false;
					mVisualizerView.setVisibility(View.GONE);
				}
				updateUI();
			}

			public void onError(int error) {
				System.out.println("에러 : " + error);
			}
		});

		mRemainingTimeCalculator = new RemainingTimeCalculator();

		updateUI();
		
		if(mType == TYPE_RECORDING_MODE) {
			mTvStatusMessage.setText("");
			mTvResultMessage.setText(getString(R.string.keyphone_record_ready));
			mTvResultMessage.setTextColor(Color.parseColor("#ff0c0c"));//#ff0c0c
			
			// One stream is enough for the cue; playback and the delayed start both happen only
			// after loading completes.
			SoundPool sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	        sound.load(this, R.raw.keyphone_sound, 1);
	        sound.setOnLoadCompleteListener(new OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					soundPool.play(sampleId, 1, 1, 0, 0, 1);
					
					mRecordPending = true;
					// Waits 1200 ms after the cue starts so that it is not captured in the
					// recording.
					mHandler.postDelayed(mStartRecord, 1200);
					
				}
			});
		}
	}

	/**
	 * Redraws the visualizer and reposts itself every 200 ms; the loop ends by itself once
	 * isRecording becomes false.
	 */
	private void setAmplitude() {
		if(mRecorder != null && mVisualizerView != null) {
			if(isRecording) {
				mVisualizerView.updateView();
				mHandler.postDelayed(mUpdateAmp, 200);
			}
		}
	}
	
	/**
	 * Asks for the note's detail by its message id; the reply is handled in the note-detail branch
	 * of onHttpReceive.
	 */
	private void requestFile(Note note) {
		MessagingController controller = MessagingController.getInstance(this);
		controller.request(new NoteDetailRequest(this, sessionData, String.valueOf(note.getMid())), getResponseHandler());
	}

	/**
	 * Active states show a mode-specific status, and in recording mode they also set
	 * isReadyToSend. The idle state restores the send or repeat button, or shows mErrorUiMessage
	 * when neither mode is set. Ends by calling setAmplitude.
	 */
	private void updateUI() {
		if (mRecorder.state() == 2 || mRecorder.state() == 1) {
			mTvResultMessage.setText("");
			if(mType == TYPE_RECORDING_MODE) {
				mTvStatusMessage.setText(getString(R.string.keyphone_record_ing));
				mTvStatusMessage.setTextColor(Color.parseColor("#a4c8e2"));//#a4c8e2
				mSendBtn.setBackgroundResource(R.drawable.btn_keyphone_send_selector);
				isReadyToSend = true;
			} else if(mType == TYPE_PLAYING_MODE) {
				mTvStatusMessage.setText(getString(R.string.keyphone_play_ing));
				mTvStatusMessage.setTextColor(Color.parseColor("#a4c8e2"));//#a4c8e2
				mSendBtn.setBackgroundResource(R.drawable.btn_keyphone_repeat_selector);
			}
			
		} else if (mRecorder.state() == 0) {
			mTvStatusMessage.setText("");
			if(mType == TYPE_RECORDING_MODE) {
				mSendBtn.setBackgroundResource(R.drawable.btn_keyphone_send_selector);
			} else if(mType == TYPE_PLAYING_MODE) {
				mSendBtn.setBackgroundResource(R.drawable.btn_keyphone_repeat_selector);
			} else {
				//녹음/재생 모드 외의 경우 오류 메시지 표시
				mTvResultMessage.setText(mErrorUiMessage);
				mTvResultMessage.setTextColor(Color.parseColor("#ff0c0c"));
			}
		}
		setAmplitude();
	}
	
	/**
	 * Only acts in recording mode. Without mounted external storage, or with at most one free
	 * block, it stores a message in mErrorUiMessage and does not start. Otherwise it pauses other
	 * music and starts an MPEG-4 recording.
	 */
	private void recordProcess() {
		if(mType == TYPE_RECORDING_MODE) {
			mRemainingTimeCalculator.reset();
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				mSampleInterrupted = true;
				mErrorUiMessage = "SD카드가 없습니다.";
			} else if (!mRemainingTimeCalculator.diskSpaceAvailable()) {
				mSampleInterrupted = true;
				mErrorUiMessage = "SD카드가 가득 찼습니다.";
			} else {	//녹음 시작
				stopAudioPlayback();
				// Needed before any timeRemaining call, because mBytesPerSecond is the divisor
				// there.
				mRemainingTimeCalculator.setBitRate(BITRATE_DEFAULT_64K * 2);
				mRecorder.startRecording(MediaRecorder.OutputFormat.MPEG_4, ".mp4", this);
			}
		}
	}
	
	private void playProcess() {
		if(mType == TYPE_PLAYING_MODE) {
			mRecorder.startPlayback();
		}
	}

	/**
	 * Cancel only stops, deletes the sample and finishes once recording has made isReadyToSend
	 * true; before that it just ends the visualizer loop. Send always stops the recorder first. In
	 * recording mode it then starts the send chain once; in playing mode it replays the file.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_keyphone_cancel:
			isRecording = false;
			if (isReadyToSend) {
				mRecorder.stop();
		        mRecorder.delete();
		        finish();
			}
			break;
		case R.id.btn_keyphone_send:
			mRecorder.stop();
			isRecording = false;
			if (mType == TYPE_RECORDING_MODE) {
				if (!isSending && isReadyToSend) {
					mTvStatusMessage.setText("");
					mTvResultMessage.setText(getString(R.string.keyphone_send_ing));
					mTvResultMessage.setTextColor(Color.parseColor("#ff0c0c"));//#ff0c0c
					sendProcess();
				}
			}
			else if(mType == TYPE_PLAYING_MODE) {
				playProcess();
			}
			break;
		}
	}

	/**
	 * 음성 전송 프로세스 단계
	 * 1. 녹음된 파일의 정보를 보내서 블락 사이즈 및 UID 등을 반환받음(첨부파일 정보 요청)
	 * 2. 첨부파일 정보 요청의 응답 처리에서 첨부파일 전송
	 * 3. 첨부파일 전송의 응답 처리에서 수신자를 지정해 쪽지 전송 요청
	 * 4. 쪽지 전송의 응답 처리에서 완료 메시지를 띄운 후 종료
	 */
	private void sendProcess() {
		//첨부파일 정보 요청 (최초 전송 진행 과정)
		ArrayList<String> list = new ArrayList<String>();
		// The recorded sample is the only attachment.
		list.add(mRecorder.sampleFile().getAbsolutePath());
		
		mRequest = new NoteAttachInfoRequest(this, sessionData, list);
		MessagingController controller = MessagingController.getInstance(this);
		controller.request(mRequest, getResponseHandler());
		// Cleared only when the final note-send response arrives.
		isSending = true;
	}

	@Override
	public void onStop() {
		// Stops any recording or playback whenever the activity leaves the screen.
		mRecorder.stop();
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		mPaused = false;
		// A start cancelled by onPause is rescheduled with the full 1200 ms delay again.
		if (mRecordPending) {
			mHandler.removeCallbacks(mStartRecord);
			mHandler.postDelayed(mStartRecord, 1200);
		}
	}

	@Override
	protected void onPause() {
		mPaused = true;
		mHandler.removeCallbacks(mStartRecord);
		// Records whether a recording (state 1) was in progress before stopping it.
		mSampleInterrupted = mRecorder.state() == 1;
		mRecorder.stop();
		super.onPause();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Applies the slide animation to every finish, including the delayed finish after sending.
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}
	
	/**
	 * Broadcasts a pause command to the music service so other playback stops while recording.
	 */
	private void stopAudioPlayback() {
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		sendBroadcast(i);
	}
	
	@Override
	protected void onHttpReceive(String resultCode, Object response) {
		if ("P032".equals(resultCode)) {
			// An attach-info reply is only valid while the request that produced it is still held
			// in mRequest.
			if(mRequest == null) throw new NullPointerException("currentRequest is null~!!");

			NoteAttachInfoRequest currentRequest = (NoteAttachInfoRequest)mRequest;
			// The reply supplies the mid, did, upload uid and block size used in the next two
			// steps.
			NoteAttachInfoResponse responseObj = JSONUtils.toBeanObject(response.toString(), NoteAttachInfoResponse.class);
			mSendNote = new SendNote();
			mSendNote.setMid(responseObj.getMid());
			mSendNote.setDid(responseObj.getDid());
			ArrayList<NoteFileInfo> voice = new ArrayList<NoteFileInfo>();
			// Describes the voice file by its byte length as a decimal string and by its file
			// name.
			voice.add(new NoteFileInfo(Long.toString(mRecorder.sampleFile().length()), mRecorder.sampleFile().getName(), null, null));
			mSendNote.setNoteFiles(voice);
			
			// Second step: uploads the same file list in blocks of the returned size under the
			// returned uid.
			mRequest = new NoteAttachFileRequest(this, sessionData, responseObj.getUid(), responseObj.getBlocksize(), currentRequest.getAttachFileList());
			MessagingController controller = MessagingController.getInstance(this);
			controller.request(mRequest, getResponseHandler());
		} else if("P023".equals(resultCode)) {
			List<NotePerson> list = new ArrayList<NotePerson>();
			// With no ids selected, the note goes back to the original sender, which needs the
			// activity to have been started with note data.
			if(selectList.size() == 0)
				list.add(new NotePerson(getEmployeeInfo(mNote.getSenderId())));
			else for(int i=0;i<selectList.size();i++) {
				list.add(new NotePerson(getEmployeeInfo(selectList.get(i))));
			}
			mSendNote.setPersons(list);
			mSendNote.setText(STRING_FOR_KP_SEPERATOR);
			mRequest = new NoteSendRequest(this, sessionData, mSendNote);
			MessagingController controller = MessagingController.getInstance(this);
			controller.request(mRequest, getResponseHandler());
		} else if("P004".equals(resultCode)) {
			NoteDetail data = JSONUtils.toBeanObject(String.valueOf(response), NoteDetail.class);
			mNote.setNoteDetailData(data);
			
			long _id = mNote.getId();
			ContentValues values = new ContentValues();
			values.put("senderCoId", data.getSendercoid());
			values.put("senderDeptId", data.getSenderdeptid());
			values.put("receiverCoId", data.getReceivercoid());
			values.put("receiverDeptId", data.getReceiverdeptid());
			values.put("fMid", data.getFmid());
			values.put("fDid", data.getFdid());
			UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(this);
			NoteDBHelper.updateNoteData(dbHelper.getDatabase(), values, _id);
			// Existing file rows are deleted first, so a repeated detail reply does not duplicate
			// them.
			NoteDBHelper.deleteAllNoteFile(dbHelper.getDatabase(), _id);
			for (NoteFileInfo nfi : data.getFileList()) {
				try {
					NoteDBHelper.insertNoteFile(dbHelper.getDatabase(), new JSONObject(JSONUtils.toJsonString(nfi)), _id);
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs in finally, so a download starts even when converting that file's info
					// to JSON fails.
					startDownload(nfi);
				}
			}
		} else if("P006".equals(resultCode)) {
			/**
			 * 최종적으로 Note 전송 완료 처리
			 */
			isSending = false;
			mTvStatusMessage.setText("");
			mTvResultMessage.setText(getString(R.string.keyphone_send_finish));
			mTvResultMessage.setTextColor(Color.parseColor("#ff0c0c"));//#ff0c0c
			
			new Handler().postDelayed(new Runnable() {
				public void run() {
					KeyphoneRecorderActivity.this.finish();
				}
			}, 1000);
		}
	}

	private void startDownload(final NoteFileInfo item) {
		// The file name is joined to the download directory. A name such as "../x" resolves
		// outside that directory, so the check below rejects it and shows the network error text
		// without downloading.
		String destPath = GroupwareTabApp.FILE_DIR_PATH + File.separator + item.getFname();
		if (!isInsideDirectory(new File(String.valueOf(GroupwareTabApp.FILE_DIR_PATH)), new File(destPath))) {
			mTvResultMessage.setText(getString(R.string.error_network));
			mTvResultMessage.setTextColor(Color.parseColor("#ff0c0c"));//#ff0c0c
			return;
		}
		DownloadManager manager = new DownloadManager();
		manager.setOnDownloadListener(new OnDownloadListener() {
			@Override
			public void OnDownloadStatus(int code) {
				switch (code) {
				// Code 100 hands the downloaded data to the recorder and starts playback; code 101
				// shows the network error text.
				case 100:  // 다운로드 완료
					mTvResultMessage.setText("");
					mRecorder.setVoiceFile(item.getFileData());
					playProcess();
					break;
				case 101:  // 네트워크에러
					mTvResultMessage.setText(getString(R.string.error_network));
					mTvResultMessage.setTextColor(Color.parseColor("#ff0c0c"));//#ff0c0c
					break;
				default:
					break;
    		}
			}

			@Override
			public void OnDownloadException(Exception e) {
				// A null exception falls back to the generic network error text.
				String msg = (e == null) ? getString(R.string.error_network) : e.getMessage();
				mTvResultMessage.setText(msg);
				mTvResultMessage.setTextColor(Color.parseColor("#ff0c0c"));//#ff0c0c
			}

			@Override
			public void OnDownloadingMessage(int total, int now) {
				// Integer percentage; for example, 30 of 120 gives 3000 / 120 = 25.
				int progress = now * 100 / total;
				mTvResultMessage.setText(getString(R.string.keyphone_download_ing) + "(" + progress + "%)");
				mTvResultMessage.setTextColor(Color.parseColor("#b7e1ff"));//#b7e1ff
			}
		});
		manager.startDownload(item.getFpath(), destPath);
	}

	/**
	 * Canonical paths resolve "..", which a plain string comparison would miss. The separator is
	 * added to the prefix so that a base of /a/files does not accept /a/files2/x, and the base
	 * path itself is also rejected. Any IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 사원 고유번호(eid)로 DB에서 사원 정보를 가져옴
	 * @param eid 사원 고유번호(eid)
	 */
	private EmployeeInfo getEmployeeInfo(String eid) {
		UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(this);
		EmployeeInfo info = null;
		Cursor cursor = null;
		try {
			cursor = dbHelper.getDatabase().query("EMPLOYEE", null, "eid=?", new String[] { eid }, null, null, null);
			if(cursor.moveToFirst()) {
				info = new EmployeeInfo(cursor);
			}
		} catch(Exception e) {
			e.printStackTrace();			
		} finally {
			if(cursor != null) cursor.close();
		}

		if(info != null) {
			OrganizationUtils.getProfile(this, info);
		}
		return info;
	}
	
	/**
	 * Uses the elapsed time while active and the sample length when idle. It checks the remaining
	 * time only while recording (state 1) and reposts itself every second while active.
	 */
	private void updateTimerView() {
		int state = mRecorder.state();

		boolean ongoing = state == 1 || state == 2;

		long time = ongoing ? mRecorder.progress() : mRecorder.sampleLength();
		String.format("%02d:%02d", time / 60, time % 60);

		if (state == 1)
			updateTimeRemaining();
		
		if (ongoing)
			mHandler.postDelayed(mUpdateTimer, 1000);
	}
	
	/**
	 * At zero or below, it stores a message naming the limit that ran out and stops the recorder.
	 * Under 60 it shows the seconds left, and under 540 whole minutes plus one, so 125 s shows 3
	 * minutes. At 540 or more the text stays unchanged.
	 */
	private void updateTimeRemaining() {
		long t = mRemainingTimeCalculator.timeRemaining();

		if (t <= 0) {
			mSampleInterrupted = true;

			int limit = mRemainingTimeCalculator.currentLowerLimit();
			switch (limit) {
			case RemainingTimeCalculator.DISK_SPACE_LIMIT:
				mErrorUiMessage = "SD카드가 가득 찼습니다.";
				break;
			case RemainingTimeCalculator.FILE_SIZE_LIMIT:
				mErrorUiMessage = "파일 용량이 가득 찼습니다";
				break;
			default:
				mErrorUiMessage = null;
				break;
			}

			mRecorder.stop();

			return;
		} else if (t < 60) { // less than one minute
			mTvResultMessage.setText(t + "초 녹음 가능합니다.");
		} else if (t < 9 * 60) { // less than 9 minutes
			mTvResultMessage.setText((t / 60 + 1) + "분 녹음 가능합니다.");
		}
	}
	
	/**
	 * Estimates the recording seconds left as the smaller of a free-storage estimate and an
	 * optional file-size estimate, each reduced by the seconds since its measured value last
	 * changed.
	 */
	class RemainingTimeCalculator {
		public static final int UNKNOWN_LIMIT = 0;
		public static final int FILE_SIZE_LIMIT = 1;
		public static final int DISK_SPACE_LIMIT = 2;

		// which of the two limits we will hit (or have fit) first
		private int mCurrentLowerLimit = UNKNOWN_LIMIT;

		/**
		 * Captured once at construction; every StatFs query uses this directory.
		 */
		private File mSDCardDirectory;

		// State for tracking file size of recording.
		private File mRecordingFile;
		/**
		 * Used only after setFileSizeLimit has set mRecordingFile.
		 */
		private long mMaxBytes;

		// Rate at which the file is growing
		private int mBytesPerSecond;

		public RemainingTimeCalculator() {
			mSDCardDirectory = Environment.getExternalStorageDirectory();
		}

		/**
		 * If called, the calculator will return the minimum of two estimates:
		 * how long until we run out of disk space and how long until the file
		 * reaches the specified size.
		 *
		 * @param file the file to watch
		 * @param maxBytes the limit
		 */

		public void setFileSizeLimit(File file, long maxBytes) {
			mRecordingFile = file;
			mMaxBytes = maxBytes;
		}

		/**
		 * Resets the tracked limit and change times.
		 */
		public void reset() {
			// The -1 times mark both intervals as unsampled, so the next timeRemaining call
			// restarts them.
			mCurrentLowerLimit = UNKNOWN_LIMIT;
			mBlocksChangedTime = -1;
			mFileSizeChangedTime = -1;
		}

		private long mLastBlocks;
		private long mBlocksChangedTime;
		private long mLastFileSize;
		private long mFileSizeChangedTime;

		/*
		 * Calculate remaining recording time in seconds based on available
		 * disk space and optionally a maximum recording file size, less the
		 * time elapsed since the respective value last changed.
		 */
		public long timeRemaining() {

			// Calculate how long the SD card can record based on available
			// space.
			StatFs stat = new StatFs(mSDCardDirectory.getAbsolutePath());
			long blocks = stat.getAvailableBlocks();
			long blockSize = stat.getBlockSize();
			long now = System.currentTimeMillis();

			// Restart the interval on first use or when the free block count changes
			if (mBlocksChangedTime == -1 || blocks != mLastBlocks) {
				mBlocksChangedTime = now;
				mLastBlocks = blocks;
			}

			// For example, 1000 free blocks of 4096 bytes at 160000 bytes per second give 25 s,
			// less the seconds since the free block count last changed.
			long timeFromBlocks = mLastBlocks * blockSize / mBytesPerSecond
					- (now - mBlocksChangedTime) / 1000;

			// Without a file limit, free storage is the only constraint.
			if (mRecordingFile == null) {
				mCurrentLowerLimit = DISK_SPACE_LIMIT;
				return timeFromBlocks;
			}

			// If we have a recording file set, we calculate a second
			// estimate based on how long it will take us to reach mMaxBytes.
			mRecordingFile = new File(mRecordingFile.getAbsolutePath());
			long fileSize = mRecordingFile.length();
			if (mFileSizeChangedTime == -1 || fileSize != mLastFileSize) {
				mFileSizeChangedTime = now;
				mLastFileSize = fileSize;
			}

			// One second is subtracted from the file size estimate
			long timeFromFileSize = (mMaxBytes - fileSize) / mBytesPerSecond
					- (now - mFileSizeChangedTime) / 1000 - 1;

			// A tie is reported as FILE_SIZE_LIMIT.
			mCurrentLowerLimit = timeFromBlocks >= timeFromFileSize ? FILE_SIZE_LIMIT : DISK_SPACE_LIMIT;

			return Math.min(timeFromBlocks, timeFromFileSize);
		}

		public int currentLowerLimit() {
			return mCurrentLowerLimit;
		}

		public boolean diskSpaceAvailable() {
			StatFs stat = new StatFs(mSDCardDirectory.getAbsolutePath());
			// More than one free block must remain, so that one block is kept in reserve.
			return stat.getAvailableBlocks() > 1; // keep 1 for ourselves
		}

		/**
		 * Sets the number of bytes per second that are being consumed.
		 *
		 * @param bitrate the bit rate
		 */
		public void setBitRate(int bitrate) {
			// Converts bits to bytes by integer division.
			mBytesPerSecond = bitrate / 8;
		}
	}
}
