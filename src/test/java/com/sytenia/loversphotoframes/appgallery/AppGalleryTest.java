/*
 * Drives the saved-images gallery the way a user reaches it. openKind creates MainActivity1, opens
 * the creations screen, clicks one kind's button, and builds AppGallery from the Intent that click
 * started. The tests then check three things: deleting through the share screen removes both the
 * file and its list row, an empty kind shows its empty state and creates its folder, and a tap
 * still opens the share screen when MainActivity1.interstitialAd is null.
 */
package com.sytenia.loversphotoframes.appgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sytenia.loversphotoframes.FileProviderRoots;
import com.sytenia.loversphotoframes.GridTap;
import com.sytenia.loversphotoframes.MainActivity1;
import com.sytenia.loversphotoframes.R;
import com.sytenia.loversphotoframes.share_classes.GalleryShare2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppGalleryTest {

    private static AppGallery openKind(int buttonId) {
        // Created before the other screens, so whatever static setup its onCreate does is in place
        // when they run.
        Robolectric.buildActivity(MainActivity1.class).create();
        // The gallery loads its folder in an AsyncTask: run it in place.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Creation_Main creations = Robolectric.buildActivity(Creation_Main.class).setup().get();
        creations.findViewById(buttonId).performClick();
        // The started Intent carries which kind was clicked. Building the gallery from it is what
        // makes the gallery list that kind's folder.
        Intent opened = shadowOf(creations).getNextStartedActivity();
        AppGallery gallery = Robolectric.buildActivity(AppGallery.class, opened).setup().get();
        // Runs work posted to the main thread by the load, so the list is filled before the caller
        // asserts on it.
        ShadowLooper.idleMainLooper();
        return gallery;
    }

    @Test
    public void deletingASavedQuoteRemovesItFromTheGallery() throws Exception {
        FileProviderRoots.clear();
        // The folder the quotes kind lists. Two files written here and a count of 2 show that the
        // gallery reads this folder.
        File folder = new File(Environment.getExternalStorageDirectory(), "LovePhotoGreetings/LoveQuotes");
        folder.mkdirs();
        for (String name : new String[]{"one.png", "two.png"}) {
            FileOutputStream out = new FileOutputStream(new File(folder, name));
            // A real 20x20 PNG, so the gallery has an image it can decode.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }

        AppGallery gallery = openKind(R.id.creation_quotes);
        RecyclerView list = (RecyclerView) gallery.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        GridTap.tapCell(list, 0);
        Intent share = shadowOf(gallery).getNextStartedActivity();
        // The path is read before the delete, so the test can check afterwards that the file is
        // gone.
        String path = share.getStringExtra("filepath");
        GalleryShare2 shareScreen = Robolectric.buildActivity(GalleryShare2.class, share).setup().get();
        shareScreen.findViewById(R.id.delete_button).performClick();
        // The share screen reports a delete with result code 101.
        assertEquals(101, shadowOf(shareScreen).getResultCode());
        // Robolectric does not pass results between activities built separately, so the share
        // screen's result is handed to the gallery by hand. The gallery then drops the row, and
        // the count goes from 2 to 1.
        shadowOf(gallery).receiveResult(share, 101, shadowOf(shareScreen).getResultIntent());
        ShadowLooper.idleMainLooper();

        assertFalse(new File(path).exists());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyKindShowsNoSavedImages() {
        // The collage kind has no saved files in a fresh test.
        AppGallery gallery = openKind(R.id.creation_collage);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.no_images).getVisibility());
        assertEquals("No Saved Images", ShadowToast.getTextOfLatestToast());
        // The gallery creates the LovePhotoShapes folder even though it has nothing to list.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "LovePhotoGreetings/LovePhotoShapes").isDirectory());
    }

    @Test
    public void aTapWithNoInterstitialStillOpensTheShareScreen() throws Exception {
        FileProviderRoots.clear();
        File folder = new File(Environment.getExternalStorageDirectory(), "LovePhotoGreetings/LoveQuotes");
        folder.mkdirs();
        // An empty file is enough, because only the Intent the tap starts is checked.
        new File(folder, "one.png").createNewFile();
        AppGallery gallery = openKind(R.id.creation_quotes);
        // Cleared after the gallery is open, so the tap itself has to work with no interstitial.
        MainActivity1.interstitialAd = null;
        GridTap.tapCell((RecyclerView) gallery.findViewById(R.id.recyclerView), 0);
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
    }
}
