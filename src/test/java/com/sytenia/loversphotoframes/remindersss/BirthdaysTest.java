/*
 * Robolectric tests for birthday reminders. One test covers the whole life of an entry: it is
 * added through NewBirthday from ListBirthdays, listed as map rows with "turn", "left" and
 * "nameBirthday", and opened in ViewBirthday. There its photo, call, SMS and shortcut buttons are
 * checked, and then it is edited and deleted. The list is refreshed by pause().resume() after each
 * change. Another test checks that an empty name is refused and nothing reaches BirthdayDatabase.
 * Helpers fill and save the form, read texts, check the scaled photo and send raw touches.
 */
package com.sytenia.loversphotoframes.remindersss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenia.loversphotoframes.Four_Potrait_Activity;
import com.sytenia.loversphotoframes.MainActivity1;
import com.sytenia.loversphotoframes.NameArtSelectionWithAds;
import com.sytenia.loversphotoframes.PickedPhotos;
import com.sytenia.loversphotoframes.R;
import com.sytenia.loversphotoframes.love_quotes.LoveQuotes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BirthdaysTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void addViewEditAndDeleteBirthdays() throws IOException {
        // The list starts empty, so both rows counted later come from this test.
        Robolectric.buildActivity(MainActivity1.class).create();
        ActivityController<ListBirthdays> list = Robolectric.buildActivity(ListBirthdays.class).setup();
        ListView rows = list.get().findViewById(R.id.listBirthdays);
        assertEquals(0, rows.getCount());

        // Born 30 years before the day 10 days from now
        Calendar born = Calendar.getInstance();
        // Ten days ahead and 30 years back: the next birthday is in 10 days and turns 30. Ben,
        // born today, must show 0 days left.
        born.add(Calendar.DAY_OF_YEAR, 10);
        born.add(Calendar.YEAR, -30);
        NewBirthday form = newForm(list.get(), "Anna", born);
        form.findViewById(R.id.choosePhoto).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        // A 40x20 PNG in the cache directory serves as the picked photo.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PickedPhotos.uriFor(photo)));
        save(form);
        save(newForm(list.get(), "Ben", Calendar.getInstance()));

        list.pause().resume();
        assertEquals(2, rows.getCount());
        // Anna stays at position 0 although Ben's day comes sooner.
        Map<?, ?> anna = (Map<?, ?>) rows.getItemAtPosition(0);
        assertEquals("Turns 30", anna.get("turn"));
        assertEquals("10 days left", anna.get("left"));
        assertEquals("0 days left", ((Map<?, ?>) rows.getItemAtPosition(1)).get("left"));

        shadowOf(rows).performItemClick(0);
        ViewBirthday view = Robolectric.buildActivity(ViewBirthday.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        // Dates are shown as day/month/year without zero padding. One is added to the month
        // because Calendar months start at 0.
        String date = born.get(Calendar.DAY_OF_MONTH) + "/" + (born.get(Calendar.MONTH) + 1) + "/" + born.get(Calendar.YEAR);
        assertEquals("Anna", text(view, R.id.textViewName));
        assertEquals("555123", text(view, R.id.textViewnumber));
        assertEquals("Turns 30", text(view, R.id.textViewTurn));
        assertEquals(date, text(view, R.id.textViewDate));
        assertPhoto(view);

        // Without CALL_PHONE the tap asks for it, and the call goes out once it is allowed
        touch(view.findViewById(R.id.sendcall));
        // The first touch on call starts the permission request instead of a call. Answering
        // request code 1 with GRANTED must place the call to tel:555123 at once.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(view).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        view.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:555123", shadowOf(app).getNextStartedActivity().getDataString());
        // Once the permission is held, a touch starts ACTION_CALL directly, with no further
        // request.
        touch(view.findViewById(R.id.sendcall));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555123", call.getDataString());
        touch(view.findViewById(R.id.sendsms));
        // The SMS goes to the stored number, with a body built from the name.
        Intent sms = shadowOf(view).getNextStartedActivity();
        assertEquals("sms:555123", sms.getDataString());
        assertEquals("I Love You Anna :)", sms.getStringExtra("sms_body"));

        // Each of the three buttons must open its matching screen, in the order of these arrays.
        // The sendframes tap is repeated with the interstitial set to null.
        int[] buttons = {R.id.sendphotocakes, R.id.sendframese, R.id.sendframes};
        Class<?>[] screens = {NameArtSelectionWithAds.class, Four_Potrait_Activity.class, LoveQuotes.class};
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
        }
        MainActivity1.interstitialAd = null;
        view.findViewById(R.id.sendframes).performClick();
        assertEquals(LoveQuotes.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());

        shadowOf(view).clickMenuItem(R.id.action_edit_birthday);
        // The edit form opens with the stored values. After its save, a new ViewBirthday shows the
        // changed name while the date and photo stay the same.
        NewBirthday edit = Robolectric.buildActivity(NewBirthday.class, shadowOf(view).getNextStartedActivity()).setup().get();
        EditText name = edit.findViewById(R.id.editName);
        assertEquals("Anna", name.getText().toString());
        name.setText("Anna Lee");
        save(edit);
        view = Robolectric.buildActivity(ViewBirthday.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        assertEquals("Anna Lee", text(view, R.id.textViewName));
        assertEquals(date, text(view, R.id.textViewDate));
        assertPhoto(view);

        shadowOf(view).clickMenuItem(R.id.delete_birthday);
        // Confirming the delete finishes the view. The toast uses the edited name, and the
        // reloaded list keeps only Ben.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(view.isFinishing());
        assertEquals("Anna Lee has been deleted.", ShadowToast.getTextOfLatestToast());
        list.pause().resume();
        assertEquals(1, rows.getCount());
        assertEquals("Ben", ((Map<?, ?>) rows.getItemAtPosition(0)).get("nameBirthday"));
    }

    @Test
    public void emptyNameIsRefused() {
        NewBirthday form = Robolectric.buildActivity(NewBirthday.class).setup().get();
        // An empty name gives a toast and leaves the form open with nothing stored.
        form.findViewById(R.id.saveBirthday).performClick();
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(0, new BirthdayDatabase(app).getAll(app).size());
    }

    /**
     * Opens the form through the list's add button, then fills the name, the fixed number 555123
     * and the date. DatePicker, like Calendar, counts months from 0, so the month is passed on
     * unchanged.
     */
    private NewBirthday newForm(ListBirthdays list, String name, Calendar born) {
        list.findViewById(R.id.addBirthday).performClick();
        NewBirthday form = Robolectric.buildActivity(NewBirthday.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.editName)).setText(name);
        ((EditText) form.findViewById(R.id.editNumber)).setText("555123");
        ((DatePicker) form.findViewById(R.id.datePicker)).updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        return form;
    }

    /**
     * A save counts as done only when the form finishes, so a refused save fails here.
     */
    private static void save(NewBirthday form) {
        form.findViewById(R.id.saveBirthday).performClick();
        assertTrue(form.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // The picked 40x20 photo, scaled to 500 on its longer side (the default picture is square)
    private static void assertPhoto(Activity activity) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
        // Scaling 40x20 so its longer side is 500 multiplies by 12.5, which gives 500x250.
        assertEquals(500, shown.getWidth());
        assertEquals(250, shown.getHeight());
    }

    /**
     * Sends a DOWN and an UP at (0,0) with the same time, which is how the call and SMS buttons
     * are driven in these tests.
     */
    private static void touch(View button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
