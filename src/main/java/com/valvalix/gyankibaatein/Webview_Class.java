package com.valvalix.gyankibaatein;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows a page that ships in the app's assets: the Hanuman Chalisa here, another page in the
 * subclasses.
 */
public class Webview_Class extends Activity {
	/**
	 * Subclass constructors overwrite this, and they run before onCreate reads it.
	 */
	String page = "file:///android_asset/hanuman_chalisa.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(page);
	}

}
