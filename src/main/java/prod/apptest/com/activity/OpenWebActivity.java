package prod.apptest.com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import prod.apptest.com.databinding.ActivityOpenWebBinding;

/**
 * The in-app web screen that window.Android.openWebView opens; it loads the "Url" extra.
 */
public class OpenWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityOpenWebBinding binding = ActivityOpenWebBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.twvTest.getSettings().setJavaScriptEnabled(true);
        binding.twvTest.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                binding.loading.setVisibility(View.GONE);
            }
        });
        binding.twvTest.loadUrl(getIntent().getStringExtra("Url"));
    }
}
