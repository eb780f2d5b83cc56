/*
 * Lazily creates one shared instance on the first getInstance call and returns it thereafter.
 */
package com.alnelix.android.gw.tab.http;

public class ProtocolControl {
	
	private static ProtocolControl mProtocol;
	
	public static ProtocolControl getInstance() 
	{
		if (mProtocol == null)
			mProtocol = new ProtocolControl();
		return mProtocol;
	} 
	
	

}
