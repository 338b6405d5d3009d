/*
 * Callback interface with one method taking a Boolean prepared flag.
 */
package com.altaria.ipnmap;

public interface OnPrepareConfigAPP {
	public void onPrepared(Boolean prepared);
}
