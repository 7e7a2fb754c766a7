/*
 * Hosts a photo-in-frame editor: the photo chosen on the previous screen sits behind one of
 * fifteen cake frames, and the user can swap the frame, pick a new photo, add bitmap and text
 * stickers, and save the composed layout as a PNG. Frame and sticker thumbnail strips are rebuilt
 * on each button press and slide in or out with shared animations. Picking a photo and saving both
 * pass a storage permission check, and permissionAction records which of the two to resume when
 * the permission result arrives. A save writes the captured layout to disk and may show the shared
 * interstitial ad before passing the file's URI to the gallery share screen. Text stickers come
 * back from FontMania through onActivityResult, and the back button offers a save-or-exit dialog
 * with a native ad until sharing has started.
 */
package com.sytenia.loversphotoframes.love_single;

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
import com.sytenia.loversphotoframes.MainActivity1;
import com.sytenia.loversphotoframes.PhotoTouchListener;
import com.sytenia.loversphotoframes.R;
import com.sytenia.loversphotoframes.love_add_text.FontMania;
import com.sytenia.loversphotoframes.share_classes.GalleryShare2;
import com.sytenia.loversphotoframes.sticker.BitmapSticker;
import com.sytenia.loversphotoframes.sticker.StickerView;
import com.sytenia.loversphotoframes.sticker.Sticker;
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

public class PhotoCakeFrameGreetingD extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback
{
    ImageView photoView, frameView, changePhotoButton, textButton, stickerButton, saveButton, changeBgButton;
    ImageButton optionButton;
    LinearLayout photoLayout, frameContainer, stickerContainer, changePhotoLinear, textLinear, stickLinear, saveLinear, changeBgLinear;
    /**
     * Display size in pixels, read once in onCreate; the toolbar icon sizes, thumbnail sizes and
     * the photo sample-size target all derive from it.
     */
    public int screenWidth, screenHeight;
    Animation splitEnterAnim, splitExitAnim;

    HorizontalScrollView stickerScroll, frameScroll;
    /**
     * Frame thumbnail size set by computeThumbSize and applied to every button in the frame strip.
     */
    int thumbWidth, thumbHeight;

    /**
     * Sticker resource ids filled in onCreate; a thumbnail's position in the sticker strip is its
     * index here.
     */
    int[] stickerIds;
    /**
     * Static, so it is reachable from outside this activity; deselectStickers checks it for null
     * before use.
     */
    public static StickerView stickerView;
    /**
     * File path of the last picked photo, read from the media store's DATA column and used only to
     * read its EXIF orientation.
     */
    String imagePath = "";
    private String savedPath;
    private Dialog exitDialog;
    /**
     * saveDir is the output folder and savedFile the last PNG written; shareImage builds its URI
     * from savedFile, so it must run after a successful saveBitmap.
     */
    File saveDir, savedFile;
    FrameLayout adPlaceholder;
    RelativeLayout halfAdLayout;
    RelativeLayout saveLayout;
    RelativeLayout captureLayout;
    TextView adAttrView, adLoadingView;
    /**
     * Set by shareImage; once true, the back button finishes the activity without the exit dialog.
     */
    boolean shareStarted;
    /**
     * What to do once storage permission is granted: 0 picks a photo, 1 saves the image.
     */
    int permissionAction = 0;

    /**
     * Frame drawables; a frame button's view id is its index here, and
     * LovdeSinglerSelectionWithAds.selectedIndex must also be a valid index, 0 to 14.
     */
    int[] frameIds = {
            R.drawable.cakeframe1, R.drawable.cakeframe2, R.drawable.cakeframe3,
            R.drawable.cakeframe4, R.drawable.cakeframe5, R.drawable.cakeframe6,
            R.drawable.cakeframe7, R.drawable.cakeframe8, R.drawable.cakeframe9,
            R.drawable.cakeframe10, R.drawable.cakeframe11, R.drawable.cakeframe12,
            R.drawable.cakeframe13, R.drawable.cakeframe14, R.drawable.cakeframe15
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Title removal must be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.photogreeting);


        saveLayout = (RelativeLayout) findViewById(R.id.relative_save);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        stickerIds = new int[]{R.mipmap.sticker1, R.mipmap.sticker2, R.mipmap.sticker3, R.mipmap.sticker4, R.mipmap.sticker5,
                R.mipmap.sticker6, R.mipmap.sticker7, R.mipmap.sticker8, R.mipmap.sticker9, R.mipmap.sticker10,
                R.mipmap.sticker11, R.mipmap.sticker12, R.mipmap.sticker13, R.mipmap.sticker14, R.mipmap.sticker15,
                R.mipmap.sticker16, R.mipmap.sticker17, R.mipmap.sticker18, R.mipmap.sticker19, R.mipmap.sticker20};

        stickerView = (StickerView) findViewById(R.id.sticker_view);

        // Stickers start unlocked so they can be moved and selected.
        stickerView.setLocked(false);

        // Every callback is empty, so the listener is set but reacts to nothing.
        stickerView.setStickerActionListener(new StickerView.StickerActionListener()
        {
            @Override
            public void onStickerDragFinished(Sticker sticker)
            {

            }

            @Override
            public void onStickerAdded(Sticker sticker)
            {
            }

            @Override
            public void onStickerClicked(Sticker sticker)
            {
            }

            @Override
            public void onStickerSelected(Sticker sticker)
            {
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker)
            {

            }

            @Override
            public void onStickerTouchedDown(Sticker sticker)
            {
            }

            @Override
            public void onStickerTouchedUp(Sticker sticker)
            {
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker)
            {
            }

            @Override
            public void onStickerDeleted(Sticker sticker)
            {
            }
        });

        // The exit animation is shared by both strips, and when it ends both strips are hidden, so
        // a closing strip disappears only after its animation has played.
        splitExitAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.split_exit);

        splitExitAnim.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                frameScroll.setVisibility(View.INVISIBLE);
                stickerScroll.setVisibility(View.INVISIBLE);
            }
        });

        splitEnterAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.split_enter);


        // Thumbnail size is derived once from the first frame's proportions, and every frame
        // button gets that size.
        computeThumbSize(BitmapFactory.decodeResource(getResources(), R.drawable.cakeframe1));

        // Finding different views/layouts
        stickerScroll = (HorizontalScrollView) findViewById(R.id.horiz1);
        frameScroll = (HorizontalScrollView) findViewById(R.id.horiz2);
        photoView = (ImageView) findViewById(R.id.photo);
        frameView = (ImageView) findViewById(R.id.frame);
        changePhotoButton = (ImageView) findViewById(R.id.changphoto);
        textButton = (ImageView) findViewById(R.id.text);
        stickerButton = (ImageView) findViewById(R.id.sticker);
        saveButton = (ImageView) findViewById(R.id.save);
        changeBgButton = (ImageView) findViewById(R.id.chanebg);
        changePhotoLinear = (LinearLayout) findViewById(R.id.changphoto_linear);
        textLinear = (LinearLayout) findViewById(R.id.text_linear);
        stickLinear = (LinearLayout) findViewById(R.id.sticklay_linear);
        saveLinear = (LinearLayout) findViewById(R.id.save_liner);
        changeBgLinear = (LinearLayout) findViewById(R.id.changebg_linear);
        captureLayout = (RelativeLayout) findViewById(R.id.capturelayout);
        stickerContainer = (LinearLayout) findViewById(R.id.linear1);
        frameContainer = (LinearLayout) findViewById(R.id.linear2);
        photoLayout = (LinearLayout) findViewById(R.id.photolayout);
        saveLayout = (RelativeLayout) findViewById(R.id.relative_save);
        // Starts with the bitmap held statically by LovdeSinglerSelectionWithAds; a
        // PhotoTouchListener built with the frame view handles touches on the photo.
        photoView.setImageBitmap(LovdeSinglerSelectionWithAds.selectedBitmap);
        photoView.setOnTouchListener(new PhotoTouchListener(frameView));

        //Setting Dimensions to Buttons
        ViewGroup.LayoutParams changePhotoParams = changePhotoButton.getLayoutParams();
        // Each toolbar icon is a square one fifteenth of the screen width, e.g. 72 by 72 pixels on
        // a 1080-pixel-wide screen.
        changePhotoParams.width = screenWidth / 15;
        changePhotoParams.height = screenWidth / 15;
        changePhotoButton.setLayoutParams(changePhotoParams);

        ViewGroup.LayoutParams textParams = textButton.getLayoutParams();
        textParams.width = screenWidth / 15;
        textParams.height = screenWidth / 15;
        textButton.setLayoutParams(textParams);

        ViewGroup.LayoutParams stickerParams = stickerButton.getLayoutParams();
        stickerParams.width = screenWidth / 15;
        stickerParams.height = screenWidth / 15;
        stickerButton.setLayoutParams(stickerParams);

        ViewGroup.LayoutParams saveParams = saveButton.getLayoutParams();
        saveParams.width = screenWidth / 15;
        saveParams.height = screenWidth / 15;
        saveButton.setLayoutParams(saveParams);

        ViewGroup.LayoutParams changeBgParams = changeBgButton.getLayoutParams();
        changeBgParams.width = screenWidth / 15;
        changeBgParams.height = screenWidth / 15;
        changeBgButton.setLayoutParams(changeBgParams);

        // Touching the frame clears any sticker selection, and returning false leaves the event
        // unconsumed.
        frameView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                deselectStickers();
                return false;
            }
        });
        // Hides both strips, then either launches the picker with request code 1 or asks for
        // storage permission with permissionAction 0 so a grant reopens the picker.
        changePhotoLinear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                deselectStickers();
                frameScroll.setVisibility(View.INVISIBLE);
                stickerScroll.setVisibility(View.INVISIBLE);
                permissionAction = 0;
                if ((ActivityCompat.checkSelfPermission(PhotoCakeFrameGreetingD.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        && (ActivityCompat.checkSelfPermission(PhotoCakeFrameGreetingD.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))
                {
                    AppConfig.galleryOpened = 1;
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                            1);
                }
                else
                {
                    // permissionAction is 0 at this point, so a later grant in
                    // onRequestPermissionsResult opens the picker.
                    requestStoragePermissions();
                }
            }
        });

        textLinear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                deselectStickers();
                // FontMania returns the text settings under request code 304, which
                // onActivityResult turns into a text sticker.
                Intent in = new Intent(PhotoCakeFrameGreetingD.this, FontMania.class);
                in.putExtra("orientationval", 1);
                startActivityForResult(in, 304);
                overridePendingTransition(R.anim.ltr, R.anim.rtl);
            }
        });

        // Toggles the frame strip: closes and empties the sticker strip, plays the exit animation
        // if the frame strip is showing or reveals it with the enter animation otherwise, then
        // refills it.
        changeBgLinear.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                deselectStickers();
                stickerScroll.setVisibility(View.INVISIBLE);
                // The sticker strip's thumbnails are dropped so only one strip holds views at a
                // time.
                stickerContainer.removeAllViews();
                if (frameScroll.getVisibility() == View.VISIBLE)
                {

                    frameScroll.startAnimation(splitExitAnim);
                }
                else
                {
                    frameScroll.setVisibility(View.VISIBLE);
                    frameScroll.startAnimation(splitEnterAnim);
                }
                // The strip is rebuilt from scratch on every press, even while it is closing, so
                // buttons never pile up across presses.
                frameContainer.removeAllViews();
                for (int i = 0; i < frameIds.length; i++)
                {
                    optionButton = new ImageButton(getApplication());
                    // The loop index becomes the view id, which the click handler uses to look up
                    // the frame; e.g. the button with id 4 shows cakeframe5.
                    optionButton.setId(i);
                    Glide.with(getApplicationContext())
                            .load(frameIds[i])
                            .into(optionButton);
                    optionButton.setPadding(5, 5, 5, 5);
                    optionButton.setAdjustViewBounds(true);
                    frameContainer.addView(optionButton);
                    ViewGroup.LayoutParams llp = optionButton.getLayoutParams();
                    // Layout params exist only after addView, so the thumbnail size is applied
                    // after the button joins the container.
                    llp.width = thumbWidth;
                    llp.height = thumbHeight;
                    optionButton.setLayoutParams(llp);

                    optionButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            deselectStickers();
                            // Only the frame image changes; the photo and any stickers stay as
                            // they are.
                            frameView.setImageResource(frameIds[v.getId()]);

                        }
                    });
                }
            }
        });

        // Same toggle as the frame strip, applied to the sticker strip, with the frame strip
        // closed and emptied first.
        stickLinear.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                deselectStickers();
                frameScroll.setVisibility(View.INVISIBLE);
                frameContainer.removeAllViews();
                if (stickerScroll.getVisibility() == View.VISIBLE)
                {

                    stickerScroll.startAnimation(splitExitAnim);
                }
                else
                {
                    stickerScroll.setVisibility(View.VISIBLE);
                    stickerScroll.startAnimation(splitEnterAnim);
                }
                stickerContainer.removeAllViews();
                for (int i = 0; i < stickerIds.length; i++)
                {
                    ImageView optionsHelper = new ImageView(getApplicationContext());
                    // Each thumbnail is a square one fifth of the screen width, e.g. 216 by 216
                    // pixels on a 1080-wide screen, while a click decodes the sticker at full
                    // size.
                    optionsHelper.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), stickerIds[i]), screenWidth / 5, screenWidth / 5, true));
                    optionsHelper.setPadding(5, 5, 5, 5);
                    stickerContainer.addView(optionsHelper);
                    // A final copy of the index is captured because the anonymous listener cannot
                    // read the changing loop variable.
                    final int finalI = i;
                    optionsHelper.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            stickerView.setLocked(false);
                            // Each click decodes a new bitmap, so repeated taps add separate
                            // stickers.
                            BitmapSticker sticker = new BitmapSticker(BitmapFactory.decodeResource(getResources(), stickerIds[finalI]));
                            stickerView.addSticker(sticker);
                        }
                    });
                }
            }
        });


        // Hides both strips and captures the layout when both storage permissions are held;
        // otherwise permissionAction 1 makes a later grant resume saveCapture.
        saveLinear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                deselectStickers();
                stickerScroll.setVisibility(View.INVISIBLE);
                frameScroll.setVisibility(View.INVISIBLE);

                permissionAction = 1;
                if ((ActivityCompat.checkSelfPermission(PhotoCakeFrameGreetingD.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        && (ActivityCompat.checkSelfPermission(PhotoCakeFrameGreetingD.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))
                {
                    saveCapture();
                }
                else
                {
                    requestStoragePermissions();
                }
            }
        });

        // Shows the frame picked on the previous screen; an index outside 0 to 14 would throw
        // here.
        int position = LovdeSinglerSelectionWithAds.selectedIndex;
        frameView.setImageResource(frameIds[position]);
    }

    /**
     * Clears the selection first so no sticker is selected when the layout is drawn; the drawing
     * cache is copied before caching is turned off, because disabling it drops the cached bitmap.
     */
    public void saveCapture()
    {
        deselectStickers();
        captureLayout.setDrawingCacheEnabled(true);
        // The layout's #FFF3F6 background fills, in the PNG, what the photo does not reach.
        captureLayout.setDrawingCacheBackgroundColor(0x00FFFFFF);
        Bitmap capturedBitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());
        captureLayout.setDrawingCacheEnabled(false);
        savedPath = saveBitmap(capturedBitmap);
        // A null path means the write failed and a toast was already shown, so there is nothing to
        // share.
        if (savedPath != null) showAdThenShare();
    }

    private String saveBitmap(Bitmap bitmap)
    {
        // Uses external storage when it is mounted, and falls back to the app's private files
        // directory otherwise.
        File directory = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                Environment.getExternalStorageDirectory() :
                getFilesDir();
        // mkdirs creates any missing folders; its result is not checked, so a failure shows up
        // only when the file is opened for writing.
        saveDir =
                new File(directory.getAbsolutePath() + "/LovePhotoGreetings/LovePhotoFrames/");
        saveDir.mkdirs();
        Random generator = new Random();

        // The file name carries a random number from 0 to 9999. If that name already exists,
        // another number is drawn, so the old file is kept.
        int n = 10000;
        n = generator.nextInt(n);

        String filename = "LovePhotoFrames-" + n + ".png";

        savedFile = new File(saveDir, filename);
        while (savedFile.exists()) savedFile = new File(saveDir, "LovePhotoFrames-" + generator.nextInt(10000) + ".png");
        try (FileOutputStream out = new FileOutputStream(savedFile))
        {
            // PNG is lossless, so the encoder ignores the quality value 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        }
        catch (Exception e)
        {
            System.out.println("ssssssssssssssssssssss error" + e);
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Cannot save the image", Toast.LENGTH_LONG).show();
            return null;
        }
        // Asks the media scanner to index the new file so galleries list it; the callback only
        // logs the scanned path and its content URI.
        MediaScannerConnection.scanFile(PhotoCakeFrameGreetingD.this, new String[]{savedFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener()
        {
            @Override
            public void onScanCompleted(String path, Uri uri)
            {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                Log.i("ExternalStorage", "-> uri=" + uri);
            }
        });
        // saveCapture stores this absolute path in savedPath.
        return savedFile.toString();
    }

    /**
     * Called before most actions so that a selected sticker is released before the frame, photo or
     * capture changes.
     */
    public void deselectStickers()
    {
        if (stickerView != null)
        {
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the photo picker and 304 the text editor; other codes are ignored.
        switch (requestCode)
        {
            case 1:
            {
                // A cancelled picker returns no data and leaves the current photo in place.
                if (data != null)
                {
                    try
                    {
                        Uri selectedImageUri = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // The DATA column supplies a file path for EXIF; when the column or row is
                        // missing, imagePath stays null.
                        Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                        // Reset so a previous photo's path is never used for the new photo's EXIF.
                        imagePath = null;
                        if (cursor != null && cursor.moveToFirst())
                        {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            if (columnIndex >= 0) imagePath = cursor.getString(columnIndex);
                        }
                        if (cursor != null) cursor.close();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        // Read only the image size so the sample size can be computed from it
                        InputStream boundsInput = getContentResolver().openInputStream(selectedImageUri);
                        BitmapFactory.decodeStream(boundsInput, null, options);
                        boundsInput.close();
                        // A 320 by 480 screen uses a smaller target, so a 2000 by 1500 photo gets
                        // a sample size of 5 there instead of 2.
                        if ((screenWidth == 320) && (screenHeight == 480))
                        {
                            options.inSampleSize = computeSampleSize(options, 400);
                        }
                        else
                        {
                            options.inSampleSize = computeSampleSize(options, 1000);
                        }
                        // The second decode reads the pixels, reduced by the computed sample size.
                        options.inJustDecodeBounds = false;

                        // The stream is opened again because the bounds pass consumed the first
                        // one.
                        InputStream input = getContentResolver().openInputStream(selectedImageUri);
                        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
                        input.close();
                        try
                        {
                            // If reading EXIF fails, the exception is swallowed and the bitmap
                            // stays as decoded, unrotated.
                            ExifInterface exif = new ExifInterface(imagePath);
                            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            Matrix matrix = new Matrix();
                            switch (orientation)
                            {
                                // Rotations of 90, 180 and 270 degrees are undone by drawing
                                // through a rotated matrix; flipped orientations fall to the
                                // default case, which copies the bitmap with an identity matrix.
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    matrix.postRotate(90);
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    matrix.postRotate(180);
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    matrix.postRotate(270);
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                    break;
                                default:
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            }

                        }
                        catch (Exception e)
                        {

                        }


                        // decodeStream returns null for data it cannot decode, and in that case
                        // the current photo stays.
                        if (bitmap != null)
                        {

                            photoView.setImageBitmap(bitmap);
                            // A new touch listener is attached along with the new photo.
                            photoView.setOnTouchListener(new PhotoTouchListener(frameView));

                        }
                    }
                    catch (Exception e)
                    {
                    }
                    break;
                }
                break;
            }
            case 304:
                if (data != null)
                {
                    // Extras from FontMania; shadervall defaults to 2, which addTextSticker treats
                    // as plain color.
                    int textIntensity = data.getIntExtra("textintensity", 0);
                    int shaderval = data.getIntExtra("shadervall", 2);
                    String text = data.getStringExtra("textval");
                    int textx = data.getIntExtra("textanglex", 0);
                    int texty = data.getIntExtra("textangley", 0);
                    int textsh = data.getIntExtra("textshadow", 0);
                    int textalpha = data.getIntExtra("textalpha", 255);
                    System.out.println("YAAR..." + textalpha);
                    // The textfont extra is an asset path, which createFromAsset resolves against
                    // the app's assets.
                    Typeface typeface = Typeface.createFromAsset(getAssets(), data.getStringExtra("textfont"));
                    int color = data.getIntExtra("textcolor", Color.BLACK);

                    // Empty text adds no sticker.
                    if (!text.equals(""))
                    {
                        // The two shaders are read from FontMania's static fields, not from the
                        // result intent.
                        addTextSticker(text, typeface, color, FontMania.textureShader, FontMania.gradientShader, textalpha, textIntensity, textx, texty, textsh, shaderval);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a text sticker. shaderType 0 applies the bitmap shader, 1 applies the line shader, and
     * any other value keeps plain color. The sticker id is the view's current child count.
     */
    public void addTextSticker(String text, Typeface typeface, int color, BitmapShader shader, Shader lineshader, int alpha, int intensity, int textx, int texty, int textsh, int shaderType)
    {
        TextSticker sticker = new TextSticker(PhotoCakeFrameGreetingD.this);
        sticker.setText(text);
        sticker.setTextColor(color);
        // Any shadow layer is cleared before a shader is chosen.
        sticker.setShadowLayer(0f, 0f, 0f, 0);
        sticker.setTypeface(typeface);
        if (shaderType == 0)
        {
            sticker.setShadowLayer(0f, 0f, 0f, 0);
            sticker.setShader(shader);
        }
        else if (shaderType == 1)
        {
            sticker.setShadowLayer(0f, 0f, 0f, 0);
            sticker.setShader(lineshader);
        }
        sticker.setTextAlpha(alpha);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.setTextEffect(intensity, textx, texty, textsh);
        sticker.resizeText();
        sticker.setLayerIndex(stickerView.getChildCount());
        stickerView.setConstrained(true);
        stickerView.addSticker(sticker);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults)
    {
        // Only request code 0, the code requestStoragePermissions uses, is handled here.
        if (requestCode == 0)
        {
            // Both READ and WRITE must be granted, in the order they were requested; a partial
            // grant falls through to the toast branch.
            if (grantResults.length == 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
            {

                // Resumes the action that triggered the request: 0 opens the picker, any other
                // value saves.
                if (permissionAction == 0)
                {
                    AppConfig.galleryOpened = 1;
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                            1);
                }
                else
                {
                    saveCapture();
                }
            }
            else
            {
                if (permissionAction == 0)
                {
                    // Displaying a toast
                    Toast.makeText(getApplicationContext(), "Cannot access photos from your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Cannot Save photos on to your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                }

            }
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestStoragePermissions()
    {
        // When neither permission needs a rationale, as on a first request, the system dialog is
        // shown directly; otherwise an app dialog explains the need before asking again with the
        // same request code 0.
        if ((!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) && !(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))))
        {

            ActivityCompat.requestPermissions(this, new String[]
                    {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
        else
        {
            // The dialog wording and the toast shown on Not now both depend on permissionAction.
            final Dialog dialog = new Dialog(PhotoCakeFrameGreetingD.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.permissions_dialog);
            TextView notNowView = (TextView) dialog.findViewById(R.id.notnow);
            TextView dialogText = (TextView) dialog.findViewById(R.id.dialogtext);
            if (permissionAction == 0)
            {
                dialogText.setText("To Get Photos from your device, allow Love Photo Greetings to Access photos");
            }
            else
            {
                dialogText.setText("To Save Image on to your device, allow Love Photo Greetings to Save images");
            }
            TextView continueView = (TextView) dialog.findViewById(R.id.continue1);
            notNowView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (permissionAction == 0)
                    {
                        Toast.makeText(getApplicationContext(), "Cannot access photos from your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Cannot Save photos on to your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                }
            });
            // Continue asks again with request code 0 and closes the dialog; the result arrives in
            // onRequestPermissionsResult.
            continueView.setOnClickListener(new View.OnClickListener()
            {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v)
                {
                    ActivityCompat.requestPermissions(PhotoCakeFrameGreetingD.this, new String[]
                            {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Fits the frame's aspect ratio into one sixth of the screen along its longer side; e.g. a 600
     * by 800 frame on a 1080 by 1920 screen gives 320 high and 240 wide. A square frame gets one
     * sixth of each screen dimension, so its thumbnail is not square.
     */
    public void computeThumbSize(Bitmap bitmap)
    {
        int imageOriginalWidth = bitmap.getWidth();
        int imageOriginalHeight = bitmap.getHeight();
        // The three branches cover every comparison of width and height, so the -1 defaults are
        // always replaced.
        thumbWidth = thumbHeight = -1;

        if (imageOriginalHeight > imageOriginalWidth)
        {
            thumbHeight = screenHeight / 6;
            thumbWidth = (int) (((float) imageOriginalWidth / (float) imageOriginalHeight) * thumbHeight);
        }
        else if (imageOriginalWidth > imageOriginalHeight)
        {
            thumbWidth = screenWidth / 6;
            thumbHeight = (int) (((float) imageOriginalHeight / (float) imageOriginalWidth) * thumbWidth);
        }
        else if (imageOriginalHeight == imageOriginalWidth)
        {
            thumbHeight = screenHeight / 6;
            thumbWidth = screenWidth / 6;
        }
    }

    /**
     * Divides the longer side by the target and rounds: a 3000 by 2000 image with target 1000
     * gives 3. Images under one and a half times the target get 0 or 1, which BitmapFactory treats
     * as 1, leaving them at full size.
     */
    private int computeSampleSize(BitmapFactory.Options options,
                                  int targetSize)
    {

        int height = options.outHeight;
        int width = options.outWidth;
        return width >= height ? Math.round((float) width / targetSize) : Math.round((float) height / targetSize);
    }

    /**
     * Until a share has started, back opens a full-screen exit dialog with save, no and yes
     * buttons plus a native ad; after a share it simply finishes.
     */
    @Override
    public void onBackPressed()
    {
        if (!shareStarted)
        {
            // A new dialog and a new ad request are created on every back press.
            exitDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            exitDialog.setContentView(R.layout.custom_dialog);
            exitDialog.show();
            TextView saveText = (TextView) exitDialog.findViewById(R.id.btn_save);
            TextView noText = (TextView) exitDialog.findViewById(R.id.btn_no);
            TextView yesText = (TextView) exitDialog.findViewById(R.id.btn_yes);
            adAttrView = (TextView) exitDialog.findViewById(R.id.adattrid);
            adLoadingView = (TextView) exitDialog.findViewById(R.id.adload);
            adPlaceholder = (FrameLayout) exitDialog.findViewById(R.id.fl_adplaceholder);
            halfAdLayout = (RelativeLayout) exitDialog.findViewById(R.id.half_ad);
            // Requests either an app-install or a content native ad; whichever loads replaces the
            // placeholder's children, and its populate method swaps the loading text for the
            // attribution label.
            AdLoader.Builder builder = new AdLoader
                    .Builder(this, getString(R.string.admob_content_unit_id))
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener()
                    {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd)
                        {
                            // Show the app install ad.
                            NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                                    .inflate(R.layout.ad_app_install, null);
                            populateAppInstallAd(appInstallAd, adView);
                            adPlaceholder.removeAllViews();
                            adPlaceholder.addView(adView);
                        }
                    })
                    .forContentAd(new NativeContentAd.OnContentAdLoadedListener()
                    {
                        @Override
                        public void onContentAdLoaded(NativeContentAd contentAd)
                        {
                            // Show the content ad.
                            NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                                    .inflate(R.layout.ad_content, null);
                            populateContentAd(contentAd, adView);
                            adPlaceholder.removeAllViews();
                            adPlaceholder.addView(adView);
                        }
                    });
            // Load failures are ignored, so while online the loading text stays visible if no ad
            // arrives.
            AdLoader adLoader = builder.withAdListener(new AdListener()
            {
                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                }
            }).build();

            AdRequest request = new AdRequest.Builder().build();
            adLoader.loadAd(request);

            // Connectivity only decides what the dialog shows; the ad load above is requested
            // either way.
            ConnectivityManager cm =
                    (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

            // Offline, the ad areas are hidden at once; online, the loading text shows until a
            // populate method hides it.
            if (isConnected)
            {
                adLoadingView.setVisibility(View.VISIBLE);
            }
            else
            {
                // Not connected to a network
                adLoadingView.setVisibility(View.GONE);
                adPlaceholder.setVisibility(View.GONE);
                halfAdLayout.setVisibility(View.GONE);
            }
            saveText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Runs the save button, so its permission check comes before the save and share.
                    saveLinear.performClick();
                }
            });
            noText.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    exitDialog.dismiss();
                }
            });

            // Yes finishes the activity without saving.
            yesText.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
        }
        else
        {
            finish();
        }
    }

    /**
     * Binds each asset view to the ad view before filling it, so the ad SDK can attribute clicks
     * on those views, then registers the ad with setNativeAd.
     */
    private void populateAppInstallAd(NativeAppInstallAd ad, NativeAppInstallAdView adView)
    {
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

        // Only the first image is shown; with none, the image view keeps whatever its layout gives
        // it.
        List<NativeAd.Image> images = ad.getImages();
        if (images.size() > 0)
        {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Some assets may be missing and are checked.
        if (ad.getPrice() == null)
        {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        }
        else
        {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }
        if (ad.getStarRating() == null)
        {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        }
        else
        {
            ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(ad);

        // The attribution label appears and the loading text hides once the ad is filled.
        adAttrView.setVisibility(View.VISIBLE);
        adLoadingView.setVisibility(View.GONE);
    }

    /**
     * Populates a {@link NativeContentAdView} object with data from a given
     * {@link NativeContentAd}.
     *
     * @param nativeContentAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    private void populateContentAd(NativeContentAd nativeContentAd,
                                   NativeContentAdView adView)
    {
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

        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0)
        {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // The logo may be missing and is checked.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null)
        {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        }
        else
        {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // The ad is registered only after every asset view has been filled.
        adView.setNativeAd(nativeContentAd);

        adAttrView.setVisibility(View.VISIBLE);
        adLoadingView.setVisibility(View.GONE);
    }

    /**
     * Decides whether a saved image is shared at once or only after the shared interstitial has
     * been shown and closed.
     */
    private void showAdThenShare()
    {
        if (MainActivity1.interstitialAd != null)
        {
            // A listener is set on each save. When its onAdClosed() callback runs, the shared ad counter
            // advances, the timer restarts, a new ad is requested, and the share follows the ad.
            MainActivity1.interstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed()
                {
                    super.onAdClosed();
                    MainActivity1.adIndex++;
                    MainActivity1.adTimer.start();
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id)).build();
                    MainActivity1.interstitialAd.loadAd(adRequest);
                    shareImage();
                }
            });
        }

        // The interstitial is tried in two states, canShowAd false with adIndex 0, or canShowAd
        // true with adIndex above 0; e.g. canShowAd true with adIndex 0 shares at once. When the
        // ad is shown, sharing waits for onAdClosed.
        if (((!MainActivity1.canShowAd) && (MainActivity1.adIndex == 0)) || ((MainActivity1.canShowAd) && (MainActivity1.adIndex > 0)))
        {
            if (MainActivity1.interstitialAd != null)
            {
                if (MainActivity1.interstitialAd.isLoaded())
                {
                    MainActivity1.interstitialAd.show();
                }
                else
                {
                    // When the isLoaded() check on the interstitial is false, no ad is shown and sharing
                    // proceeds immediately.
                    shareImage();
                }
            }
            else
            {
                shareImage();
            }
        }
        else
        {
            shareImage();
        }
    }

    private void shareImage()
    {
        // Set before the share screen opens so a later back press skips the exit dialog.
        shareStarted = true;
        Intent intent = new Intent(getApplicationContext(), GalleryShare2.class);
        Uri uri;
        // Above API 22 a FileProvider content URI is used; older versions use a plain file URI.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            uri = FileProvider.getUriForFile(getApplicationContext(), "com.sytenia.loversphotoframes" + ".fileprovider", savedFile);
        }
        else
        {
            uri = Uri.fromFile(savedFile);
        }
        // Read and write access to the URI is granted to each activity that resolves the explicit
        // intent to the share screen.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList)
        {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The URI is passed as a string extra named uripath.
        intent.putExtra("uripath", uri.toString());
        startActivity(intent);
    }
}
