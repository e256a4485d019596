/*
 * Drives MainActivity, MainActivity_0, GroupActivity and MPONActivity under Robolectric and checks
 * their texts, how the result dialog closes, and which activity each start button launches. All
 * tests share the app context's default preferences. A value written mid-test is seen by every
 * later build in that test, while Robolectric resets app state between tests.
 */
package com.example.zcom_abc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, the entry screen and the IP screen. */
@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next recorded startActivity intent; if no activity was started it is null, and
     * getComponent throws a NullPointerException.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainScreenShowsTextsInStoredLanguage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no Language stored, the screen shows the English texts.
        assertEquals("Acme AP,Bridge Connection", text(main, R.id.txt_tile));
        assertEquals("START", text(main, R.id.angry_btn));
        assertEquals("Copyright @c Acme, Inc. 2019. All Right Reserved", text(main, R.id.bottom_text));
        assertEquals("English", text(main, R.id.btnSelect));
        assertEquals("Hello from C++", text(main, R.id.sample_text));

        // commit() writes synchronously, so the next build reads Language 1 and shows the
        // Simplified Chinese texts.
        prefs().edit().putInt("Language", 1).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Acme 无线存取点,桥接器 连接", text(main, R.id.txt_tile));
        assertEquals("开始", text(main, R.id.angry_btn));
        assertEquals("版权 @ Acme,Inc. 2019. All Rights Reserved", text(main, R.id.bottom_text));
        assertEquals("简体中文", text(main, R.id.btnSelect));
    }

    /** The result dialog's OK, and a payload that does not decrypt, on both main screens. */
    @Test
    public void mainScreensCloseResultDialogAndIgnoreUndecryptablePayload() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog is opened directly rather than through a failed connection; closeResultDialog
        // then taps its own OK button.
        main.initDialogShow("COULDN'T CONNECT");
        closeResultDialog();
        // run() is called on the test thread instead of being started; the check is that it leaves
        // isChange false.
        new AutoConnectTask(main).run();
        assertFalse(main.isChange);

        MainActivity_0 old = Robolectric.buildActivity(MainActivity_0.class).setup().get();
        old.initDialogShow("COULDN'T CONNECT");
        closeResultDialog();
        // Passes as long as enAUTO returns without throwing; nothing further is asserted.
        old.enAUTO("2020-03-06");
    }

    private static void closeResultDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // btnOK belongs to the dialog's own layout, not to a standard AlertDialog button. Idling
        // the main looper lets the dismissal finish before isShowing is checked.
        d.findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
    }

    @Test
    public void mainStartOpensIpScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.angry_btn).performClick();
        assertEquals(MPONActivity.class.getName(), started(main));
    }

    @Test
    public void entryScreenStartOpensIpScreenAndAddToasts() {
        GroupActivity group = Robolectric.buildActivity(GroupActivity.class).setup().get();
        group.findViewById(R.id.angry_btn).performClick();
        assertEquals(MPONActivity.class.getName(), started(group));
        group.findViewById(R.id.btnAdd).performClick();
        assertEquals("The favorite list would appear on clicking this icon", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ipScreenShowsStoredIpAndStoresTypedOne() {
        MPONActivity mpon = Robolectric.buildActivity(MPONActivity.class).setup().get();
        EditText ip = mpon.findViewById(R.id.editText);
        // With no stored IP, the field shows the same default host that MenuActivity falls back
        // to.
        assertEquals("192.168.1.1", ip.getText().toString());
        ip.setText("127.0.0.1");
        // Pressing start stores the typed text under IP and then opens QRActivity.
        mpon.findViewById(R.id.angry_btn).performClick();
        assertEquals("127.0.0.1", prefs().getString("IP", null));
        assertEquals(QRActivity.class.getName(), started(mpon));
    }
}
