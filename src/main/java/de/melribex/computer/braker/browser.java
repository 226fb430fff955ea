/*
 * Activity that shows a JavaScript-enabled WebView, adds the "useragentattachment" extra to its
 * user agent, and loads the "url" extra after first showing a wait notice.
 * browserSozialerHighscore extends it and relies on the preferences field set here.
 */
package de.melribex.computer.braker;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.WebView;

public class browser extends Activity {
    public String useragentattachment;
    public browser toclose;
	public boolean havename = false;
	public SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        toclose = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);
	    WebView mWebView = this.findViewById(R.id.webkitWebView1);
        mWebView.getSettings().setJavaScriptEnabled(true);
        useragentattachment = this.getIntent().getExtras().getString("useragentattachment");
        mWebView.getSettings().setUserAgentString( "Android/Braker Version 2 " + useragentattachment );
        String myurl = this.getIntent().getExtras().getString("url");
		// The URL is HTML-escaped before it is placed in the href, and a null URL becomes an empty
		// link.
		String summary = "<html><body>Bitte warten Sie, w&auml;hrend <a href=\"" + TextUtils.htmlEncode(myurl == null ? "" : myurl) + "\">die Webseite</a> geladen wird.</body></html>";
		mWebView.loadData(summary, "text/html", "utf-8");
		mWebView.loadUrl(myurl);
		mWebView.setWebViewClient(new HelloWebViewClient());
	}
}
