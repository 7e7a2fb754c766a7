/*
 * Turns single taps on RecyclerView rows into callbacks without consuming any touch.
 * onInterceptTouchEvent feeds each event to a GestureDetector, and when that reports a finished
 * single tap over a child, it passes the child and its adapter position to the callback. Because
 * it always returns false, scrolling and the children's own touch handling carry on as usual.
 */
package com.sytenia.loversphotoframes.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Reports a tap on a RecyclerView child, with the child's adapter position. */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    public interface ItemClickCallback {
        void onItemClick(View view, int position);
    }

    private final ItemClickCallback callback;
    private final GestureDetector tapDetector;

    public RecyclerItemClickListener(Context context, ItemClickCallback callback) {
        this.callback = callback;
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true marks the up event that ends a single tap; that is the only event
                // for which onTouchEvent below returns true.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // Finds the child under the event's point; a tap in a gap between children reaches no
        // callback.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && tapDetector.onTouchEvent(e)) {
            // The position can be RecyclerView.NO_POSITION (-1) while the child is being removed
            // from the adapter.
            callback.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
