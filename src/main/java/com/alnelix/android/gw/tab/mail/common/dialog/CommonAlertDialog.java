package com.alnelix.android.gw.tab.mail.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.alnelix.android.gw.tab.mail.common.DialogOnClickEventHandle;

/**
 * Static helpers that build an AlertDialog, show it at once and return it, so callers always get a
 * dialog that is already visible.
 */
public class CommonAlertDialog {

	/**
	 *  기본 창 보여주기
	 *  
	 * @param context 발생시킨 context
	 * @param title Dialog title
	 * @param content Dialog content
	 * @param btnLabel 확인 Button Label
	 * @return 생성된 {@link AlertDialog}
	 */
	public static AlertDialog showDefaultDialog(Context context, String title, String content, String btnLabel){
		AlertDialog dialog;
		
		// The dialog has a single confirm button, whose click is handled by
		// DialogOnClickEventHandle.CLOSE.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);						// Title
		builder.setMessage(content);		// Content
		builder.setPositiveButton(btnLabel, DialogOnClickEventHandle.CLOSE); // Button
		
		dialog = builder.show();						// Show
		
		return dialog;
	}
	
	/**
	 *  기본 창 보여주기
	 *  
	 * @param context 발생시킨 context
	 * @param titleId Dialog title resource id
	 * @param contentId Dialog content resource id
	 * @param btnLabelId 확인 버튼 레이블 resource id
	 * @return 생성된 {@link AlertDialog}
	 */
	public static AlertDialog showDefaultDialog(Context context, int titleId, int contentId, int btnLabelId){
		
		// Resource ids are resolved with getString before delegating, so an unknown id throws
		// Resources.NotFoundException before any dialog appears.
		return CommonAlertDialog.showDefaultDialog(context
				, context.getString(titleId)
				, context.getString(contentId)
				, context.getString(btnLabelId)
				);
	}
	
	/**
	 *  기본 창 보여주기
	 *  
	 * @param context 발생시킨 context
	 * @param title Dialog title
	 * @param content Dialog content
	 * @param btnLabelId 확인 Button Label resource id
	 * @return 생성된 {@link AlertDialog}
	 */
	public static AlertDialog showDefaultDialog(Context context, String title, String content, int btnLabelId){
		
		return CommonAlertDialog.showDefaultDialog(context
				, title
				, content
				, context.getString(btnLabelId)
				);
	}
	
	/**
	 *  기본 창 보여주기와 액티비티 종료하기
	 *  
	 * @param content Dialog content
	 * @return 생성된 {@link AlertDialog}
	 */
	public static AlertDialog showDefaultDialogAndFinish(Activity activity, String title, String content, String btnLabel){
		final Activity activityf = activity;
		
		// The back key and outside touches cannot close this dialog, so the button, which finishes
		// the activity, is the only way out.
		boolean cancelable = false;
		
		AlertDialog dialog;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);						// Title
		builder.setMessage(content);		// Content
		builder.setCancelable(cancelable);
		builder.setPositiveButton(btnLabel, new DialogInterface.OnClickListener() {	// Button
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before finish so its window is not left attached to an
				// activity that is finishing.
				dialog.dismiss();
				activityf.finish();
			}
		}); 
		
		dialog = builder.show();						// Show
		
		return dialog;
	}

	/**
	 *  기본 창 보여주기와 액티비티 종료하기
	 *  
	 * @param activity 발생시킨 Activity & 종료시킬 Activity
	 * @param titleId Dialog title resource id
	 * @param contentId Dialog content resource id 
	 * @param btnLabelId 확인 버튼 레이블 resource id
	 * @return 생성된 {@link AlertDialog}
	 */
	public static AlertDialog showDefaultDialogAndFinish(Activity activity, int titleId, int contentId, int btnLabelId){
		
		return CommonAlertDialog.showDefaultDialogAndFinish(activity
				, activity.getString(titleId)
				, activity.getString(contentId)
				, activity.getString(btnLabelId)
				);
	}
	
	/**
	 *  기본 창 보여주기와 원하는 창 띄우고 액티비티 종료하기
	 *  
	 * @param activity 발생시킨 Activity & 종료시킬 Activity
	 * @param title Dialog title
	 * @param content Dialog content
	 * @param btnLabel 확인 Button Label
	 * @param startActivityIntent 보여줄 Activity Intent
	 * @return 생성된 {@link AlertDialog}
	 */
	public static AlertDialog showDefaultDialogAndFinish(Activity activity, String title, String content, String btnLabel
			, final Intent startActivityIntent){
		final Activity activityf = activity;
		
		// This dialog is not cancelable either, so leaving it always goes through starting the
		// intent and finishing.
		final boolean cancelablef = false;
		
		AlertDialog dialog;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);						// Title
		builder.setMessage(content);		// Content
		builder.setCancelable(cancelablef);
		builder.setPositiveButton(btnLabel, new DialogInterface.OnClickListener() {	// Button
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The next screen is launched while this activity is still alive, and only then is
				// this activity finished.
				activityf.startActivity(startActivityIntent);
				activityf.finish();
			}
		}); 
		
		dialog = builder.show();						// Show
		
		return dialog;
	}
	
	/**
	 *  기본 창 보여주기와 원하는 창 띄우고 액티비티 종료하기
	 *  
	 * @param activity 발생시킨 Activity & 종료시킬 Activity
	 * @param title Dialog title
	 * @param content Dialog content
	 * @param btnLabel 확인 Button Label
	 * @param confirmStartActivityIntent 보여줄 Activity Intent
	 * @param cancelBtnLabel 취소 Button Label
	 * @param cancelActivityFinish activity 종료 처리
	 * @return 생성된 {@link AlertDialog}
	 */
	public static AlertDialog showDefaultDialogAndFinish(Activity activity, String title, String content, String btnLabel
			, final Intent confirmStartActivityIntent, String cancelBtnLabel, final boolean cancelActivityFinish){
		final Activity activityf = activity;
		
		AlertDialog dialog;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);						// Title
		builder.setMessage(content);		// Content
		// Back is disabled only when cancel should finish the activity, so back cannot skip the
		// finish. Otherwise back just closes the dialog, which is what the cancel button does in
		// that case.
		if( cancelActivityFinish ){
			builder.setCancelable(false);
		}
		builder.setNegativeButton(cancelBtnLabel, new DialogInterface.OnClickListener() { // Button - 취소
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if( cancelActivityFinish ){
					activityf.finish();
				}
			}
		});
		
		builder.setPositiveButton(btnLabel, new DialogInterface.OnClickListener() { // Button - 확인
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Confirm always launches the intent and finishes, whatever cancelActivityFinish
				// says.
				activityf.startActivity(confirmStartActivityIntent);
				activityf.finish();
			}
		}); 
		
		dialog = builder.show();						// Show
		
		return dialog;
	}
	
	/**
	 *  기본 창 보여주기와 원하는 창 띄우고 액티비티 종료하기
	 *  
	 * @param activity 발생시킨 Activity & 종료시킬 Activity
	 * @param titleId Dialog title resource id
	 * @param contentId Dialog content resource id
	 * @param btnLabelId 확인 Button Label resource id
	 * @param confirmStartActivityIntent 보여줄 Activity Intent
	 * @param cancelBtnLabelId 취소 Button Label resource id
	 * @param cancelActivityFinish activity 종료 처리
	 * @return 생성된 {@link AlertDialog}
	 */
	public static AlertDialog showDefaultDialogAndFinish(Activity activity, int titleId, int contentId, int btnLabelId
			, final Intent confirmStartActivityIntent, int cancelBtnLabelId, final boolean cancelActivityFinish){
		
		// Id-based form of the cancel-aware overload; all four strings are resolved before the
		// dialog is built.
		return CommonAlertDialog.showDefaultDialogAndFinish(activity
				, activity.getString(titleId)
				, activity.getString(contentId)
				, activity.getString(btnLabelId)
				, confirmStartActivityIntent
				, activity.getString(cancelBtnLabelId)
				, cancelActivityFinish
				);
	}
	
	/**
	 *  기본 창 보여주기와 원하는 창 띄우고 액티비티 종료하기
	 *  
	 * @param activity 발생시킨 Activity & 종료시킬 Activity
	 * @param titleId Dialog title resource id
	 * @param contentId Dialog content resource id
	 * @param btnLabelId 확인 Button Label resource id
	 * @param startActivityIntent 보여줄 Activity Intent
	 * @return 생성된 {@link AlertDialog}
	 */
	public static AlertDialog showDefaultDialogAndFinish(Activity activity, int titleId, int contentId, int btnLabelId
			, final Intent startActivityIntent){
		
		return CommonAlertDialog.showDefaultDialogAndFinish(activity
				, activity.getString(titleId)
				, activity.getString(contentId)
				, activity.getString(btnLabelId)
				, startActivityIntent
				);
	}
	
}
