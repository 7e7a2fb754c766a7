/*
 * Drives the two-photo shape collage from its design grid to a saved and shared PNG. setUp
 * prepares mounted storage and the storage permissions. openDesign taps a grid cell and builds the
 * collage screen from the Intent that tap starts. pick writes a solid-colour photo and feeds it
 * back as a picker result through PickedPhotos, with or without a _data path. The tests sample
 * pixels of the saved file and of the shown images to prove each photo landed in its slot, and
 * they also check back with no interstitial and the mapping from grid cell to design.
 */
package com.sytenia.loversphotoframes.love_dual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.sytenia.loversphotoframes.FileProviderRoots;
import com.sytenia.loversphotoframes.GridTap;
import com.sytenia.loversphotoframes.MainActivity1;
import com.sytenia.loversphotoframes.PickedPhotos;
import com.sytenia.loversphotoframes.R;
import com.sytenia.loversphotoframes.share_classes.GalleryShare2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DualCollageTest {

    @Before
    public void setUp() throws Exception {
        // Created first, so whatever static setup its onCreate does is in place for the grid and
        // collage screens.
        Robolectric.buildActivity(MainActivity1.class).create();
        FileProviderRoots.clear();
        // Mounted storage and granted permissions let the save reach external storage instead of
        // stopping at a check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps grid cell position (the grid mixes in an ad row at 6) and opens the collage it starts. */
    private Shapescollageactivity openDesign(int position) {
        // A new grid for each call, so taps in one test do not depend on an earlier grid.
        LoveDualSelectionWithAds grid = Robolectric.buildActivity(LoveDualSelectionWithAds.class).setup().get();
        RecyclerView recyclerView = grid.findViewById(R.id.recyclerView);
        GridTap.tapCell(recyclerView, position);
        Intent collage = shadowOf(grid).getNextStartedActivity();
        return Robolectric.buildActivity(Shapescollageactivity.class, collage).setup().get();
    }

    private void pick(Shapescollageactivity collage, int button, int color, boolean withPath) throws Exception {
        // The button id in the name keeps the two picks from writing to the same file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + button + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so later pixel checks can expect the exact colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Clicking the slot's button starts the picker. Its result, a Uri from PickedPhotos, is
        // delivered by hand to that same Intent.
        collage.findViewById(button).performClick();
        shadowOf(collage).receiveResult(shadowOf(collage).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(withPath ? PickedPhotos.uriFor(photo) : PickedPhotos.uriWithoutPathFor(photo)));
    }

    @Test
    public void twoPickedPhotosAreSavedAsOneCollageAndShared() throws Exception {
        Shapescollageactivity collage = openDesign(0);
        pick(collage, R.id.user11, Color.RED, true);
        pick(collage, R.id.user22, Color.BLUE, true);

        // Saves straight away. The single file in LovePhotoShapes and the share Intent come from
        // this one click.
        collage.findViewById(R.id.savee).performClick();

        File[] saved = new File(Environment.getExternalStorageDirectory(), "LovePhotoGreetings/LovePhotoShapes").listFiles();
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // Design 0: a circle on the left (photo 1), a rounded square on the right (photo 2).
        int w = png.getWidth(), h = png.getHeight();
        // Integer sampling at 30% and 70% of the width, mid-height. For w = 1000 and h = 600 these
        // are (300, 300) and (700, 300).
        assertEquals(Color.RED, png.getPixel(w * 30 / 100, h / 2));
        assertEquals(Color.BLUE, png.getPixel(w * 70 / 100, h / 2));
        Intent share = shadowOf(collage).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        // The share Intent names the file just saved, by folder and name.
        assertTrue(share.getStringExtra("uripath").endsWith("/LovePhotoShapes/" + saved[0].getName()));
    }

    @Test
    public void photosFromAProviderWithNoFilePathAreShown() throws Exception {
        Shapescollageactivity collage = openDesign(0);
        pick(collage, R.id.user11, Color.RED, false);
        pick(collage, R.id.user22, Color.BLUE, false);

        // With no _data column the photos can only come in through the provider's stream. The
        // centre pixels show that both were decoded and placed in the right views.
        Bitmap shown1 = ((BitmapDrawable) ((ImageView) collage.findViewById(R.id.image1)).getDrawable()).getBitmap();
        Bitmap shown2 = ((BitmapDrawable) ((ImageView) collage.findViewById(R.id.image2)).getDrawable()).getBitmap();
        assertEquals(Color.RED, shown1.getPixel(shown1.getWidth() / 2, shown1.getHeight() / 2));
        assertEquals(Color.BLUE, shown2.getPixel(shown2.getWidth() / 2, shown2.getHeight() / 2));
    }

    @Test
    public void backLeavesTheGridWhenNoInterstitialWasMade() {
        // Cleared before the grid is built, so back must finish the grid without showing an ad.
        MainActivity1.interstitialAd = null;
        LoveDualSelectionWithAds grid = Robolectric.buildActivity(LoveDualSelectionWithAds.class).setup().get();
        grid.onBackPressed();
        assertTrue(grid.isFinishing());
    }

    @Test
    public void theCollageShowsTheDesignTappedInTheGrid() {
        // Past the ad row at 6, cell 7 is design 6, whose background is bg8.
        Shapescollageactivity collage = openDesign(7);
        // Compares one pixel rather than the bitmaps, because the shown bitmap is a separate
        // object from a fresh decode.
        int bg8 = BitmapFactory.decodeResource(collage.getResources(), R.drawable.bg8).getPixel(0, 0);
        ImageView backImage = collage.findViewById(R.id.backimage);
        assertEquals(bg8, ((BitmapDrawable) backImage.getDrawable()).getBitmap().getPixel(0, 0));
    }
}
