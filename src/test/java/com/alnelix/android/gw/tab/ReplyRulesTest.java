/*
 * Robolectric test of MessagingHandler.parsingDataObject. It feeds reply texts in both envelopes
 * straight into the handler and checks what each result code leads to. The outcome is read from
 * two places: the handler below, which records every callback in calls, and the next activity
 * started, read through started().
 */
package com.alnelix.android.gw.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.alnelix.android.gw.tab.activity.ErrorActivity;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.http.MessagingHandler;
import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.error.TmozErrorInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** How replies are read: both envelopes, and what each result code leads to. */
@RunWith(RobolectricTestRunner.class)
public class ReplyRulesTest extends GwTest {
	/**
	 * A log of the callbacks, as "receive <result>" or "error <code>", compared as text after each
	 * reply.
	 */
	private final StringBuilder calls = new StringBuilder();
	private final HttpResponseHandler handler = new HttpResponseHandler() {
		@Override
		public void onReceive(String requestId, Object result) {
			calls.append("receive ").append(result);
		}

		@Override
		public void onResponsError(TmozErrorInfo errorInfo) {
			calls.append("error ").append(errorInfo.getErrorCode());
		}
	};

	private Intent started() {
		// Takes the next started intent off the queue, or null if none was started.
		return Shadows.shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void resultCodesLeadToCallbackHomeOrErrorScreen() throws Exception {
		MessagingHandler mh = new MessagingHandler(app());
		// the older envelope: first RESULT element, error code from ERROR
		JSONObject result = mh.parsingDataObject("{\"ERROR\":[{\"CD_ERR\":\"0\",\"TX_ERR\":\"\"}],\"RESULT\":[{\"a\":1},{\"a\":2}]}", "P1", handler);
		// Only the first of the two RESULT objects is returned and passed to onReceive.
		assertEquals(1, result.getInt("a"));
		assertEquals("receive {\"a\":1}", calls.toString());
		assertNull(started());

		// "-1": straight home, no callback
		calls.setLength(0);
		mh.parsingDataObject("{\"resultCode\":\"-1\",\"resultMessage\":\"\"}", "P1", handler);
		assertEquals("", calls.toString());
		assertEquals(ActionConfig.ACTION_HOME, started().getAction());

		// UC0154: the screen hears of it, no error screen
		mh.parsingDataObject("{\"resultCode\":\"UC0154\",\"resultMessage\":\"m\"}", "P1", handler);
		assertEquals("error UC0154", calls.toString());
		assertNull(started());

		// any other code: error screen with the code appended, nothing after it
		calls.setLength(0);
		mh.parsingDataObject("{\"resultCode\":\"UC0001\",\"resultMessage\":\"m\"}", "P1", handler);
		assertEquals("error UC0001", calls.toString());
		Intent error = started();
		// The error screen's description is the message followed by the code in parentheses: "m"
		// and UC0001 give "m(UC0001)".
		assertEquals("m(UC0001)", ((TmozErrorInfo) error.getParcelableExtra(ErrorActivity.EXTRA_ERROR_INFO)).getDescription());
		assertNull(error.getStringExtra(ErrorActivity.EXTRA_AFTER_ACTION));
	}
}
