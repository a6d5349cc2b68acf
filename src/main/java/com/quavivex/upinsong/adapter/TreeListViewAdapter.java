/*
 * Builds a forest from a flat list of FileBeans and keeps mNodes as the flattened list of rows now
 * visible. The constructor links each item to its parent by id, assigns depths and initial
 * expansion, fills mNodes, then installs its own item click listener on the ListView. Expansion
 * state lives on the Node objects. After each toggle, mNodes is rebuilt from mRoots, and getView
 * passes each row to the subclass's getConvertView.
 */
package com.quavivex.upinsong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quavivex.upingsong.tree.bean.FileBean;
import com.quavivex.upingsong.tree.bean.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 树形列表适配器：由 FileBean(id, parentId, label) 建树，只显示展开的节点；
 * 点击有子节点的项展开/收起，每次点击都通知 OnTreeNodeClickListener
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	protected Context mContext;
	private List<Node> mRoots = new ArrayList<Node>();
	/** 当前可见的节点 */
	private List<Node> mNodes = new ArrayList<Node>();
	private OnTreeNodeClickListener onTreeNodeClickListener;

	public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel) {
		mContext = context;
		Map<Integer, Node> all = new HashMap<Integer, Node>();
		List<Node> nodes = new ArrayList<Node>();
		for (T data : datas) {
			FileBean bean = (FileBean) data;
			Node node = new Node(bean.getId(), bean.getParentId(), bean.getLabel());
			// If two items share an id, the later one replaces the earlier in the map, so children
			// attach to the later one.
			all.put(node.getId(), node);
			nodes.add(node);
		}
		for (Node node : nodes) {
			Node parent = all.get(node.getParentId());
			// An item whose parent id matches no item becomes a root, so several roots can exist.
			// An empty input gives no rows.
			if (parent == null) {
				mRoots.add(node);
			} else {
				parent.getChildren().add(node);
			}
		}
		setLevel(mRoots, 0, defaultExpandLevel);
		refresh();
		tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Node node = mNodes.get(position);
				if (!node.isLeaf()) {
					node.setExpand(!node.isExpand());
					refresh();
					notifyDataSetChanged();
				}
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(node, position);
				}
			}
		});
	}

	private void setLevel(List<Node> nodes, int level, int defaultExpandLevel) {
		for (Node node : nodes) {
			node.setLevel(level);
			// Example: with defaultExpandLevel 1, roots at level 0 start expanded and every deeper
			// node starts collapsed. With 0, everything starts collapsed.
			node.setExpand(level < defaultExpandLevel);
			setLevel(node.getChildren(), level + 1, defaultExpandLevel);
		}
	}

	private void refresh() {
		mNodes.clear();
		addVisible(mRoots);
	}

	/**
	 * Pre-order walk: a node is added before its children. A collapsed node's whole subtree is
	 * skipped, even where inner nodes are marked expanded.
	 */
	private void addVisible(List<Node> nodes) {
		for (Node node : nodes) {
			mNodes.add(node);
			if (node.isExpand()) {
				addVisible(node.getChildren());
			}
		}
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getConvertView(mNodes.get(position), position, convertView, parent);
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
