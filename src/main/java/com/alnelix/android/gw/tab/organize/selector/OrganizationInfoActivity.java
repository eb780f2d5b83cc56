/*
 * Shows one employee's detail screen from the EmployeeInfo parcel passed in the intent: a profile
 * image loaded from a URL built by OrganizationImageRequest, name with position, the mail local
 * part as an id, the department path and a list of contact rows. onCreate reads the intent extras
 * into fields and then calls initContent, which fills every view; the click handlers read the same
 * mMemberInfo later. When a select type is given, the department row opens the organization
 * selector at the parent department and the bottom menu is hidden. List rows dispatch taps by link
 * key to a call-permission check, the mail compose screen or an app link intent.
 */
package com.alnelix.android.gw.tab.organize.selector;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.ContactUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.common.view.WebImageView;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.config.AppLinkConfig;
import com.alnelix.android.gw.tab.config.MenuConfig;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.protocol.OrganizationImageRequest;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.mail.imap.MailHandler;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.note.vo.SendNote;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.PartInfo;
import com.alnelix.android.gw.tab.permission.CheckPermission;
import com.alnelix.android.gw.tab.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 상세정보 화면
 */
public class OrganizationInfoActivity extends CommonActivity {
	/**
	 * Intent extra key under which callers put the EmployeeInfo parcel that initContent displays.
	 */
	public static final String EXTRA_DATA = "data";

	/** 정보 */
	private EmployeeInfo mMemberInfo;
	/** 부서 이동 가능 여부 */
	private boolean mFromOrg;
	/** 선택메뉴 유형 */
	private int mSelectType;
	/** 기능제한 유형 */
	private int mSelectMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 화면 기본 구성
		super.setGWTitle(R.string.org_info);
		super.setGWContent(R.layout.activity_organize_info);
		super.setGWTitleButton(R.id.btn_title_left_ok, 0);

		// 기본데이터 확인. 데이터 없을시 화면이동. 소스 종료.
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) {
			// Returning here leaves mMemberInfo null and skips initContent, so no view below is
			// filled.
			return;
		}

		// Activity 호출 데이터
		mMemberInfo = getIntent().getParcelableExtra(EXTRA_DATA);
		mFromOrg = getIntent().getBooleanExtra("from_org", false);
		mSelectType = getIntent().getIntExtra("select_type", 0);
		// Defaults when absent: select_type 0, which turns off the department-selection behaviour
		// in initContent, and select_mode 1001.
		mSelectMode = getIntent().getIntExtra("select_mode", 1001);
		initContent();
	}

	/** 내용 초기화 */
	private void initContent() {
		// Without the EmployeeInfo extra nothing is filled in.
		if (mMemberInfo == null)
			return;

		// 프로필
		CommonRequest request = new OrganizationImageRequest(this, sessionData, mMemberInfo.getEid());
		WebImageView imageView = (WebImageView) findViewById(R.id.organize_info_picture);
		// The request object only builds the address: its URL and its parameters joined with '?'
		// form the image source for this employee's eid.
		imageView.setImageFromURL(request.getUrl() + "?" + request.getUrlParam());

		// 이름
		TextView textView = (TextView) findViewById(R.id.organize_info_name);
		textView.setText(mMemberInfo.getEname() + " " + mMemberInfo.getPosition());

		// 아이디
		String email = mMemberInfo.getmProfile() == null ? null : mMemberInfo.getmProfile().getEmail();
		// The id shown is the part of the email before the first '@', in parentheses: user@host
		// becomes (user). An address without '@' is shown whole, and a null or empty email leaves
		// the id view untouched.
		if (email != null && email.length() > 0) {
			textView = (TextView) findViewById(R.id.organize_info_id);
			int atIndex = email.indexOf('@', 0);
			textView.setText("(" + (atIndex < 0 ? email : email.substring(0, atIndex)) + ")");
		}

		// 소속
		textView = (TextView) findViewById(R.id.organize_info_team);
		textView.setText(mMemberInfo.getPath_nm());
		// Any non-zero select type makes the department row clickable and hides the bottom
		// selection menu.
		if (mSelectType != 0) {
			// 소속부서 선택 처리
			findViewById(R.id.organize_info_team_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String strPath = mMemberInfo.getPath();
					// getPath is a '|'-separated chain. Dropping its last segment and then taking
					// what follows the remaining last '|' gives the parent department id. For
					// example, A|B|C becomes A|B and then B.
					String strPathParent = strPath.substring(0, strPath.lastIndexOf("|"));
					String strPcid = strPathParent.substring(strPathParent.lastIndexOf("|") + 1, strPathParent.length());
					PartInfo targetData = OrganizationUtils.getDepartmentInfo(OrganizationInfoActivity.this, strPcid);
					
					Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT");
					intent.setType("alnelix/groupware");
					// When opened from the organization tree (from_org), the selector gets select
					// type 0 instead of the current one; the mode, the flag and the department
					// info are passed through.
					intent.putExtra("select_type", mFromOrg ? 0 : mSelectType);
					intent.putExtra("select_mode", mSelectMode);
					intent.putExtra("from_org", mFromOrg);
					intent.putExtra("target_data", targetData);
					startActivity(intent);
				}
			});

			// 선택 버튼 숨기기
			findViewById(R.id.organize_bottom_menu).setVisibility(View.GONE);
		}

		// 리스트
		ListView listView = (ListView) findViewById(R.id.list);
		OrganizationInfoAdapter adapter = new OrganizationInfoAdapter(this, R.layout.view_list_row_organize_info);
		listView.setAdapter(adapter);

		// Each profile field falls back to an empty string when there is no profile. Mobile and
		// phone numbers go through getPhoneNumStyle for display, while fax, email, address and
		// entrance date are shown as stored. Every row is added with the KEY_LINK_NULL key.
		String mobile = mMemberInfo.getmProfile() == null ? "" : mMemberInfo.getmProfile().getPhone();
		adapter.add(new OrganizationInfo(getString(R.string.org_cellphone), StringUtils.getPhoneNumStyle(mobile), AppLinkConfig.KEY_LINK_NULL));
		String tel = mMemberInfo.getmProfile() == null ? "" : mMemberInfo.getmProfile().getTel();
		adapter.add(new OrganizationInfo(getString(R.string.org_phone), StringUtils.getPhoneNumStyle(tel), AppLinkConfig.KEY_LINK_NULL));
		String fax = mMemberInfo.getmProfile() == null ? "" : mMemberInfo.getmProfile().getFax();
		adapter.add(new OrganizationInfo(getString(R.string.org_fax), fax, AppLinkConfig.KEY_LINK_NULL));
		String mail = mMemberInfo.getmProfile() == null ? "" : mMemberInfo.getmProfile().getEmail();
		adapter.add(new OrganizationInfo(getString(R.string.org_email), mail, AppLinkConfig.KEY_LINK_NULL));
		String address = mMemberInfo.getmProfile() == null ? "" : mMemberInfo.getmProfile().getAddress();
		adapter.add(new OrganizationInfo(getString(R.string.org_address), address, AppLinkConfig.KEY_LINK_NULL));
		String entrance = mMemberInfo.getmProfile() == null ? "" : mMemberInfo.getmProfile().getEntrance();
		adapter.add(new OrganizationInfo(getString(R.string.org_become_date), entrance, AppLinkConfig.KEY_LINK_NULL));
	}

	/** 뒤의 화면으로 이동 */
	public void goLeftOk(View v) {
		// Both the title button and the back key end in finish(), so no result is set for a
		// caller.
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	/** 쪽지 보내기 */
	public void onSendNoteClick(View v) {
		// 쪽지 대상자 정보
		List<NotePerson> notePersons = new ArrayList<NotePerson>();
		// The note goes to a single recipient built from this employee's name, cid, pid and eid;
		// the other two SendNote arguments are null.
		notePersons.add(new NotePerson(mMemberInfo.getEname(), mMemberInfo.getCid(), mMemberInfo.getPid(), mMemberInfo.getEid()));
		SendNote item = new SendNote(notePersons, null, null);

		// 쪽지 작성 화면 이동
		Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.NOTE_WRITE");
		intent.putExtra("note_data", item);
		intent.setType("alnelix/groupware");
		startActivity(intent);
	}

	/** 연락처 저장하기 */
	public void onSaveContactClick(View v) {
		// Android OS 사용하는 주소록에 저장
		Intent intent = ContactUtils.getRegisterContactIntent(AppLinkConfig.getPhoneContact(mMemberInfo));
		// The employee is mapped to a phone-contact record by AppLinkConfig and wrapped in
		// ContactUtils' registration intent, which is started in a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * One label/value row of the detail list; linkKey selects what tapping the row does.
	 */
	private class OrganizationInfo {
		String title;
		String value;
		String linkKey;

		public OrganizationInfo(String title, String value, String linkKey) {
			this.title = title;
			this.value = value;
			this.linkKey = linkKey;
		}
	}

	/**
	 * Binds OrganizationInfo rows and decides per row whether the link icon shows and what a tap
	 * does.
	 */
	private class OrganizationInfoAdapter extends ListArrayAdapter<OrganizationInfo> {

		public OrganizationInfoAdapter(Context context, int resourceId) {
			super(context, resourceId);
		}

		@Override
		public void onDrawListView(int position, final OrganizationInfo info, View v) {
			// A null or empty link key hides the link icon; a mail key hides it only when the mail
			// menu is disabled.
			if (!StringUtils.isNotNullString(info.linkKey)) {
				v.findViewById(R.id.organize_list_link).setVisibility(View.GONE);
			} else if ("mail".equals(info.linkKey)) {
				// 메뉴 사용 설정 제어
				if (!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MAIL))
					v.findViewById(R.id.organize_list_link).setVisibility(View.GONE);
			}

			((TextView) v.findViewById(R.id.organize_list_name)).setText(info.title);
			((TextView) v.findViewById(R.id.organize_list_value)).setText(info.value);

			// The listener is set on every row whatever its key; the key is checked only when the
			// row is tapped.
			v.findViewById(R.id.organize_info_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Phone keys request call permission first. The dialog is shown only on grant,
					// and a denial does nothing.
					if ("mobile".equals(info.linkKey) || "tel".equals(info.linkKey)) {
						PermissionListener permissionlistener = new PermissionListener() {

							@Override
							public void onPermissionGranted(List<String> grantedPermissionList) {
								showCallDialog(info);
							}

							@Override
							public void onPermissionDenied(List<String> list) {
								// 거부되면 안함.
							}
						};
						CheckPermission.checkCallPermission(OrganizationInfoActivity.this, null, permissionlistener);
					} else if ("mail".equals(info.linkKey)) {
						// 메뉴 사용 설정 제어
						if (!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MAIL))
							return;

						// 데이터 판별
						if (mMemberInfo.getmProfile() == null)
							return;
						// The mail recipient comes from the profile, not from the row value, so
						// the profile email must be non-empty here.
						if (mMemberInfo.getmProfile().getEmail() == null || mMemberInfo.getmProfile().getEmail().length() == 0)
							return;
						// MailHandler supplies the extras bundle for the mail screen. A null
						// bundle stops here, and a bundle carrying the error-action key is sent to
						// the error screen instead.
						Bundle data = MailHandler.getMailActivityIntent(OrganizationInfoActivity.this);
						if (data == null) {
							// preference 데이터 구성에 실패하면 back
							return;
						}
						if (data.containsKey("extra_error_after_action_type")) {
							// 에러 화면으로 이동
							Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.ERROR");
							intent.putExtras(data);
							startActivity(intent);
							return;
						}

						String value = mMemberInfo.getmProfile().getEmail();
						String name = mMemberInfo.getEname();
						// The recipient is formatted as name<address>, with the address itself
						// used as the name when the employee name is empty: an empty name with a@b
						// gives a@b<a@b>.
						if (value != null && value.length() > 0) {
							if (name == null || name.length() == 0)
								name = value;
							data.putString("receive_to", name + "<" + value + ">");
						}
						// 메일보내기 화면이동 - 메일 환경설정이 되었으면
						ActionConfig.goHomeRedirect(OrganizationInfoActivity.this, "com.alnelix.android.gw.tab.action.MAIL_SEND", data);
					} else
						processLinkIntent(info);
				}
			});
		}
	}

	/** 링크 실행 */
	private void processLinkIntent(OrganizationInfo info) {
		// Other keys are resolved by AppLinkConfig into an intent from the key and the row value;
		// when it returns null the tap does nothing.
		Intent intent = AppLinkConfig.getAppLinkIntent(this, info.linkKey, info.value);
		if (intent != null)
			startActivity(intent);
	}

	/** 전화 연결 */
	private void showCallDialog(final OrganizationInfo info) {
		// Shows a single-button message dialog with the error_no_support_call text; its confirm
		// button only dismisses it.
		final DialogMessageConfirm callConfirmDialog = new DialogMessageConfirm(this);
		callConfirmDialog.setButtonGroupSection(0);
		callConfirmDialog.setMessage(getString(R.string.error_no_support_call));
		callConfirmDialog.setConfirmButtonName(getString(R.string.ok));
		callConfirmDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			@Override
			public void onConfirmClick(View v, Object data) {
				callConfirmDialog.dismiss();
			}
		});
		callConfirmDialog.show();
	}

	/**
	 * Activity results and HTTP responses are not used by this screen; both overrides are empty.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	protected void onHttpReceive(String actionTag, Object response) {}
	
}
