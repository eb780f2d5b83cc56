/*
 * Downloads one attachment into the app's file directory while showing progress, then returns its
 * local path to the caller. onCreate takes the name, size and remote path either from a parcelled
 * NoteFileInfo or from three string extras. init rejects names that resolve outside the directory
 * and shows the name and size. If a file with that name already exists, it asks whether to
 * overwrite: confirming calls initDownload, and cancelling returns the existing copy. The
 * DownloadManager listener updates the progress bar, then either returns the path through
 * showFileView or finishes with a toast. A back press clears any running download.
 */
package com.alnelix.android.gw.tab.note;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.installer.DownloadManager;
import com.ixriren.android.common.util.StringUtils;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.note.vo.NoteFileInfo;

import java.io.File;
import java.io.IOException;

public class NoteFileLoadActivity extends CommonActivity {
	private static final String TAG = StringUtils.getTag(NoteFileLoadActivity.class);

	public static final String EXTRA_FILE = "file";
	public static final String EXTRA_ALWAY_DOWNLOAD = "file_alway_down";
	public static final String EXTRA_NAME = "file_name";
	public static final String EXTRA_SIZE = "file_size";
	public static final String EXTRA_PATH = "file_path";

	private String mFileName;
	private String mFileSize;
	private String mFilePath;

	private boolean mIsAlwayDown = false;

	@Override
	protected void onHttpReceive(String command, Object result) {}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitle(R.string.attachfile_download);
		super.setGWContent(R.layout.activity_note_file);
		super.setGWTitleRightButton(-1);

		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) return;

		Intent intent = getIntent();
		if (intent.hasExtra(EXTRA_ALWAY_DOWNLOAD))
			mIsAlwayDown = intent.getBooleanExtra(EXTRA_ALWAY_DOWNLOAD, false);

		// The parcelled file info takes precedence over the separate name, size and path extras.
		if (intent.hasExtra(EXTRA_FILE)) {
			NoteFileInfo info = intent.getParcelableExtra(EXTRA_FILE);
			// The unique name, not the display name, becomes the on-disk file name.
			mFileName = info.getUniqueFname();
			mFileSize = info.getFinfo();
			mFilePath = info.getFpath();
		} else {
			mFileName = intent.getStringExtra(EXTRA_NAME);
			mFileSize = intent.getStringExtra(EXTRA_SIZE);
			mFilePath = intent.getStringExtra(EXTRA_PATH);
		}

		init();
	}

	private void init() {
		final File downloadFilePath = new File(GroupwareTabApp.FILE_DIR_PATH, mFileName);

		// Names such as "../x" that canonicalize outside FILE_DIR_PATH end the screen here. The
		// toast uses the application context, so it still shows after finish.
		if (!isInDownloadDir(downloadFilePath)) {
			finish();
			Toast.makeText(getApplicationContext(), R.string.error_download_fail, Toast.LENGTH_LONG).show();
			return;
		}

		TextView fileNameText = (TextView) findViewById(R.id.note_file_name);
		fileNameText.setText(mFileName);

		// Same truncating byte-to-KB conversion as the list rows.
		int fileSize = Integer.parseInt(mFileSize) / 1024;

		TextView fileSizeText = (TextView) findViewById(R.id.note_file_size);
		fileSizeText.setText(StringUtils.getCommaNumber(String.valueOf(fileSize), true) + " KB");

		// An existing local copy triggers the overwrite question; otherwise the download starts
		// directly.
		if (downloadFilePath.isFile()) {
			DialogMessageConfirm mDialog = new DialogMessageConfirm(this);
			mDialog.setButtonGroupSection(1);
			mDialog.setMessage(getString(R.string.message_download_same_file_over_write));
			mDialog.setConfirmButtonName(getString(R.string.ok));
			mDialog.setCancelButtonName(getString(R.string.cancel));
			mDialog.setOnConfirmDialogListener(
					new OnConfirmDialogListener() {
						@Override
						public void onConfirmClick(View v, Object object) {
							initDownload();
						}
					});
			// Dismissing the dialog without confirming hands back the existing copy instead of
			// downloading again.
			mDialog.setOnCancelListener(
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							showFileView(downloadFilePath);
						}
					});

			mDialog.show();
		} else {
			initDownload();
		}
	}

	private boolean isInDownloadDir(File file) {
		try {
			// Appending "." and canonicalizing yields the directory itself, resolving any links in
			// FILE_DIR_PATH the same way as in the file path.
			String base = new File(GroupwareTabApp.FILE_DIR_PATH, ".").getCanonicalPath();
			String path = file.getCanonicalPath();
			// The trailing separator stops a sibling directory from matching a shared prefix. For
			// example, base /a/files must not accept /a/files2/x.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			// The length check rejects a name that resolves to the directory itself.
			return path.startsWith(prefix) && path.length() > prefix.length();
		} catch (IOException e) {
			// If the path cannot be canonicalized, it is treated as outside the directory.
			return false;
		}
	}

	private void showFileView(File filePath) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_FILE, filePath.getAbsolutePath());
		// Result code 0 with EXTRA_FILE set to the absolute path; the list screen opens the file
		// from this extra.
		setResult(0, intent);
		finish();
	}

	/**
	 * Kept as a field so onBackPressed can clear a download that is still running.
	 */
	DownloadManager mDownloadManager;

	private void initDownload() {
		final File downloadFilePath = new File(GroupwareTabApp.FILE_DIR_PATH, mFileName);
		final ProgressBar progressbar = (ProgressBar) findViewById(R.id.progressbar_horizontal);
		final TextView progressMsgText = (TextView) findViewById(R.id.progress_message);

		mDownloadManager = new DownloadManager();
		mDownloadManager.setOnDownloadListener(
				new DownloadManager.OnDownloadListener() {
					@Override
					public void OnDownloadingMessage(int ContentLength, int TotalReadBytes) {
						// The bar's maximum is the content length, so the progress value can be
						// the raw byte count.
						if (progressbar.getMax() != ContentLength)
							progressbar.setMax(ContentLength);

						// Whole percent of bytes read; for example, 512 of 2048 bytes gives 25.
						int per = TotalReadBytes * 100 / ContentLength;
						progressMsgText.setText(getString(R.string.message_downloading) + "(" + per + "%)");
						progressbar.setProgress(TotalReadBytes);
					}

					@Override
					public void OnDownloadStatus(int Status) {
						// Status 0 means ready, 100 complete and 101 failed; any other value is
						// ignored.
						switch (Status) {
							// 다운로드 준비
							case 0:
								if (progressbar.getVisibility() != View.VISIBLE)
									progressbar.setVisibility(View.VISIBLE);

								progressMsgText.setText(R.string.message_download_ready);
								break;

							// 다운로드 완료
							case 100:
								progressMsgText.setText(R.string.message_download_complete);
								// Returning the path finishes this screen as soon as the download
								// completes.
								showFileView(downloadFilePath);
								break;

							// 다운로드 실패
							case 101:
								finish();
								Toast.makeText(getApplicationContext(), R.string.error_download_fail, Toast.LENGTH_LONG).show();
								break;
						}
					}

					@Override
					public void OnDownloadException(Exception e) {
						finish();
						// A null exception falls back to the generic failure message.
						String msg = e == null ? getString(R.string.error_download_fail) : e.getMessage();
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
					}
				});

		mDownloadManager.startDownload(
				mFilePath,
				downloadFilePath.getAbsolutePath());
	}

	@Override
	public void onBackPressed() {
		// The superclass call finishes the activity, and then the running download is cleared.
		super.onBackPressed();
		if (mDownloadManager != null)
			mDownloadManager.clear();
	}
}
