/*
 * Loads the URL from the "link" extra in a JavaScript-enabled WebView and checks each finished
 * page for the text "Device Activation Complete". When the text appears, the activity finishes
 * with RESULT_OK and a "success" extra of true. The progress bar shows while a page loads and is
 * hidden when it finishes.
 */
package com.ralvano.flexiclient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        String link = getIntent().getStringExtra("link");

        WebView webView = (WebView) findViewById(R.id.web_view);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.web_progress);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The script returns the full document markup. evaluateJavascript delivers it
                // JSON-quoted, which leaves the plain marker phrase intact for the contains check.
                webView.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String html) {
                        processHtml(html);
                    }

                    public void processHtml(String html) {
                        Log.d("HTML", html);
                        // Pages without the marker leave the activity open, and leaving with back
                        // returns without a result.
                        if (html.contains("Device Activation Complete")) {

                            Intent result = new Intent();
                            result.putExtra("success", true);
                            setResult(RESULT_OK, result);
                            finish();
                        }
                    }
                });
                // The progress bar hides as soon as the script is started, before its result
                // arrives.
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(link);

    }


}
