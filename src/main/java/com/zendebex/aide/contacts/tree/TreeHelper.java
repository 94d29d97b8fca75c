/*
 * Turns any data objects into a flat, depth-first list of Nodes, reading the four tree fields by
 * reflection through TreeNodeField annotations. getSortedNodes builds the nodes, links each to its
 * parent by id, walks from each root adding a node and then its children, and expands shallow
 * levels. filterVisibleNode then picks the rows a list should show.
 */
package com.zendebex.aide.contacts.tree;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把带 TreeNodeField 标注的数据转换为按树顺序排列的节点
 */
public class TreeHelper {

	/**
	 * 转换并排序：每个节点后面紧跟它的下级节点；层级小于 defaultExpandLevel 的节点展开
	 */
	public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		List<Node> nodes = new ArrayList<Node>();
		// Index for parent lookup. With duplicate ids the later node becomes the parent target,
		// though every node still goes into the list.
		Map<String, Node> byId = new HashMap<String, Node>();
		for (T t : datas) {
			Node node = convert(t);
			nodes.add(node);
			byId.put(node.getId(), node);
		}
		List<Node> roots = new ArrayList<Node>();
		for (Node node : nodes) {
			// A node whose pId is null, unknown or its own id becomes a root, so a broken link
			// shows at top level instead of dropping out.
			Node parent = node.getpId() == null ? null : byId.get(node.getpId());
			if (parent != null && parent != node) {
				node.setParent(parent);
				parent.getChildren().add(node);
			} else {
				roots.add(node);
			}
		}
		List<Node> result = new ArrayList<Node>();
		for (Node root : roots) {
			addNode(result, root, defaultExpandLevel);
		}
		return result;
	}

	/**
	 * 只保留可见节点
	 */
	public static List<Node> filterVisibleNode(List<Node> nodes) {
		List<Node> result = new ArrayList<Node>();
		for (Node node : nodes) {
			if (node.isVisible()) {
				result.add(node);
			}
		}
		return result;
	}

	private static void addNode(List<Node> result, Node node, int defaultExpandLevel) {
		result.add(node);
		// Example: with defaultExpandLevel 1 only roots (level 0) are expanded; with 0 nothing is.
		if (node.getLevel() < defaultExpandLevel) {
			node.setExpand(true);
		}
		for (Node child : node.getChildren()) {
			addNode(result, child, defaultExpandLevel);
		}
	}

	private static <T> Node convert(T t) throws IllegalArgumentException, IllegalAccessException {
		String id = null, pId = null, name = null, isPerson = null;
		// Only fields declared on the object's own class are read, not inherited ones. Fields
		// without the annotation are skipped, and any tree field not found stays null.
		for (Field field : t.getClass().getDeclaredFields()) {
			TreeNodeField ann = field.getAnnotation(TreeNodeField.class);
			if (ann == null) {
				continue;
			}
			field.setAccessible(true);
			Object value = field.get(t);
			String text = value == null ? null : String.valueOf(value);
			if (TreeNodeField.ID.equals(ann.value())) {
				id = text;
			} else if (TreeNodeField.PID.equals(ann.value())) {
				pId = text;
			} else if (TreeNodeField.NAME.equals(ann.value())) {
				name = text;
			} else if (TreeNodeField.IS_PERSON.equals(ann.value())) {
				isPerson = text;
			}
		}
		return new Node(id, pId, name, isPerson);
	}
}
