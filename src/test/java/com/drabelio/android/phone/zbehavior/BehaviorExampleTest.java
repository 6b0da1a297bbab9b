package com.drabelio.android.phone.zbehavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.mobile.security.bio.service.VerifyServer;
import com.drabelio.stack.lite.aplog.LogServer;
import com.drabelio.stack.lite.aplog.LoggerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: the framework starts a behaviour session, a stroke is drawn, uploaded to
 * the verification stand-in, and the response reaches the caller. The session's events are in the
 * behaviour log, which the next upload trigger rolls and sends to the log stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BehaviorExampleTest {

    @Test
    public void aStrokeIsUploadedAndAnswered() throws Exception {
        VerifyServer server = BehaviorSession.server("bis-1");
        // Stopped in finally so the port is free again whatever the test's outcome.
        LogServer logServer = new LogServer(18096);
        try {
            BehaviorSession session = new BehaviorSession(
                    "{\"inputType\":\"verify\",\"inputMode\":0,\"modules\":[{\"coll\":{\"tooShort\":20}}]}", "bis-1");
            session.stroke(60);
            BehaviorSession.await(() -> session.response != null);

            System.out.println("response: success " + session.response.isSuccess() + ", result "
                    + session.response.getResult() + ", token " + session.response.getToken()
                    + ", ext " + session.response.getExt());
            assertTrue(session.response.isSuccess());
            assertEquals(500, session.response.getResult());
            assertEquals("bis-1", session.response.getToken());
            // One stroke gives exactly one upload.
            assertEquals(1, server.requests());

            // The session's last records may still be queued for the log file: each trigger rolls
            // and sends what the file holds by then.
            BehaviorSession.await(() -> {
                // Each trigger rolls and sends whatever the file holds by then. Repeating it until
                // 5 records arrive covers records queued late.
                LoggerFactory.instance().getLogContext().triggerUpload();
                return logServer.records() >= 5;
            });
            System.out.println("log stand-in: " + logServer.records() + " D-VM records in "
                    + logServer.files().size() + " file(s)");
            assertTrue(logServer.records() >= 5);
        } finally {
            server.stop();
            logServer.stop();
        }
    }
}
