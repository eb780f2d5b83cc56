/*
 * Runs the file-note chain through protocol requests alone, with no screens. A reservation call
 * returns the ids that the later calls need: the upload uses uid and blocksize, and the send uses
 * mid and did. The test then reads the note back from the list and the detail, downloads its file
 * URL and compares the bytes with what was written.
 */
package com.alnelix.android.gw.tab.shared;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachFileRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachInfoRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachInfoResponse;
import com.alnelix.android.gw.tab.http.protocol.NoteDetailRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteListRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteSendRequest;
import com.alnelix.android.gw.tab.note.vo.NoteDetail;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.note.vo.SendNote;
import com.ixriren.android.common.json.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

/** A file note: P032 reserves the set, P023 uploads it in blocks, P006 sends; P059 and P004 give it back. */
@RunWith(RobolectricTestRunner.class)
public class NoteSendChainTest extends GwTest {

	@Test
	public void sentFileComesBackThroughSyncAndDetail() throws Exception {
		HomeActivity home = GwTest.login("user01", "pass01");
		SessionData session = GroupwareTabApp.getSessionData();
		// 40000 bytes split into one full 32768-byte block and a 7232-byte remainder, so the
		// upload has to join more than one block.
		byte[] bytes = new byte[40000]; // two blocks of 32768
		// The fixed seed 7 makes the content repeatable, and random bytes show up any block that
		// arrives out of order.
		new Random(7).nextBytes(bytes);
		// A Korean file name checks that non-ASCII names survive the upload, the list and the
		// detail.
		File file = new File(home.getCacheDir(), "보고서.bin");
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();

		// The same request instance is reused for the upload, because it holds the attach-file
		// list it built from the paths.
		NoteAttachInfoRequest info = new NoteAttachInfoRequest(home, session, Collections.singletonList(file.getPath()));
		NoteAttachInfoResponse ids = JSONUtils.toBeanObject(call(info).toString(), NoteAttachInfoResponse.class);
		// The upload must use the uid and block size returned by the reservation, not values of
		// its own.
		call(new NoteAttachFileRequest(home, session, ids.getUid(), ids.getBlocksize(), info.getAttachFileList()));
		// mid and did from the reservation link the sent note to the uploaded files.
		SendNote note = new SendNote(Arrays.asList(new NotePerson("이영희", "C100", "P210", "user02")), null, ids.getMid(), ids.getDid(), "자료 보냅니다");
		String mid = call(new NoteSendRequest(home, session, note)).getString("mid");

		JSONArray list = call(new NoteListRequest(home, session)).getJSONArray("LIST");
		// The sent note is expected as the first list row, with the mid the send returned and the
		// file flag "Y".
		JSONObject row = list.getJSONObject(0);
		assertEquals(mid, row.getString("mid"));
		assertEquals("1", row.getString("type"));
		assertEquals("Y", row.getString("fileyn"));

		NoteDetail detail = JSONUtils.toBeanObject(call(new NoteDetailRequest(home, session, mid)).toString(), NoteDetail.class);
		assertEquals("보고서.bin", detail.getFileList().get(0).getFname());
		// finfo holds the file size as a decimal string.
		assertEquals("40000", detail.getFileList().get(0).getFinfo());
		// fpath is a downloadable URL, and its bytes must match the original exactly.
		assertArrayEquals(bytes, read(detail.getFileList().get(0).getFpath()));
	}

	private static byte[] read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// InputStream.read returns -1 at the end of the stream, which ends the loop.
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		in.close();
		return buf.toByteArray();
	}
}
