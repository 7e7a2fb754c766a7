/*
 * An Android activity lets the user type a short text and style it with a font, a plain colour, a
 * tiled bitmap texture, a two-colour linear gradient, opacity and a drop shadow, showing the
 * result live on mainText. onCreate picks the layout, finds the views, seeds the style fields,
 * builds the font, texture and gradient strips, and attaches listeners. Each listener writes
 * shared fields (fontPath, textColor, shaderType, textAlpha, shadow values) and reapplies them to
 * the preview. Panel buttons start slide animations and record currentPanel, and onAnimationEnd
 * hides the panel named there. The done button packs the fields into resultIntent and leaves
 * through showAdThenFinish, which either shows an interstitial whose close callback finishes or
 * finishes at once.
 */
package com.sytenia.loversphotoframes.love_add_text;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenia.loversphotoframes.ColorPickerSeekBar;
import com.sytenia.loversphotoframes.MainActivity1;
import com.sytenia.loversphotoframes.R;
import com.sytenia.loversphotoframes.color_picker.ColorDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.Random;

/**
 * Every animation loaded in onCreate registers this activity as its listener, so onAnimationEnd
 * receives all of them and tells them apart by object identity.
 */
public class FontMania  extends Activity implements Animation.AnimationListener {
	/**
	 * Asset path of the selected font. The upper-case rule compares it to one exact path, and it
	 * is returned as "textfont".
	 */
	private String fontPath;
    /**
     * Only slideInRightAnimation and slideDownAnimation lead to a panel being hidden in
     * onAnimationEnd. The others just play.
     */
    Animation zoomInAnimation,zoomOutAnimation,slideDownMoreAnimation,slideUpMoreAnimation,slideUpAnimation,slideDownAnimation,slideInRightAnimation,slideInLeftAnimation;
    ScrollView fontScroll,shaderScroll;
    RelativeLayout doneLayout;
    LinearLayout shadowLayout,opacityLayout,fontsLayout,shadersLayout,gradientsLayout;
    private TextView mainText;
    LinearLayout shadowButton,opacityButton,fontButton,shaderButton,colorButton,gradientButton;
    // 0 = texture shader, 1 = gradient, 2 = plain color
    private int shaderType=2;
    /**
     * Set only by a click in the texture strip. It is not put in the result intent: the caller
     * gets only shaderType 0 and would read this static field.
     */
    public static BitmapShader textureShader;
    /**
     * Set by a gradient strip click or by the random gradient button. Like the texture, it reaches
     * the caller only through this static field plus shaderType 1.
     */
    public static Shader gradientShader;
    
    /**
     * ARGB colour used when shaderType is 2. It is always returned, even when a shader is active.
     */
    int textColor;
    /**
     * 0 to 255, written by the opacity bar and returned as "textalpha". The preview's alpha is
     * computed separately from the bar's progress.
     */
    private int textAlpha;
    /**
     * Name of the panel being closed. Each button sets it just before starting a closing
     * animation, and onAnimationEnd reads it once that animation ends.
     */
    String currentPanel;
    private  int shadowColor;
    /**
     * Blur radius passed straight to setShadowLayer. At 0 the shadow layer is removed, which is
     * also the initial state.
     */
    private  int shadowIntensity;
    /**
     * Offsets are stored as seek bar progress minus 10, so they can be negative.
     */
    private int shadowOffsetX;
    private  int shadowOffsetY;
    EditText textInput;
    ColorDialog colorDialog;
    RelativeLayout gradientLayout;
    VerticalSeekBar opacitySeekBar; 
    RelativeLayout colorLayout,customColorLayout;
    ProgressDialog progressDialog;
   DisplayMetrics displayMetrics;
    /**
     * Used to size the texture thumbnails (1/7 of the width), the vertical colour picker (1/20 of
     * the width) and the gradient colour bar (80% of the width).
     */
    int screenWidth;
    int screenHeight;
    ImageView pickerButton;
    ImageView shadowImage;
    VerticalSlideColorPicker colorPicker;
    SeekBar shadowYSeekBar;
    SeekBar radiusSeekBar,shadowXSeekBar;
    ColorPickerSeekBar gradientSeekBar;
	/**
	 * A font's position in this array becomes its sample view's id, and the click handler maps the
	 * id back to the path. Reordering changes which font a sample applies, and the default in
	 * onCreate equals entry 0.
	 */
	String fonts[]={
			"fonts/lovefont8.ttf",
			"fonts/lovefont2.ttf",
			"fonts/lovefont3.ttf",
			"fonts/lovefont4.ttf",
			"fonts/lovefont5.ttf",
			"fonts/lovefont6.ttf",
			"fonts/lovefont7.ttf",
			"fonts/lovefont1.ttf",
			"fonts/lovefont9.ttf",
			"fonts/lovefont10.ttf",
			"fonts/lovefont11.ttf",
			"fonts/lovefont12.ttf",
			"fonts/lovefont13.ttf",
			"fonts/lovefont14.ttf",
			"fonts/lovefont15.ttf",
			"fonts/lovefont16.ttf",
			"fonts/lovefont17.ttf",
			"fonts/lovefont18.ttf",
			"fonts/lovefont19.ttf",
			"fonts/lovefont20.ttf",
			"fonts/lovefont21.ttf",
			"fonts/lovefont22.ttf",
			"fonts/lovefont23.ttf",
			"fonts/lovefont24.ttf",
			"fonts/lovefont25.ttf",
			"fonts/lovefont26.ttf",
			"fonts/lovefont27.ttf",
			"fonts/lovefont28.ttf",
			"fonts/lovefont29.ttf",
			"fonts/lovefont30.ttf",
			"fonts/lovefont31.ttf",
			"fonts/lovefont32.ttf",
			"fonts/lovefont33.ttf",
			"fonts/font1.ttf",
			"fonts/font2.ttf",
			"fonts/font3.ttf",
			"fonts/font4.ttf",
			"fonts/font5.ttf",
			"fonts/font6.ttf",
			"fonts/font7.ttf",
			"fonts/font8.ttf",
			"fonts/font9.ttf",
			"fonts/font10.ttf",
			"fonts/font11.ttf",
			"fonts/font12.ttf",
			"fonts/font13.ttf",
			"fonts/font14.ttf",
			"fonts/font15.ttf",
			"fonts/font16.ttf",
			"fonts/font17.ttf",
			"fonts/font18.ttf",
			"fonts/font19.ttf",
			"fonts/font20.ttf",
			"fonts/font21.ttf",

	};
	
	/**
	 * Indexed the same way as fonts: a thumbnail's view id is its index here, and clicking decodes
	 * that drawable.
	 */
	int shaders[]={
			R.drawable.shader1,R.drawable.shader2,R.drawable.shader3,R.drawable.shader4,R.drawable.shader5,
			R.drawable.shader6,R.drawable.shader7,R.drawable.shader8,R.drawable.shader9,R.drawable.shader10,
			R.drawable.shader11,R.drawable.shader12,R.drawable.shader13,R.drawable.shader14,R.drawable.shader15,
			R.drawable.shader16,R.drawable.shader17,R.drawable.shader18,R.drawable.shader19,R.drawable.shader20,
			R.drawable.shader21,R.drawable.shader22,R.drawable.shader23,R.drawable.shader24,R.drawable.shader25,
			R.drawable.shader26,R.drawable.shader27,R.drawable.shader28

	};
	
	/**
	 * Built by the done handler and read by finishWithResult, so it must be assigned before
	 * showAdThenFinish runs.
	 */
	private Intent resultIntent;
	
	/**
	 * Hex strings for Color.parseColor. The gradient arrays below pick entries by index, and the
	 * random gradient button picks any two of the 23.
	 */
	String presetColors[]={"#3F51B5","#FF4081","#000000","#FFFF00","#FF4500","#FF00FF","#DC143C","#C71585","#BA55D3","#000080","#006400","#00BFFF","#191970","#8B4513","#F0DC82","#FF007F","#DE5D83","#FF9966","#7FFFD4","#008B8B","#872657","#FF1C00","#002147"};
	
	/**
	 * Paired by index with gradientEndColors: gradient i runs from start[i] to end[i].
	 * populateGradientList loops over this array's length and indexes the end array with the same
	 * i, so both need at least that many entries (both have 10).
	 */
	private int gradientStartColors[]={Color.DKGRAY,Color.parseColor("#DD5E89"),Color.parseColor("#4CB8C4"),
			Color.parseColor("#1D2B64"),Color.parseColor("#FF512F"),
			Color.parseColor(presetColors[1]),Color.parseColor(presetColors[3]),Color.parseColor(presetColors[5]),
			Color.parseColor(presetColors[12]),Color.parseColor(presetColors[9])};
	
	private int gradientEndColors[]={Color.CYAN,Color.parseColor("#F7BB97"),Color.parseColor("#3CD3AD"),
			Color.parseColor("#F8CDDA"),Color.parseColor("#F09819"),
			Color.parseColor(presetColors[2]),Color.parseColor(presetColors[4]),Color.parseColor(presetColors[6]),Color.parseColor(presetColors[8]),
			Color.parseColor(presetColors[10])};
	
	/**
	 * Adds one white "K" sample per font to fontsLayout. removeAllViews first means a repeated
	 * call rebuilds the strip rather than doubling it.
	 */
	public void populateFontList(){
        fontsLayout.removeAllViews();

        for(int i=0;i<fonts.length;i++){
      	   TextView fontView=new TextView(this);
             fontView.setPadding(10, 15, 10, 15);

              // The id carries the index into fonts for the click handler below.
              fontView.setId(i);
              fontView.setText("K");
              fontView.setTextColor(Color.WHITE);
              fontView.setTypeface(Typeface.createFromAsset(getAssets(),fonts[i]));
              fontView.setTextSize(30);

              fontsLayout.addView(fontView);

              fontView.setOnClickListener(new View.OnClickListener() {

                  public void onClick(View v) {

                	  // fontPath is updated before the text is set, so the upper-case check below
                	  // and later watcher calls see the newly chosen font.
                	  fontPath=fonts[v.getId()];
                      Typeface tf = Typeface.createFromAsset(getAssets(),fontPath);
                      // For this one font the text is forced to upper case; every other font shows
                      // the text as typed. The watcher and the done handler apply the same rule, so
                      // all three must agree.
                      if(fontPath.equals("fonts/lovefont5.ttf")){
          				mainText.setText(textInput.getText().toString().toUpperCase());
                      }else
          				mainText.setText(textInput.getText().toString());
          			mainText.setTypeface(tf);         
                  }
              });
        }
               
    }

	/**
	 * Adds one square thumbnail per texture drawable. Clicking one tiles that bitmap across the
	 * preview's glyphs.
	 */
	public void populateShaderList(){
        shadersLayout.removeAllViews();

        for(int i=0;i<shaders.length;i++){
      	   ImageView imageView=new ImageView(getApplicationContext());
           imageView.setImageResource(shaders[i]);
           imageView.setPadding(5, 5, 5, 5);
           imageView.setId(i);
           imageView.setAdjustViewBounds(true);
        	          
           shadersLayout.addView(imageView);
           // Read after addView, because LinearLayout assigns default layout params when the child
           // is added. Only then is there an object to resize.
           ViewGroup.LayoutParams params=imageView.getLayoutParams();
           // Each thumbnail is screenWidth/7 square; for example, 1080 px gives 154 px.
           params.width=screenWidth/7;
           params.height=screenWidth/7;
           imageView.setLayoutParams(params);

           imageView.setOnClickListener(new View.OnClickListener() {

               public void onClick(View v) {
               
             shaderType=0;

           // The full drawable is decoded on every click, and the new shader replaces the static
           // one.
           Bitmap bitmap = BitmapFactory.decodeResource(getResources(),shaders[v.getId()]) ;
           
           // REPEAT in both directions tiles the bitmap, so text larger than the image still gets
           // filled.
           textureShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
           mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

           // A paint shader takes the place of the text colour while it is set. The colour paths
           // clear it with setShader(null) to get plain colour back.
           mainText.getPaint().setShader(textureShader);
              
               }
           });
     }
            
 }
	
   /**
    * Adds one "K" sample per gradient pair. Each sample draws its own gradient, and clicking it
    * applies the same gradient to the preview.
    */
   public void populateGradientList(){
       gradientsLayout.removeAllViews();

       for(int i=0;i<gradientStartColors.length;i++){
     	   System.out.println("POPPP"+gradientStartColors.length);

     	   TextView gradientView=new TextView(this);
           gradientView.setPadding(10, 15, 10, 15);
           gradientView.setId(i);
           gradientView.setBackgroundColor(Color.WHITE);
           gradientView.setText("K");
           LinearLayout.LayoutParams fl= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
           fl.setMargins(0, 10, 0, 10);
       	   gradientView.setLayoutParams(fl);
       	   // The white text colour is overridden by the shader set on the paint below, so the
       	   // glyph shows the gradient against the white background.
       	   gradientView.setTextColor(Color.WHITE);


       	 
           

           Shader shader;
           float[] position = new float[]{0, 1};
           int[] colors = new int[]{gradientStartColors[i],gradientEndColors[i]};
             // A vertical gradient from y=0 to y=50 px. MIRROR reflects it beyond that, so a pixel
             // at y=75 gets the same colour as y=25, and tall glyphs show repeated bands.
             shader = new LinearGradient(0, 0, 0,50, colors, position, Shader.TileMode.MIRROR);
           gradientView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

           gradientView.getPaint().setShader(shader);

           gradientView.setTextSize(50);

           gradientsLayout.addView(gradientView);

           
           gradientView.setOnClickListener(new View.OnClickListener() {

               public void onClick(View v) {
               
             // shaderType 1 tells the caller to use gradientShader.
             shaderType=1;
             if(v.getId()==0){
               int[] color = new int[]{gradientStartColors[v.getId()],gradientEndColors[v.getId()]};
               // With null positions the two colours are spaced evenly, which for two colours
               // matches the {0, 1} positions used for the other samples.
               gradientShader = new LinearGradient(0, 0, 0,50, color, null, Shader.TileMode.MIRROR);

               mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
               mainText.getPaint().setShader(gradientShader);
               mainText.invalidate();

             }else{
             

               float[] position = new float[]{0, 1};
               int[] colors = new int[]{gradientStartColors[v.getId()],gradientEndColors[v.getId()]};
              gradientShader = new LinearGradient(0, 0, 0,50, colors, position, Shader.TileMode.MIRROR);
           mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

           mainText.getPaint().setShader(gradientShader);

               
             }
   
               }
           });
     }
            
 }


   /**
    * Back finishes without calling setResult, so the caller receives RESULT_CANCELED and none of
    * the style extras.
    */
   @Override
   public void onBackPressed() {

		 super.onBackPressed();

   }

	/**
	 * Order matters here: the content view must be set before any findViewById, the style fields
	 * are seeded before the preview is drawn, and the text watcher is attached only after the
	 * initial text is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // The default is the portrait constant for setRequestedOrientation, which selects
		 // the portrait layout. Any other value uses the landscape one.
		 int orientation = this.getIntent().getIntExtra("orientationval", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 this.setRequestedOrientation(orientation);

		 if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		 {
			 this.setContentView(R.layout.font_maina);
		 }
		 else
		 {
			 this.setContentView(R.layout.font_maina_land);
		 }
 
		 
		// Pixel size of the default display, used below to size several controls.
		displayMetrics= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		screenWidth=displayMetrics.widthPixels;
		screenHeight=displayMetrics.heightPixels;
		
		slideInLeftAnimation=AnimationUtils.loadAnimation(this, R.anim.ltr);
		slideInRightAnimation=AnimationUtils.loadAnimation(this,R.anim.rtl);
		zoomInAnimation=AnimationUtils.loadAnimation(this,R.anim.zoomin);
		zoomInAnimation.setAnimationListener(this);
		zoomOutAnimation=AnimationUtils.loadAnimation(this,R.anim.zoomout);
		zoomOutAnimation.setAnimationListener(this);
		slideDownAnimation=AnimationUtils.loadAnimation(this,R.anim.ttb);
		slideUpMoreAnimation=AnimationUtils.loadAnimation(this,R.anim.mttb);
		slideUpAnimation=AnimationUtils.loadAnimation(this,R.anim.btt);
		slideDownMoreAnimation=AnimationUtils.loadAnimation(this,R.anim.mbtt);
        
        progressDialog=new ProgressDialog(this);
        progressDialog.setCancelable(false);
        
        // The picker is screenWidth/20 wide and screenHeight/1.45 tall; for example, 1080 x 1920
        // gives 54 x 1324 px.
        RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams(screenWidth/20, (int) (screenHeight/1.45));
		colorPicker=(VerticalSlideColorPicker) findViewById(R.id.color_main_picker);
		colorPicker.setLayoutParams(rl);
		colorPicker.setOnColorChangeListener(new VerticalSlideColorPicker.OnColorChangeListener() {
			
			@Override
			public void onColorChanged(int selectedColor) {

				// A colour of 0 (fully transparent black as an ARGB int) is ignored, so the
				// previous colour and shader stay.
				if(selectedColor!=0){
				textColor=selectedColor;
        		shaderType=2;
        		// The paint shader is cleared first, because a texture or gradient would otherwise
        		// hide the new plain colour.
        		mainText.getPaint().setShader(null);
        		mainText.setTextColor(textColor);
				}
			}
		});
        
        slideInLeftAnimation.setAnimationListener(this);
		slideInRightAnimation.setAnimationListener(this);
		 slideDownAnimation.setAnimationListener(this);
		 slideUpMoreAnimation.setAnimationListener(this);
		 slideUpAnimation.setAnimationListener(this);
		 slideDownMoreAnimation.setAnimationListener(this);

		mainText=(TextView)findViewById(R.id.maintext);
		
		doneLayout=(RelativeLayout)findViewById(R.id.done_text_l);
        

		fontScroll=(ScrollView)findViewById(R.id.textfontscroll);

		shaderScroll=(ScrollView)findViewById(R.id.textshaderscroll);

		gradientLayout=(RelativeLayout)findViewById(R.id.textgradientlayout);

		colorLayout=(RelativeLayout)findViewById(R.id.textcolorlayout);

		gradientsLayout=(LinearLayout)findViewById(R.id.textgradientslayout);
		
		opacityLayout = (LinearLayout) findViewById(R.id.textopacitylayout);
		shadowLayout = (LinearLayout) findViewById(R.id.textshadowlayout);

		customColorLayout=(RelativeLayout)findViewById(R.id.customcolorselection);
		
		fontButton=(LinearLayout)findViewById(R.id.textfont);

		colorButton=(LinearLayout)findViewById(R.id.textcolor);
		opacityButton=(LinearLayout)findViewById(R.id.textopacity);

		shaderButton=(LinearLayout)findViewById(R.id.textshader);

		gradientButton=(LinearLayout)findViewById(R.id.textgradient);

		shadowButton=(LinearLayout)findViewById(R.id.textshadow111);
        
		fontsLayout=(LinearLayout)findViewById(R.id.fontslayout);

		shadersLayout=(LinearLayout)findViewById(R.id.shaderslayout);

		opacitySeekBar=(VerticalSeekBar)findViewById(R.id.textopacityseekbar);
		
		shadowImage=(ImageView)findViewById(R.id.textshadowimage);
		
		// These defaults are what the done button returns if the user changes nothing: black,
		// fully opaque, no shadow, plain colour.
		shadowColor=Color.BLACK;
        textAlpha=255;
        shadowIntensity=0;
        shadowOffsetX=0;
        shadowOffsetY=0;
        fontPath="fonts/lovefont8.ttf";
        textColor=Color.BLACK;
        
        shaderType=2;
        
        textInput=(EditText)findViewById(R.id.changetext);
        textInput.requestFocus();
        // Set before the watcher is attached at the end of onCreate, so this does not reach
        // mainText by itself and the preview is set explicitly on the next line.
        textInput.setText("Text");
        mainText.setText("Text");
        mainText.setTextColor(textColor);
        mainText.setTextSize(50);
        Typeface tf = Typeface.createFromAsset(getAssets(),fontPath);
		mainText.setTypeface(tf);
		// 255/255f gives 1.0, fully opaque.
		mainText.setAlpha(textAlpha/255f);
        mainText.setShadowLayer(shadowIntensity, shadowOffsetX, shadowOffsetY, shadowColor);
        
        
        ((RelativeLayout)findViewById(R.id.autogradientselection)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The two indices are drawn independently from 0 to 22, so about 1 time in 23 both
				// match and the "gradient" is a flat colour.
				Random rand=new Random();
				
				int startIndex =rand.nextInt(presetColors.length);
				int endIndex=rand.nextInt(presetColors.length);
				
				int[] colors = new int[]{Color.parseColor(presetColors[startIndex]),Color.parseColor(presetColors[endIndex])};
				float[] position = new float[]{0, 1};
				shaderType=1;

				gradientShader = new LinearGradient(0, 0, 0,50, colors, position, Shader.TileMode.MIRROR);
				mainText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

				mainText.getPaint().setShader(gradientShader);
				  mainText.invalidate();

			}
		});
		pickerButton=(ImageView)findViewById(R.id.picker2);
		pickerButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pickerButton.startAnimation(AnimationUtils.loadAnimation(FontMania.this, R.anim.bounce));
	    		// The dialog opens on white. A picked colour becomes the shadow colour, which only
	    		// shows when the shadow radius is above 0.
	    		colorDialog=new ColorDialog(FontMania.this, Color.WHITE,false,new ColorDialog.OnColorSelectedListener() {
					
					@Override
					public void onColorSelected(ColorDialog arg0, int selectedColor) {
						shadowColor=selectedColor;
						mainText.setShadowLayer(shadowIntensity, shadowOffsetX, shadowOffsetY, shadowColor);

					}
					
					@Override
					public void onDismiss() {
						
					}
					
					@Override
					public void onCancel(ColorDialog arg0) {
						
					}
				});
	    		colorDialog.show();	    	
			}
		});
		
		gradientSeekBar=(ColorPickerSeekBar)findViewById(R.id.sc);
		// The bar is set to 80% of the screen width; for example, 1080 px gives 864 px.
		gradientSeekBar.getLayoutParams().width=(int) (screenWidth*0.8);
		
		radiusSeekBar=(SeekBar)findViewById(R.id.radius);
		shadowXSeekBar=(SeekBar)findViewById(R.id.x);
		shadowYSeekBar=(SeekBar)findViewById(R.id.y);
		
		radiusSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
				// Seek bar progress is used directly as the blur radius in pixels.
				shadowIntensity=progress;
				
				 mainText.setShadowLayer(shadowIntensity, shadowOffsetX, shadowOffsetY, shadowColor);
				
			}
		});
		
		gradientSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekbarChangeListener() {

			@Override
			public void onColorChanged(SeekBar arg0, int desiredColor,boolean onTrackingTouch) {
				// A colour from this bar is taken as the shadow colour only while the shadow
				// radius is non-zero. In that case it also clears the text shader, back to plain
				// colour.
				if(shadowIntensity!=0){
					shaderType=2;
					mainText.getPaint().setShader(null);
					shadowColor=desiredColor;
					 mainText.setShadowLayer(shadowIntensity, shadowOffsetX, shadowOffsetY, shadowColor);
					}
				
			}
			@Override
			public void onStopColorTracking(SeekBar seekBar) {
				
			}

			@Override
			public void onStartColorTracking(SeekBar seekBar) {
				
			}
		});
		
		shadowXSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
				// Progress is shifted by 10: progress 0 gives -10, 10 gives 0 and 15 gives +5, so
				// the middle of the bar means no horizontal offset.
				shadowOffsetX=progress-10;
				mainText.setShadowLayer(shadowIntensity, shadowOffsetX, shadowOffsetY, shadowColor);
			}
		});

		shadowYSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
				shadowOffsetY=progress;
				// The same shift by 10 applies to the vertical offset.
				shadowOffsetY=progress-10;
				mainText.setShadowLayer(shadowIntensity, shadowOffsetX, shadowOffsetY, shadowColor);
			}
		});
		
		
		textInput.addTextChangedListener(watch);
		// The three strips are built once, here, after the screen width they use for sizing is
		// known.
		populateFontList();
		populateShaderList();
		populateGradientList();

		// Every panel button follows the same pattern: any other visible panel gets its closing
		// animation and its name is recorded in currentPanel, then the button's own panel is
		// toggled. All closing panels share one Animation object and one currentPanel, so at the
		// end only the name recorded last is hidden.
		shadowButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				if(opacityLayout.getVisibility()==View.VISIBLE){
					currentPanel="textopacity";
					opacityLayout.startAnimation(slideInRightAnimation);
				}
				 if(colorLayout.getVisibility()==View.VISIBLE){
						currentPanel="textcolor";
				colorLayout.startAnimation(slideInRightAnimation);
				 }
				 if(fontScroll.getVisibility()==View.VISIBLE){
						currentPanel="textfont";
				fontScroll.startAnimation(slideInRightAnimation);
				 }
				 if(shaderScroll.getVisibility()==View.VISIBLE){
						currentPanel="textshader";
				shaderScroll.startAnimation(slideInRightAnimation);
			}
				 if(gradientLayout.getVisibility()==View.VISIBLE){
		        currentPanel="textgradient";
		        gradientLayout.startAnimation(slideInRightAnimation);
			}
			// The shadow panel opens with slideUp and closes with slideDown. onAnimationEnd
			// handles slideDown only for "textshadoww".
			if(shadowLayout.getVisibility()==View.GONE){
				shadowLayout.setVisibility(View.VISIBLE);
				shadowLayout.startAnimation(slideUpAnimation);
			}else{
				currentPanel="textshadoww";
				shadowLayout.startAnimation(slideDownAnimation);
			}
			
			}
		});

		opacityButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
			if(colorLayout.getVisibility()==View.VISIBLE){
				currentPanel="textcolor";
				colorLayout.startAnimation(slideInRightAnimation);
			}
			 if(fontScroll.getVisibility()==View.VISIBLE){
					currentPanel="textfont";
			fontScroll.startAnimation(slideInRightAnimation);
			 }
			 if(gradientLayout.getVisibility()==View.VISIBLE){
					currentPanel="textgradient";
					gradientLayout.startAnimation(slideInRightAnimation);
			 }
				if(shaderScroll.getVisibility()==View.VISIBLE){
					currentPanel="textshader";
					shaderScroll.startAnimation(slideInRightAnimation);
			}
			 if(shadowLayout.getVisibility()==View.VISIBLE){
					currentPanel="textshadoww";
					shadowLayout.startAnimation(slideDownAnimation);
			}
			
			 
			 // A panel that is not GONE is treated as open, and clicking again closes it. It
			 // becomes GONE only in onAnimationEnd, after the slide has played.
			 if(opacityLayout.getVisibility()==View.GONE){
				 opacityLayout.setVisibility(View.VISIBLE);
				 opacityLayout.startAnimation(slideInLeftAnimation);
				}else{
					currentPanel="textopacity";
					opacityLayout.startAnimation(slideInRightAnimation);
				}		
			}
		});

		gradientButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
			if(fontScroll.getVisibility()==View.VISIBLE){
				currentPanel="textfont";
				fontScroll.startAnimation(slideInRightAnimation);
			}
			if(colorLayout.getVisibility()==View.VISIBLE){
				currentPanel="textcolor";
				colorLayout.startAnimation(slideInRightAnimation);
			}
			if(opacityLayout.getVisibility()==View.VISIBLE){
				currentPanel="textopacity";
				opacityLayout.startAnimation(slideInRightAnimation);
		 }
			if(shadowLayout.getVisibility()==View.VISIBLE){
				currentPanel="textshadoww";
				shadowLayout.startAnimation(slideDownAnimation);
			}
			if(shaderScroll.getVisibility()==View.VISIBLE){
				currentPanel="textshader";
				shaderScroll.startAnimation(slideInRightAnimation);
			}
			if(gradientLayout.getVisibility()==View.GONE){
				gradientLayout.setVisibility(View.VISIBLE);
				gradientLayout.startAnimation(slideInLeftAnimation);	
			}else{
				currentPanel="textgradient";
				gradientLayout.startAnimation(slideInRightAnimation);
			}
				
			}
		});
		
		shaderButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				
				if(gradientLayout.getVisibility()==View.VISIBLE){
					currentPanel="textgradient";
					gradientLayout.startAnimation(slideInRightAnimation);
				}
				 if(fontScroll.getVisibility()==View.VISIBLE){
						currentPanel="textfont";
				fontScroll.startAnimation(slideInRightAnimation);
				 }
				 if(colorLayout.getVisibility()==View.VISIBLE){
						currentPanel="textcolor";
				colorLayout.startAnimation(slideInRightAnimation);
				 }
				 if(opacityLayout.getVisibility()==View.VISIBLE){
						currentPanel="textopacity";
				opacityLayout.startAnimation(slideInRightAnimation);
				}
				 if(shadowLayout.getVisibility()==View.VISIBLE){
						currentPanel="textshadoww";
				shadowLayout.startAnimation(slideDownAnimation);
				}
				 
				
				if(shaderScroll.getVisibility()==View.GONE){
				shaderScroll.setVisibility(View.VISIBLE);
				shaderScroll.startAnimation(slideInLeftAnimation);
				}else{
						currentPanel="textshader";
					shaderScroll.startAnimation(slideInRightAnimation);
				}
					
				}
			});
		
		fontButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				
				if(gradientLayout.getVisibility()==View.VISIBLE){
					currentPanel="textgradient";
					gradientLayout.startAnimation(slideInRightAnimation);
				}
				 if(shaderScroll.getVisibility()==View.VISIBLE){
						currentPanel="textshader";
				shaderScroll.startAnimation(slideInRightAnimation);
				 }
				 if(colorLayout.getVisibility()==View.VISIBLE){
						currentPanel="textcolor";
				colorLayout.startAnimation(slideInRightAnimation);
				 }
				 if(opacityLayout.getVisibility()==View.VISIBLE){
						currentPanel="textopacity";
				opacityLayout.startAnimation(slideInRightAnimation);
				}
				 if(shadowLayout.getVisibility()==View.VISIBLE){
						currentPanel="textshadoww";
				shadowLayout.startAnimation(slideDownAnimation);
				}
				 
				
				if(fontScroll.getVisibility()==View.GONE){
				fontScroll.setVisibility(View.VISIBLE);
				fontScroll.startAnimation(slideInLeftAnimation);
				}else{
						currentPanel="textfont";
					fontScroll.startAnimation(slideInRightAnimation);
				}
					
				}
			});
		
		colorButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				if(opacityLayout.getVisibility()==View.VISIBLE){
					currentPanel="textopacity";
					opacityLayout.startAnimation(slideInRightAnimation);
				}
				 if(fontScroll.getVisibility()==View.VISIBLE){
						currentPanel="textfont";
				fontScroll.startAnimation(slideInRightAnimation);
				 }
				 if(shaderScroll.getVisibility()==View.VISIBLE){
						currentPanel="textshader";
				shaderScroll.startAnimation(slideInRightAnimation);
				 }
				 if(gradientLayout.getVisibility()==View.VISIBLE){
						currentPanel="textgradient";
						gradientLayout.startAnimation(slideInRightAnimation);
				 }
					
				 if(shadowLayout.getVisibility()==View.VISIBLE){
						currentPanel="textshadoww";
				shadowLayout.startAnimation(slideDownAnimation);
				}
				 
				if(colorLayout.getVisibility()==View.GONE){
				colorLayout.setVisibility(View.VISIBLE);
				colorLayout.startAnimation(slideInLeftAnimation);
				}else{
						currentPanel="textcolor";
					colorLayout.startAnimation(slideInRightAnimation);
				}
					
				}
			});
		
		customColorLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
	    		colorDialog=new ColorDialog(FontMania.this, Color.WHITE,false,new ColorDialog.OnColorSelectedListener() {

					@Override
					public void onColorSelected(ColorDialog arg0, int selectedColor) {

						textColor=selectedColor;
                		shaderType=2;
                		mainText.getPaint().setShader(null);
                		mainText.setTextColor(textColor);
					
					}
					
					@Override
					public void onDismiss() {
						
					}
					
					@Override
					public void onCancel(ColorDialog arg0) {
						
					}
				});
	    		colorDialog.show();
				
			}
		});
		
		// Both the preview and the input must be non-empty. Otherwise the phone vibrates and a
		// toast asks for text.
		doneLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!mainText.getText().toString().isEmpty() && !textInput.getText().toString().isEmpty()){
				String text=mainText.getText().toString();
				// Both branches put the same nine extras and differ only in "textval". For this
				// font the preview text is already upper case, and upper-casing it again gives the
				// same string.
				if(fontPath.equals("fonts/lovefont5.ttf")){
					String upperText=text.toUpperCase();

				resultIntent=new Intent();
 				resultIntent.putExtra("textval", upperText);
 				resultIntent.putExtra("textfont", fontPath);
 				resultIntent.putExtra("textcolor", textColor);
 				resultIntent.putExtra("textalpha", textAlpha);
 				resultIntent.putExtra("textshadow", shadowColor);
 				resultIntent.putExtra("textintensity", shadowIntensity);
 				resultIntent.putExtra("textanglex", shadowOffsetX);
 				resultIntent.putExtra("textangley", shadowOffsetY);
				// The caller uses this to choose its source: 0 for the static textureShader, 1 for
				// the static gradientShader, 2 for "textcolor".
				resultIntent.putExtra("shadervall", shaderType);
				showAdThenFinish();
				}else{
					resultIntent=new Intent();
	 				resultIntent.putExtra("textval", text);
	 				resultIntent.putExtra("textfont", fontPath);
	 				resultIntent.putExtra("textcolor", textColor);
	 				resultIntent.putExtra("textalpha", textAlpha);
	 				resultIntent.putExtra("textshadow", shadowColor);
	 				resultIntent.putExtra("textintensity", shadowIntensity);
	 				resultIntent.putExtra("textanglex", shadowOffsetX);
	 				resultIntent.putExtra("textangley", shadowOffsetY);
					resultIntent.putExtra("shadervall", shaderType);
					showAdThenFinish();
				}
				
				}else{
				Vibrator vibrator=(Vibrator) getSystemService(VIBRATOR_SERVICE);
		    	vibrator.vibrate(200);
		    	Toast.makeText(FontMania.this, "Please Enter Something", Toast.LENGTH_SHORT).show();			
				}
			}
		});
		
		opacitySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
				// textAlpha is capped at 255, while the preview uses progress over the bar's max;
				// for example, progress 128 of max 255 gives textAlpha 128 and a view alpha of
				// about 0.50.
				textAlpha=progress;
				if(textAlpha>=255){
					textAlpha=255;
				}
				mainText.setAlpha((float)progress/seekBar.getMax());
			}
		});
	}
	
	/**
	 * Copies the input into the preview on every edit, upper-casing it when the selected font is
	 * the one checked below. It reads textInput rather than the CharSequence argument, and the
	 * content is the same.
	 */
	private TextWatcher watch = new TextWatcher() {

		
		public void onTextChanged(CharSequence s, int start, int before,int count){
			String text=textInput.getText().toString();
			if(fontPath.equals("fonts/lovefont5.ttf")){
				text=text.toUpperCase();
			}
			mainText.setText(text);
		
		}

		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}


		public void afterTextChanged(Editable s) {}
	
					};

	
	/**
	 * Panels are hidden only after their closing slide ends, so they stay visible while animating.
	 * Opening animations and zooms match neither check and do nothing here.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// Each case name must match the string the buttons write to currentPanel, including
		// "textshadoww". A name with no case falls to default and nothing is hidden.
		if(animation==slideInRightAnimation){
			switch (currentPanel) {
			case "textopacity":
				opacityLayout.setVisibility(View.GONE); 

				break;
			case "textcolor":
				colorLayout.setVisibility(View.GONE); 

				break;
			case "textfont":
				fontScroll.setVisibility(View.GONE); 

				break;
			case "textshader":
				shaderScroll.setVisibility(View.GONE); 

				break;
			case "textgradient":
				gradientLayout.setVisibility(View.GONE); 

				break;
			case "textshadoww":
				shadowLayout.setVisibility(View.GONE); 

				break;

			default:
				break;
			}}
		
			
		
		if(animation==slideDownAnimation){

			switch (currentPanel) {
			case "textshadoww":
				shadowLayout.setVisibility(View.GONE);

				break;

			default:
				break;
			}
		}
	
		}

	

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
	/**
	 * Before the activity is torn down, garbage collection is requested and the app's cache
	 * directory is emptied.
	 */
	@Override
	protected void onDestroy() {
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
		clearCache();
		super.onDestroy();
	}
	/**
	 * Any exception from the recursive delete is caught and ignored, so a failed cache cleanup
	 * never stops onDestroy.
	 */
	public void clearCache() {
	    try {
	        deleteRecursive(getCacheDir());
	    } catch (Exception e) {
	   
	    }
	}
	/**
	 * Depth-first delete. It returns true only if every child and then the directory itself were
	 * deleted, and it stops at the first child that fails. A null path, or one that is neither
	 * file nor directory, returns false. An empty directory skips the loop and is deleted
	 * directly.
	 */
	public  boolean deleteRecursive(File file) {
		boolean successful = false;
		if (file != null && file.isDirectory()) {
			String[] files = file.list();
			for (int i = 0; i < files.length; i++) {
				
				if ((successful = deleteRecursive(new File(file, files[i])))==false) {
					return successful;
				}
			}
			successful = file.delete();
		} else if (file != null && file.isFile()) {
			successful = file.delete();

		}
		return successful;
	}
	
	/**
	 * Both paths end in finishWithResult, but in the branch that calls show() nothing here finishes
	 * the activity. Closing is then left to the listener attached above, so that listener must be
	 * attached before the decision below.
	 */
	private void showAdThenFinish() {


        // The listener on the shared interstitial is replaced on every call, so closing the ad
        // finishes this activity and not an earlier one.
        if (MainActivity1.interstitialAd != null) {
            MainActivity1.interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // After the ad closes, the shared counter is advanced, the shared timer
                    // restarted and a new ad requested, with the device id from resources
                    // registered as a test device. Only then does this activity finish.
                    MainActivity1.adIndex++;
                    MainActivity1.adTimer.start();
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id))
                            .build();
                    MainActivity1.interstitialAd.loadAd(adRequest);
                    finishWithResult();
                }
            });
        }


        // An ad is shown either when ads are not yet allowed and none has been shown (index 0), or
        // when ads are allowed and at least one has been shown. For example, canShowAd true with
        // adIndex 0 finishes at once without an ad.
        if ((!MainActivity1.canShowAd && MainActivity1.adIndex == 0) || (MainActivity1.canShowAd && MainActivity1.adIndex > 0)) {
            if (MainActivity1.interstitialAd != null) {
                if (MainActivity1.interstitialAd.isLoaded()) {
                    MainActivity1.interstitialAd.show();
                } else {
                    finishWithResult();
                }
            } else {
                finishWithResult();
            }

        } else {
            finishWithResult();
        }
	}



    /**
     * Returns RESULT_OK with the style extras in resultIntent to the activity that started this
     * one.
     */
    private void finishWithResult() {

		setResult(Activity.RESULT_OK,resultIntent);
		finish();
    }
	
}
