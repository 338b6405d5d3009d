/*
 * Receives a route and its endpoints; AsyncRouting passes nulls when no route is found.
 */
package com.altaria.routing;

import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.layer.overlay.Polyline;

public interface OnRountingFindListener {
	public void onRoutingFinded(Polyline path, LatLong iniPosition, LatLong finalPosition);
}
