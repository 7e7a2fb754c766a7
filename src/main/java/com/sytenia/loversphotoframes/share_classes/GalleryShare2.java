/*
 * A preview-and-share screen driven entirely by its launch extras. The Uri string is parsed once,
 * decoded through the ContentResolver for display, and reused as the stream of an ACTION_SEND
 * chooser. The delete button is shown and wired only when the caller asks for it.
 */
package com.sytenia.loversphotoframes.share_classes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.sytenia.loversphotoframes.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the image whose Uri comes as the string "uripath" and shares it through a chooser. With
 * "delete" true it can also delete the file at "filepath"; it then finishes with result code 101
 * and "deleted" = true.
 */
public class GalleryShare2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gallery_share);
        // Parsed once and captured by the share listener, so the preview and the share always use
        // the same Uri.
        final Uri uri = Uri.parse(getIntent().getStringExtra("uripath"));
        try {
            // The ContentResolver opens both content and file Uris, and PoloroidFrames may send
            // either kind.
            InputStream in = getContentResolver().openInputStream(uri);
            ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the receiving app read a content Uri for this share.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser always asks which app to use, titled with share_via.
                startActivity(Intent.createChooser(send, getString(R.string.share_via)));
            }
        });
        // Defaults to false, so the delete button keeps the visibility set in the layout unless
        // the caller asks for it.
        if (getIntent().getBooleanExtra("delete", false)) {
            View deleteButton = findViewById(R.id.delete_button);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the file named by "filepath", not the one behind the Uri on screen,
                    // so the caller has to send both for the same file.
                    new File(getIntent().getStringExtra("filepath")).delete();
                    setResult(101, new Intent().putExtra("deleted", true));
                    finish();
                }
            });
        }
    }
}
