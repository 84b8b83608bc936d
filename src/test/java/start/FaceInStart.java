package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qcloud.facein.R;
import com.tencent.qcloud.facein.activity.FaceInEntryActivity;
import com.tencent.qcloud.facein.activity.IdCardRecognizeActivity;
import com.tencent.qcloud.facein.hardware.QCloudCameraPreview;
import com.tencent.qcloud.facein.user.FaceInConfig;
import com.tencent.qcloud.standin.CloudStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/**
 * The host's part for facein: a phone's two cameras, the granted permissions and the service on the loopback
 * stand-in; launches FaceInEntryActivity, taps its start button as a user would, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class FaceInStart {

    @Test
    public void start() throws Exception {
        // The camera is registered under id 0 before any activity is built, so camera lookups
        // during setup find it.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // Permissions are granted before launch, so permission checks pass and no request dialog
        // interrupts the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE);
        CloudStandInServer server = new CloudStandInServer();
        // The endpoint is set before either activity is built, so they can pick it up. start()
        // supplies the host and port.
        System.setProperty("qcloud.network.endpoint", "http://" + server.start());
        FaceInConfig.setAppid("1250000000");
        FaceInConfig.setBucket("facein");

        Activity entry = Robolectric.buildActivity(FaceInEntryActivity.class).setup().get();
        print(entry);
        // The click only records an intent. The next screen is built by hand from that intent.
        entry.findViewById(R.id.start_take_photo_bt).performClick();

        Activity idCard = Robolectric.buildActivity(IdCardRecognizeActivity.class, shadowOf(entry).getNextStartedActivity())
                .setup().get();
        ((QCloudCameraPreview) idCard.findViewById(R.id.id_card_recognize_preview))
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        // Work on other threads gets 500 ms. If it takes longer, its results are missed in the
        // printout. idle then runs what was posted to the main looper meanwhile.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        print(idCard);
        server.stop();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Printing is depth-first in child order. A view that is not VISIBLE is skipped together with
     * its whole subtree, and empty texts are not printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
