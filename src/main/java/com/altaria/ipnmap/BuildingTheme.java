/*
 * Plain mutable holder filled through its setters, which store each reference as given with no
 * checks, so a getter returns exactly what was last set, or null for an unset object field.
 */
package com.altaria.ipnmap;

import org.mapsforge.core.model.LatLong;
import org.mapsforge.map.layer.overlay.Marker;

/**
 * A unit as the map shows it: its name, services, centroid, routing node and marker.
 */
public class BuildingTheme {
	private String name = null;
	private String description = null;
	private LatLong coordinates = null;
	/**
	 * Left unset it reads 0, which cannot be told apart from an explicit node 0.
	 */
	private int node_to;
	private Marker marker = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public LatLong getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(LatLong coordinates) {
		this.coordinates = coordinates;
	}

	public int getNode_to() {
		return node_to;
	}

	public void setNode_to(int node_to) {
		this.node_to = node_to;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}
}
