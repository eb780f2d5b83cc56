/*
 * Drives the mail list pane: a slide-in folder drawer and the current folder's message list, with
 * an edit mode for moving, marking read and deleting checked messages. onCreateView wires both
 * adapters to the hosting MailMainActivity, which does the loading and mail work; results come
 * back through fragmentHandler, which is registered with the activity, as messages keyed by the
 * MSG_ codes. Row taps go up to the activity (requestBodyContent, moveDepth), and each adapter
 * keeps its selection as a UID or folder-name string. Edit mode switches the bottom button bar and
 * the message adapter's check mode together and disables the activity's body view while it lasts.
 */
package com.alnelix.android.gw.tab.mail.imap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.mail.data.MailContentInfo;
import com.ixriren.mail.database.MailBoxDataBaseHelper;
import com.alnelix.android.gw.tab.CommonFragment;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.SelectMenuItem;
import com.alnelix.android.gw.tab.dialog.SelectMenuPopup;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.mail.data.ImapMailBoxInfo;
import com.alnelix.android.gw.tab.view.GWSearchLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

/**
 * Most methods below look views up through rootView and use the adapters, so they rely on
 * onCreateView having passed its session check.
 */
public class MailListFragment extends CommonFragment {
	
	/**
	 * Message codes for fragmentHandler; msg.obj carries what each case casts: a MailContentInfo
	 * for ADD_ITEM and SELECT_MAIL, an ArrayList of mails for SET_ITEM, an ArrayList of
	 * ImapMailBoxInfo for SET_FOLDER, and nothing for MOVE_FOLDER.
	 */
	public static final int MSG_ADD_ITEM = 100;
	public static final int MSG_SET_ITEM = 101;
	public static final int MSG_SET_FOLDER = 102;
	public static final int MSG_MOVE_FOLDER = 103;
	public static final int MSG_SELECT_MAIL = 104;
	
	private View rootView = null;
	
	private MailMainActivity parent = null;
	
	/**
	 * Token returned by addFragmentHandler and handed back in onDestroyView; it stays null when
	 * onCreateView returns early.
	 */
	private String mHandlerRegID = null;
	
	private MailContentListAdapter	contentAdapter = null;
	private MailFolderListAdapter	folderAdapter = null;
	
	/**
	 * True while the bottom action bar and row checkboxes are shown; showEditMenu and
	 * closeEditMenu are its only writers.
	 */
	private boolean bEditMode = false;
	
	/**
	 * Last text typed in the search box; set back to null when the search type changes or the
	 * search is cancelled.
	 */
	private String searchWord;
	
	/**
	 * Lets a host run its own setup on the view once onCreateView has finished all wiring.
	 */
	public interface MailListFragmentListener {
		public void createView(View rootView);
	}
	private MailListFragmentListener listener = null;
	
	public void setListener(MailListFragmentListener listener) {
		this.listener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		parent = (MailMainActivity) getActivity();
		View view = super.onCreateView(inflater, viewGroup, savedInstanceState);

		// Without session data the base view is returned untouched: no layout, adapters or handler
		// are set up, so rootView and both adapters stay null.
		if (GroupwareTabApp.getSessionData() == null) return view;

		super.setGWContent(R.layout.fragment_mail_list);
		super.setGWTitle(R.string.mail_main);
		
		Intent intent = parent.getIntent();
		// A back button when the launching intent carries the keyphone extra, a home button
		// otherwise.
		if (intent.hasExtra("keyphone")&& intent!= null) super.setGWTitleButton(R.id.btn_title_left_back, 0);
		else super.setGWTitleButton(R.id.btn_title_left_home, 0);

		rootView = view;
		
		/* 사서함 목록을 보여주는 리스트 */
		folderAdapter = new MailFolderListAdapter(view.getRootView().getContext(), R.layout.mailbox_list_row);
		ListView boxListView = (ListView) view.findViewById(R.id.boxListView);
		boxListView.setAdapter(folderAdapter);
		// A folder tap asks the activity to switch to that folder, then slides the drawer shut; a
		// null item still closes the drawer.
		folderAdapter.setOnMailContentListener(new OnMailContentListener<ImapMailBoxInfo>() {
			public void onListClick(ImapMailBoxInfo item) {
				if (item != null) {
					parent.moveDepth(item.getMailBoxName(), false);
				}
				closeBoxList();
			}
		});
		

		/* 현재 사서함의 메일 목록을 보여주는 리스트 */
		contentAdapter = new MailContentListAdapter(view.getRootView().getContext());
		ListView messageListView = (ListView) view.findViewById(R.id.listView);
		messageListView.setAdapter(contentAdapter);
		// Tapping a message row asks the activity to load that mail's body.
		contentAdapter.setOnMailContentListener(new OnMailContentListener<MailContentInfo>() {
			public void onListClick(MailContentInfo item) {
				if (item != null) {
					parent.requestBodyContent(item);
				}
			}
		});
		
		setUITopLayout(view);
		
		setUISearchLayout(view);
		
		setUIBottomLayout(view);
		
		changeBackground(view, getActivity().getResources().getConfiguration());
		
		// Registered after both adapters exist, because handleMessage dereferences them without
		// checks.
		mHandlerRegID = parent.addFragmentHandler(getClass(), fragmentHandler);
		
		if(listener != null) listener.createView(view);
		
		return view;
	}
	
	private void setUITopLayout(View view){
		// 사서함명
		TextView tvBoxName = (TextView) view.findViewById(R.id.tv_boxname);
		tvBoxName.setText(parent.getCurrentFolderName());
		
		// 사서함 목록 열기/닫기 버튼
		view.findViewById(R.id.btn_box).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openBoxList();
			}
		});
		
		// 편집버튼
		TextView editBtn = (TextView) view.findViewById(R.id.btn_edit);
		editBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (bEditMode) {
					closeEditMenu();
				} else {
					showEditMenu();
				}
			}
		});
	}
	
	private void setUISearchLayout(View view) {
		GWSearchLayout gwSearch = (GWSearchLayout)view.findViewById(R.id.gw_search);
		// Changing the search type only forgets the word; the list is not reloaded here.
		gwSearch.setOnGwSearchOptionListener(new GWSearchLayout.OnGwSearchOptionListener() {
			public void onSelectType(int typeCode) {
				searchWord = null;
			}
		});
		gwSearch.setSearchOptionVisible(true);
		gwSearch.setOnGwSearchLayoutListener(new GWSearchLayout.OnGwSearchLayoutListener() {
			@Override
			public void onGwSearch(String txt) {
				// Submitting only hides the keyboard, since filtering already happens as the text
				// changes.
				KeyboardUtils.softKeyboardLuncher(parent.getWindow(), false);
			}
			
			@Override
			public void onGwCancelClick() {
				KeyboardUtils.softKeyboardLuncher(parent.getWindow(), false);
				
				searchWord = null;
				// Cancelling reloads the whole current folder with no filter.
				parent.loadMailContentDatabase(parent.getCurrentFolderName());
			}
			
			@Override
			public void onGwDeleteClick() {}

			@Override
			public void onGwSearchTextChanged(String txt) {
				searchWord = txt;
				System.out.println("searchword : " + searchWord);

				// Every text change reloads the current folder filtered by the new text.
				parent.loadMailContentDatabase(parent.getCurrentFolderName(), searchWord, false);
			}
		});
	}

	private void setUIBottomLayout(View view) {
		View mTvMove = view.findViewById(R.id.btn_move);
		View mTvMark = view.findViewById(R.id.btn_mark);
		View mTvDel = view.findViewById(R.id.btn_del);
		
		mTvMove.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				parent.ShowPopupSelectMailBox(view, new  SelectMenuPopup.OnSelectMenuPopupListener() {
					// getSelectedItems hands back the adapter's live checked list, so its contents
					// are read when a menu item is chosen, not when the popup opens.
					final ArrayList<MailContentInfo> selectContentList = contentAdapter.getSelectedItems();
					@Override
					public void onSelectMenuChecked(SelectMenuItem item) {
						// A null menu choice does nothing and leaves edit mode on.
						if (item == null) return;
						if (selectContentList == null || selectContentList.size() == 0) {
							Toast.makeText(parent, "선택된 아이템이 없습니다.", Toast.LENGTH_SHORT).show();
							return;
						}
						// a copy: closeEditMenu below empties the checked list before the move thread reads it
						parent.moveMail(new ArrayList<MailContentInfo>(selectContentList), item.getTitle());
						closeEditMenu();
					}
				});
			}
		});

		mTvMark.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view)  {
				final ArrayList<MailContentInfo> selectContentList = contentAdapter.getSelectedItems();
				
				if (selectContentList == null || selectContentList.size() <= 0) {
					Toast.makeText(parent, "선택된 아이템이 없습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				
				String readStr = getString(R.string.readall_yn);
				parent.showCustomDialog(readStr,  new OnConfirmDialogListener() {
					private ArrayList<MailContentInfo> selectItems = selectContentList; 
					
					@Override
					public void onConfirmClick(View view, Object obj) {
						for (MailContentInfo item: selectItems) {
							// Mails already read are skipped, so setReadMailFlag is only called
							// for unread ones.
							if (item.isRead()) continue;
							parent.setReadMailFlag(item, true);
						}
						// Called after the loop because setSelectMode(false) empties the very list
						// being iterated; closing first would leave nothing to mark.
						closeEditMenu();
					}
				});
			}
		});

		mTvDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				final ArrayList<MailContentInfo> selectContentList = contentAdapter.getSelectedItems();
				
				// getSelectedItems returns the list built in the adapter's constructor, so it is
				// not null here.
				if (selectContentList.size() <= 0) {
					Toast.makeText(parent, "선택된 아이템이 없습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				
				String deleteStr = String.format(getString(R.string.delete_yn));
				parent.showCustomDialog(deleteStr,  new OnConfirmDialogListener() {
					@Override
					public void onConfirmClick(View view, Object obj) {
						parent.deleteMailFromDB(selectContentList);
						closeEditMenu();
					}
				});
			}
		});
	}

	/**
	 * Portrait hides the title bar, landscape shows it.
	 */
	public void setPortrateMode(boolean portrate) {
		if (portrate) {
			super.setGWTitleGone(true);
		} else {
			super.setGWTitleGone(false);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		KeyboardUtils.softKeyboardLuncher(parent.getWindow(), false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The handler is unregistered from the activity and its pending messages are discarded.
		// onCreateView registers the same handler again when the view is recreated.
		parent.removeFragmentHandler(mHandlerRegID);
		fragmentHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Built with the default constructor, so messages are handled on the looper of the thread that
	 * constructs the fragment, where the adapters and views can be touched.
	 */
	private Handler fragmentHandler = new Handler(){
		public void handleMessage(Message msg) {
			final Object obj = msg.obj;
			System.out.println("["+msg.what+"]");
			switch (msg.what) {
			case MSG_ADD_ITEM:
				contentAdapter.addItem((MailContentInfo) obj);
				break;
			case MSG_SET_ITEM:
			{
				System.out.println("call MSG SET ITEM");
				final ArrayList<MailContentInfo> items = (ArrayList<MailContentInfo>) obj;
				// An empty list empties the rows (a search with no hits, a folder emptied). Otherwise
				// the parent's current mail is reselected, falling back to the first row.
				if(items != null && items.size() == 0) contentAdapter.clear();
				if(items != null && items.size() > 0) {
					contentAdapter.setItem(items);
					MailContentInfo info = parent.getCurrentContentInfo();
					if (info != null) {
						contentAdapter.setSelectItem(info);
					}
					else {
						contentAdapter.setSelectItem(items.get(0));
					}
				}
				break;
			}
			case MSG_SET_FOLDER:
				folderAdapter.setItem( (ArrayList<ImapMailBoxInfo>) obj);
				// The selection is reapplied by name because setItem replaced every row object.
				folderAdapter.setSelectItemFromName(parent.getCurrentFolderName());
				break;
			case MSG_MOVE_FOLDER:
				// After a folder switch the label is refreshed and the rows are emptied so the
				// previous folder's mails do not linger; addItem also drops mails whose folder
				// differs from the current one.
				TextView tvBoxName = (TextView) rootView.findViewById(R.id.tv_boxname);
				String folderName = parent.getCurrentFolderName();
				tvBoxName.setText(folderName);
				folderAdapter.setSelectItemFromName(folderName);
				contentAdapter.clear();
				break;
			case MSG_SELECT_MAIL :
				final MailContentInfo info = (MailContentInfo) obj;
				contentAdapter.setSelectItem(info);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Exposes the same handler the activity registered, for code that posts to it directly.
	 */
	public Handler getFragmentHandler() {
		return fragmentHandler;
	}
	
	@Override
	protected void onHttpReceive(String fromClass, Object obj) {
	}

	private void showEditMenu() {
		// Edit mode turns on: the edit button reads cancel, the bottom bar slides in, rows show
		// checkboxes and the activity's body view is disabled.
		bEditMode = true;
		/* 편집모드 3종류 버튼 모여있는 View */
		final View bottomLayout = rootView.findViewById(R.id.bottomLayout);
		
		// 편집모드 버튼 텍스트 변경 
		TextView btnEdit = (TextView) rootView.findViewById(R.id.btn_edit);
		btnEdit.setText(R.string.cancel);
		
		// VIEW 보이면서 Animation
		bottomLayout.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(parent, R.anim.slide_in_down);
		bottomLayout.startAnimation(anim);
		contentAdapter.setSelectMode(bEditMode);
		parent.disableBodyContent();
	}
	
	private void closeEditMenu(){
		// Reverses showEditMenu; leaving check mode also empties the checked list.
		bEditMode = false;
		/* 편집모드 3종류 버튼 모여있는 View */
		final View bottomLayout = rootView.findViewById(R.id.bottomLayout);
		
		// 편집모드 버튼 텍스트 변경 
		TextView btnEdit = (TextView) rootView.findViewById(R.id.btn_edit);
		btnEdit.setText(R.string.btn_edit);
		
		// VIEW 사라지면서 Animation
		bottomLayout.setVisibility(View.GONE);
		Animation anim = AnimationUtils.loadAnimation(parent, R.anim.slide_out_down);
		bottomLayout.startAnimation(anim);
		contentAdapter.setSelectMode(bEditMode);
		parent.enableBodyContent();
	}
	
	/**
	 * Shows the folder drawer with a slide-in from the left; closeBoxList hides it again.
	 */
	private void openBoxList(){
		/* 사서함 목록을 보여주는 List가 들어있는 View */
		final View boxListViewLayout = rootView.findViewById(R.id.boxListViewLayout);
		
		// VIEW 보이면서 Animation
		boxListViewLayout.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(parent, R.anim.slide_in_left);
		boxListViewLayout.startAnimation(anim);
	}
	
	private void closeBoxList(){
		/* 사서함 목록을 보여주는 List가 들어있는 View */
		final View boxListViewLayout = rootView.findViewById(R.id.boxListViewLayout);
		
		// VIEW 사라지면서 Animation
		boxListViewLayout.setVisibility(View.GONE);
		Animation anim = AnimationUtils.loadAnimation(parent, R.anim.slide_out_left);
		boxListViewLayout.startAnimation(anim);
	}
	
	
	/**
	 * Moves to the row after the selected one and asks the activity to load it; nothing happens
	 * with no selection or at the last row.
	 */
	public void nextMailContent(){
		MailContentInfo content = contentAdapter.getNextItem();
		if (content != null){
			parent.requestBodyContent(content);
		}
	}
	/**
	 * Same as nextMailContent but one row back; nothing happens with no selection or at the first
	 * row.
	 */
	public void prevMailContent(){
		MailContentInfo content = contentAdapter.getPrevItem();
		if (content != null){
			parent.requestBodyContent(content);
		}
	}
	
	public int getMailContentCount() {
		// 0 when the adapter was never created because onCreateView returned early.
		if (contentAdapter == null) return 0;
		else return contentAdapter.getCount();
	}
	
	public int getSelectedMailContentIndex() {
		// 0 without an adapter; otherwise -1 when nothing is selected or the selected UID is not
		// in the list.
		if (contentAdapter == null) return 0;
		return contentAdapter.getSelectedItemIndex();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// getView() can be null here; changeBackground returns early in that case.
		changeBackground(getView(), newConfig);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Only portrait and landscape change anything; any other orientation leaves the background and
	 * padding as they were.
	 */
	private void changeBackground(View view, Configuration config) {
		if (view == null || config == null) return;
		
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			view.setBackgroundResource(R.drawable.bg_mail_left_over);
			view.setPadding(0, 0, GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 10), 0);
		} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			view.setBackgroundResource(R.drawable.bg_message_left_h);
			view.setPadding(0, 0, 0, 0);
		}
	}

	/* 메일목록을 보여주는 LISTVIEW ADAPTER */
	class MailContentListAdapter extends ArrayAdapter<MailContentInfo> {
		private static final int LISTVIEW_RES_ID = R.layout.mail_message_list_row;
		private LayoutInflater vi;
		private Context mContext;
		/**
		 * UID of the highlighted mail, kept as a string so the highlight survives setItem
		 * replacing rows with new objects that carry the same UID.
		 */
		private String selectItem = null;
		private int deleteTargetItem = -1;
		private boolean bShowCheck = false;
		/**
		 * Mails checked in edit mode; getSelectedItems hands out this same list, not a copy.
		 */
		private ArrayList<MailContentInfo> checkedItems;

		private OnMailContentListener< MailContentInfo> mOnMailContentListener;
		
		public MailContentListAdapter(Context context) {
			super(context, LISTVIEW_RES_ID);

			this.mContext = context;
			vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			checkedItems = new ArrayList<MailContentInfo>();
		}

		public void setOnMailContentListener(OnMailContentListener<MailContentInfo> l ) {
			this.mOnMailContentListener = l;
		}
		
		/**
		 * Binds one row: subject, date, first address and attachment icon, then either a checkbox
		 * (edit mode) or the selection highlight, and unread styling last.
		 */
		public View getView(final int pos, View v, ViewGroup parent) {
			View view = v;
			if (view == null) {
				view = vi.inflate(LISTVIEW_RES_ID, null);
			}
			view.setId(pos);
			final int count = getCount();
			if (count == 0) {
				return view;
			}
			
			final MailContentInfo data = getItem(pos);
			if (data == null) return view;

			ViewGroup checkLayout = (ViewGroup) view.findViewById(R.id.checkLayout);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			TextView msgSubject = (TextView) view.findViewById(R.id.msgSubject);
			TextView msgRevDateTime = (TextView) view.findViewById(R.id.msgRevDateTime);
			TextView msgFrom = (TextView) view.findViewById(R.id.msgFrom);
			CheckedTextView attach = (CheckedTextView) view.findViewById(R.id.AttachIcon);
			
			// Styles and states are reset first because convertView may come from a row that was
			// bold, checked or highlighted.
			checkLayout.setSelected(false);
			msgSubject.setSelected(false);
			attach.setChecked(false);
			msgSubject.setTextAppearance(mContext, R.style.MailBox_List_Row_Name_Title);
			msgSubject.setText(data.getMailSubject());
			msgRevDateTime.setText(android.text.format.DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date(data.getDate())));
			msgFrom.setText(data.getAddressString(0));
			
			if (data.isAttachFile()) attach.setVisibility(View.VISIBLE);
			else attach.setVisibility(View.GONE);

			// With no selection selectItem is null and equals returns false, so no row is
			// highlighted.
			final boolean bSelected = data.getUid().equals(selectItem);
			
			if (bShowCheck) {
				checkLayout.setSelected(false);
				checkBox.setVisibility(View.VISIBLE);
				
				// 재사용된 View의 이전 리스너가 다른 항목의 체크 상태를 바꾸지 않도록 먼저 해제
				checkBox.setOnCheckedChangeListener(null);
				if (checkedItems.contains(data))
					checkBox.setChecked(true);
				else
					checkBox.setChecked(false);
				
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton hindCheckBox, boolean isChecked) {
						if (isChecked) {
							if (!checkedItems.contains(data)) {
								checkedItems.add(data);
							}
						} else {
							checkedItems.remove(data);
						}
					}
				});
			} else {
				checkBox.setVisibility(View.GONE);
				checkBox.setOnCheckedChangeListener(null);
				if (bSelected) checkLayout.setSelected(true);
				else checkLayout.setSelected(false);
			}

			
			// Unread styling applies only to rows that are not selected, so the selected row keeps
			// the normal title style.
			if (!bSelected && !data.isRead()) {
				msgSubject.setTextAppearance(mContext, R.style.MailBox_List_Row_Name_Title2);
				msgSubject.setSelected(true);
				attach.setChecked(true);
			}
			
			// The listener is set on every bind, so a recycled view always reports its current
			// row's data.
			checkLayout.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("LongLogTag")
				@Override
				public void onClick(View v) {
					Log.v("<MailContentListAdapter>", "onListClick(pos : " + pos + ")");
					if (mOnMailContentListener != null) {
						mOnMailContentListener.onListClick(data);
					}
				}
			});
			
			return view;
		}

		/**
		 * Replaces all rows at once; a null list leaves the rows as they are.
		 */
		public void setItem(final ArrayList<MailContentInfo> items) {
			if (items == null) {
				System.out.println("items null");
				return;
			}
			System.out.println("items.size() : " + items.size());
			clear();
			addAll(items);
			notifyDataSetChanged();
		}
		
		/**
		 * Adds one mail only if it belongs to the current folder, keeps the rows ordered newest
		 * first and caps the row count.
		 */
		public void addItem(final MailContentInfo item) {
			final String folderName = parent.getCurrentFolderName();
			if (!folderName.equals(item.getMailBoxFolderName())) return;
			
			add(item);
			// Larger dates sort first: with dates 200 and 100, 200 ends at position 0. A pair with
			// a null compares equal.
			this.sort(new Comparator<MailContentInfo>() {
				@Override
				public int compare(MailContentInfo lhs, MailContentInfo rhs) {
					if(lhs != null && rhs != null) {
						if(lhs.getDate() < rhs.getDate()) return 1;
						else if(lhs.getDate() == rhs.getDate()) return 0;
						else return -1;
					}
					return 0;
				}
			});
			// A limit of zero or less means no cap. With a limit of 3 and 4 rows after the add,
			// the row at position 0 is removed, leaving 3; at most one row is removed per call.
			final int eachMailBoxLimitCount = MailBoxDataBaseHelper.getInstance(parent).getEachMailBoxLimitCount();
			if (eachMailBoxLimitCount > 0 && MailListFragment.this.contentAdapter.getCount() > eachMailBoxLimitCount) {
				// 앞에서 부터 지워야 함
				remove(getItem(0));
			}

			notifyDataSetChanged();
		}

		/**
		 * item must not be null; only its UID is kept.
		 */
		public void setSelectItem(final MailContentInfo item) {
			selectItem = item.getUid();
			notifyDataSetChanged();
		}

		public void selectClear() {
			if (selectItem != null) {
				selectItem = null;
				notifyDataSetChanged();
			}
		}
		
		/**
		 * Linear scan for the row whose UID equals selectItem; -1 when there is no selection or no
		 * match.
		 */
		private int getSelectedItemIndex() {
			if (selectItem != null) {
				for (int nPos = 0; nPos < getCount(); nPos++) {
					MailContentInfo info = getItem(nPos);
					if (info.getUid().equals(selectItem)) return nPos;
				}
			}
			
			return -1;
		}
		
		public MailContentInfo getPrevItem() {
			// LIST 순서는 내림차순이다. 즉, getItem(selectedItem->Index - 1) 이 다음 아이템이다.
			int nItemIdx = getSelectedItemIndex();
			// With no selection or when the first row is selected, there is no earlier row: index
			// 0 becomes -1 and null is returned.
			if (nItemIdx < 0) return null;
			
			nItemIdx--;
			
			if (nItemIdx < 0) return null;
			return getItem(nItemIdx);
		}

		public MailContentInfo getNextItem() {
			// LIST 순서는 내림차순이다. 즉, getItem(selectedItem->Index + 1) 이 이전 아이템이다.
			int nItemIdx = getSelectedItemIndex();
			if (nItemIdx < 0) return null;
			
			nItemIdx++;
			
			// At the last row there is no later row, so null is returned.
			if (nItemIdx >= getCount()) return null;
			return getItem(nItemIdx);
		}
		
		public void setDelBtnPosition(int position) { 
			deleteTargetItem = position;
			notifyDataSetChanged();
		}
		
		public int getDelBtnPosition() {
			return deleteTargetItem;
		}

		public boolean isSelectMode() {
			return bShowCheck;
		}
		
		/**
		 * Leaving check mode also empties the checked list before the refresh.
		 */
		public void setSelectMode(boolean set) {
			bShowCheck = set;
			if (!set) checkedItems.clear();
			notifyDataSetChanged();
		}
		
		public ArrayList<MailContentInfo> getSelectedItems() {
			return checkedItems;
		}
		
		/**
		 * Every refresh, including the ones from setSelectItem, addItem and setItem, also empties
		 * checkedItems, so checks last only until the next data change.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			checkedItems.clear();
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	
	private interface OnMailContentListener<T> {
		public void onListClick(T item);
	}

	/**
	 * Rows for the folder drawer; the selected folder is tracked by its full name.
	 */
	class MailFolderListAdapter extends ArrayAdapter<ImapMailBoxInfo> {
		private Context mContext;
		private int textViewResourceId;
		/**
		 * Full mailbox name of the highlighted folder, matched against getMailBoxName.
		 */
		private String selectItem = null;
		private LayoutInflater vi;
		private OnMailContentListener<ImapMailBoxInfo> mOnMailContentListener;
		
		
		public MailFolderListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			this.mContext = context;
			this.textViewResourceId = textViewResourceId;
			
			vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void setOnMailContentListener (OnMailContentListener<ImapMailBoxInfo> l) {
			this.mOnMailContentListener = l;
		}

		public View getView(final int pos, View v, ViewGroup parent) {
			View view = v;
			if (view == null) {
				view = vi.inflate(textViewResourceId, null);
			}
			view.setId(pos);
			
			final int count = getCount();
			if (count == 0) return view;
			
			final ImapMailBoxInfo data = getItem(pos);
			if (data == null) return view;

			ImageView boxIcon = (ImageView) view.findViewById(R.id.boxIcon);
			TextView	mailBoxName = (TextView) view.findViewById(R.id.mailBoxName);
			TextView	mailUnReadCount = (TextView) view.findViewById(R.id.mailUnReadCount);
			View boxInfoLayout = view.findViewById(R.id.boxInfoLayout);
			
			// 계층에 따른 들여쓰기
			if (data.getDepth() > 0) {
				boxInfoLayout.setPadding(boxInfoLayout.getPaddingRight() * (data.getDepth() + 1), boxInfoLayout.getPaddingTop(), 
						boxInfoLayout.getPaddingRight(), boxInfoLayout.getPaddingBottom());
			} else {
				boxInfoLayout.setPadding(boxInfoLayout.getPaddingRight(), boxInfoLayout.getPaddingTop(), 
						boxInfoLayout.getPaddingRight(), boxInfoLayout.getPaddingBottom());
			}
			// 아이콘
			boxIcon.setBackgroundResource(data.getMailIconResId());
			
			// 사서함명 추출
			String mailBoxNameString = data.getMailBoxName();
			// A folder without a name keeps its icon and indent but its text and click listener
			// are left unbound.
			if (mailBoxNameString == null) return view;
			// Only the last path segment is shown: "INBOX/Work" becomes "Work"; a name without a
			// slash is shown whole.
			final int index = mailBoxNameString.lastIndexOf("/");
			String boxName = (index >= 0) ? mailBoxNameString.substring(index + 1, mailBoxNameString.length()) : mailBoxNameString; 
			// 선택된 사서함 여부
			final boolean bSelected = data.getMailBoxName().equals(selectItem);
			// 미독 개수 추출
			final int unReadCount = data.getMailUnReadCount();
			
			mailBoxName.setTextAppearance(mContext, R.style.MailBox_List_Row_Name_Title);
			mailUnReadCount.setTextAppearance(mContext, R.style.MailBox_List_Row_Name_Title);
			mailBoxName.setText(boxName);
			// 상태에 따른 View 설정
			if (unReadCount > 0 && !bSelected) {
				mailBoxName.setTextAppearance(mContext, R.style.MailBox_List_Row_Name_Title2);
				mailUnReadCount.setTextAppearance(mContext, R.style.MailBox_List_Row_Name_Title2);
				mailBoxName.setSelected(true);
				mailUnReadCount.setSelected(true);
				mailUnReadCount.setText(String.format("%2d", unReadCount));
			} else {
				mailBoxName.setSelected(false);
				mailUnReadCount.setSelected(false);
				mailUnReadCount.setText("");
			}
			if (bSelected) boxInfoLayout.setSelected(true);
			else boxInfoLayout.setSelected(false);
			
			boxInfoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.v("<MailFolderListAdapter>", "onListClick(pos : " + pos + ")");
					if (mOnMailContentListener != null) {
						mOnMailContentListener.onListClick(data);
					}
				}
			});
			
			return view;
		}

		/**
		 * Replaces all folder rows; a null list leaves them as they are.
		 */
		public void setItem(final ArrayList<ImapMailBoxInfo> items) {
			if (items == null) {
				System.out.println("items null");
				return;
			}
			clear();
			addAll(items);
			notifyDataSetChanged();
		}
		
		public void addItem(final ImapMailBoxInfo item) {
			add(item);
			notifyDataSetChanged();
		}

		/**
		 * The highlight only matches a folder whose full mailbox name equals itemName exactly.
		 */
		public void setSelectItemFromName(final String itemName) {
			selectItem = itemName;
			notifyDataSetChanged();
		}

		public void setSelectItem(final ImapMailBoxInfo item) {
			selectItem = item.getMailBoxName();
			notifyDataSetChanged();
		}

		public void selectClear() {
			if (selectItem != null) {
				selectItem = null;
				notifyDataSetChanged();
			}
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
	}
}
