package com.drabelio.android.phone.zdoc;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.zoloz.hardware.camera.impl.AndroidImpl;
import com.alipay.zoloz.hardware.camera.widget.CameraSurfaceView;
import com.drabelio.android.phone.zbehavior.BehaviorSession;
import com.drabelio.android.phone.zdoc.activities.DocActivity;
import com.drabelio.android.phone.zdoc.bean.ZdocMetaInfo;
import com.drabelio.builder.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;

/**
 * A document scan as a caller runs it: the framework starts DocActivity for the doc bio type, the
 * shadow camera stands for the device (its surface is created, its preview frames are drawn
 * cards), and the caller's callback keeps the response.
 */
public class DocSession {
    /**
     * Size of the preview frames that card() builds.
     */
    public static final int WIDTH = 640;
    public static final int HEIGHT = 480;

    public DocActivity activity;
    private final ActivityController<DocActivity> controller;
    public BioResponse response;

    public DocSession(String cfg, String bisToken) {
        Application app = RuntimeEnvironment.getApplication();
        // Camera permission and one back camera at id 0 must be in place before the activity
        // starts and opens the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        BioAppDescription description = new BioAppDescription();
        description.setBioType(ZdocMetaInfo.BIO_TYPE_DOC);
        description.setCfg(cfg);
        description.setBistoken(bisToken);
        BioServiceManager.startBioActivity(app, description, r -> response = r);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The scan frame pulses for ever: frames run only as the clock is moved on.
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(DocActivity.class, intent).setup();
        activity = controller.get();
        idle(100);
        open();
        // The window gets the focus once it is drawn.
        controller.windowFocusChanged(true);
    }

    /** The surface comes, which opens the camera. */
    private void open() {
        // Each callback gets surfaceCreated and then surfaceChanged with the surface view's size.
        for (SurfaceHolder.Callback callback : holder().getCallbacks()) {
            callback.surfaceCreated(holder());
            callback.surfaceChanged(holder(), 0, surface().getWidth(), surface().getHeight());
        }
        show();
    }

    /** The screen goes to the background and comes back. */
    public void background() {
        // The surface goes before the lifecycle runs and comes back after resume, as on a device.
        close();
        controller.pause().stop().restart().resume();
        open();
        idle(100);
    }

    private CameraSurfaceView surface() {
        return activity.findViewById(R.id.surface);
    }

    private org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder() {
        return shadowOf(surface()).getFakeSurfaceHolder();
    }

    public static Camera camera() {
        return AndroidImpl.getInstance(RuntimeEnvironment.getApplication()).getCamera();
    }

    /** The surface goes, which closes the camera. */
    public void close() {
        for (SurfaceHolder.Callback callback : holder().getCallbacks()) {
            callback.surfaceDestroyed(holder());
        }
    }

    /** Draws the screen once, as the device shows it. */
    public void show() {
        View root = activity.getWindow().getDecorView();
        // Math.max(1, ...) because createBitmap rejects a size of 0 before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
    }

    /**
     * A preview frame of a drawn card: a bright rectangle from (left, top) to (right, bottom),
     * fractions of the frame, on a dark ground. A negative left gives no card.
     */
    public static byte[] card(float left, float top, float right, float bottom) {
        // A YUV 4:2:0 frame: 640 × 480 = 307200 luma bytes, then 153600 chroma bytes set to the
        // neutral 128, for 460800 in all.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) 20);
        Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
        if (left >= 0) {
            // The card is drawn in luma only. Fractions must lie in 0..1; for example, 0.2..0.8
            // fills rows 96..383 and columns 128..511.
            for (int y = (int) (top * HEIGHT); y < (int) (bottom * HEIGHT); y++) {
                Arrays.fill(frame, y * WIDTH + (int) (left * WIDTH), y * WIDTH + (int) (right * WIDTH), (byte) 230);
            }
        }
        return frame;
    }

    /** Feeds the frame n times, 100 ms apart, while no dialog (such as the upload's) is up. */
    public void feed(byte[] frame, int n) {
        // Stops early, without notice, once the camera is closed or a dialog shows, so fewer than
        // n frames may reach it.
        for (int i = 0; i < n && camera() != null && (dialog() == null || !dialog().isShowing()); i++) {
            shadowOf(camera()).invokePreviewCallback(frame);
            idle(100);
        }
    }

    /** Holds a well placed card still until the current task completes. */
    public void scanCard() {
        scanCardUntil(() -> false);
    }

    /** Holds a well placed card still, a frame at a time, until the task completes or the condition holds. */
    public void scanCardUntil(java.util.function.BooleanSupplier condition) {
        byte[] card = card(0.2f, 0.2f, 0.8f, 0.8f);
        // At most 12 frames, with the condition checked before each one.
        for (int i = 0; i < 12 && !condition.getAsBoolean(); i++) {
            feed(card, 1);
        }
    }

    public String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static AlertDialog dialog() {
        // The latest dialog stays here even after it is dismissed, so callers check isShowing().
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    public static void click(int button) {
        dialog().getButton(button).performClick();
        // Runs the work the click posted.
        idle(10);
    }

    public static void idle(long millis) {
        BehaviorSession.idle(millis);
    }

    /** Waits for the download or the upload (on their own threads) until the condition holds. */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        BehaviorSession.await(condition);
    }
}
