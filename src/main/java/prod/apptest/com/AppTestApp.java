package prod.apptest.com;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * The application: holds the settings and the state that the line choice and the web screens share.
 */
public class AppTestApp extends Application {

    public static AppTestApp instance;

    /** The manifest's versionName. */
    public static String VERSION;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            VERSION = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            VERSION = "";
        }
    }
}
