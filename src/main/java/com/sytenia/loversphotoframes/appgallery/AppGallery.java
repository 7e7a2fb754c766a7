/*
 * Shows the images saved in one of four folders on external storage, picked by the "gallerytype"
 * extra, and opens GalleryShare2 for a tapped image. The network check made once in onCreate fixes
 * the mode for the activity's whole life. Online, imagePaths is mirrored into three index-aligned
 * lists that AdMixedAdapter reads, with ad slots spliced in and native ads loaded into them one
 * after another. Offline, GridAdapter reads imagePaths directly. GalleryLoadTask rebuilds all the
 * lists when the activity is created and again after GalleryShare2 reports a deletion.
 */
package com.sytenia.loversphotoframes.appgallery;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenia.loversphotoframes.GridAdapter;
import com.sytenia.loversphotoframes.MainActivity1;
import com.sytenia.loversphotoframes.R;
import com.sytenia.loversphotoframes.recycler.AdMixedAdapter;
import com.sytenia.loversphotoframes.recycler.RecyclerItemClickListener;
import com.sytenia.loversphotoframes.share_classes.GalleryShare2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists saved images from the folder chosen by the "gallerytype" extra. Online, AdMixedAdapter
 * shows them in a two-column grid with native ad slots. Offline, GridAdapter shows only the
 * images.
 */
public class AppGallery extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Created only in the online branch of onCreate and stays null offline, so onPostExecute must
     * use the same network check to pick which adapter to notify.
     */
    AdMixedAdapter adapter;
    /**
     * Created only offline, over imagePaths itself.
     */
    GridAdapter gridAdapter;
    /**
     * One entry per grid cell: an image path string, a null placeholder for an ad slot, or the
     * NativeContentAd or NativeAppInstallAd later loaded into that slot.
     */
    private List<Object> adItems = new ArrayList<>();
    /**
     * Parallel to adItems: null for an image, 200 for a slot still waiting, 1 once a content ad
     * fills it, 0 for an app-install ad.
     */
    private List<Object> adTypes = new ArrayList<>();
    /**
     * Parallel to adItems: the image's index in imagePaths, or 1000 for an ad slot.
     */
    private List<Object> itemIds = new ArrayList<>();
    /**
     * Both adapters are given this same list object, so it is cleared and refilled in place, never
     * replaced.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ProgressBar progressBar;
    private TextView loadingText;
    /**
     * Read once here and kept, so later reloads use the adapter that onCreate set up even if
     * connectivity has changed since.
     */
    private NetworkInfo networkInfo;
    private TextView toolbarText;
    private ImageView noImagesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appgallery);
        Typeface myTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/font15.ttf");
        progressBar = (ProgressBar) findViewById(R.id.progress);
        loadingText = (TextView) findViewById(R.id.loading_text);
        toolbarText = (TextView) findViewById(R.id.toolbarText1);
        toolbarText.setTypeface(myTypeface);
        noImagesView = (ImageView) findViewById(R.id.no_images);
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            recyclerView.setHasFixedSize(true);
            GridLayoutManager gridLayout = new GridLayoutManager(getApplicationContext(), 2);
            adapter = new AdMixedAdapter(this, itemIds, adItems, adTypes,imagePaths);
            // View type 0 takes one of the two columns and view type 1 spans both; AdMixedAdapter
            // decides the type for each position.
            gridLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    switch (adapter.getItemViewType(i)) {
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                        default:
                            return -1;
                    }
                }
            });
            recyclerView.setLayoutManager(gridLayout);
            recyclerView.setAdapter(adapter);

            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(AppGallery.this.getApplicationContext(), new RecyclerItemClickListener.ItemClickCallback() {
                @Override
                public void onItemClick(View v, int position) {
                    // every seventh cell is an ad; map the grid position back to the image index
                    if (position != 6 && (position + 1) % 7 != 0) {
                        // Each full group of seven cells before this one holds one ad, and that
                        // count is subtracted: position 5 gives 5 − 0 = 5, position 8 gives 8 −
                        // 9/7 = 7, position 14 gives 14 − 15/7 = 12.
                        int spaceFixedPosition = (position) - ((position + 1) / 7);
                        showAdThenShare(spaceFixedPosition);
                    }
                }
            }));
        } else {
            // Offline there are no ad cells, so a grid position is used directly as an index into
            // imagePaths.
            gridAdapter = new GridAdapter(this, imagePaths, true);
            GridLayoutManager gridLayout = new GridLayoutManager(getApplicationContext(), 2);
            recyclerView.setLayoutManager(gridLayout);
            recyclerView.setAdapter(gridAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(AppGallery.this.getApplicationContext(), new RecyclerItemClickListener.ItemClickCallback() {
                @Override
                public void onItemClick(View v, int position) {
                    // Same steps as shareItem, but without the interstitial step.
                    Intent shareIntent = new Intent(getApplicationContext(), GalleryShare2.class);
                    File imageFile = new File(imagePaths.get(position));
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        uri = FileProvider.getUriForFile(getApplicationContext(), "com.sytenia.loversphotoframes.fileprovider", imageFile);
                    } else {
                        uri = Uri.fromFile(imageFile);
                    }

                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    shareIntent.putExtra("uripath", uri.toString());
                    shareIntent.putExtra("delete", true);
                    shareIntent.putExtra("filepath", imagePaths.get(position));
                    startActivityForResult(shareIntent, 101);
                    overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
                }
            }));
        }
        // The lists are filled only in GalleryLoadTask.onPostExecute, so the grid starts empty
        // while the progress views show.
        new GalleryLoadTask().execute();

    }

    /**
     * Refills imagePaths and sets the toolbar title from the "gallerytype" extra: 1 or missing
     * gives Frames, 2 gives Quotes, 3 gives Collage and any other value gives Text. It runs on the
     * UI thread from onPostExecute, because it also touches views.
     */
    public void loadFiles() {
        imagePaths.removeAll(imagePaths);
        imagePaths.clear();
        File folder = null;
        if (getIntent().getIntExtra("gallerytype", 1) == 1) {
            toolbarText.setText("Frames");
            folder = new File(Environment.getExternalStorageDirectory(), "/LovePhotoGreetings/LovePhotoFrames/");

        } else if (getIntent().getIntExtra("gallerytype", 1) == 2) {
            toolbarText.setText("Quotes");
            folder = new File(Environment.getExternalStorageDirectory(), "/LovePhotoGreetings/LoveQuotes/");

        } else if (getIntent().getIntExtra("gallerytype", 1) == 3) {
            toolbarText.setText("Collage");
            folder = new File(Environment.getExternalStorageDirectory(), "/LovePhotoGreetings/LovePhotoShapes/");
        } else {
            toolbarText.setText("Text");
            folder = new File(Environment.getExternalStorageDirectory(), "/LovePhotoGreetings/Love Photo Text/");
        }

        // mkdirs creates the folder on first use, so a missing folder lists as empty. The
        // no-images view and the toast appear only for an empty array, not when listFiles returns
        // null.
        folder.mkdirs();
        File[] files = folder.listFiles();
        if (files != null && files.length == 0) {
            noImagesView.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), "No Saved Images", Toast.LENGTH_SHORT).show();
        } else if (folder.isDirectory()) {
            // Paths are added in whatever order listFiles returns, which File does not define.
            for (File f : folder.listFiles()) {
                imagePaths.add(f.getAbsolutePath());
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.split_enter, R.anim.split_exit);
    }

    @Override
    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    // Reserves an ad slot at index 6 and every seventh index after it.
    private void insertAdSlots() {
        // The loop bound reads adItems.size() afresh, so each insertion lets it reach one index
        // further, while the cutoff imagePaths.size() + numberOfAds stays fixed. With 20 images,
        // numberOfAds is 20/6 − 2 = 1 and the cutoff is 21. Slots go in at 6 (size 21), 13 (size
        // 22) and 20 (size 23), then 27 is past the size and the loop ends. With 12 images the
        // cutoff is 12, so only index 6 gets a slot. With 6 images or fewer, none does.
        int numberOfAds = imagePaths.size() / 6 - 2;
        for (int i = 6; i <= adItems.size(); i += 7) {
            if (!(i > (imagePaths.size() + numberOfAds)) && imagePaths.size() != 6) {
                // All three lists get an entry at the same index so they stay aligned, and each
                // image after it shifts up by one.
                itemIds.add(i, 1000);
                adItems.add(i, null);
                adTypes.add(i, 200);
            }
        }
    }

    private void scheduleAds() {
        // Posting runs the first request after onPostExecute has returned, by which time
        // notifyDataSetChanged has been called for the rebuilt lists.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Index 6 is the first slot insertAdSlots fills; each later slot is reached by a
                // +7 step inside loadAdAt.
                loadAdAt(6);
            }
        });
    }

    // Loads a native ad into the slot and then moves on to the next slot, whether or not it loaded.
    private void loadAdAt(final int index) {
        // Loads run one at a time, with each next slot requested from a callback. An index past
        // the list end ends the chain, also in a callback after a reload has made the list shorter.
        if (index < adItems.size()) {

            // One request can yield either a content ad or an app-install ad. Whichever arrives
            // replaces the null placeholder, and notifyItemChanged redraws that cell.
            new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id))
                    .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd contentAd) {
                            if (index >= adItems.size()) return;
                            adItems.set(index, contentAd);
                            adTypes.set(index, 1);
                            adapter.notifyItemChanged(index);
                            Log.e("success content...vert", "7");
                            loadAdAt(index + 7);
                        }
                    }).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    if (index >= adItems.size()) return;
                    adItems.set(index, appInstallAd);
                    adTypes.set(index, 0);
                    adapter.notifyItemChanged(index);
                    loadAdAt(index + 7);
                    Log.e("success insta...vert", "7");
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed slot keeps its null entry and type 200.
                    Log.e("fail...vert", "" + index);
                    loadAdAt(index + 7);
                }
            }).build().loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Appends one entry per image to each list, in imagePaths order: itemIds gets the index,
     * adItems the path, adTypes null. It must run on freshly cleared lists and before
     * insertAdSlots opens the slots.
     */
    private void populateItems() {
        for (int i = 0; i < imagePaths.size(); i++) {
            itemIds.add(i, i);
            adItems.add(imagePaths.get(i));
            adTypes.add(null);
        }
    }

    /**
     * Replaces the interstitial's listener on every tap, so closing the ad shares the image tapped
     * this time. On close it also increments MainActivity1.adIndex, restarts MainActivity1.adTimer
     * and requests a fresh interstitial before sharing.
     */
    private void showAdThenShare(final int position) {
        if (MainActivity1.interstitialAd != null) {
            MainActivity1.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    MainActivity1.adIndex++;
                    MainActivity1.adTimer.start();
                    com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id))
                            .build();
                    MainActivity1.interstitialAd.loadAd(adRequest);
                    shareItem(position);
                }
            });
        }
        // Outside this condition the image is shared at once. Inside it, it is shared at once too
        // when interstitialAd is null or not loaded.
        if ((!MainActivity1.canShowAd && MainActivity1.adIndex == 0) || (MainActivity1.canShowAd && MainActivity1.adIndex > 0)) {
            if (MainActivity1.interstitialAd != null) {
                if (MainActivity1.interstitialAd.isLoaded())
                    MainActivity1.interstitialAd.show();
                else
                    shareItem(position);
            } else shareItem(position);
        } else {
            shareItem(position);
        }
    }

    /**
     * Opens GalleryShare2 with request code 101 and passes the image's URI string, its file path
     * and delete=true. Above LOLLIPOP_MR1 the URI comes from the app's FileProvider authority;
     * below that, a plain file URI is used.
     */
    private void shareItem(int position) {
        Intent shareIntent = new Intent(getApplicationContext(), GalleryShare2.class);
        File imageFile = new File(imagePaths.get(position));
        Uri uri = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            uri = FileProvider.getUriForFile(getApplicationContext(), "com.sytenia.loversphotoframes.fileprovider", imageFile);
        } else {
            uri = Uri.fromFile(imageFile);
        }

        // Grants read and write on the URI to each package whose activity resolves this intent, so
        // the receiver can open a content URI.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        shareIntent.putExtra("uripath", uri.toString());
        shareIntent.putExtra("delete", true);
        shareIntent.putExtra("filepath", imagePaths.get(position));
        startActivityForResult(shareIntent, 101);
        overridePendingTransition(R.anim.layout_left, R.anim.layout_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only for result code 101 with a returned intent carrying deleted=true;
        // any other return leaves the grid unchanged.
        if (resultCode == 101 && data != null && data.getBooleanExtra("deleted", false)) {
            // A new task each time, because an AsyncTask instance can be executed only once.
            new GalleryLoadTask().execute();
        }
    }

    /**
     * Does no background work: all list work happens in onPostExecute on the UI thread, after
     * onPreExecute has shown the progress views.
     */
    private class GalleryLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            System.out.println("aaaa Background");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // All four lists are emptied first, because populateItems and insertAdSlots add
            // entries rather than replace them.
            adItems.clear();
            adTypes.clear();
            itemIds.clear();
            imagePaths.clear();
            loadFiles();
            progressBar.setVisibility(View.INVISIBLE);
            loadingText.setVisibility(View.INVISIBLE);
            System.out.println("aaaa Post " + imagePaths.size());
            // Order matters: images go in first, insertAdSlots then shifts them to open the ad
            // slots, and only then are ads requested for those slots.
            populateItems();
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                insertAdSlots();
                scheduleAds();
                adapter.notifyDataSetChanged();
            } else {
                // GridAdapter reads only imagePaths; the lists filled by populateItems are not
                // given to it.
                gridAdapter.notifyDataSetChanged();
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }
}
