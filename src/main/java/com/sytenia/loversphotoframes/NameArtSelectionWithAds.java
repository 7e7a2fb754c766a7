/*
 * A full-screen picker that shows the name art background thumbnails in a two-column grid. On a
 * tap it stores the index in the static selectedPosition and then opens NameArt. The index points
 * into backgroundThumbIds, which ColorSwatchIds pairs by index with backgroundIds, so the same
 * position is valid in either array. Taps arrive through RecyclerItemClickListener, not through
 * the adapter.
 */
package com.sytenia.loversphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sytenia.loversphotoframes.colorselection.ColorSwatchIds;
import com.sytenia.loversphotoframes.recycler.RecyclerItemClickListener;

/** The name art backgrounds in a grid; the tapped one opens NameArt. */
public class NameArtSelectionWithAds extends Activity {
    /** Static, so NameArt reads the chosen background's index from here. */
    public static int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws; the
        // fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.namebirthday_withads);
        TextView tvHeader = (TextView) findViewById(R.id.toolbarText1);
        tvHeader.setText("Name Art");
        tvHeader.setTextSize(20);
        // The font is loaded on every create, and the file must exist in assets/fonts or this call
        // throws.
        tvHeader.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font15.ttf"));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        // false gives FIT_CENTER, so each background shows whole and uncropped in its cell.
        recyclerView.setAdapter(new GridAdapter(getApplicationContext(), false, ColorSwatchIds.backgroundThumbIds));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),
                new RecyclerItemClickListener.ItemClickCallback() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The value is written before startActivity, so it is already in place
                        // when NameArt starts.
                        selectedPosition = position;
                        startActivity(new Intent(getApplicationContext(), NameArt.class));
                        // Placed right after startActivity so these animations apply to that
                        // transition.
                        overridePendingTransition(R.anim.split_enter, R.anim.split_exit);
                    }
                }));
    }
}
