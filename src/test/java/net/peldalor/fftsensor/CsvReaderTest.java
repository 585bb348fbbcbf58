/*
 * Reads CSV files back through the activity's sensor object: a recording made in the app, a file
 * written by the test helper, and an empty file.
 */
package net.peldalor.fftsensor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CsvReaderTest {
    @Rule
    public TemporaryFolder m_temp = new TemporaryFolder();

    @Test
    public void recordedFileIsReadBackWithItsValues() throws Exception {
        MainActivity ma = AppRunner.Start().get();
        SensorObj so = ma.m_SensorObj;
        float[][] fValues = {{1.25f, -0.5f, 9.75f}, {-3.125f, 0.0625f, 0f}, {0.00042f, -12.5f, 2f}};
        so.StartRecord();
        for (float[] f : fValues) {
            AppRunner.Feed(Sensor.TYPE_LINEAR_ACCELERATION, f[0], f[1], f[2]);
        }
        so.StopRecord();

        // The only CSV under the save folder is the one this recording just wrote.
        so.ReadCSVFile(RecordTest.FindCsv(new File(so.GetSaveDir()))[0].getPath());
        assertEquals(3, so.m_nNoOfReadData);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // m_fReadData is indexed by channel first: rows 1 to 3 hold x, y and z, so value j
                // of sample i sits at [j + 1][i], and row 0 is not checked here.
                assertEquals(fValues[i][j], so.m_fReadData[j + 1][i], 1e-5);
            }
        }
    }

    @Test
    public void samplingFrequencyIsRowsOverTheLastTime() throws Exception {
        SensorObj so = AppRunner.Start().get().m_SensorObj;
        so.ReadCSVFile(OpenFileTest.WriteCsv(m_temp.newFile("a.csv"), 500).getPath());
        assertEquals(500, so.m_nNoOfReadData);
        // WriteCsv steps time by 0.004 s, so 500 rows end at 2.000 s, and 500 rows over 2.0 s
        // gives 250 Hz.
        assertEquals(250, so.m_fSamplingFreqFile, 0.01);
    }

    @Test
    public void emptyFileShowsTheDataMessage() throws Exception {
        MainActivity ma = AppRunner.Start().get();
        ma.m_SensorObj.ReadCSVFile(m_temp.newFile("empty.csv").getPath());
        // A file with no lines is reported with the data_too_big message, not with a message of
        // its own.
        assertEquals(ma.getString(R.string.data_too_big),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
