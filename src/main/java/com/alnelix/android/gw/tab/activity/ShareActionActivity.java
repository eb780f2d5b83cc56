/*
 * Receives a file shared from another app through EXTRA_STREAM, copies it into FILE_DIR_PATH and
 * then opens the app's file browser. uriToPath turns the shared Uri into a filesystem path,
 * isInsideAppDataDir refuses paths under the app's own data directory, and the copy uses plain
 * streams. After a successful copy, the user goes to the login screen with a file-manager marker
 * when there is no session, or is redirected to the file browser otherwise. The activity always
 * finishes in onCreate and shows no screen of its own.
 */
package com.alnelix.android.gw.tab.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.ixriren.android.common.util.IntentBuilder;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.ActionConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareActionActivity extends Activity
{
	/**
	 * Values for the "EXTRA_ACTION_MOVE_SEPERATOR" extra; 10 is sent with the login intent when a
	 * copy succeeds while there is no session.
	 */
	public static final int ACTION_MOVE_NONE			= 0;
	public static final int ACTION_MOVE_FILE_MANAGER	= 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_c2dm);
		GroupwareTabApp.settingStickMode();
	

		Intent i = getIntent();
		if(i!=null && i.hasExtra(Intent.EXTRA_STREAM)){
			
			Uri uri = (Uri) i.getParcelableExtra(Intent.EXTRA_STREAM);
			String fpath = uriToPath(uri);
			if(fpath == null){
				Toast.makeText(this, getString(R.string.error_share_action), 3000).show();
				finish();
				return ;
			}
			File file = new File(fpath);
			// Paths that resolve into this app's own data directory are refused, so its private
			// files are never copied into FILE_DIR_PATH.
			if(isInsideAppDataDir(file)){
				Toast.makeText(this, getString(R.string.error_share_action), 3000).show();
				finish();
				return ;
			}
			// The copy keeps only the source's file name, so files with the same name from
			// different folders replace each other.
			File copyFile = new File(GroupwareTabApp.FILE_DIR_PATH+File.separator+file.getName());
			
			if(file.exists()){
				boolean copySuccess = false;
				
				FileInputStream fis = null;
				FileOutputStream fos = null;
				try {
					// An earlier copy with the same name is deleted first, so the new copy
					// replaces it.
					if(copyFile.exists()){
						copyFile.delete();
					}
					copyFile.getParentFile().mkdirs(); // 앱 폴더가 아직 없을 때
					copyFile.createNewFile();
					
					fis = new FileInputStream(file);
					fos = new FileOutputStream(copyFile);
					int n = 0;
					// 8 << 10 gives an 8192-byte buffer.
					byte[] buff = new byte[8 << 10];
					// read returns -1 at the end of the stream; a return of 0 writes nothing and
					// loops again.
					while((n=fis.read(buff))>-1){
						fos.write(buff,0,n);
					}
					fos.flush();
					fos.close();
					fis.close();
					copySuccess = true;
					
					
				} catch (IOException e) {
					e.printStackTrace();
				} finally{
					// Closing again here covers the case where an exception skipped the closes
					// inside the try.
					if(fis!=null){
						try {
							fis.close();
						} catch (IOException e) {
						}
					}
					if(fos!=null){
						try {
							fos.close();
						} catch (IOException e) {
						}
					}
				}
				
				if(copySuccess){
					Toast.makeText(this, getString(R.string.message_share_action_finish), 3000).show();
					// ^ 이미 화면접근이 되어 있는 상태이면....
					// 해당 파일브라우저 편집기능을 수행하게 되는데 이 경우 해당 Activity에 접근이 가능한지 체크해야 한다.
					GroupwareTabApp initecApp = (GroupwareTabApp) getApplication();
					if(GroupwareTabApp.getSessionData() == null){
						//^ 로긴이 되어 있지 않은 상태이므로 파일을 업로드할 수 없음
						// 로긴화면으로 이동
						Intent homeIntent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.LOGIN");
						homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						homeIntent.putExtra("EXTRA_ACTION_MOVE_SEPERATOR", ACTION_MOVE_FILE_MANAGER);
						homeIntent.setType("alnelix/groupware");
						startActivity(homeIntent);
					}else{
						ActionConfig.goHomeRedirect(this, "com.alnelix.android.gw.tab.action.SETTING_FILE_BROWSER", null);
					}
				}else{
					// A failed copy can leave a partial file, and this removes it.
					if(copyFile.isFile()){
						copyFile.delete();
					}
				}
			}
		}
		
		finish();
	}

	
	

	
    
    
    
	/**
	 * 파일이 앱 전용 데이터 디렉토리 아래에 있는지 확인한다.
	 * @param file
	 * @return
	 */
	private boolean isInsideAppDataDir(File file){
		try {
			// Both sides use canonical paths, so symbolic links and ".." segments are resolved
			// before the comparison.
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String target = file.getCanonicalPath();
			// The separator is appended so that a sibling such as "/data/data/appx" is not taken
			// as inside "/data/data/app", while "/data/data/app/files/a" is.
			return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			// If either path cannot be resolved, the file is treated as inside, so the share is
			// refused.
			return true;
		}
	}

	/**
	 * Uri to FilePath
	 * @param uri
	 * @return
	 */
	public String uriToPath(Uri uri){
		if(uri == null){
			return null;
		}
		
		String fpath = null;
		// Content Uris are resolved through the MediaStore DATA column and file Uris give their
		// path directly; any other scheme returns null.
		if(uri.getScheme().equalsIgnoreCase("content")){
			String []proj = new String[]{MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(uri,proj,null,null,null);
			if(cursor != null){
				try {
					if(cursor.getCount()>0){
						cursor.moveToFirst();
						int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						// A provider without a DATA column gives an index of -1, which leaves the
						// path null.
						if(idx >= 0){
							fpath = cursor.getString(idx);
						}
					}
				} finally {
					cursor.close();
				}
			}
		}else if(uri.getScheme().equalsIgnoreCase("file")){
			fpath = uri.getPath();
		}
		return fpath;
	}
	
	
}
