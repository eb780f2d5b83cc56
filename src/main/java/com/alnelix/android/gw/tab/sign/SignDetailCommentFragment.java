/*
 * Shows the comments on one sign row and lets the user add or edit them. The row arrives through
 * the fragment arguments, setData leaves edit mode and sends a SignCommentRequest, and
 * onHttpReceive fills the adapter from the P021 reply. Replies coded P097 or P098 start a fresh
 * comment request, so the list is reloaded from the server rather than patched locally. Edit mode
 * is state spread over the dim overlay, the input height, the soft keyboard and the adapter's
 * editable flag, and settingCommentEditMode switches all of them together. Each load also pushes
 * the comment count to every SignDetailViewFragment in the host's stack.
 */
package com.alnelix.android.gw.tab.sign;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.dialog.DialogBarProgress;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.protocol.LoginResponse;
import com.alnelix.android.gw.tab.http.protocol.SignCommentDelRequest;
import com.alnelix.android.gw.tab.http.protocol.SignCommentRequest;
import com.alnelix.android.gw.tab.http.protocol.SignCommentResponse;
import com.alnelix.android.gw.tab.http.protocol.SignCommentUpdateRequest;
import com.alnelix.android.gw.tab.http.protocol.SignListResponse;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SignDetailCommentFragment extends OnCommonSignViewFragment {

	private static final String TAG = StringUtils.getTag(SignDetailCommentFragment.class);

	/**
	 * Footer row inflated in onViewInitialize; it starts hidden, and a click on it asks for the
	 * next page through moreNotice.
	 */
	private View mListMoreButton = null;

	/**
	 * Page counter read by setData and moreNotice; it starts at 1 and no method here changes it.
	 */
	private int mCurrentPage = 1;

	private ListView mListView;
	private SignCommentListAdapter mListAdapter;

	private CommonRequest currentRequest = null;
	private Dialog barProgressDialog = null;
	private View mProgressBar;

	private boolean bCreated = false;

	/**
	 * Row whose aid keys every comment list, delete and update request; setData sets it, and it
	 * must be non-null before any request is built.
	 */
	private SignListResponse.SignRow mSignRow = null;
	
	/**
	 * Used to run the list scroll in setEditTextEditMode 200 ms after the input text changes.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Stores the row under "sign_data" so onViewInitialize can read it back once the view exists
	 * and start loading; startDepth goes to setDepth.
	 */
	public static SignDetailCommentFragment newInstance(int startDepth, SignListResponse.SignRow signRow) {
		SignDetailCommentFragment instance = new SignDetailCommentFragment();

		Bundle bundle = new Bundle();
		bundle.putParcelable("sign_data", signRow);
		instance.setArguments(bundle);
		
		instance.setDepth(startDepth);
		return instance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_sign_detail_comment;
	}

	@Override
	protected void onViewInitialize(View view) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		SessionData sessionData = GroupwareTabApp.getSessionData();
		// Without session data the method returns before any view is bound, so none of the
		// listeners or the adapter below are set up.
		if (sessionData == null) { return; }
		
		mProgressBar = view.findViewById(R.id.view_progresss);
		
		mListMoreButton = inflater.inflate(R.layout.more_list_row, null);
		mListMoreButton.setVisibility(View.GONE);
		
		mListMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moreNotice();
			}
		});
		mListView = (ListView) view.findViewById(R.id.list);
		mListView.setVerticalFadingEdgeEnabled(false);
		// The footer is added before setAdapter, which older ListView versions require.
		mListView.addFooterView(mListMoreButton);
		// Starts with an empty list; initList later clears and refills this same adapter instead
		// of replacing it.
		mListAdapter = new SignCommentListAdapter(getActivity(), R.layout.view_list_row_sign_comment, new ArrayList<SignCommentResponse.SignCommentInfo>());
		mListView.setAdapter(mListAdapter);
		
		view.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
		
		// swallows touches so they do not reach the list beneath
		view.findViewById(R.id.bottom_layout).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			}
		});
		
		view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				requestSendComment();
			}
		});
		
		// Tapping the overlay shown during edit mode leaves edit mode, which also clears the input
		// text.
		view.findViewById(R.id.dim_view).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				settingCommentEditMode(getView(), false);
			}
		});
		
		// The row saved by newInstance starts the first load here, after all views and listeners
		// exist.
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("sign_data")) {
			
			SignListResponse.SignRow signRow = (SignListResponse.SignRow) bundle.getParcelable("sign_data");
			if (signRow != null) {
				setData(view, signRow);
			}
		}
	}
	
	@Override
	public boolean setData(Object obj) {
		// Only usable once the view exists; before that the call throws NullPointerException
		// instead of returning false.
		if (getView() == null) 
			throw new NullPointerException();
		
		return setData(getView(), obj);
	}
	@Override
	public boolean setData(View parent, Object obj) {
		// Any argument that is not a SignRow, including null, is rejected with false and leaves
		// mSignRow unchanged.
		if (!(obj instanceof SignListResponse.SignRow)) return false;
		
		mSignRow = (SignListResponse.SignRow) obj;
		
		if (mSignRow == null) {
			throw new NullPointerException("mSignRow is null~!!");
		}

		// Leaves any edit in progress, so the reload starts from an empty one-line input with no
		// selection.
		settingCommentEditMode(parent, false);

		requestData(mCurrentPage);
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();

		if (bCreated == false) {
			bCreated = true;
		}
	} // end onStart

	@Override
	public void onPause() {
		super.onPause();
		listNotifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		listNotifyDataSetChanged();
	} // end onResume

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void goCancle(View v) {
		settingCommentEditMode(getView(), false);
	}

	@Override
	public void removeFragment() {
		// Acts as a back step: while a comment is being edited, the call only leaves edit mode and
		// the fragment stays.
		if (mListAdapter != null && mListAdapter.isEditable()) {
			settingCommentEditMode(getView(), false);
		} else {
			super.removeFragment();
		}
	}

	private void moreNotice() {
		// With mCurrentPage at 1 this calls requestData(2), which keeps the list visible while
		// loading.
		int page = mCurrentPage + 1;
		requestData(page);
	} // end moreNotice

	public void requestData(int page) {
		// The page only decides what is shown during the load: page 1 hides the list behind the
		// progress bar, and later pages keep it visible. The request itself is built from the
		// row's aid and the stored company and department, not from the page.
		if (page == 1) {
			mListView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.VISIBLE);
		}
		mProgressBar.setVisibility(View.VISIBLE);

		// The host activity must be a SignMainFragment; any other host makes this cast throw
		// ClassCastException.
		SignMainFragment activity = (SignMainFragment) getActivity();
		
		SessionData sessionData = activity.getSessionData();
		String mAid = mSignRow.getAid();

		final LoginResponse.SignCompanyInfo helperInfo = GroupwarePreferences.getInstance(activity).getSignInfo();
		requestData(new SignCommentRequest(activity, sessionData, helperInfo.getCompanyId(), helperInfo.getDeptId(), mAid));
	} // end requestData

	public void reqeustDelete(String reid) {
		// A null or empty comment id sends nothing and leaves the progress bar as it was.
		if (reid == null || reid.length() == 0) {
			return;
		} // end if

		mProgressBar.setVisibility(View.VISIBLE);
		
		LoginResponse.SignCompanyInfo purchaseHelperInfo = GroupwarePreferences.getInstance(getActivity()).getSignInfo();
		
		MessagingController.getInstance(getActivity()).request(new SignCommentDelRequest(getActivity(), sessionData, purchaseHelperInfo.getCompanyId(), purchaseHelperInfo.getDeptId(), mSignRow.getAid(), reid), getResponseHandler());
	}

	public void requestSendComment() {
		EditText editText = (EditText) getView().findViewById(R.id.et_input_msg);
		Bundle bundle = new Bundle();
		// When StringUtils.isNotNullString rejects the text, dialog 1 is shown with the error text
		// under "msg", and nothing is sent.
		if (!StringUtils.isNotNullString(editText.getText().toString())) {
			bundle.putString("msg", getString(R.string.error_comment));
			getActivity().showDialog(1, bundle);
		}else{
			mProgressBar.setVisibility(View.VISIBLE);
			
			LoginResponse.SignCompanyInfo purchaseHelperInfo = GroupwarePreferences.getInstance(getActivity()).getSignInfo();
			SignCommentUpdateRequest currentRequest = new SignCommentUpdateRequest(getActivity(), sessionData, purchaseHelperInfo.getCompanyId(), purchaseHelperInfo.getDeptId(), mSignRow.getAid());
			// In edit mode the request carries the selected comment's reid so it targets that
			// comment; otherwise the text is sent as a new comment.
			if(mListAdapter.isEditable){
				currentRequest.setData(((SignCommentResponse.SignCommentInfo)mListAdapter.getSelectedData()).getReid(), editText.getText().toString());
			}else{
				currentRequest.setData(editText.getText().toString());
			}
			MessagingController.getInstance(getActivity()).request(currentRequest, getResponseHandler());
		}
	} // end requestSendComment

	private void requestData(CommonRequest request) {
		if (request == null) { return; }

		// Earlier requests are cleared through removeAllRequest before this one is queued.
		removeAllRequest();

		MessagingController.getInstance(getActivity()).request(request, getResponseHandler());
	}

	private void setEditTextEditMode(View view, final SignCommentResponse.SignCommentInfo info) {
		// Reapplies the adapter's current flag rather than forcing a mode, so an edit in progress
		// stays in edit mode while the text below is replaced.
		settingCommentEditMode(view, mListAdapter.isEditable());
		EditText editText = (EditText) view.findViewById(R.id.et_input_msg);
		// A null info empties the box; otherwise the box is filled with that comment's text.
		editText.setText(info == null? null : info.getComment());
		// The scroll is posted 200 ms later rather than run at once, after the mode switch and
		// text change above have been applied.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mListView.setSelection(mListAdapter.getPosition(info));
			}
		}, 200);
	}

	/**
	 * Enabling shows the overlay, grows the input to six lines and toggles the keyboard. Because
	 * toggleSoftInput flips the keyboard state, enabling twice in a row hides it again. Disabling
	 * hides the overlay, shrinks the input to one line, clears the text and hides the keyboard.
	 * The adapter flag is then set to match, and turning it off drops the selected comment.
	 */
	private void settingCommentEditMode(View view, boolean enable) {
		EditText editText = (EditText) view.findViewById(R.id.et_input_msg);
		View dimView = view.findViewById(R.id.dim_view);
		InputMethodManager mgr = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (enable) {
			dimView.setVisibility(View.VISIBLE);
			editText.setLines(6);
			mgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			dimView.setVisibility(View.GONE);
			editText.setLines(1);
			editText.setText("");
			mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
		if (mListAdapter != null) {
			mListAdapter.setEditable(enable);
		}
	}

	private void showBarProgressShow(String title, String message, int curValue, int maxValue) {
		try {
			// The dialog is created on the first call; later calls only update its title, message
			// and progress values.
			if (barProgressDialog == null) {
				barProgressDialog = DialogBarProgress.show(getActivity(), title, message, new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						barProgressDialog.dismiss();
					}
				});
				barProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					public void onDismiss(DialogInterface dialog) {
						// Clearing the field here makes the next call build a new dialog.
						barProgressDialog = null;
					}
				});
				barProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						// Cancelling closes the message work registered for currentRequest's
						// service code and clears all requests; nothing happens when
						// currentRequest is null or no work is found.
						if (currentRequest != null) {
							MessagingController.MessageWork work = MessagingController.getInstance(getActivity()).getMessageWork(currentRequest.getServiceCode());
							if (work != null) {
								work.close();
								removeAllRequest();
							}
						}
					}
				});
			} else {
				DialogBarProgress.setProgressMessage(barProgressDialog, title, null, message, curValue, maxValue);
			} // end if
		} catch (Exception e) {
			// Any failure while showing or updating the dialog is printed and ignored.
			e.printStackTrace();
		}
	}

	@Override
	public void listRowUnSelected() {
		if (mListAdapter != null) {
			// Clears the marked comment; markSelected redraws the list.
			mListAdapter.markSelected(null);
		}
	}

	@Override
	public void listNotifyDataSetChanged() {
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onHttpReceive(String serviceCode, Object obj) {
		Log.i(TAG, "(onHttpReceive)obj.toString() : " + obj.toString());

		View view = getView();
		// A reply can arrive after the view is destroyed; it is then ignored before any view is
		// touched.
		if(view == null){
			return;
		}
		mProgressBar.setVisibility(View.GONE);
		if ("P021".equals(serviceCode)) {
			mListView.setVisibility(View.VISIBLE);
			SignCommentResponse response = JSONUtils.toBeanObject(obj.toString(), SignCommentResponse.class);
			List<SignCommentResponse.SignCommentInfo> list = response.getList();
			
			// The empty-state view shows for a null or empty list. A null list also makes initList
			// return early, so the old rows stay beneath it.
			if(list == null || list.size() == 0){
				view.findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
			}else{
				view.findViewById(R.id.view_empty).setVisibility(View.GONE);
			}
			
			initList(list);

			// Pushes the new count, 0 for a null list, to every SignDetailViewFragment in the
			// host's stack; nulls and other fragments are skipped.
			Iterator<OnCommonSignViewFragment> iterator = ((SignMainFragment)getActivity()).getStackIterator();
			while(iterator.hasNext()){
				OnCommonSignViewFragment fragment = iterator.next();
				if(fragment == null || !(fragment instanceof SignDetailViewFragment)){
					continue;
				}
				((SignDetailViewFragment)fragment).setCommentCount(list == null? 0 : list.size());
			}
			
		}else if("P097".equals(serviceCode) || "P098".equals(serviceCode)){
			// After P097 or P098 the list is fetched again and the input is cleared, keeping the
			// current edit mode. The progress bar hidden above is shown again for this load.
			final LoginResponse.SignCompanyInfo sdis = GroupwarePreferences.getInstance(getActivity()).getSignInfo();
			mProgressBar.setVisibility(View.VISIBLE);
			CommonRequest request =  new SignCommentRequest(getActivity(), sessionData, sdis.getCompanyId(), sdis.getDeptId(), mSignRow.getAid());
			MessagingController.getInstance(getActivity()).request(request, getResponseHandler());
			setEditTextEditMode(view, null);
		}
		// end if
	} // end onHttpReceive

	@Override
	protected void onHttpError(TmozErrorInfo error) {

		View view = getView();
		if(view == null){
			return;
		}

		// The null-view check comes before super.onHttpError, so an error arriving after the view
		// is gone is dropped entirely.
		super.onHttpError(error);
		
		mProgressBar.setVisibility(View.GONE);
		// An error hides the list and shows the empty-state view, whatever was loaded before.
		mListView.setVisibility(View.GONE);
		view.findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
		
	} // end onHttpError

	private void initList(List<SignCommentResponse.SignCommentInfo> list) {

		// A null list is ignored. Otherwise the rows are replaced by the list, and a new adapter
		// is created only if none exists yet.
		if (list == null) { return; }

		if (mListAdapter == null) {
			mListAdapter = new SignCommentListAdapter(getActivity(), R.layout.view_list_row_sign_comment, list);
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.clear();
			mListAdapter.addAllItems(list);
		}

		mListAdapter.notifyDataSetChanged();
	}

	private void moreViewVisible(int viewRow, int viewTotal) {
		// Shows the footer only while fewer rows are shown than the total: 20 of 35 shows it, 35
		// of 35 hides it.
		if (viewRow >= viewTotal) {
			mListMoreButton.setVisibility(View.GONE);
		} else {
			mListMoreButton.setVisibility(View.VISIBLE);
		} // end if
	} // end moreViewVisible

	@Override
	protected void onChangeBackground(View view, Configuration newConfig) {
		if(view == null || newConfig == null)
			return ;
		View mainLayout = view.findViewById(R.id.main_layout);
		if(mainLayout == null)
			return ;
		// Left padding is 7 dp in portrait and 11 dp in landscape, converted to pixels; any other
		// orientation leaves the padding unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mainLayout.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 7), 0, 0, 0);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mainLayout.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11), 0, 0, 0);
		} // end if

		mainLayout.invalidate();
	}

	/**
	 * Adapter whose editable flag and selected comment drive row highlighting. Selection is
	 * matched by object identity, so after a reload with new objects the old selection matches no
	 * row.
	 */
	class SignCommentListAdapter extends ListArrayAdapter<SignCommentResponse.SignCommentInfo> {

		public SignCommentListAdapter(Context context, int textViewResourceId, List<SignCommentResponse.SignCommentInfo> objects) {
			super(context, textViewResourceId, objects);
		}

		private boolean isEditable = false;
		private SignCommentResponse.SignCommentInfo selectObj = null;

		@Override
		public void onDrawListView(int index, final SignCommentResponse.SignCommentInfo object, View view) {
			View layout = view.findViewById(R.id.sign_comment_layout);
			TextView comment_name = (TextView) layout.findViewById(R.id.sign_comment_name);
			TextView comment_content = (TextView) layout.findViewById(R.id.sign_comment_content);
			View buttonLayout = layout.findViewById(R.id.sign_comment_button_layout);
			View btn_modify = buttonLayout.findViewById(R.id.btn_comment_edit);
			View btn_delete = buttonLayout.findViewById(R.id.btn_comment_delete);
			
			// Every field and listener is reset before drawing, so a reused row view carries
			// nothing over from its previous item; a null item stays blank.
			comment_name.setText(null);
			comment_content.setText(null);
			buttonLayout.setVisibility(View.GONE);
			btn_modify.setOnClickListener(null);
			btn_delete.setOnClickListener(null);

			if (object == null) { return; }

			// The heading is the user name, a space, then the created date in brackets, as "name
			// [date]".
			comment_name.setText(new StringBuffer().append(object.getUserName()).append(' ').append('[').append(object.getCreatedDate()).append(']').toString());
			comment_content.setText(object.getComment());
			
			buttonLayout.setVisibility(View.GONE);

			btn_modify.setTag(null);
			btn_modify.setOnClickListener(null);

			btn_delete.setTag(null);
			btn_delete.setOnClickListener(null);

			// The highlight applies only in edit mode and only to the row whose object is the
			// selected one; the button row stays hidden in every branch.
			if (isEditable) {
				
				if (selectObj == object) {
					comment_name.setSelected(true);
					comment_content.setSelected(true);
				} else {
					comment_name.setSelected(false);
					comment_content.setSelected(false);
				}
				buttonLayout.setVisibility(View.GONE);
			} else {
				comment_name.setSelected(false);
				comment_content.setSelected(false);
			}
		}

		public Object getSelectedData() {
			// Outside edit mode this returns null, even if a comment is still marked.
			if (!isEditable) { return null; }
			return selectObj;
		}

		public boolean isEditable() {
			return isEditable;
		};

		public void setEditable(boolean isEditable) {
			this.isEditable = isEditable;
			// Leaving edit mode also drops the selection, and the list redraws in both cases.
			if (!this.isEditable) {
				this.selectObj = null;
			}
			notifyDataSetChanged();
		}

		public SignCommentResponse.SignCommentInfo getSelectObjet() {
			return selectObj;
		};

		public void markSelected(SignCommentResponse.SignCommentInfo obj) {
			selectObj = obj;
			notifyDataSetChanged();
		}
	}
}
