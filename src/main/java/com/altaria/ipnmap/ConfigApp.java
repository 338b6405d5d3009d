/*
 * Runs AsyncPrepareAPP on the shared thread pool, passing it the context and listener.
 */
package com.altaria.ipnmap;

import android.content.Context;
import android.os.AsyncTask;

import com.altaria.utils.AsyncPrepareAPP;

public class ConfigApp {
	
	public void setApp(Context context, OnPrepareConfigAPP interf){	
		new AsyncPrepareAPP(context, interf).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
	}
	
}
