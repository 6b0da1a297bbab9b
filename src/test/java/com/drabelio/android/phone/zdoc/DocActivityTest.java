package com.drabelio.android.phone.zdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.mobile.security.bio.service.VerifyServer;
import com.ap.drabelio.hot.download.ModelServer;
import com.drabelio.android.phone.zbehavior.BehaviorSession;
import com.drabelio.builder.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Document scans as the framework starts them: the lite, fancy and multi-task scans reach the
 * verification stand-in and a response, and the rules around them.
 */
@RunWith(RobolectricTestRunner.class)
public class DocActivityTest {
    private static final String LITE = "{\"captureMode\":2,\"modules\":[{\"coll\":{\"docType\":\"id_card\",\"pageNo\":1},"
            + "\"scanAlgorithm\":[{\"subType\":\"docimage\",\"stackTime\":300,\"distanceMin\":0.05,\"distanceMax\":0.4}]}]}";
    private VerifyServer server;
    private ModelServer models;
    private DocSession session;

    @Before
    public void setUp() throws Exception {
        server = BehaviorSession.server("bis-1");
        models = new ModelServer(18097);
    }

    @After
    public void tearDown() {
        if (session != null) {
            session.close();
        }
        server.stop();
        models.stop();
    }

    private DocSession start(String cfg) throws InterruptedException {
        session = new DocSession(cfg, "bis-1");
        DocSession.await(() -> DocSession.dialog() == null || !DocSession.dialog().isShowing());
        session.show();
        DocSession.idle(500);
        return session;
    }

    @Test
    public void liteScan() throws Exception {
        start(LITE);
        session.feed(DocSession.card(0.2f, 0.2f, 0.8f, 0.8f), 3);
        assertEquals("Perfect, hold still", session.text(R.id.remind_text));
        session.scanCard();
        DocSession.await(() -> session.response != null);
        assertTrue(session.response.isSuccess());
        assertEquals(500, session.response.getResult());
        assertEquals(1, server.requests());
    }
}
