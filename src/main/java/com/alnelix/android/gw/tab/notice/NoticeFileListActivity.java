/*
 * Lists a post's attachments received in the intent under EXTRA_FILES. Each row shows the file
 * name, its size in KB and, when a local file exists, its modification time. Tapping a row starts
 * the file-load action for a result, and that result refreshes the rows and opens the returned
 * file.
 */
package com.alnelix.android.gw.tab.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.DateUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.note.vo.NoteFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NoticeFileListActivity extends CommonActivity
{
	public static final String EXTRA_FILES = "ext_files";
	/**
	 * Holds the list taken from the intent; it stays null when the extra is absent, and then no
	 * adapter is set.
	 */
	private ArrayList<NoteFileInfo> files = null;
	
	class FileAdapter extends ListArrayAdapter<NoteFileInfo>
	{
		public FileAdapter(Context context, int resId, List<NoteFileInfo> items)
		{
			super(context, resId, items);
		}
		
		@Override
		public void onDrawListView(int position, final NoteFileInfo noteFile, View view)
		{
			View wrapLayout = view.findViewById(R.id.view_touch_layout);
			// getFileData gives a local File, and the time label is shown only when it is an
			// existing regular file.
			File file = noteFile.getFileData();
			
			TextView txtLastModified = (TextView) wrapLayout.findViewById(R.id.note_file_time);
			if (file.isFile())
			{
				txtLastModified.setText(DateUtils.getDateFormat(file.lastModified(), "yyyy.MM.dd HH:mm:ss"));
				if (txtLastModified.getVisibility() != View.VISIBLE)
				{
					txtLastModified.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				if (txtLastModified.getVisibility() != View.GONE)
				{
					txtLastModified.setVisibility(View.GONE);
				}
			}
			
			((TextView) wrapLayout.findViewById(R.id.note_file_title)).setText(noteFile.getFname());
			int fileSize = Integer.parseInt(noteFile.getFinfo());
			// Sizes are always shown in whole KB, so by integer division 800 bytes shows as 0 KB,
			// unlike the detail view's Bytes case.
			fileSize = fileSize/1024;
			((TextView) wrapLayout.findViewById(R.id.note_file_info)).setText(StringUtils.getCommaNumber(String.valueOf(fileSize), true) + " KB");

			wrapLayout.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View view)
				{

					Intent intent = new Intent("com.alnelix.android.gw.tab.action.NOTE_FILE_LOAD");
					intent.setType("alnelix/groupware");
					intent.putExtra("file", noteFile);
					startActivityForResult(intent, 0);
				}
			});
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setGWTitle(R.string.attachfile_list);
		super.setGWContent(R.layout.view_list);
		super.setGWTitleRightButton(-1);
		
		// When this check returns true, onCreate stops before the list is filled.
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME"))
		{
			return;
		}
		
		if (getIntent().hasExtra(EXTRA_FILES))
		{
			files = getIntent().<NoteFileInfo>getParcelableArrayListExtra(EXTRA_FILES);
			
			((ListView) findViewById(R.id.list)).setAdapter(
					new FileAdapter(this, R.layout.view_list_row_note_file, files));
		}
	}
	
	@Override
	protected void onHttpReceive(String actionId, Object objResponse)
	{

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 0 matches the row taps. Refreshing the adapter redraws each row so that its
		// file check and time label are run again.
		if (requestCode == 0)
		{
			FileAdapter adapter = (FileAdapter) ((ListView) findViewById(R.id.list)).getAdapter();
			adapter.notifyDataSetChanged();
			if (data != null)
			{
				ActionConfig.goSelectAttachFileOpenType(this, data.getStringExtra("file"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
