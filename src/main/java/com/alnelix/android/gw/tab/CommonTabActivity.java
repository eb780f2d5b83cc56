/*
 * Abstract base for tab screens, built on CommonActivityStructor. It implements the tab and
 * organize-check listener interfaces with empty defaults. Its only state is the activity-group
 * listener that the tab host passes in. getTabData returns null unless a subclass overrides it.
 */
package com.alnelix.android.gw.tab;

import android.os.Bundle;

import com.ixriren.android.common.view.activity.OnTabCallActivityGroupListener;
import com.ixriren.android.common.view.activity.OnTapListener;
import com.alnelix.android.gw.tab.organize.adapter.OnOrganizeCheckListener;

public abstract class CommonTabActivity extends CommonActivityStructor implements OnTapListener, OnOrganizeCheckListener {
	
	protected OnTabCallActivityGroupListener onTabCallActivityGroupListener = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void callTabSelect() {
		
	}
	
	@Override
	public void setOnTabCallActivityGroupListener(
			OnTabCallActivityGroupListener onTabCallActivityGroupListener) {
		// Stored here so that subclasses can call back into the tab host.
		this.onTabCallActivityGroupListener = onTabCallActivityGroupListener;
	}
	
	@Override
	public Object getTabData()		{	return null;		}
	@Override
	public void setTabData(Object obj){
		
	}
	@Override
	public void removeTabSelect() {
		
	}	
	
}
