/*
 * Robolectric test of the delete action in GalleryShare2. The screen is launched with "uripath",
 * "delete" and "filepath" for a real file. Its delete button must remove that file, set result
 * code 101 with the extra "deleted" set to true, and finish the activity.
 */
package com.sytenia.loversphotoframes.share_classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.sytenia.loversphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryShare2Test {
    @Test
    public void deleteRemovesTheFileAndReturns101WithDeleted() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "saved.png");
        assertTrue(file.createNewFile());
        // "filepath" carries the plain path, while "uripath" carries the file uri as a string.
        Intent intent = new Intent().putExtra("uripath", Uri.fromFile(file).toString())
                .putExtra("delete", true).putExtra("filepath", file.getPath());
        GalleryShare2 activity = Robolectric.buildActivity(GalleryShare2.class, intent).setup().get();

        activity.findViewById(R.id.delete_button).performClick();

        assertFalse(file.exists());
        assertEquals(101, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("deleted", false));
        assertTrue(activity.isFinishing());
    }
}
