package prod.apptest.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import prod.apptest.com.AppTestApp;
import prod.apptest.com.R;
import prod.apptest.com.StartRunner;
import prod.apptest.com.api.RouteServer;
import prod.apptest.com.api.modal.Domain;
import prod.apptest.com.service.SingleLineTask;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * One hour in milliseconds, used to put the stored last URL either inside or outside the
     * 24-hour window.
     */
    private static final long HOUR = 60 * 60 * 1000;
    private final List<RouteServer> servers = new ArrayList<>();
    private PausedExecutorService background;
    private SplashActivity splash;

    @Before
    public void setUp() throws IOException {
        background = StartRunner.background();
        // The backup list defaults to a dead host, so tests that are not about backup never reach
        // a live one.
        AppTestApp.BACKUP_DOMAIN = deadHost();
    }

    @After
    public void tearDown() {
        servers.forEach(RouteServer::stop);
        // blackLines is static on the app class, so a host blacklisted here would otherwise be
        // skipped in later tests.
        AppTestApp.blackLines.clear();
    }

    @Test
    public void severalHostsChooseALiveHostAndStoreIt() throws IOException {
        String dead = deadHost();
        RouteServer live = server(0);
        // The live host answers with a route that lists itself, the dead host and a third address.
        live.route(live.host(), dead, "127.0.0.1:1");
        AppTestApp.merchant_urlValue = live.host() + ", " + dead;
        long before = System.currentTimeMillis();

        // The chosen host's route is stored in the order it was received, and the host is saved as
        // the last URL with an access time taken during this launch.
        assertEquals(live.host(), launch());
        List<String> route = new ArrayList<>();
        for (Domain domain : AppTestApp.instance.getDomainRoute()) {
            route.add(domain.getDomainName());
        }
        assertEquals(List.of(live.host(), dead, "127.0.0.1:1"), route);
        assertEquals(live.host(), AppTestApp.instance.getLastUrl());
        long access = AppTestApp.instance.getAccessLastUrl();
        assertTrue(access >= before && access <= System.currentTimeMillis());
    }

    @Test
    public void oneHostIsHandedOnAsCleaned() {
        AppTestApp.merchant_urlValue = " http://127.0.0.1:18081/ ";

        assertEquals("http://127.0.0.1:18081", launch());
    }

    @Test
    public void lastUrlIsReusedWithin24HoursAndNotAfter() throws IOException {
        RouteServer line = server(0);
        line.route(line.host());
        RouteServer last = server(0);
        last.route(last.host());
        AppTestApp.merchant_urlValue = line.host() + ", " + deadHost();

        // 25 hours old is past the window, so the listed line is chosen and the stored host is
        // never asked.
        recordLastUrl(last.host(), System.currentTimeMillis() - 25 * HOUR);
        assertEquals(line.host(), launch());
        assertEquals(0, last.requests());

        long access = System.currentTimeMillis() - 23 * HOUR;
        // At 23 hours the stored host is reused, and its access time is kept as it was rather than
        // refreshed.
        recordLastUrl(last.host(), access);
        assertEquals(last.host(), launch());
        assertEquals(access, AppTestApp.instance.getAccessLastUrl());
    }

    @Test
    public void hostMissingFromItsOwnRouteIsNotChosen() throws IOException {
        RouteServer dropped = server(0);
        // The host answers, but its route does not list it, so it is not chosen even though it was
        // asked once.
        dropped.route(deadHost());
        AppTestApp.merchant_urlValue = dropped.host() + ", " + deadHost();

        assertNull(launch());
        assertEquals(1, dropped.requests());
    }

    @Test
    public void allHostsDeadAskTheBackupDomainsOnce() throws IOException {
        RouteServer empty = server(0);
        RouteServer backup = server(0);
        backup.route(deadHost());
        AppTestApp.BACKUP_DOMAIN = deadHost() + ", " + empty.host() + ", " + backup.host();
        AppTestApp.merchant_urlValue = deadHost() + ", " + deadHost();

        assertNull(launch());
        assertEquals(1, backup.requests());

        RouteServer line = server(0);
        line.route(line.host());
        // With a live line added to its route, the backup is asked a second time on the next
        // launch and its line is chosen.
        backup.route(line.host());
        assertEquals(line.host(), launch());
        assertEquals(2, backup.requests());
    }

    @Test
    public void blacklistedHostIsSkipped() throws IOException {
        RouteServer black = server(0);
        RouteServer line = server(0);
        black.route(black.host(), line.host());
        line.route(black.host(), line.host());
        AppTestApp.merchant_urlValue = black.host() + ", " + line.host();
        // The blacklisted host is listed first but is never contacted, and the next line is
        // chosen.
        AppTestApp.blackLines.add(black.host());

        assertEquals(line.host(), launch());
        assertEquals(0, black.requests());
    }

    @Test
    public void noHostShowsTheRetryMessage() throws IOException {
        String dead = deadHost();
        AppTestApp.merchant_urlValue = dead + ", " + deadHost();
        // An empty backup list leaves nothing to try once both lines fail.
        AppTestApp.BACKUP_DOMAIN = "";

        assertNull(launch());
        TextView message = splash.findViewById(R.id.webviewtext);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(splash.getString(R.string.line_failed), message.getText().toString());
        View retry = splash.findViewById(R.id.webviewbutton);
        assertEquals(View.VISIBLE, retry.getVisibility());

        RouteServer revived = server(Integer.parseInt(dead.substring(dead.indexOf(':') + 1)));
        revived.route(dead);
        retry.performClick();
        StartRunner.settle(background);
        assertEquals(dead, startedUrl());
    }

    @Test
    public void aHeldLatchKeepsTheResultWithoutBlockingTheUiThread() throws Exception {
        AppTestApp.merchant_urlValue = "http://127.0.0.1:18081/";
        CountDownLatch latch = new CountDownLatch(1);
        // The latch is released 2 s later from another thread, while the task runs on a real
        // single-thread executor instead of the paused one.
        Executors.newSingleThreadScheduledExecutor().schedule(latch::countDown, 2, TimeUnit.SECONDS);
        List<String> hosts = new ArrayList<>();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        new SingleLineTask(Robolectric.setupActivity(Activity.class), latch, hosts::add).execute();
        // Waits up to 1 s for the main looper to receive work, which shows that the main thread
        // was not held by the latch.
        for (int i = 0; i < 10 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(100);
        }

        shadowOf(Looper.getMainLooper()).idle();
        // The latch is still held, so no host has been delivered yet.
        assertEquals(List.of(), hosts);
        executor.shutdown();
        // The task ends only after the latch is released; idling the main looper afterwards
        // delivers the cleaned host.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("http://127.0.0.1:18081"), hosts);
    }

    /** Starts the launcher as the program does; returns the host it opened the web screen with, or null. */
    private String launch() {
        // setup() creates and resumes the splash, which starts the host selection, and settle()
        // runs it to completion.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StartRunner.settle(background);
        return startedUrl();
    }

    private String startedUrl() {
        Intent intent = shadowOf(splash).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // Any started activity must be the web screen.
        assertEquals(BaseVasSonicWebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("Url");
    }

    private RouteServer server(int port) throws IOException {
        RouteServer server = new RouteServer(port);
        servers.add(server);
        return server;
    }

    private static String deadHost() throws IOException {
        // Binding port 0 on loopback yields a free port; the socket is closed on return, so
        // nothing listens at the returned address.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "127.0.0.1:" + socket.getLocalPort();
        }
    }

    private static void recordLastUrl(String url, long access) {
        // Writes the preferences the splash reads for its last URL; commit() is synchronous, so
        // the values are in place before the next launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("line", Context.MODE_PRIVATE).edit()
                .putString("last_url", url).putLong("access_last_url", access).commit();
    }
}
