package gwserver;

import org.json.JSONObject;

/**
 * Settings: the push switch (P018), push per menu (P096) and the password (P019), kept on the
 * employee record; the login answer (P065) carries the stored push settings back.
 */
class SettingEndpoints {
	/** P096 funcCd -> key of P065 pushYnData ("all" sets every key) */
	static final String[] PUSH_KEYS = { "mail", "note", "approval", "report", "notice", "free" };

	static void register(final GwServer server) {
		final Store store = server.store;

		// Push on/off for the employee's devices.
		server.register("P018", r -> {
			store.employee(r.eid).put("push", "1".equals(r.p("pushyn")));
			return new JSONObject();
		});

		// Push per menu: request={funcCd, pushyn}.
		server.register("P096", r -> {
			JSONObject req = r.json("request");
			JSONObject push = pushYn(store.employee(r.eid));
			String func = req.getString("funcCd");
			for (String key : PUSH_KEYS)
				if (func.equals("all") || func.equals(key))
					push.put(key, req.getString("pushyn"));
			return new JSONObject();
		});

		// Password change: the current password must match.
		server.register("P019", r -> {
			JSONObject e = store.employee(r.eid);
			if (!e.getString("password").equals(r.p("password")))
				throw new GwServer.Fail("UC0191", "비밀번호가 맞지 않습니다.");
			if (r.p("newpassword").length() < 6)
				throw new GwServer.Fail("UC0192", "새 비밀번호는 6자 이상이어야 합니다.");
			e.put("password", r.p("newpassword"));
			return new JSONObject();
		});

		// Login answers with the stored push settings.
		final GwServer.Endpoint login = server.endpoint("P065");
		server.register("P065", r -> {
			JSONObject result = (JSONObject) login.handle(r);
			JSONObject e = store.employee(result.getString("userid"));
			return result.put("is_Push", e.optBoolean("push", true)).put("pushYnData", pushYn(e));
		});
	}

	/** The employee's push settings per menu ("1" on), all on at first. */
	static JSONObject pushYn(JSONObject employee) throws Exception {
		if (!employee.has("pushYn")) {
			JSONObject push = new JSONObject();
			for (String key : PUSH_KEYS)
				push.put(key, "1");
			employee.put("pushYn", push);
		}
		return employee.getJSONObject("pushYn");
	}
}
