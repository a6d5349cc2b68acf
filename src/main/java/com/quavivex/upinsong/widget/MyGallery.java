/*
 * Gallery subclass that adds no behaviour and only provides the constructor used by layout
 * inflation.
 */
package com.quavivex.upinsong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** 特价商品页的日期选择 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
