package net.peldalor.fftsensor;

import android.graphics.Bitmap;
import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): opens FFT Sensor under Robolectric as its users open it. It plays the
 * device, feeding the linear acceleration sensor a 20 Hz sine on x at about one sample every 5 ms
 * of wall time for 6 s, and the screen, drawing Home as MySurfaceView does into target/home.png.
 * Not a test: surefire runs it only when asked with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void run() throws Exception {
        MainActivity ma = AppRunner.Start().get();
        long lStart = System.currentTimeMillis();
        for (int i = 0; i < 1200; i++) {
            double dTime = (System.currentTimeMillis() - lStart) / 1000.0;
            AppRunner.Feed(Sensor.TYPE_LINEAR_ACCELERATION, (float) Math.sin(2 * Math.PI * 20 * dTime), 0, 0);
            Thread.sleep(5);
        }
        Bitmap bitmap = AppRunner.Draw(ma, GlobalVariable.m_HF.m_surfaceView, 1, 1080, 1920);
        File file = new File("target/home.png");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Home screen drawn: " + file.getAbsolutePath()
                + String.format(" (sampling %.1f Hz)", ma.m_SensorObj.m_fSamplingFreqMeas));
    }
}
