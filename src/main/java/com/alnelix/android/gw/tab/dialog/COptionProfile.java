/*
 * Shows a bottom-anchored, screen-wide dialog with one employee's photo, name and organization
 * path, plus actions to open that employee's detail screen, write them a note, or call them.
 * onCreate inflates the layout and sizes the window. setEmployeeInfo then looks up views in that
 * layout, so it must run after the dialog has been created. Each click handler reads the employee
 * field at click time, not when it is bound, so a later setEmployeeInfo call retargets all three.
 */
package com.alnelix.android.gw.tab.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.view.WebImageView;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.AppLinkConfig;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.protocol.OrganizationImageRequest;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.note.vo.SendNote;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.ProfileInfo;
import com.alnelix.android.gw.tab.permission.CheckPermission;
import com.alnelix.android.gw.tab.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 하단에 dropdown 되는 프로파일 다이어로그.
 * 
 */
public class COptionProfile extends Dialog {
	private Context mContext;

	private EmployeeInfo employee;

	/**
	 * @param context 컨텍스트 정보
	 */
	public COptionProfile(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_bottom_profile);
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		// Pixel width of the default display; it is assigned to the window below so the sheet
		// spans the full screen instead of the dialog's default width.
		int width = windowManager.getDefaultDisplay().getWidth();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		this.getWindow().setGravity(Gravity.BOTTOM);
		// Replaces the default dialog window background with a transparent color.
		this.getWindow().setBackgroundDrawableResource(R.color.transparent);
		// action sheet  layout(width) 설정.
		WindowManager.LayoutParams popupParams = getWindow().getAttributes();
		popupParams.width = width;
		getWindow().setAttributes(popupParams);
	}

	/**
	 * Re-reads the display width and applies it again, so the window keeps matching the screen
	 * width, for example after a rotation. Gravity and background set in onCreate are left as they
	 * are.
	 */
	public void onConfigurationChanged(Configuration newConfig){
		WindowManager windowManager= (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int width = windowManager.getDefaultDisplay().getWidth();
		// action sheet  layout(width) 설정.
		WindowManager.LayoutParams popupParams = getWindow().getAttributes();
		popupParams.width = width;
		getWindow().setAttributes(popupParams);
	}

	/**
	 * 조직도 데이터를 설정하고 이벤트 핸들러를 설정한다.
	 * @param session 세션 정보
	 * @param employee 사원 정보
	 */
	public void setEmployeeInfo(SessionData session, EmployeeInfo employee) {

		this.employee = employee;

		// 프로파일 클릭 이벤트
		findViewById(R.id.profile_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 상세정보 페이지 호출.
				Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.ORGANIZATION_INFO");
				// The whole EmployeeInfo goes under the "data" extra, so it has to be a type
				// putExtra accepts, such as Parcelable or Serializable.
				intent.putExtra("data", COptionProfile.this.employee);
				getContext().startActivity(intent);
			}
		});

		// 프로파일 클릭 이벤트 : 쪽지보내기
		findViewById(R.id.btn_write_message).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ArrayList<NotePerson> receiveList = new ArrayList<NotePerson>();

				// With no employee the note stays null, so the write screen opens with no
				// recipients, no note_data extra and no type.
				SendNote note = null;
				if(COptionProfile.this.employee != null){
					receiveList.add(new NotePerson(COptionProfile.this.employee));
					note = new SendNote(receiveList, null, null);
				}

				Intent intent = new Intent("com.alnelix.android.gw.tab.action.NOTE_WRITE");
				if (note != null) {
					intent.putExtra("note_data", note);
					intent.setType("alnelix/groupware");
				}
				getContext().startActivity(intent);
			}
		});

		// 프로파일 클릭 이벤트 : 전화
		findViewById(R.id.btn_tel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

    			// The call is placed only through this callback, after CheckPermission reports the
    			// call permission as granted.
    			PermissionListener permissionlistener = new PermissionListener() {
    				@Override
    				public void onPermissionGranted(List<String> allowedPermissions) {
				        // 권한이 허용됐을 경우의 동작
    					ProfileInfo profile = OrganizationUtils.getProfile(getContext(), COptionProfile.this.employee);

    					String phone;

    					// Prefers the phone field and falls back to tel when phone is null or
    					// empty; for example, phone "" with tel set dials tel.
    					if (profile.getPhone() == null || profile.getPhone().length() == 0) {
    						phone = profile.getTel();

    					} else {
    						phone = profile.getPhone();
    					}
    					
    					Intent intent = AppLinkConfig.getAppLinkIntent(getContext(), "tel", phone);
        				// A null app-link intent means nothing is started.
        				if (intent != null) {
        					getContext().startActivity(intent);
        				}
    				}

        			// A denied permission is ignored and no call is made.
        			@Override
        			public void onPermissionDenied(List<String> deniedPermissions) {
				        // 권한이 거절됐을 경우의 동작

        			}
        		};
	
	    		// 전화 권한 체크 필요
	    		CheckPermission.checkCallPermission(mContext, null, permissionlistener);
			}
		});

		WebImageView picture = (WebImageView) findViewById(R.id.picture);

		TextView name = (TextView) findViewById(R.id.name);
		TextView path_nm = (TextView) findViewById(R.id.path_nm);

		// With no employee the placeholder image is shown, both texts are cleared, and the method
		// returns before any image request is built.
		if (this.employee == null) {
			picture.setImageResource(R.drawable.no_img_men);
			name.setText("");
			path_nm.setText("");
			return;
		}

		CommonRequest request = new OrganizationImageRequest(mContext, session, this.employee.getEid());
		// The photo is loaded from the request URL with its parameters appended as a query string.
		picture.setImageFromURL(request.getUrl() + "?" + request.getUrlParam());
		name.setText(this.employee.getEname());
		path_nm.setText(this.employee.getPath_nm());
	}
}
