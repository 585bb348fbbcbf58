/*
 * Checks that RingBuffer, once filled past its capacity, hands back the newest samples with the
 * oldest of them first.
 */
package net.peldalor.fftsensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RingBufferTest {
    @Test
    public void newestSamplesComeBackInOrderAcrossWraps() {
        RingBuffer ring = new RingBuffer();
        ring.AllocBuffer(100);
        // 230 samples in a 100-slot ring wrap it twice, so the last 50 read back are 181 to 230.
        for (int i = 1; i <= 230; i++) {
            ring.AddOneData(i);
        }
        float[] fData = new float[50];
        float[] fExpected = new float[50];
        for (int i = 0; i < 50; i++) {
            fExpected[i] = 181 + i;
        }
        assertEquals(50, ring.GetLastData(50, fData));
        assertArrayEquals(fExpected, fData, 0f);
    }
}
