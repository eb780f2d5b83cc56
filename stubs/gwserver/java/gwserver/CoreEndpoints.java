/*
 * Registers handlers on a GwServer for the app's start-up service codes, each reading request
 * parameters through r.p and the caller's employee id r.eid and either answering with a JSONObject
 * or throwing GwServer.Fail with a code and message. The answers are built from the Store's org
 * JSON (companies, parts, employees, my groups, contents, functions, versions) and from its notes,
 * reports, mails, approvals and notices lists, with the note list read under a lock on the store.
 * Login checks the company code, id and password, then records a random UUID token against the
 * employee in server.tokens under a lock. The organization file and the content zips are built in
 * memory and handed to store.putFile, whose returned value goes into the reply. The helper part
 * walks up the parent chain recursively to build a department's joined path and name strings and
 * counts its child departments and members; organization and P015 reuse it, while contains, count
 * and unreadMails serve the count fields.
 */
package gwserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Start of the app: protocol check, login, push id, organization file, my groups, note sync,
 * and the home screen's counts and notice titles.
 */
class CoreEndpoints {

	static void register(final GwServer server) {
		final Store store = server.store;

		// Protocol check: the URL of every service code, the menu switches and the app version.
		server.register("GetProtocolCheck", r -> {
			JSONObject org = store.org();
			if (!org.getString("companyCode").equals(r.p("skt_id")))
				throw new GwServer.Fail("UC0002", "등록되지 않은 회사코드입니다.");
			JSONArray protocol = new JSONArray();
			for (String code : server.codes())
				protocol.put(new JSONObject().put("TASK_CD", code).put("PROTOCOL_URL", server.gatewayUrl() + "/" + code));
			JSONArray functions = new JSONArray();
			JSONObject fn = org.getJSONObject("functions");
			for (java.util.Iterator<String> it = fn.keys(); it.hasNext();) {
				String key = it.next();
				functions.put(new JSONObject().put("FUNCTION_CD", key).put("ENABLE_YN", fn.getString(key)));
			}
			return new JSONObject().put("CHECK_YN", "Y").put("PROTOCOL", protocol).put("FUNCTION", functions)
					.put("app", new JSONObject().put("url", server.baseUrl() + "/app").put("ver", org.getInt("appVersion")));
		});

		// Login: company code, id and password against the employees.
		server.register("P065", r -> {
			JSONObject org = store.org();
			JSONObject e = store.employee(r.p("userid"));
			if (!org.getString("companyCode").equals(r.p("mobileGwid")) || e == null || !e.getString("password").equals(r.p("password")))
				throw new GwServer.Fail("UC0001", "아이디 또는 비밀번호가 올바르지 않습니다.");
			String token = UUID.randomUUID().toString();
			synchronized (server.tokens) {
				server.tokens.put(token, e.getString("eid"));
			}
			JSONObject company = company(store, e.getString("cid"));
			return new JSONObject().put("TOKEN", token).put("userid", e.getString("eid")).put("grpid", org.getString("companyCode"))
					.put("LoginCompanyID", e.getString("cid")).put("LoginDeptID", e.getString("pid")).put("emailid", e.getString("email"))
					.put("UPDOC_YN", "1").put("UPNOTE_YN", "1").put("UPORGANIZTION_YN", "1")
					.put("NM_COM", company.getString("cname")).put("NM_POSITION", e.getString("position")).put("MEM_NM", e.getString("ename"))
					.put("COMPANY", new JSONArray().put(new JSONObject().put("CompanyID", e.getString("cid"))
							.put("CompanyNM", company.getString("cname")).put("DeptID", e.getString("pid"))))
					.put("contentVersion", contents(store)).put("Email_Address", e.getString("email")).put("Email_Protocol", "imap")
					.put("EA_YN", "Y").put("is_Push", true)
					.put("pushYnData", new JSONObject().put("mail", "1").put("note", "1").put("approval", "1").put("report", "1")
							.put("notice", "1").put("free", "1"))
					.put("phone_reg", e.optString("pushId"));
		});

		// Push id of the logged-in employee.
		server.register("P084", r -> {
			store.employee(r.eid).put("pushId", r.p("Phone_RegID"));
			return new JSONObject().put("phone_reg", r.p("Phone_RegID"));
		});

		// Organization file: a gzip of a reply envelope whose result holds the four tables.
		server.register("P036", r -> {
			JSONObject result = organization(store);
			JSONObject envelope = new JSONObject().put("resultCode", "0").put("resultMessage", "").put("result", result);
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(buf);
			gz.write(envelope.toString().getBytes("UTF-8"));
			gz.close();
			return new JSONObject().put("File_Path", store.putFile("organization.gz", "application/gzip", buf.toByteArray()));
		});

		// My groups of the logged-in employee and their members.
		server.register("P015", r -> {
			JSONArray groups = new JSONArray(), members = new JSONArray();
			JSONArray all = store.org().getJSONArray("mygroups");
			for (int i = 0; i < all.length(); i++) {
				JSONObject g = all.getJSONObject(i);
				if (!g.getString("owner").equals(r.eid))
					continue;
				groups.put(new JSONObject().put("gid", g.getString("gid")).put("gname", g.getString("gname")));
				JSONArray m = g.getJSONArray("members");
				for (int j = 0; j < m.length(); j++) {
					JSONObject e = store.employee(m.getString(j));
					members.put(new JSONObject().put("gid", g.getString("gid")).put("eid", e.getString("eid"))
							.put("cid", e.getString("cid")).put("ename", e.getString("ename"))
							.put("pathName", part(store, e.getString("pid")).getString("pathName")));
				}
			}
			return new JSONObject().put("mygroupList", groups).put("memberList", members)
					.put("sqnum", store.org().getString("mygroupVersion"));
		});

		// Note sync: the notes sent to or by the employee after Msgid, newest first.
		server.register("P059", r -> {
			long after = r.p("Msgid").length() == 0 ? 0 : Long.parseLong(r.p("Msgid"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			long recvLast = after, sendLast = after;
			JSONArray notes = store.list("notes");
			synchronized (store) {
				for (int i = 0; i < notes.length(); i++) {
					JSONObject n = notes.getJSONObject(i);
					long mid = n.getLong("mid");
					boolean sent = n.getString("sender").equals(r.eid);
					boolean received = contains(n.getJSONArray("receivers"), r.eid);
					if (mid <= after || !(sent || received))
						continue;
					if (received)
						rows.add(noteRow(store, n, "0", contains(n.getJSONArray("read"), r.eid) ? "1" : "0"));
					if (sent)
						rows.add(noteRow(store, n, "1", "1"));
					recvLast = Math.max(recvLast, mid);
					if (sent)
						sendLast = Math.max(sendLast, mid);
				}
			}
			Collections.sort(rows, (a, b) -> Long.compare(b.optLong("mid"), a.optLong("mid")));
			return new JSONObject().put("recivelastmid", recvLast).put("sendlastmid", sendLast).put("LIST", new JSONArray(rows))
					.put("report_count", count(store.list("reports"), "to", r.eid, false))
					.put("report_refcount", count(store.list("reports"), "ref", r.eid, false))
					.put("mail_count", unreadMails(store, r.eid));
		});

		// Home screen counts.
		server.register("P002", r -> {
			int notes = 0;
			JSONArray list = store.list("notes");
			for (int i = 0; i < list.length(); i++) {
				JSONObject n = list.getJSONObject(i);
				if (contains(n.getJSONArray("receivers"), r.eid) && !contains(n.getJSONArray("read"), r.eid))
					notes++;
			}
			int approvals = 0;
			JSONArray docs = store.list("approvals");
			for (int i = 0; i < docs.length(); i++) {
				if (r.eid.equals(docs.getJSONObject(i).optString("waitFor")))
					approvals++;
			}
			return new JSONObject().put("APPROVAL_CNT", approvals).put("NOTE_CNT", notes).put("MAIL_CNT", unreadMails(store, r.eid));
		});

		// Home screen notice titles: the five newest posts of the notice boards (boardKind "N").
		server.register("P033", r -> {
			List<JSONObject> notices = new ArrayList<JSONObject>();
			JSONArray list = store.list("notices");
			for (int i = 0; i < list.length(); i++) {
				JSONObject board = NoteEndpoints.find(store, "boards", "menuId", list.getJSONObject(i).optString("board"));
				if (board == null || "N".equals(board.optString("boardKind")))
					notices.add(list.getJSONObject(i));
			}
			Collections.sort(notices, (a, b) -> b.optString("date").compareTo(a.optString("date")));
			JSONArray rows = new JSONArray();
			for (JSONObject n : notices.subList(0, Math.min(5, notices.size())))
				rows.put(new JSONObject().put("TITLE", n.getString("title")));
			return new JSONObject().put("LIST", rows);
		});
	}

	static boolean contains(JSONArray array, String value) throws Exception {
		for (int i = 0; array != null && i < array.length(); i++)
			if (array.getString(i).equals(value))
				return true;
		return false;
	}

	/** Records of a list whose field (a string or an array) names the employee, unread by them. */
	static int count(JSONArray list, String field, String eid, boolean read) throws Exception {
		int n = 0;
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			Object v = o.opt(field);
			boolean named = v instanceof JSONArray ? contains((JSONArray) v, eid) : eid.equals(v);
			if (named && contains(o.optJSONArray("readBy"), eid) == read)
				n++;
		}
		return n;
	}

	static int unreadMails(Store store, String eid) throws Exception {
		int n = 0;
		JSONArray mails = store.list("mails");
		for (int i = 0; i < mails.length(); i++) {
			JSONObject m = mails.getJSONObject(i);
			if (eid.equals(m.optString("owner")) && "inbox".equals(m.optString("box")) && !m.optBoolean("read"))
				n++;
		}
		return n;
	}

	private static JSONObject noteRow(Store store, JSONObject n, String type, String read) throws Exception {
		JSONArray receivers = n.getJSONArray("receivers");
		StringBuilder ids = new StringBuilder(), names = new StringBuilder();
		for (int i = 0; i < receivers.length(); i++) {
			if (i > 0) {
				ids.append('|');
				names.append('|');
			}
			ids.append(receivers.getString(i));
			names.append(store.employee(receivers.getString(i)).getString("ename"));
		}
		JSONArray files = n.optJSONArray("files");
		return new JSONObject().put("mid", n.getLong("mid")).put("type", type).put("sdate", n.getString("date"))
				.put("stime", n.getString("time")).put("mtext", n.optBoolean("secure") ? "" : n.getString("text")).put("senderid", n.getString("sender"))
				.put("sendername", store.employee(n.getString("sender")).getString("ename")).put("receiverids", ids.toString())
				.put("receivernames", names.toString()).put("fileyn", files != null && files.length() > 0 ? "Y" : "N")
				.put("secuyn", n.optBoolean("secure") ? "Y" : "N").put("readyn", read).put("num", String.valueOf(receivers.length()));
	}

	/** The web content entries of org.json, each with its files (data/web/<path>/) zipped under /files/. */
	static JSONArray contents(Store store) throws Exception {
		JSONArray list = store.org().getJSONArray("contents"), out = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			JSONObject c = list.getJSONObject(i);
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(buf);
			JSONArray files = c.getJSONArray("files");
			for (int j = 0; j < files.length(); j++) {
				zip.putNextEntry(new ZipEntry(files.getString(j)));
				zip.write(Store.read("web/" + c.getString("path") + "/" + files.getString(j)).getBytes("UTF-8"));
				zip.closeEntry();
			}
			zip.close();
			out.put(new JSONObject().put("contentType", c.getString("contentType")).put("version", c.getString("version"))
					.put("path", c.getString("path")).put("contentUrl", store.putFile(c.getString("contentType") + ".zip", "application/zip", buf.toByteArray())));
		}
		return out;
	}

	static JSONObject company(Store store, String cid) throws Exception {
		JSONArray companies = store.org().getJSONArray("companies");
		for (int i = 0; i < companies.length(); i++)
			if (companies.getJSONObject(i).getString("cid").equals(cid))
				return companies.getJSONObject(i);
		return null;
	}

	/** A department with its path ("P100|P110"), names ("A-B") and counts, as the PART table holds it. */
	static JSONObject part(Store store, String pid) throws Exception {
		JSONArray parts = store.org().getJSONArray("parts");
		for (int i = 0; i < parts.length(); i++) {
			JSONObject p = parts.getJSONObject(i);
			if (!p.getString("pid").equals(pid))
				continue;
			JSONObject row = new JSONObject(p.toString());
			String parent = p.getString("parent");
			if (parent.length() == 0) {
				row.put("path", pid).put("pathName", p.getString("pname")).put("path_nm", p.getString("pname"));
			} else {
				JSONObject up = part(store, parent);
				row.put("path", up.getString("path") + "|" + pid).put("pathName", up.getString("pathName") + "-" + p.getString("pname"))
						.put("path_nm", up.getString("path_nm") + ">" + p.getString("pname"));
			}
			int children = 0;
			for (int j = 0; j < parts.length(); j++)
				if (parts.getJSONObject(j).getString("parent").equals(pid))
					children++;
			int members = 0;
			JSONArray employees = store.org().getJSONArray("employees");
			for (int j = 0; j < employees.length(); j++)
				if (employees.getJSONObject(j).getString("pid").equals(pid))
					members++;
			return row.put("ptype", children > 0 ? 1 : 0).put("member", members);
		}
		return null;
	}

	/** The four organization tables, rows keyed by column name, and the version as LAST_DT. */
	static JSONObject organization(Store store) throws Exception {
		JSONObject org = store.org();
		JSONArray parts = new JSONArray(), employees = new JSONArray(), profiles = new JSONArray();
		JSONArray p = org.getJSONArray("parts");
		for (int i = 0; i < p.length(); i++) {
			JSONObject row = part(store, p.getJSONObject(i).getString("pid"));
			row.remove("path_nm");
			parts.put(row);
		}
		JSONArray e = org.getJSONArray("employees");
		for (int i = 0; i < e.length(); i++) {
			JSONObject emp = e.getJSONObject(i);
			JSONObject part = part(store, emp.getString("pid"));
			employees.put(new JSONObject().put("eid", emp.getString("eid")).put("ename", emp.getString("ename"))
					.put("cid", emp.getString("cid")).put("pid", emp.getString("pid"))
					.put("path", part.getString("path") + "|" + emp.getString("eid")).put("path_nm", part.getString("path_nm"))
					.put("pname", part.getString("pname")).put("position", emp.getString("position"))
					.put("duty", emp.getString("duty")).put("tname", part.getString("pname")));
			profiles.put(new JSONObject().put("eid", emp.getString("eid")).put("email", emp.getString("email"))
					.put("phone", emp.getString("phone")).put("tel", emp.getString("tel")).put("fax", emp.getString("fax"))
					.put("address", emp.getString("address")).put("entrance", emp.getString("entrance")));
		}
		return new JSONObject().put("comp", org.getJSONArray("companies")).put("part", parts).put("employee", employees)
				.put("profile", profiles).put("LAST_DT", org.getString("orgVersion"));
	}
}
