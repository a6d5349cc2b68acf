/*
 * Measures its height with AT_MOST and Integer.MAX_VALUE >> 2, a size that fits in MeasureSpec's
 * size bits, so GridView lays out every row and reports their full height instead of scrolling.
 */
package com.quavivex.upinsong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 放在 ScrollView 或列表行里的网格: 按全部内容的高度测量, 自身不滚动 */
public class GridviewForScrollView extends GridView {

	public GridviewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
