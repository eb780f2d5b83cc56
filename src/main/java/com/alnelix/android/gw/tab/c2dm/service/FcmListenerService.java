/*
 * Receives Firebase Cloud Messaging messages and re-broadcasts their data payload as string extras
 * of an FCM_RECEIVE intent, delivered only to receivers holding the manifestReceiver permission.
 */
package com.alnelix.android.gw.tab.c2dm.service;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FcmListenerService extends FirebaseMessagingService
{
	private static final String TAG = "FcmListenerService";

	@Override
	public void onMessageReceived(RemoteMessage message)
	{
		if (message == null)
		{
			return;
		}

		boolean isDataPayload = message.getData() != null;
		message.getNotification();

		// The broadcast is sent even if copying fails, with an empty or partial bundle.
		Bundle bundle = new Bundle();

		if (isDataPayload)
		{
			try
			{
				for(String key : message.getData().keySet())
				{
					bundle.putString(key, message.getData().get(key));
				}
			}
			catch (Exception e) {}
		}

		Intent intent = new Intent("com.alnelix.android.gw.c2dm.FCM_RECEIVE");
		intent.putExtras(bundle);

		sendBroadcast(intent, "com.alnelix.android.gw.tab.permission.manifestReceiver");
	}
}
