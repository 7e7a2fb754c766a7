/* Stand-in for the Google Mobile Ads SDK (no ad network here): called members only. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner area that stays empty: there is no ad to show. */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing, while the SDK's AdView requests a banner here.
     */
    public void loadAd(AdRequest request) {
    }
}
