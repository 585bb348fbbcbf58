/*
 * Checks the state the app reaches right after start: the Home screen is current, the drawer holds
 * four entries in a fixed order, the record button is visible and measuring is already running.
 */
package net.peldalor.fftsensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void opensOnHomeWithDrawerAndRecordButton() {
        MainActivity ma = AppRunner.Start().get();

        // Screen number 0 is Home; the other tests see 2 after opening Information and 3 after
        // opening File.
        assertEquals(0, ma.m_nFragment);
        Menu menu = ((NavigationView) ma.findViewById(R.id.nav_view)).getMenu();
        assertEquals(4, menu.size());
        assertEquals("Home", menu.getItem(0).getTitle().toString());
        assertEquals("Settings", menu.getItem(1).getTitle().toString());
        assertEquals("File", menu.getItem(2).getTitle().toString());
        assertEquals("Information", menu.getItem(3).getTitle().toString());
        assertEquals(View.VISIBLE, ma.m_fab.getVisibility());
        assertTrue(ma.m_SensorObj.m_bStartFlg);
    }
}
