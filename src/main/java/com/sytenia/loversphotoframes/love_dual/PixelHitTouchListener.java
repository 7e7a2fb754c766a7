/*
 * Hit-tests touches against the visible pixels of a shape view. On each event it copies
 * targetView's drawing cache. A press on a pixel that is not fully transparent enables and hides
 * the view and makes that position the activity's active photo. It always returns false.
 */
package com.sytenia.loversphotoframes.love_dual;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PixelHitTouchListener  implements View.OnTouchListener{
    
    private final Shapescollageactivity activity;
    private int position;
    private  ImageView targetView;
    public PixelHitTouchListener(Shapescollageactivity activity, int position , ImageView targetView){
        super();
        this.activity = activity;

        this.targetView = targetView;
        this.position = position;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try{

        Bitmap forgroundImageOverlay ;
        
        targetView.invalidate();
        targetView.setDrawingCacheEnabled(true);
        targetView.buildDrawingCache();
            // A copy, because the cache is released once the event has been handled.
            forgroundImageOverlay = Bitmap.createBitmap(targetView.getDrawingCache());
        

        // Handle touch events here...
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                //check the alpha of touched pixel,
                //if this is transparent, than forward to parent
                if(forgroundImageOverlay.getPixel((int) event.getX(), (int) event.getY()) != Color.TRANSPARENT )
                {
                    targetView.setEnabled(true);
                    targetView.setVisibility(View.INVISIBLE);
                    activity.setActivePhoto( this.position );

                }
                break;
            
            case MotionEvent.ACTION_UP:
                break;  
            default:
                break;
        }  

        } catch (Exception e) {
            e.printStackTrace();
        }
        targetView.setDrawingCacheEnabled(false);
        
        // Returning false leaves the event unconsumed on every path.
        return false;
    }
}
