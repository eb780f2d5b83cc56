/*
 * Lets the user pick recipients from the phone contacts that have an email address. They are
 * returned, together with the recipients passed in, as the "receiver_note" result. onCreate splits
 * the incoming list: entries marked as contact info go into hmSelectPersons keyed by email, so
 * they show as checked, while the others stay in mNotePersons. Contacts are read only after the
 * READ_CONTACTS check reports the permission granted. A denial closes the screen, and onStart also
 * closes it if the permission is missing after a result was received. goConfirm turns the map plus
 * the remaining entries into the result.
 */
package com.alnelix.android.gw.tab.organize.selector;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.organize.data.ContactInfo;
import com.alnelix.android.gw.tab.permission.CheckPermission;
import com.alnelix.android.gw.tab.permission.PermissionListener;
import com.alnelix.android.gw.tab.provider.ManagerPhoneContactInfoHelper;
import com.alnelix.android.gw.tab.view.Common3StateCheckBox;
import com.alnelix.android.gw.tab.view.OnCommon3StateCheckedChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 휴대폰 연락처 선택 화면
 *  
 */
public class PhoneContactsActivity extends CommonActivity
{
	//------------------------------------------------------------------------------ Variables START
	
	/**
	 * TAG 정의 클래스 명
	 */
	private static final String TAG = StringUtils.getTag(PhoneContactsActivity.class);
	
	private int mSelectType = 0;			// 선택 타입
	private int mSelectMode = 1001;			// 선택 모드
	/**
	 * Incoming recipients that are not phone contacts; goConfirm passes them back unchanged.
	 */
	private ArrayList<NotePerson> mNotePersons = null;
	/**
	 * Keeps onStart from finishing the screen before the first permission result has arrived.
	 */
	private boolean isContactPermissionChecked = false;	// 연락처 권한 결과를 받았는지
	/**
	 * Checked contacts keyed by email, so each email is selected at most once; a second contact
	 * with the same email replaces the first.
	 */
	public HashMap<String, ContactInfo>	hmSelectPersons = new HashMap<String, ContactInfo>();
	
	//------------------------------------------------------------------------------ Variables END

	/**
	 * 연락처의 인원을 표시해주는 확장 어뎁터
	 * 
	 */
	class MemberAdapter extends ListArrayAdapter<ContactInfo>
	{
		/**
		 * 컨스트럭트
		 * 
		 * @param context 컨텍스트
		 * @param textViewResourceId 레이아웃
		 * @param objects 데이터
		 */
		public MemberAdapter(Context context, int textViewResourceId, List<ContactInfo> objects)
		{
			super(context, textViewResourceId, objects);
		}
		
		@Override
		public void onDrawListView(int iPosition, final ContactInfo contact, View view)
		{
			View member_layout = view.findViewById(R.id.organize_member_layout);
			
			TextView name = (TextView)member_layout.findViewById(R.id.organize_list_name);
			name.setText(contact.getName());
			
			TextView part = (TextView)member_layout.findViewById(R.id.organize_list_part);
			part.setText(contact.getEmail());
			
			Common3StateCheckBox check = (Common3StateCheckBox)member_layout.findViewById(R.id.organize_list_check);
			check.setVisibility(View.VISIBLE);			
			// Rows are recycled, so on every bind the checked state is restored from
			// hmSelectPersons rather than kept in the view.
			check.setOnCheckedChangeListener(null);
			
			if(hmSelectPersons.containsKey(contact.getEmail()) == true)
				check.setChecked(true);
			else
				check.setChecked(false);
			
			check.setOn3StateCheckedChangeListener(new OnCommon3StateCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(View view, Common3StateCheckBox.CheckState state)
				{
					// CHECKED adds the contact under its email; any other state removes it.
					if(Common3StateCheckBox.CheckState.CHECKED.equals(state))
						hmSelectPersons.put(contact.getEmail(), contact);
					else
						hmSelectPersons.remove(contact.getEmail());

					// In select mode 1000, the rows are not redrawn once the last contact has been
					// unchecked.
					if(mSelectMode == 1000 && hmSelectPersons.isEmpty())
						return;
					
					notifyDataSetChanged();
				}
			});
			
			member_layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Flips the row's checkbox based on hmSelectPersons; the checkbox's state
					// listener updates the map, not this handler.
					Common3StateCheckBox check = (Common3StateCheckBox)v.findViewById(R.id.organize_list_check);
					
					// 이전에 선택되었던 데이터
					if(hmSelectPersons.containsKey(contact.getEmail()) == true)
						check.setChecked(false);
					else	// 새로 선택된 데이터
						check.setChecked(true);
				}
			});
			
			View arrow = member_layout.findViewById(R.id.organize_list_arrow);
			// Contact rows open no detail screen, so the arrow is hidden.
			arrow.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		
		setGWTitle(R.string.org_contacts);
		setGWContent(R.layout.view_list);	
		setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_confirm);
		
		if(GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME"))
			return;

		hmSelectPersons.clear();
		
		Intent intent = getIntent();
		if(intent != null)
		{
			mSelectType = intent.getIntExtra("select_type", 0);
			mSelectMode = intent.getIntExtra("select_mode", 1001);
			
			if(intent.hasExtra("receiver_note") == true)
				mNotePersons = intent.getParcelableArrayListExtra("receiver_note");
			
		}
		
		if(mNotePersons != null)
		{
			// 기존에 넘어온 공유 주소가 추가된 경우에만 hmSelectPersons에 추가함
			ArrayList<NotePerson> arr = new ArrayList<NotePerson>();
					
			// Example: incoming [A from the organization, B a phone contact with b@x] leaves
			// mNotePersons as [A] and puts b@x into hmSelectPersons.
			for(NotePerson np : mNotePersons)
			{
				// 핸드폰 연락처에서 넘어온 것 처럼 추가한다.
				if(np.isContactInfo())
				{
					hmSelectPersons.put(np.email, new ContactInfo(np.name, np.email));
					arr.add(np);
				}
			}
			
			// Removing the moved entries keeps goConfirm from returning them twice, once from
			// mNotePersons and once from the map.
			mNotePersons.removeAll(arr);
		}
    	
		PermissionListener permissionListener = new PermissionListener()
		{
			@Override
			public void onPermissionGranted(List<String> perms)
			{
				isContactPermissionChecked = true;
				
				// searchMember does not use its argument; it lists every contact that has an
				// email.
				searchMember("");
			}
	
			@Override
			public void onPermissionDenied(List<String> perms)
			{
				finish();
			}
		};
		
		CheckPermission.checkContactPermission(this, getString(R.string.permission_search_phone_contact), permissionListener);
	}
		
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Closes the screen when READ_CONTACTS is found missing, but only once a first permission
		// result has been received.
		if(isContactPermissionChecked && CheckPermission.isSelectedPermission(this, Manifest.permission.READ_CONTACTS) == false)
		{
			finish();
		}
	}
	
	/**
	 * 수신자선택 완료 버튼 클릭 이벤트
	 * 
	 * @param v 화면 뷰
	 */	
	public void goConfirm(View v)
	{
		// The result lists the kept incoming recipients first, then one NotePerson per checked
		// contact in HashMap iteration order. Continuing the example, checking c@y gives [A, b@x,
		// c@y], with the last two in either order.
		ArrayList<NotePerson> result = new ArrayList<NotePerson>();
		
		// 기존에 선택되었던 정보
		if(mNotePersons != null)
			result.addAll(mNotePersons);
		
		// 새롭게 선택된 정보
		for(ContactInfo contact : hmSelectPersons.values())
		{
			NotePerson note = new NotePerson(contact.getName(), contact.getEmail());
				
			result.add(note);
		}
		
		Intent intent = new Intent();
		intent.putExtra("receiver_note", result);
		setResult(RESULT_OK, intent);

		finish();
	}
	
	@Override
	protected void onHttpReceive(String methodName, Object obj)
	{
		
	}
	
	/**
	 * 이름 검색을 하여 나온 리스트로 값을 세팅 
	 * 
	 * @param search_word 검색어
	 */	
	private void searchMember(String search_word)
	{
		// Keyed by email, so contacts that share an email collapse into one row, the one read
		// last.
		HashMap<String,ContactInfo> hmContactPeople = new HashMap<String,ContactInfo>();
		    	
		Cursor cursor = ManagerPhoneContactInfoHelper.getContentContacts(this, null, 0, 0);
		try
		{
			if(cursor.moveToFirst())
			{
				String cId;
				
				do
				{				
			    	// Each contact needs its own email lookup through the content resolver, by its
			    	// _ID.
			    	cId =  cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			    	
			    	String email = ManagerPhoneContactInfoHelper.getEmail(getContentResolver(), cId);
			    	
			    	// 이메일이 있는 것만 목록에 추가
	    			if(email != null && email.length() != 0)
	    				hmContactPeople.put(email, new ContactInfo(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)), email));
				}
				while(cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			// Any failure while reading ends the loop, and the contacts gathered so far are still
			// shown.
			e.printStackTrace();
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}
		
		// The list follows HashMap order, not the order of the contacts provider.
		ArrayList<ContactInfo> list = new ArrayList<ContactInfo>(hmContactPeople.values());
		
		ListView lv = (ListView) this.findViewById(R.id.list);
		MemberAdapter adapter = new MemberAdapter(this, R.layout.view_list_row_organize_member, list);
		
		lv.setAdapter(adapter);
	}
	
}
