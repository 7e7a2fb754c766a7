/*
 * Shows a two-column grid of greeting images and opens the Grettings screen for the tapped image.
 * With no active network it shows photoIds through a plain GridAdapter. Otherwise it builds three
 * index-aligned lists, inserts an ad slot after every six images, and fills those slots with
 * native ads loaded one after another in a chain. Image taps in the ad grid and the back button
 * both go through showAdThenProceed, which may show the interstitial shared through MainActivity1
 * before running the action stored in pendingAction.
 */
package com.sytenia.loversphotoframes.love_greetings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sytenia.loversphotoframes.MainActivity1;
import com.sytenia.loversphotoframes.GridAdapter;
import com.sytenia.loversphotoframes.R;
import com.sytenia.loversphotoframes.recycler.AdMixedAdapter;
import com.sytenia.loversphotoframes.recycler.RecyclerItemClickListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.ArrayList;
import java.util.List;

public class LoveGreetingsWithAds extends Activity {

    private RecyclerView recyclerView;
    /**
     * Holds a photo id per image, null for an ad slot until an ad loads, and then the native ad
     * object; kept index-aligned with adTypes and rowTypes.
     */
    private List<Object> contentItems = new ArrayList<>();
    /**
     * Null for images, 200 for an empty ad slot, then 1 for a loaded content ad or 0 for an app
     * install ad.
     */
    private List<Object> adTypes = new ArrayList<>();
    /**
     * Photos get their own starting index as a value; ad slots get 1000.
     */
    private List<Object> rowTypes = new ArrayList<>();
    /**
     * Action for openNextScreen: 1 opens Grettings, 901 finishes; it stays 0 until an image tap or
     * back press sets it.
     */
    private int pendingAction;
    /**
     * Index into photoIds of the last tapped image, with ad slots already subtracted; static, so
     * it outlives this activity instance.
     */
    public static int selectedIndex;
    public int screenWidth, screenHeight;
    public final int adInterval = 7;
    AdMixedAdapter adapter;
    GridAdapter offlineAdapter;


    /**
     * Grid images in display order, 30 entries; an image's index here is the value passed as
     * "possss".
     */
    int photoIds[] = new int[]{
            R.drawable.ga_2o2_ab_4o0_bc_0_cd_0_de_1o8_ef_1o43_fg_0_gh_0_hi_50_ij_50_jk_393738_k10,
            R.drawable.ga_2o4_ab_3o0_bc_0_cd_0_de_2o4_ef_1o8_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k3,
            R.drawable.ga_3o6_ab_4o9_bc_0_cd_0_de_1o68_ef_5o55_fg_0_gh_0_hi_0_ij_0_jk_e5e204_k8,
            R.drawable.ga_3o6_ab_5o9_bc_0_cd_0_de_1o9_ef_1o6_fg_0_gh_0_hi_300_ij_120_jk_f0fe11_k2,
            R.drawable.ga_4o6_ab_5o2_bc_0_cd_0_de_1o6_ef_7o4_fg_0_gh_0_hi_0_ij_0_jk_000000_k1,
            R.drawable.ga_4o9_ab_4o8_bc_0_cd_0_de_1o58_ef_2o9_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k4,
            R.drawable.ga_4o15_ab_5o07_bc_0_cd_0_de_1o8_ef_2o33_fg_0_gh_0_hi_0_ij_0_jk_db0103_k5,
            R.drawable.ga_4o90_ab_1o93_bc_0_cd_0_de_1o67_ef_2o22_fg_0_gh_0_hi_0_ij_0_jk_00397d_k9,
            R.drawable.ga_4o90_ab_1o93_bc_0_cd_0_de_1o67_ef_2o22_fg_0_gh_0_hi_0_ij_0_jk_fe0031_k6,
            R.drawable.ga_6_ab_1o3_bc_0_cd_0_de_1o5_ef_1o48_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k7,
            R.drawable.na_1o86_ab_6o34_bc_0_cd_0_de_4o15_ef_4o036_fg_0_gh_0_hi_30_ij_320_jk_fe0031_k29,
            R.drawable.na_1o92_ab_2o69_bc_0_cd_0_de_1o92_ef_1o48_fg_0_gh_0_hi_320_ij_330_jk_f1f1f1_k27,
            R.drawable.na_2_ab_3o77_bc_0_cd_0_de_1o92_ef_2o69_fg_0_gh_0_hi_0_ij_0_jk_b9b9b9_k13,
            R.drawable.na_2o16_ab_2o11_bc_0_cd_0_de_2o20_ef_1o48_fg_0_gh_0_hi_0_ij_0_jk_e4041f_k25,
            R.drawable.na_2o34_ab_3o55_bc_0_cd_0_de_3o37_ef_1o81_fg_0_gh_0_hi_320_ij_330_jk_fe0031_k30,
            R.drawable.na_2o45_ab_2o96_bc_0_cd_0_de_2o16_ef_1o53_fg_0_gh_0_hi_320_ij_330_jk_fe0031_k28,
            R.drawable.na_2o57_ab_8o88_bc_0_cd_0_de_2o57_ef_2o27_fg_0_gh_0_hi_0_ij_0_jk_202022_k22,
            R.drawable.na_2o84_ab_5o92_bc_0_cd_0_de_2o16_ef_1o44_fg_0_gh_0_hi_30_ij_320_jk_000000_k12,
            R.drawable.na_2o84_ab_8o0_bc_0_cd_0_de_2o25_ef_4o9_fg_0_gh_0_hi_320_ij_330_jk_990077_k17,
            R.drawable.na_3_ab_2o96_bc_0_cd_0_de_3_ef_1o90_fg_0_gh_0_hi_0_ij_0_jk_fe0031_k21,
            R.drawable.na_3o27_ab_5o92_bc_0_cd_0_de_2_ef_3o55_fg_0_gh_0_hi_0_ij_0_jk_107099_k23,
            R.drawable.na_4o5_ab_2o4_bc_0_cd_0_de_1o86_ef_1o97_fg_0_gh_0_hi_0_ij_0_jk_e3dc00_k15,
            R.drawable.na_4o5_ab_2o86_bc_0_cd_0_de_2o11_ef_1o61_fg_0_gh_0_hi_0_ij_0_jk_d80606_k14,
            R.drawable.na_4o9_ab_3o0_bc_0_cd_0_de_1o86_ef_3o55_fg_0_gh_0_hi_0_ij_0_jk_d1d1cf_k18,
            R.drawable.na_4o15_ab_2o53_bc_0_cd_0_de_2_ef_1o67_fg_0_gh_0_hi_0_ij_0_jk_e3e3e3_k11,
            R.drawable.na_4o15_ab_4o44_bc_0_cd_0_de_1o8_ef_2o53_fg_0_gh_0_hi_0_ij_0_jk_2ec7d5_k19,
            R.drawable.na_4o69_ab_1o93_bc_0_cd_0_de_1o86_ef_1o675_fg_0_gh_0_hi_0_ij_0_jk_01fff6_k26,
            R.drawable.na_4o69_ab_2o96_bc_0_cd_0_de_1o54_ef_3o41_fg_0_gh_0_hi_0_ij_0_jk_fffefe_k24,
            R.drawable.na_5o4_ab_5o92_bc_0_cd_0_de_1o56_ef_6o83_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k16,
            R.drawable.na_6_ab_6o34_bc_0_cd_0_de_2o7_ef_3o06_fg_0_gh_0_hi_320_ij_330_jk_0f0f0f_k20
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.namebirthday_withads);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/font15.ttf");
        TextView tv1 = (TextView) findViewById(R.id.toolbarText1);

        tv1.setText("Love Greetings");
        tv1.setTypeface(tf);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // A null network info counts as offline, as does one that is neither connected nor
        // connecting.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        // Fills the lists before the branch, though only the online adapter reads them.
        populateItems();
        if (!(activeNetwork != null && activeNetwork.isConnectedOrConnecting())) {

            offlineAdapter = new GridAdapter(getApplicationContext(),false, photoIds);
            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(offlineAdapter);

            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.ItemClickCallback() {
                @Override
                public void onItemClick(View view, int position) {
                    // The offline grid has no ad slots, so the adapter position already equals the
                    // photoIds index.
                    selectedIndex = position;

                    Intent i = new Intent(getApplicationContext(), Grettings.class);
                    i.putExtra("possss", position);
                    LoveGreetingsWithAds.this.startActivity(i);
                    overridePendingTransition(R.anim.split_enter, R.anim.split_exit);

                }
            }));

            // Returning here skips ad slot insertion, ad loading and the interstitial path
            // entirely.
            return;

        }

        // Slots must exist before loading starts, because loadAd writes into the slot indexes and
        // stops at the list size.
        insertAdSlots();
        scheduleAdLoad();

        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        adapter = new AdMixedAdapter(this, rowTypes, contentItems, adTypes, photoIds);

        // View type 0 takes one of the two columns and view type 1 takes the whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // every 7th cell is an ad slot and is not clickable
                if (position != 6 && (position + 1) % 7 != 0) {
                    // Subtracts the slots before this position, for example position 15 gives 15 -
                    // 16/7 = 14, the fifteenth image.
                    selectedIndex = position - ((position + 1) / 7);

                    LoveGreetingsWithAds.this.pendingAction = 1;

                    // Grettings opens either right away or when the interstitial closes.
                    showAdThenProceed();

                }

            }
        }));

    }

    private void populateItems() {
        for (int i = 0; i < photoIds.length; i++) {
            // Appends at the end, since i always equals the current size.
            rowTypes.add(i, i);
            contentItems.add(photoIds[i]);
            adTypes.add(null);
        }
    }

    private void insertAdSlots() {
        // With 30 images cnt is 30/6 - 2 = 3, so slots are allowed up to index 33.
        int cnt = (photoIds.length / 6) - 2;
        // The bound is re-read each pass and grows by one per insertion; with 30 images slots go
        // in at 6, 13, 20 and 27, giving 34 rows, and index 34 fails the cnt test.
        for (int i = 6; i <= contentItems.size(); i = i + 7) {
            if (i <= photoIds.length + cnt && photoIds.length != 6) {

                // All three lists insert at the same index so later entries shift together and
                // stay aligned.
                rowTypes.add(i, 1000);
                contentItems.add(i, null);
                adTypes.add(i, 200);

            }
        }
    }

    private void scheduleAdLoad() {
        // Posting defers the first load until after onCreate returns, by which time adapter has
        // been assigned and the ad callbacks can notify it.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Starts at 6, the first ad slot.
                loadAd(adInterval - 1);
            }
        });
    }

    /**
     * Loads one ad at a time, and each success or failure starts the request for the next slot, so
     * slots fill in order.
     */
    private void loadAd(final int index) {

        // Ends the chain once the index passes the last row; with 34 rows the last request is for
        // index 27.
        if (index < contentItems.size()) {

            AdLoader adLoader = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id))
                    .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd ad) {
                            // Replaces the null placeholder so the adapter can bind the ad at this
                            // slot.
                            contentItems.set(index, ad);
                            adTypes.set(index, 1);
                            adapter.notifyItemChanged(index);
                            Log.e("success content...vert", adInterval + "");
                            loadAd(index + adInterval);
                        }
                    }).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                            contentItems.set(index, ad);
                            adTypes.set(index, 0);
                            // Refreshes only this row; no rows are added or removed, so positions
                            // stay valid.
                            adapter.notifyItemChanged(index);
                            loadAd(index + adInterval);
                            Log.e("success insta...vert", adInterval + "");
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.e("fail...vert", index + "");
                            // Load the next ad.
                            loadAd(index + adInterval);
                        }
                    })
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    private void showAdThenProceed() {
        // The close listener is replaced on each call, so it always carries out the latest
        // pendingAction.
        if (MainActivity1.interstitialAd != null) {
            MainActivity1.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // After closing, the ad count goes up, the shared timer restarts and a fresh
                    // interstitial is requested, so the next call may show it again.
                    MainActivity1.adIndex++;
                    MainActivity1.adTimer.start();

                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    MainActivity1.interstitialAd.loadAd(adRequest);

                    // Navigation waits for the close, so the ad never covers the next screen.
                    openNextScreen();
                }
            });
        }

        // With adIndex 0 an ad may show only while canShowAd is false; after the first ad it needs
        // canShowAd true.
        if ((!MainActivity1.canShowAd && MainActivity1.adIndex == 0)
                || (MainActivity1.canShowAd && MainActivity1.adIndex > 0)) {

            if (MainActivity1.interstitialAd != null) {
                if (MainActivity1.interstitialAd.isLoaded()) {
                    // Showing returns without navigating; openNextScreen then runs from
                    // onAdClosed.
                    MainActivity1.interstitialAd.show();
                } else {
                    // An ad that has not finished loading never blocks navigation.
                    openNextScreen();
                }
            } else {
                openNextScreen();
            }
        } else {
            openNextScreen();
        }

    }

    private void openNextScreen() {
        // Any other value, such as 0, does nothing here except the transition below.
        switch (pendingAction) {
            case 1:
                Intent i = new Intent(getApplicationContext(), Grettings.class);
                i.putExtra("possss", selectedIndex);
                startActivity(i);
                break;
            case 901:
                finish();
                break;
        }
        // Applies to both starting Grettings and finish, giving the split animation either way.
        overridePendingTransition(R.anim.split_enter, R.anim.split_exit);
    }

    @Override
    public void onBackPressed() {

        // The default back handling is not called; the activity only finishes through
        // openNextScreen, possibly after an interstitial.
        pendingAction = 901;
        showAdThenProceed();
    }

}
