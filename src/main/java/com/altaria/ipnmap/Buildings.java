/*
 * Holds a Context so a building can supply its map marker image, converting the pointer drawable
 * into a new mapsforge bitmap on each getBitMap call.
 */
package com.altaria.ipnmap;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;

public class Buildings extends BuildingTheme {
	Context context = null;

	public Buildings(Context context) {
		this.context = context;
	}

	public Bitmap getBitMap() {
		Drawable d = context.getResources().getDrawable(R.drawable.pointer_school);
		return AndroidGraphicFactory.convertToBitmap(d);
	}

}
