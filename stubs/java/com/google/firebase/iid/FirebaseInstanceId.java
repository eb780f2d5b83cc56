package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id (Google's push service cannot be reached here).
 * Hands back one token per process, as the real service hands one per app install.
 */
public class FirebaseInstanceId {
	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
	private final String mToken = UUID.randomUUID().toString();

	public static FirebaseInstanceId getInstance() {
		return INSTANCE;
	}

	public String getToken() {
		// Never null here; Firebase returns null while no token is available yet.
		return mToken;
	}
}
