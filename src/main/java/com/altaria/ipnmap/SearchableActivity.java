/*
 * Shows a searchable list of buildings and returns the one the user taps to the activity that
 * started it. The list loads in the background through AsyncLoadBuildingsList, which hands it back
 * through onLoaded. Until then the adapter is null and typing filters nothing. Each change in the
 * action bar's SearchView text filters the adapter. A tap puts the building's id and node_to into
 * the result Intent and finishes.
 */
package com.altaria.ipnmap;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.ArrayList;

public class SearchableActivity extends ListActivity implements SearchView.OnQueryTextListener, OnLoadBuildingsListener {

	private Adapterbuildings adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchable);
		// The load runs off the UI thread and calls onLoaded later, so the list stays empty at
		// first.
		new AsyncLoadBuildingsList(getApplicationContext(), this).execute();
		setActionBar();
		getActionBar().setIcon(R.drawable.icono_app_plasta);
		// Activity.setTitle replaces the "IPN" title set just above, leaving only the icon in the
		// action bar.
		setTitle("");
	}
	
	private void setActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle("IPN");
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		ItemBuildingList item = (ItemBuildingList) getListView().getAdapter().getItem(position);
		Intent returnIntent = new Intent();
		Bundle b = new Bundle();
		b.putInt("idBuilding", item.getId());
		b.putInt("node_to", item.getNode_to());
		returnIntent.putExtras(b);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.searchable, menu);
		SearchManager searchManager =
	               (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		final MenuItem searchMenuItem = menu.findItem(R.id.search);
		SearchView searchView = (SearchView) searchMenuItem.getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		// With no submit button, filtering happens on each keystroke in onQueryTextChange.
		searchView.setSubmitButtonEnabled(false);
		searchView.setOnQueryTextListener(this);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
	    boolean returnVal=true;
	    switch(item.getItemId()){
	       // The user selects the up carat in the upper lefthand corner.
	    case android.R.id.home:
	       // Finishing without setResult hands the caller RESULT_CANCELED, unlike a tap on a list
	       // item.
	       finish();
	    	break;
	    default:
	        returnVal=super.onOptionsItemSelected(item);
	    }
	    return returnVal;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves a submitted query to the SearchView's default handling.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Leading and trailing spaces are removed before filtering, so "  lab " filters the same
		// as "lab". Before the list has loaded there is nothing to filter.
		if (adapter != null)
			adapter.filter(newText.trim());
		return true;
	}

	@Override
	public void onLoaded(ArrayList<ItemBuildingList> buildingslist) {
		adapter = new Adapterbuildings(getApplicationContext(),buildingslist);
		setListAdapter(adapter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setListAdapter(null);
		Debug.stopMethodTracing();
	}
}
