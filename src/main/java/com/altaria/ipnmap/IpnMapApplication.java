package com.altaria.ipnmap;

import android.app.Application;

import org.mapsforge.map.android.graphics.AndroidGraphicFactory;

/**
 * MainActivity reads AndroidGraphicFactory.INSTANCE while it is constructed, so the factory is
 * made here, before any activity.
 */
public class IpnMapApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AndroidGraphicFactory.createInstance(this);
	}

}
