/*
 * Runs a greeting editor: a background drawable shows two blinking text markers placed from a
 * template string, and photos, stock stickers and styled text are added as stickers on a
 * StickerView over it. backgroundIds and backgroundTemplates are parallel arrays, and keys a to k
 * in a template set the markers' margins, rotations and color. A gallery photo is decoded and
 * turned upright under request 1, then masked under request 222, and text returns from FontMania
 * under request 304. Saving runs saveCombinedImage, saveBitmapToFile, shareWhenReady and
 * shareImage, which opens GalleryShare2. Storage permission uses request code 0, with
 * pendingAction telling a gallery request from a save.
 */
package com.sytenia.loversphotoframes.love_greetings;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.sytenia.loversphotoframes.MainActivity1;
import com.sytenia.loversphotoframes.AppConfig;
import com.sytenia.loversphotoframes.R;
import com.sytenia.loversphotoframes.masking_class;
import com.sytenia.loversphotoframes.love_add_text.FontMania;
import com.sytenia.loversphotoframes.share_classes.GalleryShare2;
import com.sytenia.loversphotoframes.sticker.BitmapSticker;
import com.sytenia.loversphotoframes.sticker.Sticker;
import com.sytenia.loversphotoframes.sticker.StickerView;
import com.sytenia.loversphotoframes.sticker.TextSticker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the permission callback for request code 0, and is also the listener for
 * blinkAnimation, whose end hides both text markers.
 */
public class Grettings extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback,

        Animation.AnimationListener {


    /**
     * Public and static, so this StickerView is reachable from other classes; deselectStickers
     * checks it for null before using it.
     */
    public static StickerView stickerView;
    /**
     * Built anew on each back press while isSharing is false; each of its buttons dismisses it.
     */
    private Dialog exitDialog;
    /**
     * Set by shareImage and not cleared anywhere in this class, so after a share the back key
     * finishes at once instead of showing exitDialog.
     */
    boolean isSharing;
    /**
     * These views are found in exitDialog's layout on each back press and used by the native ad
     * callbacks, which replace adPlaceholder's content and swap adLoadingView for
     * adAttributionView.
     */
    FrameLayout adPlaceholder;
    RelativeLayout halfAdLayout;
    TextView adLoadingView, adAttributionView;
    /**
     * Set by saveBitmapToFile to the written PNG and read by shareImage to build the Uri, so a
     * share has to follow a successful save.
     */
    File savedFile;
    File savedDirectory;

    /**
     * 0 when the storage request came from the gallery pick, 1 when it came from save;
     * onRequestPermissionsResult and the rationale dialog read it to choose the follow-up step and
     * the message.
     */
    int pendingAction = 0;
    private String savedPath;
    /**
     * Display size in pixels, read once in onCreate; the template margins, toolbar icon sizes and
     * thumbnail sizes are all derived from it.
     */
    public int screenWidth, screenHeight;
    RelativeLayout rootView, imageLayout;
    /**
     * The two text markers positioned from the template; blinkAnimation plays on them, and its end
     * hides them.
     */
    TextView text1View, text2View;

    ImageView photoView;
    ImageView changeBgIcon;
    ImageView textIcon;
    ImageView stickerIcon;
    ImageView saveIcon;
    LinearLayout photosLayout;
    LinearLayout changeBgLayout;
    LinearLayout textLayout;
    LinearLayout stickersLayout;
    LinearLayout saveLayout;


    /**
     * Shows the chosen background drawable.
     */
    ImageView greetingView;
    ImageView tempImageA;
    ImageView tempImageB;

    /**
     * The view whose drawing cache becomes the saved image; the first layout pass sizes it to
     * imageLayout.
     */
    RelativeLayout frameLayout;
    RelativeLayout mainRelativeLayout;


    /**
     * Template string picked by the 'possss' intent extra in onCreate.
     */
    String currentTemplate;


    /**
     * Left and top margins of text1View (keys a, b) and text2View (keys e, f) in pixels: the
     * template number divides the screen width for X and the screen height for Y, and a 0 stays 0
     * instead of being divided by.
     */
    float text1MarginX, text1MarginY, text2MarginX, text2MarginY;
    /**
     * Parsed from keys c, d, g and h as the screen width divided by the template number, with 0
     * kept as 0; every shipped template has 0 for all four keys.
     */
    float text1ScaleC, text1ScaleD, text1ScaleG, text1ScaleH;
    /**
     * Rotations from keys i and j, applied with setRotation in degrees and not scaled; for example
     * 'hi_320_ij_330' gives 320 and 330.
     */
    float text1Rotation, text2Rotation;
    /**
     * Text color from key k, a hex RGB string that gets a '#' in front before Color.parseColor;
     * for example 'jk_ffffff_k7' yields opaque white.
     */
    int textColor;
    /**
     * Toggled with slide animations by the background button, and hidden at once when the sticker
     * strip is opened.
     */
    HorizontalScrollView textScrollView;
    /**
     * slideOutAnimation's listener hides both strips when it ends, so a strip that slid out stays
     * hidden; slideInAnimation has no listener, so callers set VISIBLE before they start it.
     */
    Animation slideOutAnimation, slideInAnimation;

    /**
     * Shared by every template parse in this class; each parse replaces both.
     */
    Matcher regexMatcher;
    Pattern regexPattern;

    /**
     * Holds the decoded, upright gallery photo while masking_class runs; because it is static it
     * outlives the onActivityResult call that fills it.
     */
    public static Bitmap sourceBitmap;

    /**
     * Sticker drawables shown in the sticker strip; a thumbnail's position in this array is the
     * resource its tap decodes into a new sticker.
     */
    int[] stickerIds;
    LinearLayout shapesLayout, backgroundLayout;
    LinearLayout buttonLayout;
    /**
     * Size of each background thumbnail button, set once by setThumbSize from the proportions of
     * one background drawable.
     */
    int thumbWidth, thumbHeight;
    /**
     * Reused for each button made in the background loop; the click handler reads the clicked
     * view's id, not this field.
     */
    ImageButton tempButton;
    /**
     * Plays on both text markers; when it ends, the activity's onAnimationEnd hides them.
     */
    Animation blinkAnimation;
    int animationDelay;

    private HorizontalScrollView stickerScrollView;
    private LinearLayout stickerListLayout;

    /**
     * Sets up the full-screen editor: reads the screen size, places the two markers from the
     * template chosen by the intent, sizes the toolbar icons, wires each toolbar button and shows
     * the background.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




        // Has to run before setContentView, because window features can only be requested before
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.grettings_mylayout);
        animationDelay = 1000;


        // 39 entries; each one is decoded once for its thumbnail whenever the strip is built, and
        // again on each tap.
        stickerIds = new int[]{
                R.mipmap.sticker1,
                R.mipmap.sticker2,
                R.mipmap.sticker3,
                R.mipmap.sticker4,
                R.mipmap.sticker5,
                R.mipmap.sticker6,
                R.mipmap.sticker8,
                R.mipmap.sticker9,
                R.mipmap.sticker10,
                R.mipmap.sticker11,
                R.mipmap.sticker12,
                R.mipmap.sticker13,
                R.mipmap.sticker14,
                R.mipmap.sticker15,
                R.mipmap.sticker16,
                R.mipmap.sticker17,
                R.mipmap.sticker18,
                R.mipmap.sticker19,
                R.mipmap.sticker20,
                R.mipmap.sticker21,
                R.mipmap.sticker22,
                R.mipmap.sticker23,
                R.mipmap.sticker24,
                R.mipmap.sticker25,
                R.mipmap.sticker26,
                R.mipmap.sticker27,
                R.mipmap.sticker28,
                R.mipmap.sticker29,
                R.mipmap.sticker30,
                R.mipmap.sticker31,
                R.mipmap.sticker32,
                R.mipmap.sticker33,
                R.mipmap.sticker34,
                R.mipmap.sticker35,
                R.mipmap.sticker36,
                R.mipmap.sticker37,
                R.mipmap.sticker39,
                R.mipmap.sticker40,
                R.mipmap.dummysticker};


        // screen size
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;


        //sticker
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        // Unlocked here and again before each add and each deselect.
        stickerView.setLocked(false);
        stickerView.setStickerActionListener(new StickerView.StickerActionListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {

            }

            @Override
            public void onStickerSelected(Sticker sticker) {

            }

            @Override
            public void onStickerRemoved(Sticker sticker) {

            }

            @Override
            public void onStickerMoved(Sticker sticker) {

            }

            @Override
            public void onStickerScaled(Sticker sticker) {

            }

            @Override
            public void onStickerRotated(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerTouched(Sticker sticker) {

            }

            @Override
            public void onStickerReleased(Sticker sticker) {

            }
        });


        slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.split_exit);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides both strips whichever one slid out; the click handlers have already hidden
                // the other one.
                textScrollView.setVisibility(View.INVISIBLE);
                stickerScrollView.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.split_enter);

        blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        blinkAnimation.setAnimationListener(this);

        // The 'possss' extra indexes backgroundTemplates and defaults to 0; an index outside 0 to
        // 29 throws ArrayIndexOutOfBoundsException.
        currentTemplate = backgroundTemplates[(getIntent().getIntExtra("possss", 0))];

        // Each key is read with a lazy 'x_(.*?)_x' match, with 'o' standing for the decimal point.
        // For 'ga_6_ab_1o3_...', key a matches 'a_6_a' and gives 6, so on a 1080-pixel-wide screen
        // text1MarginX = 1080 / 6 = 180. Key b gives '1o3' = 1.3, so on a 1920-pixel-high screen
        // text1MarginY = 1920 / 1.3 ≈ 1476.9. If a key matched twice, the last match would win.
        regexPattern = Pattern.compile("a_(.*?)_a");
        regexMatcher = regexPattern.matcher(currentTemplate);
        while (regexMatcher.find()) {
            text1MarginX = Float.parseFloat(regexMatcher.group(1).replace("o", "."));
            // Zero is kept as 0 instead of being divided by, which would give Infinity as the
            // margin.
            if (text1MarginX !=0.0){
                text1MarginX = screenWidth / (text1MarginX);
            }
        }
        regexPattern = Pattern.compile("b_(.*?)_b");
        regexMatcher = regexPattern.matcher(currentTemplate);
        while (regexMatcher.find()) {
            text1MarginY = Float.parseFloat(regexMatcher.group(1).replace("o", "."));
            if (text1MarginY !=0.0){
                text1MarginY = screenHeight / (text1MarginY);
            }
        }

        regexPattern = Pattern.compile("c_(.*?)_c");
        regexMatcher = regexPattern.matcher(currentTemplate);
        while (regexMatcher.find()) {
            text1ScaleC = Float.parseFloat(regexMatcher.group(1).replace("o", "."));
            if (text1ScaleC !=0.0){
                text1ScaleC = screenWidth / (text1ScaleC);
            }
        }
        regexPattern = Pattern.compile("d_(.*?)_d");
        regexMatcher = regexPattern.matcher(currentTemplate);
        while (regexMatcher.find()) {
            text1ScaleD = Float.parseFloat(regexMatcher.group(1).replace("o", "."));
            if (text1ScaleD !=0.0){
                text1ScaleD = screenWidth / (text1ScaleD);
            }
        }
        regexPattern = Pattern.compile("e_(.*?)_e");
        regexMatcher = regexPattern.matcher(currentTemplate);
        while (regexMatcher.find()) {
            // Keys e and f do the same for text2View: in 'ga_6_...' key e is 1o5, so the marker
            // sits 1080 / 1.5 = 720 pixels from the left.
            text2MarginX = Float.parseFloat(regexMatcher.group(1).replace("o", "."));
            if (text2MarginX !=0.0){
                text2MarginX = screenWidth / (text2MarginX);
            }
        }
        regexPattern = Pattern.compile("f_(.*?)_f");
        regexMatcher = regexPattern.matcher(currentTemplate);
        while (regexMatcher.find()) {
            text2MarginY = Float.parseFloat(regexMatcher.group(1).replace("o", "."));
            if (text2MarginY !=0.0){
                text2MarginY = screenHeight / (text2MarginY);
            }
        }

        regexPattern = Pattern.compile("g_(.*?)_g");
        regexMatcher = regexPattern.matcher(currentTemplate);
        while (regexMatcher.find()) {
            text1ScaleG = Float.parseFloat(regexMatcher.group(1).replace("o", "."));
            if (text1ScaleG !=0.0){
                text1ScaleG = screenWidth / (text1ScaleG);
            }
        }
        regexPattern = Pattern.compile("h_(.*?)_h");
        regexMatcher = regexPattern.matcher(currentTemplate);
        while (regexMatcher.find()) {
            text1ScaleH = Float.parseFloat(regexMatcher.group(1).replace("o", "."));
            if (text1ScaleH !=0.0){
                text1ScaleH = screenWidth / (text1ScaleH);
            }
        }

        // Rotations are used as parsed, with no screen scaling.
        regexPattern = Pattern.compile("i_(.*?)_i");
        regexMatcher = regexPattern.matcher(currentTemplate);
        while (regexMatcher.find()) {
            text1Rotation = Float.parseFloat(regexMatcher.group(1).replace("o", "."));
        }
        regexPattern = Pattern.compile("j_(.*?)_j");
        regexMatcher = regexPattern.matcher(currentTemplate);
        while (regexMatcher.find()) {
            text2Rotation = Float.parseFloat(regexMatcher.group(1).replace("o", "."));
        }

        // A k value that is not valid hex makes Color.parseColor throw IllegalArgumentException.
        regexPattern = Pattern.compile("k_(.*?)_k");
        regexMatcher = regexPattern.matcher(currentTemplate);
        while (regexMatcher.find()) {
            textColor = (Color.parseColor("#" + regexMatcher.group(1)));

        }

        rootView = (RelativeLayout) findViewById(R.id.rootview);
        imageLayout = (RelativeLayout) findViewById(R.id.image_layout2);
        text1View = (TextView) findViewById(R.id.text11);
        text2View = (TextView) findViewById(R.id.text22);
        // Blinking starts at once; the activity's onAnimationEnd hides both markers when it
        // finishes.
        text1View.startAnimation(blinkAnimation);
        text2View.startAnimation(blinkAnimation);
        System.out.println("avalue" + text1MarginX);
        // New WRAP_CONTENT params with only left and top margins, so each marker is placed from
        // the parent's top-left corner by the parsed pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The casts truncate, so 1476.9 becomes 1476.
        layoutParams.setMargins((int) text1MarginX, (int) text1MarginY, 0, 0);
        text1View.setTextColor(textColor);
        text1View.setLayoutParams(layoutParams);
        System.out.println("color1" + textColor);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins((int) text2MarginX, (int) text2MarginY, 0, 0);
        text2View.setTextColor(textColor);
        text2View.setLayoutParams(layoutParams2);
        System.out.println("color2" + textColor);

        text1View.setRotation(text1Rotation);
        text2View.setRotation(text2Rotation);


        // Runs once, on the first layout pass, so the capture frame and the sticker view take the
        // size of imageLayout; it removes itself, as setting the params asks for another layout
        // pass that would run it again forever. frameLayout is assigned further down, which is
        // in time because this listener fires only after onCreate returns.
        imageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imageLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams fl_LayoutParams = frameLayout.getLayoutParams();
                fl_LayoutParams.width = imageLayout.getWidth();
                fl_LayoutParams.height = imageLayout.getHeight();
                frameLayout.setLayoutParams(fl_LayoutParams);
                findViewById(R.id.ralaitve1).setLayoutParams(fl_LayoutParams);

                ViewGroup.LayoutParams sv_LayoutParams = stickerView.getLayoutParams();
                sv_LayoutParams.width = imageLayout.getWidth();
                sv_LayoutParams.height = imageLayout.getHeight();
                stickerView.setLayoutParams(sv_LayoutParams);
            }
        });

        photoView = (ImageView) findViewById(R.id.photo);
        changeBgIcon = (ImageView) findViewById(R.id.changebg);
        textIcon = (ImageView) findViewById(R.id.text);
        stickerIcon = (ImageView) findViewById(R.id.sticker);
        saveIcon = (ImageView) findViewById(R.id.save);

        photosLayout = (LinearLayout) findViewById(R.id.photosss);
        changeBgLayout = (LinearLayout) findViewById(R.id.changebgsss);
        saveLayout = (LinearLayout) findViewById(R.id.savesss);
        stickersLayout = (LinearLayout) findViewById(R.id.stickersss);
        textLayout = (LinearLayout) findViewById(R.id.text111);


        greetingView = (ImageView) findViewById(R.id.gretting);

        frameLayout = (RelativeLayout) findViewById(R.id.ralaitve1);

        mainRelativeLayout = (RelativeLayout) findViewById(R.id.mainrelative);
        shapesLayout = (LinearLayout) findViewById(R.id.shapes);
        backgroundLayout = (LinearLayout) findViewById(R.id.linear2);
        stickerListLayout = (LinearLayout) findViewById(R.id.linear1);
        buttonLayout = (LinearLayout) findViewById(R.id.buttonlayout);

        // Decodes one background drawable only for its proportions, and every background thumbnail
        // then takes the resulting size; setThumbSize needs screenWidth and screenHeight, which
        // are set above.
        setThumbSize(BitmapFactory.decodeResource(getResources(), R.drawable.ga_6_ab_1o3_bc_0_cd_0_de_1o5_ef_1o48_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k7));
        textScrollView = (HorizontalScrollView) findViewById(R.id.horiz2);

        stickerScrollView = (HorizontalScrollView) findViewById(R.id.horiz1);

        // width and height of bottom buttons


        ViewGroup.LayoutParams photoLp = photoView.getLayoutParams();
        // Each toolbar icon is a square one fifteenth of the screen width, for example 1080 / 15 =
        // 72 pixels.
        photoLp.width = screenWidth / 15;
        photoLp.height = screenWidth / 15;
        photoView.setLayoutParams(photoLp);

        ViewGroup.LayoutParams changebgLp = changeBgIcon.getLayoutParams();
        changebgLp.width = screenWidth / 15;
        changebgLp.height = screenWidth / 15;
        changeBgIcon.setLayoutParams(changebgLp);

        ViewGroup.LayoutParams textLp = textIcon.getLayoutParams();
        textLp.width = screenWidth / 15;
        textLp.height = screenWidth / 15;
        textIcon.setLayoutParams(textLp);

        ViewGroup.LayoutParams stickersLp = stickerIcon.getLayoutParams();
        stickersLp.width = screenWidth / 15;
        stickersLp.height = screenWidth / 15;
        stickerIcon.setLayoutParams(stickersLp);

        ViewGroup.LayoutParams savesLp = saveIcon.getLayoutParams();
        savesLp.width = screenWidth / 15;
        savesLp.height = screenWidth / 15;
        saveIcon.setLayoutParams(savesLp);


        // Tapping the image area clears the sticker selection.
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deselectStickers();
            }
        });


        tempImageA = new ImageView(getApplicationContext());
        tempImageB = new ImageView(getApplicationContext());


        // Toggles the background strip and refills it with one ImageButton per background drawable
        // on every tap, including taps that slide the strip out.
        changeBgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                deselectStickers();

                // Hides and empties the sticker strip, so only one strip is shown at a time.
                stickerScrollView.setVisibility(View.INVISIBLE);
                stickerListLayout.removeAllViews();
                // A visible strip slides out and is then hidden by slideOutAnimation's listener; a
                // hidden one is made visible first, so the slide-in can be seen.
                if (textScrollView.getVisibility() == View.VISIBLE) {
                    textScrollView.startAnimation(slideOutAnimation);
                } else {
                    textScrollView.setVisibility(View.VISIBLE);
                    textScrollView.startAnimation(slideInAnimation);
                }
                backgroundLayout.removeAllViews();
                for (int i = 0; i < backgroundIds.length; i++) {
                    tempButton = new ImageButton(getApplication());
                    // The button's id is its array index, which the click handler uses to pick the
                    // template and the drawable at the same position.
                    tempButton.setId(i);
                    // Glide loads each thumbnail into its button.
                    Glide.with(getApplicationContext()).load(backgroundIds[i]).into(tempButton);
                    tempButton.setPadding(5, 5, 5, 5);
                    tempButton.setAdjustViewBounds(true);
                    backgroundLayout.addView(tempButton);


                    // A new view gets layout params only once it is added, so the size is set
                    // after addView.
                    ViewGroup.LayoutParams tempButtonLayoutParams = tempButton.getLayoutParams();
                    tempButtonLayoutParams.width = thumbWidth;
                    tempButtonLayoutParams.height = thumbHeight;
                    tempButton.setLayoutParams(tempButtonLayoutParams);

                    tempButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            deselectStickers();
                            // Restarts the blink on both markers for the new layout.
                            text1View.startAnimation(blinkAnimation);
                            text2View.startAnimation(blinkAnimation);

                            // The same parse as in onCreate, run on the template at the clicked
                            // index; a key missing from that template would leave the previous
                            // value in place.
                            regexPattern = Pattern.compile("a_(.*?)_a");
                            regexMatcher = regexPattern.matcher(backgroundTemplates[view.getId()]);
                            while (regexMatcher.find()) {
                                text1MarginX = Float.parseFloat(regexMatcher.group(1).replace("o", "."));
                                if (text1MarginX !=0.0){
                                    text1MarginX = screenWidth / (text1MarginX);
                                }
                            }
                            regexPattern = Pattern.compile("b_(.*?)_b");
                            regexMatcher = regexPattern.matcher(backgroundTemplates[view.getId()]);
                            while (regexMatcher.find()) {
                                text1MarginY = Float.parseFloat(regexMatcher.group(1).replace("o", "."));
                                if (text1MarginY !=0.0){
                                    text1MarginY = screenHeight / (text1MarginY);
                                }
                            }

                            regexPattern = Pattern.compile("c_(.*?)_c");
                            regexMatcher = regexPattern.matcher(backgroundTemplates[view.getId()]);
                            while (regexMatcher.find()) {
                                text1ScaleC = Float.parseFloat(regexMatcher.group(1).replace("o", "."));
                                if (text1ScaleC !=0.0){
                                    text1ScaleC = screenWidth / (text1ScaleC);
                                }
                            }
                            regexPattern = Pattern.compile("d_(.*?)_d");
                            regexMatcher = regexPattern.matcher(backgroundTemplates[view.getId()]);
                            while (regexMatcher.find()) {
                                text1ScaleD = Float.parseFloat(regexMatcher.group(1).replace("o", "."));
                                if (text1ScaleD !=0.0){
                                    text1ScaleD = screenWidth / (text1ScaleD);
                                }
                            }
                            regexPattern = Pattern.compile("e_(.*?)_e");
                            regexMatcher = regexPattern.matcher(backgroundTemplates[view.getId()]);
                            while (regexMatcher.find()) {
                                text2MarginX = Float.parseFloat(regexMatcher.group(1).replace("o", "."));
                                if (text2MarginX !=0.0){
                                    text2MarginX = screenWidth / (text2MarginX);
                                }
                            }
                            regexPattern = Pattern.compile("f_(.*?)_f");
                            regexMatcher = regexPattern.matcher(backgroundTemplates[view.getId()]);
                            while (regexMatcher.find()) {
                                text2MarginY = Float.parseFloat(regexMatcher.group(1).replace("o", "."));
                                if (text2MarginY !=0.0){
                                    text2MarginY = screenHeight / (text2MarginY);
                                }
                            }

                            regexPattern = Pattern.compile("g_(.*?)_g");
                            regexMatcher = regexPattern.matcher(backgroundTemplates[view.getId()]);
                            while (regexMatcher.find()) {
                                text1ScaleG = Float.parseFloat(regexMatcher.group(1).replace("o", "."));
                                if (text1ScaleG !=0.0){
                                    text1ScaleG = screenWidth / (text1ScaleG);
                                }
                            }
                            regexPattern = Pattern.compile("h_(.*?)_h");
                            regexMatcher = regexPattern.matcher(backgroundTemplates[view.getId()]);
                            while (regexMatcher.find()) {
                                text1ScaleH = Float.parseFloat(regexMatcher.group(1).replace("o", "."));
                                if (text1ScaleH !=0.0){
                                    text1ScaleH = screenWidth / (text1ScaleH);
                                }
                            }

                            regexPattern = Pattern.compile("i_(.*?)_i");
                            regexMatcher = regexPattern.matcher(backgroundTemplates[view.getId()]);
                            while (regexMatcher.find()) {
                                text1Rotation = Float.parseFloat(regexMatcher.group(1).replace("o", "."));
                            }
                            regexPattern = Pattern.compile("j_(.*?)_j");
                            regexMatcher = regexPattern.matcher(backgroundTemplates[view.getId()]);
                            while (regexMatcher.find()) {
                                text2Rotation = Float.parseFloat(regexMatcher.group(1).replace("o", "."));
                            }

                            regexPattern = Pattern.compile("k_(.*?)_k");
                            regexMatcher = regexPattern.matcher(backgroundTemplates[view.getId()]);
                            while (regexMatcher.find()) {
                                textColor = (Color.parseColor("#" + regexMatcher.group(1)));
                                System.out.println("K11111111111..." + textColor);
                            }


                            // New params replace the old ones, so the markers move to the new
                            // margins.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins((int) text1MarginX, (int) text1MarginY, 0, 0);
                            text1View.setLayoutParams(layoutParams);
                            text1View.setTextColor(textColor);


                            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams2.setMargins((int) text2MarginX, (int) text2MarginY, 0, 0);
                            text2View.setLayoutParams(layoutParams2);
                            text2View.setTextColor(textColor);

                            text1View.setRotation(text1Rotation);
                            text2View.setRotation(text2Rotation);
                            // The drawable comes from backgroundIds at the same index as the
                            // template just parsed.
                            greetingView.setImageResource(backgroundIds[view.getId()]);


                        }
                    });
                }
            }
        });


        // pickImageFromGallery checks storage permission and then either opens the picker or asks
        // for the permission.
        photosLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deselectStickers();
                pickImageFromGallery();
            }
        });
        // Mirrors the background button for the sticker strip: it hides the other strip, toggles
        // this one and rebuilds its thumbnails.
        stickersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                deselectStickers();
                textScrollView.setVisibility(View.INVISIBLE);
                backgroundLayout.removeAllViews();

                if (stickerScrollView.getVisibility() == View.VISIBLE) {
                    stickerScrollView.startAnimation(slideOutAnimation);
                } else {
                    stickerScrollView.setVisibility(View.VISIBLE);
                    stickerScrollView.startAnimation(slideInAnimation);
                }
                stickerListLayout.removeAllViews();
                for (int i = 0; i < stickerIds.length; i++) {
                    final ImageView stickerImage = new ImageView(getApplicationContext());
                    // Each thumbnail is decoded at full size and scaled to a square one fifth of
                    // the screen width, for example 216 pixels on a 1080-pixel screen; this
                    // repeats on every tap of the button.
                    stickerImage.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), stickerIds[i]), screenWidth / 5, screenWidth / 5, true));
                    stickerImage.setPadding(5, 5, 5, 5);
                    stickerListLayout.addView(stickerImage);
                    // Copied into a final local, so the click handler keeps this iteration's
                    // index.
                    final int position = i;
                    stickerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            stickerView.setLocked(false);
                            // The added sticker is decoded again from the resource at full size,
                            // not taken from the scaled thumbnail.
                            BitmapSticker sticker = new BitmapSticker(BitmapFactory.decodeResource(getResources(), stickerIds[position]));
                            stickerView.addSticker(sticker);
                        }
                    });

                }

            }
        });
        // FontMania's result comes back under request 304; 'orientationval' 1 is passed to it as
        // it stands.
        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deselectStickers();
                Intent intent = new Intent(Grettings.this, FontMania.class);
                intent.putExtra("orientationval", 1);
                startActivityForResult(intent, 304);
                overridePendingTransition(R.anim.ltr, R.anim.rtl);

            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deselectStickers();
                // Marks the permission flow as a save, so a later grant calls saveCombinedImage.
                pendingAction = 1;
                // Both READ and WRITE have to be granted; if either one is missing, both are
                // requested.
                if (ActivityCompat.checkSelfPermission(Grettings.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Grettings.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    saveCombinedImage();
                } else {
                    requestStoragePermission();

                }
            }
        });


        // The shown background uses LoveGreetingsWithAds.selectedIndex, while the marker layout
        // above used the 'possss' extra; both index the same parallel arrays.
        greetingView.setImageResource(backgroundIds[LoveGreetingsWithAds.selectedIndex]);

    }

    /**
     * Handles only request code 0, the code requestStoragePermission uses, and passes every other
     * code to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // Both permissions are asked for together, so anything but two grants counts as a
            // refusal, including an empty array from a cancelled request.
            if (grantResults.length == 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // We have permission, do the thing!
                if (pendingAction == 0) {
                    // For a gallery request the grant only sets AppConfig.adIndicator to 2; the
                    // picker itself opens on the next tap of the photo button.
                    AppConfig.adIndicator = 2;
                } else {
                    saveCombinedImage();
                }
            } else {
                // The toast names whichever action pendingAction says was refused.
                if (pendingAction == 0) {
                    Toast.makeText(getApplicationContext(), "Cannot access photos from your device," +
                            " To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Cannot Save photos on to your device," +
                            " To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                }

            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Shows an explanation dialog first when the system says a rationale should be shown for
     * either permission, and otherwise asks straight away; both paths request READ and WRITE under
     * code 0.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(Grettings.this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(Grettings.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            final Dialog dialog = new Dialog(Grettings.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.permissions_dialog);
            TextView notnow = (TextView) dialog.findViewById(R.id.notnow);
            TextView dialogtext = (TextView) dialog.findViewById(R.id.dialogtext);
            // The dialog text depends on pendingAction: 0 is for getting photos, 1 is for saving.
            if (pendingAction == 0) {
                dialogtext.setText("To Get Photos from your device, allow Love Photo Greetings to Access photos");
            } else {
                dialogtext.setText("To Save Image on to your device, allow Love Photo Greetings to Save images");
            }
            TextView Continue = (TextView) dialog.findViewById(R.id.continue1);
            // Not now only shows the same refusal toast that a denied request gives, then closes
            // the dialog.
            notnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pendingAction == 0) {
                        Toast.makeText(getApplicationContext(), "Cannot access photos from your device," +
                                " To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Cannot Save photos on to your device," +
                                " To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                }
            });

            Continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ActivityCompat.requestPermissions(Grettings.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            ActivityCompat.requestPermissions(Grettings.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);

        }
    }

    /**
     * Sets pendingAction to 0, so a permission result is treated as a gallery request, then opens
     * the MediaStore picker under request 1 if both storage permissions are held.
     */
    private void pickImageFromGallery() {


        pendingAction = 0;
        if (ActivityCompat.checkSelfPermission(Grettings.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Grettings.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            // Sets the same AppConfig.adIndicator value as a gallery grant does in
            // onRequestPermissionsResult.
            AppConfig.adIndicator = 2;
            Intent i = new Intent(Intent.ACTION_PICK,

                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, 1);

        } else {
            requestStoragePermission();
        }


    }


    /**
     * Captures frameLayout's drawing cache into a bitmap, writes it with saveBitmapToFile, and
     * goes on to sharing only if a path came back.
     */
    public void saveCombinedImage() {
        // The selection is cleared first, so no sticker is selected when the view is drawn.
        deselectStickers();
        frameLayout.setDrawingCacheEnabled(true);
        // The cache background color has alpha 0, so it is fully transparent.
        frameLayout.setDrawingCacheBackgroundColor(0x00ffffff);
        // The bitmap is made while the cache is still enabled; turning the cache off on the next
        // line releases it.
        Bitmap capturedBitmap = Bitmap.createBitmap(frameLayout.getDrawingCache());

        frameLayout.setDrawingCacheEnabled(false);
        savedPath = saveBitmapToFile(capturedBitmap);

        if (savedPath != null) shareWhenReady();
    }


    /**
     * Writes bitmap as a PNG under LovePhotoGreetings/LovePhotoFrames. It uses external storage
     * when that is mounted and the app's files directory otherwise, and returns the file path, or
     * null when the write fails.
     */
    private String saveBitmapToFile(Bitmap bitmap) {


        File dir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory() : getFilesDir();
        // The folder path is fixed, so every save lands in the same directory.
        savedDirectory = new File(dir.getAbsolutePath() + "/LovePhotoGreetings/LovePhotoFrames/");
        // mkdirs returns false when the folders already exist; its result is not checked, and a
        // missing directory shows up as the write below failing.
        savedDirectory.mkdirs();
        // Names are random in 0..9999; a name already taken is drawn again, so an earlier save is
        // never overwritten.
        String fileName = "LovePhotoFrames-" + new Random().nextInt(10000) + ".png";
        savedFile = new File(savedDirectory, fileName);
        while (savedFile.exists())
            savedFile = new File(savedDirectory, "LovePhotoFrames-" + new Random().nextInt(10000) + ".png");
        // A write failure is logged and told in a toast, and gives null, so nothing is scanned or
        // shared.
        try (FileOutputStream fos = new FileOutputStream(savedFile)) {
            // PNG is lossless, so the quality argument 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
        } catch (Exception e) {
            System.out.println("ssssssssssssssssssssss error" + e);
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Cannot save the image", Toast.LENGTH_LONG).show();
            return null;
        }


        // The scan runs asynchronously and only logs; the path is returned without waiting for it.
        MediaScannerConnection.scanFile(this, new String[]{savedFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });


        return savedFile.toString();
    }

    /**
     * File path of the last picked photo, read from the MediaStore DATA column; it is null when
     * the row or the column is missing.
     */
    String picturePath = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 is the gallery pick, 222 is masking_class and 304 is FontMania.
        switch (requestCode) {
            case 1:
                // Only the presence of data is checked, not resultCode; a return without data is
                // skipped.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // The content Uri is resolved to a file path through the DATA column, so the
                    // file can be decoded by path and its EXIF read; only the first row is used.
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    picturePath = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex >= 0) picturePath = cursor.getString(columnIndex);
                    }
                    if (cursor != null) cursor.close();

                    BitmapFactory.Options o = new BitmapFactory.Options();
                    // The first pass reads only the image's width and height into o and decodes no
                    // pixels.
                    o.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(picturePath, o);
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int screenWidth = displayMetrics.widthPixels;
                    int screenHeight = displayMetrics.heightPixels;
                    // The longer screen side is the target; for example, a 4000x3000 photo on a
                    // 1080x1920 screen gives round(4000 / 1920) = 2, a half-size decode.
                    if (this.screenWidth >= this.screenHeight) {
                        o.inSampleSize = calculateInSampleSize(o, screenWidth);
                    } else {
                        o.inSampleSize = calculateInSampleSize(o, screenHeight);
                    }
                    o.inJustDecodeBounds = false;
                    // The second pass decodes the pixels with that sample size.
                    sourceBitmap = BitmapFactory.decodeFile(picturePath, o);
                    // Without a file path or a decodable photo the screen stays as it was.
                    if (sourceBitmap == null) break;
                    try {
                        ExifInterface ei = new ExifInterface(picturePath);
                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                        Matrix matrix = new Matrix();
                        Bitmap rotatedBitmap = null;
                        // Rotations of 90, 180 and 270 are undone with a matrix; any other
                        // orientation value goes through createBitmap with an identity matrix,
                        // leaving the image as it is.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.postRotate(90);
                                rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.postRotate(180);
                                rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.postRotate(270);
                                rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
                                break;
                            default:
                                rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
                                break;
                        }
                        sourceBitmap = rotatedBitmap;
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    // The upright photo is left in sourceBitmap before masking_class starts under
                    // request 222.
                    startActivityForResult(new Intent(Grettings.this, masking_class.class), 222);


                }
                break;
            case 222:
                // The result arrives through the static maskedBitmap, not the intent. It is
                // cleared once taken, so a later return with no new result adds nothing.
                if (masking_class.maskedBitmap != null) {

                    Bitmap maskedPhoto = masking_class.maskedBitmap;
                    masking_class.maskedBitmap = null;

                    stickerView.setLocked(false);
                    BitmapSticker sticker = new BitmapSticker(maskedPhoto);
                    stickerView.addSticker(sticker);

                }
                break;
            // FontMania's extras become one text sticker; an empty text adds nothing.
            case 304:
                if (data != null) {
                    int textIntensity;
                    int textAngleX, textAngleY;
                    int textAlpha = 255;
                    int textSelection;
                    int textShadow;
                    Typeface textFont;
                    String text;
                    int textColor = 0;

                    textIntensity = data.getIntExtra("textintensity", 0);
                    // 'shadervall' selects the fill: 0 uses FontMania.textureShader, 1 uses
                    // FontMania.gradientShader, and the default 2 keeps the plain text color.
                    textSelection = data.getIntExtra("shadervall", 2);
                    text = data.getStringExtra("textval");
                    textAngleX = data.getIntExtra("textanglex", 0);
                    textAngleY = data.getIntExtra("textangley", 0);
                    textShadow = data.getIntExtra("textshadow", 0);
                    textAlpha = data.getIntExtra("textalpha", 255);
                    System.out.println("YAAR..." + textAlpha);
                    textFont = Typeface.createFromAsset(getAssets(), data.getStringExtra("textfont"));
                    textColor = data.getIntExtra("textcolor", Color.BLACK);


                    if (!text.equals("")) {
                        // The arguments are positional: intensity goes in as shadowRadius, the X
                        // and Y angles as shadowDx and shadowDy, the shadow value as shadowColor
                        // and the selection as ShaderSeperation.
                        addTextSticker(text, textFont, textColor, FontMania.textureShader, FontMania.gradientShader, textAlpha, textIntensity, textAngleX, textAngleY, textShadow, textSelection);
                    }
                }
                break;


        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Builds a TextSticker with the given text, font and color, lays a shader over the fill when
     * ShaderSeperation is 0 or 1, and adds it to stickerView with a layer index equal to
     * stickerView's child count.
     */
    public void addTextSticker(String textvalueEntered, Typeface font, int TextColor, BitmapShader imageShader, Shader linearShader, int textTransparency, int shadowRadius, int shadowDx, int shadowDy, int shadowColor, int ShaderSeperation) {

        TextSticker sticker = new TextSticker(Grettings.this);
        sticker.setText(textvalueEntered);
        sticker.setTextColor(TextColor);
        // The shadow layer is reset to none before setTextEffect applies the effect values further
        // down.
        sticker.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
        sticker.setTypeface(font);
        // 0 picks the bitmap shader and 1 the gradient; any other value keeps the solid TextColor.
        if (ShaderSeperation == 0) {
            sticker.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
            sticker.setShader(imageShader);
        } else if (ShaderSeperation == 1) {
            sticker.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
            sticker.setShader(linearShader);
        }

        sticker.setTextAlpha(textTransparency);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.setTextEffect(shadowRadius, shadowDx, shadowDy, shadowColor);
        sticker.resizeText();
        sticker.setLayerIndex(stickerView.getChildCount());
        // The flag is set on the view, not on the sticker, so it stays on for later stickers as
        // well.
        stickerView.setConstrained(true);
        stickerView.addSticker(sticker);
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // End of blinkAnimation: both markers are hidden once the blink ends.
        text1View.setVisibility(View.INVISIBLE);
        text2View.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Background drawables, in the same order as backgroundTemplates; a click on thumbnail i shows
     * entry i here and lays out the markers from template i. Both arrays have 30 entries.
     */
    int[] backgroundIds = new int[]{
            R.drawable.ga_2o2_ab_4o0_bc_0_cd_0_de_1o8_ef_1o43_fg_0_gh_0_hi_50_ij_50_jk_393738_k10
            , R.drawable.ga_2o4_ab_3o0_bc_0_cd_0_de_2o4_ef_1o8_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k3
            , R.drawable.ga_3o6_ab_4o9_bc_0_cd_0_de_1o68_ef_5o55_fg_0_gh_0_hi_0_ij_0_jk_e5e204_k8
            , R.drawable.ga_3o6_ab_5o9_bc_0_cd_0_de_1o9_ef_1o6_fg_0_gh_0_hi_300_ij_120_jk_f0fe11_k2
            , R.drawable.ga_4o6_ab_5o2_bc_0_cd_0_de_1o6_ef_7o4_fg_0_gh_0_hi_0_ij_0_jk_000000_k1
            , R.drawable.ga_4o9_ab_4o8_bc_0_cd_0_de_1o58_ef_2o9_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k4
            , R.drawable.ga_4o15_ab_5o07_bc_0_cd_0_de_1o8_ef_2o33_fg_0_gh_0_hi_0_ij_0_jk_db0103_k5
            , R.drawable.ga_4o90_ab_1o93_bc_0_cd_0_de_1o67_ef_2o22_fg_0_gh_0_hi_0_ij_0_jk_00397d_k9
            ,R.drawable.ga_4o90_ab_1o93_bc_0_cd_0_de_1o67_ef_2o22_fg_0_gh_0_hi_0_ij_0_jk_fe0031_k6
            , R.drawable.ga_6_ab_1o3_bc_0_cd_0_de_1o5_ef_1o48_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k7
            , R.drawable.na_1o86_ab_6o34_bc_0_cd_0_de_4o15_ef_4o036_fg_0_gh_0_hi_30_ij_320_jk_fe0031_k29
            , R.drawable.na_1o92_ab_2o69_bc_0_cd_0_de_1o92_ef_1o48_fg_0_gh_0_hi_320_ij_330_jk_f1f1f1_k27
            , R.drawable.na_2_ab_3o77_bc_0_cd_0_de_1o92_ef_2o69_fg_0_gh_0_hi_0_ij_0_jk_b9b9b9_k13
            , R.drawable.na_2o16_ab_2o11_bc_0_cd_0_de_2o20_ef_1o48_fg_0_gh_0_hi_0_ij_0_jk_e4041f_k25
            , R.drawable.na_2o34_ab_3o55_bc_0_cd_0_de_3o37_ef_1o81_fg_0_gh_0_hi_320_ij_330_jk_fe0031_k30
            , R.drawable.na_2o45_ab_2o96_bc_0_cd_0_de_2o16_ef_1o53_fg_0_gh_0_hi_320_ij_330_jk_fe0031_k28
            , R.drawable.na_2o57_ab_8o88_bc_0_cd_0_de_2o57_ef_2o27_fg_0_gh_0_hi_0_ij_0_jk_202022_k22
            , R.drawable.na_2o84_ab_5o92_bc_0_cd_0_de_2o16_ef_1o44_fg_0_gh_0_hi_30_ij_320_jk_000000_k12
            , R.drawable.na_2o84_ab_8o0_bc_0_cd_0_de_2o25_ef_4o9_fg_0_gh_0_hi_320_ij_330_jk_990077_k17
            , R.drawable.na_3_ab_2o96_bc_0_cd_0_de_3_ef_1o90_fg_0_gh_0_hi_0_ij_0_jk_fe0031_k21
            , R.drawable.na_3o27_ab_5o92_bc_0_cd_0_de_2_ef_3o55_fg_0_gh_0_hi_0_ij_0_jk_107099_k23
            , R.drawable.na_4o5_ab_2o4_bc_0_cd_0_de_1o86_ef_1o97_fg_0_gh_0_hi_0_ij_0_jk_e3dc00_k15
            , R.drawable.na_4o5_ab_2o86_bc_0_cd_0_de_2o11_ef_1o61_fg_0_gh_0_hi_0_ij_0_jk_d80606_k14
            , R.drawable.na_4o9_ab_3o0_bc_0_cd_0_de_1o86_ef_3o55_fg_0_gh_0_hi_0_ij_0_jk_d1d1cf_k18
            , R.drawable.na_4o15_ab_2o53_bc_0_cd_0_de_2_ef_1o67_fg_0_gh_0_hi_0_ij_0_jk_e3e3e3_k11
            , R.drawable.na_4o15_ab_4o44_bc_0_cd_0_de_1o8_ef_2o53_fg_0_gh_0_hi_0_ij_0_jk_2ec7d5_k19
            , R.drawable.na_4o69_ab_1o93_bc_0_cd_0_de_1o86_ef_1o675_fg_0_gh_0_hi_0_ij_0_jk_01fff6_k26
            , R.drawable.na_4o69_ab_2o96_bc_0_cd_0_de_1o54_ef_3o41_fg_0_gh_0_hi_0_ij_0_jk_fffefe_k24
            , R.drawable.na_5o4_ab_5o92_bc_0_cd_0_de_1o56_ef_6o83_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k16
            , R.drawable.na_6_ab_6o34_bc_0_cd_0_de_2o7_ef_3o06_fg_0_gh_0_hi_320_ij_330_jk_0f0f0f_k20

    };

    /**
     * Each string repeats the name of the drawable at the same index, so its keys can be parsed;
     * 'o' marks a decimal point, and the k value is a hex color.
     */
    String[] backgroundTemplates = new String[]{
            "ga_2o2_ab_4o0_bc_0_cd_0_de_1o8_ef_1o43_fg_0_gh_0_hi_50_ij_50_jk_393738_k10",
            "ga_2o4_ab_3o0_bc_0_cd_0_de_2o4_ef_1o8_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k3"
            , "ga_3o6_ab_4o9_bc_0_cd_0_de_1o68_ef_5o55_fg_0_gh_0_hi_0_ij_0_jk_e5e204_k8"
            , "ga_3o6_ab_5o9_bc_0_cd_0_de_1o9_ef_1o6_fg_0_gh_0_hi_300_ij_120_jk_f0fe11_k2"
            , "ga_4o6_ab_5o2_bc_0_cd_0_de_1o6_ef_7o4_fg_0_gh_0_hi_0_ij_0_jk_000000_k1"
            , "ga_4o9_ab_4o8_bc_0_cd_0_de_1o58_ef_2o9_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k4"
            , "ga_4o15_ab_5o07_bc_0_cd_0_de_1o8_ef_2o33_fg_0_gh_0_hi_0_ij_0_jk_db0103_k5"
            , "ga_4o90_ab_1o93_bc_0_cd_0_de_1o67_ef_2o22_fg_0_gh_0_hi_0_ij_0_jk_00397d_k9"
            , "ga_4o90_ab_1o93_bc_0_cd_0_de_1o67_ef_2o22_fg_0_gh_0_hi_0_ij_0_jk_fe0031_k6"
            , "ga_6_ab_1o3_bc_0_cd_0_de_1o5_ef_1o48_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k7"
            , "na_1o86_ab_6o34_bc_0_cd_0_de_4o15_ef_4o036_fg_0_gh_0_hi_30_ij_320_jk_fe0031_k29"
            , "na_1o92_ab_2o69_bc_0_cd_0_de_1o92_ef_1o48_fg_0_gh_0_hi_320_ij_330_jk_f1f1f1_k27"
            , "na_2_ab_3o77_bc_0_cd_0_de_1o92_ef_2o69_fg_0_gh_0_hi_0_ij_0_jk_b9b9b9_k13"
            , "na_2o16_ab_2o11_bc_0_cd_0_de_2o20_ef_1o48_fg_0_gh_0_hi_0_ij_0_jk_e4041f_k25"
            , "na_2o34_ab_3o55_bc_0_cd_0_de_3o37_ef_1o81_fg_0_gh_0_hi_320_ij_330_jk_fe0031_k30"
            , "na_2o45_ab_2o96_bc_0_cd_0_de_2o16_ef_1o53_fg_0_gh_0_hi_320_ij_330_jk_fe0031_k28"
            , "na_2o57_ab_8o88_bc_0_cd_0_de_2o57_ef_2o27_fg_0_gh_0_hi_0_ij_0_jk_202022_k22"
            , "na_2o84_ab_5o92_bc_0_cd_0_de_2o16_ef_1o44_fg_0_gh_0_hi_30_ij_320_jk_000000_k12"
            , "na_2o84_ab_8o0_bc_0_cd_0_de_2o25_ef_4o9_fg_0_gh_0_hi_320_ij_330_jk_990077_k17"
            , "na_3_ab_2o96_bc_0_cd_0_de_3_ef_1o90_fg_0_gh_0_hi_0_ij_0_jk_fe0031_k21"
            , "na_3o27_ab_5o92_bc_0_cd_0_de_2_ef_3o55_fg_0_gh_0_hi_0_ij_0_jk_107099_k23"
            , "na_4o5_ab_2o4_bc_0_cd_0_de_1o86_ef_1o97_fg_0_gh_0_hi_0_ij_0_jk_e3dc00_k15"
            , "na_4o5_ab_2o86_bc_0_cd_0_de_2o11_ef_1o61_fg_0_gh_0_hi_0_ij_0_jk_d80606_k14"
            , "na_4o9_ab_3o0_bc_0_cd_0_de_1o86_ef_3o55_fg_0_gh_0_hi_0_ij_0_jk_d1d1cf_k18"
            , "na_4o15_ab_2o53_bc_0_cd_0_de_2_ef_1o67_fg_0_gh_0_hi_0_ij_0_jk_e3e3e3_k11"
            , "na_4o15_ab_4o44_bc_0_cd_0_de_1o8_ef_2o53_fg_0_gh_0_hi_0_ij_0_jk_2ec7d5_k19"
            , "na_4o69_ab_1o93_bc_0_cd_0_de_1o86_ef_1o675_fg_0_gh_0_hi_0_ij_0_jk_01fff6_k26"
            , "na_4o69_ab_2o96_bc_0_cd_0_de_1o54_ef_3o41_fg_0_gh_0_hi_0_ij_0_jk_fffefe_k24"
            , "na_5o4_ab_5o92_bc_0_cd_0_de_1o56_ef_6o83_fg_0_gh_0_hi_0_ij_0_jk_ffffff_k16"
            , "na_6_ab_6o34_bc_0_cd_0_de_2o7_ef_3o06_fg_0_gh_0_hi_320_ij_330_jk_0f0f0f_k20"

    };


    /**
     * Sizes the background thumbnails from one bitmap's proportions: the longer image side gets
     * one sixth of the matching screen side, and the other side keeps the aspect ratio. For
     * example, a 600x900 image on a 1080x1920 screen gives height 1920 / 6 = 320 and width (600 /
     * 900) x 320 = 213. A square image takes one sixth of each screen side.
     */
    public void setThumbSize(Bitmap bitmapFromDrawable) {
        int imageWidth = bitmapFromDrawable.getWidth();
        int imageHeight = bitmapFromDrawable.getHeight();
        // -1 is only a starting value; the three branches cover every case, so one of them always
        // replaces it.
        thumbWidth = -1;
        thumbHeight = -1;
        if (imageHeight > imageWidth) {
            thumbHeight = screenHeight / 6;
            thumbWidth = (int) (((float) imageWidth / (float) imageHeight) * thumbHeight);
        } else if (imageWidth > imageHeight) {
            thumbWidth = screenWidth / 6;
            thumbHeight = (int) (((float) imageHeight / (float) imageWidth) * thumbWidth);
        } else if (imageHeight == imageWidth) {
            thumbHeight = screenHeight / 6;
            thumbWidth = screenWidth / 6;

        }
    }

    /**
     * Returns the longer image side divided by reqSize, rounded to the nearest integer: 4000 /
     * 1920 = 2.08 gives 2, and 2800 / 1920 = 1.46 gives 1. A side below half of reqSize rounds to
     * 0, which BitmapFactory treats like 1.
     */
    private int calculateInSampleSize(
            BitmapFactory.Options options, int reqSize) {
        // Raw height and width of image

        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize;
        if (width >= height) {

            inSampleSize = Math.round((float) width / (float) reqSize);
        } else {
            inSampleSize = Math.round((float) height / (float) reqSize);
        }
        return inSampleSize;
    }


    /**
     * Clears any sticker selection and unlocks the view; every toolbar handler and the save path
     * call it first, and the null check covers a call made before stickerView is assigned.
     */
    public void deselectStickers() {
        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }
    }

    /**
     * After a share, back finishes straight away; otherwise an exit dialog offers save, stay and
     * leave, with a native ad loaded into it.
     */
    @Override
    public void onBackPressed() {

        if (!isSharing) {

            exitDialog = new Dialog(Grettings.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            exitDialog.setContentView(R.layout.custom_dialog);
            exitDialog.show();


            // ads

            TextView btnsave = (TextView) exitDialog.findViewById(R.id.btn_save);

            TextView btnno = (TextView) exitDialog.findViewById(R.id.btn_no);
            TextView btnyes = (TextView) exitDialog.findViewById(R.id.btn_yes);

            adAttributionView = (TextView) exitDialog.findViewById(R.id.adattrid);
            adLoadingView = (TextView) exitDialog.findViewById(R.id.adload);
            adPlaceholder = (FrameLayout) exitDialog.findViewById(R.id.fl_adplaceholder);
            halfAdLayout = (RelativeLayout) exitDialog.findViewById(R.id.half_ad);


            // Either an app install ad or a content ad may arrive; each inflates its own layout,
            // fills it and replaces whatever adPlaceholder held.
            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id));
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                            .inflate(R.layout.ad_app_install, null);
                    populateAppInstallAd(appInstallAd, adView);
                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(adView);
                }
            }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {

                    NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                            .inflate(R.layout.ad_content, null);
                    populateContentAd(contentAd, adView);
                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(adView);

                }
            });
            // On failure nothing changes, so adLoadingView keeps the visibility set below.
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            }).build().loadAd(new AdRequest.Builder().build());

            // Offline, the loading text, the placeholder and the whole half_ad area are hidden;
            // online, the loading text shows until a populate method hides it.
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if (isConnected) {
                adLoadingView.setVisibility(View.VISIBLE);
            } else {
                adLoadingView.setVisibility(View.GONE);
                adPlaceholder.setVisibility(View.GONE);
                halfAdLayout.setVisibility(View.GONE);
            }


            // Save closes the dialog and runs the save button's own click handler, permission
            // check included.
            btnsave.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    exitDialog.dismiss();
                    saveLayout.performClick();
                }
            });

            btnno.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });

            // Only yes ends the activity; no just closes the dialog.
            btnyes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    exitDialog.dismiss();
                    finish();
                }
            });
        } else {
            finish();
        }
    }


    /**
     * Registers each asset view with adView, fills the views from appInstallAd, and ends by
     * swapping the loading text for the attribution label.
     */
    private void populateAppInstallAd(NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(
                appInstallAd.getIcon().getDrawable());

        List<NativeAd.Image> images = appInstallAd.getImages();
        // Only the first image is shown, and only if the ad has one.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Price and rating are shown only when present.
        if (appInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(appInstallAd.getPrice());
        }

        if (appInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(appInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(appInstallAd);
        adAttributionView.setVisibility(View.VISIBLE);
        adLoadingView.setVisibility(View.GONE);
    }

    /**
     * The same steps as populateAppInstallAd, for a content ad, with a logo and an advertiser in
     * place of icon, price and rating.
     */
    private void populateContentAd(NativeContentAd contentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(contentAd.getAdvertiser());

        List<NativeAd.Image> images = contentAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Logo may or may not be present.
        NativeAd.Image logoImage = contentAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(contentAd);
        adAttributionView.setVisibility(View.VISIBLE);
        adLoadingView.setVisibility(View.GONE);
    }

    /**
     * Shares the saved image, first showing MainActivity1's interstitial if its counters allow it
     * and an ad is loaded; closing that ad starts the share, and every other path shares at once.
     */
    private void shareWhenReady() {


        if (MainActivity1.interstitialAd != null) {
            // The listener is set whenever the ad exists and replaces any earlier one; on close it
            // counts the ad, restarts MainActivity1.adTimer, requests the next ad and then shares.
            MainActivity1.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    MainActivity1.adIndex++;
                    MainActivity1.adTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    MainActivity1.interstitialAd.loadAd(adRequest);
                    shareImage();
                }
            });
        }
        // An ad is due when canShowAd is false and adIndex is 0, or when canShowAd is true and
        // adIndex is above 0; for example, canShowAd true with adIndex 0 shares at once.
        if ((!MainActivity1.canShowAd && MainActivity1.adIndex == 0) || (MainActivity1.canShowAd && (MainActivity1.adIndex > 0))) {
            if (MainActivity1.interstitialAd != null) {
                // When interstitialAd.isLoaded() returns false the image is shared at once; otherwise
                // sharing is left to the listener set above.
                if (MainActivity1.interstitialAd.isLoaded()) {
                    MainActivity1.interstitialAd.show();
                } else {
                    shareImage();
                }
            } else {
                shareImage();
            }
        } else {
            shareImage();
        }
    }


    /**
     * Marks the activity as having shared, builds a Uri for savedFile, and opens GalleryShare2
     * with that Uri as the 'uripath' string extra.
     */
    private void shareImage() {
        isSharing = true;
        final Intent socialIntent = new Intent(getApplicationContext(), GalleryShare2.class);
        Uri imageUri;
        // From API 23 up, a content Uri from the app's FileProvider authority is used; older
        // releases take a plain file Uri.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            imageUri = FileProvider.getUriForFile
                    (getApplicationContext(), "com.sytenia.loversphotoframes.fileprovider", savedFile);
        } else {
            imageUri = Uri.fromFile(savedFile);
        }
        // Read and write access to the Uri is granted to each package that resolves this intent,
        // which names GalleryShare2 directly.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(socialIntent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        socialIntent.putExtra("uripath", imageUri.toString());
        startActivity(socialIntent);
    }

}
