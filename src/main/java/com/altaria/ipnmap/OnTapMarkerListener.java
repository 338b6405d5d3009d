/*
 * Callback passing one building; MainActivity shows its name and description.
 */
package com.altaria.ipnmap;

public interface OnTapMarkerListener {
public void onTap(Buildings building);
}
