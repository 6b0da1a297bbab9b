package prod.apptest.com.service;

import android.app.Activity;
import android.os.AsyncTask;

import com.hjq.toast.ToastUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

import prod.apptest.com.AppTestApp;
import prod.apptest.com.R;
import prod.apptest.com.api.RetrofitClient;
import prod.apptest.com.utils.LogUtils;
import prod.apptest.com.utils.StringUtil;

import retrofit2.Response;

/**
 * Picks the API host from the single merchant URL without a speed test, then reports it through
 * the callback once the latch is released.
 */
public class SingleLineTask extends AsyncTask<Void, Void, String> {
    private final CountDownLatch latch;
    private final Callback callback;
    private final WeakReference<Activity> activityRef;
    private final String baseURL;

    public interface Callback {
        void onPostExecute(String fastURL);
    }

    public SingleLineTask(Activity activity, CountDownLatch latch, Callback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.latch = latch;
        this.callback = callback;
        this.baseURL = AppTestApp.merchant_urlValue;
    }

    private Activity getActivity() {
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            return activity;
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        Activity activity = getActivity(); // check before call
        if (activity != null) {
            ToastUtils.show(activity.getResources().getText(R.string.tip_speed_test));
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        String host = chooseLine();
        try {
            // Waits off the UI thread until the latch reaches zero. An interrupt is ignored and the
            // callback still receives the host.
            latch.await(); // wait until the latch is released before delivering the result
        } catch (InterruptedException e) {
            // dont care
        }
        return host;
    }

    @Override
    protected void onPostExecute(String host) {
        callback.onPostExecute(host);
    }



    // =====================================> 开始测速 ============================================
    private String checkURLCanAccess() {
        // Passes false to getCleanURL. Despite this method's name, no request is sent here.
        return RetrofitClient.getCleanURL(baseURL, false);
    }

    private String chooseLine() {
        // A merchant URL containing "apptesting" is used directly after cleaning, its scheme
        // dropped and without the blank check; any other URL keeps its scheme.
        if (baseURL.contains("apptesting")) {
            String cleanURL = RetrofitClient.getCleanURL(baseURL);
            AppTestApp.instance.setAPIURL(cleanURL);
            return cleanURL;
        }
        String lastUrl = checkURLCanAccess();
        if (StringUtil.isNotBlank(lastUrl)) {
            LogUtils.i("Fast domain: {}", lastUrl);
            AppTestApp.instance.setAPIURL(lastUrl);
            return lastUrl;
        }
        // Returns null when cleaning yields a blank URL, so the callback then receives null.
        return null;
    }

    private String getErrorBody(Response resp) {
        try {
            if (resp != null && resp.errorBody() != null) {
                return resp.code() + " " + resp.errorBody().string();
            }
            return "";
        } catch (IOException e) {
            return null;
        }
    }

}
