/*
 * Drives the settings screen of a started MainActivity through its preference change listeners.
 * Each choice is checked to reach the shared SensorObj at once, to change which sensor is
 * registered, and to survive into a new activity. A stored value that is not a number is checked
 * to be replaced by the default, both in the result and in storage.
 */
package net.peldalor.fftsensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.preference.PreferenceManager;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** The user's choice of a list entry, as the preference's dialog makes it. */
    static void Choose(PreferenceFragmentCompat fragment, String strKey, Object value) {
        Preference preference = fragment.findPreference(strKey);
        // The listener runs first and must accept the value, as in the dialog, before the value is
        // stored; a rejected value fails the test.
        assertTrue(preference.callChangeListener(value));
        if (preference instanceof TwoStatePreference) {
            ((TwoStatePreference) preference).setChecked((Boolean) value);
        } else {
            ((ListPreference) preference).setValue((String) value);
        }
    }

    @Test
    public void settingsApplyAtOnceAndAreReadBackAtTheNextStart() {
        ActivityController<MainActivity> controller = AppRunner.Start();
        MainActivity ma = controller.get();
        SensorObj so = ma.m_SensorObj;
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) AppRunner.Open(ma, R.id.nav_gallery);
        assertEquals(1, ma.m_nFragment);

        // Choosing 256 points resets the shown bins to 0 through 127.
        Choose(fragment, "FFTPointKey", "256");
        assertEquals(256, so.m_nFFTPoint);
        assertEquals(0, so.m_nFFTStaNo);
        assertEquals(127, so.m_nFFTEndNo);

        // Kind 1 moves the activity's listener to the gyroscope and drops linear acceleration.
        Choose(fragment, "SensorKindKey", "1");
        Sensor gyroscope = AppRunner.GetSensorManager().getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        Sensor acceleration = AppRunner.GetSensorManager().getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        assertTrue(AppRunner.SensorManagerShadow().hasListener(ma, gyroscope));
        assertFalse(AppRunner.SensorManagerShadow().hasListener(ma, acceleration));

        Choose(fragment, "ScaleFlgKey", "0");
        Choose(fragment, "RPMFlgKey", "1");
        Choose(fragment, "DspFlg1Key", false);
        assertEquals(0, so.m_nScaleFlg);
        assertEquals(1, so.m_nRPMFlg);
        assertFalse(so.m_bDspFlg[1]);

        // The first activity is torn down and a fresh one built, so the asserts below read the
        // values back from storage; display flags 0 and 2, never touched, stay true.
        controller.pause().stop().destroy();
        SensorObj so2 = Robolectric.buildActivity(MainActivity.class).setup().get().m_SensorObj;
        assertEquals(256, so2.m_nFFTPoint);
        assertEquals(1, so2.m_nSensorKind);
        assertEquals(0, so2.m_nScaleFlg);
        assertEquals(1, so2.m_nRPMFlg);
        assertTrue(so2.m_bDspFlg[0]);
        assertFalse(so2.m_bDspFlg[1]);
        assertTrue(so2.m_bDspFlg[2]);
    }

    @Test
    public void unreadableStoredNumberFallsBackAndIsWrittenBack() {
        MainActivity ma = AppRunner.Start().get();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ma);
        // commit writes synchronously, so StringToInt reads the bad value.
        preferences.edit().putString("FFTPointKey", "abc").commit();
        // The unreadable "abc" yields the given default of 1024, which is then stored in its
        // place.
        assertEquals(1024, ma.StringToInt(preferences, "FFTPointKey", 1024));
        assertEquals("1024", preferences.getString("FFTPointKey", null));
    }
}
