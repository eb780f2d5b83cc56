/*
 * Robolectric tests for the notice boards opened from the home tile, plus checks of the menu tree,
 * the picked-file list and the post options screen. The NoticeMainFragment that the tile opens
 * keeps a stack of panes: the board's post list at the bottom, then a post, then its comments.
 * Tests read that stack through stackPeek, stackGet and stackSize. Seed data lives in the server
 * store's boards and notices arrays, which tests change before opening screens and inspect
 * afterwards. logIn keeps the home screen in a static field that openBoardsFromHome taps.
 */
package com.alnelix.android.gw.tab.notice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.note.vo.NoteFileInfo;
import com.alnelix.android.gw.tab.notice.data.NoticeInfo;
import com.alnelix.android.gw.tab.notice.data.NoticeNode;
import com.alnelix.android.gw.tab.notice.exception.UnknownParentIDException;
import com.alnelix.android.gw.tab.notice.data.SendNotice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The notice board from the home tile: boards, posts, reading, deleting, comments, the file lists. */
@RunWith(RobolectricTestRunner.class)
public class NoticeBoardTest extends GwTest {

	@Test
	public void boardTreeOpensFirstBoardAndDrillsIntoFolders() throws Exception {
		NoticeMainFragment main = openBoards();
		ExpandableListView tree = (ExpandableListView) main.findViewById(R.id.list);
		ExpandableListAdapter groups = tree.getExpandableListAdapter();
		// The top level of the tree shows two groups.
		assertEquals(2, groups.getGroupCount());
		// new posts of 전사 공지 that user01 has not read
		assertEquals("2", text(board(main, "전사 공지"), R.id.notice_number));
		assertEquals("2", text(board(main, "자유게시판"), R.id.notice_number));
		// Opening the boards also opens the first board, so its post list is already on top of the
		// stack.
		Fragment first = main.stackPeek();
		assertEquals("전사 공지", text(first.getView(), R.id.notice_title_text));
		assertEquals("보안 교육 일정", text(row(first, 0), R.id.note_list_title));
		// a notice board takes no posts from here
		assertEquals(View.GONE, first.getView().findViewById(R.id.btn_title_right_write).getVisibility());

		// Tapping a folder board replaces the tree with that folder's contents (one group here)
		// and shows the back button. The top pane changes its title later, hence the wait.
		board(main, "동호회").performClick();
		assertEquals(1, groups.getGroupCount());
		assertNotNull(board(main, "등산 동호회"));
		View back = main.findViewById(R.id.btn_title_right_back);
		assertEquals(View.VISIBLE, back.getVisibility());
		await(() -> "동호회".equals(text(main.stackPeek().getView(), R.id.notice_title_text)));
		// Back restores the top-level tree and hides the button again.
		back.performClick();
		assertEquals(2, groups.getGroupCount());
		assertEquals(View.GONE, back.getVisibility());
	}

	@Test
	public void anEmptyFirstGroupOpensNoBoard() throws Exception {
		JSONArray boards = server().store.list("boards");
		// The higher index is removed first because JSONArray.remove shifts later entries down;
		// removing 1 first would make index 2 point at another board.
		boards.remove(2); // 인사 공지
		boards.remove(1); // 전사 공지
		logIn("user01", "pass01");
		lastHome.findViewById(R.id.home_notice_layout).performClick();
		final NoticeMainFragment main = open(awaitStarted());
		final ExpandableListView tree = (ExpandableListView) main.findViewById(R.id.list);
		// The adapter may not exist yet when the screen opens, so the wait checks both that it
		// exists and that it has its two groups.
		await(() -> tree.getExpandableListAdapter() != null && tree.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals(0, tree.getExpandableListAdapter().getChildrenCount(0));
		// no error screen over the boards, and no board opened
		assertNull(shadowOf(app()).getNextStartedActivity());
		// With the first group empty there is no first board, so the stack stays empty while the
		// other group's boards are still listed.
		assertEquals(0, main.stackSize());
		assertNotNull(board(main, "자유게시판"));
	}

	@Test
	public void postListPagesSearchesAndRefreshesAfterWrite() throws Exception {
		JSONArray notices = server().store.list("notices");
		// Eighteen posts, seq 100 to 117, join the board's three seeded ones, making 21 posts in
		// all.
		for (int i = 0; i < 18; i++)
			notices.put(post("B3", String.valueOf(100 + i), "안내 " + i, "user02"));
		NoticeMainFragment main = openBoards();
		final NoticeDetailFragment list = openBoard(main, "자유게시판");
		// The first page holds 15 rows, newest first, with the footer below them.
		await(() -> rows(list).getCount() == 15);
		View more = footer(list);
		assertEquals(View.VISIBLE, more.getVisibility());
		assertEquals("안내 17", text(row(list, 0), R.id.note_list_title));
		more.performClick();
		// pages follow one another with no row left out: 18 + 3 posts
		await(() -> rows(list).getCount() == 21);
		// Rows 0 to 14 are posts 17 down to 3, and row 15 is post 2, so the second page continues
		// with no gap. Rows 15 to 20 hold posts 2, 1, 0 and then the three seeded posts, ending
		// with the reply.
		assertEquals("안내 3", text(row(list, 14), R.id.note_list_title));
		assertEquals("안내 2", text(row(list, 15), R.id.note_list_title));
		assertEquals("Re: 점심 메뉴 추천", text(row(list, 20), R.id.note_list_title));
		// The reply row's reply container holds one child.
		assertEquals(1, ((ViewGroup) row(list, 20).findViewById(R.id.note_list_reply)).getChildCount());
		assertEquals(View.GONE, more.getVisibility());

		search(list, "공사");
		await(() -> rows(list).getCount() == 1);
		assertEquals("주차장 공사 안내", text(row(list, 0), R.id.note_list_title));
		search(list, "점심");
		// Two posts match this word, and the original post is listed before its reply.
		await(() -> rows(list).getCount() == 2 && "점심 메뉴 추천".equals(text(row(list, 0), R.id.note_list_title)));
		list.getView().findViewById(R.id.btn_search_cancel).performClick();
		await(() -> rows(list).getCount() == 15);

		// the write button opens the write screen for this board; a sent post shows on top
		list.getView().findViewById(R.id.btn_title_right_write).performClick();
		Intent write = awaitStarted();
		assertEquals(ActionConfig.ACTION_NOTICE_WRITE, write.getAction());
		// The write intent carries a SendNotice draft for this board, with the PLACARD kind and
		// menu id B3.
		SendNotice draft = write.getParcelableExtra("notice_write_data");
		assertEquals(SendNotice.BoardKind.PLACARD, draft.getBoardKind());
		assertEquals("B3", draft.getMenuId());
		// A new post is put into the store and the write result is delivered straight to the
		// fragment. The list then shows 16 rows with the new post on top.
		notices.put(post("B3", "900", "새 글", "user01"));
		list.onActivityResult(NoticeDetailFragment.REQUEST_WRITE, Activity.RESULT_OK, null);
		await(() -> rows(list).getCount() == 16);
		assertEquals("새 글", text(row(list, 0), R.id.note_list_title));
		assertEquals("안내 17", text(row(list, 1), R.id.note_list_title));
	}

	@Test
	public void readingPostMarksReadAndOpensAttachments() throws Exception {
		// Post seq 5 gets one file and seq 3 gets two, so both attachment displays are reached.
		JSONObject one = stored("5");
		one.put("files", new JSONArray().put(file("plan.txt", "지하 2층 공사".getBytes("UTF-8"))));
		stored("3").put("files",
				new JSONArray().put(file("menu.txt", new byte[3000])).put(file("map.png", new byte[10])));
		NoticeMainFragment main = openBoards();
		NoticeDetailFragment list = openBoard(main, "자유게시판");
		await(() -> rows(list).getCount() == 3);
		View view = openPost(main, list, "주차장 공사 안내");
		assertEquals("최수진", text(view, R.id.notice_writer_name));
		assertEquals("댓글 (0)", text(view, R.id.btn_notice_comment));
		// Delete is disabled on another writer's post.
		assertFalse(view.findViewById(R.id.btn_delete).isEnabled());
		assertEquals("user01", one.getJSONArray("readBy").getString(0));
		assertEquals("plan.txt", text(view, R.id.note_file_title));
		// With one file, tapping it starts the file load screen with that file's NoteFileInfo,
		// whose path serves the uploaded bytes.
		view.findViewById(R.id.view_touch_layout).performClick();
		Intent load = awaitStarted();
		assertEquals("com.alnelix.android.gw.tab.action.NOTE_FILE_LOAD", load.getAction());
		NoteFileInfo file = load.getParcelableExtra("file");
		assertEquals("plan.txt", file.getFname());
		assertArrayEquals("지하 2층 공사".getBytes("UTF-8"), read(file.getFpath()));

		View second = openPost(main, list, "점심 메뉴 추천");
		// With two files, the title reads the first name, the except string, the count of other
		// files and the piece string.
		assertEquals("menu.txt" + main.getString(R.string.except) + "1" + main.getString(R.string.piece), text(second, R.id.note_file_title));
		second.findViewById(R.id.view_touch_layout).performClick();
		Intent several = awaitStarted();
		// Several files open the file list screen instead, with one row per file; a row there
		// starts the same file load.
		assertEquals(ActionConfig.ACTION_NOTICE_FILE_LIST, several.getAction());
		NoticeFileListActivity files = open(several);
		ListView rows = (ListView) files.findViewById(R.id.list);
		assertEquals(2, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("map.png", text(row, R.id.note_file_title));
		row.findViewById(R.id.view_touch_layout).performClick();
		assertEquals("map.png", ((NoteFileInfo) awaitStarted().getParcelableExtra("file")).getFname());
	}

	@Test
	public void ownPostDeletesOthersRepliesOpenWriteScreen() throws Exception {
		NoticeMainFragment main = openBoards();
		final NoticeDetailFragment list = openBoard(main, "자유게시판");
		await(() -> rows(list).getCount() == 3);
		// The reply is user01's own post, seq 4, so delete is enabled. Deleting it closes the post
		// pane and reloads the list with 2 rows.
		View mine = openPost(main, list, "Re: 점심 메뉴 추천");
		assertTrue(mine.findViewById(R.id.btn_delete).isEnabled());
		mine.findViewById(R.id.btn_delete).performClick();
		await(() -> rows(list).getCount() == 2 && main.stackSize() == 1);
		assertNull(stored("4"));

		View other = openPost(main, list, "점심 메뉴 추천");
		assertFalse(other.findViewById(R.id.btn_delete).isEnabled());
		// Replying to another writer's post starts the write screen with a REPLY draft, whose
		// original id is the post's seq, and the board data beside it.
		other.findViewById(R.id.btn_reply).performClick();
		Intent reply = awaitStarted();
		assertEquals(ActionConfig.ACTION_NOTICE_WRITE, reply.getAction());
		SendNotice draft = reply.getParcelableExtra("notice_write_data");
		assertEquals(SendNotice.BoardKind.REPLY, draft.getBoardKind());
		assertEquals("3", draft.toJSONObject().getString("originalBoardId"));
		assertNotNull(reply.getParcelableExtra("notice_box_data"));
	}

	@Test
	public void commentsAddWithFilesEditAndDelete() throws Exception {
		NoticeMainFragment main = openBoards();
		NoticeDetailFragment list = openBoard(main, "자유게시판");
		await(() -> rows(list).getCount() == 3);
		View post = openPost(main, list, "점심 메뉴 추천");
		post.findViewById(R.id.btn_notice_comment).performClick();
		// The comments pane is third on the stack; the wait also covers its list not existing yet.
		await(() -> main.stackSize() == 3 && rows(main.stackPeek()) != null && rows(main.stackPeek()).getCount() == 2);
		final NoticeDetailCommentFragment comments = (NoticeDetailCommentFragment) main.stackPeek();
		View own = row(comments, 0), others = row(comments, 1);
		// Own comments show the name with the time in brackets and a delete button; other writers'
		// comments hide the edit button.
		assertEquals("김민수 [2026-12-03 11:40]", text(own, R.id.notice_comment_name));
		assertEquals(View.VISIBLE, own.findViewById(R.id.btn_comment_delete).getVisibility());
		assertEquals(View.GONE, others.findViewById(R.id.btn_comment_edit).getVisibility());

		// a comment with a file picked through the attach menu: P032, P023, P089
		File picked = new File(main.getCacheDir(), "사진.jpg");
		// The last byte is set to 7 so that a byte-for-byte check tells the uploaded file apart
		// from an all-zero or shortened one of similar size.
		byte[] bytes = new byte[50000];
		bytes[49999] = 7;
		FileOutputStream out = new FileOutputStream(picked);
		out.write(bytes);
		out.close();
		View view = comments.getView();
		view.findViewById(R.id.btn_attachfile).performClick();
		// Menu item 0 starts the file picker, and its result is delivered to main, the activity
		// that holds the panes.
		ShadowDialog.getLatestDialog().findViewById(0).performClick();
		Intent pick = awaitStarted();
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("AttachFiles", new String[] { picked.getPath() }));
		((TextView) view.findViewById(R.id.et_input_msg)).setText("사진입니다");
		view.findViewById(R.id.btn_send).performClick();
		await(() -> rows(comments).getCount() == 3);
		View added = row(comments, 2);
		assertEquals("(1)", text(added, R.id.notice_comment_attachfile_count));
		// The new comment is the third in the stored post's comments, and its file downloads byte
		// for byte.
		JSONObject stored = stored("3").getJSONArray("comments").getJSONObject(2);
		assertArrayEquals(bytes, read(stored.getJSONArray("files").getJSONObject(0).getString("fpath")));

		// edit it: its file is unchecked in the file editor, the text changes
		added.findViewById(R.id.btn_comment_edit).performClick();
		// In edit mode, the attach button opens the uploaded-file editor instead of the picker.
		view.findViewById(R.id.btn_attachfile).performClick();
		Intent edit = awaitStarted();
		NoticeUploadFileListEditActivity editor = open(edit);
		ListView editRows = (ListView) editor.findViewById(R.id.list);
		((CheckBox) editRows.getAdapter().getView(0, null, editRows).findViewById(R.id.list_check)).setChecked(false);
		// goBack sets the editor's result, and the test hands its code and intent back to main the
		// way the framework would.
		editor.goBack(null);
		shadowOf(main).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		((TextView) view.findViewById(R.id.et_input_msg)).setText("사진 뺐어요");
		view.findViewById(R.id.btn_send).performClick();
		await(() -> rows(comments).getCount() == 3 && "사진 뺐어요".equals(text(row(comments, 2), R.id.notice_comment_content)));
		// stored was fetched before the edit, yet its file array is now empty, so the server
		// changed that same comment object in place.
		assertEquals(0, stored.getJSONArray("files").length());

		// Deleting user01's first comment leaves two comments in the store.
		row(comments, 0).findViewById(R.id.btn_comment_delete).performClick();
		await(() -> rows(comments).getCount() == 2);
		assertEquals(2, stored("3").getJSONArray("comments").length());
	}

	@Test
	public void pickedFileListDropsRowsAndReturnsTheRest() throws Exception {
		login("user01", "pass01");
		ArrayList<String> picked = new ArrayList<String>();
		for (String name : new String[] { "a.txt", "b.txt" }) {
			File f = new File(app().getCacheDir(), name);
			// Two empty files in the cache are enough, since only their paths go into the flist
			// extra.
			new FileOutputStream(f).close();
			picked.add(f.getPath());
		}
		com.alnelix.android.gw.tab.activity.UploadFileListActivity screen = open(
				new Intent(app(), com.alnelix.android.gw.tab.activity.UploadFileListActivity.class).putStringArrayListExtra("flist", picked));
		ListView list = (ListView) screen.findViewById(R.id.list);
		View row = list.getAdapter().getView(0, null, list);
		String dropped = text(row, R.id.note_file_title);
		// The row's delete button drops that file, and goConfirm returns the remaining paths under
		// the same flist key.
		row.findViewById(R.id.btn_file_del).performClick();
		screen.goConfirm(null);
		ArrayList<String> left = shadowOf(screen).getResultIntent().getStringArrayListExtra("flist");
		assertEquals(1, left.size());
		// The kept path must not end with the dropped row's title, which shows the other file
		// remained.
		assertFalse(left.get(0).endsWith(dropped));
	}

	@Test
	public void postOptionsFollowTheBoardsRights() throws Exception {
		logIn("user01", "pass01");
		NoticeMainFragment main = openBoardsFromHome();
		NoticeDetailFragment list = openBoard(main, "자유게시판");
		list.getView().findViewById(R.id.btn_title_right_write).performClick();
		Intent write = awaitStarted();
		// 자유게시판 lets user01 put posts on top; the reply screen of a post does not
		Intent setting = new Intent(ActionConfig.ACTION_NOTICE_WRITE_SETTING).setType("alnelix/groupware")
				.putExtras(write.getExtras());
		// The options screen is opened with all of the write intent's extras, so it sees the same
		// draft and board data.
		NoticeSettingActivity options = open(setting);
		View top = options.findViewById(R.id.notice_set_alltime_yn);
		assertTrue(top.isEnabled());
		// Tapping the top option sets a top date, and tapping print turns printing off from its
		// default of on. The confirmed draft therefore sends an eight-digit topDate and printYn N.
		top.performClick();
		options.findViewById(R.id.notice_set_print_yn).performClick();
		options.goConfirm(null);
		JSONObject sent = ((SendNotice) shadowOf(options).getResultIntent().getParcelableExtra("notice_write_data")).toJSONObject();
		assertEquals(8, sent.getString("topDate").length());
		assertEquals("N", sent.getString("printYn"));

		// A REPLY draft for board B4 replaces the draft extra while the board data stays. The top
		// option is then disabled and the term shows two dashes.
		SendNotice reply = new SendNotice(SendNotice.BoardKind.REPLY, "B4");
		setting.putExtra("notice_write_data", reply);
		options = open(setting);
		assertFalse(options.findViewById(R.id.notice_set_alltime_yn).isEnabled());
		assertEquals("--", text(options.findViewById(android.R.id.content), R.id.tv_notice_set_term));
	}

	@Test
	public void anonymousBoardHidesWritersAndTakesNoCommentFiles() throws Exception {
		NoticeMainFragment main = openBoards();
		NoticeDetailFragment list = openBoard(main, "익명게시판");
		await(() -> rows(list).getCount() == 1);
		// On the anonymous board, the writer shows as the anonymous label both in the list row and
		// in the post pane.
		assertEquals("익명", text(row(list, 0), R.id.note_list_member));
		View post = openPost(main, list, "건의합니다");
		assertEquals("익명", text(post, R.id.notice_writer_name));
		post.findViewById(R.id.btn_notice_comment).performClick();
		await(() -> main.stackSize() == 3 && main.stackPeek().getView() != null);
		final Fragment comments = main.stackPeek();
		View view = comments.getView();
		// Comments there cannot take files, but text comments still post and show the label
		// followed by the bracketed time.
		assertFalse(view.findViewById(R.id.btn_attachfile).isEnabled());
		((TextView) view.findViewById(R.id.et_input_msg)).setText("찬성합니다");
		view.findViewById(R.id.btn_send).performClick();
		await(() -> rows(comments) != null && rows(comments).getCount() == 1);
		assertTrue(text(row(comments, 0), R.id.notice_comment_name).startsWith("익명 ["));
	}

	@Test
	public void menuTreeKeepsStepOrderAndRefusesUnknownParents() throws Exception {
		List<NoticeInfo> menus = new ArrayList<NoticeInfo>();
		// Menus are added out of order: the group comes second, and B2 (step 2) comes before B1
		// (step 1).
		menus.add(menu("B2", "G1", 2));
		menus.add(menu("G1", "0", 1));
		menus.add(menu("B1", "G1", 1));
		NoticeNode root = NoticeNode.makeTree(menus);
		// The root holds no data. G1, whose parent is "0", becomes its first child, and G1's
		// children are sorted by step, so B1 comes first.
		assertNull(root.getData());
		NoticeNode group = root.getChildes().get(0);
		assertEquals("B1", group.getChildes().get(0).getData().getMenuId());
		assertEquals(group, group.getChildes().get(1).getParent());
		// A menu whose parent id matches no menu makes makeTree throw UnknownParentIDException;
		// fail() runs only if the call returns.
		menus.add(menu("X1", "G9", 1));
		try {
			NoticeNode.makeTree(menus);
			fail();
		} catch (UnknownParentIDException expected) {
		}
	}

	// ---------------------------------------------------------------- steps

	private static NoticeInfo menu(String id, String parent, int step) {
		NoticeInfo info = new NoticeInfo();
		info.setMenuId(id);
		info.setParentMenuId(parent);
		info.setStep(step);
		return info;
	}

	private static NoticeMainFragment openBoards() throws Exception {
		logIn("user01", "pass01");
		return openBoardsFromHome();
	}

	/** Taps the home tile (the last home screen opened) and waits for the first board's posts. */
	private static NoticeMainFragment openBoardsFromHome() throws Exception {
		lastHome.findViewById(R.id.home_notice_layout).performClick();
		Intent intent = awaitStarted();
		assertEquals(ActionConfig.ACTION_NOTICE_GROUP, intent.getAction());
		final NoticeMainFragment main = open(intent);
		// Returns once the first board's pane is the only one on the stack and its list adapter
		// exists.
		await(() -> main.stackSize() == 1 && rows(main.stackPeek()) != null);
		return main;
	}

	/**
	 * Shared by every test in the class. logIn must run before openBoardsFromHome, or the tile is
	 * tapped on a null or earlier home screen.
	 */
	private static com.alnelix.android.gw.tab.activity.HomeActivity lastHome;

	private static void logIn(String id, String pw) throws Exception {
		lastHome = login(id, pw);
	}

	private static NoticeDetailFragment openBoard(NoticeMainFragment main, String name) throws Exception {
		board(main, name).performClick();
		// The board's list is always the bottom pane, index 0, whichever board was open before.
		// The wait ends when its title shows the new board's name.
		final NoticeDetailFragment list = (NoticeDetailFragment) main.stackGet(0);
		await(() -> name.equals(text(list.getView(), R.id.notice_title_text)) && rows(list) != null);
		return list;
	}

	/** Taps the post row and returns the post's pane once it is read. */
	private static View openPost(final NoticeMainFragment main, NoticeDetailFragment list, final String title) throws Exception {
		// Every row with the title is tapped, not just the first. The wait then needs exactly two
		// panes, with the post's subject on top.
		for (int i = 0; i < rows(list).getCount(); i++)
			if (title.equals(text(row(list, i), R.id.note_list_title)))
				row(list, i).findViewById(R.id.view_touch_layout).performClick();
		await(() -> main.stackSize() == 2 && main.stackPeek().getView() != null
				&& title.equals(text(main.stackPeek().getView(), R.id.notice_subject)));
		return main.stackPeek().getView();
	}

	/** The board's row in the tree. */
	private static View board(NoticeMainFragment main, String name) {
		ExpandableListView tree = (ExpandableListView) main.findViewById(R.id.list);
		ExpandableListAdapter a = tree.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++)
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				// Walks every group and child, drawing each child row fresh to read its name;
				// returns null if no board has that name.
				View v = a.getChildView(g, c, false, null, tree);
				if (name.equals(text(v, R.id.notice_list_name)))
					return v;
			}
		return null;
	}

	private static ListAdapter rows(Fragment f) {
		ListView list = f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.list);
		if (list == null || list.getAdapter() == null)
			return null;
		// Returns the adapter of the rows alone, unwrapping a header or footer adapter, so counts
		// exclude the footer. Returning null while the view or adapter is missing lets waits poll
		// it.
		return list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
	}

	private static View row(Fragment f, int i) {
		return rows(f).getView(i, null, (ViewGroup) f.getView().findViewById(R.id.list));
	}

	private static View footer(Fragment f) {
		ListView list = (ListView) f.getView().findViewById(R.id.list);
		// The last position of the outer adapter is the footer, the view that loads more.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static void search(NoticeDetailFragment list, String word) {
		((TextView) list.getView().findViewById(R.id.edit_search)).setText(word);
		list.getView().findViewById(R.id.btn_search).performClick();
	}

	private static String text(View root, int id) {
		// A null root gives null, so waits on a pane that has no view yet simply stay false.
		return root == null ? null : String.valueOf(((TextView) root.findViewById(id)).getText());
	}

	/** The post as the server keeps it, or null. */
	private static JSONObject stored(String seq) throws Exception {
		JSONArray notices = server().store.list("notices");
		for (int i = 0; i < notices.length(); i++)
			if (seq.equals(notices.getJSONObject(i).getString("seq")))
				return notices.getJSONObject(i);
		return null;
	}

	private static JSONObject post(String board, String seq, String title, String writer) throws Exception {
		// Builds a stored post with one fixed date and time; its content wraps the title in a
		// paragraph.
		return new JSONObject().put("board", board).put("seq", seq).put("title", title).put("writer", writer)
				.put("date", "20261210").put("time", "090000").put("content", "<p>" + title + "</p>");
	}

	private static JSONObject file(String name, byte[] bytes) throws Exception {
		// Uploads the bytes to the store, which returns the download URL kept as fpath; finfo
		// holds the byte count as text.
		return new JSONObject().put("fname", name).put("finfo", String.valueOf(bytes.length))
				.put("fpath", server().store.putFile(name, "application/octet-stream", bytes)).put("fseq", "1");
	}

	private static byte[] read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// Copies the stream in 8192-byte chunks until read returns 0 or -1, then closes it.
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		in.close();
		return buf.toByteArray();
	}
}
