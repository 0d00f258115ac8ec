/*
 * Opens the all-gods aarti asset page in the inherited WebView.
 */
package com.valvalix.gyankibaatein;

public class AllGodAarti extends Webview_Class {

	public AllGodAarti() {
		page = "file:///android_asset/all_god_aarti.html";
	}

}
