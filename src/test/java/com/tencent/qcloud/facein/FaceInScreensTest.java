package com.tencent.qcloud.facein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Surface;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.qcloud.facein.activity.FaceInEntryActivity;
import com.tencent.qcloud.facein.activity.IdCardRecognizeActivity;
import com.tencent.qcloud.facein.activity.IdCardRecognizeSampleActivity;
import com.tencent.qcloud.facein.activity.IdCardRecognizeSuccessActivity;
import com.tencent.qcloud.facein.common.LocalPathHelper;
import com.tencent.qcloud.facein.common.UserIdCardInfo;
import com.tencent.qcloud.facein.hardware.QCloudCameraPreview;
import com.tencent.qcloud.facein.hardware.QCloudPictureCamera;
import com.tencent.qcloud.facein.user.FaceInConfig;
import com.tencent.qcloud.standin.CloudStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;

/** The facein screens on the host's camera and the loopback stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FaceInScreensTest {

    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE};

    private CloudStandInServer server;

    @Before
    public void setUp() throws Exception {
        hostCameras();
        server = new CloudStandInServer();
        System.setProperty("qcloud.network.endpoint", "http://" + server.start());
        FaceInConfig.setAppid("1250000000");
        FaceInConfig.setBucket("facein");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("qcloud.network.endpoint");
    }

    /** A back camera (sensor 90) and a front one (sensor 270), as on a phone. */
    static void hostCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The surface a device would hand the preview once it is laid out. */
    static void surface(Activity activity, int previewId) {
        ((QCloudCameraPreview) activity.findViewById(previewId)).onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
    }

    private static int pattern(Activity activity) {
        return ReflectionHelpers.getField(activity, "pattern");
    }

    /** One preview frame (not all zero) from the ID-card screen's back camera, once it previews. */
    private static void frame(Activity activity) throws Exception {
        final Object helper = ReflectionHelpers.getField(activity, "recognizeHelper");
        waitFor(() -> {
            QCloudPictureCamera camera = ReflectionHelpers.getField(helper, "camera");
            return camera != null && camera.isStarted();
        });
        QCloudPictureCamera camera = ReflectionHelpers.getField(helper, "camera");
        Camera.Size size = camera.getCamera().getParameters().getPreviewSize();
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 0x80);
        Shadow.<ShadowCamera>extract(camera.getCamera()).invokePreviewCallback(nv21);
    }

    private ActivityController<IdCardRecognizeActivity> idCardScreen() {
        ActivityController<IdCardRecognizeActivity> controller = Robolectric.buildActivity(IdCardRecognizeActivity.class).setup();
        surface(controller.get(), R.id.id_card_recognize_preview);
        return controller;
    }

    @Test
    public void entryScreenClearsOldFilesAndOpensTheIdCardScreen() throws Exception {
        File old = new File(LocalPathHelper.getLocalImagePath(), "old.jpg");
        assertTrue(old.createNewFile());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);

        FaceInEntryActivity entry = Robolectric.buildActivity(FaceInEntryActivity.class).setup().get();
        assertFalse(old.exists());
        entry.findViewById(R.id.start_take_photo_bt).performClick();
        assertEquals(IdCardRecognizeActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());

        FaceInEntryActivity again = Robolectric.buildActivity(FaceInEntryActivity.class).setup().get();
        again.findViewById(R.id.look_up_example).performClick();
        assertEquals(IdCardRecognizeSampleActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        FaceInEntryActivity third = Robolectric.buildActivity(FaceInEntryActivity.class).setup().get();
        third.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(third.isFinishing());
    }

    @Test
    public void missingPermissionShowsTheDialogThatAsksAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);

        FaceInEntryActivity entry = Robolectric.buildActivity(FaceInEntryActivity.class).setup().get();
        assertEquals(4, shadowOf(entry).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(entry).clearNextStartedActivities();
        entry.findViewById(R.id.start_take_photo_bt).performClick();
        assertNull(shadowOf(entry).getNextStartedActivity());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, shadowOf(entry).getLastRequestedPermission().requestedPermissions.length);
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "land")
    public void idCardScreenScansTheFrontAndPhotographsTheBack() throws Exception {
        UserIdCardInfo.name = null;
        IdCardRecognizeActivity activity = idCardScreen().get();
        assertEquals(0, pattern(activity));
        frame(activity);
        waitFor(() -> pattern(activity) == 4);
        assertEquals("Test Person", UserIdCardInfo.name);
        assertEquals("110101199001010011", UserIdCardInfo.id);
        assertEquals("1 Test Road", UserIdCardInfo.addr);

        activity.findViewById(R.id.take_back_side_bt).performClick();
        assertEquals(1, pattern(activity));
        activity.findViewById(R.id.clickable_photo_text).performClick();
        assertEquals(3, pattern(activity));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.take_photo_bt).performClick();
        waitFor(() -> pattern(activity) == 5);
        assertEquals("Test Bureau", UserIdCardInfo.authority);
        assertEquals("2020.01.01-2040.01.01", UserIdCardInfo.date);
        assertEquals("0", server.received().get(0).get("card_type"));
        assertEquals("1", server.received().get(1).get("card_type"));

        activity.findViewById(R.id.take_back_side_bt).performClick();
        assertEquals(IdCardRecognizeSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "land")
    public void sixthFailedScanOffersPhotoOrScanAgain() throws Exception {
        server.failNext(6);
        IdCardRecognizeActivity activity = idCardScreen().get();
        frame(activity);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(0, pattern(activity));

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> pattern(activity) == 2);
        activity.findViewById(R.id.take_photo_bt).performClick();
        // The photo gets the first good reply: the five retries and the dialog took all six failures.
        waitFor(() -> pattern(activity) == 4);
        assertEquals(1, server.received().size());
    }

    @Test
    public void confirmScreenWritesEditsBack() throws Exception {
        UserIdCardInfo.name = "Test Person";
        UserIdCardInfo.id = "110101199001010011";
        IdCardRecognizeSuccessActivity activity = Robolectric.buildActivity(IdCardRecognizeSuccessActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.id_card_message_list);
        assertEquals(5, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = list.getChildAt(0).findViewById(R.id.id_card_message_value);
        assertEquals("Test Person", name.getText().toString());
        name.setText("Edited Person");
        assertEquals("Edited Person", UserIdCardInfo.name);
        assertEquals("110101199001010011", UserIdCardInfo.id);
    }

    @Test
    public void pictureCameraPreviewsFocusesAndTakesPictures() throws Exception {
        QCloudCameraPreview preview = new QCloudCameraPreview(RuntimeEnvironment.getApplication(), null);
        preview.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        final QCloudPictureCamera camera = new QCloudPictureCamera(Surface.ROTATION_0, Camera.CameraInfo.CAMERA_FACING_BACK);
        assertTrue(camera.prepare(preview));
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(90, camera.getTakePhotoOrientation());
        assertNotNull(camera.getPreviewSize());
        assertEquals(90, Shadow.<ShadowCamera>extract(camera.getCamera()).getDisplayOrientation());
        assertTrue(camera.start());
        assertTrue(Shadow.<ShadowCamera>extract(camera.getCamera()).isPreviewing());

        final boolean[] focused = new boolean[1];
        Thread focus = new Thread(() -> focused[0] = camera.autoFocus());
        focus.start();
        waitFor(() -> Shadow.<ShadowCamera>extract(camera.getCamera()).hasRequestedAutoFocus());
        Shadow.<ShadowCamera>extract(camera.getCamera()).invokeAutoFocusCallback(true, camera.getCamera());
        focus.join(5000);
        assertTrue(focused[0]);

        assertNotNull(camera.takePicture());
        assertFalse(camera.isStarted());
        assertTrue(camera.start());
        assertTrue(camera.stop());
        assertTrue(camera.release());
        assertNull(camera.getCamera());
    }
}
