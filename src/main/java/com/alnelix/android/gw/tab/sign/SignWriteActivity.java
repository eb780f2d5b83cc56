/*
 * Runs the screen where the user acts on one electronic approval document: approve, post,
 * pre-approve, reject, cancel, agree, or set an enforcement state. onCreate reads the action type
 * and document row from the launching intent, then sets the title, button, hints and optional
 * password field for that type. goConfirm checks the password and picks the action, and
 * sendProcess shows progress dialog 0 and sends the matching request. onHttpReceive and
 * onHttpError close that dialog and show a completion or password-error message. The completion
 * dialogs end the activity with RESULT_OK.
 */
package com.alnelix.android.gw.tab.sign;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.DialogMenuMessage;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.protocol.LoginResponse;
import com.alnelix.android.gw.tab.http.protocol.SignCancelRequest;
import com.alnelix.android.gw.tab.http.protocol.SignEnforceRequest;
import com.alnelix.android.gw.tab.http.protocol.SignListResponse;
import com.alnelix.android.gw.tab.http.protocol.SignWriteRequest;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

public class SignWriteActivity extends CommonActivity {

	/**
	 * Action types accepted through EXTRA_SIGN_TYPE. For actions that reach the default branch of
	 * sendProcess, the value is also forwarded to SignWriteRequest as the processing type.
	 */
	public static final int		SIGN_WRITE_OK		= 1;
	public static final int		SIGN_WRITE_DECIDE	= 2;
	public static final int		SIGN_WRITE_POST		= 3;
	public static final int		SIGN_WRITE_NO		= 4;
	public static final int		SIGN_WRITE_PRE		= 5;
	public static final int		SIGN_WRITE_HOLD		= 8;
	public static final int		SIGN_WRITE_CANCEL	= 20;
	public static final int		SIGN_WRITE_ENFORCE	= 21;
	public static final int		SIGN_WRITE_AGREE	= 22;

	/**
	 * Intent extra keys: the action type as an int, the document row as a Parcelable SignRow, and
	 * an optional prefilled comment used only by the enforce screen.
	 */
	public static final String	EXTRA_SIGN_TYPE			= "sign_type";
	public static final String	EXTRA_SIGN_DATA			= "sign_data";
	public static final String	EXTRA_SIGN_ENFORCE_DATA	= "sign_enforce_data";

	/**
	 * Starts as the launched action type. sendProcess then overwrites it with the type actually
	 * sent, so AGREE, POST and PRE become SIGN_WRITE_OK, and showSignCompleteDialog reads that
	 * overwritten value.
	 */
	private int						mSignType;
	private SignListResponse.SignRow	mSignRow;
	/**
	 * Passed to SignWriteRequest.setCommentInfo with the comment text. onCreate sets it to 1 for
	 * OK, POST, PRE and AGREE, 2 for NO, and -1 for CANCEL and ENFORCE; other types keep 0.
	 */
	private int						mCommentType;
	private EditText				mEditPassword;
	/**
	 * Toggled by onDecideClick and read only by goConfirm for the OK, POST, PRE and DECIDE
	 * branches.
	 */
	private boolean					mIsDecide;
	private View					mSignPasswordLayout;
	private LoginResponse.SignCompanyInfo	mSignComInfo;
	/**
	 * Counts consecutive server password rejections (UC0154). A success reset it to 0; from the
	 * second rejection on, the stronger error_sign_password2 message is shown.
	 */
	private int						mSignPwErrorCount		= 0;
	/**
	 * Enforcement state sent by SignEnforceRequest: 1 active, 0 not active, 2 returned, -1 none
	 * selected. Only setEnforceView changes it.
	 */
	private int						mSignEnforceState		= -1;

	@Override
	protected void onCreate( Bundle aSavedInstanceState )
	{
		super.onCreate( aSavedInstanceState );
		super.setGWContent( R.layout.activity_sign_write );
		// When the check reports true, onCreate stops here, before any extras are read or views
		// are bound.
		if( GroupwareTabApp.isValidationBasicData( this, "com.alnelix.android.gw.tab.action.HOME" ) )
			return;

		Intent i = getIntent();
		if( i.hasExtra( EXTRA_SIGN_TYPE ) )
		{
			// The fallback 1 (SIGN_WRITE_OK) applies only if the extra exists but is not an int.
			mSignType = i.getIntExtra( EXTRA_SIGN_TYPE, 1 );
			if( i.hasExtra( EXTRA_SIGN_DATA ) )
				mSignRow = (SignListResponse.SignRow) i.getParcelableExtra( EXTRA_SIGN_DATA );
		}
		else
			return;
		// Without a document row, onCreate stops with the password view unbound and no title or
		// buttons configured.
		if( mSignRow == null )
			return;

		mEditPassword = (EditText) findViewById( R.id.sign_write_password );
		mSignPasswordLayout = (View) findViewById( R.id.sign_write_password_layout );

		// The password row is hidden only when a login response exists and its EA flag is off;
		// checkValue then accepts any password.
		LoginResponse res = GroupwareTabApp.getLoginResponse();
		// EA 미사용일 경우 비밀번호 입력란을 보이지 않게 처리
		if( res != null && !res.isEaYn() )
		{
			mSignPasswordLayout.setVisibility( View.GONE );
		}

		// 결재구분
		switch( mSignType )
		{
			case SIGN_WRITE_OK:
			{
				super.setGWTitle( R.string.sign_signing );
				super.setGWTitleLeftButton( R.id.btn_title_left_cancle );
				super.setGWTitleRightButton( R.id.btn_title_right_confirm, getString( R.string.btn_sign ) );

				View v = (View) findViewById( R.id.sign_write_layout_decide );
				v.setVisibility( View.GONE );

				mCommentType = 1;
				break;
			}
			case SIGN_WRITE_POST:
			{
				super.setGWTitle( R.string.sign_post );
				super.setGWTitleLeftButton( R.id.btn_title_left_cancle );
				super.setGWTitleRightButton( R.id.btn_title_right_confirm, getString( R.string.sign_post ) );

				View v = (View) findViewById( R.id.sign_write_layout_decide );
				v.setVisibility( View.GONE );

				mCommentType = 1;
				break;
			}
			case SIGN_WRITE_NO:
			{
				super.setGWTitle( R.string.sign_abort );
				super.setGWTitleLeftButton( R.id.btn_title_left_cancle );
				super.setGWTitleRightButton( R.id.btn_title_right_confirm, getString( R.string.btn_abort ) );

				View v = (View) findViewById( R.id.sign_write_layout_decide );
				v.setVisibility( View.GONE );
				( (EditText) findViewById( R.id.sign_write_comment ) ).setHint( R.string.sign_comment_input2 );

				mCommentType = 2;
				break;
			}
			case SIGN_WRITE_PRE:
			{
				super.setGWTitle( R.string.sign_pre );
				super.setGWTitleLeftButton( R.id.btn_title_left_cancle );
				super.setGWTitleRightButton( R.id.btn_title_right_confirm, getString( R.string.sign_pre ) );

				View v = (View) findViewById( R.id.sign_write_layout_decide );
				v.setVisibility( View.GONE );

				mCommentType = 1;
				break;
			}
			case SIGN_WRITE_CANCEL:
			{
				super.setGWTitle( R.string.sign_cancel );
				super.setGWTitleLeftButton( R.id.btn_title_left_cancle );
				super.setGWTitleRightButton( R.id.btn_title_right_confirm, getString( R.string.sign_cancel ) );

				View v = (View) findViewById( R.id.sign_write_layout_decide );
				v.setVisibility( View.GONE );
				( (EditText) findViewById( R.id.sign_write_comment ) ).setHint( R.string.sign_cancel_comment_input );

				mCommentType = -1;
				break;
			}
			case SIGN_WRITE_ENFORCE:
			{
				super.setGWTitle( R.string.sign_enforce );
				super.setGWTitleLeftButton( R.id.btn_title_left_cancle );
				super.setGWTitleRightButton( R.id.btn_title_right_confirm, getString( R.string.btn_save ) );

				View v = (View) findViewById( R.id.sign_write_layout_decide );
				v.setVisibility( View.GONE );
				v = (View) findViewById( R.id.sign_write_password_layout );
				v.setVisibility( View.GONE );
				( (EditText) findViewById( R.id.sign_write_comment ) ).setHint( R.string.sign_enforce_comment_input );
				if( i.hasExtra( EXTRA_SIGN_ENFORCE_DATA ) )
					( (EditText) findViewById( R.id.sign_write_comment ) ).setText( i
							.getStringExtra( EXTRA_SIGN_ENFORCE_DATA ) );

				mCommentType = -1;
				v = (View) findViewById( R.id.sign_write_enforce_layout );
				v.setVisibility( View.VISIBLE );

				// The initial enforcement state comes from the row's status text: "시행" gives 1,
				// "반송" gives 2, and anything else gives -1, shown as the "none" label.
				if( "시행".equals( mSignRow.getStatus() ) )
					setEnforceView( 1 );
				else if( "반송".equals( mSignRow.getStatus() ) )
					setEnforceView( 2 );
				else
					setEnforceView( -1 );
				TextView tv = (TextView) findViewById( R.id.tv_enforce_state );
				tv.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick( View v )
					{
						// 1. 시행
						// 2. 미시행
						// 3. 반송
						DialogMenuMessage m = new DialogMenuMessage( SignWriteActivity.this );
						// The menu order matters because the click handler below switches on the
						// item id by position.
						m.addMenu( R.string.sign_menu_active );
						m.addMenu( R.string.sign_menu_deactive );
						m.addMenu( R.string.sign_menu_return );
						m.addFocusedMenu( R.string.cancel );
						m.setCOptionMenuListener( new View.OnClickListener() {
							@Override
							public void onClick( View v )
							{
								// Position maps to state as follows: 0 gives 1 (active), 1 gives 0
								// (not active), and 2 gives 2 (returned). Position 3, the cancel
								// item, leaves the current state unchanged.
								switch( v.getId() )
								{
									case 0:
										setEnforceView( 1 );
										break;
									case 1:
										setEnforceView( 0 );
										break;
									case 2:
										setEnforceView( 2 );
										break;
									case 3:
										break;
								}
							}
						} );
						m.show();
					}
				} );
				break;
			}
			case SIGN_WRITE_AGREE:
			{
				super.setGWTitle( R.string.sign_agree );
				super.setGWTitleLeftButton( R.id.btn_title_left_cancle );
				super.setGWTitleRightButton( R.id.btn_title_right_confirm, getString( R.string.btn_agree ) );

				View v = (View) findViewById( R.id.sign_write_layout_decide );
				v.setVisibility( View.GONE );

				( (EditText) findViewById( R.id.sign_write_comment ) ).setHint( R.string.sign_agree_comment_input );

				mCommentType = 1;
				break;
			}
			default:
				break;
		}
		// Supplies the company and department ids that sendProcess puts into every request.
		mSignComInfo = GroupwarePreferences.getInstance( this ).getSignInfo();

		GroupwarePreferences pref = GroupwarePreferences.getInstance( this );
		// With auto-fill on, a saved approval password is preferred; when none is saved, the login
		// password is used instead. After a successful send, onHttpReceive stores whatever was
		// used as the approval password.
		if( pref.isSignAutoPw() )
		{
			String signPassword = pref.getSignPassword();
			if( signPassword == null || signPassword.length() == 0 )
			{
				mEditPassword.setText( pref.getPassword() ); // 전자결재 자동입력 설정이고, 전자결재 암호가 없는 경우 EA 로그인 비밀번호를
																// 설정
			}
			else
			{
				mEditPassword.setText( pref.getSignPassword() ); // 전자결재 자동입력 설정이고, 전자결재 암호가 있는 경우 전자결재 암호를 설정
			}
		}
	}

	/**
	 * 시행 상태 표시
	 * 
	 * @param aType
	 */
	private void setEnforceView( int aType )
	{
		TextView tv = (TextView) findViewById( R.id.tv_enforce_state );
		// Stores the state first so that goConfirm, sendProcess and the P100 message all see the
		// value that is displayed.
		mSignEnforceState = aType;
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		switch( mSignEnforceState )
		{
			case 1:
				ssb.append( getString( R.string.sign_menu_active ) );
				break;
			case 2:
				ssb.append( getString( R.string.sign_menu_return ) );
				break;
			case 0:
				ssb.append( getString( R.string.sign_menu_deactive ) );
				break;
			default:
				ssb.append( getString( R.string.sign_menu_none ) );
				break;
		}
		// Underlines the whole label, from 0 to its full length, whichever of the four strings was
		// appended.
		ssb.setSpan( new UnderlineSpan(), 0, ssb.toString().length(), 0 );
		tv.setText( ssb );
	}

	/**
	 * Returns true without looking at the field when EA is off. Otherwise the password must have
	 * at least 2 characters, so "a" fails and "ab" passes.
	 */
	private boolean checkValue()
	{
		LoginResponse res = GroupwareTabApp.getLoginResponse();
		if( res.isEaYn() == false )
			return true;

		boolean ret = true;
		String pw = mEditPassword.getText().toString();
		if( pw == null || pw.length() < 2 )
			ret = false;

		return ret;
	}

	public void onDecideClick( View aV )
	{
		// Flips the view's selected state and mirrors it into mIsDecide, so the flag always
		// matches what the button shows.
		mIsDecide = !aV.isSelected();
		aV.setSelected( mIsDecide );
	}

	public void goConfirm( View aView )
	{
		Bundle bundle = new Bundle();
		// Enforcement sends no password, so it skips the length check. On failure, dialog 1 shows
		// the message and focus returns to the password field.
		if( SIGN_WRITE_ENFORCE != mSignType && !checkValue() )
		{
			bundle.putString( "msg", getString( R.string.error_sign_pw ) );
			showDialog( 1, bundle );
			mEditPassword.requestFocus();
			return;
		}

		switch( mSignType )
		{
			case SIGN_WRITE_OK:
			case SIGN_WRITE_POST:
			case SIGN_WRITE_PRE:
			case SIGN_WRITE_DECIDE:
			{
				// When batch decide is selected, the user confirms first. Confirming sends
				// SIGN_WRITE_DECIDE; cancelling the dialog still sends a plain SIGN_WRITE_OK for
				// this document.
				if( mIsDecide )
				{
					try
					{
						DialogMessageConfirm diag = new DialogMessageConfirm( this );
						diag.setButtonGroupSection( 1 );
						diag.setMessage( getString( R.string.sign_all_yn ) );
						diag.setConfirmButtonName( getString( R.string.ok ) );
						diag.setCancelButtonName( getString( R.string.cancel ) );
						diag.setOnConfirmDialogListener( new OnConfirmDialogListener() {
							@Override
							public void onConfirmClick( View v, Object data )
							{
								sendProcess( SIGN_WRITE_DECIDE, getString( R.string.message_sign_all_process ) );
							}
						} );
						diag.setOnCancelListener( new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel( DialogInterface aDialog )
							{
								sendProcess( SIGN_WRITE_OK, getString( R.string.message_sign_process ) );
							}
						} );
						diag.show();
					}
					catch( Exception e )
					{
						// If building or showing the dialog throws, no request is sent and the
						// screen stays open.
						e.printStackTrace();
					}
				}
				else
				{
					sendProcess( SIGN_WRITE_OK, getString( R.string.message_sign_process ) );
				}
				break;
			}
			case SIGN_WRITE_NO:
			{
				sendProcess( SIGN_WRITE_NO, getString( R.string.message_sign_abort_process ) );
				break;
			}
			case SIGN_WRITE_CANCEL:
			{
				sendProcess( SIGN_WRITE_CANCEL, getString( R.string.message_sign_cancel_process ) );
				break;
			}
			case SIGN_WRITE_ENFORCE:
			{
				// Converts the numeric state back to its label for the progress message. It stays
				// null when no state was chosen (-1).
				String state = null;
				switch( mSignEnforceState )
				{
					case 1:
						state = getString( R.string.sign_menu_active );
						break;
					case 0:
						state = getString( R.string.sign_menu_deactive );
						break;
					case 2:
						state = getString( R.string.sign_menu_return );
						break;
				}
				sendProcess( SIGN_WRITE_ENFORCE,
						String.format( getString( R.string.message_sign_enforce_process ), state ) );
				break;
			}
			case SIGN_WRITE_AGREE:
			{
				// Agreement goes to the server as an ordinary approval, so the completion dialog
				// shows the approval message.
				sendProcess( SIGN_WRITE_OK, getString( R.string.message_sign_process ) );
				break;
			}
		}
	}

	/**
	 * 전자결재처리 요청
	 * 
	 * @param aSignType
	 * @param aMessage
	 */
	private void sendProcess( int aSignType, String aMessage )
	{
		// Records the action actually sent before building the request; the response handlers and
		// showSignCompleteDialog depend on it. Progress dialog 0 stays up until a response or
		// error calls removeDialog(0).
		mSignType = aSignType;
		Bundle bundle = new Bundle();
		bundle.putString( "msg", aMessage );
		showDialog( 0, bundle );
		CommonRequest req = null;
		switch( mSignType )
		{
			case SIGN_WRITE_ENFORCE:
			{
				// Enforcement sends the chosen state and the comment text, with no password.
				req = new SignEnforceRequest( this, sessionData, mSignComInfo.getCompanyId(),
						mSignComInfo.getDeptId(), mSignRow.getAid(), mSignEnforceState, ( (EditText) findViewById( R.id.sign_write_comment ) )
								.getText().toString() );
				break;
			}
			case SIGN_WRITE_CANCEL:
			{
				// Cancellation sends the document id, with the comment attached afterwards through
				// setComment.
				req = new SignCancelRequest( this, sessionData, mSignComInfo.getCompanyId(),
						mSignComInfo.getDeptId(), mSignRow.getAid() );
				( (SignCancelRequest) req ).setComment( ( (EditText) findViewById( R.id.sign_write_comment ) )
						.getText().toString() );
				break;
			}
			default:
			{
				// All other actions send the typed password, the row's box type and the action
				// type, plus the comment and mCommentType.
				req = new SignWriteRequest( this, sessionData, mEditPassword.getText().toString(),
						mSignComInfo.getCompanyId(), mSignComInfo.getDeptId(), mSignRow.getAid(), mSignRow.getBoxtype(),
						mSignType );
				( (SignWriteRequest) req ).setCommentInfo( mCommentType, ( (EditText) findViewById( R.id.sign_write_comment ) )
						.getText().toString() );
				break;
			}
		}
		if( req == null )
			return;

		MessagingController.getInstance( this ).request( req, getResponseHandler() );
	}

	@Override
	protected void onHttpReceive( String aProtocolCode, Object aResultObj )
	{
		// These two codes lead to the approval completion path. The error count is reset, so a
		// later rejection starts counting from 1 again.
		if( "P013".equals( aProtocolCode ) ||
				"P074".equals( aProtocolCode ) )
		{
			mSignPwErrorCount = 0;
			removeDialog( 0 );
			GroupwarePreferences pref = GroupwarePreferences.getInstance( this );
			Editable pw = mEditPassword.getText();
			String savedSignPassword = pref.getSignPassword();
			// A null saved password is treated as "", so the comparison below cannot fail on null.
			if( savedSignPassword == null )
			{
				savedSignPassword = "";
			}
			// Example: auto-fill is on and no approval password is saved, so the login password
			// was prefilled. After success it differs from "", is saved as the approval password,
			// and the user is told before the completion dialog.
			if( pref.isSignAutoPw() && !savedSignPassword.equals( pw.toString() ) )
			{
				// 전자결재 비밀번호가 설정한 전자결재 비밀번호와 같지 않을경우, 설정에 저장한다.
				pref.setSignPassword( pw.toString() );
				try
				{
					DialogMessageConfirm diag = new DialogMessageConfirm( SignWriteActivity.this );
					diag.setButtonGroupSection( 0 );
					diag.setMessage( getString( R.string.sign_password_auto_save ) );
					diag.setConfirmButtonName( getString( R.string.ok ) );
					diag.setOnConfirmDialogListener( new OnConfirmDialogListener() {
						@Override
						public void onConfirmClick( View v, Object data )
						{
							showSignCompleteDialog();
						}
					} );
					diag.show();
				}
				catch( Exception e )
				{
					// If the notice dialog cannot be shown, a toast carries the same message and
					// the flow still reaches the completion dialog.
					e.printStackTrace();
					Toast.makeText( this, R.string.sign_password_auto_save, Toast.LENGTH_LONG ).show();
					showSignCompleteDialog();
				}
			}
			else
			{
				showSignCompleteDialog();
			}
		}
		else if( "P095".equals( aProtocolCode ) )
		{
			// This code shows the completion message with the cancel label, then finishes with
			// RESULT_OK once confirmed.
			removeDialog( 0 );
			try
			{
				DialogMessageConfirm diag = new DialogMessageConfirm( this );
				diag.setButtonGroupSection( 0 );
				diag.setMessage( String.format( getString( R.string.sign_format_proc_complete ),
						getString( R.string.sign_cancel ) ) );
				diag.setConfirmButtonName( getString( R.string.ok ) );
				diag.setOnConfirmDialogListener( new OnConfirmDialogListener() {
					@Override
					public void onConfirmClick( View v, Object data )
					{
						setResult( Activity.RESULT_OK );
						finish();
					}
				} );
				diag.show();
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		else if( "P100".equals( aProtocolCode ) )
		{
			removeDialog( 0 );
			try
			{
				DialogMessageConfirm diag = new DialogMessageConfirm( this );
				diag.setButtonGroupSection( 0 );
				String msg = null;
				// The message reflects the state that was sent; -1 falls to the default branch and
				// uses the "none" label.
				switch( mSignEnforceState )
				{
					case 1:
						msg = String.format( getString( R.string.sign_format_proc_complete ),
								getString( R.string.sign_menu_active ) );
						break;
					case 0:
						msg = String.format( getString( R.string.sign_format_proc_complete ),
								getString( R.string.sign_menu_deactive ) );
						break;
					case 2:
						msg = String.format( getString( R.string.sign_format_proc_complete ),
								getString( R.string.sign_menu_return ) );
						break;
					default:
						msg = String.format( getString( R.string.sign_format_proc_complete ),
								getString( R.string.sign_menu_none ) );
						break;

				}
				diag.setMessage( msg );
				diag.setConfirmButtonName( getString( R.string.ok ) );
				diag.setOnConfirmDialogListener( new OnConfirmDialogListener() {
					@Override
					public void onConfirmClick( View v, Object data )
					{
						setResult( Activity.RESULT_OK );
						finish();
					}
				} );
				diag.show();
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onHttpError( TmozErrorInfo aInfo )
	{
		// Closes the progress dialog for every error, password-related or not.
		removeDialog( 0 );
		String errorCode = aInfo.getErrorCode();
		// Example: with auto-fill on, the first rejection shows the auto-input message and the
		// second shows error_sign_password2. With auto-fill off, the first shows
		// error_sign_password.
		if( errorCode.equals( "UC0154" ) )
		{
			mSignPwErrorCount++;
			if( GroupwarePreferences.getInstance( this ).isSignAutoPw() )
			{
				if( 2 <= mSignPwErrorCount )
				{
					showErrorPwDialog( getString( R.string.error_sign_password2 ) );
				}
				else
				{
					showErrorPwDialog( getString( R.string.error_sign_auto_input_password ) );
				}
			}
			else
			{
				if( 2 <= mSignPwErrorCount )
				{
					showErrorPwDialog( getString( R.string.error_sign_password2 ) );
				}
				else
				{
					showErrorPwDialog( getString( R.string.error_sign_password ) );
				}
			}
		}
		else
		{
			// Any other error code is left to CommonActivity's handling.
			super.onHttpError( aInfo );
		}
	}

	/**
	 * Sets RESULT_OK only when asked, so the caller sees a success result only after a completed
	 * action.
	 */
	private void finishActivity( boolean aResultOK )
	{
		if( aResultOK )
			setResult( Activity.RESULT_OK );
		finish();
	}

	private void showSignCompleteDialog()
	{
		String message = "";
		// Reads mSignType as rewritten by sendProcess. Only OK, NO and DECIDE have messages; any
		// other type leaves the text empty.
		switch( mSignType )
		{
			case SIGN_WRITE_OK:
				message = getString( R.string.sign_ok_proc_complete );
				break;
			case SIGN_WRITE_NO:
				message = getString( R.string.sign_no_proc_complete );
				break;
			case SIGN_WRITE_DECIDE:
				message = getString( R.string.sign_decide_proc_complete );
				break;
		}
		try
		{
			DialogMessageConfirm diag = new DialogMessageConfirm( this );
			diag.setButtonGroupSection( 0 );
			diag.setMessage( message );
			diag.setConfirmButtonName( getString( R.string.ok ) );
			diag.setOnConfirmDialogListener( new OnConfirmDialogListener() {
				@Override
				public void onConfirmClick( View v, Object data )
				{
					finishActivity( true );
				}
			} );
			diag.show();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * PW 오류 팝업 메시지
	 * 
	 * @param aMsg
	 */
	private void showErrorPwDialog( String aMsg )
	{
		try
		{
			DialogMessageConfirm diag = new DialogMessageConfirm( this );
			diag.setButtonGroupSection( 0 );
			diag.setMessage( aMsg );
			diag.setConfirmButtonName( getString( R.string.ok ) );
			diag.setOnConfirmDialogListener( new OnConfirmDialogListener() {
				@Override
				public void onConfirmClick( View v, Object data )
				{
					// Shows the password row even if onCreate hid it, then clears and focuses it
					// so the user can type a new password and press confirm again.
					mSignPasswordLayout.setVisibility( View.VISIBLE );
					mEditPassword.setText( "" );
					mEditPassword.requestFocus();
				}
			} );
			diag.show();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
