package ag.yts.app.syne.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ImageCommonUtilities {

	/**
	 * Converts density-independent pixels to the screen's pixels.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
	}
}
