/*
 * Builds a set of attachment files from three sources (a file-selector dialog, the image gallery
 * and the camera) and returns the checked paths to the caller. hmSelectFile is the shared state:
 * addFileList puts each new regular file into both the list adapter and the map, row checkboxes
 * add or remove map entries, and goConfirm returns the map's keys. Paths passed in under
 * EXTRA_ATTACH_FILE_INFO are preloaded and start out selected. The camera target path is kept in
 * instance state so a capture result can still be resolved if the activity is re-created.
 */
package com.alnelix.android.gw.tab.note;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.mail.common.dialog.FileSelectorDialog;
import com.alnelix.android.gw.tab.permission.CheckPermission;
import com.alnelix.android.gw.tab.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 첨부파일 첨부 Activity
 */
public class NoteSelectFileListActivity extends CommonActivity {

    /**
     * Used in both directions: as an input list of paths to preload, and as the result list
     * returned by goConfirm.
     */
    public static final String EXTRA_ATTACH_FILE_INFO = "extra_attach_file_info";

    /** 내장메모리, SD 선택을 위한 Request Code */
    private static final int REQUEST_FILES = 2;
    /** 앨범 선택을 위한 Request Code */
    private static final int REQUEST_GALLERY = 5;
    /** 카메라 실행을 위한 Request Code */
    private static final int REQUEST_CAMERA = 4;
    /** 카메라 촬영 경로 저장 키 */
    private static final String STATE_CAMERA_IMAGE_PATH = "state_camera_image_path";

    /**
     * Keyed by path. Every file added through addFileList starts out selected; unchecking a row
     * removes its key but leaves the file shown in the list.
     */
    private HashMap<String, File> hmSelectFile = new HashMap<String, File>();

    private FileAdapter mListAdapter = null;

    @Override
    protected void onCreate(Bundle saveInstanceState) { // 생성시 처리
        super.onCreate(saveInstanceState);
        // Restored first, because the activity may be re-created while the camera is in front and
        // onActivityResult needs the path.
        if (saveInstanceState != null) {
            cameraImagePath = saveInstanceState.getString(STATE_CAMERA_IMAGE_PATH);
        }
        // title
        super.setGWTitle(R.string.attachfile_list);
        // layout
        super.setGWContent(R.layout.view_list);
        super.setGWBottom(R.layout.view_note_select_file_bottom);

        // Returns after the layout is set but before the adapter exists, so no list is shown in
        // that case.
        if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) {
            return;
        }

        mListAdapter = new FileAdapter(NoteSelectFileListActivity.this, R.layout.view_list_row_note_select_file_list, new ArrayList<File>());
        ListView lvList = (ListView)findViewById(R.id.list);
        lvList.setAdapter(mListAdapter);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_ATTACH_FILE_INFO)) {
            // Missing files, non-files and duplicate paths are skipped by addFileList; the list is
            // redrawn once after the batch.
            List<String> filePathList = intent.getStringArrayListExtra(EXTRA_ATTACH_FILE_INFO);
            if (filePathList != null && !filePathList.isEmpty()) {
                for (String filePath : filePathList) {
                    addFileList(filePath);
                }
                mListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 확인 버튼 클릭
     * @param view
     */
    public void goConfirm(View view) {
        Intent intent = new Intent();
        // Keys come from a HashMap, so the returned order need not match the order shown in the
        // list.
        intent.putStringArrayListExtra(EXTRA_ATTACH_FILE_INFO, getSelectFileInfos());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 앨범에서 선택 클릭
     * @param view
     */
    public void onSelectGallery(View view) {
        // Picks one image from external media; the result is handled under REQUEST_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Target path for the camera capture. It is set just before launch and read back in
     * onActivityResult when the camera returns no file URI.
     */
    private String cameraImagePath = null;

    /**
     * 카메라에서 선택 클릭
     * @param view
     */
    public void onSelectCamera(View view) {
        // The capture starts only when permission is granted; a denial does nothing.
        PermissionListener permissionlistener = new PermissionListener() {

            @Override
            public void onPermissionGranted(List<String> deniedPermissions) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(GroupwareTabApp.DOWNLOAD_CACHE_DIR);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The target is DOWNLOAD_CACHE_DIR, a separator and the current time in
                // milliseconds plus ".jpg", for example <dir>/<millis>.jpg. The directory is
                // created first if it is missing.
                StringBuffer sb = new StringBuffer();
                sb.append(file.getAbsolutePath());
                sb.append(File.separator);
                sb.append(System.currentTimeMillis()).append(".jpg");
                cameraImagePath = sb.toString();
                // A file:// URI may not leave the app (API 24+); the camera writes through the app's FileProvider.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(NoteSelectFileListActivity.this, "com.alnelix.android.gw.tab.provider", new File(cameraImagePath)));
                // Grants the camera app write access to the content URI passed as EXTRA_OUTPUT.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
            }
        };
        CheckPermission.checkCameraPermission(this, null, permissionlistener);
    }

    /**
     * 내장메모리, SD 선택 클릭
     * @param view
     */
    public void onSelectAttachfile(View view) {
        // The dialog runs in the "modeFileAll" mode and returns its paths as the "AttachFiles"
        // string array, read under REQUEST_FILES.
        Intent intent = new Intent(this, FileSelectorDialog.class);
        intent.putExtra("SetMode", "modeFileAll");
        startActivityForResult(intent, REQUEST_FILES);
    }

    /**
     * 이전에 첨부되지 않은 파일이면 목록에 추가
     *
     * @param filePath     file의 절대 경로
     * @return
     */
    private boolean addFileList(String filePath) {
        // Returns false for a null or empty path, a path that is not an existing regular file, or
        // a path already in the map. It returns true only after appending the file to both the
        // adapter and the map.
        if (filePath == null || filePath.length() == 0) {
            return false;
        }

        File file = new File(filePath);
        if (!file.isFile())
            return false;
        if (hmSelectFile.containsKey(filePath)) {
            return false;
        }

        mListAdapter.add(file);
        hmSelectFile.put(filePath, file);
        return true;
    }

    /***
     * 선택한 파일들의 경로 목록을 반환
     * @return
     */
    public ArrayList<String> getSelectFileInfos() {
        // Always returns a new list, which is empty when nothing is selected.
        ArrayList<String> selectFileList = new ArrayList<String>();

        if (hmSelectFile == null || hmSelectFile.isEmpty()) {
            return selectFileList;
        }
        for (Object obj : hmSelectFile.keySet()) {
            selectFileList.add((String) obj);
        }
        return selectFileList;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when null, so onCreate restores exactly the last value.
        outState.putString(STATE_CAMERA_IMAGE_PATH, cameraImagePath);
    }

    @Override
    protected void onHttpReceive(String receiveId, Object receiveData) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch acts only on RESULT_OK; a cancelled or failed result just reaches the
        // superclass call.
        if (requestCode == REQUEST_FILES) {
            if (resultCode == RESULT_OK) {
                String[] filePathList = data.getStringArrayExtra("AttachFiles");
                if (filePathList == null)
                    return;

                for (int i = 0; i < filePathList.length; i++) {
                    addFileList(filePathList[i]);
                }
            }
        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                // With EXTRA_OUTPUT set, the camera may return no data or a non-file URI. In that
                // case the file written to cameraImagePath is used and scanned so the media store sees it.
                Uri cameraUri = (data == null) ? null : data.getData();

                // The saved path is used when the camera returned no URI or a non-file URI, such
                // as a content URI, provided the file exists. A file URI from the camera is used
                // as it is, and otherwise the returned URI's path goes to addFileList, which keeps
                // it only if it names an existing file.
                if (cameraImagePath != null && (cameraUri == null || !ContentResolver.SCHEME_FILE.equals(cameraUri.getScheme()))) {
                    File file = new File(cameraImagePath);
                    if (file.exists()) {
                        cameraUri = Uri.fromFile(file);

                        // force media rescan
                        Intent intentScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, cameraUri);
                        // Announces the new image to the media scanner.
                        sendBroadcast(intentScan);
                    }
                }
                if (cameraUri != null) {
                    addFileList(cameraUri.getPath());
                }
            }
        } else if (requestCode == REQUEST_GALLERY) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                ContentResolver contentResolver = getContentResolver();
                // Only the first row's DATA column is read, because the loop breaks after one
                // pass. An empty cursor or a missing column adds nothing, and the cursor is closed
                // either way.
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                while (cursor != null && cursor.moveToNext() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    addFileList(filePath);
                    break;
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Reached for every request code, after any handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 파일 adapter
     *
     */
    class FileAdapter extends ListArrayAdapter<File> {

        public FileAdapter(Context mContext, int mResId, List<File> mItems) {
            super(mContext, mResId, mItems);
        }

        @Override
        public void onDrawListView(int position, File item, View row) {
            View layoutReceiver = row.findViewById(R.id.view_touch_layout);
            layoutReceiver.setClickable(false);
            TextView textFileName = (TextView)layoutReceiver.findViewById(R.id.file_name);
            textFileName.setText(item.getName());
            CheckBox checkBox = (CheckBox)layoutReceiver.findViewById(R.id.list_check);
            // The tag records which file this row shows now, since list rows can be reused for
            // other items.
            checkBox.setTag(item);
            // The listener is attached before setChecked below. When a reused row is synced, it
            // fires with the new tag, but the state it writes matches the map, so the map stays
            // the same.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    File file = (File)buttonView.getTag();
                    // Keyed by absolute path, matching the lookup at the end of this method.
                    String key = file.getAbsolutePath();
                    if (isChecked) {
                        if (!hmSelectFile.containsKey(key)) {
                            hmSelectFile.put(key, file);
                        }
                    } else {
                        if (hmSelectFile.containsKey(key)) {
                            hmSelectFile.remove(key);
                        }
                    }
                    notifyDataSetChanged();
                }
            });

            // The box shows whether the file is currently in the map, so checks survive scrolling
            // and redraws.
            String filePath = item.getAbsolutePath();
            if (hmSelectFile.containsKey(filePath)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }
}
