package com.google.firebase.messaging;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's push message. Only data messages are made here (the app reads the
 * data payload), so the notification part is always absent. Built as the real API builds it:
 * new RemoteMessage.Builder(to).addData(key, value).build().
 */
public final class RemoteMessage {
	private final Map<String, String> mData;

	private RemoteMessage(Map<String, String> data) {
		mData = data;
	}

	public Map<String, String> getData() {
		return mData;
	}

	/** A data message has no notification part. */
	public Notification getNotification() {
		return null;
	}

	/** The notification part of a message (title, body); never made here. */
	public static class Notification {
	}

	public static class Builder {
		private final Map<String, String> mData = new LinkedHashMap<String, String>();

		/**
		 * The recipient is ignored and never checked; Firebase keeps it for getTo() and rejects an
		 * empty one.
		 */
		public Builder(String to) {
		}

		public Builder addData(String key, String value) {
			mData.put(key, value);
			return this;
		}

		public RemoteMessage build() {
			return new RemoteMessage(new LinkedHashMap<String, String>(mData));
		}
	}
}
