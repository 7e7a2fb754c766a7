/*
 * Tests FontMania, the text-styling screen, started the way an editor starts it. Each test types
 * into changetext, changes styles by clicking children of the font, colour, shader and opacity
 * controls, and taps done. It then reads the result extras or the static FontMania.textureShader.
 * Further tests cover empty text being refused, done with no interstitial, a font that forces
 * upper case, and a colour picker built in code.
 */
package com.sytenia.loversphotoframes.love_add_text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sytenia.loversphotoframes.MainActivity1;
import com.sytenia.loversphotoframes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FontManiaTest {
    /**
     * A fresh screen is built before each test.
     */
    private FontMania screen;

    @Before
    public void startAsAnEditorDoes() {
        // Created first, so whatever static setup its onCreate does exists before FontMania runs.
        Robolectric.buildActivity(MainActivity1.class).create();
        // textureShader is static and survives between tests. Clearing it means the final
        // assertNotNull can only pass through this test's shader pick.
        FontMania.textureShader = null;
        // The orientation extra an editor passes when it opens this screen.
        Intent intent = new Intent().putExtra("orientationval", 1);
        screen = Robolectric.buildActivity(FontMania.class, intent).setup().get();
    }

    @Test
    public void styledTextIsReturnedOnDone() {
        ((EditText) screen.findViewById(R.id.changetext)).setText("Love");
        // Opens the font list. Child 3 is the font the result later names as fonts/lovefont4.ttf.
        screen.findViewById(R.id.textfont).performClick();
        ((LinearLayout) screen.findViewById(R.id.fontslayout)).getChildAt(3).performClick();
        screen.findViewById(R.id.customcolorselection).performClick();
        // Confirms the custom colour dialog with its positive button. The result colour expected
        // below is Color.WHITE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work the dialog posted, so the colour is applied before the next click.
        ShadowLooper.idleMainLooper();
        ((LinearLayout) screen.findViewById(R.id.shaderslayout)).getChildAt(5).performClick();

        // Opens the opacity bar. The idle lets the bar lay out, so getHeight below is not 0.
        screen.findViewById(R.id.textopacity).performClick();
        ShadowLooper.idleMainLooper();
        View opacity = screen.findViewById(R.id.textopacityseekbar);
        long now = SystemClock.uptimeMillis();
        // A move event placed 40 pixels past the bar's height drives opacity to the end of its
        // range, and the result carries textalpha 0.
        opacity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, opacity.getHeight() + 40, 0));

        screen.findViewById(R.id.done_text_l).performClick();
        // Lets posted work finish, so the result is set and finish has been called before the
        // asserts.
        ShadowLooper.idleMainLooper();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("Love", result.getStringExtra("textval"));
        assertEquals("fonts/lovefont4.ttf", result.getStringExtra("textfont"));
        assertEquals(Color.WHITE, result.getIntExtra("textcolor", 0));
        assertEquals(0, result.getIntExtra("textalpha", -1));
        // The angle was never touched, so it comes back as 0.
        assertEquals(0, result.getIntExtra("textanglex", -1));
        assertEquals(0, result.getIntExtra("shadervall", -1));
        assertNotNull(FontMania.textureShader);
    }

    @Test
    public void doneReturnsTheTextWhenNoInterstitialExists() {
        // Set after setUp, so only the done click has to cope with the missing interstitial.
        MainActivity1.interstitialAd = null;
        ((EditText) screen.findViewById(R.id.changetext)).setText("Love");
        screen.findViewById(R.id.done_text_l).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("Love", shadowOf(screen).getResultIntent().getStringExtra("textval"));
    }

    @Test
    public void anotherFontAfterTheUpperCaseOneKeepsTheTypedCase() {
        ((EditText) screen.findViewById(R.id.changetext)).setText("Love");
        LinearLayout fonts = screen.findViewById(R.id.fontslayout);
        fonts.getChildAt(4).performClick(); // lovefont5, upper case
        // Choosing another font after the upper-case one must give back the text as typed, "Love",
        // not an upper-cased copy.
        fonts.getChildAt(3).performClick();
        screen.findViewById(R.id.done_text_l).performClick();
        assertEquals("Love", shadowOf(screen).getResultIntent().getStringExtra("textval"));
    }

    @Test
    public void aColourPickerMadeInCodeLaysOut() {
        // Built from the one-argument constructor, as code rather than a layout would build it.
        // Laying it out at 40x300 must not throw.
        VerticalSlideColorPicker picker = new VerticalSlideColorPicker(screen);
        picker.layout(0, 0, 40, 300);
        assertEquals(300, picker.getHeight());
    }

    @Test
    public void emptyTextReturnsNothing() {
        ((EditText) screen.findViewById(R.id.changetext)).setText("");
        // Empty text is refused: a toast is shown, the screen stays open and no result is set.
        screen.findViewById(R.id.done_text_l).performClick();

        assertEquals("Please Enter Something", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getResultIntent());
    }
}
