package com.alnelix.android.gw.tab.c2dm.service;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.alnelix.android.gw.tab.c2dm.C2DMReceiver;

public class FcmInstanceIDListenerService extends FirebaseInstanceIdService
{
	private static final String TAG = "FcmInstanceIDListenerService";

	/**
	 * Called if InstanceID token is updated. This may occur if the security of
	 * the previous token had been compromised. Note that this is called when
	 * the InstanceID token is initially generated so this is where you would
	 * retrieve the token. InstanceID token refresh 발생 시 실행 (푸시 서버에 토큰 갱신)
	 */
	@Override
	public void onTokenRefresh()
	{
		// This also runs when the token is first generated, so registration happens here both
		// initially and after every later refresh.
		C2DMReceiver.registerFCM(this);
	}
}
