/*
 * Shows a web page full-screen in a WebView with JavaScript enabled, loading the URL passed in the
 * "RedirectUrl" extra by getLaunchIntent. Load errors appear as a short toast. Navigation to any
 * URL containing the music-service player host closes the activity instead of loading it.
 */
package no.rensavo.lib.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {

    /**
     * Start the activity through this intent, since onCreate reads the URL back from the same
     * extra key.
     */
    public static Intent getLaunchIntent(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("RedirectUrl", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView wv;

        wv = new WebView(this);
        setContentView(wv);
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(WebViewActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("redirection", url);
                // Returning true after finish keeps the WebView from loading the matched URL;
                // other URLs get default handling.
                if (url != null && url.contains("player.musicservice.example")) {
                    finish();
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

        wv.loadUrl(getIntent().getStringExtra("RedirectUrl"));
    }
}
