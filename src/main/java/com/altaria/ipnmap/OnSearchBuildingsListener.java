/*
 * Callback receiving found buildings; MainActivity puts their markers on the map.
 */
package com.altaria.ipnmap;

import java.util.ArrayList;

public interface OnSearchBuildingsListener {
public void onSearchFinished(ArrayList<Buildings> B);
}
