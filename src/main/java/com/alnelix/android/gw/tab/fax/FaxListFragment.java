/*
 * Shows the user's fax boxes as one expandable group and drives the detail pane beside it. On its
 * first resume it requests box counts, and onHttpReceive rebuilds the adapter from the JSON reply
 * and picks a selected box. On that first load only, it pushes a FaxDetailFragment into the host's
 * detail frame. Tapping a row calls the adapter's setSelected, which calls back into showFaxView
 * to reuse or create the stacked detail fragment. refreshCount reruns the request while
 * remembering the current box, so a reload keeps the selection; the host activity must be a
 * FaxMainFragment, since every progress and stack call casts to it.
 */
package com.alnelix.android.gw.tab.fax;

import android.app.Activity;
import android.app.FragmentManager;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.view.TouchLinearLayout;
import com.alnelix.android.gw.tab.CommonFragment;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.fax.data.MenuGroup;
import com.alnelix.android.gw.tab.http.protocol.GetFaxBoxCountRequest;
import com.alnelix.android.gw.tab.http.protocol.GetFaxBoxCountResponse;
import com.alnelix.android.gw.tab.http.protocol.GetFaxBoxCountResponse.FaxBoxInfo;

import java.util.ArrayList;
import java.util.List;

public class FaxListFragment extends CommonFragment {
	/**
	 * Box type codes compared against FaxBoxInfo.getFaxType(); WRITE_FAX is not a box type here
	 * but, parsed to 0, serves as the request code for the send screen.
	 */
	public static final String WRITE_FAX = "0";
	public static final String RECV_FAX = "1";
	public static final String SEND_FAX = "2";
	public static final String TRASH_FAX = "3";
	public static final String RESERV_FAX = "4";
	public static final String SHARED_FAX = "5";
	private ListExpandableAdapter mListAdapter;
	private ExpandableListView mListView;
	private View mProgressBar;
	/**
	 * Set after the first count request so later resumes only redraw the list instead of reloading
	 * it.
	 */
	private boolean bCreated = false;
	/**
	 * True between refreshCount and the matching reply; it makes onHttpReceive reselect by type
	 * and skip opening a new detail fragment.
	 */
	private boolean bRefresh = false;
	/**
	 * Selection captured by refreshCount; the reply brings new FaxBoxInfo objects, so only its fax
	 * type is used to find the matching box.
	 */
	private Object mSelectedItem = null;
	/**
	 * Updated only by this fragment's onConfigurationChanged and passed to the host when a box is
	 * opened; false until a change arrives.
	 */
	private boolean isLandscape;
	private boolean isDimState;
	private GroupwareTabApp groupwareTabApp;
	private SessionData sessionData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.groupwareTabApp = ((GroupwareTabApp) getActivity().getApplication());
		this.sessionData = GroupwareTabApp.getSessionData();
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Without session data the inflated base view is returned as is, and the list, adapter and
		// progress fields stay unset.
		if (GroupwareTabApp.getSessionData() == null) {
			return view;
		}
		// app 타이틀
		super.setGWTitle(R.string.fax_main);
		// left, right 버튼
		super.setGWTitleButton(R.id.btn_title_left_home, 0);
		super.setGWSeperatorLine(true);
		// content 영역에 layout setting
		super.setGWContent(R.layout.fragment_fax_list);

		mProgressBar = view.findViewById(R.id.view_progresss);

		// Starts with an empty group list and a hidden list view; both are filled and shown by the
		// first count reply.
		mListAdapter = new ListExpandableAdapter(getActivity(), new ArrayList<MenuGroup>());
		mListView = (ExpandableListView) view.findViewById(R.id.list);
		mListView.setAdapter(mListAdapter);
		mListView.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(resultCode == Activity.RESULT_OK) {
			
			// Request code 0 comes from goFaxWrite. A successful write reloads the box counts so
			// the numbers beside each box change; the selected box and its pane stay.
			if(requestCode == Integer.valueOf(WRITE_FAX).intValue())
			{
				refreshCount();
				mProgressBar.setVisibility(View.VISIBLE);
			}
						
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		
		// Runs once per fragment instance; the adapter refresh below runs on every resume so
		// pressed states and counts are redrawn.
		if (bCreated != true) {
			onHttpRequest("P037");
			mProgressBar.setVisibility(View.VISIBLE);
			bCreated = true;
		}
		
		if(mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void refreshCount() {
		// 전송후 전송함으로 갱신시 리버스 처리
		bRefresh = true;
		// Must be read before the request goes out, since the reply replaces the adapter's
		// selection with a new object.
		mSelectedItem = mListAdapter.getSelected();
		MessagingController.getInstance(getActivity()).request(new GetFaxBoxCountRequest(getActivity(), sessionData), getResponseHandler());
	}

	private void onHttpRequest(String method) {
		if ("P037".equals(method)) {
			((FaxMainFragment) getActivity()).showProgressLayoutVisible(true);
			MessagingController.getInstance(getActivity()).request(new GetFaxBoxCountRequest(getActivity(), sessionData), getResponseHandler());
		}
	}
	
	@Override
    protected void onHttpReceive(String method, Object response) {

		// A reply can arrive after the fragment is detached; without an activity the views and
		// casts below cannot be used.
		if(getActivity() == null) return;
		
		mProgressBar.setVisibility(View.GONE);
		((FaxMainFragment) getActivity()).showProgressLayoutVisible(false);
		
		if ("P037".equals(method)) {
			GetFaxBoxCountResponse faxListRsp = JSONUtils.toBeanObject(String.valueOf(response), GetFaxBoxCountResponse.class);
			// Unparseable JSON leaves the progress hidden and the list as it was.
			if (faxListRsp == null) {
                return;
            }
			
			// An empty or missing box list shows the empty placeholder and leaves the list view in
			// its previous state.
			if(faxListRsp.getList() == null || faxListRsp.getList().size() < 1) {
				getView().findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
				return;
			}
			
			for(int i=0; i < mListAdapter.getCount(); i++) {
				mListAdapter.removeItem(i);
			}
			
			// All boxes go into a single group of section 0, which is what makes its header show
			// the write button.
			MenuGroup menuGroup = new MenuGroup(getString(R.string.fax_box), 0);
			FaxBoxInfo selectedBoxInfo = null;
			for (FaxBoxInfo fInfo : faxListRsp.getList()) {
				if(fInfo == null) {
					continue;
				}
				// On refresh the box whose type matches the remembered one is selected; otherwise
				// the received box (type 1) is. Each match is flagged with setSelect(true) and the
				// last match wins. Example: remembered type 2 with reply types 1, 2, 3 selects the
				// type-2 entry.
				if(bRefresh && mSelectedItem != null) {
					if(((FaxBoxInfo)mSelectedItem).getFaxType().equals(fInfo.getFaxType())) {
						selectedBoxInfo = fInfo;
						selectedBoxInfo.setSelect(true);
					}
				} else if(RECV_FAX.equals(fInfo.getFaxType())) {
					selectedBoxInfo = fInfo;
					selectedBoxInfo.setSelect(true);
				}
				menuGroup.addChild(fInfo);
			}
			
			ArrayList<MenuGroup> lGroup = new ArrayList<MenuGroup>();
			lGroup.add(menuGroup);
			mListAdapter.addAll(lGroup);
			// Marks the row without calling showFaxView, so the pane is left to the code below on
			// first load, or as it was on refresh.
			mListAdapter.setExpressSelectView(selectedBoxInfo);
			// Groups are expanded after the data is added, so the new group is open as soon as the
			// list is shown.
			mListAdapter.notifyListViewExpand(mListView);
			mListView.setVisibility(View.VISIBLE);
			
			// A refresh ends here: the flags are cleared so the next reply behaves like a normal
			// load, and the current detail stack stays in place.
			if(bRefresh) {
				bRefresh = false;
				mSelectedItem = null;
				return;
			}
			
			FaxMainFragment faxMainFragment = (FaxMainFragment) getActivity();
			
			FragmentManager fm = faxMainFragment.getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			FaxDetailViewFragment faxDetailViewFragment = (FaxDetailViewFragment)fm.findFragmentById(R.id.faxDetailViewFragment);
			
			// First load: in one transaction the single-item detail view is hidden and the chosen
			// box is pushed as the first stacked FaxDetailFragment in the detail frame.
			ft.hide(faxDetailViewFragment);			
			
			FaxDetailFragment detailFragment = FaxDetailFragment.newInstance(selectedBoxInfo, 0);			
			faxMainFragment.stackPush(R.id.faxDetailFrame, ft, detailFragment, "FirstShownFragment");

			ft.show(detailFragment);
			ft.commit();			
		}
		

    }
	
	@Override
    protected void onHttpError(TmozErrorInfo errorInfo) {

		if(getActivity() == null) return;
		super.onHttpError(errorInfo);
		
		((FaxMainFragment) getActivity()).showProgressLayoutVisible(false);
		mProgressBar.setVisibility(View.GONE);

		// On failure the detail view is shown with its title and right-side menu hidden, and the
		// box list is replaced by the empty placeholder.
		FragmentManager fm = getFragmentManager();
		FaxDetailViewFragment faxDetailViewFragment = (FaxDetailViewFragment)fm.findFragmentById(R.id.faxDetailViewFragment);
		FragmentTransaction ft = fm.beginTransaction();

		// 타이틀과 오른쪽 메뉴 가림.
		faxDetailViewFragment.getView().findViewById(R.id.fax_title).setVisibility(View.INVISIBLE);
		faxDetailViewFragment.getView().findViewById(R.id.layout_right).setVisibility(View.INVISIBLE);
		ft.show(faxDetailViewFragment);
		ft.commit();
		
		mListView.setVisibility(View.GONE);
		getView().findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
    }
	
    /**
     * Opens the send screen by action with type "alnelix/groupware". The result returns to
     * onActivityResult with request code 0.
     */
    private void goFaxWrite(View view) {
    	Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.FAX_SEND");
    	intent.setType("alnelix/groupware");
    	startActivityForResult(intent, Integer.valueOf(WRITE_FAX).intValue());
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// 화면의 orientation 변경을 위한 처리
    	if(newConfig != null) {
    		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    			isLandscape = true;
    		} else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
    			isLandscape = false;
    		}
    	}
    	super.onConfigurationChanged(newConfig);
    }

    /**
     * Adapter over MenuGroup sections whose children are FaxBoxInfo rows. It holds the selection
     * by object identity: a row renders pressed only when its FaxBoxInfo is the same instance as
     * selectObj, which is why replies pass the new instance in through setExpressSelectView.
     */
    public class ListExpandableAdapter extends BaseExpandableListAdapter {
		private LayoutInflater mLayoutInflater;
		private Context context;
		private ArrayList<MenuGroup> items;
		private Object selectObj;
		
		public ListExpandableAdapter(Context context, ArrayList<MenuGroup> items) {
			this.context = context;
			this.items = items;
			mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(this.items == null)
				this.items = new ArrayList<MenuGroup>();
		}
		
		/**
		 * Expands every group not yet open and leaves expanded groups alone, so repeated calls
		 * after each reload only open new groups.
		 */
		public void notifyListViewExpand(ExpandableListView listView) {
			int listCount = getGroupCount();
			for(int i = 0; i < listCount; i++) {
				if(!listView.isGroupExpanded(i)) {
					listView.expandGroup(i);
				}
			}
		}
		public Object getSelected() {
			return selectObj;
		}
		/**
		 * Looks up the child by position and selects it as a tap would; a missing position yields
		 * null, which clears the selection without opening a pane.
		 */
		public void setSelected(int groupPosition, int childPosition) {
			FaxBoxInfo tag = getChild(groupPosition, childPosition);
			setSelected(tag);
		}
		/**
		 * Sets the selection and redraws the rows without opening the detail pane, unlike
		 * setSelected.
		 */
		public void setExpressSelectView(FaxBoxInfo tag) {
			selectObj = tag;
			notifyDataSetInvalidated();
		}
		/**
		 * A non-null box opens its detail through showFaxView before the rows are invalidated and
		 * redrawn with the new pressed state.
		 */
		public void setSelected(FaxBoxInfo tag) {
			selectObj = tag;
			if(selectObj != null) {
				FaxListFragment.this.showFaxView(tag);
			}
			notifyDataSetInvalidated();
		}
		public void addAll(List<MenuGroup> data) {
			if(data != null && data.isEmpty() == false) {
				items.addAll(data);
			}
		}
		public void addItem(MenuGroup menuGroup) {
			items.add(menuGroup);
		}
		public boolean removeItem(MenuGroup menuGroup) {
			return items.remove(menuGroup);
		}
		public void removeItem(int position) {
			items.remove(position);
		}
		public boolean isEmpty() {
			return items.isEmpty();
		}
		public int getCount() {
			return items.size();
		}
		/**
		 * Out-of-range group positions return null; the child index is passed to
		 * MenuGroup.getChild unchecked.
		 */
		public FaxBoxInfo getChild(int groupPosition, int childPosition) {
			if(this.items == null || this.items.isEmpty()) {
				return null;
			}
			if(groupPosition >= 0 && groupPosition < this.items.size()) {
				return items.get(groupPosition).getChild(childPosition);
			}
			return null;
		}
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		public int getChildrenCount(int groupPosition) {
			if(this.items == null || this.items.isEmpty()) {
				return 0;
			}
			if(groupPosition >= 0 && groupPosition < this.items.size()) {
				return items.get(groupPosition).getChildCount();
			}
			return 0;
		}
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			final FaxBoxInfo faxInfo = getChild(groupPosition, childPosition);
			if(faxInfo == null) return null;
			if(convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.view_list_row_fragment_common, null);
			}
			TouchLinearLayout layout = (TouchLinearLayout) convertView.findViewById(R.id.list_layout);
			// The click handler below reads the box back from this tag.
			layout.setTag(faxInfo);
			
			ImageView list_icon = (ImageView) layout.findViewById(R.id.list_icon);
			TextView list_title = (TextView) layout.findViewById(R.id.list_title);
			TextView list_count = (TextView) layout.findViewById(R.id.list_count);
			
			String type = faxInfo.getFaxType();
			// Each known box type gets its own icon selector; any other type hides the icon.
			if(RECV_FAX.equals(type))
			{
				list_icon.setBackgroundResource(R.drawable.icon_fax01_selector);
			}
			else if(SEND_FAX.equals(type))
			{
				list_icon.setBackgroundResource(R.drawable.icon_fax02_selector);
			}
			else if(TRASH_FAX.equals(type))
			{
				list_icon.setBackgroundResource(R.drawable.icon_fax03_selector);
			}
			else if(RESERV_FAX.equals(type))
			{
				list_icon.setBackgroundResource(R.drawable.icon_fax04_selector);
			}
			else if(SHARED_FAX.equals(type))
			{
				list_icon.setBackgroundResource(R.drawable.icon_fax05_selector);
			}
			else
			{
				list_icon.setVisibility(View.INVISIBLE);
			}
			
			list_title.setText(faxInfo.getBoxName());
			// The count is shown only when it parses to a positive integer: "12" shows 12, while
			// "0" or null shows nothing. The count must be a decimal integer string, since
			// Integer.valueOf throws NumberFormatException otherwise.
			if(faxInfo.getFaxCount() != null && Integer.valueOf(faxInfo.getFaxCount()) > 0) {
				list_count.setText(faxInfo.getFaxCount());
			} else {
				list_count.setText("");
			}
			
			// Identity comparison: a FaxBoxInfo from an earlier reply is not pressed, even if it
			// has the same type.
			if(selectObj == faxInfo) {
				layout.setPressed(true);
			} else {
				layout.setPressed(false);
			}
			
			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Object tag = v.getTag();
					if(tag == null) {
						return;
					}
					FaxBoxInfo temp = (FaxBoxInfo) tag;
					System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					System.out.println("onclick faxInfo : " + temp.getBoxName());
					System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					// Tapping a row both selects it and opens its detail pane.
					setSelected(temp);
				}
			});
			return convertView;
		}
		public MenuGroup getGroup(int groupPosition) {
			if(this.items == null || this.items.isEmpty()) {
				return null;
			}
			if(groupPosition >= 0 && groupPosition < this.items.size()) {
				return items.get(groupPosition);
			}
			return null;
		}
		public int getGroupCount() {
			if(this.items == null || this.items.isEmpty()) {
				return 0;
			}
			return this.items.size();
		}
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			MenuGroup mGroup = getGroup(groupPosition);
			if(mGroup == null) {
				return null;
			}
			if(convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.view_list_row_fragment_header, null);
			}
			// Only the first header hides its top separator.
			if(groupPosition == 0) {
				convertView.findViewById(R.id.top_list_seperator).setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.top_list_seperator).setVisibility(View.VISIBLE);
			}
			// setOnClickListener marks the view clickable again, so the empty listener makes the
			// header consume taps instead of passing them to the list.
			convertView.setClickable(false);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			ImageView header_icon = (ImageView) convertView.findViewById(R.id.header_icon_write);
			TextView header_title = (TextView) convertView.findViewById(R.id.header_title);
			header_title.setText(mGroup.getName());
			
			// 첫 번째 섹션에만 팩스 작성 버튼 표시
			if(mGroup.getSection() == 0) {
				header_icon.setVisibility(View.VISIBLE);
				header_icon.setImageResource(R.drawable.icon_write);
				header_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goFaxWrite(v);
					}
				});
			}
			else {
				header_icon.setVisibility(View.GONE);
				header_icon.setOnClickListener(null);
			}
			return convertView;
		}
		public boolean hasStableIds() {
			return true;
		}
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}

    /**
     * Opens a box in the detail area. It sizes the panes for the current orientation, hides the
     * single-item detail view if it is showing, and makes the detail frame visible with zero side
     * margins. It then either reuses the top stacked fragment or pushes a new one.
     */
    private void showFaxView(FaxBoxInfo info) {

		FaxMainFragment faxMainFragment = (FaxMainFragment) getActivity();
		faxMainFragment.basicFragmentWidthSetting(isLandscape);
		
		FrameLayout faxDetailFrame = (FrameLayout)faxMainFragment.findViewById(R.id.faxDetailFrame);
		
		FragmentManager fm = faxMainFragment.getFragmentManager();
		FaxDetailViewFragment faxDetailViewFragment = (FaxDetailViewFragment)fm.findFragmentById(R.id.faxDetailViewFragment);
		FragmentTransaction ft = fm.beginTransaction();
		
		AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
		final Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);

		// The hide runs in its own transaction, committed before the one used for a push below.
		if(!faxDetailViewFragment.isHidden()) {
			FragmentTransaction ft1 = fm.beginTransaction();
			FrameLayout.MarginLayoutParams params = (FrameLayout.MarginLayoutParams) faxDetailViewFragment.getView().getLayoutParams();
			params.leftMargin = 0;
			params.rightMargin = 0;
			ft1.hide(faxDetailViewFragment);
			ft1.commit();
		}
		
		faxDetailFrame.setVisibility(View.VISIBLE);
		
		FrameLayout.MarginLayoutParams params2 = (FrameLayout.MarginLayoutParams) faxDetailFrame.getLayoutParams();
		params2.leftMargin = 0;
		params2.rightMargin = 0;

		// stack 에 FaxDetailFragment 가 있는 경우와 없는 경우를 구분하는 조건문.
		if(!faxMainFragment.stackEmpty()) {
			// 가장 위에 있는걸 제외하고 모두 삭제.
			if(faxMainFragment.stackSize() > 1) {
				faxMainFragment.stackRemove(1, faxMainFragment.stackSize()-1);
			}
			// The reused fragment receives the new box and is laid out again for the current stack
			// size, so no new fragment or transaction is needed.
			FaxDetailFragment fragment = faxMainFragment.stackPeek();
			if(fragment != null) {
				fragment.setData(info);
			}
			fragment.fragmentLayout(faxMainFragment.stackSize());
			
		} else {
			// With an empty stack a new detail fragment is pushed; its listener plays the slide-in
			// animation once its view is created.
			FaxDetailFragment fragment = FaxDetailFragment.newInstance(info, 0);
			faxMainFragment.stackPush(R.id.faxDetailFrame, ft, fragment);
			fragment.setListener(new FaxDetailFragment.FaxDetailFragmentListener() {
				@Override
				public void createView(View view) {
					view.startAnimation(in);
				}
			});
			ft.show(fragment);
			ft.commit();
		}	
	}

    /**
     * Called by the host on window focus changes to redraw the rows.
     */
    public void listNotifyDataSetChanged() {
		if(mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}

}
