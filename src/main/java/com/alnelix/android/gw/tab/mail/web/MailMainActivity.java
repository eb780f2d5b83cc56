package com.alnelix.android.gw.tab.mail.web;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.DialogMenuMessage;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.dialog.SelectMenuItem;
import com.alnelix.android.gw.tab.dialog.SelectMenuPopup;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.protocol.mail.MailBoxListRequest;
import com.alnelix.android.gw.tab.http.protocol.mail.MailBoxResponse;
import com.alnelix.android.gw.tab.http.protocol.mail.MailContentRequest;
import com.alnelix.android.gw.tab.http.protocol.mail.MailContentResponse;
import com.alnelix.android.gw.tab.http.protocol.mail.MailDeleteRequest;
import com.alnelix.android.gw.tab.http.protocol.mail.MailDeleteRequest.DelMode;
import com.alnelix.android.gw.tab.http.protocol.mail.MailDeleteResponse;
import com.alnelix.android.gw.tab.http.protocol.mail.MailListRequest;
import com.alnelix.android.gw.tab.http.protocol.mail.MailListRequest.PageInfo;
import com.alnelix.android.gw.tab.http.protocol.mail.MailListRequest.SearchOption;
import com.alnelix.android.gw.tab.http.protocol.mail.MailListResponse;
import com.alnelix.android.gw.tab.http.protocol.mail.MailMoveRequest;
import com.alnelix.android.gw.tab.http.protocol.mail.MailMoveResponse;
import com.alnelix.android.gw.tab.http.protocol.mail.MailSetReadStatusRequest;
import com.alnelix.android.gw.tab.http.protocol.mail.MailSetReadStatusResponse;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.mail.data.MailMessageInfo;
import com.alnelix.android.gw.tab.mail.data.WebMailBoxInfo;
import com.alnelix.android.gw.tab.mail.data.WebMailBoxInfo.ICONS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mail 메인 Activity
 * (Mail Activity 내부에서 상태 및 선택 리스트가 관리)
 * 
 * @name  MailMainActivity.java
 * @fileName  MailMainActivity.java 
 *
 */
public class MailMainActivity extends CommonActivity {
	
	// Fragment data 인식 문자열 
	public static final String EXTRA_MAIL_BOX_CODE = "mail_box_code";
	public static final String EXTRA_MAIL_BOX_NAME = "mail_box_name";
	
	// Fragment간 정보 전달
	public static final String EXTRA_MAIL_CONTENT = "ext_mail_content";
	public static final String EXTRA_MAIL_TYPE = "ext_mail_type";
	
	// Activity간 정보 전달 (앞단의 Activity로부터 요청)
	public static final String EXTRA_DATA_RELOAD = "EXTRA_DATA_RELOAD";
	
	// 기본메일함 코드
	public static final String DEFAULT_MAILBOX_CODE = "0";
	
	public static final String TAG = "MailMainActivity";
	
	////////////////////////
	// 레이아웃 상태 변수 //
	////////////////////////
	
	// 투명 Bold 값
	public static final int TRANSPARENT_BOLD = 11;
	
	// Handler 관리 Map
	private HashMap<String, Handler> mHandlerMap = null;
	
	// 액티비티의 핸들러 (자신을 위한 핸들러)
	private Handler mActivityHandler = new Handler();
	
	// 현재 메일함의 코드 데이터
	private String mMailBoxCode;
	
	// 현재 메일함의 이름 데이터
	private String mMailBoxName;
	
	// 메일함 List Popup
	private SelectMenuPopup popupSelectMailBox;
	
	/////////////
	// 데이터 //
	/////////////
	
	// 현재 본문을 보고있는 메일의 정보
	private MailMessageInfo currentMsgData = null;
	
	
	// 세로방향 메일목록 Fragment
	private MailListFragment portrateFragment = null;
	
	// 읽음 메뉴 옵션 Dialog
	private DialogMenuMessage readMenuDialog = null;
	
	//삭제 메뉴 옵션 Dialog
	private DialogMenuMessage deleteMenuDialog = null;
	
	// 첫 요청을 했는지에 대한 flag
	private boolean isFirstView = false;
	
	// Edit mode인지에 대한 flag
	private boolean isEditMode = false;
	
	// 안읽은 메일 조회인지에 대한 flag
	private boolean isOnlyUnReadMail = false;
	
	// 서버로부터 추가메일이 있는지에 대한 flag
	private boolean hasMoreView = false;
	
	// 현재 메일함의 검색 조건
	private SearchOption mSearchOption = SearchOption.OPTION_SUBJECT;
	
	// 현재 메일함의 검색어
	private String mSearchWord = null;
	
	// 현재 Page의 정보 (PageInfo)
	private PageInfo mPageInfo = null;
	
	// 화면에서의 메일 목록 데이터
	private ArrayList<MailMessageInfo> mMailMessageList = null;
	// 화면에서의 선택된 메일 목록데이터
	private ArrayList<MailMessageInfo> mMailSelectedList = null;
	
	// 현재 요청에 대한 Request 객체
	private CommonRequest mCurrentRequest = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_web_mail_main);
		// When this check returns true, the rest of setup is skipped and the box code, lists and
		// page info stay unset.
		if(GroupwareTabApp.isValidationBasicData(this,"com.alnelix.android.gw.tab.action.HOME")){
			return;
		}
		
		// Intent 의 정보 Parcing
		Intent intent = getIntent();
		
		// Intent의 정보가 유효한지에 대해 검증
		if(intent == null || !intent.hasExtra(EXTRA_MAIL_BOX_CODE) || !intent.hasExtra(EXTRA_MAIL_BOX_NAME)) {
			// 기본메일함 설정
			mMailBoxCode = DEFAULT_MAILBOX_CODE;
			mMailBoxName = getString(R.string.mail_recvmail);
		} else {
			// 메일함 정보 Parsing
			mMailBoxCode = intent.getStringExtra(EXTRA_MAIL_BOX_CODE);
			mMailBoxName = intent.getStringExtra(EXTRA_MAIL_BOX_NAME);
		}
		
		// 현재 Page 정보 생성
		mPageInfo = new PageInfo();
		
		// 화면 표현 메일목록 데이터 생성
		mMailMessageList = new ArrayList<MailMessageInfo>();
		mMailSelectedList = new ArrayList<MailMessageInfo>();
		
		// isFirstView false makes onStart load the list once for this instance.
		isFirstView = false;
		isEditMode = false;
		isOnlyUnReadMail = false;
		
		// 기본 Fragment의 Width 재설정
		basicFragmentWidthSetting();
	}
	
	/**
	 * 현재 단말의 가로 전체 너비값을 리턴 
	 */
	public int displayWidth() {
		return getWindowManager().getDefaultDisplay().getWidth();
	}
	
	/**
	 * 현재 단말의 세로 전체 너비값을 리턴 
	 */
	public int displayHeight() {
		return getWindowManager().getDefaultDisplay().getHeight();
	}
	
	/**
	 * Activity의 넓이에 따른 기본 Fragment의 Width를 설정
	 */
	public void basicFragmentWidthSetting() {
		// Landscape 상태일때(화면폭이 넓은 상태)
		if(displayWidth() > displayHeight()) {
			// In landscape the list takes 35% of the width. In portrait it gets 0 and is shown
			// instead as an overlay by showPortrateFragment.
			basicFragmentWidthSetting(0.35f);
		} else { // Portrate 상태일때(화면폭이 좁은 상태)
			basicFragmentWidthSetting(0.0f);
		}
	}
	
	/**
	 * Activity의 넓이에 따른 기본 Fragment의 Width를 설정
	 * @param widthRate : 화면폭 대비 메일목록의 width를 할당할 비율 (0.0~1.0)
	 */
	public void basicFragmentWidthSetting(float widthRate) {
		// Error Check to Argument (widthRate)
		if(widthRate > 1.0f || widthRate < 0.0f)
			widthRate = 0.35f;
		
		// 본문부분 width rate 갱신
		float contentWidthRate = 1.0f - widthRate;
		
		// 초기화
		FragmentManager fragmentManager = getFragmentManager();
		Fragment mailListFragment = fragmentManager.findFragmentById(R.id.mailListFragment);
		Fragment mailContentFragment = fragmentManager.findFragmentById(R.id.mailDetailViewFragment);
		
		// 화면 너비 가져오기
		int nViewWidth = displayWidth();
		
		// 메일 목록 Fragment의 Layout Parameter 가져오기
		MarginLayoutParams mailListFragmentlp = (MarginLayoutParams) mailListFragment.getView().getLayoutParams();
		
		// 메일 목록 Fragment의 크기 재설정
		mailListFragmentlp.width = (int) (nViewWidth * widthRate);
		mailListFragmentlp.leftMargin = 0;
		mailListFragmentlp.rightMargin = 0;
		
		// 메일 본문 Fragment의 Layout Parameter 가져오기
		MarginLayoutParams mailContentFragmentlp = (MarginLayoutParams) mailContentFragment.getView().getLayoutParams();
		
		// 메일 본문 Fragment의 크기 재설정
		mailContentFragmentlp.width = (int) (nViewWidth * contentWidthRate)
									+ GroupwareTabApp.getApplyPixcelFromDPI(this,TRANSPARENT_BOLD);
		mailContentFragmentlp.leftMargin = 0;
		mailContentFragmentlp.rightMargin = 0;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		if(intent == null)
			return;
		
		if(intent.hasExtra(EXTRA_DATA_RELOAD) == true) {
			// EXTRA_DATA_RELOAD 값이 true일경우
			if(intent.getBooleanExtra(EXTRA_DATA_RELOAD, false) == true) {
				// 목록 Fragment가 활성화 되어있는지 확인
				if(portrateFragment != null) {
					requestMailList(mSearchWord, mMailBoxCode);
				} else {
					MailListFragment mailListFragment = (MailListFragment) getFragmentManager().findFragmentById(R.id.mailListFragment);
					
					if(mailListFragment.isVisible() == true) {
						requestMailList(mSearchWord, mMailBoxCode);
					}
				}
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// 첫 데이터 요청 flag가 true가 아닐경우
		if(isFirstView == false) {
			requestMailList(mMailBoxCode);
			isFirstView = true;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Widths are recomputed before super. In portrait they are then forced to 0.0 whatever the
		// display reports; in landscape the overlay is closed first, then widths are recomputed.
		basicFragmentWidthSetting();
		super.onConfigurationChanged(newConfig);
		
		// Portrate mode일때
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			basicFragmentWidthSetting(0.0f);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape mode일때
			if(portrateFragment != null) {
				closePortrateFragment();
			}
			basicFragmentWidthSetting();
		}
	}
	
	/**
	 * Portrate mode에서의 목록 Fragment Display
	 */
	public void showPortrateFragment() {
		FrameLayout container = (FrameLayout) findViewById(R.id.portrateLayout);
		container.setVisibility(FrameLayout.VISIBLE);
		
		// This view fills the container and closes the overlay on tap. It is added before the
		// fragment, so the fragment's view, attached later by the transaction, sits above it and
		// only taps outside the list reach it.
		View touchableRegion = new View(this);
		touchableRegion.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closePortrateFragment();
			}
		});
		
		container.addView(touchableRegion, container.getLayoutParams());
		
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		
		final Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		if(portrateFragment == null)
			portrateFragment = new MailListFragment();
		
		portrateFragment.setListener(new MailListFragment.MailListFragmentListener() {
			@Override
			public void createView(View listFragmentView) {
				// 목록 위치 설정 및 애니메이션 작업
				MarginLayoutParams lp = (MarginLayoutParams) listFragmentView.getLayoutParams();
				lp.leftMargin = 0;
				// The right margin is the screen width minus 321 dp, which leaves the overlay list
				// 321 dp wide from the left edge.
				lp.rightMargin = displayWidth() - GroupwareTabApp.getApplyPixcelFromDPI(MailMainActivity.this,321);
				listFragmentView.startAnimation(inAnimation);
				// 세로 모드 설정
				portrateFragment.setPortrateMode(true);
			}
		});
		
		// The handler is taken before commit. The list message is queued and handled later on the
		// main thread.
		Handler mailListFragmentHandler = portrateFragment.getFragmentHandler();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.add(R.id.portrateLayout, portrateFragment, null);
		transaction.show(portrateFragment);
		transaction.commit();
		// 메일 목록 전달
		mailListFragmentHandler.sendMessage(mailListFragmentHandler.obtainMessage(91, mMailMessageList));
	}
	
	/**
	 * Portrate Fragment close함수
	 * (애니메이션작업포함)
	 */
	public void closePortrateFragment() {
		// Does nothing when no overlay is open.
		if(portrateFragment == null)
			return;
		
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.remove(portrateFragment);
		transaction.commit();
		
		FrameLayout container = (FrameLayout) findViewById(R.id.portrateLayout);
		// Removes the touch-catching view along with the overlay contents.
		container.removeAllViews();
		container.setVisibility(FrameLayout.GONE);
		
		Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
		portrateFragment.getView().startAnimation(outAnimation);
		
		// null marks the overlay as closed; onNewIntent and onConfigurationChanged test this
		// field.
		portrateFragment = null;
	}
	
	/**
	 * 메일본문에서 이전메일을 요청
	 */
	public void showPrevMail(){
		// Navigation always goes through the docked list fragment, not the portrait overlay.
		MailListFragment mailListFragment = (MailListFragment) getFragmentManager().findFragmentById(R.id.mailListFragment);
		mailListFragment.prevMailContent();
	}
	
	/**
	 * 메일본문에서 다음메일을 요청
	 */
	public void showNextMail(){
		MailListFragment mailListFragment = (MailListFragment) getFragmentManager().findFragmentById(R.id.mailListFragment);
		mailListFragment.nextMailContent();
	}
	
	/**
	 * 메일목록의 전체 사이즈를 리턴
	 */
	public int getMailListCount(){
		MailListFragment mailListFragment = (MailListFragment) getFragmentManager().findFragmentById(R.id.mailListFragment);
		return mailListFragment.getMailContentCount();
	}
	
	/**
	 * 목록에서의 현재선택된 Index 값을 리턴
	 */
	public int getSelectedMailIndex(){
		MailListFragment mailListFragment = (MailListFragment) getFragmentManager().findFragmentById(R.id.mailListFragment);
		return mailListFragment.getSelectedMailContentIndex();
	}
	
	/**
	 * A full page means more may exist. For example, 20 rows with page size 20 gives true and 7
	 * rows gives false. An exactly full last page still reports more.
	 */
	private void setMoreViewVisibility(long nRequestedSize, long nPageSize) {
		// 받은 데이터가 페이지 사이즈보다 작다면 isMore...
		if (nRequestedSize < nPageSize) {
			hasMoreView = false;
		} else {
			hasMoreView = true;
		}
	}
	
	/**
	 * More View를 가질 여부를 반환한다.
	 */
	public boolean hasMoreMailList() {
		return hasMoreView;
	}
	
	@Override
	protected void onHttpReceive( String requestId, Object obj)
	{
		// FragmentUI에 로딩창을 통해서 데이터로딩 완료를 알림.
		sendFragmentMessage(MailListFragment.class, 
				90, Boolean.toString(false));
		
		// 메일리스트 요청에 대한 요청에 대한 응답
		if("P078".equals(requestId)){
			
			// An absent, empty or "{}" body counts as zero rows, so more-view is turned off and
			// the current list is resent unchanged.
			if(obj == null || obj.toString() == null || obj.toString().equals("{}") || obj.toString().length() == 0){
				setMoreViewVisibility(0, 20);
			} else {
				// 데이터를 객체형으로 변환
				MailListResponse response = JSONUtils.toBeanObject( obj.toString(), MailListResponse.class );
				
				// 하위목록이 있을경우 리스트에 추가
				List<MailMessageInfo> nodeList = response.getList();
				
				// Page의 사이즈만큼 리스트를 뽑아 mMailMessageList에 추가
				if ( nodeList != null ) {
					// Rows are appended, not replaced; a full reset clears mMailMessageList in
					// requestMailList before the request. At most 20 rows are taken and null rows
					// are skipped.
					int nPageSize = 20;
					int nRequestedSize = Math.min( nPageSize, nodeList.size() );
					
					for(int nIndex = 0; nIndex < nRequestedSize; nIndex++) {
						MailMessageInfo resNode = nodeList.get(nIndex);
						if ( resNode != null ) {
							mMailMessageList.add( resNode );
						}
					}
				}
				
				setMoreViewVisibility(nodeList != null ? nodeList.size() : 0, 20);
			}
			
			// 검색 옵션 초기화
			mSearchOption = SearchOption.OPTION_SUBJECT;
			
			// The list object itself is passed to the fragment.
			sendFragmentMessage(MailListFragment.class, 
					91, mMailMessageList);
		} 
		// 메일본문 요청에 대한 응답
		else if("P079".equals(requestId)){
			MailContentResponse response = JSONUtils.toBeanObject( obj.toString(), MailContentResponse.class );
			
			if(response == null)
				return;
			
			// 메일본문 Fragment Loading종료
			loadMailContentFinish(response);
		}
		// 메일함 목록요청에 대한 응답
		else if("P077".equals(requestId)){
			MailBoxResponse response = JSONUtils.toBeanObject( obj.toString(), MailBoxResponse.class );
			
			if(response == null || response.getList() == null)
				return;
			
			Iterator<WebMailBoxInfo> nodeIter = response.getList().iterator();
			
			while ( nodeIter.hasNext() ) {
				WebMailBoxInfo node = nodeIter.next();
				
				if(node == null)
					continue;
				
				// 메일함 아이콘 로드
				node.loadICON(this);
				
				String sDisplay = new StringBuilder().append(node.getMailBoxName())
													.append("(").append(node.getMailUnReadCountText())
													.append(")").toString();
				
				// Items are added only while the popup is still open. It is nulled on dismiss, so
				// a late response adds nothing.
				if(popupSelectMailBox != null) {
					popupSelectMailBox.addActionItem(new SelectMenuItem(node.getMailBoxCode(),
																		getResources()
																			.getDrawable(node.getMailIconResId()),
																		sDisplay,
																		node.getDepth(),
																		(((getCurrentMailBoxCode()).equals(node.getMailBoxCode()) == true)? true : false)));					
				}
			}
			
			// 응답 전에 Popup이 닫혔을 경우
			if(popupSelectMailBox == null)
				return;
			
			// Menu Popup 표시
			if(popupSelectMailBox.isShowing() == false) {
				popupSelectMailBox.show();
				
			} else {
				popupSelectMailBox.setProgressEnable(false);
				popupSelectMailBox.update();
			}
		}
		// 메일 읽음 / 안읽음 처리
		else if("P083".equals(requestId)){
			if(obj == null || obj.toString() == null || obj.toString().equals("{}") || obj.toString().length() == 0)
				return;
			
			try
			{
				MailSetReadStatusResponse response = JSONUtils.toBeanObject( obj.toString(), MailSetReadStatusResponse.class );
				
				if(response.isSuccess()){
					
					// The cast relies on mCurrentRequest being the MailSetReadStatusRequest stored
					// by requestReadMail. The requested read flag is taken from it, not from the
					// response.
					boolean bReadStatus = ((MailSetReadStatusRequest)mCurrentRequest).isMailReadStatus();
					
					Iterator<MailMessageInfo> selectIter = mMailSelectedList.iterator();
					MailMessageInfo selInfo = null;
					MailMessageInfo waitInfo = null;
					
					while(selectIter.hasNext() == true) {
						// Selected Info를 가져온다.
						selInfo = selectIter.next();
						
						if (selInfo == null) {
							continue;
						}
						
						Iterator<MailMessageInfo> messageIter = mMailMessageList.iterator();
						
						while(messageIter.hasNext() == true) {
							waitInfo = messageIter.next();
							
							if(waitInfo == null)
								continue;
							
							// Rows are matched by main key, not by object identity. The inner loop
							// stops at the first match, so only the first row with that key is
							// updated.
							if(waitInfo.getMainKey().equals(selInfo.getMainKey()) == true) {
								waitInfo.setCheck(bReadStatus);
								break;
							}
							waitInfo = null;
						}
					}
					
					mMailSelectedList.clear();
					sendFragmentMessage(MailListFragment.class, 
							91, mMailMessageList);
				}
				
			} catch ( Exception e )
			{
				e.printStackTrace();
			}
		}
		// 메일 삭제
		else if("P080".equals(requestId)){			
			if(obj == null || obj.toString() == null || obj.toString().equals("{}") || obj.toString().length() == 0)
				return;
			
			try
			{
				MailDeleteResponse response = JSONUtils.toBeanObject( obj.toString(), MailDeleteResponse.class );
				
				if(response.isSuccess()){
					Iterator<MailMessageInfo> selectIter = mMailSelectedList.iterator();
					MailMessageInfo selInfo = null;
					boolean bCurrentMail = false;
					
					while(selectIter.hasNext() == true) {
						// Selected Info를 가져온다.
						selInfo = selectIter.next();
						
						if (selInfo == null) {
							continue;
						}
						
						// Remembers whether any removed mail is the one open in the detail pane.
						// If so, that pane is reset to its default message and currentMsgData
						// cleared.
						if(currentMsgData != null) {
							if(selInfo.getMainKey().equals(currentMsgData.getMainKey()) == true) {
								bCurrentMail = true;
							}
						}
						
						// ArrayList.remove(Object) removes the first element equal to selInfo by
						// equals(). The main key comparison above is used only for the open-mail
						// check.
						mMailMessageList.remove(selInfo);
					}
					
					mMailSelectedList.clear();
					sendFragmentMessage(MailListFragment.class,
							91, mMailMessageList);
					
					// 요청한 정보중 현재 보여지는 본문부분과 요청정보가 UID가 같을경우
					if(bCurrentMail == true) {
						
						// 본문 Fragment에 Default Message를 실행한다.
						sendFragmentMessage(MailDetailViewFragment.class,
								1);
						
						currentMsgData = null;
					}
				}
				
			} catch ( Exception e )
			{
				e.printStackTrace();
			}
		}
		// 메일 이동
		else if("P082".equals(requestId)){
			if(obj == null || obj.toString() == null || obj.toString().equals("{}") || obj.toString().length() == 0)
				return;
			
			try
			{
				MailMoveResponse response = JSONUtils.toBeanObject( obj.toString(), MailMoveResponse.class );
				
				if(response.isSuccess()){
					
					Iterator<MailMessageInfo> selectIter = mMailSelectedList.iterator();
					MailMessageInfo selInfo = null;
					boolean bCurrentMail = false;
					while(selectIter.hasNext() == true) {
						// Selected Info를 가져온다.
						selInfo = selectIter.next();
						
						if (selInfo == null) {
							continue;
						}
						
						if(currentMsgData != null) {
							if(selInfo.getMainKey().equals(currentMsgData.getMainKey()) == true) {
								bCurrentMail = true;
							}
						}
						
						mMailMessageList.remove(selInfo);
					}
					
					mMailSelectedList.clear();
					sendFragmentMessage(MailListFragment.class,
							91, mMailMessageList);
					
					// 요청한 정보중 현재 보여지는 본문부분과 요청정보가 UID가 같을경우
					if(bCurrentMail == true) {
						// 본문 Fragment에 Default Message를 실행한다.
						sendFragmentMessage(MailDetailViewFragment.class,
								1);
						
						currentMsgData = null;
					}
				}
				
			} catch ( Exception e ){
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onHttpError(TmozErrorInfo errorInfo)
	{
		super.onHttpError(errorInfo);
		
		// FragmentUI에 메일목록 조회 종료를 표시
		sendFragmentMessage(MailListFragment.class, 
				90, Boolean.toString(false));
		
		// 메일 목록에 대한 오류
		if("P078".equals(errorInfo.getRequestId()) && mMailMessageList.isEmpty() == true){
			// 메일 목록이 없다는 Fragment화면의 문구 표시
			sendFragmentMessage(MailListFragment.class, 
					92, Boolean.toString(true));
		}
	}

	/**
	 * 마지막 메일컨텐츠 정보를 가져온다.
	 */
	private MailMessageInfo getLastMailMessageInfo() {
		if(mMailMessageList.isEmpty() == true)
			return null;
		
		return mMailMessageList.get(mMailMessageList.size() - 1);
	}
	
	/**
	 * 선택된 Node들의 리스트를 임시 보관한다. (선택 흐름 처리)
	 */
	private void saveSelectedMailItems(Collection<MailMessageInfo> selectList) {
		mMailSelectedList.clear();
		mMailSelectedList.addAll(selectList);
	}
	
	///////////////////////////////////////////////////
	// 데이터 요청부분 크게 요청  (메일함 요청) //
	///////////////////////////////////////////////////
	
	/**
	 * 메일목록 조회를 위한 request호출 (중복사용가능)
	 */
	public void requestMailList(String mailBoxCode){
		requestMailList(null, mailBoxCode, false);
	}
	
	/**
	 * 메일목록 조회를 위한 request호출 (중복사용가능)
	 */
	public void requestMailList(String searchWord, String mailBoxCode){
		requestMailList(searchWord, mailBoxCode, false);
	}
	
	/**
	 * 메일목록 조회를 위한 request호출 (중복사용가능)
	 */
	public void requestMailList(String searchWord, String mailBoxCode, boolean isLoadMore) {
		// Loading을 표시하기 위한 UI 쓰레드 호출
		sendFragmentMessage(MailListFragment.class, 
				90, Boolean.toString(true));
		
		if(searchWord == null || searchWord.length() == 0) {
			Log.e(TAG, "searchWord is wrong~! (searchWord : " + searchWord + ")");
			searchWord = "";
		}
		
		if(mailBoxCode == null || mailBoxCode.length() == 0) {
			Log.e(TAG, "mailBoxCode is wrong~! (mailBoxCode : " + mailBoxCode + ")");
			mailBoxCode = DEFAULT_MAILBOX_CODE;
		}
		
		boolean isFullReset = false;
		
		// 검색어 또는 메일함 코드가 바뀌었을때 데이터 새로 구성
		if(!searchWord.equals(mSearchWord) || !mailBoxCode.equals(mMailBoxCode)) {
			Log.i(TAG, "mailBox or searchWord change reset~!! (searchWord : " + searchWord + "/" + mSearchWord
				+ ", mailBoxCode : " + mailBoxCode + "/" + mMailBoxCode + ")");
			
			isFullReset = true;
		}
		// 현재 검색어와 메일함 코드가 항상 최신상태를 유지
		mSearchWord = searchWord;
		mMailBoxCode = mailBoxCode;
		
		// 전부 검색을 해야할 경우 새로운 PageInfo와 MessageList가 필요
		String sequence = MailListRequest.SEARCH_BASE_ALL;
		
		// 이어서 검색시 항상 이어서 검색이 되어야 하므로 페이지 정보를 관리

		if(isLoadMore == true && !isFullReset) {
			// 다음페이지 검색
			
			// 마지막 메일컨텐츠의 정보 구하기
			MailMessageInfo lastItem = getLastMailMessageInfo();
			
			// When more rows are requested but the list is empty, paging is enabled with no base
			// sequence. The page still advances.
			if(lastItem != null) {
				sequence = lastItem.getSequence();
				mPageInfo.setEnable(false);
			} else {
				mPageInfo.setEnable(true);
			}
			
			mPageInfo.next();
		} else {
			// 전체 검색
			
			mMailMessageList.clear();
			mPageInfo.resetPage();
		}
		
		// Mail List에 대한 요청 생성
		MailListRequest request = new MailListRequest(this,
				sessionData, mailBoxCode, mPageInfo, 
				sequence, mSearchOption, searchWord);
		// 안읽은 메일만 조회하게 설정
		request.setUnReadMailOnlySearch(isOnlyUnReadMail);
				
		// 요청 실행
		MessagingController.getInstance(this).request(request, getResponseHandler());
	}
	
	private void requestMoveMail(Map<String, MailMessageInfo> hmSelectNode, 
			String srcMailBoxCode, String dstMailBoxCode) {
		if(hmSelectNode.isEmpty() == true)
			return;
		
		if(dstMailBoxCode == null || dstMailBoxCode.length() == 0) {
			return;
		}
		
		// Loading을 표시하기 위한 UI 쓰레드 호출
		sendFragmentMessage(MailListFragment.class, 
				90, Boolean.toString(true));
		
		Collection<MailMessageInfo> selectList = hmSelectNode.values();
		// The selection is saved so the move response can remove exactly these rows from the list.
		saveSelectedMailItems(selectList);
		
		String seqList = MailMoveRequest.getSeqIndexList(selectList);
		MailMoveRequest movereq = new MailMoveRequest(this, sessionData,
												srcMailBoxCode, dstMailBoxCode, seqList);
		
		MessagingController.getInstance(this).request(movereq, getResponseHandler());
	}
	
	/**
	 * 현재 설정되어 있는 메일함의 이름을 리턴
	 */
	public String getCurrentMailBoxName() {
		return mMailBoxName;
	}
	
	/**
	 * 현재 설정되어 있는 메일함의 코드 값을 리턴
	 */
	public String getCurrentMailBoxCode() {
		return mMailBoxCode;
	}
	
	/**
	 * 현재 로드가 완료되어 혹시 들고 있을지 모르는 컨텐츠 정보를 리턴
	 * (ret : null 일 경우 보여줄 데이터가 없는 상태를 의미)
	 */
	public MailMessageInfo getCurrentContentInfo() {
		return currentMsgData;
	}
	
	/**
	 * 특정 메일 본문 내용 가져오기 (중복사용가능)
	 * (계정, 인덱스, 시퀀스 관리)
	 */
	public void requestBodyContent(MailMessageInfo msgData) {
		// This is assigned before the null check, so passing null also clears the open mail and
		// shows the default message.
		currentMsgData = msgData;
		
		// Data가 유효화지 않을 때 Error Message 처리
		if (msgData == null) {
			
			// 본문 Fragment에 Default Message를 실행한다.
			sendFragmentMessage(MailDetailViewFragment.class,
					1);
		}
		else {
			// 본문 Fragment에 Loading Message를 실행한다.
			sendFragmentMessage(MailDetailViewFragment.class,
					0);
			
			// 메일 Row를 갱신한다.
			sendFragmentMessage(MailListFragment.class,
					104, msgData);
			
			// Mail Content에 대한 요청 생성
			MailContentRequest req = new MailContentRequest(this, sessionData,
					msgData.getCode(), msgData.getIndex(), msgData.getSequence());
			
			MessagingController.getInstance(this).request(req, getResponseHandler());
		}
	}
	
	/**
	 * 특정 메일 본문 내용 채우기(메일 content를 요청한 항목에서 반환된 메시지를 활용하여 본문데이터를 채움)
	 */
	private void loadMailContentFinish(MailContentResponse response){
		
		// 읽음 처리된 Node를 확인하여 리스트도우미 작업
		if (currentMsgData == null)
			return;
		String sCurMail = currentMsgData.getMainKey();	// 읽음처리 하려는 아이템
		Iterator<MailMessageInfo> iter = mMailMessageList.iterator();
		
		MailMessageInfo info = null;
		while (iter.hasNext() == true)
		{
			info = iter.next();
			
			// 비어있는지 Check
			if (info == null)
				continue;
			
			// MainKey를 비교하여 정보를 업데이트
			if (info.getMainKey().equals(sCurMail) == true)
			{
				// Check관련 Flag를 True로 변경
				info.setCheck(true);
				break;
			}
		}
		
		// The keys "info" and "content" must match what the detail fragment reads for message 2.
		Bundle bundle = new Bundle();
		bundle.putParcelable("info", currentMsgData);
		bundle.putParcelable("content", response);
		
		// Fragment 본문 데이터 채우기를 요청
		sendFragmentMessage(MailDetailViewFragment.class,
				2, bundle);
	}
	
	/**
	 * 현재 보고있는 메일 본문 blocking
	 */
	public void disableBodyContent() {
		sendFragmentMessage(MailDetailViewFragment.class,
				3);
	}
	
	/**
	 * 현재 보고있는 메일 본문 release
	 */
	public void enableBodyContent() {
		if(currentMsgData == null) {
			sendFragmentMessage(MailDetailViewFragment.class,
					1);
		} else {
			// Without a bundle the detail lifts the dim and keeps the open mail as it is.
			sendFragmentMessage(MailDetailViewFragment.class,
					2);
		}
	}
	
	@Override
	protected void onDestroy(){
		
		// Activity종료 시 Handler Map 삭제 
		if(!isChangingConfigurations() && mHandlerMap != null){
			mHandlerMap.clear();
			mHandlerMap = null;
		}
		
		super.onDestroy();
	}

	/**
	 * 메일 메인 화면 데이터 요청 (메일함 목록 조회)
	 */
	public void requestMailBoxList() {
		// 메일 폴더 정보를 요청
		MailBoxListRequest request = new MailBoxListRequest(this, sessionData);
		// 요청 실행
		MessagingController.getInstance(this).request(request, getResponseHandler());
	}
	
	/**
	 * 메일작성 Activity로 이동
	 * @param view
	 */
	public void goWrite(View view) {
		Intent i = IntentBuilder.gotoAction(true,"com.alnelix.android.gw.tab.action.WEB_MAIL_WRITE");
		i.setType("alnelix/groupware");
		startActivity(i);
		
	}
	
	/**
	 * 메일 이동 요청
	 */
	public void moveMail(HashMap<String, MailMessageInfo> hmSelectNode, String moveMailBoxCode) {
		if(hmSelectNode.isEmpty() == true)
			return;
		
		if(moveMailBoxCode == null || moveMailBoxCode.length() == 0) {
			Log.e(TAG, "moveMailBoxCode is wrong~! (moveMailBoxCode : " + moveMailBoxCode + ")");
			return;
		}
		
		String srcMailBoxCode = getCurrentMailBoxCode();
		
		String seqList = MailMoveRequest.getSeqIndexList(hmSelectNode.values());
		MailMoveRequest movereq = new MailMoveRequest(this, sessionData,
												srcMailBoxCode, moveMailBoxCode, seqList);
		
		MessagingController.getInstance(this).request(movereq, getResponseHandler());
	}
	
	/**
	 * 읽음, 안읽음 요청
	 * @param isRead : 타입 구분
	 */
	private void requestReadMail(boolean isRead, HashMap<String, MailMessageInfo> hmSelectNode) {
		if(hmSelectNode.isEmpty() == true)
			return;
		
		// The selection is saved so the read-status response can update exactly these rows.
		saveSelectedMailItems(hmSelectNode.values());
		String seqList = MailSetReadStatusRequest.getSeqList(hmSelectNode.values());
		
		// Kept in mCurrentRequest so the read-status response can read the requested flag back.
		mCurrentRequest = new MailSetReadStatusRequest(this, sessionData, seqList, isRead);
		
		MessagingController.getInstance(this).request(mCurrentRequest, getResponseHandler());
	}
	
	/**
	 * 삭제 요청
	 * @param deleteMode : 삭제모드
	 * @param hmSelectNode : 선택된 메일 목록
	 */
	private void requestDeleteMail(DelMode deleteMode, Map<String, MailMessageInfo> hmSelectNode) {
		if(hmSelectNode.isEmpty() == true)
			return;
		
		if(deleteMode == null) {
			Log.e(TAG, "deleteMode is null~!");
			return;
		}
		
		// Loading을 표시하기 위한 UI 쓰레드 호출
		sendFragmentMessage(MailListFragment.class, 
				90, Boolean.toString(true));
		
		Collection<MailMessageInfo> selectList = hmSelectNode.values();
		// The selection is saved so the delete response can remove these rows and detect whether
		// the open mail was deleted.
		saveSelectedMailItems(selectList);
		
		String seqList = MailDeleteRequest.getSeqIndexList(selectList);
		MailDeleteRequest request = new MailDeleteRequest(this, sessionData,
				deleteMode, getCurrentMailBoxCode(), seqList);
		
		MessagingController.getInstance(this).request(request, getResponseHandler());
	}
	
	
	//////////////////////////////////////////
	// 선택옵션관련 (읽음 처리 / 삭제 처리) //
	///////////////////////////////////////// 
	
	/**
	 * 읽음,안읽음 처리 Option 메뉴 선택시 발생
	 */
	public void onReadConditionOptionClick(final HashMap<String, MailMessageInfo> hmSelectNode){
		if(hmSelectNode.isEmpty() == true){
			Bundle b = new Bundle(); 
			b.putString("msg", getString(R.string.error_mail_read_not_select));
			// Dialog id 1 takes its message text from the "msg" entry.
			showDialog(1,b);
			return;
		}
		
		// 이미 생성된 Dialog가 있을경우
		if(readMenuDialog != null){
			return;
		}
		
		// Dialog 생성
		readMenuDialog = new DialogMenuMessage(this);
		readMenuDialog.addMenu(getString(R.string.read));
		readMenuDialog.addMenu(getString(R.string.unread));
		readMenuDialog.addFocusedMenu(R.string.cancel);
		
		readMenuDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				readMenuDialog = null;
			}
		});
		
		readMenuDialog.setCOptionMenuListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				int nId = v.getId();
				
				switch (nId){
				// Menu ids follow the order of addMenu above: 0 is read, 1 is unread.
				case 0: // 읽음
					requestReadMail(true, hmSelectNode);
					break;
				case 1: // 안읽음
					requestReadMail(false, hmSelectNode);
					break;
				}
			}
		});

		readMenuDialog.show();
		
	}
	
	/**
	 * 삭제 Option 메뉴 선택시 발생
	 */
	public void onDeleteConditionOptionClick(final Map<String, MailMessageInfo> hmSelectNode){
		if(hmSelectNode.isEmpty() == true){
			Bundle b = new Bundle(); 
			b.putString("msg", getString(R.string.error_mail_delete_not_select));
			showDialog(1,b);
			return;
		}
		
		ArrayList<MailMessageInfo> arrayList = new ArrayList<MailMessageInfo>();
		arrayList.addAll(hmSelectNode.values());
		// Trash handling is decided from one selected mail's code, taken in HashMap order. All
		// selected mails are expected to come from the same box.
		String code = arrayList.get(0).getCode();
		// 현재메일함이 휴지통일 경우 처리
		if(ICONS.ICO_DEL.getMailBoxCode().equals(code) == true){
			// 전체삭제 확인 Dialog RequestDeleteMail 호출
			showDeleteDialog(false, hmSelectNode);
			
		} else {
			if(deleteMenuDialog != null){
				return;
			}
			
			// Dialog 생성
			deleteMenuDialog = new DialogMenuMessage(this);
			deleteMenuDialog.addMenu(getString(R.string.btn_del));
			deleteMenuDialog.addMenu(getString(R.string.btn_complete_del));
			deleteMenuDialog.addFocusedMenu(R.string.cancel);
			
			deleteMenuDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					deleteMenuDialog = null;
				}
			});
			
			deleteMenuDialog.setCOptionMenuListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					int nId = v.getId();
					
					switch (nId){
					// Ids follow addMenu order: 0 is normal delete, 1 is complete delete.
					case 0: // 삭제
						requestDeleteMail(DelMode.NormalDelete, hmSelectNode);
						break;
					case 1: // 완전삭제
						requestDeleteMail(DelMode.CompleteDelete, hmSelectNode);
						break;
					}
				}
			});
			
			deleteMenuDialog.show();
		}
	}
	
	/**
	 * 정상적인 방법으로 서버에 메일 삭제 요청
	 * 현재 본문 메시지데이터에 대한 삭제 (본문화면에서)
	 */
	public void showDeleteDialog(final boolean bMoveDeleteFolder, final Map<String, MailMessageInfo> hmSelectNode){
		
		// Mails checked in the list (trash box) are deleted here too, with or without an open mail.
		if(hmSelectNode.isEmpty())
			return;

		DialogMessageConfirm d = new DialogMessageConfirm(this);
		d.setButtonGroupSection(1);
		if(bMoveDeleteFolder) {
			d.setMessage(getString(R.string.message_mail_normal_delete_folder_yn));
		} else {
			d.setMessage(getString(R.string.message_mail_complete_delete_folder_yn));
		}
		d.setCancelButtonName(getString(R.string.cancel));
		d.setConfirmButtonName(getString(R.string.ok));
		d.setOnConfirmDialogListener(new OnConfirmDialogListener()
		{
			@Override
			public void onConfirmClick(View v, Object result)
			{
				// true asks for a normal delete, false for a complete delete.
				if(bMoveDeleteFolder) {
					requestDeleteMail(DelMode.NormalDelete, hmSelectNode);
				} else {
					requestDeleteMail(DelMode.CompleteDelete, hmSelectNode);
				}
			}
		});
		d.show();
	}
	
	/**
	 * 정상적인 방법으로 서버에 메일 이동 요청
	 */
	public void showMoveDialog(final Map<String, MailMessageInfo> hmSelectNode, 
			final String srcMailBoxCode, final String dstMailBoxCode, String mailBoxName) {
		
		// Only a null target is rejected here; requestMoveMail also drops an empty code.
		if(dstMailBoxCode == null)
			return;

		DialogMessageConfirm d = new DialogMessageConfirm(this);
		d.setButtonGroupSection(1);
		d.setMessage(getString(R.string.message_mail_move_folder_yn,mailBoxName));
		d.setCancelButtonName(getString(R.string.cancel));
		d.setConfirmButtonName(getString(R.string.ok));
		d.setOnConfirmDialogListener(new OnConfirmDialogListener()
		{
			@Override
			public void onConfirmClick(View v, Object result)
			{
				requestMoveMail(hmSelectNode, srcMailBoxCode, dstMailBoxCode);
			}
		});
		d.show();
	}
	
	/**
	 * custom Confirm Dialog Show 함수
	 */
	public void showCustomDialog(String okButtonText, OnConfirmDialogListener listener){
		// Without an open mail no confirmation is shown and the listener is never called.
		if(currentMsgData == null)
			return;
		
		DialogMessageConfirm d = new DialogMessageConfirm(this);
		d.setButtonGroupSection(1);
		d.setMessage(getString(R.string.delete_yn));
		d.setCancelButtonName(getString(R.string.cancel));
		d.setConfirmButtonName(getString(R.string.ok));
		d.setOnConfirmDialogListener(listener);
		d.show();
	}
	
	/**
	 * 에러 Dialog를 띄우는 함수
	 */
	public void showErrorDialog(){

		new AlertDialog.Builder(this)
			     .setTitle(R.string.alert)
			     .setMessage(R.string.error_mail_not_found)
			     .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog, int which) { 
			         }
			     })
			     .show();
	}
	
	public void ShowAlertDialog(String text,DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(text)
		       .setCancelable(false)
		       .setPositiveButton("OK", listener);
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * 메일함 선택 Popup Menu를 활성화 한다.
	 * @param view
	 */
	public void ShowPopupSelectMailBox(View view,
			SelectMenuPopup.OnSelectMenuPopupListener listener) {
		
		// The box list is requested before the popup exists. The response is handled later on the
		// main thread, by which time the popup is set.
		requestMailBoxList();
		
		// The popup is reused while it is open. Its dismiss listener clears the field, so the next
		// call builds a new one with the new listener.
		if(popupSelectMailBox == null) {
			popupSelectMailBox = new SelectMenuPopup(view);
			popupSelectMailBox.setCheckBoxEnable(true);
			popupSelectMailBox.setHeightWrapContent(true);
			popupSelectMailBox.setProgressEnable(true);
			popupSelectMailBox.setListener(listener);
			popupSelectMailBox.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					popupSelectMailBox = null;
				}
			});
		}
		
		// Old items are cleared so the box-list response fills the popup from empty rather than
		// appending duplicates.
		popupSelectMailBox.clearActionItem();
		popupSelectMailBox.show();
	}
	
	
	//////////////////
	// Setter / Getter //
	//////////////////
	
	public PageInfo getCurrentPageInfo() {
		return mPageInfo;
	}
	
	public String getCurrentSearchWord() {
		return mSearchWord;
	}
	
	public void setCurrentMailBoxCode(String mailBoxCode) {
		this.mMailBoxCode = mailBoxCode;
	}
	
	public void setCurrentMailBoxName(String mailBoxName) {
		this.mMailBoxName = mailBoxName;
	}
	
	public boolean isOnlyUnReadMail() {
		return isOnlyUnReadMail;
	}
	
	public void toggleOnlyUnReadMailFlag() {
		isOnlyUnReadMail = !isOnlyUnReadMail;
	}
	
	public boolean isEditMode() {
		return isEditMode;
	}
	
	public void toggleEditMod() {
		isEditMode = !isEditMode;
	}
	
	public void sendUpdateModeMessage() {
		sendFragmentMessage(MailListFragment.class, 
				93);
	}
	
	public void setCurrentSearchOption(SearchOption searchOption) {
		mSearchOption = searchOption;
	}
	
	public SearchOption getCurrentSearchOption() {
		return mSearchOption;
	}
	
	////////////////////
	// Sync 내부 해쉬맵 //
	////////////////////
	
	private void ShowSyncMessage(int resid, long duration) {
		final TextView log = (TextView) this.findViewById(R.id.tv_log);
		log.setVisibility(View.VISIBLE);
		log.setText("");
		log.setText(resid);
		// A duration of 0 leaves the text visible until CloseSyncMessage hides it.
		if(duration > 0) {
			mActivityHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					log.setVisibility(View.GONE);
				}
			}, duration);
		}
	}
	
	private void ShowSyncMessage(int resid) {
		ShowSyncMessage(resid, 0);
	}
	
	private void CloseSyncMessage() {
		View log = this.findViewById(R.id.tv_log);
		log.setVisibility(View.GONE);
	}
	
	/**
	 * The key is the class's simple name. A second registration for the same class gets "+" and
	 * the current millis appended (e.g. "MailListFragment+12345"), so both stay reachable by
	 * substring match. The caller must keep the returned key for removeFragmentHandler.
	 */
	public String addFragmentHandler(Class fragmentClass, Handler handler) {
		if(mHandlerMap == null)
			mHandlerMap = new HashMap<String, Handler>();

		String key = fragmentClass.getSimpleName();
		
		if(mHandlerMap.containsKey(key)) {
			key += "+" + System.currentTimeMillis();
		}
		
		mHandlerMap.put(key, handler);
		return key;
	}
	
	public void removeFragmentHandler(String key) {
		if(mHandlerMap == null)
			return;
		
		mHandlerMap.remove(key);
	}
	
	private boolean sendFragmentMessage(Class fragmentClass, int gID) {
		return sendFragmentMessage(fragmentClass, gID, null);
	}
	
	private boolean sendFragmentMessage(Class fragmentClass, int gID, Object obj) {
		return sendFragmentMessage(fragmentClass.getSimpleName(), gID, obj);
	}
	
	/**
	 * Delivers to every registered key that contains strKey, so suffixed duplicate keys from
	 * addFragmentHandler are also reached. It stops at the first handler that is null or refuses
	 * the message and returns false. It also returns false when no key matches. mHandlerMap is
	 * created only in addFragmentHandler, so a handler must be registered before the first call.
	 */
	private boolean sendFragmentMessage(String strKey, int gID, Object obj) {
		
		if(strKey == null)
			return false;
		
		boolean resultFlag = false;
		// Iterating keySet while a handler removes its key would throw. Sending only queues
		// messages, so handlers run after this loop.
		Set<String> keySet = mHandlerMap.keySet();
		for(String key : keySet) {
			if(!key.contains(strKey))
				continue;
			
			Handler h = mHandlerMap.get(key);
			
			if(h == null) {
				resultFlag = false;
			} else if(obj == null) {
				resultFlag = h.sendMessage(h.obtainMessage(gID));
			} else {
				resultFlag = h.sendMessage(h.obtainMessage(gID, obj));
			}
			
			if(!resultFlag) {
				return false;
			}
		}
		
		return resultFlag;
	}
	
}
