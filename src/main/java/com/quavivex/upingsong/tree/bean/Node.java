/*
 * Tree node with id, parent id and name, a settable level and expand flag, and a children list
 * created empty so it is never null.
 */
package com.quavivex.upingsong.tree.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的节点
 */
public class Node {
	private int id;
	private int parentId;
	private String name;
	private int level;
	private boolean expand;
	private List<Node> children = new ArrayList<Node>();

	public Node(int id, int parentId, String name) {
		this.id = id;
		this.parentId = parentId;
		this.name = name;
	}

	public int getId() {
		return id;
	}
	public int getParentId() {
		return parentId;
	}
	public String getName() {
		return name;
	}
	/** 层级，根为 0 */
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public boolean isExpand() {
		return expand;
	}
	public void setExpand(boolean expand) {
		this.expand = expand;
	}
	public List<Node> getChildren() {
		// Returns the live list, so callers build the tree by adding to it directly.
		return children;
	}
	public boolean isLeaf() {
		// A node is a leaf exactly when that list is empty, whatever its expand flag.
		return children.isEmpty();
	}
}
