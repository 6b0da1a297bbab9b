/*
 * Checks that LogUtils.i fills each {} in order and logs at INFO under customTagPrefix, prefixed
 * with the caller's class.method and file:line.
 */
package prod.apptest.com.utils;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {

    @Test
    public void infoFormatsPlaceholdersAfterTheCaller() {
        // Clears earlier logs so exactly one entry is counted.
        ShadowLog.clear();
        LogUtils.i("host {} took {} ms", "a.example", 12);
        // This Throwable reports its own line, so minus one gives the LogUtils.i call's line; the
        // two statements must stay adjacent.
        int line = new Throwable().getStackTrace()[0].getLineNumber() - 1;
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(LogUtils.customTagPrefix);
        assertEquals(1, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("LogUtilsTest.infoFormatsPlaceholdersAfterTheCaller (LogUtilsTest.java:" + line
                + "): host a.example took 12 ms", logs.get(0).msg);
    }
}
