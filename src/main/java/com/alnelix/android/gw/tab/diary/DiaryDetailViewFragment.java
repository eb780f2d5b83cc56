/*
 * Shows one diary entry in detail and lets the user who registered it edit or delete it. The entry
 * arrives through setData as a DiaryListInfo. Once the view exists, onViewCreated sends a detail
 * request, and a P092 response is parsed into a DiaryDetailResponse and rendered by initView,
 * which also keeps it for the edit screen. Every request goes through httpRequest, which shows the
 * activity's progress layout; onHttpReceive and onHttpError hide it again. A successful edit, or a
 * P094 response, makes fragments on the activity's stack reload, and after P094 this fragment
 * removes itself.
 */
package com.alnelix.android.gw.tab.diary;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.diary.data.DiaryGubun;
import com.alnelix.android.gw.tab.diary.data.DiaryInfoSet;
import com.alnelix.android.gw.tab.diary.data.DiaryListInfo;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.protocol.diary.DiaryDeleteRequest;
import com.alnelix.android.gw.tab.http.protocol.diary.DiaryDetailRequest;
import com.alnelix.android.gw.tab.http.protocol.diary.DiaryDetailResponse;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.note.vo.NoteFileInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * <li>업무구분 : 일정 상태보기</li>
 * <li>설명 : 일정상세보기</li>
 * 
 */
public class DiaryDetailViewFragment extends DiaryCommonStackedFragment	{
	
	/**
	 * Request code for the write screen; onActivityResult acts only on this code together with
	 * RESULT_OK.
	 */
	private final static int REQUEST_EDIT = 100;
	
	private GroupwareTabApp groupwareTabApp;
	private SessionData sessionData;
	
	/**
	 * Entry to show, set by setData. Its sequence number keys the detail and delete requests, and
	 * its start date is also sent with the detail request, so those requests need it set first.
	 */
	private DiaryListInfo mDiaryListInfo = null;
	/**
	 * Last rendered detail, null until a P092 response is shown; while null, the edit screen opens
	 * without an info set.
	 */
	private DiaryDetailResponse mDiaryResponse = null;
	private View mContentView = null;	
	
	/**
	 * Set by onHttpError and cleared at the start of each onHttpReceive.
	 */
	private boolean bError = false;
	
	
	/**
	 * @brief 일정 상세보기 프레그먼트 생성
	 * @return DiaryDetailViewFragment
	 */
	public static DiaryDetailViewFragment newInstance() {
		return new DiaryDetailViewFragment();
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The session is cached because the delete handler and every detail request are built from
		// sessionData.
		groupwareTabApp = (GroupwareTabApp) getActivity().getApplication();
		sessionData = GroupwareTabApp.getSessionData();
	}
	
	@Override
	protected void onChangeBackground(View root, Configuration newConfig) {
	}
	
	@Override
	protected void onViewInitialize(View view) {
		
		// Without a session, mContentView stays null and neither button gets a listener.
		if (GroupwareTabApp.getSessionData() == null) {
			return;
		}
		
		mContentView = view;
		
		// title setting
		TextView txtTitle = (TextView)mContentView.findViewById(R.id.txt_title_word);
		txtTitle.setText(R.string.diary_detail);
		
		mContentView.findViewById(R.id.btn_modify).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				// The edit screen is reached by an implicit action with type alnelix/groupware and
				// is started for result, so onActivityResult can refresh after a save.
				Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.DIARY_WRITE");
				if(mDiaryResponse != null )
					intent.putExtra("extra_info_set", new DiaryInfoSet(mDiaryResponse));
				intent.setType("alnelix/groupware");
				
				startActivityForResult(intent, REQUEST_EDIT);
				
			}
		});
		
		mContentView.findViewById(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Deletion waits for a confirm dialog; only its confirm button sends the delete
				// request, passing a deleting message for the progress layout.
				DialogMessageConfirm dialog = new DialogMessageConfirm(getActivity());
				dialog.setButtonGroupSection(1);
				dialog.setMessage(getString(R.string.diary_delete_yn));
				dialog.setConfirmButtonName(getString(R.string.ok));
				dialog.setCancelButtonName(getString(R.string.cancel));
				dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
					
					@Override
					public void onConfirmClick(View view, Object contextInfo) {
						
						Bundle extra = new Bundle();
						extra.putString("msg", getString(R.string.message_deleting));
						
						httpRequest(new DiaryDeleteRequest(getActivity(), sessionData, mDiaryListInfo.getSeqNumber()), extra);
					}
				});
				
				dialog.show();
			}
		});
	}
	
	private void initView(View view, DiaryDetailResponse data) {
		
		// A null response leaves both the view and mDiaryResponse unchanged.
		if(data == null) return;		
		
		mDiaryResponse = data;
		
		String login_user =  GroupwareTabApp.getLoginResponse().getUserId();
		
		View modify = view.findViewById(R.id.btn_modify);
		// Both buttons start disabled and are enabled only when the logged-in user's id equals the
		// entry's user id.
		modify.setEnabled(false);
		View del = view.findViewById(R.id.btn_del);
		del.setEnabled(false);	
		
		if( login_user.equals(data.getUserId()) ) {			
			modify.setEnabled(true);
			del.setEnabled(true);
		}
		
		TextView head_info = (TextView)view.findViewById(R.id.tv_diary_gubun);		
		String diaryType = data.getDiaryType().getName() + getString(R.string.diary_main);
		head_info.setText(diaryType);
		
		TextView diaryGubun = (TextView)view.findViewById(R.id.tv_diary_type);
		StringBuilder gubunText = new StringBuilder();
		gubunText.append(data.getDiaryGubun().getName());
		// ETC entries add their free text after the type name, giving the name, " - ", then the
		// gubun text.
		if( data.getDiaryGubun().equals(DiaryGubun.ETC) ) {
			gubunText.append(" - ").append(data.getGubunText());
		}
		diaryGubun.setText(gubunText.toString());
		
		TextView title = (TextView)view.findViewById(R.id.tv_diary_subject);
		title.setText(data.getTitle());
		
		View diary_star = view.findViewById(R.id.img_diary_star);
		if (data.isKey()) diary_star.setVisibility(View.VISIBLE);
		else diary_star.setVisibility(View.GONE);
		
		TextView location = (TextView)view.findViewById(R.id.tv_diary_area);
		location.setText(data.getDiaryPlace());
		
		// The builder is cleared so it can be reused for the attendee line.
		gubunText.setLength(0);
		
		TextView tv_attendant = (TextView)view.findViewById(R.id.tv_diary_person);
		// Names are joined with commas, e.g. A and B give "A,B".
		for(String joinName : data.getJoinNameList()) {
			
			if( gubunText.length() > 0 ) gubunText.append(",");
			
			gubunText.append(joinName);
		}
		
		// A total is appended only when the join count is above 1; a count of 3 appends the total
		// string, 4, and the person string in parentheses.
		if( 1 < data.getJoinCount() ) {
			
			gubunText.append(" (").append(getString(R.string.total)
						).append(Integer.toString( (data.getJoinCount() + 1) )
						).append(getString(R.string.person)).append(")");
		}
		tv_attendant.setText(gubunText.toString());
		
		
		TextView tv_register = (TextView)view.findViewById(R.id.tv_diary_register);
		tv_register.setText(data.getUserName());
		
		TextView when = (TextView)view.findViewById(R.id.tv_diary_datetime);
		
		// Dates arrive as yyyyMMdd, with hours and minutes in separate strings. Each date is
		// parsed, and then its hour and minute are set, so start hour "9" and minute "30" print as
		// 09:30.
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat allDayFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat parseFormat = new SimpleDateFormat("yyyyMMdd");
		
		Date sd;
		Date ed;
		try {
			
			sd = parseFormat.parse(data.getDiaryStartDate());
			sd.setHours( Integer.parseInt(data.getDiaryStartHour()) );
			sd.setMinutes( Integer.parseInt(data.getDiaryStartMin()) );
			
			ed = parseFormat.parse(data.getDiaryEndDate());
			ed.setHours( Integer.parseInt(data.getDiaryEndHour()) );
			ed.setMinutes( Integer.parseInt(data.getDiaryEndMin()) );
			
			// All-day entries show only the start date with the all-day label; others show
			// start~end, both in yyyy-MM-dd HH:mm.
			if (data.isAllDay()) {
				
				when.setText
					(String.format("%s (%s)", allDayFormat.format(sd), getString(R.string.diary_allday2)));
				
			} else {
				
				when.setText
					(timeFormat.format(sd) + "~" + timeFormat.format(ed));
				
			}
			
		} catch (Exception e) {

			// A parse failure, such as a non-numeric hour, is printed and leaves the date text as
			// it was; the rest of the view is still filled.
			e.printStackTrace();
			
		}
		
		TextView tv_content = (TextView)view.findViewById(R.id.tv_diary_content);		
		tv_content.setText(data.getContent());
		
		// files
		TextView tv_file = (TextView)view.findViewById(R.id.tv_diary_attach_info);
		List<NoteFileInfo> file_list = data.getList();
		// With attachments, the line shows the first file name and then the count of the others;
		// three files give the first name, the except string, 2 and the piece string. Tapping it
		// opens the common file list with the whole list as the sign_data extra.
		if ( file_list != null && file_list.size() > 0 ) {

			// 첨부파일이 있음
			System.out.println("attach file size : " + file_list.size());
			tv_file.setText
				(String.format(
					"%s %s %d%s", 
					file_list.get(0).getFname(), 
					getString(R.string.except), 
					file_list.size() - 1, 
					getString(R.string.piece2)));
			
			view.findViewById(R.id.tv_diary_attach_info).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					Intent intent = new Intent("com.alnelix.android.gw.tab.action.COMMON_FILELIST");
					
					intent.putParcelableArrayListExtra 
					("sign_data", (ArrayList) data.getList());
					
					startActivity(intent);
				}
			});
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	
		// No request is sent until setData has supplied an entry.
		if ( mDiaryListInfo == null ) { return; }
		
		// The detail request uses the entry's sequence number and start date, and the activity
		// then repositions its fragments.
		DiaryMainActivity activity = (DiaryMainActivity) getActivity ();
		httpRequest(new DiaryDetailRequest
				(activity, sessionData, mDiaryListInfo.getSeqNumber(), mDiaryListInfo.getSDate() )
		);
		
        // fragment reposition
        activity.fragmentLayout();
	}
	
	private void httpRequest(CommonRequest request) {
		
		httpRequest(request, null);
	}
	
	/**
	 * With extras, the progress layout is shown with them; otherwise the plain progress layout is
	 * shown. The reply goes to the handler from getResponseHandler.
	 */
	private void httpRequest(CommonRequest request, Bundle extras) {
		
		if (extras != null)
			((DiaryMainActivity) getActivity ()).showProgressLayoutVisible(true, extras);
		else
			((DiaryMainActivity) getActivity ()).showProgressLayoutVisible(true);
		
		MessagingController.getInstance(getActivity()).request(request, getResponseHandler());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	    super.onActivityResult(requestCode, resultCode, data);

	    // After a successful edit, every non-null fragment on the activity stack has reLoading
	    // called.
	    if ( requestCode == REQUEST_EDIT && Activity.RESULT_OK == resultCode ) {
	    	
	    	DiaryMainActivity parent = (DiaryMainActivity) getActivity();	    	
	    	if(!parent.stackEmpty()){			
				Iterator<DiaryCommonStackedFragment> it = parent.getStackIterator();
				while (it.hasNext()) {
					DiaryCommonStackedFragment frag = it.next();
		            if(null == frag) {  
		            	continue;
		            } frag.reLoading();
		        }
			}	    	
	    }
		
	}
	
	@Override
	protected void onHttpReceive(String strProtocolCode, Object response) {
		
		// parent
		DiaryMainActivity activity = (DiaryMainActivity) getActivity();
		activity.showProgressLayoutVisible(false);
		
		bError = false;
		
		// A P092 body is parsed as a DiaryDetailResponse; a null parse result leaves the view
		// untouched.
		if ("P092".equals(strProtocolCode)) {
			
			final DiaryDetailResponse data = 
				JSONUtils.toBeanObject(response.toString(), DiaryDetailResponse.class);
			
			if(data == null) return;
			
			initView(mContentView, data);
			
		} else if ("P094".equals(strProtocolCode)) {
			
			DiaryMainActivity parent = (DiaryMainActivity) getActivity();        
			
			// Indices 0 up to the stack size minus 2 are reloaded, leaving out the last index;
			// with a size of 3, indices 0 and 1 reload. With a size of 1 or less, nothing reloads
			// and this fragment is not removed.
			final int max = parent.stackSize() - 1;
	        if ( 0 < max ) {
	        	
		        for(int i = 0; i < max; i++) {
		            
		            DiaryCommonStackedFragment frag = parent.stackGet(i);	            
		            if(null == frag) {
		            	
		            	continue;
		            	
		            } frag.reLoading();
		            
		        }
			
				this.removeFragment();
				
	        } else {
	        	
	        	return;
	        	
	        }
		}
	}

	@Override
	protected void onHttpError(TmozErrorInfo err) {
		
		super.onHttpError(err);
		
		DiaryMainActivity activity = (DiaryMainActivity) getActivity();
		activity.showProgressLayoutVisible(false);
		
		bError = true;
	}

	@Override
	public void setData(Object value) {
		// Only a DiaryListInfo is accepted; anything else, null included, throws
		// ClassCastException.
		if (value instanceof DiaryListInfo) {
            mDiaryListInfo = (DiaryListInfo) value;
        } else {
            throw new ClassCastException();
        }

        // If the view already exists, onApplyData is called with null; otherwise onViewCreated
        // picks up the entry later.
        if (getView() != null) {
            onApplyData(null);
        }
	}
	
	@Override
	public void reLoading() {
		// The detail request is repeated for the same entry, so mDiaryListInfo must already be
		// set.
		httpRequest(new DiaryDetailRequest
				(getActivity(), sessionData, mDiaryListInfo.getSeqNumber(), mDiaryListInfo.getSDate())
				);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_diary_detail_view;
	}
}
