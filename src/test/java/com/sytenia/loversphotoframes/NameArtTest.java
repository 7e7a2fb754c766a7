/*
 * Robolectric tests of the name art editor, run with native graphics so drawn pixels can be read
 * back. They cover the path from the grid to a saved and shared PNG, saving with no interstitial,
 * saving into a folder of earlier files, brush undo and redo, and adding empty text. setUp() gives
 * every test the same ground: launcher created, external storage mounted, FileProvider roots
 * forgotten and AsyncTasks run inline. The helpers stroke() and pixel() draw on a view with touch
 * events and read one pixel back.
 */
package com.sytenia.loversphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.sytenia.loversphotoframes.share_classes.GalleryShare2;
import com.sytenia.loversphotoframes.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NameArtTest {
    @Before
    public void setUp() throws Exception {
        // The launcher activity is created first, as it is before any other screen in the app.
        Robolectric.buildActivity(MainActivity1.class).create();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each test gets new storage directories, so FileProvider must build its roots again
        // rather than keep those of an earlier test.
        FileProviderRoots.clear();
        // NameArt sets itself up in an AsyncTask: run it in place.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void gridToNameArtSavedAndShared() {
        NameArtSelectionWithAds grid = Robolectric.buildActivity(NameArtSelectionWithAds.class).setup().get();
        // Cell 1 is tapped by touch, so the grid's own item handling starts the editor.
        GridTap.tapCell((RecyclerView) grid.findViewById(R.id.recyclerView), 1);
        Intent edit = shadowOf(grid).getNextStartedActivity();
        assertEquals(NameArt.class.getName(), edit.getComponent().getClassName());

        NameArt art = Robolectric.buildActivity(NameArt.class, edit).setup().get();
        ImageView background = (ImageView) art.findViewById(R.id.bgimage);
        // The editor opens on swatch_bg2 before any texture is picked.
        assertEquals(R.drawable.swatch_bg2, shadowOf(background.getDrawable()).getCreatedFromResId());
        art.findViewById(R.id.texturebg).performClick();
        // The same strip first holds textures and, after add_sticker and hearts, holds the heart
        // stickers.
        ViewGroup strip = (ViewGroup) art.findViewById(R.id.stickerslayout);
        strip.getChildAt(2).performClick(); // after the gallery and colour tiles
        assertEquals(R.drawable.swatch_bg1, shadowOf(background.getDrawable()).getCreatedFromResId());
        art.findViewById(R.id.bg_overley).performClick();
        ((ViewGroup) art.findViewById(R.id.overlaylayout)).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, art.findViewById(R.id.bgimage_overley).getVisibility());

        art.findViewById(R.id.add_sticker).performClick();
        art.findViewById(R.id.hearts).performClick();
        strip.getChildAt(0).performClick();
        // Image stickers and text stickers go to two separate StickerViews, and each is counted
        // here.
        assertEquals(1, ((StickerView) art.findViewById(R.id.image_sticker_view)).getStickerCount());
        art.findViewById(R.id.addtext).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.entertext)).setText("Love");
        ShadowDialog.getLatestDialog().findViewById(R.id.textadd).performClick();
        assertEquals(1, ((StickerView) art.findViewById(R.id.sticker_view)).getStickerCount());

        // Lets posted layout and drawing work finish before the save reads the views.
        ShadowLooper.idleMainLooper();
        art.findViewById(R.id.save).performClick();
        // Save writes into this folder under external storage, and the check expects exactly one
        // file there.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "LovePhotoGreetings/Love Photo Text").listFiles();
        assertEquals(1, saved.length);
        // The file name is the prefix, a dash, a number and .png.
        assertTrue(saved[0].getName().matches("LovePhotoFrames-\\d+\\.png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(0xFFC2185B, png.getPixel(1, 1)); // border b1 over the background
        assertEquals(0xFFF8BBD0, png.getPixel(60, 60)); // background swatch_bg1, between the border and the stickers
        Intent share = shadowOf(art).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        // The share screen gets the saved file's path in the uripath extra.
        assertTrue(share.getStringExtra("uripath").endsWith(saved[0].getName()));
    }

    @Test
    public void saveSharesWhenNoInterstitialExists() {
        NameArt art = Robolectric.buildActivity(NameArt.class).setup().get();
        // Cleared after setup, so save takes the branch with no interstitial and goes straight to
        // sharing.
        MainActivity1.interstitialAd = null;
        art.findViewById(R.id.save).performClick();
        assertEquals(GalleryShare2.class.getName(), shadowOf(art).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSaveNeverOverwritesAnEarlierOne() throws Exception {
        NameArt art = Robolectric.buildActivity(NameArt.class).setup().get();
        File folder = new File(Environment.getExternalStorageDirectory(), "LovePhotoGreetings/Love Photo Text");
        // The folder is prepared through TakenNames before saving and checked through it
        // afterwards, with the same prefix the save uses.
        TakenNames.takeAllButOne(folder, "LovePhotoFrames");
        art.findViewById(R.id.save).performClick();
        TakenNames.assertOnlyTheFreeNameWasWritten(folder, "LovePhotoFrames");
    }

    @Test
    public void undoRemovesTheLastStrokeAndRedoPutsItBack() {
        NameArt art = Robolectric.buildActivity(NameArt.class).setup().get();
        art.findViewById(R.id.paintbrush).performClick();
        View drawing = ((ViewGroup) art.findViewById(R.id.brushlayout)).getChildAt(0);
        // Two strokes cross the drawing at y 20 and y 80, and both pass x 50, where pixel() reads.
        stroke(drawing, 20);
        stroke(drawing, 80);
        ViewGroup undoRedo = (ViewGroup) art.findViewById(R.id.undoredolayout);

        // Child 0 undoes the later stroke at y 80 and leaves the one at y 20 red; child 1 then
        // redoes it.
        undoRedo.getChildAt(0).performClick();
        assertEquals(Color.RED, pixel(drawing, 20));
        assertEquals(Color.TRANSPARENT, pixel(drawing, 80));
        undoRedo.getChildAt(1).performClick();
        assertEquals(Color.RED, pixel(drawing, 80));
    }

    @Test
    public void emptyTextOnlyShowsAToast() {
        NameArt art = Robolectric.buildActivity(NameArt.class).setup().get();
        art.findViewById(R.id.addtext).performClick();
        // The dialog is confirmed with its text field still empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.textadd).performClick();
        assertEquals("No Text to Display!!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((StickerView) art.findViewById(R.id.sticker_view)).getStickerCount());
    }

    /** A finger drawn from left to right along the line y. */
    private static void stroke(View view, float y) {
        // Touches down at x 10, then moves every 10 px up to x 100, nine moves in all, with the
        // event time following x. The finger lifts at time 200.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 20; x <= 100; x += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 100, y, 0));
    }

    private static int pixel(View view, int y) {
        // Draws the whole view into a new bitmap of its size and reads column 50, so the view must
        // be laid out wider than 50 px and taller than y.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(50, y);
    }
}
