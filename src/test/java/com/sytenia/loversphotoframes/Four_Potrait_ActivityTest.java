/*
 * Robolectric test that starts the portrait hub screen, clicks each of its four buttons in turn,
 * and checks which screen each click starts.
 */
package com.sytenia.loversphotoframes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sytenia.loversphotoframes.love_dual.LoveDualSelectionWithAds;
import com.sytenia.loversphotoframes.love_greetings.LoveGreetingsWithAds;
import com.sytenia.loversphotoframes.love_overlays.OverlaySelectionWithAds;
import com.sytenia.loversphotoframes.love_single.LovdeSinglerSelectionWithAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Four_Potrait_ActivityTest {
    @Test
    public void eachKindOpensItsSelectionScreen() {
        Activity hub = Robolectric.buildActivity(Four_Potrait_Activity.class).setup().get();
        // The two arrays pair by index, with button i expected to start screen i, so they must
        // keep the same order and length.
        int[] buttons = {R.id.greetingsFrames, R.id.singleFrames, R.id.dualFrames, R.id.overlayFrames};
        Class<?>[] screens = {LoveGreetingsWithAds.class, LovdeSinglerSelectionWithAds.class,
                LoveDualSelectionWithAds.class, OverlaySelectionWithAds.class};
        for (int i = 0; i < buttons.length; i++) {
            hub.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the oldest started intent off the queue, so each check
            // reads only the intent its own click started.
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
