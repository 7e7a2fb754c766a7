/*
 * Shows the overlay drawables in a two-column grid and leads the user from picking an overlay to
 * picking a gallery photo, cropping it, and opening PoloroidFrames with both. When a network is
 * active at creation, ad slots are spliced into three parallel lists every seventh position and
 * then filled one by one by a chained loader. Taps on overlays, and the back key, first pass
 * through the interstitial gate kept in MainActivity1's static fields before the pending action
 * runs. Without a network, a plain GridAdapter is used and taps go straight to the gallery. The
 * chosen overlay index and the decoded photo are handed on through static fields.
 */
package com.sytenia.loversphotoframes.love_overlays;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenia.loversphotoframes.AppConfig;
import com.sytenia.loversphotoframes.GridAdapter;
import com.sytenia.loversphotoframes.MainActivity1;
import com.sytenia.loversphotoframes.R;
import com.sytenia.loversphotoframes.recycler.AdMixedAdapter;
import com.sytenia.loversphotoframes.recycler.RecyclerItemClickListener;
import com.sytenia.loversphotoframes.cropp.CropImage;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class OverlaySelectionWithAds extends Activity {
    public int screenWidth, screenHeight;
    private RecyclerView recyclerView;
    GridAdapter overlayAdapter;
    AdMixedAdapter adsAdapter;

    /**
     * displayItems, itemTypes and itemIds are parallel lists indexed by adapter position, so every
     * insert or replace must touch all three at the same index to keep them aligned.
     */
    private List<Object> displayItems;
    private List<Object> itemTypes;
    private List<Object> itemIds;
    /**
     * Overlay index of the last tapped item, already mapped past any ad slots; it is read again
     * when the crop result arrives and sent on as imagepos.
     */
    public static int selectedIndex;
    /**
     * Stride between ad slots: the first slot is at adInterval - 1 (6), then 13, and so on, and
     * the tap mapping in onCreate hard-codes the same 7.
     */
    public final int adInterval = 7;
    private File tempPhotoFile;
    /**
     * Chooses what runPendingAction does once the interstitial gate is passed: 1 picks a photo and
     * 901 finishes; it is set just before each showAdThenProceed call.
     */
    private int pendingAction;
    static int[] overlayResIds = new int[]{
            R.drawable.ic_k_svg_k_1,
            R.drawable.ic_k_svg_k_2,
            R.drawable.ic_k_svg_k_3,
            R.drawable.ic_k_png_k_4,
            R.drawable.ic_k_svg_k_5,
            R.drawable.ic_k_svg_k_6,
            R.drawable.ic_k_svg_k_7,
            R.drawable.ic_k_svg_k_8,
            R.drawable.ic_k_png_k_9,
            R.drawable.ic_k_svg_k_10,
            R.drawable.ic_k_svg_k_11,
            R.drawable.ic_k_svg_k_12,
            R.drawable.ic_k_svg_k_13,
            R.drawable.ic_k_svg_k_14,
            R.drawable.ic_k_svg_k_15,
    };
    /**
     * Photo decoded from the cropped temp file, passed to PoloroidFrames through this static field
     * rather than through the intent.
     */
    public static Bitmap selectedBitmap;

    public OverlaySelectionWithAds() {
        displayItems = new ArrayList<>();
        itemTypes = new ArrayList<>();
        itemIds = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.namebirthday_withads);
        // The picked photo is copied to external storage when it is mounted, and to the app's
        // private files directory otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        Typeface button_font = Typeface.createFromAsset(getAssets(), "fonts/font15.ttf");
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarText1);
        toolbarTitle.setText("Love overles");
        toolbarTitle.setTypeface(button_font);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean loadAds = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        // Overlays are listed before the ad slots are inserted, because insertAdSlots walks the
        // current list size.
        populateItems();
        if (loadAds) {
            insertAdSlots();
            // Posted to the view's queue, so the first load runs after onCreate returns, by which
            // time adsAdapter has been assigned for the load callbacks.
            scheduleAdLoad();
            recyclerView.setHasFixedSize(true);
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
            adsAdapter = new AdMixedAdapter(this, itemIds, displayItems,
                    itemTypes, overlayResIds);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    // A type 0 item takes one of the two columns and a type 1 item spans the whole
                    // row; what each type stands for is decided inside AdMixedAdapter.
                    switch (adsAdapter.getItemViewType(position)) {
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                        default:
                            return -1;
                    }
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adsAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.ItemClickCallback() {
                @Override
                public void onItemClick(View view, int position) {
                    // Taps on ad slots (positions 6, 13, ...) are ignored.
                    if (position == 6 || (position + 1) % 7 == 0) return;
                    // map the adapter position past the ad slots to the overlay index
                    selectedIndex = position - (position + 1) / 7;
                    pendingAction = 1;
                    showAdThenProceed();
                }
            }));
        } else {
            // Without ads, adapter positions equal overlay indices, so the tap position is used as
            // is and no interstitial is tried.
            overlayAdapter = new GridAdapter(getApplicationContext(), false, overlayResIds);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(overlayAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.ItemClickCallback() {
                @Override
                public void onItemClick(View view, int position) {
                    selectedIndex = position;
                    AppConfig.imageSource = 1;
                    Intent in = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(in, 1);
                }
            }));
        }
    }

    /**
     * Appends one entry per overlay: its index as the id, its drawable id as the display item, and
     * a null type.
     */
    private void populateItems() {
        for (int i = 0; i < overlayResIds.length; i++) {
            itemIds.add(i, i);
            displayItems.add(overlayResIds[i]);
            itemTypes.add(null);
        }
    }

    /**
     * Add native content slots into the data list.
     * Notice: this operation will increase dataset size and change item index of origin to bigger number.
     */
    private void insertAdSlots() {
        // The bound rereads the growing size on each pass. With 15 overlays, slots go in at 6
        // (size 16) and 13 (size 17), and the loop ends at 20. A slot is marked by id 1000, a null
        // item and type 200 until an ad replaces it.
        for (int i = adInterval - 1; i <= displayItems.size(); i += adInterval) {
            // Skips any position above 15 + 15/6 - 2 = 15 for the current array, and inserts
            // nothing at all when there are exactly six overlays.
            if (i > overlayResIds.length + (overlayResIds.length / 6) - 2 || overlayResIds.length == 6) {
                continue;
            }
            itemIds.add(i, 1000);
            displayItems.add(i, null);
            itemTypes.add(i, 200);

        }
    }

    /**
     * Schedules ad load.
     */
    private void scheduleAdLoad() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                loadAdsFrom(adInterval - 1);
            }
        });
    }

    /**
     * Loads advertisements to the specified positions and generate a auto-load chain.
     *
     * @param index Current position of the adapter.
     */

    private void loadAdsFrom(final int index) {
        // Ends the chain once the index passes the list end; with 17 items, loads run at 6 and 13
        // and stop at 20.
        if (index >= displayItems.size()) {
            return;
        }
        // Each call builds a new loader for one index, and the success and failure callbacks start
        // the next load, so the slots are requested one after another rather than all at once.
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
        AdLoader adLoader = builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                // Replaces the placeholder in place, so overlay positions never shift; type 1
                // marks a content ad.
                displayItems.set(index, nativeContentAd);
                itemTypes.set(index, 1);
                adsAdapter.notifyItemChanged(index);
                Log.e("success content...vert", "" + adInterval);
                loadAdsFrom(index + adInterval);
            }
        }).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                displayItems.set(index, nativeAppInstallAd);
                // Type 0 marks an app-install ad in this slot.
                itemTypes.set(index, 0);
                adsAdapter.notifyItemChanged(index);
                loadAdsFrom(index + adInterval);
                Log.e("success insta...vert", "" + adInterval);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("fail...vert", index + "");
                // A failed slot keeps its placeholder, and the chain still moves on to the next
                // slot.
                loadAdsFrom(index + adInterval);
            }
        }).build();

        AdRequest adRequest = new AdRequest.Builder().build();

        adLoader.loadAd(adRequest);
    }

    /**
     * Registers a listener on the shared interstitial on every call, so when the ad is closed it
     * runs this activity's current pendingAction.
     */
    private void showAdThenProceed() {
        if (MainActivity1.interstitialAd != null)
            MainActivity1.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the ad counts it as shown, restarts the shared timer and requests
                    // the next interstitial before continuing.
                    MainActivity1.adIndex++;
                    MainActivity1.adTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    MainActivity1.interstitialAd.loadAd(adRequest);
                    runPendingAction();
                }
            });
        // The interstitial is tried only when canShowAd is false and no ad has been shown yet, or
        // when canShowAd is true and at least one has been. In every other case, and when no ad is
        // loaded, the action runs at once.
        if ((!MainActivity1.canShowAd && MainActivity1.adIndex == 0)
                || (MainActivity1.canShowAd && MainActivity1.adIndex > 0)) {
            if (MainActivity1.interstitialAd != null) {
                if (MainActivity1.interstitialAd.isLoaded())
                    MainActivity1.interstitialAd.show();
                else
                    runPendingAction();
            } else
                runPendingAction();
        } else {
            runPendingAction();
        }
    }

    // 1 opens the gallery picker, 901 closes the screen
    private void runPendingAction() {
        // Other values, including the initial 0, do nothing.
        switch (pendingAction) {
            case 1:
                AppConfig.imageSource = 1;
                Intent in = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(in, 1);
                break;
            case 901:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; it goes through the interstitial gate first and finishes
        // through runPendingAction.
        pendingAction = 901;
        showAdThenProceed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the gallery pick and 3 is the crop screen started from it.
        switch (requestCode) {
            case 1:
                // A cancelled pick with no data is ignored. Otherwise the picked image is copied
                // into tempPhotoFile, which the crop screen then works on by path.
                if (data != null) {
                    try (InputStream is = this.getContentResolver().openInputStream(data.getData());
                         FileOutputStream fos = new FileOutputStream(tempPhotoFile)) {
                        // copyStream leaves both streams open, so the try closes them.
                        copyStream(is, fos);
                        // The crop starts inside the try, so a failed copy skips it and only
                        // prints the error.
                        startCropActivity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                if (data != null) {
                    // The returned path is only checked for presence; the bitmap is always read
                    // from tempPhotoFile.
                    if (data.getStringExtra("image-path") != null) {
                        selectedBitmap = BitmapFactory.decodeFile(tempPhotoFile.getPath());
                        Intent intent = new Intent(getApplicationContext(), PoloroidFrames.class);
                        intent.putExtra("imagepos", selectedIndex);
                        startActivity(intent);
                        overridePendingTransition(R.anim.ltr, R.anim.rtl);
                    }
                } else {
                    // Only a null crop result shows this toast; a result without image-path is
                    // dropped silently.
                    Toast.makeText(getApplicationContext(), "Error in Image!!", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }

    public void copyStream(InputStream input, OutputStream output)
            throws IOException {
        // Copies in 1024-byte chunks until read returns -1; an empty input writes nothing.
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    private void startCropActivity() {
        Intent in = new Intent(getApplicationContext(),
                CropImage.class);
        // Hands the crop screen the temp file path; its result comes back under request code 3 in
        // onActivityResult.
        in.putExtra("image-path", tempPhotoFile.getPath());
        in.putExtra("scale", true);
        in.putExtra("aspectX", 0);
        in.putExtra("aspectY", 0);
        startActivityForResult(in, 3);
    }
}
