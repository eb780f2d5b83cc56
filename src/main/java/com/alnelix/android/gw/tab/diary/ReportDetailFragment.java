/*
 * Shows one of four report lists (received, sent, referenced or temporarily saved), picked from
 * the action string in the arguments, and loads it from the server one page at a time.
 * onCreateView maps the action to mReportType and builds three adapters, onStart asks for page 1,
 * and requestData sends the request class that matches the type. onHttpReceive parses the keyed
 * response and fills every adapter: total gets all rows, daily only report type 1, spot only
 * report type 4. The sort radio group switches which adapter the ListView shows, while all three
 * stay filled. Tapping a row opens the saved-report editor for a result or puts a
 * ReportDetailViewFragment in the view frame, and onActivityResult then marks that row read or
 * removes it.
 */
package com.alnelix.android.gw.tab.diary;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.CommonFragmentConStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.diary.data.ReportListInfo;
import com.alnelix.android.gw.tab.http.protocol.ReceiveReportListRequest;
import com.alnelix.android.gw.tab.http.protocol.ReceiveReportListResponse;
import com.alnelix.android.gw.tab.http.protocol.ReportRefListRequest;
import com.alnelix.android.gw.tab.http.protocol.ReportRefListResponse;
import com.alnelix.android.gw.tab.http.protocol.ReportSendSaveListRequest;
import com.alnelix.android.gw.tab.http.protocol.ReportSendSaveListResponse;
import com.alnelix.android.gw.tab.http.protocol.SendReportListRequest;
import com.alnelix.android.gw.tab.http.protocol.SendReportListResponse;
import com.alnelix.android.gw.tab.view.CommonRadioLayoutGroup;
import com.alnelix.android.gw.tab.view.GWSearchLayout;

import java.util.ArrayList;
import java.util.List;

public class ReportDetailFragment extends CommonFragmentConStructor {

    /**
     * Key under which newInstance stores the action string that onCreateView reads to pick the
     * report type.
     */
    public static final String EXTRA_ACTION = "action"; // 전달 인자
    /**
     * SELECT_* values are stored in mSortType and decide which of the three adapters
     * reLoadListView refreshes and a write result removes from.
     */
    public static final int SELECT_TOTAL = 20; // 전체 선택
    public static final int SELECT_DAILY = 21; // 일일 선택
    public static final int SELECT_SPOT = 22; // 수시 선택

    /**
     * TYPE_* values are stored in mReportType, but onCreateView assigns the same numbers as
     * literals, so these constants must stay 10 to 13.
     */
    public static final int TYPE_REPORT_RECEIVE = 10; // 수신
    public static final int TYPE_REPORT_SEND = 11; // 발신
    public static final int TYPE_REPORT_REFER = 12; // 참조
    public static final int TYPE_REPORT_SAVED = 13; // 임시저장

    /**
     * Loaded from string resources in onCreateView and reused by reLoadTitle after every response
     * and view result.
     */
    private String revTitleName = null;
    private String sendTitleName = null;
    private String refTitleName = null;
    private String savedTitleName = null;

    /**
     * One of the TYPE_* values; it decides which request requestData sends and what a row tap
     * does. It stays 0 when the action matches none of the four strings, and then requestData
     * sends nothing.
     */
    private int mReportType;
    private int mSortType; // 전체, 일일, 수시
    private String actionName;
    /**
     * Sent as the page size with every request, and compared with each response's row count to
     * decide whether the more footer is shown.
     */
    private static final int PAGE_ROW_COUNT = 15;
    /**
     * Footer row added to the list; tapping it requests currentPage + 1.
     */
    private View mListMoreButton = null;
    /**
     * The three adapters hold the same fetched rows filtered in different ways; only the one
     * matching mSortType is attached to the ListView.
     */
    private ReportListAdapter mTotalListAdapter;
    private ReportListAdapter mDailyListAdapter;
    private ReportListAdapter mSpotListAdapter;
    private View mProgressBar = null;
    private View mListLayout = null;
    private View mEmptyView = null;
    private ListView mListView;

    private boolean isLandscape;
    private GWSearchLayout mSearchLayout;
    /**
     * Last keyword that was sent; onGwSearch compares new input with it, so repeating the same
     * search sends no request.
     */
    private String searchWord = "";
    /**
     * Stack level given in newInstance; removeFragment acts only when it is 1 or more, and
     * onConfigurationChanged stops early when it is not 0.
     */
    private int depth;
    /**
     * Page of the latest request; onHttpReceive reads it to decide between clearing the adapters
     * (page 1) and appending.
     */
    private int currentPage = 1;
    /**
     * Set to false in every onCreateView, so onStart loads page 1 once for each newly created
     * view.
     */
    private boolean bCreated = false;

    private GroupwareTabApp groupwareTabApp;
    private SessionData sessionData;
    private boolean isDimState;
    /**
     * Unread count from the latest response; lowered by one when a viewed report returns, and
     * never below zero.
     */
    private int unReadReportCount = 0;
    private ReportDetailFragmentListener listener;
    /**
     * Row tapped last; onActivityResult marks it read or removes it from the adapter that is
     * shown.
     */
    private ReportListInfo detailSelectListInfo = null;

    /**
     * The action goes into the arguments bundle that onCreateView reads, while depth is written to
     * the field directly.
     */
    public static ReportDetailFragment newInstance(String action, int depth) {
        ReportDetailFragment fragment = new ReportDetailFragment();
        fragment.setDepth(depth);
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_ACTION, action);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setListener(ReportDetailFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application and session are cached here; requestData passes sessionData to every request
        // it builds.
        groupwareTabApp = (GroupwareTabApp) getActivity().getApplication();
        sessionData = GroupwareTabApp.getSessionData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_detail, container, false);
        // With no session data the inflated layout is returned as it is: no title, type, adapters
        // or listeners are set up.
        if (GroupwareTabApp.getSessionData() == null) {
            return view;
        }

        // Compared with the four action strings below to choose the title and report type.
        actionName = getArguments().getString(EXTRA_ACTION);

        revTitleName = getString(R.string.report_recv);
        sendTitleName = getString(R.string.report_send);
        refTitleName = getString(R.string.report_refer);
        savedTitleName = getString(R.string.report_save);

        final TextView titleText = (TextView) view.findViewById(R.id.detail_title_text);
        titleText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeDetailView();
            }
        });

        // Each known action sets the title and a report type; the literals equal
        // TYPE_REPORT_RECEIVE through TYPE_REPORT_SAVED in order.
        if ("com.alnelix.android.gw.tab.action.REPORT_LIST_RECEIVED".equals(actionName)) {
            titleText.setText(revTitleName);
            mReportType = 10;

        } else if ("com.alnelix.android.gw.tab.action.REPORT_LIST_SEND".equals(actionName)) {
            titleText.setText(sendTitleName);
            mReportType = 11;

        } else if ("com.alnelix.android.gw.tab.action.REPORT_LIST_REFERENCE".equals(actionName)) {
            titleText.setText(refTitleName);
            mReportType = 12;

        } else if ("com.alnelix.android.gw.tab.action.REPORT_LIST_SAVED".equals(actionName)) {
            titleText.setText(savedTitleName);
            mReportType = 13;
        }

        mProgressBar = view.findViewById(R.id.view_progresss);
        mListLayout = view.findViewById(R.id.view_list_layout);
        mEmptyView = view.findViewById(R.id.view_empty);

        // 목록 변수 초기화
        mListMoreButton = inflater.inflate(R.layout.more_list_row, null);
        // Starts hidden; moreViewVisible shows it only after a response that fills a whole page.
        mListMoreButton.setVisibility(View.GONE);

        mListMoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // currentPage rises above 1 here, so onHttpReceive appends the new rows instead of
                // clearing the adapters.
                requestData(currentPage + 1);
            }
        });

        mListView = (ListView) view.findViewById(R.id.list);

        // The footer is added before any adapter is attached, since older ListView versions accept
        // footers only before setAdapter; the adapter is attached later in the sort listener.
        mListView.addFooterView(mListMoreButton);

        // list 전체,일일,수시 삽입
        mTotalListAdapter = new ReportListAdapter(getActivity(), R.layout.view_list_row_report_list,
                new ArrayList<ReportListInfo>());
        // All three adapters start with empty lists and are filled only in onHttpReceive.
        mDailyListAdapter = new ReportListAdapter(getActivity(), R.layout.view_list_row_report_list,
                new ArrayList<ReportListInfo>());
        mSpotListAdapter = new ReportListAdapter(getActivity(), R.layout.view_list_row_report_list,
                new ArrayList<ReportListInfo>());

        CommonRadioLayoutGroup grplayoutSortBtn = (CommonRadioLayoutGroup) view
                .findViewById(R.id.sort_btn_group_layout);

        grplayoutSortBtn.setOnCheckedChangeListener(new CommonRadioLayoutGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CommonRadioLayoutGroup group, int checkId) {
                // The adapter on the list and mSortType change together, so reLoadListView and
                // the write-result removal act on the adapter that is shown.
                removeDetailView();
                switch (checkId) {
                    case R.id.btn_sort_total:
                        mSortType = SELECT_TOTAL;
                        mListView.setAdapter(mTotalListAdapter);
                        mTotalListAdapter.notifyDataSetChanged();
                        break;

                    case R.id.btn_sort_daily:
                        mSortType = SELECT_DAILY;
                        mListView.setAdapter(mDailyListAdapter);
                        mDailyListAdapter.notifyDataSetChanged();
                        break;

                    case R.id.btn_sort_spot:
                        mSortType = SELECT_SPOT;
                        mListView.setAdapter(mSpotListAdapter);
                        mSpotListAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        mSearchLayout = (GWSearchLayout) view.findViewById(R.id.gw_search);
        mSearchLayout.setOnGwSearchLayoutListener(new GWSearchLayout.OnGwSearchLayoutListener() {

            @Override
            public void onGwSearch(String word) {
                // Hides the soft keyboard before deciding whether a new search is needed.
                KeyboardUtils.softKeyboardLuncher(getActivity().getWindow(), false);
                Bundle bundle = new Bundle();
                bundle.putString("keyword", word);
                // The null guard keeps the equals call below working; the same keyword returns
                // without a request, and a new one restarts at page 1. Example: searching "a"
                // twice sends one request.
                if (searchWord == null) {
                    searchWord = "";
                }
                if (searchWord.equals(word)) {
                    return;
                }
                searchWord = word;
                requestData(1);
            }

            @Override
            public void onGwSearchTextChanged(String word) {

            }

            @Override
            public void onGwDeleteClick() {

            }

            @Override
            public void onGwCancelClick() {
                KeyboardUtils.softKeyboardLuncher(getActivity().getWindow(), false);
            }
        });

        // Fixed to total here, so only the first branch below runs and checks the total button of
        // the sort group.
        mSortType = ReportDetailFragment.SELECT_TOTAL;

        if (mSortType == ReportDetailFragment.SELECT_TOTAL) {
            grplayoutSortBtn.check(R.id.btn_sort_total);
        } else if (mSortType == ReportDetailFragment.SELECT_DAILY) {
            grplayoutSortBtn.check(R.id.btn_sort_daily);
        } else if (mSortType == ReportDetailFragment.SELECT_SPOT) {
            grplayoutSortBtn.check(R.id.btn_sort_spot);
        }

        // Reset so that the next onStart loads page 1 into the new, empty adapters.
        bCreated = false;
        // Applies the orientation padding to the new view, then hands the view to the listener if
        // setListener was called earlier.
        changeBackground(view, getActivity().getResources().getConfiguration());
        if (listener != null) {
            listener.createView(view);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loads from page 1, because a re-created view starts with empty adapters.
        if (!bCreated) {
            requestData(1);
            bCreated = true;
        }
    }

    /**
     * Sends the request class that matches mReportType, with page size, page number and the
     * current search word; the result comes back through getResponseHandler to onHttpReceive or
     * onHttpError. Pages below 1 are ignored.
     */
    private void requestData(int page) {
        if (page <= 0) {
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // Stored before the response arrives, so onHttpReceive knows which page the rows belong
        // to.
        currentPage = page;

        switch (mReportType) {
            case TYPE_REPORT_RECEIVE:
                ReceiveReportListRequest reportListRequst = new ReceiveReportListRequest(
                        getActivity(), sessionData);
                reportListRequst.setPage(PAGE_ROW_COUNT, currentPage);
                reportListRequst.setSearchKeywordName(searchWord);
                MessagingController.getInstance(getActivity()).request(reportListRequst,
                        getResponseHandler());
                break;

            case TYPE_REPORT_SEND:
                SendReportListRequest sendReportListRequst = new SendReportListRequest(
                        getActivity(), sessionData);
                sendReportListRequst.setPage(PAGE_ROW_COUNT, currentPage);
                sendReportListRequst.setSearchKeywordName(searchWord);
                MessagingController.getInstance(getActivity()).request(sendReportListRequst,
                        getResponseHandler());
                break;

            case TYPE_REPORT_REFER:
                ReportRefListRequest refReportListRequst = new ReportRefListRequest(getActivity(),
                        sessionData);
                refReportListRequst.setPage(PAGE_ROW_COUNT, currentPage);
                refReportListRequst.setSearchKeywordName(searchWord);
                MessagingController.getInstance(getActivity()).request(refReportListRequst,
                        getResponseHandler());
                break;

            case TYPE_REPORT_SAVED:
                ReportSendSaveListRequest saveReportListRequst = new ReportSendSaveListRequest(
                        getActivity(), sessionData);
                saveReportListRequst.setPage(PAGE_ROW_COUNT, currentPage);
                saveReportListRequst.setSearchKeywordName(searchWord);
                MessagingController.getInstance(getActivity()).request(saveReportListRequst,
                        getResponseHandler());
                break;
        }

    }

    private void moreViewVisible(long count) {
        // The footer shows only when the response had at least PAGE_ROW_COUNT rows: 15 rows show
        // it and 14 hide it, because a short page is treated as the last.
        if (count < PAGE_ROW_COUNT) {
            mListMoreButton.setVisibility(View.GONE);
        } else {
            mListMoreButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onHttpReceive(String key, Object instance) {
        // Responses that arrive after the view is gone are dropped, because the code below uses
        // getView().
        if (getView() == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        getView().findViewById(R.id.view_empty).setVisibility(View.GONE);
        List<ReportListInfo> listInfo = null;

        // P027 is parsed as a received-list response, P028 as sent, P035 as referenced and P034 as
        // saved. A failed parse leaves listInfo null.
        if ("P027".equals(key)) {
            mListLayout.setVisibility(View.VISIBLE);
            ReceiveReportListResponse response = JSONUtils.toBeanObject(instance.toString(),
                    ReceiveReportListResponse.class);

            if (response != null) {
                listInfo = response.getList();
                unReadReportCount = response.getUnReadReportCount();
            }

        } else if ("P028".equals(key)) {
            mListLayout.setVisibility(View.VISIBLE);
            SendReportListResponse response = JSONUtils.toBeanObject(instance.toString(),
                    SendReportListResponse.class);

            if (response != null) {
                listInfo = response.getList();
                unReadReportCount = response.getUnReadReportCount();
            }

        } else if ("P035".equals(key)) {
            mListLayout.setVisibility(View.VISIBLE);
            ReportRefListResponse response = JSONUtils.toBeanObject(instance.toString(),
                    ReportRefListResponse.class);

            if (response != null) {
                listInfo = response.getList();
                unReadReportCount = response.getUnReadReportCount();

            }

        } else if ("P034".equals(key)) {
            mListLayout.setVisibility(View.VISIBLE);
            ReportSendSaveListResponse response = JSONUtils.toBeanObject(instance.toString(),
                    ReportSendSaveListResponse.class);

            if (response != null) {
                listInfo = response.getList();
                unReadReportCount = response.getUnReadReportCount();
            }
        }

        // Only page 1 replaces what is shown; later pages append. A search requests page 1, so it
        // drops the earlier rows.
        if (currentPage == 1) {

            mTotalListAdapter.clear();
            mDailyListAdapter.clear();
            mSpotListAdapter.clear();
        }

        // The empty view appears only on page 1; an empty later page keeps the rows already shown
        // and only hides the footer.
        if (currentPage == 1 && (listInfo == null || listInfo.size() == 0)) {
            mListLayout.setVisibility(View.GONE);
            moreViewVisible(0);
            getView().findViewById(R.id.view_empty).setVisibility(View.VISIBLE);

        } else {
            mListLayout.setVisibility(View.VISIBLE);
            moreViewVisible(listInfo != null ? listInfo.size() : 0);

            if (listInfo != null) {
                for (ReportListInfo info : listInfo) {

                    // Every row goes into total, type 1 also into daily and type 4 also into spot,
                    // so other types appear only under total. Example: rows of type 1, 4 and 2
                    // give total 3, daily 1 and spot 1.
                    mTotalListAdapter.add(info); // 전체 목록 삽입
                    if (info.getReportType() == 1) {
                        mDailyListAdapter.add(info); // 일일
                    } else if (info.getReportType() == 4) {
                        mSpotListAdapter.add(info); // 수시
                    }
                }
            }
        }

        // Only the shown adapter is notified here; the others are refreshed when the sort listener
        // attaches them.
        reLoadTitle();
        reLoadListView();
    }

    private void reLoadTitle() {
        // Sets the title text again from the strings cached in onCreateView, using the current
        // report type.
        switch (mReportType) {

            case TYPE_REPORT_RECEIVE:
                ((TextView) getView().findViewById(R.id.detail_title_text)).setText(revTitleName);
                break;

            case TYPE_REPORT_SEND:
                ((TextView) getView().findViewById(R.id.detail_title_text)).setText(sendTitleName);
                break;

            case TYPE_REPORT_REFER:
                ((TextView) getView().findViewById(R.id.detail_title_text)).setText(refTitleName);
                break;

            case TYPE_REPORT_SAVED:
                ((TextView) getView().findViewById(R.id.detail_title_text)).setText(savedTitleName);
                break;
        }
    }

    private void reLoadListView() {
        // 선택된 정보로 화면을 재구성한다
        switch (mSortType) {
            case SELECT_TOTAL:
                if (mTotalListAdapter != null) {
                    mTotalListAdapter.notifyDataSetChanged();
                }
                break;

            case SELECT_DAILY:
                if (mDailyListAdapter != null) {
                    mDailyListAdapter.notifyDataSetChanged();
                }
                break;

            case SELECT_SPOT:
                if (mSpotListAdapter != null) {
                    mSpotListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onHttpError(TmozErrorInfo errorInfo) {
        // Errors after the view is gone are dropped; otherwise base handling runs, then the list
        // is hidden and the empty view shown, while the adapters keep their rows.
        if (getView() == null) {
            return;
        }
        super.onHttpError(errorInfo);

        mProgressBar.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        getView().findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
    }

    /**
     * Request codes checked in onActivityResult; the saved-report editor is started with
     * RESULT_CODE_REPORT_WRITE.
     */
    public static final int RESULT_CODE_REPORT_VIEW = 1;
    public static final int RESULT_CODE_REPORT_WRITE = 2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent intent) {
        switch (requestCode) {
            case RESULT_CODE_REPORT_VIEW:
                // For received, referenced and saved lists the tapped row is marked read whatever
                // the result code, and the unread count drops by one.
                if (mReportType == TYPE_REPORT_RECEIVE || mReportType == TYPE_REPORT_REFER
                        || mReportType == TYPE_REPORT_SAVED) {
                    if (detailSelectListInfo == null) {
                        return;
                    }
                    detailSelectListInfo.setRead(true);
                    if (unReadReportCount > 0) {
                        unReadReportCount--;
                    }
                    reLoadTitle();
                    reLoadListView();
                }
                break;

            case RESULT_CODE_REPORT_WRITE:
                // Only RESULT_OK removes the tapped row, and only from the adapter that is shown;
                // the same object stays in the other two adapters.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (detailSelectListInfo == null) {
                    return;
                }
                switch (mSortType) {

                    case SELECT_TOTAL:
                        if (mTotalListAdapter != null) {
                            mTotalListAdapter.remove(detailSelectListInfo);
                            mTotalListAdapter.notifyDataSetChanged();
                        }
                        break;

                    case SELECT_DAILY:
                        if (mDailyListAdapter != null) {
                            mDailyListAdapter.remove(detailSelectListInfo);
                            mDailyListAdapter.notifyDataSetChanged();
                        }
                        break;

                    case SELECT_SPOT:
                        if (mSpotListAdapter != null) {
                            mSpotListAdapter.remove(detailSelectListInfo);
                            mSpotListAdapter.notifyDataSetChanged();
                        }
                        break;
                }
                break;

        }

    };

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the orientation padding again to the current view; changeBackground does nothing
        // when the view is null.
        changeBackground(getView(), newConfig);

        if (depth != 0) {
            return;
        }

        DiaryMainActivity activity = (DiaryMainActivity) getActivity();
    }

    private void changeBackground(View rootView, Configuration config) {
        // Both views must exist in the layout. Portrait sets a 7 dp left padding and dim margin,
        // landscape sets 11 dp, and any other orientation changes nothing but still invalidates.
        if (rootView == null || config == null) {
            return;
        }
        View mainLayout = rootView.findViewById(R.id.main_layout);
        View mDimView = rootView.findViewById(R.id.dim_view);
        if (mainLayout == null || mDimView == null) {
            return;
        }

        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
            mainLayout.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 7), 0, 0, 0);
            settingMargin(mDimView, GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 7));

        } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            mainLayout.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11), 0, 0,
                    0);
            settingMargin(mDimView, GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11));
        }

        mainLayout.invalidate();
    }

    public void removeDetailView() {
    }

    public void fragmentLayout(int stackSize) {
        // Resizes the detail frame from the list fragment's width and the stack size, so the list
        // fragment must be in the layout.
        DiaryMainActivity activity = (DiaryMainActivity) getActivity();

        DiaryListFragment listFragment = (DiaryListFragment) activity.getFragmentManager()
                .findFragmentById(R.id.diaryListFragment);

        FrameLayout frame = (FrameLayout) activity.findViewById(R.id.diaryDetailFrame);

        // Division binds before subtraction, so this is displayWidth minus (list width /
        // stackSize). Example: 1280 wide, list 400, stackSize 2 gives 1280 - 200 = 1080, plus 11
        // dp. A stackSize of 0 throws ArithmeticException.
        int detailWidth = activity.displayWidth() - listFragment.getView().getLayoutParams().width
                / stackSize;
        frame.getLayoutParams().width = detailWidth
                + GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11);
    }

    public void notifyDataSetChanged() {
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getDepth() {
        return depth;
    }

    private void addDivider(ViewGroup layout, Context context) {
        // Adds a divider view that is as wide as the layout, with its height wrapped to the
        // divider drawable.
        View view = new View(context);
        view.setBackgroundResource(R.drawable.split_line_02);
        layout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Declared as an inner class so rows can read mReportType and set detailSelectListInfo.
     * mSelectedItem holds the report ID of the row drawn pressed.
     */
    class ReportListAdapter extends ListArrayAdapter<ReportListInfo> {

        String mSelectedItem = null;

        public ReportListAdapter(Context context, int viewId, List<ReportListInfo> list) {
            super(context, viewId, list);
        }

        @Override
        public void onDrawListView(int position, final ReportListInfo reportListInfo, View convertView) {
            View rowView = convertView.findViewById(R.id.view_touch_layout);
            TextView titleView = (TextView) rowView.findViewById(R.id.report_list_title1);
            titleView.setText(reportListInfo.getTitle1());

            TextView secondTitleView = (TextView) rowView.findViewById(R.id.report_list_title2);
            secondTitleView.setText(reportListInfo.getTitle2());

            // The selected row is drawn pressed. Otherwise unread rows get their second title
            // selected, except in the sent list, where it is never selected.
            if (mSelectedItem != null && mSelectedItem.equals(reportListInfo.getReportID())) {
                rowView.setPressed(true);
                secondTitleView.setPressed(true);

            } else {
                rowView.setPressed(false);
                secondTitleView.setPressed(false);

                if (mReportType == TYPE_REPORT_SEND) {
                    secondTitleView.setSelected(false);
                } else {

                    // 읽지 않은 보고서 표시
                    if (!reportListInfo.isRead()) {
                        secondTitleView.setSelected(true);
                    } else {
                        secondTitleView.setSelected(false);
                    }
                }
            }

            TextView thirdTitleView = (TextView) rowView.findViewById(R.id.report_list_title3);
            thirdTitleView.setText(reportListInfo.getTitle3());
            ImageView imageView = (ImageView) rowView.findViewById(R.id.report_list_comment);
            // The comment icon shows only for reports that have comments, and uses the read or
            // unread selector to match the row.
            if (reportListInfo.isComment()) {
                imageView.setVisibility(View.VISIBLE);
                if (reportListInfo.isRead()) { // 읽음
                    imageView.setImageResource(R.drawable.icon_coment2_read_selector);
                } else { // 안읽음
                    imageView.setImageResource(R.drawable.icon_coment2_unread_selector);
                }
            } else {
                imageView.setVisibility(View.GONE);
            }
            // A new listener on every bind captures this row's info, so a reused row view reports
            // the row it shows now.
            rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Stored before either branch so that onActivityResult can find the row later.
                    detailSelectListInfo = reportListInfo;

                    // Saved reports open through an implicit intent with a custom MIME type and
                    // the report ID, and come back as RESULT_CODE_REPORT_WRITE.
                    if (mReportType == TYPE_REPORT_SAVED) { // 임시저장 화면
                        final Intent intent = new Intent(
                                "com.alnelix.android.gw.tab.action.REPORT_SAVED");
                        intent.putExtra("extra_report_id",
                                reportListInfo.getReportID());
                        intent.setType("alnelix/groupware");
                        startActivityForResult(intent, RESULT_CODE_REPORT_WRITE);

                    } else { // 일반
                        // The other lists open inline; the number passed on is 2 for received, 1
                        // for sent and 3 for referenced. Saved reports are handled above.
                        switch (mReportType) {
                            // 수신보고서 상세
                            case TYPE_REPORT_RECEIVE:
                                actionMoveDepth(reportListInfo, 2);
                                break;
                                
                            // 발신보고서 상세
                            case TYPE_REPORT_SEND:
                                actionMoveDepth(reportListInfo, 1);
                                break;
                                
                            // 참조보고서 상세
                            case TYPE_REPORT_REFER:
                                actionMoveDepth(reportListInfo, 3);
                                break;
                        }
                    }
                }
            });
        }

        public void setSelectedItem(ReportListInfo reportListInfo) {
            // Keeps the report ID, not the object, so the pressed row is found by getReportID
            // equality; null clears the selection, and the adapter is redrawn either way.
            if (reportListInfo == null) {
                mSelectedItem = null;
            } else {
                mSelectedItem = reportListInfo.getReportID();
            }

            notifyDataSetChanged();
        }
    }

    /**
     * 목록 선택에 대한 전 화면 선택효과를 해제한다.
     */
    public void listRowUnSelected() {

        // All three are cleared, so no pressed row stays behind in whichever sort is shown.
        mTotalListAdapter.setSelectedItem(null);
        mDailyListAdapter.setSelectedItem(null);
        mSpotListAdapter.setSelectedItem(null);

    }

    public void listNotifyDataSetChanged() {
        reLoadListView();
    }

    public void removeFragment() {

        // Runs only at depth 1 or more. It slides this view out and resizes the detail frame;
        // then, if the stack top is another ReportDetailFragment, its selection is cleared, and
        // otherwise, a null top included, the stack is cleared.
        if (depth < 1) {
            return;
        }

        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
        DiaryMainActivity activity = (DiaryMainActivity) getActivity();
        getView().startAnimation(anim);

        fragmentLayout(activity.stackSize());
        if (!activity.stackEmpty()) {
            CommonFragmentConStructor previousStack = activity.stackPeek();
            ReportDetailFragment fragment = null;
            if (previousStack == null || !(previousStack instanceof ReportDetailFragment)) {
                fragment = null;
            } else {
                fragment = (ReportDetailFragment) previousStack;
            }

            if (fragment != null) {
                fragment.listRowUnSelected();
            } else {
                activity.stackClear();
            }
        }

    }

    /*
     * goto detail View for report ...
     */
    private void actionMoveDepth(ReportListInfo reportListInfo, int reportType) {
        // The selection is set in all three adapters, so it shows whichever sort is active.
        mTotalListAdapter.setSelectedItem(reportListInfo);
        mDailyListAdapter.setSelectedItem(reportListInfo);
        mSpotListAdapter.setSelectedItem(reportListInfo);

        DiaryMainActivity mainActivity = (DiaryMainActivity) getActivity();

        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);

        FragmentTransaction fragmentTransactionDetail = mainActivity.getFragmentManager()
                .beginTransaction();

        // Marked read locally before the detail opens, so the list draws it read afterwards.
        if (!reportListInfo.isRead()) {
            reportListInfo.setRead(true);
        }

        ReportDetailViewFragment viewFragment = new ReportDetailViewFragment();
        fragmentTransactionDetail.replace(R.id.report_view_frame, viewFragment);
        fragmentTransactionDetail.commit();
        // Runs the commit right away, so viewFragment has a view before setDetailData and
        // startAnimation use it.
        mainActivity.getFragmentManager().executePendingTransactions();
        viewFragment.setDetailData(reportListInfo, reportType);
        viewFragment.getView().startAnimation(anim);
    }

    /**
     * Gets the inflated root at the end of onCreateView, but only if setListener was called before
     * the view was created.
     */
    public interface ReportDetailFragmentListener {

        void createView(View view);
    }
}
