/*
 * Shows the notification settings screen and keeps three copies of each setting in step: the
 * toggle buttons, the in-memory NotiInfo loaded from GroupwarePreferences, and the server.
 * Backlight, sound, vibration and the sign auto-password toggle are stored locally as soon as they
 * are tapped. The four category push buttons only ask for a P096 request, and onHttpReceive flips
 * the button and its flag when the reply comes, using mReqType to know which request it answers;
 * onHttpError clears mReqType. The all-push button flips at once, asks for P096, sends a
 * SetPushRequest, and shows or hides the push sections.
 */
package com.alnelix.android.gw.tab.setting;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.alnelix.android.gw.tab.CommonFragmentConStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.MenuConfig;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.protocol.SetPushRequest;
import com.alnelix.android.gw.tab.http.protocol.SetPushYnDataRequest;
import com.alnelix.android.gw.tab.http.protocol.SetPushYnDataRequest.FunctionType;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences.NotiInfo;

import java.util.ArrayList;
import java.util.List;

public class SettingNotificationFragment extends CommonFragmentConStructor {

    public static final String TAG = "SettingNotificationFragment";

    private OnSettingFragmentChangeListener onSettingFragmentChangeListener;
    private GroupwareTabApp groupwarePadApp;
    private SessionData sessionData;

    private static final int REQUEST_NOTI_INFO = 10;

    private GroupwarePreferences mPreferences;
    /**
     * In-memory copy of the stored notification flags. Click handlers and onHttpReceive change it
     * and write the whole object back through setNotiInfo. It stays null when onCreateView
     * returned early without a session.
     */
    private NotiInfo notiInfo;

    /**
     * The master push toggle. Its selection is also recomputed in onHttpReceive from the six
     * category flags.
     */
    private View mAllPushBtn;
    
    private View mMailPushBtn;
    private View mNotePushBtn;
    private View mSignPushBtn;
    private View mBoardPushBtn;
    private View mBacklightNotiBtn;
    private View mSoundNotiBtn;
    private View mVibrationNotiBtn;
    
    /**
     * SetPushYnDataRequest.FunctionType 값 저장 필드, Tmoz API 응답 처리를 위한
     * 변수로 진행 중인 요청 종류를 나타낸다.
     */
    private FunctionType mReqType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_notification, container, false);
        // Without session data the layout is returned with no listeners and no fields set, so
        // notiInfo stays null and initPushInfo does nothing.
        if (GroupwareTabApp.getSessionData() == null)
            return view;

        groupwarePadApp = (GroupwareTabApp)getActivity().getApplication();
        sessionData = GroupwareTabApp.getSessionData();
        mPreferences = GroupwarePreferences.getInstance(getActivity());
        notiInfo = mPreferences.getNotiInfo();

        initButton(view);
        changeBackground(view, view.getResources().getConfiguration());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, so the buttons are redrawn from notiInfo whenever
        // the user comes back to this screen.
        initPushInfo();
    }

    private void initButton(final View view) {
        View notiAllBtn = view.findViewById(R.id.setting_noti_btn);
        View signAutoBtn = view.findViewById(R.id.setting_sign_btn);
        mBacklightNotiBtn = view.findViewById(R.id.setting_backlight_btn);
        mSoundNotiBtn = view.findViewById(R.id.setting_sound_btn);
        mVibrationNotiBtn = view.findViewById(R.id.setting_vibration_btn);
        mMailPushBtn = view.findViewById(R.id.setting_mail_push_btn);
        mNotePushBtn = view.findViewById(R.id.setting_note_push_btn);
        mSignPushBtn = view.findViewById(R.id.setting_sign_push_btn);
        mBoardPushBtn = view.findViewById(R.id.setting_board_push_btn);

        // Both toggles start from saved state: the master push flag comes from the login response
        // and the auto-password flag from preferences.
        notiAllBtn.setSelected(GroupwareTabApp.getLoginResponse().isPush());
        signAutoBtn.setSelected(mPreferences.isSignAutoPw());

        // Shows or hides the push sections for the current flag; this also sends a SetPushRequest
        // each time the view is built.
        changePushView(view, GroupwareTabApp.getLoginResponse().isPush());

        // Category buttons for menus turned off in MenuConfig are disabled, but they still get
        // listeners below.
        if (!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MAIL)) {
            mMailPushBtn.setEnabled(false);
        }

        if (!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_NOTE)) {
            mNotePushBtn.setEnabled(false);
        }

        if (!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_SIGN)) {
            mSignPushBtn.setEnabled(false);
        }

        if (!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_NOTICE)) {
            mBoardPushBtn.setEnabled(false);
        }

        mAllPushBtn = notiAllBtn;
        mAllPushBtn.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                boolean isSelected = v.isSelected() ? false : true;
                // The master toggle flips before any reply arrives, unlike the category buttons
                // below.
                v.setSelected(isSelected);
                
                // Tmoz API 송수신
                requestSetupPushYnData(FunctionType.PUCH_FT_ALL, isSelected);

                // This runs even when requestSetupPushYnData returned early because another P096
                // was pending, so the section visibility and the SetPushRequest still follow the
                // tap.
                changePushView(getView(), isSelected);
            }
        });

        // Same view as signAutoBtn above, looked up again as a Button; it is disabled when the
        // approval menu is off.
        Button btn = (Button)view.findViewById(R.id.setting_sign_btn);
        if (!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_SIGN)) {
        	btn.setEnabled(false);
        }
        btn.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                boolean isSelected = v.isSelected() ? false : true;
                v.setSelected(isSelected);
                mPreferences.setSignAutoPwYn(isSelected);
            }
        });

        // Backlight, sound and vibration are local-only: each tap flips the button, sets its
        // NotiInfo flag and saves the whole object, with no server call.
        mBacklightNotiBtn.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                boolean isSelected = v.isSelected() ? false : true;
                v.setSelected(isSelected);
                notiInfo.isLight = isSelected;
                mPreferences.setNotiInfo(notiInfo);
            }
        });

        mSoundNotiBtn.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                boolean isSelected = v.isSelected() ? false : true;
                v.setSelected(isSelected);
                notiInfo.isSound = isSelected;
                mPreferences.setNotiInfo(notiInfo);
            }
        });
        
        mVibrationNotiBtn.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                boolean isSelected = v.isSelected() ? false : true;
                v.setSelected(isSelected);
                notiInfo.isVibration = isSelected;
                mPreferences.setNotiInfo(notiInfo);
            }
        });

		// Category buttons do not change selection on tap. They send the opposite of their current
		// state, and onHttpReceive flips them only when the P096 reply arrives. For example,
		// tapping a selected mail button sends false, and the button stays selected until the
		// reply comes.
		mMailPushBtn.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				boolean isSelected = v.isSelected() ? false : true;
				requestSetupPushYnData(FunctionType.PUSH_FT_MAIL, isSelected);
			}
		});

		mNotePushBtn.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				boolean isSelected = v.isSelected() ? false : true;
				requestSetupPushYnData(FunctionType.PUSH_FT_NOTE, isSelected);
			}
		});

		mSignPushBtn.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				boolean isSelected = v.isSelected() ? false : true;
				requestSetupPushYnData(FunctionType.PUSH_FT_APPROVAL, isSelected);
			}
		});

		mBoardPushBtn.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				boolean isSelected = v.isSelected() ? false : true;
				requestSetupPushYnData(FunctionType.PUSH_FT_FREE, isSelected);
			}
		});
    }

    /**
     * 알림 설정값을 다시 읽고 알림 방식 문자열을 만든다.
     */
    private void initNotiInfo() {
        notiInfo = mPreferences.getNotiInfo();

        // Labels are collected in the fixed order backlight, sound, vibration, and only for flags
        // that are on.
        List<String> layoutList = new ArrayList<String>();

        if (notiInfo.isLight) {
        	layoutList.add("" + getString(R.string.backlight));
        }
        if (notiInfo.isSound) {
        	layoutList.add("" + getString(R.string.sound));
        }
        if (notiInfo.isVibration) {
        	layoutList.add("" + getString(R.string.vibration));
        }
        
        StringBuilder stringBuilder = new StringBuilder();

        // Each label is followed by a comma, so two enabled options give the two labels with a
        // comma after each before the end check.
        for (String string :layoutList) {
            stringBuilder.append(string);
            stringBuilder.append(",");
        }
        String optionBtnText = stringBuilder.toString();
        if (optionBtnText.endsWith(",")) {
        	optionBtnText.substring(0, optionBtnText.length() - 1);
        }
    }
    
    // 저장된 알림/푸시 설정값을 버튼에 반영
    private void initPushInfo() {
    	// notiInfo is null when onCreateView returned early, and the button fields are then null
    	// as well.
    	if (notiInfo == null)
    		return;
    	
        mBacklightNotiBtn.setSelected(notiInfo.isLight);
        mSoundNotiBtn.setSelected(notiInfo.isSound);
        mVibrationNotiBtn.setSelected(notiInfo.isVibration);
        mMailPushBtn.setSelected(notiInfo.isMail);
        mNotePushBtn.setSelected(notiInfo.isNote);
        mSignPushBtn.setSelected(notiInfo.isSign);
        mBoardPushBtn.setSelected(notiInfo.isBoard);
	}
    
    private void changePushView(View parent, boolean isPush) {
    	// 푸시 사용 여부를 저장하고 서버에 전송
    	GroupwareTabApp.getLoginResponse().setPush(isPush);
        MessagingController messagingController = MessagingController.getInstance(getActivity());
        SetPushRequest request = new SetPushRequest(getActivity(), sessionData, isPush);
        // No response handler is passed, so the reply to SetPushRequest is not processed by this
        // fragment.
        messagingController.request(request, null);
        
    	if (GroupwareTabApp.getLoginResponse().isPush()) {
            // The four sections are shown together when push is on and removed from the layout
            // (GONE) when it is off.
            parent.findViewById(R.id.noti_layout).setVisibility(View.VISIBLE);
            parent.findViewById(R.id.push_layout).setVisibility(View.VISIBLE);
            parent.findViewById(R.id.text_noti_style).setVisibility(View.VISIBLE);
            parent.findViewById(R.id.text_noti_menu).setVisibility(View.VISIBLE);
    	} else {
            parent.findViewById(R.id.noti_layout).setVisibility(View.GONE);
            parent.findViewById(R.id.push_layout).setVisibility(View.GONE);
            parent.findViewById(R.id.text_noti_style).setVisibility(View.GONE);
            parent.findViewById(R.id.text_noti_menu).setVisibility(View.GONE);
    	}
    }
    
    /**
     * Tmoz API 요청 P096 : 푸시 수신 여부 설정을 전송한다.
     * 진행 중인 요청이 있으면 아무것도 보내지 않는다.
     * 
     * @param functionType
     * @param isReceiver
     */
    private void requestSetupPushYnData(FunctionType functionType, boolean isReceiver) {
        // Only one P096 request is tracked at a time. A tap while one is pending sends nothing, and
        // the pending reply still flips its own button.
        if (mReqType != null) {
            return;
        }
        
        // Set before sending so that onHttpReceive or onHttpError can tell which request the reply
        // belongs to.
        mReqType = functionType;
        
        MessagingController messagingController = MessagingController.getInstance(getActivity());
        SetPushYnDataRequest request = new SetPushYnDataRequest(getActivity(), sessionData, functionType, isReceiver);
        messagingController.request(request, getResponseHandler());
    }
    
    /**
     * Set OnSettingFragmentChangeListener.
     * 
     * @param listener
     */
    public void setOnSettingFragmentChangeListener(final OnSettingFragmentChangeListener listener) {
        this.onSettingFragmentChangeListener = listener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getView() may be null at this point, and changeBackground checks for that.
        changeBackground(getView(), newConfig);
        super.onConfigurationChanged(newConfig);
    }

    private void changeBackground(View view, Configuration newConfig) {
        if (view == null || newConfig == null)
            return;

        LinearLayout mainLayout = (LinearLayout)view.findViewById(R.id.main_layout);
        // Left padding is 7 dp in portrait and 11 dp in landscape, converted to pixels; any other
        // orientation keeps the current padding.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mainLayout.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 7), 0, 0, 0);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mainLayout.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11), 0, 0, 0);
        }
        mainLayout.invalidate();
    }

	@Override
	protected void onHttpReceive(String id, Object object) {
		// Only P096 replies are handled here, since the SetPushRequest reply has no handler.
		if ("P096".equals(id)) {

			// The pending request type picks which button to flip. That button was not flipped on
			// tap, so its negated state equals the value that was sent.
			if (FunctionType.PUSH_FT_MAIL.equals(mReqType)) {
				boolean isPush = !mMailPushBtn.isSelected() ? true : false;
				mMailPushBtn.setSelected(isPush);
				notiInfo.isMail = isPush;

			} else if (FunctionType.PUSH_FT_NOTE.equals(mReqType)) {
				boolean isPush = !mNotePushBtn.isSelected() ? true : false;
				mNotePushBtn.setSelected(isPush);
				notiInfo.isNote = isPush;

			} else if (FunctionType.PUSH_FT_APPROVAL.equals(mReqType)) {
				boolean isPush = !mSignPushBtn.isSelected() ? true : false;
				mSignPushBtn.setSelected(isPush);
				notiInfo.isSign = isPush;

			} else if (FunctionType.PUSH_FT_FREE.equals(mReqType)) {
				boolean isPush = !mBoardPushBtn.isSelected() ? true : false;
				mBoardPushBtn.setSelected(isPush);
				notiInfo.isBoard = isPush;

			} else {
				// Any other type, including the all-push request, copies the master button's state
				// (already flipped on tap) into all six flags. isReport and isNotice have no
				// buttons on this screen.
				boolean isPush = mAllPushBtn.isSelected() ? true : false;
				notiInfo.isMail = isPush;
				notiInfo.isNote = isPush;
				notiInfo.isSign = isPush;
				notiInfo.isReport = isPush;
				notiInfo.isNotice = isPush;
				notiInfo.isBoard = isPush;
				mMailPushBtn.setSelected(isPush);
				mNotePushBtn.setSelected(isPush);
				mSignPushBtn.setSelected(isPush);
				mBoardPushBtn.setSelected(isPush);
			}

			// The master toggle is on while any of the six flags is on. For example, turning mail
			// off while note is on keeps it selected, and turning off the last one deselects it.
			boolean isPushAll = notiInfo.isMail || notiInfo.isNote || notiInfo.isSign
					|| notiInfo.isReport || notiInfo.isNotice || notiInfo.isBoard ? true : false;
			mAllPushBtn.setSelected(isPushAll);

			// When the master ends up off, the push sections are hidden and a SetPushRequest with
			// false is sent.
			if (!mAllPushBtn.isSelected()) {
				changePushView(getView(), false);
			}
			
			// Saved after every P096 reply so the stored flags match the buttons.
			mPreferences.setNotiInfo(notiInfo);

			// 요청 상태 초기화
			mReqType = null;
		}
	}

	@Override
	protected void onHttpError(TmozErrorInfo errorInfo) {
        // Category buttons keep their previous state because they only flip on a successful reply;
        // the master button keeps the state set by the tap.
        Toast.makeText(getActivity(), R.string.error_network, 3000).show();
        
        // 실패한 요청 종류 출력
        if (mReqType != null)
            System.out.println("mReqType : " + mReqType.toString());
        // The failed request is no longer pending, so the next tap is sent.
        mReqType = null;
	}

}
