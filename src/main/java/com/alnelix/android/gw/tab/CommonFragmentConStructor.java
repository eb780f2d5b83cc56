/*
 * Base for the app's fragments, built on DialogFragment. onCreate gets the application and session
 * data through the host activity. One shared HTTP response handler routes replies to the abstract
 * onHttpReceive and errors to onHttpError. onCreateDialog builds a progress or warning dialog,
 * chosen by the "dialogId" in the fragment's arguments. Further helpers cancel notifications, drop
 * queued network requests, adjust margins, and offer empty back and new-intent hooks for
 * subclasses.
 */
package com.alnelix.android.gw.tab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixriren.android.common.http.HttpRequestHandler;
import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.alnelix.android.gw.tab.data.SessionData;

public abstract class CommonFragmentConStructor extends DialogFragment{
	public static final int DIALOG_PROGRESS = 0;
	public static final int DIALOG_WARN = 1;
	
	protected GroupwareTabApp groupwareApp = null;
	protected SessionData sessionData = null;
	/**
	 * Set through setCommonFragmentListener; a subclass can use it to hand its inflated view to
	 * another object.
	 */
	protected OnCommonFragmentListener onCommonFragmentListener = null;

	/**
	 * inflate한 데이터를 넘가주길 원할때 사용한다.
	 *
	 */
	public interface OnCommonFragmentListener {
		public void createView( View view );
	}
	
	public void setCommonFragmentListener(OnCommonFragmentListener listener){
		this.onCommonFragmentListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.v("<" + this.getClass().getSimpleName() + ">", "Create Fragment");
		
		// Needs a host activity, which is present here because onCreate runs after the fragment is
		// attached.
		this.groupwareApp = (GroupwareTabApp)getActivity().getApplication();
		this.sessionData = groupwareApp.getSessionData();
	}
	
	/**
	 * 해당 메시지를 삭제한다.
	 * @param notificationId
	 */
	protected void removeNotification( int notificationId ) {
		// Gets the notification service through the host activity, so the fragment must be
		// attached.
		NotificationManager notificationManager = (NotificationManager)getActivity().getSystemService( Context.NOTIFICATION_SERVICE );
		notificationManager.cancel( notificationId );
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		
		Log.v("<" + this.getClass().getSimpleName() + ">", "Dismiss Fragment");
	}
	
	/**
	 * 모든 네트워크 요청을 삭제한다.
	 * 
	 */
	protected void removeAllRequest(){
		// removeAll clears the queued requests; the work already in progress is closed separately
		// below.
		MessagingController mc = MessagingController.getInstance(this.getActivity());
		
		mc.removeAll();

		MessagingController.MessageWork mw = mc.getCurrentMessageWork();
		if (mw != null) {
			mw.close();
		}
		
	}
	
	
	/**
	 * HttpRequest Handler
	 * @return
	 */
	protected HttpRequestHandler getHttpRequestHandler(){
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
		if(getActivity()!=null){
			// The guard skips the call when the fragment is detached. The dialog removed is the
			// host activity's managed dialog, not this fragment's own.
			getActivity().removeDialog(DIALOG_PROGRESS); 
		}
	}
	
	/**
	 * 서버 응답을 전달받는 핸들러
	 */
	protected HttpResponseHandler getResponseHandler(){
		return mResponseHandler;
	}
	
	/**
	 * Callback of the messaging controller
	 */
	private HttpResponseHandler mResponseHandler = new HttpResponseHandler() {
		
		@Override
		public void onReceive( String action, Object obj ) {
			CommonFragmentConStructor.this.onHttpReceive(action,obj);
		}

		@Override
		public void onResponsError(TmozErrorInfo errorInfo) {
			CommonFragmentConStructor.this.onHttpError(errorInfo);
		}
	};
	
	@Override
    public Dialog onCreateDialog(Bundle args) {
		// The kind comes from the fragment arguments, which must not be null. A missing "dialogId"
		// gives 0, which means DIALOG_PROGRESS. The message, however, is read from the saved-state
		// bundle passed to this method.
		final int id = getArguments().getInt("dialogId");
        if (id == DIALOG_PROGRESS) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            if (args != null && args.containsKey("msg")){
                dialog.setMessage( args.getString("msg") );
            }else{
                dialog.setMessage("loading...");
            }
            dialog.setCancelable(true);
            return dialog;
        }else if (id == DIALOG_WARN) {
			Dialog alertDialog = new AlertDialog.Builder(getActivity())
					.setMessage(args.getString("msg"))
					.setCancelable(false)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Calls the host activity's removeDialog with the same id.
									getActivity().removeDialog(id);
								}
							}).create();
			return alertDialog;
		}else{
            return super.onCreateDialog(args);
        }
    }
	
	/**
	 * 뒤로가기 처리가 필요하면 하위 클래스에서 재정의한다.
	 */
	public void onBackPressed(){};
	/**
	 * Empty hook; subclasses override it to handle a new intent.
	 */
	protected void onNewIntent(Intent intent) {};
	
	/**
	 * 왼쪽 마진을 설정하고 오른쪽 마진은 0으로 한다.
	 * @param view
	 * @param marginLeft
	 */
	protected void settingMargin(View view, int marginLeft){
		// A null view is ignored.
		if( view == null ) {
			return;
		}
		// The cast requires layout params that support margins, which depends on the view's
		// parent. The margins are written into the existing params object in place.
		ViewGroup.MarginLayoutParams param =  (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		param.leftMargin = marginLeft;
		param.rightMargin = 0;
	}
	
	
}
