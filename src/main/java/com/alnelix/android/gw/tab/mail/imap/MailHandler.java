/*
 * Holds one mail account's settings in GlobalVariables and gives attachment downloads and cached
 * mail HTML a place on storage. setGlobalVariablesFromIntent fills the settings from the same
 * extra keys that getMailActivityIntent writes, from login data or preferences. Downloads need
 * setAttachFileDownLoadListener to be called before requestFildDownload. The files are then
 * written one by one on a new thread, which reports each file, any error and the end of the whole
 * batch through that listener.
 */
package com.alnelix.android.gw.tab.mail.imap;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.ixriren.android.common.util.SystemUtils;
import com.ixriren.mail.MailHelper;
import com.ixriren.mail.ReadMail;
import com.ixriren.mail.data.AttachFileInfo;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.http.protocol.LoginResponse;
import com.alnelix.android.gw.tab.mail.common.dialog.CommonAlertDialog;
import com.alnelix.android.gw.tab.mail.common.utils.FileUtils;
import com.alnelix.android.gw.tab.mail.data.GlobalVariables;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MailHandler 
{
	
	//~ Instance fields ====================================================================================
	
	public static final String MAIL_ROOT_DIR			= GroupwareTabApp.FILE_DIR_PATH;					//첨부파일 캐쉬위치 
	public static final byte	FILE_BYTE_UNIT			= 10;												//파일데이터 전송단위
	
	/**
	 * Same name that saveHtmlInCache uses as a literal.
	 */
	public static final String WEB_CACHE_FILENAME		= ".mailcontent.htm" ;
	
	private GlobalVariables mailGlobalVars				= null; //메일 공통 변수 저장
	
	/**
	 * Read when requestFildDownload starts and again by the per-file progress forwarders each time
	 * they run.
	 */
	private AttachFileListDownLoadListener downLoadListener = null;
	private Context mContext;
	//~ Methods ============================================================================================
	
	public MailHandler( Context context )
	{
		mailGlobalVars = new GlobalVariables( context );
		mContext = context;
	}

	
	/**
	 * 인텐트로 주어진 변수 Object 메일관련 공통변수 저장
	 */
	public void setGlobalVariablesFromIntent(  Intent intent )
	{
		// Each missing string extra falls back to a fixed value; for example, protocol becomes
		// "imap", receive port "993" and SMTP port "465". Missing SSL flags become false.
		if( mailGlobalVars == null ) 
			return;
		
		String data = intent.getStringExtra(  "email_protocol" );
		if( data != null )
			mailGlobalVars.setRevMailBoxProtocalKind(  data );
		else
			mailGlobalVars.setRevMailBoxProtocalKind(  "imap"  );
				
		data = intent.getStringExtra(  "email_address" );
		if( data != null )
			mailGlobalVars.setUserEmailAddress( data );
		else
			mailGlobalVars.setUserEmailAddress(  "account@gmail.com" );

		boolean data1 = intent.getBooleanExtra(  "receive_ssl", false );
		mailGlobalVars.setRevSSL( data1 );
		
		data = intent.getStringExtra(  "receive_host" );
		if( data != null )
			mailGlobalVars.setRevHost( data );
		else
			mailGlobalVars.setRevHost( "imap.gmail.com"  );
		
		data = intent.getStringExtra( "receive_port" );
		if( data != null )
			mailGlobalVars.setRevPort( data );
		else
			mailGlobalVars.setRevPort( "993" );
		
		boolean data2 = intent.getBooleanExtra(  "smtp_ssl", false );
		mailGlobalVars.setSmtpSSL( data2 );
		
		data = intent.getStringExtra( "smtp_host" );
		if( data != null )
			mailGlobalVars.setSendHost( data );
		else
			mailGlobalVars.setSendHost( "smtp.gmail.com" );

		data = intent.getStringExtra(  "smtp_port" );
		if( data != null )
			mailGlobalVars.setSendPort( data );
		else
			mailGlobalVars.setSendPort( "465" );
			
		data = intent.getStringExtra(  "email_password" );
		if( data != null )
			mailGlobalVars.setPassword( data );
		else
			mailGlobalVars.setPassword( "password" );
		
		data = intent.getStringExtra( "user_name" );
		if ( data != null )
			mailGlobalVars.setUserName( data );
		else
			mailGlobalVars.setUserName( "홍길동" );
	}
	
	
	public GlobalVariables getMailGlobalObject()
	{
		return mailGlobalVars;
	}
	
	
	/**
	 * 메일 내용을 캐쉬 파일에 저장한다
	 *  
	 * @return 파일명 전체 패스
	 */
	public static String saveHtmlInCache( String htmlData )
	{
		// The name never changes, so each call overwrites the content saved by the previous call.
		String fileName = ".mailcontent.htm";
		File f = new File( MAIL_ROOT_DIR, fileName );
		
		//디렉토리 확인
		File pf = f.getParentFile();
		if ( !pf.isDirectory() )
		{
			pf.mkdirs();
		}
		
		//기존 파일있으면 삭제
		if( f.isFile() )
			f.delete();
		
		//파일로 저장
		BufferedOutputStream os = null;
		try
		{
			os = new BufferedOutputStream( new FileOutputStream( f) );
			// Encoded with the platform's default charset. A failed write is only logged, and the
			// path is still returned.
			os.write( htmlData.getBytes() );
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( os != null )
			{
				try
				{
					os.close(); 
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
			}
		}
		return f.getAbsolutePath();
	}
	
	
	public void requestFildDownload( final MailHelper mail, String mailFolderName, ArrayList<AttachFileInfo> arrFi )
	{
		// A null folder means the files go to DOWNLOAD_CACHE_DIR.
		requestFildDownload( mail, mailFolderName, arrFi, null );
	}
	
	
	/**
	 * Needs a listener set beforehand, because the worker thread reports through the listener
	 * captured below.
	 */
	public void requestFildDownload( final MailHelper mail, final String mailFolderName, final ArrayList<AttachFileInfo> arrFileInfo, final String saveDir )
	{
		// Without a helper nothing runs, and the listener gets no callbacks at all.
		if ( mail == null )
		{
			return;
		}
		
		// The reader's own callbacks for one file are forwarded to whichever listener is set when
		// they fire.
		mail.getReadMail().setAttachFileDownloadListener( new ReadMail.AttachFileDownloadListener() {
			@Override
			public void downloadStart( File f )
			{
				downLoadListener.downloadStart( f );
			}


			@Override
			public void downloadding( File f, int fileSize, int currentSize ) throws Exception
			{
				downLoadListener.downloadding( f, fileSize, currentSize );
			}


			@Override
			public void downloadEnd( File f )
			{
				downLoadListener.downloadEnd( f );
			}


			// Failures are reported by the worker loop instead, which sends its own error with an
			// ERRMSG_ message.
			@Override
			public void downloadError( Exception e, File f )
			{
				//Do nothing
			}
		} );
		
		// Captured now, so a listener set later cannot change where this batch reports errors,
		// success and the finish.
		final AttachFileListDownLoadListener ls = downLoadListener;
		File cacheDir = new File( GroupwareTabApp.DOWNLOAD_CACHE_DIR );
		// The download cache is emptied on every request, even when saveDir points somewhere else.
		FileUtils.deleteFileInDirectory( cacheDir  );
		new Thread( new Runnable() {
			@Override
			public void run()
			{
				String dir, fileName;
				for( AttachFileInfo fi : arrFileInfo )
				{
					dir = ( saveDir == null || saveDir.length() == 0 ) ? GroupwareTabApp.DOWNLOAD_CACHE_DIR : saveDir;
					// Spaces become underscores and any folder part is dropped; for example,
					// "docs/my file.pdf" is saved as "my_file.pdf".
					fileName = new File( fi.getAttachFileName().replace( ' ', '_' ) ).getName();
					File f = new File( dir, fileName );
					// the save folder may not exist yet (DOWNLOAD_CACHE_DIR on a first forward)
					f.getParentFile().mkdirs();
					// Any older copy is removed first, so the file is always written fresh.
					if( f.isFile() )
					{
						f.delete();
					}

					// A file as large as or larger than the free internal storage stops the whole
					// batch. Later files are skipped, and onFinish is not called.
					if( fi.getAttachFileSize() >= ( SystemUtils.getAvailableInternalMemorySize() ) )
					{
						String errMsg;
						errMsg = String.format( mContext.getString( R.string.error_sdcard_shortage ), fi.getAttachFileName() );
						CommonAlertDialog.showDefaultDialog( mContext, mContext.getString( R.string.wrong ), errMsg, mContext.getString( R.string.ok ) );
						ls.downloadError( new Exception( AttachFileListDownLoadListener.ERRMSG_STORAGE_SHORTAGE ), f );
						return;
					}

					try
					{
						// A lost connection also ends the batch with an error, before this file is
						// written.
						if( !mail.getReadMail().isConnection() )
						{
							ls.downloadError( new Exception( AttachFileListDownLoadListener.ERRMSG_CONNECT_EXCEPTION ), f );
							return;
						}
					
						if( mail.getReadMail().writeAttachFile( mailFolderName,fi, f ) )
						{
							AttachFileInfo newInfo = new AttachFileInfo(
									fi.getUid(),
									fi.getAttachFileId(),
									fi.getAttachFileName(),
									fi.getAttachFileSize(),
									f.getAbsolutePath() );
							// The new info copies the old fields and adds the absolute path where
							// the file was saved.
							ls.onItemDownSuccess( newInfo );
						}
						else
						{
							ls.downloadError( new Exception( AttachFileListDownLoadListener.ERRMSG_DOWNLOAD_EXCEPTION ), f );
							return;
						}
					}
					catch ( Exception e )
					{
						e.printStackTrace(); 
						ls.downloadError( new Exception( AttachFileListDownLoadListener.ERRMSG_DOWNLOAD_EXCEPTION ), f );
						return;
					}
				}
				// Reached only when the loop ran without error for every file, including when the
				// list is empty.
				ls.onFinish();
			}
		} ).start();
	}
	
	
	public void setAttachFileDownLoadListener( AttachFileListDownLoadListener ls )
	{
		downLoadListener = ls;
	}
	
	
	/**
	 * 전자메일 상세 액티비티를 이동하기 위한 Intent Bundle 생성한다.
	 * 사외메일이면 사외메일 관련값 셋팅한다. 
	 */
	public static Bundle getMailActivityIntent( Context context )
	{
		final LoginResponse loginRes = GroupwareTabApp.getLoginResponse();
		final GroupwarePreferences pref = GroupwarePreferences.getInstance( context );
		Resources res = context.getResources();
		Bundle extra = new Bundle();
		
		//사외메일 
		if ( pref.getExtEmailUseYn() )
		{
			// External mail needs every setting to be non-empty. If any is missing, the bundle
			// holds only the error extras.
			if (    pref.getExtEmailID() == null
					|| pref.getExtEmailID().length() == 0
					|| pref.getExtEmailPassword() == null
					|| pref.getExtEmailPassword().length() == 0
					|| pref.getExtIMapAddress() == null
					|| pref.getExtIMapAddress().length() == 0
					|| pref.getExtIMapPort() == null
					|| pref.getExtIMapPort().length() == 0
					|| pref.getExtSmtpAddress() == null
					|| pref.getExtSmtpAddress().length() == 0
					|| pref.getExtSmtpPort() == null
					|| pref.getExtSmtpPort().length() == 0 )
			{
				extra.putString( "extra_error_after_action_type", "alnelix/groupware" );
				extra.putString( "extra_error_message", res.getString( R.string.error_cannot_use_mail ) );
				return extra;
			}
			
			extra.putString( "email_protocol", "imap" );
			// SSL is always on for external mail, whatever the server settings are.
			extra.putBoolean( "receive_ssl", true );
			extra.putString( "receive_host", pref.getExtIMapAddress() );
			extra.putString( "receive_port", pref.getExtIMapPort() );
			extra.putString( "smtp_host", pref.getExtSmtpAddress() );
			extra.putString( "smtp_port", pref.getExtSmtpPort() );
			extra.putBoolean( "smtp_ssl", true );
			extra.putString( "email_address", pref.getExtEmailID() );
			extra.putString( "email_password", pref.getExtEmailPassword() );
			extra.putString( "user_name", loginRes.getMemberName() );
		}
		else
		{
			// Company mail is allowed only when the login response says "imap"; any other protocol
			// gives the error bundle.
			if (    loginRes.getEmailProtocal() == null
					|| loginRes.getEmailProtocal().length() == 0
					|| !loginRes.getEmailProtocal().equals( "imap" ) )
			{
				extra.putString( "extra_error_after_action_type", "alnelix/groupware" );
				extra.putString( "extra_error_message", res.getString( R.string.error_cannot_use_mail ) );
				return extra;
			}
			
			extra.putString( "email_protocol", loginRes.getEmailProtocal() );
			extra.putBoolean( "receive_ssl", loginRes.isSSLReceive() );
			extra.putString( "receive_host", loginRes.getReceiveHost() );
			extra.putString( "receive_port", loginRes.getReceivePort() );
			extra.putString( "smtp_host", loginRes.getSmtpHost() );
			extra.putString( "smtp_port", loginRes.getSmtpPort() );
			extra.putBoolean( "smtp_ssl", loginRes.isSSLSmtp() );
			extra.putString( "email_address", loginRes.getEmailAddress() );
			// The password comes from the stored preferences, not from the login response.
			extra.putString( "email_password", GroupwarePreferences.getInstance( context ).getPassword() );
			extra.putString( "user_name", loginRes.getMemberName() );
		}
		
		return extra;
	}
	
	//~ Inner Classes ======================================================================================
	
	public interface AttachFileListDownLoadListener extends ReadMail.AttachFileDownloadListener
	{
		/**
		 * These strings are the messages of the exceptions passed to downloadError, so a listener
		 * can tell the cause apart.
		 */
		public final String ERRMSG_STORAGE_SHORTAGE = "Error Storage shortage";
		public final String ERRMSG_CONNECT_EXCEPTION = "Server not Connected";
		public final String ERRMSG_DOWNLOAD_EXCEPTION = "Error Download Item";
		
		/**
		 * Called once, after every file in the batch has been saved.
		 */
		public void onFinish();

		
		/**
		 * Called for each saved file, with info that carries its saved path.
		 */
		public void onItemDownSuccess( AttachFileInfo fi );
	}
}
