/*
 * Builds the board menu tree from a flat NoticeInfo list and lets screens walk it through parent
 * and child links. makeTree makes one node per entry, attaches each node to its parent or to a
 * data-less root, and finally sorts every level by step. The constructor is private, so nodes come
 * only from makeTree, and getData on the root returns null.
 */
package com.alnelix.android.gw.tab.notice.data;

import com.alnelix.android.gw.tab.notice.exception.UnknownParentIDException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 게시판 메뉴 트리의 한 노드. 루트는 데이터가 없고, 그 자식이 최상위 그룹이다.
 */
public class NoticeNode {

	private final NoticeInfo data;
	private NoticeNode parent;
	private final List<NoticeNode> childes = new ArrayList<NoticeNode>();

	private NoticeNode(NoticeInfo data) {
		this.data = data;
	}

	/**
	 * 메뉴 목록으로 트리를 만든다. 형제는 step 순서로 놓인다.
	 * @throws UnknownParentIDException 목록에 없는 상위 메뉴를 가리키는 항목이 있을 때
	 */
	public static NoticeNode makeTree(List<NoticeInfo> list) throws UnknownParentIDException {
		NoticeNode root = new NoticeNode(null);
		Map<String, NoticeNode> nodes = new HashMap<String, NoticeNode>();
		// All nodes are registered before any linking, so a child may come earlier in the list
		// than its parent; for example, [B with parent A, A with parent "0"] still puts B under A.
		for (NoticeInfo info : list) {
			nodes.put(info.getMenuId(), new NoticeNode(info));
		}
		for (NoticeInfo info : list) {
			String parentId = info.getParentMenuId();
			NoticeNode parent = (parentId == null || parentId.length() == 0 || "0".equals(parentId)) ? root : nodes.get(parentId);
			if (parent == null) {
				throw new UnknownParentIDException(info.getMenuId() + " -> " + parentId);
			}
			NoticeNode node = nodes.get(info.getMenuId());
			node.parent = parent;
			parent.childes.add(node);
		}
		sort(root);
		return root;
	}

	private static void sort(NoticeNode node) {
		Collections.sort(node.childes, new Comparator<NoticeNode>() {
			@Override
			public int compare(NoticeNode lhs, NoticeNode rhs) {
				// Sorts in ascending step order, and siblings with an equal step keep their list
				// order because Collections.sort is stable.
				return lhs.data.getStep() - rhs.data.getStep();
			}
		});
		for (NoticeNode child : node.childes) {
			sort(child);
		}
	}

	public NoticeInfo getData() {
		return data;
	}

	/** 루트면 null */
	public NoticeNode getParent() {
		return parent;
	}

	public List<NoticeNode> getChildes() {
		return childes;
	}

	public int getChildCount() {
		return childes.size();
	}

	public boolean hasChilde() {
		return !childes.isEmpty();
	}
}
