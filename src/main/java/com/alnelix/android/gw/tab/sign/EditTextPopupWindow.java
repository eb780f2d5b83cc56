package com.alnelix.android.gw.tab.sign;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.protocol.GetFaxDetailResponse;
import com.alnelix.android.gw.tab.http.protocol.LoginResponse;
import com.alnelix.android.gw.tab.http.protocol.SignCommentRequest;
import com.alnelix.android.gw.tab.http.protocol.SignCommentResponse;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import java.util.List;

/**
 * Popup with one of three layouts picked by the style constant. The tag on the passed view carries
 * each style's input, so the tag type must match the style.
 */
public class EditTextPopupWindow {
	
	protected static final int EXTRA_SESSION_DATA = 0;
	protected static final int EXTRA_COMMENT_AID = 111;
	private Context mContext;
	private LayoutInflater inflater;
	
	private PopupWindow mPopupWindow;
	private ViewGroup layout;

	private int eventX,eventY;	// 글씨를 입력하거나 Line 선택을 한 지점

	
	/**	결재 의견 텍스트 입력 팝업에 표시될 타이틀 */
	private TextView mTextView;
	/**	결재 의견 텍스트 입력 팝업에 표시될 텍스트 에디터 */
	private EditText mEditText;
	private Button 	mCancelBtn,			// 텍스트 입력 팜업 창 취소버튼
					mFinishBtn,			// 텍스트 입력 팝업 창 확인 버튼
					mCloseBtn;
	
	private RelativeLayout mainLayout;
	/** Pop up Window animation type*/
	private int animStyle;

	/* argument constants */
	protected static final int ANIM_GROW_FROM_LEFT = 1;

	protected static final int ANIM_GROW_FROM_RIGHT = 2;

	protected static final int ANIM_GROW_FROM_CENTER = 3;
	
	protected static final int ANIM_REFLECT = 4;

	protected static final int ANIM_AUTO = 5;

	/**
	 * EditView 스타일로 show 하길 원할때.
	 */
	public static final int STYLE_EDITTEXT = 10;
	/**
	 * 결재의견 List를 표시할때.
	 */
	public static final int STYLE_LISTVIEW = 11;
	/**
	 * 팩스 보낸 내역에 대해서 title 하단이미지를 선택시 보고가 자세히 보여지는 팝업
	 */
	public static final int STYLE_TEXTVIEW = 12;
	
	/**
	 * 결재 의견 Edit View 에 입력된 사용자 텍스트 내용
	 */
	private String mResultComment = null;
	
	/**
	 * 결재의견
	 */
	private ListView mListView;
	/**
	 * 화살표 이미지
	 * */ 
	private ImageView mArrowUp,mArrowDown;
	
	
	public interface OnFihishPressedListener {
		/**
		 * 결재 의견 팝업에 등록된 Edit Text 내용을 얻어오기 위한 콜백 인터페이스
		 * @param textString	Edit Text 입력 내용
		 */
		void setTextString(String textString) ;
	}
	
	private OnFihishPressedListener mOnFinishListener = null;
	
	private HttpResponseHandler mResponseHandler = new HttpResponseHandler() {
		
		@Override
		public void onResponsError(TmozErrorInfo errorInfo) {

		}
		
		@Override
		public void onReceive(String protocol, Object data) {
			onHttpReceive(protocol, data);
		}
	};
	
	/**
	 * Constructor
	 * 두번째 parameter 값에 의해 팝업윈도우의 레이아웃이 달라진다.
	 * @param view EditText 를 가지고있는 Button
	 * @param Style EditTextPopupWindow.STYLE_EDITTEXT 일때 EditText Layout 으로 팝업윈도우를 표시,
	 * EditTextPopupWindow.STYLE_LISTVIEW 일때 ListView 를 가지고 있는 Layout 으로 팝업윈도우를 표시함
	 */
	public EditTextPopupWindow(View view, int Style) {
		this(view, Style, null);
	}
	
	/**
	 * Constructor
	 * 두번째 parameter 값에 의해 팝업윈도우의 레이아웃이 달라진다.
	 * @param view EditText 를 가지고있는 Button
	 * @param Style EditTextPopupWindow.STYLE_EDITTEXT 일때 EditText Layout 으로 팝업윈도우를 표시,
	 * EditTextPopupWindow.STYLE_LISTVIEW 일때 ListView 를 가지고 있는 Layout 으로 팝업윈도우를 표시함
	 * @param mListener 
	 */
	public EditTextPopupWindow(View view, int Style, OnFihishPressedListener mListener) {
		mContext = view.getContext();
		this.mOnFinishListener = mListener;
		
		if(Style == STYLE_EDITTEXT) { 
			// For STYLE_EDITTEXT the tag must be an int[] of {title string resource id, x, y}. Any
			// other tag type throws ClassCastException.
			int[] pos = (int[]) view.getTag();
			String title = mContext.getString(Integer.valueOf(pos[0]));
			this.eventX = pos[1];
			this.eventY = pos[2];
			setEditStyle(view, title);
		} else if(Style == STYLE_LISTVIEW) {
			// For STYLE_LISTVIEW the tag must be an Integer string resource id for the title.
			int titleResID = (Integer) view.getTag();
			setListStyle(view, mContext.getString(titleResID));
		} else if(Style == STYLE_TEXTVIEW) {
			// For STYLE_TEXTVIEW the tag must be a GetFaxDetailResponse. A null tag makes
			// setTextStyle return early, so mPopupWindow stays null. An unknown style also builds
			// no window.
			GetFaxDetailResponse response = (GetFaxDetailResponse) view.getTag();
			setTextStyle(view, response);
		}
	}
	
	/**
	 * PopupWindow 의 OnDismissListener 설정 함수
	 * @param Listener OnDismissListener
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener Listener) {
		// Guards the case where the constructor built no window: a null fax tag or an unknown
		// style.
		if(mPopupWindow == null)	{
			return;
		}
		mPopupWindow.setOnDismissListener(Listener);
	}
	
	/**
	 * OnFinishListener 설정 함수
	 * @param mListener OnFihishListener
	 */
	public void setOnFihishPressedListener(OnFihishPressedListener mListener) {
		this.mOnFinishListener = mListener;
	}

	/**
	 * PopupWindow 의 스타일을 텍스트글씨 입력을 하기위해서는 STYLE_EDITTEXT 으로 설정.
	 * @param contentView 기존의 TextView SignOpinion를 가지고 있는 layout(line)
	 */
	public void setEditStyle(View contentView, String title) {
		layout = (ViewGroup) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_input_text, null);
		mPopupWindow = new PopupWindow(layout);
		
		mTextView = (TextView) layout.findViewById(R.id.txt_popup_title);
		mTextView.setText(title);
		
		mEditText = (EditText) layout.findViewById(R.id.popup_edittext);	
		((Activity) mContext).getFragmentManager();
		mCancelBtn = (Button) layout.findViewById(R.id.btn_popup_cancel);
		mFinishBtn = (Button) layout.findViewById(R.id.btn_popup_finish);
		
		mArrowUp = (ImageView) layout.findViewById(R.id.arrow_up);
		mArrowUp.setVisibility(View.GONE);
		mArrowDown = (ImageView) layout.findViewById(R.id.arrow_down);
		mArrowDown.setVisibility(View.GONE);
		setEditVeiwClick();
	}

	private void setEditVeiwClick() {
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the outside touch once the popup is dismissed.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();	
				}
		});
		
		mFinishBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The text is stored even when no listener is set. An empty field gives an empty
				// string, not null.
				mResultComment = mEditText.getText().toString();
				if(mOnFinishListener != null) {
					mOnFinishListener.setTextString(mResultComment);
				}
				mPopupWindow.dismiss();
			}
		});
	}
	
	/**
	 * Only setEditStyle assigns layout, which is used here as the parent view. The list and text
	 * styles show themselves during construction instead.
	 */
	public void show() {
		mPopupWindow.setWidth(466); 
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); 
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// The x offset is half the fixed width of 466, so the popup is centred on the touch point
		// and sits 20 px below it. For example, a touch at (500, 300) places the popup at left
		// 267, top 320.
		mPopupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, eventX - 233, eventY + 20);
	}
	
	/**
	 * PopupWindow 의 스타일을 결재의견 List를 표시할려면 STYLE_LISTVIEW 으로 설정.
	 * @param anchor 결재 의견 아이템을 가지고 있는 ListView List selected Item.<br>
	 * 이 Item 에 결재의견이 들어가 있음
	 */
	private void setListStyle(View anchor, String title) {
		// This window is shown as soon as it is built, before its contents arrive. The list is
		// filled later, in onHttpReceive, when the comment request answers.
		ViewGroup rootView = (ViewGroup) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_input_list, null);
		mPopupWindow = new PopupWindow(rootView);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // This interceptor is replaced by the one in setListViewClick. That one also consumes the
        // outside touch.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
           	@Override
           	public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                	mPopupWindow.dismiss();
               	}
                	return false;
               	}
        });
		mPopupWindow.setWidth(466);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside touch is turned off only after the popup has been shown.
		mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		mPopupWindow.setOutsideTouchable(false);
		
		mTextView = (TextView) rootView.findViewById(R.id.txt_popup_title);
		mTextView.setText(title);
		
		mListView = (ListView)  rootView.findViewById(R.id.popup_contents);
		mCloseBtn = (Button) rootView.findViewById(R.id.btn_popup_close);
		
		// The anchor carries the session data and aid as tags keyed by string resource ids.
		SessionData sessionData = (SessionData)anchor.getTag(R.string.sign_session_data);
		String aid = (String)anchor.getTag(R.string.sign_comment_aid);
		LoginResponse.SignCompanyInfo signInfo = GroupwarePreferences.getInstance(mContext).getSignInfo();
		// The reply reaches onHttpReceive through mResponseHandler. onResponsError does nothing,
		// so a failed request leaves the list without an adapter.
		MessagingController.getInstance(mContext).request(new SignCommentRequest(mContext, sessionData, signInfo.getCompanyId(), signInfo.getDeptId(), aid), getResponseHandler());
		setListViewClick();
		
	}

	private void setListViewClick() {		
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();	
				}
		});
	}

	/**
	 * PopupWindow 의 스타일을 팩스보고 내용을 표시할려면 STYLE_TEXTVIEW 으로 설정.
	 * @param anchor 팩스 상세 내용을 가지고 있는 View
	 * @param faxitem 팝업에 표시할 팩스 상세 내용
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void setTextStyle(View anchor, GetFaxDetailResponse faxitem) {
		// A null fax detail builds no window, and mPopupWindow stays as it was.
		if(faxitem==null) { return; }
		ViewGroup rootView = (ViewGroup) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_view_text, null);
		mPopupWindow = new PopupWindow(rootView);
		mPopupWindow.setWidth(466);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
	    mPopupWindow.setOutsideTouchable(false);
	    mPopupWindow.setTouchInterceptor(new View.OnTouchListener() { 
	       	@Override
	       	public boolean onTouch(View v, MotionEvent event) {
	            if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
	            	mPopupWindow.dismiss();
	           	}
	            	return false;
	           	}
	    });
	    
	    // 기기의 디스플레이 너비를 가져오기 위한 부분.
	    WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	    // Both orientation branches read the same size. If the orientation is neither portrait nor
	    // landscape, both values stay 0.
	    int displayWidth = 0, displayHeight = 0;
	    Point size = new Point();
	    windowManager.getDefaultDisplay().getSize(size);
	    
	    Configuration cfg = mContext.getResources().getConfiguration();
	    if(cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
	    	displayWidth = size.x;
	    	displayHeight = size.y;
	    } else if(cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	displayWidth = size.x;
	    	displayHeight = size.y;
	    }
	    // Division binds before subtraction, so x is displayWidth - 233. For example, a width of
	    // 1280 gives x = 1047.
	    mPopupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, displayWidth - 466 / 2, Gravity.BOTTOM);
	    
	    TextView sendDate = (TextView) rootView.findViewById(R.id.popup_text_date);
	    TextView setNum = (TextView) rootView.findViewById(R.id.popup_text_set_number);
	    TextView getNum = (TextView) rootView.findViewById(R.id.popup_text_get_number);
	    TextView memo = (TextView) rootView.findViewById(R.id.popup_text_memo);
	    sendDate.setText(faxitem.getFaxDate());
	    setNum.setText(faxitem.getSendNum());
	    getNum.setText(faxitem.getReceiveNum());
	    String contents = faxitem.getFaxNote();
	    memo.setText(contents);
		mCloseBtn = (Button) rootView.findViewById(R.id.btn_popup_close);
		setTextViewClick();
	}
	
	private void setTextViewClick() {		
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				}
		});
	}
	
	class CommentAdapter extends ListArrayAdapter<SignCommentResponse.SignCommentInfo> {

		public CommentAdapter(Context context, int viewResourceId,
				List<SignCommentResponse.SignCommentInfo> objects) {
			super(context, viewResourceId, objects);
		}

		@Override
		public void onDrawListView(int position, SignCommentResponse.SignCommentInfo data,
				View view) {
			
		}
		
	}
	
	/**
	 * Only the "P021" protocol is handled; other replies are ignored. The payload is parsed from
	 * its string form.
	 */
	protected void onHttpReceive(String protocol, Object data) {
		if("P021".equals(protocol)) {
			SignCommentResponse response = JSONUtils.toBeanObject(String.valueOf(data), SignCommentResponse.class);
			CommentAdapter adapter = new CommentAdapter(mContext, R.layout.view_list_row_sign_comment, response.getList());
			// mListView is only assigned by setListStyle, which is also the only path that sends
			// this request.
			mListView.setAdapter(adapter);
			
		}
	}
	
	protected HttpResponseHandler getResponseHandler() {
		return mResponseHandler;
	}

	/**  -- Getter and Setter -- */
	public void setTextComment(String comment) {
		this.mResultComment = comment;
	}
}
