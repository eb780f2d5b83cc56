/*
 * Shows a summary of one sign document passed in as the sign_box extra and lets the user swipe
 * sideways on the content frame to move on. onCreate checks basic app data first, fixes portrait
 * orientation, fills the kind, department and title labels, and then attaches the touch listener.
 * The listener either opens SignatureViewActivity with the same SignRow or finishes this screen.
 * No HTTP requests are made here, so the response hook does nothing.
 */
package com.alnelix.android.gw.tab.sign.signature;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnelix.android.gw.tab.CommonActivityStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.http.protocol.SignListResponse.SignRow;

public class SignatureMainActivity extends CommonActivityStructor {

	private SignRow signBox  = null;
	/**
	 * Minimum horizontal travel, in the touch event's pixel coordinates, before a release counts
	 * as a swipe.
	 */
	private int MOVE_THRESHOLD = 200;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signature_main);
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME") == true)
			return; // fornt 에서 권한 오류 발생 하면 로직 진행 안함.
		
		// Set only after the validation check passes, so a screen that stops early keeps its
		// default orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		
		Intent i = getIntent();
		if (i.hasExtra("sign_box"))
			signBox = i.getParcelableExtra("sign_box");
	
		TextView tagKind = (TextView) findViewById(R.id.tag_kind);
		TextView tagDept = (TextView) findViewById(R.id.tag_dept);
		TextView tagTitle = (TextView) findViewById(R.id.tag_title);
		
		if (signBox != null) {
			tagKind.setText(getString(R.string.sign_approval_message));
			// The department line is the SignRow position and sender joined by one space.
			tagDept.setText(
					new StringBuffer().append(signBox.getPosition())
						.append(" ").append(signBox.getSender()).toString());
			tagTitle.setText(signBox.getTit());
		}	
		FrameLayout actionFrame = (FrameLayout)findViewById(R.id.signature_main_content);
		setTouchAction(actionFrame);
	}


	@Override
	protected void onHttpReceive(String action, Object object) {

	}
	
	
	// Horizontal swipe: left opens the document view, right closes this screen
	private void setTouchAction(FrameLayout actionFrame){		
		actionFrame.setOnTouchListener(new View.OnTouchListener() {
			float startX = 0;
			float startY = 0;
			boolean move = false;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				 // ACTION_DOWN records the start point; returning true below is what lets this
				 // view keep receiving the MOVE and UP events of the same gesture.
				 if (event.getAction() == MotionEvent.ACTION_DOWN) {
			            startX = event.getX();
			            startY = event.getY();
			        } else if (event.getAction() == MotionEvent.ACTION_UP) {			            
			            float endX = event.getX();
			            float endY = event.getY();
			            if (move == true) {
				            int distanceX = (int) (endX - startX);
				            int distanceY = (int) (endY - startY);
				            // Needs more than 200 pixels of horizontal travel that also exceeds
				            // the vertical travel. For example, start x 600, end x 300 and a
				            // vertical drift of 40 give distanceX -300, which opens the document
				            // view, while a 150-pixel drag does nothing.
				            if (Math.abs(distanceX) > MOVE_THRESHOLD
				                    && Math.abs(distanceX) > Math.abs(distanceY)) {
				                if (distanceX < 0) {
						        	Intent in = new Intent();
						        	in.setClass(getApplicationContext(), SignatureViewActivity.class);
						    		// CLEAR_TOP with SINGLE_TOP reuses an existing
						    		// SignatureViewActivity in the task and drops the activities
						    		// above it, instead of stacking a new copy.
						    		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
						    		   Intent.FLAG_ACTIVITY_SINGLE_TOP);						    		
						            in.putExtra("sign_box",signBox);
						            startActivity(in);
						            return false;
				                } else {
				                	finish();
				                }
				            }
			            }
			            // Cleared so the next gesture takes its start point only from its own
			            // ACTION_DOWN.
			            startX = 0;
			            startY = 0;
			            
			        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			        	move = true;			            
			        }
				
				return true;
			}
		});
		
	
	}

}
