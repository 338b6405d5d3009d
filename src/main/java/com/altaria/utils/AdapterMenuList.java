/*
 * Shows each string of the given list as one row of the platform's single-line activated layout,
 * so a checked row is highlighted.
 */
package com.altaria.utils;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The drawer's list of category names.
 */
public class AdapterMenuList extends ArrayAdapter<String> {

	public AdapterMenuList(Context context, ArrayList<String> items) {
		super(context, android.R.layout.simple_list_item_activated_1, items);
	}

}
