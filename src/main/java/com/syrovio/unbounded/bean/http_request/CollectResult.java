/*
 * Result whose isYes is true for any positive type and false for zero or below.
 */
package com.syrovio.unbounded.bean.http_request;

public class CollectResult {
	
	public int type;
	
	public boolean isYes() {
		return type > 0;
	}

}
