/*
 * Covers the greetings editor, Grettings, from its template grid to a saved PNG. The main test
 * picks template 4, feeds a photo through the mask screen into a sticker, and saves from the exit
 * dialog. Other tests cover the flow with no interstitial, a picked photo that has no file path, a
 * save that must take the one free file name, and the placement of the name and wishes markers for
 * two templates. Several values are static: MainActivity1.interstitialAd,
 * LoveGreetingsWithAds.selectedIndex and masking_class.maskedBitmap. Each test sets the ones it
 * relies on.
 */
package com.sytenia.loversphotoframes.love_greetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytenia.loversphotoframes.FileProviderRoots;
import com.sytenia.loversphotoframes.GridTap;
import com.sytenia.loversphotoframes.MainActivity1;
import com.sytenia.loversphotoframes.PickedPhotos;
import com.sytenia.loversphotoframes.R;
import com.sytenia.loversphotoframes.TakenNames;
import com.sytenia.loversphotoframes.masking_class;
import com.sytenia.loversphotoframes.share_classes.GalleryShare2;
import com.sytenia.loversphotoframes.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GreetingsTest {
    @Test
    public void gridToMaskedPhotoSavedAndShared() throws Exception {
        FileProviderRoots.clear();
        // Mounted storage and both storage permissions let the editor save to external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        // A 40x30 opaque blue photo. Its size sets the mask coordinates checked further down.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        photo.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picked));
        Robolectric.buildActivity(MainActivity1.class).create();

        LoveGreetingsWithAds grid = Robolectric.buildActivity(LoveGreetingsWithAds.class).setup().get();
        RecyclerView recycler = grid.findViewById(R.id.recyclerView);
        // Cell 4 must reach the editor as possss 4.
        GridTap.tapCell(recycler, 4);
        Intent edit = shadowOf(grid).getNextStartedActivity();
        assertEquals(4, edit.getIntExtra("possss", -1));

        Grettings editor = Robolectric.buildActivity(Grettings.class, edit).setup().get();
        ImageView background = editor.findViewById(R.id.gretting);
        // The background drawable must be made from the resource for template 4, which ties the
        // grid position to its template.
        assertEquals(R.drawable.ga_4o6_ab_5o2_bc_0_cd_0_de_1o6_ef_7o4_fg_0_gh_0_hi_0_ij_0_jk_000000_k1, shadowOf(background.getDrawable()).getCreatedFromResId());
        editor.findViewById(R.id.photosss).performClick();
        // The picker result carries a Uri with a _data path, which the editor follows by starting
        // the mask screen.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(PickedPhotos.uriFor(picked)));
        ShadowActivity.IntentForResult toMask = shadowOf(editor).getNextStartedActivityForResult();
        // The mask screen is started for result with request code 222. Its result is sent back on
        // toMask.intent further down.
        assertEquals(222, toMask.requestCode);

        ActivityController<masking_class> masking = Robolectric.buildActivity(masking_class.class, toMask.intent);
        // Set before setup(), so the mask screen already has a calling activity during its first
        // lifecycle calls.
        shadowOf(masking.get()).setCallingActivity(editor.getComponentName());
        View heart = masking.setup().get().findViewById(R.id.mask_heart);
        ((ViewGroup) heart.getParent()).getChildAt(1).performClick(); // the circle
        masking.get().findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(masking.get()).getResultCode());
        // The mask screen leaves its output in a static field, not in the result Intent.
        Bitmap cut = masking_class.maskedBitmap;
        assertEquals(0, Color.alpha(cut.getPixel(0, 0)));
        // (2, 15) lies on the left edge at mid-height of the 30-pixel-tall photo, so only a mask
        // that reaches that far keeps it blue. The corner (0, 0) is cut away to transparent.
        assertEquals(Color.BLUE, cut.getPixel(2, 15)); // inside the circle, outside the heart
        // The result carries no data. The editor takes the masked image from the static field and
        // adds it as one sticker.
        shadowOf(editor).receiveResult(toMask.intent, Activity.RESULT_OK, null);
        assertEquals(1, ((StickerView) editor.findViewById(R.id.sticker_view)).getStickerCount());

        // Save in the exit dialog runs the editor's own save
        editor.onBackPressed();
        // The save button in the dialog that back opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "LovePhotoGreetings/LovePhotoFrames").listFiles();
        assertEquals(1, saved.length);
        // The name is LovePhotoFrames- followed by digits and .png, and the file must have
        // content.
        assertTrue(saved[0].getName().matches("LovePhotoFrames-\\d+\\.png") && saved[0].length() > 0);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("uripath").endsWith(saved[0].getName()));
    }

    @Test
    public void gridAndSaveGoOnWhenNoInterstitialExists() throws Exception {
        FileProviderRoots.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared before the grid is built, so both the grid tap and the save run with no
        // interstitial.
        MainActivity1.interstitialAd = null;
        LoveGreetingsWithAds grid = Robolectric.buildActivity(LoveGreetingsWithAds.class).setup().get();
        GridTap.tapCell((RecyclerView) grid.findViewById(R.id.recyclerView), 2);
        Grettings editor = Robolectric.buildActivity(Grettings.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        // Saves without picking a photo. The save alone must still lead to the share screen.
        editor.findViewById(R.id.savesss).performClick();
        assertEquals(GalleryShare2.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPhotoWithoutAFilePathLeavesTheEditorAsItWas() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // The photo is in the cache folder and is reached only through a Uri without a _data
        // column.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picked));
        Grettings editor = Robolectric.buildActivity(Grettings.class, new Intent().putExtra("possss", 3)).setup().get();
        editor.findViewById(R.id.photosss).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(PickedPhotos.uriWithoutPathFor(picked)));
        // The picker Intent was already taken off the queue above. Null here means that no mask
        // screen or other screen was started for this photo.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void aSaveNeverOverwritesAnEarlierOne() throws Exception {
        FileProviderRoots.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity1.class).create();
        // The editor is built before the folder is filled, so only the save itself meets the 9999
        // taken names.
        Grettings editor = Robolectric.buildActivity(Grettings.class, new Intent().putExtra("possss", 3)).setup().get();
        File folder = new File(Environment.getExternalStorageDirectory(), "LovePhotoGreetings/LovePhotoFrames");
        // Every earlier save is an empty file, so any overwrite shows up as a non-empty file under
        // a taken name.
        TakenNames.takeAllButOne(folder, "LovePhotoFrames");
        editor.findViewById(R.id.savesss).performClick();
        TakenNames.assertOnlyTheFreeNameWasWritten(folder, "LovePhotoFrames");
    }

    @Test
    public void templateNamesPlaceTurnAndColourTheMarkers() {
        // A static value, so it is set before the editor is built. Here it carries the same
        // template, 3, as the possss extra.
        LoveGreetingsWithAds.selectedIndex = 3;
        Grettings editor = Robolectric.buildActivity(Grettings.class, new Intent().putExtra("possss", 3)).setup().get();
        TextView name = editor.findViewById(R.id.text11), wishes = editor.findViewById(R.id.text22);
        DisplayMetrics screen = editor.getResources().getDisplayMetrics();
        // Expected margins are computed from the same display metrics the editor has, so the test
        // does not depend on the screen size.
        int w = screen.widthPixels, h = screen.heightPixels;
        // ga_3o6_ab_5o9_bc_0_cd_0_de_1o9_ef_1o6_fg_0_gh_0_hi_300_ij_120_jk_f0fe11_k2
        assertMarker(name, (int) (w / 3.6f), (int) (h / 5.9f), 300, 0xfff0fe11);
        assertMarker(wishes, (int) (w / 1.9f), (int) (h / 1.6f), 120, 0xfff0fe11);

        editor.findViewById(R.id.changebgsss).performClick();
        ((ViewGroup) editor.findViewById(R.id.linear2)).getChildAt(0).performClick();
        // ga_2o2_ab_4o0_bc_0_cd_0_de_1o8_ef_1o43_fg_0_gh_0_hi_50_ij_50_jk_393738_k10
        assertMarker(name, (int) (w / 2.2f), (int) (h / 4.0f), 50, 0xff393738);
        assertMarker(wishes, (int) (w / 1.8f), (int) (h / 1.43f), 50, 0xff393738);
    }

    /**
     * Position is read from the marker's RelativeLayout margins. Rotation must match exactly, with
     * a delta of 0.
     */
    private static void assertMarker(TextView marker, int left, int top, float rotation, int colour) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) marker.getLayoutParams();
        assertEquals(left, params.leftMargin);
        assertEquals(top, params.topMargin);
        assertEquals(rotation, marker.getRotation(), 0);
        assertEquals(colour, marker.getCurrentTextColor());
    }
}
