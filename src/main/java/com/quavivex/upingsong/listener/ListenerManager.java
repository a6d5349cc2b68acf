/*
 * Registry that calls each listener, in the order added, with the tab index on notify.
 */
package com.quavivex.upingsong.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * 页签切换监听的注册表：PagerSlidingTabStrip 通过 notifyPagerSlidingTabStrip 通知
 */
public class ListenerManager {

	private List<PagerSlidingTabStripListener> listeners = new ArrayList<PagerSlidingTabStripListener>();

	public void addPagerSlidingTabStripListener(PagerSlidingTabStripListener listener) {
		// Duplicates are kept, so a listener added twice is called twice, and remove drops only
		// one copy.
		listeners.add(listener);
	}

	public void removePagerSlidingTabStripListener(PagerSlidingTabStripListener listener) {
		listeners.remove(listener);
	}

	public void notifyPagerSlidingTabStrip(int index) {
		// Listeners must not add or remove from inside the callback, or the ArrayList iterator
		// throws ConcurrentModificationException.
		for (PagerSlidingTabStripListener listener : listeners) {
			listener.setPagerSlidingTabStrip(index);
		}
	}
}
