/*
 * Robolectric tests that walk the love-quotes flow end to end and guard its edge cases. A tapped
 * row of the quote list starts SecondClass with the quote text. SecondClass captures a bitmap and
 * starts the StickerClass editor. There, a gallery photo goes through masking_class and comes back
 * as a sticker, and a save writes a PNG and starts GalleryShare2. Robolectric starts no activity
 * on its own, so each test takes the intent a screen started from that screen's shadow and builds
 * the next activity from it. Other tests check the list against the bundled SQLite table, unique
 * save names, bad or pathless picks, and a null MainActivity1.interstitialAd.
 */
package com.sytenia.loversphotoframes.love_quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenia.loversphotoframes.FileProviderRoots;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoveQuotesTest {

    /**
     * Only create() is called on MainActivity1, but LoveQuotes gets a full setup(). Idling the
     * main looper runs queued main-thread work, such as the RecyclerView layout pass, before
     * callers read rows by position with getChildAt.
     */
    private static RecyclerView openQuotes() {
        Robolectric.buildActivity(MainActivity1.class).create();
        LoveQuotes quotes = Robolectric.buildActivity(LoveQuotes.class).setup().get();
        ShadowLooper.idleMainLooper();
        return (RecyclerView) quotes.findViewById(R.id.listquot);
    }

    /**
     * Resets FileProviderRoots, mounts external storage and grants both storage permissions before
     * StickerClass is set up, so the editor starts with saving possible. Any intents it started
     * while being created are then cleared, so a later getNextStartedActivity returns only what
     * the test's own taps started, and assertNull checks are meaningful.
     */
    private static StickerClass openEditor() throws Exception {
        FileProviderRoots.clear();
        Robolectric.buildActivity(MainActivity1.class).create();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StickerClass editor = Robolectric.buildActivity(StickerClass.class).setup().get();
        shadowOf(editor).clearNextStartedActivities();
        return editor;
    }

    /**
     * Writes a real, decodable 40x30 ARGB PNG named picked.png into the app's files directory and
     * returns it, to be handed out as a gallery pick.
     */
    private static File pictureFile() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return photo;
    }

    /** Taps Add photo and answers the gallery pick with uri. */
    private static void pickPhoto(StickerClass editor, Uri uri) {
        editor.findViewById(R.id.addphoto1).performClick();
        // The intent started by the Add photo button is answered as the gallery would answer it:
        // RESULT_OK, with the photo uri as the data.
        Intent pick = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void aQuoteBecomesASavedPictureWithPhotoAndSticker() throws Exception {
        // Storage is prepared here rather than through openEditor, because in this test the editor
        // is reached through the quote screens with their intents.
        FileProviderRoots.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView list = openQuotes();
        TextView firstQuote = (TextView) list.getChildAt(0).findViewById(R.id.quotelist);
        firstQuote.performClick();
        Activity quotes = (Activity) list.getContext();
        Intent toSecond = shadowOf(quotes).getNextStartedActivity();
        // The text shown in the first row must reach SecondClass unchanged in the "quoteval"
        // extra.
        assertEquals(firstQuote.getText().toString(), toSecond.getStringExtra("quoteval"));

        SecondClass second = Robolectric.buildActivity(SecondClass.class, toSecond).setup().get();
        second.findViewById(R.id.next).performClick();
        // Tapping next must fill the static SecondClass.capturedBitmap before the editor is
        // started.
        assertNotNull(SecondClass.capturedBitmap);
        StickerClass editor = Robolectric.buildActivity(StickerClass.class, shadowOf(second).getNextStartedActivity()).setup().get();
        StickerView stickers = (StickerView) editor.findViewById(R.id.sticker_view);

        // A photo from the gallery goes through the masking screen and comes back as a sticker.
        pickPhoto(editor, PickedPhotos.uriFor(pictureFile()));
        // A good picture must not become a sticker straight away: the editor first starts the
        // masking screen.
        Intent toMask = shadowOf(editor).getNextStartedActivity();
        ActivityController<masking_class> masking = Robolectric.buildActivity(masking_class.class, toMask);
        // The caller is set on the controller's activity before setup(), so the masking screen
        // already has the editor as its calling activity while it is created.
        shadowOf(masking.get()).setCallingActivity(new ComponentName(editor, StickerClass.class));
        masking_class mask = masking.setup().get();
        mask.findViewById(R.id.done).performClick();
        // Only the masking screen's result code is replayed, with null data. The sticker count of
        // 1 therefore shows the editor builds the sticker without any data in the result intent.
        shadowOf(editor).receiveResult(toMask, shadowOf(mask).getResultCode(), null);
        assertEquals(1, stickers.getStickerCount());

        // The sticker button shows a strip in linear2, and tapping its first child adds a second
        // sticker to the one from the photo.
        editor.findViewById(R.id.stiker_11).performClick();
        ((LinearLayout) editor.findViewById(R.id.linear2)).getChildAt(0).performClick();
        assertEquals(2, stickers.getStickerCount());

        editor.findViewById(R.id.save_11).performClick();
        // Saving must leave exactly one file, a .png, in LovePhotoGreetings/LoveQuotes under
        // external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "LovePhotoGreetings/LoveQuotes").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        // After the save the editor starts GalleryShare2, with the saved picture's location in
        // "uripath".
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        assertNotNull(share.getStringExtra("uripath"));
    }

    @Test
    public void theListShowsTheDatabaseRowsInOrder() {
        RecyclerView list = openQuotes();
        // Opens the database file GreetingsDataBase.sqlite read-only from the app's database path
        // and queries love_allgreetings directly, to compare it with what the list shows.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("GreetingsDataBase.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor rows = db.rawQuery("select * from love_allgreetings", null);
        // The adapter holds one item per table row. The loop below checks only the rows laid out
        // as children: each shows column 0 trimmed, in query order.
        assertEquals(rows.getCount(), list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.moveToPosition(i);
            assertEquals(rows.getString(0).trim(), ((TextView) list.getChildAt(i).findViewById(R.id.quotelist)).getText().toString());
        }
        rows.close();
        db.close();
    }

    @Test
    public void aSaveNeverOverwritesAnEarlierPicture() throws Exception {
        StickerClass editor = openEditor();
        File folder = new File(Environment.getExternalStorageDirectory(), "LovePhotoGreetings/LoveQuotes");
        // The TakenNames helper prepares the folder with the "LovePhotoFrames" prefix. After one
        // save, it checks that only the single free name was written and no earlier file changed.
        TakenNames.takeAllButOne(folder, "LovePhotoFrames");
        editor.findViewById(R.id.save_11).performClick();
        TakenNames.assertOnlyTheFreeNameWasWritten(folder, "LovePhotoFrames");
    }

    @Test
    public void aPickedFileThatIsNoPictureStartsNoMasking() throws Exception {
        StickerClass editor = openEditor();
        // Text bytes under a .png name: the extension alone must not make it count as a picture,
        // so no masking screen may start.
        File notAPicture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(notAPicture);
        out.write("not a picture".getBytes());
        out.close();
        pickPhoto(editor, PickedPhotos.uriFor(notAPicture));
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void aPickedPhotoWithoutAPathLeavesTheEditorAsItWas() throws Exception {
        StickerClass editor = openEditor();
        // A real picture whose uri has no file path must leave the editor without starting any
        // activity.
        pickPhoto(editor, PickedPhotos.uriWithoutPathFor(pictureFile()));
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void aTapWithNoInterstitialStillOpensTheQuote() {
        RecyclerView list = openQuotes();
        // The interstitial is cleared after the list is open. A tap must still start SecondClass
        // directly.
        MainActivity1.interstitialAd = null;
        list.getChildAt(0).findViewById(R.id.quotelist).performClick();
        Intent toSecond = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(SecondClass.class.getName(), toSecond.getComponent().getClassName());
    }

    @Test
    public void aSaveWithNoInterstitialStillOpensTheShareScreen() throws Exception {
        StickerClass editor = openEditor();
        // With no interstitial, a save must still go straight to GalleryShare2.
        MainActivity1.interstitialAd = null;
        editor.findViewById(R.id.save_11).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
    }
}
