/*
 * Shows the information screen as a WebView with JavaScript, overview-width layout and built-in
 * zoom. It loads one of two remote pages chosen by the device's default locale. It also marks the
 * activity as showing fragment 2 and hides its floating button.
 */
package net.peldalor.fftsensor.ui.slideshow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import net.peldalor.fftsensor.GlobalVariable;
import net.peldalor.fftsensor.MainActivity;
import net.peldalor.fftsensor.R;

public class SlideshowFragment extends Fragment {

	private WebView mWebView;
	MainActivity m_ma;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		m_ma = GlobalVariable.m_ma;
		View root = inflater.inflate(R.layout.fragment_slideshow, container, false);

		mWebView = root.findViewById(R.id.info_web_view);
		// A plain WebViewClient keeps links opening inside this WebView rather than sending them
		// to an external browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setBuiltInZoomControls(true);

		// Locale.equals needs both language and country to match, so only ja_JP gets the Japanese
		// page; plain ja or any other locale gets the English one.
		if (Locale.JAPAN.equals(Locale.getDefault())) {
			mWebView.loadUrl("https://vendor.example/info.html");
		} else {
			mWebView.loadUrl("https://vendor.example/info_eng.html");
		}

		m_ma.m_nFragment = 2;			// HOME(0), Settings(1), Information(2), File Selection(3)
		m_ma.m_fab.hide();

		return	root;
	}
}
