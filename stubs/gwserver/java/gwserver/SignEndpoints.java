package gwserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Electronic approval: boxes and their counts (P010), a box's documents (P011), a document with its
 * approval line (P012), its attachments (P020, P061), its comments (P021), approve / decide /
 * reject / hold (P013), and for the pen signature the document's PDF (P091) and the stamped image
 * (P092). Documents live in the "approvals" list; approving moves `waitFor` along the line, so a
 * document leaves one employee's pending box and enters the next one's.
 */
class SignEndpoints {
	static final String[][] BOXES = { { "000", "기안함" }, { "001", "미결함" }, { "002", "결재함" }, { "003", "반려함" }, { "004", "예고함" } };
	static final String WAITING = "결재중", DONE = "결재완료", REJECTED = "기안반려", HELD = "결재보류";

	static void register(final GwServer server) {
		final Store store = server.store;

		// Boxes of the logged-in employee with the number of documents in each.
		server.register("P010", r -> {
			JSONArray boxes = new JSONArray();
			for (String[] box : BOXES)
				boxes.put(new JSONObject().put("BoxType", box[0]).put("BoxNM", box[1]).put("DocCount", String.valueOf(inBox(store, r, box[0]).size())));
			return new JSONObject().put("LIST", boxes);
		});

		// A box's documents, newest first, filtered by keyword, one page plus one more row when a
		// next page exists.
		server.register("P011", r -> {
			String word = r.p("search_word");
			List<JSONObject> docs = new ArrayList<JSONObject>();
			for (JSONObject d : inBox(store, r, r.p("BoxType"))) {
				boolean found = d.getString("title").contains(word) || d.getString("content").contains(word);
				// "subcon": subject or body; "all": also the drafter's name
				if (found || "all".equals(r.p("search_field")) && store.employee(d.getString("drafter")).getString("ename").contains(word))
					docs.add(d);
			}
			Collections.sort(docs, (a, b) -> b.optString("date").compareTo(a.optString("date")));
			int size = Integer.parseInt(r.p("page_size")), from = (Integer.parseInt(r.p("page_no")) - 1) * size;
			JSONArray rows = new JSONArray();
			for (int i = from; i < docs.size() && i <= from + size; i++) {
				JSONObject d = docs.get(i), drafter = store.employee(d.getString("drafter"));
				int files = d.getJSONArray("files").length();
				rows.put(new JSONObject().put("aid", d.getString("aid")).put("tit", d.getString("title")).put("date", d.getString("date"))
						.put("status", d.getString("status")).put("sender", drafter.getString("ename")).put("position", drafter.getString("position"))
						.put("boxtype", r.p("BoxType")).put("file", files).put("filecnt", files).put("comentcnt", d.getJSONArray("comments").length()));
			}
			return new JSONObject().put("LIST", rows);
		});

		// A document: its body (file links made absolute) and its approval line.
		server.register("P012", r -> {
			JSONObject d = doc(store, r);
			String content = d.getString("content");
			JSONArray files = d.getJSONArray("files");
			for (int i = 0; i < files.length(); i++)
				content = content.replace("{file:" + files.getJSONObject(i).getString("id") + "}", stored(store, files.getJSONObject(i)).getString("url"));
			JSONArray persons = new JSONArray(), line = d.getJSONArray("line");
			for (int i = 0; i < line.length(); i++) {
				JSONObject l = line.getJSONObject(i), e = store.employee(l.getString("eid"));
				persons.put(new JSONObject().put("userId", e.getString("eid")).put("userName", e.getString("ename")).put("position", e.getString("position"))
						.put("lineNo", i + 1).put("role", l.getString("role")).put("appDate", l.optString("date")).put("state", l.getString("state")));
			}
			return new JSONObject().put("content", content).put("LIST", persons);
		});

		// Attachments of a document, or (P061) the attachment a body link names.
		server.register("P020", r -> files(store, doc(store, r).getJSONArray("files"), null));
		server.register("P061", r -> {
			for (JSONObject d : visible(store, r)) {
				JSONObject list = files(store, d.getJSONArray("files"), r.p("attachID"));
				if (list.getJSONArray("LIST").length() > 0)
					return list;
			}
			throw new GwServer.Fail("UC0611", "첨부파일이 없습니다.");
		});

		// Comments of a document; the writer may edit and delete their own.
		server.register("P021", r -> {
			JSONArray rows = new JSONArray(), comments = doc(store, r).getJSONArray("comments");
			for (int i = 0; i < comments.length(); i++) {
				JSONObject c = comments.getJSONObject(i);
				String own = c.getString("eid").equals(r.eid) ? "Y" : "N";
				rows.put(new JSONObject().put("reid", c.getString("reid")).put("comment", c.getString("text"))
						.put("userName", store.employee(c.getString("eid")).getString("ename")).put("createdDate", c.getString("date"))
						.put("editable", own).put("deleteable", own));
			}
			return new JSONObject().put("LIST", rows);
		});

		// Approve (1), decide for the whole line (2), reject (4) or hold (8) the document waiting for
		// the employee, whose password must match; a comment is kept with the document.
		server.register("P013", r -> {
			JSONObject d = doc(store, r), me = store.employee(r.eid);
			if (!me.getString("password").equals(r.p("password")))
				throw new GwServer.Fail("UC0154", "결재 비밀번호가 맞지 않습니다.");
			synchronized (store) {
				if (!r.eid.equals(d.optString("waitFor")))
					throw new GwServer.Fail("UC0131", "결재할 차례가 아닙니다.");
				JSONArray line = d.getJSONArray("line");
				int at = 0;
				while (!line.getJSONObject(at).getString("eid").equals(r.eid) || !"2".equals(line.getJSONObject(at).getString("state")))
					at++;
				String type = r.p("signType"), now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
				if ("8".equals(type)) {
					d.put("status", HELD);
				} else if ("1".equals(type) || "2".equals(type)) {
					line.getJSONObject(at).put("state", "0").put("date", now);
					boolean last = "2".equals(type) || at + 1 == line.length();
					if (!last)
						line.getJSONObject(at + 1).put("state", "2");
					d.put("waitFor", last ? "" : line.getJSONObject(at + 1).getString("eid")).put("status", last ? DONE : WAITING);
				} else if ("4".equals(type)) {
					line.getJSONObject(at).put("state", "3").put("date", now);
					d.put("waitFor", "").put("status", REJECTED);
				} else {
					throw new GwServer.Fail("UC0132", "처리할 수 없는 결재 구분입니다.");
				}
				if (r.p("comment").trim().length() > 0 && !"-1".equals(r.p("commentType")))
					d.getJSONArray("comments").put(new JSONObject().put("reid", String.valueOf(store.nextId())).put("eid", r.eid)
							.put("text", r.p("comment")).put("date", new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date())));
			}
			return new JSONObject();
		});

		// Pen signature: the document as a PDF, and the stamped image uploaded with P032/P023.
		shared(server, "P091", r -> new JSONObject().put("url", stored(store, pdfOf(doc(store, r))).getString("url")));
		shared(server, "P092", r -> {
			JSONObject d = doc(store, r);
			JSONArray uploaded = NoteEndpoints.attachedFiles(store, r.p("attachMID")), files = d.getJSONArray("files");
			synchronized (store) {
				for (int i = 0; i < uploaded.length(); i++) {
					JSONObject f = uploaded.getJSONObject(i);
					for (int j = files.length() - 1; j >= 0; j--)
						if (files.getJSONObject(j).getString("name").equals(f.getString("fname")))
							files.remove(j);
					files.put(new JSONObject().put("id", String.valueOf(store.nextId())).put("name", f.getString("fname"))
							.put("url", f.getString("fpath")).put("size", f.getString("finfo")));
				}
			}
			return new JSONObject().put("send_id", uploaded.length() > 0 ? "1" : "0");
		});
	}

	/**
	 * P091 and P092 are also the diary's codes: the sign requests are the ones that send `docID`;
	 * any other call goes to the endpoint registered for the code before this one.
	 */
	private static void shared(GwServer server, String code, GwServer.Endpoint sign) {
		final GwServer.Endpoint other = server.endpoint(code);
		server.register(code, r -> {
			if (r.params.containsKey("docID"))
				return sign.handle(r);
			if (other == null)
				throw new GwServer.Fail("UC0001", "알 수 없는 요청입니다.");
			return other.handle(r);
		});
	}

	/** Documents of the request's company that the employee drafted or stands in the line of. */
	static List<JSONObject> visible(Store store, GwServer.Request r) throws Exception {
		List<JSONObject> docs = new ArrayList<JSONObject>();
		JSONArray all = store.list("approvals");
		synchronized (store) {
			for (int i = 0; i < all.length(); i++) {
				JSONObject d = all.getJSONObject(i);
				if (store.employee(d.getString("drafter")).getString("cid").equals(r.p("CompanyID")) && state(d, r.eid) != null)
					docs.add(d);
			}
		}
		return docs;
	}

	/** The employee's line state in the document ("0" done, "1" later, "2" now, "3" rejected), or null. */
	static String state(JSONObject d, String eid) throws Exception {
		JSONArray line = d.getJSONArray("line");
		for (int i = 0; i < line.length(); i++)
			if (line.getJSONObject(i).getString("eid").equals(eid))
				return line.getJSONObject(i).getString("state");
		return null;
	}

	/** 000 drafted, 001 waiting for the employee, 002 approved by them, 003 rejected, 004 their turn is still to come. */
	static List<JSONObject> inBox(Store store, GwServer.Request r, String box) throws Exception {
		List<JSONObject> docs = new ArrayList<JSONObject>();
		for (JSONObject d : visible(store, r)) {
			boolean drafter = d.getString("drafter").equals(r.eid);
			String state = state(d, r.eid), status = d.getString("status");
			if ("000".equals(box) ? drafter
					: "001".equals(box) ? r.eid.equals(d.optString("waitFor"))
					: "002".equals(box) ? !drafter && "0".equals(state)
					: "003".equals(box) ? REJECTED.equals(status)
					: "004".equals(box) && "1".equals(state) && d.optString("waitFor").length() > 0)
				docs.add(d);
		}
		return docs;
	}

	/** The document `docID` if the employee may read it. */
	static JSONObject doc(Store store, GwServer.Request r) throws Exception {
		for (JSONObject d : visible(store, r))
			if (d.getString("aid").equals(r.p("docID")))
				return d;
		throw new GwServer.Fail("UC0121", "결재 문서를 찾을 수 없습니다.");
	}

	/** LIST of {attachName, attachSize, attachDir} for the files (only the one with that id when given). */
	static JSONObject files(Store store, JSONArray files, String id) throws Exception {
		JSONArray rows = new JSONArray();
		for (int i = 0; i < files.length(); i++) {
			JSONObject f = files.getJSONObject(i);
			if (id == null || f.getString("id").equals(id)) {
				stored(store, f);
				rows.put(new JSONObject().put("attachName", f.getString("name")).put("attachSize", f.getString("size")).put("attachDir", f.getString("url")));
			}
		}
		return new JSONObject().put("LIST", rows);
	}

	/** Stores a seeded attachment's bytes on first use (a .pdf becomes a one-page PDF of its text). */
	static JSONObject stored(Store store, JSONObject f) throws Exception {
		synchronized (store) {
			if (!f.has("url")) {
				String name = f.getString("name");
				byte[] bytes = name.endsWith(".pdf") ? pdf(f.getString("text")) : f.getString("text").getBytes("UTF-8");
				f.put("url", store.putFile(name, java.net.URLConnection.guessContentTypeFromName(name), bytes)).put("size", String.valueOf(bytes.length));
			}
		}
		return f;
	}

	/** The document's own PDF record, kept beside it. */
	static JSONObject pdfOf(JSONObject d) throws Exception {
		if (!d.has("pdf"))
			d.put("pdf", new JSONObject().put("name", d.getString("aid") + ".pdf").put("text", d.getString("aid")));
		return d.getJSONObject("pdf");
	}

	/** A one-page PDF showing the (ASCII) text. */
	static byte[] pdf(String text) throws Exception {
		String stream = "BT /F1 24 Tf 72 760 Td (" + text.replaceAll("[^ -~]|[()\\\\]", "?") + ") Tj ET";
		String[] objs = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder b = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < objs.length; i++) {
			xref.append(String.format("%010d 00000 n \n", b.length()));
			b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int start = b.length();
		b.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		return b.toString().getBytes("ISO-8859-1");
	}
}
