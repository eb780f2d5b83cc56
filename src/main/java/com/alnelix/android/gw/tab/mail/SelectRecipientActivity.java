/*
 * Lets the user review a mail recipient list, check or uncheck entries, add more from several
 * pickers, and return the checked ones. Recipients arrive in the launching intent's
 * "receiver_note" list and are shown by an inner adapter sorted by makeTime. They are also held in
 * hmSelectPersons, which records which rows are checked. The add menu starts direct address input,
 * an organization picker or the phone contacts picker for a result; onActivityResult appends what
 * the first returns and replaces the list with what the other two return. goConfirm hands back
 * only the checked entries under the same "receiver_note" extra.
 */
package com.alnelix.android.gw.tab.mail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.IntentBuilder;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.DialogMenuMessage;
import com.alnelix.android.gw.tab.mail.web.MailWriteActivity;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.PartInfo;
import com.alnelix.android.gw.tab.permission.CheckPermission;
import com.alnelix.android.gw.tab.permission.PermissionListener;
import com.alnelix.android.gw.tab.view.Common3StateCheckBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SelectRecipientActivity extends CommonActivity {

	/**
	 * Request code for direct address input; onActivityResult appends the entries it returns to
	 * the current list.
	 */
	private static final int REQUEST_PERSON = 1;
	/**
	 * Request code shared by the organization picker and the phone contacts picker; both receive
	 * the whole current list, and their result replaces it.
	 */
	private static final int REQUEST_PERSON_FROM_ORG = 2;
	
	private ListView mListView = null;
	
	private NoteSelectRecipientListAdapter mListAdapter = null;
	
	/**
	 * Checked recipients keyed by MailWriteActivity.getMailMapKey. The adapter holds every listed
	 * row, and a row shows checked only when its key is in this map; goConfirm returns just these
	 * values.
	 */
	private HashMap<String, NotePerson> hmSelectPersons = new HashMap<String, NotePerson>();

    /**
     * Chooses which organization action the add menu starts; onCreate sets it to IMAP when the
     * screen is launched with the IMAP recipient action.
     */
    private int mOrganizeType = ORG_TYPE_WEB;
    private static final int ORG_TYPE_WEB = 1;
	private static final int ORG_TYPE_IMAP = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setGWContent(R.layout.activity_mail_select_recipient);
		super.setGWTitle(Integer.valueOf(R.string.org_select_check) );
		super.setGWTitleButton(R.id.btn_title_left_cancle, R.id.btn_title_right_confirm );

		// When this check returns true the method stops here, so the adapter and list view are
		// never created and mListAdapter stays null.
		if( GroupwareTabApp.isValidationBasicData(SelectRecipientActivity.this, "com.alnelix.android.gw.tab.action.HOME") )
		{
			return;
		}		

		// call adapter
		mListAdapter = new NoteSelectRecipientListAdapter( SelectRecipientActivity.this, R.layout.view_list_row_note_select_recipient_list, new ArrayList<NotePerson>() );

		// call ListView
		mListView = (ListView) findViewById(R.id.list);
        mListView.setAdapter( mListAdapter );

		// Stays null when there is no intent or no "receiver_note" extra, and init then leaves the
		// empty list as it is.
		ArrayList<NotePerson> recipientList = null;
		Intent intent = getIntent();
		if( intent != null )
		{
			if( "com.alnelix.android.gw.tab.action.MAIL_SELECT_IMAP_RECIPIENT".equals(intent.getAction()) ) {
				mOrganizeType = ORG_TYPE_IMAP;
			}
		    if ( intent.hasExtra( "receiver_note" )) {
                recipientList = intent.getParcelableArrayListExtra( "receiver_note" );
            }
		}

		init(recipientList);
        
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}
	
	/**
	 * Replaces the shown list and the checked set with the given recipients, so every incoming
	 * recipient starts checked. A null or empty list changes nothing, and null entries are
	 * skipped. Two entries with the same key both appear as rows, but they share one map slot,
	 * which holds the later entry.
	 */
	void init( ArrayList<NotePerson> recipientList )
	{	
		if( recipientList != null && !recipientList.isEmpty() )
		{
            hmSelectPersons.clear();
            mListAdapter.clear();
			Iterator<NotePerson> iterator = recipientList.iterator();
			while( iterator.hasNext() )
			{
			    NotePerson temp = iterator.next();
				if( null == temp )
					continue;
				
				hmSelectPersons.put( MailWriteActivity.getMailMapKey(temp), temp );
                mListAdapter.add(temp);
			}
		}
	}
	
	/**
	 * Returns the checked entries in HashMap iteration order, not the makeTime order of the list,
	 * and drops unchecked rows. With nothing checked the result is still RESULT_OK with an empty
	 * list.
	 */
	public void goConfirm( View view )
	{				
		ArrayList<NotePerson> receiverList = new ArrayList<NotePerson>();
		receiverList.addAll(hmSelectPersons.values());
		
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra( "receiver_note", receiverList );
		setResult( RESULT_OK, intent );
		finish();
	}

    /**
     * method name : onSelectAdd
     * 수신자 추가,주소 직접 입력, 전화번호부, 조직도
     * @param view
     */
	public void onSelectAdd( View view )
	{
        // The switch below handles ids 0, 1 and 2; any other id returns without starting anything.
        DialogMenuMessage dlg = new DialogMenuMessage(SelectRecipientActivity.this);
        dlg.addMenu( R.string.btn_email_address_input );
        dlg.addMenu( R.string.org_main );
        dlg.addMenu( R.string.btn_contract );
        dlg.addFocusedMenu( R.string.cancel );
        dlg.setCOptionMenuListener(new View.OnClickListener() {
            
            @Override
            public void onClick( View v ) {
                Intent intent = null;
                // Only the organization branch leaves this true, so only that branch reaches the
                // shared block below, which attaches the current list and starts the picker.
                boolean sendResult = true;
                switch( v.getId() )
                {
                    case 0:
                        intent = IntentBuilder.gotoAction( true , "com.alnelix.android.gw.tab.action.MAIL_ADDR_INPUT");
                        intent.setType("alnelix/groupware");
                        startActivityForResult( intent, REQUEST_PERSON ); // 주소 직접 입력
                        // Direct input is given no current list, and whatever it returns is
                        // appended rather than replacing the list.
                        sendResult = false;
                        break;
                    
                    case 1:
                        if( ORG_TYPE_WEB == mOrganizeType ) {
                            intent = IntentBuilder.gotoAction( true , "com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_MAIL");
                        }
                        else {
                            intent = IntentBuilder.gotoAction( true , "com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_EMPLOYEE");
                        }
                        
                        break;
                    case 2:                                                
                        // The contacts picker starts only from the granted callback, after the
                        // permission check completes. For that reason the callback attaches the
                        // list itself instead of relying on the shared block below.
                        PermissionListener listener = new PermissionListener() {
                            
                            @Override
                            public void onPermissionGranted( List<String> perms )
                            {
                                Intent addrIntent = IntentBuilder.gotoAction( true ,"com.alnelix.android.gw.tab.action.PHONECONTACTS");
                                if( mListAdapter != null && mListAdapter.getCount() > 0 )
                                {
                                    ArrayList<NotePerson> addrList = new ArrayList<NotePerson>();
                                    for( int i = 0; i < mListAdapter.getCount(); i++ )
                                    {
                                        addrList.add(mListAdapter.getItem( i ));
                                    }
                                    addrIntent.putParcelableArrayListExtra( "receiver_note", addrList );
                                }
                                if( addrIntent != null )
                                {
                                    addrIntent.setType("alnelix/groupware");
                                    startActivityForResult( addrIntent, REQUEST_PERSON_FROM_ORG ); // 전화번호부
                                }
                            }
                            
                            @Override
                            public void onPermissionDenied( List<String> perms )
                            {
                                // Denying the contacts permission closes this whole screen without
                                // setting a result, not just the menu.
                                finish();
                            }
                        };
                        CheckPermission.checkContactPermission( SelectRecipientActivity.this, getString(R.string.permission_search_phone_contact), listener );                        
                        sendResult = false;
                        break;
                    default:
                        return;
                }//end switch

                //조직도 선택 화면 호출
                if( sendResult )
                {
                    // Every listed row is sent, checked or not, because the picker's result
                    // replaces the list in onActivityResult; any row the picker does not return is
                    // dropped.
                    if( mListAdapter != null && mListAdapter.getCount() > 0 )
                    {
                        ArrayList<NotePerson> addrList = new ArrayList<NotePerson>();
                        for( int i = 0; i < mListAdapter.getCount(); i++ )
                        {
                            addrList.add(mListAdapter.getItem( i ));
                        }
                        intent.putParcelableArrayListExtra( "receiver_note", addrList );
                    }
                    if( intent != null )
                    {
                        intent.setType("alnelix/groupware");
                        startActivityForResult( intent, REQUEST_PERSON_FROM_ORG ); // 조직도
                    }
                }
                
            }
        });
        dlg.show();
	}

	/**
	 * class name : NoteSelectRecipientListAdapter
	 * 쪽지 수신자 Item Adpater
	 *
	 */
	class NoteSelectRecipientListAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		/**
		 * The adapter's own copy of the rows, kept sorted by makeTime; the list passed to the
		 * constructor is copied, not kept.
		 */
		private List<NotePerson> mObjects;
		private Context mContext;
		/**
		 * Guards changes to mObjects in clear and add; the reads in getCount and getItem do not
		 * take it.
		 */
		private Object mLock = new Object();
		
		/**
		 * Orders rows by ascending makeTime, and a null on either side compares equal. Example:
		 * rows with makeTimes 30 and 10, then adding 20, sort to 10, 20, 30.
		 */
		private Comparator<NotePerson> comparator = new Comparator<NotePerson>() {

			@Override
			public int compare( NotePerson lhs, NotePerson rhs ) {
				
				if( lhs == null || rhs == null )
					return 0;
				
				if( lhs.makeTime > rhs.makeTime )
				{
					return 1;
				}
				else if( lhs.makeTime == rhs.makeTime )
				{
					return 0;
				}
				else
				{
					return -1;
				}
			}
		};
		
		
		public NoteSelectRecipientListAdapter( Context context, int resource, List<NotePerson> objects )
		{
			mContext = context;
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			mObjects = new ArrayList<NotePerson>();
			mObjects.addAll(objects);
		}

		@Override
		public int getCount()
		{
			return mObjects.size();
		}

		@Override
		public NotePerson getItem(int position)
		{
			return mObjects.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The position serves as the id, so ids shift whenever add re-sorts the list.
			return position;
		}
		
		public void clear(){
			synchronized ( mLock )
			{
				mObjects.clear();
			}
			// Called outside the lock, so observers redraw the list without holding it.
			notifyDataSetChanged();
		}
		
		public void add( NotePerson addperson )
		{
			// Null rows are rejected, so getItem never returns null for entries added through this
			// method.
			if( addperson == null )
				return ;
			
			synchronized ( mLock )
			{
				mObjects.add( addperson );
				
				// Re-sorting on every add keeps rows in makeTime order whatever order results
				// arrive in. Rows with equal makeTime keep their insertion order, since
				// Collections.sort is stable.
				Collections.sort( mObjects, comparator );
			}
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
		    // convertView is ignored and a new row is inflated every time, so each row's views and
		    // listeners start fresh.
		    View v = null;
		    NotePerson mailPerson = getItem(position);
			if (mailPerson == null) {
				return null;
			}

            // Department and employee rows look up their details again through OrganizationUtils
            // by id. Every other kind, including contacts and bare addresses, uses the recipient
            // row layout.
            if (mailPerson.isPartInfo()) {
				PartInfo departmentInfo = OrganizationUtils.getDepartmentInfo(mContext, mailPerson.deptId);
                v = mInflater.inflate( R.layout.view_list_row_organize_group2, null );
                settingPartInfoRow(v, departmentInfo, mailPerson);
            } else if (mailPerson.isEmployeeInfo()) {
                EmployeeInfo employeeInfo = OrganizationUtils.getMember(mContext, mailPerson.userId);
                v = mInflater.inflate( R.layout.view_list_row_organize_member, null );
                settingEmployeeInfoRow(v, employeeInfo, mailPerson);
            } else {
                v = mInflater.inflate( R.layout.view_list_row_note_select_recipient_list, null );
                settingRecipientRow(v, mailPerson);
            }
			return v;
		}
        
        /**
         * method name : settingPartInfoRow
         * 부서 정보 setting
         *
         * @param view
         * @param partInfo
         * @param personData
         */
        private void settingPartInfoRow(View view, PartInfo partInfo, NotePerson personData) {            
            
            View containerLayout = view.findViewById(R.id.organize_member_layout);
        
            TextView departName = (TextView) containerLayout.findViewById(R.id.organize_list_name);
            departName.setText(partInfo.getPname());

            TextView partName = (TextView) containerLayout.findViewById(R.id.organize_list_part);
            String path = partInfo.getPathName();
            // Drops the department's own name and the one separator character before it, leaving
            // the parent path. Example: path "HQ>Sales" with name "Sales" gives lastIndexOf 3,
            // then substring(0, 2), which is "HQ". The name must occur past index 0; otherwise the
            // end index is negative and substring throws.
            path = path.substring(0, path.lastIndexOf(partInfo.getPname()) - 1);
            partName.setText(path);
            
            TextView totalCnt = (TextView) containerLayout.findViewById(R.id.organize_list_part_cnt);
            totalCnt.setVisibility(View.GONE);
            
            View arrow = containerLayout.findViewById(R.id.organize_list_arrow);
            arrow.setVisibility(View.GONE);
            
            final CheckBox check = (CheckBox) containerLayout.findViewById(R.id.organize_list_check);
            check.setVisibility(View.VISIBLE);
            // The listener is cleared before the initial state is set, so restoring the state from
            // hmSelectPersons does not run a listener.
            check.setOnCheckedChangeListener(null);
        
            if ( hmSelectPersons.containsKey( MailWriteActivity.getMailMapKey( personData ) ) ) {
                check.setChecked(true);
            } else {
                check.setChecked(false);
            }

            // The containsKey guards keep the first stored object for a key when a row is checked
            // again. notifyDataSetChanged then redraws every row from the map.
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String key = MailWriteActivity.getMailMapKey( personData );
                    if( isChecked )
                    {
                        if ( !hmSelectPersons.containsKey( key ) )
                            hmSelectPersons.put( key, personData );
                    }
                    else
                    {
                        if ( hmSelectPersons.containsKey( key ))
                            hmSelectPersons.remove( key );
                    }
                    
                    notifyDataSetChanged();
                    
                }
            });
            
            // Tapping anywhere in the row toggles the box, which runs the listener above and
            // updates hmSelectPersons.
            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    check.setChecked(!check.isChecked());
                }
            });
        }

        /**
         * method name : settingEmployeeInfoRow
         * 사원 정보 setting
         *
         * @param view
         * @param memberInfo
         * @param personData
         */
        private void settingEmployeeInfoRow(View view, EmployeeInfo memberInfo, NotePerson personData) {
            // Handles the checked state the same way as the department row, but uses
            // Common3StateCheckBox and its own listener interface.
            final View containerLayout = view.findViewById(R.id.organize_member_layout);
            
            TextView name = (TextView) containerLayout.findViewById(R.id.organize_list_name);
            name.setText(memberInfo.getEname());
            
            TextView part = (TextView) containerLayout.findViewById(R.id.organize_list_part);
            part.setText(memberInfo.getPath_nm());
            
            TextView cnt = (TextView) containerLayout.findViewById(R.id.organize_list_part_cnt);
            cnt.setVisibility(View.GONE);
            
            View arrow = containerLayout.findViewById(R.id.organize_list_arrow);
            arrow.setVisibility(View.GONE);
            
            final Common3StateCheckBox check = (Common3StateCheckBox) containerLayout.findViewById(R.id.organize_list_check);
            check.setVisibility(View.VISIBLE);
            check.setOnCheckedChangeListener(null);

            if ( hmSelectPersons.containsKey( MailWriteActivity.getMailMapKey( personData ) ) ) {
                check.setChecked(true);
            } else {
                check.setChecked(false);
            }

            check.setOnCheckedChangeListener(new Common3StateCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(Common3StateCheckBox checkBox, boolean isChecked) {
                    
                    String key = MailWriteActivity.getMailMapKey( personData );
                    if( isChecked )
                    {
                        if ( !hmSelectPersons.containsKey( key ) )
                            hmSelectPersons.put( key, personData );
                    }
                    else
                    {
                        if ( hmSelectPersons.containsKey( key ))
                            hmSelectPersons.remove( key );
                    }
                    
                    notifyDataSetChanged();
                }
            });
            
            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    check.setChecked(!check.isChecked());
                }
            });
        }
        
		/**
		 * Fills a row by kind: employee and department details come from OrganizationUtils, a
		 * contact shows its name above its email, and anything else shows its email alone. When no
		 * case applies and the email is null or empty, the row reads "NO DATA" with a blank second
		 * line.
		 */
		public void settingRecipientRow( View v , final NotePerson object )
		{
			if( object == null )
				return ;
			
			View person_layout = v.findViewById( R.id.person_layout );
			// The row itself is made unclickable, so unlike the organization rows only the
			// checkbox toggles selection.
			person_layout.setClickable( false );
			
			String name = "NO DATA";
			String part = "";
			if( object.isEmployeeInfo())
			{
				EmployeeInfo info = OrganizationUtils.getMember(mContext, object.userId);
				name = info.getEname();		
				part = info.getPath_nm();	
			}
			else if( object.isPartInfo())
			{
				PartInfo info = OrganizationUtils.getDepartmentInfo(mContext, object.deptId);
				name = info.getPname();
				part = info.getPathName();
				// Uses the same parent-path cut as settingPartInfoRow, so the name must likewise
				// occur past index 0.
				part = part.substring(0, part.lastIndexOf(info.getPname()) - 1);
			}
			else if ( object.isContactInfo() )
			{
				name = object.name;
				part = object.email;
			}else{
				if( object.email != null && object.email.length() > 0 ){
					name = object.email;
					part = "";
				}
			}
			
			TextView textview = (TextView) person_layout.findViewById( R.id.name );
			textview.setText(name);
			
			textview = (TextView) person_layout.findViewById( R.id.part );
			textview.setText(part);
			
			CheckBox checkBox = (CheckBox) person_layout.findViewById( R.id.list_check );
			// The initial state is set before the listener is attached, so drawing the row does
			// not run it (its notifyDataSetChanged would redraw the list again and again).
			if ( hmSelectPersons.containsKey( MailWriteActivity.getMailMapKey( object ) ) ) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
				{
					String key = MailWriteActivity.getMailMapKey( object );
					if( isChecked )
					{
						if ( !hmSelectPersons.containsKey( key ) )
							hmSelectPersons.put( key, object );
					}
					else
					{
						if ( hmSelectPersons.containsKey( key ))
							hmSelectPersons.remove( key );
					}
					
					// Redraws all rows, so each checkbox is set again from the map.
					notifyDataSetChanged();

				}
			});
		}

	}

	/**
	 * Required override; this screen sends no HTTP requests, so it ignores responses.
	 */
	@Override
	protected void onHttpReceive(String query, Object data) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are used; a cancelled picker leaves the list and the checked set
		// unchanged.
		if( requestCode == REQUEST_PERSON )//주소 직접 입력
		{
			if( resultCode == RESULT_OK )
			{
				ArrayList<NotePerson> recipientList = data.getParcelableArrayListExtra( "receiver_note" );
				Iterator<NotePerson> iterator = recipientList.iterator();
				while( iterator.hasNext() )
				{
					NotePerson temp = iterator.next();
					if( null == temp )
						continue;
					
					// Appended entries are checked at once. An entry whose key already exists
					// replaces the stored object but still adds another row.
					hmSelectPersons.put( MailWriteActivity.getMailMapKey(temp), temp );
					mListAdapter.add( temp );
				}
			}
		}
		else if( requestCode ==REQUEST_PERSON_FROM_ORG )//조직도
		{
			if( resultCode == RESULT_OK )
			{
				ArrayList<NotePerson> recipientList2 = data.getParcelableArrayListExtra( "receiver_note" );
				

				// Both the checked set and the rows are cleared before loading, so the picker's
				// list becomes the whole selection. Example: with rows A and B, a picker that
				// returns A and D leaves rows A and D, both checked.
				hmSelectPersons .clear();
		        mListAdapter.clear();

				Iterator<NotePerson> iterator = recipientList2.iterator();
				while( iterator.hasNext() )
				{
					NotePerson temp = iterator.next();
					if( null == temp )
						continue;
					
					hmSelectPersons.put( MailWriteActivity.getMailMapKey(temp), temp );
					mListAdapter.add( temp );
				}
			}
		}
	}
	

}
