/*
 * Builds the settings screen from the R.xml.setting resource and ties each preference to a field
 * of the sensor state held by the MainActivity in GlobalVariable.m_ma. On creation it marks that
 * activity as showing fragment 1 and hides its floating button. It then seeds the preferences from
 * the current sensor values and installs listeners that write each user change straight back into
 * m_SensorObj. Changing the sensor kind while measurement is running also swaps the registered
 * sensor listener. FFTPointToIndex and IndexToFFTPoint translate between FFT sizes and list
 * positions.
 */
package net.peldalor.fftsensor.ui.gallery;

import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import net.peldalor.fftsensor.GlobalVariable;
import net.peldalor.fftsensor.MainActivity;
import net.peldalor.fftsensor.R;

public class GalleryFragment extends PreferenceFragmentCompat {
    /**
     * Activity whose m_SensorObj every listener reads and writes; it is taken from
     * GlobalVariable.m_ma rather than from the host.
     */
    MainActivity m_ma;

    /**
     * The root key goes into the arguments under the framework's ARG_PREFERENCE_ROOT, which
     * PreferenceFragmentCompat later passes to onCreatePreferences as rootKey.
     */
    public static GalleryFragment newInstance(String rootKey) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PREFERENCE_ROOT, rootKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must come before the lookups in onCreateAppearancePreferences; before inflation,
        // findPreference returns null and setup would end in the catch.
        setPreferencesFromResource(R.xml.setting, rootKey);

        m_ma = GlobalVariable.m_ma;
        m_ma.m_nFragment = 1;
        m_ma.m_fab.hide();

        onCreateAppearancePreferences();
    }

    private void onCreateAppearancePreferences() {
        // Any exception during setup, such as a key missing from the resource that yields null, is
        // logged, and the preferences after it get no seeding or listener. The listeners run later
        // and are outside this try.
        try{
            m_ma = GlobalVariable.m_ma;
            final ListPreference fftPointPreference = findPreference("FFTPointKey");
            // The list position is derived from the current FFT size, so the screen opens on the
            // value in use.
            fftPointPreference.setValueIndex(FFTPointToIndex(m_ma.m_SensorObj.m_nFFTPoint));
            fftPointPreference.setSummary(fftPointPreference.getEntry());
            fftPointPreference.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // An unknown value gives index -1, which clears the summary and makes
                            // IndexToFFTPoint fall back to 1024.
                            int index= fftPointPreference.findIndexOfValue(String.valueOf(newValue));
                            fftPointPreference.setSummary(index >= 0
                                    ? fftPointPreference.getEntries()[index]
                                    : null);

                            m_ma.m_SensorObj.m_nFFTPoint = IndexToFFTPoint(index);
                            m_ma.m_SensorObj.m_nFFTStaNo = 0;
                            // The bin range is reset to the first half of the spectrum; for
                            // example, 256 points give bins 0 to 127.
                            m_ma.m_SensorObj.m_nFFTEndNo = m_ma.m_SensorObj.m_nFFTPoint / 2 - 1;
                            return true;
                        }
                    });

            final CheckBoxPreference dspFlg0 = findPreference("DspFlg0Key");
            dspFlg0.setChecked(m_ma.m_SensorObj.m_bDspFlg[0]);
            dspFlg0.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // CheckBoxPreference delivers its new state as a Boolean, so the cast
                            // unboxes it into the first display flag.
                            m_ma.m_SensorObj.m_bDspFlg[0] = (boolean)newValue;
                            return true;
                        }
                    });

            final CheckBoxPreference dspFlg1 = findPreference("DspFlg1Key");
            dspFlg1.setChecked(m_ma.m_SensorObj.m_bDspFlg[1]);
            dspFlg1.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            m_ma.m_SensorObj.m_bDspFlg[1] = (boolean)newValue;
                            return true;
                        }
                    });

            final CheckBoxPreference dspFlg2 = findPreference("DspFlg2Key");
            dspFlg2.setChecked(m_ma.m_SensorObj.m_bDspFlg[2]);
            dspFlg2.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            m_ma.m_SensorObj.m_bDspFlg[2] = (boolean)newValue;
                            return true;
                        }
                    });


            final ListPreference scaleFlg = findPreference("ScaleFlgKey");
            // The stored flag is used directly as the list position, so it must be a valid index
            // into the entries.
            scaleFlg.setValueIndex(m_ma.m_SensorObj.m_nScaleFlg);
            scaleFlg.setSummary(scaleFlg.getEntry());
            scaleFlg.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            int index= scaleFlg.findIndexOfValue(String.valueOf(newValue));
                            scaleFlg.setSummary(index >= 0
                                    ? scaleFlg.getEntries()[index]
                                    : null);

                            // The list position itself is stored, so the order of entries in the
                            // resource decides what each scale flag value means.
                            m_ma.m_SensorObj.m_nScaleFlg = index;
                            return true;
                        }
                    });

            final ListPreference rpmFlg = findPreference("RPMFlgKey");
            rpmFlg.setValueIndex(m_ma.m_SensorObj.m_nRPMFlg);
            rpmFlg.setSummary(rpmFlg.getEntry());
            rpmFlg.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            int index= rpmFlg.findIndexOfValue(String.valueOf(newValue));
                            rpmFlg.setSummary(index >= 0
                                    ? rpmFlg.getEntries()[index]
                                    : null);

                            // Same as the scale flag: the stored value is the entry position, or
                            // -1 when the value is not found.
                            m_ma.m_SensorObj.m_nRPMFlg = index;
                            return true;
                        }
                    });

            final ListPreference sensorKind = findPreference("SensorKindKey");
            sensorKind.setValueIndex(m_ma.m_SensorObj.m_nSensorKind);
            sensorKind.setSummary(sensorKind.getEntry());
            sensorKind.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            int index= sensorKind.findIndexOfValue(String.valueOf(newValue));
                            String   strSummary;
                            if (0 <= index) {
                                strSummary = (String)sensorKind.getEntries()[index];
                            } else {
                                // A value not found among the entries shows "error" as the
                                // summary.
                                strSummary = "error";
                            }
                            sensorKind.setSummary(strSummary);
                            // Only an actual change touches the sensor. While m_bStartFlg is set,
                            // the activity is unregistered first so it stops receiving the old
                            // sensor, then registered for the sensor at the new index at the
                            // fastest rate.
                            if(m_ma.m_SensorObj.m_nSensorKind != index) {
                                m_ma.m_SensorObj.m_nSensorKind = index;
                                if(m_ma.m_SensorObj.m_bStartFlg) {
                                    m_ma.m_SensorObj.m_SensorManager.unregisterListener(m_ma);
                                    m_ma.m_SensorObj.m_SensorManager.registerListener(m_ma,
                                            m_ma.m_SensorObj.m_Sensor[m_ma.m_SensorObj.m_nSensorKind],
                                            SensorManager.SENSOR_DELAY_FASTEST);
                                }
                            }
                            return true;
                        }
                    });
        }catch (Exception ex) {
            Log.e("CreateAppearance", "CreateAppearance");
        }
    }

    /**
     * Sizes other than 64, 128, 256, 512 and 1024 map to position 0; for example, 1024 gives 4 and
     * 100 gives 0.
     */
    int FFTPointToIndex(int _nPoint) {
        int index=0;
        if(_nPoint == 64) {
            index = 0;
        }else if(_nPoint == 128) {
            index = 1;
        }else if(_nPoint == 256) {
            index = 2;
        }else if(_nPoint == 512) {
            index = 3;
        }else if(_nPoint == 1024) {
            index = 4;
        }
        return index;
    }

    /**
     * Inverse of FFTPointToIndex; position 4 and any unknown position, including -1, give 1024.
     */
    int IndexToFFTPoint(int _index) {
        int nFFTPoint=1024;
        if(_index == 0) {
            nFFTPoint = 64;
        }else if(_index == 1) {
            nFFTPoint = 128;
        }else if(_index == 2) {
            nFFTPoint = 256;
        }else if(_index == 3) {
            nFFTPoint = 512;
        }
        return nFFTPoint;
    }
}
