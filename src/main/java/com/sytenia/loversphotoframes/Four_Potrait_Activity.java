/*
 * A menu of frame categories: it inflates a layout with four buttons and wires each one to start
 * its own selection activity. The opens helper ties a button id to an activity class, so adding a
 * category takes one more opens call with an id that exists in activity_four_potrait. An id
 * missing from the layout makes findViewById return null and crashes onCreate.
 */
package com.sytenia.loversphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sytenia.loversphotoframes.love_dual.LoveDualSelectionWithAds;
import com.sytenia.loversphotoframes.love_greetings.LoveGreetingsWithAds;
import com.sytenia.loversphotoframes.love_overlays.OverlaySelectionWithAds;
import com.sytenia.loversphotoframes.love_single.LovdeSinglerSelectionWithAds;

/** The four kinds of photo frames, each opening its selection screen. */
public class Four_Potrait_Activity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_four_potrait);
		opens(R.id.greetingsFrames, LoveGreetingsWithAds.class);
		opens(R.id.singleFrames, LovdeSinglerSelectionWithAds.class);
		opens(R.id.dualFrames, LoveDualSelectionWithAds.class);
		opens(R.id.overlayFrames, OverlaySelectionWithAds.class);
	}

	private void opens(int buttonId, final Class<?> screen)
	{
		findViewById(buttonId).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// screen is captured as final, so each listener starts its own class; this
				// activity isn't finished and stays below the new screen.
				startActivity(new Intent(getApplicationContext(), screen));
			}
		});
	}
}
