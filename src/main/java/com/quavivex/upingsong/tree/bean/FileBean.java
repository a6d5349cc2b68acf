/*
 * Immutable row for the tree list: id, parent id and label are set once in the constructor and
 * have no setters.
 */
package com.quavivex.upingsong.tree.bean;

/**
 * 树形列表的一项数据：id、父 id 和显示文字
 */
public class FileBean {
	private int id;
	private int parentId;
	private String label;

	public FileBean(int id, int parentId, String label) {
		this.id = id;
		this.parentId = parentId;
		this.label = label;
	}

	public int getId() {
		return id;
	}
	public int getParentId() {
		return parentId;
	}
	public String getLabel() {
		return label;
	}
}
