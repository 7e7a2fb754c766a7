/*
 * An editing screen that puts stickers, a masked gallery photo and styled text over a background
 * image, then saves the composed layout as a PNG and opens a share screen. Control runs through
 * click listeners, onActivityResult and the permission callback. Request code 1 (gallery pick)
 * leads to masking_class with code 222, whose static maskedBitmap becomes a sticker, and code 304
 * returns text settings from FontMania. pendingAction records whether a storage-permission request
 * was for picking (0) or saving (1), so the callback resumes the right action. State is shared
 * with other screens through static fields here and in SecondClass, masking_class, FontMania and
 * MainActivity1.
 */
package com.sytenia.loversphotoframes.love_quotes;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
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
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenia.loversphotoframes.MainActivity1;
import com.sytenia.loversphotoframes.Name_on_Cake_Launch;
import com.sytenia.loversphotoframes.R;
import com.sytenia.loversphotoframes.love_add_text.FontMania;
import com.sytenia.loversphotoframes.masking_class;
import com.sytenia.loversphotoframes.share_classes.GalleryShare2;
import com.sytenia.loversphotoframes.sticker.BitmapSticker;
import com.sytenia.loversphotoframes.sticker.Sticker;
import com.sytenia.loversphotoframes.sticker.StickerView;
import com.sytenia.loversphotoframes.sticker.TextSticker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

public class StickerClass extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback{
    /**
     * Static so deselectStickers() can be called without an instance; it holds the view from the
     * most recent onCreate until that activity is destroyed.
     */
    public static StickerView stickerView;
    ImageView imageView, addPhotoButton,addTextButton,stickerButton,saveButton;
    private Animation stickerListAnimation;
    RelativeLayout captureLayout,mainLayout;
    LinearLayout stickerContainer, addTextLayout,saveLayout,stickerLayout,addPhotoLayout;
    /**
     * Public static. It holds the last gallery photo after downsampling and EXIF rotation, and it
     * is set before the masking screen is started.
     */
    public static  Bitmap pickedImage;
    HorizontalScrollView stickerScroll;
    /**
     * The strip shows stickers in this array's order. A thumbnail's index is used again on tap to
     * decode the full-size sticker.
     */
    int stickerIds[];
    Animation zoomAnimation;
    ViewGroup.LayoutParams layoutParams;
    /**
     * Set by saveAndShare to the saved file's path, or to null when the write failed.
     */
    private String savedPath;
    /**
     * savedFile is the last PNG written. shareImage reads it, so saveBitmap must run first.
     */
    File saveDirectory,savedFile;
    /**
     * 0 means pick a photo and 1 means save. The permission callback, the rationale dialog and the
     * denial toasts all branch on it.
     */
    int pendingAction = 0;
    private final int fixedValue = 1;
    /**
     * The file path read from the MediaStore DATA column. It becomes null when the query returns
     * no row or lacks that column.
     */
    String pickedPath = "";
    public  int screenWidth,screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.sticker_class);

        stickerListAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.layout_left);

        TextView textname = (TextView) findViewById(R.id.textname);
        textname.setTypeface(Name_on_Cake_Launch.appFont);

        DisplayMetrics dp = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dp);

        // These full-display pixel sizes drive button sizes, sticker thumbnail size and the side
        // used for sampling picked photos.
        screenHeight = dp.heightPixels;
        screenWidth = dp.widthPixels;

        stickerIds = new int[]{
                R.mipmap.sticker1,R.mipmap.sticker2,R.mipmap.sticker3,
                R.mipmap.sticker4,R.mipmap.sticker5,R.mipmap.sticker6,
                R.mipmap.sticker8,R.mipmap.sticker9,R.mipmap.sticker10,
                R.mipmap.sticker11,R.mipmap.sticker12,R.mipmap.sticker13,
                R.mipmap.sticker14,R.mipmap.sticker15,R.mipmap.sticker16,
                R.mipmap.sticker17,R.mipmap.sticker18,R.mipmap.sticker19,
                R.mipmap.sticker20,R.mipmap.sticker21,R.mipmap.sticker22,
                R.mipmap.sticker23,R.mipmap.sticker24,R.mipmap.sticker25,
                R.mipmap.sticker26,R.mipmap.sticker27,R.mipmap.sticker28,
                R.mipmap.sticker29,R.mipmap.sticker30,R.mipmap.sticker31,
                R.mipmap.sticker32,R.mipmap.sticker33,R.mipmap.sticker34,
                R.mipmap.sticker35,R.mipmap.sticker36,R.mipmap.sticker37,
                R.mipmap.sticker39,R.mipmap.sticker40, R.mipmap.dummysticker};

        stickerView = (StickerView) findViewById(R.id.sticker_view);

        imageView = (ImageView) findViewById(R.id.myimages);
        addPhotoButton = (ImageView) findViewById(R.id.addphoto);

        // The background is whatever the static SecondClass.capturedBitmap holds when this screen
        // is created.
        imageView.setImageBitmap(SecondClass.capturedBitmap);

        stickerButton=(ImageView) findViewById(R.id.stiker_1);
        addTextButton=(ImageView) findViewById(R.id.addtext);
        saveButton=(ImageView) findViewById(R.id.save_1);

        zoomAnimation=AnimationUtils.loadAnimation(this,R.anim.zoom_enter);

        captureLayout=(RelativeLayout) findViewById(R.id.capturelayout_save);
        mainLayout= (RelativeLayout) findViewById(R.id.mainrealative_sticker);
        stickerLayout=(LinearLayout) findViewById(R.id.stiker_11);
        stickerContainer = (LinearLayout) findViewById(R.id.linear2);
        stickerScroll = (HorizontalScrollView) findViewById(R.id.horiz2);
        addTextLayout = (LinearLayout) findViewById(R.id.addtext1);
        saveLayout = (LinearLayout) findViewById(R.id.save_11);
        addPhotoLayout = (LinearLayout) findViewById(R.id.addphoto1);

        stickerView.setLocked(false);
        // Every callback is empty, so sticker events cause nothing beyond StickerView's own
        // handling.
        stickerView.setStickerActionListener(new StickerView.StickerActionListener() {

            @Override
            public void onStickerAdded(Sticker sticker) {
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
            }

            @Override
            public void onStickerMoved(Sticker sticker) {
            }
        });

        layoutParams = addPhotoButton.getLayoutParams();
        // Each button is one fifteenth of the screen on each axis. For example, a 1080×1920 screen
        // gives 72×128 px.
        layoutParams.width = screenWidth/15;
        layoutParams.height = screenHeight/15;
        addPhotoButton.setLayoutParams(layoutParams);

        layoutParams = addTextButton.getLayoutParams();
        layoutParams.width = screenWidth/15;
        layoutParams.height = screenHeight/15;
        addTextButton.setLayoutParams(layoutParams);

        layoutParams = saveButton.getLayoutParams();
        layoutParams.width = screenWidth/15;
        layoutParams.height = screenHeight/15;
        saveButton.setLayoutParams(layoutParams);

        layoutParams = stickerButton.getLayoutParams();
        layoutParams.width = screenWidth/15;
        layoutParams.height = screenHeight/15;
        stickerButton.setLayoutParams(layoutParams);

        // A touch on the background clears the sticker selection. Returning false lets the event
        // go on to other handlers.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                deselectStickers();
                return false;
            }
        });

        addPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deselectStickers();

                pendingAction =0;
                // Both read and write access must be granted. If either is missing, the request
                // path runs instead of opening the picker.
                if (ActivityCompat.checkSelfPermission(StickerClass.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(StickerClass.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 1 routes the picked image to case 1 in onActivityResult.
                    startActivityForResult(intent, 1);
                }else {
                    requestStoragePermission();
                }
            }
        });

        stickerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                deselectStickers();

                // The strip toggles between visible and invisible, and the slide animation plays
                // only when it is shown.
                if(stickerScroll.getVisibility()== View.VISIBLE){
                    stickerScroll.setVisibility(View.INVISIBLE);
                }else{
                    stickerScroll.setVisibility(View.VISIBLE);
                    stickerScroll.startAnimation(stickerListAnimation);
                }

                // The strip is emptied and rebuilt on every tap, even when hiding it, so
                // thumbnails never pile up twice.
                stickerContainer.removeAllViews();

                for(int i =0;i<stickerIds.length;i++){
                    ImageView stickerImageView = new ImageView(getApplicationContext());
                    // Each thumbnail is a square screenWidth/5 px wide, for example 216 px on a
                    // 1080 px wide screen, scaled from the fully decoded resource.
                    stickerImageView.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),stickerIds[i]), screenWidth/5,screenWidth/5,true));
                    stickerImageView.setPadding(3, 3, 3, 3);
                    stickerContainer.addView(stickerImageView);

                    // A final copy of the loop index, so the click listener can capture it.
                    final int position = i;
                    stickerImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            stickerView.setLocked(false);
                            // The sticker is decoded again at full resolution instead of reusing
                            // the scaled thumbnail.
                            BitmapSticker sticker = new BitmapSticker(BitmapFactory.decodeResource(getResources(),stickerIds[position]));
                            stickerView.addSticker(sticker);
                        }
                    });
                }
            }
        });

        addTextLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deselectStickers();

                Intent addtextIntent = new Intent(StickerClass.this,FontMania.class);
                addtextIntent.putExtra("orientationval", 1);
                // Request code 304 routes FontMania's result to the text-sticker branch in
                // onActivityResult.
                startActivityForResult(addtextIntent, 304);
                overridePendingTransition(R.anim.ltr, R.anim.rtl);
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                deselectStickers();

                // Set to 1 before any request, so a later grant resumes with saveAndShare.
                pendingAction =1;
                if (ActivityCompat.checkSelfPermission(StickerClass.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(StickerClass.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    saveAndShare();
                }else {
                    requestStoragePermission();
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // 0 is the request code used by both requestPermissions calls in requestStoragePermission.
        if(requestCode == 0){

            // Both entries must be granted. length 2 matches the two-permission array, and a
            // cancelled request gives an empty array, which falls to the denial toast.
            if(grantResults.length==2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1]== PackageManager.PERMISSION_GRANTED){

                if(pendingAction == 0){
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 1);
                }else {
                    saveAndShare();
                }

            }else {
                if (pendingAction == 0) {
                    Toast.makeText(getApplicationContext(), "Cannot access photos from your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                } else {

                    Toast.makeText(getApplicationContext(), "Cannot Save photos on to your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                }
            }
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Deselects first so no sticker appears selected in the capture. The drawing-cache bitmap is
     * copied before caching is turned off because disabling the cache releases it. The layout's
     * white background fills the margins beside the quote in the PNG.
     */
    public void saveAndShare(){

        deselectStickers();

        captureLayout.setDrawingCacheEnabled(true);
        captureLayout.setDrawingCacheBackgroundColor(0x00FFFFFF);

        Bitmap captureBitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());
        captureLayout.setDrawingCacheEnabled(false);
        savedPath = saveBitmap(captureBitmap);

        // Sharing runs only after a successful write, because shareImage builds its URI from
        // savedFile.
        if (savedPath != null) showAdAndShare();

    }

    /**
     * Writes the bitmap as a PNG under LovePhotoGreetings/LoveQuotes on external storage, or under
     * the app files directory when external storage is not mounted. If the write throws, a toast
     * says so and null is returned, so nothing is scanned or shared.
     */
    private String saveBitmap(Bitmap bitmap)  {

        // Uses external storage only when it is mounted, and otherwise the app's private files
        // folder.
        File sdCardDirectory = Environment.getExternalStorageState().equals(

                Environment.MEDIA_MOUNTED) ? Environment
                .getExternalStorageDirectory() : getFilesDir();

        saveDirectory =  new File(sdCardDirectory.getAbsolutePath()
                + "/LovePhotoGreetings/LoveQuotes/");
        // If mkdirs fails, the FileOutputStream below throws, and the catch returns null.
        saveDirectory.mkdirs();
        // The name holds a random number from 0 to 9999. If that name already exists, another
        // number is drawn, so an older file is never replaced.
        String fileName = "LovePhotoFrames-" + new Random().nextInt(10000) + ".png";
        savedFile = new File(saveDirectory, fileName);
        while (savedFile.exists()) {
            savedFile = new File(saveDirectory, "LovePhotoFrames-" + new Random().nextInt(10000) + ".png");
        }

        // try-with-resources closes the stream whether compress succeeds or throws.
        try (FileOutputStream outputStream = new FileOutputStream(savedFile)) {
            // PNG is lossless, so the quality argument of 90 has no effect for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);

            outputStream.flush();

        } catch (Exception e) {
            System.out.println("ssssssssssssssssssssss error"+e);
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Cannot save the image", Toast.LENGTH_LONG).show();
            return null;
        }
        // Asks the media scanner to index the new file so gallery apps can list it. The scan runs
        // asynchronously, and its callback only logs.
        MediaScannerConnection.scanFile(this, new String[]{savedFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    public void onScanCompleted(String path, Uri uri) {

                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });

        return savedFile.toString();
    }


    private void requestStoragePermission(){

        // The rationale flag is true when the user denied before without choosing not to be asked
        // again. In that case a custom dialog explains first; otherwise the system prompt appears
        // at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){

            final Dialog storagePermissionDialog = new Dialog(this);
            storagePermissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            storagePermissionDialog.setContentView(R.layout.permissions_dialog);

            TextView notNowTextView = (TextView) storagePermissionDialog.findViewById(R.id.notnow);
            TextView dialogTextView = (TextView) storagePermissionDialog.findViewById(R.id.dialogtext);

            if(pendingAction ==0) {

                dialogTextView.setText("To Get Photos from your device, allow Love Photo Greetings to Access photos");
            }else {

                dialogTextView.setText("To Save Image on to your device, allow Love Photo Greetings to Save images");
            }

            TextView continueTextView = (TextView) storagePermissionDialog.findViewById(R.id.continue1);

            notNowTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(pendingAction ==0) {

                        Toast.makeText(getApplicationContext(), "Cannot access photos from your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                    }else {

                        Toast.makeText(getApplicationContext(), "Cannot Save photos on to your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();

                    }

                    // "Not now" shows the matching toast and closes the dialog without asking the
                    // system.
                    storagePermissionDialog.dismiss();
                }
            });

            continueTextView.setOnClickListener((new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {
                    // Uses the same request code 0, so onRequestPermissionsResult handles the
                    // answer and resumes pendingAction.
                    ActivityCompat.requestPermissions(StickerClass.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                            , 0);
                    storagePermissionDialog.dismiss();
                }
            }));

            storagePermissionDialog.show();

        }else{

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                    , 0);

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK are ignored, and super is called only for RESULT_OK.
        if(resultCode==RESULT_OK){

            switch(requestCode){

                case 1:

                    if(data!=null){
                        Uri selectedImage = data.getData();
                        // The DATA column yields a file path, which the decoding and ExifInterface
                        // calls below need.
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };

                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        pickedPath = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            if (columnIndex >= 0) pickedPath = cursor.getString(columnIndex);
                        }
                        if (cursor != null) cursor.close();

                        BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
                        // A bounds-only decode fills outWidth and outHeight without allocating
                        // pixels, so calculateSampleSize can work before the real decode.
                        factoryOptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(pickedPath,factoryOptions);

                        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

                        int w = displayMetrics.widthPixels;
                        int h = displayMetrics.heightPixels;

                        // On a landscape screen the target is the display width, otherwise the
                        // height. For a 1080×1920 portrait screen and a 4000×3000 photo:
                        // round(4000/1920) = round(2.08) = 2, so the photo decodes at 2000×1500.
                        if(screenWidth>=screenHeight){
                            factoryOptions.inSampleSize = calculateSampleSize(factoryOptions, w);
                        }else{
                            factoryOptions.inSampleSize = calculateSampleSize(factoryOptions, h);
                        }
                        factoryOptions.inJustDecodeBounds = false;
                        pickedImage  = BitmapFactory.decodeFile(pickedPath, factoryOptions);
                        // A null decode, such as a null path or an unreadable file, stops here
                        // without opening the masking screen.
                        if (pickedImage == null) break;

                        // correct the orienation
                        try {
                            ExifInterface ei = new ExifInterface(pickedPath);
                            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            Matrix matrix = new Matrix();

                            switch (orientation) {

                                // Each rotate case turns the bitmap clockwise by the stated
                                // degrees. Other orientation values, flips included, take the
                                // default branch, which copies the bitmap with an identity matrix.
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    matrix.postRotate(90);
                                    pickedImage = Bitmap.createBitmap(pickedImage, 0, 0, pickedImage.getWidth(), pickedImage.getHeight(), matrix, true);
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    matrix.postRotate(180);
                                    pickedImage = Bitmap.createBitmap(pickedImage, 0, 0, pickedImage.getWidth(), pickedImage.getHeight(), matrix, true);
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    matrix.postRotate(270);
                                    pickedImage = Bitmap.createBitmap(pickedImage, 0, 0, pickedImage.getWidth(), pickedImage.getHeight(), matrix, true);
                                    break;
                                default:
                                    pickedImage = Bitmap.createBitmap(pickedImage, 0, 0, pickedImage.getWidth(), pickedImage.getHeight(), matrix, true);
                                    break;
                            }
                        }
                        catch (Throwable tr) {
                            tr.printStackTrace();
                        }

                        // Request code 222 brings the masking result back to the next case.
                        Intent maskingIntent  = new Intent(StickerClass.this, masking_class.class);
                        startActivityForResult(maskingIntent, 222);
                        overridePendingTransition(R.anim.ltr, R.anim.rtl);

                    }
                    break;

                case 222:

                    // The masked result is read from masking_class's static field, not from the
                    // result Intent.
                    Bitmap maskedImage = masking_class.maskedBitmap;

                    stickerView.setLocked(false);
                    BitmapSticker sticker = new BitmapSticker(maskedImage);
                    stickerView.addSticker(sticker);

                    break;

                case 304:

                    if(data!=null)
                    {
                        int intensityval=data.getIntExtra("textintensity",0);
                        // Missing extras fall back to these defaults. For example, shadervall
                        // missing gives 2, which addTextSticker treats as plain text color with no
                        // shader.
                        int shaderval=data.getIntExtra("shadervall",2);
                        String textval=data.getStringExtra("textval");
                        int textanglex=data.getIntExtra("textanglex",0);
                        int textangley=data.getIntExtra("textangley",0);
                        int textshadow=data.getIntExtra("textshadow",0);
                        int textalpha=data.getIntExtra("textalpha",255);
                        System.out.println("YAAR..."+textalpha);

                        // The font is loaded from the asset path passed as "textfont". The two
                        // shaders come from FontMania's static fields, not from the Intent.
                        Typeface textfont=Typeface.createFromAsset(getAssets(), data.getStringExtra("textfont"));
                        int textcolor=data.getIntExtra("textcolor", Color.BLACK);

                        // Empty text adds no sticker.
                        if(!textval.equals("")){
                            addTextSticker(textval,textfont,textcolor,FontMania.textureShader,FontMania.gradientShader,textalpha,intensityval,textanglex,textangley,textshadow,shaderval);
                        }
                    }
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Builds a centered text sticker. shaderval 0 applies the texture shader, 1 the gradient
     * shader, and any other value keeps the plain text color. The shadow is cleared first;
     * setTextEffect then applies the chosen shadow.
     */
    public void addTextSticker(String textval, Typeface textfont, int textcolor, BitmapShader textshader, Shader gradientshader, int textalpha, int intensityval, int textanglex,int textangley, int textshadow,int shaderval) {

        TextSticker sticker = new TextSticker(this);
        sticker.setText(textval);
        sticker.setTextColor(textcolor);
        sticker.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
        sticker.setTypeface(textfont);

        if (shaderval == 0) {
            sticker.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
            sticker.setShader(textshader);
        } else if (shaderval == 1) {
            sticker.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
            sticker.setShader(gradientshader);
        }

        sticker.setTextAlpha(textalpha);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.setTextEffect(intensityval, textanglex, textangley,textshadow);
        sticker.resizeText();

        sticker.setLayerIndex(stickerView.getChildCount());
        stickerView.setConstrained(true);
        stickerView.addSticker(sticker);
    }

    //  calculate sample size
    private int calculateSampleSize(BitmapFactory.Options options, int sizeVal){

        // The longer image side is divided by sizeVal and rounded. A 3000×4000 photo with sizeVal
        // 1920 gives round(2.08) = 2. A photo smaller than sizeVal rounds to 0, which
        // BitmapFactory treats like 1, meaning no downsampling.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int MaxVal=sizeVal;
        int inSampleSize = 1;
        if (width >= height) {
            inSampleSize =  Math.round((float) width / (float) MaxVal);
        } else {
            inSampleSize =  Math.round((float) height / (float) MaxVal);
        }
        return inSampleSize;
    }

    public static void deselectStickers(){

        // Checks for null because this static method can run when no activity has set the view, or
        // after onDestroy has cleared it.
        if(stickerView!=null){
            stickerView.setLocked(false);
            stickerView.clearSelection();
        }

    }

    /**
     * Shares at once unless a loaded interstitial exists and canShowAd is false with adIndex 0, or
     * canShowAd is true with adIndex above 0. The listener's callback raises adIndex, starts
     * adTimer, builds and loads a new ad request, and then shares.
     */
    private void showAdAndShare(){

        // A fresh listener replaces any earlier one on every save. Only onAdClosed is overridden,
        // so when the ad is shown, sharing waits until it is closed.
        if(MainActivity1.interstitialAd!=null){

            MainActivity1.interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed(){
                    super.onAdClosed();

                    MainActivity1.adIndex ++;
                    MainActivity1.adTimer.start();

                    AdRequest newAdRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id))
                            .build();

                    MainActivity1.interstitialAd.loadAd(newAdRequest);
                    shareImage();
                }
            });

        }

        if((MainActivity1.canShowAd==false && MainActivity1.adIndex == 0) || (MainActivity1.canShowAd==true && MainActivity1.adIndex > 0)){

            if(MainActivity1.interstitialAd!=null){
                // An ad that has not finished loading is skipped, and sharing starts at once.
                if(MainActivity1.interstitialAd.isLoaded()){
                    MainActivity1.interstitialAd.show();
                }else{
                    shareImage();
                }
            }else{ shareImage(); }
        }else{
            shareImage();
        }
    }

    private void shareImage(){
        Intent shareIntent = new Intent(getApplicationContext(),GalleryShare2.class);
        Uri photoUri = null;
        // Above API 22 the file is shared through a FileProvider content URI; older versions get a
        // plain file URI. The authority string must match the provider declared for the app.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            photoUri = FileProvider.getUriForFile(getApplicationContext(), "com.sytenia.loversphotoframes.fileprovider", savedFile);
        } else {
            photoUri = Uri.fromFile(savedFile);
        }
        List<ResolveInfo> resInfoList =
                getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // Grants read and write on the URI to each package whose activity resolves this intent.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The URI goes to GalleryShare2 as a string extra named "uripath", not as the Intent data.
        shareIntent.putExtra("uripath",photoUri.toString());
        startActivity(shareIntent);
    }

    @Override
    protected void onDestroy() {
        // The static field is cleared only if it still points at this activity's view, so a newer
        // instance's view is left alone.
        if (stickerView == findViewById(R.id.sticker_view)) stickerView = null;
        super.onDestroy();
    }

}
