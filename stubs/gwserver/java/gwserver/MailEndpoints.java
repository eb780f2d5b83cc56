package gwserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Web mail: mailboxes (P077), list with paging and search (P078), read (P079), delete (P080),
 * move (P082), read status (P083) and send (P085). The "mails" list holds one copy of a mail per
 * owner and box: sending puts one in the sender's sent box and one in each employee recipient's
 * inbox. Attachments come from an upload set (P032/P023), a received mail being forwarded, or a
 * forwarded note's set.
 */
class MailEndpoints {
	/** box code, key in mails.json, name */
	static final String[][] BOXES = { { "0", "inbox", "받은편지함" }, { "1", "sent", "보낸편지함" }, { "3", "drafts", "임시보관함" },
			{ "4", "trash", "휴지통" }, { "5", "reserve", "예약발송함" } };

	static void register(final GwServer server) {
		final Store store = server.store;

		// Mailboxes of the employee with their unread counts.
		server.register("P077", r -> {
			JSONArray rows = new JSONArray();
			for (String[] box : BOXES) {
				int unread = 0;
				for (JSONObject m : mails(store, r.eid, box[1]))
					if (!m.optBoolean("read"))
						unread++;
				rows.put(new JSONObject().put("boxcode", box[0]).put("boxname", box[2]).put("unread", String.valueOf(unread)).put("depth", 0));
			}
			return new JSONObject().put("LIST", rows);
		});

		// One page of a mailbox, newest first: by page number (pageyn=Y) or after a base sequence.
		server.register("P078", r -> {
			String word = r.p("word").toLowerCase();
			List<JSONObject> hits = new ArrayList<JSONObject>();
			for (JSONObject m : mails(store, r.eid, boxKey(r.p("boxcode")))) {
				if ("Y".equals(r.p("unreadyn")) && m.optBoolean("read"))
					continue;
				if (word.length() > 0 && !matches(m, r.p("option"), word))
					continue;
				hits.add(m);
			}
			Collections.sort(hits, (a, b) -> Long.compare(b.optLong("seq"), a.optLong("seq")));
			int size = Integer.parseInt(r.p("pagesize").length() == 0 ? "20" : r.p("pagesize"));
			int from = 0;
			if ("Y".equals(r.p("pageyn"))) {
				from = (Integer.parseInt(r.p("page")) - 1) * size;
			} else if (r.p("sequence").length() > 0 && !"0".equals(r.p("sequence"))) {
				long base = Long.parseLong(r.p("sequence"));
				while (from < hits.size() && hits.get(from).optLong("seq") >= base)
					from++;
			}
			JSONArray rows = new JSONArray();
			for (int i = from; i < Math.min(hits.size(), from + size); i++) {
				JSONObject m = hits.get(i);
				rows.put(new JSONObject().put("mainKey", "M" + m.getLong("seq")).put("sequence", String.valueOf(m.getLong("seq")))
						.put("code", r.p("boxcode")).put("index", String.valueOf(m.optLong("mid"))).put("subject", m.optString("subject"))
						.put("sendDate", m.optString("date")).put("from", m.optString("from")).put("to", m.optString("to"))
						.put("attach", m.optJSONArray("files") != null && m.getJSONArray("files").length() > 0)
						.put("check", m.optBoolean("read")));
			}
			return new JSONObject().put("LIST", rows);
		});

		// A mail of the employee; reading it marks it read.
		server.register("P079", r -> {
			JSONObject m = own(store, r.eid, r.p("sequence"));
			if (m == null)
				throw new GwServer.Fail("UC0791", "메일을 찾을 수 없습니다.");
			synchronized (store) {
				m.put("read", true);
			}
			return new JSONObject().put("subject", m.optString("subject")).put("sendDate", m.optString("date")).put("cc", m.optString("cc"))
					.put("bcc", m.optString("bcc")).put("contents", m.optString("content"))
					.put("fileList", m.optJSONArray("files") == null ? new JSONArray() : m.getJSONArray("files"));
		});

		// Delete: normal moves to the trash (a mail already there is removed), complete removes.
		server.register("P080", r -> {
			int n = 0;
			JSONArray list = store.list("mails");
			for (String seq : seqs(r.p("seqlist"))) {
				JSONObject m = own(store, r.eid, seq);
				if (m == null)
					continue;
				synchronized (store) {
					if ("N".equals(r.p("delmode")) && !"trash".equals(m.getString("box"))) {
						m.put("box", "trash");
					} else {
						for (int i = 0; i < list.length(); i++)
							if (list.getJSONObject(i) == m)
								list.remove(i);
					}
				}
				n++;
			}
			return new JSONObject().put("success", n > 0);
		});

		// Move from one mailbox to another.
		server.register("P082", r -> {
			String dst = boxKey(r.p("dstbox"));
			if (dst == null)
				throw new GwServer.Fail("UC0821", "메일함이 없습니다.");
			int n = 0;
			for (String seq : seqs(r.p("seqlist"))) {
				JSONObject m = own(store, r.eid, seq);
				if (m == null || !m.getString("box").equals(boxKey(r.p("srcbox"))))
					continue;
				synchronized (store) {
					m.put("box", dst);
				}
				n++;
			}
			return new JSONObject().put("success", n > 0);
		});

		// Read / unread.
		server.register("P083", r -> {
			int n = 0;
			for (String seq : seqs(r.p("seqlist"))) {
				JSONObject m = own(store, r.eid, seq);
				if (m == null)
					continue;
				synchronized (store) {
					m.put("read", "Y".equals(r.p("readyn")));
				}
				n++;
			}
			return new JSONObject().put("success", n > 0);
		});

		// Send: a copy in the sender's sent box and in the inbox of every employee it reaches.
		server.register("P085", r -> {
			Set<String> receivers = new LinkedHashSet<String>();
			List<String> to = new ArrayList<String>(), cc = new ArrayList<String>();
			address(store, r.p("to"), r.p("toids"), receivers, to);
			address(store, r.p("cc"), r.p("ccids"), receivers, cc);
			if (to.isEmpty() && cc.isEmpty())
				throw new GwServer.Fail("UC0851", "받는 사람이 없습니다.");
			String content = r.p("content").replace("\n", "<br>");
			JSONArray files = new JSONArray();
			append(files, NoteEndpoints.attachedFiles(store, r.p("mid")));
			append(files, NoteEndpoints.attachedFiles(store, r.p("notefmid")));
			if (r.p("fwdkey").startsWith("M")) {
				JSONObject fwd = own(store, r.eid, r.p("fwdkey").substring(1));
				if (fwd != null)
					append(files, fwd.optJSONArray("files"));
			}
			JSONObject org = own(store, r.eid, r.p("orgseq"));
			if (org != null)
				content += "<br><br>-----원본 메일-----<br>보낸 사람: " + org.optString("from") + "<br>보낸 날짜: " + org.optString("date")
						+ "<br>제목: " + org.optString("subject") + "<br><br>" + org.optString("content");
			long mid = store.nextId();
			JSONObject mail = new JSONObject().put("mid", mid).put("from", display(store.employee(r.eid))).put("to", String.join(", ", to))
					.put("cc", String.join(", ", cc)).put("bcc", "").put("subject", r.p("subject")).put("content", content)
					.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).put("files", files);
			JSONArray list = store.list("mails");
			synchronized (store) {
				list.put(copy(store, mail, r.eid, "sent", true));
				for (String eid : receivers)
					list.put(copy(store, mail, eid, "inbox", false));
			}
			return new JSONObject().put("success", true).put("mid", String.valueOf(mid));
		});
	}

	static String boxKey(String code) {
		for (String[] box : BOXES)
			if (box[0].equals(code))
				return box[1];
		return null;
	}

	/** The employee's mails in one box. */
	static List<JSONObject> mails(Store store, String eid, String box) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray list = store.list("mails");
		synchronized (store) {
			for (int i = 0; i < list.length(); i++) {
				JSONObject m = list.getJSONObject(i);
				if (eid.equals(m.optString("owner")) && m.optString("box").equals(box))
					rows.add(m);
			}
		}
		return rows;
	}

	/** The employee's copy with that sequence, or null. */
	static JSONObject own(Store store, String eid, String seq) throws Exception {
		JSONObject m = NoteEndpoints.find(store, "mails", "seq", seq);
		return m != null && eid.equals(m.optString("owner")) ? m : null;
	}

	/** Sequences of "seq:index,seq:index" or "seq,seq". */
	static List<String> seqs(String list) {
		List<String> seqs = new ArrayList<String>();
		for (String s : list.split(","))
			if (s.length() > 0)
				seqs.add(s.split(":")[0]);
		return seqs;
	}

	static boolean matches(JSONObject m, String option, String word) {
		boolean subject = m.optString("subject").toLowerCase().contains(word);
		boolean from = m.optString("from").toLowerCase().contains(word);
		boolean to = m.optString("to").toLowerCase().contains(word);
		boolean content = m.optString("content").toLowerCase().contains(word);
		switch (option) {
		case "subject":
			return subject;
		case "content":
			return content;
		case "from":
			return from;
		case "to":
			return to;
		case "subject_from":
			return subject || from;
		case "subject_to":
			return subject || to;
		default:
			return subject || from || to || content;
		}
	}

	/**
	 * Adds the employees that e-mail addresses ("a@b", "Name <a@b>") and organization ids
	 * ("U|cid|pid|eid", "D|cid|pid" = the department) name to receivers, and each as shown to shown;
	 * an address of no employee is shown only.
	 */
	static void address(Store store, String emails, String ids, Set<String> receivers, List<String> shown) throws Exception {
		JSONArray employees = store.org().getJSONArray("employees");
		for (String a : emails.split(",")) {
			String email = a.replaceAll(".*<|>.*", "").trim();
			if (email.length() == 0)
				continue;
			JSONObject e = null;
			for (int i = 0; i < employees.length(); i++)
				if (employees.getJSONObject(i).getString("email").equalsIgnoreCase(email))
					e = employees.getJSONObject(i);
			if (e != null)
				receivers.add(e.getString("eid"));
			// An address that matches no employee only goes into the shown to or cc text: this
			// stub keeps mail inside its own store and sends nothing to outside addresses, which a
			// real mail server would deliver.
			shown.add(e != null ? display(e) : email);
		}
		for (String id : ids.split(",")) {
			String[] f = id.split("\\|", -1);
			for (int i = 0; i < employees.length() && f.length > 2; i++) {
				JSONObject e = employees.getJSONObject(i);
				if (f[0].equals("U") && f.length > 3 ? e.getString("eid").equals(f[3]) : f[0].equals("D") && e.getString("pid").equals(f[2])) {
					receivers.add(e.getString("eid"));
					shown.add(display(e));
				}
			}
		}
	}

	static String display(JSONObject e) throws Exception {
		return e.getString("ename") + " <" + e.getString("email") + ">";
	}

	static void append(JSONArray to, JSONArray from) throws Exception {
		for (int i = 0; from != null && i < from.length(); i++)
			to.put(from.get(i));
	}

	static JSONObject copy(Store store, JSONObject mail, String owner, String box, boolean read) throws Exception {
		return new JSONObject(mail.toString()).put("seq", store.nextId()).put("owner", owner).put("box", box).put("read", read);
	}
}
