/*
 * Checks leaving the app from Home: Back asks first, cancelling keeps the activity, and confirming
 * finishes it. Destroying the activity afterwards is expected to stop recording and measuring,
 * remove the sensor listener, and keep the last folder and the FFT size in the shared preferences.
 */
package net.peldalor.fftsensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    /**
     * Sends a Back key press and returns the dialog it opens, failing if the dialog's message is
     * not the end-of-app question.
     */
    static AlertDialog PressBack(MainActivity ma) {
        ma.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ma.getString(R.string.is_end), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void backOnHomeAsksAndEndFinishesSavingAndClosing() {
        ActivityController<MainActivity> controller = AppRunner.Start();
        MainActivity ma = controller.get();
        // Starts a recording, so that the end of the activity can be seen to stop it.
        ma.m_fab.performClick();
        ma.m_strInitialDir = "/sdcard/last";

        PressBack(ma).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs any work the click queued before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ma.isFinishing());

        PressBack(ma).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ma.isFinishing());

        // The flags, the listener and the preferences are checked only after the activity has gone
        // through pause, stop and destroy.
        controller.pause().stop().destroy();
        assertFalse(ma.m_SensorObj.m_bRecordFlg);
        assertFalse(ma.m_SensorObj.m_bStartFlg);
        assertFalse(AppRunner.SensorManagerShadow().hasListener(ma));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ma);
        // The folder set above comes back under the key InitialDir_key3, and the FFT size is
        // stored as the string 1024.
        assertEquals("/sdcard/last", preferences.getString("InitialDir_key3", null));
        assertEquals("1024", preferences.getString("FFTPointKey", null));
    }
}
