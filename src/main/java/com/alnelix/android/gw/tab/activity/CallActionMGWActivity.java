/*
 * Routes a separator code from the EXTRA_CALL_ACTIVITY extra to a groupware screen. Without
 * session data it opens the login action and forwards the code under C2dmActivity's extra key, so
 * login receives it. With a session, each known code is checked against its MenuConfig flag and
 * passed to ActionConfig.goHomeRedirect. A disabled menu or an unknown code falls back to goMain,
 * which opens the home screen. uriToPath is a separate helper that turns a content or file Uri
 * into a file path.
 */
package com.alnelix.android.gw.tab.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ixriren.android.common.util.IntentBuilder;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.config.MenuConfig;
import com.alnelix.android.gw.tab.mail.imap.MailHandler;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

public class CallActionMGWActivity extends Activity
{
    private final static String TAG = "CallActionMGWActivity";
    
    /**
     * Intent extra key whose string value selects the target screen in onCreate.
     */
    public static final String EXTRA_CALL_ACTIVITY = "EXTRA_CALL_ACTIVITY";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c2dm);
        GroupwareTabApp.settingStickMode();
        
        Intent intent = getIntent();
        if(intent != null && intent.hasExtra(EXTRA_CALL_ACTIVITY))
        {
            String convertSepString = intent.getStringExtra(EXTRA_CALL_ACTIVITY);
            GroupwareTabApp application = (GroupwareTabApp)getApplication();
            // A null session means the user is not logged in, so the code goes to login instead of
            // being routed.
            if(GroupwareTabApp.getSessionData() == null)
            {
                
                Intent inIntent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.LOGIN");
                
                // CLEAR_TOP with SINGLE_TOP brings an existing login instance to the front instead
                // of stacking a new one.
                inIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
                inIntent.putExtra(C2dmActivity.EXTRA_PUSH_SEPERATOR, convertSepString);
                inIntent.setType("alnelix/groupware");
                
                startActivity(inIntent);
            }
            else //로그인 정보를 가지고 있는 경우
            {
                // "03" and "102" both lead to the diary main screen, which opens if either the
                // report menu or the diary menu is enabled.
                if(convertSepString.equals("03") 
                            || convertSepString.equals("102"))
                {
                    if(MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_REPORT)
                                || MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_DIARY))
                    {
                        ActionConfig.goHomeRedirect(this, "com.alnelix.android.gw.tab.action.DIARY_MAIN", null);
                    }
                    else
                    {
                        // Each goMain-then-return branch leaves before the finish() call at the
                        // end of onCreate, while the unknown-code branch falls through to it.
                        goMain();
                        return;
                    }
                }
                else if(convertSepString.equals("06"))
                {
                    if(MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MAIL))
                    {
                        // MailHandler builds the mail screen's extras, and a bundle holding
                        // ErrorActivity.EXTRA_AFTER_ACTION_TYPE is taken as a failure, so the home
                        // screen opens instead of mail.
                        Bundle bundle = MailHandler.getMailActivityIntent(this);
                        
                        if(bundle.containsKey(ErrorActivity.EXTRA_AFTER_ACTION_TYPE) == true)
                        {
                            goMain();
                            return;
                        }
                        else
                        {
                            // The external-email preference picks the mail screen: true opens
                            // MAIL_MAIN and false opens WEB_MAIL_MAIN, both with the same bundle.
                            if(GroupwarePreferences.getInstance(this).getExtEmailUseYn())
                            {
                                ActionConfig.goHomeRedirect(this, "com.alnelix.android.gw.tab.action.MAIL_MAIN", bundle);
                            }
                            else
                            {
                                ActionConfig.goHomeRedirect(this, "com.alnelix.android.gw.tab.action.WEB_MAIL_MAIN", bundle);
                            }
                        }
                    }
                    else
                    {
                        goMain();
                        return;
                    }
                }
                else if(convertSepString.equals("05"))
                {
                    if(MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_NOTICE))
                    {
                        ActionConfig.goHomeRedirect(this, "com.alnelix.android.gw.tab.action.NOTICE_GROUP", null);
                    }
                    else
                    {
                        goMain();
                        return;
                    }
                }
                else if(convertSepString.equals("01"))
                {
                    if(MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_NOTE))
                    {   
                        ActionConfig.goHomeRedirect(this, "com.alnelix.android.gw.tab.action.NOTE_MAIN", null);
                    }
                    else
                    {
                        goMain();
                        return;
                    }
                }
                else if(convertSepString.equals("04"))
                {
                    if(MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_SIGN))
                    {   
                        ActionConfig.goHomeRedirect(this, "com.alnelix.android.gw.tab.action.SIGN_MAIN", null);
                    }
                    else
                    {
                        goMain();
                        return;
                    }
                    
                }
                else if(convertSepString.equals("101"))
                {
                    if(MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_FAX))
                    {
                        ActionConfig.goHomeRedirect(this, "com.alnelix.android.gw.tab.action.FAX_MAIN", null);
                    }
                    else
                    {
                        goMain();
                        return;
                    }
                }
                else if(convertSepString.equals("103"))
                {
                    // "103" opens settings without any MenuConfig check.
                    ActionConfig.goHomeRedirect(this, "com.alnelix.android.gw.tab.action.SETTING_MAIN", null);
                }
                else
                {
                    goMain();
                }
            }
        }
        finish();
    }
    
    /**
     * Opens the home action with CLEAR_TOP and SINGLE_TOP, so any activities above an existing
     * home instance are removed.
     */
    public void goMain( )
    {
        Intent inIntent = new Intent("com.alnelix.android.gw.tab.action.HOME");
        inIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
        inIntent.setType("alnelix/groupware");
        startActivity(inIntent);
    }

    /**
     * Returns a file path for the Uri: a "content" Uri is looked up through the media DATA column,
     * a "file" Uri yields its own path, and a null Uri or any other scheme yields null.
     */
    public String uriToPath(Uri _uri)
    {
        String path = null;
        if(_uri == null)
        {
            return null;
        }
        
        String scheme = _uri.getScheme();
        if("content".equalsIgnoreCase(scheme))
        {
            String[] projection = { MediaStore.Images.ImageColumns.DATA };
            Cursor cursor = getContentResolver().query(_uri, projection, null, null, null);
            
            // Only the first row is read, and an empty result leaves the path null.
            if(cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
            }
            cursor.close();
        } 
        else if("file".equalsIgnoreCase(scheme)) 
        {
            path = _uri.getPath();
        }
        
        return path;
    }
}
