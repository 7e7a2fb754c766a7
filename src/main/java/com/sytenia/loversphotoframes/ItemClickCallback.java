/*
 * Lets a list screen learn the view and adapter position of the item that was tapped.
 */
package com.sytenia.loversphotoframes;

import android.view.View;

/** Tells a screen which item of its list was tapped. */
public interface ItemClickCallback {
    void onItemClick(View view, int position);
}
