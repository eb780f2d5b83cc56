/*
 * Relays a push notification's separator code to the rest of the app and then closes without
 * showing anything. The code comes from the EXTRA_PUSH_SEPERATOR extra and is rebroadcast as the
 * "seperator" extra of a PUSH_MOVE_NOTIFICATION intent, limited to receivers holding the app's
 * manifestReceiver permission.
 */
package com.alnelix.android.gw.tab.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alnelix.android.gw.tab.GroupwareTabApp;

/**
 * 그룹웨어 Push 기능을 처리하는 Activity
 */
public class C2dmActivity extends Activity {

    /**
     * Intent extra key for the push separator code; CallActionMGWActivity reuses it when
     * forwarding the code to the login screen.
     */
    public static final String EXTRA_PUSH_SEPERATOR = "EXTRA_PUSH_SEPERATOR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GroupwareTabApp.settingStickMode();
        Intent intent = getIntent();
        // The activity finishes on every path, so the screen never stays open.
        if (intent == null) {
            finish();
        } else {
            String seperator = intent.getStringExtra(EXTRA_PUSH_SEPERATOR);
            if (seperator == null || seperator.length() == 0) {
                finish();
            } else {
                Intent pushMoveSenderIntent = new Intent("com.alnelix.android.gw.tab.PUSH_MOVE_NOTIFICATION");
                pushMoveSenderIntent.putExtra("seperator", seperator);
                sendBroadcast(pushMoveSenderIntent, "com.alnelix.android.gw.tab.permission.manifestReceiver");
                finish();
            }
        }
    }
}
