/* Stand-in for the Google Mobile Ads SDK (no ad network here): called members only. */
package com.google.android.gms.ads.formats;

import java.util.List;

/** b headline, c images, d body, e icon, f call to action, g star rating, i price. */
public abstract class NativeAppInstallAd extends NativeAd {
    public abstract CharSequence b();

    public abstract List<NativeAd.Image> c();

    public abstract CharSequence d();

    public abstract NativeAd.Image e();

    public abstract CharSequence f();

    public abstract Double g();

    public abstract CharSequence i();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
