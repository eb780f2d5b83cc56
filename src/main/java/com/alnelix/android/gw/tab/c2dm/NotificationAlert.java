/*
 * Shows an untitled dialog with the title and message from the intent extras, keeps the screen on,
 * and releases the shared push CPU wake lock. The positive button releases the lock and closes the
 * activity. The negative button first starts the TestC2dm activity in this package, then does the
 * same. A timer set to the device screen-off timeout also releases the lock if no button is
 * pressed.
 */
package com.alnelix.android.gw.tab.c2dm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

public class NotificationAlert extends Activity
{
	@Override
	public void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate ( savedInstanceState );
		
		requestWindowFeature ( Window.FEATURE_NO_TITLE );
		
		getWindow().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Extras must be present; a missing key leaves the title or message null.
		Bundle msg = getIntent ().getExtras ();
		String title = msg.getString ( "title" );
		String message = msg.getString ( "msg" );
		
		AlertDialog.Builder buildedDialog = new AlertDialog.Builder ( this );
		buildedDialog
			.setPositiveButton ( "닫기", new android.content.DialogInterface.OnClickListener ( )
			{

				@Override
				public void onClick ( DialogInterface dialog, int which )
				{
                    PushWakeLock.releaseCpuLock();
					
					NotificationAlert.this.finish ();
				}

			} )

			.setNegativeButton ( "보기", new android.content.DialogInterface.OnClickListener ( )
			{

				@Override
				public void onClick ( DialogInterface dialog, int which )
				{
					NotificationAlert.this.startActivity ( new Intent ( )
	                        					.setClassName ( NotificationAlert.this.getPackageName (), NotificationAlert.this.getPackageName() + ".TestC2dm" ) );
					
                    PushWakeLock.releaseCpuLock();
					
					NotificationAlert.this.finish ();
				}
			} );
		
		buildedDialog.setTitle ( title );
		buildedDialog.setMessage ( message );
		buildedDialog.show ();
			
		
	    // Falls back to 15000 ms when the system setting cannot be read.
	    int timeout = Settings.System.getInt(getContentResolver(), 
                				 				  Settings.System.SCREEN_OFF_TIMEOUT , 15000);
	    
	    TimerTask task = new TimerTask()
	        {
	      	  public void run() {
                  PushWakeLock.releaseCpuLock();
	          }
	        };
	    // The Timer runs the task once, on its own thread, after timeout milliseconds.
	    Timer tt = new Timer();
	    tt.schedule(task, timeout);

	}
}
