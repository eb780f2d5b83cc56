/*
 * Lists the attachments of one sign document and opens the one the user taps. onCreate picks the
 * request from the intent: an EXTRA_SIGN_BODY_ATTACH_ID extra sends a SignExpensionFileRequest for
 * that id, and otherwise a SignFileRequest is sent for the row's box type and aid. A P020 or P061
 * reply becomes a FileAdapter on the progress list frame. Tapping a row starts the note-file
 * loader with request code 0. Its result redraws the list and hands the returned "file" extra to
 * ActionConfig.goSelectAttachFileOpenType.
 */
package com.alnelix.android.gw.tab.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.DateUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.protocol.LoginResponse;
import com.alnelix.android.gw.tab.http.protocol.SignExpensionFileRequest;
import com.alnelix.android.gw.tab.http.protocol.SignFileRequest;
import com.alnelix.android.gw.tab.http.protocol.SignFileResponse;
import com.alnelix.android.gw.tab.http.protocol.SignListResponse;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.alnelix.android.gw.tab.view.ProgressListFrameLayout;

import java.io.File;
import java.util.List;

public class SignFileListActivity extends CommonActivity {

	public static final String EXTRA_SIGN_DATA = "sign_data";
	
	public static final String EXTRA_SIGN_BODY_ATTACH_ID = "sign_body_attach_id"; 

	private ProgressListFrameLayout mFrameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setGWTitle(Integer.valueOf(R.string.attachfile_list));
		super.setGWContent(R.layout.frame_progress_list);

		// When this check returns true, the activity stops here with no request sent and
		// mFrameLayout left unset.
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) {
			return;
		}
		// load initialize
		mFrameLayout = (ProgressListFrameLayout) findViewById(R.id.frame_progress_list);
		
		// The row is used only when the intent has no attach id extra.
		final SignListResponse.SignRow signData = (SignListResponse.SignRow) getIntent().getParcelableExtra(EXTRA_SIGN_DATA);
		
		LoginResponse.SignCompanyInfo sdis = GroupwarePreferences.getInstance(this).getSignInfo();

		CommonRequest request = null;
		mFrameLayout.startProgress();
		// The body attach id extra takes priority over the sign row.
		if(getIntent().hasExtra(EXTRA_SIGN_BODY_ATTACH_ID)){
			request = new SignExpensionFileRequest(this, sessionData, sdis.getCompanyId(), sdis.getDeptId(), getIntent().getStringExtra(EXTRA_SIGN_BODY_ATTACH_ID));
		}else{
			request = new SignFileRequest(this, sessionData, sdis.getCompanyId(), sdis.getDeptId(), signData.getBoxtype(), signData.getAid());
		}
		if (request != null) {
			MessagingController.getInstance(this).request(request, getResponseHandler());
		}
	}

	public void goConfirm(View v) {
		finish();
	} // end goConfirm

	@Override
	protected void onHttpReceive(String serviceCode, Object obj) {

		// The progress stops for any reply code, though only P020 and P061 build a list.
		mFrameLayout.stopProgress();
		if ("P020".equals(serviceCode)||"P061".equals(serviceCode)) {
			SignFileResponse response = JSONUtils.toBeanObject(String.valueOf(obj), SignFileResponse.class);
			FileAdapter fa = new FileAdapter(SignFileListActivity.this, R.layout.view_list_row_note_file, response.getList());
			mFrameLayout.setListAdapter(fa);
		}
	} // end onHttpReceive

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 0 is the note-file loader started by a row tap; the list redraws first so
		// each row reflects whether its file now exists locally.
		if (requestCode == 0) {
			((FileAdapter) mFrameLayout.getListAapter()).notifyDataSetChanged();
			// no result intent when the loader was left without picking a file
			if (data != null) {
				ActionConfig.goSelectAttachFileOpenType(SignFileListActivity.this, data.getStringExtra("file"));
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	class FileAdapter extends ListArrayAdapter<SignFileResponse.SignAttachInfo> {

		public FileAdapter(Context context, int textViewResourceId, List<SignFileResponse.SignAttachInfo> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public void onDrawListView(int index, final SignFileResponse.SignAttachInfo object, View view) {

			View touchLayout = view.findViewById(R.id.view_touch_layout);

			// Local file state decides the row's look. An existing file gives an unselected row
			// with its modification time shown; otherwise the row is selected and the time is
			// hidden.
			File file = object.getFileData();

			TextView timeView = (TextView) touchLayout.findViewById(R.id.note_file_time);
			if (file.isFile()) {
				touchLayout.setSelected(false);
				timeView.setText(DateUtils.getDateFormat(file.lastModified(), "yyyy.MM.dd HH:mm:ss"));
				if (timeView.getVisibility() != View.VISIBLE)
					timeView.setVisibility(View.VISIBLE);
			} else {
				touchLayout.setSelected(true);
				if (timeView.getVisibility() != View.GONE)
					timeView.setVisibility(View.GONE);
			}

			TextView fileTitle = (TextView) touchLayout.findViewById(R.id.note_file_title);
			fileTitle.setText(object.getAttachName());

            // The size string is parsed as bytes and integer-divided into KB. For example,
            // "1536000" gives 1500, which getCommaNumber formats before " KB" is appended. Sizes
            // under 1024 show 0 KB, and a non-numeric size throws NumberFormatException.
            int fileSize = Integer.parseInt(object.getAttachSize())/1024;
			TextView fileInfo = (TextView) touchLayout.findViewById(R.id.note_file_info);
			fileInfo.setText(String.format("%s KB", StringUtils.getCommaNumber(String.valueOf(fileSize), true)));

			touchLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The name, size and directory are passed to the loader; its result returns to
					// onActivityResult with request code 0.
					Intent i = new Intent("com.alnelix.android.gw.tab.action.NOTE_FILE_LOAD");
					i.setType("alnelix/groupware");
					i.putExtra("file_name", object.getAttachName());
					i.putExtra("file_size", object.getAttachSize());
					i.putExtra("file_path", object.getAttachDir());
					startActivityForResult(i, 0);
				}
			});

		}
	}
}
