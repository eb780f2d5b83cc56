/*
 * Robolectric shadow of Activity that sends showDialog, dismissDialog and removeDialog to the real
 * Activity code. As a result, onCreateDialog(id, Bundle) and onPrepareDialog receive the Bundle
 * that was passed. ActivityDirect reaches the real methods through Robolectric's reflector with
 * @Direct, which skips the shadow, so the calls do not come back here.
 */
package com.alnelix.android.gw.tab;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host fix: Robolectric's ShadowActivity creates managed dialogs with onCreateDialog(id), dropping
 * the Bundle that showDialog(id, args) passes. The screens read their message from that Bundle, so
 * the managed-dialog calls run the platform's own code here, as on a device.
 */
@Implements(Activity.class)
public class PlatformDialogsShadow extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@ForType(Activity.class)
	interface ActivityDirect {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}

	@Override
	@Implementation
	protected void showDialog(int id) {
		// As the platform's showDialog(int) does, this passes a null Bundle, so both forms take
		// the same path.
		reflector(ActivityDirect.class, realActivity).showDialog(id, null);
	}

	@Override
	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		return reflector(ActivityDirect.class, realActivity).showDialog(id, args);
	}

	@Override
	@Implementation
	protected void dismissDialog(int id) {
		reflector(ActivityDirect.class, realActivity).dismissDialog(id);
	}

	@Override
	@Implementation
	protected void removeDialog(int id) {
		reflector(ActivityDirect.class, realActivity).removeDialog(id);
	}
}
