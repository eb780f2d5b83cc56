/*
 * Shows a mail's attachments in a list, downloads the chosen one into the app's file folder and
 * opens it in a viewer app. onCreate reads the mailbox name and attachment list from the intent.
 * When there is exactly one attachment it opens a valid cached copy or downloads it at once.
 * Downloads run through MailHandler on a worker thread: attachListener turns its callbacks into
 * messages for progressHandler, which drives the progress dialog, and onFinish stores the new
 * path, saves it to the database and opens the file. Going back returns the list, with its updated
 * paths, as the result.
 */
package com.alnelix.android.gw.tab.mail.imap;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.DateUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.mail.MailHelper;
import com.ixriren.mail.data.AttachFileInfo;
import com.ixriren.mail.database.MailBoxDataBaseHelper;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.dialog.DialogBarProgress;
import com.alnelix.android.gw.tab.mail.common.dialog.CommonAlertDialog;
import com.alnelix.android.gw.tab.mail.data.GlobalVariables;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 파일 리스트 
 */
public class MailFileListActivity extends CommonActivity
{
	//~ Instance fields ====================================================================================
	
	public static final String EXTRA_MAILBOX_NAME	= "folder_name";
	/**
	 * Key for the AttachFileInfo list, both in the starting intent and in the result set by
	 * onBackPressed.
	 */
	public static final String EXTRA_ATTACHFILES	= "files";

	// progress running
	public static final int PROCESS_START			= 0;
	public static final int PROCESS_ING				= 1;
	public static final int PROCESS_END				= 2;
	public static final int PROCESS_EXCEPTION		= 3;
	
	/**
	 * Made while the activity is built on the main thread, so runnables posted here can touch
	 * views and finish the activity.
	 */
	private Handler handler = new Handler();
	
	private Dialog barProgressDialog;
	
	/**
	 * Mailbox folder the attachments belong to; it is sent with each download request and used as
	 * a key for the database update.
	 */
	private String currentBoxName = null;	
	
	private MailHelper mail = null;
	private MailBoxDataBaseHelper mailBoxDataBaseHelper = null;		
	private MailHandler mailHandler = null;
	private GlobalVariables gVar = null;	//메일계정관련 정보 Global

	/**
	 * Attachment most recently passed to downLoadFile.
	 */
	private AttachFileInfo mAttachFileInfo = null;
	private ArrayList<AttachFileInfo> mAttachFiles = null;

	private FileAdapter adapter = null;
	
	//~ Methods ============================================================================================
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		super.setGWTitle( R.string.attachfile_list );
		super.setGWContent( R.layout.view_list );
		super.setGWTitleRightButton( -1 );
		
		// A true result from this check ends onCreate before any mail or list setup.
		if ( GroupwareTabApp.isValidationBasicData( this, "com.alnelix.android.gw.tab.action.HOME" ) )
		{
			return;
		}
		
		//공통 데이터
		mailHandler				= new MailHandler( this );
		gVar                    = mailHandler.getMailGlobalObject();
		// The helper instance is looked up by the account's protocol kind and email address.
		mail					= MailHelper.getInstance( gVar.getRevMailBoxProtocalKind(), gVar.getUserEmailAddress() );
		mailBoxDataBaseHelper   = MailBoxDataBaseHelper.getInstance( this );
		
		//intent data
		Intent intent = getIntent();
		
		currentBoxName = intent.getStringExtra( EXTRA_MAILBOX_NAME );
		
		mAttachFiles = intent.getParcelableArrayListExtra( EXTRA_ATTACHFILES );
		if ( mAttachFiles == null )
		{
			// With no attachment list, the screen shows only its title and empty layout.
			return;
		}
		
		ListView list = (ListView)findViewById( R.id.list );
		adapter = new FileAdapter( this, R.layout.view_list_row_note_file, mAttachFiles );
		list.setAdapter( adapter );
		
		//파일이 한개일때 즉시 다운로드함
		if ( mAttachFiles.size() == 1 )
		{
			AttachFileInfo info = mAttachFiles.get( 0 );
			// The cached path counts only if it contains the file name, e.g. "/dl/report.pdf" for
			// "report.pdf", and the file still exists. Otherwise a fresh download is made.
			if ( info.getAttachDownloadPath() == null || ( info.getAttachDownloadPath() != null && info.getAttachDownloadPath().indexOf( info.getAttachFileName() ) == -1 ) || !new File( info.getAttachDownloadPath() ).isFile() )
			{
				downLoadFile( info );
			}
			else
			{
				// The cached file is already usable, so it is handed to a viewer and this screen
				// closes without showing the list.
				openDownLoadFile( info.getAttachDownloadPath() );
				finish();
			}
		}
	}


	/**
	 * Returns the list with any download paths set during this visit, so the caller can keep them.
	 */
	@Override
	public void onBackPressed()
	{
		Intent intent = getIntent();
		
		intent.putParcelableArrayListExtra( EXTRA_ATTACHFILES, mAttachFiles );
		
		setResult( RESULT_OK, intent );
		finish();
	}


	/* (non-Javadoc)
	 * @see com.alnelix.android.gw.tab.CommonActivity#onHttpReceive(java.lang.String, java.lang.Object)
	 */
	@Override
	protected void onHttpReceive( String actionId, Object response )
	{
	}
	
	
	/**
	 * Dialog 0 is the request dialog; the PROCESS_START and PROCESS_END messages remove it once
	 * the transfer starts or ends.
	 */
	private void downLoadFile( AttachFileInfo info )
	{
		mAttachFileInfo = info;
		
		// Dialog show
		Bundle b = new Bundle();
		b.putString( "msg", getString( R.string.message_request ) );
		showDialog( 0, b );
		
		ArrayList<AttachFileInfo> list = new ArrayList<AttachFileInfo>();
		list.add( mAttachFileInfo );
		//다운로드 대기
		mailHandler.setAttachFileDownLoadListener( attachListener );
		// The listener must be registered first, because MailHandler captures it when the request
		// is made. Files are saved under FILE_DIR_PATH, not the download cache.
		mailHandler.requestFildDownload( mail, currentBoxName, list, GroupwareTabApp.FILE_DIR_PATH );
	}


	/**
	 * Called from onFinish on the download worker thread. The first list entry whose name equals
	 * the saved file's name gets the new absolute path.
	 */
	private void attachFileDownLoadSuccess( AttachFileInfo info, File f )
	{
		//파일 상태 다운로드됨으로 변경
		for ( int i = 0; i < mAttachFiles.size(); i++ )
		{
			if ( mAttachFiles.get( i ).getAttachFileName().equals( f.getName() ) )
			{
				mAttachFiles.get( i ).setAttachDownloadPath( f.getAbsolutePath() );
				break;
			}
		}
		// The whole list is written back, keyed by the mail UID, account address and folder, so
		// other entries keep their stored paths.
		mailBoxDataBaseHelper.updateMailBoxDataAttachFileInfo(
				info.getUid(),
				gVar.getUserEmailAddress(),
				currentBoxName,
				mAttachFiles );

		// List refresh and finish must run on the main thread. For a single attachment, the screen
		// closes after the viewer is started.
		handler.post( new Runnable() {

			@Override
			public void run()
			{
				adapter.notifyDataSetChanged();
				if ( mAttachFiles.size() == 1 )
				{
					finish();
				}
			}
		} );
		
		openDownLoadFile( f.getAbsolutePath() );
	}
	
	
	/**
	 * 파일을 열어줌
	 */
	private void openDownLoadFile( final String path )
	{
		File file = new File( path );
		Uri docUri;
		if ( file.isFile() )
		{
			docUri = ActionConfig.getFileProviderUri(this, file);
		}
		else
		{
			docUri = Uri.parse("file://" + path);
		}
		// The MIME type is guessed from the file extension by the JDK map and is null for an
		// unknown extension.
		String mimeType = URLConnection.getFileNameMap().getContentTypeFor( path );
		Intent docIntent = new Intent ( "android.intent.action.VIEW", docUri );
		docIntent.setDataAndType(docUri, mimeType);
		// Lets the viewer app read the content URI without holding storage permission itself.
		docIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(docIntent);
	}


	/*
	 * JobRun
	 */
	Handler progressHandler = new Handler() {
		
		// Remembered from PROCESS_START so that later PROCESS_ING messages can label the dialog
		// with the file name.
		File writeFile = null;
		
		@Override
		public void handleMessage( final Message msg )
		{
			switch ( msg.what )
			{
				case PROCESS_START:
					MailFileListActivity.this.removeDialog( 0 );
					writeFile = ( File )msg.obj;
					progressShow( writeFile.getName(), 100, 0 );
					break;
				
				case PROCESS_ING:
					int maxVal = msg.arg1;
					int curVal = msg.arg2;
					// Bytes so far scaled to 0–100; for example, 512 of 2048 bytes gives
					// 512*100/2048 = 25.
					int percent = curVal * 100 / maxVal;
					
					progressShow( writeFile.getName(), 100, percent );
					break;
				
				// END can arrive twice for one download, once from downloadEnd and once from
				// onFinish, so both calls are guarded by the null check and removeDialog.
				case PROCESS_END:
					writeFile = null;
					if ( barProgressDialog != null )
					{
						barProgressDialog.dismiss();
					}
					
					MailFileListActivity.this.removeDialog( 0 );
					break;
				
				case PROCESS_EXCEPTION:
					break;
			}
		};
	};
		
	
	/**
	 * 파일 다운로드 컬렉션
	 * Download listener
	 */
	private MailHandler.AttachFileListDownLoadListener attachListener = new MailHandler.AttachFileListDownLoadListener() {
		
		// Set by onItemDownSuccess. With several files it holds the last one that succeeded when
		// onFinish runs.
		AttachFileInfo lastDownLoadFileInfo;
		
		// Set by downloadEnd. It pairs with lastDownLoadFileInfo to tell onFinish which file to
		// record and open.
		File lastWriteFile;
		
		@Override
		public void downloadStart( File writeFile )
		{
			// Callbacks come from the worker thread, so each one is passed to progressHandler as a
			// message.
			progressHandler.sendMessage( Message.obtain( progressHandler, PROCESS_START, writeFile ) );
		}


		@Override
		public void downloadding( File writeFile, int fileSize, int downloadSize )
				throws Exception
		{
			progressHandler.sendMessage( Message.obtain(
					progressHandler,
					PROCESS_ING,
					fileSize,
					downloadSize ) );
		}


		@Override
		public void downloadEnd( File file )
		{
			progressHandler.sendMessage( Message.obtain( progressHandler, PROCESS_END ) );
			lastWriteFile = file;
		}


		@Override
		public void downloadError( final Exception e, final File writeFailFile )
		{
			e.printStackTrace();
			// Closes any progress dialog first. The alert names the file that failed and is shown
			// through the main-thread handler.
			progressHandler.sendMessage( Message.obtain( progressHandler, PROCESS_END ) );
			
			handler.post( new Runnable() {
				@Override
				public void run()
				{
					String errMsg;
					errMsg = String.format(
							"%s(%s)",
							getString( R.string.error_download_fail ),
							writeFailFile.getName() );
					CommonAlertDialog.showDefaultDialog(
							MailFileListActivity.this,
							getString( R.string.wrong ),
							errMsg,
							getString( R.string.ok ) );
				}
			} );
		}


		@Override
		public void onItemDownSuccess( AttachFileInfo fi )
		{
			lastDownLoadFileInfo = fi;
		}


		@Override
		public void onFinish()
		{
			progressHandler.sendMessage( Message.obtain( progressHandler, PROCESS_END ) );
			// Runs only when every requested file succeeded; an error ends the download loop
			// before onFinish.
			attachFileDownLoadSuccess( lastDownLoadFileInfo, lastWriteFile );
		}
	};


	/**
	 * The first call creates the dialog with only a title and file name. Later calls set the
	 * message and the progress out of maxVal.
	 */
	private void progressShow( String fileName, int maxVal, int curVal )
	{
		String display = getString( R.string.attachfile_download );
		if ( barProgressDialog == null )
		{
			barProgressDialog = DialogBarProgress.show(
					this,
					display,
					fileName,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel( DialogInterface dialog )
						{
							barProgressDialog.dismiss();
						}
					} );
			// Clearing the field on dismiss means the next download's PROCESS_START builds a new
			// dialog, not an update to a closed one.
			barProgressDialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss( DialogInterface dialog )
				{
					barProgressDialog = null;
				}
			} );
		}
		else
		{
			DialogBarProgress.setProgressMessage( barProgressDialog, display, null, fileName, maxVal, curVal );
		}
	}
	
	//~ Inner Classes ======================================================================================
	
	/**
	 * 
	 * 파일차수리스트 아답터
	 */
	class FileAdapter extends ListArrayAdapter<AttachFileInfo>
	{
		public FileAdapter( Context context, int resource, List<AttachFileInfo> objects )
		{
			super( context, resource, objects );
		}


		@Override
		public void onDrawListView( int position, final AttachFileInfo info, View view )
		{
			View row = view.findViewById( R.id.view_touch_layout );
			
			// A stored path counts as downloaded only if it contains the attachment's name;
			// otherwise the row is drawn as not downloaded.
			String p = info.getAttachDownloadPath();
			File f = null;
			if ( p != null && p.indexOf( info.getAttachFileName() ) != -1 )
			{
				f = new File( p );
			}
			else
			{
				f = null;
			}
			
			TextView tvDate = (TextView)row.findViewById( R.id.note_file_time );
			// A downloaded row shows the file's last-modified time and is not selected. A missing
			// file hides the date and marks the row selected.
			if ( f != null && f.isFile() )
			{
				row.setSelected( false );
				tvDate.setText( DateUtils.getDateFormat( f.lastModified(), "yyyy.MM.dd HH:mm:ss" ) );
				if ( tvDate.getVisibility() != View.VISIBLE )
				{
					tvDate.setVisibility( View.VISIBLE );
				}
			}
			else
			{
				row.setSelected( true );
				if ( tvDate.getVisibility() != View.GONE )
				{
					tvDate.setVisibility( View.GONE );
				}
			}
			
			TextView tvFileName = (TextView)row.findViewById( R.id.note_file_title );
			tvFileName.setText( info.getAttachFileName() );
			
			TextView tvsFileSize = (TextView)row.findViewById( R.id.note_file_info );
			// Whole kilobytes by integer division: 1536 bytes shows "1 KB", and anything under
			// 1024 bytes shows "0 KB".
			int sizeKB = info.getAttachFileSize() / 1024;
			String sizeInfo = StringUtils.getCommaNumber( String.valueOf( sizeKB ), true ) + " KB";
			tvsFileSize.setText( sizeInfo );
			
			row.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v )
				{
					// A tap downloads again even when a copy already exists, replacing that copy.
					downLoadFile( info );
				}
			} );
		}
	}
}
