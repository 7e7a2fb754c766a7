/*
 * Builds a two-photo shape collage: a layout index picks two SVG cut-out shapes, a background and
 * a frame from parallel resource arrays, the shapes are punched out of the background, and each
 * user photo is scaled to the screen and masked by its shape into an overlay view. Toolbar buttons
 * pick photos from the gallery (request codes 1 and 2), open a text editor activity (request code
 * 304) whose result becomes a text sticker, show a strip of bitmap stickers, or show a strip of
 * layouts where a tap rebuilds every layer and touch listener. Saving captures the canvas layout
 * from its drawing cache into a PNG, registers it with the media scanner and opens a share screen.
 * Storage permission is checked before a save or a first-photo pick, and pendingAction tells the
 * rationale dialog which of the two is waiting. Back press opens a save, stay or quit dialog that
 * also loads a native ad, unless sharing has already started.
 */
package com.sytenia.loversphotoframes.love_dual;

import android.Manifest;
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.sytenia.loversphotoframes.AppConfig;
import com.sytenia.loversphotoframes.R;
import com.sytenia.loversphotoframes.SvgDocument;
import com.sytenia.loversphotoframes.SvgLoader;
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
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

/**
 * Every gesture listener callback below does nothing and reports the event as unhandled. The real
 * touch handling lives in the ZoomRotateTouchListener and PixelHitTouchListener instances attached
 * in onCreate and loadBackgrounds.
 */
public class Shapescollageactivity extends Activity implements GestureDetector.OnGestureListener {
    int screenWidth;
    int screenHeight;
    RelativeLayout saveRelativeLayout;
    LinearLayout user1Layout;
    LinearLayout user2Layout;
    LinearLayout bgChangeLayout;
    LinearLayout textLayout;
    LinearLayout stickerLayout;
    LinearLayout saveLayout;
    ImageView user1Image;
    ImageView user2Image;
    ImageView bgChangeImage;
    ImageView textImage;
    ImageView stickerImage;
    ImageView saveImage;
    /**
     * 0 means a first-photo pick is waiting on storage permission and 1 means a save is. Only
     * requestStoragePermission reads it, to choose the dialog text and the refusal toast, so each
     * caller must set it before asking for permission.
     */
    int pendingAction = 0;
    /**
     * thumbIcons, cutoutRes1, cutoutRes2, backgroundRes and frameRes are parallel arrays of 15
     * entries. One index picks a thumbnail together with its two shapes, its background and its
     * frame, so any entry added, removed or reordered must change in all five arrays at the same
     * position.
     */
    int[] thumbIcons = {R.drawable.ic_1, R.drawable.ic_3, R.drawable.ic_4, R.drawable.ic_5, R.drawable.ic_6, R.drawable.ic_7, R.drawable.ic_8, R.drawable.ic_9, R.drawable.ic_11, R.drawable.ic_12, R.drawable.ic_13, R.drawable.ic_14, R.drawable.ic_15, R.drawable.ic_2, R.drawable.ic_16};

    int[] cutoutRes1 = {
            R.raw.svg1, R.raw.svg3, R.raw.svg4, R.raw.svg5,
            R.raw.svg6, R.raw.svg7, R.raw.svg8, R.raw.svg9,
            R.raw.svg11, R.raw.svg12, R.raw.svg13, R.raw.svg14,
            R.raw.svg15, R.raw.svg2, R.raw.svg16
    };
    /**
     * Second shape of each layout at the same index as cutoutRes1; it masks photo 2 and punches
     * the second hole in the background.
     */
    int[] cutoutRes2 = {
            R.raw.svg11, R.raw.svg31, R.raw.svg41, R.raw.svg51,
            R.raw.svg61, R.raw.svg71, R.raw.svg81, R.raw.svg91,
            R.raw.svg111, R.raw.svg121, R.raw.svg131, R.raw.svg141,
            R.raw.svg151, R.raw.svg21, R.raw.svg161
    };
    int[] backgroundRes = {
            R.drawable.bg1, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
            R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9,
            R.drawable.bg11, R.drawable.bg12, R.drawable.bg13, R.drawable.bg14,
            R.drawable.bg15, R.drawable.bg2, R.drawable.bg16
    };
    /**
     * Frame drawn by frameImage for each layout index, set as it stands without any scaling in
     * code.
     */
    int[] frameRes = {
            R.drawable.dframe1, R.drawable.dframe3, R.drawable.dframe4, R.drawable.dframe5,
            R.drawable.dummy, R.drawable.dummy, R.drawable.dummy, R.drawable.dframe9,
            R.drawable.dframe11, R.drawable.dframe12, R.drawable.dummy, R.drawable.dframe14,
            R.drawable.dframe15, R.drawable.dframe2, R.drawable.dframe16
    };
    private LinearLayout stickerListLayout;
    private Dialog backDialog;
    /**
     * Picked photos after downsampling and EXIF rotation. They stay null until a pick succeeds,
     * and while null showPhoto1, showPhoto2 and the layout switch fall back to a placeholder
     * drawable.
     */
    public Bitmap userBitmap1;
    public Bitmap userBitmap2;

    DisplayMetrics displayMetrics;

    /**
     * Static so that clearStickerSelection can be static and callable from anywhere. It holds the
     * sticker view of the most recently created instance of this activity.
     */
    public static StickerView stickerView;
    int[] stickerIds;

    RelativeLayout canvasLayout;
    TextView adAttribution;

    public ImageView photo1View;
    public ImageView photo2View;
    public ImageView overlay1View;
    public ImageView overlay2View;
    public RelativeLayout imageLayout1;
    public RelativeLayout imageLayout2;

    /**
     * Size in pixels of each layout thumbnail button, set by computeThumbSize and read by
     * loadBackgrounds.
     */
    int thumbWidth;
    int thumbHeight;

    /**
     * White shape bitmaps, each screenWidth pixels square, rendered from SVG. Only their alpha
     * matters, because composeLayers and applyMask use them as masks.
     */
    Bitmap cutout1;
    Bitmap cutout2;

    /**
     * Screen-sized copies of the current photos (or the placeholder) as returned by fitToScreen.
     * Each is shown in its photo view and masked by its cutout for its overlay view.
     */
    Bitmap composite1;
    Bitmap composite2;

    ZoomRotateTouchListener photo1Touch;
    ZoomRotateTouchListener photo2Touch;
    PixelHitTouchListener overlay1Touch;
    PixelHitTouchListener overlay2Touch;

    public ImageView backImage;
    public ImageView frameImage;
    Bitmap bgBitmap;
    Bitmap frameBitmap;

    /**
     * File path of the last picked image taken from the media store DATA column. It is used only
     * to read EXIF orientation and may be null.
     */
    String picturePath = "";

    Animation exitAnimation;
    Animation enterAnimation;
    HorizontalScrollView bgScroll;
    HorizontalScrollView stickerScroll;
    LinearLayout bgListLayout;
    ImageButton bgButton;
    /**
     * Becomes true once the share screen has been launched; after that, back press finishes the
     * activity without the confirmation dialog.
     */
    boolean shareStarted;

    public Paint paint;

    public Matrix identityMatrix;
    public Matrix transformMatrix;

    /**
     * Last PNG written by saveBitmapToFile. shareCollage builds its Uri from this file, so a save
     * must complete first.
     */
    File savedFile;
    File savedDirectory;

    FrameLayout adPlaceholder;
    TextView adLoadingView;
    RelativeLayout halfAdLayout;

    private String savedPath;
    /**
     * Unlocks the sticker view and drops any selection. The null check lets it run before onCreate
     * has assigned the static view. Most toolbar actions call it first so that no sticker stays
     * selected while another mode is used.
     */
    public static void clearStickerSelection() {
        if (stickerView != null) {
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.six_fragment_layout);
        // The display size set here becomes the canvas size for the layout, the shape bitmaps
        // (screenWidth square) and every fitToScreen result.
        displayMetrics = getResources().getDisplayMetrics();

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerIds = new int[]{R.mipmap.sticker1, R.mipmap.sticker2, R.mipmap.sticker3, R.mipmap.sticker4, R.mipmap.sticker5, R.mipmap.sticker6, R.mipmap.sticker8, R.mipmap.sticker9, R.mipmap.sticker10,
                R.mipmap.sticker11, R.mipmap.sticker12, R.mipmap.sticker13, R.mipmap.sticker14, R.mipmap. sticker15,
                R.mipmap.sticker16, R.mipmap.sticker17, R.mipmap.sticker18, R.mipmap.sticker19,
                R.mipmap.sticker20, R.mipmap.sticker21, R.mipmap.sticker22, R.mipmap.sticker23,
                R.mipmap.sticker24, R.mipmap.sticker25, R.mipmap.sticker26, R.mipmap.sticker27,
                R.mipmap.sticker28, R.mipmap.sticker29, R.mipmap.sticker30, R.mipmap.sticker31,
                R.mipmap.sticker32, R.mipmap.sticker33, R.mipmap.sticker34, R.mipmap.sticker35,
                R.mipmap.sticker36, R.mipmap.sticker37, R.mipmap.sticker39,
                R.mipmap. sticker40};

        // The sticker view starts unlocked, and every callback in its action listener is left
        // empty.
        stickerView.setLocked(false);
        stickerView.setStickerActionListener(new StickerView.StickerActionListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerClicked(Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

            }

            @Override
            public void onStickerZoomed(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerDragged(Sticker sticker) {

            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {

            }

            @Override
            public void onStickerTouchedUp(Sticker sticker) {

            }
        });
        // When the exit animation ends, both strips are hidden, whichever one played it; the entry
        // animation needs the strip made visible before it starts.
        exitAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.split_exit);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bgScroll.setVisibility(View.INVISIBLE);
                stickerScroll.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        enterAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.split_enter);

        identityMatrix = new Matrix();
        transformMatrix = new Matrix();
        // Index chosen on the selection screen. It indexes all five parallel arrays, so it must be
        // in the range 0 to 14.
        final int selectedPos = LoveDualSelectionWithAds.selectedImagePos;

        System.out.println("DDDDDDDDEEE..." + selectedPos);

        user1Image = (ImageView) findViewById(R.id.user1);
        user2Image = (ImageView) findViewById(R.id.user2);
        bgChangeImage = (ImageView) findViewById(R.id.chanebgs);
        textImage = (ImageView) findViewById(R.id.texts);
        stickerImage = (ImageView) findViewById(R.id.stickers);
        saveImage = (ImageView) findViewById(R.id.save);

        user1Layout = (LinearLayout) findViewById(R.id.user11);
        user2Layout = (LinearLayout) findViewById(R.id.user22);
        bgChangeLayout = (LinearLayout) findViewById(R.id.chanebgss);
        textLayout = (LinearLayout) findViewById(R.id.textss);
        stickerLayout = (LinearLayout) findViewById(R.id.stickerss);
        saveLayout = (LinearLayout) findViewById(R.id.savee);


        photo1View = (ImageView) findViewById(R.id.image1);
        photo2View = (ImageView) findViewById(R.id.image2);
        overlay1View = (ImageView) findViewById(R.id.dummy1);
        overlay2View = (ImageView) findViewById(R.id.dummy2);
        backImage = (ImageView) findViewById(R.id.backimage);
        frameImage = (ImageView) findViewById(R.id.frame_images);

        imageLayout1 = (RelativeLayout) findViewById(R.id.imagelayout1);
        imageLayout2 = (RelativeLayout) findViewById(R.id.imagelayout2);

        canvasLayout = (RelativeLayout) findViewById(R.id.linny);
        saveRelativeLayout = (RelativeLayout) findViewById(R.id.relative_save);

        bgListLayout = (LinearLayout) findViewById(R.id.linear2);
        stickerListLayout = (LinearLayout) findViewById(R.id.linear1);

        bgScroll = (HorizontalScrollView) findViewById(R.id.horiz2);
        stickerScroll = (HorizontalScrollView) findViewById(R.id.horiz1);

        // The collage container takes the full screen size, so the drawing-cache capture in
        // saveCollage has the same size as the screen-sized photo bitmaps.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        findViewById(R.id.linny).setLayoutParams(layoutParams);
        // Each shape goes SVG resource, then a picture scaled into a screenWidth square, then a
        // bitmap with its opaque parts turned white.
        cutout1 = (drawableToBitmap(svgToDrawable(SvgLoader.load(getResources(), cutoutRes1[selectedPos]))));
        cutout2 = (drawableToBitmap(svgToDrawable(SvgLoader.load(getResources(), cutoutRes2[selectedPos]))));

        // Thumbnail size takes the aspect ratio of this drawable and is fixed at one sixth of the
        // screen along its longer side.
        computeThumbSize(BitmapFactory.decodeResource(getResources(), R.drawable.cakeframe1));

        bgBitmap = BitmapFactory.decodeResource(getResources(), backgroundRes[selectedPos]);
        // The background is shown with both shape areas cleared to transparent.
        backImage.setImageBitmap(composeLayers(cutout1, cutout2, bgBitmap));
        frameBitmap = BitmapFactory.decodeResource(getResources(), frameRes[selectedPos]);
        frameImage.setImageBitmap(frameBitmap);

        // Each photo view gets a zoom/rotate listener built with its view, its container, its
        // current cutout and its overlay. Each overlay gets a pixel-hit listener tagged 1 or 2,
        // the same numbers setActivePhoto accepts.
        photo1Touch = new ZoomRotateTouchListener(this, photo1View, imageLayout1, cutout1, overlay1View);
        photo2Touch = new ZoomRotateTouchListener(this, photo2View, imageLayout2, cutout2, overlay2View);
        overlay1Touch = new PixelHitTouchListener(this, 1, overlay1View);
        overlay2Touch = new PixelHitTouchListener(this, 2, overlay2View);

        photo1View.setOnTouchListener(photo1Touch);
        photo2View.setOnTouchListener(photo2Touch);
        overlay2View.setOnTouchListener(overlay2Touch);
        overlay1View.setOnTouchListener(overlay1Touch);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Toolbar icons are square at one fifteenth of the screen width, for example 1080 / 15 =
        // 72 pixels.
        ViewGroup.LayoutParams user1Params = user1Image.getLayoutParams();
        user1Params.width = screenWidth / 15;
        user1Params.height = screenWidth / 15;
        user1Image.setLayoutParams(user1Params);
        ViewGroup.LayoutParams user2Params = user2Image.getLayoutParams();
        user2Params.width = screenWidth / 15;
        user2Params.height = screenWidth / 15;
        user2Image.setLayoutParams(user2Params);
        ViewGroup.LayoutParams bgChangeParams = bgChangeImage.getLayoutParams();
        bgChangeParams.width = screenWidth / 15;
        bgChangeParams.height = screenWidth / 15;
        bgChangeImage.setLayoutParams(bgChangeParams);
        ViewGroup.LayoutParams textParams = textImage.getLayoutParams();
        textParams.width = screenWidth / 15;
        textParams.height = screenWidth / 15;
        textImage.setLayoutParams(textParams);
        ViewGroup.LayoutParams stickerParams = stickerImage.getLayoutParams();
        stickerParams.width = screenWidth / 15;
        stickerParams.height = screenWidth / 15;
        stickerImage.setLayoutParams(stickerParams);
        ViewGroup.LayoutParams saveParams = saveImage.getLayoutParams();
        saveParams.width = screenWidth / 15;
        saveParams.height = screenWidth / 15;
        saveImage.setLayoutParams(saveParams);
        // The first photo goes through requestPickPhoto, which checks storage permission; the
        // second photo button launches the chooser directly with request code 2.
        user1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();
                requestPickPhoto();
            }
        });
        user2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 2);
            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();
                // Set before the permission check so that a rationale dialog speaks of saving.
                // When both permissions are already granted, the collage is saved at once.
                pendingAction = 1;
                int readExternStore = ActivityCompat.checkSelfPermission(Shapescollageactivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                int rwStore = ActivityCompat.checkSelfPermission(Shapescollageactivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (readExternStore != PackageManager.PERMISSION_GRANTED || rwStore != PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission();

                } else {
                    saveCollage();
                }

            }
        });

        computeThumbSize(BitmapFactory.decodeResource(getResources(), R.drawable.cakeframe1));
        // Hides the sticker strip and empties it, toggles the background strip with the matching
        // animation, then rebuilds the layout thumbnails on every tap, including a tap that closes
        // the strip.
        bgChangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();
                stickerScroll.setVisibility(View.INVISIBLE);
                stickerListLayout.removeAllViews();
                if (bgScroll.getVisibility() == View.VISIBLE) {
                    bgScroll.startAnimation(exitAnimation);
                } else {
                    bgScroll.setVisibility(View.VISIBLE);
                    bgScroll.startAnimation(enterAnimation);


                }

                loadBackgrounds();
            }
        });
        // Mirrors the background button: hides and empties the background strip, toggles the
        // sticker strip, and rebuilds one thumbnail button per sticker resource.
        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();
                bgScroll.setVisibility(View.INVISIBLE);
                bgListLayout.removeAllViews();

                if (stickerScroll.getVisibility() == View.VISIBLE) {
                    stickerScroll.startAnimation(exitAnimation);
                } else {
                    stickerScroll.setVisibility(View.VISIBLE);
                    stickerScroll.startAnimation(enterAnimation);
                }

                stickerListLayout.removeAllViews();
                for (int i = 0; i < stickerIds.length; i++) {
                    ImageView imageBttn = new ImageView(getApplicationContext());
                    // Thumbnails are decoded at full size and scaled to screenWidth / 5 square,
                    // for example 216 pixels on a 1080-pixel-wide screen.
                    imageBttn.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), stickerIds[i]), screenWidth / 5, screenWidth / 5, true));
                    imageBttn.setPadding(3, 3, 3, 3);
                    stickerListLayout.addView(imageBttn);
                    final int position = i;
                    imageBttn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stickerView.setLocked(false);
                            // The sticker added to the canvas uses a fresh full-resolution decode;
                            // the scaled thumbnail serves only as the button image.
                            BitmapSticker sticker = new BitmapSticker(BitmapFactory.decodeResource(getResources(), stickerIds[position]));

                            stickerView.addSticker(sticker);
                        }
                    });

                }
            }
        });
        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerSelection();
                // The text editor is opened with request code 304; its result is turned into a
                // text sticker in onActivityResult.
                Intent gotofont = new Intent(Shapescollageactivity.this, FontMania.class);
                gotofont.putExtra("orientationval", 1);
                startActivityForResult(gotofont, 304);
                overridePendingTransition(R.anim.ltr, R.anim.rtl);
            }
        });
        // Touching the frame clears any sticker selection. Returning false leaves the touch
        // unconsumed.
        frameImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearStickerSelection();
                return false;
            }
        });
        // At creation both userBitmap fields are null, so both slots show the placeholder photo
        // masked by the first layout's shapes.
        showPhoto1();
        showPhoto2();
    }

    @Override
    public void onStop() {
        super.onStop();
        System.gc();
    }

    // Punches both shape cut-outs out of the background.
    public Bitmap composeLayers (Bitmap shape1, Bitmap shape2, Bitmap backBitmap){
        // Both shapes are stretched to the background's exact size, even when the proportions
        // differ; a 1080 by 1080 shape on a 720 by 1280 background becomes 720 by 1280. With
        // DST_OUT, each opaque shape pixel clears the background pixel beneath it, and antialiased
        // edges clear it partly. The inputs are left unchanged and a new bitmap is returned.
        Bitmap result = Bitmap.createBitmap(backBitmap.getWidth(),backBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        shape1 = Bitmap.createScaledBitmap(shape1, backBitmap.getWidth(), backBitmap.getHeight(), true);
        shape2 = Bitmap.createScaledBitmap(shape2, backBitmap.getWidth(), backBitmap.getHeight(), true);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        canvas.drawBitmap(backBitmap, 0, 0, null);
        canvas.drawBitmap(shape1, 0, 0, paint);
        canvas.drawBitmap(shape2, 0, 0, paint);
        paint.setXfermode(null);
        return result;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }


    /**
     * Number 1 shows and enables the first photo container and its view and hides and disables the
     * second; number 2 does the reverse; any other value hides and disables both.
     */
    public void setActivePhoto(int photoNumber) {
        if (photoNumber == 1) {
            imageLayout1.setVisibility(View.VISIBLE);

            imageLayout1.setEnabled(true);

            photo1View.setEnabled(true);
        } else {
            imageLayout1.setVisibility(View.INVISIBLE);

            imageLayout1.setEnabled(false);
            photo1View.setEnabled(false);
        }

        if (photoNumber == 2) {
            imageLayout2.setVisibility(View.VISIBLE);
            imageLayout2.setEnabled(true);
            photo2View.setEnabled(true);
        } else {
            imageLayout2.setVisibility(View.INVISIBLE);
            imageLayout2.setEnabled(false);
            photo2View.setEnabled(false);
        }
    }

    /**
     * Turns off input on both masked overlays; enableOverlays turns it back on.
     */
    public void disableOverlays() {
        overlay1View.setEnabled(false);
        overlay2View.setEnabled(false);
    }

    public void enableOverlays() {
        overlay1View.setEnabled(true);
        overlay2View.setEnabled(true);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }
    // Keeps only the part of the photo covered by the cut-out.
    public Bitmap applyMask(Bitmap photo, Bitmap cutout) {
        // The cutout is stretched to the photo's size. Here the photo always comes from
        // fitToScreen, so the square shape becomes screen-shaped; this is the same stretch
        // composeLayers applies when the background has the screen's proportions. With DST_IN,
        // photo pixels survive only where the cutout is opaque.
        cutout = Bitmap.createScaledBitmap(cutout,photo.getWidth(),photo.getHeight(),true);
        Bitmap maskLayer = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(maskLayer);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawBitmap(photo, 0, 0, null);
        canvas.drawBitmap(cutout, 0, 0, paint);
        paint.setXfermode(null);

        return maskLayer;
    }

    /**
     * Records the SVG's picture into a new picture screenWidth pixels square. Drawing into the
     * Rect scales the SVG to fill that square, so the drawable's intrinsic size is screenWidth by
     * screenWidth.
     */
    private PictureDrawable svgToDrawable(SvgDocument svg) {
        final Picture picture = new Picture();
        Picture pic = svg.toPicture();
        Canvas canvas = picture.beginRecording(screenWidth, screenWidth);

        canvas.drawPicture(pic, new Rect(0, 0, screenWidth, screenWidth));
        picture.endRecording();
        return new PictureDrawable(picture);

    }

    /**
     * The bitmap takes the drawable's intrinsic size, so it is screenWidth square. Redrawing it
     * through a white SRC_IN colour filter keeps each pixel's alpha and sets its colour to white.
     */
    private Bitmap drawableToBitmap(PictureDrawable pictureDrawable) {
        Bitmap bitmap = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(),
                pictureDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPicture(pictureDrawable.getPicture());

        Paint whitePaint = new Paint();
        whitePaint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, 0, 0, whitePaint);
        return bitmap;
    }

    private void requestPickPhoto() {
        // A value of 0 makes a rationale dialog talk about getting photos. Once permission is
        // held, the chooser result returns with request code 1 for the first photo.
        pendingAction = 0;
        int readExternStore = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int rwStore = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readExternStore != PackageManager.PERMISSION_GRANTED || rwStore != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();

        } else {
            AppConfig.imagePickMode = 2;
            Intent galleryIntent = new Intent();
            galleryIntent.setType("image/*");
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 1);
        }
    }

    /**
     * Each thumbnail button takes its array index as its view id, and its click handler reads that
     * id back to index all five parallel arrays. Glide loads the icon into the button
     * asynchronously.
     */
    public void loadBackgrounds() {
        bgListLayout.removeAllViews();
        for (int i = 0; i < thumbIcons.length; i++) {

            bgButton = new ImageButton(getApplication());
            bgButton.setId(i);
            Glide
                    .with(getApplicationContext())
                    .load(thumbIcons[i])

                    .into(bgButton);
            bgButton.setPadding(5, 5, 5, 5);
            bgButton.setAdjustViewBounds(true);
            bgListLayout.addView(bgButton);
            ViewGroup.LayoutParams bgParams = bgButton.getLayoutParams();
            bgParams.width = thumbWidth;
            bgParams.height = thumbHeight;
            bgButton.setLayoutParams(bgParams);
            bgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearStickerSelection();
                    // Reloads both shapes, the holed background and the frame for the tapped
                    // index.
                    cutout1 = (drawableToBitmap(svgToDrawable(SvgLoader.load(getResources(), cutoutRes1[v.getId()]))));
                    cutout2 = (drawableToBitmap(svgToDrawable(SvgLoader.load(getResources(), cutoutRes2[v.getId()]))));

                    bgBitmap = BitmapFactory.decodeResource(getResources(), backgroundRes[v.getId()]);
                    backImage.setImageBitmap((composeLayers(cutout1, cutout2, bgBitmap)));
                    frameImage.setImageResource(frameRes[v.getId()]);
                    // Each photo slot keeps the user's picked photo if there is one, otherwise it
                    // uses the placeholder, and it is re-fitted and re-masked against the new
                    // cutout.
                    if (userBitmap1 != null) {
                        composite1 = userBitmap1;
                    } else {
                        composite1 = BitmapFactory.decodeResource(getResources(), R.drawable.swpana);
                    }

                    composite1 = fitToScreen(composite1);
                    photo1View.setImageBitmap(composite1);
                    overlay1View.setImageBitmap(applyMask(composite1, cutout1));

                    if (userBitmap2 != null) {
                        composite2 = userBitmap2;
                    } else {
                        composite2 = BitmapFactory.decodeResource(getResources(), R.drawable.swpana);
                    }

                    composite2 = fitToScreen(composite2);
                    photo2View.setImageBitmap(composite2);
                    overlay2View.setImageBitmap(applyMask(composite2, cutout2));


                    fitToScreen(BitmapFactory.decodeResource(getResources(), R.drawable.cakeframe1));

                    // New listeners are built because each ZoomRotateTouchListener receives the
                    // cutout bitmap at construction, and the old ones still hold the previous
                    // layout's shapes.
                    ZoomRotateTouchListener photo1Listener = new ZoomRotateTouchListener(Shapescollageactivity.this, photo1View, imageLayout1, cutout1, overlay1View);
                    ZoomRotateTouchListener photo2Listener = new ZoomRotateTouchListener(Shapescollageactivity.this, photo2View, imageLayout2, cutout2, overlay2View);
                    PixelHitTouchListener overlay1Listener = new PixelHitTouchListener(Shapescollageactivity.this, 1, overlay1View);
                    PixelHitTouchListener overlay2Listener = new PixelHitTouchListener(Shapescollageactivity.this, 2, overlay2View);

                    overlay2View.setOnTouchListener(overlay2Listener);
                    overlay1View.setOnTouchListener(overlay1Listener);
                    photo1View.setOnTouchListener(photo1Listener);
                    photo2View.setOnTouchListener(photo2Listener);

                    paint = new Paint(Paint.ANTI_ALIAS_FLAG);


                }
            });

        }
    }

    /**
     * Captures the full collage container, including background, photos, frame and stickers,
     * writes it to a PNG, and opens the share screen only when the write succeeded.
     */
    public void saveCollage() {


        // The selection is cleared first so that the capture is taken with no sticker selected.
        clearStickerSelection();
        canvasLayout.setDrawingCacheEnabled(true);
        // The cache background is fully transparent (alpha 0), so areas with nothing drawn stay
        // transparent in the PNG.
        canvasLayout.setDrawingCacheBackgroundColor(0x00FFFFFF);
        // The cache is copied into a new bitmap before caching is turned off, because disabling
        // the cache may release the cached bitmap.
        Bitmap screenBitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
        canvasLayout.setDrawingCacheEnabled(false);

        // A null path means the write failed and a toast has already been shown, so no share is
        // attempted.
        savedPath = saveBitmapToFile(screenBitmap);
        if (savedPath != null) shareCollage();
    }
    /**
     * Writes into a fixed two-level folder under the external storage root when it is mounted,
     * otherwise under the app's internal files directory, and returns the file path or null when
     * the write fails.
     */
    private String saveBitmapToFile(Bitmap bitmap) {
        File topDir;
        boolean isExternalStorageAvailable = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (isExternalStorageAvailable) {
            topDir = Environment.getExternalStorageDirectory();
        } else {
            topDir = getFilesDir();
        }
        savedDirectory = new File(topDir.getAbsolutePath() + "/LovePhotoGreetings/LovePhotoShapes/");
        savedDirectory.mkdirs();
        Random generator = new Random();
        int n = 10000;
        // The file number runs from 0 to 9999. A clash with an earlier save draws another number,
        // so that file is kept.
        n = generator.nextInt(n);
        String fname = "LovePhotoFrames-" + n + ".png";
        savedFile = new File(savedDirectory, fname);
        while (savedFile.exists()) {
            savedFile = new File(savedDirectory, "LovePhotoFrames-" + generator.nextInt(10000) + ".png");
        }

        // The stream is closed by try-with-resources. Any exception during the write shows a toast
        // and returns null, and then no media scan runs.
        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (Exception e) {
            System.out.println("ssssssssssssssssssssss error" + e);
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Cannot save the image", Toast.LENGTH_LONG).show();
            return null;
        }

        // The scan registers the new file with the media store so gallery apps can list it; its
        // callback only logs the path and Uri.
        MediaScannerConnection.scanFile(this, new String[] { savedFile.toString() }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
        return savedFile.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the text editor opened with request code 304.
        if (requestCode == 304 && resultCode == RESULT_OK && data != null) {

            // Missing extras fall back to defaults. A missing shader value gives 2, which matches
            // neither shader branch in addTextSticker, so the text is drawn in plain colour.
            int seekVal = data.getIntExtra("textintensity", 0);
            int shaderVal = data.getIntExtra("shadervall", 2);

            String textval = data.getStringExtra("textval");
            int angleX = data.getIntExtra("textanglex", 0);
            int angleY = data.getIntExtra("textangley", 0);
            int shadowVal = data.getIntExtra("textshadow", 0);


            int alphaVal = data.getIntExtra("textalpha", 255);
            System.out.println("YAAR..." + alphaVal);
            String textFontPath = data.getStringExtra("textfont");
            // The font is loaded from the asset path the editor returned.
            Typeface textFontFamily = Typeface.createFromAsset(getAssets(), textFontPath);
            int textColorVal = data.getIntExtra("textcolor", Color.BLACK);
            // Only non-empty text produces a sticker.
            if (!textval.equals("")) {

                addTextSticker(textval, textFontFamily, textColorVal, FontMania.textureShader, FontMania.gradientShader, alphaVal, seekVal, angleX, angleY, shadowVal, shaderVal);
            }

        }
        // Request code 1 comes from requestPickPhoto.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null && null != data.getData()) {
                // Every exception in the steps below lands in a catch that does nothing and shows
                // no message, so a failed read leaves the slot as it was displayed.
                try {

                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // The DATA column gives a file path that is used only for reading EXIF; the
                    // pixels come from the content stream. With no cursor, row or column the path
                    // stays null and the photo is shown unrotated.
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    picturePath = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex >= 0) picturePath = cursor.getString(columnIndex);
                    }
                    if (cursor != null) cursor.close();
                    // The first decode reads only the image size, with no pixels, so the sample
                    // size can be chosen before the real decode opens a second stream.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    InputStream boundsStream = getContentResolver().openInputStream(selectedImage);
                    if (boundsStream != null) {
                        BitmapFactory.decodeStream(boundsStream, null, options);
                        boundsStream.close();
                    }

                    // Target size is 400 pixels on 320 by 480 screens and 1000 pixels otherwise.
                    // For example, a 4000 by 3000 photo on a 1080-wide screen gets a sample size
                    // of 4 and decodes at 1000 by 750.
                    if (screenWidth == 320 && screenHeight == 480) {
                        options.inSampleSize = calculateSampleSize(options, 400);
                    } else {
                        options.inSampleSize = calculateSampleSize(options, 1000);
                    }
                    options.inJustDecodeBounds = false;
                    InputStream imageStream = getContentResolver().openInputStream(selectedImage);
                    userBitmap1 = BitmapFactory.decodeStream(imageStream, null, options);
                    if (imageStream != null) imageStream.close();
                    try {
                        // EXIF orientation is read from the file path. ROTATE_90 turns a 1000 by
                        // 750 bitmap into a 750 by 1000 bitmap; the other cases work the same way
                        // with their own angles.
                        ExifInterface ei = new ExifInterface(picturePath);
                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                        Matrix matrix = new Matrix();
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.postRotate(90);
                                userBitmap1 = Bitmap.createBitmap(userBitmap1, 0, 0, userBitmap1.getWidth(), userBitmap1.getHeight(), matrix, true);

                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.postRotate(180);
                                userBitmap1 = Bitmap.createBitmap(userBitmap1, 0, 0, userBitmap1.getWidth(), userBitmap1.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.postRotate(270);
                                userBitmap1 = Bitmap.createBitmap(userBitmap1, 0, 0, userBitmap1.getWidth(), userBitmap1.getHeight(), matrix, true);
                                break;
                            // Any other orientation, including normal, rebuilds the bitmap with an
                            // identity matrix, which gives a copy of the same size.
                            default:
                                userBitmap1 = Bitmap.createBitmap(userBitmap1, 0, 0, userBitmap1.getWidth(), userBitmap1.getHeight(), matrix, true);
                                break;
                        }
                    } catch (Exception e) {
                        // If EXIF cannot be read, for example when the path is null, the decoded
                        // bitmap stays unrotated and is still shown below.
                        e.printStackTrace();
                    }
                    if (userBitmap1 != null) {
                        showPhoto1();

                    }

                } catch (Exception e) {

                }

            }
        }
        // Result of the chooser started by the second photo button. It runs the same size-probe,
        // downsample and EXIF steps as request code 1, but fills userBitmap2 and refreshes the
        // second slot.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null && null != data.getData()) {
                try {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    picturePath = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex >= 0) picturePath = cursor.getString(columnIndex);
                    }
                    if (cursor != null) cursor.close();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    InputStream boundsStream = getContentResolver().openInputStream(selectedImage);
                    if (boundsStream != null) {
                        BitmapFactory.decodeStream(boundsStream, null, options);
                        boundsStream.close();
                    }

                    if (screenWidth == 320 && screenHeight == 480) {
                        options.inSampleSize = calculateSampleSize(options, 400);
                    } else {
                        options.inSampleSize = calculateSampleSize(options, 1000);
                    }
                    options.inJustDecodeBounds = false;
                    InputStream imageStream = getContentResolver().openInputStream(selectedImage);
                    userBitmap2 = BitmapFactory.decodeStream(imageStream, null, options);
                    if (imageStream != null) imageStream.close();
                    try {
                        ExifInterface ei = new ExifInterface(picturePath);
                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                        Matrix matrix = new Matrix();
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.postRotate(90);
                                userBitmap2 = Bitmap.createBitmap(userBitmap2, 0, 0, userBitmap2.getWidth(), userBitmap2.getHeight(), matrix, true);

                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.postRotate(180);
                                userBitmap2 = Bitmap.createBitmap(userBitmap2, 0, 0, userBitmap2.getWidth(), userBitmap2.getHeight(), matrix, true);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.postRotate(270);
                                userBitmap2 = Bitmap.createBitmap(userBitmap2, 0, 0, userBitmap2.getWidth(), userBitmap2.getHeight(), matrix, true);
                                break;
                            default:
                                userBitmap2 = Bitmap.createBitmap(userBitmap2, 0, 0, userBitmap2.getWidth(), userBitmap2.getHeight(), matrix, true);
                                break;
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (userBitmap2 != null) {
                        showPhoto2();

                    }

                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * The longer side is divided by the target and rounded. For example, width 4000 and height
     * 3000 with a target of 1000 give round(4.0) = 4. A longer side under half the target rounds
     * to 0, which BitmapFactory treats like 1, meaning no downsampling.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int minSide) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int sampleSize = 1;
        if (width >= height) {
            sampleSize = Math.round((float) width / (float) minSide);

        } else {
            sampleSize = Math.round((float) height / (float) minSide);
        }
        return sampleSize;
    }

    /**
     * A stickerType of 0 fills the text with the texture shader, 1 uses the gradient shader, and
     * any other value keeps the plain colour. The shadow layer is cleared before the text effect
     * values are applied.
     */
    public void addTextSticker(String text, Typeface font, int color, BitmapShader fillShader, Shader gradientShader, int alphaVal, int seekVal, int angleX, int angleY, int shadowVal, int stickerType) {
        TextSticker sticker = new TextSticker(this);
        sticker.setText(text);
        sticker.setTextColor(color);
        sticker.setShadowLayer(0, 0f, 0f, 0);
        sticker.setTypeface(font);
        if (stickerType == 0) {
            sticker.setShadowLayer(0, 0f, 0f, 0);
            sticker.setShader(fillShader);
        } else if (stickerType == 1) {
            sticker.setShadowLayer(0, 0f, 0f, 0);
            sticker.setShader(gradientShader);
        }

        sticker.setTextAlpha(alphaVal);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.setTextEffect(seekVal, angleX, angleY, shadowVal);
        sticker.resizeText();
        // The layer index is set to the sticker view's current child count before the sticker is
        // added.
        sticker.setLayerIndex(stickerView.getChildCount());
        stickerView.setConstrained(true);
        stickerView.addSticker(sticker);

    }

    /**
     * Shows the app's own explanation dialog only when the system says a rationale is due for
     * either permission; otherwise it asks for both permissions directly. pendingAction picks the
     * wording for photo access or for saving.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.permissions_dialog);
            TextView cancel = (TextView) dialog.findViewById(R.id.notnow);
            TextView dialogText = (TextView) dialog.findViewById(R.id.dialogtext);
            if (pendingAction == 0) {
                dialogText.setText("To Get Photos from your device, allow Love Photo Greetings to Access photos");
            } else {
                dialogText.setText("To Save Image on to your device, allow Love Photo Greetings to Save images");

            }
            TextView continueView = (TextView) dialog.findViewById(R.id.continue1);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pendingAction == 0) {
                        Toast.makeText(getApplicationContext(), "Cannot access photos from your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Cannot Save photos on to your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();

                }
            });
            continueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Both permissions are requested together with request code 0, from the
                    // dialog's continue button and from the direct path alike.
                    ActivityCompat.requestPermissions(Shapescollageactivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, 0);
                    dialog.dismiss();

                }
            });
            dialog.show();


        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 0);
        }
    }

    /**
     * Uses the picked photo, or the placeholder when none is picked. It fits the photo to the
     * screen for the zoomable view and masks a copy with cutout1 for the overlay, so cutout1 must
     * already be set.
     */
    public void showPhoto1() {
        if (userBitmap1 != null) {
            composite1 = userBitmap1;
        } else {
            composite1 = BitmapFactory.decodeResource(getResources(), R.drawable.swpana);
        }

        composite1 = fitToScreen(composite1);
        photo1View.setImageBitmap(composite1);
        overlay1View.setImageBitmap(applyMask(composite1, cutout1));
    }

    /**
     * Same as showPhoto1 for the second slot, userBitmap2 and cutout2.
     */
    public void showPhoto2() {
        if (userBitmap2 != null) {
            composite2 = userBitmap2;
        } else {
            composite2 = BitmapFactory.decodeResource(getResources(), R.drawable.swpana);
        }

        composite2 = fitToScreen(composite2);
        photo2View.setImageBitmap(composite2);
        overlay2View.setImageBitmap(applyMask(composite2, cutout2));
    }

    // Scales the bitmap to the screen width and centres it vertically on a screen-sized bitmap.
    private Bitmap fitToScreen(Bitmap bitmap) {
        // Because scaling is pre-applied and translation post-applied, the image is scaled first
        // and then moved down. On a 1080 by 1920 screen, a 1000 by 500 photo scales by 1.08 to 540
        // pixels high and is offset by (1920 - 540) / 2 = 690. A 1000 by 3000 photo becomes 3240
        // high with an offset of -660, so its top and bottom are cut off.
        Bitmap output = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();

        Canvas finalCanvas = new Canvas(output);

        float scaleFactor = screenWidth / bitmapWidth;
        float translateYoffset = ((screenHeight - (bitmapHeight * scaleFactor)) / 2);
        Matrix transformationMatrix = new Matrix();
        transformationMatrix.postTranslate(0, translateYoffset);
        transformationMatrix.preScale(scaleFactor, scaleFactor);

        final Paint paint = new Paint();
        paint.setFilterBitmap(true);
        finalCanvas.drawBitmap(bitmap, transformationMatrix, paint);
        return output;
    }

    /**
     * The longer side gets one sixth of the matching screen side, and the shorter side keeps the
     * image's ratio. On a 1080 by 1920 screen, a 600 by 900 image gives a height of 320 and a
     * width of 320 × 0.667 = 213. A square image gets one sixth of each screen side, so the
     * thumbnail is not square unless the screen is.
     */
    public void computeThumbSize(Bitmap bitmap) {

        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        thumbWidth = -1;
        thumbHeight = -1;
        if (originalHeight > originalWidth) {
            thumbHeight = (screenHeight / 6);
            float widthRatio = (float) originalWidth / (float) originalHeight;
            thumbWidth = (int) (thumbHeight * widthRatio);
        } else if (originalWidth > originalHeight) {
            thumbWidth = (screenWidth / 6);
            float heightRatio = (float) originalHeight / (float) originalWidth;
            thumbHeight = (int) (thumbWidth * heightRatio);
        } else if (originalHeight == originalWidth) {
            thumbHeight = (screenHeight / 6);
            thumbWidth = (screenWidth / 6);
        }
    }


    /**
     * Needs savedFile from a completed save. Marks sharing as started and hands the file's Uri as
     * a string extra to the app's own share screen.
     */
    private void shareCollage() {
        shareStarted = true;
        Uri uri;
        Intent shareIntent=new Intent(getApplicationContext(),GalleryShare2.class);
        // From API 23, which is above LOLLIPOP_MR1, a FileProvider content Uri is used; its
        // authority string must match a provider the app declares. Older versions get a plain file
        // Uri.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            uri = FileProvider.getUriForFile(getApplicationContext(), "com.sytenia.loversphotoframes.fileprovider", savedFile);
        } else {
            uri = Uri.fromFile(savedFile);
        }

        // The intent names its component explicitly, so the query resolves to that share activity,
        // and each activity found is granted read and write access to the Uri.
        List<ResolveInfo> resInfoList = getPackageManager()
                .queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        shareIntent.putExtra("uripath", uri.toString());
        startActivity(shareIntent);
        overridePendingTransition(R.anim.ltr, R.anim.rtl);
    }

    @Override
    public void onBackPressed() {
        // Before any share, back press opens a full-screen dialog with save, stay and quit buttons
        // and a native ad area; after a share it simply finishes.
        if (!shareStarted) {
            backDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            backDialog.requestWindowFeature(getWindow().FEATURE_NO_TITLE);
            backDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            backDialog.setContentView(R.layout.custom_dialog);
            backDialog.show();
            TextView saveText = (TextView) backDialog.findViewById(R.id.btn_save);
            TextView noText = (TextView) backDialog.findViewById(R.id.btn_no);
            TextView yesText = (TextView) backDialog.findViewById(R.id.btn_yes);

            adAttribution = (TextView) backDialog.findViewById(R.id.adattrid);
            adLoadingView = (TextView) backDialog.findViewById(R.id.adload);
            adPlaceholder = (FrameLayout) backDialog.findViewById(R.id.fl_adplaceholder);

            halfAdLayout = (RelativeLayout) backDialog.findViewById(R.id.half_ad);
            // The loader accepts both app-install and content native ads; whichever loads is
            // inflated into its own layout and replaces whatever the placeholder held. A load
            // failure is ignored.
            AdLoader.Builder builder = new AdLoader.Builder(Shapescollageactivity.this,
                    getString(R.string.admob_content_unit_id));

            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {

                    NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                            .inflate(R.layout.ad_app_install, null);

                    populateInstallAd(ad, adView);

                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(adView);
                }

            }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {

                    NativeContentAdView contentAdView = (NativeContentAdView) getLayoutInflater()
                            .inflate(R.layout.ad_content, null);

                    populateContentAd(contentAd, contentAdView);

                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(contentAdView);

                }
            });
            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            };
            AdLoader adLoader= builder.withAdListener(adListener).build();
            adLoader.loadAd(new AdRequest.Builder().build());
            ConnectivityManager connMgr = (ConnectivityManager)
                    getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            boolean isConnected = false;
            // When online, the loading text stays visible until a populate method hides it. When
            // offline, the loading text, the ad placeholder and the half-height ad area are all
            // hidden.
            if (networkInfo != null && (networkInfo.isConnectedOrConnecting())) {
                isConnected = true;
            }
            if (isConnected) {
                adLoadingView.setVisibility(View.VISIBLE);
            } else {
                adLoadingView.setVisibility(View.GONE);
                adPlaceholder.setVisibility(View.GONE);
                halfAdLayout.setVisibility(View.GONE);
            }

            saveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backDialog.dismiss();
                    // Save performs a click on the toolbar save button, so the same permission
                    // check and pendingAction setting apply.
                    saveLayout.performClick();
                }
            });
            noText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backDialog.dismiss();
                }
            });
            yesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Shapescollageactivity.this.finish();
                }
            });

        } else {
            finish();
        }
    }

    private void populateInstallAd(NativeAppInstallAd ad, NativeAppInstallAdView adView) {

        // Each asset view is registered with the ad view before it is filled, and setNativeAd
        // comes last so that the registered views are tied to this ad.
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
        ((ImageView) adView.getIconView()).setImageDrawable(
                ad.getIcon().getDrawable());

        // Only the first image is shown, and only when the ad supplies at least one.
        List<NativeAd.Image> images = ad.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(
                    images.get(0).getDrawable());
        }

        // Price and star rating are optional, and each view is hidden when the ad has no value for
        // it.
        if (ad.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }

        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(ad);
        // Once an ad is shown, the attribution label appears and the loading text goes away.
        adAttribution.setVisibility(View.VISIBLE);
        adLoadingView.setVisibility(View.GONE);
    }

    /**
     * Registers the content ad's asset views, fills the headline, body, call to action and
     * advertiser, shows the first image if there is one, and hides the logo view when the ad has
     * no logo.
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

        List<NativeAd.Image> images = ad.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(
                    images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = ad.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Binds the ad after all asset views are set, then shows the attribution label and hides
        // the loading text, as the app-install path does.
        adView.setNativeAd(ad);
        adAttribution.setVisibility(View.VISIBLE);
        adLoadingView.setVisibility(View.GONE);
    }

}
