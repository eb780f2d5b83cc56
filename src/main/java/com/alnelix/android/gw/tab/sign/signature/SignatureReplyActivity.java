/*
 * Runs a dimmed popup that lists the comments on one sign document, identified by the sign_aid
 * extra, and lets the user add, edit or delete them. Every change goes to the server through
 * MessagingController and comes back through onHttpReceive. The list response rebuilds the adapter
 * contents, while the two other handled actions clear the input box and fetch the list again. Edit
 * mode is state held by the inner adapter (its isEditable flag and selected comment). The activity
 * reads it to decide whether sending creates or updates a comment, and whether Back closes the
 * popup or only leaves edit mode.
 */
package com.alnelix.android.gw.tab.sign.signature;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.StringUtils;
import com.alnelix.android.gw.tab.CommonActivityStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.http.protocol.LoginResponse.SignCompanyInfo;
import com.alnelix.android.gw.tab.http.protocol.SignCommentDelRequest;
import com.alnelix.android.gw.tab.http.protocol.SignCommentRequest;
import com.alnelix.android.gw.tab.http.protocol.SignCommentResponse;
import com.alnelix.android.gw.tab.http.protocol.SignCommentResponse.SignCommentInfo;
import com.alnelix.android.gw.tab.http.protocol.SignCommentUpdateRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import java.util.ArrayList;
import java.util.List;

public class SignatureReplyActivity extends CommonActivityStructor {

	/**
	 * Sign document id from the sign_aid extra; it stays null without that extra, and then no
	 * comment list is requested.
	 */
	private String mSignId = null;
	private ListView mListView = null;
	/**
	 * Created on the first list response and reused for later ones.
	 */
	private SignCommentListAdapter mAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call cannot move below
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_signature_reply);
		if (GroupwareTabApp.isValidationBasicData(this,
				"com.alnelix.android.gw.tab.action.HOME") == true)
			return; // fornt 에서 권한 오류 발생 하면 로직 진행 안함.
		// Dims the activity behind and uses a popup background so this screen appears as a
		// floating dialog over the previous one.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawableResource(R.drawable.bg_small_popup);
		
		Intent i = getIntent();

		if (i.hasExtra("sign_aid")) {
			mSignId = getIntent().getStringExtra(
					"sign_aid");
		}

		mListView = (ListView)findViewById(R.id.list);
		requestCommentData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void showProgress(boolean show) {
		ProgressBar p = (ProgressBar) findViewById(R.id.view_progresss);
		if (show)
			p.setVisibility(View.VISIBLE);
		else
			p.setVisibility(View.GONE);
	}

	/**
	 * Returns before showing the progress bar when there is no sign id, so the spinner never stays
	 * up for a request that was never sent.
	 */
	private void requestCommentData() {
		if (mSignId == null || mSignId.length() == 0)
			return;
		showProgress(true);
		// Company and department ids come from the sign info stored in preferences; each request
		// here sends them along with the session data.
		SignCompanyInfo coInfo = GroupwarePreferences.getInstance(this)
				.getSignInfo();

		SignCommentRequest r = new SignCommentRequest(this, sessionData,
				coInfo.getCompanyId(), coInfo.getDeptId(), mSignId);
		// 댓글 리스트 요청
		MessagingController.getInstance(this).request(r, getResponseHandler());
	}

	private void reqeustDelete(String reid) {
		if (reid == null || reid.length() == 0)
			return;
		showProgress(true);
		SignCompanyInfo coInfo = GroupwarePreferences.getInstance(this)
				.getSignInfo();
		SignCommentDelRequest r = new SignCommentDelRequest(this, sessionData,
				coInfo.getCompanyId(), coInfo.getDeptId(), this.mSignId, reid);

		// 댓글 삭제 요청
		MessagingController.getInstance(this).request(r, getResponseHandler());
	}

	/**
	 * Blank input shows dialog 1 with the error text under the msg key and sends nothing.
	 * Otherwise, in edit mode the selected comment's reid is sent with the text so the server
	 * updates that comment; outside edit mode only the text is sent, creating a new comment.
	 */
	public void requestSendComment() {
		EditText e = (EditText) findViewById(R.id.et_input_msg);
		Bundle bundle = new Bundle();

		if (!StringUtils.isNotNullString(e.getText().toString())) {
			bundle.putString("msg", getString(R.string.error_comment));
			showDialog(1, bundle);
			return;
		}

		// 댓글 입력

		SignCompanyInfo coInfo = GroupwarePreferences.getInstance(this)
				.getSignInfo();
		SignCommentUpdateRequest r = new SignCommentUpdateRequest(this,
				sessionData, coInfo.getCompanyId(), coInfo.getDeptId(),
				this.mSignId);

		if (mAdapter != null && mAdapter.isEditable() == true) {
			SignCommentInfo sInfo = (SignCommentInfo) mAdapter.getSelectedData();
			r.setData(sInfo.getReid(), e.getText().toString());
		} else
			r.setData(e.getText().toString());

		showProgress(true);
		MessagingController.getInstance(this).request(r, getResponseHandler());

	}

	/**
	 * A non-null comment enters edit mode and copies its text into the input; null leaves edit
	 * mode and empties the input.
	 */
	private void setEditTextEditMode(SignCommentInfo info) {
		EditText ed = (EditText) findViewById(R.id.et_input_msg);
		if (info == null) {
			settingCommentEditMode(false);
			ed.setText("");
		} else {
			settingCommentEditMode(true);
			ed.setText(info.getComment());
		}
	}

	private void settingCommentEditMode(boolean isEditMode) {

		EditText ed = (EditText) findViewById(R.id.et_input_msg);
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// Entering edit mode toggles the soft keyboard for the copied text; leaving it clears the
		// input and hides the keyboard.
		if (isEditMode) {
			ed.setLines(1);
			manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			ed.setLines(1);
			ed.setText("");
			manager.hideSoftInputFromWindow(ed.getWindowToken(), 0);
		}
		// Turning edit mode off here also clears the adapter's selected comment and redraws the
		// rows.
		if (mAdapter != null)
			mAdapter.setEditable(isEditMode);
	}

	@Override
	protected void onHttpReceive(String action, Object object) {
		// The list response replaces all rows with the server list and switches between the list
		// and the empty view. It also ends any edit mode, since the parsed rows are new objects
		// that the old selection no longer matches by identity.
		if ("P021".equals(action)) {
			SignCommentResponse r = JSONUtils.toBeanObject(String
					.valueOf(object), SignCommentResponse.class);

			if (mAdapter == null) {
				mAdapter = new SignCommentListAdapter(this,
						R.layout.view_list_row_sign_comment,
						new ArrayList<SignCommentInfo>());
				mListView.setAdapter(mAdapter);
			} else
				mAdapter.clear();

			mAdapter.addAll(r.getList());
			View view = findViewById(R.id.view_empty);
			if (mAdapter.getCount() == 0) {
				mListView.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.VISIBLE);
				view.setVisibility(View.GONE);

			}
			if (mAdapter != null && mAdapter.isEditable() == true)
				mAdapter.setEditable(false);
			mAdapter.notifyDataSetChanged();

			showProgress(false);
		} else if ("P097".equals(action)
				|| "P098".equals(action)) {
			// Either of these actions clears the input and reloads the whole list instead of
			// patching the changed row locally.
			EditText v = (EditText) findViewById(R.id.et_input_msg);
			v.setText(null);
			requestCommentData();
		}
	}

	@Override
	protected void onHttpError(TmozErrorInfo error) {
		// Hides the spinner after a failed request so the popup does not stay in a loading state.
		super.onHttpError(error);
		showProgress(false);
	}

	@Override
	public void onBackPressed() {
		// In edit mode, Back only leaves edit mode and keeps the popup open; a second Back closes
		// it.
		if (mAdapter != null && mAdapter.isEditable() == true)
			settingCommentEditMode(false);
		else
			super.onBackPressed();
	}

	public void onCancle(View v) {
		
		// Goes through onBackPressed so cancel behaves like Back, leaving edit mode before it
		// closes the popup.
		onBackPressed();
	}

	public void onSend(View v) {
		requestSendComment();
	}

	/**
	 * Draws each comment row and holds the edit-mode state: isEditable marks that a comment is
	 * being edited, and selectObj is that comment.
	 */
	class SignCommentListAdapter extends ArrayAdapter<SignCommentInfo> {
		
		private boolean isEditable = false;
		/**
		 * The comment being edited, also set by delete clicks; it is cleared whenever edit mode is
		 * turned off.
		 */
		private SignCommentInfo selectObj = null;

		private int mResourceId = 0;
		private LayoutInflater mInflater = null;
	
		public SignCommentListAdapter(Context context, int textViewResourceId,
				List<SignCommentInfo> objects) {
			super(context, textViewResourceId, objects);
			mResourceId = textViewResourceId;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so labels, button visibility and listeners are reset below before
			// the item is applied; otherwise a reused row could keep another comment's buttons.
			View row = convertView;
			if (convertView == null)
				row = mInflater.inflate(mResourceId, null);
	
			SignCommentInfo item = getItem(position);
			
			View owner = row.findViewById(R.id.sign_comment_layout);
			TextView tUserName = (TextView) owner
					.findViewById(R.id.sign_comment_name);
			TextView tComment = (TextView) owner
					.findViewById(R.id.sign_comment_content);
			View btnLayout = (View)owner.findViewById(R.id.sign_comment_button_layout);
			
			View btnEdit =  (View)btnLayout.findViewById(R.id.btn_comment_edit);
			View btnDelete =  (View)btnLayout.findViewById(R.id.btn_comment_delete);
			
			tUserName.setText(null);
			tComment.setText(null);			
			btnLayout.setVisibility(View.GONE);
			
			btnEdit.setOnClickListener(null);
			btnDelete.setOnClickListener(null);
			
			if (item == null)
				return row;
	
			// The name line reads as the user name, a space, then the custom date in square
			// brackets.
			tUserName.setText(new StringBuffer().append(item.getUserName()).append(' ')
					.append('[').append(item.getCustomDate()).append(']').toString());
			tComment.setText(item.getComment());
			// Outside edit mode, each row shows its edit and delete buttons according to the
			// item's own permissions.
			if (isEditable == false) {
				btnLayout.setVisibility(View.VISIBLE);
				if (item.isEditable() == true) {
					btnEdit.setVisibility(View.VISIBLE);					
					btnEdit.setTag(item);
					btnEdit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {							
							// The item travels on the button tag, so the listener reads the row's
							// current comment rather than one captured from an earlier binding.
							Object o = view.getTag();
							if (o == null || !(o instanceof SignCommentInfo))
								return;

							// Sets edit mode and the selection before redrawing, so every button
							// bar disappears and this row is highlighted; the input is then filled
							// with the comment.
							isEditable = true;
							selectObj = (SignCommentInfo) o;
							notifyDataSetChanged();
							setEditTextEditMode(selectObj);
						}
					});	
				}
				else{
					btnEdit.setVisibility(View.GONE);
				}
				
				if (item.isDeleteable() == true) {
				
					btnDelete.setVisibility(View.VISIBLE);
					btnDelete.setTag(item);
					btnDelete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Object o = view.getTag();
							if (o == null)
								return;
	
							// Delete does not enter edit mode; it sends the request at once, and
							// the list reloads when the reply arrives.
							selectObj = (SignCommentInfo) o;							
							reqeustDelete(selectObj.getReid());
	
						}
					});
				}
				else{
					btnDelete.setVisibility(View.GONE);
				}
				
			}
			else{
				btnLayout.setVisibility(View.GONE);
				btnEdit.setTag(null);
				btnEdit.setOnClickListener(null);
				
				btnDelete.setTag(null);
				btnDelete.setOnClickListener(null);
			}
			// In edit mode only the selected comment's texts are marked selected, compared by
			// object identity, and no row shows buttons.
			if (isEditable == true) {
				if (selectObj == item) {
					tUserName.setSelected(true);					
					tComment.setSelected(true);
				} else {
				
					tUserName.setSelected(false);
					tComment.setSelected(false);
				}
				btnLayout.setVisibility(View.GONE);
			}
			else{
				tUserName.setSelected(false);				
				tComment.setSelected(false);				
			}

			return row;
		}
	
		/**
		 * Returns null outside edit mode even if selectObj is still set.
		 */
		public Object getSelectedData() {
			if (isEditable == false)
				return null;
			return selectObj;
		}
		
		public boolean isEditable() {
			return this.isEditable;
		}
		
		public void setEditable(boolean editable) {
			isEditable = editable;
			if (isEditable == false)
				selectObj = null;
			notifyDataSetChanged();
		}
		
		public SignCommentInfo getSelectObjet() {
			return selectObj;
		}		
		/**
		 * Changes the highlighted comment without changing edit mode.
		 */
		public void markSelected(SignCommentInfo selectObj) {
			this.selectObj = selectObj;
			notifyDataSetChanged();
		}
	}
	
}
