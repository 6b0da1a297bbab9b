package com.drabelio.android.phone.zbehavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.security.bio.service.VerifyServer;
import com.drabelio.android.phone.zbehavior.constant.BehaviorCodeConstants;
import com.drabelio.builder.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Behaviour sessions as the framework starts them: the screen trace and the four captchas reach the
 * verification stand-in and a response, and the rules around them (stroke length, server retry,
 * network dialog, quitting, an unknown captcha).
 */
@RunWith(RobolectricTestRunner.class)
public class BehaviorActivityTest {
    /**
     * Two pages, each taking strokes over 20. A pattern score of 0 accepts any stroke.
     */
    private static final String ENROLL = "{\"inputType\":\"enroll\",\"inputMode\":0,\"modules\":["
            + "{\"coll\":{\"pageNo\":1,\"tooShort\":20,\"patternScore\":0}},"
            + "{\"coll\":{\"pageNo\":2,\"tooShort\":20,\"patternScore\":0}}]}";
    private VerifyServer server;

    @Before
    public void setUp() throws Exception {
        server = BehaviorSession.server("bis-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String captcha(String type, String coll) {
        // The screen decodes this and shows "Follow the tip".
        String tip = Base64.encodeToString("Follow the tip".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        // coll goes inside the coll object, so it must be empty or start with a comma.
        return "{\"inputMode\":1,\"modules\":[{\"coll\":{\"captchaType\":\"" + type + "\",\"captchaContent\":\""
                + tip + "\"" + coll + "}}]}";
    }

    private static String text(BehaviorSession session) {
        return ((TextView) session.activity.findViewById(R.id.textViewShow)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Lets the button's handler run.
        BehaviorSession.idle(10);
    }

    private static ShadowSensorManager sensors() {
        return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    }

    /** A sensor the device has, from now on. */
    private static Sensor sensor(int type) {
        // The sensor must be added before the session starts so that the screen registers on it.
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors().addSensor(sensor);
        return sensor;
    }

    private void assertPassed(BehaviorSession session) throws InterruptedException {
        BehaviorSession.await(() -> session.response != null);
        assertTrue(session.response.isSuccess());
        assertEquals(500, session.response.getResult());
    }

    @Test
    public void enrollTakesTwoPagesThenPasses() throws Exception {
        BehaviorSession session = new BehaviorSession(ENROLL, "bis-1");
        assertEquals(string(R.string.zbehavior_screen_enroll_tip_1), text(session));
        // 30 is over tooShort, so the screen moves to page 2.
        session.stroke(30);
        assertEquals(string(R.string.zbehavior_screen_enroll_tip_2), text(session));
        session.stroke(30);
        assertPassed(session);
        byte[] pages = server.lastContent().getJSONObject("blob").getJSONArray("blobElem").getJSONObject(0)
                .getBytes("content");
        // The upload holds both pages as a JSON array.
        assertEquals(2, JSON.parseArray(new String(pages, "UTF-8")).size());
    }

    @Test
    public void swipeCaptchaPassesAndStopsItsSensorsOnDestroy() throws Exception {
        sensor(Sensor.TYPE_ACCELEROMETER);
        BehaviorSession session = new BehaviorSession(captcha("swipe", ",\"noiseData\":5"), "bis-1");
        assertEquals("Follow the tip", text(session));
        session.stroke(15);
        assertPassed(session);
        session.controller.pause().stop().destroy();
        assertTrue(sensors().getListeners().isEmpty());
    }

    @Test
    public void pressCaptchaPassesAfterTheStopTimeAlsoOnARetry() throws Exception {
        // The first press is refused by the server, which leads to the retry.
        server.setBisToken("another session");
        BehaviorSession session = new BehaviorSession(captcha("press", ",\"stopTime\":200"), "bis-1");
        session.touch(SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 200, 700);
        BehaviorSession.await(() -> {
            // Each check idles 125 ms, so the 200 ms stopTime passes while the finger is still
            // down.
            BehaviorSession.idle(125);
            return server.requests() == 1 && !ShadowAlertDialog.getLatestDialog().isShowing();
        });
        session.touch(SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 200, 700);
        server.setBisToken("bis-1");
        session.touch(SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 200, 700);
        BehaviorSession.await(() -> {
            BehaviorSession.idle(125);
            return session.response != null;
        });
        assertPassed(session);
    }

    @Test
    public void shakeCaptchaPassesAfterSteadyShaking() throws Exception {
        Sensor accelerometer = sensor(Sensor.TYPE_ACCELEROMETER);
        BehaviorSession session = new BehaviorSession(captcha("shake", ",\"stopTime\":200"), "bis-1");
        // Reading i = -1 is a steady 1. After that the readings alternate 0 and 20, with 120 ms of
        // real time between them.
        for (int i = -1; i < 10 && session.response == null; i++) {
            float g = i < 0 ? 1 : i % 2 == 0 ? 0 : 20;
            sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{g, g, g}).setTimestamp(System.nanoTime()).build());
            Thread.sleep(120);
            BehaviorSession.idle(20);
        }
        assertPassed(session);
        byte[] content = server.lastContent().getJSONObject("blob").getJSONArray("blobElem").getJSONObject(0)
                .getBytes("content");
        JSONArray rows = JSON.parseArray(new String(content, "UTF-8")).getJSONObject(0).getJSONArray("collectSensorData");
        assertTrue(rows.size() > 0);
        for (int i = 0; i < rows.size(); i++) {
            // Column 1 must never hold the pre-shake value 1.
            assertTrue("no reading from before the first shake", rows.getJSONArray(i).getFloatValue(1) != 1);
        }
    }

    @Test
    public void flipCaptchaPassesOnceTheSensorsGiveAnOrientation() throws Exception {
        Sensor accelerometer = sensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = sensor(Sensor.TYPE_MAGNETIC_FIELD);
        BehaviorSession session = new BehaviorSession(captcha("flip", ""), "bis-1");
        // With no readings for 200 ms, there is still no result.
        BehaviorSession.idle(200);
        assertNull("no reading, no orientation", session.response);
        // An orientation needs both an accelerometer reading and a magnetic reading.
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0, 9.8f, 0.5f}).setTimestamp(1).build(), accelerometer);
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic)
                .setValues(new float[]{0, 10, -40}).setTimestamp(1).build(), magnetic);
        assertPassed(session);
    }

    @Test
    public void strokesTooShortOrTooLongAreRefused() throws Exception {
        BehaviorSession session = new BehaviorSession(
                "{\"inputType\":\"verify\",\"modules\":[{\"coll\":{\"noiseData\":5,\"tooShort\":20,\"tooLong\":40}}]}", "bis-1");
        // 10 is under tooShort and 60 is over tooLong. Neither stroke is uploaded.
        session.stroke(10);
        assertEquals(string(R.string.zbehavior_screen_too_short), text(session));
        session.stroke(60);
        assertEquals(string(R.string.zbehavior_screen_too_long), text(session));
        assertEquals(0, server.requests());
    }

    @Test
    public void aServerRetryStartsAgainFromPageOne() throws Exception {
        // The first upload is refused, so the screen starts again at page one.
        server.setBisToken("another session");
        BehaviorSession session = new BehaviorSession(ENROLL, "bis-1");
        session.stroke(30);
        session.stroke(30);
        BehaviorSession.await(() -> server.requests() == 1 && !ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals(string(R.string.zbehavior_screen_enroll_fail_retry), text(session));

        server.setBisToken("bis-1");
        session.stroke(30);
        // One stroke after the refusal brings back the page 2 tip, so the retry began at page one.
        assertEquals(string(R.string.zbehavior_screen_enroll_tip_2), text(session));
        session.stroke(30);
        assertPassed(session);
        // The accepted upload carries retry 1.
        assertEquals("1", server.lastContent().getJSONObject("meta").getJSONObject("extInfo").getString("retry"));
    }

    @Test
    public void aServerOutOfReachOffersRetryThenExit() throws Exception {
        // The server is stopped before the session, so every upload fails to connect.
        server.stop();
        BehaviorSession session = new BehaviorSession(
                "{\"inputType\":\"verify\",\"modules\":[{\"coll\":{\"tooShort\":20}}]}", "bis-1");
        session.stroke(30);
        BehaviorSession.await(() -> ShadowAlertDialog.getLatestDialog().isShowing()
                && string(R.string.network_error_title).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        click(DialogInterface.BUTTON_POSITIVE);
        // After a second failure, the dialog offers a way to exit.
        BehaviorSession.await(() -> ShadowAlertDialog.getLatestDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE) != null);
        click(DialogInterface.BUTTON_NEGATIVE);

        // Leaving on the network dialog gives 207 with NETWORK_BAD.
        assertEquals(207, session.response.getResult());
        assertEquals(BehaviorCodeConstants.NETWORK_BAD, session.response.subCode);
        assertTrue(session.activity.isFinishing());
    }

    @Test
    public void quittingAnswers301() throws Exception {
        BehaviorSession session = new BehaviorSession(ENROLL, "bis-1");
        // Back asks first. The negative button quits with 301.
        session.activity.onBackPressed();
        BehaviorSession.idle(10);
        click(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(301, session.response.getResult());
        assertEquals(BehaviorCodeConstants.USER_QUIT, session.response.subCode);
    }

    @Test
    public void anUnknownCaptchaTypeClosesTheScreen() throws Exception {
        BehaviorSession session = new BehaviorSession(captcha("wave", ""), "bis-1");
        assertTrue(session.activity.isFinishing());
        // No fragment is bound: touches and hovers in the title band are still taken.
        session.touch(SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 100, 10);
        MotionEvent hover = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_ENTER, 100, 10, 0);
        session.activity.dispatchGenericMotionEvent(hover);
        hover.recycle();
        // No response is delivered for the unknown type.
        assertNull(session.response);
    }
}
