/*
 * Shows the signed-in user's profile from the organization data. onCreate sets up the title,
 * layout and title button, then initContent looks up the member by the login user id, reads that
 * member's profile and fills the photo and text fields. Each lookup that returns null stops the
 * filling, so the layout's default content stays.
 */
package com.alnelix.android.gw.tab.setting;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.WebImageView;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.http.protocol.OrganizationImageRequest;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.ProfileInfo;

public class SettingProfileActivity extends CommonActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setGWTitle(Integer.valueOf(R.string.setting_profile));
        super.setGWContent(R.layout.activity_setting_profile);

        super.setGWTitleButton(R.id.btn_title_left_ok, 0);

        // When this check returns true, onCreate returns before the content and orientation setup.
        if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) {
        	return;
        }
        initContent();

        changeBackground(getResources().getConfiguration());
    }

    private void initContent() {
        String targetUserId = GroupwareTabApp.getLoginResponse().getUserId();
        if (targetUserId == null) return;
        EmployeeInfo employeeInfo = OrganizationUtils.getMember(this, targetUserId);
        if (employeeInfo == null) return;
        ProfileInfo profileInfo = OrganizationUtils.getProfile(this, employeeInfo);
        if (profileInfo == null) return;

        // set photo
        OrganizationImageRequest imageRequest = new OrganizationImageRequest(this, sessionData, employeeInfo.getEid());
        WebImageView imageView = (WebImageView)findViewById(R.id.organize_info_picture);
        // The photo URL is the request URL and its parameters joined by '?', and the image view
        // fetches it itself.
        imageView.setImageFromURL(imageRequest.getUrl() + "?" + imageRequest.getUrlParam());

        ((TextView)findViewById(R.id.organize_info_name)).setText(employeeInfo.getEname() + " " + employeeInfo.getPosition());

        String mail = profileInfo.getEmail();
        // The id shown is the part of the e-mail before the first '@', in parentheses: a local
        // part abc gives '(abc)'. An empty address, or one without '@', leaves the field blank.
        int keyIndex = -1;
        if (StringUtils.isNotNullString(mail) && (keyIndex = mail.indexOf('@', 0)) != -1) {
            ((TextView)findViewById(R.id.organize_info_id)).setText("(" + mail.substring(0, keyIndex) + ")");
        } else {
            ((TextView)findViewById(R.id.organize_info_id)).setText("");
        }
        ((TextView)findViewById(R.id.organize_info_team)).setText(employeeInfo.getPname());

        ((TextView)findViewById(R.id.setting_profile_mobile)).setText(StringUtils.getPhoneNumStyle(profileInfo.getPhone()));
        ((TextView)findViewById(R.id.setting_profile_phone)).setText(StringUtils.getPhoneNumStyle(profileInfo.getTel()));
        ((TextView)findViewById(R.id.setting_profile_mail)).setText(profileInfo.getEmail());
        ((TextView)findViewById(R.id.setting_profile_entrance)).setText(profileInfo.getEntrance());
        ((TextView)findViewById(R.id.setting_profile_part)).setText(employeeInfo.getPath_nm());
        ((TextView)findViewById(R.id.setting_profile_address)).setText(profileInfo.getAddress());

        ((TextView)findViewById(R.id.setting_profile_duty)).setText(employeeInfo.getDuty());
    }

    /**
     * Closes this screen by finishing the activity. It takes a View so it can serve as a click
     * handler.
     */
    public void goLeftOk(final View view) {
        finish();
    }

    /**
     * This screen processes no HTTP reply.
     */
    @Override
    protected void onHttpReceive(final String id, final Object object) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The new configuration is handled here before it is passed on to the superclass.
        changeBackground(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    private void changeBackground(Configuration newConfig) {
        if (newConfig == null)
            return;
    }

}
