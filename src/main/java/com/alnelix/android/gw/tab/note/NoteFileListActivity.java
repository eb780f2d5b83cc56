/*
 * Lists the attachments of one note from the local database and opens a download screen when a row
 * is tapped. onCreate reads the note id, and initDetail loads every cursor row into a NoteFileInfo
 * and binds the list through FileAdapter. A tapped row starts the load activity with request code
 * 0. onActivityResult then redraws the rows and, if a path came back, passes it to ActionConfig to
 * choose how the file is opened.
 */
package com.alnelix.android.gw.tab.note;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.DateUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.note.NoteDBHelper;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.note.vo.NoteFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NoteFileListActivity extends CommonActivity 
{
	public static final String EXTRA_ID = "id";
	/**
	 * Note whose attachments are listed, read from EXTRA_ID; it is 0 when the extra is absent.
	 */
	private long mNoteId;
	
	@Override
	protected void onHttpReceive(String command, Object result) { }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitle( R.string.attachfile_list );
		super.setGWContent(R.layout.view_list);
		super.setGWTitleRightButton( -1 );
		
		// When the basic-data check returns true, setup stops here and the list is never filled.
		if(GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) return;

		Intent intent = getIntent();
		mNoteId = intent.getLongExtra(EXTRA_ID, 0);
		
		initDetail();
	}
	
	private void initDetail(){
		List<NoteFileInfo> fileList = new ArrayList<NoteFileInfo>();
		Cursor fileListCursor = NoteDBHelper.searchNoteFileList(UcDataBaseHelper.getInstance(this).getDatabase(), mNoteId);
		try {
			// On an empty cursor moveToFirst returns false, so the adapter gets an empty list and
			// shows no rows.
			if ( fileListCursor.moveToFirst() ) {
				do
					fileList.add( new NoteFileInfo(fileListCursor) );
				while (fileListCursor.moveToNext());
			}
		}
		finally{
			// Runs even if building a NoteFileInfo throws, so the cursor is always closed.
			if(fileListCursor != null) fileListCursor.close();
		}
		// init fileList
		ListView listFile = (ListView)findViewById( R.id.list);
		FileAdapter adapter = new FileAdapter(
				this,
				R.layout.view_list_row_note_file,
				fileList);
		listFile.setAdapter(adapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if( requestCode == 0 ){
			// The rows are redrawn before the null check. This way a row can show its timestamp
			// for a file that now exists locally, even when the load screen closed without
			// returning data.
			FileAdapter adapter = (FileAdapter) ((ListView)findViewById( R.id.list)).getAdapter();
			adapter.notifyDataSetChanged();
			if(data == null) return;
			String path = data.getStringExtra(NoteFileLoadActivity.EXTRA_FILE);
			ActionConfig.goSelectAttachFileOpenType(this, path);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	class FileAdapter extends ListArrayAdapter<NoteFileInfo>{
		public FileAdapter(Context context, int resId, List<NoteFileInfo> items) {
			super(context, resId, items);
		}
		
		@Override
		public void onDrawListView(int position, final NoteFileInfo object, View view) {
			final View touchLayout = view.findViewById(R.id.view_touch_layout);
			
			File item = object.getFileData();
			
			TextView timeText = ((TextView)touchLayout.findViewById(R.id.note_file_time));
			
			// Rows are recycled, so visibility is set in both branches. The time shows only when
			// the file object is an existing regular file.
			if (item.isFile()){
				timeText.setText( DateUtils.getDateFormat(item.lastModified(), "yyyy.MM.dd HH:mm:ss") );
				if( timeText.getVisibility() != View.VISIBLE )
					timeText.setVisibility(View.VISIBLE);
			} else {
				if( timeText.getVisibility() != View.GONE )
					timeText.setVisibility(View.GONE);
			}
			((TextView)touchLayout.findViewById(R.id.note_file_title)).setText( object.getFname());
			// Finfo is parsed as a byte count, and integer division truncates. For example, "2560"
			// gives 2 KB, and any value under 1024 gives 0 KB.
			int fileSize = Integer.parseInt(object.getFinfo())/1024;
			((TextView)touchLayout.findViewById(R.id.note_file_info)).setText( StringUtils.getCommaNumber(String.valueOf(fileSize), true) + " KB" );
			
			touchLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Request code 0 matches the check in onActivityResult.
					Intent intent = new Intent("com.alnelix.android.gw.tab.action.NOTE_FILE_LOAD");
					intent.setType("alnelix/groupware");
					intent.putExtra(NoteFileLoadActivity.EXTRA_FILE, object);
					startActivityForResult(intent, 0);
				}
			});
		}
	}
}
