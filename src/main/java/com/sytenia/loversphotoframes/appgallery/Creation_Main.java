/*
 * A menu of saved-creation kinds: each of four buttons opens AppGallery with a gallerytype extra
 * from 1 to 4, taken from its place in KIND_BUTTONS. Reordering that array changes which number
 * each button sends.
 */
package com.sytenia.loversphotoframes.appgallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.sytenia.loversphotoframes.R;

/** The four kinds of saved images; each opens AppGallery on its folder through "gallerytype". */
public class Creation_Main extends Activity {

    /**
     * The order matters: index i sends gallerytype i + 1, so frames send 1, quotes 2, collage 3
     * and text 4.
     */
    private static final int[] KIND_BUTTONS = {R.id.creation_frames, R.id.creation_quotes, R.id.creation_collage, R.id.creation_text};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.creation_main);
        for (int i = 0; i < KIND_BUTTONS.length; i++) {
            // A new final variable on each pass gives every listener its own value; the loop
            // variable i can't be captured by the anonymous class.
            final int galleryType = i + 1;
            findViewById(KIND_BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Creation_Main.this, AppGallery.class);
                    intent.putExtra("gallerytype", galleryType);
                    startActivity(intent);
                    overridePendingTransition(R.anim.split_enter, R.anim.split_exit);
                }
            });
        }
    }
}
