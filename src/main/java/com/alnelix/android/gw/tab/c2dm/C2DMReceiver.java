/*
 * Receives push broadcasts and turns them into status-bar notifications. onReceive dispatches by
 * action: a registration broadcast stores the token in C2DMPreferences and passes it to the static
 * listener, while both receive actions go through handleMessage, which builds a PushMessageData
 * from the intent extras. The listener, set through setListener and shared by all receiver
 * instances, decides for each message whether to ignore it, post a plain notification, or post one
 * that opens the app's target component. With no listener, the opening notification is used.
 * registerFCM feeds the current Firebase token back in by broadcasting ACTION_REGIST, the action
 * that handleRegistration consumes.
 */
package com.alnelix.android.gw.tab.c2dm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.ixriren.android.common.util.StringUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.preference.C2DMPreferences;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

public class C2DMReceiver extends BroadcastReceiver
{
	/**
	 * These are the action strings onReceive matches. RECEIVE and FCM_RECEIVE are handled
	 * identically; REGISTRATION carries either a token or an error or unregistered flag.
	 */
	public static final String ACTION_RECEIVE = "com.alnelix.android.gw.tab.c2dm.RECEIVE";
	public static final String ACTION_REGIST = "com.alnelix.android.gw.tab.c2dm.REGISTRATION";
	public static final String ACTION_FCM_RECEIVE = "com.alnelix.android.gw.c2dm.FCM_RECEIVE";

	public static final String GCM_SENDER = "64024658588";
    private final String TAG = StringUtils.getTag ( C2DMReceiver.class );
    /**
     * A single static slot shared by every receiver instance. While it is null, handleMessage
     * skips the listener and uses NOTIFICATION_MOVE_INTENT.
     */
    private static OnC2dmBroadCastReceiverListener listener = null;
    
    /**
     * These are the codes the listener returns from OnC2dmBroadCastReceiverEvent. showNotification
     * posts any other value with no content intent.
     */
    public static final int NOTIFICATION_IGNORE = 0;
    public static final int NOTIFICATION_ONLY_ALRAM = 1;    
    public static final int NOTIFICATION_MOVE_INTENT = 2;
    
    /**
     * Ids are offsets from the class-name hash, so each category has one fixed id and a new push
     * replaces that category's previous notification instead of stacking. Offset 10 is shared by
     * every unmatched separator.
     */
    public static final int C2DM_MESSAGE_NOTIFYCATION_ID   = C2DMReceiver.class.getName ().hashCode () + 1;
    public static final int C2DM_APPROVAL_NOTIFYCATION_ID  = C2DMReceiver.class.getName ().hashCode () + 2;
    public static final int C2DM_REPORT_NOTIFYCATION_ID    = C2DMReceiver.class.getName ().hashCode () + 3;
    public static final int C2DM_NOTICE_NOTIFYCATION_ID    = C2DMReceiver.class.getName ().hashCode () + 4;
    public static final int C2DM_MAIL_NOTIFYCATION_ID      = C2DMReceiver.class.getName ().hashCode () + 5;
    public static final int C2DM_ETC_NOTIFYCATION_ID       = C2DMReceiver.class.getName ().hashCode () + 10;
    
    public interface OnC2dmBroadCastReceiverListener
    {
        public void OnC2dmBroadCastReceiverRegId (String regId);      
        
        public int OnC2dmBroadCastReceiverEvent (PushMessageData data);
    }

    /**
     * createNotification only looks this channel up and never creates it. If the lookup finds
     * nothing, the builder receives a null channel id.
     */
    public static final String FCM_COMMON_CHANNEL_ID = "GroupwareNP Tab Channel_" + C2DMReceiver.class.getName ().hashCode ();

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The action must be non-null here, because calling equals on a missing action throws.
		if (intent.getAction ().equals ( ACTION_REGIST ))
		{
			handleRegistration(context, intent);
		}

		else if (intent.getAction ().equals ( ACTION_RECEIVE ))
		{
			handleMessage ( context, intent );
		}
		else if (intent.getAction ().equals ( ACTION_FCM_RECEIVE ))
		{
			handleMessage ( context, intent );
		}
	}
	
	/**
	 * The error flag is checked first, then unregistered, then the token. Either flag clears the
	 * stored token to "" and sends "" to the listener; a token is stored and forwarded only when
	 * neither flag is present. If none of the three is present, nothing happens.
	 */
	private void handleRegistration(Context context, Intent intent)
	{
		String registration = intent.getStringExtra ( "registration_id" );
		
		if (intent.getStringExtra ("error") != null)
		{
			System.out.println("Registration_id error~!!");
			Toast.makeText(context, "Push Registration_id error~!", Toast.LENGTH_LONG).show();
			
	        C2DMPreferences.getInstance(context).setGCM("");
	        
			if(listener != null)
				listener.OnC2dmBroadCastReceiverRegId ( "" );

		}
		else if (intent.getStringExtra("unregistered") != null)
		{
			System.out.println("Registration_id unregistered~!!");
			Toast.makeText(context, "Push Registration_id unregistered~!!", Toast.LENGTH_LONG).show();
			
	        C2DMPreferences.getInstance(context).setGCM("");
			
			if(listener != null)
				listener.OnC2dmBroadCastReceiverRegId ( "" );
		}
		else if (registration != null)
		{
	        C2DMPreferences.getInstance(context).setGCM ( registration );
	        
	        if(listener != null)
				listener.OnC2dmBroadCastReceiverRegId ( registration );
		}
		
	}
    
	private void handleMessage(Context context, Intent intent2)
	{
    	// The settings are read once and used both for the wake-lock decision and for sound and
    	// vibration in showNotification.
    	GroupwarePreferences.NotiInfo notiInfo =  GroupwarePreferences.getInstance(context).getNotiInfo();
    	
    	// The wake lock is taken only when isLight is set, but the releaseCpuLock calls below run
    	// whether or not it was taken.
    	if (notiInfo.isLight) {
            PushWakeLock.acquireCpuWakeLock (context);
        }
    	
    	PushMessageData pushData = null;
    	
    	try
        {
    		Bundle msg = intent2.getExtras ();
            
            // Extras arrive as strings. A missing or empty new_count becomes "0", while a value
            // such as "3a" makes parseInt throw and the flow lands in the catch. Missing extras
            // also end there.
            String sperator = msg.getString ("sperator");
            String label = msg.getString ("label");
            String new_count = msg.getString ("new_count");
            
            if(new_count == null || new_count.length () == 0)
            	new_count = "0";
            
            pushData = new PushMessageData(context, sperator, label, Integer.parseInt ( new_count ));
        }
        catch (Exception e)
        {
            e.printStackTrace ( );
            
            PushWakeLock.releaseCpuLock ();
        }
		
        // pushData is still null only if construction threw, so this return is the exit for the
        // exception path.
        if(pushData == null)
        {
            PushWakeLock.releaseCpuLock ();
            return;
        }
        
    	if(listener == null)
    	{
    		showNotification(context, pushData, notiInfo, NOTIFICATION_MOVE_INTENT);
    		
            PushWakeLock.releaseCpuLock ();
            return;
    	}
		
    	// The listener's return value chooses the notification style. NOTIFICATION_IGNORE drops
    	// the message without posting anything.
    	int result = listener.OnC2dmBroadCastReceiverEvent ( pushData );
    	
    	if(result == NOTIFICATION_IGNORE){
            PushWakeLock.releaseCpuLock ();
    		return;
    	}
    	
		showNotification(context, pushData, notiInfo, result);
		
        PushWakeLock.releaseCpuLock ();
		
	}
    
    /**
     * Builds the tap intent from result, applies sound and vibration from notiInfo, then posts
     * under an id chosen by the separator.
     */
    private void showNotification(Context context, PushMessageData pushData, GroupwarePreferences.NotiInfo notiInfo, int result)
    {
    	if( context == null || pushData == null)
    		return;
    	
    	PendingIntent contentIntent = null;
    	ComponentName componentName = pushData.getMoveComponentName ();
    	
    	switch(result){
    		case NOTIFICATION_IGNORE: return;
    		
			case NOTIFICATION_ONLY_ALRAM:
				// Request code 0 with an empty Intent, so tapping opens no particular screen.
				contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
			break;
			
			case NOTIFICATION_MOVE_INTENT:
			{
				String sperator = pushData.getSperator ();
				if(componentName != null){
					Intent resultIntent = new Intent ();
					
					resultIntent.setFlags ( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY );
					resultIntent.putExtra ( "EXTRA_PUSH_SEPERATOR", sperator );
					resultIntent.setComponent ( componentName );
					resultIntent.setType ( "alnelix/groupware" );
					
					// The request code is the millisecond clock cast to int, which keeps its low
					// 32 bits. That gives each push its own PendingIntent instead of reusing an
					// earlier one with stale extras.
					contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis (), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				}
				else{
					contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
				}
			}
			break;
			
    		default: break;
    	}
    	
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = C2DMReceiver.createNotification (context, R.mipmap.icon, context.getString(R.string.app_name), pushData.getLabel (), contentIntent );
		
		// Cleared first so that only the sound and vibration chosen from notiInfo apply.
		notification.defaults = 0;
		
		if(notiInfo.isSound){
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		
		if(notiInfo.isVibration){
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		
		// This is an assignment, not an OR, so auto-cancel replaces any builder flags and the
		// notification is dismissed when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		// Separators follow the PushMessageData constants, such as "01" for NOTE_PUSH and "04" for
		// SIGN_PUSH. Codes "101" to "103" and any unknown code fall through to the ETC id. A null
		// separator throws here.
		if(pushData.getSperator().equals("01")) {
			notificationManager.notify(C2DM_MESSAGE_NOTIFYCATION_ID, notification);
        }
		else if(pushData.getSperator().equals("04")) {
			// Approval pushes also bump the stored sign-document count, for example 2 becomes 3.
			// This runs only when a notification is actually posted, not when the listener returns
			// ignore.
			GroupwarePreferences pref = GroupwarePreferences.getInstance(context);
			int signCnt = pref.getSignDocCount();
			pref.setSignDocCount(++signCnt);
			notificationManager.notify(C2DM_APPROVAL_NOTIFYCATION_ID, notification);
        }
		else if(pushData.getSperator().equals("03")) {
			notificationManager.notify(C2DM_REPORT_NOTIFYCATION_ID, notification);
        }
		else if(pushData.getSperator().equals("05")) {
			notificationManager.notify(C2DM_NOTICE_NOTIFYCATION_ID, notification);
        }
		else if(pushData.getSperator().equals("06")) {
			notificationManager.notify(C2DM_MAIL_NOTIFYCATION_ID, notification);
        }
		else {
			notificationManager.notify(C2DM_ETC_NOTIFYCATION_ID, notification);
		}
    }
    
    /**
     * Synchronized on the class. Passing null restores the default MOVE_INTENT handling.
     */
    public synchronized static void setListener(OnC2dmBroadCastReceiverListener listener) {
    	C2DMReceiver.listener = listener;
    }
    
    /**
     * Below API 16, notiIcon is the small icon. From API 16 on, notiIcon is decoded as the large
     * bitmap and a fixed small icon is used instead.
     */
    @SuppressWarnings("deprecation")
	public static Notification createNotification (Context context, int notiIcon, String contentTitle, String contentText, PendingIntent pendingIntent)
    {
	    if (Build.VERSION.SDK_INT < 16)
	    {
	        return new NotificationCompat.Builder ( context )
	                        .setContentTitle ( contentTitle )
	                        .setContentText ( contentText )
	                        .setSmallIcon ( notiIcon )
	                        .setContentIntent ( pendingIntent )
	                        .build ( );
	    }

	    Notification.Builder builder;
	    // API 26 and later require a channel id in the builder, so it is taken from the existing
	    // channel, if any.
	    if (Build.VERSION.SDK_INT >= 26) {
		    String channelName = FCM_COMMON_CHANNEL_ID;
		    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		    NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelName);
		    String channelId = null;
		    if (notificationChannel != null) {
			    channelId = notificationChannel.getId();
		    }
		    builder = new Notification.Builder ( context, channelId );
	    } else {
		    builder = new Notification.Builder ( context );
	    }
	    return builder
	            .setContentTitle ( contentTitle )
	            .setContentText ( contentText )
	            .setLargeIcon( BitmapFactory.decodeResource(context.getResources(), notiIcon) )
	            .setSmallIcon ( R.mipmap.notification_small )
	            .setContentIntent ( pendingIntent )
	            .build ( );
    }

    /**
     * getToken may return null before a token exists, and in that case nothing is broadcast. The
     * broadcast reaches only receivers that hold the named permission.
     */
    public static void registerFCM(ContextWrapper context)
    {
		String fcmToken = FirebaseInstanceId.getInstance().getToken();
		if ( fcmToken != null ) {
			Intent intent = new Intent( ACTION_REGIST );
			intent.putExtra ( "registration_id", fcmToken );
			context.sendBroadcast(intent,"com.alnelix.android.gw.tab.permission.manifestReceiver");
		}
    }

}
