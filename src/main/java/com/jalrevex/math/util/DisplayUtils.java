/*
 * Converts dp to pixels at the screen density, rounded: 10 dp at 1.5 gives 15.
 */
package com.jalrevex.math.util;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class DisplayUtils {

	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
