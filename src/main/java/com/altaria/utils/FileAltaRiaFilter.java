/*
 * Accepts names ending in .map or .sqlite, all lowercase or all uppercase; mixed case such as .Map
 * is rejected.
 */
package com.altaria.utils;

import java.io.File;
import java.io.FilenameFilter;

public class FileAltaRiaFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String filename) {	  
		return filename.endsWith(".map") || filename.endsWith(".MAP") || filename.endsWith(".sqlite") || filename.endsWith(".SQLITE");
	}

}
