/*
 * Edits an attachment list: the files passed in are shown with checkboxes, all checked at the
 * start, and more can be added from a file picker, the camera or the gallery. FileAdapter holds
 * every file shown, while hmSelectFile, keyed by absolute path, holds only the checked ones, and
 * the checkbox listener keeps that map in step with the rows. Pickers are started from an option
 * menu, and their results come back through onActivityResult, which feeds paths to
 * FileAdapter.addFile. goBack returns the checked regular files as EXTRA_LIST with RESULT_OK, so
 * files added later start unchecked and are not returned unless the user checks them.
 */
package com.alnelix.android.gw.tab.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.COptionMenu;
import com.alnelix.android.gw.tab.mail.common.dialog.FileSelectorDialog;
import com.alnelix.android.gw.tab.permission.CheckPermission;
import com.alnelix.android.gw.tab.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * AttachFile For ListEdit Activity <br>
 * 
 * @category CommonComponet
 */
public class UploadFileListEditActivity extends CommonActivity {

	private FileAdapter adapter = null;

	public static final String EXTRA_LIST = "flist";

	/**
	 * Request codes that onActivityResult uses to tell the three pickers apart.
	 */
	private static final int REQUEST_FILES = 1;
	private static final int REQUEST_CAMERA = 2;
	private static final int REQUEST_GALLERY = 3;
	
	/**
	 * Checked files keyed by absolute path; the key makes repeated checks of the same file
	 * idempotent, and goBack reads this map.
	 */
	private HashMap<String, File> hmSelectFile = new HashMap<String, File>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitle(getString(R.string.attachfile_edit));
		super.setGWTitleButton(R.id.btn_title_left_back, R.id.btn_title_right_add);
		super.setGWContent(R.layout.view_list);

		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME") == true) {
			return;
		}

		Intent intent = getIntent();
		ArrayList<String> flist = intent.getStringArrayListExtra(EXTRA_LIST);

		initDetail(flist);
	}

	private void initDetail(ArrayList<String> fileList) {
        adapter = new FileAdapter(UploadFileListEditActivity.this, R.layout.view_list_row_note_edit_file, new ArrayList<File>());
        ListView lv = (ListView) findViewById(R.id.list);
        lv.setAdapter(adapter);
        if(fileList != null){
        	for(String filePath : fileList){
        		File file = new File(filePath);
        		// A path is marked checked only when addFile accepts it, so missing, non-regular
        		// or duplicate entries from the intent are neither shown nor returned.
        		if(adapter.addFile(file)){
        			hmSelectFile.put(file.getAbsolutePath(), file);
        		}
        	}
        }
	}
	
    @Override
    public void goBack(View view) {
        Collection<File> values = hmSelectFile.values();
        // With nothing checked, the extra is sent as a null list rather than an empty one.
        if(values == null || values.isEmpty()){
        	values = null;
        }
        ArrayList<String> flist = null;
        if(values != null){
        	flist = new ArrayList<String>();
        	for(File f : values){
        		// Files that were deleted after being checked are dropped when the result is
        		// built.
        		if(f != null && f.isFile()){
        			flist.add(f.getAbsolutePath());
        		}
        	}
        }
    	Intent intent = new Intent();
    	intent.putStringArrayListExtra(EXTRA_LIST, flist);
    	
    	this.setResult(RESULT_OK, intent);
    	finish();
    }

	public void goAdd(View view){
		onSearchFileClick();
	}

	public void onSearchFileClick() {
		COptionMenu actionMenu = new COptionMenu(this);
		actionMenu.addMenu(getString(R.string.select_attachfile));
		actionMenu.addMenu(getString(R.string.select_camera));
		actionMenu.addMenu(getString(R.string.select_gallery));
		actionMenu.addFocusedMenu(R.string.cancel);
		actionMenu.setCOptionMenuListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cases 0, 1 and 2 start the file selector, the camera and the gallery
				// respectively.
				switch (v.getId()) {
				case 0:
				{
					// 파일 선택
					Intent intent = new Intent(UploadFileListEditActivity.this, FileSelectorDialog.class);
					// FileSelectorDialog's selection is read back in onActivityResult as the
					// "AttachFiles" string array.
					intent.putExtra("SetMode", "modeFileAll");
					startActivityForResult(intent, REQUEST_FILES);
				}
					break;
				case 1:
				{
					// The camera is launched only after the permission check grants access; a
					// denial does nothing.
					PermissionListener listener = new PermissionListener() {
						@Override
						public void onPermissionGranted(List<String> grantedPermissions) {
							// 사진촬영
							Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

							File tempFile = new File(GroupwareTabApp.DOWNLOAD_CACHE_DIR);
							if(!tempFile.exists()){
								tempFile.mkdirs();
							}
							// The output file is named by the current millisecond time, so
							// successive shots do not overwrite each other.
							cameraImagePath = tempFile.getAbsolutePath()+File.separator+System.currentTimeMillis()+".jpg";
							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
							startActivityForResult(cameraIntent, REQUEST_CAMERA);
						}

						@Override
						public void onPermissionDenied(List<String> deniedPermissions) {

						}
					};
					CheckPermission.checkCameraPermission(UploadFileListEditActivity.this, null, listener);
				}
					break;
				case 2:
				{
                    // 파일 업로드 (갤러리)
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                    galleryIntent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE );
                    galleryIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, REQUEST_GALLERY);
				}
					break;
				}
			}
		});
		actionMenu.show();
	}

	/**
	 * Path the camera was told to write to; it is kept in a field because the capture result
	 * arrives later in onActivityResult.
	 */
	private String cameraImagePath = null;

	/**
	 * 중복된 첨부 파일은 제외된다.
	 * 
	 * @param fileList
	 * @return
	 */
    private ArrayList<String> overlappedFilesFilter(ArrayList<String> fileList){
    	HashSet<String> files = new HashSet<String>(fileList);
	    ArrayList<String> resultList = new ArrayList<String>();
	    for( String s : files ){
	        resultList.add(s);
	    }
	    return resultList;
    }

	/**
	 * 파일 선택한 후 호출 되는 이벤트
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_FILES) {
			if (resultCode == RESULT_OK) {
				// Each returned path goes through addFile, which skips missing, non-regular and
				// already listed files.
				String[] aFiles = data.getStringArrayExtra("AttachFiles");
				if(aFiles == null){
					return;
				}
				for(int i=0; i < aFiles.length ; i++){
					if(adapter != null){
						adapter.addFile(aFiles[i]);
					}
				}
			}
		}else if(requestCode == REQUEST_CAMERA){
			if (resultCode == RESULT_OK) {
				Uri fileUri = (data == null)?null:data.getData();
				// When the result carries no URI, the stored output path is used if the camera
				// wrote that file.
				if (fileUri == null && cameraImagePath != null) {
					File cameraImageFile = new File(cameraImagePath);
					if(cameraImageFile.exists()){
						fileUri = Uri.fromFile(cameraImageFile);
						// ^ 촬영된 사진을 Gallery에서 볼 수 있도록 미디어 스캔을 요청한다.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
					}
				}
				// A null path is ignored by addFile.
				String fpath = (fileUri == null) ? null : fileUri.getPath();
				if(adapter != null){
					adapter.addFile(fpath);
				}
			}
		} else if (requestCode == REQUEST_GALLERY) {
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
			    String [] projection={MediaStore.Images.Media.DATA};
			    // The query passes no projection and then looks up the DATA column by name; a
			    // provider without it gives -1 and a null path, which addFile rejects.
			    Cursor cursor= getContentResolver().query(uri, null,null,null,null);
			    if(cursor != null && cursor.moveToNext()){
			    	int columnIndex = cursor.getColumnIndex(projection[0]);
			    	String picPath = (columnIndex < 0) ? null : cursor.getString( columnIndex );
					if(adapter != null){
						adapter.addFile(picPath);
					}
			    }
			    if(cursor != null)
			    	cursor.close();
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onHttpReceive(String actionName, Object response) {

	}

	class FileAdapter extends ListArrayAdapter<File> {
		public FileAdapter(Context context, int resource, List<File> objects) {
			super(context, resource, objects);
		}

		@Override
		public void onDrawListView(int listPosition, final File item, View convertView) {
			convertView = convertView.findViewById(R.id.view_touch_layout);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.note_file_title);
			tvTitle.setText(item.getName());
			
			CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.list_check);
			// The file is stored as the checkbox tag so the listener reads this row's file even
			// after the row view is reused for another item.
			checkBox.setTag(item);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					File checkFile = (File) buttonView.getTag();
					String key = checkFile.getAbsolutePath();
					// The containsKey checks leave the map unchanged when the state already
					// matches, such as when setChecked below replays the stored state.
					if(isChecked){
						if(!hmSelectFile.containsKey(key)){
							hmSelectFile.put(key, checkFile);
						}
					}else{
						if(hmSelectFile.containsKey(key)){
							hmSelectFile.remove(key);
						}
					}
					notifyDataSetChanged();
				}
			});
			// The checkbox state is restored from the map on every draw; otherwise a reused row
			// would show another file's state.
			if(hmSelectFile.containsKey(item.getAbsolutePath())){
				checkBox.setChecked(true);
			}else{
				checkBox.setChecked(false);
			}
		}
		
        /**
         * Returns true only when the file was actually added; a null or empty path returns false.
         */
        public boolean addFile(String filePath){
        	if(filePath == null || filePath.length() == 0){
        		return false;
        	}
        	File file = new File(filePath);
        	return addFile(file);
        }
        
        public boolean addFile(File file){
        	if(file == null){
        		return false;
        	}
        	// Only existing regular files are listed, so directories and missing paths are
        	// rejected.
        	if(!file.isFile()){
        		return false;
        	}
        	boolean isFileSuccess = false;
            if (!isFileExsit(file)) {
            	this.add(file);
            	isFileSuccess = true;
            }
            return isFileSuccess;
        }

		/**
		 * A linear scan comparing absolute paths, so "a.jpg" and its absolute form count as the
		 * same file.
		 */
		private boolean isFileExsit(File file) {
			if (isEmpty()) {
				return false;
			}
			for (int i = 0; i < getCount(); i++) {
				File f = getItem(i);
				if (f != null && file.getAbsolutePath().equals(f.getAbsolutePath())) {
					return true;
				}
			}
			return false;
		}

	}
}
