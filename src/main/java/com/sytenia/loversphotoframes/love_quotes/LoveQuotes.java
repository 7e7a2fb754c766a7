/*
 * Lists every greeting from the bundled love_allgreetings table in a one-column list, with a
 * banner ad, and opens SecondClass with the tapped text. Rows are read through AssetDatabaseHelper
 * into the static quotes list and copied into quoteItems for QuoteListAdapter. A tap stores the
 * next intent, then passes through the interstitial gate kept in MainActivity1's static fields.
 * The database opened in onCreate is closed in onDestroy.
 */
package com.sytenia.loversphotoframes.love_quotes;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sytenia.loversphotoframes.AppConfig;
import com.sytenia.loversphotoframes.ItemClickCallback;
import com.sytenia.loversphotoframes.MainActivity1;
import com.sytenia.loversphotoframes.Name_on_Cake_Launch;
import com.sytenia.loversphotoframes.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class LoveQuotes extends Activity {

    AssetDatabaseHelper dbHelper;
    SQLiteDatabase database;
    public static ArrayList<String> quotes;

    public static int selectedFilter = 0;
    public static int favoriteListId;
    private int screenWidth, screenHeight;
    RecyclerView quotesList;
    RecyclerView.Adapter quotesAdapter;
    private Intent nextIntent;

    /**
     * Returns false when there is no active network, and otherwise counts only a completed
     * connection; the result is passed to QuoteListAdapter.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        } else
            return ni.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.author_data1);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        TextView titleText = (TextView) findViewById(R.id.textname);

        titleText.setTypeface(Name_on_Cake_Launch.appFont);

        AdView adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(getString((R.string.device_id))).build();

        // The banner is requested before the visibility check, so a load is issued even when the
        // banner is then hidden.
        adView.loadAd(adRequest);

        // hide the banner when ads are off
        if (!AppConfig.shouldShowAds(this)) {
            adView.setVisibility(View.GONE);
        }
        // Defaults to 0 when the extra is missing. Any value from 0 to 390 loads all greetings;
        // other values leave the list empty.
        favoriteListId = getIntent().getIntExtra("fav_list", 0);

        dbHelper = new AssetDatabaseHelper(this);
        database = dbHelper.openGreetingsDatabase();

        quotes = new ArrayList<>();

        if (favoriteListId >= 0 && favoriteListId <= 390) {
            quotes.removeAll(quotes);
            quotes = queryQuotes("Select * from love_allgreetings");
        }

        quotesList = (RecyclerView) findViewById(R.id.listquot);
        setupQuoteList();
    }

    /**
     * Appends rather than replaces, so quoteItems grows with each call.
     */
    private void loadQuoteItems() {
        for (String quote : quotes) {
            quoteItems.add(quote);
        }
    }

    public void setupQuoteList() {
        loadQuoteItems();
        quotesList.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        quotesAdapter = new QuoteListAdapter(this, quoteItems, isNetworkConnected(),
                screenWidth, screenHeight, new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // The intent is built first because openQuote may run later, from the
                // interstitial's close callback.
                nextIntent = new Intent(getApplicationContext(), SecondClass.class);
                nextIntent.putExtra("quoteval", (String) quoteItems.get(position));
                showAdThenOpenQuote();
            }
        });
        quotesList.setLayoutManager(gridLayoutManager);
        quotesList.setAdapter(quotesAdapter);
    }

    /**
     * Initialized when the activity is constructed, before onCreate runs, even though it is
     * declared below its first use.
     */
    private List<Object> quoteItems = new ArrayList<>();

    public ArrayList<String> queryQuotes(String sql) {
        ArrayList<String> al = new ArrayList<String>();
        // Keeps only the first column of each row; an empty result yields an empty list.
        Cursor result = database.rawQuery(sql, null);
        result.moveToFirst();
        while (!result.isAfterLast()) {
            al.add(result.getString(0));
            result.moveToNext();
        }
        result.close();
        return al;
    }

    private void showAdThenOpenQuote() {
        if (MainActivity1.interstitialAd != null) {
            MainActivity1.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    MainActivity1.adIndex++;
                    MainActivity1.adTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString((R.string.device_id))).build();
                    MainActivity1.interstitialAd.loadAd(adRequest);
                    openQuote();
                }
            });
        }
        // The interstitial is tried only when canShowAd is false and no ad has been shown yet, or
        // when it is true and at least one has been; otherwise, or when no ad is loaded, the quote
        // opens at once.
        if ((!MainActivity1.canShowAd && MainActivity1.adIndex == 0)
                || (MainActivity1.canShowAd && MainActivity1.adIndex > 0)) {
            if (MainActivity1.interstitialAd != null) {
                if (MainActivity1.interstitialAd.isLoaded())
                    MainActivity1.interstitialAd.show();
                else
                    openQuote();
            } else openQuote();
        } else {
            openQuote();
        }
    }

    private void openQuote() {
        startActivity(nextIntent);
    }

    @Override
    protected void onDestroy() {
        database.close();
        // Clears the helper's static context only when it still refers to this activity, so a
        // reference set by a newer instance is left intact.
        if (AssetDatabaseHelper.appContext == this) AssetDatabaseHelper.appContext = null;
        super.onDestroy();
    }
}
