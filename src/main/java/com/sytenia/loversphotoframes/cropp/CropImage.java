/*
 * Loads the image at the path given in the intent, hands it to CropView with the requested aspect,
 * and on Done has returnCrop deliver the cropped bitmap before finishing. pathExtra and returnCrop
 * are the hooks a subclass overrides to read another extra and deliver the crop another way. A
 * path that doesn't decode finishes the activity at once with no result set.
 */
package com.sytenia.loversphotoframes.cropp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.sytenia.loversphotoframes.R;

import java.io.FileOutputStream;

/**
 * Crops the image at "image-path" ("aspectX":"aspectY", 0 and 0 for a free rectangle). Done writes
 * the crop over that file and returns its path as "image-path"; Back returns no data.
 */
public class CropImage extends Activity {
    CropView cropView;
    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        imagePath = getIntent().getStringExtra(pathExtra());
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            finish();
            return;
        }
        cropView = (CropView) findViewById(R.id.crop_view);
        // The aspect extras default to 0, which CropView treats as a free rectangle.
        cropView.setImage(bitmap, getIntent().getIntExtra("aspectX", 0), getIntent().getIntExtra("aspectY", 0));
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // returnCrop has to set the result before finish, because the result is delivered
                // when the activity finishes.
                returnCrop(cropView.getCroppedBitmap());
                finish();
            }
        });
    }

    protected String pathExtra() {
        return "image-path";
    }

    protected void returnCrop(Bitmap cropped) {
        try {
            FileOutputStream out = new FileOutputStream(imagePath);
            // JPEG at quality 95 overwrites the source file whatever its format was, and drops any
            // transparency.
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            // Reached only after a successful write; after an exception the activity finishes with
            // no result set, which the caller receives as RESULT_CANCELED.
            setResult(RESULT_OK, new Intent().putExtra("image-path", imagePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
