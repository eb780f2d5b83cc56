/*
 * Lets the user check which attachment files a notice keeps, add more, and returns the checked
 * ones. The incoming list fills FileAdapter and every entry starts checked in hmSelectFile, keyed
 * by file path; row checkboxes add and remove entries there. The add button offers a file
 * selector, the camera or the gallery, and onActivityResult turns each result into a path for the
 * adapter, which ignores paths already listed or not naming an existing regular file. Newly added
 * files start unchecked, and goBack returns only the checked ones with RESULT_OK. The camera
 * target path survives recreation through the saved instance state.
 */
package com.alnelix.android.gw.tab.notice;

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
import com.alnelix.android.gw.tab.dialog.DialogMenuMessage;
import com.alnelix.android.gw.tab.mail.common.dialog.FileSelectorDialog;
import com.alnelix.android.gw.tab.notice.data.NoticeFileInfo;
import com.alnelix.android.gw.tab.permission.CheckPermission;
import com.alnelix.android.gw.tab.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class NoticeUploadFileListEditActivity extends CommonActivity {

    /**
     * Key of the parcelable file list, used both for the input extra and for the result.
     */
    public static final String EXTRA_LIST = "flist";

    private static final int REQUEST_FILES = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_GALLERY = 3;
    
    private FileAdapter adapter = null;
    
    /**
     * Checked files keyed by path, so a path is held once; the returned list follows map order,
     * not list order.
     */
    private HashMap<String, NoticeFileInfo> hmSelectFile = new HashMap<String, NoticeFileInfo>();
    
    /**
     * File the camera writes into. It is saved in onSaveInstanceState because the activity may be
     * recreated while the camera app is in front.
     */
    private String cameraImagePath = null;
    

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
        
        this.setGWTitle(getString(R.string.attachfile_edit));
        this.setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_add);
        this.setGWContent(R.layout.view_list);

		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) {
			return;
		}
        
        // A missing extra gives null here, which initDetail accepts and leaves the list empty.
        initDetail(getIntent().getParcelableArrayListExtra(EXTRA_LIST));
    }

    private void initDetail(ArrayList<NoticeFileInfo> list){
        adapter = new FileAdapter(this, R.layout.view_list_row_note_edit_file, new ArrayList<NoticeFileInfo>());
        ((ListView)findViewById(R.id.list)).setAdapter(adapter);
        
        if(list != null){
            for(NoticeFileInfo nfi : list){
            	// Only items the adapter accepts go into the selection, so every file that came in
            	// starts checked.
            	if(adapter.addItem(nfi)){
            		hmSelectFile.put(nfi.getFpath(), nfi);
            	}
            }
        }
        
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraImagePath", cameraImagePath);
    }

    @Override
    protected void onHttpReceive(String tag, Object data) {
        
    }


    /**
     * Leaving this screen returns RESULT_OK with the checked files. When nothing is checked, the
     * extra holds an empty list, so the caller drops every file it was editing.
     */
    @Override
    public void goBack(View v) {

        // Null values are skipped so the result list holds only real entries.
        Collection<NoticeFileInfo> cNoticeFileInfo = hmSelectFile.values();
        ArrayList<NoticeFileInfo> flist = new ArrayList<NoticeFileInfo>();
        if(cNoticeFileInfo != null && !cNoticeFileInfo.isEmpty()){
	        for(NoticeFileInfo nfi : cNoticeFileInfo){
	        	if(nfi == null){
	        		continue;
	        	}
	        	flist.add(nfi);
	        }
        }
        
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(EXTRA_LIST, flist);
        super.setResult(RESULT_OK, intent);
        super.finish();

    }

    public void goAdd(View v) {
    	onSearchFileClick();
    }
    
    public void onSearchFileClick() {
        DialogMenuMessage menu = new DialogMenuMessage(NoticeUploadFileListEditActivity.this);
        menu.addMenu(getString(R.string.select_attachfile));
        menu.addMenu(getString(R.string.select_camera));
        menu.addMenu(getString(R.string.select_gallery));
        menu.addFocusedMenu(R.string.cancel);
        menu.setCOptionMenuListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
				case 0://select file
					Intent intent = new Intent(NoticeUploadFileListEditActivity.this, FileSelectorDialog.class);
					intent.putExtra("SetMode", "modeFileAll");
					startActivityForResult(intent, REQUEST_FILES);
					break;
				case 1://select photo
					// The camera opens only after the permission is granted; a denial does
					// nothing.
					PermissionListener permissionListener = new PermissionListener() {
						@Override
						public void onPermissionGranted(List<String> neededPermissions) {
							Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

							File file = new File(GroupwareTabApp.DOWNLOAD_CACHE_DIR);  
							if(!file.exists()) {
								file.mkdirs();
							}
							
							// The file is named after the current millis in the download cache
							// directory, which is created if needed. The path is stored before
							// launch so onActivityResult can find the file.
							cameraImagePath  = file.getAbsolutePath()+ File.separator + System.currentTimeMillis() + ".jpg";
							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File( cameraImagePath)));
							startActivityForResult(cameraIntent, REQUEST_CAMERA);
						}										
						@Override
						public void onPermissionDenied(List<String> deniedPermissions) {
                        }
					};					
					// Both branches wait for a later result: the chosen files, photo or image
					// arrive in onActivityResult under the matching request code.
					CheckPermission.checkCameraPermission(NoticeUploadFileListEditActivity.this, null, permissionListener);
					break;
				case 2://select gallery
					Intent galleryIntent = new Intent(Intent.ACTION_PICK);
					galleryIntent.setType("vnd.android.cursor.dir/image");
					galleryIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(galleryIntent, REQUEST_GALLERY);
					break;

				default:
					break;
				}
            }
        });
        menu.show();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Each branch ignores any result other than RESULT_OK.
    	if (requestCode == REQUEST_FILES) {
    		if (resultCode == RESULT_OK) {
            	// Each selected path goes through addFile, so duplicates and paths that are not
            	// existing files are dropped.
            	String[] selectFiles = data.getStringArrayExtra("AttachFiles");
            	if (selectFiles == null) return;
        		
            	for (int i = 0; i < selectFiles.length; i++) {
            		if (adapter != null) adapter.addFile(selectFiles[i]);
            	}
        	}
    	} else if (requestCode == REQUEST_CAMERA) {
    		if (resultCode == RESULT_OK) {
        		// A camera given EXTRA_OUTPUT may return no data; then the saved path is used if
        		// the file exists, and a media scan is broadcast for it.
        		Uri uri = data == null ? null : data.getData();
    			if (uri == null && cameraImagePath != null) {
    				File file = new File(cameraImagePath);
    				if (file.exists()) {
    					uri = Uri.fromFile(file);
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    				}
				}
	        	
        		// addFile rejects any path that is not an existing regular file.
        		if (adapter != null && uri != null) adapter.addFile(uri.getPath());
        	}
        	
		} else if (requestCode == REQUEST_GALLERY) {
			if (resultCode == RESULT_OK) {
				Cursor c = null;

				Uri photoUri = data.getData();
				// The picked image's MediaStore row is read and its "_data" column taken as the
				// file path; the finally block closes the cursor on every path.
				c = getContentResolver().query(photoUri, null, null, null, null);
				try {
					if(c != null && c.moveToNext()){
						int index = c.getColumnIndex("_data");
						if (index >= 0) {
							String path = c.getString(index);
							if (adapter != null) adapter.addFile(path);
						}
					}
				} finally {
					if (c != null) c.close();
				}
			}
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Draws each file as its name plus a checkbox whose state mirrors hmSelectFile.
     */
    class FileAdapter extends ListArrayAdapter<NoticeFileInfo> {

        public FileAdapter(Context context, int resource, List<NoticeFileInfo> objects) {
            super(context, resource, objects);

        }

        @Override
        public void onDrawListView(int pos, NoticeFileInfo nfi, final View view) {

            View layout = (View)view.findViewById(R.id.view_touch_layout);
            TextView fname = (TextView)layout.findViewById(R.id.note_file_title);
            fname.setText(nfi.getFname());
            CheckBox select = (CheckBox)layout.findViewById(R.id.list_check);
            // The row's item rides on the checkbox tag, so the listener reads the file from the
            // box it fires for rather than from a captured variable.
            select.setTag(nfi);
            select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    NoticeFileInfo nfi = (NoticeFileInfo)buttonView.getTag();
                    // The file path is the selection key, matching initDetail and the check below.
                    String key = nfi.getFpath();//구분자로 첨부파일 경로를 사용한다.
                    if(isChecked) {
                        if(!hmSelectFile.containsKey(key)){
                            hmSelectFile.put(key, nfi);
                        }
                    } else {
                        if(hmSelectFile.containsKey(key)){
                            hmSelectFile.remove(key);
                        }
                    }
                    FileAdapter.this.notifyDataSetChanged();
                }
            });
            // The listener is attached before setChecked, so when a reused row changes state here
            // the listener runs for this row's item and writes back what hmSelectFile already
            // holds.
            if(hmSelectFile.containsKey(nfi.getFpath())){
                select.setChecked(true);
            }else{
                select.setChecked(false);
            }
            
        }
        
        /**
         * Rejects null before handing the item to the base adapter.
         */
        public boolean addNoticeFileInfo(NoticeFileInfo info) {
        	if (info == null) return false;
        	
        	return addItem(info);
        }

		/**
		 * list에 해당 파일을 화면상의 list에 추가시킨다.
		 * @param path
		 * @return 추가되었으면 true
		 */
		public boolean addFile(String path) {
			// A null or empty path is rejected before building a File.
			if (path == null || path.length() == 0) return false;
			return addFile(new File(path));
		}
		
        /**
		 * list에 해당 파일을 화면상의 list에 추가시킨다.
		 * @param file
		 * @return 추가되었으면 true
		 */
		public boolean addFile(File file) {

			if (file == null) return false;
			
			// isFile is false for directories and for paths that do not exist.
			if (!file.isFile()) return false;		
			if (!isFileExsit(file)) {
				add(new NoticeFileInfo(file));
				return true;
			}
			
			return false;
		}

		// 화면상의 파일리스트에 해당 파일이 이미 추가되어 있으면 true, 아니면 false
		private boolean isFileExsit(File file) {
			// Compares the file's absolute path with each listed item's path, one by one; a
			// relative path that names a listed file is matched after conversion.
			if (isEmpty()) return false;
			
			for (int i = 0; i < getCount(); i++) {
				NoticeFileInfo findFile = getItem(i);
				if (findFile == null) continue;
				
				String setPath = file.getAbsolutePath();
				
				if (setPath.equals(findFile.getFpath())) return true;
			}
			return false;
		}
    }
}
