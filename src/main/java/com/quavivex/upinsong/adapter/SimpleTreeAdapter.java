/*
 * Draws each visible node as a plain TextView and reuses the recycled view when one is given. Left
 * padding grows with depth: at density 2 the base is 24 px, so a level-1 row starts at 24 + 1*2*24
 * = 72 px. Rows that are not leaves get a "- " or "+ " prefix by expansion state.
 */
package com.quavivex.upinsong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivex.upingsong.tree.bean.Node;

import java.util.List;

/**
 * 树形列表的一行：按层级缩进的文字，有子节点时前面显示 +/-
 */
public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> {

	public SimpleTreeAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel) {
		super(tree, context, datas, defaultExpandLevel);
	}

	@Override
	public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
		TextView text = convertView == null ? new TextView(mContext) : (TextView) convertView;
		float density = mContext.getResources().getDisplayMetrics().density;
		int padding = (int) (12 * density);
		text.setPadding(padding + node.getLevel() * 2 * padding, padding, padding, padding);
		text.setTextSize(16);
		text.setText((node.isLeaf() ? "" : node.isExpand() ? "- " : "+ ") + node.getName());
		return text;
	}
}
