/*
 * Runs one overlay job from end to end and checks back with no interstitial. A tap in the overlay
 * grid starts a picker. The picked blue photo goes through CropImage, and its result is passed
 * back to the grid, which then opens PoloroidFrames on the chosen overlay. Saving there writes one
 * PNG, whose pixels show both the photo and the overlay, and starts the share screen. Each step's
 * Intent is taken from the grid's started-activity queue and its result is sent back by hand.
 */
package com.sytenia.loversphotoframes.love_overlays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.sytenia.loversphotoframes.FileProviderRoots;
import com.sytenia.loversphotoframes.GridTap;
import com.sytenia.loversphotoframes.MainActivity1;
import com.sytenia.loversphotoframes.PickedPhotos;
import com.sytenia.loversphotoframes.R;
import com.sytenia.loversphotoframes.cropp.CropImage;
import com.sytenia.loversphotoframes.share_classes.GalleryShare2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayJobTest {
    @Test
    public void overlayPhotoCropSaveAndShare() throws Exception {
        FileProviderRoots.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        // A 120x80 opaque blue photo. The width and pixel positions checked after the save are
        // based on this size.
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Robolectric.buildActivity(MainActivity1.class).create();
        OverlaySelectionWithAds grid = Robolectric.buildActivity(OverlaySelectionWithAds.class).setup().get();
        ShadowActivity shadowGrid = shadowOf(grid);

        RecyclerView recycler = grid.findViewById(R.id.recyclerView);
        GridTap.tapCell(recycler, 1); // overlay 1
        // The tap starts a picker for result. The picked Uri is fed back to the grid with a _data
        // path.
        Intent pick = shadowGrid.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowGrid.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PickedPhotos.uriFor(picked)));

        // After the pick, the grid starts the crop screen for result, with an Intent that names
        // the picked image.
        Intent cropIntent = shadowGrid.getNextStartedActivityForResult().intent;
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        // Done is pressed without any drag, so the crop keeps the default rectangle. The saved
        // width of 120 matches the full photo.
        crop.findViewById(R.id.crop_done).performClick();
        // The crop screen's own result code and Intent are passed to the grid unchanged.
        shadowGrid.receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // The editor is started normally, not for a result, and carries the overlay position 1.
        Intent editorIntent = shadowGrid.getNextStartedActivity();
        assertEquals(1, editorIntent.getIntExtra("imagepos", -1));
        PoloroidFrames editor = Robolectric.buildActivity(PoloroidFrames.class, editorIntent).setup().get();
        editor.findViewById(R.id.save_overlay).performClick();

        File[] saved = new File(Environment.getExternalStorageDirectory(), "LovePhotoGreetings/LovePhotoFrames").listFiles();
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(120, png.getWidth());
        // After the crop the photo is a JPEG, so blue is checked above 240 rather than as an exact
        // value.
        assertTrue(Color.blue(png.getPixel(60, 40)) > 240); // the blue photo (a JPEG now) in the ring's window
        // (60, 4) is at the top centre of the image, where the opaque ring colour must show
        // unchanged.
        assertEquals(0xFF9C27B0, png.getPixel(60, 4)); // overlay 1, the purple ring
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("uripath").endsWith(saved[0].getName()));
    }

    @Test
    public void backLeavesTheOverlayGridWhenNoInterstitialWasMade() {
        Robolectric.buildActivity(MainActivity1.class).create();
        // Cleared after MainActivity1 is created, so the grid is built with no interstitial and
        // back must simply finish it.
        MainActivity1.interstitialAd = null;
        OverlaySelectionWithAds grid = Robolectric.buildActivity(OverlaySelectionWithAds.class).setup().get();
        grid.onBackPressed();
        assertTrue(grid.isFinishing());
    }
}
