package com.tencent.qcloud.facein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Surface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qcloud.facein.activity.FaceAliveDetectActivity;
import com.tencent.qcloud.facein.activity.FaceAliveDetectFailedActivity;
import com.tencent.qcloud.facein.activity.FaceAliveDetectSuccessActivity;
import com.tencent.qcloud.facein.activity.FaceInEntryActivity;
import com.tencent.qcloud.facein.activity.IdCardRecognizeActivity;
import com.tencent.qcloud.facein.activity.IdCardRecognizeSampleActivity;
import com.tencent.qcloud.facein.activity.IdCardRecognizeSuccessActivity;
import com.tencent.qcloud.facein.activity.ImageTakePhotoActivity;
import com.tencent.qcloud.facein.activity.OcrLipDetectActivity;
import com.tencent.qcloud.facein.common.LocalPathHelper;
import com.tencent.qcloud.facein.common.UserIdCardInfo;
import com.tencent.qcloud.facein.controler.FaceAliveDetectThread;
import com.tencent.qcloud.facein.hardware.QCloudCamera;
import com.tencent.qcloud.facein.hardware.QCloudCameraPreview;
import com.tencent.qcloud.facein.hardware.QCloudPictureCamera;
import com.tencent.qcloud.facein.hardware.QCloudVideoCamera;
import com.tencent.qcloud.facein.ui.IdCardRecognizeMaskView;
import com.tencent.qcloud.facein.user.FaceInConfig;
import com.tencent.qcloud.facein.user.FaceInFailedType;
import com.tencent.qcloud.facein.user.FaceInModelType;
import com.tencent.qcloud.facein.user.FaceInResultListener;
import com.tencent.qcloud.facein.user.IdCardInfo;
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
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** The facein screens on the host's camera and the loopback stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FaceInScreensTest {

    /**
     * Granting all five lets the entry screen open without asking; with only INTERNET granted it
     * asks for the other four.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE};

    private CloudStandInServer server;
    private final HostListener host = new HostListener();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** The host app's result listener: keeps the last outcome. */
    static class HostListener implements FaceInResultListener {
        /**
         * Volatile so the test thread, polling in waitFor, sees what the callback stored.
         * startCheck swaps in a fresh latch before each check, since one outcome counts this one
         * down for good.
         */
        volatile CountDownLatch done = new CountDownLatch(1);
        volatile FaceInModelType modelType;
        volatile IdCardInfo idCardInfo;
        volatile FaceInFailedType failedType;

        @Override
        public void onSuccess(FaceInModelType faceInModelType, IdCardInfo idCardInfo) {
            modelType = faceInModelType;
            this.idCardInfo = idCardInfo;
            done.countDown();
        }

        @Override
        public void onFailed(FaceInModelType faceInModelType, FaceInFailedType failedType) {
            modelType = faceInModelType;
            this.failedType = failedType;
            done.countDown();
        }
    }

    @Before
    public void setUp() throws Exception {
        hostCameras();
        // A 480P recording profile for camera 1, the front camera of hostCameras: 30 s, MPEG-4
        // with H.264 at 2 Mbit/s, 30 fps, 640x480, and mono AAC at 96 kbit/s and 44.1 kHz. The
        // tablet test copies it to camera 0.
        ShadowCamcorderProfile.addProfile(1, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(30,
                CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        FaceInConfig.setFaceInResultListener(host);
        // The loopback server's similarity is 80. At 70 every check passes. Compare passes at or
        // above its threshold, so 81 makes it fail; lip video must be strictly above, so 80
        // already fails there.
        FaceInConfig.setIdCardPersonCompareConfidence(70);
        FaceInConfig.setFaceAliveCompareConfidence(70);
        FaceInConfig.setLipVideoPersonCompareConfidence(70);
        server = new CloudStandInServer();
        System.setProperty("qcloud.network.endpoint", "http://" + server.start());
        FaceInConfig.setAppid("1250000000");
        FaceInConfig.setBucket("facein");
    }

    @After
    public void tearDown() {
        // setup() left every listed screen resumed, so pause, stop, destroy is the order the
        // lifecycle allows.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Cleared so the next test's setUp points the endpoint at its own server.
        server.stop();
        System.clearProperty("qcloud.network.endpoint");
    }

    /** A back camera (sensor 90) and a front one (sensor 270), as on a phone. */
    static void hostCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Each test builds its screens on these two cameras; a sensor at 90 on the back gives the
        // picture camera test its 90 degree orientations.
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
        // Each pass idles the main looper so work posted from worker threads runs. The 20 ms sleep
        // lets those threads go on.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle so work posted in the pass that met the condition has run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The surface a device would hand the preview once it is laid out. */
    static void surface(Activity activity, int previewId) {
        ((QCloudCameraPreview) activity.findViewById(previewId)).onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
    }

    /**
     * The screen's private step. The tests see 0 while the front is scanned and 4 once it is read.
     * Then 1 after "take back side" and 3 after the photo text, then 5 once the back is read. The
     * dialog's positive button gives 2.
     */
    private static int pattern(Activity activity) {
        return ReflectionHelpers.getField(activity, "pattern");
    }

    /** One preview frame (not all zero) from the ID-card screen's back camera, once it previews. */
    private static void frame(Activity activity) throws Exception {
        final Object helper = ReflectionHelpers.getField(activity, "recognizeHelper");
        // The helper makes and starts its camera on its own time; a frame sent before the preview
        // runs reaches no callback.
        waitFor(() -> {
            QCloudPictureCamera camera = ReflectionHelpers.getField(helper, "camera");
            return camera != null && camera.isStarted();
        });
        QCloudPictureCamera camera = ReflectionHelpers.getField(helper, "camera");
        Camera.Size size = camera.getCamera().getParameters().getPreviewSize();
        // NV21 is a full luma plane plus interleaved chroma at a quarter size each: for 640x480,
        // 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 0x80);
        Shadow.<ShadowCamera>extract(camera.getCamera()).invokePreviewCallback(nv21);
    }

    /** Opens a screen; tearDown takes it through pause to destroy, as the system does when it goes. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        // Kept so tearDown can take the screen down; screens built outside open() must be stopped
        // and destroyed by their test.
        screens.add(screen);
        return screen.get();
    }

    private IdCardRecognizeActivity idCardScreen() {
        IdCardRecognizeActivity activity = open(IdCardRecognizeActivity.class, null);
        // Robolectric never lays out a texture view, so without this the camera would wait for its
        // surface forever.
        surface(activity, R.id.id_card_recognize_preview);
        return activity;
    }

    @Test
    public void entryScreenClearsOldFilesAndOpensTheIdCardScreen() throws Exception {
        File old = new File(LocalPathHelper.getLocalImagePath(), "old.jpg");
        assertTrue(old.createNewFile());
        // Granted before the screen opens so its permission check passes and the button starts the
        // next screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);

        FaceInEntryActivity entry = open(FaceInEntryActivity.class, null);
        // Creating the entry screen already removed earlier files from the local image path.
        assertFalse(old.exists());
        entry.findViewById(R.id.start_take_photo_bt).performClick();
        assertEquals(IdCardRecognizeActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());

        FaceInEntryActivity again = open(FaceInEntryActivity.class, null);
        again.findViewById(R.id.look_up_example).performClick();
        assertEquals(IdCardRecognizeSampleActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        FaceInEntryActivity third = open(FaceInEntryActivity.class, null);
        third.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(third.isFinishing());
    }

    @Test
    public void missingPermissionShowsTheDialogThatAsksAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);

        FaceInEntryActivity entry = open(FaceInEntryActivity.class, null);
        // Only INTERNET was granted, so four of the five permissions are asked for.
        assertEquals(4, shadowOf(entry).getLastRequestedPermission().requestedPermissions.length);
        // Clears anything started so far, so the null below shows the click started nothing.
        shadowOf(entry).clearNextStartedActivities();
        entry.findViewById(R.id.start_take_photo_bt).performClick();
        assertNull(shadowOf(entry).getNextStartedActivity());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // CAMERA was granted in between, so asking again covers the three still missing.
        assertEquals(3, shadowOf(entry).getLastRequestedPermission().requestedPermissions.length);
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "land")
    public void idCardScreenScansTheFrontAndPhotographsTheBack() throws Exception {
        // UserIdCardInfo keeps its static fields across tests. Name and date are cleared so the
        // asserts and the wait on date see only this run's values.
        UserIdCardInfo.name = null;
        UserIdCardInfo.date = null;
        IdCardRecognizeActivity activity = idCardScreen();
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
        // The worker sets the pattern before it stores the back side's fields.
        waitFor(() -> pattern(activity) == 5 && UserIdCardInfo.date != null);
        assertEquals("Test Bureau", UserIdCardInfo.authority);
        assertEquals("2020.01.01-2040.01.01", UserIdCardInfo.date);
        // The front is sent as card_type 0 and the back as 1.
        assertEquals("0", server.received().get(0).get("card_type"));
        assertEquals("1", server.received().get(1).get("card_type"));

        // At step 5 the same button opens the confirm screen instead of the back side.
        activity.findViewById(R.id.take_back_side_bt).performClick();
        assertEquals(IdCardRecognizeSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "land")
    public void sixthFailedScanOffersPhotoOrScanAgain() throws Exception {
        // The scan shows its dialog at the sixth failed reply; until then the step stays 0.
        server.failNext(6);
        IdCardRecognizeActivity activity = idCardScreen();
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
    public void maskViewRunsOneScanLine() {
        IdCardRecognizeMaskView mask = new IdCardRecognizeMaskView(RuntimeEnvironment.getApplication(), null);
        ValueAnimator frontScanLine = ReflectionHelpers.getField(mask, "scanAnimation");
        // Step 1 is a back-side step: the front's scan line must stay off so only one line runs.
        mask.changePattern(1);
        assertFalse(frontScanLine.isStarted());
    }

    @Test
    public void confirmScreenWritesEditsBack() throws Exception {
        UserIdCardInfo.name = "Test Person";
        UserIdCardInfo.id = "110101199001010011";
        IdCardRecognizeSuccessActivity activity = open(IdCardRecognizeSuccessActivity.class, null);
        ListView list = activity.findViewById(R.id.id_card_message_list);
        // Five rows, though only name and id are set here.
        assertEquals(5, list.getAdapter().getCount());
        // Lets the list lay out its rows before getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = list.getChildAt(0).findViewById(R.id.id_card_message_value);
        assertEquals("Test Person", name.getText().toString());
        name.setText("Edited Person");
        // The edit is written to UserIdCardInfo as the text changes, with no save click; the
        // untouched id stays as it was.
        assertEquals("Edited Person", UserIdCardInfo.name);
        assertEquals("110101199001010011", UserIdCardInfo.id);
    }

    @Test
    public void pictureCameraPreviewsFocusesAndTakesPictures() throws Exception {
        QCloudCameraPreview preview = new QCloudCameraPreview(RuntimeEnvironment.getApplication(), null);
        preview.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        final QCloudPictureCamera camera = new QCloudPictureCamera(Surface.ROTATION_0, Camera.CameraInfo.CAMERA_FACING_BACK);
        // With no preview, prepare fails and opens no camera.
        assertFalse(camera.prepare(null));
        assertNull(camera.getCamera());
        assertTrue(camera.prepare(preview));
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // The back sensor sits at 90 and the display at ROTATION_0, so photo and display
        // orientation both come out 90.
        assertEquals(90, camera.getTakePhotoOrientation());
        assertNotNull(camera.getPreviewSize());
        assertEquals(90, Shadow.<ShadowCamera>extract(camera.getCamera()).getDisplayOrientation());
        assertTrue(camera.start());
        assertTrue(Shadow.<ShadowCamera>extract(camera.getCamera()).isPreviewing());

        final boolean[] focused = new boolean[1];
        // autoFocus blocks until the focus callback comes, so it runs off the test thread. The
        // test waits until focus is requested, then answers it with success.
        Thread focus = new Thread(() -> focused[0] = camera.autoFocus());
        focus.start();
        waitFor(() -> Shadow.<ShadowCamera>extract(camera.getCamera()).hasRequestedAutoFocus());
        Shadow.<ShadowCamera>extract(camera.getCamera()).invokeAutoFocusCallback(true, camera.getCamera());
        // Bounded, so a focus call that never returns fails the assert instead of hanging the run.
        focus.join(5000);
        assertTrue(focused[0]);

        assertNotNull(camera.takePicture());
        // Taking a picture stops the camera's preview, so it must be started again before it can
        // stop.
        assertFalse(camera.isStarted());
        assertTrue(camera.start());
        assertTrue(camera.stop());
        assertTrue(camera.release());
        assertNull(camera.getCamera());
    }

    /** A tablet's back camera: its sensor sits at 0 degrees. */
    @Test
    public void videoCameraRecordsWithTheBackCameraInItsNaturalRotation() throws Exception {
        // A default CameraInfo has facing 0, the back, and orientation 0. It replaces camera 0 of
        // hostCameras.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // setUp added a profile only for camera 1; the back camera records with a copy of it.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, CamcorderProfile.get(1, CamcorderProfile.QUALITY_480P));
        QCloudCameraPreview preview = new QCloudCameraPreview(RuntimeEnvironment.getApplication(), null);
        preview.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        QCloudVideoCamera camera = new QCloudVideoCamera(Surface.ROTATION_0, Camera.CameraInfo.CAMERA_FACING_BACK);
        assertTrue(camera.prepare(preview) && camera.start());
        assertTrue(camera.startRecord(LocalPathHelper.getLocalVideoPath() + "back.mp4"));
        assertTrue(camera.stopRecord());
    }

    /**
     * From the confirm screen with the card of the stand-in server, "next" opens the check of this model; the
     * device then hands that check's preview its surface.
     */
    private Activity startCheck(FaceInModelType modelType, Class<? extends Activity> checkActivity) {
        UserIdCardInfo.name = "Test Person";
        UserIdCardInfo.id = "110101199001010011";
        FaceInConfig.setOcrModel(modelType);
        host.done = new CountDownLatch(1);
        IdCardRecognizeSuccessActivity confirm = open(IdCardRecognizeSuccessActivity.class, null);
        confirm.findViewById(R.id.next_step_bt).performClick();
        // The check is opened with this intent so it gets whatever the confirm screen put in it.
        Intent intent = shadowOf(confirm).getNextStartedActivity();
        assertEquals(checkActivity.getName(), intent.getComponent().getClassName());
        Activity check = open(checkActivity, intent);
        surface(check, R.id.preview);
        return check;
    }

    /** Waits for the host's outcome and returns the result screen the check opened. */
    private String outcome(Activity check) throws Exception {
        // Both the host's outcome and the check finishing must be seen: only then has the check
        // started its result screen.
        waitFor(() -> host.done.getCount() == 0 && check.isFinishing());
        return shadowOf(check).getNextStartedActivity().getComponent().getClassName();
    }

    /** Waits until the detect thread of a check blocks on a new latch, other than the one given. */
    private static CountDownLatch blocked(Object thread, CountDownLatch previous) throws Exception {
        waitFor(() -> {
            CountDownLatch blocker = ReflectionHelpers.getField(thread, "blocker");
            // The thread takes a new latch for each wait. A latch other than the previous one and
            // still closed shows it is now blocked on the next step.
            return blocker != null && blocker != previous && blocker.getCount() > 0;
        });
        return ReflectionHelpers.getField(thread, "blocker");
    }

    @Test
    public void photoCompareSucceedsAtTheThresholdAndFailsAboveIt() throws Exception {
        Activity check = startCheck(FaceInModelType.OCR_ID_CARD_IMAGE_COMPARE, ImageTakePhotoActivity.class);
        // Waiting until the thread blocks keeps the click from coming before the thread is ready
        // for it.
        blocked(ReflectionHelpers.getField(check, "takePhotoThread"), null);
        check.findViewById(R.id.take_photo_bt).performClick();
        assertEquals(FaceAliveDetectSuccessActivity.class.getName(), outcome(check));
        assertEquals(FaceInModelType.OCR_ID_CARD_IMAGE_COMPARE, host.modelType);
        assertEquals("110101199001010011", host.idCardInfo.getIdNumber());
        CloudStandInServer.Request compare = server.received().get(0);
        assertEquals("/face/idcardcompare", compare.path);
        assertEquals("Test Person", compare.get("idcard_name"));

        // 81 is above the similarity of 80, so the same photo fails.
        FaceInConfig.setIdCardPersonCompareConfidence(81);
        check = startCheck(FaceInModelType.OCR_ID_CARD_IMAGE_COMPARE, ImageTakePhotoActivity.class);
        blocked(ReflectionHelpers.getField(check, "takePhotoThread"), null);
        check.findViewById(R.id.take_photo_bt).performClick();
        assertEquals(FaceAliveDetectFailedActivity.class.getName(), outcome(check));
        assertEquals(FaceInFailedType.FACE_IN_SIMILARITY_LOW, host.failedType);
    }

    /**
     * The engine stand-in holds no licence and finds no face, so the test begins behind that check: it plays the
     * engine's head shake and wink (with the engine's face image) by releasing the thread's latch.
     */
    private void headShakeAndWink(Activity check) throws Exception {
        Object thread = ReflectionHelpers.getField(check, "detectThread");
        CountDownLatch headShake = blocked(thread, null);
        // The face image must be in place before the head shake is released, since the compare
        // after the wink uses it.
        ReflectionHelpers.setField(thread, "image", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        headShake.countDown();
        // The second latch is the wink's.
        blocked(thread, headShake).countDown();
    }

    @Test
    public void livenessCheckReportsToTheHostAndOpensTheResultScreen() throws Exception {
        Activity check = startCheck(FaceInModelType.OCR_ID_CARD_FACE_ALIVE_COMPARE, FaceAliveDetectActivity.class);
        TextView tip = check.findViewById(R.id.tip);
        assertEquals(check.getString(R.string.please_shake_head), tip.getText().toString());
        headShakeAndWink(check);
        assertEquals(FaceAliveDetectSuccessActivity.class.getName(), outcome(check));
        // The tip still shows the wink prompt after the outcome.
        assertEquals(check.getString(R.string.please_wink), tip.getText().toString());
        assertEquals(FaceInModelType.OCR_ID_CARD_FACE_ALIVE_COMPARE, host.modelType);
        assertEquals("Test Person", host.idCardInfo.getName());

        // 81 is above the similarity of 80, so the same session fails.
        FaceInConfig.setFaceAliveCompareConfidence(81);
        check = startCheck(FaceInModelType.OCR_ID_CARD_FACE_ALIVE_COMPARE, FaceAliveDetectActivity.class);
        headShakeAndWink(check);
        assertEquals(FaceAliveDetectFailedActivity.class.getName(), outcome(check));
        assertEquals(FaceInFailedType.FACE_IN_SIMILARITY_LOW, host.failedType);
    }

    /**
     * The engine's wink may come while the thread still tells of the head shake; a second session on the same thread
     * then waits for a new head shake.
     */
    @Test
    public void livenessKeepsAWinkSeenDuringTheHeadShakeAndStartsAgainFromTheHeadShake() throws Exception {
        Activity check = startCheck(FaceInModelType.OCR_ID_CARD_FACE_ALIVE_COMPARE, FaceAliveDetectActivity.class);
        FaceAliveDetectThread thread = ReflectionHelpers.getField(check, "detectThread");
        FaceAliveDetectThread.FaceAliveDetectListener screen = ReflectionHelpers.getField(thread, "detectListener");
        thread.setDetectListener((FaceAliveDetectThread.FaceAliveDetectListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{FaceAliveDetectThread.FaceAliveDetectListener.class},
                (proxy, method, args) -> {
                    // The wink is marked and the lock is opened before the screen hears of the
                    // head shake, as if the engine winked during that report.
                    if (method.getName().equals("onHeadShake")) {
                        // the engine's wink, as the timer takes it
                        ReflectionHelpers.setField(thread, "hasDetectedWink", true);
                        ReflectionHelpers.callInstanceMethod(thread, "unlock");
                    }
                    // Every call is passed on to the screen's own listener unchanged.
                    return method.invoke(screen, args);
                }));
        ReflectionHelpers.setField(thread, "image", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        // Only the head shake's latch is released; the wink seen during it carries the session to
        // its end.
        blocked(thread, null).countDown();
        assertEquals(FaceAliveDetectSuccessActivity.class.getName(), outcome(check));

        // A worker parked in lock() shows the second session waits for a new head shake instead of
        // passing on the old wink.
        thread.start();
        waitFor(() -> Thread.getAllStackTraces().entrySet().stream().anyMatch(worker ->
                worker.getKey().getState() == Thread.State.WAITING && Arrays.stream(worker.getValue()).anyMatch(call ->
                        call.getClassName().equals(FaceAliveDetectThread.class.getName()) && call.getMethodName().equals("lock"))));
    }

    @Test
    public void withoutCamerasEachCheckFails() throws Exception {
        // With no camera info, no camera can be opened, so every check must report a failure.
        ShadowCamera.clearCameraInfo();
        Object[][] checks = {{FaceInModelType.OCR_ID_CARD_IMAGE_COMPARE, ImageTakePhotoActivity.class},
                {FaceInModelType.OCR_ID_CARD_FACE_ALIVE_COMPARE, FaceAliveDetectActivity.class},
                {FaceInModelType.OCR_ID_CARD_LIP_VIDEO_COMPARE, OcrLipDetectActivity.class}};
        for (Object[] modelAndCheck : checks) {
            Activity check = startCheck((FaceInModelType) modelAndCheck[0], (Class<? extends Activity>) modelAndCheck[1]);
            assertEquals(FaceAliveDetectFailedActivity.class.getName(), outcome(check));
            assertEquals(modelAndCheck[0], host.modelType);
        }
    }

    /** A check left while its camera waits for the surface: once the surface comes, the camera is released. */
    @Test
    public void checkLeftBeforeItsCameraIsReadyReleasesIt() throws Exception {
        for (Class<? extends Activity> type : Arrays.asList(ImageTakePhotoActivity.class, FaceAliveDetectActivity.class,
                OcrLipDetectActivity.class)) {
            // Left at pause before the surface comes. This screen is not in the list, so the test
            // stops and destroys it.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup().pause();
            boolean photo = type == ImageTakePhotoActivity.class;
            Object thread = ReflectionHelpers.getField(screen.get(), photo ? "takePhotoThread" : "detectThread");
            // The surface comes only after the screen was left.
            surface(screen.get(), R.id.preview);
            // The thread blocks again, and the camera it opened on the late surface is already
            // gone.
            waitFor(() -> ReflectionHelpers.getField(thread, "blocker") != null
                    && ((QCloudCamera) ReflectionHelpers.getField(thread, photo ? "camera" : "videoCamera")).getCamera() == null);
            screen.stop().destroy();
        }
    }

    /** Behind the licence check the test plays the engine's first face; the device's recorder writes the video. */
    private void lipVideo(Activity check) throws Exception {
        Object thread = ReflectionHelpers.getField(check, "detectThread");
        blocked(thread, null).countDown();
        waitFor(() -> ReflectionHelpers.getField(thread, "videoPath") != null);
        // The shadow recorder writes no file; creating one at the path gives the upload a file to
        // send.
        assertTrue(new File((String) ReflectionHelpers.getField(thread, "videoPath")).createNewFile());
    }

    @Test
    public void lipVideoCheckReadsTheDigitsAndComparesTheVideo() throws Exception {
        Activity check = startCheck(FaceInModelType.OCR_ID_CARD_LIP_VIDEO_COMPARE, OcrLipDetectActivity.class);
        lipVideo(check);
        assertEquals(FaceAliveDetectSuccessActivity.class.getName(), outcome(check));
        assertEquals(FaceInModelType.OCR_ID_CARD_LIP_VIDEO_COMPARE, host.modelType);
        // The four digits are fetched first; the video upload comes second and sends them back as
        // validate_data.
        assertEquals("/face/livegetfour", server.received().get(0).path);
        CloudStandInServer.Request video = server.received().get(1);
        assertEquals("/face/idcardlivedetectfour", video.path);
        assertTrue(video.get("validate_data").matches("[0-9]{4}"));
        assertTrue(video.files.containsKey("video"));

        // Lip video must be strictly above its threshold, and 80 equals the similarity, so it
        // fails.
        FaceInConfig.setLipVideoPersonCompareConfidence(80);
        check = startCheck(FaceInModelType.OCR_ID_CARD_LIP_VIDEO_COMPARE, OcrLipDetectActivity.class);
        lipVideo(check);
        assertEquals(FaceAliveDetectFailedActivity.class.getName(), outcome(check));
        assertEquals(FaceInFailedType.FACE_IN_SIMILARITY_LOW, host.failedType);
    }
}
