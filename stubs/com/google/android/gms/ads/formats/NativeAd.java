/* Stand-in for the Google Mobile Ads SDK (no ad network here): called members only. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    /** An ad image. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
