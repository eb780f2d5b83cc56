/*
 * Carries one push payload: a separator code, a label, a new-item count, and the Context used to
 * build the component to open. It is filled either from a JSON string with the keys sperator,
 * label and new_count, or from values already extracted. Both constructors reject a null context.
 */
package com.alnelix.android.gw.tab.c2dm;

import android.content.ComponentName;
import android.content.Context;

import com.alnelix.android.gw.tab.activity.C2dmActivity;

import org.json.JSONObject;

public class PushMessageData {
	public static final String NOTE_PUSH = "01";
	public static final String FAX_PUSH = "101";
	public static final String SIGN_PUSH = "04";
	public static final String REPORT_PUSH = "03";
	public static final String NOTICE_PUSH = "05";
	public static final String MAIL_PUSH = "06";
	public static final String DIARY_PUSH = "102";
	public static final String SETTING_PUSH = "103";
	
	private String sperator;
	private String label;
	private int newCount = 0;
	
	private Context context;
    
	public PushMessageData(Context context, String data) throws Exception{
		if(context == null)
			throw new NullPointerException("context is null");
		
		// A missing key makes getString or getInt throw. getInt also accepts a numeric string such
		// as "5".
		JSONObject json = new JSONObject(data);
		this.context = context;

		sperator = json.getString("sperator");
		label = json.getString("label");
		newCount = json.getInt("new_count");
	}
	public PushMessageData(Context context, String group, String label, int newCount) throws Exception {
		if(context == null)
			throw new NullPointerException("context is null");
		
		this.context = context;
    	this.sperator = group;
    	this.label = label;
    	this.newCount = newCount;
	}
	
	public String getSperator ()
	{
		return sperator;
	}
	
	public String getLabel ()
	{
		return label;
	}
	
	public int getNewCount ()
	{
		return newCount;
	}
	
	/**
	 * Always points at C2dmActivity in the context's own package, whatever the separator.
	 */
	public ComponentName getMoveComponentName() {
		ComponentName retVal = new ComponentName(context.getPackageName (), C2dmActivity.class.getName ());
		
		return retVal;
	}
}
