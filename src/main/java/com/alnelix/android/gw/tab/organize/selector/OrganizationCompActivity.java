/*
 * Shows the companies returned by OrganizationUtils and lets the user pick one. The chosen id is
 * saved in GroupwarePreferences, and the screen then closes with RESULT_OK. On creation it sets
 * the title, list layout and left button, then runs the basic-data check. If the check passes, it
 * reads the stored company id and builds the list with that company marked and scrolled into view.
 */
package com.alnelix.android.gw.tab.organize.selector;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.ixriren.android.common.util.StringUtils;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.adapter.CompanyAdapter;
import com.alnelix.android.gw.tab.organize.adapter.OnOrganizeListener;
import com.alnelix.android.gw.tab.organize.data.CompInfo;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import java.util.List;

public class OrganizationCompActivity extends CommonActivity {
    private final String TAG = StringUtils.getTag(OrganizationCompActivity.class);

    private String mCId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setGWTitle(R.string.org_select_comp);
        super.setGWContent(R.layout.view_list);

        // 좌측버튼 표시.
        super.setGWTitleButton(R.id.btn_title_left_cancle, 0);

        // 유효성 검사.
        if (GroupwareTabApp.isValidationBasicData(OrganizationCompActivity.this, "com.alnelix.android.gw.tab.action.HOME")) {
            // A true result from the check stops here, so no list is built and mCId stays unset.
            return;
        }

        // 초기화.
        initData();
    }

    /**
     * 초기화.
     */
    private void initData() {
        // Must be set before initCompList, which compares it with every entry's cid.
        mCId = GroupwarePreferences.getInstance(OrganizationCompActivity.this).getOrganizationCompanyId();

        initCompList();
    }

    /**
     * 선택한 소속이 선택 되도록 회사 리스트를 생성한다.
     */
    private void initCompList() {
        ListView list = (ListView) findViewById(R.id.list);

        List<CompInfo> compList = OrganizationUtils.getCompList(OrganizationCompActivity.this);

        CompanyAdapter compAdapter = new CompanyAdapter(OrganizationCompActivity.this, R.layout.view_list_row_organize_com, compList);
        compAdapter.setOnOrganizeListener(new OnOrganizeListener<CompInfo>() {
            @Override
            public boolean onListClick(CompInfo compInfo) {
                // Saving the id here is what lets the next opening mark this company and scroll to
                // it.
                GroupwarePreferences.getInstance(OrganizationCompActivity.this).setOrganizationCompanyId(compInfo.getCid());
                setResult(Activity.RESULT_OK);
                finish();
                return true;
            }
            @Override
            public void onCheckMode(CompInfo compInfo, int position, int checkedCount, boolean checked) {
            }
        });
        // 선택한 소속이 선택되게 하기 위해서
        int position = 0;
        // Position counts the entries before the first matching cid; if the stored id is the third
        // entry's, position ends at 2, and with no match it equals the list size.
        for (CompInfo info : compList) {
            if (mCId.equals(info.getCid())) {
                break;
            }
            position++;
        }
        compAdapter.setCompanyId(mCId);
        list.setAdapter(compAdapter);
        list.setSelection(position);
    }

    /**
     * Left empty, as this screen handles no HTTP reply.
     */
    @Override
    protected void onHttpReceive(String processId, Object listOrObj) {
    }
}
