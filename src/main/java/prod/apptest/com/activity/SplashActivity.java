package prod.apptest.com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import prod.apptest.com.AppTestApp;
import prod.apptest.com.R;
import prod.apptest.com.service.ChooseLineTask;
import prod.apptest.com.service.SingleLineTask;

/**
 * The launcher: chooses a line, then opens the web screen with it; offers a retry when no line
 * answers.
 */
public class SplashActivity extends Activity {
    private View loading;
    private TextView message;
    private Button retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webs);
        findViewById(R.id.webview).setVisibility(View.GONE);
        loading = findViewById(R.id.loading);
        message = findViewById(R.id.webviewtext);
        retry = findViewById(R.id.webviewbutton);
        retry.setText(R.string.retry);
        retry.setOnClickListener(v -> chooseLine());
        chooseLine();
    }

    private void chooseLine() {
        loading.setVisibility(View.VISIBLE);
        message.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        CountDownLatch latch = new CountDownLatch(1);
        if (AppTestApp.merchant_urlValue.contains(",")) {
            new ChooseLineTask(this, latch, this::openWeb).execute();
        } else {
            new SingleLineTask(this, latch, this::openWeb).execute();
        }
        // The tasks wait for the latch on their background thread before delivering a line.
        new Thread(latch::countDown).start();
    }

    private void openWeb(String host) {
        if (host == null) {
            loading.setVisibility(View.GONE);
            message.setText(R.string.line_failed);
            message.setVisibility(View.VISIBLE);
            retry.setVisibility(View.VISIBLE);
            return;
        }
        startActivity(new Intent(this, BaseVasSonicWebActivity.class).putExtra("Url", host));
        finish();
    }
}
