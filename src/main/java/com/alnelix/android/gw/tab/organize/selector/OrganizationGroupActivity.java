/*
 * Shows a company's organization chart as a drill-down list of departments and employees inside a
 * tab hosted by OrganizationMainActivity, filling a NoExpandableGroupAdapter from UcDataBaseHelper
 * cursors. Opening a department first rebuilds historyStack from that department's parent chain
 * (pushHistory), then reloads the rows (dataLoading). Each load ends in notifyHistoryChanged,
 * which redraws the breadcrumb rows in a header view from the stack. Every check box, in list rows
 * and in breadcrumbs, goes through OrganizationMainActivity.checkSelectData, and the shared
 * HM_SELECT_PERSONS map is read back to decide what is checked. currentPartInfo, mExtraCId and
 * bSearchResult tell each load which company, department or search result is shown.
 */
package com.alnelix.android.gw.tab.organize.selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.alnelix.android.gw.tab.CommonTabActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.adapter.NoExpandableGroupAdapter;
import com.alnelix.android.gw.tab.organize.adapter.OnOrganizeListener;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.PartInfo;
import com.alnelix.android.gw.tab.organize.data.PartSet;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.alnelix.android.gw.tab.view.Common3StateCheckBox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Must run as a child of an OrganizationMainActivity, because onCreate casts getParent() to it to
 * obtain the search and company header views.
 */
public class OrganizationGroupActivity extends CommonTabActivity {

    private static final String TAG = OrganizationGroupActivity.class.getSimpleName();

    private ListView mListView;

    private NoExpandableGroupAdapter groupAdapter;

    /**
     * Read from the "select_type" extra. Values 1 and 2 give breadcrumbs a three-state box and 4 a
     * plain box; any other value shows neither. Value 4 also skips the notice shown when checking
     * at the root level.
     */
    private int mSelectType = 0;

    /**
     * Read from the "select_mode" extra. When it is 1000, a check change with a non-empty
     * selection calls the tab listener with 300 instead of redrawing the list.
     */
    private int mSelectMode = 1001;

    private boolean mFromOrg = false;

    /**
     * Department whose children are listed; null while the root list or search results are shown.
     * The next load takes its company and department from it, and onCheckMode reads it to detect
     * the root level.
     */
    private PartInfo currentPartInfo;

    /**
     * Search hit remembered so that notifyHistoryChanged can scroll to it once its parent's list
     * is loaded; it is cleared after that one use.
     */
    private PartInfo selectedPartInfo;

    /**
     * Company id used whenever no current department is set. It starts from the stored preference
     * and is replaced by the cid of each department navigated to.
     */
    private String mExtraCId;

    /**
     * Breadcrumb chain. pushHistory rebuilds it whole and removeHistoryTo trims it from the top;
     * notifyHistoryChanged draws it from the bottom entry upward.
     */
    private Stack<PartInfo> historyStack = new Stack<PartInfo>();

    /**
     * True while the list holds search results, so the next department click resolves through the
     * parent chain instead of opening the hit directly.
     */
    private boolean bSearchResult = false;

    /**
     * Used to post the refresh after a check change, so the redraw runs after the current callback
     * has returned.
     */
    private Handler mHnadler = new Handler();

    /**
     * Vertical LinearLayout header that holds the breadcrumb rows and, when the list is empty, the
     * empty-message view.
     */
    private View mHistoryHeaderView;

    /**
     * Created once, lazily, by initView.
     */
    private View mEmptyView;

    private LayoutInflater mLayoutInflater = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organize_group);
        // Validation 검증
        if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME"))
            return;

        // Reached only when isValidationBasicData returned false; otherwise onCreate stops here,
        // and groupAdapter and the list stay unset.
        mListView = (ListView) findViewById(R.id.list);
        groupAdapter = new NoExpandableGroupAdapter(this, new ArrayList<Object>(), mListView);

        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Three headers are added in order: search, company selection, breadcrumbs.
        // getHeaderViewsCount() therefore counts all three in the scroll offsets used later. They
        // are added before setAdapter, which older Android versions require.
        mListView.addHeaderView(((OrganizationMainActivity) getParent())
                .getCommonHeaderView(OrganizationMainActivity.CommonViewType.TYPE_HEADER_SEARCH_VIEW));
        mListView.addHeaderView(((OrganizationMainActivity) getParent())
                .getCommonHeaderView(OrganizationMainActivity.CommonViewType.TYPE_HEADER_SELCOMP_VIEW));

        mHistoryHeaderView = new LinearLayout(this);
        ((LinearLayout) mHistoryHeaderView).setOrientation(LinearLayout.VERTICAL);
        mListView.addHeaderView(mHistoryHeaderView);

        mListView.setAdapter(groupAdapter);

        // The extras are stored in fields only; the adapter receives them when a dataLoading call
        // passes them on.
        Intent intent = getIntent();
        if (intent != null) {
            mSelectType = intent.getIntExtra("select_type", 0);
            mSelectMode = intent.getIntExtra("select_mode", 1001);
            mFromOrg = intent.getBooleanExtra("from_org", false);
        }

        // Department rows: a click drills into the department, and a check toggles its selection.
        groupAdapter.setOnPartOrganizeListener(new OnOrganizeListener<PartInfo>() {
            @Override
            public boolean onListClick(PartInfo item) {
                // 검색 결과에서 선택한 경우 상위 부서 목록 기준으로 이동
                if (bSearchResult) {
                    selectedPartInfo = item;
                    // Parent chain of the hit. One entry of the chain is opened instead of the hit
                    // itself, so the hit appears as a row in that list, and selectedPartInfo lets
                    // the list scroll to it.
                    List<PartInfo> parentList = OrganizationUtils.getDepartmentParentList(OrganizationGroupActivity.this,
                            item.getCid(), item);
                    if (parentList != null && parentList.size() > 0) {
                        // Picks index size%2 when that is below size, otherwise 0. Worked values:
                        // size 1 gives 0, size 2 gives 0, size 3 gives 1, size 4 gives 0.
                        int index = parentList.size() % 2 < parentList.size() ? parentList.size() % 2 : 0;
                        item = parentList.get(index);
                    }
                    bSearchResult = false;
                }

                // Later root loads then use the clicked department's company.
                if (!mExtraCId.equals(item.getCid())) {
                    mExtraCId = item.getCid();
                }
                // The stack is rebuilt before loading because dataLoading ends by drawing the
                // breadcrumbs from it.
                pushHistory(currentPartInfo, item);
                dataLoading(item);
                return true;
            }

            @Override
            public void onCheckMode(final PartInfo item,
                    int selectType, final int position, boolean isChecked) {

                // On the root level (no current department), checking shows a notice unless select
                // type is 4. This branch does not return, so the selection is still recorded.
                // Checking a department with zero members also shows a notice, but that branch
                // returns before anything is recorded. Because the two are an else-if, the member
                // check is skipped whenever the root notice fires.
                if (isChecked && currentPartInfo == null
                        && 4 != mSelectType) {
                    DialogMessageConfirm dialog = new DialogMessageConfirm(OrganizationGroupActivity.this);
                    dialog.setButtonGroupSection(0);
                    dialog.setMessage(getString(R.string.partcheck_yn));
                    dialog.setConfirmButtonName(getString(R.string.ok));
                    dialog.show();
                } else if (isChecked && item.getMember() == 0) {
                    DialogMessageConfirm dialog = new DialogMessageConfirm(OrganizationGroupActivity.this);
                    dialog.setButtonGroupSection(0);
                    dialog.setMessage(getString(R.string.nomember_partcheck_yn));
                    dialog.setConfirmButtonName(getString(R.string.ok));
                    dialog.show();
                    return;
                }

                // Adds the department to, or removes it from, the shared selection map, according
                // to isChecked.
                OrganizationMainActivity.checkSelectData(OrganizationGroupActivity.this, item, selectType, isChecked);

                // In mode 1000 an empty selection does nothing, and a non-empty one hands control
                // to the tab group with 300. Otherwise the breadcrumbs are rebuilt without
                // scrolling, since their check states come from the map, and the rows are redrawn.
                if (mSelectMode == 1000) {
                    if (OrganizationMainActivity.HM_SELECT_PERSONS.isEmpty()) {
                    } else {
                        if (onTabCallActivityGroupListener != null)
                            onTabCallActivityGroupListener.callProcessLogic(300,
                                    null);
                    }
                } else {
                    mHnadler.post(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("check refresh()");
                            notifyHistoryChanged(false);
                            groupAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

        });

        // Employee rows go through the same selection flow as departments but without the notices.
        // onListClick returns false, so clicking an employee does nothing here.
        groupAdapter.setOnEmployeeOrganizeListener(new OnOrganizeListener<EmployeeInfo>() {

            @Override
            public void onCheckMode(EmployeeInfo item,
                    int selectType, int position, boolean isChecked) {

                OrganizationMainActivity.checkSelectData(OrganizationGroupActivity.this, item, selectType, isChecked);


                if (mSelectMode == 1000) {
                    if (OrganizationMainActivity.HM_SELECT_PERSONS.isEmpty()) {
                    } else {
                        if (onTabCallActivityGroupListener != null)
                            onTabCallActivityGroupListener.callProcessLogic(300,
                                    null);
                    }
                } else {
                    mHnadler.post(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("check refresh()");
                            notifyHistoryChanged(false);
                            groupAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public boolean onListClick(EmployeeInfo item) {
                return false;
            }
        });

        // Set here, after the listeners and before the first load, because the loads below read
        // it.
        mExtraCId = GroupwarePreferences.getInstance(this).getOrganizationCompanyId();

        String myUid = GroupwareTabApp.getLoginResponse().getUserId();

        // Start location: a target_data PartInfo with a non-empty parent is opened directly. A
        // target without a parent, or a non-PartInfo target, loads the root. With no target, the
        // user's own department is opened.
        if (intent != null && intent.hasExtra("target_data")) {
            Parcelable p = intent.getParcelableExtra("target_data");
            if (p instanceof PartInfo == true) {
                PartInfo groupInfo = (PartInfo) p;
                if (StringUtils.isNotNullString(groupInfo.getParent()) == true) {
                    mExtraCId = groupInfo.getCid();
                    pushHistory(currentPartInfo, groupInfo);
                    dataLoading(groupInfo);
                } else {
                    dataLoading();
                }
            } else {
                dataLoading();
            }
        } else {

            String myPartPid = null;
            if (myUid != null) {
                EmployeeInfo employInfo = OrganizationUtils.getMember(this, myUid);
                if (employInfo != null) {
                    // 현재 부서 구하기
                    String myPartCurrentPathName = employInfo.getPath();
                    // The last "|" segment of the member path is dropped, and the segment before
                    // it becomes the department pid. Example: "root|sales|u7" gives "root|sales",
                    // then "sales".
                    String myPartPath = myPartCurrentPathName.substring(0, myPartCurrentPathName.lastIndexOf("|"));
                    // 내부서(현재부서) pid 값
                    myPartPid = myPartPath.substring(myPartPath.lastIndexOf("|") + 1, myPartPath.length());
                }
            }

            // myPartPid stays null when there is no user id or no member record. If no department
            // is found, the root list is loaded.
            PartInfo partInfo = OrganizationUtils.getDepartmentInfo(this, myPartPid);

            if (partInfo != null) {
                pushHistory(currentPartInfo, partInfo);
                dataLoading(partInfo);
            } else {
              dataLoading();
            }

        }

        // Runs after the first load, so the empty message is added only when that load produced no
        // rows.
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Each focus change, gained or lost, scrolls so the first adapter row sits just below the
        // three headers.
        mListView.setSelection(mListView.getHeaderViewsCount());
    }

    /**
     * Root load: clears currentPartInfo and adds one row per top-level department of mExtraCId,
     * each built through PartSet. historyStack is left as it is; callers that want no breadcrumbs
     * clear it first, as onTapRefreshListener does.
     */
    private void dataLoading() {
        currentPartInfo = null;
        UcDataBaseHelper hanrow = UcDataBaseHelper.getInstance(this);
        groupAdapter.clear();
        // The adapter gets the current select type, mode and fromOrg before any row is added.
        groupAdapter.setSelectType(mSelectType);
        groupAdapter.setSelectMode(mSelectMode);
        groupAdapter.setFromOrg(mFromOrg);
        Cursor cursor = hanrow.searchRootDepartment(mExtraCId);
        if (cursor != null && cursor.moveToFirst() == true) {
            PartSet partSet;
            System.out.println(" cursor record count : " + cursor.getCount());
            do {
                partSet = new PartSet(mExtraCId, hanrow, cursor);
                groupAdapter.add(partSet.getPartSetInfo());
            } while (cursor.moveToNext());
        }

        // The cursor is closed even when it was empty, because moveToFirst failing does not close
        // it.
        if (cursor != null) {
            cursor.close();
        }
        // With selectedPartInfo normally null, the index is 0, so the list scrolls to just below
        // the headers.
        groupAdapter.notifyDataSetChanged();
        notifyHistoryChanged(true);
    }

    /**
     * The empty view is attached to the breadcrumb header only when the adapter has no rows and
     * the view has no parent yet, so it is never added twice. notifyHistoryChanged removes it on
     * each redraw, which is why initView runs again after loads.
     */
    private void initView() {
        if (mEmptyView == null) {
            TextView textView = new TextView(this);
            textView.setText(R.string.nodata2);
            textView.setTextColor(getResources().getColor(R.color.text_262626));
            // 260 dip is converted to pixels through the display metrics, while the text size of
            // 16 is given in dip units directly.
            float mHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, getResources().getDisplayMetrics());
            textView.setHeight((int) mHeight);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setGravity(Gravity.CENTER);
            mEmptyView = textView;
        }

        if (groupAdapter.getCount() == 0 && mEmptyView.getParent() == null) {
            ((LinearLayout) mHistoryHeaderView).addView(mEmptyView);
        }
    }

    /**
     * A PartInfo argument opens that department under its own company. Anything else, null
     * included, loads the root list with the current mExtraCId.
     */
    @Override
    public void setTabData(Object args) {
        super.setTabData(args);

        if (args instanceof PartInfo) {
            PartInfo partinfo = (PartInfo) args;
            mExtraCId = partinfo.getCid();
            pushHistory(currentPartInfo, partinfo);
            dataLoading(partinfo);
        } else {
            dataLoading();
        }
    }

    @Override
    public void onTapRefreshListener(Bundle bundle) {
        // "is_new" resets the company to the stored preference, clears the breadcrumbs and loads
        // the root list.
        if (bundle.containsKey("is_new")) {
            mExtraCId = GroupwarePreferences.getInstance(this).getOrganizationCompanyId();
            historyStack.clear();
            dataLoading();
        } else if (bundle.containsKey("keyword")) { // 검색
            // A null or empty keyword resets the company id. The three-argument load then has no
            // department, so it lists searchDepartment(companyId, null) rather than
            // searchRootDepartment, and it does not scroll. A non-empty keyword runs the name
            // search instead.
            String keyword = bundle.getString("keyword");
            if (keyword == null || keyword.length() == 0) {
                mExtraCId = GroupwarePreferences.getInstance(this).getOrganizationCompanyId();
            }
            historyStack.clear();
            dataLoading(null, keyword, false);
        } else if (bundle.containsKey("keyword_delete")) {
        }

        // Runs after every branch, including "keyword_delete", which changes nothing else.
        initView();
    }

    @Override
    protected void onHttpReceive(String action, Object obj) {
    }

    @Override
    public boolean onTapBackPressed() {
        return false;
    }

    @Override
    public void onBackPressed() {
         // onTapBackPressed returns false, so the default back handling always runs.
         if (onTapBackPressed() == false) {
         super.onBackPressed();
        }

    }

    @Override
    public List<NotePerson> onOrganizeCheckPersons() {
        return groupAdapter.onOrganizeCheckPersons();
    }

    /**
     * Redraws rows so they re-read the selection state. The null check covers calls when onCreate
     * returned before creating the adapter.
     */
    @Override
    public void callTabSelect() {
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 201 with RESULT_OK hands control to the tab group with 300. Any other
        // result is ignored.
        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            if (onTabCallActivityGroupListener != null)
                onTabCallActivityGroupListener.callProcessLogic(300, null);
        }
    }

    /**
     * A null department means the root list; any other department is loaded with scrolling
     * enabled.
     */
    private void dataLoading(PartInfo info) {
        if (null == info) {
            dataLoading();
        } else {
            dataLoading(info, null, true);
        }
    }

    /**
     * A non-empty keyword forces currentPartInfo to null, so the search does not depend on any
     * department. Default parentType 1 applies when no department is set.
     */
    private void dataLoading(PartInfo info, final String keyword, final boolean scrollToSelection) {
        Cursor cursor = null;
        String partId = null;
        String companyId = null;
        int parentType = 1;

        // 검색어가 있으면 현재 부서 없이 검색
        currentPartInfo = keyword != null && keyword.length() != 0 ? null : info;

        groupAdapter.clear();
        groupAdapter.setSelectType(mSelectType);
        groupAdapter.setSelectMode(mSelectMode);
        groupAdapter.setFromOrg(mFromOrg);

        if (null == currentPartInfo) {
            companyId = mExtraCId;
        } else {
            companyId = currentPartInfo.getCid();
            partId = currentPartInfo.getPid();
            currentPartInfo.getParent();
            parentType = currentPartInfo.getPtype();
        }

        // With no company id the list is left empty, and the method returns before
        // notifyHistoryChanged, so the breadcrumbs stay as they were.
        if (null == companyId) {
            groupAdapter.notifyDataSetChanged();
            return;
        }

        // data 추출
        UcDataBaseHelper hanrow = UcDataBaseHelper.getInstance(this);
        // Name search across all companies (null company argument), keeping only rows with a
        // non-empty parent, which drops top-level departments. bSearchResult is set even when
        // nothing matched.
        if (keyword != null && keyword.length() != 0) {
            cursor = hanrow.searchDepartmentFromPartName(null, keyword);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    PartInfo part = new PartInfo(cursor);
                    if (part.getParent().length() > 0) {
                        groupAdapter.add(part);
                    }
                } while (cursor.moveToNext());
            }
            bSearchResult = true;
        } else {
            // ptype 0 uses searchInfoDepartment and lists employees only. ptype 1 lists employees
            // and then sub-departments. Any other type leaves the cursor null and the list empty.
            if (parentType == 0) {
                cursor = hanrow.searchInfoDepartment(partId);
            } else if (parentType == 1) {
                cursor = hanrow.searchDepartment(companyId, partId);
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    switch (parentType) {
                        case 0: {
                            Cursor empCursor = hanrow.searchEmployeeInDepartment(partId);
                            if (empCursor.moveToFirst()) {
                                do {
                                    groupAdapter.add(new EmployeeInfo(empCursor));
                                } while (empCursor.moveToNext());
                            }
                            if (empCursor != null) {
                                empCursor.close();
                            }
                            break;
                        }
                        case 1:
                            // 첫 행에서 부서 소속 사원을 먼저 추가
                            if (cursor.isFirst()) {
                                Cursor empCursor = hanrow.searchEmployeeInDepartment(partId);
                                if (empCursor.getCount() > 0 && empCursor.moveToFirst()) {
                                    do {
                                        groupAdapter.add(new EmployeeInfo(empCursor));
                                    } while (empCursor.moveToNext());
                                }
                                if (empCursor != null) {
                                    empCursor.close();
                                }
                            }
                            groupAdapter.add(new PartInfo(cursor));
                            break;
                        default:
                            break;
                    }
                } while (cursor.moveToNext());
            }
        }

        // A single close covers whichever cursor the search or browse branch opened.
        if (cursor != null) {
            cursor.close();
        }
        groupAdapter.notifyDataSetChanged();
        notifyHistoryChanged(scrollToSelection);
    }

    /**
     * The breadcrumb header is rebuilt from scratch on each call. This also removes the empty
     * view, which initView re-adds when needed.
     */
    private void notifyHistoryChanged(boolean toEndList) {
        View historyView;
        LinearLayout historyHeaderView = (LinearLayout) mHistoryHeaderView;
        historyHeaderView.removeAllViews();

        // Stack iteration runs from the first pushed entry to the top.
        Iterator<PartInfo> it = historyStack.iterator();
        PartInfo part;
        while (it.hasNext()) {
            part = it.next();
            historyView = getHistoryView(part);
            if (historyView != null) {
                historyHeaderView.addView(historyView);
            }
        }

        // selectedPartInfo is consumed even when toEndList is false. A negative index (hit not
        // found) becomes 0. Example: 3 headers and the hit at adapter position 5 give
        // setSelection(8).
        int index = 0;
        if (selectedPartInfo != null) {
            index = groupAdapter.getListIndex(selectedPartInfo);
            selectedPartInfo = null;
        }
        if (toEndList) {
            index = mListView.getHeaderViewsCount() + (index < 0 ? 0 : index);
            mListView.setSelection(index);
        }
    }

    private View getHistoryView(final PartInfo info) {
        // A null entry yields no view, and notifyHistoryChanged skips it.
        if (info == null) {
            return null;
        }
        if (null == mLayoutInflater) {
            mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        View ret = mLayoutInflater.inflate(R.layout.view_list_row_organize_history, null);

        View historyIcon = ret.findViewById(R.id.organize_history_icon);
        historyIcon.setVisibility(View.VISIBLE);

        StringBuilder sbPath = new StringBuilder();
        String path = info.getPathName();
        // Only the last "-" segment is shown. Example: "HQ-Sales-Team1" shows "Team1".
        String[] paths = path.split("-");
        int pathsLength = paths.length;

        // path 의 제일 마지막 부분만 표시한다.
        if (pathsLength > 0) {
            sbPath.append(paths[pathsLength - 1]);
        }

        TextView historyText = (TextView) ret.findViewById(R.id.organize_history_name);
        historyText.setText(sbPath.toString());
        // A click pops the stack down to and including this crumb, then loads its parent
        // department, where the crumb appears as a row. If the parent is not found, the root list
        // is loaded.
        ret.setOnClickListener(new View.OnClickListener() {
            PartInfo curPartInfo = info;

            @Override
            public void onClick(View v) {
                removeHistoryTo(curPartInfo);
                String parentId = curPartInfo.getParent();
                PartInfo reqPartInfo = OrganizationUtils.getDepartmentInfo(OrganizationGroupActivity.this, parentId);
                dataLoading(reqPartInfo);
            }
        });

        CheckBox organCB;
        Common3StateCheckBox checkBox;
        organCB = (CheckBox) ret.findViewById(R.id.organize_list_check_org);
        checkBox = (Common3StateCheckBox) ret.findViewById(R.id.organize_list_check);
        organCB.setVisibility(View.GONE);
        checkBox.setVisibility(View.GONE);

        // Select types 1 and 2 use the three-state box. Its state is set before the listener is
        // attached, so restoring it does not record a selection.
        if (mSelectType == 1
                || mSelectType == 2) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setEnabled(true);
            if (OrganizationMainActivity.isPartSelectable()) {

                Collection<NotePerson> vals = OrganizationMainActivity.HM_SELECT_PERSONS.values();
                String currentPath = info.getPath();
                String selectedPath = null;
                PartInfo selectInfo;
                // The first selected department whose path is a prefix of this crumb's path
                // decides the box. An equal path checks it; a longer crumb path, meaning an
                // ancestor is selected, disables it. Example: selected "a|b" and crumb "a|b|c"
                // gives a disabled box.
                for (NotePerson np : vals) {
                    if (np.isPartInfo()) {

                        selectInfo = OrganizationUtils.getDepartmentInfo(OrganizationGroupActivity.this, np.deptId);
                        selectedPath = selectInfo.getPath();
                        System.out.println("currentPath : " + currentPath);
                        System.out.println("selectedPath : " + selectedPath);
                        if (currentPath.startsWith(selectedPath)) {
                            if (selectedPath.length() == currentPath.length()) {
                                checkBox.setChecked(true);
                                break;
                            } else {
                                checkBox.setEnabled(false);
                                break;
                            }
                        }

                    }

                }
            } else {
                int unDeleteMember = 0; // 선택된 멤버 수
                List<EmployeeInfo> deptMembers = OrganizationUtils.getSearchEmployeeListFromPath(this, info.getPath());

                for (EmployeeInfo empInfo : deptMembers) {
                    if (OrganizationMainActivity.HM_SELECT_PERSONS.containsKey(OrganizationMainActivity
                            .getSelectPersonMapKey(empInfo))) {
                        unDeleteMember++;
                    }
                }

                // Example: 5 members with 2 selected shows HALFCHECKED, 5 of 5 shows CHECKED, and
                // 0 of 0 shows NONE.
                if (unDeleteMember > 0 && unDeleteMember < deptMembers.size()) {
                    checkBox.setChecked(Common3StateCheckBox.CheckState.HALFCHECKED);
                } else if (deptMembers.size() == unDeleteMember && deptMembers.size() > 0) {
                    checkBox.setChecked(Common3StateCheckBox.CheckState.CHECKED);
                } else {
                    checkBox.setChecked(Common3StateCheckBox.CheckState.NONE);
                }
            }

            checkBox.setOnCheckedChangeListener(new Common3StateCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(Common3StateCheckBox buttonView,
                        boolean isChecked) {

                    OrganizationMainActivity.checkSelectData(OrganizationGroupActivity.this, info, mSelectType, isChecked);

                    if (mSelectMode == 1000) {
                        if (OrganizationMainActivity.HM_SELECT_PERSONS.isEmpty()) {
                        } else {
                            if (onTabCallActivityGroupListener != null)
                                onTabCallActivityGroupListener.callProcessLogic(300,
                                        null);
                        }
                    } else {
                        mHnadler.post(new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("check refresh()");
                                notifyHistoryChanged(false);
                                groupAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                }
            });
        } else if (mSelectType == 4) {

            // Type 4 uses the plain box. The prefix loop may check or disable it, but the checked
            // state is then set again from whether this department's own key is in the map; only
            // the disabled state from the loop remains.
            organCB.setVisibility(View.VISIBLE);
            organCB.setEnabled(true);
            String currentPath, selectPath;

            for (NotePerson note : OrganizationMainActivity.HM_SELECT_PERSONS.values()) {
                if (note.isPartInfo()) {
                    PartInfo selectGroup = OrganizationUtils.getDepartmentInfo(this, note.deptId);
                    currentPath = info.getPath();
                    selectPath = selectGroup.getPath();
                    System.out.println("currentPath : " + currentPath);
                    System.out.println("selectedPath : " + selectPath);
                    if (currentPath.startsWith(selectPath)) {
                        if (selectPath.length() == currentPath.length()) {
                            organCB.setChecked(true);
                            break;
                        } else {
                            organCB.setEnabled(false);
                            break;
                        }
                    }
                }
            }

            if (OrganizationMainActivity.HM_SELECT_PERSONS.containsKey(OrganizationMainActivity.getSelectPersonMapKey(info))) {
                organCB.setChecked(true);
            } else {
                organCB.setChecked(false);
            }

            // This listener is attached after the checked state is restored, so restoring does not
            // record a selection.
            organCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
                    OrganizationMainActivity.checkSelectData(OrganizationGroupActivity.this, info, mSelectType, isChecked);
 
                    if (mSelectMode == 1000) {
                        if (OrganizationMainActivity.HM_SELECT_PERSONS.isEmpty()) {
                        } else {
                            if (onTabCallActivityGroupListener != null)
                                onTabCallActivityGroupListener.callProcessLogic(300,
                                        null);
                        }
                    } else {
                        mHnadler.post(new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("check refresh()");
                                notifyHistoryChanged(false);
                                groupAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
        }
        return ret;
    }

    /**
     * Pops entries until the one with the same pid has been popped; if none matches, the stack
     * ends empty. Example: stack A,B,C with C on top and target B leaves only A.
     */
    private void removeHistoryTo(PartInfo curPartInfo) {
        if (null == curPartInfo) {
            historyStack.clear();
            return;
        }
        while (historyStack.size() > 0) {
            PartInfo info = historyStack.peek();
            if (info.getPid().equals(curPartInfo.getPid())) {
                historyStack.pop();
                break;
            } else {
                historyStack.pop();
            }
        }
    }

    /**
     * Marks the first PartInfo row with the same pid as item. item must be a PartInfo because of
     * the cast. The adapter is not notified here.
     */
    public void setSelectedItem(Object item) {
        int count = groupAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Object listItem = groupAdapter.getItem(i);
            if (listItem instanceof PartInfo) {
                if (((PartInfo) listItem).getPid().compareTo(((PartInfo) item).getPid()) == 0) {
                    ((PartInfo) listItem).setSelected(true);
                    break;
                }
            }
        }
    }

    /**
     * 히스토리 추가
     *
     * @param curItem
     * @param newItem
     */
    private void pushHistory(PartInfo curItem, Object newItem) {

        // curItem is only logged; the stack is always rebuilt from newItem's parent chain alone.
        if (curItem == null) {
            Log.e(TAG, "(pushHistory)info is null");
        }

        // newItem must be a PartInfo. If the parent list is null, the stack stays empty after this
        // clear.
        historyStack.clear();
        PartInfo group = (PartInfo) newItem;
        List<PartInfo> parentList = OrganizationUtils.getDepartmentParentList(this, group.getCid(), group);
        if (parentList == null) {
            Log.e(TAG, "(pushHistory)parentList is null");
            return;
        }
        int i, size = parentList.size();
        PartInfo parent;
        // Pushing from the end means parentList.get(0) ends on top. peek() sees it first, and it
        // is drawn last.
        for (i = size - 1; i >= 0; i--) {
            parent = parentList.get(i);
            historyStack.push(parent);
        }
    }

    @SuppressWarnings("unused")
    private void popHistory() {
        // Opens the top crumb's department after removing it from the stack, then asks the list to
        // redraw.
        PartInfo info = historyStack.pop();
        dataLoading(info);

        mListView.invalidate();
    }

}
