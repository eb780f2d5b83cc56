package gwserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Sending files and notes: attach info (P032), block upload (P023), note send (P006), note detail
 * (P004), and the employee photo (P016). Uploads are kept in the "uploads" list; other modules that
 * send files find them by the P032 mid with {@link #attachedFiles}.
 */
class NoteEndpoints {
	static final int BLOCK_SIZE = 32768;

	static void register(final GwServer server) {
		final Store store = server.store;
		/** bytes received so far, by uid + "/" + filenum */
		final Map<String, ByteArrayOutputStream> blocks = new HashMap<String, ByteArrayOutputStream>();

		// Attach info: reserves an attachment set (mid, did) and an upload id for the named files.
		server.register("P032", r -> {
			JSONObject upload = new JSONObject().put("mid", String.valueOf(store.nextId())).put("did", String.valueOf(store.nextId()))
					.put("uid", UUID.randomUUID().toString()).put("eid", r.eid).put("mail", "Y".equals(r.p("mailyn")))
					.put("names", split(r.p("filenames"))).put("sizes", split(r.p("filesizes"))).put("files", new JSONArray());
			JSONArray uploads = store.list("uploads");
			synchronized (store) {
				uploads.put(upload);
			}
			return new JSONObject().put("mid", upload.getString("mid")).put("did", upload.getString("did"))
					.put("uid", upload.getString("uid")).put("blocksize", String.valueOf(BLOCK_SIZE));
		});

		// Block upload: the body is one block of file `filenum`; a file is stored when all its bytes are in.
		server.register("P023", r -> {
			JSONObject upload = find(store, "uploads", "uid", r.p("uid"));
			if (upload == null || !r.eid.equals(upload.getString("eid")))
				throw new GwServer.Fail("UC0231", "올리기 정보가 없습니다.");
			int filenum = Integer.parseInt(r.p("filenum")), partnum = Integer.parseInt(r.p("partnum"));
			String key = upload.getString("uid") + "/" + filenum;
			synchronized (blocks) {
				ByteArrayOutputStream buf = blocks.get(key);
				if (partnum == 1 || buf == null) {
					buf = new ByteArrayOutputStream();
					blocks.put(key, buf);
				}
				int block = r.p("blocksize").length() == 0 ? BLOCK_SIZE : Integer.parseInt(r.p("blocksize"));
				if (buf.size() != (long) (partnum - 1) * block)
					throw new GwServer.Fail("UC0232", "블록 순서가 맞지 않습니다.");
				buf.write(r.body);
				JSONArray names = upload.getJSONArray("names"), sizes = upload.getJSONArray("sizes");
				String name = r.p("filename").length() > 0 ? r.p("filename") : names.optString(filenum - 1, "file" + filenum);
				String size = sizes.optString(filenum - 1, null);
				if (size == null || buf.size() >= Long.parseLong(size)) {
					String mime = URLConnection.guessContentTypeFromName(name);
					String url = store.putFile(name, mime == null ? "application/octet-stream" : mime, buf.toByteArray());
					synchronized (store) {
						upload.getJSONArray("files").put(filenum - 1, new JSONObject().put("fname", name)
								.put("finfo", String.valueOf(buf.size())).put("fpath", url).put("fseq", String.valueOf(filenum)));
					}
					blocks.remove(key);
				}
			}
			return new JSONObject().put("filenum", String.valueOf(filenum)).put("partnum", String.valueOf(partnum));
		});

		// Send note: SendNote JSON; recipients "U|cid|pid|eid", "D|cid|pid|" (the whole department) or an e-mail.
		server.register("P006", r -> {
			JSONObject send = r.json("SendNote");
			Set<String> receivers = new LinkedHashSet<String>();
			JSONArray employees = store.org().getJSONArray("employees");
			for (String to : send.optString("subscriberid").split(",")) {
				String[] f = to.split("\\|", -1);
				for (int i = 0; i < employees.length(); i++) {
					JSONObject e = employees.getJSONObject(i);
					boolean match;
					if (f[0].equals("U") && f.length > 3)
						match = e.getString("eid").equals(f[3]);
					else if (f[0].equals("D") && f.length > 2)
						match = e.getString("pid").equals(f[2]);
					else
						match = e.getString("email").equalsIgnoreCase(to);
					if (match)
						receivers.add(e.getString("eid"));
				}
			}
			if (receivers.isEmpty())
				throw new GwServer.Fail("UC0061", "받는 사람이 없습니다.");
			String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			long mid = store.nextId();
			JSONObject note = new JSONObject().put("mid", mid).put("sender", r.eid).put("receivers", new JSONArray(receivers))
					.put("text", send.optString("text")).put("date", now.substring(0, 8)).put("time", now.substring(8))
					.put("read", new JSONArray()).put("files", attachedFiles(store, send.optString("Mid")))
					.put("fmid", send.optString("Mid", "0")).put("fdid", send.optString("Did", "0"));
			JSONArray notes = store.list("notes");
			synchronized (store) {
				notes.put(note);
			}
			return new JSONObject().put("mid", String.valueOf(mid));
		});

		// Note detail: sender/receiver company and department, the text, the attachment set and its
		// files; a secure note needs its password; a receiver reading it marks it read.
		server.register("P004", r -> {
			JSONObject note = find(store, "notes", "mid", r.p("mid"));
			boolean received = note != null && CoreEndpoints.contains(note.getJSONArray("receivers"), r.eid);
			if (note == null || !(received || note.getString("sender").equals(r.eid)))
				throw new GwServer.Fail("UC0041", "쪽지를 찾을 수 없습니다.");
			if (note.optBoolean("secure") && !note.optString("password").equals(r.p("password")))
				throw new GwServer.Fail("UC0042", "비밀번호가 맞지 않습니다.");
			synchronized (store) {
				if (received && !CoreEndpoints.contains(note.getJSONArray("read"), r.eid))
					note.getJSONArray("read").put(r.eid);
			}
			JSONObject sender = store.employee(note.getString("sender"));
			JSONObject receiver = store.employee(note.getJSONArray("receivers").getString(0));
			JSONArray files = note.optJSONArray("files");
			return new JSONObject().put("sendercoid", sender.getString("cid")).put("senderdeptid", sender.getString("pid"))
					.put("receivercoid", receiver.getString("cid")).put("receiverdeptid", receiver.getString("pid"))
					.put("fmid", note.optString("fmid", "0")).put("fdid", note.optString("fdid", "0")).put("mtext", note.getString("text"))
					.put("FILELIST", files == null ? new JSONArray() : files);
		});

		// Employee photo: a PNG in a colour made from the employee's id and department.
		server.register("P016", r -> {
			JSONObject e = store.employee(r.p("eid"));
			if (e == null)
				throw new GwServer.Fail("UC0161", "사진이 없습니다.");
			// This stub never returns a stored photo. It draws a plain 96x96 square in one colour,
			// taken from the hash of eid plus pid, so the same employee and department always get
			// the same colour.
			BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
			int rgb = new Color((e.getString("eid") + e.getString("pid")).hashCode() & 0xffffff).getRGB();
			for (int y = 0; y < img.getHeight(); y++)
				for (int x = 0; x < img.getWidth(); x++)
					img.setRGB(x, y, rgb);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			return png.toByteArray();
		});
	}

	/** The stored files of the attachment set `mid` (P032), [{fname, finfo, fpath, fseq}]; empty when none. */
	static JSONArray attachedFiles(Store store, String mid) throws Exception {
		JSONObject upload = find(store, "uploads", "mid", mid);
		JSONArray files = new JSONArray();
		for (int i = 0; upload != null && i < upload.getJSONArray("files").length(); i++) {
			if (!upload.getJSONArray("files").isNull(i))
				files.put(upload.getJSONArray("files").getJSONObject(i));
		}
		return files;
	}

	/** The first record of the module list whose field `key` reads as `value`, or null. */
	static JSONObject find(Store store, String name, String key, String value) throws Exception {
		JSONArray list = store.list(name);
		synchronized (store) {
			for (int i = 0; i < list.length(); i++)
				if (list.getJSONObject(i).optString(key).equals(value))
					return list.getJSONObject(i);
		}
		return null;
	}

	private static JSONArray split(String joined) {
		List<String> parts = new ArrayList<String>();
		for (String s : joined.split("\\?"))
			if (s.length() > 0)
				parts.add(s);
		return new JSONArray(parts);
	}
}
