package in.co.drarotro.cricketacademy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the help page that ships with the app (assets/help.html).
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl("file:///android_asset/help.html");
	}
}
