/*
 * Base for screens showing one WebView; subclasses call loadUrl after onCreate has set the layout,
 * to title the screen and load a page.
 */
package cre.ecuastreaming.ei;

import android.os.Bundle;
import android.webkit.WebView;

public class WebviewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
	}

	protected void loadUrl(String url, String title) {
		setTitle(title);
		((WebView) findViewById(R.id.webview)).loadUrl(url);
	}
}
