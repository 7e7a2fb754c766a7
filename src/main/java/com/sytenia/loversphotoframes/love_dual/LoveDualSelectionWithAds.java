/*
 * Shows a two-column grid of frame thumbnails, and tapping one opens Shapescollageactivity with
 * the chosen index under "imagepos". If a network is connected or connecting at creation, it
 * builds three index-aligned lists, puts ad placeholders at every seventh slot, and fills them
 * with native ads loaded one after another. Without a network it uses a plain GridAdapter. In the
 * ad path, taps and the back button go through showAdThenProceed, which may first show the shared
 * interstitial held by MainActivity1; navigateNext then acts on nextAction.
 */
package com.sytenia.loversphotoframes.love_dual;

import android.app.Activity;
import android.content.Context;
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

import com.sytenia.loversphotoframes.GridAdapter;
import com.sytenia.loversphotoframes.MainActivity1;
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

public class  LoveDualSelectionWithAds  extends Activity {


    private RecyclerView recyclerView;
    /**
     * Index into imageResIds of the last chosen frame, sent as "imagepos".
     */
    public static int selectedImagePos;
    GridAdapter simpleAdapter;
    /**
     * The order here fixes the index sent to the collage screen; the ad path's position mapping
     * assumes these 15 entries.
     */
    int[] imageResIds = {R.drawable.ic_1,
            R.drawable.ic_3,
            R.drawable.ic_4,
            R.drawable.ic_5,
            R.drawable.ic_6,
            R.drawable.ic_7,
            R.drawable.ic_8,
            R.drawable.ic_9,
            R.drawable.ic_11,
            R.drawable.ic_12,
            R.drawable.ic_13,
            R.drawable.ic_14,
            R.drawable.ic_15,
            R.drawable.ic_2,
            R.drawable.ic_16};
    public int screenWidth;
    public int screenHeight;
    /**
     * Set to 1 to open the collage or 901 to finish, always before showAdThenProceed, because
     * navigateNext may run later from the interstitial's close callback.
     */
    private int nextAction;
    /**
     * items, itemTypes and itemIds stay the same length and aligned by index. An item holds a
     * drawable id, a null placeholder or a native ad. Its type is null for an image, 200 for a
     * placeholder, 1 for a content ad or 0 for an app-install ad.
     */
    private List<Object> items = new ArrayList<>();
    private List<Object> itemTypes = new ArrayList<>() ;
    private List<Object> itemIds = new ArrayList<>();
    AdMixedAdapter gridAdapter;
    /**
     * Ads take grid positions 6, 13, 20 and so on.
     */
    public final int adInterval = 7 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both must be set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.namebirthday_withads);


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        Typeface myfonts = Typeface.createFromAsset(getAssets(), "fonts/font15.ttf");
        TextView title = (TextView) findViewById(R.id.toolbarText1);
        title.setText("Dual Frames");
        title.setTypeface(myfonts);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        // ----- Ad Integration ------
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo() ;

        // Runs on both paths, but only the ad path reads the lists; insertAds and loadAds need it
        // done first.
        populateItems() ;
        // Connectivity is checked only once, so the layout does not switch if the network changes
        // later.
        if(info != null && info.isConnectedOrConnecting()) {
            insertAds();
            loadAds() ;
            recyclerView.setHasFixedSize(true);
            GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
             gridAdapter = new AdMixedAdapter(this, itemIds, items, itemTypes, imageResIds);
            // View type 0 takes one column and type 1 spans both columns.
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (gridAdapter.getItemViewType(position)) {
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                        default:
                            return -1;
                    }
                }
            });
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(gridAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext() ,new RecyclerItemClickListener.ItemClickCallback() {
                @Override
                public void onItemClick(View view, int position) {

                    // every 7th slot holds an ad, so skip it and map back to the image index
                    if ( position != 6 &&  ( position + 1 ) % 7 != 0) {
                        selectedImagePos = position-((position+1)/7);
                        nextAction = 1;
                        showAdThenProceed();
                    }

                }
            }));

        }else {
            simpleAdapter = new GridAdapter(getApplicationContext(), false, imageResIds);
            GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2); //for vertical only

            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(simpleAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.ItemClickCallback() {
                @Override
                public void onItemClick(View view, int position) {
                    // No ads are inserted here, so the position is already the image index and no
                    // interstitial is considered.
                    selectedImagePos = position;
                    Intent intent = new Intent(getApplicationContext() ,Shapescollageactivity.class);
                    intent.putExtra("imagepos",position);
                    startActivity(intent);
                    overridePendingTransition(R.anim.split_enter,R.anim.split_exit);
                }
            }));

        }

    }

    private void populateItems()
    {
        // run through the image IDs, inserting them into our
        // items collection with ids
        for( int i = 0; i < imageResIds.length; i++ ){
            // Each image's id is its original index, which inserted ads later shift away from its
            // list position.
            itemIds.add(i,i) ;
            items.add( imageResIds[i]);
            itemTypes.add(null);
        }
    }

    private void insertAds()
    {

        // With 15 images, m = 15/6 - 2 = 0. The loop inserts at 6 (6 <= 15) and 13 (13 <= 15),
        // then stops at 20 because items now has 17 entries. With exactly 6 images, nothing is
        // inserted.
        int m = ( imageResIds.length ) / (adInterval-1) ;
        m = m - 2 ;
        // items.size() is read again each pass and grows by one with every insertion.
        for( int i = adInterval-1; i <= items.size(); i += adInterval )
        {
            if ( i <= (imageResIds.length) + m ) {
                if (imageResIds.length!=6) {
                    itemIds.add(i, 1000);
                    items.add(i, null);
                    itemTypes.add(i, 200);
                }
            }
        }
    }


    /**
     * Posting delays the first load until after onCreate, when gridAdapter exists for the
     * callbacks to notify.
     */
    private void loadAds()
    {
        // load the first ad in the items list
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                loadAd( adInterval-1) ;
            }
        });

    }

    /**
     * Loads one ad per call and chains to the next slot, seven ahead, when it loads or fails. The
     * chain ends once the position passes the list, so with 17 items it tries 6 and 13 and then
     * stops.
     */
    private void loadAd( final int position )
    {
        if( position < items.size() )
        {
            AdLoader adLoader = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id)).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    // The placeholder becomes the ad and its type becomes 1; only this row is
                    // redrawn.
                    items.set(position, contentAd);
                    itemTypes.set(position, 1);
                    gridAdapter.notifyItemChanged(position);

                    Log.e("success content...vert",""+adInterval);
                    loadAd(position + adInterval);
                }
            }).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    items.set(position, appInstallAd);
                    // App-install ads are marked type 0, so the span lookup gives them a single
                    // column.
                    itemTypes.set(position, 0);
                    gridAdapter.notifyItemChanged(position);
                    loadAd(position + adInterval);
                    Log.e("success insta...vert",""+adInterval);
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e( "fail...vert", ""+position);
                    // A failure still moves on to the next slot; this slot keeps its null item and
                    // type 200.
                    loadAd(position + adInterval);
                }
            }).build() ;
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    // -------- << Ad integrtion code ------------ >>
    private void showAdThenProceed() {
        if (MainActivity1.interstitialAd != null) {
            MainActivity1.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    MainActivity1.adIndex++;
                    MainActivity1.adTimer.start();
                    // Prepare the next ad
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id))
                            .build();
                    MainActivity1.interstitialAd.loadAd(adRequest);
                    navigateNext();
                }
            });
        }
        // The interstitial is shown only while canShowAd is false and no ad has been shown yet, or
        // while canShowAd is true and one already has. In all other cases, including a missing or
        // unloaded ad, the app navigates at once.
        if ((!MainActivity1.canShowAd && MainActivity1.adIndex == 0) || (MainActivity1.canShowAd && MainActivity1.adIndex > 0)) {
            if (MainActivity1.interstitialAd != null) {
                if (MainActivity1.interstitialAd.isLoaded()) {
                    MainActivity1.interstitialAd.show();
                } else {
                    // Ad not loaded yet, proceed directly.
                    navigateNext();
                }
            } else navigateNext();
        } else {
            navigateNext();
        }
    }


    /**
     * A value other than 1 or 901 starts nothing, but the transition is still applied.
     */
    private void navigateNext() {
        switch (nextAction) {

            case 1:
                Intent intent = new Intent(getApplicationContext() ,Shapescollageactivity.class);
                intent.putExtra("imagepos",selectedImagePos);
                startActivity(intent);
                break;

            case 901:
                finish();
                break;
        }
        overridePendingTransition(R.anim.split_enter,R.anim.split_exit);

    }
    @Override
    public void onBackPressed() {
        // Back is routed through the interstitial too, and the activity closes by finish() in
        // navigateNext instead of the default back handling.
        nextAction = 901 ;
        showAdThenProceed();
    }




}
