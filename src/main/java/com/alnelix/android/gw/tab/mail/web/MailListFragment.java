/*
 * Shows one mailbox's message list inside MailMainActivity. The activity owns the list state
 * (current box, search word and option, edit mode, unread filter) and makes all requests, while
 * this fragment forwards user actions to it and redraws what it is told. Results come back as
 * Messages to fragmentHandler, which is registered with the activity in onCreateView and
 * unregistered in onDestroyView, so updates arrive only while the view exists. An inner
 * ArrayAdapter renders rows, tracks the one highlighted message by main key for previous/next
 * navigation, and in edit mode fills hmSelectNode with checked messages. That map is handed to the
 * activity for move, read and delete, and is cleared whenever edit mode is set or a new list
 * arrives.
 */
package com.alnelix.android.gw.tab.mail.web;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.util.KeyboardUtils;
import com.alnelix.android.gw.tab.CommonFragment;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.c2dm.C2DMReceiver;
import com.alnelix.android.gw.tab.c2dm.C2DMReceiver.OnC2dmBroadCastReceiverListener;
import com.alnelix.android.gw.tab.c2dm.PushMessageData;
import com.alnelix.android.gw.tab.dialog.SelectMenuItem;
import com.alnelix.android.gw.tab.dialog.SelectMenuPopup;
import com.alnelix.android.gw.tab.dialog.SelectMenuPopup.OnSelectMenuPopupListener;
import com.alnelix.android.gw.tab.http.protocol.mail.MailListRequest.SearchOption;
import com.alnelix.android.gw.tab.mail.data.MailMessageInfo;
import com.alnelix.android.gw.tab.mail.data.WebMailBoxInfo;
import com.alnelix.android.gw.tab.receiver.NoteReceiver;
import com.alnelix.android.gw.tab.receiver.NoteReceiver.NoteReceiverListener;
import com.alnelix.android.gw.tab.view.GWSearchLayout;
import com.alnelix.android.gw.tab.view.GWSearchLayout.OnGwSearchLayoutListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MailListFragment extends CommonFragment {

	/**
	 * Message codes understood by fragmentHandler. MSG_SET_PROGRESS and MSG_SET_BLANK carry "true"
	 * or "false" as a String in obj, MSG_SET_MAILLIST carries an ArrayList of MailMessageInfo, and
	 * MSG_SELECT_MAIL carries one MailMessageInfo.
	 */
	public static final int MSG_SET_PROGRESS = 90;
	public static final int MSG_SET_MAILLIST = 91;
	public static final int MSG_SET_BLANK = 92;
	public static final int MSG_MODE_CHANGED = 93;
	public static final int MSG_SELECT_MAIL = 104;

	/**
	 * Ids of the search-option popup items. They are stored as decimal strings in SelectMenuItem
	 * and parsed back with Integer.valueOf when one is chosen.
	 */
	public static final int SEARCH_SECTION_TOTAL = 200;
	public static final int SEARCH_SECTION_SENDER = 201;
	public static final int SEARCH_SECTION_SUBJECT = 202;
	public static final int SEARCH_SECTION_CONTENT = 203;
	public static final int SEARCH_SECTION_SUBJECT_OR_SENDER = 204;
	public static final int SEARCH_SECTION_RECIVER = 205;
	public static final int SEARCH_SECTION_SUBJECT_OR_RECIVER = 206;
	private static final String TAG = "MailListFragment";
	private MailMessageListAdapter mAdapter = null;
	private View mListMoreButton = null;
	/**
	 * Stays false until the first onStart, so the adapter is re-notified only on the second and
	 * later starts.
	 */
	private boolean isFirstView = false;
	private View rootView = null;
	private MailMainActivity parent = null;
	/**
	 * Registration id returned by the activity for fragmentHandler; onDestroyView needs it to
	 * unregister.
	 */
	private String mHandlerRegID = null;
	/**
	 * Keeps the handler across onDestroyView, which nulls fragmentHandler, so the next
	 * onCreateView can register the same instance again.
	 */
	private Handler mDetachedHandler = null;

	private SelectMenuPopup popupSearchMenu = null;

	public static final String DEFAULT_MAILBOX_CODE = "0";

	private final HashMap<String, String> hmEditModeExcludeMailBoxCode = new HashMap<String, String>();

	{
		hmEditModeExcludeMailBoxCode.put("3", "임시보관함");
		hmEditModeExcludeMailBoxCode.put("5", "예약 발송함");
	}

	/**
	 * Messages checked in edit mode, keyed by their sequence value so each message is held at most
	 * once. The map itself is handed to the activity for move, mark-read and delete.
	 */
	private HashMap<String, MailMessageInfo> hmSelectNode = new HashMap<String, MailMessageInfo>();

	/**
	 * Lets a host run extra setup on the inflated content view. It is called once per
	 * onCreateView, after the handler is registered and before the top, search and bottom bars are
	 * wired.
	 */
	public static interface MailListFragmentListener {
		public abstract void createView(View rootView);
	}

	private MailListFragmentListener listener = null;

	public void setListener(MailListFragmentListener l) {
		listener = l;
	}

	/**
	 * Builds the content only when a session exists. Without one, the base view is returned bare
	 * and rootView, mAdapter and the handler registration stay unset.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		parent = (MailMainActivity) getActivity();
		View root = super.onCreateView(inflater, container, savedInstanceState);
		if (GroupwareTabApp.getSessionData() == null) {
			return root;
		}

		super.setGWContent(R.layout.fragment_web_mail_list);
		super.setGWTitle(R.string.mail_main);

		// A "keyphone" extra on the launching intent puts a back button, instead of home, on the
		// left of the title.
		Intent i = parent.getIntent();
		if (i.hasExtra("keyphone") && i != null) {
			super.setGWTitleButton(R.id.btn_title_left_back, R.id.btn_title_right_write);
		} else {
			super.setGWTitleButton(R.id.btn_title_left_home, R.id.btn_title_right_write);
		}

		// rootView must be set before setEditMode and changeSearchConditionOptionButtonName,
		// because both look up their views through it.
		rootView = root;
		setEditMode(parent.isEditMode());
		changeSearchConditionOptionButtonName(parent.getCurrentSearchOption());
		// Footer row for loading more. It stays hidden until a list arrives and the activity
		// reports more mail. Its click repeats the current search in the current box with true as
		// the third argument, where refresh and the unread toggle pass false.
		mListMoreButton = parent.getLayoutInflater().inflate(R.layout.more_list_row, null);
		mListMoreButton.setVisibility(View.GONE);
		mListMoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				parent.requestMailList(parent.getCurrentSearchWord(), parent.getCurrentMailBoxCode(), true);
			}
		});

		mAdapter = new MailMessageListAdapter(parent, R.layout.view_list_row_webmail_msg);
		// Clicking a row marks the message checked, which switches its subject to the regular
		// style in getView. It also highlights the row and asks the activity for the body.
		mAdapter.setOnItemClickListener(new OnMailMessageItemClickListener() {
			@Override
			public void OnItemClick(MailMessageInfo info) {
				if (info == null)
					return;

				info.setCheck(true);
				mAdapter.setSelectItem(info);
				parent.requestBodyContent(info);
			}
		});

		ListView listView = (ListView) rootView.findViewById(R.id.list);
		listView.addFooterView(mListMoreButton);
		if (listView != null) {
			listView.setAdapter(mAdapter);
		}

		Configuration c = getActivity().getResources().getConfiguration();
		changeBackground(rootView, c);

		// After onDestroyView nulls fragmentHandler, a later onCreateView restores the saved
		// instance here. The same handler, with its remembered mailbox code, is then registered
		// under a new id.
		if (fragmentHandler == null) {
			fragmentHandler = mDetachedHandler;
		}
		mHandlerRegID = parent.addFragmentHandler(getClass(), fragmentHandler);

		if (listener != null) {
			listener.createView(rootView);
		}

		setUITopLayout(rootView);
		setUISearchLayout(rootView);
		setUIBottomLayout(rootView);

		return root;
	}

	/**
	 * Clears the mail push notification and refreshes rows on every start but the first. It also
	 * installs a push listener on C2DMReceiver, replacing whichever listener was set before.
	 */
	@Override
	public void onStart() {

		super.onStart();
		removeNotification(C2DMReceiver.C2DM_MAIL_NOTIFYCATION_ID);
		if (isFirstView) {
			mAdapter.notifyDataSetChanged();
		} else {
			isFirstView = true;
		}

		C2DMReceiver.setListener(new OnC2dmBroadCastReceiverListener() {
			@Override
			public void OnC2dmBroadCastReceiverRegId(String id) {
			}

			@Override
			public int OnC2dmBroadCastReceiverEvent(PushMessageData obj) {
				// The same value is returned for null, matching and non-matching pushes alike.
				if (obj == null) {
					return 2;
				}

				// refresh notes for approval, to-execute and note pushes
				if (obj.getSperator().equals("03")
						|| obj.getSperator().equals("06")
						|| obj.getSperator().equals("01")) {

					// The note listener set here ignores every callback; only the request started
					// by startNoteReceiver has an effect.
					NoteReceiver.setNoteReceiverListener(new NoteReceiverListener() {
						@Override
						public void onNoteRequestStart() {
						}

						@Override
						public void onNoteReceiverError(Exception e) {
						}

						@Override
						public void onNoteReceiver(JSONObject json, boolean boldPush, boolean bAlram) {
						}
					});

					NoteReceiver.startNoteReceiver(getActivity(), sessionData);
				}

				return 2;
			}
		});

	}

	/**
	 * Shows the current box name and wires two buttons. Cancel leaves edit mode through onEdit,
	 * and the box button opens the mailbox picker only outside edit mode.
	 */
	private void setUITopLayout(View parentView) {

		TextView tv_BoxName = (TextView) parentView.findViewById(R.id.tv_boxname);
		tv_BoxName.setText(parent.getCurrentMailBoxName());
		parentView.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onEdit(view);
			}
		});

		View box_bt = parentView.findViewById(R.id.btn_box);
		box_bt.setVisibility(View.VISIBLE);
		box_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (parent.isEditMode() == false) {
					parent.ShowPopupSelectMailBox(view, mailboxSelectListener);
				}
			}
		});
	}

	/**
	 * Cancel reloads the current box with no search word. The keyboard search action and the
	 * search button both hide the keyboard and search within the current box.
	 */
	private void setUISearchLayout(final View parentView) {

		GWSearchLayout gwsearch = (GWSearchLayout) parentView.findViewById(R.id.gw_search);
		gwsearch.clearFocus();
		gwsearch.setOnGwSearchLayoutListener(new OnGwSearchLayoutListener() {
			@Override
			public void onGwCancelClick() {
				parent.requestMailList(null, parent.getCurrentMailBoxCode());
			}

			@Override
			public void onGwDeleteClick() {
			}

			@Override
			public void onGwSearchTextChanged(String text) {
			}

			@Override
			public void onGwSearch(String text) {
				// gwsearch click
				KeyboardUtils.softKeyboardLuncher(getActivity().getWindow(), false);
				parent.requestMailList(text, parent.getCurrentMailBoxCode());
			}
		});

		TextView search_section = (TextView) gwsearch.findViewById(R.id.tv_search_section);
		search_section.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onSearchConditionOptionClick(v);
			}
		});

		TextView search_button = (TextView) gwsearch.findViewById(R.id.btn_search);
		search_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The button path turns a null text into "" and trims it, so "  foo " is sent as
				// "foo". The keyboard path passes the text untrimmed.
				GWSearchLayout gwSerarchLayout = (GWSearchLayout) parentView.findViewById(R.id.gw_search);

				String searchWord = gwSerarchLayout.getSerchText() == null ? "" : gwSerarchLayout.getSerchText();
				KeyboardUtils.softKeyboardLuncher(parent.getWindow(), false);

				// search button click
				parent.requestMailList(searchWord.trim(), parent.getCurrentMailBoxCode());
			}
		});
	}

	private void setUIBottomLayout(final View parentView) {
		// unread list
		parentView.findViewById(R.id.btn_unread).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The flag is toggled before the label is chosen, so the label offers the other
				// view. While only unread mail is shown the button offers the full list, and the
				// other way round.
				parent.toggleOnlyUnReadMailFlag();
				Button resb = (Button) parentView.findViewById(R.id.btn_unread);
				if (parent.isOnlyUnReadMail()) {
					resb.setText(R.string.btn_total_list);
				} else {
					resb.setText(R.string.btn_unshown_list);
				}
				parent.requestMailList(parent.getCurrentSearchWord(), parent.getCurrentMailBoxCode(), false);
			}
		});

		// refresh button
		parentView.findViewById(R.id.btn_refresh).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				parent.requestMailList(parent.getCurrentSearchWord(), parent.getCurrentMailBoxCode(), false);
			}
		});

		// edit button
		parentView.findViewById(R.id.btn_edit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				onEdit(view);
			}
		});

		parentView.findViewById(R.id.btn_move).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Moving needs at least one checked message; otherwise an alert is shown and no
				// picker opens. With a selection, the shared mailboxSelectListener sees edit mode
				// and opens the move dialog.
				if (hmSelectNode.isEmpty()) {
					parent.ShowAlertDialog(getString(R.string.error_mail_move_not_select), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					});
				} else {
					parent.ShowPopupSelectMailBox(view, mailboxSelectListener);
				}
			}
		});

		parentView.findViewById(R.id.btn_read).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Read and delete pass the live selection map to the activity without checking
				// whether it is empty.
				parent.onReadConditionOptionClick(hmSelectNode);
			}
		});

		parentView.findViewById(R.id.btn_delete).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				parent.onDeleteConditionOptionClick(hmSelectNode);
			}
		});
	}

	/**
	 * Runs from fragmentHandler only when a loaded list belongs to a different box than the
	 * previous one. It refreshes the box name and the search option label and drops focus from the
	 * search field.
	 */
	private void updateUITopLayout() {

		TextView tv_BoxName = (TextView) rootView.findViewById(R.id.tv_boxname);
		tv_BoxName.setText(parent.getCurrentMailBoxName());
		changeSearchConditionOptionButtonName(parent.getCurrentSearchOption());

		GWSearchLayout gwsearch = (GWSearchLayout) rootView.findViewById(R.id.gw_search);
		gwsearch.clearFocus();
	}

	/**
	 * Hides the title bar in portrait and shows it in landscape.
	 */
	public void setPortrateMode(boolean isPortrait) {

		if (isPortrait) {
			setGWTitleGone(true);
		} else {
			setGWTitleGone(false);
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
		// The handler is unregistered before fragmentHandler is nulled, so the activity stops
		// routing list messages here while the fragment has no view.
		parent.removeFragmentHandler(mHandlerRegID);
		// After this, getFragmentHandler returns null until the view is created again, so callers
		// must not keep posting to it.
		if (fragmentHandler != null) {
			mDetachedHandler = fragmentHandler;
		}
		fragmentHandler = null;
	}

	public Handler getFragmentHandler() {
		return fragmentHandler;
	}

	/**
	 * Toggles edit mode on the activity, then mirrors it into the layout. setEditMode also clears
	 * hmSelectNode, so both entering and leaving edit mode drop checked messages. The adapter
	 * redraw then shows or hides the row checkboxes.
	 */
	public void onEdit(View view) {
		parent.toggleEditMod();
		setEditMode(parent.isEditMode());
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Only one search-option popup is open at a time. The field is set when the popup is built and
	 * cleared by its dismiss listener, and clicks while it is set are ignored.
	 */
	public void onSearchConditionOptionClick(View view) {
		if (popupSearchMenu != null)
			return;
		popupSearchMenu = new SelectMenuPopup(view);
		popupSearchMenu.setCheckBoxEnable(false);
		popupSearchMenu.setHeightWrapContent(true);
		popupSearchMenu.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				popupSearchMenu = null;
			}
		});
		popupSearchMenu.setListener(new OnSelectMenuPopupListener() {
			@Override
			public void onSelectMenuChecked(SelectMenuItem selectMenu) {
				if (selectMenu == null) {
					return;
				}

				// Each option except "all" also raises the soft keyboard for the search field. The
				// default branch covers SEARCH_SECTION_TOTAL and any unknown id, and sets
				// OPTION_ALL without the keyboard.
				switch (Integer.valueOf(selectMenu.getId())) {
					case SEARCH_SECTION_SUBJECT:
						parent.setCurrentSearchOption(SearchOption.OPTION_SUBJECT);
						// 검색 텍스트 입력창에 소프트 키보드 띄우기
						KeyboardUtils.softKeyboardLuncher(parent.getWindow(), true);
						break;
					case SEARCH_SECTION_CONTENT:
						parent.setCurrentSearchOption(SearchOption.OPTION_CONTENT);
						// 검색 텍스트 입력창에 소프트 키보드 띄우기
						KeyboardUtils.softKeyboardLuncher(parent.getWindow(), true);
						break;
					case SEARCH_SECTION_SENDER:
						parent.setCurrentSearchOption(SearchOption.OPTION_SENDER_OR_ADDR);
						// 검색 텍스트 입력창에 소프트 키보드 띄우기
						KeyboardUtils.softKeyboardLuncher(parent.getWindow(), true);
						break;
					case SEARCH_SECTION_SUBJECT_OR_SENDER:
						parent.setCurrentSearchOption(SearchOption.OPTION_SUBJECT_OR_SENDER);
						// 검색 텍스트 입력창에 소프트 키보드 띄우기
						KeyboardUtils.softKeyboardLuncher(parent.getWindow(), true);
						break;
					case SEARCH_SECTION_RECIVER:
						parent.setCurrentSearchOption(SearchOption.OPTION_RECIVER_OR_ADDR);
						// 검색 텍스트 입력창에 소프트 키보드 띄우기
						KeyboardUtils.softKeyboardLuncher(parent.getWindow(), true);
						break;
					case SEARCH_SECTION_SUBJECT_OR_RECIVER:
						parent.setCurrentSearchOption(SearchOption.OPTION_SUBJECT_OR_RECIVER);
						// 검색 텍스트 입력창에 소프트 키보드 띄우기
						KeyboardUtils.softKeyboardLuncher(parent.getWindow(), true);
						break;

					default: // SEARCH_SECTION_TOTAL:
						parent.setCurrentSearchOption(SearchOption.OPTION_ALL);
						break;
				}
				// The label is refreshed from the activity after the option is stored, so it shows
				// what the activity now holds.
				changeSearchConditionOptionButtonName(parent.getCurrentSearchOption());
			}
		});
		popupSearchMenu.clearActionItem();
		popupSearchMenu.addActionItem(new SelectMenuItem(Integer.toString(SEARCH_SECTION_TOTAL), getString(R.string.mail_search_all)));
		popupSearchMenu.addActionItem(new SelectMenuItem(Integer.toString(SEARCH_SECTION_SUBJECT), getString(R.string.mail_search_subject)));
		popupSearchMenu.addActionItem(new SelectMenuItem(Integer.toString(SEARCH_SECTION_CONTENT), getString(R.string.mail_search_content)));
		// The last two options depend on the box. In the send and sent boxes, matched by
		// WebMailBoxInfo icon codes, receiver-based search is offered; elsewhere it is
		// sender-based.
		String currentMailBoxCode = parent.getCurrentMailBoxCode();

		if (WebMailBoxInfo.ICONS.ICO_SEND.getMailBoxCode().equals(currentMailBoxCode)
				|| WebMailBoxInfo.ICONS.ICO_SENT.getMailBoxCode().equals(currentMailBoxCode)) {
			popupSearchMenu.addActionItem(new SelectMenuItem(Integer.toString(SEARCH_SECTION_RECIVER), getString(R.string.mail_search_reciver)));
			popupSearchMenu.addActionItem(new SelectMenuItem(Integer.toString(SEARCH_SECTION_SUBJECT_OR_RECIVER), getString(R.string.mail_search_subject_or_reciver)));

		} else {
			popupSearchMenu.addActionItem(new SelectMenuItem(Integer.toString(SEARCH_SECTION_SENDER), getString(R.string.mail_search_sender)));
			popupSearchMenu.addActionItem(new SelectMenuItem(Integer.toString(SEARCH_SECTION_SUBJECT_OR_SENDER), getString(R.string.mail_search_subject_or_sender)));
		}
		popupSearchMenu.show();
	}

	/**
	 * Maps each SearchOption to its label on the search section button.
	 */
	private void changeSearchConditionOptionButtonName(SearchOption option) {
		GWSearchLayout gwsearch = (GWSearchLayout) rootView.findViewById(R.id.gw_search);
		TextView search_section = (TextView) gwsearch.findViewById(R.id.tv_search_section);
		switch (option) {
			case OPTION_SUBJECT:
				search_section.setText(R.string.mail_search_subject);
				break;
			case OPTION_CONTENT:
				search_section.setText(R.string.mail_search_content);
				break;
			case OPTION_SENDER_OR_ADDR:
				search_section.setText(R.string.mail_search_sender);
				break;
			case OPTION_SUBJECT_OR_SENDER:
				search_section.setText(R.string.mail_search_subject_or_sender);
				break;
			case OPTION_ALL:
				search_section.setText(R.string.mail_search_all);
				break;

			case OPTION_RECIVER_OR_ADDR:
				search_section.setText(R.string.mail_search_reciver);
				break;
			case OPTION_SUBJECT_OR_RECIVER:
				search_section.setText(R.string.mail_search_subject_or_reciver);
				break;
		}
	}

	/**
	 * Receives the activity's results for this fragment. Because onCreateView reuses this one
	 * instance after each view rebuild, mLastMailBoxCode persists across rebuilds.
	 */
	private Handler fragmentHandler = new Handler() {
		// Box code of the last loaded list. It starts null, so the first list always refreshes the
		// top layout.
		private String mLastMailBoxCode = null;

		@Override
		public void handleMessage(Message msg) {

			Object obj = msg.obj;
			switch (msg.what) {
				case MSG_SELECT_MAIL:
					MailMessageInfo info = (MailMessageInfo) obj;
					if (info != null) {
						mAdapter.setSelectItem(info);
					}
					break;

				case MSG_SET_PROGRESS:
					// parseBoolean is true only for "true", ignoring case. Any other string or
					// null hides the progress view and shows the list.
					setProgressVisible(Boolean.parseBoolean((String) obj));
					break;

				case MSG_MODE_CHANGED:
					setEditMode(parent.isEditMode());
					mAdapter.notifyDataSetChanged();
					break;

				case MSG_SET_MAILLIST:
					// A new list replaces all rows and clears hmSelectNode, so no checked message
					// carries over from the previous list.
					mAdapter.clear();
					@SuppressWarnings("unchecked") ArrayList<MailMessageInfo> list = (ArrayList<MailMessageInfo>) obj;
					if (list != null && list.size() > 0) {
						mAdapter.addAll(list);
					}
					hmSelectNode.clear();
					mAdapter.notifyDataSetChanged();
					// The footer's visibility follows the activity's report of whether more mail
					// can be loaded.
					if (parent.hasMoreMailList()) {
						mListMoreButton.setVisibility(View.VISIBLE);
					} else {
						mListMoreButton.setVisibility(View.GONE);
					}
					// String equals against the stored code. Example: loading box "0" after box
					// "0" skips updateUITopLayout, while switching to another code runs it.
					if (!parent.getCurrentMailBoxCode().equals(mLastMailBoxCode)) {
						updateUITopLayout();
					}

					mLastMailBoxCode = parent.getCurrentMailBoxCode();
					break;
				case MSG_SET_BLANK:
					setEmptyData(Boolean.parseBoolean((String) obj));

					break;
			}
		}
	};

	/**
	 * Opens the message after the highlighted one. Nothing is requested when no row is highlighted
	 * or the highlighted row is the last.
	 */
	public void nextMailContent() {

		MailMessageInfo info = mAdapter.getNextItem();
		if (info != null) {
			parent.requestBodyContent(info);
		} else {
			System.out.println("info is null");
		}
	}

	/**
	 * Opens the message before the highlighted one. It silently does nothing at the first row or
	 * when nothing is highlighted.
	 */
	public void prevMailContent() {
		MailMessageInfo info = mAdapter.getPrevItem();
		if (info != null) {
			parent.requestBodyContent(info);
		}
	}

	/**
	 * Returns 0 before the view is built; otherwise it returns the adapter's item count, which
	 * does not include the footer row.
	 */
	public int getMailContentCount() {

		if (mAdapter == null) {
			return 0;
		}
		return mAdapter.getCount();
	}

	/**
	 * Returns 0 when there is no adapter, but -1 when the adapter has no highlighted row or its
	 * key is no longer in the list.
	 */
	public int getSelectedMailContentIndex() {

		if (mAdapter == null) {
			return 0;
		}
		return mAdapter.getSelectedItemIndex();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		changeBackground(getView(), newConfig);
		super.onConfigurationChanged(newConfig);
	}

	public static interface OnMailMessageItemClickListener {
		public void OnItemClick(MailMessageInfo info);
	}

	/**
	 * selectItem holds the main key of the highlighted message. It is compared with equals, so the
	 * highlight follows the message through list reloads as long as an item with the same key
	 * returns.
	 */
	private class MailMessageListAdapter extends ArrayAdapter<MailMessageInfo> {

		private LayoutInflater mLayoutInflater = null;
		private int mResourceId = 0;
		private OnMailMessageItemClickListener mListener = null;
		private String selectItem = null;

		public MailMessageListAdapter(Context context, int resourceId) {

			super(context, resourceId);
			mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResourceId = resourceId;
		}

		public void setOnItemClickListener(OnMailMessageItemClickListener l) {

			mListener = l;
		}

		/**
		 * Returns null for an empty list, else the item at getCount() - 1.
		 */
		public MailMessageInfo getLastMailMessageInfo() {
			if (isEmpty()) {
				return null;
			}
			return getItem(getCount() - 1);
		}

		/**
		 * Rows are recycled, so every visual state (style, selection, checkbox, icons) is reset on
		 * each bind rather than left from the row's previous item.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = mLayoutInflater.inflate(mResourceId, null);
			}
			MailMessageInfo item = getItem(position);
			// The row view's id is set to its position in the list.
			convertView.setId(position);

			if (item == null) {
				return convertView;
			}
			ViewGroup listInfoLayout = (ViewGroup) convertView.findViewById(R.id.listInfoLayout);
			listInfoLayout.setTag(item);
			listInfoLayout.setSelected(false);

			TextView msgSubject = (TextView) listInfoLayout.findViewById(R.id.msgSubject);
			TextView msgRevDateTime = (TextView) listInfoLayout.findViewById(R.id.msgRevDateTime);
			TextView msgFrom = (TextView) listInfoLayout.findViewById(R.id.msgFrom);
			ImageView attachIcon = (ImageView) listInfoLayout.findViewById(R.id.attachIcon);
			ImageView indicatorIcon = (ImageView) listInfoLayout.findViewById(R.id.indicatorIcon);
			CheckBox cb = (CheckBox) listInfoLayout.findViewById(R.id.list_check);

			// The first style is applied, then replaced for unchecked messages, which also get the
			// selected state on the subject and attach icon. Checked messages keep the first
			// style.
			msgSubject.setTextAppearance(getContext(), R.style.MailBox_List_Row_Name_Title);
			msgSubject.setText(item.getSubject());
			if (!item.getCheck()) {
				msgSubject.setTextAppearance(getContext(), R.style.MailBox_List_Row_Name_Title2);
				msgSubject.setSelected(true);
				attachIcon.setSelected(true);
			} else {
				msgSubject.setSelected(false);
				attachIcon.setSelected(false);
			}

			msgRevDateTime.setText(item.getSendDate());

			// The message's own box code picks the line: send and sent codes show "to" with
			// recipients, anything else shows "from" with the sender.
			String code = item.getCode();
			if (WebMailBoxInfo.ICONS.ICO_SEND.getMailBoxCode().equals(code) || WebMailBoxInfo.ICONS.ICO_SENT.getMailBoxCode().equals(code)) {
				msgFrom.setText("to " + item.getTo());
			} else {
				msgFrom.setText("from " + item.getFrom());
			}

			if (item.getAttach()) {
				attachIcon.setVisibility(View.VISIBLE);
			} else {
				attachIcon.setVisibility(View.GONE);
			}

			if (MailListFragment.this.parent.isEditMode()) {
				cb.setVisibility(View.VISIBLE);
				cb.setTag(item);
				// The tag and listener are set before setChecked, so the callback acts on the
				// current item. Because the checked state is taken from hmSelectNode, that
				// callback only re-adds a key already present or removes one already absent,
				// leaving the map unchanged.
				cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

						Object o = compoundButton.getTag();
						if (o != null && o instanceof MailMessageInfo) {
							MailMessageInfo info = (MailMessageInfo) o;
							String select = info.getSequence();
							if (isChecked) {
								if (!hmSelectNode.containsKey(select)) {
									hmSelectNode.put(select, info);
								}
							} else {
								if (hmSelectNode.containsKey(select)) {
									hmSelectNode.remove(select);
								}
							}
						}
					}
				});
				if (hmSelectNode.containsKey(item.getSequence())) {
					cb.setChecked(true);
				} else {
					cb.setChecked(false);
				}
				indicatorIcon.setVisibility(View.GONE);

			} else {
				// Outside edit mode the tag and listener are cleared, so a recycled row's checkbox
				// cannot change hmSelectNode. Only the row whose main key equals selectItem is
				// highlighted.
				cb.setVisibility(View.GONE);
				cb.setTag(null);
				cb.setOnCheckedChangeListener(null);
				indicatorIcon.setVisibility(View.VISIBLE);
				if (item.getMainKey().equals(selectItem)) {
					listInfoLayout.setSelected(true);
				}
			}

			// The click reads the item from the layout's tag, which is rebound above, rather than
			// from a captured position.
			listInfoLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

					if (mListener != null) {
						Object obj = view.getTag();
						if (obj != null) {
							mListener.OnItemClick((MailMessageInfo) obj);
						}
					}
				}
			});
			return convertView;
		}

		/**
		 * Stores only the key and redraws. info must not be null, because getMainKey is called on
		 * it.
		 */
		public void setSelectItem(MailMessageInfo info) {
			selectItem = info.getMainKey();
			notifyDataSetChanged();
		}

		/**
		 * Redraws only when something was highlighted.
		 */
		public void selectClear() {
			if (selectItem != null) {
				selectItem = null;
				notifyDataSetChanged();
			}
		}

		/**
		 * Scans the rows in order for the main key equal to selectItem and returns -1 when nothing
		 * is highlighted or no row matches. For example, with keys A, B, C and B highlighted, it
		 * returns 1.
		 */
		private int getSelectedItemIndex() {

			if (selectItem != null) {
				for (int i = 0; i < getCount(); i++) {
					if (getItem(i).getMainKey().equals(selectItem)) {
						return i;
					}
				}
			}
			return -1;
		}

		/**
		 * Example: with three rows and row 0 highlighted, --index gives -1 and null is returned;
		 * with row 2 highlighted it returns item 1.
		 */
		public MailMessageInfo getPrevItem() {

			int index = getSelectedItemIndex();
			if (index < 0) {
				return null;
			}

			if (--index < 0) {
				return null;
			}
			return getItem(index);
		}

		/**
		 * Example: with three rows and row 2 highlighted, ++index gives 3, which equals getCount,
		 * so null is returned; with row 0 it returns item 1.
		 */
		public MailMessageInfo getNextItem() {

			int index = getSelectedItemIndex();
			if (index < 0) {
				return null;
			}
			if (++index >= getCount()) {
				return null;
			}
			return getItem(index);
		}
	}

	/**
	 * Portrait uses one background with 10 dp of right padding converted to pixels, and landscape
	 * uses another with no padding. Any other orientation value leaves the view unchanged.
	 */
	private void changeBackground(View rootView, Configuration config) {
		if (rootView == null || config == null) {
			return;
		}
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			rootView.setBackgroundResource(R.drawable.bg_mail_left_over);
			rootView.setPadding(0, 0, GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 10), 0);
		} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			rootView.setBackgroundResource(R.drawable.bg_message_left_h);
			rootView.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Always hides the progress view, then shows either the empty notice or the list, never both.
	 */
	private void setEmptyData(boolean bEmpty) {

		View mailEmpty = rootView.findViewById(R.id.mail_empty);
		View mailProgress = rootView.findViewById(R.id.view_progresss);
		View mailList = rootView.findViewById(R.id.list);

		mailProgress.setVisibility(View.GONE);
		if (bEmpty) {
			mailEmpty.setVisibility(View.VISIBLE);
			mailList.setVisibility(View.GONE);
		} else {
			mailEmpty.setVisibility(View.GONE);
			mailList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Edit mode hides the search bar, normal bar and box button and shows the edit bar and cancel
	 * button; normal mode does the reverse. The selection is cleared in both cases.
	 */
	private void setEditMode(boolean isEdit) {

		View normalLayout = rootView.findViewById(R.id.normal_layout);
		View editLayout = rootView.findViewById(R.id.edit_layout);

		GWSearchLayout gw_search = (GWSearchLayout) rootView.findViewById(R.id.gw_search);
		hmSelectNode.clear();
		if (isEdit) {
			gw_search.setVisibility(View.GONE);
			normalLayout.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.btn_box).setVisibility(View.GONE);
			rootView.findViewById(R.id.btn_cancel).setVisibility(View.VISIBLE);

		} else {
			gw_search.setVisibility(View.VISIBLE);
			normalLayout.setVisibility(View.VISIBLE);
			editLayout.setVisibility(View.GONE);
			rootView.findViewById(R.id.btn_box).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.btn_cancel).setVisibility(View.GONE);

		}
	}

	@Override
	protected void onHttpReceive(String action, Object data) {
	}

	@Override
	protected void onHttpError(TmozErrorInfo errorInfo) {

		super.onHttpError(errorInfo);
	}

	/**
	 * Always hides the empty notice, then shows either the progress view or the list.
	 */
	private void setProgressVisible(boolean bVisible) {

		View mailEmpty = rootView.findViewById(R.id.mail_empty);
		View mailProgress = rootView.findViewById(R.id.view_progresss);
		View mailList = rootView.findViewById(R.id.list);

		mailEmpty.setVisibility(View.GONE);
		if (bVisible) {
			mailProgress.setVisibility(View.VISIBLE);
			mailList.setVisibility(View.GONE);
		} else {
			mailProgress.setVisibility(View.GONE);
			mailList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shared by the top box button and the move button. In edit mode the chosen box is the move
	 * target for the checked messages; otherwise it becomes the current box and is loaded.
	 */
	SelectMenuPopup.OnSelectMenuPopupListener mailboxSelectListener = new SelectMenuPopup.OnSelectMenuPopupListener() {

		@Override
		public void onSelectMenuChecked(SelectMenuItem selectMenu) {
			if (selectMenu == null) {
				return;
			}
			String curSelectMailBoxCode = selectMenu.getId();
			// The id is the box code. The name drops the title's text from its last "(" onward, so
			// "Inbox(12)" gives "Inbox".
			String curSelectMailBoxName = selectMenu.getTitle().substring(0, selectMenu.getTitle().lastIndexOf("("));

			if (parent.isEditMode()) {
				parent.showMoveDialog(hmSelectNode, parent.getCurrentMailBoxCode(), curSelectMailBoxCode, curSelectMailBoxName);
			} else {
				// Name and code are stored on the activity first, so the label and the request
				// both read the new box from it.
				parent.setCurrentMailBoxName(curSelectMailBoxName);
				parent.setCurrentMailBoxCode(curSelectMailBoxCode);
				TextView tv_BoxName = (TextView) rootView.findViewById(R.id.tv_boxname);
				tv_BoxName.setText(parent.getCurrentMailBoxName());
				parent.requestMailList(parent.getCurrentMailBoxCode());
			}
		}
	};

}
