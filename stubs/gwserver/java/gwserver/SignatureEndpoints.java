package gwserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Approval comments written from the pen signature's comment popup: add or edit (P097) and delete
 * (P098) one of the employee's own comments on a document they may read.
 */
class SignatureEndpoints {

	static void register(final GwServer server) {
		final Store store = server.store;

		// A new comment (no cmtId) or new text for the employee's own comment cmtId.
		server.register("P097", r -> {
			if (r.p("content").trim().length() == 0)
				throw new GwServer.Fail("UC0971", "의견을 입력하세요.");
			JSONArray comments = SignEndpoints.doc(store, r).getJSONArray("comments");
			synchronized (store) {
				if (r.p("cmtId").length() == 0) {
					comments.put(new JSONObject().put("reid", String.valueOf(store.nextId())).put("eid", r.eid).put("text", r.p("content"))
							.put("date", new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date())));
				} else {
					comments.getJSONObject(own(comments, r)).put("text", r.p("content"));
				}
			}
			return new JSONObject();
		});

		// Deletes the employee's own comment; the ids come as request={docID, cmtId, CompanyID, ...}.
		server.register("P098", r -> {
			JSONObject q = r.json("request");
			for (java.util.Iterator<String> keys = q.keys(); keys.hasNext();) {
				String key = keys.next();
				r.params.put(key, q.get(key).toString());
			}
			JSONArray comments = SignEndpoints.doc(store, r).getJSONArray("comments");
			synchronized (store) {
				comments.remove(own(comments, r));
			}
			return new JSONObject();
		});
	}

	/** Index of the comment cmtId, which must be the employee's. */
	private static int own(JSONArray comments, GwServer.Request r) throws Exception {
		for (int i = 0; i < comments.length(); i++) {
			JSONObject c = comments.getJSONObject(i);
			if (c.getString("reid").equals(r.p("cmtId"))) {
				if (!c.getString("eid").equals(r.eid))
					throw new GwServer.Fail("UC0972", "다른 사람의 의견은 고칠 수 없습니다.");
				return i;
			}
		}
		throw new GwServer.Fail("UC0973", "의견을 찾을 수 없습니다.");
	}
}
