package prod.apptest.com.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients for a line, and cleans line URLs for comparison.
 */
public class RetrofitClient {
    private static final OkHttpClient client = newClient(10);
    private static final OkHttpClient shortTimeoutClient = newClient(3);

    private static OkHttpClient newClient(int seconds) {
        return new OkHttpClient.Builder()
                .connectTimeout(seconds, TimeUnit.SECONDS)
                .readTimeout(seconds, TimeUnit.SECONDS)
                .build();
    }

    public static Retrofit getRetrofitInstance(String baseUrl) {
        return newRetrofit(baseUrl, client);
    }

    public static Retrofit getRetrofitShortTimeoutInstance(String baseUrl) {
        return newRetrofit(baseUrl, shortTimeoutClient);
    }

    private static Retrofit newRetrofit(String baseUrl, OkHttpClient okHttpClient) {
        String url = getCleanURL(baseUrl, false);
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        return new Retrofit.Builder()
                .baseUrl(url + "/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * The host form of a line: trimmed, without scheme and trailing slashes.
     */
    public static String getCleanURL(String url) {
        return getCleanURL(url, true);
    }

    /**
     * Trims the url and drops its trailing slashes; drops its scheme too when removeScheme is set.
     */
    public static String getCleanURL(String url, boolean removeScheme) {
        String clean = url.trim().replaceAll("/+$", "");
        return removeScheme ? clean.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://", "") : clean;
    }
}
