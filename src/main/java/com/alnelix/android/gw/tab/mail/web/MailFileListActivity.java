/*
 * Shows a mail's attachments, passed in through the intent as a parcelable list, as rows that show
 * whether each file is already in the local file directory. Tapping a row starts the note file
 * loader with request code 0. When the loader returns, the list is redrawn so the row picks up the
 * downloaded file's state and date, and any returned file name is handed on to the open-type
 * chooser.
 */
package com.alnelix.android.gw.tab.mail.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.DateUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.http.protocol.mail.MailContentResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MailFileListActivity extends CommonActivity {

	public final static String EXTRA_FILE_LIST = "ext_mail_files";
	
	@Override
	protected void onHttpReceive(String protocol, Object obj) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitle(Integer.valueOf(R.string.attachfile_list));
		super.setGWContent(R.layout.view_list);
		super.setGWTitleRightButton(-1);
		
		// When the basic-data check returns true, the activity stops here and the list stays
		// empty.
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME"))
			return;
		
		Intent intent = getIntent();
		// Without the extra there is nothing to show, so the screen is left as an empty list.
		if (!intent.hasExtra(EXTRA_FILE_LIST)) {
			return;
		}
		
		ArrayList<MailContentResponse.FileInfo> fileList = intent.getParcelableArrayListExtra(EXTRA_FILE_LIST);
		ListView listview = (ListView) findViewById(R.id.list);
		FileAdapter adapter = new FileAdapter(this, R.layout.view_list_row_note_file, fileList);
		listview.setAdapter(adapter);		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 0 is the one the row click uses. Redrawing makes each row re-check the local file,
		// so a file the loader saved now shows unselected with its date. The file extra is read
		// whenever data is present, whatever the result code.
		if (requestCode == 0) {
			ListView listview = (ListView) findViewById(R.id.list);
			FileAdapter adapter = (FileAdapter) listview.getAdapter();
			adapter.notifyDataSetChanged();
			if (data != null) {
				String file = data.getStringExtra("file");
				ActionConfig.goSelectAttachFileOpenType(this, file);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class FileAdapter extends ListArrayAdapter<MailContentResponse.FileInfo> {

		public FileAdapter(Context context, int resource, List<MailContentResponse.FileInfo> items) {
			super(context, resource, items);
		}

		@Override
		public void onDrawListView(int position, final MailContentResponse.FileInfo fileInfo, View v) {
			View view = v.findViewById(R.id.view_touch_layout);
			// A file counts as downloaded only when a regular file with the attachment's name
			// exists directly in FILE_DIR_PATH.
			File file = new File(GroupwareTabApp.FILE_DIR_PATH, fileInfo.getFname());
			TextView dateTxt = (TextView) view.findViewById(R.id.note_file_time);
			
			// Downloaded rows are drawn unselected with the file's modification time; missing ones
			// are selected and hide the date. Visibility is changed only when it differs from the
			// wanted state.
			if (file.isFile()) {
				view.setSelected(false);
				String date = DateUtils.getDateFormat(file.lastModified(), "yyyy.MM.dd HH:mm:ss");
				dateTxt.setText(date);
				if (dateTxt.getVisibility() != View.VISIBLE) {
					dateTxt.setVisibility(View.VISIBLE);
				}
			} else {
				view.setSelected(true);
				if (dateTxt.getVisibility() != View.GONE) {
					dateTxt.setVisibility(View.GONE);
				}
			}

			TextView titleTxt = (TextView) view.findViewById(R.id.note_file_title);
			titleTxt.setText(fileInfo.getFname());
            // Finfo must hold a byte count as a decimal string, since parseInt throws on anything
            // else. Integer division truncates, so 1536 bytes shows as 1 KB and 1000 bytes as 0
            // KB.
            int size = Integer.parseInt(fileInfo.getFinfo());
            size = size / 1024;
			TextView infoTxt = (TextView) view.findViewById(R.id.note_file_info);
			infoTxt.setText(StringUtils.getCommaNumber(String.valueOf(size), true) + " KB");

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("com.alnelix.android.gw.tab.action.NOTE_FILE_LOAD");
					intent.setType("alnelix/groupware");
					intent.putExtra("file_alway_down", true);
					intent.putExtra("file_name", fileInfo.getFname());
					// The size is passed on as the raw byte string, not the KB figure shown in the
					// row.
					intent.putExtra("file_size", fileInfo.getFinfo());
					intent.putExtra("file_path", fileInfo.getFpath());
					// Request code 0 routes the loader's result to the refresh branch of
					// onActivityResult.
					startActivityForResult(intent, 0);
				}
			});
		}

	}
}
