/*
 * Checks the touch gestures on the live Home screen. A two-finger spread over the spectrum narrows
 * the bin range shown, and a one-finger drag over the waveform shifts its value range by the
 * dragged distance.
 */
package net.peldalor.fftsensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanZoomTest {
    @Test
    public void pinchZoomsTheSpectrumAndDragPansTheWaveform() {
        MainActivity ma = AppRunner.Start().get();
        for (int i = 0; i < 1024; i++) {
            // 1024 samples, as in the live measurement test, so the draw below has a spectrum to
            // zoom; its shape does not matter.
            AppRunner.Feed(Sensor.TYPE_LINEAR_ACCELERATION, (float) Math.sin(i * 0.3), 0, 0);
        }
        AppRunner.Draw(ma, GlobalVariable.m_HF.m_surfaceView, 1, 1080, 1920);
        SensorObj so = ma.m_SensorObj;
        View root = GlobalVariable.m_HF.getView();

        // Two fingers on the spectrum spread apart along x.
        float y = (so.m_sy[1] + so.m_ey[1]) / 2f;
        AppRunner.Touch(root, MotionEvent.ACTION_DOWN, 400, y);
        // The second finger goes down as pointer index 1, packed into the action above the action
        // bits.
        AppRunner.Touch(root, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, y, 600, y);
        // Both fingers move outward about the centre at 500, so the gap between them grows from
        // 200 px to 400 px.
        AppRunner.Touch(root, MotionEvent.ACTION_MOVE, 300, y, 700, y);
        AppRunner.Touch(root, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, y, 700, y);
        AppRunner.Touch(root, MotionEvent.ACTION_UP, 300, y);
        assertTrue(so.m_nFFTStaNo > 0);
        // After the zoom, neither end of the full range from bin 0 to bin 511 is still shown.
        assertTrue(so.m_nFFTEndNo < 511);

        // One finger drags the waveform 100 px down, the screen redrawing meanwhile as it does
        // while measuring: the value range moves up by 100 px.
        double dUnitsPerPixel = (so.m_fWaveMax - so.m_fWaveMin) / (double) (so.m_ey[0] - so.m_sy[0]);
        float fMax = so.m_fWaveMax, fMin = so.m_fWaveMin;
        AppRunner.Touch(root, MotionEvent.ACTION_DOWN, 500, 400);
        // A 100 px move down with a 5 px step sideways; only the vertical shift is asserted.
        AppRunner.Touch(root, MotionEvent.ACTION_MOVE, 505, 500);
        AppRunner.Draw(ma, GlobalVariable.m_HF.m_surfaceView, 1, 1080, 1920);
        AppRunner.Touch(root, MotionEvent.ACTION_UP, 505, 500);
        // Dragging down raises both limits by the same amount, so the width of the range is kept.
        assertEquals(fMax + 100 * dUnitsPerPixel, so.m_fWaveMax, 1e-3);
        assertEquals(fMin + 100 * dUnitsPerPixel, so.m_fWaveMin, 1e-3);
    }
}
