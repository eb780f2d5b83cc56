/*
 * Shows a single non-cancelable warning dialog in a centered, dimmed, transparent window. The
 * message comes from a parcelled TmozErrorInfo, or from a plain message extra, or else defaults to
 * the session-terminated string. Pressing OK either starts the action named in EXTRA_AFTER_ACTION,
 * using EXTRA_AFTER_ACTION_TYPE as its MIME type, or finishes the activity when no action is
 * given. On every resume it broadcasts NOTE_NOTI_UNREGISTER.
 */
package com.alnelix.android.gw.tab.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.SystemUtils;
import com.alnelix.android.gw.tab.R;

public class ErrorActivity extends Activity
{
    private static final String TAG = "ErrorActivity";
    /**
     * Serves both as the dialog id for showDialog/onCreateDialog and as the code stored in
     * TmozErrorInfo objects built here.
     */
    private static final int DIALOG_ERROR = -1000;
    private static final int WIDTH_SPACE = 5;
    
    /**
     * Set in onCreate before showDialog, because onCreateDialog reads its description.
     */
    private TmozErrorInfo error;
    
    public static final String EXTRA_ERROR_INFO = "extra_error_info";
    public static final String EXTRA_ERROR_MESSAGE = "extra_error_message";
    /**
     * Intent extra keys. CallActionMGWActivity treats a mail bundle that contains
     * EXTRA_AFTER_ACTION_TYPE as an error case.
     */
    public static final String EXTRA_AFTER_ACTION = "extra_error_after_action";
    public static final String EXTRA_AFTER_ACTION_TYPE = "extra_error_after_action_type";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = this.getIntent();
        
        // A full error object takes priority over a plain message, and the session-terminated text
        // is used when neither extra is present.
        if(intent.hasExtra(EXTRA_ERROR_INFO))
        {
            error = intent.getParcelableExtra(EXTRA_ERROR_INFO);
        }
        else if(intent.hasExtra(EXTRA_ERROR_MESSAGE))
        {
            error = new TmozErrorInfo(null, DIALOG_ERROR, intent.getStringExtra(EXTRA_ERROR_MESSAGE));
        }
        else
        {
            error = new TmozErrorInfo(null, DIALOG_ERROR, getString(R.string.error_session_terminate));
        }
        
        showDialog(DIALOG_ERROR);
        int width = SystemUtils.getPhoneWidth(this);
        ViewGroup.LayoutParams layoutParams = getWindow().getAttributes();
        // Width is four fifths of the phone width; for example, 1080 pixels gives 1080 * 4 / 5 =
        // 864.
        layoutParams.width = width * (5 - 1) / WIDTH_SPACE;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The modified attributes must be written back with setAttributes for the new width and
        // height to apply.
        getWindow().setAttributes((WindowManager.LayoutParams) layoutParams);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        sendBroadcast(new Intent("com.alnelix.android.gw.tab.NOTE_NOTI_UNREGISTER"));
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        
        switch(id)
        {
            case DIALOG_ERROR:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.warning);
                builder.setMessage(error.getDescription());
                // Non-cancelable, so OK is the only way out of the dialog.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        
                        Intent intent = getIntent();
                        String afterAction = intent.getStringExtra(EXTRA_AFTER_ACTION);
                        String afterActionType = intent.getStringExtra(EXTRA_AFTER_ACTION_TYPE);
                        
                        if(afterAction != null)
                        {
                            // The follow-up action is started without finishing this activity, and
                            // overridePendingTransition(0, 0) turns off the switch animation.
                            Intent startIntent = IntentBuilder.gotoAction(false, afterAction);
                            startIntent.setType(afterActionType);
                            startActivity(startIntent);
                            overridePendingTransition(0, 0);
                        }
                        else
                        {
                            finish();
                        }
                    }
                });
                dialog =  builder.create();
                break;
            }
            default:
            {
                dialog = super.onCreateDialog(id);
                break;
            }
        }
        
        return dialog;
    }
    
}
