/*
 * The entry activity: it builds one interstitial ad kept in static fields, starts loading it, and
 * prepares a 30-second timer that controls canShowAd. It then opens Name_on_Cake_Launch and
 * finishes, so Back doesn't return here. canShowAd starts false and this class sets it true only
 * in onFinish; adTimer is created here but not started here.
 */
package com.sytenia.loversphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/** The launcher: sets up the interstitial every screen shares, with its pacing, then opens the home screen. */
public class MainActivity1 extends Activity {
    public static InterstitialAd interstitialAd;
    /** How many interstitials have closed so far. */
    public static int adIndex;
    /** False while adTimer counts down after an interstitial, true once it has finished. */
    public static boolean canShowAd;
    public static CountDownTimer adTimer;

    private static final long AD_PAUSE_MS = 30000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context keeps the static ad from holding on to this activity, which
        // finishes right away.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // 30000 ms with 1000 ms ticks: onTick clears canShowAd about once a second, and onFinish
        // sets it once the full 30 seconds have passed.
        adTimer = new CountDownTimer(AD_PAUSE_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                canShowAd = false;
            }

            @Override
            public void onFinish() {
                canShowAd = true;
            }
        };
        startActivity(new Intent(this, Name_on_Cake_Launch.class));
        finish();
    }
}
