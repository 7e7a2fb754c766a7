/*
 * Composites a frame overlay onto the photo shared through OverlaySelectionWithAds.selectedBitmap
 * and hands the finished picture to GalleryShare2. onCreate builds framedBitmap once and shows it.
 * The Save click runs saveImage and then shareImage in that order, because the share screen needs
 * the Uri of the file just written. framedBitmap is the only state shared between the two steps,
 * so what gets saved is exactly what is on screen.
 */
package com.sytenia.loversphotoframes.love_overlays;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import com.sytenia.loversphotoframes.R;
import com.sytenia.loversphotoframes.share_classes.GalleryShare2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * Shows the cropped photo with the overlay at "imagepos" drawn over it. Save writes the two as one
 * PNG under LovePhotoGreetings/LovePhotoFrames/ and opens the share screen.
 */
public class PoloroidFrames extends Activity {
    /**
     * The photo with the overlay already drawn in; it is built once in onCreate and written by
     * every Save.
     */
    Bitmap framedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poloroid_frames);
        // The copy is made mutable because a Canvas can only draw into a mutable bitmap, and
        // drawing on the copy leaves the shared static photo unchanged.
        framedBitmap = OverlaySelectionWithAds.selectedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // imagepos indexes overlayResIds; without the extra the first overlay, index 0, is used.
        Drawable overlay = getResources().getDrawable(OverlaySelectionWithAds.overlayResIds[getIntent().getIntExtra("imagepos", 0)]);
        // Stretching the overlay to the full bitmap lines the frame up with the photo whatever the
        // photo's aspect ratio.
        overlay.setBounds(0, 0, framedBitmap.getWidth(), framedBitmap.getHeight());
        overlay.draw(new Canvas(framedBitmap));
        ((ImageView) findViewById(R.id.framed_image)).setImageBitmap(framedBitmap);
        findViewById(R.id.save_overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage(saveImage());
            }
        });
    }

    private File saveImage() {
        // Uses the external storage root when it is mounted, otherwise the app's own files
        // directory.
        File directory = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                Environment.getExternalStorageDirectory() : getFilesDir();
        File saveDir = new File(directory, "LovePhotoGreetings/LovePhotoFrames/");
        // Creates both nested folders when missing; if they already exist nothing changes.
        saveDir.mkdirs();
        // A random number from 0 to 9999 forms the name, for example LovePhotoFrames-427.png.
        File savedFile = new File(saveDir, "LovePhotoFrames-" + new Random().nextInt(10000) + ".png");
        try {
            FileOutputStream out = new FileOutputStream(savedFile);
            // PNG is lossless, so the quality value 90 has no effect here.
            framedBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the new file so gallery apps list it; no completion
        // callback is used.
        MediaScannerConnection.scanFile(this, new String[]{savedFile.toString()}, null, null);
        return savedFile;
    }

    private void shareImage(File savedFile) {
        // From API 23 on (above LOLLIPOP_MR1), the file goes out as a content Uri from the app's
        // FileProvider authority; older versions get a plain file Uri. Either way it travels as a
        // string that GalleryShare2 parses back.
        Uri uri = android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1 ?
                FileProvider.getUriForFile(getApplicationContext(), "com.sytenia.loversphotoframes.fileprovider", savedFile) :
                Uri.fromFile(savedFile);
        Intent intent = new Intent(getApplicationContext(), GalleryShare2.class);
        intent.putExtra("uripath", uri.toString());
        startActivity(intent);
    }
}
