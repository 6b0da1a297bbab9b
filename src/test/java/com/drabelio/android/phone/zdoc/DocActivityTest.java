/*
 * Runs the document scan end to end under Robolectric, one scenario per test: each test builds a
 * scan config, starts a DocSession against the VerifyServer and ModelServer that setUp opens,
 * feeds drawn camera frames, and checks the tips, dialogs, drawn mask, camera flash, the upload's
 * JSON and the caller's response. start waits for the model download before any frame is fed.
 * tearDown releases the camera surface and stops both servers after every test, even one that
 * fails. Drawn is a Canvas that records what a view paints, so drawing can be checked without
 * reading pixels.
 */
package com.drabelio.android.phone.zdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.security.bio.service.VerifyServer;
import com.ap.drabelio.hot.download.ModelServer;
import com.drabelio.android.phone.zbehavior.BehaviorSession;
import com.drabelio.android.phone.zdoc.ui.PassportMaskViewLite;
import com.drabelio.android.phone.zdoc.ui.ScanMaskView;
import com.drabelio.builder.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Document scans as the framework starts them: the lite, fancy and multi-task scans and the upload
 * reach the verification stand-in and a response, and the rules around them (no document, too far,
 * a failed model download, a server retry).
 */
@RunWith(RobolectricTestRunner.class)
public class DocActivityTest {
    /**
     * A docimage task with a single closing brace, so replace("}", ",\"showDuration\":3}") puts
     * the new key inside the object rather than after it.
     */
    private static final String DOC = "{\"subType\":\"docimage\",\"stackTime\":300,\"distanceMin\":0.05,\"distanceMax\":0.4}";
    /**
     * The flash task; the multi-task test checks the torch is on while it runs and off once it
     * completes.
     */
    private static final String FLASH = "{\"subType\":\"flashimage\",\"useFlash\":true,\"stackTime\":300}";
    private VerifyServer server;
    private ModelServer models;
    private DocSession session;

    @Before
    public void setUp() throws Exception {
        server = BehaviorSession.server("bis-1");
        // Stopping this server before a session starts is what makes the model download fail in
        // aFailedModelDownloadOffersRetryAndExit.
        models = new ModelServer(18097);
    }

    @After
    public void tearDown() {
        // session stays null when a test fails before creating one; close destroys the surface,
        // which DocSession says closes the camera.
        if (session != null) {
            session.close();
        }
        // Both servers listen on fixed ports, so each test stops them for the next setUp to open
        // them again.
        server.stop();
        models.stop();
    }

    /**
     * Builds one page's config, with the tasks as raw JSON objects joined by commas. Example:
     * cfg(2, "id_card", DOC, FLASH) gives
     * {"captureMode":2,"modules":[{"coll":{"docType":"id_card","pageNo":1},"scanAlgorithm":[DOC,FLASH]}]}
     * with both objects inlined in that order, which is the order the upload test expects in
     * blobElem.
     */
    static String cfg(int captureMode, String docType, String... tasks) {
        return "{\"captureMode\":" + captureMode + ",\"modules\":[{\"coll\":{\"docType\":\"" + docType
                + "\",\"pageNo\":1},\"scanAlgorithm\":[" + String.join(",", tasks) + "]}]}";
    }

    /** Starts the scan and waits until the model is downloaded and the first task configured. */
    private void start(String cfg) throws InterruptedException {
        session = new DocSession(cfg, "bis-1");
        // The latest dialog is the model download's; it must be gone first, because feed skips
        // frames while any dialog shows.
        DocSession.await(() -> !DocSession.dialog().isShowing());
        session.show();
        // After one drawn screen, 500 ms of main-looper time lets the first task be configured.
        DocSession.idle(500);
    }

    private String tip() {
        return session.text(R.id.remind_text);
    }

    private void awaitResponse() throws InterruptedException {
        DocSession.await(() -> session.response != null);
    }

    @Test
    public void liteScan() throws Exception {
        start(cfg(2, "id_card", DOC));
        // Two frames of a card over the middle 60% each way, 384x288 pixels of the 640x480 frame,
        // bring the ready tip.
        session.feed(DocSession.card(0.2f, 0.2f, 0.8f, 0.8f), 2);
        assertEquals("Perfect, hold still", tip());
        // The card is gone: its corners go out at once.
        session.feed(DocSession.card(-1, 0, 0, 0), 1);
        // Drawn keeps the colour of the last path the mask paints; after one empty frame it is
        // white.
        assertEquals(Color.WHITE, new Drawn(session.activity.findViewById(R.id.layout_mask_view)).pathColor);
        session.scanCard();
        awaitResponse();
        assertTrue(session.response.isSuccess());
        assertEquals(500, session.response.getResult());
        assertEquals(1, server.requests());
    }

    @Test
    public void fancyScanWithPassportLayout() throws Exception {
        start(cfg(3, "passport", DOC));
        // captureMode 3 with docType passport makes the activity use PassportMaskViewLite as its
        // mask view.
        assertTrue(session.activity.findViewById(R.id.layout_mask_view) instanceof PassportMaskViewLite);
        session.scanCard();
        awaitResponse();
        assertTrue(session.response.isSuccess());
    }

    @Test
    @Config(qualifiers = "w540dp-h960dp")
    public void multiTaskScanWithFlashConfirmAndRetake() throws Exception {
        // show and img are added to DOC so the taken frame waits for confirmation; FLASH runs
        // second, and the 540x960 dp screen set above gives the layout the tip check relies on.
        start(cfg(1, "id_card", DOC.replace("}", ",\"show\":true,\"img\":\"docimage\"}"), FLASH));
        View confirm = session.activity.findViewById(R.id.message_opt_layout);
        View tip = session.activity.findViewById(R.id.remind_text);
        float[] frame = ((ScanMaskView) session.activity.findViewById(R.id.layout_mask_view)).getDocFramePoints();
        DocSession.idle(100);
        // frame[1] is compared here as a y coordinate: the tip must lie between the title bar and
        // it.
        assertTrue(tip.getTop() >= session.activity.findViewById(R.id.layout_titlebar).getBottom() && tip.getBottom() <= frame[1]);
        session.scanCard();
        assertEquals(View.VISIBLE, confirm.getVisibility());
        ImageView photo = session.activity.findViewById(R.id.iv_photo);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertNotNull(photo.getDrawable());
        // btn_X hides the confirm panel and a further scan brings it back; btn_ok then moves on to
        // the flash task with the torch on.
        session.activity.findViewById(R.id.btn_X).performClick();
        DocSession.idle(100);
        assertEquals(View.GONE, confirm.getVisibility());
        session.scanCard();
        assertEquals(View.VISIBLE, confirm.getVisibility());
        session.activity.findViewById(R.id.btn_ok).performClick();
        DocSession.idle(100);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, DocSession.camera().getParameters().getFlashMode());
        session.scanCard();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, DocSession.camera().getParameters().getFlashMode());
        assertEquals(View.GONE, photo.getVisibility());
        awaitResponse();
        assertTrue(session.response.isSuccess());
        // The retake adds no upload: one request carries both tasks.
        assertEquals(1, server.requests());
    }

    @Test
    public void aTiltedTaskDrawsItsIconAtTheIconsSize() throws Exception {
        // The replace adds an icons list to coll next to pageNo; the only task has rotationMode LR
        // and rotationAngle 30.
        start(cfg(1, "id_card", "{\"subType\":\"angleimage\",\"rotationMode\":\"LR\",\"rotationAngle\":30}")
                .replace("\"pageNo\":1", "\"pageNo\":1,\"icons\":[{\"data\":\"people\"}]"));
        ScanMaskView mask = session.activity.findViewById(R.id.layout_mask_view);
        // The mask reports the angle only once the task is set up, so the test waits for 30 before
        // drawing.
        DocSession.await(() -> mask.getScanAngle() == 30);
        // The face icon's default size: 0.228 of the frame's width, 0.444 of its height.
        RectF icon = new Drawn(mask).bitmap;
        // Example: a capture rect 500 wide gives (int) (500 * 0.228) = 114, checked with 1 pixel
        // of tolerance.
        assertEquals((int) (mask.getCaptureRect().width() * 0.228f), icon.width(), 1);
        assertEquals((int) (mask.getCaptureRect().height() * 0.444f), icon.height(), 1);
    }

    /** Draws a view and keeps the paint colour of the last path and the bounds of the last bitmap. */
    private static class Drawn extends Canvas {
        /**
         * Colour of the last drawPath call, 0 if there was none.
         */
        int pathColor;
        /**
         * Bounds of the last bitmap drawn through a Matrix, null if the view never uses that
         * overload.
         */
        RectF bitmap;

        Drawn(View view) {
            // Backed by a bitmap of the view's size, so the view must already be laid out: a zero
            // width or height makes createBitmap throw.
            super(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
            view.draw(this);
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            // No call to super, so paths are recorded but never painted.
            pathColor = paint.getColor();
        }

        @Override
        public void drawBitmap(Bitmap src, Matrix matrix, Paint paint) {
            // The source's own size mapped through the draw matrix gives where the bitmap lands in
            // the view.
            bitmap = new RectF(0, 0, src.getWidth(), src.getHeight());
            matrix.mapRect(bitmap);
        }
    }

    @Test
    public void uploadReachesTheServerAndTheResponseTheCaller() throws Exception {
        // Two tasks, then one scanCard per task; the upload keeps them in config order.
        start(cfg(2, "id_card", DOC, FLASH));
        session.scanCard();
        session.scanCard();
        awaitResponse();
        JSONArray elems = server.lastContent().getJSONObject("blob").getJSONArray("blobElem");
        assertEquals("docimage", elems.getJSONObject(0).getString("subType"));
        assertEquals("flashimage", elems.getJSONObject(1).getString("subType"));
        assertEquals("bis-1", server.lastContent().getJSONObject("meta").getString("bisToken"));
        assertEquals("bis-1", session.response.getToken());
        // The server's reply text reaches the caller in the response's ext under upload_response.
        assertTrue(session.response.getExt().get("upload_response").contains("1001"));
    }

    @Test
    public void aPageWithoutTasksScansTheDefaultTasks() throws Exception {
        // No scanAlgorithm key at all; two scans finish the page and two blobElem entries are
        // uploaded, so the page falls back to two tasks.
        start("{\"captureMode\":2,\"modules\":[{\"coll\":{\"docType\":\"id_card\",\"pageNo\":1}}]}");
        session.scanCard();
        session.scanCard();
        awaitResponse();
        assertTrue(session.response.isSuccess());
        assertEquals(2, server.lastContent().getJSONObject("blob").getJSONArray("blobElem").size());
    }

    @Test
    public void aReturnFromTheBackgroundAlertsAndScansAgain() throws Exception {
        start(cfg(2, "id_card", DOC.replace("}", ",\"showDuration\":3}"), FLASH));
        session.feed(DocSession.card(0.2f, 0.2f, 0.8f, 0.8f), 2);
        // Going to the background mid-scan brings up the Scan interrupted alert; its positive
        // button starts scanning again.
        session.background();
        assertEquals("Scan interrupted", title());
        DocSession.click(DialogInterface.BUTTON_POSITIVE);
        DocSession.await(() -> !DocSession.dialog().isShowing());
        session.scanCard();
        // Back while the taken frame is shown: no alert, the next task follows.
        session.background();
        // 3000 ms of looper time lets the shown frame pass before the flash task is scanned.
        DocSession.idle(3000);
        session.scanCard();
        awaitResponse();
        assertTrue(session.response.isSuccess());
    }

    @Test
    public void noDocumentShowsThePlacingTip() throws Exception {
        start(cfg(2, "id_card", DOC));
        // Twelve empty frames, 1.2 s of looper time at 100 ms each.
        session.feed(DocSession.card(-1, 0, 0, 0), 12);
        assertEquals("Place the front of your document in the frame", tip());
    }

    @Test
    public void aSmallCardIsTooFar() throws Exception {
        start(cfg(2, "id_card", DOC));
        // A card from 0.45 to 0.55 each way is only 64x48 pixels of the 640x480 frame.
        session.feed(DocSession.card(0.45f, 0.45f, 0.55f, 0.55f), 12);
        assertEquals("Too far, move the phone closer", tip());
    }

    @Test
    public void aFailedModelDownloadOffersRetryAndExit() throws Exception {
        models.stop();
        session = new DocSession(cfg(2, "id_card", DOC), "bis-1");
        DocSession.await(() -> "Network error".equals(title()));
        AlertDialog first = DocSession.dialog();
        DocSession.click(DialogInterface.BUTTON_POSITIVE);
        // The positive button retries; since the retry fails too, a new dialog with the same title
        // appears.
        DocSession.await(() -> DocSession.dialog() != first && "Network error".equals(title()));
        DocSession.click(DialogInterface.BUTTON_NEGATIVE);
        // The negative button exits: the caller gets result 207 and nothing is uploaded.
        assertEquals(207, session.response.getResult());
        assertEquals(0, server.requests());
    }

    private static String title() {
        // String.valueOf turns a null title into "null", so the await conditions compare without
        // throwing.
        return String.valueOf(shadowOf(DocSession.dialog()).getTitle());
    }

    @Test
    public void aServerRetryStartsTheTasksAgain() throws Exception {
        // The server holds a token other than the session's bis-1; the assertions show this first
        // upload leads to a restart rather than a result.
        server.setBisToken("bis-other");
        start(cfg(2, "id_card", DOC));
        // No frame after the first upload: a quick 2002 reply restarts the page, and more frames would scan it again.
        session.scanCardUntil(() -> server.requests() > 0);
        // The upload's dialog goes once the app has taken the reply and started the page again.
        DocSession.await(() -> server.requests() == 1 && !DocSession.dialog().isShowing());
        // With the tokens matching again, one more scan of the restarted page gives the success
        // and the second request.
        server.setBisToken("bis-1");
        session.scanCard();
        awaitResponse();
        assertTrue(session.response.isSuccess());
        assertEquals(2, server.requests());
    }
}
