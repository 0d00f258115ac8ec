/*
 * Opens the all-gods mantra asset page in the inherited WebView.
 */
package com.valvalix.gyankibaatein;

public class AllGodMantra extends Webview_Class {

	public AllGodMantra() {
		page = "file:///android_asset/all_god_mantra.html";
	}

}
