package gwserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's data, in memory: the organization (org.json) and one list per module
 * (notes.json, notices.json, ...), each read from the data folder the first time it is used.
 * Calls change these lists; nothing is written back.
 */
public class Store {
	private final GwServer server;
	private final JSONObject org;
	private final Map<String, JSONArray> lists = new HashMap<String, JSONArray>();
	private final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
	private long nextId = 1000;

	public static class StoredFile {
		public final String name;
		public final String mime;
		public final byte[] bytes;

		StoredFile(String name, String mime, byte[] bytes) {
			this.name = name;
			this.mime = mime;
			this.bytes = bytes;
		}
	}

	Store(GwServer server) {
		this.server = server;
		try {
			org = new JSONObject(read("org.json"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A file of the data folder as text, or null. */
	static String read(String name) {
		try {
			InputStream in = Store.class.getResourceAsStream("/gwserver/" + name);
			return in == null ? null : new String(GwServer.readAll(in), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** company, parts, employees, profiles, mygroups, functions, appVersion */
	public JSONObject org() {
		return org;
	}

	/** The module list of that name (data file name.json), empty when there is none. */
	public synchronized JSONArray list(String name) throws Exception {
		JSONArray list = lists.get(name);
		if (list == null) {
			String text = read(name + ".json");
			list = text == null ? new JSONArray() : new JSONArray(text);
			lists.put(name, list);
		}
		return list;
	}

	public synchronized long nextId() {
		return ++nextId;
	}

	/** Employee record by id, or null. */
	public JSONObject employee(String eid) throws Exception {
		JSONArray employees = org.getJSONArray("employees");
		for (int i = 0; i < employees.length(); i++) {
			if (employees.getJSONObject(i).getString("eid").equals(eid))
				return employees.getJSONObject(i);
		}
		return null;
	}

	/** Keeps the bytes and returns the absolute URL the app downloads them from. */
	public synchronized String putFile(String name, String mime, byte[] bytes) {
		String dir = UUID.randomUUID().toString() + "/";
		files.put(dir + name, new StoredFile(name, mime, bytes));
		try {
			return server.baseUrl() + "/files/" + dir + java.net.URLEncoder.encode(name, "UTF-8").replace("+", "%20");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	synchronized StoredFile file(String id) {
		try {
			return files.get(java.net.URLDecoder.decode(id, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
