/*
 * Shows one secure note and its attachments. onCreate shows the sender and date from the Note in
 * the intent, then sends a detail request with the note id and password. onHttpReceive fills the
 * body and the file list from the P004 reply, and onHttpError closes the screen. Tapping a file
 * starts the download screen for a result, and onActivityResult opens the file path that comes
 * back.
 */
package com.alnelix.android.gw.tab.note;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.http.protocol.NoteDetailRequest;
import com.alnelix.android.gw.tab.note.vo.Note;
import com.alnelix.android.gw.tab.note.vo.NoteDetail;
import com.alnelix.android.gw.tab.note.vo.NoteFileInfo;

/**
 * 보안 쪽지 보기 (action NOTE_VIEW): 대화에서 넘긴 쪽지(note_data, note_id = mid)를 비밀번호(note_password)와 함께
 * 상세 요청(P004)해 본문과 첨부 파일을 보여 준다. 파일을 누르면 받기 화면(NOTE_FILE_LOAD)을 연다.
 */
public class NoteViewActivity extends CommonActivity {
	public static final String EXTRA_NOTE_ID = "note_id";
	public static final String EXTRA_NOTE_DATA = "note_data";
	public static final String EXTRA_NOTE_PASSWORD = "note_password";

	/**
	 * Created in onCreate before the request is sent, so the reply in onHttpReceive always has an
	 * adapter to fill.
	 */
	private FileAdapter mFileAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitle(R.string.note_view);
		super.setGWContent(R.layout.activity_note_view);
		super.setGWTitleRightButton(-1);

		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME"))
			return;

		Intent intent = getIntent();
		Note note = intent.getParcelableExtra(EXTRA_NOTE_DATA);
		// The header is filled only when the Note extra exists; the request below runs either way.
		if (note != null) {
			((TextView) findViewById(R.id.tv_name)).setText(note.getSenderName());
			((TextView) findViewById(R.id.tv_date)).setText(note.getCustomDate());
		}
		mFileAdapter = new FileAdapter(this);
		((ListView) findViewById(R.id.list)).setAdapter(mFileAdapter);

		// The id is read as a long with default 0 and sent as its decimal text, so a missing extra
		// requests note "0". sessionData comes from CommonActivity.
		NoteDetailRequest request = new NoteDetailRequest(this, sessionData, String.valueOf(intent.getLongExtra(EXTRA_NOTE_ID, 0)));
		request.setPassword(intent.getStringExtra(EXTRA_NOTE_PASSWORD));
		// The reply comes back through getResponseHandler, which calls onHttpReceive or
		// onHttpError.
		MessagingController.getInstance(this).request(request, getResponseHandler());
	}

	@Override
	protected void onHttpReceive(String action, Object obj) {
		// Only the P004 detail reply is handled; any other action is ignored.
		if (!"P004".equals(action))
			return;
		// The response object is turned into a string and bound to NoteDetail. setFileList turns a
		// missing FILELIST into an empty list, so addAll never gets null.
		NoteDetail detail = JSONUtils.toBeanObject(String.valueOf(obj), NoteDetail.class);
		((TextView) findViewById(R.id.tv_msg)).setText(detail.getMtext());
		mFileAdapter.addAll(detail.getFileList());
	}

	/** 비밀번호가 틀리는 등 받지 못하면 (오류 화면이 알리고) 닫는다. */
	@Override
	protected void onHttpError(TmozErrorInfo errorInfo) {
		// The superclass call comes first so the error is still reported, then finish closes the
		// screen, since a note with no detail has nothing to show.
		super.onHttpError(errorInfo);
		finish();
	}

	/**
	 * An inner class, so its click handler can call the activity's startActivityForResult.
	 */
	class FileAdapter extends ListArrayAdapter<NoteFileInfo> {
		FileAdapter(Context context) {
			super(context, R.layout.view_list_row_note_file);
		}

		@Override
		public void onDrawListView(int position, final NoteFileInfo item, View row) {
			((TextView) row.findViewById(R.id.note_file_title)).setText(item.getFname());
			((TextView) row.findViewById(R.id.note_file_info)).setText(Integer.parseInt(item.getFinfo()) / 1024 + " KB");
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActionConfig.ACTION_NOTE_FILE_LOAD);
					intent.setType("alnelix/groupware");
					// The whole NoteFileInfo is passed as a Parcelable under
					// NoteFileLoadActivity.EXTRA_FILE.
					intent.putExtra(NoteFileLoadActivity.EXTRA_FILE, item);
					// Request code 0 is the one onActivityResult checks for.
					startActivityForResult(intent, 0);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 받은 파일을 연다 (NoteFileListActivity 와 같다).
		if (requestCode == 0 && data != null)
			ActionConfig.goSelectAttachFileOpenType(this, data.getStringExtra(NoteFileLoadActivity.EXTRA_FILE));
		// The superclass call runs for every result, whether or not a file was opened.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
