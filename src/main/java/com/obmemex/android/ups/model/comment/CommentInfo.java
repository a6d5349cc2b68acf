/*
 * Plain bean for one product review: creation time, review text, reviewer nickname and figure, all
 * kept as strings exactly as the JSON gives them, so any date parsing or formatting happens
 * elsewhere; unknown properties are ignored.
 */
package com.obmemex.android.ups.model.comment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 商品评价
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentInfo {
	private String createTime;
	private String feeling;
	private String nickName;
	private String figure;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFeeling() {
		return feeling;
	}

	public void setFeeling(String feeling) {
		this.feeling = feeling;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFigure() {
		return figure;
	}

	public void setFigure(String figure) {
		this.figure = figure;
	}
}
