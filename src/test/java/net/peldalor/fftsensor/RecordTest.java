/*
 * Checks recording through the record button. Each press changes the flag, the icon and the toast,
 * and the CSV lands in a date folder with a fixed header and one row per sample. Samples fed after
 * stopping are not written, and a file that cannot be created leaves recording off and shows a
 * message.
 */
package net.peldalor.fftsensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    /** The CSV files under a folder, at any depth. */
    static File[] FindCsv(File folder) throws Exception {
        // Walks subfolders too, so the CSV inside the date folder is found.
        return Files.walk(folder.toPath()).filter(p -> p.toString().endsWith(".csv"))
                .map(p -> p.toFile()).toArray(File[]::new);
    }

    @Test
    public void recordButtonWritesTheCsvAndStops() throws Exception {
        MainActivity ma = AppRunner.Start().get();
        File saveDir = new File(ma.m_SensorObj.GetSaveDir());

        // The first press starts recording.
        ma.m_fab.performClick();
        assertTrue(ma.m_SensorObj.m_bRecordFlg);
        assertEquals(R.drawable.ic_baseline_stop_24, shadowOf(ma.m_fab.getDrawable()).getCreatedFromResId());
        assertEquals("Recording started", ShadowToast.getTextOfLatestToast());
        AppRunner.Feed(Sensor.TYPE_LINEAR_ACCELERATION, 1.5f, -0.25f, 0f);
        AppRunner.Feed(Sensor.TYPE_LINEAR_ACCELERATION, -2f, 0.125f, 3f);

        // A second press on the same button stops it.
        ma.m_fab.performClick();
        assertFalse(ma.m_SensorObj.m_bRecordFlg);
        assertEquals(R.drawable.ic_baseline_fiber_manual_record_24,
                shadowOf(ma.m_fab.getDrawable()).getCreatedFromResId());
        assertEquals("Recording stopped", ShadowToast.getTextOfLatestToast());

        File[] aCsv = FindCsv(saveDir);
        assertEquals(1, aCsv.length);
        // save folder / yyyy-MM-dd / HH-mm-ss.csv
        assertTrue(aCsv[0].getPath().matches(".*/\\d{4}-\\d{2}-\\d{2}/\\d{2}-\\d{2}-\\d{2}\\.csv"));
        List<String> lines = Files.readAllLines(aCsv[0].toPath());
        // Five header lines plus the two fed samples make seven lines.
        assertEquals(7, lines.size());
        assertEquals("FFTSensor", lines.get(0));
        assertEquals("Version,1", lines.get(1));
        assertEquals("SensorType,0", lines.get(2));
        assertTrue(lines.get(3).matches("Date and time(,\\d+){7}"));
        assertEquals("time(sec),x,y,z", lines.get(4));
        // Only the end of each row is compared, so the time column is not checked; fractions show
        // five decimals and whole numbers one, so 0f is written as 0.0 and -2f as -2.0.
        assertTrue(lines.get(5).endsWith(",1.50000,-0.25000,0.0"));
        assertTrue(lines.get(6).endsWith(",-2.0,0.12500,3.0"));

        // Stopped: a further sample is not written.
        AppRunner.Feed(Sensor.TYPE_LINEAR_ACCELERATION, 1f, 1f, 1f);
        assertEquals(7, Files.readAllLines(aCsv[0].toPath()).size());
    }

    @Test
    public void recordingThatCannotMakeItsFileDoesNotStart() throws Exception {
        MainActivity ma = AppRunner.Start().get();
        SensorObj so = ma.m_SensorObj;
        // A plain file where the date folder should be, so the CSV cannot be created.
        File dateFolder = new File(so.GetSaveDir() + "/" + so.GetDefaultName()).getParentFile();
        dateFolder.getParentFile().mkdirs();
        // An empty plain file with that folder's name takes the place where the folder would go.
        dateFolder.createNewFile();

        ma.m_fab.performClick();
        // The press leaves the flag off rather than starting without a file.
        assertFalse(so.m_bRecordFlg);
        assertEquals("The recording file could not be created.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No toast at all, so the started message never appears for a failed start.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
