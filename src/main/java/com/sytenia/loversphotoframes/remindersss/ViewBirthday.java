/*
 * Shows one saved birthday reminder and offers actions on it: calling or texting the person,
 * editing or deleting the entry, and opening one of three greeting screens. onCreate fills the
 * text views from intent extras and reads the photo path from BirthdayDatabase by id. The greeting
 * buttons store a choice in nextActivity and call showAdThenOpen. That method either shows the
 * shared interstitial from MainActivity1 or goes straight to startSelectedActivity, which reads
 * the stored choice. Deleting goes through managed dialog 1, and a call waits on CALL_PHONE, which
 * onRequestPermissionsResult finishes.
 */
package com.sytenia.loversphotoframes.remindersss;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenia.loversphotoframes.Four_Potrait_Activity;
import com.sytenia.loversphotoframes.MainActivity1;
import com.sytenia.loversphotoframes.NameArtSelectionWithAds;
import com.sytenia.loversphotoframes.R;
import com.sytenia.loversphotoframes.love_quotes.LoveQuotes;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class ViewBirthday extends android.support.v7.app.AppCompatActivity
{
	TextView nameView, numberView, turnView, dateView;
	private TextView wishMessageView;
	Button yesButton, noButton;
	private Button framesButton;
	private Button photoCakesButton;
	/**
	 * Opened in onCreate, read for the photo and closed there; the delete handler calls it again
	 * later.
	 */
	BirthdayDatabase birthdayDatabase;;
	/**
	 * Kept as the raw extra string; it is parsed with Integer.parseInt for each database read and
	 * passed unchanged to NewBirthday for editing.
	 */
	String birthdayId;
	ImageView photoView;
	String birthdayName;
	String phoneNumber;

	/**
	 * Prefilled SMS text; for a name of Sam it reads "I Love You Sam :)".
	 */
	private String loveMessage;
	
	/**
	 * 1 opens NameArtSelectionWithAds, 2 opens Four_Potrait_Activity and 3 opens LoveQuotes. It is
	 * set by the three greeting buttons and read by startSelectedActivity, which may run only when
	 * the ad closes.
	 */
	private int nextActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	 	// Android requires window features to be requested before setContentView, so this must
	 	// stay ahead of it.
	 	requestWindowFeature(Window.FEATURE_NO_TITLE);
	 	Window window = this.getWindow();
	 	window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	 	WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_view_birthday);
		setTitle("Reminder");
		Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
		// SRC_ATOP keeps the arrow's shape and paints its visible pixels white.
		upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);

		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		birthdayDatabase = new BirthdayDatabase(this);

		Intent i = getIntent();
		birthdayId = i.getStringExtra("idBirthday");
		birthdayName = i.getStringExtra("nameBirthday");
		String birthdayDate = i.getStringExtra("dateBirthday");
		String birthdayTurn = i.getStringExtra("turn");
		phoneNumber = i.getStringExtra("number");
		i.getStringExtra("left");

		nameView = (TextView) findViewById(R.id.textViewName);
		numberView = (TextView) findViewById(R.id.textViewnumber);
		turnView = (TextView) findViewById(R.id.textViewTurn);
		dateView = (TextView) findViewById(R.id.textViewDate);
		wishMessageView = (TextView) findViewById(R.id.wishmessage);
		photoView = (ImageView) findViewById(R.id.imageView1);

		framesButton = (Button)findViewById(R.id.sendframes);
		photoCakesButton = (Button) findViewById(R.id.sendphotocakes);
		portraitButton = (Button)findViewById(R.id.sendframese);

		Button callButton=(Button)findViewById(R.id.sendcall);
		Button smsButton=(Button)findViewById(R.id.sendsms);

		nameView.setText(birthdayName);
		numberView.setText(phoneNumber);
		dateView.setText(birthdayDate);
		turnView.setText(birthdayTurn);
		loveMessage = "I Love You "+birthdayName +" :)";
		
		wishMessageView.setText("How do you Express love to "+birthdayName);
		// The photo path comes from the database rather than the intent; a non-numeric idBirthday
		// makes parseInt throw here.
		Birthday birthday = birthdayDatabase.getBirthday(Integer.parseInt(birthdayId));
		Bitmap image;

		// "1" means no photo was chosen, so the default picture is shown
		if(birthday.getImagePath().equals("1")) {
			image = BitmapFactory.decodeResource(this.getResources(), R.drawable.pic_background2);
		}
		else {
			image = BitmapFactory.decodeFile(birthday.getImagePath());
		}
		Bitmap scaledBitmap = BitmapUtils.scaleBitmap(image,500);
		photoView.setImageBitmap(scaledBitmap);

		birthdayDatabase.close();

		photoCakesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextActivity = 1;
				showAdThenOpen();
			}
		});

		portraitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextActivity = 2;
				showAdThenOpen();
			}
		});

		framesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextActivity = 3;
				showAdThenOpen();
			}
		});

		// Touch listeners are used so handleTouch can darken the button while it is pressed.
		// Returning true consumes every event, so the Button's own touch handling never runs.
		callButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handleTouch(v,event,1);
				return true;
			}
		});
		smsButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handleTouch(v,event,5);
				return true;
			}});

	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Intent phoneintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNumber));
			phoneintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(phoneintent);
		}
	}

	// Darkens the button while pressed; on release runs the call (1) or SMS (5) action
	private boolean handleTouch(View v, MotionEvent event,int actionCode)
	{
		switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	    	// Alpha 0x77 (119 of 255) puts a translucent black layer over the button's background.
	    	v.getBackground().setColorFilter(0x77000000,PorterDuff.Mode.SRC_ATOP);
	    	v.invalidate();
	        break;
	    // The call or SMS starts only on release; ACTION_CANCEL just removes the tint.
	    case MotionEvent.ACTION_UP:    	
	    	v.getBackground().clearColorFilter();
	    	v.invalidate();
	    	
	    	switch (actionCode) {
			case 1:
				v.getBackground().clearColorFilter();
		    	v.invalidate();
		    	
		    	 // With an empty number a toast is shown instead of dialing a bare "tel:".
		    	 if( phoneNumber.length() == 0 )
		    	 {
		    		 Toast.makeText(getApplicationContext(), "Not Added Contact Number", Toast.LENGTH_SHORT).show();
		    	 }
    			else{
		    	 Intent phoneintent = new Intent(Intent.ACTION_CALL);
		    	 phoneintent.setData(Uri.parse("tel:"+phoneNumber));
		    	 phoneintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	 // The call starts when CALL_PHONE is granted. Otherwise the permission is asked for,
		    	 // and onRequestPermissionsResult places the call once the user allows it.
		    	 if(android.support.v4.app.ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
		    		 getApplicationContext().startActivity(phoneintent);
				 } else {
					 android.support.v4.app.ActivityCompat.requestPermissions(ViewBirthday.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
				 }
		    	 }
				 break;
			case 5:
				v.getBackground().clearColorFilter();
		    	v.invalidate();
				 // An ACTION_VIEW sms: intent opens a messaging app with the number and body
				 // filled in, and the user sends it there.
				 Intent sendsmsintent = new Intent(Intent.ACTION_VIEW);
				 sendsmsintent.setData(Uri.parse("sms:"+phoneNumber));
				 sendsmsintent.putExtra("sms_body",loveMessage);

				 startActivity(sendsmsintent);
				 break;
				 
			default:
				break;
			}
	    	
	    	break;
	    case MotionEvent.ACTION_CANCEL: {
			v.getBackground().clearColorFilter();
	    	v.invalidate();
	        break;
	    }
	    }
	    return false;				
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.view_birthday, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Each menu id is tested by its own if, and every path still ends in the superclass call.
		if(item.getItemId() == R.id.action_edit_birthday)
		{

			Intent i = new Intent(getApplicationContext(), NewBirthday.class);
			i.putExtra("idBirthday", birthdayId);
			// The edit screen receives the same id and "edit" as page, presumably to load this
			// entry instead of creating one.
			i.putExtra("page", "edit");
			startActivityForResult(i, 100);
			overridePendingTransition(R.anim.ltr, R.anim.rtl);
		}
		if(item.getItemId() == R.id.delete_birthday)
		{
			// The first showDialog(1) calls onCreateDialog, which assigns yesButton and noButton
			// before the listeners below are attached. Later calls reuse that dialog, and each
			// selection replaces its listeners.
			showDialog(1);

			yesButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The entry is read again by id so deleteBirthday receives the stored Birthday
					// object.
					Birthday birthday = birthdayDatabase.getBirthday(Integer.parseInt(birthdayId));
					birthdayDatabase.deleteBirthday(birthday);

					// The toast uses the application context, so it still appears after this
					// activity finishes.
					finish();
					Toast.makeText(getApplicationContext(), birthdayName + " has been deleted.", Toast.LENGTH_SHORT).show();

					dismissDialog(1);
				}
			});

			noButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dismissDialog(1);
				}
			});
		}
		// The toolbar arrow behaves like the back key.
		if(item.getItemId() == android.R.id.home)
			onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		switch(id)
		{
			case 1 :
				dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// The ColorDrawable is fully transparent, so only the dialog layout is visible.
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.dialog_save_pnr);
				yesButton = (Button) dialog.findViewById(R.id.yes);
				noButton = (Button) dialog.findViewById(R.id.no);
				break;
			default :
				break;
		}

		return dialog;
	}

	// Shows the interstitial when it is due and loaded; the chosen screen opens after it is closed
	private void showAdThenOpen()
	{
		// The listener is set again on each click, so closing the ad opens the screen chosen by
		// the latest click.
		if(MainActivity1.interstitialAd != null)
		{
			MainActivity1.interstitialAd.setAdListener(new AdListener()
			{
				@Override
				public void onAdClosed()
				{
					super.onAdClosed();
					// After the ad closes, adIndex rises, adTimer restarts and a new ad is
					// requested with the device id from resources. Only then does the chosen
					// screen open.
					MainActivity1.adIndex++;
					MainActivity1.adTimer.start();

					AdRequest adRequest;

					adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
					MainActivity1.interstitialAd.loadAd(adRequest);
					startSelectedActivity();
				}
			});
		}

		// An ad may show when canShowAd is false and adIndex is 0, or when canShowAd is true and
		// adIndex is above 0. For example, canShowAd false with adIndex 0 allows the first ad,
		// while canShowAd false with adIndex 2 skips it.
		if((!MainActivity1.canShowAd && MainActivity1.adIndex == 0) || (MainActivity1.canShowAd && MainActivity1.adIndex > 0))
		{
			if(MainActivity1.interstitialAd != null)
			{
				// A not-yet-loaded ad is never waited for; the screen opens at once.
				if(MainActivity1.interstitialAd.isLoaded())
				{
					MainActivity1.interstitialAd.show();

				}
				else
				{
					startSelectedActivity();
				}
			}
			else
			{
				startSelectedActivity();
			}
		}
		else
		{
			startSelectedActivity();
		}
	}

	private void startSelectedActivity()
	{
		// Any other value starts nothing, though the transition below still runs.
		switch(nextActivity)
		{
			case 1 :
				startActivity(new Intent(getApplicationContext(), NameArtSelectionWithAds.class));
				break;
			case 2 :
				startActivity(new Intent(getApplicationContext(), Four_Potrait_Activity.class));
				break;
			case 3 :
				startActivity(new Intent(getApplicationContext(), LoveQuotes.class));
				break;
		}
		overridePendingTransition(R.anim.ltr, R.anim.rtl);
	}
	/**
	 * Assigned in onCreate from sendframese; it selects option 2.
	 */
	private Button portraitButton;
}
