/*
 * Picks the API host the app should use, working on an AsyncTask background thread. When the app
 * has no stored route, it first builds a domain list from the comma-separated merchant URL. It
 * then reuses the last chosen URL if that URL was picked less than a day ago and still appears in
 * the route it returns. Otherwise it sends route requests in parallel to up to twenty shuffled
 * domains that are not blacklisted, and keeps the first finished one whose route still lists
 * itself. If none works, it asks the backup domains for a new route and, when that route adds
 * hosts, runs the test once more. The winner is stored on the app instance and handed to the
 * callback only after the shared latch opens.
 */
package prod.apptest.com.service;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.common.util.CollectionUtils;
import com.hjq.toast.ToastUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import java8.util.concurrent.CompletableFuture;

import prod.apptest.com.AppTestApp;
import prod.apptest.com.R;
import prod.apptest.com.api.RetrofitClient;
import prod.apptest.com.api.SystemService;
import prod.apptest.com.api.modal.Domain;
import prod.apptest.com.api.modal.DomainRoute;
import prod.apptest.com.api.modal.JsonResponse;
import prod.apptest.com.utils.LogUtils;
import prod.apptest.com.utils.StringUtil;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ChooseLineTask extends AsyncTask<Void, Void, String> {
    /**
     * The task only awaits this latch and never counts it down, so other code must release it or
     * the result is never delivered.
     */
    private final CountDownLatch latch;
    private final Callback callback;
    /**
     * Held weakly so a pending task does not keep a closed activity in memory; it is used only for
     * the toast.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Not final because initDomainRoute and the backup retry in chooseLine replace it.
     */
    private List<Domain> domainList;
    /**
     * May hold several URLs separated by commas; initDomainRoute splits it.
     */
    private final String baseURL;
    /**
     * Caps how many domains one speed-test round sends requests to.
     */
    private static final int MAX_LINES = 20;

    public interface Callback {
        void onPostExecute(String fastURL);
    }

    public ChooseLineTask(Activity activity, CountDownLatch latch, Callback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.latch = latch;
        this.callback = callback;
        this.baseURL = AppTestApp.merchant_urlValue;
        this.domainList = AppTestApp.instance.getDomainRoute();
    }

    /**
     * Returns null once the activity is gone, finishing or destroyed, so callers skip UI work
     * instead of touching a dead window.
     */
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
        LogUtils.i("Fetch domain route");
        // Must run before chooseLine so the speed test has a list to sample when no route was
        // stored; true allows one retry through the backup domains.
        initDomainRoute();
        String host = chooseLine(true);
        try {
            // Waits off the UI thread until the latch reaches zero, so every other counted task must
            // finish before the callback runs. An interrupt is swallowed and the callback still
            // fires.
            latch.await(); // wait until the latch is released before delivering the result
        } catch (InterruptedException e) {
            // dont care
        }
        return host;
    }

    @Override
    protected void onPostExecute(String host) {
        // Runs on the UI thread and passes null when no line could be chosen.
        callback.onPostExecute(host);
    }

    /**
     * process config domain,
     */
    private void initDomainRoute() {
        // Example: the merchant value "a.com , b.com,,c.com" splits on the pattern into a.com,
        // b.com and c.com, because each run of commas and spaces counts as one separator.
        if (CollectionUtils.isEmpty(domainList)) {
            final String[] urls = baseURL.split("\\s*,[,\\s]*");
            List<Domain> domains = new ArrayList<>(urls.length);
            for (String url : urls) {
                Domain domain = new Domain();
                domain.setDomainName(url.trim());
                domains.add(domain);
            }
            domainList = domains;
            // Stored on the app instance so a later task reads this list in its constructor
            // instead of splitting again.
            AppTestApp.instance.setDomainRoute(domainList);
        }
    }



    // =====================================> 开始测速 ============================================
    private String getLastUrl() {
        // Returns null when there is no last URL, when it has expired, when its request fails, or
        // when its own route no longer lists it.
        String lastUrl = AppTestApp.instance.getLastUrl();
        if (StringUtil.isNotBlank(lastUrl)) {
            long accessLastUrl = AppTestApp.instance.getAccessLastUrl();
            long now = new Date().getTime();
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, so a URL last used 25 hours ago is dropped; an
            // access time of -1 also counts as expired.
            if (accessLastUrl == -1 || now - accessLastUrl >= 24 * 60 * 60 * 1000) {// more than 1 days
                LogUtils.d("Last url: {} expired", lastUrl);
                return null;
            }
            // Uses the short-timeout client so that a dead last URL fails fast before the full
            // speed test starts.
            Retrofit retrofit = RetrofitClient.getRetrofitShortTimeoutInstance(lastUrl);
            SystemService systemService = retrofit.create(SystemService.class);
            LogUtils.i("Ready speed test last url: {}", lastUrl);
            Call<JsonResponse<DomainRoute>> call = systemService.getDomainRoute(AppTestApp.DEVICE);
            try {
                Response<JsonResponse<DomainRoute>> response = call.execute();
                if (response.isSuccessful() && response.body() != null) {
                    // The returned route is stored even if lastUrl is rejected just below, but the
                    // domainList field is not updated, so the speed test still samples the list
                    // this task started with.
                    saveDomainRoute(response.body().getValue().getDomainList()); // save domain
                    if (!isRouteContains(response.body().getValue().getDomainList(), lastUrl)) {
                        LogUtils.w("Domain: " + lastUrl + " already be removed from API");
                        return null;
                    }
                    return lastUrl;
                }
                LogUtils.e("Domain route failed: " + lastUrl + " response: " + getErrorBody(response));
            } catch (Exception e) {
                LogUtils.e("Domain route failed: " + lastUrl, e);
            }
        }
        return null;
    }

    private boolean isRouteContains(List<Domain> domainRouteList, String lastUrl) {// should remove protocol
        // Both sides are cleaned with getCleanURL, trimmed and compared ignoring case, so entries
        // written in different forms can still match.
        final String linkUrl = RetrofitClient.getCleanURL(lastUrl).trim();
        for (Domain domain : domainRouteList) {
            String url = RetrofitClient.getCleanURL(domain.getDomainName()).trim();
            if (linkUrl.equalsIgnoreCase(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * allowBackupDomain is true only on the first call; the recursive call passes false, so at
     * most one backup round happens.
     */
    private String chooseLine(boolean allowBackupDomain) {
        String lastUrl = getLastUrl();
        if (StringUtil.isNotBlank(lastUrl)) {
            LogUtils.i("Fast domain: {}", lastUrl);
            // A reused last URL is stored with the false flag, while a host from a fresh speed
            // test is stored with true further down.
            AppTestApp.instance.setAPIURL(lastUrl);
            AppTestApp.instance.setLastUrl(lastUrl, false);
            return lastUrl;
        }
        // Clears the stored last URL first, so a run where every line fails leaves none behind.
        AppTestApp.instance.setLastUrl("", false);
        if (domainList == null || domainList.size() == 0) {
            LogUtils.e("Domain route empty");
            return null;
        }
        // Works on a copy so the shuffle does not reorder the shared list. Example: 35 domains
        // give 20 random ones to test, and 5 domains give all 5.
        List<Domain> copies = new ArrayList<>(domainList);
        Collections.shuffle(copies);// shuffle to select random domain
        copies = copies.subList(0, Math.min(MAX_LINES, copies.size())); // SELECT MAX FOR SPEED TEST
        // Counts sampled domains including blacklisted ones that are skipped, so it only sizes the
        // lists.
        final int LINES = copies.size();
        List<CompletableFuture<JsonResponse<DomainRoute>>> completableFutures = new ArrayList<>(LINES);
        List<Domain> testedDomains = new ArrayList<>(LINES);// same order as completableFutures
        for (Domain domain : copies) {
            String cleanURL = RetrofitClient.getCleanURL(domain.getDomainName());
            // A blacklisted domain gets no future, which keeps index i of completableFutures and
            // testedDomains pointing at the same domain.
            if (AppTestApp.blackLines.contains(cleanURL)) {// black lines, not use
                continue;
            }
            CompletableFuture<JsonResponse<DomainRoute>> completableFuture = CompletableFuture.supplyAsync(() -> {// parallel
                try {
                    Retrofit retrofit = RetrofitClient.getRetrofitInstance(domain.getDomainName());
                    SystemService systemService = retrofit.create(SystemService.class);
                    LogUtils.i("Ready speed test: {}", domain.getDomainName());
                    Call<JsonResponse<DomainRoute>> call = systemService.getDomainRoute(AppTestApp.DEVICE);
                    Response<JsonResponse<DomainRoute>> response = call.execute();
                    // A non-2xx response is only logged here; Retrofit gives a null body for it,
                    // so the lambda returns null below.
                    if (!response.isSuccessful()) {
                        LogUtils.e("Domain route failed: " + domain.getDomainName() + " response: " + getErrorBody(response));
                    }
                    if (response.body() != null) {
                        // A domain that answers but is missing from its own returned route counts
                        // as a failure.
                        if (!isRouteContains(response.body().getValue().getDomainList(), domain.getDomainName())) {
                            LogUtils.w("Domain: " + domain.getDomainName() + " already be removed from API");
                            return null;
                        }
                        return response.body();
                    }
                } catch (Exception e) {
                    LogUtils.e("Domain route failed: " + domain.getDomainName(), e);
                }
                return null;
            });
            completableFutures.add(completableFuture);
            testedDomains.add(domain);
        }

        // Holds the indexes of futures that returned null or threw, so each failure is read once
        // and skipped afterwards.
        Set<Integer> errorSet = new HashSet<>(LINES);
        boolean hasResult = false;
        String fastHost = null;
        // Polls isDone in a busy loop with no sleep. Example: with 3 futures, if index 1 returns
        // null, errorSet becomes {1} and the scan restarts from 0; the loop ends at the first
        // success or when errorSet reaches size 3.
        while (completableFutures.size() > 0 && !hasResult && errorSet.size() != completableFutures.size()) {// has completion job
            int size = completableFutures.size();
            for (int i = 0; i < size; i++) {
                CompletableFuture<JsonResponse<DomainRoute>> completableFuture = completableFutures.get(i);
                if (!errorSet.contains(i) && completableFuture.isDone()) {// is completion job
                    JsonResponse<DomainRoute> domainRouteJsonResponse;
                    try {
                        domainRouteJsonResponse = completableFuture.get();// get result
                        if (domainRouteJsonResponse == null) {
                            LogUtils.e("Speed test failure: " + testedDomains.get(i).getDomainName());
                            errorSet.add(i);
                            // The break restarts the scan from index 0 after each failure, so
                            // futures are rechecked in index order.
                            break;
                        }
                        hasResult = true;
                        List<Domain> domainRouteList = domainRouteJsonResponse.getValue().getDomainList();
                        saveDomainRoute(domainRouteList); // save domain
                        // The chosen host is the cleaned name of the domain that answered, not an
                        // entry from the route it returned.
                        fastHost = RetrofitClient.getCleanURL(testedDomains.get(i).getDomainName());
                        LogUtils.i("Save new domain route");
                        break;
                    } catch (Exception e) {
                        LogUtils.e("Speed test failure: " + testedDomains.get(i).getDomainName(), e);
                        errorSet.add(i);
                    }
                }
            }
        }
        for (CompletableFuture<JsonResponse<DomainRoute>> future : completableFutures) {
            // Cancels the remaining futures once a winner is found or all have failed: a request not
            // yet started never runs, one already under way is not interrupted and runs to its end,
            // and cancelling already-finished futures has no effect.
            future.cancel(true);// stop other job, is speed up
        }
        LogUtils.i("Speed test finished");
        // Blank when the route was empty, every line failed, or every sampled domain was
        // blacklisted.
        if (StringUtil.isBlank(fastHost)) {
            LogUtils.w("Domain route is empty, no line can use");// if all lines can not use, try again
            if (allowBackupDomain) {
                List<Domain> domains = backupDomainGetDomainRoute();
                // Retries only if the backup route has at least one host not already in
                // domainList; the same set of hosts would otherwise be tested again.
                if (hasNewDomainRoute(domains)) {
                    domainList = domains;
                    AppTestApp.instance.setDomainRoute(domainList);
                    // Passes false so a second failure returns null instead of asking the backup
                    // domains again.
                    return chooseLine(false);
                }
            }
            return null;
        }
        LogUtils.i("Fast domain: {}", fastHost);
        AppTestApp.instance.setAPIURL(fastHost);
        // The true flag marks a host chosen by a fresh speed test, unlike the reuse path above.
        AppTestApp.instance.setLastUrl(fastHost, true);
        return fastHost;
    }

    /**
     * Example: old hosts {a, b} and new hosts {b, c} give true because c is new; new hosts {a}
     * give false. An empty or null list gives false.
     */
    private boolean hasNewDomainRoute(List<Domain> domains) {
        if (CollectionUtils.isEmpty(domains)) {
            return false;
        }
        Set<String> oldHostSet = new HashSet<>(domainList.size());
        for (Domain domain : domainList) {
            oldHostSet.add(RetrofitClient.getCleanURL(domain.getDomainName()));
        }
        Set<String> newHostSet = new HashSet<>(domains.size());
        for (Domain domain : domains) {
            newHostSet.add(RetrofitClient.getCleanURL(domain.getDomainName()));
        }
        return !oldHostSet.containsAll(newHostSet);
    }

    private List<Domain> backupDomainGetDomainRoute() {
        // Split with the same separator pattern as the merchant URL in initDomainRoute.
        final String[] urls = AppTestApp.BACKUP_DOMAIN.split("\\s*,[,\\s]*");
        List<Domain> backupDomains = new ArrayList<>(urls.length);
        for (String url : urls) {
            Domain domain = new Domain();
            domain.setDomainName(url.trim());
            backupDomains.add(domain);
        }
        final int LINES = backupDomains.size();
        List<CompletableFuture<JsonResponse<DomainRoute>>> completableFutures = new ArrayList<>(LINES);
        for (Domain domain : backupDomains) {
            CompletableFuture<JsonResponse<DomainRoute>> completableFuture = CompletableFuture.supplyAsync(() -> {// parallel
                try {
                    Retrofit retrofit = RetrofitClient.getRetrofitInstance(domain.getDomainName());
                    SystemService systemService = retrofit.create(SystemService.class);
                    LogUtils.i("Ready fetch domain route from backup domain: {}", domain.getDomainName());
                    Call<JsonResponse<DomainRoute>> call = systemService.getDomainRoute(AppTestApp.DEVICE);
                    Response<JsonResponse<DomainRoute>> response = call.execute();
                    if (!response.isSuccessful()) {
                        LogUtils.e("Domain route failed: " + domain.getDomainName() + " response: " + getErrorBody(response));
                    }
                    // The body is null for a non-2xx response, which the polling loop treats as a
                    // failure.
                    return response.body();
                } catch (Exception e) {
                    LogUtils.e("Domain route failed: " + domain.getDomainName(), e);
                    return null;
                }
            });
            completableFutures.add(completableFuture);
        }
        boolean result = false;
        List<Domain> domainRouteList = null;
        // Every backup domain gets a future, so errorSet reaching LINES means all of them failed.
        final Set<Integer> errorSet = new HashSet<>(LINES);
        // Stops when one backup domain returns a non-empty route, or when all of them have failed.
        while (!result && errorSet.size() != LINES) {// has completion job
            int size = completableFutures.size();
            for (int i = 0; i < size; i++) {
                CompletableFuture<JsonResponse<DomainRoute>> completableFuture = completableFutures.get(i);
                if (!errorSet.contains(i) && completableFuture.isDone()) {// is completion job
                    JsonResponse<DomainRoute> domainRouteJsonResponse;
                    try {
                        domainRouteJsonResponse = completableFuture.get();// get result
                        String domainName = backupDomains.get(i).getDomainName();
                        // A backup route that is present but empty counts as a failure, like a
                        // null response.
                        if (domainRouteJsonResponse == null || CollectionUtils.isEmpty(domainRouteJsonResponse.getValue().getDomainList())) {
                            LogUtils.e("Speed test failure: " + domainName);
                            errorSet.add(i);
                            break;
                        }
                        result = true;
                        domainRouteList = domainRouteJsonResponse.getValue().getDomainList();
                        LogUtils.i("Get new domain route from backup domain: {}", domainName);
                        break;
                    } catch (Exception e) {
                        LogUtils.e("Speed test failure: " + backupDomains.get(i).getDomainName(), e);
                        errorSet.add(i);
                    }
                }
            }
        }
        for (CompletableFuture<JsonResponse<DomainRoute>> future : completableFutures) {
            future.cancel(true);// stop other job, is speed up
        }
        LogUtils.i("backup domain get domain route done");
        // Returns null when every backup domain failed, and hasNewDomainRoute then reports false.
        if (CollectionUtils.isEmpty(domainRouteList)) {
            LogUtils.w("backup domain get domain route is empty");
        }
        return domainRouteList;
    }

    private void saveDomainRoute(List<Domain> domainRouteList) {
        AppTestApp.instance.setDomainRoute(domainRouteList);
    }

    /**
     * Gives text such as "503 " plus the error body, "" when there is no error body, and null if
     * reading it throws; the result is only used in log lines.
     */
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
