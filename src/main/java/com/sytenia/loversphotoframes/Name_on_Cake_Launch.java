/*
 * Runs the home screen: a grid of feature cards, a side drawer with tinted icons, a native ad
 * slot, and a storage permission request at launch. A card tap does no work itself. It starts the
 * shared bounce animation and stores a code in pending_task, and onAnimationEnd reads that code to
 * open a store page, share the app, or go through showAdThenOpen. showAdThenOpen may show the
 * interstitial held in MainActivity1 and then calls openPendingScreen, which starts the activity
 * for the code. storage_task is 0 when permission is requested at launch and 1 when it is
 * requested from the creations card; that value decides whether a refusal shows a toast and
 * whether a grant opens Creation_Main.
 */
package com.sytenia.loversphotoframes;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenia.loversphotoframes.appgallery.Creation_Main;
import com.sytenia.loversphotoframes.utils.BitmapEditor;
import com.sytenia.loversphotoframes.utils.BitmapLoader;
import com.sytenia.loversphotoframes.love_quotes.LoveQuotes;
import com.sytenia.loversphotoframes.remindersss.BirthdayDatabase;
import com.sytenia.loversphotoframes.remindersss.ListBirthdays;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

/**
 * Implements AnimationListener so that the end of the card bounce, not the click, triggers
 * navigation.
 */
public class Name_on_Cake_Launch extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback, Animation.AnimationListener {

	/**
	 * Card titles and the sample text, all set to appFont in onCreate.
	 */
	TextView rateTitle,nameArtTitle,birthdaysTitle,framesTitle,quotesTitle,creationsTitle,moreAppsTitle,shareTitle,sampleText;

	RelativeLayout drawerContainer,half_ad;

	private DrawerLayout drawerLayout;



	/**
	 * Loaded once per onCreate from an asset font; being static, the last loaded instance stays
	 * reachable from the class after this activity ends.
	 */
	public static Typeface appFont;


	CardView rateCard,nameArtCard,birthdaysCard,framesCard,quotesCard,creationsCard,shareCard,moreAppsCard;

	Animation anim;
	/**
	 * screenWidth is the display width in pixels and sizes the drawer icons. pending_task holds
	 * the code of the last tapped card: 2, 3, 4, 6, 7, 9, 10 or 11. storage_task is 0 or 1 as
	 * described at the permission check.
	 */
	int screenWidth,pending_task=0,storage_task=0;
	/**
	 * Kept as a field so the rationale dialog's button listeners can dismiss it.
	 */
	Dialog dialog;

	LinearLayout home_layout,rate_layout,share_layout,more_layout,app1,app2,app3,app4;
	ImageView home,rate,share,more;
	TextView homet,ratet,sharet,moret;
	TextView adattri,adload;
	FrameLayout fl_adplaceholder;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_ddd);
		// Runs after setContentView because loadNativeAd looks up the ad views in this layout.
		loadNativeAd();


		half_ad=(RelativeLayout)findViewById(R.id.half_ad);

		// Only hides the ad area; the native ad request from loadNativeAd has already gone out.
		if(!AppConfig.shouldShowAds(getApplicationContext()))
			half_ad.setVisibility(View.GONE);


		rateCard=(CardView)findViewById(R.id.photocake);
		nameArtCard=(CardView)findViewById(R.id.greetings);
		birthdaysCard=(CardView)findViewById(R.id.under_water);
		framesCard=(CardView)findViewById(R.id.greetings_love);
		quotesCard=(CardView)findViewById(R.id.greetings_love_quotes);
		creationsCard=(CardView)findViewById(R.id.under_water_creation);
		moreAppsCard=(CardView)findViewById(R.id.more);
		shareCard=(CardView)findViewById(R.id.share);

		// One Animation instance serves every card, and its end callback drives all card
		// navigation through onAnimationEnd.
		anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce);
		anim.setAnimationListener(this);

		DisplayMetrics metrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// For example, a 1080 px wide screen gives 72 px for params and 83 px for the drawer icon
		// size below, using integer division.
		screenWidth=metrics.widthPixels;
		drawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
		drawerContainer=(RelativeLayout)findViewById(R.id.drawerll);


		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width=screenWidth/15;
		params.height=screenWidth/15;
		params.gravity= Gravity.CENTER;


		ImageView navi=(ImageView) findViewById(R.id.navigationnn);
		// The navigation button only opens the drawer; each drawer entry closes it again.
		navi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(drawerContainer);
			}
		});


		home_layout=(LinearLayout) findViewById(R.id.homel);
		rate_layout=(LinearLayout) findViewById(R.id.ratel);
		share_layout=(LinearLayout) findViewById(R.id.sharel);
		more_layout=(LinearLayout) findViewById(R.id.morel);
		app1=(LinearLayout) findViewById(R.id.app1);
		app2=(LinearLayout) findViewById(R.id.app2);
		app3=(LinearLayout) findViewById(R.id.app3);
		app4=(LinearLayout) findViewById(R.id.app4);

		home=(ImageView) findViewById(R.id.home_l);
		rate=(ImageView) findViewById(R.id.rate_l);
		share=(ImageView) findViewById(R.id.share_l);
		more=(ImageView) findViewById(R.id.more_l);

		homet=(TextView) findViewById(R.id.homet);
		ratet=(TextView) findViewById(R.id.ratet);
		sharet=(TextView) findViewById(R.id.sharet);
		moret=(TextView) findViewById(R.id.moret);

		appFont= Typeface.createFromAsset(getAssets(),"fonts/font15.ttf");


		rateTitle =(TextView)findViewById(R.id.tv1);
		nameArtTitle =(TextView)findViewById(R.id.tv2);
		birthdaysTitle =(TextView)findViewById(R.id.tv3);
		framesTitle =(TextView)findViewById(R.id.tv4);
		moreAppsTitle =(TextView)findViewById(R.id.tv8);
		shareTitle =(TextView)findViewById(R.id.tv9);
		sampleText=(TextView)findViewById(R.id.sampleimagexx_text);


		quotesTitle =(TextView)findViewById(R.id.tv5);
		creationsTitle =(TextView)findViewById(R.id.tv6);


		rateTitle.setTypeface(appFont);
		nameArtTitle.setTypeface(appFont);
		birthdaysTitle.setTypeface(appFont);
		framesTitle.setTypeface(appFont);

		quotesTitle.setTypeface(appFont);
		creationsTitle.setTypeface(appFont);
		moreAppsTitle.setTypeface(appFont);
		shareTitle.setTypeface(appFont);

		sampleText.setTypeface(appFont);


		// The home entry just closes the drawer, since this activity is the home screen.
		home_layout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerContainer);
			}
		});

		// Opens this app's own store listing through a market: URI.
		rate_layout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				drawerLayout.closeDrawer(drawerContainer);
				Uri marketUri = Uri.parse("market://details?id=com.sytenia.loversphotoframes");
				Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
				startActivity(marketIntent);

			}
		});

		share_layout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				drawerLayout.closeDrawer(drawerContainer);
				shareApp();

			}
		});

		// Opens a store search, using the same URI as pending_task 9 in onAnimationEnd.
		more_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Uri marketUri = Uri.parse("market://search?q=pub:Galaxy%20Launcher&hl=en");
				Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
				startActivity(marketIntent);
				drawerLayout.closeDrawer(drawerContainer);


			}
		});


		// The four app entries each close the drawer and open a different store listing.
		app1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerContainer);

				Uri marketUri = Uri.parse("market://details?id=best.live_wallpapers.face_projector_photo_frames");
				Intent marketIntent = new Intent(Intent.ACTION_VIEW)
						.setData(marketUri);
				startActivity(marketIntent);


			}
		});

		app2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerContainer);

				Uri marketUri = Uri.parse("market://details?id=best.live_wallpapers.name_on_birthday_cake_pro");
				Intent marketIntent = new Intent(Intent.ACTION_VIEW)
						.setData(marketUri);
				startActivity(marketIntent);


			}
		});

		app3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerContainer);

				Uri marketUri = Uri.parse("market://details?id=best.live_wallpapers.name_on_birthday_cake");
				Intent marketIntent = new Intent(Intent.ACTION_VIEW)
						.setData(marketUri);
				startActivity(marketIntent);


			}
		});

		app4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerContainer);

				Uri marketUri = Uri.parse("market://details?id=best.live_wallpapers.name_on_birthday_greetings");
				Intent marketIntent = new Intent(Intent.ACTION_VIEW)
						.setData(marketUri);
				startActivity(marketIntent);


			}
		});


		BitmapEditor bitmapEditor=new BitmapEditor();
		// These four arrays are parallel and must keep the same order and length, because index i
		// selects the icon view, its label, its raw image and its color together.
		ImageView[] imageViews={home,rate,share,more};
		TextView[] textViews={homet,ratet,sharet,moret};
		int[] resources={R.raw.home,R.raw.rate,R.raw.share,R.raw.more};
		int[] colors={R.color.scolor1,R.color.scolor2,R.color.scolor3,R.color.scolor4};
		Bitmap bitmap;
		for(int i=0;i<resources.length;i++){
			bitmap=BitmapLoader.loadBitmap(getResources(),resources[i]);
			// Each icon is loaded, resized with screenWidth/13 and tinted with its color; the
			// label gets the same color, so icon and text match.
			bitmap=bitmapEditor.transform(bitmap,screenWidth/13);
			bitmap=bitmapEditor.tint(bitmap, getResources().getColor(colors[i]));
			imageViews[i].setImageDrawable(new BitmapDrawable(getResources(),bitmap));
			textViews[i].setTextColor(getResources().getColor(colors[i]));
		}

		// A non-granted result for either storage permission triggers a request at launch.
		// storage_task 0 keeps a later refusal silent.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED|| ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			storage_task = 0;
			checkStoragePermission();
		}



		// Every card listener follows one pattern: clear the other cards' animations, bounce this
		// card, and record its code; the work itself waits for onAnimationEnd.
		moreAppsCard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				birthdaysCard.clearAnimation();
				rateCard.clearAnimation();
				nameArtCard.clearAnimation();
				framesCard.clearAnimation();
				shareCard.clearAnimation();
				moreAppsCard.startAnimation(anim);
				creationsCard.clearAnimation();
				quotesCard.clearAnimation();
				// Code 9 opens the store search in onAnimationEnd.
				pending_task=9;

			}
		});



		framesCard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Records the category in the static selectedCategory; code 2 later opens
				// Four_Potrait_Activity through the ad path.
				selectedCategory=2;
				birthdaysCard.clearAnimation();
				rateCard.clearAnimation();
				nameArtCard.clearAnimation();
				shareCard.clearAnimation();
				moreAppsCard.clearAnimation();
				creationsCard.clearAnimation();
				quotesCard.clearAnimation();
				framesCard.startAnimation(anim);
				pending_task=2;


			}
		});

		quotesCard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				birthdaysCard.clearAnimation();
				rateCard.clearAnimation();
				nameArtCard.clearAnimation();

				shareCard.clearAnimation();
				moreAppsCard.clearAnimation();
				creationsCard.clearAnimation();
				framesCard.clearAnimation();
				quotesCard.startAnimation(anim);
				// Code 10 reaches LoveQuotes through showAdThenOpen.
				pending_task=10;



			}
		});


		creationsCard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				birthdaysCard.clearAnimation();
				rateCard.clearAnimation();
				nameArtCard.clearAnimation();

				shareCard.clearAnimation();
				moreAppsCard.clearAnimation();
				framesCard.clearAnimation();
				quotesCard.clearAnimation();
				creationsCard.startAnimation(anim);
				// Code 11 opens Creation_Main only after both storage permissions are confirmed in
				// onAnimationEnd.
				pending_task=11;



			}
		});

		shareCard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				birthdaysCard.clearAnimation();
				creationsCard.clearAnimation();
				moreAppsCard.clearAnimation();
				rateCard.clearAnimation();
				nameArtCard.clearAnimation();
				framesCard.clearAnimation();
				shareCard.startAnimation(anim);
				// Code 6 calls shareApp directly, without the ad path.
				pending_task=6;


			}
		});

		nameArtCard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Category 1, then code 3 opens NameArtSelectionWithAds through the ad path.
				selectedCategory=1;
				rateCard.clearAnimation();
				creationsCard.clearAnimation();
				birthdaysCard.clearAnimation();
				moreAppsCard.clearAnimation();
				quotesCard.clearAnimation();
				framesCard.clearAnimation();
				shareCard.clearAnimation();
				nameArtCard.startAnimation(anim);
				pending_task=3;


			}
		});

		rateCard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				creationsCard.clearAnimation();
				birthdaysCard.clearAnimation();
				nameArtCard.clearAnimation();
				moreAppsCard.clearAnimation();
				quotesCard.clearAnimation();
				framesCard.clearAnimation();
				shareCard.clearAnimation();
				rateCard.startAnimation(anim);
				// Code 4 opens this app's store listing, the same as the rate drawer entry.
				pending_task=4;

			}
		});

		birthdaysCard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				creationsCard.clearAnimation();
				nameArtCard.clearAnimation();
				quotesCard.clearAnimation();
				framesCard.clearAnimation();
				shareCard.clearAnimation();
				rateCard.clearAnimation();
				birthdaysCard.startAnimation(anim);
				moreAppsCard.clearAnimation();
				// Code 7 opens ListBirthdays, showing an ad first only if birthdays are already
				// saved.
				pending_task=7;


			}
		});



	}

	/**
	 * Both permissions go in one request with code 0, and the answer arrives in
	 * onRequestPermissionsResult. The rationale dialog's buttons only decide whether that request
	 * is made.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void checkStoragePermission() {
		// Explain first when the system says a rationale should be shown, otherwise ask directly
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.permissions_dialog);
			TextView notnow = (TextView) dialog.findViewById(R.id.notnow);
			TextView dialogText = (TextView) dialog.findViewById(R.id.dialogtext);
			// Launch requests (storage_task 0) mention saving and reading photos; creations
			// requests mention only reading them.
			if (storage_task == 0) {
				dialogText.setText("To Save images and get Photos on your device, allow LoverS Photo Editor to Access photos");
			} else {
				dialogText.setText("To Get Photos from your device, allow Lovers Photo Editor to Access photos");
			}
			TextView under_continue = (TextView) dialog.findViewById(R.id.continue1);
			notnow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A refusal toasts only for the creations card; a refusal at launch closes the
					// dialog silently.
					if(storage_task==1)
						Toast.makeText(getApplicationContext(),"Sorry.. Images cannot be retrieved, please allow storage permission in app settings, to see images",Toast.LENGTH_LONG).show();
					dialog.dismiss();
				}
			});

			under_continue.setOnClickListener(new OnClickListener() {
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void onClick(View v) {
					// Uses the same request code 0 as the direct request, so both routes end in
					// the same result handler.
					ActivityCompat.requestPermissions(Name_on_Cake_Launch.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
		}
	}

	/**
	 * Sends plain text whose subject and body come from string resources, with the body being
	 * prefix followed by content. The chooser is titled with the activity title.
	 */
	private void shareApp(){
		String subject = getString(R.string.share_title);
		String textPrefix = getString(R.string.share_text_prefix);
		String textContent = getString(R.string.share_text_content);
		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT,textPrefix + textContent);
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}



	/**
	 * Dispatches on pending_task once the bounce finishes. Codes 4, 6 and 9 act here directly, 7
	 * and 11 have extra checks, and every other code goes to showAdThenOpen.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if(pending_task==4){
			Uri marketUri = Uri.parse("market://details?id=com.sytenia.loversphotoframes");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
			startActivity(marketIntent);
			drawerLayout.closeDrawer(drawerContainer);
		}
		else
		if(pending_task==6){
			shareApp();
		}
		else
		if(pending_task==9){

			Uri marketUri = Uri.parse("market://search?q=pub:Galaxy%20Launcher&hl=en");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
			startActivity(marketIntent);
			drawerLayout.closeDrawer(drawerContainer);

		}else

		if(pending_task==7){
			// Reads all saved birthdays to pick a route: a non-empty list goes through the ad
			// path, and an empty one opens ListBirthdays at once with no ad.
			BirthdayDatabase birthdayDatabase=new BirthdayDatabase(this);
			if(birthdayDatabase.getAll(getApplicationContext()).size()!=0){
				showAdThenOpen();
			}else{
				startActivity(new Intent(getApplicationContext(),ListBirthdays.class));
				overridePendingTransition(R.anim.split_enter,R.anim.split_exit);
			}
		}
		else
		if(pending_task==11){
			// When both are granted the creations screen goes through the ad path. Otherwise
			// storage_task becomes 1, so a later grant opens Creation_Main straight from
			// onRequestPermissionsResult without an ad.
			if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED&&ActivityCompat.checkSelfPermission(Name_on_Cake_Launch.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
                showAdThenOpen();

			}else{
				storage_task=1;
				checkStoragePermission();

			}
		}
		else{
			// Reached by codes 2, 3 and 10.
			showAdThenOpen();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}





	/**
	 * Handles only request code 0; any other code is passed to the superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
		if (requestCode ==  0) {
			// Both entries must be granted, at indexes matching the READ, WRITE order of the request. An
			// empty array is handled like a refusal.
			if ((grantResults.length == 2) && (grantResults[0] ==  PackageManager.PERMISSION_GRANTED) && (grantResults[1] ==  PackageManager.PERMISSION_GRANTED)) {
				// A grant after the launch request (storage_task 0) does nothing more; only a
				// grant from the creations card opens Creation_Main.
				if (storage_task==1)
					startActivity(new Intent(getApplicationContext(), Creation_Main.class));
			} else if (storage_task==1) {
				Toast.makeText(getApplicationContext(),"Sorry.. Images cannot be retrieved, please allow storage permission in app settings, to see images", Toast.LENGTH_LONG).show();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Replaces the listener on the interstitial shared through MainActivity1 on every call, so
	 * closing the ad opens the screen for this activity's current pending_task. On close it also
	 * increments adIndex, starts adTimer, and loads the next ad with the test device id from
	 * resources.
	 */
	private void showAdThenOpen(){
		if(MainActivity1.interstitialAd!=null){
			MainActivity1.interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					MainActivity1.adIndex++;
					MainActivity1.adTimer.start();
					AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
					MainActivity1.interstitialAd.loadAd(adRequest);
					openPendingScreen();
				}
			});
		}
		// When an interstitial is due, show it and let its listener open the screen afterwards
		if((!MainActivity1.canShowAd&&MainActivity1.adIndex==0)||(MainActivity1.canShowAd&&MainActivity1.adIndex>0)){
			if(MainActivity1.interstitialAd!=null) {
				// When no ad is loaded, the screen opens at once, so the tap still leads
				// somewhere.
				if(MainActivity1.interstitialAd.isLoaded())
					MainActivity1.interstitialAd.show();
				else
					openPendingScreen();
			}else
				openPendingScreen();
		}else
			openPendingScreen();
	}

	/**
	 * Starts the activity for codes 11, 10, 7, 2 and 3 with the split transition; any other value
	 * does nothing.
	 */
	private void openPendingScreen(){
		switch (pending_task){
			case 11:
				startActivity(new Intent(getApplicationContext(),Creation_Main.class));
				overridePendingTransition(R.anim.split_enter,R.anim.split_exit);
				break;
			case 10:
				startActivity(new Intent(getApplicationContext(), LoveQuotes.class));
				overridePendingTransition(R.anim.split_enter,R.anim.split_exit);
				break;
			case 7:
				startActivity(new Intent(getApplicationContext(), ListBirthdays.class));
				overridePendingTransition(R.anim.split_enter,R.anim.split_exit);
				break;
			case 2:
				startActivity(new Intent(getApplicationContext(), Four_Potrait_Activity.class));
				overridePendingTransition(R.anim.split_enter, R.anim.split_exit);
				break;
			case 3:
				startActivity(new Intent(getApplicationContext(), NameArtSelectionWithAds.class));
				overridePendingTransition(R.anim.split_enter,R.anim.split_exit);
				break;
		}
	}


	/**
	 * Requests one native ad that may be either an app-install ad or a content ad. Whichever
	 * format loads replaces the placeholder's children with its inflated view. The failure
	 * listener does nothing, so a failed load leaves the views as the network check below left
	 * them.
	 */
	private void loadNativeAd(){
		adattri=(TextView)findViewById(R.id.adattrid);
		adload=(TextView) findViewById(R.id.adload);
		fl_adplaceholder=(FrameLayout)findViewById(R.id.fl_adplaceholder);

		AdLoader.Builder adLoaderBuilder=new AdLoader.Builder(this,getString(R.string.admob_content_unit_id));
		adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
				NativeAppInstallAdView adView=(NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install,null);
				populateAppInstallAd(nativeAppInstallAd, adView);
				fl_adplaceholder.removeAllViews();
				fl_adplaceholder.addView(adView);
			}
		});
		adLoaderBuilder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd nativeContentAd) {
				NativeContentAdView adView=(NativeContentAdView)getLayoutInflater().inflate(R.layout.ad_content,null);
				populateContentAd(nativeContentAd, adView);
				fl_adplaceholder.removeAllViews();
				fl_adplaceholder.addView(adView);
			}
		});

		adLoaderBuilder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int i) {
			}
		});

		AdLoader adLoader=adLoaderBuilder.build();
		adLoader.loadAd(new AdRequest.Builder().build());


		// Runs right after the request is sent, before any load callback. If connected, the
		// loading label shows until a populate method hides it; if offline, both the label and the
		// placeholder are hidden. getActiveNetworkInfo returns null when no network is active.
		ConnectivityManager manager=(ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo=manager.getActiveNetworkInfo();
		if(networkInfo!=null&&networkInfo.isConnectedOrConnecting()){
			adload.setVisibility(View.VISIBLE);
		}else{
			adload.setVisibility(View.GONE);
			fl_adplaceholder.setVisibility(View.GONE);
		}

	}

	/**
	 * Binds each asset view to the ad view before filling it, then calls setNativeAd last so the
	 * filled views are registered with the ad. Finally it shows the attribution label and hides
	 * the loading label.
	 */
	private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView){
		adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
		adView.setImageView(adView.findViewById(R.id.appinstall_image));
		adView.setBodyView(adView.findViewById(R.id.appinstall_body));
		adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
		adView.setPriceView(adView.findViewById(R.id.appinstall_price));
		adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
		// Only the first image is used; with an empty list the image view keeps its layout
		// default.
		List<NativeAd.Image> images=nativeAppInstallAd.getImages();
		if(images.size()>0)
			((ImageView)adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		// A missing price or star rating uses INVISIBLE rather than GONE, so the view keeps its
		// space in the layout.
		if(nativeAppInstallAd.getPrice()==null)
			adView.getPriceView().setVisibility(View.INVISIBLE);
		else{
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView)adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
		}
		if(nativeAppInstallAd.getStarRating()==null)
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		else {
			((RatingBar)adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}
		adView.setNativeAd(nativeAppInstallAd);
		adattri.setVisibility(View.VISIBLE);
		adload.setVisibility(View.GONE);
	}

	/**
	 * Follows the same order as populateAppInstallAd, with logo and advertiser views in place of
	 * icon, price and rating.
	 */
	private void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView){
		adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
		adView.setImageView(adView.findViewById(R.id.contentad_image));
		adView.setBodyView(adView.findViewById(R.id.contentad_body));
		adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
		adView.setLogoView(adView.findViewById(R.id.contentad_logo));
		adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
		((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
		((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
		List<NativeAd.Image> images=nativeContentAd.getImages();
		if(images.size()>0)
			((ImageView)adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		NativeAd.Image logoImage=nativeContentAd.getLogo();
		// A null logo hides the logo view but keeps its space; otherwise the logo drawable is
		// shown.
		if(logoImage==null)
			adView.getLogoView().setVisibility(View.INVISIBLE);
		else{
			((ImageView)adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}
		adView.setNativeAd(nativeContentAd);
		adattri.setVisibility(View.VISIBLE);
		adload.setVisibility(View.GONE);
	}

	/**
	 * Static, so it outlives this activity. nameArtCard sets 1 and framesCard sets 2, and nothing
	 * here resets it.
	 */
	public static int selectedCategory=0;

}
