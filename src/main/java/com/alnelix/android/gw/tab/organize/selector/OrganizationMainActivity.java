/*
 * Hosts the organization-chart picker as an activity group with five child screens (recent
 * contacts, group tree, by-name list, selected recipients and search) under a tab indicator.
 * onCreate derives a select type from the intent action, lets extras override it, and seeds the
 * static HM_SELECT_PERSONS map with any recipients passed in. Child screens call the static
 * checkSelectData to add or remove map entries, keyed by getSelectPersonMapKey, and goConfirm
 * returns the map's values as the activity result. The map is shared state: onCreate and the
 * finish override clear it. A my-group refresh sends the P015 request, writes the response to the
 * database, then posts HANDLER_ORGANIZE_END to rebuild the tabs and refresh the current one.
 */
package com.alnelix.android.gw.tab.organize.selector;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixriren.android.common.http.HttpRequestHandler;
import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.GroupLinearLayout;
import com.ixriren.android.common.view.activity.ActivityGroupController;
import com.ixriren.android.common.view.activity.OnTapListener;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.mygroup.MygroupInsertConverter;
import com.ixriren.android.uc.common.vo.MyMemberInfo;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.protocol.OrganizationMyGroupRequest;
import com.alnelix.android.gw.tab.http.protocol.OrganizationMyGroupResponse;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.data.ContactInfo;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.PartInfo;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.alnelix.android.gw.tab.view.GWSearchLayout;
import com.alnelix.android.gw.tab.view.GwTitleLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 조직도 선택기 Main Activity
 *
 */
public class OrganizationMainActivity extends ActivityGroupController {

	private static final String TAG = StringUtils.getTag(OrganizationMainActivity.class);

	/**
	 * Boolean extra; when true, goBack calls onBackPressed instead of finish, and every child
	 * screen receives the flag.
	 */
	public static final String EXTRA_FROM_ORG = "from_org";
	/**
	 * Parcelable PartInfo extra; its presence opens the group tab first, and initActivitySpec
	 * forwards it to the group child screen.
	 */
	public static final String EXTRA_TARGETDATA = "target_data";
	/**
	 * Int extra that overrides the select type derived from the intent action, in both onCreate
	 * and onNewIntent.
	 */
	public static final String EXTRA_SELECT_TYPE = "select_type";

	/**
	 * 1 전체
	 * 2 메일추가주소
	 * 3 조직도, 주소록, 즐겨찾기 
	 * 4 게시판  
	 */
	private int mSelectType = SELECT_TYPE_NONE;

	/**
	 * Select types. Each child screen receives the chosen one, and checkSelectData uses it to
	 * decide what a check adds to the shared map.
	 */
	public static final int SELECT_TYPE_NONE		= 0x0;
	public static final int SELECT_TYPE_ALL			= 0x1;		// 전체
	public static final int SELECT_TYPE_MAIL		= 0x2;		// 메일주소
	public static final int SELECT_TYPE_EMPLOYEE	= 0x3;		// 조직,주소록,즐겨찾기  
	public static final int SELECT_TYPE_PART		= 0x4;		// 게시판
	
	public static final String EXTRA_SELECT_MODE = "select_mode";
	/**
	 * Select mode is only forwarded to the child screens; a missing extra resets it to
	 * SELECT_MODE_MULTI.
	 */
	public static final int SELECT_MODE_SINGLE = 1000;
	public static final int SELECT_MODE_MULTI = 1001;
	private int mSelectMode = SELECT_MODE_MULTI;

	/**
	 * Used both as input (pre-checked recipients read in onCreate) and as the key of the result
	 * list put by goConfirm.
	 */
	public static final String EXTRA_RECEIVER_NOTE = "receiver_note";

	/**
	 * ArrayList of NotePerson; its presence seeds the map, opens the selected-recipients tab and
	 * is forwarded to that child screen.
	 */
	public static final String EXTRA_SELECT_RECIPIENT_INFO = "select_recipient_info";

	/**
	 * 이름으로 본 Activity Child Activity 호출시 사용
	 */
	public static final String EXTRA_ISNEW = "is_new";

	/**
	 * Dialog ids handled by onCreateDialog; progress and warning dialogs read their text from the
	 * "msg" argument.
	 */
	public static final int DIALOG_PROGRESS = 0;
	public static final int DIALOG_WARN = 1;
	
	/**
	 * Selection shared by this activity and its child screens, keyed by getSelectPersonMapKey, or
	 * by raw email for contacts. It is static, so it outlives any one instance; onCreate and
	 * finish clear it, and goConfirm reads it through getCheckNotePerson.
	 */
	public static HashMap<String, NotePerson> HM_SELECT_PERSONS = new HashMap<String, NotePerson>();

	/**
	 * 보여지는 화면 구성
	 * 조직도
	 * 주소록(즐겨찾기 포함), 검색
	 */
	public enum CommonViewType {
		/**
		 * getCommonHeaderView returns one cached company-select row for the first value, and a
		 * freshly inflated search bar for the other.
		 */
		TYPE_HEADER_SELCOMP_VIEW,
		TYPE_HEADER_SEARCH_VIEW
	}

	// 하단 Menu Top View
	private GroupLinearLayout mIndicator;
	// 하단 Menu Content
	private FrameLayout mContent;
	// Child Activity 분기 Request Code
	public static final int ACTIVITY_RESULT_SELECT_COMPANY_CODE = 200;
	public static final int ACTIVITY_RESULT_SUBGROUP_CODE		= 201;
	public static final int ACTIVITY_RESULT_SELECT_CONTACTS_CODE= 202;

	/**
	 * Request code for callProcessLogic; it triggers the same result path as the confirm button.
	 */
	public static final int CALL_PROCESS_CONFIRM				= 300;

	/**
	 * Static flag read by checkSelectData. When false, checking a department in ALL mode checks
	 * its employees one by one. When true, the department itself is stored as a single entry.
	 */
	private static boolean mPartSelectable = false;

	/**
	 * 게시판 그룹
	 * 부서 선택가능하게 설정한다.
	 * 
	 * @param able	선택가능여부 
	 */
	public static void setPartSelectEnable(boolean able) {
		mPartSelectable = able;
	}

	public static boolean isPartSelectable() {
		return mPartSelectable;
	}

	/**
	 * These strings serve both as activity spec ids in initActivitySpec and as the tags passed to
	 * the indicator's check calls.
	 */
	private final String TOP_MENU_CONTACT	= "1";
	private final String TOP_MENU_GROUP		= "2";
	private final String TOP_MENU_NAME		= "3";
	private final String TOP_MENU_CHECK		= "5";
	private final String TOP_MENU_SEARCH	= "search";

	private int mOrganizationIndex;
	
	/**
	 * SessionData
	 */
	private SessionData sessionData = null;
	private GroupwareTabApp groupwareApp = null;

	private HttpRequestHandler mHttpRequest;

	private View mProgressLayout;
	private ProgressBar mProgressBar;
	private ProgressBar mHorizontalProgressBar;
	private TextView mProgressMsg;
	/**
	 * Both flags are read by settingTabLayout to pick the first tab; onNewIntent updates
	 * mHasTarget but not mHasRecipient.
	 */
	private boolean mHasTarget = false;
	private boolean mHasRecipient = false;
	
	/**
	 * Inflated once and reused, so repeated getCommonHeaderView calls return the same row with the
	 * same click listener.
	 */
	private View mCommonHeaderView;
	/**
	 * When true, tapping the contact tab requests a my-group refresh instead of switching tabs;
	 * changeAfterCommonCenterImplEvent sets it back to false.
	 */
	private boolean isReflashMyGroup = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Dims the screen behind the window and applies a popup background, so the picker appears
		// as a floating panel.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawableResource(R.drawable.bg_popup);

		setContentView(R.layout.activity_organize_main);

		// A true result ends onCreate here, before the session, select type, indicator and tabs
		// are set.
		if(GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME"))
			return;

		groupwareApp = (GroupwareTabApp) getApplication();

		// set session data
		sessionData = GroupwareTabApp.getSessionData();		

		Intent intent = getIntent();
		String action = intent.getAction();

		// The note and sign actions also map to SELECT_TYPE_ALL; they differ only in the title
		// chosen below.
		if("com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT".equals(action)
				|| "com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_NOTE".equals(action)
				|| "com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_SIGN".equals(action)) {
			mSelectType = SELECT_TYPE_ALL;
		} else if("com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_MAIL".equals(action)) {
			mSelectType = SELECT_TYPE_MAIL;
		} else if("com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_EMPLOYEE".equals(action)) {
			mSelectType = SELECT_TYPE_EMPLOYEE;
		} else if("com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_NOTICE".equals(action)) {
			mSelectType = SELECT_TYPE_PART;
		}
		
		// Extras override the action-derived type. Select mode and the from-org flag are always
		// reset from the intent, with defaults of multi and false.
		if(intent != null) {
			mSelectType = intent.getIntExtra(EXTRA_SELECT_TYPE, mSelectType);
			mSelectMode = intent.getIntExtra(EXTRA_SELECT_MODE, SELECT_MODE_MULTI);
			mFromOrg = intent.getBooleanExtra(EXTRA_FROM_ORG, false);
			mHasTarget = intent.hasExtra(EXTRA_TARGETDATA);
			mHasRecipient = intent.hasExtra(EXTRA_SELECT_RECIPIENT_INFO);
		}
		

		// 타이틀 설정
		GwTitleLayout titleLayout = (GwTitleLayout) findViewById(R.id.gw_title);
		
		// Clearing first keeps a new picker from inheriting an earlier selection; pre-selected
		// recipients are added after this, and the NONE type adds none.
		HM_SELECT_PERSONS.clear();
		switch (mSelectType) {
		case SELECT_TYPE_NONE:
			titleLayout.setTitleText(getString(R.string.org_main));
			break;
		case SELECT_TYPE_ALL:
		case SELECT_TYPE_EMPLOYEE:
		case SELECT_TYPE_PART:
			if("com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_NOTE".equals(action)) {
				titleLayout.setTitleText(getString(R.string.org_select_recipient1));
				
			} else if ("com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_SIGN".equals(action)) {	
				titleLayout.setTitleText(getString(R.string.org_select_recipient_sign));
				
			} else {
				titleLayout.setTitleText(getString(R.string.org_select_target));
				
			}
			
			setGWTitleLeftButton(R.id.btn_title_left_cancle);
			setGWTitleRightButton(R.id.btn_title_right_confirm);

			// Both lists go into the same map, so a person present in both collapses to one entry,
			// and the later put wins.
			if(intent != null && intent.hasExtra(EXTRA_RECEIVER_NOTE)) {
				
				ArrayList<NotePerson> receiver_note = intent.getParcelableArrayListExtra(EXTRA_RECEIVER_NOTE);
				initSettingNormalCheckData(receiver_note);
			}
			
			if(mHasRecipient) {
				
				ArrayList<NotePerson> receivers = intent.getParcelableArrayListExtra(EXTRA_SELECT_RECIPIENT_INFO);
				initSettingNormalCheckData(receivers);
			}
			
			break;
		// Mail mode resolves each recipient's ids by email before keying, so pre-checked people
		// can match the keys that org-chart rows produce.
		case SELECT_TYPE_MAIL:
			titleLayout.setTitleText(getString(R.string.org_select_recipient1));
			setGWTitleLeftButton(R.id.btn_title_left_back);
			setGWTitleRightButton(R.id.btn_title_right_confirm);
			
			if(intent != null && intent.hasExtra(EXTRA_RECEIVER_NOTE)) {
				ArrayList<NotePerson> receiver_note = intent.getParcelableArrayListExtra(EXTRA_RECEIVER_NOTE);
				initSettingMailCheckData(receiver_note);
			}
			
			if(mHasRecipient) {
				
				ArrayList<NotePerson> receivers = intent.getParcelableArrayListExtra(EXTRA_SELECT_RECIPIENT_INFO);
				initSettingMailCheckData(receivers);
			}
			
			break;
		}

		mIndicator = (GroupLinearLayout) findViewById(R.id.organize_top_menu);
		mContent = (FrameLayout) findViewById(R.id.tabcontent);

		mProgressLayout = (View) findViewById(R.id.progress_layout);
		mProgressBar = (ProgressBar)mProgressLayout.findViewById(R.id.progressbar);
		mProgressMsg = (TextView) mProgressLayout.findViewById(R.id.progress_message);

		
		// If the organization table is applied, the login response's update flag is cleared so the
		// update is not repeated.
		if(GroupwareTabApp.applyOrganizationDbTable(this)) {
			// 조직도를 갱신시킨다. 
			groupwareApp.getLoginResponse().setUpdateOrganiz(false);
		}
		
		settingTabLayout();
	}
	
	private void settingTabLayout() {
		
		// The early return below means a second call, from the progress handler, only hides the
		// progress view and never re-adds activity specs.
		showProgressLayoutVisible(false);

		if(super.getIndicator() != null)
			return;
		
		initActivitySpec();

		super.setIndicator(mIndicator);
		super.setContent(mContent);

		// Priority order: target data opens the group tab, then recipients open the check tab,
		// then the NONE type opens the name tab, and anything else opens contacts.
		if (mHasTarget) {
			mIndicator.setCheckViewWithTag(TOP_MENU_GROUP);
		} else if(mHasRecipient) {
			mIndicator.setCheckViewWithTag(TOP_MENU_CHECK);
			
		} else if (mSelectType == SELECT_TYPE_NONE) {
			mIndicator.setCheckViewWithTag(TOP_MENU_NAME);
		} else {
			mIndicator.setCheckViewWithTag(TOP_MENU_CONTACT);
		}
		
	}

	public View getCommonHeaderView(CommonViewType commonViewType) {
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(commonViewType.equals(CommonViewType.TYPE_HEADER_SELCOMP_VIEW)) {
			
			if(mCommonHeaderView == null) {
				// Inflated with no parent so the calling child screen can attach it to its own
				// list.
				mCommonHeaderView = inflater.inflate(R.layout.view_list_row_organize_history, null);
				
				mCommonHeaderView.findViewById(R.id.organize_list_check).setVisibility(View.GONE);
				mCommonHeaderView.findViewById(R.id.organize_list_check_org).setVisibility(View.GONE);

				mCommonHeaderView.findViewById(R.id.organize_comp_icon).setVisibility(View.VISIBLE);
				((TextView) mCommonHeaderView.findViewById(R.id.organize_history_name)).setText(R.string.org_select_comp);
				
				// Opens the company picker for a result; onActivityResult handles request code 200
				// by switching to the group tab.
				mCommonHeaderView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent("com.alnelix.android.gw.tab.action.ORGANIZATION_COMPANY");
						intent.putExtra(EXTRA_SELECT_TYPE, mSelectType);
						startActivityForResult(intent, ACTIVITY_RESULT_SELECT_COMPANY_CODE);
					}
				});
				
			}
			return mCommonHeaderView;
			
			
		} else {
			View searchView = inflater.inflate(R.layout.view_search_layout_1, null);

			GWSearchLayout view = (GWSearchLayout)searchView;
			// Every search event is forwarded to the current tab's OnTapListener as a Bundle:
			// "keyword" for text, "keyword_delete" for cancel.
			view.setOnGwSearchLayoutListener(new GWSearchLayout.OnGwSearchLayoutListener() {
				
				@Override
				public void onGwSearchTextChanged(String text) {
					searchProcess(text);
				}
				@Override
				public void onGwSearch(String searchKey) {
			
					// Hides the soft keyboard before searching so the result list is not covered.
					KeyboardUtils.softKeyboardLuncher(getWindow(), false);
					searchProcess(searchKey);
				}
				
				@Override
				public void onGwCancelClick() {
					
					KeyboardUtils.softKeyboardLuncher(getWindow(), false);
					Bundle bundle = new Bundle();
					bundle.putBoolean("keyword_delete", true);
					
					// A missing current spec or tap listener only prints a stack trace; the search
					// is then dropped.
					try {
						ActivitySpec activitySpec = getCurrentSpec();
						if(activitySpec != null) {
							OnTapListener tapListener = activitySpec.getTapListener();
							tapListener.onTapRefreshListener(bundle);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onGwDeleteClick() {
					
				}

				private void searchProcess(String keyword) {
					Bundle bundle = new Bundle();
					bundle.putString("keyword", keyword);
					
					try {
						ActivitySpec activitySpec = getCurrentSpec();
						if(activitySpec != null) {
							OnTapListener tapListener = activitySpec.getTapListener();
							tapListener.onTapRefreshListener(bundle);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// The hint is fixed from the current tab at inflate time and is not updated when the
			// user switches tabs later.
			if(TOP_MENU_GROUP.equals(getCurrentId())) {
				view.setSearchHint(getString(R.string.search_hint_group));
			} else if(TOP_MENU_NAME.equals(getCurrentId())) {
				view.setSearchHint(getString(R.string.search_hint_name));
			} else {
				view.setSearchHint(getString(R.string.search_hint));
			}
			
			return view;
		}
	}

	/**
	 * Puts each non-null person into the shared map under its selection key. If the key comes back
	 * empty, for example a non-org person whose email is "", it falls back to
	 * String.valueOf(getValue()). Duplicate keys keep the last person.
	 */
	private void initSettingNormalCheckData(ArrayList<NotePerson> receiver_note) {
		if(receiver_note == null || receiver_note.isEmpty())
			return;
		
		for (NotePerson notePerson : receiver_note) {
			if(notePerson == null)
				continue;
			
			String key = getSelectPersonMapKey(notePerson);
			
			if(key == null || key.length() == 0)
				key = String.valueOf(notePerson.getValue());
			
			HM_SELECT_PERSONS.put(key, notePerson);
			
		}
	}
	
	/**
	 * Builds an email-to-person map, looks up profile rows by those emails, and copies userId,
	 * compId and deptId onto the matching NotePerson objects in place. It then keys the whole list
	 * through initSettingNormalCheckData. People without an email skip the lookup but are still
	 * added.
	 */
	private void initSettingMailCheckData(ArrayList<NotePerson> receiver_note) {
		if (receiver_note == null || receiver_note.isEmpty())
			return;
		
		HashMap<String, NotePerson> emailMap = new HashMap<String, NotePerson>();
		
		for (NotePerson notePerson : receiver_note) {
			if (notePerson == null || notePerson.email == null || notePerson.email.length() == 0)
				continue;
			
			// If two recipients share an email, only the last one kept here receives the looked-up
			// ids.
			emailMap.put(notePerson.email, notePerson);
		}
		
		if(emailMap == null || emailMap.isEmpty())
			return;
		
		// 메일 주소로 사용자, 회사, 부서 정보를 찾는다.
		Set<String> emailSet = emailMap.keySet();
		// The query takes a String array, so the key set is copied into one sized to the map.
		String[] emails = (String[]) emailSet.toArray(new String[emailSet.size()]);
		
		
		UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(this);
		
		Cursor cursor = dbHelper.searchProfileInfoFromEmail(emails);

		// Each profile row supplies eid and email; a second employee query for that eid supplies
		// the cid and pid.
		if(cursor != null && cursor.moveToFirst()) {
			
			do {
				String userId = cursor.getString(cursor.getColumnIndex("eid"));
				String mail = cursor.getString(cursor.getColumnIndex("email"));
				String deptId = null ,compId = null;
				
				Cursor userCursor = null;
				
				if(userId != null) {
					
					userCursor = dbHelper.searchEmployee(userId, false);
					
					if (userCursor != null && userCursor.moveToFirst()) {
						
						compId = userCursor.getString(userCursor.getColumnIndex("cid"));
						deptId = userCursor.getString(userCursor.getColumnIndex("pid"));
					}
					// The per-row employee cursor is closed inside the loop, so only one is open
					// at a time.
					if(userCursor != null)
						userCursor.close();
					
				}
				
				// Rows whose email is not a key, such as a different letter case, leave the
				// recipient's ids unchanged.
				if(emailMap.containsKey(mail)) {
					NotePerson notePerson = emailMap.get(mail);
					notePerson.userId = userId;
					notePerson.compId = compId;
					notePerson.deptId = deptId;
				}
				
			} while(cursor.moveToNext());
		} 
		if(cursor != null)
			cursor.close();
		
		// Keys are computed only after the ids are filled in. For example, an employee-type
		// NotePerson with compId "C1" and userId "E9" is keyed "C1/E9", the same key an
		// EmployeeInfo with cid "C1" and eid "E9" produces.
		initSettingNormalCheckData(receiver_note);
		
	}
	
	/**
	 * Shows either the tab content or the progress panel, never both; the progress background is
	 * set only while visible.
	 */
	private void showProgressLayoutVisible(boolean visible) {
		
		View content = OrganizationMainActivity.this.findViewById(R.id.tabcontent);
		View progressLayout = OrganizationMainActivity.this.findViewById(R.id.progress_layout);
		
		if(visible) {
			content.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			progressLayout.setBackgroundResource(R.drawable.bg_480_689_40);
		} else {
			content.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			progressLayout.setBackgroundDrawable(null);
		}

	}
	
	/**
	 * Message codes for the progress handler; the handler below acts only on HANDLER_ORGANIZE_END.
	 */
	private final int HANDLER_ORGANIZE_READY = 0;
	private final int HANDLER_ORGANIZE_RESET = 1;
	private final int HANDLER_ORGANIZE_PROGRESS = 2;
	private final int HANDLER_ORGANIZE_MYGROUP = 3;
	private final int HANDLER_ORGANIZE_END = 100;

	/**
	 * On END it runs settingTabLayout, which hides progress because the specs already exist. It
	 * then asks the current tab to reload with is_new=true.
	 */
	private Handler mOrganizeProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == HANDLER_ORGANIZE_END) {
				
				settingTabLayout();
				
				Bundle bundle = new Bundle();
				bundle.putBoolean(EXTRA_ISNEW, true);
				
				OnTapListener tapListener = OrganizationMainActivity.this.getCurrentSpec().getTapListener();
				tapListener.onTapRefreshListener(bundle);
				
			}
		}
	};

	/**
	 * Error responses are ignored here; successful responses are passed to onHttpReceive with
	 * their request id.
	 */
	private HttpResponseHandler mResponseHandler = new HttpResponseHandler() {

		@Override
		public void onResponsError(TmozErrorInfo errorInfo) {

		}

		@Override
		public void onReceive(String requestId, Object data) {
			OrganizationMainActivity.this.onHttpReceive(requestId, data);
		}
	};

	/** Activity내의 HttpRequestHandler 재정의 함수 
	 */
	protected HttpRequestHandler getHttpRequestHandler() {

		if(mResponseHandler == null)
			return null;
		return mResponseHandler.getHttpRequestHandler();
	};

	/**
	 * Handles only P015: parses the JSON, writes groups and then members to the database, stores
	 * the returned sequence number, and signals the handler to rebuild the view.
	 */
	protected void onHttpReceive(String requestId, Object data)
	{

		// P015 마이그룹 조직도 패킷 갱신
		if("P015".equals(requestId)) {
			
			OrganizationMyGroupResponse mygroupResponse = JSONUtils.toBeanObject(String.valueOf(data), OrganizationMyGroupResponse.class);

			MygroupInsertConverter.processMyGroupDbConverter(getApplicationContext(),
					mygroupResponse.getMygroupList(), null);

			MygroupInsertConverter.processMyMemberDbConverter(getApplicationContext(),
					mygroupResponse.getMemberList(), null);

			// The sequence number is saved only after both database writes have returned.
			GroupwarePreferences.getInstance(this).setSqNum(mygroupResponse.getSqnum());
			
			if(mOrganizeProgressHandler != null)
				mOrganizeProgressHandler.sendEmptyMessage(HANDLER_ORGANIZE_END);
		} 
		
	}

	
	/** Header Title Bar 좌측 버튼 중 지정한 버튼만 보이게 한다.
	 * @param res_btn_title_left_id
	 */
	private void setGWTitleLeftButton(int res_btn_title_left_id) {

		ViewGroup titleLeftLayout = (ViewGroup) findViewById(R.id.layout_title_left);
		int childCount = titleLeftLayout.getChildCount();
		for(int childCountIndex = 0; childCountIndex < childCount; childCountIndex++) {

			if(titleLeftLayout.getChildAt(childCountIndex).getId() == res_btn_title_left_id) {
				titleLeftLayout.getChildAt(childCountIndex).setVisibility(View.VISIBLE);
			} else {
				titleLeftLayout.getChildAt(childCountIndex).setVisibility(View.GONE);
			}

		}
	}

	/** Header Title Bar 우측 버튼 중 지정한 버튼만 보이게 한다.
	 * @param res_btn_title_right_id
	 */
	private void setGWTitleRightButton(int res_btn_title_right_id) {

		ViewGroup titleRightLayout = (ViewGroup) findViewById(R.id.layout_title_right);
		int childCount = titleRightLayout.getChildCount();
		for(int childCountIndex = 0; childCountIndex < childCount; childCountIndex++) {

			if(titleRightLayout.getChildAt(childCountIndex).getId() == res_btn_title_right_id) {
				titleRightLayout.getChildAt(childCountIndex).setVisibility(View.VISIBLE);
			} else {
				titleRightLayout.getChildAt(childCountIndex).setVisibility(View.GONE);
			}

		}
	}

	/** Organization Activity Initialize method
	 */
	private void initActivitySpec() {

		if(!StringUtils.isNotNullString(GroupwarePreferences.getInstance(this).getOrganizationCompanyId()))
			GroupwarePreferences.getInstance(this).setOrganizationCompanyId(GroupwareTabApp.getLoginResponse().getCompanyID());

		Intent receiveIntent = getIntent();
		
		Intent intent = new Intent("com.alnelix.android.gw.tab.action.RECENTCONTACTS");
		intent.putExtra(EXTRA_SELECT_TYPE, mSelectType);
		intent.putExtra(EXTRA_SELECT_MODE, mSelectMode);
		intent.putExtra(EXTRA_FROM_ORG, mFromOrg);
		addActivitySpec(TOP_MENU_CONTACT, intent);

		intent = new Intent("com.alnelix.android.gw.tab.action.ORGANIZATION_GROUP");
		
		intent.putExtra(EXTRA_SELECT_TYPE, mSelectType);
		intent.putExtra(EXTRA_SELECT_MODE, mSelectMode);
		intent.putExtra(EXTRA_FROM_ORG, mFromOrg);
		
		if(receiveIntent.hasExtra(EXTRA_TARGETDATA))
			intent.putExtra(EXTRA_TARGETDATA, (Parcelable)receiveIntent.getParcelableExtra(EXTRA_TARGETDATA));

		addActivitySpec(TOP_MENU_GROUP, intent);

		intent = new Intent("com.alnelix.android.gw.tab.action.ORGANIZATION_NAME");
		intent.putExtra(EXTRA_SELECT_TYPE, mSelectType);
		intent.putExtra(EXTRA_SELECT_MODE, mSelectMode);
		intent.putExtra(EXTRA_FROM_ORG, mFromOrg);

		addActivitySpec(TOP_MENU_NAME, intent);

		intent = new Intent("com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_RECIPIENT");
		intent.putExtra(EXTRA_SELECT_TYPE, mSelectType);
		intent.putExtra(EXTRA_SELECT_MODE, mSelectMode);
		intent.putExtra(EXTRA_FROM_ORG, mFromOrg);
		
		if(receiveIntent.hasExtra(EXTRA_SELECT_RECIPIENT_INFO))
			intent.putExtra(EXTRA_SELECT_RECIPIENT_INFO, receiveIntent.getParcelableArrayListExtra(EXTRA_SELECT_RECIPIENT_INFO));
		
		addActivitySpec(TOP_MENU_CHECK, intent);

		intent = new Intent("com.alnelix.android.gw.tab.action.ORGANIZATION_SEARCH");
		intent.putExtra(EXTRA_SELECT_TYPE, mSelectType);
		intent.putExtra(EXTRA_SELECT_MODE, mSelectMode);
		intent.putExtra(EXTRA_FROM_ORG, mFromOrg);
		
		addActivitySpec(TOP_MENU_SEARCH, intent);
	}

	/**
	 * 응답결과 없이 바로 종료하려 할경우 사용 
	 */
	@Override
	public void finish() {
		
		HM_SELECT_PERSONS.clear();
		
		if(mSelectType == SELECT_TYPE_NONE) {
			try {
				Intent intent = 
					IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.HOME");
				intent.setType("alnelix/groupware");
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			super.finish();
			
		} else {
			
			super.finish();
			

		}
	}

	private boolean mFromOrg;

	/**
	 * Finishes when this picker was not opened from the organization screen; otherwise it uses
	 * normal back handling.
	 */
	public void goBack(View view) {

		if (!mFromOrg) {
			finish();
		} else {
			onBackPressed();
		}
	}

	public void goHome(View view) {

		Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.HOME");
		intent.setType("alnelix/groupware");
		startActivity(intent);
	}

	/**
	 * 선택한 대상자들을 선택에 대한 결과로 반환
	 *  
	 */
	public void goConfirm(View view) {

		ArrayList<NotePerson> list = getCheckNotePerson();
		Intent in = new Intent();
		
		switch (mSelectType) {
		case SELECT_TYPE_ALL:
		case SELECT_TYPE_EMPLOYEE:
		case SELECT_TYPE_MAIL:
		case SELECT_TYPE_PART:
		
			in.putExtra(EXTRA_RECEIVER_NOTE, list);
			break;
		}

		setResult(RESULT_OK, in);
		super.finish();
	}
	
	/**
	 * 동일한 TopMenu Tap클릭시 refresh flag
	 */
	@Override
	public void onCheckByGroup(ViewGroup parent, View checkedView) {

		KeyboardUtils.softKeyboardLuncher(getWindow(), false);

		
		if(TOP_MENU_CONTACT.equals(checkedView.getTag()) && isReflashMyGroup) {
			// While the request runs, the tab content is hidden behind the progress panel with a
			// checking message; onHttpReceive restores it.
			showProgressLayoutVisible(true);
			mProgressMsg.setText(R.string.message_mygroup_checking);
			requestHttp(new OrganizationMyGroupRequest(this, sessionData));
			return;
		} else {
			super.onCheckByGroup(parent, checkedView);

			// The current tab is told to reload (is_new=true) when getBeforeId equals the tapped
			// tag, or whenever the check tab is tapped, so that list reflects the shared map.
			if ((getBeforeId() != null && getBeforeId().equals(checkedView.getTag()))
					|| checkedView.getTag().equals(TOP_MENU_CHECK)) {

				Bundle bundle = new Bundle();
				bundle.putBoolean(EXTRA_ISNEW, true);

				OnTapListener tapListener = OrganizationMainActivity.this
						.getCurrentSpec().getTapListener();
				tapListener.onTapRefreshListener(bundle);
			}
		}

				
	}

	@Override
	protected void onNewIntent(Intent intent) {
		
		super.onNewIntent(intent);

		final String action = intent.getAction();

		if("com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT".equals(action)) {
			mSelectType = SELECT_TYPE_ALL;
		} else if("com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_MAIL".equals(action)) {
			mSelectType = SELECT_TYPE_MAIL;
		} else if("com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_EMPLOYEE".equals(action)) {
			mSelectType = SELECT_TYPE_EMPLOYEE;
		} 
		
		if(intent != null) {
			mSelectType = intent.getIntExtra(EXTRA_SELECT_TYPE, mSelectType);
			mSelectMode = intent.getIntExtra(EXTRA_SELECT_MODE, SELECT_MODE_MULTI);
			mFromOrg = intent.getBooleanExtra(EXTRA_FROM_ORG, false);
			mHasTarget = intent.hasExtra(EXTRA_TARGETDATA);
		}
		
		// With target data, it switches to the group tab, makes the target's company current in
		// preferences and hands the PartInfo to that tab's listener.
		if (mHasTarget) {
			mIndicator.setCheckViewWithTag(TOP_MENU_GROUP);
			PartInfo partInfo = intent.getParcelableExtra(EXTRA_TARGETDATA);
			
			GroupwarePreferences.getInstance(this).setOrganizationCompanyId(partInfo.getCid());
			
			OnTapListener listener = OrganizationMainActivity.this.getCurrentSpec().getTapListener();
			listener.setTabData(partInfo);

		} else {
			if (mSelectType == SELECT_TYPE_NONE) {
				mIndicator.setCheckViewWithTag(TOP_MENU_NAME);
			} else {
				mIndicator.setCheckViewWithTag(TOP_MENU_CONTACT);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean c_return = false;

		if (requestCode == ACTIVITY_RESULT_SELECT_COMPANY_CODE) {
			c_return = true;
			if (resultCode == RESULT_OK) {
				mIndicator.setDefaultCheckWithTag(TOP_MENU_GROUP);
				super.setCurrentActivity(TOP_MENU_GROUP);
				
				Bundle bundle = new Bundle();
				bundle.putBoolean(EXTRA_ISNEW, true);
				
				OnTapListener tapListener = OrganizationMainActivity.this.getCurrentSpec().getTapListener();
				
				tapListener.onTapRefreshListener(bundle);
			} else {
				mIndicator.setCheckViewWithTag(getCurrentId());
			}

		}
		/**
		 * c_return가 true이면 super호출를 호출하지 않는다.
		 */
		if (c_return)
			return;

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Keeps the request in a field and sends it through the shared messaging controller, with
	 * replies routed to mResponseHandler.
	 */
	private void requestHttp(HttpRequestHandler request) {

		mHttpRequest = request;
		MessagingController.getInstance(this).request(mHttpRequest, mResponseHandler);
	}

	@Override			
	protected Dialog onCreateDialog(int id) {

		return onCreateDialog(id, null);
	}

	@Override			
	protected Dialog onCreateDialog(final int id, Bundle args) {

		if(id == DIALOG_PROGRESS) {

			ProgressDialog dialog = new ProgressDialog(this);

			if(args != null && args.containsKey("msg"))
				dialog.setMessage(args.getString("msg"));
			else
				dialog.setMessage(getString(R.string.message_loadding));

			dialog.setCancelable(true);

			return dialog;

		} else if (id == DIALOG_WARN) {

			return new AlertDialog.Builder(this)
			.setMessage(args != null ? args.getString("msg") : null)
			.setCancelable(false)
			.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					removeDialog(id);
				}
			}).create();

		}

		return super.onCreateDialog(id, args);

	}

	@Override

	public void callProcessLogic(int requestCode, Object result) {

		if(requestCode == CALL_PROCESS_CONFIRM) {
			goConfirm(null);
		} 

	}

	/**
	 * 동일한 TopMenu Tap Image변경 
	 */
	@Override
	public void changeAfterCommonCenterImplEvent(OnTapListener afterTab) {
		if(getCurrentId() == null)
			return;
		
		final View tapView = getIndicator();
		if(tapView == null)
			return;
			
		View btnOrgCompanySelect = tapView.findViewById(R.id.btn_select_company);
		View btnOrgRecentContactView = tapView.findViewById(R.id.btn_select_recent_contact);
		View btnReflashMyGroupView = tapView.findViewById(R.id.btn_reflash_mygroup);
		
		btnOrgRecentContactView.setVisibility(View.VISIBLE);
		btnOrgCompanySelect.setVisibility(View.GONE);
		btnReflashMyGroupView.setVisibility(View.GONE);
		
		isReflashMyGroup = false;
	}


	/**
	 * Tells the given response handler about the error first, then starts the error screen in a
	 * new task, passing the action and type to run afterwards.
	 */
	public void goErrorActivity(Parcelable errorInfo, String action, HttpResponseHandler responseHandler) {
		responseHandler.onResponsError((TmozErrorInfo) errorInfo);

		Intent goErrorIntent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.ERROR");
		goErrorIntent.putExtra("extra_error_info", errorInfo);
		goErrorIntent.putExtra("extra_error_after_action", action);
		goErrorIntent.putExtra("extra_error_after_action_type", "alnelix/groupware");
		goErrorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(goErrorIntent);
	}

	/**
	 * Builds the selection key. Null gives "". PartInfo gives "cid/pid" and EmployeeInfo gives
	 * "cid/eid", for example "C1/P2". Organization NotePersons and MyMemberInfo use "NONE" for an
	 * empty cid, giving "NONE/P2"; PartInfo and EmployeeInfo use the cid as is.
	 */
	public static String getSelectPersonMapKey(Object obj) {
		if(obj == null)
			return "";
		
		/**
		 *  
		 * 동일 그룹간 비교할 항목은 다음과 같다.
		 * String cid, String pid
		 *  
		 */
		if (obj instanceof PartInfo) {
			String cid = ((PartInfo)obj).getCid();
			String pid = ((PartInfo)obj).getPid();
			return cid + "/" + pid;
			
		} else if (obj instanceof EmployeeInfo) {
			String cid = ((EmployeeInfo)obj).getCid();
			String eid = ((EmployeeInfo)obj).getEid();
			return cid + "/" + eid;
			
		} else if (obj instanceof NotePerson) {
			NotePerson notePerson = (NotePerson) obj;
			
			if (notePerson.isPartInfo() || notePerson.isEmployeeInfo()) {
				String cid = (notePerson.compId == null) || (notePerson.compId.length() == 0) ? "NONE" : notePerson.compId;
				String value = notePerson.isPartInfo() ? notePerson.deptId : notePerson.userId;
				
				return cid + "/" + value;
				
			} else {
				// A NotePerson that is neither a department nor an employee is keyed by its email,
				// or by makeTime when the email is null.
				String value = (notePerson.email == null) ? Long.toString(notePerson.makeTime) : notePerson.email;
				return value;
			}
		} else if(obj instanceof MyMemberInfo) {
			
			/**
			 * 마이그룹
			 */
			String cid = ((MyMemberInfo)obj).getCid();
			String eid = ((MyMemberInfo)obj).getEid();
			return (cid == null || cid.length() == 0 ? "NONE": cid) + "/" + eid;
			
		}
		
		// Any other type is keyed by its toString value.
		return obj.toString();
	}

	/**
	 * 선택된 대상자 목록을 넘겨준다.
	 * @return 선택된 대상자 목록
	 */
	public static ArrayList<NotePerson> getCheckNotePerson() {
		ArrayList<NotePerson> notePersons = new ArrayList<NotePerson>();
		
		if(HM_SELECT_PERSONS == null || HM_SELECT_PERSONS.isEmpty()) 
			return notePersons;
		
		Collection<NotePerson> personColl = HM_SELECT_PERSONS.values();
		if(personColl == null || personColl.isEmpty())
			return notePersons;
		
		for (NotePerson person : personColl) {
			if(person == null)
				continue;
			
			notePersons.add(person);
		}
		
		return notePersons;
	}
	
	/**
	 *  하부 조직/주소록/검색의 데이터를 선택할때 처리
	 * 
	 * @param context
	 * @param obj
	 * @param selectType
	 * @param selected
	 */
	public static void checkSelectData(Context context, Object obj, int selectType, boolean selected) {
		if(obj == null)
			return;
		
		if(obj instanceof PartInfo) {
			/**
			 * 부서 체크
			 * 하부 직원 추가
			 */
			PartInfo partInfo = (PartInfo) obj;
			/**
			 * 부서 정보 체크 선택 가능한 경우에만 먼저 파악하여 하부 데이터 체크할수 있도록 
			 */
			if(!isPartSelectable()) {
				/**
				 * 부서 선택 체크 불가능한 경우
				 */
				
				switch (selectType) {
				/**
				 * 전체
				 */
				case SELECT_TYPE_ALL:
					
					// Fetches every employee under the department's path. Checking adds only those
					// not yet present, so pre-seeded entries keep their NotePerson; unchecking
					// removes each one.
					List<EmployeeInfo> partEmployeeList = OrganizationUtils.getSearchEmployeeListFromPath(context, partInfo.getPath());
					for (EmployeeInfo employeeInfo : partEmployeeList) {
						String employeeCheckKey = getSelectPersonMapKey(employeeInfo);
						if(selected) {
							/**
							 * 체크 하부 사용자들을 감지했을경우
							 */
							if(HM_SELECT_PERSONS.containsKey(employeeCheckKey) == false) {
								HM_SELECT_PERSONS.put(employeeCheckKey, new NotePerson(employeeInfo.getEname(), employeeInfo.getCid(), employeeInfo.getPid(), employeeInfo.getEid()));
							}
							
						} else {
							/**
							 * Uncheck 사용자들을 감지했을경우
							 */
							if(HM_SELECT_PERSONS.containsKey(employeeCheckKey)) {
								HM_SELECT_PERSONS.remove(employeeCheckKey);
							}
						}
					}
					break;
				/**
				 * 공지사항
				 */
				case SELECT_TYPE_PART:
					/**
					 * 1) 부서 Check시 처리
					 * 2) 부서 UnCheck시 처리
					 * 
					 */
					
					String partKey = getSelectPersonMapKey(partInfo);
					if(selected) {
						/**
						 * 하위 부서를 제거해준다.
						 */
						ArrayList<NotePerson> cheekPersons = new ArrayList<NotePerson>(HM_SELECT_PERSONS.values());
						ArrayList<String> removeKeys = new ArrayList<String>();
						for (NotePerson oneStepRemoveNotePerson : cheekPersons) {
							
							if(oneStepRemoveNotePerson.isPartInfo() == false)
								continue;
							
							// Each selected department is looked up by deptId. If the newly
							// checked path is a strict prefix of its path (checked "AB", selected
							// "ABC"), it is dropped as covered. Equal or shorter paths are skipped
							// by the length test.
							PartInfo managingPartInfo = OrganizationUtils.getDepartmentInfo(context, oneStepRemoveNotePerson.deptId);
							if(managingPartInfo == null)
								continue;
							
							String upperDepartmentPath = partInfo.getPath();
							String managingDepartmentPath = managingPartInfo.getPath();
							
							if(upperDepartmentPath.length() >= managingDepartmentPath.length())
								continue;
							
							if(managingDepartmentPath.startsWith(upperDepartmentPath)) {
								// The removed key is rebuilt from the looked-up PartInfo as
								// cid/pid, so it matches only entries stored under that same form.
								String managingPartKey = getSelectPersonMapKey(managingPartInfo);
								removeKeys.add(managingPartKey);
								continue;
							}
						}
						for (String removeOneStepKey : removeKeys) {
							if(HM_SELECT_PERSONS.containsKey(removeOneStepKey))
								HM_SELECT_PERSONS.remove(removeOneStepKey);
						}
						
						// The department is added only if absent, so re-checking keeps the
						// existing entry.
						if(HM_SELECT_PERSONS.containsKey(partKey) == false) {
							NotePerson notePerson = new NotePerson(partInfo.getPname(), partInfo.getCid(), partInfo.getPid());
							HM_SELECT_PERSONS.put(partKey, notePerson);
						}
						

						
					} else {
						if(HM_SELECT_PERSONS.containsKey(partKey))
							HM_SELECT_PERSONS.remove(partKey);
						
					}
					break;
				/**
				 * 메일, 조직
				 */
				case SELECT_TYPE_MAIL:
				case SELECT_TYPE_EMPLOYEE:
				default:
					break;
				}
			}
			else 
			{
				// With department selection on, ALL falls through to MAIL, and both store the
				// department with the same prune-and-add steps as above; EMPLOYEE and PART change
				// nothing.
				String partKey = getSelectPersonMapKey(partInfo);
				switch (selectType) {
				/**
				 * 전체
				 */
				case SELECT_TYPE_ALL:
					
				/**
				 * 메일
				 */
				case SELECT_TYPE_MAIL:
					
					if(selected) {
						/**
						 * 하위 부서를 제거해준다.
						 */
						ArrayList<NotePerson> cheekPersons = new ArrayList<NotePerson>(HM_SELECT_PERSONS.values());
						ArrayList<String> removeKeys = new ArrayList<String>();
						for (NotePerson oneStepRemoveNotePerson : cheekPersons) {
							
							if(oneStepRemoveNotePerson.isPartInfo() == false)
								continue;
							
							PartInfo managingPartInfo = OrganizationUtils.getDepartmentInfo(context, oneStepRemoveNotePerson.deptId);
							if(managingPartInfo == null)
								continue;
							
							String upperDepartmentPath = partInfo.getPath();
							String managingDepartmentPath = managingPartInfo.getPath();
							
							if(upperDepartmentPath.length() >= managingDepartmentPath.length())
								continue;
							
							if(managingDepartmentPath.startsWith(upperDepartmentPath)) {
								String managingPartKey = getSelectPersonMapKey(managingPartInfo);
								removeKeys.add(managingPartKey);
								continue;
							}
						}
						for (String removeOneStepKey : removeKeys) {
							if(HM_SELECT_PERSONS.containsKey(removeOneStepKey))
								HM_SELECT_PERSONS.remove(removeOneStepKey);
						}
						
						if(HM_SELECT_PERSONS.containsKey(partKey) == false) {
							NotePerson notePerson = new NotePerson(partInfo.getPname(), partInfo.getCid(), partInfo.getPid());
							HM_SELECT_PERSONS.put(partKey, notePerson);
						}
						
					} else {
						if(HM_SELECT_PERSONS.containsKey(partKey))
							HM_SELECT_PERSONS.remove(partKey);
					}
					
					break;
					
				case SELECT_TYPE_EMPLOYEE:
				case SELECT_TYPE_PART:
				default:
					break;
				}
			}
		}
		else if(obj instanceof EmployeeInfo) {
			// ALL and EMPLOYEE add the employee only if absent and remove it on uncheck; PART
			// ignores employees.
			EmployeeInfo employeeInfo = (EmployeeInfo) obj;
			
			String employeeCheckKey = getSelectPersonMapKey(employeeInfo);
			
			switch (selectType) {
			/**
			 * 전체
			 */
			case SELECT_TYPE_ALL:
			/**
			 * 조직
			 */
			case SELECT_TYPE_EMPLOYEE:
				
				if(selected) {
					if(HM_SELECT_PERSONS.containsKey(employeeCheckKey) == false) {
						HM_SELECT_PERSONS.put(employeeCheckKey, new NotePerson(employeeInfo.getEname(), employeeInfo.getCid(), employeeInfo.getPid(), employeeInfo.getEid()));
					}
					
				} else {
					if(HM_SELECT_PERSONS.containsKey(employeeCheckKey)) {
						HM_SELECT_PERSONS.remove(employeeCheckKey);
					}
				}
				
				
				break;
			
			/**
			 * 메일
			 */	
			case SELECT_TYPE_MAIL:
				// The unbraced if covers only the profile load, so the put below always runs and
				// replaces any existing entry with a new NotePerson built from the employee.
				if(selected) {
					if(HM_SELECT_PERSONS.containsKey(employeeCheckKey) == false)
						/**
						 * 반드시 Profile 정보가 있어야된다.
						 */
						employeeInfo.setmProfile(OrganizationUtils.getProfile(context, employeeInfo));
					
					HM_SELECT_PERSONS.put(employeeCheckKey, new NotePerson(employeeInfo));
					
				} else {
					if(HM_SELECT_PERSONS.containsKey(employeeCheckKey)) {
						HM_SELECT_PERSONS.remove(employeeCheckKey);
					}
				}
				
				break;
			/**
			 * 부서
			 */
			case SELECT_TYPE_PART:
				break;
			default:
				break;
			}
		}
		else if(obj instanceof ContactInfo) {
			
			// Contacts are keyed by raw email, not getSelectPersonMapKey. Only MAIL adds or
			// removes them; every other type ignores contacts.
			ContactInfo contactInfo = (ContactInfo) obj;
			String contactKey = contactInfo.getEmail();
			
			switch (selectType) {
			
			/**
			 * 메일
			 */	
			case SELECT_TYPE_MAIL:
				if(selected) {
					if(HM_SELECT_PERSONS.containsKey(contactKey) == false) {
						HM_SELECT_PERSONS.put(contactKey, new NotePerson(contactInfo.getName(), contactInfo.getEmail()));		
					}
					
				} else {
					if(HM_SELECT_PERSONS.containsKey(contactKey)) {
						HM_SELECT_PERSONS.remove(contactKey);
					}
				}
				
				break;
			
			/**
			 * 전체, 조직
			 */
			case SELECT_TYPE_ALL:
			case SELECT_TYPE_EMPLOYEE:
				
			/**
			 * 부서
			 */
			case SELECT_TYPE_PART:
			default:
				break;
			}
		}
	}
	
}
