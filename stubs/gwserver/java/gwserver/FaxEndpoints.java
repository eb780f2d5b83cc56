package gwserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Fax: boxes with counts (P037), a box's list (P038), one fax with its page images (P039), send
 * (P040) and the fax number directory (P043). Faxes are the "faxes" list: {faxid, owner, box
 * ("1" received, "2" sent, "3" trash, "4" reserved, "5" shared), send_num, receive_num, fax_dt, note,
 * pages (seeded: count of pages drawn here) or urls (sent: the uploaded pages)}.
 */
class FaxEndpoints {
	private static final String[][] BOXES = { { "1", "받은팩스함" }, { "2", "보낸팩스함" }, { "3", "휴지통" }, { "4", "예약팩스함" },
			{ "5", "공유팩스함" } };
	private static final String DATE = "yyyy-MM-dd HH:mm:ss";

	static void register(final GwServer server) {
		final Store store = server.store;

		// Boxes and the number of faxes in each.
		server.register("P037", r -> {
			JSONArray list = new JSONArray();
			for (String[] box : BOXES)
				list.put(new JSONObject().put("boxtype", box[0]).put("boxname", box[1]).put("faxcount", String.valueOf(inBox(store, r.eid, box[0]).size())));
			return new JSONObject().put("LIST", list);
		});

		// A box's faxes, newest first, filtered by keyword (numbers, memo) and paged.
		server.register("P038", r -> {
			List<JSONObject> faxes = inBox(store, r.eid, r.p("boxtype"));
			String keyword = r.p("keyword");
			int size = r.p("page_size").length() == 0 ? 15 : Integer.parseInt(r.p("page_size"));
			int page = r.p("page_no").length() == 0 ? 1 : Integer.parseInt(r.p("page_no"));
			JSONArray list = new JSONArray();
			int skip = (page - 1) * size;
			for (JSONObject f : faxes) {
				if (keyword.length() > 0 && !(f.optString("send_num") + f.optString("receive_num") + f.optString("note")).contains(keyword))
					continue;
				if (skip-- > 0)
					continue;
				if (list.length() == size)
					break;
				list.put(new JSONObject().put("faxid", f.getString("faxid")).put("send_num", f.optString("send_num"))
						.put("receive_num", f.optString("receive_num")).put("fax_dt", f.optString("fax_dt")));
			}
			return new JSONObject().put("LIST", list);
		});

		// One fax: its numbers, memo and the URLs of its page images.
		server.register("P039", r -> {
			JSONObject fax = null;
			for (JSONObject f : inBox(store, r.eid, r.p("boxtype")))
				if (f.getString("faxid").equals(r.p("faxid")))
					fax = f;
			if (fax == null)
				throw new GwServer.Fail("UC0391", "팩스를 찾을 수 없습니다.");
			JSONArray urls = pages(store, fax), list = new JSONArray();
			for (int i = 0; i < urls.length(); i++)
				list.put(new JSONObject().put("faxurl", urls.getString(i)));
			return new JSONObject().put("faxid", fax.getString("faxid")).put("fax_dt", fax.optString("fax_dt"))
					.put("send_num", fax.optString("send_num")).put("receive_num", fax.optString("receive_num"))
					.put("note", fax.optString("note")).put("URL_LIST", list);
		});

		// Send: one fax per receiver of the uploaded pages (the P032 set Mid), into the sent box, or the
		// reserved box until its time comes.
		server.register("P040", r -> {
			JSONObject send = r.json("SendFax");
			JSONArray receivers = send.optJSONArray("receivelist");
			if (receivers == null || receivers.length() == 0)
				throw new GwServer.Fail("UC0401", "받는 번호가 없습니다.");
			JSONArray files = NoteEndpoints.attachedFiles(store, send.optString("Mid"));
			if (files.length() == 0)
				throw new GwServer.Fail("UC0402", "보낼 파일이 없습니다.");
			JSONArray urls = new JSONArray();
			for (int i = 0; i < files.length(); i++)
				urls.put(files.getJSONObject(i).getString("fpath"));
			String reserve = send.optString("reserve_dt");
			JSONArray faxes = store.list("faxes");
			for (int i = 0; i < receivers.length(); i++) {
				JSONObject fax = new JSONObject().put("faxid", "F" + store.nextId()).put("owner", r.eid)
						.put("box", reserve.length() > 0 ? "4" : "2").put("send_num", send.optString("send_num"))
						.put("receive_num", receivers.getJSONObject(i).optString("reciveNum"))
						.put("fax_dt", reserve.length() > 0 ? reserve : new SimpleDateFormat(DATE).format(new Date()))
						.put("note", send.optString("subject")).put("urls", urls);
				synchronized (store) {
					faxes.put(fax);
				}
			}
			return new JSONObject().put("count", String.valueOf(receivers.length()));
		});

		// Fax number directory: "1" the company's numbers, "2" the employee's business cards.
		server.register("P043", r -> {
			JSONArray numbers = store.list("faxnumbers"), list = new JSONArray();
			for (int i = 0; i < numbers.length(); i++) {
				JSONObject n = numbers.getJSONObject(i);
				if (n.getString("type").equals(r.p("type")) && (n.optString("owner").length() == 0 || n.getString("owner").equals(r.eid)))
					list.put(new JSONObject().put("fax_name", n.getString("fax_name")).put("fax_num", n.getString("fax_num")));
			}
			return new JSONObject().put("LIST", list);
		});
	}

	/**
	 * The faxes the employee sees in a box, newest first: the shared box holds everyone's shared
	 * faxes, the others the employee's own. Reserved faxes whose time has come move to the sent box.
	 */
	static List<JSONObject> inBox(Store store, String eid, String box) throws Exception {
		JSONArray faxes = store.list("faxes");
		List<JSONObject> result = new ArrayList<JSONObject>();
		String now = new SimpleDateFormat(DATE).format(new Date());
		synchronized (store) {
			for (int i = 0; i < faxes.length(); i++) {
				JSONObject f = faxes.getJSONObject(i);
				if (f.getString("box").equals("4") && f.getString("fax_dt").compareTo(now) <= 0)
					f.put("box", "2");
				if (f.getString("box").equals(box) && (box.equals("5") || f.getString("owner").equals(eid)))
					result.add(f);
			}
		}
		result.sort((a, b) -> b.optString("fax_dt").compareTo(a.optString("fax_dt")));
		return result;
	}

	/** The page image URLs; a seeded fax's pages are drawn (bars = page number) and stored once. */
	private static JSONArray pages(Store store, JSONObject fax) throws Exception {
		synchronized (store) {
			if (fax.optJSONArray("urls") != null)
				return fax.getJSONArray("urls");
		}
		JSONArray urls = new JSONArray();
		int count = fax.optInt("pages", 1);
		for (int p = 1; p <= count; p++) {
			BufferedImage img = new BufferedImage(210, 297, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 210, 297);
			g.setColor(Color.BLACK);
			g.drawRect(10, 10, 189, 276);
			for (int b = 0; b < p; b++)
				g.fillRect(20, 30 + b * 20, 170, 10);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			urls.put(store.putFile(fax.getString("faxid") + "_" + p + ".png", "image/png", png.toByteArray()));
		}
		synchronized (store) {
			fax.put("urls", urls);
		}
		return urls;
	}
}
