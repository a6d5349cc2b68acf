/*
 * Adds no behaviour to ViewPager and only supplies the constructor used when inflating from XML.
 */
package com.quavivex.upinsong.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** 嵌在ScrollView里的商品图片翻页(父控件的拦截由调用方处理) */
public class ChildViewPager extends ViewPager {

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
