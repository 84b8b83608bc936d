package start;

import android.util.Base64;

import com.tencent.qcloud.image.auth.AbsCredentialProvider;
import com.tencent.qcloud.image.services.QImageClient;
import com.tencent.qcloud.image.services.QImageGlobalConfig;
import com.tencent.qcloud.image.services.model.FaceDeletePersonRequest;
import com.tencent.qcloud.image.services.model.FaceDetectRequest;
import com.tencent.qcloud.image.services.model.FaceGetPersonInfoRequest;
import com.tencent.qcloud.image.services.model.FaceNewPersonRequest;
import com.tencent.qcloud.standin.CloudStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The host's part for 004_image: creates the client against the loopback stand-in, makes a face-library round
 * trip and a detect call, and prints the results.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageStart {

    @Test
    public void start() throws Exception {
        CloudStandInServer server = new CloudStandInServer();
        // The host returned by start() must be set before the client is created.
        QImageGlobalConfig.setServerHost(server.start());
        QImageGlobalConfig.setHttpConnectTimeout(5000);
        // The signing step here only Base64-encodes its input. NO_WRAP keeps the result on one
        // line.
        QImageClient client = new QImageClient(RuntimeEnvironment.getApplication(), "1250000000",
                new AbsCredentialProvider("secret-id") {
                    @Override
                    protected String encrypt(String content) {
                        return Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
                    }
                });
        File image = File.createTempFile("face", ".jpg");
        // The file holds only the JPEG start-of-image and end-of-image markers, with no pixel data
        // between them.
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        try {
            // Create, read, detect, then delete, so the face library ends as it began.
            System.out.println(client.faceNewPerson(new FaceNewPersonRequest("bucket", "group1", "person1", image, "Ann", "staff")));
            System.out.println(client.faceGetInfo(new FaceGetPersonInfoRequest("bucket", "person1")));
            System.out.println(client.faceDetect(new FaceDetectRequest("bucket", image)));
            System.out.println(client.faceDeletePerson(new FaceDeletePersonRequest("bucket", "person1")));
        } finally {
            client.release();
            server.stop();
            image.delete();
        }
    }
}
