/*
 * Common base for the app's activities. On create it gets the application object and its session
 * data. If the essential permission check fails, it sends the user to login. It owns one HTTP
 * response handler that routes server replies to the abstract onHttpReceive and errors to
 * onHttpError, which by default removes the progress dialog. It also builds the managed dialogs
 * DIALOG_PROGRESS and DIALOG_WARN for the showDialog/onCreateDialog mechanism.
 */
package com.alnelix.android.gw.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ixriren.android.common.http.HttpRequestHandler;
import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.util.IntentBuilder;
import com.alnelix.android.gw.tab.activity.LoginActivity;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.permission.CheckPermission;

public abstract class CommonActivityStructor extends Activity {
	private static final String TAG 			= CommonActivityStructor.class.getSimpleName();
	public static final int DIALOG_PROGRESS 	= 0;
	public static final int DIALOG_WARN 		= 1;
	
	protected GroupwareTabApp groupwareApp = null;
	protected SessionData sessionData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.v("<" + this.getClass().getSimpleName() + ">", "Create Activity");
		
		// The cast assumes the manifest declares GroupwareTabApp as the application class.
		// Otherwise it throws ClassCastException.
		this.groupwareApp = (GroupwareTabApp)this.getApplication();
		this.sessionData = groupwareApp.getSessionData();
		
		// A LoginActivity is left running so that the login screen itself can open. Any other
		// activity finishes and opens login. The return ends only this method: a subclass's own
		// onCreate code after super.onCreate still runs.
		if(CheckPermission.isEssentialPermission(this) == false){
			Log.w(TAG , "CommonActivity onCreate .isEssentialPermission false  GO LOGIN!!!~!!" );
			if( this instanceof LoginActivity != true ){
				this.finish();
				ActionConfig.goLogin(this, true);
			}
			return;
		}
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("<" + this.getClass().getSimpleName() + ">", "Destroy Activity");
	}
	
	/**
	 * 해당 메시지를 삭제한다.
	 * @param notificationId
	 */
	protected void removeNotification( int notificationId ) {
		// Cancels a notification that was posted under this id without a tag.
		NotificationManager notificationManager = (NotificationManager)getSystemService( Context.NOTIFICATION_SERVICE );
		notificationManager.cancel( notificationId );
	}
	
	/**
	 * 이전 화면으로 이동
	 * @param view
	 */
	public void goBack(View view) {
		// Calling through super runs Activity's own back handling and skips any onBackPressed
		// override in subclasses.
		super.onBackPressed();
	}
	
	/**
	 * 그룹웨어 홈 화면으로 이동.
	 * @param view
	 */
	public void goHome(View view) {
		// The view is unused; the parameter lets layouts bind this method through android:onClick.
		goHome( view , null);
	}
	
	/**
	 * 그룹웨어 홈 화면으로 이동.
	 * @param view
	 * @param bundle 홈 화면에 전달할 추가 데이터
	 */
	public void goHome(View view , Bundle bundle ) {
		
		// An empty or null bundle adds no extras. The MIME type is set so that only activities
		// whose filter declares "alnelix/groupware" receive the HOME action.
		Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.HOME");
		if( bundle != null && bundle.isEmpty() != true ) {
			intent.putExtras(bundle);
		}
		intent.setType("alnelix/groupware");
		startActivity(intent);
	}
	
	
	/**
	 * HttpRequest Handler
	 * @return
	 */
	protected HttpRequestHandler getHttpRequestHandler(){
		// Returns the request handler held by the shared response handler.
		if( mResponseHandler == null)
			return null;
		else
			return mResponseHandler.getHttpRequestHandler();
	}
	
	/**
	 * onHttpReceive 메소드를 재정의 함으로써 서버로부터의 데이터를 수신한다
	 * [UI thread 주의]
	 */
	protected abstract void onHttpReceive(String action, Object obj );
	
	/**
	 * 서버로부터 데이터 수신 중 에러가 발생하면 호출되며, 프로그래스바를 제거하는 등의 작업을 담당한다.
	 * @param errorInfo 에러발생시 에러관련정보가 파라미터로 전달된다.
	 */
	protected void onHttpError(TmozErrorInfo errorInfo) {
		// progressbar가 있다면 progress제거하는 용도로 사용이 가능하다.
		removeDialog(DIALOG_PROGRESS); 
	}
	
	/**
	 * 서버 응답을 전달받는 핸들러
	 */
	protected HttpResponseHandler getResponseHandler(){
		// Requests should be sent with this handler so that their replies arrive in onHttpReceive
		// or onHttpError.
		return mResponseHandler;
	}
	
	/**
	 * Callback of the messaging controller
	 */
	private HttpResponseHandler mResponseHandler = new HttpResponseHandler() {
		
		@Override
		public void onReceive( String action, Object obj ) {
			// Hands each reply and its action name to the subclass.
			CommonActivityStructor.this.onHttpReceive(action,obj);

		}

		@Override
		public void onResponsError(TmozErrorInfo errorInfo) {
			CommonActivityStructor.this.onHttpError(errorInfo);
		}
	};
	
	@Override
	protected Dialog onCreateDialog(int id) {
        // The one-argument form passes null args, so the progress dialog shows the default
        // "loading..." text.
        return onCreateDialog(id, null);
    }
	
	@Override
    protected Dialog onCreateDialog(final int id, Bundle args) {
        // The progress dialog can be cancelled by the user. Its text comes from the "msg" entry of
        // args when present.
        if (id == DIALOG_PROGRESS) {
            ProgressDialog dialog = new ProgressDialog(this);
            if (args != null && args.containsKey("msg")){
                dialog.setMessage( args.getString("msg") );
            }else{
                dialog.setMessage("loading...");
            }
            dialog.setCancelable(true);
            return dialog;
        }else if (id == DIALOG_WARN) {
			// The warning dialog cannot be cancelled and reads its text from the "msg" entry of
			// args. Its OK button calls removeDialog rather than dismiss, so the next showDialog
			// builds it again with new args.
			Dialog alertDialog = new AlertDialog.Builder(this)
					.setMessage(args.getString("msg"))
					.setCancelable(false)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									removeDialog(id);
								}
							}).create();
			return alertDialog;
		}else{
            return super.onCreateDialog(id, args);
        }
    }
	
	public SessionData getSessionData() {
		return sessionData;
	}
	
}
