/*
 * Keeps clicked links inside the same WebView by loading them there and reporting the navigation
 * as handled.
 */
package de.melribex.computer.braker;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class HelloWebViewClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
