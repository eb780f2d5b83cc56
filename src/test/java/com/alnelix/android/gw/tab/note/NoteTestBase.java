/*
 * Shared steps for the note tests, built on GwTest's login, open, await and server. Notes are
 * seeded by putting JSON straight into the server store's "notes" list, so a test must seed before
 * the sync that openNotes waits for. The other helpers find the conversation list and the open
 * conversation pane. They read rows through the adapters, so rows that are not laid out can still
 * be used, and they press buttons in the latest dialog.
 */
package com.alnelix.android.gw.tab.note;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.receiver.NoteReceiver;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** Steps the note tests share: server notes, opening the notes tile, rows, the dialogs' buttons. */
abstract class NoteTestBase extends GwTest {

	/** A note that another employee sends on the server ("to" is ","-joined ids; when "yyyyMMddHHmmss"). */
	static JSONObject serverNote(long mid, String from, String to, String text, String when) throws Exception {
		// Example: to "user02,user03" becomes ["user02","user03"]. when is split after its eighth
		// character into date and time, and read starts empty.
		JSONObject n = new JSONObject().put("mid", mid).put("sender", from).put("receivers", new JSONArray(to.split(",")))
				.put("text", text).put("date", when.substring(0, 8)).put("time", when.substring(8)).put("read", new JSONArray());
		server().store.list("notes").put(n);
		return n;
	}

	/** A note from user02 to user01 with one file, stored as its send (P032 set "9" + mid, P023, P006) leaves it. */
	static void fileNote(long mid, String text, String fname, byte[] bytes) throws Exception {
		// The file is stored first so that its URL can go into both the upload record and the
		// note.
		String url = server().store.putFile(fname, "application/octet-stream", bytes);
		JSONArray files = new JSONArray().put(new JSONObject().put("fname", fname).put("finfo", String.valueOf(bytes.length)).put("fpath", url).put("fseq", "1"));
		server().store.list("uploads").put(new JSONObject().put("mid", "9" + mid).put("did", "8" + mid).put("eid", "user02").put("files", files));
		// The time is 100000 + mid, so mid 105 gives "100105". fmid and fdid tie the note to its
		// upload record.
		serverNote(mid, "user02", "user01", text, "20261213" + (100000 + mid)).put("files", files).put("fmid", "9" + mid).put("fdid", "8" + mid);
	}

	/** Taps the notes tile of the home screen and waits for the list and its sync. */
	static NoteMainActivity openNotes(HomeActivity home) throws Exception {
		home.findViewById(R.id.home_note_layout).performClick();
		// The screen is built from the intent the tile started, and the sync must finish before
		// any rows are read.
		NoteMainActivity main = open(awaitStarted());
		awaitSync(main);
		return main;
	}

	/**
	 * Waits until the sync the screen started is answered and its spinner is hidden (the broadcast
	 * that starts it is delivered while the screen opens).
	 */
	static void awaitSync(NoteMainActivity main) throws Exception {
		View spinner = ((ViewGroup) main.findViewById(R.id.list)).getChildAt(0);
		await(() -> !NoteReceiver.isUpdateRunning() && spinner.getVisibility() == View.GONE);
	}

	/** The conversation list on the left. */
	static ListView groups(NoteMainActivity main) {
		return ((PullToRefreshListView) main.findViewById(R.id.list)).getRefreshableView();
	}

	/** The open conversation on the right. */
	static NoteInteractiveFragment talk(NoteMainActivity main) {
		// Stack position 0 is the conversation pane. The cast fails if another pane is there.
		return (NoteInteractiveFragment) main.stackGet(0);
	}

	static ListView talkList(NoteMainActivity main) {
		return (ListView) talk(main).getView().findViewById(R.id.list);
	}

	/** Rows of a list (its adapter's, the list counts them only when laid out). */
	static int count(ListView list) {
		return list.getAdapter().getCount();
	}

	/** Row i of a list as its adapter draws it. */
	static View row(ListView list, int i) {
		// Passing a null convertView asks the adapter for a view of that row whether or not the
		// list has laid it out.
		return list.getAdapter().getView(i, null, list);
	}

	/** Presses OK in the latest confirm dialog. */
	static void confirm() {
		// A dialog must have been shown before this is called.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_input_ok).performClick();
	}

	/** Presses item i of the latest menu dialog. */
	static void menu(int i) {
		// The items are the children of btn_group in order, so 0 is the first button.
		Dialog d = ShadowDialog.getLatestDialog();
		((ViewGroup) d.findViewById(R.id.btn_group)).getChildAt(i).performClick();
	}
}
