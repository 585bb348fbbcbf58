/*
 * Unit checks of the FFT helper that need no Android: the length guard, zero filling, the window
 * and the transform's direction flag.
 */
package net.peldalor.fftsensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalcFFTTest {
    @Test
    public void lengthThatIsNotAPowerOfTwoGivesNoSpectrum() {
        // 1000 is not a power of two, so the transform is refused and reports 0 points.
        assertEquals(0, new CalcFFT().CalcFFTExe(new float[1000], 1000, CalcFFT.HANNING, 0, 1));
    }

    @Test
    public void zeroFillDoublesTheLengthAroundTheData() {
        float[] fData = {1, 2, 3, 4, 0, 0, 0, 0};
        // With 4 values and flag 1 the length doubles to 8 and the data is centred: two zeros
        // before, two after.
        assertEquals(8, new CalcFFT().Zerofiling(fData, 4, 1));
        assertArrayEquals(new float[]{0, 0, 1, 2, 3, 4, 0, 0}, fData, 0f);
    }

    @Test
    public void windowZeroesBothEndsAndKeepsTheMiddle() {
        float[] fData = {1, 1, 1, 1, 1, 1, 1, 1};
        new CalcFFT().Apodization(fData, 8, CalcFFT.HANNING);
        assertEquals(0, fData[0], 0);
        assertEquals(0, fData[7], 0);
        // For a Hanning window of length 8, both middle samples keep a weight of 0.5 +
        // 0.5·cos(2π/8), about 0.854.
        assertEquals(0.5 + 0.5 * Math.cos(2 * Math.PI / 8), fData[3], 1e-6);
        assertEquals(0.5 + 0.5 * Math.cos(2 * Math.PI / 8), fData[4], 1e-6);
    }

    @Test
    public void inverseAfterForwardUsesTheInverseSign() {
        CalcFFT fft = new CalcFFT();
        // A call with flag 0 comes first; the next call with flag 1 must match the same call on a
        // new object, so nothing left from the first call may change it.
        fft.FFTTrans(new float[4], new float[4], 2, 0);
        float[] fReal = {1, 2, 3, 4}, fIm = new float[4];
        fft.FFTTrans(fReal, fIm, 2, 1);

        float[] fRealNew = {1, 2, 3, 4}, fImNew = new float[4];
        new CalcFFT().FFTTrans(fRealNew, fImNew, 2, 1);
        assertArrayEquals(fRealNew, fReal, 1e-6f);
        assertArrayEquals(fImNew, fIm, 1e-6f);
    }
}
