/*
 * Callback interface that receives an int tab index from ListenerManager.
 */
package com.quavivex.upingsong.listener;

/**
 * 分类页签切换监听
 */
public interface PagerSlidingTabStripListener {
	void setPagerSlidingTabStrip(int index);
}
