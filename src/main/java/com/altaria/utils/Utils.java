/*
 * Builds a mapsforge Paint from colour, stroke width and style through
 * AndroidGraphicFactory.INSTANCE, which must exist before the first call.
 */
package com.altaria.utils;

import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;

public class Utils {

	public static Paint createPaint(int color, int strokeWidth, Style style) {
		Paint paint = AndroidGraphicFactory.INSTANCE.createPaint();
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(style);
		return paint;
	}

}
