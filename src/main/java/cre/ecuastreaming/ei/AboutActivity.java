/*
 * Loads a URL from a string resource into the inherited web view, titled with the about menu
 * label.
 */
package cre.ecuastreaming.ei;

import android.os.Bundle;

public class AboutActivity extends WebviewActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadUrl(getResources().getString(R.string.webr_id), getResources().getString(R.string.menu_about));
	}
}
