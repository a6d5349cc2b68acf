/*
 * ViewPager subclass that adds no behaviour and offers only the attribute constructor that layout
 * inflation calls.
 */
package com.quavivex.upinsong.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** 精选页分类标签对应的翻页控件 */
public class Touch_for_ViewPager extends ViewPager {

	public Touch_for_ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
