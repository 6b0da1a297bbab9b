/*
 * Runs the two-task document scan from start to response and prints what a reader of the example
 * sees: the tip after each kind of frame, the task order in the upload, and the response. It waits
 * for the model download, then feeds eleven frames each of no card, a small card and a well placed
 * card, and scans once more. Last it asserts that docimage and flashimage were uploaded in that
 * order with a successful result 500.
 */
package com.drabelio.android.phone.zdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.security.bio.service.VerifyServer;
import com.ap.drabelio.hot.download.ModelServer;
import com.drabelio.android.phone.zbehavior.BehaviorSession;
import com.drabelio.builder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's example: the framework starts a document scan of two tasks (a straight shot and a
 * flash shot); the camera shows a drawn card, first too small, then well placed; the scan is
 * uploaded to the verification stand-in and the response reaches the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class DocExampleTest {

    @Test
    public void aDrawnCardIsScannedThroughEveryTaskAndUploaded() throws Exception {
        VerifyServer server = BehaviorSession.server("bis-1");
        ModelServer models = new ModelServer(18097);
        DocSession session = null;
        try {
            session = new DocSession("{\"captureMode\":2,\"modules\":[{\"coll\":{\"docType\":\"id_card\",\"pageNo\":1},"
                    + "\"scanAlgorithm\":[{\"subType\":\"docimage\",\"stackTime\":300},"
                    + "{\"subType\":\"flashimage\",\"useFlash\":true,\"stackTime\":300}]}]}", "bis-1");
            // Frames are fed only after the model download's dialog is gone.
            DocSession.await(() -> !DocSession.dialog().isShowing());
            List<String> tips = new ArrayList<>();
            for (byte[] frame : new byte[][]{DocSession.card(-1, 0, 0, 0), DocSession.card(0.45f, 0.45f, 0.55f, 0.55f),
                    DocSession.card(0.2f, 0.2f, 0.8f, 0.8f)}) {
                // Eleven frames at 100 ms each; the tip read after each batch is printed, not
                // asserted.
                session.feed(frame, 11);
                tips.add(session.text(R.id.remind_text));
            }
            session.scanCard();
            // session is assigned after its null start, so the lambda needs this effectively final
            // copy.
            final DocSession scan = session;
            DocSession.await(() -> scan.response != null);

            System.out.println("tips shown: " + tips);
            JSONArray elems = server.lastContent().getJSONObject("blob").getJSONArray("blobElem");
            List<String> tasks = new ArrayList<>();
            for (int i = 0; i < elems.size(); i++) {
                tasks.add(elems.getJSONObject(i).getString("subType"));
            }
            System.out.println("tasks run: " + tasks);
            System.out.println("response: success " + session.response.isSuccess() + ", result "
                    + session.response.getResult() + ", token " + session.response.getToken()
                    + ", ext " + session.response.getExt());
            assertEquals("[docimage, flashimage]", tasks.toString());
            assertTrue(session.response.isSuccess());
            assertEquals(500, session.response.getResult());
        } finally {
            // session is null if its constructor threw; the servers are stopped in any case, since
            // their ports are fixed.
            if (session != null) {
                session.close();
            }
            server.stop();
            models.stop();
        }
    }
}
