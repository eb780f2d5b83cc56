/*
 * Shows the mail settings screen: a checkbox that turns an external IMAP/SMTP account on or off,
 * six text fields for that account, and buttons that save it, wipe the local mail data, and wipe
 * all notes. onCreateView binds the views and attaches the checkbox listener before it loads the
 * stored account from GroupwarePreferences, so setChecked calls made during loading already pass
 * through that listener. The apply button checks the six fields only while the box is checked,
 * then changePreference writes them back. Mail deletion picks the account from the saved flag, not
 * from the box on screen. Mail and note actions that MenuConfig disables show one shared refusal
 * dialog.
 */
package com.alnelix.android.gw.tab.setting;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.note.NoteDBHelper;
import com.ixriren.mail.database.MailBoxDataBaseHelper;
import com.alnelix.android.gw.tab.CommonFragmentConStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.MenuConfig;
import com.alnelix.android.gw.tab.dialog.DialogMenuMessage;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.alnelix.android.gw.tab.receiver.NoteReceiver;

/**
 * @brief 메일 설정
 */
public class SettingMailFragment extends CommonFragmentConStructor {

	public static final String SPERATOR = "SettingMailFragment";

	/**
	 * Assigned in onCreateView only after the session check passes; the loading, saving and
	 * deletion code reads it without a null check.
	 */
	private GroupwarePreferences mPreferences; 	

	private OnSettingFragmentChangeListener onSettingFragmentChangeListener; 
	
	/**
	 * Its checked state decides whether the six fields below are shown, and whether apply checks
	 * and saves them.
	 */
	private CheckBox externMailYN;			//외부 메일 사용 여부
	private EditText mailAddr; 			//메일 주소
	private EditText mailPassword; 		//메일 암호
	
	private EditText imapAddr; 			//iMap 주소
	private EditText imapPort; 			// iMap포트번호
	
	private EditText smtpAddr; 			// smtp 주소
	private EditText smtpPort; 			// smtp 포트 번호
	
	@Override
	protected void onHttpReceive( String function, Object r ) {
			
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View v = inflater.inflate( R.layout.fragment_setting_mail, container, false );
		
		// Without session data the bare layout is returned: no views are bound, no listeners are
		// set and mPreferences stays null for this instance.
		if( GroupwareTabApp.getSessionData() == null ) 
			return v;
		
		mPreferences = GroupwarePreferences.getInstance( getActivity() );
		
		//2.component setting
		externMailYN = (CheckBox)v.findViewById( R.id.setting_use_extern_yn );
		mailAddr = (EditText)v.findViewById( R.id.setting_mail_addr ); 			//메일 주소
		mailPassword = (EditText)v.findViewById( R.id.setting_mail_password ); 
		imapAddr = (EditText)v.findViewById( R.id.setting_imap_addr ); 			//iMap 주소
		imapPort = (EditText)v.findViewById( R.id.setting_imap_port ); 			// iMap포트번호
		smtpAddr = (EditText)v.findViewById( R.id.setting_smtp_addr ); 			// smtp 주소
		smtpPort = (EditText)v.findViewById( R.id.setting_smtp_port ); 			// smtp 포트 번호
		

		//체크박스를 클릭했을때 설정 부분 보여지도록 한다. 
		showUseExternalMailButton( v );
		
		//저장된 외부 메일 설정을 불러온다
		initPreferenceLoadData( v );
		
		// initButton and changeBackground look views up in v directly, because getView() still
		// returns null while onCreateView runs.
		initButton( v );
		
		// Sets the orientation padding once at creation; onConfigurationChanged repeats it on
		// later rotations.
		changeBackground( v , v.getResources().getConfiguration() );

		return v;
	}
	
	/**
	 * 만약 사용자가 상대계정으로 한적이 있으면 값을 셋팅한다.
	 */
	private void initPreferenceLoadData( View v ){
		
		View info_layout = (v == null )?null:v.findViewById( R.id.curtom_mail_info_input_layout );
				
		// With the stored flag on, the checkbox and all six fields take the saved values;
		// otherwise every field is cleared, since setText(null) shows empty text.
		if( this.mPreferences.getExtEmailUseYn() ){
			// The checked-change listener is already attached, so this can fire it; during
			// onCreateView getView() is null and the listener stops before opening the preset
			// menu, and when called from the cancel handler the box is already checked, so nothing
			// fires.
			externMailYN.setChecked( mPreferences.getExtEmailUseYn() );
			
			mailAddr.setText( mPreferences.getExtEmailID() );
			mailPassword.setText( mPreferences.getExtEmailPassword() );		
			imapAddr.setText( mPreferences.getExtIMapAddress() );
			imapPort.setText( mPreferences.getExtIMapPort() );			
			smtpAddr.setText( mPreferences.getExtSmtpAddress() );
			smtpPort.setText( mPreferences.getExtSmtpPort() );		
			
			info_layout.setVisibility(View.VISIBLE);
		}
		else{
			// If the box was checked, this fires the listener, which hides the layout; the line
			// below hides it in any case.
			externMailYN.setChecked( false );

			mailAddr.setText( null );
			mailPassword.setText( null );		
			imapAddr.setText( null );
			imapPort.setText( null );			
			smtpAddr.setText( null );
			smtpPort.setText( null );		
						
			info_layout.setVisibility(View.GONE);
					
		}
	}
	

	/**
	 * 상대계정 사용 체크박스 처리 
	 * @param v
	 */
	private void showUseExternalMailButton( View v) {
		// Runs on every change of checked state, including changes made by setChecked in code.
		externMailYN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {


				/*
				 * 메일 사용금지
				 */
				if (!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MAIL)) {

					// Whatever the new state, the box is forced off and the refusal dialog
					// appears, so the external account cannot be switched on while mail is
					// disabled.
					buttonView.setChecked(false);
					showUnuseMenuDialog();
					return;
				}
		
				// getView() is null while onCreateView is still running, so changes made by the
				// first load end here without showing the menu.
				View info_layout = (getView() == null )?null:getView().findViewById( R.id.curtom_mail_info_input_layout );
				if( info_layout == null )
					return;
				
				// Checking the box shows the fields and opens a preset menu; its four items are
				// added in the same order as cases 0 to 3 in the click switch below.
				if( externMailYN.isChecked() ){
					info_layout.setVisibility(View.VISIBLE);
					
					final DialogMenuMessage dialog = new DialogMenuMessage( getActivity() );
					dialog.addMenu(getString( R.string.setting_mail_google ));
					dialog.addMenu(getString( R.string.setting_mail_daum ));
					dialog.addMenu(getString( R.string.setting_mail_naver ));
					dialog.addMenu(getString( R.string.setting_mail_direct ));
					dialog.addFocusedMenu( R.string.cancel );
					
					//취소처리 
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						// Dismissing the menu reloads the saved account: the fields return to
						// their stored values, and if nothing was saved the box is unchecked and
						// the layout is hidden again.
						@Override
						public void onCancel(DialogInterface dialogInterface) {
							
							//1.상대계정의 이전입력 하였던 값들을 불러와서 셋팅한다.
							initPreferenceLoadData(  getView() );
						}
					});
				
					//메뉴 클릭 이벤트 
					dialog.setCOptionMenuListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							switch ( v.getId() ) {	
								// Reloads the saved values, the same as cancelling the menu.
								case 99 :
									//1.상대계정의 이전입력 하였던 값들을 불러와서 셋팅  
									initPreferenceLoadData( getView() );
	
								break;
								case 3:
									
									//직접입력 
									imapAddr.findFocus();
									
								break;				
								// Cases 0 to 2 each fill the four server fields with a fixed host
								// pair, IMAP port 993 and SMTP port 465, and leave the address and
								// password as typed.
								case 0:
									
									//google
									imapAddr.setText( "imap.gmail.com" );
									imapPort.setText( "993" );
									smtpAddr.setText( "smtp.gmail.com" );
									smtpPort.setText( "465" );

								break;
									
								case 1:
									imapAddr.setText( "imap.hanmail.net" );
									imapPort.setText( "993" );
									smtpAddr.setText( "smtp.hanmail.net" );
									smtpPort.setText( "465" );

								break;
									
								case 2:
									
									imapAddr.setText( "imap.naver.com" );
									imapPort.setText( "993" );
									smtpAddr.setText( "smtp.naver.com" );
									smtpPort.setText( "465" );

								break;

							}//end switch 

						};
					});
					
					dialog.show();

				}
				else{
					
					if( info_layout == null )
						return;
					
					// Unchecking only hides the fields; their text and the stored preferences stay
					// unchanged until apply is pressed.
					info_layout.setVisibility(View.GONE);
				}
			}
		});
	}
	
	
	/**
	 * button 이벤트 처리 
	 * @param v
	 */
	private void initButton( View v ){
		
		//메일 전체 삭제 
		Button mail_delete = (Button) v.findViewById( R.id.setting_mail_init_btn );
		mail_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteMailDialog();
			}
		});
		
		//noteAllDelete
		Button noteAllDelete = (Button)v.findViewById( R.id.setting_note_all_delete );
		// The note wipe is refused when the note menu is disabled, before any confirmation is
		// asked.
		noteAllDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				/*
				 * 쪽지삭제 금지 
				 */
				if (!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_NOTE)) {
					showUnuseMenuDialog();
					return;
				}
				
				showNoteAllDeleteDialog();
			}
		});
		
		//apply 버튼 ㅏㅊ리  - 외부경로 설정 완료 
		Button mail_apply = (Button) v.findViewById( R.id.setting_mail_confirm_btn );
		// The six fields are required only while the box is checked; with it unchecked the save
		// runs at once and stores only the off flag.
		mail_apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				/*
				 * 메일 사용 금지 
				 */
				if (!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MAIL)) {
					showUnuseMenuDialog();
					return;
				}
				
				// Fields are checked in screen order, and the first empty one stops the save and
				// shows its own message through getActivity().showDialog, with the text in the
				// bundle under "msg".
				if( externMailYN.isChecked() ){
					
					//잘못된 값을 사용자가 넣었을경우 처리한다. 
					Bundle bundle = new Bundle();
					
					//1.메일 주소 
					if( mailAddr.getText() == null || mailAddr.getText().length() == 0 ){
						
						bundle.putString("msg", getActivity().getString(R.string.error_mail_address_not_found));
						getActivity().showDialog(1, bundle );
						
						return;
					}			
					//2.메일 비빌번호 
					if( mailPassword.getText() == null || mailPassword.getText().length() == 0 ){
						
						bundle.putString("msg", getActivity().getString(R.string.error_mail_password_not_found));
						getActivity().showDialog(1, bundle );
						
						return;
					}		
					//3.imapAddr
					if( imapAddr.getText() == null || imapAddr.getText().length() == 0 ){
						
						bundle.putString("msg", getActivity().getString(R.string.error_mail_imap_address_not_found));
						getActivity().showDialog(1, bundle );
						
						return;
					}		
						
					
					//4.imapPort
					if( imapPort.getText() == null || imapPort.getText().length() == 0 ){
						
						// Ports are only checked for being non-empty; any text is accepted and
						// saved as a string.
						bundle.putString("msg", getActivity().getString(R.string.error_mail_imap_port_not_found));
						getActivity().showDialog(1, bundle );
						
						return;
					}
					//5.smtpAddr
					if( smtpAddr.getText() == null || smtpAddr.getText().length() == 0 ){
						
						bundle.putString("msg", getActivity().getString(R.string.error_mail_smtp_address_not_found));
						getActivity().showDialog(1, bundle );
						
						return;
					}
						
					//6.smtpPort
					if( smtpPort.getText() == null || smtpPort.getText().length() == 0 ){
						
						bundle.putString("msg", getActivity().getString(R.string.error_mail_smtp_port_not_found));
						getActivity().showDialog(1, bundle );
						
						return;
					}
						
				}//end if 
				
				//설정 저장 
				changePreference();
				
				//외부 메일 계정적용 완료 
				showMailAccountApplySuccessDialog();
				
			}
		});
	}

	/**
	 * @brief 외부 메일 설정 저장 
	 */
	public void changePreference(){
		
		// The lookup goes through getView(), so this must run after the view exists; apply always
		// calls it from a click on that view.
		View info_layout = (getView() == null )?null:getView().findViewById( R.id.curtom_mail_info_input_layout );
		
		// The flag is saved first; the six fields are written only while checked, so turning the
		// account off keeps the last saved values in preferences, though initPreferenceLoadData
		// will not show them while the flag is off.
		this.mPreferences.setExtEmailUseYn( externMailYN.isChecked() );
		
		if( externMailYN.isChecked() ){
			this.mPreferences.setExtEmailID( mailAddr.getText().toString() );
			this.mPreferences.setExtEmailPassword( mailPassword.getText().toString() );
			this.mPreferences.setExtIMapAddress( imapAddr.getText().toString() );
			this.mPreferences.setExtIMapPort( imapPort.getText().toString() );
			this.mPreferences.setExtSmtpAddress( smtpAddr.getText().toString() );
			this.mPreferences.setExtSmtpPort( smtpPort.getText().toString() );
			
			// Visibility is applied again so the layout matches the state just saved.
			info_layout.setVisibility(View.VISIBLE);
		}
		else{
			info_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * @brief 메일 삭제 
	 */
	private void showDeleteMailDialog(){
	
		// Declared final so the confirm listener can dismiss this same dialog.
		final DialogMessageConfirm dialog = new DialogMessageConfirm( getActivity() );
		
		dialog.setButtonGroupSection( 1 );
		dialog.setMessage( getString(R.string.initialize_yn) );	
		dialog.setCancelButtonName( getString( R.string.cancel ) );
		dialog.setConfirmButtonName( getString( R.string.ok )  );
		dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			
			//메일 삭제 
			@Override
			public void onConfirmClick(View v, Object obj) {
				
				// The mail database is opened only for these two deletes and closed straight after
				// them.
				MailBoxDataBaseHelper mDBHelper = MailBoxDataBaseHelper.getInstance( getActivity() );
				mDBHelper.open();
					
				// The account comes from the saved flag, so checkbox changes that were never
				// applied do not count: with external mail saved, data for the saved external
				// address is removed, otherwise data for the login response's email address.
				if( mPreferences.getExtEmailUseYn() ){
					mDBHelper.deleteAllMailData( mPreferences.getExtEmailID() );
					mDBHelper.deleteAllMailFolder( mPreferences.getExtEmailID() );
				}
				else{
					mDBHelper.deleteAllMailData( GroupwareTabApp.getLoginResponse().getEmailAddress());
					mDBHelper.deleteAllMailFolder( GroupwareTabApp.getLoginResponse().getEmailAddress()  );
				}
					
				mDBHelper.close();
				
				// The confirm dialog is dismissed before the completion dialog opens.
				dialog.dismiss();
				
				showDeleteSuccessDialog();
			}
		});
		
		dialog.show();
		
	}
	
	/**
	 * @brief 메일 삭제 완료 
	 */
	private void showDeleteSuccessDialog(){
		
		DialogMessageConfirm dialog = new DialogMessageConfirm( getActivity() );
		
		dialog.setButtonGroupSection( 0 );
		dialog.setMessage( getString(R.string.initialize_complete) );
		dialog.setConfirmButtonName( getString( R.string.ok )  );
		dialog.show();
	}
	

	/**
	 * @brief 외부 메일 설정완료(적용)
	 */
	private void showMailAccountApplySuccessDialog(){
		
		DialogMessageConfirm dialog = new DialogMessageConfirm( getActivity() );
		
		dialog.setButtonGroupSection( 0 );
		dialog.setMessage( getString(R.string.message_mail_account_apply_complete) );
		dialog.setConfirmButtonName( getString( R.string.ok )  );
		dialog.show();
	}
	
	
	public void setOnSettingFragmentChangeListener( OnSettingFragmentChangeListener onSettingFragmentChangeListener ) {
		this.onSettingFragmentChangeListener = onSettingFragmentChangeListener;
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		// Padding is updated before the superclass call; if getView() is null, changeBackground
		// returns without doing anything.
		changeBackground( getView(), newConfig );
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * @param v, config
	 * @brief 화면 방향에 따라 왼쪽 여백을 조정한다. 
	 */
	private void changeBackground( View v , Configuration config ){
		
		if( v == null || config == null ) return;
				
		LinearLayout main_layout = (LinearLayout)v.findViewById( R.id.main_layout );

		// Portrait uses TRANSPARENT_BOLD minus 4 dp and landscape the full TRANSPARENT_BOLD, so 7
		// dp and 11 dp converted to pixels; any other orientation value leaves the padding as it
		// is.
		if( config.orientation == Configuration.ORIENTATION_PORTRAIT ){	
			main_layout.setPadding( GroupwareTabApp.getApplyPixcelFromDPI( getActivity(), ( SettingMainFragment.TRANSPARENT_BOLD-4 ) ), 0, 0, 0 );
		}
		else if( config.orientation == Configuration.ORIENTATION_LANDSCAPE ){	
			main_layout.setPadding( GroupwareTabApp.getApplyPixcelFromDPI( getActivity(), ( SettingMainFragment.TRANSPARENT_BOLD ) ), 0, 0, 0 );
		}
		
		main_layout.invalidate();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/*
	 * 사용금지 되었음을 알리는 메시지 창
	 */
	private void showUnuseMenuDialog() {

		// Shared by every place in this screen where MenuConfig refuses a mail or note action.
		DialogMessageConfirm dialog = new DialogMessageConfirm(getActivity());

		dialog.setButtonGroupSection(0);
		dialog.setMessage(getString(R.string.error_cannot_use_menu));
		dialog.setConfirmButtonName(getString(R.string.ok));
		dialog.show();
	}
	
	/*
	 * 미전송쪽지 삭제 실패
	 */
	private void showNoteDeleteFailDialog() {
		
		// Shown by deleteAllNote when the note delete reports failure.
		DialogMessageConfirm dialog = new DialogMessageConfirm(getActivity());
		dialog.setButtonGroupSection( 0 );
		dialog.setMessage(getString(R.string.error_note_all_delete_fail));
		dialog.setConfirmButtonName(getString(R.string.ok));
		dialog.show();
	}
	
	/*
	 * 쪽지 재전송 실패
	 */
	private void showNotUseNoteSendingDialog() {
		
		// Shown when NoteReceiver reports an update running, which blocks note deletion.
		DialogMessageConfirm dialog = new DialogMessageConfirm(getActivity());
		dialog.setButtonGroupSection( 0 );
		dialog.setMessage(getString(R.string.error_not_use_note_sending));
		dialog.setConfirmButtonName(getString(R.string.ok));
		dialog.show();
	}
	
	/*
	 * 미전속 쪽지 삭제 완료
	 */
	private void showNoteDeleteSucessDialog() {
		
		DialogMessageConfirm dialog = new DialogMessageConfirm(getActivity());
		dialog.setButtonGroupSection( 0 );
		dialog.setMessage(getString(R.string.message_note_all_delete_complete));
		dialog.setConfirmButtonName(getString(R.string.ok));
		dialog.show();
	}
	
	/*
	 * 쪽지 전체 삭제 후 종료하는 메시지 창
	 */
	private void showNoteGettingBackDialog() {
		
		DialogMessageConfirm dialog = new DialogMessageConfirm(getActivity());
		dialog.setButtonGroupSection( 1 );
		dialog.setMessage(getString(R.string.message_note_getting_back));
		dialog.setCancelButtonName(getString(R.string.cancel));
		dialog.setConfirmButtonName(getString(R.string.ok));
		dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			
			@Override
			public void onConfirmClick(View v, Object obj) {
				// 1.쪽지 수신여부 플래그를 체크한다
				if(NoteReceiver.isUpdateRunning()) {
					
					showNotUseNoteSendingDialog();
					return;
				}
				// 2.Note DB를 삭제한다
				if(!deleteAllNote())
					return;

				// 3.메신저 세션정보를 제거한다
				mPreferences.resetMsgId();
				// 4.종료한다.
				getActivity().finish();
			}
		});
		dialog.show();
	}
	
	/*
	 * 전체 쪽지 삭제 메시지 창
	 */
	private void showNoteAllDeleteDialog() {
		
		DialogMessageConfirm dialog = new DialogMessageConfirm(getActivity());
		dialog.setButtonGroupSection( 1 );
		dialog.setMessage(getString(R.string.message_note_all_delete));
		dialog.setCancelButtonName(getString(R.string.cancel));
		dialog.setConfirmButtonName(getString(R.string.ok));
		// Deletion is refused while NoteReceiver reports an update running; otherwise
		// deleteAllNote runs, and if it fails it has already shown its own error dialog, so only
		// success leads to the completion dialog.
		dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			
			@Override
			public void onConfirmClick(View v, Object obj) {
				
				// 1.쪽지 수신여부 플래그를 체크한다
				if(NoteReceiver.isUpdateRunning()) {
					
					showNotUseNoteSendingDialog();
					return;
				}
				// 2.Note DB를 삭제한다
				if(!deleteAllNote())
					return;
				// 3.미전송쪽지 삭제 완료 다이얼로그를 보여준다. 
				showNoteDeleteSucessDialog();
			}
		});
		dialog.show();
	}
	
	/*
	 * 전체 쪽지 삭제
	 */
	private boolean deleteAllNote() {
		
		// The helper is opened only when it is not already open, and unlike the mail database in
		// showDeleteMailDialog it is not closed here.
		UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(getActivity());
		
		// DB가 열려 있지 않으면 open을 시킨다
		if(!dbHelper.isOpen())
			dbHelper.open();
		
		// 쪽지를 모두 삭제한다
		if(NoteDBHelper.deleteAllNotes(dbHelper.getDatabase()) == -1) {
			// A return value of -1 from deleteAllNotes counts as failure; any other value counts
			// as success.
			showNoteDeleteFailDialog();
			return false;
		}

		return true;
	}
}
