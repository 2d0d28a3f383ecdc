/*
 * Loads a fixed info page URL into the inherited web view, titled with a string resource.
 */
package cre.ecuastreaming.ei;

import android.os.Bundle;

public class InfoActivity extends WebviewActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadUrl("http://www.radiosite.example/app/and/index.php", getResources().getString(R.string.b_ei));
	}
}
