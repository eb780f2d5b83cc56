/*
 * Shows one employee's profile in the organization screen's stack of fragments and offers actions
 * on it. onViewInitialize wires buttons, a swipe-to-close gesture and the add-contact popup once.
 * onApplyData later receives an EmployeeInfo, stores it in mMemberInfo and fills the photo, name,
 * company, position, team and contact fields. The button listeners read mMemberInfo only when
 * clicked, so they do nothing until data has been applied. ProfileInfoFragmentFactory creates
 * instances at a given stack depth.
 */
package com.alnelix.android.gw.tab.organize.normal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.view.WebImageView;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.config.AppLinkConfig;
import com.alnelix.android.gw.tab.config.MenuConfig;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.dialog.MenuItem;
import com.alnelix.android.gw.tab.dialog.MenuPopup;
import com.alnelix.android.gw.tab.http.protocol.OrganizationImageRequest;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.mail.imap.MailHandler;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.note.vo.SendNote;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.ProfileInfo;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import java.util.ArrayList;
import java.util.List;

public class ProfileInfoFragment extends OrgCommonStackedFragment {
	
	/**
	 * Employee currently shown; set by onApplyData and read by every click handler, which return
	 * early while it is null.
	 */
	private EmployeeInfo mMemberInfo;
	
	private Dialog progressDialog;
	
	private boolean bMoveApproval = false;
	
	/**
	 * Set to true once the note-writing screen has been launched from this profile.
	 */
	private boolean bMoveMessage = false;
	
	/**
	 * Popup offering new contact, existing contact and cancel; it is built in onViewInitialize and
	 * repositioned in onChangeBackground.
	 */
	private MenuPopup popupAddContact;
	
	
	@Override
	protected int getLayoutResourceId() {
		return R.layout.profile_info_fragment;
	}
	
	@Override
	protected void onViewInitialize(View rootView)
	{
		// Without session data no listeners are attached, and popupAddContact stays null.
		if (GroupwareTabApp.getSessionData() == null) {
			return;
		}
		
		// The click listener is attached before popupAddContact is assigned, which works because
		// the field is read only when the view is clicked.
		View view = (View) rootView.findViewById(R.id.profile_add_address);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupAddContact.show();
			}
		});
		popupAddContact = new MenuPopup(view);
		regitPopUpMenu(popupAddContact);
		
		View rootLayout = rootView.findViewById(R.id.content_layout);
		
		// Detects a rightward swipe across the content to close this fragment. For example, a
		// touch-down at (100,300) and touch-up at (400,350) gives moveX 300 and moveY 50, so the
		// fragment is removed.
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			
			private float startX = 0;
			
			private float startY = 0;
			
			private boolean move = false;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					startY = event.getY();
					break;
					
				case MotionEvent.ACTION_UP:
					float endX = event.getX();
					float endY = event.getY();
					
					// The move flag is only set by ACTION_MOVE and is never cleared here, so after
					// the first drag a later tap also passes this check.
					if(move) {
						int moveX = (int)(endX - startX);
						int moveY = (int)(endY - startY);
						
						// A swipe must move more than 200 px horizontally and more horizontally
						// than vertically; a leftward swipe is ignored.
						if(Math.abs(moveX) > 200) {
							if(Math.abs(moveX) > Math.abs(moveY)) {
								if(moveX > 0) { // right move
									removeFragment();
								}
							}
						}
					}
					startX = 0;
					startY = 0;
					break;
					
				case MotionEvent.ACTION_MOVE:
					move = true;
					break;
				}
				// Returning false leaves the event unconsumed, so child views still get their
				// clicks and long clicks.
				return false;
			}
		});

		rootView.findViewById(R.id.btn_message).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMemberInfo == null) {
					return;
				}
				
				// Builds a single recipient from the member's name and three ids, then opens the
				// note editor with it.
				List<NotePerson> reciever = new ArrayList<NotePerson>();
				reciever.add(new NotePerson(mMemberInfo.getEname(),
						mMemberInfo.getCid(), mMemberInfo.getPid(),
						mMemberInfo.getEid()));
				
				// The two null arguments leave the note's other fields empty; only the recipient
				// list is prefilled.
				SendNote noteData = new SendNote(reciever, null, null);
				Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.NOTE_WRITE_FROM_PROFILE");
				intent.putExtra("note_data", noteData);
				
				intent.setType("alnelix/groupware");
				startActivity(intent);

				bMoveMessage = true;
			}
		});

		// 프로필 복사 버튼 : 프로필 복사 버튼 전송시 해당 임직원 이미지는 전송되지 않는다.
		rootView.findViewById(R.id.btn_copy_profile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMemberInfo == null) {
					return;
				}
				ClipboardManager clipboardManager = (ClipboardManager) ProfileInfoFragment.this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				// Header is the name followed by the position, separated by a space. The team
				// comes from the path name.
				String profileHeader = mMemberInfo.getEname() + " " + mMemberInfo.getPosition();
				String team = mMemberInfo.getPath_nm();
				// Phone numbers and email stay empty strings when the member has no profile, so
				// the format still receives non-null values for those slots.
				String cell_phone = "", company_phone = "", email = "";
				if(mMemberInfo.getmProfile() != null) {
					cell_phone = mMemberInfo.getmProfile().getPhone();
					company_phone = mMemberInfo.getmProfile().getTel();
					email = mMemberInfo.getmProfile().getEmail();
				}
				//프로필 복사 내용
				String copyTargetString = String.format(getString(R.string.profile_format), profileHeader, team, cell_phone, company_phone, email);
				clipboardManager.setText(copyTargetString);
				// Vibration and the confirmation dialog happen only if the clipboard reports text
				// after setText.
				if (clipboardManager.hasText()) {
					Vibrator vibe = (Vibrator) ProfileInfoFragment.this.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
					vibe.vibrate(100);
					final DialogMessageConfirm copyConfirmDialog = new DialogMessageConfirm(getActivity());
					// A confirm dialog with a single OK button that only dismisses it.
					copyConfirmDialog.setButtonGroupSection(0);
					copyConfirmDialog.setMessage(String.format(getString(R.string.profile_copy_confirm), mMemberInfo.getEname()));
					copyConfirmDialog.setConfirmButtonName(getString(R.string.ok));
					copyConfirmDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {

						@Override
						public void onConfirmClick(View view, Object object) {
							copyConfirmDialog.dismiss();
						}
					});
					copyConfirmDialog.show();
				}

			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		if(mMemberInfo == null)
			return;
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}
	
	/**
	 * Adds three items to the popup: insert a new device contact, add to a new or existing
	 * contact, and cancel.
	 */
	private void regitPopUpMenu(final MenuPopup popupMenu) {
		MenuItem itemAddNew = new MenuItem();
		itemAddNew.setTitle(getString(R.string.btn_add_new_contract)); //기기주소록에 추가 새 주소록
		itemAddNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both contact actions need a profile, because every field except the name comes
				// from it.
				if (mMemberInfo == null || mMemberInfo.getmProfile() == null) {
					return;
				}
				Intent contactIntent = new Intent(Intent.ACTION_INSERT,
						ContactsContract.Contacts.CONTENT_URI);
				Bundle localBundle = new Bundle();
				
				ProfileInfo p = mMemberInfo.getmProfile();
				
				localBundle.putString(ContactsContract.Intents.Insert.NAME, mMemberInfo.getEname());
				localBundle.putString(ContactsContract.Intents.Insert.PHONE, p.getPhone());
				// The company phone is placed in the tertiary phone slot, so it does not overwrite
				// the mobile number.
				localBundle.putString(ContactsContract.Intents.Insert.TERTIARY_PHONE, p.getTel());
				localBundle.putString(ContactsContract.Intents.Insert.EMAIL, p.getEmail());
				localBundle.putString(ContactsContract.Intents.Insert.POSTAL, p.getAddress());
				
				contactIntent.putExtras(localBundle);
				startActivity(contactIntent);
			}
		});
		MenuItem itemAddOld = new MenuItem();
		itemAddOld.setTitle(getString(R.string.btn_add_old_contract)); // 기기주소록에 추가 기존주소록에 추가
		itemAddOld.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mMemberInfo == null || mMemberInfo.getmProfile() == null) {
					return;
				}
				// ACTION_INSERT_OR_EDIT with the contact item type lets the user pick an existing
				// contact or create one, prefilled from the same extras.
				Intent chooseIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
				chooseIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
				Bundle localBundle = new Bundle();
				
				ProfileInfo p = mMemberInfo.getmProfile();
				
				localBundle.putString(ContactsContract.Intents.Insert.NAME, mMemberInfo.getEname());
				localBundle.putString(ContactsContract.Intents.Insert.PHONE, p.getPhone());
				localBundle.putString(ContactsContract.Intents.Insert.TERTIARY_PHONE, p.getTel());
				localBundle.putString(ContactsContract.Intents.Insert.EMAIL, p.getEmail());
				localBundle.putString(ContactsContract.Intents.Insert.POSTAL, p.getAddress());
				
				chooseIntent.putExtras(localBundle);
				startActivity(chooseIntent);
			}
		});
		
		MenuItem item3 = new MenuItem();
		item3.setTitle(getString(R.string.cancel)); // 취소
		item3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupMenu.dismiss();
			}
		});
		
		popupMenu.addActionItem(itemAddNew);
		popupMenu.addActionItem(itemAddOld);
		popupMenu.addActionItem(item3);
	}
	
	@Override
	protected void onChangeBackground(View rootView, Configuration newConfig) {
		// Moves the popup after a delay that grows with stack depth. With 3 fragments stacked, it
		// waits 100*3+200 = 500 ms.
		MainOrganizationActivity activity = (MainOrganizationActivity) getActivity();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(popupAddContact != null) {
					popupAddContact.update();
				}
			}
		}, 100 * activity.stackSize() + 200);
	}
	
	// 클립보드로 데이타를 복사
	private boolean setDataToClipboard(String copyTargetString) {
		// Null or empty text copies nothing and returns false, so the long-click is reported as
		// not handled.
		if (copyTargetString != null && copyTargetString.length() > 0) {
			ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(copyTargetString);
			if (clipboardManager.hasText()) {
				Vibrator vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
				vibe.vibrate(100);
				Toast.makeText(getActivity(), getString(R.string.clip_complete_message), Toast.LENGTH_SHORT).show();
			}
			// Returns true whenever the text was non-empty, even if hasText then reports false.
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	protected void onApplyData(Object data) {
		super.onApplyData(data);
		// Stores the data before the eid check, so an employee without an eid is still kept for
		// the click handlers, but no fields are filled.
		mMemberInfo = (EmployeeInfo) data;
		if (mMemberInfo == null || mMemberInfo.getEid() == null) {
			return;
		}
		final View rootView = getView();
		OrganizationImageRequest oRequest = new OrganizationImageRequest(getActivity(), sessionData, mMemberInfo.getEid());
		WebImageView webImageView = (WebImageView) rootView.findViewById(R.id.organize_info_picture);
		webImageView.setDrawingCacheEnabled(false);
		// The photo URL is the request URL joined to its parameters with '?'. The drawing cache is
		// turned off first.
		webImageView.setImageFromURL(oRequest.getUrl() + "?" + oRequest.getUrlParam());
		TextView tvName = (TextView) rootView.findViewById(R.id.organize_info_name);
		tvName.setText(mMemberInfo.getEname());
		
		// 사용자 소속명
		UcDataBaseHelper dbhelper = UcDataBaseHelper.getInstance(getActivity());
		// Looks up the company by the member's cid in the local database and shows the cname
		// column of the first row. The label is left unchanged when no row matches.
		dbhelper.open();
		Cursor cursor = dbhelper.searchCompany(mMemberInfo.getCid());
		if (cursor != null) {
			if (cursor.moveToFirst()) {

				String companyName = cursor.getString(cursor.getColumnIndex("cname"));
				TextView tv2 = (TextView) rootView.findViewById(R.id.organize_info_comp);
				tv2.setText(companyName);
			}
		}if(cursor!=null){
			// The cursor is closed whether or not a row was found.
			cursor.close();
		}
		
		TextView tvPosition = (TextView) rootView.findViewById(R.id.organize_info_position);
		tvPosition.setText(mMemberInfo.getPosition());

		// 부서
		TextView tvTeam = (TextView) rootView.findViewById(R.id.organize_info_team);
		tvTeam.setText(mMemberInfo.getPath_nm());
		rootView.findViewById(R.id.organize_info_team_layout).setOnClickListener(
				pathClickListener);
		
		// Fields below use this profile p from OrganizationUtils. The copy and contact actions use
		// mMemberInfo.getmProfile() instead.
		final ProfileInfo p = OrganizationUtils.getProfile(getActivity(), mMemberInfo);
		
		TextView tvCellPhone = (TextView) rootView.findViewById(R.id.cell_phone);
		tvCellPhone.setText(p.getPhone());
		rootView.findViewById(R.id.cell_phone).setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Each long-press copies just that field's value. An empty value leaves
						// the press unhandled.
						if (setDataToClipboard(p.getPhone())) {
							return true;
						} else {
							return false;
						}
					}
				});
		
		TextView tvCompanyPhone = (TextView) rootView.findViewById(R.id.company_phone);
		tvCompanyPhone.setText(p.getTel());
		rootView.findViewById(R.id.company_phone).setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (setDataToClipboard(p.getTel())) {
							return true;
						} else {
							return false;
						}
					}
				});
		
		TextView tvEmailPhone = (TextView) rootView.findViewById(R.id.email);
		tvEmailPhone.setText(p.getEmail());
		tvEmailPhone.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (setDataToClipboard(p.getEmail())) {
					return true;
				} else {
					return false;
				}
			}
		});
		tvEmailPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the email does nothing when the mail menu is disabled.
				if (!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MAIL)) {
					return;
				}
				
				// A returned bundle with extra_error_after_action_type sends the user to the error
				// action with that bundle. A null bundle does nothing.
				Bundle b = MailHandler.getMailActivityIntent(getActivity());
				if(b != null) {
					if(b.containsKey("extra_error_after_action_type")) {
						Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.ERROR");
						intent.putExtras(b);
						startActivity(intent);
					} else {
						// The address comes from the member's stored profile, not from p.
						String email = mMemberInfo.getmProfile().getEmail();
						String name = mMemberInfo.getEname();
						if(email != null && email.length() > 0) {
							if(name == null || name.length() == 0) {
								name = email;
							}
							b.putString("receive_to", name + "<" + email + ">");
						}
						String action = "com.alnelix.android.gw.tab.action.WEB_MAIL_WRITE";
						// The MAIL_SEND action is used when external email is enabled in
						// preferences. Otherwise the web-mail write action is used.
						if(GroupwarePreferences.getInstance(getActivity()).getExtEmailUseYn()) {
							action = "com.alnelix.android.gw.tab.action.MAIL_SEND";
						}
						ActionConfig.goHomeRedirect(getActivity(), action, b);
					}
				}
			}
		});
		
		TextView tvFax = (TextView) rootView.findViewById(R.id.fax);
		tvFax.setText(p.getFax());
		
		TextView tvAddress = (TextView) rootView.findViewById(R.id.address);
		tvAddress.setText(p.getAddress());
		
		TextView tvEntrance = (TextView) rootView.findViewById(R.id.become_date);
		tvEntrance.setText(p.getEntrance());
	}
	
	/**
	 * Tapping the team row pushes an organization fragment for this member onto the activity's
	 * stack.
	 */
	private View.OnClickListener pathClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MainOrganizationActivity activity = (MainOrganizationActivity) getActivity();
			activity.addOrganizationFragment(mMemberInfo, true);
		}
	};
	
	private void progressShow(String msg) {
		try {
			// A null or empty message is replaced by the loading string.
			if(msg == null || msg.length() == 0) {
				msg = getString(R.string.message_loadding);
			}
			
			if(progressDialog == null) {
				
				progressDialog.setOnDismissListener(new Dialog.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						progressDialog = null;
					}
				});
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void processLinkIntent(String action, String extras) {
		// Starts the resolved app-link intent only if one is returned.
		Intent intent = AppLinkConfig.getAppLinkIntent(getActivity(), action, action);
		if(intent != null) {
			startActivity(intent);
		}
	}
	
	/**
	 * Common Profile Info Fragment 를 생성하는 Factory
	 */
	public static class ProfileInfoFragmentFactory implements OrgCommonStackedFragment.OrgCommonStackedFragmentFactory {
		
		@Override
		public OrgCommonStackedFragment createFragment(int depth) {
			// The depth is set before the fragment is returned, so the caller receives a fragment
			// already positioned in the stack.
			OrgCommonStackedFragment f = new ProfileInfoFragment();
			f.setDepth(depth);
			return f;
		}
	}
}
