/*
 * Plain bean of a string id and a name with no constructor logic; both start null.
 */
package com.quavivex.upingsong.bean;

/**
 * 一条搜索历史（ProductDbHelper 的 _id 和 name）
 */
public class Info {
	private String id;
	private String name;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
