/*
 * Shows the "title" extra in the header and loads the "path" extra in a WebView. The Back key
 * first walks back through the WebView's history and closes the screen only when no history is
 * left. The back icon closes the screen at once.
 */
package scientific.com.scientificapplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 网页页面：标题 title，打开 path
 */
public class WebViweActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_viwe);
        TextView title = (TextView) findViewById(R.id.web_title);
        webView = (WebView) findViewById(R.id.web_view);
        title.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // JavaScript stays on for every page loaded here, including pages reached through links.
        webView.getSettings().setJavaScriptEnabled(true);
        //链接在本页面内打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("path"));
    }

    @Override
    public void onBackPressed() {
        // Without this check, Back would leave the screen after any followed link.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
