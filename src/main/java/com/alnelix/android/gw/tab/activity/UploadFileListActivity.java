/*
 * Shows a list of files passed in as paths and lets the user remove entries before confirming. The
 * incoming path list becomes File objects, is de-duplicated, and is handed to FileAdapter, whose
 * rows show name and size and carry a delete button. goConfirm returns the absolute paths still in
 * the adapter under the same EXTRA_LIST key with RESULT_OK.
 */
package com.alnelix.android.gw.tab.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * AttachFile List<br>
 * 조회 위젯 Component<br>
 * @category CommonComponet
 */
public class UploadFileListActivity extends CommonActivity {

	/**
	 * Set in initDetail; goConfirm reads the remaining files from it, so it stays null when
	 * onCreate returns early.
	 */
	private FileAdapter adapter = null;

	public static final String EXTRA_LIST = "flist";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitle(getString(R.string.attachfile_list));
		super.setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_confirm);
		super.setGWContent(R.layout.view_list);

		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME") == true) {
			return;
		}
        
		Intent intent = getIntent();
		ArrayList<String> flist = intent.getStringArrayListExtra(EXTRA_LIST);

		initDetail(flist);
	}

	private void initDetail(ArrayList<String> fileList) {
        List<File> temp = new ArrayList<File>();
        if(fileList != null){
        	Iterator<String> it = fileList.iterator();
        	while(it.hasNext()){
        		File f = new File(it.next());
        		temp.add(f);
        	}
        }
        // After de-duplication the display order no longer follows the input order.
        temp = overlappedFilesFilter(temp);

		ListView lv = (ListView) findViewById(R.id.list);
		adapter = new FileAdapter(this, R.layout.view_list_row_note_del_file, temp);
		lv.setAdapter(adapter);
	}
    /**
     * The result is built from a HashSet, so two entries with the same path collapse to one, but
     * "a.txt" and its absolute form are different paths and both stay.
     */
    private List<File> overlappedFilesFilter(List<File> fileList){
 	   HashSet<File> files = new HashSet<File>(fileList);
 	   List<File> resultList = new ArrayList<File>();
        for( File f : files ){
            resultList.add(f);
        }
        return resultList;
    }

	@Override
	protected void onHttpReceive(String actionName, Object response) {

	}

	public void goConfirm(View view){
		
		Intent intent = new Intent();
		
		ArrayList<String> flist = new ArrayList<String>();
		// Reads the adapter rather than the original list, so rows removed with the delete button
		// are left out.
		for(int i=0;i<adapter.getCount();i++){
			File file = adapter.getItem(i);
			flist.add(file.getAbsolutePath());
		}
		intent.putStringArrayListExtra(EXTRA_LIST, flist);
		
		this.setResult(RESULT_OK, intent);
		finish();
	}
	
	class FileAdapter extends ListArrayAdapter<File> {
		public FileAdapter(Context context, int resource, List<File> objects) {
			super(context, resource, objects);
		}

		@Override
		public void onDrawListView(int listPosition, final File item, View convertView) {
			convertView = convertView.findViewById(R.id.view_touch_layout);
			// Entries that are not regular files, such as missing paths or folders, are drawn in
			// the selected state.
			if(item.isFile()){
				convertView.setSelected(false);
			}else{
				convertView.setSelected(true);
			}
			TextView tvTitle = (TextView) convertView.findViewById(R.id.note_file_title);
			tvTitle.setText(item.getName());
			// The size is shown in whole kilobytes, rounded down: 1536 bytes shows as "1 KB", and
			// anything under 1024 bytes as "0 KB".
			int nFilesize = (int) (item.length() / 1024L);
			TextView tvFileSize = (TextView) convertView.findViewById(R.id.note_file_info);
			StringBuilder builder = new StringBuilder().append(StringUtils.getCommaNumber(String.valueOf(nFilesize), true)).append(" KB");
			tvFileSize.setText(builder.toString());
			View fileDeleteBtn = convertView.findViewById(R.id.btn_file_del);
			fileDeleteBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removing the file from the adapter is what takes it out of the confirmed
					// result.
					FileAdapter.this.remove(item);
					FileAdapter.this.notifyDataSetChanged();
				}
			});
		}

	}

}
