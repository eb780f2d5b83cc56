/*
 * Builds the left-hand menu of the diary screen as plain text rows: the four diary types (all,
 * public, part, private), plus four report boxes when the report menu is enabled. Selecting a row
 * shows the matching list in the activity's diaryDetailFrame. A row click or the first onStart
 * calls ListAdapter.setSelected, which calls showFragment; showFragment matches the row text
 * against the report names first and then the diary type labels, and hands off to showReportView
 * or showDiaryView. Diary detail lists live on the DiaryMainActivity fragment stack, while a
 * report box is added above them under TAG_REPORT with the diary panes hidden beneath it. onStart
 * also registers a C2DM listener that restarts the note receiver for some push separators.
 */
package com.alnelix.android.gw.tab.diary;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.view.TouchLinearLayout;
import com.alnelix.android.gw.tab.CommonFragment;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.c2dm.C2DMReceiver;
import com.alnelix.android.gw.tab.c2dm.PushMessageData;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.config.MenuConfig;
import com.alnelix.android.gw.tab.dialog.SelectMenuItem;
import com.alnelix.android.gw.tab.dialog.SelectMenuPopup;
import com.alnelix.android.gw.tab.diary.data.DiaryRequestType;
import com.alnelix.android.gw.tab.diary.data.MenuGroup;
import com.alnelix.android.gw.tab.diary.data.MenuInfo;
import com.alnelix.android.gw.tab.receiver.NoteReceiver;
import com.alnelix.android.gw.tab.view.GwTitleLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DiaryListFragment extends CommonFragment {

	private ListView mListView;
	private ListAdapter mListAdapter;
	private GroupwareTabApp groupwareTabApp;	
	/**
	 * Set at the end of onCreateView and cleared by the next onStart, so the initial row selection
	 * runs once per built view, not on every restart.
	 */
	private boolean isCreate;
	private boolean isDimState;
	/** 보고함 메뉴(업무일지 메뉴가 켜진 경우), 보고함 목록은 diaryDetailFrame 에 이 tag 로 둔다 */
	private MenuGroup mReportGroup;
	/**
	 * Fragment manager tag of the report list; showReportView removes whatever sits under this tag
	 * before adding a new one, so switching boxes replaces the report list instead of stacking
	 * another.
	 */
	private static final String TAG_REPORT = "report";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		groupwareTabApp = (GroupwareTabApp) getActivity().getApplication();
		// sessionData is the inherited field that the push listener later passes to
		// NoteReceiver.startNoteReceiver.
		sessionData = GroupwareTabApp.getSessionData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Without a session the base view is returned before the content, buttons and adapter are
		// set up, so mListAdapter stays null and isCreate stays false, and onStart then skips the
		// initial selection.
		if (GroupwareTabApp.getSessionData() == null)
			return view;
		
		super.setGWTitle(getString(R.string.diary_main));
		super.setGWSeperatorLine(true);
		super.setGWContent(R.layout.fragment_diary_list);
		
		Intent intent = getActivity().getIntent();
		// When launched with a keyphone extra, the left title button goes back instead of home.
		if (intent != null && intent.hasExtra("keyphone")) {
			super.setGWTitleButton(R.id.btn_title_left_back, R.id.btn_title_right_write);
		} else {
			super.setGWTitleButton(R.id.btn_title_left_home, R.id.btn_title_right_write);
		}
		
		GwTitleLayout gwTitleLayout = (GwTitleLayout) super.getGWTitle().findViewById(R.id.titleLayout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)gwTitleLayout.getLayoutParams();
		// The title height is 77 dp converted to pixels for the device density.
		params.height = GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 77);
		gwTitleLayout.setLayoutParams(params);
		
		ArrayList<String> items = new ArrayList<String>();
		// Each row is its label behind a "▶  " prefix; showFragment finds the type by substring
		// search, so the prefix does not stop a match.
		items.add(String.format("▶  %s", getString(R.string.diary_type_all)));
        items.add(String.format("▶  %s", getString(R.string.diary_type_public)));
        items.add(String.format("▶  %s", getString(R.string.diary_type_part)));
        items.add(String.format("▶  %s", getString(R.string.diary_type_private)));
		// Report rows are appended after the four diary rows in the order received, sent,
		// reference, saved; onStart relies on them being the last getChildCount() rows.
		if (MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_REPORT)) {
			mReportGroup = new MenuGroup(getString(R.string.report_main), MenuGroup.SECTION_MENU_GROUP_REPORT);
			mReportGroup.addChild(new MenuInfo(getString(R.string.report_recv), ActionConfig.ACTION_REPORT_LIST_RECEIVED));
			mReportGroup.addChild(new MenuInfo(getString(R.string.report_send), ActionConfig.ACTION_REPORT_LIST_SEND));
			mReportGroup.addChild(new MenuInfo(getString(R.string.report_refer), ActionConfig.ACTION_REPORT_LIST_REFERENCE));
			mReportGroup.addChild(new MenuInfo(getString(R.string.report_save), ActionConfig.ACTION_REPORT_LIST_SAVED));
			for (int i = 0; i < mReportGroup.getChildCount(); i++)
				items.add(String.format("▶  %s", mReportGroup.getChild(i).getName()));
		}
		
		mListAdapter = new ListAdapter(getActivity(), items);
		
		mListView = (ListView) view.findViewById(R.id.list);
		mListView.setAdapter(mListAdapter);
		
		isCreate = true;
		
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clears the report push notification whenever this pane starts.
		removeNotification(C2DMReceiver.C2DM_REPORT_NOTIFYCATION_ID);
		((DiaryMainActivity)getActivity()).showProgressLayoutVisible(false);
		
		if(isCreate)
        {	
        	if (mListAdapter.isEmpty() == false) {
        		// Selecting row 0 also opens its detail list through setSelected and showFragment.
        		// The keyphone's report icon ("keyphone" = "report") opens the received reports.
        		boolean reports = mReportGroup != null && "report".equals(getActivity().getIntent().getStringExtra("keyphone"));
        		// With four diary rows and four report rows the count is 8, so 8 - 4 = 4 selects
        		// the first report row (received); otherwise row 0, the all-diary row, is
        		// selected.
        		mListAdapter.setSelected(reports ? mListAdapter.getCount() - mReportGroup.getChildCount() : 0);
        	}
        	isCreate = false;
        }
		
		/*C2DM*/
		C2DMReceiver.setListener(new C2DMReceiver.OnC2dmBroadCastReceiverListener() {
			@Override
			public void OnC2dmBroadCastReceiverRegId(String context) {	}
			
			@Override
			public int OnC2dmBroadCastReceiverEvent(PushMessageData param) {
				// Returns 2 on every path, including a null message.
				if(param == null) return 2;
				// Only for the separators 03, 06 and 01 is the note receiver restarted, with a
				// listener that ignores every callback.
				if(param.getSperator().equals("03") || param.getSperator().equals("06") || param.getSperator().equals("01")){
					NoteReceiver.setNoteReceiverListener(new NoteReceiver.NoteReceiverListener() {
						@Override
						public void onNoteRequestStart() { }
						@Override
						public void onNoteReceiver(JSONObject resultData, boolean isNormalStop, boolean isReceivedExceptionEvent) { }
						@Override
						public void onNoteReceiverError(Exception e) { }
					});
					NoteReceiver.startNoteReceiver(getActivity(), sessionData);
				}
				return 2;
			}
		});
	}

	/**
	 * Starts the report write screen through an implicit action and the custom MIME type; type
	 * travels as extra_type and, from showReportSelDialog, is 1 or 4.
	 */
	public void moveActivityWriteReport(int type) {
		Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.REPORT_WRITE");
		intent.putExtra("extra_type", type);
		intent.setType("alnelix/groupware");
		startActivity(intent);
	}
	
	@Override
	protected void onHttpReceive(final String szTrCd, Object data) {	}
	
	/**
	 * Listener that unregisters itself from NoteReceiver after its first result; start and error
	 * events leave it registered.
	 */
	class NoteReceiverAdapter implements NoteReceiver.NoteReceiverListener {
		
		@Override
		public void onNoteRequestStart() { }
		@Override
		public void onNoteReceiver(JSONObject resultData, boolean isNormalStop, boolean isReceivedExceptionEvent) {
			NoteReceiver.setNoteReceiverListener(null);
		}
		@Override
		public void onNoteReceiverError(Exception e) { }
	}
	
	
	
	/**
	 * Popup offering two report kinds with ids 1 and 4; the chosen id is parsed back from the
	 * item's string id and passed unchanged as the report type, and any other id does nothing.
	 */
	private void showReportSelDialog(View v) {
		SelectMenuPopup popup = new SelectMenuPopup(v);
		popup.setCheckBoxEnable(false);
		popup.setHeightWrapContent(true);
		popup.setListener(new SelectMenuPopup.OnSelectMenuPopupListener() {
            @Override
            public void onSelectMenuChecked(SelectMenuItem item) {
            	
            	if (item == null)
            		return;
            	
            	int id = Integer.parseInt(item.getId());
            	switch (id) {
            	case 1:
            		moveActivityWriteReport(1);
            		break;
            		
            	case 4:
            		moveActivityWriteReport(4);
            		break;
            	}
            }
        });
		
		popup.clearActionItem();
		popup.addActionItem(new SelectMenuItem(String.valueOf(1), getString(R.string.report_sort_daily), false));
		popup.addActionItem(new SelectMenuItem(String.valueOf(4), getString(R.string.report_sort_spot), false));
		popup.show();
	}
	
	/**
	 * Does nothing when no adapter was built, which is the case when onCreateView ran without a
	 * session.
	 */
	public void listNotifyDataSetChanged() {
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the diary list of one type: any report box is taken down first, then the fragment at
	 * stack index 0 is given the new type, or, when the stack is empty, a new depth-0
	 * DiaryDetailListFragment is pushed with the frame's side margins cleared.
	 */
	private void showDiaryView(DiaryRequestType type) {
		
		DiaryMainActivity activity = (DiaryMainActivity)getActivity();
		activity.basicFragmentWidthSetting();
		FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.diaryDetailFrame);
		frameLayout.setVisibility(View.VISIBLE);
		
		FragmentTransaction ft = null;
		// Runs in its own transaction first, so the report box is removed and the stacked panes
		// are shown again before the diary type changes.
		showReportView(null);
		
		if(!activity.stackEmpty()) {
			// The existing pane is retyped in place rather than replaced, so no new fragment is
			// created on each selection.
			DiaryDetailListFragment detailListFragment = (DiaryDetailListFragment) activity.stackGet(0);
			detailListFragment.setData(type);
		} else {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
			params.leftMargin = 0;
			params.rightMargin = 0;
			ft = activity.getFragmentManager().beginTransaction();
			// 리스트뷰 새로 생성
			DiaryDetailListFragment detailListFragment = DiaryDetailListFragment.newInstance();
			detailListFragment.setData(type);
			detailListFragment.setDepth(0);
			
			// The open transaction is handed to stackPush before show and commit run on it here.
			activity.stackPush(R.id.diaryDetailFrame, ft, detailListFragment);
			ft.show(detailListFragment);
			ft.commit();
		}
	}
	
	/**
	 * Shows the report box of the action (ACTION_REPORT_LIST_*) over the diary panes, or with null
	 * takes it away again. The diary panes are hidden, not removed, so their pending replies still
	 * land. The title's write button writes a report beside a report box and a diary entry
	 * otherwise.
	 */
	private void showReportView(final String action) {
		final DiaryMainActivity activity = (DiaryMainActivity)getActivity();
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		Fragment reportList = activity.getFragmentManager().findFragmentByTag(TAG_REPORT);
		// Removing the old box first leaves at most one fragment under TAG_REPORT after this
		// commit.
		if (reportList != null) ft.remove(reportList);
		for (int i = 0; i < activity.stackSize(); i++) {
			// A null action shows every stacked diary pane again; any action hides them all.
			if (action == null) ft.show(activity.stackGet(i)); else ft.hide(activity.stackGet(i));
		}
		if (action != null) {
			activity.basicFragmentWidthSetting();
			activity.findViewById(R.id.diaryDetailFrame).setVisibility(View.VISIBLE);
			ft.add(R.id.diaryDetailFrame, ReportDetailFragment.newInstance(action, 0), TAG_REPORT);
		}
		ft.commit();
		getView().findViewById(R.id.btn_title_right_write).setOnClickListener(v -> {
			if (action == null) activity.goWrite(v); else showReportSelDialog(v);
		});
	}

	private void showFragment(String name) {

		if (name == null)
			return;

		// Report names are tried before diary labels; the loop condition also covers a null
		// mReportGroup, in which case only the diary labels are tried.
		for (int i = 0; mReportGroup != null && i < mReportGroup.getChildCount(); i++) {
			if (name.indexOf(mReportGroup.getChild(i).getName()) != -1) {
				showReportView(mReportGroup.getChild(i).getAction());
				return;
			}
		}

		// Labels are tried in the order private, part, public, all, and the first one contained in
		// the text wins; text that matches none changes nothing.
		if (name.indexOf(getString(R.string.diary_type_private)) != -1) {
			showDiaryView(DiaryRequestType.PRIVATE);
		} else if (name.indexOf(getString(R.string.diary_type_part)) != -1) {
			showDiaryView(DiaryRequestType.PART);
		} else if (name.indexOf(getString(R.string.diary_type_public)) != -1) {
			showDiaryView(DiaryRequestType.PUBLIC);
		} else if (name.indexOf(getString(R.string.diary_type_all)) != -1) {
			showDiaryView(DiaryRequestType.ALL);
		}
	}
	
	/**
	 * The selection is one held String, and rows compare it by reference; this holds because
	 * setSelected and the row tags both use the String objects taken from this list.
	 */
	public class ListAdapter extends BaseAdapter {

		private ArrayList<String> items;
		private Context context;
		private Object selectObj;

		private LayoutInflater mLayoutInflater;

		public ListAdapter(Context context, ArrayList<String> items) {
			this.context = context;
			this.items = items;
			this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (this.items == null) {
				this.items = new ArrayList<String>();
			}
		}
		
		public Object getSelected() {
			return selectObj;
		}

		/**
		 * On an empty list getItem returns null and only the invalidate runs; a position past the
		 * end of a non-empty list throws from ArrayList.get.
		 */
		public void setSelected(int position) {
			setSelected((String) getItem(position));
		}

		/**
		 * Stores the selection, opens its pane, then invalidates so every row redraws its pressed
		 * state; null clears the selection without changing panes.
		 */
		public void setSelected(String obj) {
			this.selectObj = obj;
			
			if (obj != null) {
				showFragment((String) obj);
			}
			notifyDataSetInvalidated();
		}
		
		/**
		 * The mutators here do not notify the list view; listNotifyDataSetChanged does that.
		 */
		public void addAll(List<String> items) {
			if (items == null || items.isEmpty()) {
				return;
			}
			
			this.items.addAll(items);
		}
		
		public void addItem(String str) {
			this.items.add(str);
		}
		
		public boolean removeItem(String str) {
			return this.items.remove(str);
		}
		
		public void removeItem(int position) {
			this.items.remove(position);
		}
		
		@Override
		public boolean isEmpty() {
			return this.items.isEmpty();
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			// An empty list gives null instead of throwing; with items, a position out of range
			// still throws.
			if (this.items != null && this.items.isEmpty() == false) {
				return this.items.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final String info = (String) getItem(position);
			if (info == null) {
				return null;
			}

			View view = null;
			if (convertView != null) {
				view = convertView;
			} else {
				view = this.mLayoutInflater.inflate(
						R.layout.view_list_row_fragment_common, null);
			}

			TouchLinearLayout touchLinearLayout = (TouchLinearLayout)view.findViewById(R.id.list_layout);
			// The click handler reads the row's string from this tag, and the tag is set again on
			// each bind, so a recycled view selects its current item.
			touchLinearLayout.setTag(info);

			ImageView iconView = (ImageView) touchLinearLayout.findViewById(R.id.list_icon);
			TextView titleView = (TextView) touchLinearLayout.findViewById(R.id.list_title);
			TextView countView = (TextView) touchLinearLayout.findViewById(R.id.list_count);

			titleView.setText(info);
			countView.setText("");

			// Reference comparison is enough, since selectObj and info both come from the items
			// list.
			if (selectObj == info) {
				touchLinearLayout.setPressed(true);
			} else {
				touchLinearLayout.setPressed(false);
			}

			touchLinearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Object tag = v.getTag();
					if (tag == null) {
						return;
					}
					String str = (String) tag;
					setSelected(str);
				}
			});
			
			return view;
		}
	}
}
