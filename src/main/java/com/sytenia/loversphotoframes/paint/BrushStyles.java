/*
 * Static helpers for the painting tools: a dp-to-pixel conversion, and the mapping from a clicked
 * style button to its stamp drawable.
 */
package com.sytenia.loversphotoframes.paint;

import android.content.Context;
import android.view.View;

import com.sytenia.loversphotoframes.R;

/** Sizes and stamps of the drawing tools. */
public class BrushStyles {
    public static float dpToPx(Context context, int dp) {
        // Multiplies by the screen density; for example, 10 dp on a density 2.0 screen gives 20
        // px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** The magic-brush stamp of the style button that was clicked. */
    public static int getStyleResource(View v) {
        switch (v.getId()) {
            case R.id.magicstyle2:
                return R.drawable.mg2;
            case R.id.magicstyle3:
                return R.drawable.mg3;
            // Every other view id falls back to mg1.
            default:
                return R.drawable.mg1;
        }
    }
}
