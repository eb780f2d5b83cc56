/*
 * Hosts two tab fragments, found by the ids tab_1 and tab_2 under a top indicator, and switches
 * between them by showing one and hiding the other. The indicator's group listener records the
 * chosen tab in selectedTabId, tells both tabs through CommonTabListener which one is active, and
 * commits a show/hide transaction. Focus changes and reloads go only to the tab recorded there.
 * The title follows the DiaryRequestType passed to onApplyData, and the detail view is opened or
 * closed by pushing it onto, or removing it from, the activity's fragment stack.
 */
package com.alnelix.android.gw.tab.diary;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixriren.android.common.view.GroupLinearLayout;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.diary.data.DiaryListInfo;
import com.alnelix.android.gw.tab.diary.data.DiaryRequestType;

import java.util.List;

/**
 * @brief 일정 상세 목록 조회
 *        일정 내용 보기의 목록에 대한 중간 처리와 각각의 탭을 눌렀을 때 각각의 프레그먼트가 보여지는 프레그먼트
 */
public class DiaryDetailListFragment extends DiaryCommonStackedFragment {

    // 버튼 id
    private static final int BTN_TAB1                     = 0;
    /**
     * These two ids are the only values selectedTabId is given in this class; since an int field
     * defaults to 0, it reads as BTN_TAB1 before any tab is chosen.
     */
    private static final int BTN_TAB2                     = 1;

    public static final String EXTRA_LOAD_URL             = "EXTRA_LOAD_URL";

    private GroupLinearLayout  mIndicator;
    private FrameLayout        mContentView;
    private TextView           mTitleView;

    /**
     * @brief 현재 선택된 탭의 id를 담음
     */
    private int                selectedTabId;

    private DialogMessageConfirm errorDialog              = null;
    /**
     * Set in onViewInitialize to the child or the plain fragment manager, depending on API level,
     * and null before that; the group listener, onWindowFocusChanged and reLoading all dereference
     * it.
     */
    private FragmentManager      mFragmentManager             = null;


    /**
     * @brief 일정 상세 목록 조회 프레그먼트를만드는 메소드
     * @return 생성된 일정 상세 목록 조회 프레그먼트
     */
    public static DiaryDetailListFragment newInstance() {

        return new DiaryDetailListFragment();

    }

    /**
     * @brief 화면의 뷰를 설정하는 메소드
     */
    protected void onViewInitialize (View view) {

        // Without session data, the title, indicator and manager fields stay null.
        if (GroupwareTabApp.getSessionData() == null) {
            return;
        }

        // 텍스트뷰 id 를 연결하는 부분, 이 프레그먼트에 어떤 정보를 담을 것인가에 대한 부분
        mTitleView   = (TextView) view.findViewById (R.id.txt_title_word);
        mContentView = (FrameLayout) view.findViewById (R.id.tabcontent);
        mIndicator   = (GroupLinearLayout) view.findViewById (R.id.top_menu);
        mIndicator.setGroupType (0);
        mIndicator.setOnGroupListener (new GroupLinearLayout.OnCheckGroupListener () {

            @Override
            public void onCheckByGroup (ViewGroup group, View view) {

                // A view with no tag is not a tab, so the indicator view of the tab already in
                // selectedTabId is marked selected again and nothing else changes.
                if (view.getTag () == null) {
                	
                	switch (selectedTabId) {
            		case BTN_TAB1 :
            			mIndicator.findViewWithTag ("tab1").setSelected (true);
            			break;
            		case BTN_TAB2 :
            			mIndicator.findViewWithTag ("tab2").setSelected (true);
            			break;
                    }
                	
                	System.out.println ("onCheckByGroup tag is null");
                	return;
                	
                }

                // Both tabs are looked up on every click because each transaction must show one
                // and hide the other.
                Fragment tab1 = mFragmentManager.findFragmentById (R.id.tab_1);
                Fragment tab2 = mFragmentManager.findFragmentById (R.id.tab_2);

                System.out.println ("onCheckByGroup : " + view.getTag ());
                
                FragmentTransaction transaction = mFragmentManager.beginTransaction ();

                // Both tabs get onTabChange before the show/hide, with true only for the newly
                // chosen one. A tag other than tab1 or tab2 leaves selectedTabId unchanged and
                // commits an empty transaction.
                if ("tab1".equals (view.getTag ())) {
                	
                	selectedTabId = BTN_TAB1;
                	
                    ((CommonTabListener) tab1).onTabChange (true);
                    ((CommonTabListener) tab2).onTabChange (false);

                    transaction.show (tab1);
                    transaction.hide (tab2);

                }
                else if ("tab2".equals (view.getTag ())) {
                	
                	selectedTabId = BTN_TAB2;
                	
                    ((CommonTabListener) tab1).onTabChange (false);
                    ((CommonTabListener) tab2).onTabChange (true);

                    transaction.show (tab2);
                    transaction.hide (tab1);

                }


                transaction.commit ();
            }
        });

        // getChildFragmentManager exists on android.app.Fragment only from API 17, so older levels
        // fall back to getFragmentManager.
        if (Build.VERSION.SDK_INT >= 17) {

            mFragmentManager = getChildFragmentManager ();

        }
        else {

            mFragmentManager = getFragmentManager ();

        }

        ((CommonTabListener) mFragmentManager.findFragmentById (R.id.tab_1)).onTabCreate (this);
        ((CommonTabListener) mFragmentManager.findFragmentById (R.id.tab_2)).onTabCreate (this);

        // Both tabs have just received this fragment through onTabCreate; tab2 is then requested
        // as the checked tab. This happens after mFragmentManager is assigned, which the listener
        // above needs.
        mIndicator.setCheckViewWithTag ("tab2");
    }

    @Override
    public void onDestroy () {
        super.onDestroy ();
    }

    @Override
    protected void onApplyData (Object obj) {
        super.onApplyData (obj);
        
        /**
         * @brief 일정 대상 중 어떤것이 선택 되었느냐에 따라서 타이틀의 내용이 바뀌는 부분
         */
        if (obj instanceof DiaryRequestType) {
        	
        	DiaryRequestType DType = (DiaryRequestType) obj;
        	
        	// Each of the four known types picks its own title string; any other value leaves the
        	// title as it was.
        	if(DiaryRequestType.PRIVATE.equals(DType)) {
        		        		
        		mTitleView.setText(R.string.diary_type_private);
        		
        	}else if (DiaryRequestType.PART.equals(DType)) {
        		
        		mTitleView.setText(R.string.diary_type_part);
        		
        	}else if (DiaryRequestType.PUBLIC.equals(DType)) {
        		
        		mTitleView.setText(R.string.diary_type_public);
        		
        	}else if (DiaryRequestType.ALL.equals(DType)) {
        		
        		mTitleView.setText(R.string.diary_type_all);
        		
        	}
        		

        }
        
        // After any data change, the first checked tag is checked again so the current tab
        // reapplies; a null or empty tag list skips this.
        List<String> tags = mIndicator.getCheckTags ();

        if (tags == null || tags.size () == 0) {
            return;
        }

        mIndicator.setCheckViewWithTag (tags.get (0));
    }

    @Override
    protected void onChangeBackground (View root, Configuration newConfig) {

    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        // Focus changes reach only the tab in selectedTabId; any other value falls to the default
        // case and does nothing.
        Fragment tab1 = mFragmentManager.findFragmentById (R.id.tab_1);
        Fragment tab2 = mFragmentManager.findFragmentById (R.id.tab_2);

        switch (selectedTabId) {

	        case BTN_TAB1 :
	
	            ((CommonTabListener) tab1).onWindowFocusChanged (hasFocus);
	
	            break;
	
	        case BTN_TAB2 :
	
	            ((CommonTabListener) tab2).onWindowFocusChanged (hasFocus);
	
	            break;
	
	        default :
	
	            break;
	
        }
    }

    @Override
    protected int getLayoutResourceId () {

        return R.layout.fragment_diary_detail_list;

    }

    @Override
    protected void onHttpReceive(String strProtocolCode, Object response ) {
    	
    }
    
    /**
     * @brief 일정 상세보기 페이지를 사라지게 하는 메소드
     */
    public void hideDetailView() {
    	
    	// The hosting activity must be a DiaryMainActivity or this cast fails.
    	DiaryMainActivity activity = (DiaryMainActivity)getActivity();
    	
    	DiaryCommonStackedFragment fragment = activity.stackPeek();
    	// Only a detail view on top of the activity's stack is removed; any other top fragment is
    	// left in place.
    	if(!(fragment instanceof DiaryDetailViewFragment)) return;
    	
    	fragment.removeFragment();
    	
    }
        
    /**
     * @brief 일정 상세 보기 페이지를 엑티비티의 프레그먼트에 담는 메소드
     */
    public void showDetailView(DiaryListInfo listInfo) {
    	
        // Activity 영역설정(양쪽여백 설정)
    	DiaryMainActivity activity = (DiaryMainActivity) getActivity ();
    	
    	activity.basicFragmentWidthSetting();
    	
        // The detail frame is part of the activity layout, so this transaction uses
        // getFragmentManager rather than the manager used for the tabs.
        FrameLayout layout = (FrameLayout) activity.findViewById (R.id.diaryDetailFrame);
        FragmentTransaction transaction = getFragmentManager().beginTransaction ();

        layout.setVisibility(View.VISIBLE);
        // The frame's side margins are zeroed on its existing layout params object.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams ();
        params.leftMargin  = 0;
        params.rightMargin = 0;

        // 리턴 스택에 일정 상세보기 프래그먼트 추가.
        activity.gotoFirstStackedFragment ();

        // After the stack is returned to its first fragment, the new detail view gets the list
        // entry and depth 1. It is then pushed into the detail frame and shown within the same
        // transaction.
        DiaryDetailViewFragment fragment = DiaryDetailViewFragment.newInstance ();
    	fragment.setData(listInfo);
    	fragment.setDepth(1);
        activity.stackPush (R.id.diaryDetailFrame, transaction, fragment);
        transaction.show (fragment);
        transaction.commit ();
		
    }

	@Override
	public void reLoading() {
	
        Fragment tab1 = mFragmentManager.findFragmentById(R.id.tab_1);
        Fragment tab2 = mFragmentManager.findFragmentById(R.id.tab_2);

        // Only the selected tab is sent onTabChange(true), so the visible tab refreshes and the
        // hidden one is left alone.
        switch (selectedTabId) {
        
	        case BTN_TAB1 :
	            
	            ((CommonTabListener) tab1).onTabChange(true);
	        	break;
	
	        	
	        case BTN_TAB2 :
			
			        ((CommonTabListener) tab2).onTabChange(true);
			        break;

        default :

            break;

	    }
		
	}
	
}
