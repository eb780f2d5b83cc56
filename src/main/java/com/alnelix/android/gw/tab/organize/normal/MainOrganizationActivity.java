/*
 * Shows an organization chart as a list fragment on the left and a stack of department and profile
 * fragments in the frame to its right, for browsing or picking people. onCreate reads the
 * selection type from the intent action and the mode from an extra, sizes both panes for the
 * current orientation, then pushes one empty department fragment as the root.
 * addOrganizationFragment and updateFragmentStack push fragments whose depth decides their place
 * in the stack. fragmentLayout then staggers their margins so each deeper fragment sits further
 * right. Back presses pop the top fragment until one remains. The "P015" response stores my-group
 * data and posts a message that hides the progress view and recomputes the pane widths.
 */
package com.alnelix.android.gw.tab.organize.normal;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixriren.android.common.http.HttpRequestHandler;
import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.uc.common.mygroup.MygroupInsertConverter;
import com.alnelix.android.gw.tab.CommonFragmentStackActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.protocol.OrganizationMyGroupResponse;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.PartInfo;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MainOrganizationActivity extends CommonFragmentStackActivity<OrgCommonStackedFragment> {

	private static final String	TAG					= StringUtils.getTag(MainOrganizationActivity.class);

	public static final String	EXTRA_RECEIVER_NOTE	= "receiver_note";

	public static final int	MOVE_THRESHOLD		= 200;

	public static final String	EXTRA_SELECT_TYPE	= "select_type";

	public static final String	EXTRA_SELECT_MODE	= "select_mode";

	public static final int		SELECT_MODE_SINGLE	= 1000;

	public static final int		SELECT_MODE_MULTI	= 1001;

	public static final int		SELECT_TYPE_NONE	= 0;

	public static final int		SELECT_TYPE_ALL		= 1;

	public static final int		SELECT_TYPE_MAIL	= 2;

	public static final int		SELECT_TYPE_EMPLOYEE= 3;

	public static final int		ACTIVITY_RESULT_SUBGROUP_CODE	= 201;

	public static final int		ACTIVITY_RESULT_SELECT_COMPANY_CODE	= 200;

	public static final int		ACTIVITY_RESULT_SELECT_CONTACTS_CODE	= 202;

	/** 프로세스 확인 */
	public static final int		CALL_PROCESS_CONFIRM	= 300;

	/** 프로그래스바 표시용 */
	public static final int		DIALOG_PROGRESS			= 0;

	/** 경고팝업 표시용 */
	public static final int		DIALOG_WARN				= 1;

	/**
	 * Converted by getApplyPixcelFromDPI into extra pixels that are added to the stack frame width
	 * and to the left margin of every fragment deeper than the root.
	 */
	public static final int		TRANSPARENT_BOLD	= 11;

	public static final String	EXTRA_ISNEW = "is_new";

	public static final String EXTRA_PROFILE_EMPLOYEE_ID = "EXTRA_PROFILE_EMPLOYEE_ID";

	/**
	 * Being static, its entries outlive any one activity instance and last as long as the process.
	 */
	public static HashMap<String, NotePerson> HM_SELECT_PERSONS = new HashMap<String, NotePerson>();

	/**
	 * Set only by onConfigurationChanged and kept unchanged when the orientation is neither
	 * landscape nor portrait; the progress handler reads it after a load ends.
	 */
	private boolean								isLandscape;

	private ProgressBar						mHorizontalProgressBar, mProgressBar;

	private TextView							mProgressMsg;

	private View								mProgressLayout;

	private int									mOrganizationIndex;

	/**
	 * Of these codes, only HANDLER_ORGANIZE_END is acted on by mOrganizeProgressHandler.
	 */
	private final int							HANDLER_ORGANIZE_READY		= 0;
	private final int							HANDLER_ORGANIZE_RESET		= 1;
	private final int							HANDLER_ORGANIZE_PROGRESS	= 2;
	private final int							HANDLER_ORGANIZE_MYGROUP	= 3;
	private final int							HANDLER_ORGANIZE_END		= 100;

	private GroupwareTabApp							groupwarePadApp = null;
	private SessionData								sessionData = null;
	/**
	 * Stays SELECT_TYPE_NONE unless the launching action matches one of the three selection
	 * actions in onCreate.
	 */
	private int										mSelectType = SELECT_TYPE_NONE;
	private int										mSelectMode = SELECT_MODE_MULTI;

	private boolean	isReflashMyGroup = false;
	/**
	 * Only addOrganizationFragment checks this before it plays the slide-in; updateFragmentStack
	 * attaches its animation regardless.
	 */
	private boolean	bFragmentAniVisiblity = true;

	private HttpRequestHandler					mHttpRequest;

	/**
	 * Created while the activity is constructed, so on its thread. The END message therefore hides
	 * progress and resizes views there. onDestroy nulls it, so later responses skip posting.
	 */
	private Handler								mOrganizeProgressHandler	= new Handler() {
																					@Override
																					public void handleMessage(Message msg) {

																						if (msg.what == HANDLER_ORGANIZE_END) {
																							showProgressLayoutVisible(false);

																							basicFragmentWidthSetting(isLandscape);
																						}
																					}
																				};

	@SuppressWarnings ("unused")
	private void requestHttp(HttpRequestHandler request) {
		// Keeps the request and sends it through MessagingController, whose results come back to
		// mResponseHandler below.
		mHttpRequest = request;
		MessagingController.getInstance(this).request(mHttpRequest, mResponseHandler);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_organization_activity);

		// When this validation returns true, setup stops right after the layout is set, leaving
		// the session, select fields and progress views unassigned.
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) {
			return;
		}

		groupwarePadApp = (GroupwareTabApp) getApplication();
		sessionData = GroupwareTabApp.getSessionData();

		Intent intent = getIntent();
		String action = intent.getAction();
		// Maps the launching action to a selection type; any other action leaves SELECT_TYPE_NONE.
		if ("com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT".equals(action)) {
			mSelectType = SELECT_TYPE_ALL;
		}
		else if ("com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_MAIL".equals(action)) {
			mSelectType = SELECT_TYPE_MAIL;
		}
		else if ("com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_EMPLOYEE".equals(action)) {
			mSelectType = SELECT_TYPE_EMPLOYEE;
		}

		if (intent != null) {
			mSelectMode = intent.getIntExtra(MainOrganizationActivity.EXTRA_SELECT_MODE, MainOrganizationActivity.SELECT_MODE_MULTI);
		}

		mProgressLayout = (View) findViewById(R.id.progress_layout);
		mProgressBar = (ProgressBar) mProgressLayout.findViewById(R.id.progressbar);
		mProgressMsg = (TextView) mProgressLayout.findViewById(R.id.progress_message);

		// When the organization tables are applied, the login response's update flag is cleared.
		if (GroupwareTabApp.applyOrganizationDbTable(this)) {
			GroupwareTabApp.getLoginResponse().setUpdateOrganiz(false);
		}

		// Order matters: progress is hidden first, then onConfigurationChanged fixes isLandscape
		// and the pane widths, and only then is the root fragment pushed on a cleared stack.
		showProgressLayoutVisible(false);
		onConfigurationChanged(getResources().getConfiguration());
		addEmptyOrganizationFragment(true);
	}

	/**
	 * Shows exactly one of the main layout and the progress layout; the progress background is set
	 * only while it is shown and dropped when hidden.
	 */
	private void showProgressLayoutVisible(boolean visible) {
		View mainView = (View) findViewById(R.id.organization_main_layout);
		View progressView = (View) findViewById(R.id.progress_layout);

		if (visible) {
			mainView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
			progressView.setBackgroundResource(R.drawable.bg_480_689_40);
		}
		else {
			mainView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
			progressView.setBackgroundDrawable(null);
		}
	}

	/**
	 * Gives the list fragment 30% of the display width in landscape and 37.5% in portrait; the
	 * stack frame gets the rest plus the extra width. Example: an 800-pixel portrait display gives
	 * a 300-pixel list and a 500-pixel frame plus extra.
	 */
	public void basicFragmentWidthSetting(boolean isLandscape) {
		float appendScaleResult = 0.0f;
		if (isLandscape == true) {
			appendScaleResult = 0.3f;
		}
		else {
			appendScaleResult = 0.375f;
		}

		Fragment baseFragment = getFragmentManager().findFragmentById(R.id.organizationListFragment);

		FrameLayout baseFrameLayout = (FrameLayout) findViewById(R.id.departmentFragmentGroup);

		int width = displayWidth();
		int height = displayHeight();
		// The float result is truncated to an int, so fractional pixels are dropped.
		int apkidWidth = (int) ((float) width * (1 - appendScaleResult));

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) baseFragment.getView().getLayoutParams();
		params.width = (int) ((float) width * appendScaleResult);
		params.leftMargin = 0;
		params.rightMargin = 0;

		params = (ViewGroup.MarginLayoutParams) baseFrameLayout.getLayoutParams();
		params.width = apkidWidth + GroupwareTabApp.getApplyPixcelFromDPI(this, TRANSPARENT_BOLD);
		params.leftMargin = 0;
		params.rightMargin = 0;
	}

	@Override
	protected void onDestroy() {
		mOrganizeProgressHandler = null;
		super.onDestroy();
	}

	public void setFragmentAnimationVisibility(boolean isVisible) {
		bFragmentAniVisiblity = isVisible;
	}

	/**
	 * Picks the fragment kind from the object: PartInfo gives a department list, EmployeeInfo
	 * gives a profile. Null returns at once; any other type throws ClassCastException.
	 */
	public void addOrganizationFragment(Object obj, boolean isClear) {
		if (obj == null) {
			return;
		}

		OrgCommonStackedFragment.OrgCommonStackedFragmentFactory factory = null;
		if (obj instanceof PartInfo) {
			factory = new DepartmentListFragment.DepartmentListFragmentFactory();
		}
		else if (obj instanceof EmployeeInfo) {
			factory = new ProfileInfoFragment.ProfileInfoFragmentFactory();
		}
		else {
			throw new ClassCastException();
		}

		final FrameLayout layout = (FrameLayout) findViewById(R.id.departmentFragmentGroup);
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		Animation hide = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
		final Animation show = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);

		// The frame is made visible and its margins reset before the push so that fragmentLayout's
		// offsets start from zero.
		layout.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
		params.leftMargin = 0;
		params.rightMargin = 0;

		if (isClear == true) {
			stackClear(transaction);
		}

		// The new fragment's depth is the current stack size, which puts it one level above the
		// fragments already there.
		OrgCommonStackedFragment fragment = factory.createFragment(stackSize());
		fragment.setListener(new OrgCommonStackedFragment.OrgCommonStackedFragmentListener() {
			
			@Override
			public void createView(View view) {
				if(bFragmentAniVisiblity) {
					view.startAnimation(show);
				}
			}
		});

		stackPush(R.id.departmentFragmentGroup, transaction, fragment);
		transaction.show(fragment);
		transaction.commit();

		// The data is set after commit; if the view does not exist yet, setData only stores it,
		// and onResume applies it later.
		fragment.setData(obj);
	}

	/**
	 * Pushes a department fragment without calling setData, so its data stays null until something
	 * else sets it.
	 */
	public void addEmptyOrganizationFragment(boolean isClear) {
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		if (isClear == true) {
			stackClear(transaction);
		}

		OrgCommonStackedFragment.OrgCommonStackedFragmentFactory factory = new DepartmentListFragment.DepartmentListFragmentFactory();
		OrgCommonStackedFragment fragment = factory.createFragment(stackSize());
		stackPush(R.id.departmentFragmentGroup, transaction, fragment);
		transaction.show(fragment);
		transaction.commit();
	}

	/**
	 * Keeps only the root fragment; for a stack of 4 it removes positions 1 through 3 and re-lays
	 * out. The transaction is committed even when the stack is empty.
	 */
	public void gotoFirstStackedFragment() {
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		if (stackEmpty() == false) {
			if (stackEmpty() == false && stackSize() > 1) {
				stackRemove(transaction, 1, stackSize() - 1);
			}

			fragmentLayout();
		}
		transaction.commit();
	}

	/**
	 * Keeps positions 0 through depth. For example, depth 1 on a stack of 4 removes positions 2
	 * and 3. Relayout is optional so callers can defer it.
	 */
	public void gotoStackedFragment(int depth, boolean fragmentLayout) {
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		if (stackEmpty() == false) {
			stackRemove(transaction, depth + 1, stackSize() - 1);
			if (fragmentLayout == true) {
				fragmentLayout();
			}
		}
		transaction.commit();
	}

	/**
	 * Used by each fragment's removeFragment and by updateFragmentStack when it pops the top.
	 */
	public void removeStackedFragment(OrgCommonStackedFragment fragment) {
		stackRemove(fragment);
		fragmentLayout();
	}

	/**
	 * Acts on the list fragment's current select list type. Types 0, 2, 3 and 10 rebuild the whole
	 * stack from obj's department chain, type 1 pops the top fragment, and any other type only
	 * re-lays out.
	 */
	public void updateFragmentStack(Object obj) {
		FragmentManager manager = getFragmentManager();

		FragmentTransaction transaction = null;

		OrganizationListFragment listFragment = (OrganizationListFragment) manager.findFragmentById(R.id.organizationListFragment);

		final Animation show = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);

		switch (listFragment.getSelectListType()) {
			case 0:
			case 2:
			case 3:
			case 10: {
				break;
			}
			case 1: {
				removeStackedFragment(stackPeek());
				fragmentLayout();
				return;
			}
			default: {
				fragmentLayout();
				return;
			}
		}

		// Clears the stack before rebuilding, so the depth counter below can start again at 0.
		stackClear();

		// For an EmployeeInfo, the chain is built from the department its pid refers to, not from
		// the employee itself.
		List<PartInfo> partInfoList;
		if (obj instanceof PartInfo) {
			PartInfo partInfo = (PartInfo) obj;
			partInfoList = OrganizationUtils.getDepartmentParentList(this, partInfo.getCid(), partInfo);
		}
		else if (obj instanceof EmployeeInfo) {
			EmployeeInfo info = (EmployeeInfo) obj;
			PartInfo tmpPartInfo = OrganizationUtils.getDepartmentInfo(this, info.getPid());
			partInfoList = OrganizationUtils.getDepartmentParentList(this, tmpPartInfo.getCid(), tmpPartInfo);
		}
		else {
			throw new ClassCastException();
		}

		// 목록의 끝(최상위)부터 차례로 스택에 쌓는다.
		int depth = 0;
		int i = partInfoList.size() - 1;
		while (true) {
			Object tmpObj = partInfoList.get(i--);

			if (tmpObj instanceof PartInfo) {
				PartInfo tmpPartInfo = (PartInfo) tmpObj;
				if (tmpPartInfo.getParent() == null || tmpPartInfo.getParent().length() == 0) {
					transaction = manager.beginTransaction();
					DepartmentListFragment.DepartmentListFragmentFactory depFactory = new DepartmentListFragment.DepartmentListFragmentFactory();
					OrgCommonStackedFragment depFragment = depFactory.createFragment(depth++);
					stackPush(R.id.departmentFragmentGroup, transaction, depFragment);
					depFragment.setData(tmpPartInfo);
					transaction.show(depFragment);

					transaction.commit();
				}
			}

			// Stops once the first read consumed index 0, so the second get never reads index -1.
			if (i < 0)
				break;

			transaction = manager.beginTransaction();

			OrgCommonStackedFragment.OrgCommonStackedFragmentFactory factory = null;
			tmpObj = partInfoList.get(i--);

			if (tmpObj instanceof PartInfo) {
				factory = new DepartmentListFragment.DepartmentListFragmentFactory();
			}
			else if (tmpObj instanceof EmployeeInfo) {
				factory = new ProfileInfoFragment.ProfileInfoFragmentFactory();
			}

			OrgCommonStackedFragment fragment = factory.createFragment(depth++);
			stackPush(R.id.departmentFragmentGroup, transaction, fragment);
			fragment.setData(tmpObj);

			// The slide-in listener goes only on the fragment pushed when i has just reached 0.
			if (i == 0) {
				fragment.setListener(new OrgCommonStackedFragment.OrgCommonStackedFragmentListener() {
					
					@Override
					public void createView(View view) {
						view.startAnimation(show);
					}
				});
			}
			transaction.show(fragment);
			transaction.commit();

			if (i < 0)
				break;
		}
		fragmentLayout();
	}

	/**
	 * Splits the list fragment's width evenly by stack size to get each depth's offset. Example:
	 * list width 384 with 3 fragments gives an offset of 128. Depth 0 gets left 0 and right 256,
	 * depth 1 gets left 128 plus extra and right 128, and depth 2 gets left 256 plus extra and
	 * right 0. A lone fragment gets zero margins.
	 */
	public void fragmentLayout() {
		Fragment baseFragment = getFragmentManager().findFragmentById(R.id.organizationListFragment);
		FrameLayout baseFrameLayout = (FrameLayout) findViewById(R.id.departmentFragmentGroup);

		int p_width = displayWidth();
		int width = baseFragment.getView().getLayoutParams().width;
		int offsetWidth = width / stackSize();
		int rightMarging = width - offsetWidth;
		baseFrameLayout.getLayoutParams().width = p_width - offsetWidth + GroupwareTabApp.getApplyPixcelFromDPI(this,
				TRANSPARENT_BOLD);

		Iterator<OrgCommonStackedFragment> itr = getStackIterator();
		while (itr.hasNext()) {
			OrgCommonStackedFragment fragment = itr.next();
			// Fragments whose view has not been created yet are skipped; they are placed when
			// onApplyData calls this method again.
			if (fragment == null)
				continue;
			View view = fragment.getView();
			if (view == null)
				continue;

			// Margins come from each fragment's stored depth, not from its position in the
			// iterator.
			int depth = fragment.getDepth();			
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			if (stackSize() > 1) {
				params.leftMargin = offsetWidth * depth + ((depth > 0) ? GroupwareTabApp.getApplyPixcelFromDPI(this, TRANSPARENT_BOLD) : 0);
				params.rightMargin = rightMarging - (offsetWidth * depth);
			}
			else {
				params.leftMargin = 0;
				params.rightMargin = 0;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Leaves the activity only when one fragment or none remains; otherwise the top fragment
		// animates out and removes itself.
		if (stackSize() == 1 || stackEmpty()) {
			super.onBackPressed();
		}
		else {
	
			OrgCommonStackedFragment fragment = stackPeek();
			fragment.removeFragment();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only landscape and portrait change the flag; the widths are then recomputed before the
		// superclass handles the change.
		if (newConfig != null) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				isLandscape = true;
			}
			else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				isLandscape = false;
			}
		}
		basicFragmentWidthSetting(isLandscape);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		FragmentManager manager = getFragmentManager();
		// Forwards focus changes to the list fragment.
		OrganizationListFragment listFragment = (OrganizationListFragment) manager.findFragmentById(R.id.organizationListFragment);
		listFragment.onWindowFocusChanged(hasFocus);
	}

	private HttpResponseHandler					mResponseHandler			= new HttpResponseHandler() {

																					@Override
																					public void onReceive(String command, Object object) {

																						// Parses the JSON text, writes my-groups and then
																						// members into the database, and saves the sequence
																						// number before posting END. This way progress is
																						// hidden only after the data is stored.
																						if ("P015".equals(command)) {
																							OrganizationMyGroupResponse mResponse = JSONUtils
																									.toBeanObject(String.valueOf(object), OrganizationMyGroupResponse.class);

																							MygroupInsertConverter.processMyGroupDbConverter(getApplicationContext(),
																									mResponse.getMygroupList(), null);

																							MygroupInsertConverter.processMyMemberDbConverter(getApplicationContext(),
																									mResponse.getMemberList(), null);

																							GroupwarePreferences.getInstance(MainOrganizationActivity.this).setSqNum(mResponse.getSqnum());

																							if (mOrganizeProgressHandler != null)
																								mOrganizeProgressHandler.sendEmptyMessage(HANDLER_ORGANIZE_END);
																						}
																					}

																					@Override
																					public void onResponsError(TmozErrorInfo errorinfo) {

																						// On any error, only the progress view is hidden,
																						// with no retry.
																						showProgressLayoutVisible(false);
																					}
																				};
}
