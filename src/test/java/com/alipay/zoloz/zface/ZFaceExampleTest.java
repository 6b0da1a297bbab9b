package com.alipay.zoloz.zface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.security.bio.service.VerifyServer;
import com.drabelio.builder.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's example: the framework starts each face screen, camera frames with a face region
 * (and once without one) go to the face-algorithm stand-in, the capture is uploaded to the
 * verification stand-in, and the response reaches the caller. Prints the prompts shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ZFaceExampleTest {
    private VerifyServer server;
    private FaceSession session;
    private final List<String> prompts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = FaceSession.server();
    }

    @After
    public void tearDown() {
        session.close();
        server.stop();
    }

    /** Keeps the view's non-empty text, now and each time that the screen sets it. */
    private void watchPrompts(int id) {
        TextView view = session.activity.findViewById(id);
        // The watcher only sees later changes, so the text already shown is kept first.
        keepPrompt(view.getText().toString());
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                keepPrompt(s.toString());
            }
        });
    }

    private void keepPrompt(String text) {
        // Empty text is skipped, and so is a repeat of the last kept prompt. A prompt set twice in
        // a row is counted once.
        if (!text.isEmpty() && (prompts.isEmpty() || !prompts.get(prompts.size() - 1).equals(text))) {
            prompts.add(text);
            System.out.println("prompt: " + text);
        }
    }

    private void printResponse() {
        System.out.println("response: success " + session.response.isSuccess() + ", result " + session.response.getResult()
                + ", token " + session.response.getToken() + ", ext " + session.response.getExt());
    }

    @Test
    public void singleFaceScreenUploadsAndAnswers() throws Exception {
        session = new FaceSession(1993, "{\"coll\":{\"time\":10}}");
        watchPrompts(R.id.garfield_scene_text);
        // One frame without a face region comes before the faces.
        session.feed(0);
        for (int i = 0; i < 3; i++) {
            session.feed(200);
        }
        FaceSession.await(() -> session.response != null);
        printResponse();

        // Exactly these two prompts, in this order.
        assertEquals(List.of("Hold still, scanning your face", "Processing…"), prompts);
        assertTrue(session.response.isSuccess());
        // 500 is the result for a passed session here.
        assertEquals(500, session.response.getResult());
        assertEquals("bis-1", session.response.getToken());
        assertTrue(session.response.getExt().get("upload_response").contains("1001"));
        assertTrue(session.activity.isFinishing());
    }

    @Test
    public void groupScreenRunsTheActionsInOrder() throws Exception {
        // The actions run in the listed order. The head action's orientation 3 shows as "head3" in
        // the records below.
        session = new FaceSession(1994, "{\"algorithm\":{\"actions\":[{\"name\":\"head\",\"orientation\":3},"
                + "{\"name\":\"mouthOpen\"},{\"name\":\"photinus\"},{\"name\":\"viewScale\"}]}}");
        watchPrompts(R.id.zface_top_tips);
        View page = session.activity.findViewById(R.id.full_bg);
        View preview = session.activity.findViewById(R.id.zface_surface_view);
        session.feed(0);
        session.feed(200);
        assertEquals(View.VISIBLE, session.activity.findViewById(R.id.zface_ball_start).getVisibility());
        View success = session.activity.findViewById(R.id.zface_ball_success);
        session.feedUntil(200, () -> success.getVisibility() == View.VISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) success.getLayoutParams();
        // For orientation 3, the end ball sits on the right: a positive left margin and no bottom
        // margin.
        assertTrue("head action's end ball on the right", params.leftMargin > 0 && params.bottomMargin == 0);
        session.feedUntil(200, () -> "photinus".equals(session.activity.getCurrentActionName()));
        // The page is red while photinus runs and white once it has ended.
        assertEquals(0xFFFF0000, ((ColorDrawable) page.getBackground()).getColor());
        session.feedUntil(400, () -> "viewScale".equals(session.activity.getCurrentActionName()));
        assertEquals(0xFFFFFFFF, ((ColorDrawable) page.getBackground()).getColor());
        // The first face fixes the scale at 1.0. A 100 square then zooms to 1.1, a 400 square
        // returns to 1.0, and a 250 square gives 1.05.
        assertEquals("a first near face", 1.0f, preview.getScaleX(), 0.001f);
        session.feed(100);
        assertEquals(1.1f, preview.getScaleX(), 0.001f);
        session.feed(400);
        assertEquals(1.0f, preview.getScaleX(), 0.001f);
        session.feed(250);
        assertEquals(1.05f, preview.getScaleX(), 0.001f);
        FaceSession.await(() -> session.response != null);
        printResponse();

        List<String> records = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZFaceBasePresenter")) {
            // Records read "<prefix> <event> <json>". Splitting at most three ways keeps spaces in
            // the JSON, but a message with one word throws.
            String[] record = item.msg.split(" ", 3);
            if (record[1].equals("posDetectEnd") || record[1].startsWith("photinusDetect")) {
                String name = JSON.parseObject(record[2]).getString("name");
                records.add(name == null ? record[1] : record[1] + " " + name);
            }
        }
        // Photinus logs three starts and one end.
        assertEquals(List.of("posDetectEnd head3", "posDetectEnd mouthOpen", "photinusDetectStart", "photinusDetectStart",
                "photinusDetectStart", "photinusDetectEnd"), records);
        assertTrue(session.response.isSuccess());
        assertEquals("bis-1", session.response.getToken());
        JSONArray elems = server.lastContent().getJSONObject("blob").getJSONArray("blobElem");
        String meta = new String(elems.getJSONObject(elems.size() - 1).getBytes("content"));
        // The meta names the photinus capture.
        assertTrue(meta, meta.contains("photinus_0"));
    }
}
