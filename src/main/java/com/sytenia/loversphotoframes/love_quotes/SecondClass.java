/*
 * Renders the quote from the "quoteval" extra inside quote_frame, then on Next rasterises that
 * frame into a static bitmap and opens StickerClass. The capture happens at click time, after
 * layout has run, so the frame's width and height are its real on-screen size.
 */
package com.sytenia.loversphotoframes.love_quotes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytenia.loversphotoframes.R;

/**
 * Shows the tapped quote on a background. Next captures that picture into capturedBitmap, the
 * base image of StickerClass.
 */
public class SecondClass extends Activity {

    /**
     * Static handoff to the next screen; it keeps the last capture until the next Next click
     * replaces it.
     */
    public static Bitmap capturedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.second_class);

        final RelativeLayout quoteFrame = (RelativeLayout) findViewById(R.id.quote_frame);
        TextView quoteText = (TextView) findViewById(R.id.quote_text);
        quoteText.setText(getIntent().getStringExtra("quoteval"));

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ARGB_8888 keeps the frame's transparent areas transparent, and draw() paints the
                // frame together with all its children, the quote text included.
                capturedBitmap = Bitmap.createBitmap(quoteFrame.getWidth(), quoteFrame.getHeight(), Bitmap.Config.ARGB_8888);
                quoteFrame.draw(new Canvas(capturedBitmap));
                startActivity(new Intent(SecondClass.this, StickerClass.class));
            }
        });
    }
}
