/*
 * Callback receiving item names; MainActivity fills its drawer list from them.
 */
package com.altaria.ipnmap;

import java.util.ArrayList;

public interface OnPreparedItemsOnMapListener {
	public void OnPreparedItemsOnMap(ArrayList<String> items);
}
