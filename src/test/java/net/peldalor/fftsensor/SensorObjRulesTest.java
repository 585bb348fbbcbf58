/*
 * Exercises SensorObj's number writing, axis step choice and range checks on fresh objects, each
 * test setting fields and asserting what the methods leave behind.
 */
package net.peldalor.fftsensor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The number writing, axis steps and range clamps that drawing and recording rest on. */
@RunWith(RobolectricTestRunner.class)
public class SensorObjRulesTest {
    /**
     * Writes into a 32-char buffer and builds the string from the returned count, taken as the
     * number of chars written.
     */
    static String FloatToString(float fNum, int nDigits) {
        char[] cBuf = new char[32];
        int n = new SensorObj().FloatToString(fNum, cBuf, nDigits);
        return new String(cBuf, 0, n);
    }

    @Test
    public void floatToStringKeepsSignAndLeadingZerosOfTheFraction() {
        // The sign and the zeros right after the point survive, and the fraction is padded to the
        // digit count.
        assertEquals("-0.05000", FloatToString(-0.05f, 5));
        assertEquals("12.062", FloatToString(12.0625f, 3));
    }

    @Test
    public void axisStepIsRoundAndStartsOnAStep() {
        SensorObj so = new SensorObj();
        double[] dStep = new double[1], dStart = new double[1];
        // From 5 down to -5 the expected step is 2 with the first tick at -4; an equal max and min
        // of 3 still give step 1 starting at 3.
        so.GetMemoryStep1(5, -5, dStep, dStart, true, 0);
        assertEquals(2, dStep[0], 1e-9);
        assertEquals(-4, dStart[0], 1e-9);
        so.GetMemoryStep1(0.37, 0, dStep, dStart, true, 0);
        assertEquals(0.05, dStep[0], 1e-9);
        assertEquals(0, dStart[0], 1e-9);
        so.GetMemoryStep1(3, 3, dStep, dStart, true, 0);
        assertEquals(1, dStep[0], 1e-9);
        assertEquals(3, dStart[0], 1e-9);
    }

    @Test
    public void fftBinsAreClampedAndOrdered() {
        SensorObj so = new SensorObj();
        so.m_nNoOfFFT = 512;
        so.m_nFFTStaNo = 600;
        so.m_nFFTEndNo = -3;
        so.CheckFFTPos();
        assertEquals(0, so.m_nFFTStaNo);
        assertEquals(511, so.m_nFFTEndNo);
    }

    @Test
    public void waveScaleIsOrderedWidenedAndLimited() {
        SensorObj so = new SensorObj();
        so.m_fWaveMax = -300;
        so.m_fWaveMin = 300;
        // Reversed limits come back swapped and held to 200 and -200; equal limits of 1 are pulled
        // apart by 0.005 each way.
        so.CheckWaveScale();
        assertEquals(200, so.m_fWaveMax, 0);
        assertEquals(-200, so.m_fWaveMin, 0);
        so.m_fWaveMax = so.m_fWaveMin = 1;
        so.CheckWaveScale();
        assertEquals(1.005, so.m_fWaveMax, 1e-6);
        assertEquals(0.995, so.m_fWaveMin, 1e-6);
    }
}
