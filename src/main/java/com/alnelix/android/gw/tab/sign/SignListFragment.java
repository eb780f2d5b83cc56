/*
 * Shows the user's sign boxes for the current sign company and opens the chosen box in a detail
 * pane owned by the host activity, which must be a SignMainFragment because it is cast to one
 * throughout. onCreateView builds an empty list; the first onStart sends the "P010" box-list
 * request, and onHttpReceive refills the adapter, keeps the previously selected box by name or
 * falls back to the first one, and shows it through showSignBoxFragment. The detail pane lives on
 * the activity's fragment stack: an existing top fragment is reused with new data, otherwise a
 * SignDetailFragment is pushed. Push messages registered in onStart either start NoteReceiver or
 * reload the list.
 */
package com.alnelix.android.gw.tab.sign;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.common.view.TouchLinearLayout;
import com.alnelix.android.gw.tab.CommonFragment;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.c2dm.C2DMReceiver;
import com.alnelix.android.gw.tab.c2dm.PushMessageData;
import com.alnelix.android.gw.tab.http.protocol.LoginResponse;
import com.alnelix.android.gw.tab.http.protocol.SignBoxRequest;
import com.alnelix.android.gw.tab.http.protocol.SignBoxResponse;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.alnelix.android.gw.tab.receiver.NoteReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * 전자결재 메인 프레그먼트.
 *
 */
public class SignListFragment extends CommonFragment {

    private static final String TAG = SignListFragment.class.getSimpleName();
    private ListView mListView;
    private TextView mCompanyName;
    private View mProgressBar;
    private ListViewAdapter mListAdapter;

    private LoginResponse.SignCompanyInfo mSignComInfo;
    /**
     * Makes the initial box-list request happen once per fragment instance, even though onStart
     * runs again each time the fragment becomes visible.
     */
    private boolean bCreated = false;
    /**
     * Set only in onConfigurationChanged and false until then; passed to the activity when sizing
     * the detail pane.
     */
    private boolean isLandscape;

    /**
     * 생성
     */
    public SignListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Without session data the base view is returned with no content, title or list set up.
        if (GroupwareTabApp.getSessionData() == null) {
            return view;
        }

        super.setGWTitle(R.string.sign_main);
        super.setGWSeperatorLine(true);
        super.setGWContent(R.layout.fragment_sign_list);

        boolean isPhone = false;
        Intent intent = getActivity().getIntent();
        // The title shows a back button when the launching intent carries the "keyphone" extra,
        // and a home button otherwise.
        if (intent.hasExtra("keyphone")) {
            if (intent != null) {
                isPhone = true;
            }
        }

        if (isPhone) {
            super.setGWTitleButton(R.id.btn_title_left_back, 0);
        } else {
            super.setGWTitleButton(R.id.btn_title_left_home, 0);
        }

        mProgressBar = view.findViewById(R.id.sign_progresss);
        // Starts empty and is filled only in onHttpReceive.
        mListAdapter = new ListViewAdapter(getActivity(), R.layout.view_list_row_fragment_common, new ArrayList<SignBoxResponse.BoxInfo>());
        mListView = (ListView) view.findViewById(R.id.list);
        mListView.setAdapter(mListAdapter);
        // The list stays hidden until a non-empty box list arrives.
        mListView.setVisibility(View.GONE);
        mCompanyName = (TextView) view.findViewById(R.id.tv_sign_comp);
        mCompanyName.setText(SignMainFragment.getSignCompanyInfo(getActivity()).getCompanyName());

        view.findViewById(R.id.btn_sign_company).setVisibility(View.GONE);

        return view;
    }

    /**
     * Updates the company name only while the fragment has a view, then requests the box list
     * again for the current company and department.
     */
    public void refreshData() {
        if (this.getView() != null) {
            mCompanyName.setText(SignMainFragment.getSignCompanyInfo(getActivity()).getCompanyName());
        }

        MessagingController.getInstance(getActivity()).request(new SignBoxRequest(getActivity(), sessionData, SignMainFragment.getSignCompanyInfo(getActivity()).getCompanyId(), SignMainFragment.getSignCompanyInfo(getActivity()).getDeptId()), getResponseHandler());
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the same box-list request as refreshData but leaves the company name as it is.
     */
    public void refreshCount() {
        // HTTP 정기결재함 목록 조회 요청
        MessagingController.getInstance(getActivity()).request(new SignBoxRequest(getActivity(), sessionData, SignMainFragment.getSignCompanyInfo(getActivity()).getCompanyId(), SignMainFragment.getSignCompanyInfo(getActivity()).getDeptId()), getResponseHandler());
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start clears the approval notification.
        removeNotification(C2DMReceiver.C2DM_APPROVAL_NOTIFYCATION_ID);

        if (!bCreated) {
            onHttpRequest("P010");
            mProgressBar.setVisibility(View.VISIBLE);

            bCreated = true;
        }

        // The listener is replaced on every start and returns 2 in every case.
        C2DMReceiver.setListener(new C2DMReceiver.OnC2dmBroadCastReceiverListener() {
            @Override
            public void OnC2dmBroadCastReceiverRegId(String regId) {
            }

            @Override
            public int OnC2dmBroadCastReceiverEvent(PushMessageData message) {
                // Ignores the message when it is null or the fragment is no longer attached to an
                // activity.
                if (message == null || getActivity() == null) {
                    return 2;
                }

                if (message.getSperator().equals("03") ||
                        message.getSperator().equals("06") ||
                        message.getSperator().equals("01")) {

                    NoteReceiver.setNoteReceiverListener(null);
                    NoteReceiver.startNoteReceiver(getActivity(), sessionData);
                } else if (message.getSperator().equals("04")) {
                    // Separator "04" reloads the box list through the same path as the first
                    // request.
                    onHttpRequest("P010");
                }

                return 2;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only "P010" is handled; any other transaction id sends nothing and leaves the activity's
     * progress layout unchanged.
     */
    private void onHttpRequest(String TranID) {
        if ("P010".equals(TranID)) {
            ((SignMainFragment) getActivity()).showProgressLayoutVisible(true);
            // HTTP 정기결재함 목록 조회 요청
            MessagingController.getInstance(getActivity()).request(new SignBoxRequest(getActivity(), sessionData, SignMainFragment.getSignCompanyInfo(getActivity()).getCompanyId(), SignMainFragment.getSignCompanyInfo(getActivity()).getDeptId()), getResponseHandler());
        }
    }

    @Override
    synchronized protected void onHttpReceive(String TranID, Object result) {
        // Both progress indicators are hidden first, whatever the response holds.
        mProgressBar.setVisibility(View.GONE);
        ((SignMainFragment) getActivity()).showProgressLayoutVisible(false);

        if ("P010".equals(TranID)) {
            // HTTP 정기결재함 목록 조회 결과
            SignBoxResponse signBoxRes = JSONUtils.toBeanObject(String.valueOf(result), SignBoxResponse.class);
            // Clearing first keeps repeated responses from adding the same boxes twice.
            mListAdapter.clear();

            // A null or empty list shows the empty view and leaves the list view's visibility
            // unchanged.
            if (signBoxRes.getList() == null || signBoxRes.getList().size() < 1) {
                getView().findViewById(R.id.sign_empty).setVisibility(View.VISIBLE);
                mListAdapter.notifyDataSetChanged();
            } else {

                // Restores the selection across reloads by matching box names, because each
                // response carries new BoxInfo objects; if several boxes share the selected name,
                // the last one wins.
                SignBoxResponse.BoxInfo unProcInfo = null;
                for (SignBoxResponse.BoxInfo boxInfo : signBoxRes.getList()) {
                    if (boxInfo == null) continue;

                    if (mListAdapter.getSelectedItem() != null && mListAdapter.getSelectedItem().equals(boxInfo.getBoxName())) {
                        unProcInfo = boxInfo;
                    }

                    mListAdapter.add(boxInfo);

                    // Stores the document count of the box with type "001" in preferences; if
                    // several boxes have that type, the last one's count is kept.
                    if (boxInfo.getBoxType().equals("001")) {
                        GroupwarePreferences.getInstance(getActivity()).setSignDocCount(Integer.valueOf(boxInfo.getDocCount()));
                    }
                }

                mListAdapter.notifyDataSetChanged();

                mListView.setVisibility(View.VISIBLE);

                // With no previous match, the first box becomes the selection, so a fresh load
                // always opens a box.
                if (unProcInfo == null) {
                    unProcInfo = mListAdapter.getItem(0);
                }

                if (unProcInfo != null) {
                    // The detail is shown before setSelectedItem, which redraws the rows to mark
                    // the selection as pressed.
                    this.viewDetailData(unProcInfo);
                    mListAdapter.setSelectedItem(unProcInfo);
                }

            }
        }
    }

    @Override
    protected void onHttpError(TmozErrorInfo errInfo) {
        // On failure the list is hidden and the empty view is shown, while both progress
        // indicators are cleared.
        super.onHttpError(errInfo);

        ((SignMainFragment) getActivity()).showProgressLayoutVisible(false);
        mProgressBar.setVisibility(View.GONE);
        mListView.setVisibility( View.GONE);
        getView().findViewById(R.id.sign_empty).setVisibility(View.VISIBLE);
    }

    /**
     * list view all update.
     */
    public void listNotifyDataSetChanged() {
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 정기결재함 상세조회 처리.
     *
     * @param item the item
     * @return true, if successful
     */
    private boolean viewDetailData(SignBoxResponse.BoxInfo item) {
        // A null box returns false and leaves the detail pane untouched.
        if (item == null) {
            return false;
        }

        showSignBoxFragment(item);
        return true;
    }

    /**
     * Makes the detail frame visible with zero side margins and either reuses the stack's top
     * fragment or pushes a new SignDetailFragment.
     */
    public void showSignBoxFragment(SignBoxResponse.BoxInfo info) {
        SignMainFragment mainFragment = (SignMainFragment) getActivity();
        mainFragment.basicFragmentWidthSetting(isLandscape);

        FrameLayout layout = (FrameLayout) mainFragment.findViewById(R.id.signDetailFrame);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        Animation outAnim = AnimationUtils.loadAnimation(mainFragment, R.anim.slide_out_right);
        final Animation inAnim = AnimationUtils.loadAnimation(mainFragment, R.anim.slide_in_right);
        layout.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;

        if (!mainFragment.stackEmpty()) {
            if (mainFragment.stackSize() > 1) {
                // With more than one stacked fragment, stackRemove receives 1 and size-1; for a
                // stack of 3 that is (1, 2).
                mainFragment.stackRemove(1, mainFragment.stackSize()-1);
            }

            // The top fragment is reused by giving it the new box, then it is laid out for the
            // current stack size.
            OnCommonSignViewFragment imageFragment = mainFragment.stackPeek();

            if (imageFragment != null) {
                imageFragment.setData(info);
            }

            imageFragment.fragmentLayout(mainFragment.stackSize());

        } else {

            // With an empty stack a new detail fragment is created with index 0, pushed with this
            // transaction, and slides in once its view is created.
            OnCommonSignViewFragment imageFragment = SignDetailFragment.newInstance(info, 0);
            mainFragment.stackPush(R.id.signDetailFrame, transaction, imageFragment);

            imageFragment.setListener(new OnCommonSignViewFragment.OnCommonSignViewFragmentListener() {
                @Override
                public boolean createView(View layout) {
                    layout.startAnimation(inAnim);
                    return true;
                }
            });

            transaction.show(imageFragment);
            transaction.commit();
        }
    }

    /**
     * childPosition -1 returns the group; any other negative value, or a negative groupPosition,
     * returns null.
     */
    public Object getSelectedListData(BaseExpandableListAdapter listAdapter, int groupPosition, int childPosition) {
        Object selectedObj = null;

        if(groupPosition >= 0 && childPosition >= 0) {
            selectedObj = listAdapter.getChild(groupPosition, childPosition);
        }else if(groupPosition >= 0 && childPosition == -1) {
            selectedObj = listAdapter.getGroup(groupPosition);
        }

        return selectedObj;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (newConfig != null) {
            // Orientations other than landscape or portrait leave isLandscape unchanged.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isLandscape = true;
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                isLandscape = false;
            }
        }

        super.onConfigurationChanged(newConfig);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // SignBox View Adapter
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public class ListViewAdapter extends ListArrayAdapter<SignBoxResponse.BoxInfo> {

        /**
         * Holds the selected box's name rather than the object, so the selection survives list
         * reloads.
         */
        private String mSelectedItem = null;

        public ListViewAdapter(Context context, int textViewResourceId, List<SignBoxResponse.BoxInfo> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public void onDrawListView(int position, SignBoxResponse.BoxInfo item, View v) {
            TouchLinearLayout list = (TouchLinearLayout) v.findViewById(R.id.list_layout);

            String boxType = item.getBoxType();
            ImageView iconImg = (ImageView) list.findViewById(R.id.list_icon);

            // Box types "004" and any unknown type share the first icon.
            if ("004".equals(boxType)) {
                iconImg.setImageResource(R.drawable.icon_sign01_selector);
            } else if ("005".equals(boxType)) {
                iconImg.setImageResource(R.drawable.icon_sign03_selector);
            } else if ("003".equals(boxType)) {
                iconImg.setImageResource(R.drawable.icon_sign06_selector);
            } else {
                iconImg.setImageResource(R.drawable.icon_sign01_selector);
            }

            TextView nameTv = (TextView) list.findViewById(R.id.list_title);
            TextView countTv = (TextView) list.findViewById(R.id.list_count);

            nameTv.setText(item.getBoxName());
            // The count cell shows getDocCount only when getTotalDocCount is above zero; otherwise
            // it is blank.
            if (item.getTotalDocCount() > 0) {

                countTv.setText(item.getDocCount());
            } else {

                countTv.setText("");
            }


            // The selected box's row is drawn pressed; every other row is reset so a reused row
            // does not stay pressed.
            if (mSelectedItem != null && mSelectedItem.equals(item.getBoxName())) {
                list.setPressed(true);
            } else {
                list.setPressed(false);
            }

            // The click handler reads the box from the tag, so it always acts on the box bound
            // most recently to this row.
            list.setTag(item);
            list.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Object obj = v.getTag();
                    if (obj == null) return;

                    SignBoxResponse.BoxInfo item = (SignBoxResponse.BoxInfo) obj;

                    Log.v("<ListViewAdapter>", " onListClick(Name : " + item.getBoxName() + ")");
                    SignMainFragment mainFragmet = (SignMainFragment)getActivity();
                    OnCommonSignViewFragment commonFragment = null;
                    // A click does nothing while no detail fragment is on the stack.
                    if (!mainFragmet.stackEmpty()) {
                        commonFragment = mainFragmet.stackPeek();
                    }

                    if (commonFragment != null) {

                        // While the detail fragment is still requesting, only a click on the
                        // already selected box name is accepted, and it shows no new detail.
                        if (commonFragment.isRequesting()) {
                            if (mSelectedItem.equals(item.getBoxName())) {
                                ListViewAdapter.this.setSelectedItem(item);
                            }
                        } else {

                            ListViewAdapter.this.setSelectedItem(item);
                            viewDetailData(item);
                        }

                    }
                }
            });

        }

        /**
         * 선택 Item 설정.
         *
         * @param item the item
         */
        public void setSelectedItem(SignBoxResponse.BoxInfo item) {
            // A null item clears the selection; either way the rows are redrawn to update the
            // pressed state.
            if (item == null) {
                mSelectedItem = null;
            } else {
                mSelectedItem = item.getBoxName();
            }

            notifyDataSetChanged();
        }

        /**
         * 선택 Item 리턴.
         *
         * @return the selected item
         */
        public String getSelectedItem() {
            return mSelectedItem;
        }

    }

}
