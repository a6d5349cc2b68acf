/*
 * Token modes for requests; YES, REMOVE and CHANGE set addHead, while NO and GET don't.
 */
package com.obmemex.android.apilib;

public enum TokenType{
	NO(false),
	YES(true),
	GET(false),
	REMOVE(true),
	CHANGE(true);
	private boolean addHead;
	private TokenType(boolean addHead) {
		this.addHead = addHead;
	}
	public boolean isAddHead() {
		return addHead;
	}	
}
