/*
 * Shows one approval box's documents in a paged, searchable list and lets the user check rows and
 * run a batch action on them, with the action chosen by the box type. Loading starts in
 * onViewInitialize, which calls setData and so requestSignData. Each list reply reaches
 * onHttpReceive, which fills SignListAdapter or appends to it, while moreSign and searchSign reuse
 * the same SignListRequest with a new page or keyword. Edit mode, toggled by goEdit, shows
 * checkboxes that fill hmSelectSignRow keyed by aid; sendRequest turns that map into a batch
 * request, and mExtraResponseHandler then leaves edit mode and reloads page 1. Tapping a row opens
 * the document either in the signature activity or in a detail fragment pushed onto the hosting
 * SignMainFragment stack.
 */
package com.alnelix.android.gw.tab.sign;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.SignatureConfig;
import com.alnelix.android.gw.tab.dialog.DialogInputMessage;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.protocol.LoginResponse;
import com.alnelix.android.gw.tab.http.protocol.SignBoxResponse;
import com.alnelix.android.gw.tab.http.protocol.SignEnforceAllRequest;
import com.alnelix.android.gw.tab.http.protocol.SignListRequest;
import com.alnelix.android.gw.tab.http.protocol.SignListResponse;
import com.alnelix.android.gw.tab.http.protocol.SignReadAllRequest;
import com.alnelix.android.gw.tab.http.protocol.SignlLineAllRequest;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.alnelix.android.gw.tab.sign.signature.SignatureMainActivity;
import com.alnelix.android.gw.tab.view.GWSearchLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SignDetailFragment extends OnCommonSignViewFragment {
	
	public static final String EXTRA_SIGN_BOX = "sign_box";
	/**
	 * Rows per page sent with every list request; a reply with more rows than this shows the more
	 * footer and is cut to this many rows.
	 */
	private static final int PAGE_ROW_COUNT = 15;
	private static final int REQUEST_APPROVAL_VIEW = 100;
	
	/**
	 * Batch action codes for sendRequest, picked by the execute button from the box type; the
	 * first two carry the password typed in the dialog, the last two send none.
	 */
	private static final int REQUEST_APPROVAL_ALL = 0;
	private static final int REQUEST_APPROVAL_POST_ALL = 1;
	private static final int REQUEST_APPROVAL_ENFORCE_ALL = 2;			
	private static final int REQUEST_APPROVAL_READ_ALL = 3;					
		

	
	private View mListMoreButton = null;
	/**
	 * A page number, not a row index: it is 1 for a fresh load or search and goes up by one per
	 * tap on the more footer. onHttpReceive clears the adapter only when it is 1.
	 */
	private int mListStartIndext = 1;
	private ListView mListView = null;
    private SignListAdapter mAdapter = null;
	
    private SignBoxResponse.BoxInfo mSignBox;
    private SignListRequest mSignListRequest;
    private CommonRequest mSignExtraRequest;

    /**
     * Set while a list request is out and cleared when onHttpReceive handles a P011 reply or
     * onHttpError runs; goEdit ignores taps while it is set.
     */
    private boolean isRequesting;

    private boolean isLandscape;
	
    private boolean isSignatureMode = false;			// 결재서명모드
    private boolean isEditable = false;					// 선택 편집 모드
    /**
     * Counts wrong sign-password replies in a row; any successful batch reply resets it to zero.
     */
    private int mSignPwErrorCount = 0;													
    
    /**
     * Handed to showSignDetailViewFragment when a row is opened.
     */
    private int depth;
    
    /**
     * Checked rows keyed by aid, so a document is held once whichever row object it came from. The
     * checkboxes and select-all fill it, sendRequest reads it, and leaving edit mode clears it.
     */
    private HashMap<String, SignListResponse.SignRow> hmSelectSignRow = new HashMap<String, SignListResponse.SignRow> ();	
    

    
    /**
     * Posts the delayed layout pass after a detail fragment is pushed.
     */
    private Handler handler = new Handler();
    
	/**
	 * The box travels in the arguments bundle and is read back in onViewInitialize; depth is set
	 * on the instance itself.
	 */
	public static SignDetailFragment newInstance (SignBoxResponse.BoxInfo dataInfo, int depth) {
		final SignDetailFragment f = new SignDetailFragment();
		f.setDepth(depth);
		Bundle args = new Bundle();
        args.putParcelable(EXTRA_SIGN_BOX, dataInfo);
        f.setArguments(args);
        return f;
    }
	
	
	@Override
	protected void onViewInitialize(View inflateView) {
        mSignBox = getArguments().getParcelable(EXTRA_SIGN_BOX);
		// Without session data the method stops here, so no listener is wired and no list request
		// is sent.
		if(GroupwareTabApp.getSessionData() == null) {
			return;
		}
		// 로그인 계정이 서명(Signature) 사용자면 문서를 펜 서명 화면으로 연다
		isSignatureMode = SignatureConfig.getSignaturePermissionInfo(GroupwareTabApp.getSessionData().getLoginCompanyId(),
				GroupwareTabApp.getSessionData().getLoginUserId()) != null;
		
		TextView titleText = (TextView) inflateView.findViewById(R.id.txt_title_word);
		titleText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SignMainFragment SignMainFragment =(SignMainFragment) getActivity();
				// When this fragment is the top of the host stack, the no-argument removeFragment
				// is used; otherwise this fragment is passed explicitly.
				if(getDepth() == SignMainFragment.stackSize() -1) {
					removeFragment();
				} else {
					removeFragment(SignDetailFragment.this);
				}
			}
		});
		
        GWSearchLayout gwSearchLayout = ((GWSearchLayout)inflateView.findViewById(R.id.gw_search));
		gwSearchLayout.setOnGwSearchLayoutListener(new GWSearchLayout.OnGwSearchLayoutListener() {
			
			@Override public void onGwSearchTextChanged(String keyword) {}

			@Override public void onGwDeleteClick() {}
			
			@Override
			public void onGwSearch(String keyword) {	
				// The keyboard is hidden before the search request is sent.
				KeyboardUtils.softKeyboardLuncher(getActivity().getWindow(), false);
				searchSign(keyword);
			}
			
			@Override
			public void onGwCancelClick() {
				// Cancel searches with an empty keyword instead of calling requestSignData, so the
				// subcon keyword field stays on the request.
				searchSign("");
			}
		});
			
		// The edit button starts hidden; settingEditMode shows it again whenever edit mode is
		// left.
		inflateView.findViewById(R.id.btn_edit).setVisibility(View.GONE);
		inflateView.findViewById(R.id.btn_execute).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View loadingView = getView().findViewById(R.id.sign_progresss);
				// The spinner goes on before any dialog opens; mExtraResponseHandler hides it when
				// the batch reply or error arrives.
				loadingView.setVisibility(View.VISIBLE);
				// Box types pick the action: 001 and 012 ask for a password and send APPROVAL_ALL,
				// 005 asks for one and sends APPROVAL_POST, 006 sends the enforce request and 007
				// the read request. The typed text reaches sendRequest as the dialog's object.
				if ("001".equals(mSignBox.getBoxType()) || "012".equals(mSignBox.getBoxType())) {
					DialogInputMessage dialog = new DialogInputMessage(getActivity(), true, null);
					dialog.setMessage(getActivity().getString(R.string.password));
					dialog.setButtonGroupSection(1);
					dialog.setInputType(InputType.TYPE_CLASS_TEXT);
					dialog.setConfirmButtonName(getActivity().getString(R.string.ok));
					dialog.setCancelButtonName(getActivity().getString(R.string.cancel));
					dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
						
						@Override
						public void onConfirmClick(View view, Object object) {
							sendRequest(REQUEST_APPROVAL_ALL, object);
						}
					});
					dialog.show();
				} else if ("005".equals(mSignBox.getBoxType())) {
					DialogInputMessage dialog = new DialogInputMessage(getActivity(), true, null);
					dialog.setMessage(getActivity().getString(R.string.password));
					dialog.setButtonGroupSection(1);
					dialog.setInputType(InputType.TYPE_CLASS_TEXT);
					dialog.setConfirmButtonName(getActivity().getString(R.string.ok));
					dialog.setCancelButtonName(getActivity().getString(R.string.cancel));
					dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
						
						@Override
						public void onConfirmClick(View view, Object object) {
							sendRequest(REQUEST_APPROVAL_POST_ALL, object);
						}
					});
					dialog.show();
				} else if ("006".equals(mSignBox.getBoxType())) {
					sendRequest(REQUEST_APPROVAL_ENFORCE_ALL, null);
				} else if ("007".equals(mSignBox.getBoxType())) {
					sendRequest(REQUEST_APPROVAL_READ_ALL, null);
				}
			}
		});
		inflateView.findViewById(R.id.btn_select_all).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Adds every loaded row, across all fetched pages, to the selection. Rows already
				// present keep their stored object, and rows sharing an aid end up as one entry.
				for (int i =0; i < mAdapter.getCount(); i++) {
					SignListResponse.SignRow model = (SignListResponse.SignRow) mAdapter.getItem(i);
					if (!hmSelectSignRow.containsKey(model.getAid())) {
						hmSelectSignRow.put(model.getAid(), model);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		inflateView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel reuses goEdit, which switches edit mode off and so clears the selection.
				goEdit(v);
			}
		});
		
		// The footer starts hidden and is shown only by moreViewVisible once a reply holds more
		// than one page of rows.
		mListMoreButton = getActivity().getLayoutInflater().inflate(R.layout.more_list_row, null);
		mListMoreButton.setVisibility(View.GONE);
				
        mListMoreButton.setOnClickListener(new View.OnClickListener() {
           
			@Override
            public void onClick(View v) {
                moreSign();
            }
        });
        
        mListView = (ListView) inflateView.findViewById(R.id.list);
        // Added as a list footer, so it scrolls after the last row.
        mListView.addFooterView(mListMoreButton);
	
        // Triggers the first load of page 1.
        setData(inflateView, mSignBox);
	}
	
	
	
	public void goEdit(View v) {
		// Taps are dropped while a list request is out; otherwise edit mode is flipped and the
		// layout is switched to match.
		if (isRequesting) return;
		if (!isEditable) {
			isEditable = true;
		} else {
			isEditable = false;
		}
		settingEditMode(getView(), v, isEditable);
	}

	private void settingEditMode(View inflateView, View v, boolean edit) {
		View edit_button = inflateView.findViewById(R.id.btn_edit);
		View bottom_layout = inflateView.findViewById(R.id.bottom_layout);
		View search_layout = inflateView.findViewById(R.id.gw_search_layout);
		
		if (edit) {
			search_layout.setVisibility(View.GONE);
			edit_button.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.VISIBLE);
		} else {
			// Leaving edit mode drops every selection, so a later batch never sends rows checked
			// in an earlier edit session.
			hmSelectSignRow.clear();
			search_layout.setVisibility(View.VISIBLE);
			edit_button.setVisibility(View.VISIBLE);
			bottom_layout.setVisibility(View.GONE);
		}
		// The adapter is null until the first non-empty list arrives; the refresh shows or hides
		// each row's checkbox.
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}
	
	public boolean setData(Object object) {
		// Needs the view to exist and throws if it does not; it hides the empty view before the
		// reload.
		if (getView() == null) throw new NullPointerException();
		getView().findViewById(R.id.sign_empty).setVisibility(View.GONE);
		return setData(getView(), object);
	}
	
	@Override
	public boolean setData(View inflateView, Object object) {

		// Any other object is refused with false, and nothing is reset.
		if (!(object instanceof SignBoxResponse.BoxInfo)) {
            return false;
        }
		mSignBox = (SignBoxResponse.BoxInfo)object;
		TextView titleText = (TextView) inflateView.findViewById(R.id.txt_title_word);
		titleText.setText(mSignBox.getBoxName());
		// Old rows and the highlight are cleared before the reload, so rows from the previous box
		// never show under the new title.
		if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.setSelectedItem(null);
		}
        if (mListMoreButton != null) mListMoreButton.setVisibility(View.GONE);
        
		requestSignData(inflateView);

		return true;
	}
	
	@Override
	public boolean isRequesting() {
		
		return isRequesting;
	}

	/**
	 * Each call builds a new request from the current box type, with the "all" keyword, starting
	 * again from page 1.
	 */
	private void requestSignData(View inflateView) {
		LoginResponse.SignCompanyInfo signCompanyInfo = GroupwarePreferences.getInstance(getActivity()).getSignInfo();
		// Company and department come from the stored sign info. A new request object replaces the
		// old one, so any search keyword set by searchSign is dropped.
		mSignListRequest = new SignListRequest(getActivity(), sessionData, signCompanyInfo.getCompanyId(), signCompanyInfo.getDeptId(), mSignBox.getBoxType());
		inflateView.findViewById(R.id.sign_progresss).setVisibility(View.VISIBLE);
		mListStartIndext = 1;
		mSignListRequest.setPageInfo(mListStartIndext, PAGE_ROW_COUNT);
		mSignListRequest.setSearchKeyword("all", "");
		// If a request is already marked as in flight, the current message work's response handler
		// is reset before the new request is sent.
		if(!isRequesting) {
			MessagingController.getInstance(getActivity()).request(mSignListRequest, getResponseHandler()); 
			isRequesting = true;
		} else {
			MessagingController.getInstance(getActivity()).getCurrentMessageWork().getHttpResponseHandler().reset();
			isRequesting = false;
			MessagingController.getInstance(getActivity()).request(mSignListRequest, getResponseHandler());
		}
	}
	
	private void sendRequest(int type, Object object) {
		LoginResponse.SignCompanyInfo signCompanyInfo = GroupwarePreferences.getInstance(getActivity()).getSignInfo();
		String sign = null;
		ArrayList<String> aids = new ArrayList<String>();
		// HashMap order is undefined, so the aids may be sent in any order.
		for (SignListResponse.SignRow model :hmSelectSignRow.values()) {
			aids.add(model.getAid());
		}
		switch (type) {
		case REQUEST_APPROVAL_ALL:
			// The object is the text from the password dialog, cast to String.
			sign = (String) object;
            mSignExtraRequest = new SignlLineAllRequest(getActivity(), sessionData, signCompanyInfo.getCompanyId(), signCompanyInfo.getDeptId(), sign, mSignBox.getBoxType(), aids, SignlLineAllRequest.ApprovalType.APPROVAL_ALL);
			break;
			
		case REQUEST_APPROVAL_POST_ALL:
			sign = (String) object;
			mSignExtraRequest = new SignlLineAllRequest(getActivity(), sessionData, signCompanyInfo.getCompanyId(), signCompanyInfo.getDeptId(), sign, mSignBox.getBoxType(), aids, SignlLineAllRequest.ApprovalType.APPROVAL_POST);
			break;
			
		case REQUEST_APPROVAL_ENFORCE_ALL:
			mSignExtraRequest = new SignEnforceAllRequest(getActivity(), sessionData, signCompanyInfo.getCompanyId(), signCompanyInfo.getDeptId(), aids);
			break;			
					
		case REQUEST_APPROVAL_READ_ALL:
			mSignExtraRequest = new SignReadAllRequest(getActivity(), sessionData, signCompanyInfo.getCompanyId(), signCompanyInfo.getDeptId(), aids);
			break;
		}
		// All four batch kinds share mExtraResponseHandler, while list loads use
		// getResponseHandler().
		MessagingController.getInstance(getActivity()).request(mSignExtraRequest, mExtraResponseHandler);
	}

	private HttpResponseHandler mExtraResponseHandler = new HttpResponseHandler() {
		
		@Override
		public void onResponsError(TmozErrorInfo e) {
			View inflateView = getView();
			if (inflateView == null) return;
			inflateView.findViewById(R.id.sign_progresss).setVisibility(View.GONE);
			// "UC00069": wrong sign password
			if (e.getErrorCode().equals("UC00069")) {
                // For example, the count goes 0 to 1 on the first wrong password and shows the
                // first-time message (the auto-input one when auto password is on). A second wrong
                // password makes it 2, which shows error_sign_password2 in both modes, until a
                // success resets it.
                mSignPwErrorCount++;
                if (GroupwarePreferences.getInstance(getActivity()).isSignAutoPw()) {
		            if (2 <= mSignPwErrorCount) {
		                showErrorDialog(getString(R.string.error_sign_password2));
		            } else {
		                showErrorDialog(getString(R.string.error_sign_auto_input_password));
		            }
		        } else {
		            if (2 <= mSignPwErrorCount) {
		                showErrorDialog(getString(R.string.error_sign_password2));
		            } else {
		                showErrorDialog(getString(R.string.error_sign_password));
		            }
		        }
	        } else {
	            // The qualified super call bypasses this class's onHttpError, so a batch failure
	            // does not replace the list with the empty view.
	            SignDetailFragment.super.onHttpError(e);
	        }			
		}
		
		@Override
		public void onReceive(String resultCode, Object object) {
			mSignPwErrorCount = 0;
			View inflateView = getView();
			inflateView.findViewById(R.id.sign_progresss).setVisibility(View.GONE);
			// goEdit flips isEditable. Called while in edit mode, it leaves edit mode and clears
			// hmSelectSignRow before the reload.
			goEdit(inflateView.findViewById(R.id.btn_edit));
			// Only these three result codes reload page 1; any other code leaves the list as it
			// was.
			if ("P099".equals(resultCode)) {
				requestSignData(inflateView);
			} else if ("P101".equals(resultCode)) {
				requestSignData(inflateView);
			} else if ("P102".equals(resultCode)) {
				requestSignData(inflateView);
			}
		}
	};
	
	/**
	 * Reuses mSignListRequest, so the next page keeps the current search keyword, and a page above
	 * 1 makes onHttpReceive append rather than replace. requestSignData must have run first so the
	 * request exists.
	 */
	private void moreSign() {
		View inflateView = getView();
		
		inflateView.findViewById(R.id.sign_progresss).setVisibility(View.VISIBLE);
		mSignListRequest.setPageInfo(++mListStartIndext, PAGE_ROW_COUNT);
        MessagingController.getInstance(getActivity()).request(mSignListRequest, getResponseHandler());
	}
	
	/**
	 * Resets to page 1 so the reply replaces the rows, and sets the keyword on the shared request,
	 * so later more taps page through the search results.
	 */
	private void searchSign(String searchKeyword){
		mListStartIndext = 1;
		getView().findViewById(R.id.sign_progresss).setVisibility(View.VISIBLE);
		mSignListRequest.setPageInfo(mListStartIndext, PAGE_ROW_COUNT);
		mSignListRequest.setSearchKeyword("subcon", searchKeyword);
		MessagingController.getInstance(getActivity()).request(mSignListRequest, getResponseHandler());
	}
	
	@Override
	protected void onHttpReceive(String resultCode, Object responseVO) {
		View inflateView = getView();
		if(inflateView == null) {
			return;
		}
		
		inflateView.findViewById(R.id.sign_progresss).setVisibility(View.GONE);

		if ("P011".equals(resultCode)) { 
			SignListResponse signListResponse = JSONUtils.toBeanObject(String.valueOf(responseVO), SignListResponse.class);
			
			if (signListResponse.getList() != null && signListResponse.getList().size() >= 1) {
				if (inflateView != null)
					inflateView.findViewById(R.id.sign_empty).setVisibility(View.GONE);
				List<SignListResponse.SignRow> modelList = signListResponse.getList();
				
				// The footer is decided from the full size before trimming. For example, 16 rows
				// shows the more footer and keeps rows 1 to 15, while 15 or fewer rows hides it.
				moreViewVisible(modelList.size());	

				if (signListResponse.getList().size() > PAGE_ROW_COUNT) {
					modelList = signListResponse.getList().subList(0, PAGE_ROW_COUNT);
				}
				
				
				// The first non-empty reply creates the adapter around the rows. Later replies
				// clear it only on page 1 and otherwise append.
				if (mAdapter == null) {
					mAdapter = new SignListAdapter(getActivity(), R.layout.view_list_row_sign, modelList);
					mListView.setAdapter(mAdapter);
				} else {
					if (mListStartIndext == 1) {
						mAdapter.clear();
					}
					mAdapter.addAllItems(modelList);
				}
				mListView.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
			} else {
				if (inflateView != null)
					inflateView.findViewById(R.id.sign_empty).setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
			isRequesting = false;
		}
	}
	
	protected void onHttpError(TmozErrorInfo errorInfo) {
		// Returns before the superclass runs when the view is gone. Otherwise the list is hidden
		// in favour of the empty view and the request flag is cleared.
		if(getView() == null) return;
		
		super.onHttpError(errorInfo);
		
		getView().findViewById(R.id.sign_progresss).setVisibility(View.GONE);
		getView().findViewById(R.id.sign_empty).setVisibility(View.VISIBLE);
		
		mListView.setVisibility(View.GONE);
		isRequesting = false;
		
	}
	
	
	
	/**
	 * The footer shows only when the reply holds more rows than one page; exactly 15 hides it.
	 */
	private void moreViewVisible(long listSize) {
		if (PAGE_ROW_COUNT >= listSize)
			mListMoreButton.setVisibility(View.GONE);
		else
			mListMoreButton.setVisibility(View.VISIBLE);
	}

	private void gotoSignView(SignListResponse.SignRow signRow) {
		// The tapped row is highlighted before either route runs.
		mAdapter.setSelectedItem(signRow);
		if (isSignatureMode) {
			// The row itself is sent under the EXTRA_SIGN_BOX key, and the box is not passed in
			// this mode.
			startActivity(new Intent(getActivity(), SignatureMainActivity.class).putExtra(EXTRA_SIGN_BOX, signRow));
			return;
		}
		showSignDetailViewFragment(depth, signRow, mSignBox);
	}

    @Override
	public void listRowUnSelected() {
        // The adapter may not exist yet, so both callbacks check for null.
        if (mAdapter != null) {
            mAdapter.setSelectedItem(null);
        }
	}

    @Override
    public void listNotifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
	}
    

	@Override
	public void notifyDataSetChanged() {
		// Reloads page 1 from the server with the all keyword.
		requestSignData(getView());
	}
	

	/**
	 * Opens signRow next to the list: a new detail fragment is pushed when nothing or this list is
	 * on top, and an open detail view is reused otherwise.
	 */
	public void showSignDetailViewFragment(int depth, SignListResponse.SignRow signRow, SignBoxResponse.BoxInfo signBox) {
		final SignMainFragment SignMainFragment = (SignMainFragment)getActivity();
		final Animation inAnimation = AnimationUtils.loadAnimation(SignMainFragment, R.anim.slide_in_right);
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        
        OnCommonSignViewFragment fragment = SignMainFragment.stackPeek();
        // A new detail fragment gets depth one above this one, and its listener plays the slide-in
        // animation when its view is created.
        if(fragment == null || this == fragment) {
			final SignDetailViewFragment signDetailViewFragment = SignDetailViewFragment.newInstance(getDepth() + 1, signRow, signBox);
			SignMainFragment.stackPush(R.id.signDetailFrame, transaction, signDetailViewFragment);
			signDetailViewFragment.setListener(new OnCommonSignViewFragmentListener() {
				
				@Override
				public boolean createView(View inflateView) {
					inflateView.startAnimation(inAnimation);
					return true;
				} 
			});
	        transaction.show(signDetailViewFragment);
	        transaction.commit();
	        
			if(handler != null) {
		        // commit() schedules the transaction rather than applying it at once, so the
		        // layout pass for the new stack size is posted 50 ms later.
		        handler.postDelayed(new Runnable() {
		            public void run() {
		                fragmentLayout(SignMainFragment.stackSize());
		            }
		        }, 50);
			}
        } else { // 이미 view fragment 가 전시된 상태에서 view fragment 로 페이지 진입시
	        // A comment fragment on top is removed first and the layout redone, so the detail view
	        // beneath it becomes the top.
	        if(fragment instanceof SignDetailCommentFragment) {
	        	SignMainFragment.stackRemove(fragment);
		        fragmentLayout(SignMainFragment.stackSize());
	        	
				fragment = SignMainFragment.stackPeek();				
	        }
	        
	        // If the top is now a detail view, it is refilled in place; any other top fragment
	        // leaves the tap without effect.
	        if(fragment instanceof SignDetailViewFragment) {
	        	final SignDetailViewFragment viewFragment = (SignDetailViewFragment)fragment;
	        	viewFragment.setData(viewFragment.getView(), signRow, signBox); // 다시 갱신 해주어야 함.
	        }
        } 
        
	}
	

    private void showErrorDialog(String message) {
        // Any exception while building or showing the dialog is printed and swallowed, so an error
        // message cannot crash the response callback.
        try {
	        DialogMessageConfirm dialog = new DialogMessageConfirm(getActivity());
	        dialog.setButtonGroupSection(0);
	        dialog.setMessage(message);
	        dialog.setConfirmButtonName(getString(R.string.ok));
	        dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
	protected void onChangeBackground(View view, Configuration newConfig) {
    	// Missing views or config end the method. Portrait uses a 7 dp left padding and dim-view
    	// margin, landscape uses 11 dp, and any other orientation changes nothing.
    	if(view == null || newConfig == null) return;
		View inflateView = view.findViewById(R.id.main_layout);
		View dimView = view.findViewById(R.id.dim_view);
		if(inflateView == null || dimView == null) return;
		
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			isLandscape = false;
			inflateView.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 7), 0, 0, 0);
			settingMargin(dimView, GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 7));
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
			inflateView.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11), 0, 0, 0);
			settingMargin(dimView, GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11));
		}
	}

	class RequestRunnable implements Runnable {
		private SignListRequest mRequest;
		
		public RequestRunnable(SignListRequest request) {
			mRequest = request;
		}
		
		@Override
		public void run() {
			if(mRequest == null) return;
			
			try {
				isRequesting = true; 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Draws each document row and reads the fragment's selection map and edit flag directly.
	 */
	private class SignListAdapter extends ListArrayAdapter<SignListResponse.SignRow> {
        /**
         * Holds the aid rather than the row, so the highlight survives reloads that bring new row
         * objects for the same document.
         */
        private String mSelectedItem = null;
        
        /**
         * Maps status labels to an orange, blue or grey badge; labels not in the map fall back to
         * grey.
         */
        private HashMap<String, Integer> hmStateBg = new HashMap<String, Integer>();
        
		public SignListAdapter(Context context, int resource, List<SignListResponse.SignRow> objects) {
			super(context, resource, objects);
			hmStateBg.put("기안중", R.drawable.list_icon_sign_orange_p);
			hmStateBg.put("결재중", R.drawable.list_icon_sign_orange_p);
			hmStateBg.put("협조중", R.drawable.list_icon_sign_orange_p);
			hmStateBg.put("다중부서접수중", R.drawable.list_icon_sign_orange_p);
			hmStateBg.put("결재중", R.drawable.list_icon_sign_orange_p);
			hmStateBg.put("결재보류", R.drawable.list_icon_sign_blue_p);
			hmStateBg.put("문서회수", R.drawable.list_icon_sign_blue_p);
			hmStateBg.put("기안반려", R.drawable.list_icon_sign_blue_p);
			hmStateBg.put("발송요구", R.drawable.list_icon_sign_blue_p);
			hmStateBg.put("기안대기", R.drawable.list_icon_sign_blue_p);
			hmStateBg.put("심사취소", R.drawable.list_icon_sign_blue_p);
			hmStateBg.put("결재완료", R.drawable.list_icon_sign_grey_p);
			hmStateBg.put("삭제", R.drawable.list_icon_sign_grey_p);
		}


		@Override
		public void onDrawListView(int position, final SignListResponse.SignRow row, View inflateView) {
			View view= inflateView.findViewById(R.id.view_touch_layout);
				
			final TextView titleView= (TextView) view.findViewById(R.id.note_list_title);
			titleView.setText(row.getTit());
	
			TextView textView = (TextView) view.findViewById(R.id.note_list_date);
			String storedDate = row.getCustomDate();
			// The date is shown only when non-empty; otherwise it is hidden and its text cleared,
			// so a recycled row never keeps an old date.
			if (storedDate != null && storedDate.length() !=0) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(storedDate);
			} else {
				textView.setVisibility(View.GONE);
				textView.setText(null);
			}
			
			textView = (TextView) view.findViewById(R.id.note_list_state);
			String detailType = row.getStatus();
			if (detailType != null && detailType.length() !=0) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(String.format("%s", detailType));
				if(hmStateBg.containsKey(detailType)) {
					textView.setBackgroundResource(hmStateBg.get(detailType));
				} else {
					textView.setBackgroundResource(R.drawable.list_icon_sign_grey_p);
				}
				
			} else {

				// With no status, the badge is hidden and its background removed.
				textView.setVisibility(View.GONE);
				textView.setText(String.format("%s", ""));
				textView.setBackgroundDrawable(null);
			}		
			
	  
			textView= (TextView) view.findViewById(R.id.note_list_member);
			// Sender and position are joined with one space.
			textView.setText(row.getSender()+" "+row.getPosition());
			
			 
			View   fileView= view.findViewById(R.id.note_list_file);
			// The attachment icon shows only when the file count is above zero.
			if ( row.getFile() > 0)
				fileView.setVisibility(View.VISIBLE);
			else
				fileView.setVisibility(View.GONE);
		
			// Rows are matched by aid against the stored selection; the title, date and member
			// views are set pressed to match the highlight.
			if (mSelectedItem != null && mSelectedItem.equals(row.getAid())) {
				view.setSelected(true);
					
				((TextView)view.findViewById(R.id.note_list_title)).setPressed(true);
				((TextView)view.findViewById(R.id.note_list_date)).setPressed(true);
				((TextView)view.findViewById(R.id.note_list_member)).setPressed(true);		
			} else {
				view.setSelected(false);
				((TextView)view.findViewById(R.id.note_list_title)).setPressed(false);
				((TextView)view.findViewById(R.id.note_list_date)).setPressed(false);
				((TextView)view.findViewById(R.id.note_list_member)).setPressed(false);
			}
			
			CheckBox checkBox = (CheckBox) inflateView.findViewById(R.id.list_check);
			// The row is stored on the checkbox and read back in the listener, so a recycled
			// checkbox acts on the row it currently shows.
			checkBox.setTag(row);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					SignListResponse.SignRow model = (SignListResponse.SignRow) buttonView.getTag();
					String aid = model.getAid();
	
					if (isChecked) {
						if (!hmSelectSignRow.containsKey(aid)) {
							hmSelectSignRow.put(aid, model);
						}
					} else {
						if(hmSelectSignRow.containsKey(aid)) {
							hmSelectSignRow.remove(aid);
						}
					}
					notifyDataSetChanged();
				}
			});
	
			// The listener is attached before setChecked, so a recycled box whose state changes
			// here fires it. The map checks make that firing leave the selection as it was.
			if (hmSelectSignRow.containsKey(row.getAid())) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			// Checkboxes appear only in edit mode.
			if (isEditable) {
				checkBox.setVisibility(View.VISIBLE);
			} else {
				checkBox.setVisibility(View.GONE);
			}
			
          // A tap opens the document even in edit mode; checking a row goes through the checkbox
          // alone.
          view.setOnClickListener(new View.OnClickListener() {
                 
	                @Override
                public void onClick(View v) {
	                    Log.v("<SignListAdapter>", " onListClick(ID : "+ row.getAid()+ ")");
	                    gotoSignView(row);
                }
            });
      }
      
        /**
         * Null clears the highlight. Either way the list is redrawn so the change shows at once.
         */
        public void setSelectedItem(SignListResponse.SignRow selectedModel) {
        	if(selectedModel == null) {
        		mSelectedItem = null;
        	} else {
        		mSelectedItem = selectedModel.getAid();
        	}
            notifyDataSetChanged();
        }

	}
    
    @Override
    protected int getLayoutResourceId() {
    	return R.layout.fragment_sign_detail;
    }

}
