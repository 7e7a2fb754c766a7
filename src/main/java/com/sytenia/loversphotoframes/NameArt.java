/*
 * An editing screen that layers a chosen background, an optional border overlay, a freehand
 * drawing surface and two sticker layers (images and styled text) on a square canvas as wide as
 * the screen. It then saves that canvas as a PNG and opens a share screen. onCreate starts
 * LoadTask: onPreExecute finds the views on the main thread, doInBackground only posts a runnable
 * that builds the dialogs and sizes the layers, and onPostExecute binds every listener after that
 * runnable has run. The text dialog writes style fields (shader mode, colour, alpha, shadow) that
 * addTextSticker and drawTextBitmap read later, and textMode decides which of the two receives the
 * result. Saving runs saveCanvasImage, saveBitmapToFile, checkAdAndShare and then shareSavedImage,
 * which sets saved so that a later back press exits without asking.
 */
package com.sytenia.loversphotoframes;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatDrawableManager;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenia.loversphotoframes.CustomText.MyCustomTextView;
import com.sytenia.loversphotoframes.CustomText.NameArtDialogSelectColorView;
import com.sytenia.loversphotoframes.colorselection.ColorPickerDialog;
import com.sytenia.loversphotoframes.colorselection.ColorSwatchIds;
import com.sytenia.loversphotoframes.colorselection.ImageSticker;
import com.sytenia.loversphotoframes.cropp.CropImageBg;
import com.sytenia.loversphotoframes.paint.BrushStyles;
import com.sytenia.loversphotoframes.paint.DrawingView;
import com.sytenia.loversphotoframes.share_classes.GalleryShare2;
import com.sytenia.loversphotoframes.sticker.Sticker;
import com.sytenia.loversphotoframes.sticker.StickerView;
import com.sytenia.loversphotoframes.sticker.TextSticker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NameArt extends Activity{
	/**
	 * saveLayout is the container whose drawing cache becomes the saved image, brushLayout
	 * receives drawingView at setup, and a click on stickerLayout clears any sticker selection
	 * while it is clickable.
	 */
	RelativeLayout saveLayout, brushLayout, stickerSettingsLayout, stickerLayout;
	private DrawingView drawingView;
	/**
	 * Starts at 100 but is replaced during setup by the measured text size at which one glyph
	 * spans half the screen. drawTextBitmap derives the text-brush size from it.
	 */
	int textBaseSize=100;
	ImageView addTextButton, saveButton, magicBrushButton, textBrushButton, paintBrushButton, bgImageView, bgOverlayButton, bgImageOverlay;
	ImageView addStickerButton, stickerButton, heartsButton, featherButton, coupleButton, iluButton, strokeButton, smileyButton, birthdayButton, 
		funButton, textureBgButton, paintColorImage, paintColorVisualImage, paintBrushImage, paintEraserImage;
	ColorPickerDialog paintColorDialog, backgroundColorDialog;
	/**
	 * Initial colour for the background, paint and shadow pickers.
	 */
	int defaultColor=Color.RED;
	LinearLayout stickersLayout, buttonsLayout, subStickersLayout, topLayout, overlayLayout;
	/**
	 * Each category keeps its thumbnails between openings of the shared strip. A list is rebuilt
	 * only when its size no longer matches its id array.
	 */
	ArrayList<ImageView> stickerViews=new ArrayList<ImageView>(), heartViews=new ArrayList<ImageView>(), 
			featherViews=new ArrayList<ImageView>(), coupleViews=new ArrayList<ImageView>(), iluViews=new ArrayList<ImageView>(), 
			strokeViews=new ArrayList<ImageView>(), smileyViews=new ArrayList<ImageView>(), birthdayViews=new ArrayList<ImageView>(),
			funViews=new ArrayList<ImageView>(), textureViews=new ArrayList<ImageView>();
	/**
	 * Set only when the background strip is opened from the texture button, so that back presses
	 * close that strip before anything else is tried.
	 */
	boolean stickerScrollPending = false;
	HorizontalScrollView stickersScroll;
	/**
	 * Index 0 is the "no border" tile: choosing it hides bgImageOverlay instead of showing a
	 * drawable.
	 */
	int overlayIds[]={R.drawable.noborder,	R.drawable.b1,R.drawable.b2, R.drawable.b3, R.drawable.b4, R.drawable.b5, R.drawable.b6, R.drawable.b7, R.drawable.b8, R.drawable.b10};	
	HorizontalScrollView overlayScroll;
	/**
	 * The image sticker most recently added or double-tapped. It is the target of the opacity seek
	 * bar and the shadow check box, which do nothing while it is null.
	 */
	ImageSticker currentSticker;
	ImageView magicStickerImage, magicEraserImage, magicOpacityImage, textStickerImage, textEraserImage;
	SeekBar magicEraserSeekBar, magicOpacitySeekBar, magicStickerSeekBar, textStickerSeekBar, paintBrushSizeSeekBar, paintEraserSizeSeekBar,
		paintOpacitySeekBar, textEraserSeekBar;
	LinearLayout magicBrushLayout, magicTypesToggle, magicBrushTypesLayout, magicEraserToggle, magicEraserLayout, magicEraserOptionsLayout,
		magicStickerLayout, magicBrushToggle, textBrushToggle, undoRedoLayout, textAddLayout, textEraserToggle, textEraserLayout,
		textEraserOptionsLayout, textStickerLayout, paintBrushOptions, paintColorOptions, textBrushLayout, paintMainLayout, paintBrushToggle,
		paintColorToggle, paintBrushLayout, paintEraserToggle, paintEraserLayout;
	TextView dummyText, magicTitle, textTitle, paintTitle;
	/**
	 * Static, so both sticker layers can be reached through the class. Both are assigned in
	 * LoadTask.onPreExecute before any listener touches them.
	 */
	public static StickerView textStickerView;
	public static StickerView imageStickerView;
	ColorPickerSeekBar paintColorPicker;
	TextSticker textSticker;
	/**
	 * Set by saveBitmapToFile. savedFile is later turned into the URI handed to the share screen.
	 */
	File saveDir, savedFile;
	Dialog textDialog;
	private Dialog backDialog;
	ProgressDialog loadingDialog;
	FrameLayout adPlaceholder;
	TextView adAttrText, adLoadText;
	RelativeLayout halfAdLayout;
	CheckBox stickerShadowCheckBox;
	SeekBar stickerOpacitySeekBar;
	
	/**
	 * Becomes true in shareSavedImage. After that, onBackPressed finishes at once instead of
	 * showing the exit dialog.
	 */
	boolean saved;
	/**
	 * saveCanvasImage sets this to 1, and shareSavedImage only launches the share screen for that
	 * value.
	 */
	private int saveMode; 
	private String savedPath;
	
	// 0 = bitmap shader, 1 = gradient, 2 = plain color
	private int textShaderMode = 2;
	/**
	 * Text opacity from 0 to 255, clamped at 255 by the opacity seek bar and passed to both the
	 * sticker and the text brush.
	 */
	private int textAlpha = 255;
	private int textColor;
	/**
	 * The gradient from the last tapped gradient swatch. It is used only while textShaderMode is
	 * 1, as textBitmapShader is only while the mode is 0.
	 */
	private Shader textGradient;
	private BitmapShader textBitmapShader;
	/**
	 * The shadow settings are shared between the dialog preview and the created sticker or brush
	 * bitmap. dx and dy are seek-bar progress minus 10, so they can be negative.
	 */
	private int shadowRadius;
	private int shadowColor;
	private int shadowDx;
	private int shadowDy;
	// 0 = add as text sticker, otherwise use as text brush
	private int textMode;
	/**
	 * Width of the display in pixels. The canvas layers are screenWidth square, and every
	 * thumbnail and preview size is a fraction of it.
	 */
	private int screenWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.name_art);
		
		// The task is started before the title font is applied. Its onPreExecute runs
		// synchronously inside execute, so the views it looks up are all found during onCreate.
		LoadTask loadTask = new LoadTask();
		loadTask.execute(new String[0]);

		// The title font comes from a static field of the launch screen class.
		Typeface tf = Name_on_Cake_Launch.appFont;
		TextView tv = (TextView)findViewById(R.id.title_text);
		tv.setTypeface(tf);
	} 
	
	/**
	 * A raw AsyncTask whose real work all happens on the main thread: view lookup in onPreExecute,
	 * layout setup in a posted runnable, and listener binding in onPostExecute.
	 */
	private class LoadTask extends AsyncTask{

		@Override
		protected void onPreExecute() {

			// The width is captured first because nearly every size computed below and in the
			// listeners is derived from it.
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			screenWidth = displayMetrics.widthPixels;

			// The loading dialog stays up until the last statement of bindClickListeners dismisses
			// it.
			loadingDialog = new ProgressDialog(NameArt.this);
			loadingDialog.setMessage("Loading Details...");
			loadingDialog.show();

			// Created here but attached to brushLayout only later, inside the runnable posted by
			// setupStickerViews.
			drawingView = new DrawingView(NameArt.this);
			addTextButton = (ImageView) findViewById(R.id.addtext);
			saveButton = (ImageView) findViewById(R.id.save);
			imageStickerView = (StickerView)findViewById(R.id.image_sticker_view);
			textStickerView = (StickerView)findViewById(R.id.sticker_view);
			dummyText = (TextView)findViewById(R.id.dummytext);
			paintTitle = (TextView)findViewById(R.id.painttext);
			magicTitle = (TextView)findViewById(R.id.magictext);
			textTitle = (TextView)findViewById(R.id.texttext);
			stickerOpacitySeekBar = (SeekBar)findViewById(R.id.stickeropacity);
			stickerShadowCheckBox = (CheckBox)findViewById(R.id.stickershadowonoff);
			topLayout = (LinearLayout)findViewById(R.id.topl111);
			stickersScroll = (HorizontalScrollView)findViewById(R.id.stickersscroll);
			stickerSettingsLayout = (RelativeLayout)findViewById(R.id.stickersettings);
			saveLayout = (RelativeLayout)findViewById(R.id.savelayout);
			stickersLayout = (LinearLayout)findViewById(R.id.stickerslayout);
			stickerButton = (ImageView)findViewById(R.id.sticker);
			heartsButton = (ImageView)findViewById(R.id.hearts);
			featherButton = (ImageView)findViewById(R.id.feather);
			coupleButton = (ImageView)findViewById(R.id.couple);
			iluButton = (ImageView)findViewById(R.id.ilu);
			strokeButton = (ImageView)findViewById(R.id.stroke);
			smileyButton = (ImageView)findViewById(R.id.smiley);
			birthdayButton = (ImageView)findViewById(R.id.birthday);
			funButton = (ImageView)findViewById(R.id.fun);
			textureBgButton = (ImageView)findViewById(R.id.texturebg);
			stickerLayout = (RelativeLayout)findViewById(R.id.stickerlayout);
			bgImageView = (ImageView)findViewById(R.id.bgimage);
			textEraserSeekBar = (SeekBar)findViewById(R.id.texteraserslider);
			textStickerSeekBar = (SeekBar)findViewById(R.id.textstcikerslider);
			magicEraserSeekBar = (SeekBar)findViewById(R.id.magiceraserslider);
			magicOpacitySeekBar = (SeekBar)findViewById(R.id.magicopacityslider);
			magicStickerSeekBar = (SeekBar)findViewById(R.id.magicstcikerslider);
			paintBrushSizeSeekBar = (SeekBar)findViewById(R.id.paintprushsize);
			paintEraserSizeSeekBar = (SeekBar)findViewById(R.id.painterasersize);
			paintOpacitySeekBar = (SeekBar)findViewById(R.id.paintopacitysize);
			paintColorPicker = (ColorPickerSeekBar)findViewById(R.id.paintcolorpicker);
			magicBrushButton=(ImageView)findViewById(R.id.magicbrush);
			textBrushButton=(ImageView)findViewById(R.id.textbrush);
			addStickerButton = (ImageView)findViewById(R.id.add_sticker);
			textEraserImage = (ImageView)findViewById(R.id.texteraserimage);
			textStickerImage = (ImageView)findViewById(R.id.textstcikerimage);
			magicEraserImage = (ImageView)findViewById(R.id.magiceraserimage);
			magicOpacityImage = (ImageView)findViewById(R.id.magicopacityimage);
			magicStickerImage = (ImageView)findViewById(R.id.magicstcikerimage);
			paintEraserImage = (ImageView)findViewById(R.id.painteraserimage);
			paintColorImage = (ImageView)findViewById(R.id.paintcolorimage);
			paintColorVisualImage = (ImageView)findViewById(R.id.paintcolorvisualimage);
			paintBrushImage = (ImageView)findViewById(R.id.paintbrushimage);
			// The colour bar in the paint panel is forced visible regardless of its layout state.
			paintColorPicker.setVisibility(View.VISIBLE);
			paintBrushButton=(ImageView)findViewById(R.id.paintbrush);
			buttonsLayout = (LinearLayout)findViewById(R.id.buttonslayout);
			subStickersLayout = (LinearLayout)findViewById(R.id.substickersl);
			brushLayout=(RelativeLayout)findViewById(R.id.brushlayout);
			textBrushLayout=(LinearLayout)findViewById(R.id.textbrushlayout);
			textAddLayout= (LinearLayout)findViewById(R.id.texttypesonoff);
			textEraserToggle= (LinearLayout)findViewById(R.id.texteraseronoff);
			textEraserLayout= (LinearLayout)findViewById(R.id.texteraserl);
			textEraserOptionsLayout= (LinearLayout)findViewById(R.id.texteraserll);
			textStickerLayout= (LinearLayout)findViewById(R.id.textstcikerl);
			textBrushToggle= (LinearLayout)findViewById(R.id.textbrushonoff);
			magicBrushLayout= (LinearLayout)findViewById(R.id.magicbrushlayout);
			magicTypesToggle= (LinearLayout)findViewById(R.id.magictypesonoff);
			magicBrushTypesLayout= (LinearLayout)findViewById(R.id.magicbrushtypes);
			magicEraserToggle= (LinearLayout)findViewById(R.id.magiceraseronoff);
			magicEraserLayout= (LinearLayout)findViewById(R.id.magiceraserl);
			magicEraserOptionsLayout= (LinearLayout)findViewById(R.id.magiceraserll);
			magicStickerLayout= (LinearLayout)findViewById(R.id.magicstcikerl);
			magicBrushToggle= (LinearLayout)findViewById(R.id.magicbrushonoff);
			paintColorOptions= (LinearLayout)findViewById(R.id.paintcolorl);
			paintBrushOptions= (LinearLayout)findViewById(R.id.paintbrushl);
			paintMainLayout= (LinearLayout)findViewById(R.id.paintmainll);
			paintBrushLayout= (LinearLayout)findViewById(R.id.paintbrushlayout);
			paintColorToggle= (LinearLayout)findViewById(R.id.paintcolor);
			paintBrushToggle= (LinearLayout)findViewById(R.id.paintbrushonoff);
			paintEraserLayout= (LinearLayout)findViewById(R.id.paintbrusheraserl);
			paintEraserToggle= (LinearLayout)findViewById(R.id.painteraseronoff);
			undoRedoLayout= (LinearLayout)findViewById(R.id.undoredolayout);
			bgImageOverlay = (ImageView)findViewById(R.id.bgimage_overley);
			bgOverlayButton = (ImageView)findViewById(R.id.bg_overley);
			overlayScroll = (HorizontalScrollView)findViewById(R.id.overscroll);
			overlayLayout =(LinearLayout)findViewById(R.id.overlaylayout);
			// The index comes from the previous selection screen and must be within the range of
			// backgroundIds, or this throws.
			int selectedPosition = NameArtSelectionWithAds.selectedPosition;
			bgImageView.setImageResource(ColorSwatchIds.backgroundIds[selectedPosition]);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return setupStickerViews((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// The runnable from setupStickerViews was posted to the main thread before
			// doInBackground returned. Both go through the main looper's queue in order, so by the
			// time listeners are bound, textDialog, paintColorDialog, backgroundColorDialog and the sized
			// layers already exist.
			bindClickListeners((String) result);
		}
		
		/**
		 * Attaches every control handler for the editing screen. The loading dialog is dismissed
		 * at the end, so the screen cannot be used before all handlers exist.
		 */
		private void bindClickListeners(String result) {
			// Replaces the main button row with the sticker category row and hides both thumbnail
			// strips.
			addStickerButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					clearStickerSelection();
					stickersScroll.setVisibility(View.GONE);
					overlayScroll.setVisibility(View.GONE);
					buttonsLayout.setVisibility(View.GONE);
					subStickersLayout.setVisibility(View.VISIBLE);
				}
			});
			// Every category button follows the same steps: clear the selection, empty the shared
			// strip, rebuild the cached list if its size differs from the id array, and add each
			// thumbnail at screenWidth/5 square (216 px on a 1080-px screen). Emptying the strip
			// first matters because cached views may still be attached from an earlier opening,
			// and a view cannot be added to a second parent.
			stickerButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					clearStickerSelection();
					stickersLayout.removeAllViews();
					if (stickerViews == null || stickerViews.size() == 0 || stickerViews.size() != ColorSwatchIds.stickerIds.length) {
						stickerViews = createStickerViews(ColorSwatchIds.stickerIds, ColorSwatchIds.stickerThumbIds);
					}
					for (int i = 0; i < stickerViews.size(); i++) {
						stickersLayout.addView(stickerViews.get(i));
						ViewGroup.LayoutParams layoutParams = stickerViews.get(i).getLayoutParams();
						layoutParams.width = screenWidth / 5;
						layoutParams.height = screenWidth / 5;
						stickerViews.get(i).setLayoutParams(layoutParams);
					}
					// Asking the strip's parent chain to focus the first thumbnail brings the
					// strip back to its start each time a category opens.
					stickerViews.get(0).getParent().requestChildFocus(stickerViews.get(0), stickerViews.get(0));
					stickersScroll.setVisibility(View.VISIBLE);
				}
			});
			// Changes the opacity of currentSticker as the bar moves. The image layer is unlocked
			// first.
			stickerOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (currentSticker != null) {
						imageStickerView.setLocked(false);
						currentSticker.setStickerAlpha(progress);
					}
				}
			});
			// Each change of the box flips the current sticker's own shadow flag rather than
			// reading isChecked.
			stickerShadowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (currentSticker != null) {
						imageStickerView.setLocked(false);
						currentSticker.setShadow(!currentSticker.hasShadow());
						textStickerView.invalidate();
					}
				}
			});
			heartsButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					clearStickerSelection();
					stickersLayout.removeAllViews();
					System.out.println("11......" + heartViews.size() + "...22........" + ColorSwatchIds.heartIds.length);
					// Unlike the other categories, the heart list is rebuilt only when it holds
					// fewer views than there are heart ids.
					if (heartViews == null || heartViews.size() == 0 || heartViews.size() < ColorSwatchIds.heartIds.length) {
						heartViews = createStickerViews(ColorSwatchIds.heartIds, ColorSwatchIds.heartThumbIds);
					}
					for (int i = 0; i < heartViews.size(); i++) {
						stickersLayout.addView(heartViews.get(i));
						ViewGroup.LayoutParams layoutParams = heartViews.get(i).getLayoutParams();
						layoutParams.width = screenWidth / 5;
						layoutParams.height = screenWidth / 5;
						heartViews.get(i).setLayoutParams(layoutParams);
					}
					heartViews.get(0).getParent().requestChildFocus(heartViews.get(0), heartViews.get(0));
					stickersScroll.setVisibility(View.VISIBLE);
				}
			});
			featherButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					clearStickerSelection();
					stickersLayout.removeAllViews();
					if (featherViews == null || featherViews.size() == 0 || featherViews.size() != ColorSwatchIds.featherIds.length) {
						featherViews = createStickerViews(ColorSwatchIds.featherIds, ColorSwatchIds.featherThumbIds);
					}
					for (int i = 0; i < featherViews.size(); i++) {
						stickersLayout.addView(featherViews.get(i));
						ViewGroup.LayoutParams layoutParams = featherViews.get(i).getLayoutParams();
						layoutParams.width = screenWidth / 5;
						layoutParams.height = screenWidth / 5;
						featherViews.get(i).setLayoutParams(layoutParams);
					}
					featherViews.get(0).getParent().requestChildFocus(featherViews.get(0), featherViews.get(0));
					stickersScroll.setVisibility(View.VISIBLE);
				}
			});
			coupleButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					clearStickerSelection();
					stickersLayout.removeAllViews();
					if (coupleViews == null || coupleViews.size() == 0 || coupleViews.size() != ColorSwatchIds.coupleIds.length) {
						coupleViews = createStickerViews(ColorSwatchIds.coupleIds, ColorSwatchIds.coupleThumbIds);
					}
					for (int i = 0; i < coupleViews.size(); i++) {
						stickersLayout.addView(coupleViews.get(i));
						ViewGroup.LayoutParams layoutParams = coupleViews.get(i).getLayoutParams();
						layoutParams.width = screenWidth / 5;
						layoutParams.height = screenWidth / 5;
						coupleViews.get(i).setLayoutParams(layoutParams);
					}
					coupleViews.get(0).getParent().requestChildFocus(coupleViews.get(0), coupleViews.get(0));
					stickersScroll.setVisibility(View.VISIBLE);
				}
			});
			iluButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					clearStickerSelection();
					stickersLayout.removeAllViews();
					if (iluViews == null || iluViews.size() == 0 || iluViews.size() != ColorSwatchIds.iluIds.length) {
						iluViews = createStickerViews(ColorSwatchIds.iluIds, ColorSwatchIds.iluThumbIds);
					}
					for (int i = 0; i < iluViews.size(); i++) {
						stickersLayout.addView(iluViews.get(i));
						ViewGroup.LayoutParams layoutParams = iluViews.get(i).getLayoutParams();
						layoutParams.width = screenWidth / 5;
						layoutParams.height = screenWidth / 5;
						iluViews.get(i).setLayoutParams(layoutParams);
					}
					iluViews.get(0).getParent().requestChildFocus(iluViews.get(0), iluViews.get(0));
					stickersScroll.setVisibility(View.VISIBLE);
				}
			});
			strokeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					clearStickerSelection();
					stickersLayout.removeAllViews();
					if (strokeViews == null || strokeViews.size() == 0 || strokeViews.size() != ColorSwatchIds.strokeIds.length) {
						strokeViews = createStickerViews(ColorSwatchIds.strokeIds, ColorSwatchIds.strokeThumbIds);
					}
					for (int i = 0; i < strokeViews.size(); i++) {
						stickersLayout.addView(strokeViews.get(i));
						ViewGroup.LayoutParams layoutParams = strokeViews.get(i).getLayoutParams();
						layoutParams.width = screenWidth / 5;
						layoutParams.height = screenWidth / 5;
						strokeViews.get(i).setLayoutParams(layoutParams);
					}
					strokeViews.get(0).getParent().requestChildFocus(strokeViews.get(0), strokeViews.get(0));
					stickersScroll.setVisibility(View.VISIBLE);
				}
			});
			smileyButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					clearStickerSelection();
					stickersLayout.removeAllViews();
					if (smileyViews == null || smileyViews.size() == 0 || smileyViews.size() != ColorSwatchIds.smileyIds.length) {
						smileyViews = createStickerViews(ColorSwatchIds.smileyIds, ColorSwatchIds.smileyThumbIds);
					}
					for (int i = 0; i < smileyViews.size(); i++) {
						stickersLayout.addView(smileyViews.get(i));
						ViewGroup.LayoutParams layoutParams = smileyViews.get(i).getLayoutParams();
						layoutParams.width = screenWidth / 5;
						layoutParams.height = screenWidth / 5;
						smileyViews.get(i).setLayoutParams(layoutParams);
					}
					smileyViews.get(0).getParent().requestChildFocus(smileyViews.get(0), smileyViews.get(0));
					stickersScroll.setVisibility(View.VISIBLE);
				}
			});
			birthdayButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					clearStickerSelection();
					stickersLayout.removeAllViews();
					if (birthdayViews == null || birthdayViews.size() == 0 || birthdayViews.size() != ColorSwatchIds.birthdayIds.length) {
						birthdayViews = createStickerViews(ColorSwatchIds.birthdayIds, ColorSwatchIds.birthdayThumbIds);
					}
					for (int i = 0; i < birthdayViews.size(); i++) {
						stickersLayout.addView(birthdayViews.get(i));
						ViewGroup.LayoutParams layoutParams = birthdayViews.get(i).getLayoutParams();
						layoutParams.width = screenWidth / 5;
						layoutParams.height = screenWidth / 5;
						birthdayViews.get(i).setLayoutParams(layoutParams);
					}
					birthdayViews.get(0).getParent().requestChildFocus(birthdayViews.get(0), birthdayViews.get(0));
					stickersScroll.setVisibility(View.VISIBLE);
				}
			});
			funButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					clearStickerSelection();
					stickersLayout.removeAllViews();
					if (funViews == null || funViews.size() == 0 || funViews.size() != ColorSwatchIds.funIds.length) {
						funViews = createStickerViews(ColorSwatchIds.funIds, ColorSwatchIds.funThumbIds);
					}
					for (int i = 0; i < funViews.size(); i++) {
						stickersLayout.addView(funViews.get(i));
						ViewGroup.LayoutParams layoutParams = funViews.get(i).getLayoutParams();
						layoutParams.width = screenWidth / 5;
						layoutParams.height = screenWidth / 5;
						funViews.get(i).setLayoutParams(layoutParams);
					}
					funViews.get(0).getParent().requestChildFocus(funViews.get(0), funViews.get(0));
					stickersScroll.setVisibility(View.VISIBLE);
				}
			});
			textureBgButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					clearStickerSelection();
					overlayScroll.setVisibility(View.GONE);
					// The same button both opens and closes the background strip. Building the
					// views can run out of memory, so that failure is caught and reported with a
					// toast, and the strip stays closed.
					if (stickersScroll.getVisibility() == View.GONE) {
						// The background strip is filled through createGalleryViews, so its first
						// two tiles are the gallery picker and the colour picker, followed by the
						// background thumbnails.
						if (textureViews == null || textureViews.size() == 0 || textureViews.size() != ColorSwatchIds.backgroundIds.length) {
							try{
								textureViews = createGalleryViews(ColorSwatchIds.backgroundIds, ColorSwatchIds.backgroundThumbIds);
							} catch (OutOfMemoryError e) {
								Toast.makeText(getApplicationContext(), "Sorry.. Limit Exceeded", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						stickersLayout.removeAllViews();
						for (int i = 0; i < textureViews.size(); i++) {
							stickersLayout.addView(textureViews.get(i));
							ViewGroup.LayoutParams layoutParams = textureViews.get(i).getLayoutParams();
							layoutParams.width = screenWidth / 5;
							layoutParams.height = screenWidth / 5;
							textureViews.get(i).setLayoutParams(layoutParams);
						}
						// Marks the strip as opened from here, so onBackPressed closes it on the
						// next back press.
						stickerScrollPending = true;
						textureViews.get(0).getParent().requestChildFocus(textureViews.get(0), textureViews.get(0));
						stickersScroll.setVisibility(View.VISIBLE);
					} else {
						stickersScroll.setVisibility(View.GONE);
					}
				}
			});
			// Tapping the empty canvas area clears the sticker selection. The brush modes make
			// this container non-clickable while they are active.
			stickerLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					clearStickerSelection();
				}
			});
			// Toggles the overlay strip between VISIBLE and INVISIBLE and rebuilds its thumbnails
			// on every tap. Each overlay is decoded and scaled to screenWidth/5 square (216 px at
			// 1080 px width).
			bgOverlayButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					stickersScroll.setVisibility(View.GONE);
					if (overlayScroll.getVisibility() == View.VISIBLE)
						overlayScroll.setVisibility(View.INVISIBLE);
					else
						overlayScroll.setVisibility(View.VISIBLE);
					overlayLayout.removeAllViews();
					for (int i = 0; i < overlayIds.length; i++) {
						ImageView overlayView = new ImageView(getApplicationContext());
						overlayView.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), overlayIds[i]), screenWidth / 5, screenWidth / 5, true));
						overlayView.setPadding(10, 10, 10, 10);
						overlayLayout.addView(overlayView);
						final int position = i;
						overlayView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// The tile's position is captured as a final copy so each listener
								// keeps its own index rather than the loop's last value.
								if (position == 0)
									bgImageOverlay.setVisibility(View.GONE);
								else {
									bgImageOverlay.setVisibility(View.VISIBLE);
									bgImageOverlay.setImageResource(overlayIds[position]);
								}
							}
						});
					}
				}
			});
			// Enters paint mode: both sticker layers are locked and deselected, the strips and
			// sticker settings are hidden, the paint panel opens on brush options, and drawingView
			// is left with only painting enabled. The brush size is reset to 75 on every entry.
			paintBrushButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					stickersScroll.setVisibility(View.GONE);
					overlayScroll.setVisibility(View.GONE);
					if (textStickerView != null) {
						textStickerView.setLocked(true);
						textStickerView.clearSelection();
					}
					if (imageStickerView != null) {
						imageStickerView.setLocked(true);
						imageStickerView.clearSelection();
					}
					stickerSettingsLayout.setVisibility(View.GONE);
					topLayout.setVisibility(View.VISIBLE);
					paintColorOptions.setVisibility(View.GONE);
					paintTitle.setText("Paint Brush");
					paintMainLayout.setVisibility(View.VISIBLE);
					paintBrushOptions.setVisibility(View.VISIBLE);
					paintEraserLayout.setVisibility(View.GONE);
					// Turning off clicks on the canvas container keeps taps from clearing
					// selections while the user draws.
					stickerLayout.setClickable(false);
					undoRedoLayout.setVisibility(View.VISIBLE);
					drawingView.setMagicBrush(false);
					drawingView.setErase(false);
					drawingView.setPainting(true);
					drawingView.setTextBrush(false);
					paintBrushLayout.setVisibility(View.VISIBLE);
					drawingView.setSize(75.0f);
				}
			});
			// The brush, eraser and colour toggles switch the visible sub-panel and set the four
			// drawingView mode flags so that exactly one mode (or erase) is on.
			paintBrushToggle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					paintTitle.setText("Paint Brush");
					paintMainLayout.setVisibility(View.VISIBLE);
					paintBrushOptions.setVisibility(View.VISIBLE);
					paintColorOptions.setVisibility(View.GONE);
					paintEraserLayout.setVisibility(View.GONE);
					drawingView.setTextBrush(false);
					drawingView.setPainting(true);
					drawingView.setErase(false);
					drawingView.setMagicBrush(false);
				}
			});
			paintEraserToggle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					paintTitle.setText("Paint Eraser");
					paintMainLayout.setVisibility(View.VISIBLE);
					paintBrushOptions.setVisibility(View.GONE);
					paintColorOptions.setVisibility(View.GONE);
					paintEraserLayout.setVisibility(View.VISIBLE);
					drawingView.setTextBrush(false);
					drawingView.setErase(true);
					drawingView.setMagicBrush(false);
					drawingView.setPainting(false);
				}
			});
			paintColorToggle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					paintTitle.setText("Paint Brush");
					paintMainLayout.setVisibility(View.VISIBLE);
					paintBrushOptions.setVisibility(View.GONE);
					paintColorOptions.setVisibility(View.VISIBLE);
					paintEraserLayout.setVisibility(View.GONE);
					drawingView.setTextBrush(false);
					drawingView.setMagicBrush(false);
					drawingView.setPainting(true);
					drawingView.setErase(false);
				}
			});
			// Opens the paint colour picker, which was created during setup in the posted
			// runnable.
			paintColorImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					paintColorDialog.showDialog();
				}
			});
			// Every colour change sets the brush colour and recolours the preview. The preview
			// drawable must be a LayerDrawable whose shape_id layer is a GradientDrawable, or the
			// casts throw.
			paintColorPicker.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekbarChangeListener() {
				public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
					drawingView.setPaintColor(color);
					GradientDrawable gd = (GradientDrawable)((LayerDrawable)paintColorVisualImage.getDrawable()).findDrawableByLayerId(R.id.shape_id);
					gd.setColor(color);
				}

				public void onStartColorTracking(SeekBar seekBar) {
				}

				public void onStopColorTracking(SeekBar seekBar) {
				}
			});
			// The preview is sized as screenWidth*progress/1500. Multiplying before dividing keeps
			// the integer maths from collapsing to 0: at 1080 px and progress 75 the preview is 54
			// px. The raw progress also becomes the drawing size.
			paintEraserSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					ViewGroup.LayoutParams layoutParams = paintEraserImage.getLayoutParams();
					layoutParams.width = screenWidth * seekBar.getProgress() / 1500;
					layoutParams.height = screenWidth * seekBar.getProgress() / 1500;
					paintEraserImage.setLayoutParams(layoutParams);
					drawingView.setSize(seekBar.getProgress());
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			paintOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// The preview takes a 0–1 float (progress/255, so 128 gives about 0.5), while
					// the brush takes the raw 0–255 value.
					paintColorVisualImage.setAlpha(progress / 255.0f);
					drawingView.setBrushAlpha(seekBar.getProgress());
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			paintBrushSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					ViewGroup.LayoutParams layoutParams = paintBrushImage.getLayoutParams();
					layoutParams.width = screenWidth * seekBar.getProgress() / 1500;
					layoutParams.height = screenWidth * seekBar.getProgress() / 1500;
					paintBrushImage.setLayoutParams(layoutParams);
					drawingView.setSize(seekBar.getProgress());
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			// The magic brush, eraser and types toggles switch sub-panels and set the mode flags.
			// Only the types toggle swaps the main magic panel for the style list.
			magicBrushToggle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					magicTitle.setText("Magic Brush");
					magicEraserOptionsLayout.setVisibility(View.VISIBLE);
					magicStickerLayout.setVisibility(View.VISIBLE);
					magicEraserLayout.setVisibility(View.GONE);
					drawingView.setMagicBrush(true);
					drawingView.setErase(false);
					drawingView.setPainting(false);
					drawingView.setTextBrush(false);
				}
			});
			// Same sizing rule as the paint eraser: screenWidth*progress/1500 pixels for the
			// preview, and the raw progress for the drawing size.
			magicEraserSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					ViewGroup.LayoutParams layoutParams = magicEraserImage.getLayoutParams();
					layoutParams.width = screenWidth * seekBar.getProgress() / 1500;
					layoutParams.height = screenWidth * seekBar.getProgress() / 1500;
					magicEraserImage.setLayoutParams(layoutParams);
					drawingView.setSize(seekBar.getProgress());
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			magicOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// This ImageView alpha setter takes an int from 0 to 255, so the progress is
					// passed unscaled.
					magicOpacityImage.setAlpha(progress);
					drawingView.setBrushAlpha(seekBar.getProgress());
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			magicStickerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Progress 0 is ignored so the scale never becomes zero. At progress 100 the
					// scale is 1.0 and the preview is 1080*100/2000 = 54 px on a 1080-px screen.
					if (progress != 0) {
						ViewGroup.LayoutParams layoutParams = magicStickerImage.getLayoutParams();
						layoutParams.width = screenWidth * seekBar.getProgress() / 2000;
						layoutParams.height = screenWidth * seekBar.getProgress() / 2000;
						magicStickerImage.setLayoutParams(layoutParams);
						drawingView.setMagicScale(seekBar.getProgress() / 100.0f);
					}
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			// Enters magic brush mode, locking and deselecting both sticker layers like the paint
			// button, but without resetting the brush size.
			magicBrushButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					stickersScroll.setVisibility(View.GONE);
					overlayScroll.setVisibility(View.GONE);
					if (textStickerView != null) {
						textStickerView.setLocked(true);
						textStickerView.clearSelection();
					}
					if (imageStickerView != null) {
						imageStickerView.setLocked(true);
						imageStickerView.clearSelection();
					}
					stickerSettingsLayout.setVisibility(View.GONE);
					topLayout.setVisibility(View.VISIBLE);
					stickerLayout.setClickable(false);
					undoRedoLayout.setVisibility(View.VISIBLE);
					drawingView.setMagicBrush(true);
					drawingView.setErase(false);
					drawingView.setPainting(false);
					drawingView.setTextBrush(false);
					magicBrushLayout.setVisibility(View.VISIBLE);
				}
			});
			magicTypesToggle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					magicTitle.setText("Magic Brush");
					magicEraserOptionsLayout.setVisibility(View.VISIBLE);
					magicStickerLayout.setVisibility(View.VISIBLE);
					magicEraserLayout.setVisibility(View.GONE);
					drawingView.setMagicBrush(true);
					drawingView.setErase(false);
					drawingView.setPainting(false);
					drawingView.setTextBrush(false);
					magicBrushLayout.setVisibility(View.GONE);
					magicBrushTypesLayout.setVisibility(View.VISIBLE);
				}
			});
			magicEraserToggle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					magicTitle.setText("Magic Eraser");
					magicEraserOptionsLayout.setVisibility(View.VISIBLE);
					magicStickerLayout.setVisibility(View.GONE);
					magicEraserLayout.setVisibility(View.VISIBLE);
					drawingView.setErase(true);
					drawingView.setMagicBrush(false);
					drawingView.setPainting(false);
					drawingView.setTextBrush(false);
				}
			});
			textBrushToggle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					textTitle.setText("Text Brush");
					textEraserOptionsLayout.setVisibility(View.VISIBLE);
					textStickerLayout.setVisibility(View.VISIBLE);
					textEraserLayout.setVisibility(View.GONE);
					drawingView.setMagicBrush(false);
					drawingView.setTextBrush(true);
					drawingView.setErase(false);
					drawingView.setPainting(false);
				}
			});
			// The text eraser uses the same /1500 preview rule and raw-progress size as the other
			// erasers.
			textEraserSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					ViewGroup.LayoutParams layoutParams = textEraserImage.getLayoutParams();
					layoutParams.width = screenWidth * seekBar.getProgress() / 1500;
					layoutParams.height = screenWidth * seekBar.getProgress() / 1500;
					textEraserImage.setLayoutParams(layoutParams);
					drawingView.setSize(seekBar.getProgress());
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			textStickerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					ViewGroup.LayoutParams layoutParams = textStickerImage.getLayoutParams();
					// The text brush preview uses /1000: progress 100 gives 108 px at 1080 px
					// width, with a text scale of 1.0.
					layoutParams.width = screenWidth * seekBar.getProgress() / 1000;
					layoutParams.height = screenWidth * seekBar.getProgress() / 1000;
					textStickerImage.setLayoutParams(layoutParams);
					drawingView.setTextScale(seekBar.getProgress() / 100.0f);
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			// Enters text brush mode, locking and deselecting both sticker layers and showing the
			// text brush panel.
			textBrushButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					stickersScroll.setVisibility(View.GONE);
					overlayScroll.setVisibility(View.GONE);
					if (textStickerView != null) {
						textStickerView.setLocked(true);
						textStickerView.clearSelection();
					}
					if (imageStickerView != null) {
						imageStickerView.setLocked(true);
						imageStickerView.clearSelection();
					}
					stickerSettingsLayout.setVisibility(View.GONE);
					topLayout.setVisibility(View.VISIBLE);
					stickerLayout.setClickable(false);
					undoRedoLayout.setVisibility(View.VISIBLE);
					drawingView.setMagicBrush(false);
					drawingView.setTextBrush(true);
					drawingView.setErase(false);
					drawingView.setPainting(false);
					textBrushLayout.setVisibility(View.VISIBLE);
				}
			});
			textAddLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Setting textMode to 1 before the dialog opens makes its add button turn the
					// text into a brush bitmap instead of a sticker.
					textMode = 1;
					textDialog.show();
					textTitle.setText("Text Brush");
					textEraserOptionsLayout.setVisibility(View.VISIBLE);
					textStickerLayout.setVisibility(View.VISIBLE);
					textEraserLayout.setVisibility(View.GONE);
					drawingView.setMagicBrush(false);
					drawingView.setTextBrush(true);
					drawingView.setErase(false);
					drawingView.setPainting(false);
				}
			});
			textEraserToggle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					textTitle.setText("Text Eraser");
					textEraserOptionsLayout.setVisibility(View.VISIBLE);
					textStickerLayout.setVisibility(View.GONE);
					textEraserLayout.setVisibility(View.VISIBLE);
					drawingView.setErase(true);
					drawingView.setMagicBrush(false);
					drawingView.setTextBrush(false);
					drawingView.setPainting(false);
				}
			});
			// The selection is cleared before saving so selection handles are not captured in the
			// saved image.
			saveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clearStickerSelection();
					saveCanvasImage();
				}
			});
			addTextButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Mode 0 makes the dialog's add button place the text as a sticker on the text
					// layer.
					textMode = 0;
					stickersScroll.setVisibility(View.GONE);
					overlayScroll.setVisibility(View.GONE);
					clearStickerSelection();
					textDialog.show();
				}
			});
			loadingDialog.dismiss();
		}
		
		/**
		 * Only queues a runnable with runOnUiThread and returns null, because views may be touched
		 * only on the main thread. The queued work builds the text dialog and colour pickers,
		 * measures the base text size, attaches drawingView and sizes every layer.
		 */
		protected String setupStickerViews(String... imageIDs){

			runOnUiThread(new Runnable(){

				public void run() {

					imageStickerView.setLocked(false);
					// On the image layer, a drag shows the sticker settings when the layer has
					// stickers and deselects the text layer, and a double tap makes that sticker
					// currentSticker.
					imageStickerView.setStickerActionListener(new StickerView.StickerActionListener() {

						public void onStickerChosen(Sticker sticker) {
						}

						public void onStickerDeleted(Sticker sticker) {
						}

						public void onStickerDragged(Sticker sticker) {
							if (imageStickerView.getStickerCount() > 0) {
								stickerSettingsLayout.setVisibility(View.VISIBLE);
							}
							if (textStickerView != null) {
								textStickerView.setLocked(false);
								textStickerView.clearSelection();
							}
						}

						public void onStickerScaled(Sticker sticker) {
						}

						public void onStickerFlipped(Sticker sticker) {
						}

						public void onStickerDoubleTapped(Sticker sticker) {
							currentSticker = (ImageSticker) sticker;
						}

						public void onStickerRenamed(Sticker sticker) {
						}

						public void onStickerSelected(Sticker sticker) {
						}

						public void onStickerDeselected(Sticker sticker) {
						}
					});
					textStickerView.setLocked(false);
					// On the text layer, a drag hides the image sticker settings and deselects the
					// image layer, and a double tap records the sticker in textSticker.
					textStickerView.setStickerActionListener(new StickerView.StickerActionListener() {


						public void onStickerChosen(Sticker sticker) {
						}

						public void onStickerDragged(Sticker sticker) {
							stickerSettingsLayout.setVisibility(View.GONE);
							if(imageStickerView!=null){
								imageStickerView.setLocked(false);
								imageStickerView.clearSelection();
							}
						}

						public void onStickerDeleted(Sticker sticker) {
						}

						public void onStickerScaled(Sticker sticker) {
						}

						public void onStickerFlipped(Sticker sticker) {
						}

						public void onStickerDoubleTapped(Sticker sticker) {
							textSticker = (TextSticker)sticker;
						}

						public void onStickerRenamed(Sticker sticker) {
						}

						public void onStickerSelected(Sticker sticker) {
						}

						public void onStickerDeselected(Sticker sticker) {
						}
					});
					// textDialog is created here. Both text buttons show it, so it must exist
					// before bindClickListeners runs.
					showTextDialog();
					dummyText.setTextSize(1);
					dummyText.setText("r");
					// grow the text size until a single glyph spans half the screen width
					int i = 1;
					while(dummyText.getPaint().measureText((String) dummyText.getText()) < screenWidth/2){
						i++;
						dummyText.setTextSize(i);
						textBaseSize = i;
					}
					// The drawing surface is added to brushLayout only here, on the main thread.
					brushLayout.addView(drawingView);
					// Picking a background colour also clears the background bitmap, so the colour
					// is not hidden behind the image.
					backgroundColorDialog = new ColorPickerDialog(NameArt.this, getApplicationContext(), defaultColor, false, new ColorPickerDialog.OnColorPickedListener()  
					{  
						@Override  
						public void onColorPicked(ColorPickerDialog dialog, int color) {
							bgImageView.setBackgroundColor(color);
							bgImageView.setImageBitmap(null);
						}  
					});
						paintColorDialog = new ColorPickerDialog(NameArt.this, getApplicationContext(), defaultColor, false, new ColorPickerDialog.OnColorPickedListener()  
					{  
						@Override  
						public void onColorPicked(ColorPickerDialog dialog, int color) {
							drawingView.setPaintColor(color);
							GradientDrawable gd = (GradientDrawable)((LayerDrawable)paintColorVisualImage.getDrawable()).findDrawableByLayerId(R.id.shape_id);
							gd.setColor(color);
						}  
					});
						// The size is set while erase mode is on and erase is then switched off.
						// Both scales start at 1.0, which the handlers map to progress 100.
						drawingView.setErase(true);
						drawingView.setSize(75.0f);
						drawingView.setErase(false);
						drawingView.setMagicScale(1.0f);
						drawingView.setTextScale(1.0f);
						// Each preview icon starts at a tenth of the screen width (108 px at 1080
						// px) until its seek bar first moves.
						ViewGroup.LayoutParams layoutParams = magicStickerImage.getLayoutParams();
						layoutParams.width = screenWidth / 10;
						layoutParams.height = screenWidth / 10;
						magicStickerImage.setLayoutParams(layoutParams);
						layoutParams = magicEraserImage.getLayoutParams();
						layoutParams.width = screenWidth / 10;
						layoutParams.height = screenWidth / 10;
						magicEraserImage.setLayoutParams(layoutParams);
						layoutParams = magicOpacityImage.getLayoutParams();
						layoutParams.width = screenWidth / 10;
						layoutParams.height = screenWidth / 10;
						magicOpacityImage.setLayoutParams(layoutParams);
						layoutParams = paintEraserImage.getLayoutParams();
						layoutParams.width = screenWidth / 10;
						layoutParams.height = screenWidth / 10;
						paintEraserImage.setLayoutParams(layoutParams);
						layoutParams = paintColorImage.getLayoutParams();
						layoutParams.width = screenWidth / 10;
						layoutParams.height = screenWidth / 10;
						paintColorImage.setLayoutParams(layoutParams);
						layoutParams = paintBrushImage.getLayoutParams();
						layoutParams.width = screenWidth / 10;
						layoutParams.height = screenWidth / 10;
						paintBrushImage.setLayoutParams(layoutParams);
						layoutParams = textStickerImage.getLayoutParams();
						layoutParams.width = screenWidth / 10;
						layoutParams.height = screenWidth / 10;
						textStickerImage.setLayoutParams(layoutParams);
						layoutParams = textEraserImage.getLayoutParams();
						layoutParams.width = screenWidth / 10;
						layoutParams.height = screenWidth / 10;
						textEraserImage.setLayoutParams(layoutParams);
						// The background, drawing, save, sticker container and both sticker layers
						// are all screenWidth square, so they overlap exactly and the saved image
						// is square.
						layoutParams = bgImageView.getLayoutParams();
						layoutParams.width = screenWidth;
						layoutParams.height = screenWidth;
						bgImageView.setLayoutParams(layoutParams);
						layoutParams = brushLayout.getLayoutParams();
						layoutParams.width = screenWidth;
						layoutParams.height = screenWidth;
						brushLayout.setLayoutParams(layoutParams);
						layoutParams = saveLayout.getLayoutParams();
						layoutParams.width = screenWidth;
						layoutParams.height = screenWidth;
						saveLayout.setLayoutParams(layoutParams);
						layoutParams = stickerLayout.getLayoutParams();
						layoutParams.width = screenWidth;
						layoutParams.height = screenWidth;
						stickerLayout.setLayoutParams(layoutParams);
						layoutParams = imageStickerView.getLayoutParams();
						layoutParams.width = screenWidth;
						layoutParams.height = screenWidth;
						imageStickerView.setLayoutParams(layoutParams);
						layoutParams = textStickerView.getLayoutParams();
						layoutParams.width = screenWidth;
						layoutParams.height = screenWidth;
						textStickerView.setLayoutParams(layoutParams);
				}

			});

			return null;
		}
	}
	
	/**
	 * Builds a new full-screen translucent dialog for composing text: a live preview (actualText),
	 * an entry field, and five pager pages for font, colour, shadow, texture and gradient. Its
	 * handlers write the activity's style fields, and the add button passes them, according to
	 * textMode, to addTextSticker or to the text brush through drawTextBitmap.
	 */
	public void showTextDialog(){

		textDialog = new Dialog(NameArt.this, android.R.style.Theme_Translucent_NoTitleBar);
		LayoutInflater inflater = LayoutInflater.from(NameArt.this);
		final View dialogView = inflater.inflate(R.layout.textselect, null);
		textDialog.setContentView(dialogView);
		final SeekBar opacitySeekBar = (SeekBar)textDialog.findViewById(R.id.textopacityseekbar);
		final MyCustomTextView actualText = (MyCustomTextView)textDialog.findViewById(R.id.actualtext);
		final ImageView fontButton = (ImageView)textDialog.findViewById(R.id.textfontslect); 
		final ImageView colorButton = (ImageView)textDialog.findViewById(R.id.textcolorslect); 
		final ImageView shadowButton = (ImageView)textDialog.findViewById(R.id.textshadowslect); 
		final ImageView shaderButton = (ImageView)textDialog.findViewById(R.id.textshaderslect); 
		final ImageView gradientButton = (ImageView)textDialog.findViewById(R.id.textgradientslect); 
		ImageView shadowColorButton = (ImageView)textDialog.findViewById(R.id.picker2); 
		SeekBar radiusSeekBar = (SeekBar)textDialog.findViewById(R.id.radius);
		SeekBar xSeekBar = (SeekBar)textDialog.findViewById(R.id.x);
		SeekBar ySeekBar = (SeekBar)textDialog.findViewById(R.id.y);
		opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The stored alpha is clamped to 255, while the preview uses progress/max; with
				// max 255, progress 128 gives about 0.5.
				textAlpha = progress;
				if(textAlpha >= 255)
					textAlpha = 255;
				float alpha=(1.0f * progress)/seekBar.getMax();
				actualText.setAlpha(alpha);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The radius is stored before the shadow is reapplied, so the preview always uses
				// all four current shadow values together.
				shadowRadius = progress;
				actualText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		xSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The offset is centred on progress 10: progress 0 gives -10, 10 gives 0 and 20
				// gives +10.
				shadowDx = progress - 10;
				actualText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		ySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The second assignment replaces the first, so dy uses the same centred rule as
				// dx.
				shadowDy = progress;
				shadowDy = progress - 10;
				actualText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		shadowColorButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A new picker is built on every tap.
				ColorPickerDialog shadowColorDialog = new ColorPickerDialog(NameArt.this, getApplicationContext(), defaultColor, false, new ColorPickerDialog.OnColorPickedListener()  
				{  
					@Override  
					public void onColorPicked(ColorPickerDialog dialog, int color) {
						// The picked colour is kept in shadowColor, so later radius or offset
						// changes keep using it.
						shadowColor = color;
						actualText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
					}  
				});  
			shadowColorDialog.showDialog();
		}
		});
		ColorPickerSeekBar shadowColorSeekBar = (ColorPickerSeekBar)textDialog.findViewById(R.id.sc);
		// The shadow colour bar is 80% of the screen width, 864 px on a 1080-px screen.
		shadowColorSeekBar.getLayoutParams().width=(int) (screenWidth*0.8);
		shadowColorSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekbarChangeListener() {

			@Override
			public void onStopColorTracking(SeekBar seekBar) {
			}

			@Override
			public void onStartColorTracking(SeekBar seekBar) {
			}

			@Override
			public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
				// While any shadow value is 0, a colour change only installs a default shadow
				// (radius 1, black, offset 2,2) and ignores the picked colour. Once all four
				// values are non-zero, later changes apply the colour. The x or y bar at progress
				// 10 gives a 0 offset, which sends the next change back to this default branch.
				if(shadowColor == 0 || shadowDx == 0 || shadowDy == 0 || shadowRadius == 0){
					shadowRadius = 1;
					shadowColor = Color.BLACK;
					shadowDx = 2;
					shadowDy = 2;
					actualText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
				}
				else{
					// Only the preview's shader is removed here. textShaderMode is unchanged, so a
					// sticker created afterwards still uses the last chosen texture or gradient.
					actualText.getPaint().setShader(null);
					shadowColor = color;
					actualText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
				}
			}
		});
		final ImageView addButton = (ImageView)textDialog.findViewById(R.id.textadd);
		final LinearLayout textTabLayout = (LinearLayout)textDialog.findViewById(R.id.textdown);
		final LinearLayout textColorTab = (LinearLayout)textDialog.findViewById(R.id.textcolordown);
		final LinearLayout textShadowTab = (LinearLayout)textDialog.findViewById(R.id.textshadowdown);
		final LinearLayout textShaderTab = (LinearLayout)textDialog.findViewById(R.id.textshaderdown);
		final LinearLayout textGradientTab = (LinearLayout)textDialog.findViewById(R.id.textgradientdown);
		final ViewPager pager = (ViewPager)textDialog.findViewById(R.id.viewpagerr);
		// The pager shows five pages that already exist in the dialog layout; the adapter only
		// looks them up by id.
		pager.setAdapter(new TextFontPagerAdapter(NameArt.this, textDialog));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			// The selected tab gets the slider background and the other four are set to dark pink,
			// so exactly one tab is highlighted for positions 0 to 4.
			public void onPageSelected(int position) {
				if(position==0){
					textTabLayout.setBackgroundResource(R.drawable.na_tab_slider);
					textColorTab.setBackgroundColor(getResources().getColor(R.color.darkpink));
					textShadowTab.setBackgroundColor(getResources().getColor(R.color.darkpink));
					textShaderTab.setBackgroundColor(getResources().getColor(R.color.darkpink));
					textGradientTab.setBackgroundColor(getResources().getColor(R.color.darkpink));
				}
				else if(position==1){
					textColorTab.setBackgroundResource(R.drawable.na_tab_slider);
					textTabLayout.setBackgroundColor(getResources().getColor(R.color.darkpink));
					textShadowTab.setBackgroundColor(getResources().getColor(R.color.darkpink));
					textShaderTab.setBackgroundColor(getResources().getColor(R.color.darkpink));
					textGradientTab.setBackgroundColor(getResources().getColor(R.color.darkpink));
				}
				else if(position==2){
					textShadowTab.setBackgroundResource(R.drawable.na_tab_slider);
					textColorTab.setBackgroundColor(getResources().getColor(R.color.darkpink));
					textTabLayout.setBackgroundColor(getResources().getColor(R.color.darkpink));
					textShaderTab.setBackgroundColor(getResources().getColor(R.color.darkpink));
					textGradientTab.setBackgroundColor(getResources().getColor(R.color.darkpink));
				}
				else if(position==3){
					textShaderTab.setBackgroundResource(R.drawable.na_tab_slider);
					textColorTab.setBackgroundColor(getResources().getColor(R.color.darkpink));
					textShadowTab.setBackgroundColor(getResources().getColor(R.color.darkpink));
					textTabLayout.setBackgroundColor(getResources().getColor(R.color.darkpink));
					textGradientTab.setBackgroundColor(getResources().getColor(R.color.darkpink));
				}
				else if(position==4){
					textGradientTab.setBackgroundResource(R.drawable.na_tab_slider);
					textColorTab.setBackgroundColor(getResources().getColor(R.color.darkpink));
					textShadowTab.setBackgroundColor(getResources().getColor(R.color.darkpink));
					textShaderTab.setBackgroundColor(getResources().getColor(R.color.darkpink));
					textTabLayout.setBackgroundColor(getResources().getColor(R.color.darkpink));
				}
			}
		});
		// Each tab button hides the soft keyboard before switching pages, so the keyboard does not
		// cover the page.
		fontButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(view != null){  
					InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				} 
				pager.setCurrentItem(0, true);
			}
		});
		colorButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(view != null){  
					InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				pager.setCurrentItem(1, true);
			}
		});
		shadowButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(view != null){  
					InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				 } 
				pager.setCurrentItem(2, true);
			}
		});
		shaderButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(view != null){  
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				 } 
				pager.setCurrentItem(3, true);
			}
		});
		gradientButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(view != null){  
					InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				 } 
				pager.setCurrentItem(4, true);
			}
		});
		// There are 28 texture thumbnails, paired by index with the 28 drawables in textureIds.
		// The two arrays must stay the same length.
		final ImageView[] imageViews = { (ImageView) dialogView.findViewById(R.id.shader1), (ImageView) dialogView.findViewById(R.id.shader2),
				(ImageView) dialogView.findViewById(R.id.shader3), (ImageView) dialogView.findViewById(R.id.shader4), (ImageView) dialogView.findViewById(R.id.shader5),
				(ImageView) dialogView.findViewById(R.id.shader6), (ImageView) dialogView.findViewById(R.id.shader7), (ImageView) dialogView.findViewById(R.id.shader8),
				(ImageView) dialogView.findViewById(R.id.shader9), (ImageView) dialogView.findViewById(R.id.shader10), (ImageView) dialogView.findViewById(R.id.shader11),
				(ImageView) dialogView.findViewById(R.id.shader12), (ImageView) dialogView.findViewById(R.id.shader13), (ImageView) dialogView.findViewById(R.id.shader14),
				(ImageView) dialogView.findViewById(R.id.shader15), (ImageView) dialogView.findViewById(R.id.shader16), (ImageView) dialogView.findViewById(R.id.shader17),
				(ImageView) dialogView.findViewById(R.id.shader18), (ImageView) dialogView.findViewById(R.id.shader19), (ImageView) dialogView.findViewById(R.id.shader20),
				(ImageView) dialogView.findViewById(R.id.shader21), (ImageView) dialogView.findViewById(R.id.shader22), (ImageView) dialogView.findViewById(R.id.shader23),
				(ImageView) dialogView.findViewById(R.id.shader24), (ImageView) dialogView.findViewById(R.id.shader25), (ImageView) dialogView.findViewById(R.id.shader26),
				(ImageView) dialogView.findViewById(R.id.shader27), (ImageView) dialogView.findViewById(R.id.shader28) };
		final int[] textureIds = { R.drawable.shader1, R.drawable.shader2, R.drawable.shader3, R.drawable.shader4,
				R.drawable.shader5, R.drawable.shader6, R.drawable.shader7,	R.drawable.shader8, R.drawable.shader9, R.drawable.shader10,
				R.drawable.shader11, R.drawable.shader12, R.drawable.shader13, R.drawable.shader14, R.drawable.shader15,
				R.drawable.shader16, R.drawable.shader17, R.drawable.shader18, R.drawable.shader19, R.drawable.shader20,
				R.drawable.shader21, R.drawable.shader22, R.drawable.shader23, R.drawable.shader24, R.drawable.shader25,
				R.drawable.shader26, R.drawable.shader27, R.drawable.shader28 };
		// The gradient tables below read entries from this list by index, so any index they use
		// must stay below its length of 23.
		String[] colorNames = { "#3F51B5", "#FF4081", "#000000", "#FFFF00", "#FF4500", "#FF00FF", "#DC143C", "#C71585", "#BA55D3", "#000080", "#006400",
				"#00BFFF", "#191970", "#8B4513", "#F0DC82", "#FF007F", "#DE5D83", "#FF9966", "#7FFFD4", "#008B8B", "#872657", "#FF1C00",
				"#002147" };
	// gr_colors1 and gr_colors2 each hold 16 entries, paired by index with the 16 gradient
	// swatches in textViews. All three must keep the same length, because the loop reads them with
	// the same index.
	final int gr_colors1[] = {Color.DKGRAY,	Color.parseColor("#DD5E89"), Color.parseColor("#4CB8C4"), Color.parseColor("#1D2B64"),
			Color.parseColor("#FF512F"), Color.parseColor(colorNames[1]), Color.parseColor(colorNames[3]), Color.parseColor(colorNames[5]),
			Color.parseColor(colorNames[12]), Color.parseColor(colorNames[9]), Color.parseColor(colorNames[11]), Color.parseColor(colorNames[12]),
			Color.parseColor(colorNames[13]), Color.parseColor(colorNames[14]), Color.parseColor(colorNames[15]), Color.parseColor(colorNames[16])};
	final int gr_colors2[] = {Color.CYAN, Color.parseColor("#F7BB97"), Color.parseColor("#3CD3AD"), Color.parseColor("#F8CDDA"),
			Color.parseColor("#F09819"), Color.parseColor(colorNames[2]), Color.parseColor(colorNames[4]), Color.parseColor(colorNames[6]),
			Color.parseColor(colorNames[8]), Color.parseColor(colorNames[10]), Color.parseColor(colorNames[12]), Color.parseColor(colorNames[9]),
			Color.parseColor(colorNames[11]), Color.parseColor(colorNames[12]), Color.parseColor("#4CB8C4"), Color.parseColor("#1D2B64")};
	TextView[] textViews = {(TextView)dialogView.findViewById(R.id.text32), (TextView)dialogView.findViewById(R.id.text33),
			(TextView)dialogView.findViewById(R.id.text34), (TextView)dialogView.findViewById(R.id.text35), (TextView)dialogView.findViewById(R.id.text36),
			(TextView)dialogView.findViewById(R.id.text37), (TextView)dialogView.findViewById(R.id.text38), (TextView)dialogView.findViewById(R.id.text39),
			(TextView)dialogView.findViewById(R.id.text40), (TextView)dialogView.findViewById(R.id.text41), (TextView)dialogView.findViewById(R.id.text42),
			(TextView)dialogView.findViewById(R.id.text43), (TextView)dialogView.findViewById(R.id.text44), (TextView)dialogView.findViewById(R.id.text45),
			(TextView)dialogView.findViewById(R.id.text46), (TextView)dialogView.findViewById(R.id.text47), 
	};
	// Each gradient swatch is screenWidth/6 square, with text size screenWidth/15 (180 px and 72
	// at 1080 px). Its paint gets a vertical two-colour gradient from y 0 to 50, mirrored beyond
	// that.
	for(int i = 0; i < textViews.length; i++){
		final TextView tv = textViews[i];
		ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
		layoutParams.width = screenWidth/6;
		layoutParams.height = screenWidth/6;
		tv.setLayoutParams(layoutParams);
		tv.setTextSize(screenWidth / 15);
		float[] pos = new float[] {0.0f, 1.0f};
		int colors[] = new int[] {gr_colors1[i], gr_colors2[i]};
		Shader.TileMode tile_mode = Shader.TileMode.MIRROR;
		LinearGradient lin_grad = new LinearGradient(0, 0, 0, 50, colors, pos, tile_mode);
		// The swatch is drawn in a software layer before its paint receives the gradient shader.
		tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		tv.getPaint().setShader(lin_grad);
		final int position = i;
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A tap sets shader mode 1 and builds a new gradient from the same colour pair.
				// That gradient goes to textGradient and to the preview's paint.
				textShaderMode = 1;
				int gradcolors[] = new int[] {gr_colors1[position], gr_colors2[position]};
				float[] gradpos = new float[] {0.0f, 1.0f};
				Shader.TileMode gradtile_mode = Shader.TileMode.MIRROR;
				textGradient = new LinearGradient(0, 0, 0, 50, gradcolors, gradpos, gradtile_mode);
				actualText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				actualText.getPaint().setShader(textGradient);
			}
		});
	}
	// Texture swatches are screenWidth/6 square. Tapping one decodes its full drawable and wraps
	// it in a BitmapShader that repeats on both axes, sets shader mode 0, and applies it to the
	// preview.
	for (int i = 0; i < imageViews.length; i++) {
		ImageView iv = imageViews[i];
		ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
		layoutParams.width = screenWidth / 6;
		layoutParams.height = screenWidth / 6;
		iv.setLayoutParams(layoutParams);
		final int position = i;
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				textShaderMode = 0;
				textBitmapShader = new BitmapShader(BitmapFactory.decodeResource(getResources(), textureIds[position]), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				actualText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				actualText.getPaint().setShader(textBitmapShader);
			}
		});
	}
	final MyCustomTextView[] fontviews={ (MyCustomTextView) dialogView.findViewById(R.id.font1),
			(MyCustomTextView) dialogView.findViewById(R.id.font2),
			(MyCustomTextView) dialogView.findViewById(R.id.font3),
			(MyCustomTextView) dialogView.findViewById(R.id.font4),
			(MyCustomTextView) dialogView.findViewById(R.id.font5),
			(MyCustomTextView) dialogView.findViewById(R.id.font6),
			(MyCustomTextView) dialogView.findViewById(R.id.font7),
			(MyCustomTextView) dialogView.findViewById(R.id.font8),
			(MyCustomTextView) dialogView.findViewById(R.id.font9),
			(MyCustomTextView) dialogView.findViewById(R.id.font10), 
			(MyCustomTextView) dialogView.findViewById(R.id.font11),
			(MyCustomTextView) dialogView.findViewById(R.id.font12),
			(MyCustomTextView) dialogView.findViewById(R.id.font13),
			(MyCustomTextView) dialogView.findViewById(R.id.font14),
			(MyCustomTextView) dialogView.findViewById(R.id.font15),
			(MyCustomTextView) dialogView.findViewById(R.id.font16),
			(MyCustomTextView) dialogView.findViewById(R.id.font17),
			(MyCustomTextView) dialogView.findViewById(R.id.font18)};
	
	// Twenty colour swatches. Entry 0 opens a colour picker, and while it is selected, typed text
	// is coloured character by character from the preset colours.
	final NameArtDialogSelectColorView[] colorviews=new NameArtDialogSelectColorView[20];
	colorviews[0] = (NameArtDialogSelectColorView) dialogView.findViewById(R.id.textcolorpicker);
	colorviews[0].setColor(-2);
	colorviews[1] = (NameArtDialogSelectColorView) dialogView.findViewById(R.id.color19);
	colorviews[2] = (NameArtDialogSelectColorView) dialogView.findViewById(R.id.color1);
	colorviews[3] = (NameArtDialogSelectColorView) dialogView.findViewById(R.id.color2);
	colorviews[4] = (NameArtDialogSelectColorView) dialogView.findViewById(R.id.color3);
	colorviews[5] = (NameArtDialogSelectColorView) dialogView.findViewById(R.id.color4);
	colorviews[6] = (NameArtDialogSelectColorView) dialogView.findViewById(R.id.color5);
	colorviews[7] = (NameArtDialogSelectColorView) dialogView.findViewById(R.id.color6);
	colorviews[8] = (NameArtDialogSelectColorView) dialogView.findViewById(R.id.color7);
	colorviews[9] = (NameArtDialogSelectColorView) dialogView.findViewById(R.id.color8);
	colorviews[10] = (NameArtDialogSelectColorView) dialogView.findViewById(R.id.color9);
	colorviews[11] = (NameArtDialogSelectColorView) dialogView.findViewById(R.id.color10);
	colorviews[12] = (NameArtDialogSelectColorView) dialogView.findViewById(R.id.color11);
	colorviews[13] = (NameArtDialogSelectColorView) dialogView.findViewById(R.id.color12);
	colorviews[14] = (NameArtDialogSelectColorView) dialogView.findViewById(R.id.color13);
	colorviews[15] = (NameArtDialogSelectColorView) dialogView.findViewById(R.id.color14);
	colorviews[16] = (NameArtDialogSelectColorView) dialogView.findViewById(R.id.color15);
	colorviews[17] = (NameArtDialogSelectColorView) dialogView.findViewById(R.id.color16);
	colorviews[18] = (NameArtDialogSelectColorView) dialogView.findViewById(R.id.color17);
	colorviews[19] = (NameArtDialogSelectColorView) dialogView.findViewById(R.id.color18);
	
	// The preview starts black in font2.ttf, with font tile 0 and colour swatch 2 highlighted.
	// textColor itself is not set here.
	actualText.setTextColor(Color.BLACK);
	actualText.setFontType("font2.ttf");
	selectFontView(fontviews,0);
	selectColorView(colorviews,2);
	final EditText text=(EditText) dialogView.findViewById(R.id.entertext);
	text.addTextChangedListener(new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// the first swatch colors each character with a preset color in turn
			if(colorviews[0].isSelected()){
				String str=s.toString();
				SpannableString spannableString = new SpannableString(str);
				int[] color = ColorSwatchIds.presetColors;
				// Colours repeat in a cycle: with 5 preset colours, the sixth character (index 5)
				// gets preset colour 0 again.
				for (int i = 0; i < str.length(); i++) {
					ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color[i % color.length]);
					// Each span covers exactly its one character.
					spannableString.setSpan(foregroundColorSpan, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				actualText.setText(spannableString);
			}
			else
				actualText.setText(s.toString());
				
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	});
	for (int i = 0; i < fontviews.length; i++) {
		final MyCustomTextView fontView = fontviews[i];
		final int position = i;
		fontView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The font file name is stored on the preview and the tapped tile is highlighted.
				// The add button later loads the font from "fonts/" plus that name.
				actualText.setFontType(fontView.getfonttype());
				selectFontView(fontviews, position);
			}
		});
	}
	for (int i = 0; i < colorviews.length; i++) {
		final NameArtDialogSelectColorView colorView = colorviews[i];
		final int position = i;
		colorView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Both branches switch to plain colour mode 2, remove any shader, reset the text
				// to a plain string so per-character spans are dropped, and reapply the preview's
				// own alpha value. Entry 0 does this only after a colour is picked, while the
				// other swatches use their fixed colour at once.
				if(position==0){
					ColorPickerDialog textColorDialog = new ColorPickerDialog(NameArt.this, getApplicationContext(), Color.BLACK, false, new ColorPickerDialog.OnColorPickedListener()  
					{  
						@Override  
						public void onColorPicked(ColorPickerDialog dialog, int color) {
							textShaderMode = 2;
							actualText.getPaint().setShader(null);
							textColor = color;
							actualText.setText(actualText.getText().toString());
							actualText.setTextColor(textColor);
							actualText.setAlpha(actualText.getAlphaValue());
						}  
					});  
				textColorDialog.showDialog();
			}
			else{
				textShaderMode = 2;
				textColor = colorView.getColor();
				actualText.getPaint().setShader(null);
				actualText.setText(actualText.getText().toString());
				actualText.setAlpha(actualText.getAlphaValue());
				actualText.setTextColor(colorView.getColor());
			}
			// The tapped swatch is highlighted right away, even when it only opens the picker.
			selectColorView(colorviews, position);
			}
		});
	}
	addButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			// Empty text only shows a toast. The fields are still cleared and the dialog still
			// closes.
			if(actualText.getText().toString().equals("")){
				Toast.makeText(getApplicationContext(), "No Text to Display!!", Toast.LENGTH_SHORT).show();
			}
			else{
				// textMode 0 adds the text as a sticker, and any other value turns it into a
				// bitmap used as the text brush style. Both paths read the same stored style
				// fields.
				if(textMode == 0)
					addTextSticker(actualText.getText().toString(), Typeface.createFromAsset(getAssets(), "fonts/"+actualText.getfonttype()), textColor, textBitmapShader, textGradient, textAlpha, shadowRadius, shadowDx, shadowDy, shadowColor);
				else
					drawingView.setTextBrushStyle(drawTextBitmap(actualText.getText().toString(), Typeface.createFromAsset(getAssets(), "fonts/"+actualText.getfonttype()), textColor, textBitmapShader, textGradient, textAlpha, shadowRadius, shadowDx, shadowDy, shadowColor));
			}
			// Both the preview and the entry field are emptied so the next opening starts blank.
			actualText.setText("");
			text.setText("");
			textDialog.dismiss();
			}
		});
	}
	
	/**
	 * Builds a centred TextSticker from the given style and adds it to the text layer. The shader
	 * is chosen by the textShaderMode field rather than by a parameter: 0 uses the texture, 1 the
	 * gradient, and 2 keeps the plain colour. The shadow is cleared before a shader is set and
	 * then the given shadow is applied after the alpha.
	 */
	public void addTextSticker(String text, Typeface typeface, int textColor, BitmapShader shader, Shader gradient, int alpha, int shadowRadius, int shadowDx, int shadowDy, int shadowColor){
			TextSticker sticker=new TextSticker(this);
			sticker.setText(text);
			System.out.println("POPO..."+this.textColor);
			sticker.setTextColor(textColor);
			sticker.setShadowLayer(0, 0, 0, 0);
			sticker.setTypeface(typeface);
			if(textShaderMode == 0){
				sticker.setShadowLayer(0, 0, 0, 0);
				sticker.setShader(shader);
			}
			else if(textShaderMode == 1){
				sticker.setShadowLayer(0, 0, 0, 0);
				sticker.setShader(gradient);
			}
			sticker.setTextAlpha(alpha);
			sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
			sticker.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
			sticker.resizeText();
			// The new sticker's layer index is the text layer's current child count. Add mode is
			// switched on before the sticker is added.
			sticker.setLayerIndex(textStickerView.getChildCount());
			textStickerView.setAddMode(true);
			textStickerView.addSticker(sticker);
			textSticker=sticker;
		}

	@Override
	public void onBackPressed() {
		// Leaving a brush panel turns off all four drawing modes and makes the canvas container
		// clickable again, so taps on it clear selections as before.
		if (magicBrushLayout.getVisibility() == View.VISIBLE) {
			undoRedoLayout.setVisibility(View.INVISIBLE);
			magicBrushLayout.setVisibility(View.GONE); 
			drawingView.setMagicBrush(false);
			drawingView.setPainting(false);
			drawingView.setErase(false);
			drawingView.setTextBrush(false);
			stickerLayout.setClickable(true);
			clearStickerSelection();
		} else if (magicBrushTypesLayout.getVisibility() == View.VISIBLE) {
			magicBrushTypesLayout.setVisibility(View.GONE);
			magicBrushLayout.setVisibility(View.VISIBLE);
		} else if (textBrushLayout.getVisibility() == View.VISIBLE) {
			undoRedoLayout.setVisibility(View.INVISIBLE);
			textBrushLayout.setVisibility(View.GONE); 
			drawingView.setMagicBrush(false);
			drawingView.setPainting(false);
			drawingView.setErase(false);
			drawingView.setTextBrush(false);
			stickerLayout.setClickable(true);
			clearStickerSelection();
		} else if (paintBrushLayout.getVisibility() == View.VISIBLE) {
			undoRedoLayout.setVisibility(View.INVISIBLE);
			paintBrushLayout.setVisibility(View.GONE); 
			drawingView.setMagicBrush(false);
			drawingView.setPainting(false);
			drawingView.setErase(false);
			drawingView.setTextBrush(false);
			clearStickerSelection();
			stickerLayout.setClickable(true);
		} else if (subStickersLayout.getVisibility() == View.VISIBLE) {
			stickersScroll.setVisibility(View.GONE);
			overlayScroll.setVisibility(View.GONE);
			subStickersLayout.setVisibility(View.GONE);
			buttonsLayout.setVisibility(View.VISIBLE);
			clearStickerSelection();
		} else if (stickersScroll.getVisibility() == View.VISIBLE && stickerScrollPending) {
			stickersScroll.setVisibility(View.GONE);
			overlayScroll.setVisibility(View.GONE);
			stickerScrollPending = false;
			clearStickerSelection();
		} else if (overlayScroll.getVisibility() == View.VISIBLE) {
			overlayScroll.setVisibility(View.GONE);
			stickersScroll.setVisibility(View.GONE);
			stickerScrollPending = false;
			clearStickerSelection();
		} else if(!saved){
			backDialog = new Dialog(NameArt.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			// Remove Title
			backDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The dialog window gets a transparent background over the full-screen black theme.
			backDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Setting Dialog Layout
			backDialog.setContentView(R.layout.custom_dialog);
			// Display a DialogBox
			backDialog.show();
		
			final TextView btnSave = (TextView) backDialog.findViewById(R.id.btn_save);
			final TextView btnNo = (TextView) backDialog.findViewById(R.id.btn_no);
			final TextView btnYes = (TextView) backDialog.findViewById(R.id.btn_yes);
			
			adAttrText = (TextView) backDialog.findViewById(R.id.adattrid);
			adLoadText = (TextView) backDialog.findViewById(R.id.adload);
			adPlaceholder = (FrameLayout) backDialog.findViewById(R.id.fl_adplaceholder);
			halfAdLayout = (RelativeLayout) backDialog.findViewById(R.id.half_ad);
			
			// Both native ad formats are requested. Whichever loads replaces the placeholder's
			// contents, and a failed load does nothing.
			AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(NameArt.this, getString(R.string.admob_content_unit_id));
			adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
				public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
					NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
					populateInstallAd(ad, adView);
					adPlaceholder.removeAllViews();
					adPlaceholder.addView(adView);
				}
			}).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
				public void onContentAdLoaded(NativeContentAd ad) {
					NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content, null);
					populateContentAd(ad, adView);
					adPlaceholder.removeAllViews();
					adPlaceholder.addView(adView);
				}
			});
			
			AdLoader adLoader = adLoaderBuilder.withAdListener(new AdListener() {
				public void onAdFailedToLoad(int errorCode) {}
			}).build();
	        AdRequest.Builder builder = new AdRequest.Builder();
	        adLoader.loadAd(builder.build());
	        
	        // Without an active or connecting network, the loading text and the whole ad area are
	        // hidden. Online, the loading text stays until an ad is populated.
	        ConnectivityManager cm = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
			
			if (isConnected)
				adLoadText.setVisibility(View.VISIBLE);
			else{
				adLoadText.setVisibility(View.GONE);
				adPlaceholder.setVisibility(View.GONE);
				halfAdLayout.setVisibility(View.GONE);
			}
			
			// Save dismisses the dialog and runs the same path as the toolbar save button through
			// performClick.
			btnSave.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					backDialog.dismiss();
					saveButton.performClick();
				}
			});
			btnNo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					backDialog.dismiss();
				}
			});
			// Yes leaves without saving.
			btnYes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					backDialog.dismiss();
					finish();
				}
			});
		}else{
			finish();
		}
	}

	/**
	 * Resolves a brush style resource from the tapped view through BrushStyles and uses it both
	 * for the preview icon and for the magic brush.
	 */
	public void magicBrushStyleClicked(View v){
		magicOpacityImage.setImageResource(BrushStyles.getStyleResource(v));
		drawingView.setMagicBrushStyle(BrushStyles.getStyleResource(v));
	}
	
	public void btnRedoClick(View v) {
		drawingView.redo();
	}

	public void btnUndoClick(View v) {
		drawingView.undo();
	}
	
	/**
	 * Shows the sticker settings in place of the top toolbar, which is hidden but keeps its space.
	 */
	private void showStickerSettings() {
		stickerSettingsLayout.setVisibility(View.VISIBLE);
		topLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds one transparent-backed thumbnail per entry in drawableDummies. Each view's id is its
	 * index, and a tap uses that id to pick the full drawable, so drawableIds must be at least as
	 * long as drawableDummies. A tap renders the drawable at screenWidth/2 square, adds it with an
	 * outer glow to the image layer and opens the sticker settings. Running out of memory shows a
	 * toast instead.
	 */
	public ArrayList<ImageView> createStickerViews(final int[] drawableIds, int[] drawableDummies) {
		ArrayList<ImageView> stickerList = new ArrayList<ImageView>();

			for (int i = 0; i < drawableDummies.length; i++) {
				ImageView stickerView = new ImageView(getApplication());
				// The view id doubles as the lookup index into drawableIds in the click handler.
				stickerView.setId(i);
				stickerView.setImageResource(drawableDummies[i]);
				stickerView.setPadding(10,10,10,10);
				stickerView.setBackgroundColor(0x00FFFFFF);
				stickerView.setAdjustViewBounds(true);
				stickerList.add(stickerView);
				stickerView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try{
							Bitmap bitmap = drawableToBitmap(drawableIds[v.getId()]);
							imageStickerView.setLocked(false);
							ImageSticker sticker = new ImageSticker(bitmap, createGlowBitmap(bitmap));
							imageStickerView.addSticker(sticker);
							currentSticker=sticker;
							showStickerSettings();
						}
						catch(OutOfMemoryError e){
						Toast.makeText(getApplicationContext(), "Cannot Add More Stickers.. Delete any to add more", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		return stickerList;
	}
	
	/**
	 * Returns two fixed tiles followed by one tile for each of the first length-1 entries of
	 * drawableDummies. With 30 dummies, the list holds 2 + 29 = 31 views. The first tile opens the
	 * image picker with request code 100, and the second opens the background colour picker.
	 */
	public ArrayList<ImageView> createGalleryViews(final int[] drawableIds, int[] drawableDummies) {
		ArrayList<ImageView> stickerList = new ArrayList<ImageView>();
				
				ImageView galleryPickerView = new ImageView(getApplication());
				galleryPickerView.setImageResource(R.drawable.a_selectimage);
				galleryPickerView.setPadding(10,10,10,10);
				galleryPickerView.setBackgroundColor(0x00FFFFFF);
				galleryPickerView.setAdjustViewBounds(true);
				stickerList.add(galleryPickerView);
				galleryPickerView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							// The external image store is tried first. If no activity handles that
							// pick, the internal store is tried, and only then is a toast shown.
							Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,	MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(photoPickerIntent, 100);
							overridePendingTransition(R.anim.ltr, R.anim.rtl);
						} catch (ActivityNotFoundException e) {
							try {
								Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
								startActivityForResult(photoPickerIntent, 100);
								overridePendingTransition(R.anim.ltr, R.anim.rtl);
							} catch (ActivityNotFoundException e1) {
								Toast.makeText(getApplicationContext(), "Gallery Activity Not Found", Toast.LENGTH_LONG).show();
							}
						}
					}
				});

				ImageView colorPickerView = new ImageView(getApplication());
				colorPickerView.setImageResource(R.drawable.a_colorpicker);
				colorPickerView.setPadding(10,10,10,10);
				colorPickerView.setBackgroundColor(0x00FFFFFF);
				colorPickerView.setAdjustViewBounds(true);
				stickerList.add(colorPickerView);
				colorPickerView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						backgroundColorDialog.showDialog();
					}
				});
				
			for (int i = 0; i < drawableDummies.length - 1; i++) {
				ImageView backgroundView = new ImageView(getApplication());
				backgroundView.setId(i);
				backgroundView.setImageResource(drawableDummies[i]);
				backgroundView.setPadding(10,10,10,10);
				backgroundView.setBackgroundColor(0x00FFFFFF);
				backgroundView.setAdjustViewBounds(true);
				stickerList.add(backgroundView);
				backgroundView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
							// The tile's id indexes drawableIds. The transparent background
							// removes any colour set earlier through the colour picker.
							bgImageView.setImageResource(drawableIds[v.getId()]);
							bgImageView.setBackgroundColor(Color.TRANSPARENT);
					}
				});
			}
		return stickerList;
	}
	
	/**
	 * Renders a drawable resource into a new screenWidth/2 square ARGB bitmap (540×540 on a
	 * 1080-px screen), stretching it to those bounds. On versions before Lollipop the drawable is
	 * wrapped and mutated first.
	 */
	public Bitmap drawableToBitmap(int drawableId) {
		Drawable drawable = AppCompatDrawableManager.get().getDrawable(NameArt.this, drawableId);
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			drawable = DrawableCompat.wrap(drawable).mutate();
		}
		Bitmap bitmap = Bitmap.createBitmap(screenWidth / 2, screenWidth / 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, screenWidth / 2, screenWidth / 2);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * An outer blur of radius 10 gives an alpha mask of only the halo around the bitmap's opaque
	 * pixels, and offset receives where that mask sits relative to the original. The mask is
	 * copied into a mutable ARGB bitmap, and the original is drawn back at minus the offset, so
	 * with an offset of (-10,-10) the original sits at (10,10) inside its glow.
	 */
	public Bitmap createGlowBitmap(Bitmap bitmap) {
		BlurMaskFilter blurFilter = new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.OUTER);
		Paint blurPaint = new Paint();
		blurPaint.setMaskFilter(blurFilter);
		int[] offset = new int[2];
		Bitmap b = bitmap.extractAlpha(blurPaint, offset);
		Bitmap result = b.copy(Bitmap.Config.ARGB_8888, true);
		// The copy is marked premultiplied only on KitKat and later, because the combined
		// condition already requires that level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
				&& !result.isPremultiplied()
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			result.setPremultiplied(true);
		}
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bitmap, -offset[0], -offset[1], null);
		return result;
	}

	/**
	 * Exactly one font tile is marked selected, and its parent gets the red background. Each
	 * tile's parent must be a LinearLayout or the cast throws.
	 */
	private void selectFontView(MyCustomTextView[] fontviews, int position){
		for (int i = 0; i < fontviews.length; i++) {
			if (i == position){
				((LinearLayout)fontviews[i].getParent()).setBackgroundResource(R.drawable.a_customtextview_redbg);
				fontviews[i].setSelected(true);
			}
			else{
				((LinearLayout)fontviews[i].getParent()).setBackgroundResource(R.drawable.a_customtextwhiterec);
				fontviews[i].setSelected(false);
			}
		}
	}
	/**
	 * Exactly the swatch at position is marked selected. onTextChanged relies on this to know
	 * whether the rainbow swatch at index 0 is active.
	 */
	private void selectColorView(NameArtDialogSelectColorView[] colorviews, int position){
		for (int i = 0; i < colorviews.length; i++) {
			if (i == position){
				colorviews[i].setSelected(true);
			}
			else{
				colorviews[i].setSelected(false);
			}
		}
	}
	
	/**
	 * Draws the text one character at a time into a bitmap used as the text brush style. The size
	 * is textBaseSize*2/length/4 in integer steps, so longer text gets smaller: base 150 with
	 * "Anna" gives 300/4 = 75, then 75/4 = 18. The text must not be empty or the division throws,
	 * which the dialog's add button ensures.
	 */
	public Bitmap drawTextBitmap(String text, Typeface tf, int textColor, BitmapShader shader, Shader gradient, int alpha, int shadowRadius, int shadowDx, int shadowDy, int shadowColor) {
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textBaseSize*2 / text.length()/4);
		textPaint.setShadowLayer(0, 0, 0, 0);
		textPaint.setTypeface(tf);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setColor(textColor);
		if (textShaderMode == 0) {
			textPaint.setShadowLayer(0, 0, 0, 0);
			textPaint.setShader(shader);
		} else if (textShaderMode == 1) {
			textPaint.setShadowLayer(0, 0, 0, 0);
			textPaint.setShader(gradient);
		}
		textPaint.setAlpha(alpha);
		textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		textPaint.setStrokeWidth(2);
			
		int canvasPadding = 50;
		// The baseline is the rounded ascent. The bitmap is 50 px wider than the measured text and
		// 50 px taller than ascent plus descent, leaving 25 px on each side for the padding used
		// below.
		int baseline = (int) (-textPaint.ascent() + 0.5f);
		int w = (int) ((textPaint.measureText(text)) + canvasPadding);
		int h = (int) (baseline + textPaint.descent() + canvasPadding);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		float totalwidth = 0;
		int padding = 25;
		for (int i = 0; i < text.length(); i++) {
			totalwidth += textPaint.measureText(String.valueOf(text.charAt(i)));
		}
		// draw character by character, each placed after the widths of the preceding characters
		for (int i = 0; i < text.length(); i++) {
			String s = String.valueOf(text.charAt(i));
			// Each character's x is the width of all earlier characters, found as total width
			// minus the width from this character to the end, plus 25. With widths 10, 12 and 8,
			// the total is 30, so the second character is drawn at 30 - 20 + 25 = 35.
			float remainingWidth = 0; 
			for(int j=i; j<text.length(); j++){
				remainingWidth += textPaint.measureText(String.valueOf(text.charAt(j)));
			}
			float widthtodraw = totalwidth - remainingWidth + padding;
			c.drawText(""+s, widthtodraw, baseline+padding, textPaint);                     
		}
		
		return b;
	}
	
	/**
	 * Unlocks and deselects both sticker layers, then restores the top toolbar in place of the
	 * sticker settings. The brush buttons lock the layers instead.
	 */
	public void clearStickerSelection(){
		if (textStickerView != null) {
			textStickerView.setLocked(false);
			textStickerView.clearSelection();
		}
		if (imageStickerView != null) {
			imageStickerView.setLocked(false);
			imageStickerView.clearSelection();
		}
		stickerSettingsLayout.setVisibility(View.GONE);
		topLayout.setVisibility(View.VISIBLE);
	}
	
	public void saveCanvasImage(){
		// The drawing cache is rendered with a transparent background colour. createBitmap copies
		// it before caching is switched off, because switching off discards the cache bitmap.
		saveLayout.setDrawingCacheEnabled(true);
		saveLayout.setDrawingCacheBackgroundColor(0x00FFFFFF);
		Bitmap bm = Bitmap.createBitmap(saveLayout.getDrawingCache());
		saveLayout.setDrawingCacheEnabled(false);
		savedPath = saveBitmapToFile(bm);
		// A failed write ends the save here. The toast was already shown and nothing is shared.
		if (savedPath == null) return;
		// Mode 1 is the only value shareSavedImage acts on.
		saveMode = 1;
		checkAdAndShare();
	} 
	/**
	 * Writes the bitmap as PNG and returns its path. When writing fails, a toast says so and null is
	 * returned.
	 */
	private String saveBitmapToFile(Bitmap bitmap) {
		File file;
		// Without external storage, the app's private files directory is used.
		boolean hasStorage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (hasStorage)
			file = Environment.getExternalStorageDirectory();
		else
			file = getFilesDir();
		// Files go into a fixed subfolder of the chosen root. The result of mkdirs is not checked;
		// a folder that cannot be made surfaces as a failed write below.
		saveDir = new File(file.getAbsolutePath() + "/LovePhotoGreetings/Love Photo Text/");
		saveDir.mkdirs();
		// Names use a random number from 0 to 9999. A name already taken is drawn again, so an
		// older file is never replaced.
		String fileName = "LovePhotoFrames-" + new Random().nextInt(10000) + ".png";
		savedFile = new File(saveDir, fileName);
		// Each draw has a 1-in-10000 range, so the loop keeps drawing until it finds an unused
		// name in the folder.
		while (savedFile.exists())
			savedFile = new File(saveDir, "LovePhotoFrames-" + new Random().nextInt(10000) + ".png");
		// The stream is closed by try-with-resources even when writing throws. PNG is lossless, so
		// the quality value 90 has no effect.
		try (FileOutputStream out = new FileOutputStream(savedFile)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Cannot save the image", Toast.LENGTH_LONG).show();
			return null;
		}
		// The media scan makes the new file appear in gallery apps. Its callback only logs the
		// path and URI.
		MediaScannerConnection.scanFile(NameArt.this,	new String[] { savedFile.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String s, Uri uri) {
						Log.i("ExternalStorage", "Scanned " + s + ":");
						Log.i("ExternalStorage", "-> uri=" + uri);
					}
				});
		return savedFile.toString();
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		if (reqCode == 100 && resultCode == RESULT_OK) {
			if (data != null && data.getData() != null) {
				try {
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					if (cursor != null) {
						boolean hasRow = cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						// Falls back to null when the cursor has no row or lacks the DATA column.
						String imgDecodableString = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
						cursor.close();
						// CropImageBg reads a file path; without one the background stays as it was.
						if (imgDecodableString == null) return;
						Intent userPicture = new Intent(getApplicationContext(), CropImageBg.class);
						userPicture.putExtra("jiji", imgDecodableString);
						userPicture.putExtra("finishval", 0);
						userPicture.putExtra("scale", true);
						// Equal aspect values of screenWidth ask for a square crop that matches
						// the canvas.
						userPicture.putExtra("aspectX", screenWidth);
				        userPicture.putExtra("aspectY", screenWidth);
						startActivityForResult(userPicture, 200);
						overridePendingTransition(R.anim.ltr, R.anim.rtl);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (reqCode == 200 && resultCode == RESULT_OK) {
			// The cropped result is read from a static field of CropImageBg rather than from the
			// returned intent.
			bgImageView.setImageBitmap(CropImageBg.croppedBitmap);
		}
	}
	
	/**
	 * Ends in shareSavedImage either directly or when the interstitial is closed. The close
	 * listener is installed again on every save, so closing the ad shares this save's file, bumps
	 * the shared ad counter, starts the ad timer and loads the next interstitial.
	 */
	private void checkAdAndShare(){
		if(MainActivity1.interstitialAd != null){
			MainActivity1.interstitialAd.setAdListener(new AdListener(){
				public void onAdClosed() {
					super.onAdClosed();
					MainActivity1.adIndex++;
					MainActivity1.adTimer.start();
					AdRequest interstitialRequest = new AdRequest.Builder()
					.addTestDevice(NameArt.this.getString(R.string.device_id)).build();
					MainActivity1.interstitialAd.loadAd(interstitialRequest);
					shareSavedImage();
				}
			});
		}
		// An interstitial is shown when it is loaded and either ad showing is off with a counter
		// of 0, or on with a counter above 0. Otherwise sharing starts at once, so exactly one of
		// ad or share begins here.
		if((!MainActivity1.canShowAd && MainActivity1.adIndex == 0) || (MainActivity1.canShowAd && MainActivity1.adIndex > 0)){
			if(MainActivity1.interstitialAd != null){
				if(MainActivity1.interstitialAd.isLoaded()){
					MainActivity1.interstitialAd.show();
				}else{
					shareSavedImage();
				}
			}else{
				shareSavedImage();
			}
		}else{
			shareSavedImage();
		}
	}
	
	/**
	 * saved is set before anything else, so a back press afterwards finishes without the exit
	 * dialog.
	 */
	private void shareSavedImage(){
		saved = true;
		switch (saveMode) {
		case 1:
			Intent galleryShareIntent = new Intent(getApplicationContext(), GalleryShare2.class);
			Uri uriForSharing = null;
			// Above Lollipop MR1 the file is exposed through this app's FileProvider authority;
			// older versions use a plain file URI.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
				uriForSharing = FileProvider.getUriForFile(getApplicationContext(), "com.sytenia.loversphotoframes.fileprovider", savedFile);
			}
			else{	
			uriForSharing = Uri.fromFile(savedFile);
			}
			// Read and write access to the URI is granted to every activity that resolves the
			// share intent before it starts. The URI travels as a string extra named "uripath".
			List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(galleryShareIntent, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo resolveInfo : resInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;
				grantUriPermission(packageName, uriForSharing, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			galleryShareIntent.putExtra("uripath", uriForSharing.toString());
			startActivity(galleryShareIntent);
			break;
		default:
			break;
		}
		// The transition animation is applied even when saveMode did not start the share screen.
		overridePendingTransition(R.anim.ltr, R.anim.rtl);
	}
	/**
	 * Pager adapter for the text dialog. It returns views that already exist in the dialog layout
	 * instead of creating or adding them. destroyItem does nothing, so pages are never removed.
	 */
	private class TextFontPagerAdapter extends PagerAdapter {
		final Dialog dialog;
		final NameArt activity;
		TextFontPagerAdapter(NameArt activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}
		@Override
		public int getCount() {
			// Five pages, matching the five tab buttons and the five branches of onPageSelected.
			return 5;
		}
		@Override
		public Object instantiateItem(View container, int position) {
			int resId = 0;
			switch (position) {
			case 0:
				resId = R.id.one11;
				break;
			case 1:
				resId = R.id.two22;
				break;
			case 2:
				resId = R.id.three33;
				break;
			case 3:
				resId = R.id.four11;
				break;
			case 4:
				resId = R.id.five55;
				break;
			}
			// Positions 0 to 4 map to the five page containers. Any other position leaves the id
			// at 0 and looks up that id.
			return dialog.findViewById(resId);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The object from instantiateItem is the page view itself, so an identity check
			// identifies the page.
			return view == object;
		}
		@Override
		public void destroyItem(View collection, int position, Object view) {
		}
	}
	/**
	 * The asset views are registered on the ad view before their contents are filled, and
	 * setNativeAd comes last. The icon is always set, while the image, price and rating are each
	 * shown only when the ad provides them. Afterwards the attribution label appears and the
	 * loading text is hidden.
	 */
	private void populateInstallAd(NativeAppInstallAd ad, NativeAppInstallAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
		adView.setImageView(adView.findViewById(R.id.appinstall_image));
		adView.setBodyView(adView.findViewById(R.id.appinstall_body));
		adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
		adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
		adView.setPriceView(adView.findViewById(R.id.appinstall_price));
		adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
		((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
		((TextView) adView.getBodyView()).setText(ad.getBody());
		((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
		((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
		// Only the first image of the ad is shown, and only when the list is non-empty.
		List<NativeAd.Image> images = ad.getImages();
		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		}
		if (ad.getPrice() == null) {
			adView.getPriceView().setVisibility(View.INVISIBLE);
		}else{
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) adView.getPriceView()).setText(ad.getPrice());
		}
		if (ad.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}
		adView.setNativeAd(ad);
		adAttrText.setVisibility(View.VISIBLE);
		adLoadText.setVisibility(View.GONE);
	}
	/**
	 * Fills a content ad the same way as the app install ad, with the advertiser and an optional
	 * logo in place of icon, price and rating. The logo view is hidden when the ad has no logo.
	 */
	private void populateContentAd(NativeContentAd ad, NativeContentAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
		adView.setImageView(adView.findViewById(R.id.contentad_image));
		adView.setBodyView(adView.findViewById(R.id.contentad_body));
		adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
		adView.setLogoView(adView.findViewById(R.id.contentad_logo));
		adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
		((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
		((TextView) adView.getBodyView()).setText(ad.getBody());
		((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
		((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
		// Only the first image of the ad is shown, and only when the list is non-empty.
		List<NativeAd.Image> images = ad.getImages();
		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		}
		NativeAd.Image logoImage = ad.getLogo();
		if (logoImage == null) {
			adView.getLogoView().setVisibility(View.INVISIBLE);
		} else {
			((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
			adView.getLogoView().setVisibility(View.VISIBLE);
		}
		adView.setNativeAd(ad);
		adAttrText.setVisibility(View.VISIBLE);
		adLoadText.setVisibility(View.GONE);
	}
}
