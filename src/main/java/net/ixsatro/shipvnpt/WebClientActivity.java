package net.ixsatro.shipvnpt;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import net.ixsatro.shipvn.R;

/**
 * Shows one web page inside the app. Extras: "url" to open and "name" as the screen title.
 */
public class WebClientActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_client);
        // Some callers pass the name as a CharSequence, others as a String.
        CharSequence name = getIntent().getCharSequenceExtra("name");
        if (name != null)
            setTitle(name);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view rather than in another browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }
}
