/*
 * Feeds a known sine to the live Home screen and checks the spectrum that a draw of that screen
 * leaves behind. One test finds the peak in the expected bin; the other checks that the linear
 * frequency axis reaches the last bin.
 */
package net.peldalor.fftsensor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveMeasurementTest {
    /** Starts the app and feeds x 1024 samples of a sine at bin 100 of a 1024-point FFT. */
    static MainActivity StartWithSine() {
        MainActivity ma = AppRunner.Start().get();
        for (int i = 0; i < 1024; i++) {
            // sin(2π·100·i/1024) makes exactly 100 cycles in 1024 samples, so the peak falls on
            // bin 100.
            AppRunner.Feed(Sensor.TYPE_LINEAR_ACCELERATION, (float) Math.sin(2 * Math.PI * 100 * i / 1024), 0, 0);
        }
        return ma;
    }

    @Test
    public void homeDrawsTheSpectrumPeakOfTheFedSine() {
        MainActivity ma = StartWithSine();
        assertEquals(1024, ma.m_SensorObj.m_nCount);

        AppRunner.Draw(ma, GlobalVariable.m_HF.m_surfaceView, 1, 1080, 1920);

        SensorObj so = ma.m_SensorObj;
        // A 1024-point FFT gives 512 bins, half the number of points.
        assertEquals(512, so.m_nNoOfFFT);
        int[] nPeak = new int[1];
        // The index of the peak comes back through the one-element array.
        so.GetMaxValue(so.m_nNoOfFFT, so.m_fFFTData[0], nPeak);
        assertEquals(100, nPeak[0]);
    }

    @Test
    public void spectrumEndsAtTheLastBin() {
        MainActivity ma = StartWithSine();
        SensorObj so = ma.m_SensorObj;
        so.m_nScaleFlg = 0; // a linear frequency axis, as the setting gives
        shadowOf(GlobalVariable.m_HF.m_surfaceView).getFakeSurfaceHolder().emitSurfaceChanged(0, 1080, 1920);
        // The right-most x reached by the x-axis graph lines in the spectrum area.
        float[] fRight = new float[1];
        // A Canvas that draws nothing and records the largest end x of the lines drawn with the
        // first graph paint inside the spectrum area's y range, which are the x-axis grid lines.
        so.DrawObj(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
                if (paint == so.m_GraphPaint[0] && so.m_sy[1] <= y2 && y2 <= so.m_ey[1]) {
                    fRight[0] = Math.max(fRight[0], x2);
                }
            }
        }, 1);

        assertEquals(511, so.m_nFFTEndNo);
        // The spectrum area maps bin n to x = m_ax[1]·n + m_bx[1], truncated to int, so the
        // right-most grid line must sit at bin 511.
        assertEquals((int) (so.m_ax[1] * 511 + so.m_bx[1]), fRight[0], 0);
    }
}
