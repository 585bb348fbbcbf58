/*
 * Drives the File screen through its folder picker: listing and choosing entries, reading the
 * chosen CSV, refusing a CSV of another program, dragging the scroll bar, and labelling a gyro
 * recording. Each test writes files into a temporary folder, points m_strInitialDir there and
 * opens the screen from the drawer, which shows the picker. Picker, Names and Choose then read the
 * latest dialog, list its entries and tap one of them.
 */
package net.peldalor.fftsensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpenFileTest {
    @Rule
    public TemporaryFolder m_temp = new TemporaryFolder();

    /** A CSV as the app records it: five header lines, then time, x, y, z at 250 Hz. */
    static File WriteCsv(File file, int nRows) throws Exception {
        // Row i gets time i·0.004 s, starting at 0.004 rather than 0, so the last time is
        // nRows·0.004 s; x follows sin(0.1·i), while y and z stay at 0.5 and -1.25.
        try (Writer writer = new FileWriter(file)) {
            writer.write("FFTSensor\r\nVersion,1\r\nSensorType,0\r\nDate and time,2026,12,17,10,20,30,0\r\n"
                    + "time(sec),x,y,z\r\n");
            for (int i = 1; i <= nRows; i++) {
                writer.write(String.format("%.3f,%.5f,0.5,-1.25\r\n", i * 0.004, Math.sin(i * 0.1)));
            }
        }
        return file;
    }

    static AlertDialog Picker() {
        // Returns whichever dialog was shown last, whether a picker or a message.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String Names(AlertDialog dialog) {
        // The names are read from the adapter in list order, as FileInfo entries, and joined with
        // spaces.
        ListAdapter adapter = dialog.getListView().getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            sb.append(((FileInfo) adapter.getItem(i)).getName()).append(' ');
        }
        return sb.toString().trim();
    }

    static void Choose(AlertDialog dialog, int nIndex) {
        shadowOf(dialog).clickOnItem(nIndex);
        // Idling the main looper runs the work the click queued, so the next Picker call sees the
        // dialog that work opened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickerListsFoldersAndCsvAndTheChosenFileIsRead() throws Exception {
        File folder = m_temp.getRoot();
        new File(folder, "sub").mkdir();
        // notes.txt is there to be left out: only folders and .csv files are listed.
        new File(folder, "notes.txt").createNewFile();
        WriteCsv(new File(folder, "rec.csv"), 300);
        MainActivity ma = AppRunner.Start().get();
        ma.m_strInitialDir = folder.getPath();

        AppRunner.Open(ma, R.id.nav_open_file);
        assertEquals(3, ma.m_nFragment);
        assertEquals(folder.getPath(), shadowOf(Picker()).getTitle().toString());
        // ".." comes first because the temporary folder has a parent, then the folder sub, then
        // rec.csv; notes.txt is filtered out.
        assertEquals(".. sub rec.csv", Names(Picker()));

        // Index 1 is sub, and choosing a folder opens a new picker on it; index 0 there is "..",
        // which leads back to the start folder, where index 2 is rec.csv.
        Choose(Picker(), 1);
        assertEquals(new File(folder, "sub").getPath(), shadowOf(Picker()).getTitle().toString());
        Choose(Picker(), 0);
        assertEquals(folder.getPath(), shadowOf(Picker()).getTitle().toString());
        Choose(Picker(), 2);
        assertEquals(300, ma.m_SensorObj.m_nNoOfReadData);
        assertEquals("300 points of data were read form the file", ShadowToast.getTextOfLatestToast());
        // Reading a file keeps that file's folder as the starting folder for the next picker.
        assertEquals(folder.getPath(), ma.m_strInitialDir);

        // The next File screen opens in that folder; a CSV of another program is refused.
        try (Writer writer = new FileWriter(new File(folder, "other.csv"))) {
            writer.write("Hello,1\r\n1,2,3,4\r\n");
        }
        AppRunner.Open(ma, R.id.nav_home);
        AppRunner.Open(ma, R.id.nav_open_file);
        // other.csv sorts before rec.csv, so index 2 now picks the file with the foreign header.
        assertEquals(".. sub other.csv rec.csv", Names(Picker()));
        Choose(Picker(), 2);
        // The refusal replaces the picker as the latest dialog and carries the NotFFTSensorData
        // message.
        assertEquals(ma.getString(R.string.NotFFTSensorData), shadowOf(Picker()).getMessage().toString());
    }

    @Test
    public void dragOnTheScrollBarMovesTheShownWindow() throws Exception {
        MainActivity ma = AppRunner.Start().get();
        // The file's folder holds only this file, so the picker lists ".." and long.csv, and index
        // 1 below opens the file.
        ma.m_strInitialDir = WriteCsv(m_temp.newFile("long.csv"), 3000).getParent();
        AppRunner.Open(ma, R.id.nav_open_file);
        Choose(Picker(), 1);
        SensorObj so = ma.m_SensorObj;
        // Drawn at 1080 by 1920, so the area bounds read below come from this layout.
        AppRunner.Draw(ma, GlobalVariable.m_OF.m_surfaceView, 2, 1080, 1920);
        View root = GlobalVariable.m_OF.getView();
        float y = (so.m_sy[2] + so.m_ey[2]) / 2f;
        // The bar spans m_nNoOfWave + m_nNoOfReadData points across the area's width; ShiftScroll
        // divides a drag by pixels per point, so p pixels move the start by p times this factor.
        float fPointsPerPixel = (so.m_nNoOfWave + so.m_nNoOfReadData) / (float) (so.m_ex[2] - so.m_sx[2]);

        float x = so.m_sx[2] + 100;
        AppRunner.Touch(root, MotionEvent.ACTION_DOWN, x, y);
        AppRunner.Touch(root, MotionEvent.ACTION_UP, x + 300, y);
        // A 300-pixel drag to the right moves the start by 300·fPointsPerPixel points, within one
        // point of int truncation.
        assertEquals(300 * fPointsPerPixel, so.m_nStartReadPos, 1);

        // Drawn again before the second drag, as the screen is between gestures.
        AppRunner.Draw(ma, GlobalVariable.m_OF.m_surfaceView, 2, 1080, 1920);
        AppRunner.Touch(root, MotionEvent.ACTION_DOWN, x + 300, y);
        // A 350-pixel drag to the left would take the start below 0, so the start stops at 0.
        AppRunner.Touch(root, MotionEvent.ACTION_UP, x - 50, y);
        assertEquals(0, so.m_nStartReadPos);
    }

    @Test
    public void gyroFileIsLabelledByItsOwnSensorKind() throws Exception {
        File file = WriteCsv(m_temp.newFile("gyro.csv"), 300);
        // Only the header's sensor type changes, from 0 to 1; the rest of the file is kept.
        Files.write(file.toPath(), new String(Files.readAllBytes(file.toPath()))
                .replace("SensorType,0", "SensorType,1").getBytes());
        MainActivity ma = AppRunner.Start().get();
        ma.m_strInitialDir = file.getParent();
        AppRunner.Open(ma, R.id.nav_open_file);
        Choose(Picker(), 1);
        SensorObj so = ma.m_SensorObj;
        // The app's own sensor kind stays 0 after reading, so a gyro label can only come from the
        // file's sensor type.
        assertEquals(0, so.m_nSensorKind);

        shadowOf(GlobalVariable.m_OF.m_surfaceView).getFakeSurfaceHolder().emitSurfaceChanged(0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        // A Canvas that collects every string drawn as text, so the labels can be searched
        // afterwards.
        so.DrawObj(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        }, 2);
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("Gyro sampling frequency")));
    }
}
