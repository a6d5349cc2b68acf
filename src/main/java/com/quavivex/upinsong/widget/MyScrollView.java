/*
 * ScrollView subclass with no added behaviour, only the constructor that inflation from XML uses.
 */
package com.quavivex.upinsong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** 特价商品页的滚动布局 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
