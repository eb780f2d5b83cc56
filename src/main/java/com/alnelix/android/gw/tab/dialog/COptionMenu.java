package com.alnelix.android.gw.tab.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alnelix.android.gw.tab.R;

import java.util.ArrayList;

/**
 * 하단에 Dropdown되는 옵션 메뉴.
 */
public class COptionMenu extends Dialog implements View.OnClickListener {

	/**
	 * 선택이 필요한 버튼인 경우사용되는 멤버 필드. addFocusedMenu 메소드 사용시 지정된다.
	 * */
	public static final int     FOCUSED_BUTTON    = 99;
	/**
	 * FOCUSED_BUTTON 의 기본 TopMargin
	 * */
	public static final float   FOCUSED_BTN_TOP_MARGIN_DP = 20;
	/**
	 * 기본 버튼의 TopMargin
	 * */
	public static final float   BTN_TOP_MARGIN_DP         = 20;
	/**
	 * 첫번째 버튼 이외의 버튼의 기본 TopMargin
	 * */
	public static final float   BTN_TOP_MARGIN_DP_SMALL   = 6.6f;
	private Context             mContext;
	private View.OnClickListener mOnClickListner             = null;
	private ArrayList<Button>     mButtonList;
	private LinearLayout       mMenuLayout;
	private int               mBtnResourceID      = R.drawable.btn_actionsheet;
	private int               mBtnCancleResourceID = R.drawable.btn_cancel_popup;

	public COptionMenu(Context context) {
		super(context);
		mContext = context;
		mButtonList = new ArrayList<Button>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; once content is set, the window
		// rejects feature requests.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_common_optionmenu);
		mMenuLayout = (LinearLayout)findViewById(R.id.btn_group);
		this.getWindow().setGravity(Gravity.BOTTOM);
		// 배경 스크린을 DIM 처리.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		this.getWindow().setBackgroundDrawableResource(R.color.actionsheet_col);
		// 버튼 동적 구성.
		settingMenuButton();
	}

	/*
	 *  버튼설정. 
	 */
	private void settingMenuButton() {
		// 레이아웃을 클리어 한다.
		mMenuLayout.removeAllViews();
		// 화면 폭에 맞춰 버튼의 크기를 맞추기 위한 코드.
		WindowManager windowManager= (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		int[] disRect =  new int[2];
		// The dialog is as wide as the display. Buttons are sized from this width, not from the
		// layout.
		disRect[0] = windowManager.getDefaultDisplay().getWidth();

		windowManager.getDefaultDisplay().getMetrics(metrics);
		// Only the default background's intrinsic height is used. It sets the height of every
		// button, including the focused one, which is drawn with the cancel drawable.
		Drawable  backRes  = mContext.getResources().getDrawable(mBtnResourceID);

		// 다이얼로그 창의 크기 설정
		WindowManager.LayoutParams popupParams = getWindow().getAttributes();
		// MEM: 화면 폭에 맞춘 동적 width 로 설정
		popupParams.width = disRect[0];
		popupParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(popupParams);

		// 버튼 레이아웃 동적 구성
		for( int i = 0; i < mButtonList.size(); i++) {
			Button mButton = mButtonList.get(i);
			// 새로운 버튼창 Layout param 정의
			int margin = 0;
			mButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.6f);

			// 다이얼로그 좌우 패딩을 제외한 버튼 폭
			int sideMargin = 0;
			// The left padding is doubled, so the padding is taken as symmetric. Example: 1280 px
			// display with 16 px padding gives 1280 - 32 = 1248 px buttons.
			sideMargin = findViewById(R.id.dialog_root).getPaddingLeft() * 2;
			LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams( disRect[0] - sideMargin, backRes.getIntrinsicHeight());

			int id = mButton.getId();
			if(id == FOCUSED_BUTTON) {
				// dp is converted to px and truncated. Example: 20 dp at density 1.5 gives 30 px;
				// 6.6 dp gives 9.9, which truncates to 9.
				margin = (int) (FOCUSED_BTN_TOP_MARGIN_DP * metrics.density );
				buttonLayoutParams.setMargins(0, margin, 0 ,0);

				// 취소버튼 설정
				// 버튼 이미지 설정
				Drawable cancelRes  = mContext.getResources().getDrawable(mBtnCancleResourceID);
				// 버튼 Layouparam을 설정 한다. 
				mButton.setTextColor(mContext.getResources().getColorStateList(R.drawable.text_color_white_btn_selector));
				mButton.setBackgroundDrawable(cancelRes);
				mButton.setLayoutParams(buttonLayoutParams);
			}else {
				// Only the first non-focused button in the list gets the larger top margin. The
				// focused button keeps its own margin wherever it sits in the list.
				if( i == 0 ) {
					margin = (int) ( BTN_TOP_MARGIN_DP* metrics.density);
					buttonLayoutParams.setMargins(0, margin, 0, 0);
				}else {
					margin = (int) ( BTN_TOP_MARGIN_DP_SMALL * metrics.density);
					buttonLayoutParams.setMargins(0,  margin, 0, 0);
				}
				// MEM: 버튼 이미지 설정
				backRes  = mContext.getResources().getDrawable(mBtnResourceID);
				// MEM: 버튼 Layouparam을 설정 한다. 
				mButton.setTextColor(mContext.getResources().getColorStateList(R.drawable.text_color_black_btn_selector));
				mButton.setBackgroundDrawable(backRes);
				mButton.setLayoutParams(buttonLayoutParams);
			}
			// Every button reports its click to this dialog, which forwards it to the registered
			// listener. Callers tell buttons apart by getId().
			mButton.setOnClickListener(this);
			mMenuLayout.addView(mButton);
		}
	}

	public void onConfigurationChanged(Configuration newConfig){
		// rebuild button
		settingMenuButton();
	}

	/*
	 * 선택 버튼이 이미 생성된 경우 true 를 반환한다. 
	 * */
	private boolean hasFocusedMenu() {
		boolean hasFocusedButton = false;
		for( Button button : mButtonList ) {
			if( FOCUSED_BUTTON == button.getId()) {
				hasFocusedButton = true;
			}
		}
		return hasFocusedButton;
	}

	/**
	 * 일반 버튼을 추가한다.
	 * @param title 문자열
	 * */
	public void addMenu( String title ) {

		Button button = new Button(mContext);
		button.setText(title);
		// A normal button's id is the list size when it is added, so ids count 0, 1, 2… by
		// insertion order. Buttons must be added before the dialog is created, because only
		// settingMenuButton puts them on screen.
		button.setId(mButtonList.size());
		mButtonList.add(button);
	}

	/**
	 * 선택버튼을 추가한다. 이미 선택버튼이 있는 경우 무시된다.
	 * @param title 문자열
	 * */
	public void addFocusedMenu( String title ) {
		// At most one button carries the id FOCUSED_BUTTON. Later calls are silently ignored.
		if( hasFocusedMenu()) {
			return;
		}
		Button button = new Button(mContext);
		button.setText(title);
		button.setId(FOCUSED_BUTTON);
		mButtonList.add(button);
	}

	/**
	 * 일반 버튼을 추가한다.
	 * @param resId 문자열 id
	 * */
	public void addMenu( int resId ) {
		Button button = new Button(mContext);
		button.setText(resId);
		button.setId(mButtonList.size());
		mButtonList.add(button);
	}

	/**
	 * 선택버튼을 추가한다. 이미 선택버튼이 있는 경우 무시된다.
	 * @param resId 문자열 id
	 * */
	public void addFocusedMenu( int resId ) {
		if( hasFocusedMenu()) {
			return;
		}
		Button button = new Button(mContext);
		button.setText(resId);
		button.setId(FOCUSED_BUTTON);
		mButtonList.add(button);
	}

	/**
	 * 버튼 클릭 이벤트를 수신하는 리스너를 등록한다.
	 * @param listener 리스너 인터페이스
	 * */ 
	public void setCOptionMenuListener( View.OnClickListener listener) {
		mOnClickListner = listener;

	}

	/**
	 * 버튼의 배경 리소스 아이디를 지정한다.
	 * 디폴트 버튼이외의 별도 버튼을 사용하는 경우 호출한다.
	 * 선택이 필요한 버튼의 리소스 아이디는 COptionMenu.setButtonCancleResource 를 사용해야 한다.
	 * @param resID 리소스 아이디
	 * */ 
	public void setButtonResource(int resID) {
		// id 체크.
		if( resID <= 0 ) {
			return;
		}

		mBtnResourceID = resID;
	}

	/**
	 * 선택버튼의 설정이 필요한 경우 배경이미지 id 를 설정한다.
	 * @param resID 리소스 아이디
	 * */ 
	public void setButtonCancleResource(int resID) {
		// id 체크.
		if( resID <=  0 ) {
			return;
		}

		mBtnCancleResourceID = resID;
	}

	@Override
	public void onClick(View v) {
		// 클릭리스너가 설정 되어 있는 경우만 처리.
		if( mOnClickListner != null ) {
			mOnClickListner.onClick(v);
			// The dialog is dismissed only after the listener has returned.
			dismiss();
		}
	}

}
