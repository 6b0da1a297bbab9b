package com.alipay.zoloz.zface;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.service.VerifyServer;
import com.alipay.zoloz.hardware.camera.impl.AndroidImpl;
import com.alipay.zoloz.zface.ui.BaseFaceActivity;
import com.drabelio.builder.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A face session as a caller runs it: the framework starts the screen for bio type 100 and the
 * action (1993 single face, 1994 group), the camera is allowed and its surface created, and the
 * caller's callback keeps the response. Feeds 640x480 NV21 frames to the camera.
 */
public class FaceSession {
    public BaseFaceActivity activity;
    public BioResponse response;

    /** The verification stand-in on the port that bio_upload_url names, accepting "bis-1". */
    public static VerifyServer server() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.bio_upload_url);
        return new VerifyServer(Integer.parseInt(url.replaceAll(".*:(\\d+)/.*", "$1")), "bis-1");
    }

    @SuppressWarnings("unchecked")
    public FaceSession(int action, String cfg) throws Exception {
        BioAppDescription description = new BioAppDescription();
        description.setBioType(100);
        description.setBioAction(action);
        description.setCfg(cfg);
        description.setBistoken("bis-1");
        Application app = RuntimeEnvironment.getApplication();
        // Frame callbacks follow the looper clock that idle() advances, so animations move only as
        // a test idles.
        ShadowChoreographer.setPaused(true);
        // The permission is granted before the screen starts, so its camera check passes on the
        // first try.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        BioServiceManager.startBioActivity(app, description, r -> response = r);
        // Only the start intent is recorded. The screen is built from it by hand, so the class it
        // names must be a BaseFaceActivity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        activity = (BaseFaceActivity) Robolectric.buildActivity(screen, intent).setup().get();
        // No real surface is ever created, so the preview's callback is called directly. This
        // needs the preview view to implement SurfaceHolder.Callback.
        SurfaceView preview = activity.findViewById(R.id.zface_surface_view);
        ((SurfaceHolder.Callback) preview).surfaceCreated(preview.getHolder());
    }

    /** A dark frame with a bright square of that side in the middle; 0: no square. */
    public static byte[] frame(int side) {
        int width = 640, height = 480;
        // NV21 at 640x480 is 460800 bytes: 307200 luma bytes, then 153600 chroma bytes. A chroma
        // of 128 is neutral grey.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        Arrays.fill(nv21, 0, width * height, (byte) 30);
        // Side 200 lights rows 140 to 339 and columns 220 to 419. An odd side loses a pixel, and
        // side must be at most 480.
        for (int y = (height - side) / 2; y < (height + side) / 2; y++) {
            Arrays.fill(nv21, y * width + (width - side) / 2, y * width + (width + side) / 2, (byte) 230);
        }
        return nv21;
    }

    /** Hands the camera one frame, once the presenter takes frames again. */
    public void feed(int side) {
        // This waits at most 50 × 100 ms = 5 s of looper time. After that the frame is handed over
        // even if the presenter is still paused.
        for (int i = 0; i < 50 && activity.getZFacePresenter().isPaused(); i++) {
            idle(100);
        }
        shadowOf(AndroidImpl.getInstance(activity).getCamera()).invokePreviewCallback(frame(side));
        idle(50);
    }

    /** Frames with a square of that side until the condition holds. */
    public void feedUntil(int side, BooleanSupplier condition) {
        // At most 60 frames are sent. The condition may still be false on return, so callers
        // assert afterwards.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            feed(side);
        }
    }

    public void close() {
        // Every session opens the camera, so each test's tearDown must call this.
        AndroidImpl.getInstance(activity).stopCamera();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds (the video and the upload run on their own threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // This waits at most 1500 × (20 ms real + 20 ms looper), about 30 s. A timeout returns
        // silently, and the caller's asserts report it.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(20);
        }
    }
}
