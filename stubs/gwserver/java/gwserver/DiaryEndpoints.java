package gwserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Diary (일정): month counts (P090), entries of a date range (P091), one entry (P092), write (P093)
 * and delete (P094), from the "diaries" list. P090, P091 and P092 also serve notice and approval
 * requests: {@link #share} answers a diary request (its JSON body names `sdate` or `sche_seq`) and
 * hands any other to the endpoint registered for the code before it.
 */
class DiaryEndpoints {

	static void register(final GwServer server) {
		final Store store = server.store;

		// Month counts: for each day of sdate..edate, the entries and holidays of the category on it.
		share(server, "P090", "sdate", r -> {
			List<JSONObject> entries = visible(store, r);
			JSONArray rows = new JSONArray();
			java.util.Calendar day = calendar(r.p("sdate")), end = calendar(r.p("edate"));
			for (; !day.after(end); day.add(java.util.Calendar.DATE, 1)) {
				String d = String.format("%1$tY%1$tm%1$td", day);
				int count = 0, rest = 0;
				for (JSONObject e : entries) {
					if (e.getString("sdate").compareTo(d) <= 0 && e.getString("edate").compareTo(d) >= 0) {
						if ("0".equals(e.getString("type")))
							rest++;
						else
							count++;
					}
				}
				if (count + rest > 0)
					rows.put(new JSONObject().put("pims_schedule_year", d.substring(0, 4)).put("pims_schedule_month", d.substring(4, 6))
							.put("pims_schedule_day", d.substring(6)).put("pims_schedule_count", String.valueOf(count))
							.put("pims_schedule_rest_count", String.valueOf(rest)));
			}
			return new JSONObject().put("LIST", rows);
		});

		// Entries of the category that overlap sdate..edate, by start.
		share(server, "P091", "sdate", r -> {
			JSONArray rows = new JSONArray();
			for (JSONObject e : visible(store, r))
				rows.put(row(store, e, false));
			return new JSONObject().put("LIST", rows);
		});

		// One entry the employee may see, with its attachments.
		share(server, "P092", "sche_seq", r -> row(store, entry(store, r, false), true));

		// Write: sche_seq "0" adds an entry of the employee, another updates the employee's own entry.
		server.register("P093", r -> {
			JSONObject e;
			if ("0".equals(r.p("sche_seq")) || r.p("sche_seq").length() == 0) {
				e = new JSONObject().put("sche_seq", String.valueOf(store.nextId())).put("writer", r.eid).put("files", new JSONArray());
				JSONArray list = store.list("diaries");
				synchronized (store) {
					list.put(e);
				}
			} else {
				e = entry(store, r, true);
			}
			if (r.p("title").length() == 0 || r.p("sdate").length() == 0 || r.p("edate").length() == 0)
				throw new GwServer.Fail("UC0931", "제목과 일시를 입력하세요.");
			synchronized (store) {
				for (String key : new String[] { "type", "gubun", "gubun_text", "title", "contents", "place", "is_key", "sdate", "shour",
						"smin", "edate", "ehour", "emin", "all_day", "allim", "repeat", "repeat_type" })
					e.put(key, r.p(key));
				e.put("userlist", r.p("joinUserDeptList")).put("opendept", r.p("joinDeptListId")).put("is_open", r.p("is_open"));
				// the app pads month and week numbers with a space (" 3"); they are kept as numbers
				e.put("repeat_info1", r.p("repeat_info1").trim()).put("repeat_info2", r.p("repeat_info2").trim())
						.put("repeat_edate", r.p("repeate_date"));
			}
			return new JSONObject().put("sche_seq", e.getString("sche_seq"));
		});

		// Delete the employee's own entry.
		server.register("P094", r -> {
			JSONObject e = entry(store, r, true);
			JSONArray list = store.list("diaries");
			synchronized (store) {
				for (int i = 0; i < list.length(); i++)
					if (list.getJSONObject(i) == e)
						list.remove(i);
			}
			return new JSONObject();
		});
	}

	/**
	 * Registers the diary endpoint of a code that another module also uses: a request with the
	 * diary parameter goes to the diary, any other to the endpoint registered before.
	 */
	static void share(GwServer server, String code, final String diaryParam, final GwServer.Endpoint diary) {
		final GwServer.Endpoint other = server.endpoint(code);
		server.register(code, r -> {
			if (r.params.containsKey(diaryParam))
				return diary.handle(r);
			if (other == null)
				throw new GwServer.Fail("UC0404", "지원하지 않는 요청입니다.");
			return other.handle(r);
		});
	}

	/**
	 * The entries of category `type` ("0" all, "1" public, "2" department, "3" private) and
	 * `gubun` ("" all) that overlap sdate..edate, by start. Holidays (type "0") show in every
	 * category; department entries are those of the employee's department, of departments opened
	 * to it, or naming the employee as an attendee.
	 */
	private static List<JSONObject> visible(Store store, GwServer.Request r) throws Exception {
		String type = r.p("type"), gubun = r.p("gubun");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray list = store.list("diaries");
		synchronized (store) {
			for (int i = 0; i < list.length(); i++) {
				JSONObject e = list.getJSONObject(i);
				String t = e.getString("type");
				boolean shown = "0".equals(t) || mayRead(store, e, r.eid) && (type.equals("0") || type.equals(t));
				if (shown && (gubun.length() == 0 || gubun.equals(e.optString("gubun")))
						&& e.getString("sdate").compareTo(r.p("edate")) <= 0 && e.getString("edate").compareTo(r.p("sdate")) >= 0)
					rows.add(e);
			}
		}
		Collections.sort(rows, (a, b) -> key(a).compareTo(key(b)));
		return rows;
	}

	private static String key(JSONObject e) {
		return e.optString("sdate") + String.format("%2s%2s", e.optString("shour"), e.optString("smin")).replace(' ', '0');
	}

	private static boolean mayRead(Store store, JSONObject e, String eid) throws Exception {
		String t = e.getString("type"), writer = e.optString("writer");
		if (eid.equals(writer) || "1".equals(t) || "0".equals(t))
			return true;
		if (!"2".equals(t))
			return false;
		String pid = store.employee(eid).getString("pid");
		return pid.equals(store.employee(writer).getString("pid")) || (',' + e.optString("opendept") + ',').contains(',' + pid + ',')
				|| (',' + e.optString("userlist")).contains(',' + eid + '|');
	}

	/** The entry of `sche_seq` the employee may read (own: may change), else UC0921. */
	private static JSONObject entry(Store store, GwServer.Request r, boolean own) throws Exception {
		JSONObject e = NoteEndpoints.find(store, "diaries", "sche_seq", r.p("sche_seq"));
		if (e == null || !(own ? r.eid.equals(e.optString("writer")) : mayRead(store, e, r.eid)))
			throw new GwServer.Fail("UC0921", "일정이 없거나 권한이 없습니다.");
		return e;
	}

	/** A list row (P091) or, with detail, the whole entry (P092). */
	private static JSONObject row(Store store, JSONObject e, boolean detail) throws Exception {
		JSONObject writer = store.employee(e.optString("writer"));
		StringBuilder names = new StringBuilder();
		int joined = 0;
		for (String user : e.optString("userlist").split(",")) {
			JSONObject emp = store.employee(user.split("\\|")[0]);
			if (emp != null) {
				names.append(names.length() > 0 ? "," : "").append(emp.getString("ename"));
				joined++;
			}
		}
		JSONObject row = new JSONObject();
		for (String key : new String[] { "sche_seq", "title", "sdate", "shour", "smin", "edate", "ehour", "emin", "gubun", "type",
				"is_key", "all_day" })
			row.put(key, e.optString(key));
		JSONArray files = e.optJSONArray("files");
		row.put("stime", e.optString("shour") + e.optString("smin")).put("user_id", e.optString("writer"))
				.put("user_name", writer == null ? "" : writer.getString("ename")).put("userlist_ko", names.toString())
				.put("join_cnt", String.valueOf(joined)).put("file_cnt", String.valueOf(files == null ? 0 : files.length()));
		if (!detail)
			return row;
		StringBuilder depts = new StringBuilder();
		for (String pid : e.optString("opendept").split(",")) {
			for (int i = 0; pid.length() > 0 && i < store.org().getJSONArray("parts").length(); i++)
				if (store.org().getJSONArray("parts").getJSONObject(i).getString("pid").equals(pid))
					depts.append(depts.length() > 0 ? "," : "").append(store.org().getJSONArray("parts").getJSONObject(i).getString("pname"));
		}
		for (String key : new String[] { "gubun_text", "place", "contents", "allim", "is_open", "userlist", "opendept", "repeat",
				"repeat_type", "repeat_info1", "repeat_info2", "repeat_edate" })
			row.put(key, e.optString(key));
		return row.put("opendept_ko", depts.toString()).put("repeat_date", e.optString("sdate")).put("FILELIST", files(store, files));
	}

	/** The entry's files as {fname, finfo, fpath, fseq}; a seeded file's text is stored on first use. */
	private static JSONArray files(Store store, JSONArray files) throws Exception {
		JSONArray rows = new JSONArray();
		for (int i = 0; files != null && i < files.length(); i++) {
			JSONObject f = files.getJSONObject(i);
			synchronized (store) {
				if (!f.has("fpath")) {
					byte[] bytes = f.optString("text").getBytes("UTF-8");
					String mime = URLConnection.guessContentTypeFromName(f.getString("fname"));
					f.put("fpath", store.putFile(f.getString("fname"), mime == null ? "text/plain" : mime, bytes))
							.put("finfo", String.valueOf(bytes.length)).put("fseq", String.valueOf(i + 1));
				}
			}
			rows.put(new JSONObject().put("fname", f.getString("fname")).put("finfo", f.getString("finfo"))
					.put("fpath", f.getString("fpath")).put("fseq", f.getString("fseq")));
		}
		return rows;
	}

	private static java.util.Calendar calendar(String yyyymmdd) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(yyyymmdd.substring(0, 4)), Integer.parseInt(yyyymmdd.substring(4, 6)) - 1,
				Integer.parseInt(yyyymmdd.substring(6, 8)));
		return c;
	}
}
