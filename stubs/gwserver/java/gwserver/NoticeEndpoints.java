package gwserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Notice board: board menus (P024), post list (P025), post (P026), write (P086), delete (P087),
 * comments (P088 list, P089 add or edit, P090 delete). Boards are in "boards", posts with their
 * comments in "notices" (P033 reads the same posts' `title`/`date`).
 */
class NoticeEndpoints {
	/** rows of one page of the post list; page_no counts pages of this many rows */
	static final int PAGE_ROWS = 15;

	static void register(final GwServer server) {
		final Store store = server.store;

		// Board menus with the employee's rights and the posts they have not read yet.
		server.register("P024", r -> {
			JSONArray boards = store.list("boards"), rows = new JSONArray();
			synchronized (store) {
				for (int i = 0; i < boards.length(); i++) {
					JSONObject b = boards.getJSONObject(i);
					int unread = 0;
					for (JSONObject post : posts(store, b.getString("menuId")))
						if (isNew(post, r.eid))
							unread++;
					rows.put(new JSONObject().put("menuId", b.getString("menuId")).put("parentMenuId", b.getString("parentMenuId"))
							.put("step", b.getInt("step")).put("menuName", b.getString("menuName")).put("boardKind", b.getString("boardKind"))
							.put("menuType", b.getString("menuType")).put("boardCount", unread).put("writeYn", b.optString("write", "N"))
							.put("regYn", yn(mayWrite(b, r.eid))).put("replyAddYn", b.optString("replyAdd", "N"))
							.put("replyAttachYn", b.optString("replyAttach", "N"))
							.put("topRegYn", yn(CoreEndpoints.contains(b.optJSONArray("topReg"), r.eid))));
				}
			}
			return new JSONObject().put("LIST", rows);
		});

		// Posts of a board: top posts first, then threads (newest first, replies under their post);
		// searchType=subject filters by title; page_no/page_size as described in the README.
		server.register("P025", r -> {
			JSONObject board = board(store, r.p("menuId"));
			JSONArray rows = new JSONArray();
			synchronized (store) {
				List<JSONObject> ordered = new ArrayList<JSONObject>();
				List<Integer> depths = new ArrayList<Integer>();
				String today = now().substring(0, 8);
				for (JSONObject post : posts(store, board.getString("menuId")))
					if (post.optString("topDate").compareTo(today) >= 0) {
						ordered.add(post);
						depths.add(0);
					}
				thread(store, board.getString("menuId"), "", 0, today, ordered, depths);
				String keyword = r.p("searchKeyword").toLowerCase();
				List<Integer> hits = new ArrayList<Integer>();
				for (int i = 0; i < ordered.size(); i++)
					if (!"subject".equals(r.p("searchType")) || ordered.get(i).getString("title").toLowerCase().contains(keyword))
						hits.add(i);
				int page = Math.max(1, parse(r.p("page_no"), 1)), size = parse(r.p("page_size"), PAGE_ROWS);
				for (int n = (page - 1) * PAGE_ROWS; n < hits.size() && n < (page - 1) * PAGE_ROWS + size; n++) {
					JSONObject post = ordered.get(hits.get(n));
					rows.put(new JSONObject().put("boardId", post.getString("seq")).put("menuId", post.getString("board"))
							.put("menuSubject", post.getString("title")).put("userName", name(store, post.getString("writer")))
							.put("customDate", day(post)).put("depth", depths.get(hits.get(n)))
							.put("topNotiYn", yn(post.optString("topDate").compareTo(today) >= 0)).put("newNotiYn", yn(isNew(post, r.eid)))
							.put("replyCount", comments(post).length()).put("fileYn", yn(post.optJSONArray("files") != null && post.getJSONArray("files").length() > 0))
							.put("replyAddYn", yn(repliesAllowed(board, post))));
				}
			}
			return new JSONObject().put("LIST", rows);
		});

		// One post: marks it read by the employee; its HTML content and files.
		server.register("P026", r -> {
			JSONObject post = post(store, r.p("boardId"));
			JSONObject board = board(store, post.getString("board"));
			synchronized (store) {
				if (!CoreEndpoints.contains(post.optJSONArray("readBy"), r.eid))
					post.put("readBy", readBy(post).put(r.eid));
			}
			JSONArray files = post.optJSONArray("files") == null ? new JSONArray() : post.getJSONArray("files");
			return new JSONObject().put("subject", post.getString("title")).put("content", post.getString("content"))
					.put("regDate", day(post) + " " + post.optString("time", "000000").substring(0, 2) + ":" + post.optString("time", "000000").substring(2, 4))
					.put("userName", name(store, post.getString("writer"))).put("answerWriteable", yn(mayWrite(board, r.eid)))
					.put("deleteable", yn(post.getString("writer").equals(r.eid))).put("replyAddable", yn(repliesAllowed(board, post)))
					.put("attachCount", files.length()).put("FILELIST", files);
		});

		// Write a post (N/F) or a reply post (R) with the files of the P032 set Mid; a note alarm
		// sends a note about it to everyone else.
		server.register("P086", r -> {
			JSONObject data = r.json("boardData");
			JSONObject board = board(store, data.optString("menuId"));
			if (!mayWrite(board, r.eid))
				throw new GwServer.Fail("UC0861", "이 게시판에 글을 쓸 수 없습니다.");
			String kind = data.optString("boardKind"), parent = "";
			if ("R".equals(kind))
				parent = post(store, data.optString("originalBoardId")).getString("seq");
			else if (!kind.equals(board.getString("boardKind")))
				throw new GwServer.Fail("UC0862", "글 종류가 게시판과 맞지 않습니다.");
			if (data.optString("subject").trim().length() == 0)
				throw new GwServer.Fail("UC0863", "제목이 없습니다.");
			String now = now(), seq = String.valueOf(store.nextId());
			boolean top = data.optString("topDate").length() > 0 && CoreEndpoints.contains(board.optJSONArray("topReg"), r.eid);
			JSONObject post = new JSONObject().put("board", board.getString("menuId")).put("seq", seq).put("parent", parent)
					.put("title", data.getString("subject")).put("writer", r.eid).put("date", now.substring(0, 8)).put("time", now.substring(8))
					.put("content", html(data.optString("content"))).put("topDate", top ? data.getString("topDate") : "")
					.put("replyYn", data.optString("replyYn", "Y")).put("printYn", data.optString("printYn", "Y"))
					.put("files", NoteEndpoints.attachedFiles(store, data.optString("Mid")));
			JSONArray notices = store.list("notices");
			synchronized (store) {
				notices.put(post);
			}
			if ("Y".equals(data.optString("noteAlarmYn"))) {
				JSONArray employees = store.org().getJSONArray("employees"), receivers = new JSONArray();
				for (int i = 0; i < employees.length(); i++)
					if (!employees.getJSONObject(i).getString("eid").equals(r.eid))
						receivers.put(employees.getJSONObject(i).getString("eid"));
				JSONObject note = new JSONObject().put("mid", store.nextId()).put("sender", r.eid).put("receivers", receivers)
						.put("text", "[" + board.getString("menuName") + "] " + data.getString("subject")).put("date", now.substring(0, 8))
						.put("time", now.substring(8)).put("read", new JSONArray()).put("files", new JSONArray()).put("fmid", "0").put("fdid", "0");
				JSONArray notes = store.list("notes");
				synchronized (store) {
					notes.put(note);
				}
			}
			return new JSONObject().put("boardId", seq);
		});

		// Delete the employee's own post; delOption ALL takes its reply posts with it.
		server.register("P087", r -> {
			JSONObject post = post(store, r.p("boardId"));
			if (!post.getString("writer").equals(r.eid))
				throw new GwServer.Fail("UC0871", "내가 쓴 글만 지울 수 있습니다.");
			JSONArray notices = store.list("notices");
			synchronized (store) {
				List<String> gone = new ArrayList<String>(Collections.singletonList(post.getString("seq")));
				for (int i = 0; "ALL".equals(r.p("delOption")) && i < gone.size(); i++)
					for (int j = 0; j < notices.length(); j++)
						if (gone.get(i).equals(notices.getJSONObject(j).optString("parent")))
							gone.add(notices.getJSONObject(j).getString("seq"));
				for (int j = notices.length() - 1; j >= 0; j--)
					if (gone.contains(notices.getJSONObject(j).getString("seq")))
						notices.remove(j);
			}
			return new JSONObject();
		});

		// All comments of a post, oldest first; the employee's own can be edited and deleted.
		server.register("P088", r -> {
			JSONObject post = post(store, r.p("boardId"));
			JSONArray rows = new JSONArray();
			synchronized (store) {
				JSONArray comments = comments(post);
				for (int i = 0; i < comments.length(); i++) {
					JSONObject c = comments.getJSONObject(i);
					JSONArray files = c.optJSONArray("files") == null ? new JSONArray() : c.getJSONArray("files");
					boolean own = c.getString("writer").equals(r.eid);
					rows.put(new JSONObject().put("boardReplyId", c.getString("id")).put("writer", name(store, c.getString("writer")))
							.put("registDate", c.getString("date").substring(0, 4) + "-" + c.getString("date").substring(4, 6) + "-"
									+ c.getString("date").substring(6) + " " + c.getString("time").substring(0, 2) + ":" + c.getString("time").substring(2, 4))
							.put("content", c.getString("content")).put("attachFileCount", files.length()).put("FILELIST", files)
							.put("editable", yn(own)).put("deleteable", yn(own)));
				}
			}
			return new JSONObject().put("LIST", rows);
		});

		// Add a comment, or edit the employee's own (replyId): new text, files of deleteFileIds
		// removed, files of the P032 set Mid added.
		server.register("P089", r -> {
			JSONObject data = r.json("replyData");
			JSONObject post = post(store, data.optString("boardId"));
			JSONObject board = board(store, post.getString("board"));
			if (!repliesAllowed(board, post))
				throw new GwServer.Fail("UC0891", "댓글을 달 수 없는 글입니다.");
			JSONArray added = NoteEndpoints.attachedFiles(store, data.optString("Mid"));
			if (added.length() > 0 && !"Y".equals(board.optString("replyAttach")))
				throw new GwServer.Fail("UC0892", "이 게시판의 댓글에는 파일을 붙일 수 없습니다.");
			synchronized (store) {
				JSONObject comment;
				if (data.optString("replyId").length() == 0) {
					String now = now();
					comment = new JSONObject().put("id", String.valueOf(store.nextId())).put("writer", r.eid)
							.put("date", now.substring(0, 8)).put("time", now.substring(8)).put("files", new JSONArray());
					post.put("comments", comments(post).put(comment));
				} else {
					comment = comment(post, data.getString("replyId"), r.eid);
					JSONArray files = comment.optJSONArray("files") == null ? new JSONArray() : comment.getJSONArray("files");
					JSONArray deleted = data.optJSONArray("deleteFileIds");
					for (int i = files.length() - 1; i >= 0; i--)
						if (CoreEndpoints.contains(deleted, files.getJSONObject(i).getString("fid")))
							files.remove(i);
					comment.put("files", files);
				}
				comment.put("content", data.optString("content"));
				for (int i = 0; i < added.length(); i++)
					comment.getJSONArray("files").put(new JSONObject(added.getJSONObject(i).toString()).put("fid", String.valueOf(store.nextId())));
				return new JSONObject().put("boardReplyId", comment.getString("id"));
			}
		});

		// P090 is also the diary's count list (DiaryListCountRequest): only the comment delete sends
		// replyId; other P090 calls go to the endpoint registered before this one.
		final GwServer.Endpoint other = server.endpoint("P090");
		server.register("P090", r -> {
			if (!r.params.containsKey("replyId")) {
				if (other == null)
					throw new GwServer.Fail("UC0901", "알 수 없는 요청입니다.");
				return other.handle(r);
			}
			JSONObject post = post(store, r.p("boardId"));
			synchronized (store) {
				JSONArray comments = comments(post);
				comment(post, r.p("replyId"), r.eid);
				for (int i = comments.length() - 1; i >= 0; i--)
					if (comments.getJSONObject(i).getString("id").equals(r.p("replyId")))
						comments.remove(i);
			}
			return new JSONObject();
		});
	}

	/** Posts of a board and their replies, in thread order, with each one's reply depth. */
	private static void thread(Store store, String board, String parent, int depth, String today, List<JSONObject> out, List<Integer> depths)
			throws Exception {
		List<JSONObject> children = new ArrayList<JSONObject>();
		for (JSONObject post : posts(store, board))
			if (post.optString("parent").equals(parent) && !(depth == 0 && post.optString("topDate").compareTo(today) >= 0))
				children.add(post);
		// originals newest first, replies in the order they were written
		Collections.sort(children, (a, b) -> Long.compare(Long.parseLong(a.optString("seq")), Long.parseLong(b.optString("seq"))) * (depth == 0 ? -1 : 1));
		for (JSONObject post : children) {
			out.add(post);
			depths.add(depth);
			thread(store, board, post.getString("seq"), depth + 1, today, out, depths);
		}
	}

	private static List<JSONObject> posts(Store store, String board) throws Exception {
		JSONArray list = store.list("notices");
		List<JSONObject> posts = new ArrayList<JSONObject>();
		for (int i = 0; i < list.length(); i++)
			if (list.getJSONObject(i).optString("board").equals(board))
				posts.add(list.getJSONObject(i));
		return posts;
	}

	private static JSONObject board(Store store, String menuId) throws Exception {
		JSONObject board = NoteEndpoints.find(store, "boards", "menuId", menuId);
		if (board == null)
			throw new GwServer.Fail("UC0241", "게시판을 찾을 수 없습니다.");
		return board;
	}

	private static JSONObject post(Store store, String boardId) throws Exception {
		JSONObject post = NoteEndpoints.find(store, "notices", "seq", boardId);
		if (post == null)
			throw new GwServer.Fail("UC0261", "글을 찾을 수 없습니다.");
		return post;
	}

	private static JSONObject comment(JSONObject post, String id, String eid) throws Exception {
		JSONArray comments = comments(post);
		for (int i = 0; i < comments.length(); i++) {
			JSONObject c = comments.getJSONObject(i);
			if (c.getString("id").equals(id)) {
				if (!c.getString("writer").equals(eid))
					throw new GwServer.Fail("UC0893", "내가 쓴 댓글만 고치거나 지울 수 있습니다.");
				return c;
			}
		}
		throw new GwServer.Fail("UC0881", "댓글을 찾을 수 없습니다.");
	}

	private static JSONArray comments(JSONObject post) throws Exception {
		if (post.optJSONArray("comments") == null)
			post.put("comments", new JSONArray());
		return post.getJSONArray("comments");
	}

	private static JSONArray readBy(JSONObject post) {
		return post.optJSONArray("readBy") == null ? new JSONArray() : post.optJSONArray("readBy");
	}

	/** Unread by the employee and written by someone else. */
	private static boolean isNew(JSONObject post, String eid) throws Exception {
		return !post.getString("writer").equals(eid) && !CoreEndpoints.contains(post.optJSONArray("readBy"), eid);
	}

	/** The board takes posts and the employee is among its writers (all when none are named). */
	private static boolean mayWrite(JSONObject board, String eid) throws Exception {
		return "Y".equals(board.optString("write")) && (board.optJSONArray("writers") == null || CoreEndpoints.contains(board.getJSONArray("writers"), eid));
	}

	private static boolean repliesAllowed(JSONObject board, JSONObject post) {
		return "Y".equals(board.optString("replyAdd")) && !"N".equals(post.optString("replyYn"));
	}

	private static String name(Store store, String eid) throws Exception {
		JSONObject e = store.employee(eid);
		return e == null ? eid : e.getString("ename");
	}

	private static String day(JSONObject post) throws Exception {
		String d = post.getString("date");
		return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8);
	}

	/** The app sends plain text; the board keeps HTML. */
	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
	}

	private static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	private static int parse(String s, int dflt) {
		return s.length() == 0 ? dflt : Integer.parseInt(s);
	}

	private static String yn(boolean b) {
		return b ? "Y" : "N";
	}
}
