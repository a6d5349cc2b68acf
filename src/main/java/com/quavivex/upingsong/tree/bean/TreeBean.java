/*
 * Holds one node of a tree: a key fixed at construction, a settable id, an optional parent link, a
 * child list that starts empty and a unit id that stays 0 until set.
 */
package com.quavivex.upingsong.tree.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址单元名称按 "|" 拆开后的一级
 */
public class TreeBean {
	private String key;
	private int id;
	private TreeBean parent;
	private List<TreeBean> list = new ArrayList<TreeBean>();
	private long unitId;

	public TreeBean(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public TreeBean getParent() {
		return parent;
	}
	public void setParent(TreeBean parent) {
		this.parent = parent;
	}
	public List<TreeBean> getList() {
		return list;
	}
	public void setList(List<TreeBean> list) {
		this.list = list;
	}
	public long getUnitId() {
		return unitId;
	}
	public void setUnitId(long unitId) {
		this.unitId = unitId;
	}
}
