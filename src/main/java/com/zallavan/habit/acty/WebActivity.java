/*
 * Shows one web page under a title bar with a back button, taking both the URL and the title from
 * static fields on Application that the opening screen sets before starting it. Those fields are
 * read only once, in onCreate, so changing them later does not affect a page already open.
 */
package com.zallavan.habit.acty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zallavan.habit.Application;
import com.zallavan.habit.R;
import com.zallavan.habit.widget.FontTextView;

/**
 * Shows the page in Application.tempSoupUrl under the title Application.tempSoupTitle; callers set
 * both before starting it.
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(Application.currentTheme);
        setContentView(R.layout.activity_web);

        ((FontTextView) findViewById(R.id.title)).setText(Application.tempSoupTitle);
        WebView webView = findViewById(R.id.web);
        // links open here, not in a browser
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Application.tempSoupUrl);

        // Back closes the screen rather than stepping back through the page's history.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
