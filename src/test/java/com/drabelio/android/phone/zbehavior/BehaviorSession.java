package com.drabelio.android.phone.zbehavior;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.service.VerifyServer;
import com.drabelio.android.phone.zbehavior.activities.BehaviorActivity;
import com.drabelio.builder.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A behaviour session as a caller runs it: the framework starts BehaviorActivity for bio type 211,
 * and the caller's callback keeps the response. Also draws strokes and waits for the upload.
 */
public class BehaviorSession {
    public ActivityController<BehaviorActivity> controller;
    public BehaviorActivity activity;
    public BioResponse response;

    public static VerifyServer server(String bisToken) throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.bio_upload_url);
        return new VerifyServer(Integer.parseInt(url.replaceAll(".*:(\\d+)/.*", "$1")), bisToken);
    }

    public BehaviorSession(String cfg, String bisToken) {
        BioAppDescription description = new BioAppDescription();
        description.setBioType(211);
        description.setBioAction(0);
        description.setCfg(cfg);
        description.setBistoken(bisToken);
        Application app = RuntimeEnvironment.getApplication();
        // The callback keeps the response once the activity ends; until then response stays null.
        BioServiceManager.startBioActivity(app, description, r -> response = r);
        // The framework's start is only recorded by the shadow application, so the activity is
        // built here from that intent and gets the extras the framework put in it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(BehaviorActivity.class, intent).setup();
        activity = controller.get();
    }

    /** A zigzag stroke of the given number of points, below the title band. */
    public void stroke(int points) {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, 100, 600);
        for (int i = 1; i < points; i++) {
            // x steps by 37 modulo 500 and stays in 100..599, and y climbs through 7 bands of 60
            // plus i; for example, i = 3 gives (211, 783).
            touch(down, MotionEvent.ACTION_MOVE, 100 + (i * 37) % 500, 600 + (i % 7) * 60 + i);
        }
        touch(down, MotionEvent.ACTION_UP, 100, 600);
    }

    public void touch(long down, int action, float x, float y) {
        // Every event shares the down time, so the points form one gesture.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        // The looper clock moves on 10 ms, so each point gets a later event time than the last.
        idle(10);
    }

    /** Runs the main looper for that long. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds (the upload runs on its own thread). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms sleep and 20 ms looper time, about 10 s each. When time runs
        // out it returns quietly and the caller's assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(20);
        }
    }
}
