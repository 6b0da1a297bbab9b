package com.alipay.zoloz.zface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.security.bio.service.VerifyServer;
import com.alipay.zoloz.hardware.camera.impl.AndroidImpl;
import com.alipay.zoloz.video.PhotinusEmulator;
import com.alipay.zoloz.zface.group.ZFaceGroupPresenter;
import com.alipay.zoloz.zface.ui.BaseFaceActivity;
import com.alipay.zoloz.zface.util.FalconUtil;
import com.drabelio.builder.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * The face screens' rules as the framework starts them: the timeout dialog and its buttons, the
 * defaults for a config without coll or tips, a hot animation file closed once read, the
 * lift-phone prompt without a face, a retry after a too small video, and the camera-parameter pick
 * and its reset on a capture after a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class ZFaceActivityTest {
    /**
     * This JSON is left open. Callers close it with "}}" or add more keys before closing.
     */
    private static final String MOUTH = "{\"algorithm\":{\"actions\":[{\"name\":\"mouthOpen\"}]";
    private VerifyServer server;
    private FaceSession session;

    @Before
    public void setUp() throws Exception {
        server = FaceSession.server();
    }

    @After
    public void tearDown() {
        // Every test must create a session, or this throws before the server is stopped.
        session.close();
        server.stop();
    }

    private String text(int id) {
        return ((TextView) session.activity.findViewById(id)).getText().toString();
    }

    /** The video's meta: the last element of the last upload. */
    private String uploadedMeta() {
        // The meta is taken to be the last blob element.
        JSONArray elems = server.lastContent().getJSONObject("blob").getJSONArray("blobElem");
        return new String(elems.getJSONObject(elems.size() - 1).getBytes("content"));
    }

    @Test
    public void timeoutDialogRetriesOrExits() throws Exception {
        // A 3 s timer, so idling 3.5 s is sure to pass it.
        session = new FaceSession(1993, "{\"coll\":{\"time\":3,\"quit_button_start_time\":1000}}");
        FaceSession.idle(3500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Time is up", ((TextView) dialog.findViewById(R.id.dialog_content_title)).getText().toString());
        dialog.findViewById(R.id.dialog_btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        // Confirm restarts the timer. A second later no new dialog has been shown.
        FaceSession.idle(1000);
        assertTrue(ShadowDialog.getLatestDialog() == dialog);

        // Another 3 s passes the restarted timer, and the same dialog is shown again.
        FaceSession.idle(3000);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_btn_cancel).performClick();
        assertFalse(session.response.isSuccess());
        assertEquals(BaseFaceActivity.RESULT_USER_QUIT, session.response.getResult());
        assertTrue(session.activity.isFinishing());
    }

    @Test
    public void aConfigWithoutCollOrTipsRunsOnTheDefaults() throws Exception {
        session = new FaceSession(1993, "{\"coll\":null,\"faceTips\":null}");
        session.feed(0);
        assertEquals("Hold still, scanning your face", text(R.id.garfield_scene_text));
        // With no coll, the default timer lies between 19.5 and 20.5 s: no dialog before it, one
        // after.
        FaceSession.idle(19500);
        assertEquals(null, ShadowDialog.getLatestDialog());
        FaceSession.idle(1000);
        assertEquals("Time is up", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_title)).getText().toString());
    }

    @Test
    public void aHotAnimationFileIsClosedOnceLoaded() throws Exception {
        // This is the copy the screen reads in place of the bundled asset. The check below needs
        // its exact path.
        File hot = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hot/garfield_guide.json");
        hot.getParentFile().mkdirs();
        Files.copy(Paths.get("src/main/assets/garfield_guide.json"), hot.toPath());
        session = new FaceSession(1993, "{\"coll\":{\"time\":10}}");
        LottieAnimationView animation = session.activity.findViewById(R.id.animation_view);
        // The composition is set off the main thread. Once it is set, the file has been read.
        FaceSession.await(() -> animation.getComposition() != null);
        assertEquals(0, openHandles(hot));
    }

    /** The process's open file descriptors on that file. */
    private static long openHandles(File file) {
        // This needs Linux's /proc. Elsewhere listFiles returns null and the stream throws.
        return Arrays.stream(new File("/proc/self/fd").listFiles()).filter(fd -> {
            try {
                // Canonical paths resolve each descriptor link to its file. An unreadable link
                // counts as no match.
                return fd.getCanonicalPath().equals(file.getCanonicalPath());
            } catch (IOException e) {
                return false;
            }
        }).count();
    }

    @Test
    public void noFaceShowsTheLiftPhonePrompt() throws Exception {
        session = new FaceSession(1993, "{\"coll\":{\"time\":10,\"lift_phone_start_time\":2000}}");
        session.feed(0);
        assertEquals("Hold still, scanning your face", text(R.id.garfield_scene_text));
        // With the first frame, that is 41 frames idling at least 50 ms each, about 2050 ms. This
        // passes lift_phone_start_time of 2000.
        for (int i = 0; i < 40; i++) {
            session.feed(0);
        }
        assertEquals("Show your face", text(R.id.garfield_scene_text));
        // No face is not a result: the screen keeps running.
        assertEquals(null, session.response);
    }

    @Test
    public void aTooSmallVideoIsRecordedAndMadeAnewOnRetry() throws Exception {
        // The server now expects another token, so the first upload is refused and a retry dialog
        // appears.
        server.setBisToken("another");
        session = new FaceSession(1994, MOUTH + "}}");
        // A 10-pixel square gives the too small video.
        session.feedUntil(10, () -> server.requests() > 0);
        FaceSession.await(() -> ShadowDialog.getLatestDialog() != null);
        server.setBisToken("bis-1");
        // Taken before the retry, which replaces the emulator.
        PhotinusEmulator old = ((ZFaceGroupPresenter) session.activity.getZFacePresenter()).getPhotinusEmulator();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FaceSession.idle(50);
        assertTrue(ShadowLog.getLogsForTag("ZFaceBasePresenter").stream().anyMatch(l -> l.msg.startsWith("record VideoError")));
        // Completing the old video after the retry must add no second videoStatus record.
        old.complete();
        assertEquals("the old video's late report is dropped", 1,
                ShadowLog.getLogsForTag("ZFaceBasePresenter").stream().filter(l -> l.msg.contains("\"videoStatus\"")).count());
        session.feedUntil(10, () -> server.requests() > 1);
        FaceSession.await(() -> session.response != null);

        assertTrue(session.response.isSuccess());
        // The retried capture is marked with reInit in its meta.
        assertTrue(uploadedMeta(), uploadedMeta().contains("\"reInit\":true"));
    }

    @Test
    public void theCameraParameterIsPickedForTheFrameAndReset() throws Exception {
        server.setBisToken("another");
        session = new FaceSession(1994, MOUTH + ",\"frameType\":\"camera_params\"}}");
        Camera camera = AndroidImpl.getInstance(session.activity).getCamera();
        Camera.Parameters params = camera.getParameters();
        // The shadow camera reports no ranges or lists, so these give the presenter values to pick
        // from. The baseline is 0 and auto.
        params.set("min-exposure-compensation", -4);
        params.set("max-exposure-compensation", 4);
        params.set("exposure-compensation", 0);
        params.set("whitebalance-values", "auto,incandescent,cloudy-daylight");
        params.set("whitebalance", "auto");
        camera.setParameters(params);
        session.feedUntil(200, () -> server.requests() > 0);
        // The refused upload must already have put the parameters back to 0 and auto.
        FaceSession.await(() -> ShadowDialog.getLatestDialog() != null && camera.getParameters().getExposureCompensation() == 0
                && "auto".equals(camera.getParameters().getWhiteBalance()));
        server.setBisToken("bis-1");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The loop below runs until the new capture changes any parameter.
        String original = camera.getParameters().flatten();

        session.feedUntil(200, () -> !camera.getParameters().flatten().equals(original));
        String pick = FalconUtil.getCurrentCameraParam();
        assertNotEquals("default", pick);
        FaceSession.await(() -> session.response != null);

        assertTrue(session.response.isSuccess());
        assertTrue(uploadedMeta(), uploadedMeta().contains("\"type\":\"" + pick + "\""));
        // After a successful capture the parameters are back at the baseline.
        assertEquals(0, camera.getParameters().getExposureCompensation());
        assertEquals("auto", camera.getParameters().getWhiteBalance());
    }
}
