/*
 * Opens a page in a full-screen WebView, titled with the HTML text of the titolo extra.
 */
package it.prilerio.tvitalian;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the channel's url2 page.
 */
public class MainActivityGiorni extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titolo holds HTML, so "<b>Canale</b>" gives the title Canale.
        setTitle(Html.fromHtml(getIntent().getStringExtra("titolo")));

        WebView webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        webView.loadUrl(getIntent().getStringExtra("url2"));
    }
}
