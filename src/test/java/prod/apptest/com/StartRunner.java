package prod.apptest.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import prod.apptest.com.api.RouteServer;

/**
 * The start (Maven profile "start"): the host's part only. It serves the lines the settings name with
 * route stand-ins, launches the manifest's launcher, follows each started activity, and prints what
 * each screen shows, with a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
    /**
     * The number of toasts already printed, so each screen prints only a toast that appeared after
     * the previous screen.
     */
    private static int toasts;

    @Test
    public void start() throws Exception {
        // Splits on a comma together with any surrounding spaces and repeated commas; for example,
        // "a , b,,c" gives [a, b, c]. At least two lines are needed, since the second one is
        // removed next.
        List<String> lines = Arrays.asList(AppTestApp.merchant_urlValue.split("\\s*,[,\\s]*"));
        List<String> withoutSecond = new ArrayList<>(lines);
        // remove(int) drops the entry at index 1, the second line, so that line's own route leaves
        // it out.
        withoutSecond.remove(1);
        // The first line lists every line, the second is live but dropped from its own route, the
        // rest are dead; the backup host lists every line.
        List<RouteServer> servers = Arrays.asList(
                new RouteServer(port(lines.get(0))).route(lines.toArray(new String[0])),
                new RouteServer(port(lines.get(1))).route(withoutSecond.toArray(new String[0])),
                new RouteServer(port(AppTestApp.BACKUP_DOMAIN)).route(lines.toArray(new String[0])));
        System.out.println("lines " + lines + ", backup " + AppTestApp.BACKUP_DOMAIN);
        System.out.println("route stand-ins: " + lines.get(0) + " and " + AppTestApp.BACKUP_DOMAIN + " list "
                + lines + ", " + lines.get(1) + " lists " + withoutSecond + ", the rest are dead");

        // Installed before any activity is built, so AsyncTasks started by the launcher wait on
        // this executor until settle() runs them.
        PausedExecutorService background = background();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Stops after five screens or when a screen starts no further activity.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            settle(background);
            show(screen, activity);
            // The intent this screen started becomes the next screen.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        for (RouteServer server : servers) {
            System.out.println("route stand-in " + server.host() + " answered " + server.requests() + " call(s)");
            server.stop();
        }
    }

    /** Runs AsyncTasks on a paused executor, which settle() drains. */
    public static PausedExecutorService background() {
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask work is queued on the paused executor instead of running at once.
        ShadowPausedAsyncTask.overrideExecutor(background);
        return background;
    }

    /** Runs the main looper and the background work until neither has anything left to do. */
    public static void settle(PausedExecutorService background) {
        // Background results are posted to the main looper, and main-thread code may queue more
        // tasks, so the loop repeats until a pass runs no background work.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    private static int port(String host) {
        return Integer.parseInt(host.substring(host.lastIndexOf(':') + 1).trim());
    }

    private static void show(int screen, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        Bundle extras = activity.getIntent().getExtras();
        System.out.println("== screen " + screen + ": " + name + (extras == null ? "" : ", extras:"));
        if (extras != null) {
            for (String key : extras.keySet()) {
                System.out.println("  " + key + " = " + extras.get(key));
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        View decor = activity.getWindow().getDecorView();
        showViews(decor);
        // Under native graphics mode the decor view is drawn into a real bitmap the size of the
        // laid-out window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", "start-" + screen + "-" + name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + png);
    }

    private static void showViews(View view) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Resource ids whose top byte is 0x7f belong to the app's own package, so framework and
        // unnamed views are not printed.
        if (view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                    : view instanceof WebView ? " " + ((WebView) view).getUrl() : "";
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId())
                    + " (" + view.getClass().getSimpleName() + ")" + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
