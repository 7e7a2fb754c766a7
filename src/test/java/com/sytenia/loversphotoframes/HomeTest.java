/*
 * Robolectric tests that start at the launcher activity, follow it to the home screen, and drive
 * the home screen's cards, drawer rows and storage permission flow. startApp() is the shared entry
 * point. tapCard() clicks a card, ends its animation by hand and returns the intent the click
 * started. The permission test answers requests through answerStorage(). Tests that call
 * grantStorage() do so before startApp(), so the home screen is created with storage already
 * granted.
 */
package com.sytenia.loversphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.sytenia.loversphotoframes.appgallery.Creation_Main;
import com.sytenia.loversphotoframes.love_quotes.LoveQuotes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Every card the home screen should show; the first test checks that each one is visible.
     */
    private static final int[] CARDS = {R.id.photocake, R.id.greetings, R.id.under_water, R.id.greetings_love,
            R.id.greetings_love_quotes, R.id.under_water_creation, R.id.more, R.id.share};

    /** Starts the app from its launcher and returns the home screen it opens. */
    private static Name_on_Cake_Launch startApp() {
        MainActivity1 launcher = Robolectric.buildActivity(MainActivity1.class).setup().get();
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Name_on_Cake_Launch.class.getName(), home.getComponent().getClassName());
        // The launcher hands over to the home screen and closes itself.
        assertTrue(launcher.isFinishing());
        // The home screen is built with the launcher's intent, as the system would start it.
        return Robolectric.buildActivity(Name_on_Cake_Launch.class, home).setup().get();
    }

    /** Taps a card and lets its bounce run to its end. */
    private static Intent tapCard(Name_on_Cake_Launch home, int card) {
        View view = home.findViewById(card);
        view.performClick();
        // Calls the home screen's end-of-animation callback with the view's own animation, as at
        // the end of the bounce the click started.
        home.onAnimationEnd(view.getAnimation());
        // Runs anything that callback posted before the started intent is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(home).getNextStartedActivity();
    }

    private static void grantStorage() {
        // Grants the application both storage permissions, the same pair the home screen asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void theAppStartsOnTheHomeScreenAndAsksForStorage() {
        Name_on_Cake_Launch home = startApp();
        for (int card : CARDS) {
            assertEquals(View.VISIBLE, home.findViewById(card).getVisibility());
        }
        // Without grantStorage() the home screen asks for storage at start; answerStorage() later
        // replays the same request code 0 and the permission list with the write permission at
        // index 1.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[1]);
    }

    @Test
    public void aCardOpensItsScreen() {
        grantStorage();
        Name_on_Cake_Launch home = startApp();
        // tapCard pops each started intent, so these checks in sequence each see only one card's
        // screen.
        assertEquals(LoveQuotes.class.getName(), tapCard(home, R.id.greetings_love_quotes).getComponent().getClassName());
        assertEquals(NameArtSelectionWithAds.class.getName(), tapCard(home, R.id.greetings).getComponent().getClassName());
        assertEquals(Four_Potrait_Activity.class.getName(), tapCard(home, R.id.greetings_love).getComponent().getClassName());
        assertEquals(Creation_Main.class.getName(), tapCard(home, R.id.under_water_creation).getComponent().getClassName());
        assertEquals(com.sytenia.loversphotoframes.remindersss.ListBirthdays.class.getName(),
                tapCard(home, R.id.under_water).getComponent().getClassName());
    }

    @Test
    public void aCardOpensItsScreenWhenNoInterstitialExists() {
        grantStorage();
        Name_on_Cake_Launch home = startApp();
        // The static interstitial is cleared after startup, so the tap takes the path with no ad.
        MainActivity1.interstitialAd = null;
        assertEquals(LoveQuotes.class.getName(), tapCard(home, R.id.greetings_love_quotes).getComponent().getClassName());
    }

    @Test
    public void rateAndMoreOpenTheStore() {
        grantStorage();
        Name_on_Cake_Launch home = startApp();
        Intent rate = tapCard(home, R.id.photocake);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens this app's store page, while more opens a publisher search, which is checked
        // only by its prefix.
        assertEquals("market://details?id=com.sytenia.loversphotoframes", rate.getDataString());
        assertTrue(tapCard(home, R.id.more).getDataString().startsWith("market://search?q=pub:"));
    }

    @Test
    public void shareSendsTheShareText() {
        grantStorage();
        Name_on_Cake_Launch home = startApp();
        Intent chooser = tapCard(home, R.id.share);
        // The share card wraps an ACTION_SEND intent in a chooser. The text it sends is the two
        // share strings joined with nothing between them.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(home.getString(R.string.share_text_prefix) + home.getString(R.string.share_text_content),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Lets the drawer's slide run to its end, as the frames drawn meanwhile would. */
    private static void settle(DrawerLayout drawer) {
        // Advances the clock by a second, longer than the slide takes. computeScroll then moves
        // the drawer to where its scroller has ended, and the last idle runs the callbacks that
        // follow.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theDrawerOpensAndItsRowsDoTheirJob() {
        grantStorage();
        Name_on_Cake_Launch home = startApp();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        View menu = home.findViewById(R.id.drawerll);
        // navigationnn opens the drawer and homel closes it; settle() is needed after each, since
        // no frames are drawn here.
        home.findViewById(R.id.navigationnn).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(menu));
        home.findViewById(R.id.homel).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(menu));

        home.findViewById(R.id.ratel).performClick();
        assertEquals("market://details?id=com.sytenia.loversphotoframes", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.app1).performClick();
        // app1 opens a store details page, and only the URL prefix is checked.
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("market://details?id="));
    }

    /** Answers the screen's pending permission request as the system does, with one result for both. */
    private static void answerStorage(Name_on_Cake_Launch home, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // The result intent carries the permission names and one result per name, in the form the
        // system's permission screen returns.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result});
        // Activity's hidden dispatchActivityResult, called with the requestPermissions who-string,
        // routes the answer to the screen's permission result callback under the original request
        // code.
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"),
                ClassParameter.from(int.class, request.requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, answer),
                ClassParameter.from(String.class, "test"));
    }

    @Test
    public void creationsWithoutStorageAskFirstAndARefusalOpensNothing() {
        // There is no grantStorage() here, so the startup request is denied, and the started
        // intents it queued are then cleared.
        Name_on_Cake_Launch home = startApp();
        answerStorage(home, PackageManager.PERMISSION_DENIED);
        shadowOf(home).clearNextStartedActivities();

        // Tapping the creations card without storage starts a new permission request instead of a
        // screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", tapCard(home, R.id.under_water_creation).getAction());
        answerStorage(home, PackageManager.PERMISSION_DENIED);
        // After a refusal nothing is started, and a toast explains why.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry.. Images cannot be retrieved"));

        // tapCard pops this tap's request intent, so after the grant the next started intent is
        // the creations screen.
        tapCard(home, R.id.under_water_creation);
        answerStorage(home, PackageManager.PERMISSION_GRANTED);
        assertEquals(Creation_Main.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
