package gwserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Work reports (업무일지) in the "reports" list: the boxes received (P027), sent (P028), referenced
 * (P035) and saved (P034), one report (P029), send / save / delete (P030) and the recipient's
 * opinion (P031). A sent report names its recipient in `to`, its referrers in `ref` and who read
 * it in `readBy` (the fields the note sync counts); a saved one (doctype "1") keeps them in
 * `saveTo`/`saveRef` until it is sent.
 */
class ReportEndpoints {

	static void register(final GwServer server) {
		final Store store = server.store;
		box(server, "P027", "to", "from");
		box(server, "P028", "from", "to");
		box(server, "P035", "ref", "from");
		box(server, "P034", "from", "saveTo");

		// One report, read from a box (view_type "1" sent, "2" received, "3" referenced, "4" saved).
		server.register("P029", r -> {
			String view = r.p("view_type");
			JSONObject rep = report(store, r.p("report_id"));
			String field = view.equals("1") ? "from" : view.equals("2") ? "to" : view.equals("3") ? "ref" : "saved";
			if (rep == null || isSaved(rep) != field.equals("saved") || !inBox(rep, field.equals("saved") ? "from" : field, r.eid))
				throw new GwServer.Fail("UC0291", "업무일지가 없습니다.");
			JSONObject result = new JSONObject().put("report_id", rep.getString("report_id")).put("report_kind", rep.getInt("kind"))
					.put("doctype", rep.getString("doctype")).put("date", rep.getLong("date"));
			for (String key : new String[] { "subject", "specific_report", "comment", "schedule", "main_business", "old_business",
					"report_text" })
				result.put(key, rep.optString(key));
			if (field.equals("saved")) {
				// the write screen takes the recipient as "id|name" and the referrers as "id|company|name" triples
				JSONObject to = store.employee(rep.optString("saveTo"));
				StringBuilder refs = new StringBuilder();
				for (int i = 0; i < rep.getJSONArray("saveRef").length(); i++) {
					JSONObject e = store.employee(rep.getJSONArray("saveRef").getString(i));
					refs.append(refs.length() > 0 ? "|" : "").append(e.getString("eid")).append('|').append(e.getString("cid"))
							.append('|').append(e.getString("ename"));
				}
				return result.put("item1", to == null ? "" : to.getString("eid") + "|" + to.getString("ename")).put("item2", refs.toString());
			}
			// the view shows the date, the other person and their position
			JSONObject other = store.employee(rep.getString(view.equals("1") ? "to" : "from"));
			if (!field.equals("from")) {
				synchronized (store) {
					if (!CoreEndpoints.contains(rep.getJSONArray("readBy"), r.eid))
						rep.getJSONArray("readBy").put(r.eid);
				}
			}
			return result.put("item1", day(rep.getLong("date"))).put("item2", other.getString("ename")).put("item3", other.getString("position"));
		});

		// Send (ADD, or UPDATE of a saved one), save (doctype "1") or delete the employee's report.
		server.register("P030", r -> {
			JSONObject q = r.json("request");
			String state = q.optString("state");
			JSONObject rep = report(store, q.optString("report_id"));
			boolean own = rep != null && r.eid.equals(rep.getString("from"));
			if ("DELETE".equals(state)) {
				if (rep == null || !(own || inBox(rep, "to", r.eid)))
					throw new GwServer.Fail("UC0301", "지울 수 없는 업무일지입니다.");
				JSONArray list = store.list("reports");
				synchronized (store) {
					for (int i = 0; i < list.length(); i++)
						if (list.getJSONObject(i) == rep)
							list.remove(i);
				}
				return new JSONObject();
			}
			if ("UPDATE".equals(state) && !(own && isSaved(rep)))
				throw new GwServer.Fail("UC0302", "임시저장한 업무일지가 없습니다.");
			if (store.employee(q.optString("recipient")) == null)
				throw new GwServer.Fail("UC0303", "받는 사람을 선택하세요.");
			if (!(own && isSaved(rep))) {
				rep = new JSONObject().put("report_id", String.valueOf(store.nextId())).put("from", r.eid);
				JSONArray list = store.list("reports");
				synchronized (store) {
					list.put(rep);
				}
			}
			JSONArray refs = new JSONArray();
			for (String ref : q.optString("referers").split("/"))
				if (ref.length() > 0)
					refs.put(ref.split("\\|")[0]);
			// UPDATE sends a saved report; ADD with doctype "1" saves (a saved one of the employee again)
			boolean save = "ADD".equals(state) && "1".equals(q.optString("doctype"));
			synchronized (store) {
				rep.remove(save ? "to" : "saveTo");
				rep.remove(save ? "ref" : "saveRef");
				rep.put("doctype", save ? "1" : "2").put(save ? "saveTo" : "to", q.optString("recipient")).put(save ? "saveRef" : "ref", refs)
						.put("readBy", new JSONArray()).put("kind", String.valueOf(q.optInt("report_kind", 1)))
						.put("date", q.optLong("date") > 0 ? q.optLong("date") : System.currentTimeMillis());
				for (String key : new String[] { "subject", "specific_report", "schedule", "main_business", "old_business", "report_text" })
					rep.put(key, q.optString(key));
			}
			return new JSONObject().put("report_id", rep.getString("report_id"));
		});

		// The recipient's opinion on a received report.
		server.register("P031", r -> {
			JSONObject rep = report(store, r.p("report_id"));
			if (rep == null || !inBox(rep, "to", r.eid))
				throw new GwServer.Fail("UC0311", "의견을 달 수 없는 업무일지입니다.");
			synchronized (store) {
				rep.put("comment", r.p("comment"));
			}
			return new JSONObject();
		});
	}

	/**
	 * A box: the sent reports (or, for `saveTo`, the saved ones) whose `mine` field names the
	 * employee, newest first; `reportTo` searches the name of the person in `other`; `page_no`
	 * and `page_size` page it. `report_count`: the unread ones.
	 */
	private static void box(GwServer server, String code, final String mine, final String other) {
		final Store store = server.store;
		server.register(code, r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			int unread = 0;
			JSONArray list = store.list("reports");
			synchronized (store) {
				for (int i = 0; i < list.length(); i++) {
					JSONObject rep = list.getJSONObject(i);
					boolean saved = other.equals("saveTo");
					if (isSaved(rep) != saved || !inBox(rep, mine, r.eid))
						continue;
					JSONObject person = store.employee(rep.optString(other));
					if (person == null || !person.getString("ename").contains(r.p("reportTo")))
						continue;
					rows.add(rep);
					if (!mine.equals("from") && !CoreEndpoints.contains(rep.getJSONArray("readBy"), r.eid))
						unread++;
				}
			}
			Collections.sort(rows, (a, b) -> Long.compare(b.optLong("date"), a.optLong("date")));
			int size = r.p("page_size").length() == 0 ? 30 : Integer.parseInt(r.p("page_size"));
			int page = r.p("page_no").length() == 0 ? 1 : Integer.parseInt(r.p("page_no"));
			JSONArray result = new JSONArray();
			for (JSONObject rep : rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size))) {
				boolean read = mine.equals("from") || CoreEndpoints.contains(rep.getJSONArray("readBy"), r.eid);
				result.put(new JSONObject().put("report_tp", rep.getString("kind")).put("report_id", rep.getString("report_id"))
						.put("item1", rep.getString("subject")).put("item2", store.employee(rep.getString(other)).getString("ename"))
						.put("item3", day(rep.getLong("date"))).put("commnet_yn", rep.optString("comment").length() > 0 ? "Y" : "N")
						.put("review_yn", read ? "Y" : "N"));
			}
			return new JSONObject().put("report_count", String.valueOf(unread)).put("LIST", result);
		});
	}

	private static JSONObject report(Store store, String id) throws Exception {
		return NoteEndpoints.find(store, "reports", "report_id", id);
	}

	private static boolean isSaved(JSONObject rep) {
		return "1".equals(rep.optString("doctype"));
	}

	/** Whether the field (a person or a list of people) names the employee. */
	private static boolean inBox(JSONObject rep, String field, String eid) throws Exception {
		Object v = rep.opt(field);
		return v instanceof JSONArray ? CoreEndpoints.contains((JSONArray) v, eid) : eid.equals(v);
	}

	private static String day(long millis) {
		return new SimpleDateFormat("yyyy.MM.dd").format(new Date(millis));
	}
}
