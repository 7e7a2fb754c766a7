/*
 * Shows a two-column grid of fifteen cake frames, and when the user taps one it lets them pick a
 * gallery photo that is decoded, downsampled and turned upright before the next screen opens. If a
 * network is active at creation, placeholder slots are mixed into the frame list at every seventh
 * position and native ads are requested into those slots one after another. Otherwise a plain grid
 * adapter shows only the frames. A tap on a frame stores its frame index in a static field, may
 * show the shared interstitial, and then launches the picker with the request code that
 * onActivityResult checks. The decoded photo is left in another static field for the next
 * activity.
 */
package com.sytenia.loversphotoframes.love_single;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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

public class LovdeSinglerSelectionWithAds extends Activity {
    /**
     * Frame index of the tapped cell, with ad slots already subtracted. It is static, so it keeps
     * its value after the next screen starts.
     */
    public static int selectedIndex;
    /**
     * Set in onActivityResult from the picked photo. When the picker gives no file path the
     * previous value is left as it was, and a failed decode sets it to null.
     */
    public static Bitmap selectedBitmap;
    /**
     * Display size in pixels, read in onCreate. A 320x480 screen gets a smaller decode target in
     * onActivityResult.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Fifteen frame drawables. Their order is the index space that selectedIndex refers to.
     */
    int[] frameIds = {
            R.drawable.cakeframe1,
            R.drawable.cakeframe2,
            R.drawable.cakeframe3,
            R.drawable.cakeframe4,
            R.drawable.cakeframe5,
            R.drawable.cakeframe6,
            R.drawable.cakeframe7,
            R.drawable.cakeframe8,
            R.drawable.cakeframe9,
            R.drawable.cakeframe10,
            R.drawable.cakeframe11,
            R.drawable.cakeframe12,
            R.drawable.cakeframe13,
            R.drawable.cakeframe14,
            R.drawable.cakeframe15,

    };
    /**
     * Spacing of ad slots. insertAdSlots places them at positions 6 and 13, loadAdAt steps by this
     * amount, and the click mapping in onCreate assumes the same spacing, so all three must agree.
     */
    public final int adInterval = 7;
    GridAdapter simpleAdapter;
    /**
     * The items in the list.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Type of each item: null for a frame, 200 for an empty ad slot,
     * 1 for a content ad and 0 for an app install ad.
     */
    private List<Object> itemTypes = new ArrayList<>();
    /**
     * Parallel to items and itemTypes: each frame entry gets its frame index as key and each ad
     * slot gets 1000. The three lists must be changed together so their positions stay aligned.
     */
    private List<Object> itemKeys = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Ties the picker request to the check in onActivityResult.
     */
    private final int pickRequestCode = 1;
    /**
     * What proceedAfterAd does next: 1 opens the photo picker, 901 finishes the activity, and any
     * other value does nothing.
     */
    private int pendingAction;
    AdMixedAdapter adapter;
    String imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.namebirthday_withads);
        DisplayMetrics displaymetrics = this
                .getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        Typeface tf = Typeface.createFromAsset(getAssets(),
                "fonts/font15.ttf");
        TextView tvHeader = (TextView) findViewById(R.id.toolbarText1);
        tvHeader.setText("Single Frames");
        tvHeader.setTextSize(20);
        tvHeader.setTypeface(tf);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Connectivity is checked only once, here, so the choice between the ad-mixed grid and the
        // plain grid is not revisited if the network changes later.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The three lists are filled before the branch, so they hold 15 frame entries even for the
        // offline grid, which does not use them.
        loadFrames();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            // Slots are inserted before the adapter is built and before ads start loading, because
            // loadAdAt writes into slot positions by index.
            insertAdSlots();
            scheduleAds();
            recyclerView.setHasFixedSize(true);
            final GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
            adapter = new AdMixedAdapter(LovdeSinglerSelectionWithAds.this, itemKeys, items, itemTypes, frameIds);
            // View type 0 takes one of the two columns and type 1 takes the full row; any other
            // type returns -1.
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
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),
                    new RecyclerItemClickListener.ItemClickCallback() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // every 7th position is an ad slot; map the rest back to a frame index
                            if (position != 6 && (position + 1) % 7 != 0) {
                                // Subtracts the slots that come before the position. For example,
                                // position 14 gives 14 - 15/7 = 12, the thirteenth frame, because
                                // slots sit at 6 and 13.
                                selectedIndex = position - (position + 1) / 7;
                                // pendingAction is set before the interstitial check so that
                                // proceedAfterAd opens the picker, whether it runs at once or
                                // after the ad closes.
                                pendingAction = 1;
                                showInterstitialThenPick();
                            }
                        }
                    }));
        } else {
            simpleAdapter = new GridAdapter(getApplicationContext(), false, frameIds);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
            recyclerView.setLayoutManager(gridLayoutManager); // set LayoutManager to RecyclerView
            recyclerView.setAdapter(simpleAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),
                    new RecyclerItemClickListener.ItemClickCallback() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // No ad slots in this grid, so the position is the frame index.
                            selectedIndex = position;
                            // The offline grid opens the picker straight away, without going
                            // through the interstitial.
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto, pickRequestCode);
                        }
                    }));
        }
    }

    /**
     * Fills the three parallel lists with one entry per frame: the drawable id, its index as key,
     * and a null type.
     */
    private void loadFrames() {
        for (int i = 0; i < frameIds.length; i++) {
            items.add(i, frameIds[i]);
            itemKeys.add(i, i);
            itemTypes.add(i, null);
        }
    }

    private void insertAdSlots() {
        // With 15 frames and an interval of 7 the offset is 15/6 - 2 = 0, so a slot may go at any
        // position up to 15.
        int offset = (frameIds.length / (adInterval - 1)) - 2;
        // The bound reads items.size() on each pass, and the size grows with each insert. With 15
        // frames, slots go at 6 (size becomes 16) and 13 (size becomes 17). The next candidate,
        // 20, exceeds 17, so the loop ends with 17 items.
        for (int i = adInterval - 1; i <= items.size(); i += adInterval) {
            if (i <= (frameIds.length + offset)) {
                // No slots are added when the frame count equals the interval minus one.
                if (frameIds.length != (adInterval - 1)) {
                    items.add(i, null);
                    itemKeys.add(i, 1000);
                    itemTypes.add(i, 200);
                }
            }
        }
    }

    private void scheduleAds() {
        // The posted runnable runs only after onCreate returns, by which time adapter has been
        // assigned for the load callbacks to use.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Position 6 is the first ad slot; loadAdAt reaches the later slots by stepping
                // adInterval.
                loadAdAt(6);
            }
        });
    }

    /**
     * Requests one native ad for the slot at index. Whether the ad loads or fails, it then chains
     * a request for index + adInterval, so slots are filled one at a time: 6, then 13, then 20
     * stops because it is past the 17 items.
     */
    private void loadAdAt(final int index) {
        if (index >= items.size()) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
        AdLoader adLoader = builder
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        // The loaded ad replaces the placeholder at this index, and
                        // notifyItemChanged refreshes only that cell.
                        items.set(index, ad);
                        itemTypes.set(index, 1);
                        adapter.notifyItemChanged(index);
                        Log.e("success content...vert", adInterval + "");
                        loadAdAt(index + adInterval);
                    }
                }).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        // Same handling as a content ad but with type 0; here the next request
                        // starts before the log line.
                        items.set(index, ad);
                        itemTypes.set(index, 0);
                        adapter.notifyItemChanged(index);
                        loadAdAt(index + adInterval);
                        Log.e("success insta...vert", adInterval + "");

                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("fail...vert", index + "");
                        // A failed slot keeps its placeholder, and loading moves on so that one
                        // failure does not stop the later slots.
                        loadAdAt(index + adInterval);
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        // A cancelled pick or a different request code falls through, and nothing changes.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {

            BitmapFactory.Options options;
            Uri selectedImage = imageReturnedIntent.getData();
            // Resolves the picked content URI to a file path through the MediaStore DATA column.
            // If the cursor is empty or lacks the column, the method returns without opening the
            // next screen.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            imagePath = null;
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex >= 0) imagePath = cursor.getString(columnIndex);
            }
            if (cursor != null) cursor.close();
            if (imagePath == null) return;
            options = new BitmapFactory.Options();
            // The first decode reads only the image dimensions, so a sample size can be chosen
            // before any pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            // For example, a 4000x3000 photo with target 1000 gets round(4000/1000) = 4 and
            // decodes at about 1000x750. On a 320x480 screen the target is 400, which gives 10.
            if (screenWidth == 320 & screenHeight == 480) {
                options.inSampleSize = computeSampleSize(options, 400);
            } else {
                options.inSampleSize = computeSampleSize(options, 1000);
            }
            options.inJustDecodeBounds = false;
            selectedBitmap = BitmapFactory.decodeFile(imagePath, options);
            if (selectedBitmap == null) return;
            // Rotates the decoded bitmap to match its EXIF orientation tag; the default case
            // rebuilds it with an identity matrix. If anything in this block throws, the bitmap
            // decoded above is kept and the next screen still opens.
            try {
                ExifInterface ei = new ExifInterface(imagePath);
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                Matrix matrix = new Matrix();
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        selectedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0,
                                selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        selectedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0,
                                selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);

                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270);
                        selectedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0,
                                selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);

                        break;
                    default:
                        selectedBitmap = Bitmap.createBitmap(selectedBitmap, 0, 0,
                                selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);
                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            startActivity(new Intent(getApplicationContext(),
                    PhotoCakeFrameGreetingD.class));
            overridePendingTransition(R.anim.split_enter, R.anim.split_exit);

        }
    }

    /**
     * Divides the longer image side by targetSize and rounds. An image whose longer side is under
     * half the target rounds to 0, which BitmapFactory treats like 1, so it decodes at full size.
     */
    private int computeSampleSize(BitmapFactory.Options options, int targetSize) {
        int height = options.outHeight;
        int width = options.outWidth;
        return (height >= width ? Math.round((float) height / (float) targetSize) : Math
                .round((float) width / (float) targetSize));
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity at once, without going through showInterstitialThenPick.
        pendingAction = 901;
        finish();
    }

    /**
     * Decides whether to show the interstitial held in MainActivity1 before carrying out
     * pendingAction.
     */
    private void showInterstitialThenPick() {
        if (MainActivity1.interstitialAd != null) {
            // The listener is set before any show. When the ad closes, it increments adIndex,
            // starts adTimer, requests the next interstitial and then carries out the pending
            // action.
            MainActivity1.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    MainActivity1.adIndex++;
                    MainActivity1.adTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    MainActivity1.interstitialAd.loadAd(adRequest);
                    proceedAfterAd();
                }
            });
        }
        // The ad is shown only in two cases: canShowAd is false and adIndex is still 0, or
        // canShowAd is true and adIndex is above 0. In any other case, or when no loaded ad
        // exists, the action proceeds at once.
        if ((!MainActivity1.canShowAd && MainActivity1.adIndex == 0)
                || (MainActivity1.canShowAd && MainActivity1.adIndex > 0)) {
            if (MainActivity1.interstitialAd != null) {
                if (MainActivity1.interstitialAd.isLoaded()) {
                    MainActivity1.interstitialAd.show();
                } else proceedAfterAd();
            } else proceedAfterAd();
        } else proceedAfterAd();
    }

    private void proceedAfterAd() {
        // Values other than 1 and 901 leave the user on the grid.
        switch (pendingAction) {
            case 1:
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, pickRequestCode);
                break;
            case 901:
                finish();
                break;
        }
    }
}
