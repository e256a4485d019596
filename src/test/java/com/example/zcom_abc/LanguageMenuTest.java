/*
 * Exercises the language menu on MainActivity. choose opens the menu from btnSelect, checks that
 * it has four rows, taps one and lets the main looper run. Each test then inspects the stored
 * Language preference and whether the ActivityController now holds a new activity. Row 1 is used
 * as Simplified Chinese and row 3 as cancel.
 */
package com.example.zcom_abc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The language button's menu stores the choice and recreates the screen in it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageMenuTest {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the menu with the language button and taps its row number index. */
    private static void choose(ActivityController<MainActivity> controller, int index) {
        controller.get().findViewById(R.id.btnSelect).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The rows are the first child of the dialog's content frame, so any change in how the
        // menu's layout is nested breaks this lookup.
        ViewGroup rows = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(4, rows.getChildCount());
        rows.getChildAt(index).performClick();
        // The menu must close on the tap itself, before the looper is idled.
        assertFalse(menu.isShowing());
        // Idling runs the work posted by the tap, including a recreate, so controller.get()
        // afterwards returns the new instance.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void simplifiedChineseIsStoredAndShown() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity first = controller.get();
        choose(controller, 1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(first);
        // A default of -1 tells a missing key apart from index 0.
        assertEquals(1, prefs.getInt("Language", -1));
        MainActivity recreated = controller.get();
        // assertNotSame shows that the activity was recreated, not relabelled in place.
        assertNotSame(first, recreated);
        assertEquals("简体中文", text(recreated, R.id.btnSelect));
        assertEquals("开始", text(recreated, R.id.angry_btn));
        assertEquals("Acme 无线存取点,桥接器 连接", text(recreated, R.id.txt_tile));
    }

    @Test
    public void cancelStoresNothing() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        choose(controller, 3);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("Language"));
        // Still the same instance: cancel neither stores a choice nor recreates the screen.
        assertSame(activity, controller.get());
        assertEquals("English", text(activity, R.id.btnSelect));
        assertEquals("START", text(activity, R.id.angry_btn));
        assertEquals("Acme AP,Bridge Connection", text(activity, R.id.txt_tile));
    }
}
