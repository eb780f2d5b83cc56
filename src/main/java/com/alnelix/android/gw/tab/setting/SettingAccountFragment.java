/*
 * Lets a signed-in user change the password, toggle auto-login and open the profile screen.
 * onCreateView wires the three password fields and the buttons to the account stored in
 * GroupwarePreferences. The confirm button runs checkPassword, shows progress dialog 0 and sends a
 * PasswordRequest through MessagingController; the reply comes back to onHttpReceive or
 * onHttpError. On a P019 reply the new password is saved, and the other account values are kept as
 * they were. Orientation changes only adjust the left padding.
 */
package com.alnelix.android.gw.tab.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.common.util.StringUtils;
import com.alnelix.android.gw.tab.CommonFragmentConStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.http.MessagingHandler;
import com.alnelix.android.gw.tab.http.protocol.PasswordRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

/**
 * 비밀번호 변경 Fragment
 * 
 */
public class SettingAccountFragment extends CommonFragmentConStructor {
	public static final String SPERATOR = "SettingAccountFragment";
	private OnSettingFragmentChangeListener onSettingFragmentChangeListener;

	private EditText mOldText;
	private EditText mNewText;
	private EditText mConfirmText;
	/**
	 * Set in onCreateView only when session data exists; the click handlers and onHttpReceive
	 * depend on it being set.
	 */
	private GroupwarePreferences mPreferences;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState ) {

		View view = inflater.inflate( R.layout.fragment_setting_account, container, false );
		// With no session the fields and buttons stay unwired, so none of the listeners below are
		// attached.
		if( GroupwareTabApp.getSessionData() == null ) {
			return view;
		}
		mPreferences = GroupwarePreferences.getInstance( getActivity() );

		mOldText = (EditText) view.findViewById( R.id.setting_password_old );
		mNewText = (EditText) view.findViewById( R.id.setting_password_new );
		mConfirmText = (EditText) view.findViewById( R.id.setting_password_confirm );	
		((TextView) view.findViewById( R.id.setting_account_text)).setText( mPreferences.getId());
		initButton( view );
		changeBackground( view, view.getResources().getConfiguration() );
		return view;
	}

	private void initButton( View rootView ) {
		((Button) rootView.findViewById(R.id.setting_confirm_btn)).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// Nothing is sent unless every check passes; a failing check has already shown its
				// own dialog.
				if( checkPassword() ) {
					// Hides the soft keyboard before the progress dialog appears.
					KeyboardUtils.softKeyboardLuncher(getActivity().getWindow(), false );
					Bundle dialogBundle = new Bundle();
					String msg = getString( R.string.message_password_changing );
					dialogBundle.putString( "msg", msg );
					// Dialog 0 carries the progress message and is removed when the P019 reply
					// arrives.
					getActivity().showDialog( 0, dialogBundle );

					// sessionData comes from the base class; the old and new passwords are sent
					// exactly as typed.
					PasswordRequest request = new PasswordRequest( getActivity(), mOldText.getText().toString(), mNewText.getText().toString(), sessionData );
					MessagingController msgController = MessagingController.getInstance( getActivity() );
					msgController.request( request, getResponseHandler() );
				}
			}
		});

		final Button btn = (Button) rootView.findViewById( R.id.setting_auto_login_btn );
		// The selected state mirrors the stored auto-login flag.
		btn.setSelected( mPreferences.isAutoLogin() );
		btn.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				// Flips the button state and the stored flag together so they match: a selected
				// button becomes unselected and false is saved.
				final boolean isSelect = v.isSelected();
				v.setSelected( !isSelect );
				mPreferences.setAutoLogin( !isSelect );
			}
		});


		rootView.findViewById(R.id.btn_myprofile).setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				// Opens the profile screen through an implicit action with the groupware MIME
				// type, so an activity must be registered for that pair.
				Intent intent = IntentBuilder.gotoAction( false, "com.alnelix.android.gw.tab.action.SETTING_PROFILE" );
				intent.setType( "alnelix/groupware" );
				startActivity(intent );
			}
		});
	}

	protected void onHttpReceive( String action, Object object ) {
		// Only the P019 reply closes dialog 0; other actions leave it open. The stored password
		// follows the change, so the next check and auto-login use the new one.
		if( "P019".equals( action ) ) {
			getActivity().removeDialog( 0 );
			mPreferences.saveAccount( mPreferences.getCompCode(), mPreferences.getId(), mNewText.getText().toString(), mPreferences.isAutoLogin(), mPreferences.isSaveLoginId() );
		}
	}

	@Override
	protected void onHttpError( TmozErrorInfo errorInfo ) {
		super.onHttpError( errorInfo );
		// Shows the error screen with a new error info built only from the description, with code
		// -1000 and a null first argument.
		new MessagingHandler( getActivity() ).goErrorActivity( new TmozErrorInfo( null, -1000, errorInfo.getDescription() ), null, null );
	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure, showing dialog 1 with that
	 * check's message. The order is: old password present, old equal to stored, new present, new
	 * at least 6 characters, confirm present, confirm equal to new. For example, a correct old
	 * password with new "12345" fails at the length check, before the confirm field is read.
	 */
	private boolean checkPassword() {
		final String oldPassword = mOldText.getText().toString();
		final String newpassword = mNewText.getText().toString();
		final String confirm = mConfirmText.getText().toString();

		Bundle dialogBundle = new Bundle();
		String msg;

		if( !StringUtils.isNotNullString( oldPassword ) ) {
			msg = getString( R.string.error_setting_pw );
			dialogBundle.putString( "msg", msg );
			getActivity().showDialog( 1, dialogBundle );
			return false;
		}

		// Compared case-sensitively with the password saved in preferences, not checked with the
		// server.
		if( !oldPassword.equals( mPreferences.getPassword())) {
			msg = getString( R.string.error_setting_pw_nomatch );
			dialogBundle.putString( "msg", msg );
			getActivity().showDialog( 1, dialogBundle );			
			return false;
		}

		if( !StringUtils.isNotNullString(newpassword)) {
			msg = getString( R.string.error_setting_new_pw );
			dialogBundle.putString( "msg", msg );
			getActivity().showDialog( 1, dialogBundle );
			return false;
		}		

		// Length counts UTF-16 chars, so 6 passes and 5 fails.
		if( newpassword.length() < 6 ) {
			msg = getString( R.string.error_setting_new_pw_limit );
			dialogBundle.putString( "msg", msg );
			getActivity().showDialog( 1, dialogBundle );			
			return false;
		}

		if( !StringUtils.isNotNullString(confirm)) {
			msg = getString( R.string.error_setting_new_pw_confirm );
			dialogBundle.putString( "msg", msg );
			getActivity().showDialog( 1, dialogBundle );			
			return false;
		}

		if( !confirm.equals( newpassword )) {
			msg = getString( R.string.error_setting_new_pw_confirm_nomatch );
			dialogBundle.putString( "msg", msg );
			getActivity().showDialog( 1, dialogBundle );			
			return false;
		}
		return true;
	}

	public void setOnSettingFragmentChangeListener(
			OnSettingFragmentChangeListener onSettingFragmentChangeListener ) {
		this.onSettingFragmentChangeListener = onSettingFragmentChangeListener;
	}

	/**
	 * onConfigurationChanged Activiy Base
	 */
	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
		// Padding is set on the current view before the base class handles the change; a null view
		// is ignored.
		changeBackground( getView(), newConfig );
		super.onConfigurationChanged( newConfig );
	}

	/**
	 * Uses the same rule as the about screen, left padding only: 7 dp in portrait and 11 dp in
	 * landscape. Here main_layout must be a LinearLayout.
	 */
	private void changeBackground( View rootview, Configuration newConfig ) {
		if( rootview == null || newConfig == null) {
			return;
		}
		final LinearLayout mainLayout = (LinearLayout) rootview.findViewById( R.id.main_layout );
		if( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ) {
			mainLayout.setPadding( GroupwareTabApp.getApplyPixcelFromDPI( getActivity(), 7 ), 0, 0, 0);
		} else if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mainLayout.setPadding( GroupwareTabApp.getApplyPixcelFromDPI( getActivity(), 11 ), 0, 0, 0);
		}
		mainLayout.invalidate();
	}
}
