/*
 * Lets the user edit the email-only mail recipients passed in under "receiver_note". initListView
 * moves each recipient flagged as email-only into the list adapter and leaves the others in
 * mNotePersons. The user can add addresses that pass the format check, and can edit or delete
 * rows. goConfirm joins the remaining recipients with the rows and returns them under the same
 * extra key with RESULT_OK. If the validation check in onCreate returns true, no views are wired.
 */
package com.alnelix.android.gw.tab.mail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.note.vo.NotePerson;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 받는사람 편집 화면
 */
public class MailAddressInputActivity extends CommonActivity {

	private ListView mListView = null;
	private AddressListAdapter mListAdapter = null;
	
	/**
	 * Recipients received from the caller, or null when the extra is absent; after initListView it
	 * holds only the entries that are not email-only.
	 */
	ArrayList<NotePerson> mNotePersons = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        super.setGWContent(R.layout.activity_mail_address_input);
        super.setGWTitle(Integer.valueOf(R.string.btn_email_address_input));
        super.setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_confirm);
        
		// When this returns true, onCreate stops before initListView, so mListAdapter stays null.
		if(GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME") ) return;
		
		Intent intent = getIntent();
		if(intent != null) {
			if (intent.hasExtra("receiver_note")) {
				mNotePersons = intent.getParcelableArrayListExtra("receiver_note");
			}
		}
		
		initUpperView();
		initListView();
	}
	
	private void initUpperView() {
		final EditText etEmailInput = (EditText)findViewById(R.id.edit_item);
		// Returning false lets the default editor-action handling run.
		etEmailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});
		
		final View btnDel = (View)findViewById(R.id.btn_edit_del);
		btnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etEmailInput.setText("");
			}
		});
		// Hidden at first because the field starts empty; the text watcher below shows it once
		// text is entered.
		btnDel.setVisibility(View.GONE);
		
		etEmailInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				if(s.length() > 0){
					if(btnDel.getVisibility() != View.VISIBLE)
						btnDel.setVisibility(View.VISIBLE);
				}else{
					if(btnDel.getVisibility() != View.GONE)
						btnDel.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

			@Override
			public void afterTextChanged(final Editable s) {}
		});

		
		findViewById(R.id.btn_item_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/*항목 추가*/
				String address = etEmailInput.getText().toString();
				// Trimming keeps leading or trailing spaces from failing the format pattern.
				if(address != null) address = address.trim();
				
				// An invalid address keeps the typed text for correction. A valid one clears the
				// field and becomes a new row. The same address can be added more than once.
				if(!isFormalAddress(address)) {
					showEmailAddressFormatErrorDialog();
				} else {
					etEmailInput.setText("");
					
					mListAdapter.add(new AddressInfo(address));
					mListAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	private void initListView() {
		mListView = (ListView)findViewById(R.id.list);
		// The id given as textViewResourceId is also used as the row layout in getView.
		mListAdapter = new AddressListAdapter(this, R.layout.view_list_row_mail_address_input);
		mListView.setAdapter(mListAdapter);
		
		
		if(mNotePersons != null) {
			// Matches are collected and removed after the loop, because removing from mNotePersons
			// inside the for-each would throw ConcurrentModificationException.
			ArrayList<NotePerson> deleteNodes = new ArrayList<NotePerson>();

			for (NotePerson note : mNotePersons) {
				if(note == null) continue;
				if(note.isOnlyEmail()) {
					deleteNodes.add(note);
					
					// Wraps the received NotePerson object itself, so goConfirm can pass it back
					// unchanged when it has no email.
					mListAdapter.add(new AddressInfo(note));
				}
			}
			mNotePersons.removeAll(deleteNodes);
		}
	}
	
	/**
	 * The returned list puts the retained recipients first, then the rows in adapter order.
	 */
	public void goConfirm(View v) {
		ArrayList<NotePerson> notePersons = new ArrayList<NotePerson>();
		if(mNotePersons != null) notePersons.addAll(mNotePersons);
		
		for(int i = 0, count = mListAdapter.getCount(); i < count; i++) {
			AddressInfo addressInfo = mListAdapter.getItem(i);
			// A row whose person has no email goes back as the original object. Any other row is
			// rebuilt as a new NotePerson from its address string alone.
			if(addressInfo.getAddress() == null && addressInfo.getNotePerson() != null) {
				/*사용자 정보 등록*/
				notePersons.add(addressInfo.getNotePerson());
			} else {
				/*Email 등록*/
				notePersons.add(new NotePerson(addressInfo.getAddress()));
			}
		}
		
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("receiver_note", notePersons);
		
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	// 이메일 주소의 형식을 판단한다.
	private boolean isFormalAddress(String strAddress) {
		Pattern p = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher m = p.matcher(strAddress);
		if(!m.matches()) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * The dialog's single confirm button only dismisses it.
	 */
	public void showEmailAddressFormatErrorDialog() {
		final DialogMessageConfirm dialog = new DialogMessageConfirm(this);
		dialog.setButtonGroupSection(0);
		dialog.setMessage(getString(R.string.error_wrong_email_address));
		dialog.setConfirmButtonName(getString(R.string.ok));
		dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			@Override
			public void onConfirmClick(View v, Object data) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Pairs a recipient with a flag telling whether its row is in edit mode.
	 */
	private static class AddressInfo {
		private NotePerson mAddress = null;
		private boolean bEdit = false;
		
		public AddressInfo(NotePerson address) {
			mAddress = address;
			bEdit = false;
		}
		
		public AddressInfo(String address) {
			// An address entered by hand gets a null name.
			mAddress = new NotePerson(null, address);
			bEdit = false;
		}
		
		public AddressInfo(String name, String address) {
			mAddress = new NotePerson(name, address);
			bEdit = false;
		}
		
		public boolean isEdit() {
			return bEdit;
		}
		
		public void changeMode() {
			bEdit = !bEdit;
		}
		
		public String getAddress() {
			return mAddress.email;
		}
		
		public NotePerson getNotePerson() {
			return mAddress;
		}
		
		/**
		 * Writes only while in edit mode; the confirm click calls this before leaving edit mode,
		 * so the edited text is stored.
		 */
		public void setAddress(String address) {
			if(bEdit) mAddress.email = address;
		}
	}	
	
	private class AddressListAdapter extends ArrayAdapter <AddressInfo> {
		private LayoutInflater mLayoutInflater;
		private int mResId = R.layout.view_list_row_mail_address_input;
		
		public AddressListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResId = textViewResourceId;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
            if (view == null) {
                // Recycled rows are reused as they are; a new row is inflated without a parent.
                view = mLayoutInflater.inflate(mResId, null);
            }
            
            final AddressInfo item = getItem(position);
            if(item != null) {
            	final EditText etEditAddress = (EditText)view.findViewById(R.id.et_edit_address);
            	final Button btnModifyAddress = (Button)view.findViewById(R.id.btn_edit_confirm);
            	final Button btnDeleteAddress = (Button)view.findViewById(R.id.btn_cancel);
            	 
            	/*초기화*/
            	btnModifyAddress.setVisibility(View.GONE);
            	btnDeleteAddress.setVisibility(View.GONE);
            	
            	// A recipient without an email shows its name, cannot be edited and has no
            	// buttons.
            	if(item.getAddress() == null) {
            		/*이메일이 없는 경우 이름 표시*/
            		etEditAddress.setText(item.getNotePerson().name);
            		etEditAddress.setEnabled(false);
            	} else {
	            	/*이메일 수정 및 삭제*/
            		etEditAddress.setText(item.getAddress());
            		etEditAddress.setEnabled(item.isEdit());
            		
            		/*수정 버튼*/
            		btnModifyAddress.setVisibility(View.VISIBLE);
            		// The label follows the mode: "edit" when viewing, "ok" when editing.
            		btnModifyAddress.setText(item.isEdit() ? R.string.ok : R.string.edit);
            		btnModifyAddress.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The first click enters edit mode. The second click saves the field
							// text and leaves edit mode. notifyDataSetChanged then redraws the
							// rows with the new labels.
							if(!item.isEdit()) {
								item.changeMode();
							} else { 
								item.setAddress(etEditAddress.getText().toString());
								item.changeMode();
							}
							AddressListAdapter.this.notifyDataSetChanged();
						}
					});
            		/*삭제 버튼*/
            		btnDeleteAddress.setVisibility(View.VISIBLE);
            		btnDeleteAddress.setText(item.isEdit() ? R.string.cancel : R.string.btn_del);
            		btnDeleteAddress.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Outside edit mode the row is deleted. In edit mode this cancels
							// instead, and the redraw puts the stored address back into the field.
							if(!item.isEdit()) {
								AddressListAdapter.this.remove(item);
							} else {
								item.changeMode();
							}
							AddressListAdapter.this.notifyDataSetChanged();
						}
					});
            	}
            }
            
			return view;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Left empty; this screen handles no HTTP responses.
	 */
	@Override
	protected void onHttpReceive(String strAction, Object objResult) {
		
	}
}
