/*
 * Robolectric tests for the single-frame path. A grid cell leads to a gallery pick and then to
 * PhotoCakeFrameGreetingD, which shows the photo under a frame. In that editor the photo can be
 * dragged, the frame swapped, and a sticker and a text added; saving through the exit dialog
 * writes a PNG and starts GalleryShare2, which wraps an ACTION_SEND in a chooser. Other tests
 * cover pathless photos, refused and missing storage permission, a null interstitial and a failed
 * write. Before every test, setUp creates MainActivity1, mounts storage and clears
 * FileProviderRoots. Storage permission is granted only in tests that need it, so the others run
 * the permission-request path.
 */
package com.sytenia.loversphotoframes.love_single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sytenia.loversphotoframes.FileProviderRoots;
import com.sytenia.loversphotoframes.GridTap;
import com.sytenia.loversphotoframes.MainActivity1;
import com.sytenia.loversphotoframes.PickedPhotos;
import com.sytenia.loversphotoframes.R;
import com.sytenia.loversphotoframes.share_classes.GalleryShare2;
import com.sytenia.loversphotoframes.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SingleFramesTest {
    @Before
    public void setUp() throws Exception {
        Robolectric.buildActivity(MainActivity1.class).create();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileProviderRoots.clear();
    }

    @Test
    public void gridToFramedPhotoSavedAndShared() throws Exception {
        // A 40x30 photo is written to the root of external storage.
        File photo = photo(40, 30);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        LovdeSinglerSelectionWithAds grid = Robolectric.buildActivity(LovdeSinglerSelectionWithAds.class).setup().get();
        // Tapping grid cell 3 must first start an ACTION_PICK. The pick result is delivered back
        // to the grid, which then starts the editor. The frame check below shows that cell 3 opens
        // cakeframe4.
        GridTap.tapCell((RecyclerView) grid.findViewById(R.id.recyclerView), 3);
        Intent pick = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(grid).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PickedPhotos.uriFor(photo)));
        Intent edit = shadowOf(grid).getNextStartedActivity();
        assertEquals(PhotoCakeFrameGreetingD.class.getName(), edit.getComponent().getClassName());

        PhotoCakeFrameGreetingD editor = Robolectric.buildActivity(PhotoCakeFrameGreetingD.class, edit).setup().get();
        ImageView frame = (ImageView) editor.findViewById(R.id.frame);
        assertEquals(R.drawable.cakeframe4, shadowOf(frame.getDrawable()).getCreatedFromResId());
        ImageView photoView = (ImageView) editor.findViewById(R.id.photo);
        assertNotNull(photoView.getDrawable());
        float[] start = new float[9];
        photoView.getImageMatrix().getValues(start);
        View captured = editor.findViewById(R.id.capturelayout);
        // The drag goes from (10,10) down to (30,40), a vertical move of 30. The photo matrix's Y
        // translation must grow by exactly 30, within 0.01.
        captured.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        captured.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 30, 40, 0));
        float[] dragged = new float[9];
        photoView.getImageMatrix().getValues(dragged);
        assertEquals(start[Matrix.MTRANS_Y] + 30, dragged[Matrix.MTRANS_Y], 0.01);
        // The background button shows frame choices in linear2. The first of them must switch the
        // frame to cakeframe1.
        editor.findViewById(R.id.changebg_linear).performClick();
        ((ViewGroup) editor.findViewById(R.id.linear2)).getChildAt(0).performClick();
        assertEquals(R.drawable.cakeframe1, shadowOf(frame.getDrawable()).getCreatedFromResId());
        // The first child of linear1 adds a sticker. The text button starts a text screen, whose
        // result carries "textval" and "textfont" and adds a text sticker, giving 2 in all.
        editor.findViewById(R.id.sticklay_linear).performClick();
        ((ViewGroup) editor.findViewById(R.id.linear1)).getChildAt(0).performClick();
        editor.findViewById(R.id.text_linear).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("textval", "Love").putExtra("textfont", "fonts/lovefont8.ttf"));
        assertEquals(2, ((StickerView) editor.findViewById(R.id.sticker_view)).getStickerCount());

        // Back shows the exit dialog. Its save button saves and shares without closing the editor.
        // Only the yes button afterwards finishes it.
        editor.onBackPressed();
        Dialog exitDialog = ShadowDialog.getLatestDialog();
        exitDialog.findViewById(R.id.btn_save).performClick();
        File[] saved = savedDir().listFiles();
        assertEquals(1, saved.length);
        // Saved names follow LovePhotoFrames-<digits>.png, and the file must not be empty.
        assertTrue(saved[0].getName().matches("LovePhotoFrames-\\d+\\.png") && saved[0].length() > 0);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        exitDialog.findViewById(R.id.btn_yes).performClick();
        assertTrue(editor.isFinishing());

        GalleryShare2 shareScreen = Robolectric.buildActivity(GalleryShare2.class, share).setup().get();
        shareScreen.findViewById(R.id.share_button).performClick();
        // The share button starts a chooser. The ACTION_SEND inside it carries, as EXTRA_STREAM,
        // the uri parsed from the "uripath" the editor passed on.
        Intent send = shadowOf(shareScreen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse(share.getStringExtra("uripath")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aPhotoWithNoFilePathOpensNoEditor() throws Exception {
        File photo = photo(40, 30);
        LovdeSinglerSelectionWithAds grid = Robolectric.buildActivity(LovdeSinglerSelectionWithAds.class).setup().get();
        GridTap.tapCell((RecyclerView) grid.findViewById(R.id.recyclerView), 3);
        Intent pick = shadowOf(grid).getNextStartedActivity();
        // The intents started before the pick result are cleared, so the assertNull below sees
        // only what the result itself started.
        shadowOf(grid).clearNextStartedActivities();

        shadowOf(grid).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PickedPhotos.uriWithoutPathFor(photo)));

        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void aPhotoWithNoFilePathReplacesTheEditorsPhoto() throws Exception {
        File photo = photo(50, 20);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhotoCakeFrameGreetingD editor = Robolectric.buildActivity(PhotoCakeFrameGreetingD.class).setup().get();

        editor.findViewById(R.id.changphoto_linear).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(PickedPhotos.uriWithoutPathFor(photo)));

        ImageView photoView = (ImageView) editor.findViewById(R.id.photo);
        assertEquals(50, ((BitmapDrawable) photoView.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void refusedStoragePermissionSavesNothing() {
        PhotoCakeFrameGreetingD editor = Robolectric.buildActivity(PhotoCakeFrameGreetingD.class).setup().get();

        editor.findViewById(R.id.save_liner).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals("Cannot Save photos on to your device, To use this option allow the storage permission in app settings",
                ShadowToast.getTextOfLatestToast());
        assertFalse(savedDir().exists());
    }

    @Test
    public void exitDialogSaveAsksForStoragePermission() {
        PhotoCakeFrameGreetingD editor = Robolectric.buildActivity(PhotoCakeFrameGreetingD.class).setup().get();

        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();

        assertNotNull(shadowOf(editor).getLastRequestedPermission());
        assertFalse(savedDir().exists());
    }

    @Test
    public void saveSharesWhenNoInterstitialWasMade() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity1.interstitialAd = null;
        PhotoCakeFrameGreetingD editor = Robolectric.buildActivity(PhotoCakeFrameGreetingD.class).setup().get();

        editor.findViewById(R.id.save_liner).performClick();

        assertEquals(GalleryShare2.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedWriteSharesNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new File(Environment.getExternalStorageDirectory(), "LovePhotoGreetings").createNewFile(); // a plain file: no save folder
        PhotoCakeFrameGreetingD editor = Robolectric.buildActivity(PhotoCakeFrameGreetingD.class).setup().get();
        // Intents from editor creation are cleared, so the null check covers only the save.
        shadowOf(editor).clearNextStartedActivities();

        editor.findViewById(R.id.save_liner).performClick();

        // When the folder cannot be made, nothing is shared and the "Cannot save the image" toast
        // is shown.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("Cannot save the image", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Writes a blank PNG of the given size to photo.png at the root of external storage. The size
     * lets a test tell which photo the editor shows.
     */
    private static File photo(int width, int height) throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        return photo;
    }

    /**
     * The folder the editor saves into. Tests check its files, and check that it was never created
     * when saving must not happen.
     */
    private static File savedDir() {
        return new File(Environment.getExternalStorageDirectory(), "LovePhotoGreetings/LovePhotoFrames");
    }
}
