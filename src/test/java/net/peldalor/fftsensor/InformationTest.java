/*
 * The Information screen loads a web page chosen by the device language: one page by default,
 * another one for Japanese in Japan.
 */
package net.peldalor.fftsensor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class InformationTest {
    /**
     * Opens Information through the drawer, checks that it is screen 2, and returns the address
     * the WebView loaded last.
     */
    static String OpenedPage() {
        MainActivity ma = AppRunner.Start().get();
        AppRunner.Open(ma, R.id.nav_slideshow);
        assertEquals(2, ma.m_nFragment);
        return shadowOf((WebView) ma.findViewById(R.id.info_web_view)).getLastLoadedUrl();
    }

    @Test
    public void showsTheEnglishPage() {
        assertEquals("https://vendor.example/info_eng.html", OpenedPage());
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void showsTheJapanesePageForJapan() {
        assertEquals("https://vendor.example/info.html", OpenedPage());
    }
}
