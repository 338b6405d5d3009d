/*
 * Starts background query and routing tasks and returns at once; results arrive later through the
 * listener passed in. Every task goes to AsyncTask.THREAD_POOL_EXECUTOR, so several can run at the
 * same time instead of queueing on the serial default executor.
 */
package com.altaria.ipnmap;

import android.content.Context;
import android.os.AsyncTask;

import com.altaria.routing.AsyncRouting;
import com.altaria.routing.OnRountingFindListener;

import org.mapsforge.core.model.LatLong;

public class SpatialDB {

	public void getItemsOnMap(Context context,OnPreparedItemsOnMapListener interf) {
		new AsyncLoadDatasMenu(context, interf).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		
	}

	public void getBuildings(Context context, OnSearchBuildingsListener interf, OnTapMarkerListener interfTap, String categoria) {
		new AsyncSearchBuildings(context, interf, interfTap, categoria).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		
	}
	
	public void getNearBuildings(Context context, OnSearchBuildingsListener interf, OnTapMarkerListener interfTap, LatLong latlng) {
		new AsyncSearchNearBuildings(context,interf, interfTap, latlng).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		
	}
	
	public void showBuilding(Context context,OnSearchBuildingsListener interf, OnTapMarkerListener interfTap, int id, int node_to) {
		new AsyncSearchOneBuildings(context,interf, interfTap, id,node_to).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		
		
	}

	/**
	 * node_to is the destination node in the road network; AsyncRouting finds the start node
	 * nearest userPosition.
	 */
	public void getRouting(Context contex,OnRountingFindListener interf, LatLong userPosition, int node_to) {
		new AsyncRouting(contex,interf, userPosition, node_to).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		
		
	}
	
	
}
