/*
 * A single helper that turns dp into whole pixels.
 */
package com.welsavio.move51.extensions;

import android.content.Context;

/**
 * Converts dp to pixels with the screen density.
 */
public class DensityUtil {

    /**
     * Rounds to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // 3 dp at density 1.5 is 4.5; adding 0.5 gives 5.0, which truncates to 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
