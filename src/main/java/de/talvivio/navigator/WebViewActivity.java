/*
 * Shows a single page in a full-screen WebView built in code. The address comes from the starting
 * intent's string extra under URL_KEY; without it, the activity closes at once.
 */
package de.talvivio.navigator;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {

    public static String URL_KEY = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);

        String url = getIntent().getStringExtra(URL_KEY);
        if (url != null) {
            webView.loadUrl(url);
        } else {
            // A missing extra ends the activity instead of leaving an empty page on screen.
            finish();
        }
    }
}
