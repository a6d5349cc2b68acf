/*
 * Builds a four-node tree from FileBean rows (id, parent id, name), binds SimpleTreeAdapter to a
 * ListView, and clicks rows to check expand, collapse and leaf reporting. At first only the roots
 * show. Clicking a branch inserts its children right below it, and clicking it again hides its
 * whole subtree. Only leaf clicks are collected by the listener.
 */
package com.quavivex.upinsong.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;
import com.quavivex.upingsong.tree.bean.FileBean;
import com.quavivex.upingsong.tree.bean.Node;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleTreeAdapterTest {

	@Test
	public void clickExpandsBranchAndReportsLeaf() {
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		// 与 Address_CreateActivity 相同：id 从 2 开始，根的父 id 为 1
		List<FileBean> data = Arrays.asList(new FileBean(2, 1, "A区"), new FileBean(3, 2, "1栋"),
				new FileBean(4, 3, "101"), new FileBean(5, 1, "B区"));
		// Receives only leaf nodes, because the listener filters with isLeaf.
		final List<Node> clicked = new ArrayList<Node>();
		TreeListViewAdapter<FileBean> adapter = new SimpleTreeAdapter<FileBean>(list, RuntimeEnvironment.getApplication(), data, 0);
		adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
			@Override
			public void onClick(Node node, int position) {
				if (node.isLeaf()) {
					clicked.add(node);
				}
			}
		});
		list.setAdapter(adapter);
		// Only A区 and B区 show, because their parent id 1 has no row of its own.
		assertEquals(2, adapter.getCount());

		// Row 0 is A区; expanding it puts 1栋 at row 1, and expanding that puts 101 at row 2, giving
		// A区, 1栋, 101, B区 = 4 rows.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		assertEquals(4, adapter.getCount());
		assertEquals("101", ((Node) adapter.getItem(2)).getName());
		// Roots are level 0, so 101, two steps down, is level 2.
		assertEquals(2, ((Node) adapter.getItem(2)).getLevel());
		assertEquals("- A区", ((TextView) adapter.getView(0, null, list)).getText().toString());

		// 101 is a leaf, so exactly one node is recorded, with id 4.
		list.performItemClick(null, 2, 2);
		assertEquals(1, clicked.size());
		assertEquals(4, clicked.get(0).getId());

		// Collapsing A区 hides both 1栋 and 101, so 2 rows remain and B区 moves back to row 1.
		list.performItemClick(null, 0, 0);
		assertEquals(2, adapter.getCount());
		assertEquals("B区", ((Node) adapter.getItem(1)).getName());
	}
}
