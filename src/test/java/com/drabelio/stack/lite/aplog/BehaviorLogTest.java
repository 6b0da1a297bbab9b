/*
 * Drives the behavior log end to end through a ZbehaviorRecordService that BioServiceManager
 * builds, with output checked in the app's "zmdap" files folder or at a local LogServer. Each test
 * first sets the shared ConfigManager and LoggerFactory singletons, then calls startLog, writes
 * events with service.write, and polls with await because writing and uploading run in the
 * background. The live file separates records with "$$", and the "upload" subfolder holds files
 * waiting to be posted. The static TraceLogger.DEBUG flag and the optional server are reset or
 * stopped in tearDown so the next test starts from the same state.
 */
package com.drabelio.stack.lite.aplog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.drabelio.android.phone.zbehavior.service.ZbehaviorRecordService;
import com.drabelio.stack.lite.aplog.core.ConfigManager;
import com.drabelio.stack.lite.aplog.core.encrypt.AesLogEncryptClient;
import com.drabelio.stack.lite.aplog.core.logcat.TraceLogger;
import com.drabelio.stack.lite.aplog.core.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BehaviorLogTest {
    /** The port of the manifest's ZLOG_SERVER. */
    private static final int PORT = 18096;
    private Application app;
    private File dir;
    private LogServer server;
    private ZbehaviorRecordService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getFilesDir(), "zmdap");
        // ConfigManager is a singleton that outlives each test, so every value a test may change
        // is set again here; an upload count of 100 keeps uploads out of the tests that do not
        // lower it.
        ConfigManager config = ConfigManager.getInstance();
        config.setEnable(true);
        config.setEncrypt(true);
        config.setMemoryCacheSize(3);
        config.setUploadLogCount(100);
        // Clears any app id or device id left on the shared factory by an earlier test.
        LoggerFactory.instance().setAppId(null);
        LoggerFactory.instance().setDeviceId(null);
    }

    @After
    public void tearDown() {
        // The flag is static and one test turns it on, so it is turned off again after every test.
        TraceLogger.DEBUG = false;
        // Only the upload tests create a server, so it may be null here.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * With encryption off and a one-record cache, the single event reaches the live file as a
     * readable comma-separated line.
     */
    @Test
    public void eventIsOneDvmRecordWithSeedIdAndParams() throws Exception {
        ConfigManager.getInstance().setEncrypt(false);
        ConfigManager.getInstance().setMemoryCacheSize(1);
        // Gives the device id a known value so that column 5 of the record can be checked.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        startLog();

        service.write("startZbehavior", Map.of("step", "1"));

        // A limit of -1 keeps trailing empty fields, so the 48 expected columns include the blank
        // ones.
        String[] fields = awaitRecords(1).split(",", -1);
        assertEquals(48, fields.length);
        assertEquals("D-VM", fields[0]);
        assertEquals("prod.apptest.com", fields[2]);
        assertEquals("a1b2c3", fields[5]);
        assertEquals("startZbehavior", fields[15]);
        assertEquals("step=1", fields[22]);
    }

    /**
     * The server starts before the log so the upload sent after the third event finds a listener
     * on the manifest's port.
     */
    @Test
    public void recordsPastUploadCountAreSentAndDeleted() throws Exception {
        server = new LogServer(PORT);
        ConfigManager.getInstance().setUploadLogCount(3);
        startLog();

        logEvents(3);

        // All three records must arrive in a single posted file, and the upload folder must then
        // empty, which shows that a file is deleted once it has been sent.
        await(() -> server.records() == 3);
        assertEquals(1, server.files().size());
        await(() -> new File(dir, "upload").list().length == 0);
    }

    /**
     * Encryption is on and the cache holds 3 records (both from setUp), so the three events are
     * written as encrypted records.
     */
    @Test
    public void encryptedRecordsDecryptBackWithTheKeyFileWritten() throws Exception {
        startLog();

        logEvents(3);

        String[] records = awaitRecords(3).split("\\$\\$");
        for (String record : records) {
            // Each encrypted record is "1_" followed by Base64 text.
            assertTrue(record, record.matches("1_[A-Za-z0-9+/=]+"));
        }
        // The key file is named by the decimal hashCode of the live file's name plus "_key", in
        // the same folder.
        assertTrue(new File(dir, String.valueOf("prod.apptest.com_behavior_key".hashCode())).exists());
        // substring(2) drops the "1_" prefix; a new client built on the app context must recover
        // the first event's plain D-VM line, which holds the event name e0.
        String plain = new AesLogEncryptClient(app).decrypt(records[0].substring(2));
        assertTrue(plain, plain.startsWith("D-VM,") && plain.contains(",e0,"));
    }

    /**
     * startLog does not wait for the upload folder when the log is disabled, and the write must
     * not even create the log folder.
     */
    @Test
    public void disabledLogWritesNothing() throws Exception {
        ConfigManager.getInstance().setEnable(false);
        ConfigManager.getInstance().setMemoryCacheSize(1);
        startLog();

        service.write("startZbehavior", null);

        assertFalse(dir.exists());
    }

    /**
     * No server is listening yet, so the post triggered after the third event fails.
     */
    @Test
    public void serverDownKeepsTheFileForTheNextTrigger() throws Exception {
        // With tracing on, the uploader's failed post shows up under its tag in ShadowLog, which
        // is the signal the test waits for.
        TraceLogger.DEBUG = true;
        ConfigManager.getInstance().setUploadLogCount(3);
        startLog();

        logEvents(3);

        File upload = new File(dir, "upload");
        // the failed post is traced by the uploader
        await(() -> !ShadowLog.getLogsForTag("DRABELIO-APLOG-Uploader").isEmpty());
        File[] kept = upload.listFiles();
        assertEquals(1, kept.length);
        // The kept file's text is read before the server starts, so it can be compared with what
        // is later posted.
        String content = FileUtil.readFile(kept[0]);
        server = new LogServer(PORT);
        // Asks for an upload again without writing new events; the kept file must then be posted
        // unchanged and removed.
        LoggerFactory.instance().getLogContext().triggerUpload();
        await(() -> server.files().size() == 1);
        assertEquals(content, server.files().get(0));
        await(() -> upload.list().length == 0);
    }

    /**
     * The record service, made as the bio framework makes it, starts the log. An enabled log's
     * start-up flush, which moves the live file into the upload folder that it makes, has run
     * before the test writes.
     */
    private void startLog() throws Exception {
        service = BioServiceManager.getLocalService(app, ZbehaviorRecordService.class);
        // A disabled log never makes the upload folder, so waiting for it would only time out.
        if (ConfigManager.getInstance().isEnable()) {
            await(() -> new File(dir, "upload").exists());
        }
    }

    private void logEvents(int count) {
        for (int i = 0; i < count; i++) {
            service.write("e" + i, Map.of("i", String.valueOf(i)));
        }
    }

    /** The live file once it holds that many records. */
    private String awaitRecords(int count) throws Exception {
        File file = new File(dir, "prod.apptest.com_behavior");
        // A file holding n records splits into n + 1 parts; for example, 3 records give 4 parts. A
        // missing file reads as "", which gives 1 part, so polling continues until the file
        // exists.
        await(() -> read(file).split("\\$\\$", -1).length == count + 1);
        return read(file);
    }

    private static String read(File file) {
        try {
            // A missing or unreadable file counts as empty, so the poll keeps waiting instead of
            // failing on an exception.
            return file.exists() ? FileUtil.readFile(file) : "";
        } catch (IOException e) {
            return "";
        }
    }

    /** Polls up to 10 s for background work. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The loop polls 200 times at 50 ms each, about 10 s; the assert checks the condition once
        // more, so success on the last poll still passes.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
