package net.peldalor.fftsensor;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveMeasurementTest {
    @Test
    public void homeDrawsTheSpectrumPeakOfTheFedSine() {
        MainActivity ma = AppRunner.Start().get();
        for (int i = 0; i < 1024; i++) {
            AppRunner.Feed(Sensor.TYPE_LINEAR_ACCELERATION, (float) Math.sin(2 * Math.PI * 100 * i / 1024), 0, 0);
        }
        assertEquals(1024, ma.m_SensorObj.m_nCount);

        AppRunner.Draw(ma, GlobalVariable.m_HF.m_surfaceView, 1, 1080, 1920);

        SensorObj so = ma.m_SensorObj;
        assertEquals(512, so.m_nNoOfFFT);
        int[] nPeak = new int[1];
        so.GetMaxValue(so.m_nNoOfFFT, so.m_fFFTData[0], nPeak);
        assertEquals(100, nPeak[0]);
    }
}
