/*
 * Callback receiving a list of ItemBuildingList entries once they are loaded.
 */
package com.altaria.ipnmap;

import java.util.ArrayList;

public  interface OnLoadBuildingsListener {
	public void onLoaded(ArrayList<ItemBuildingList> items);
}
