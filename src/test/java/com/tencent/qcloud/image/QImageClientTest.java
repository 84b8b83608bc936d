package com.tencent.qcloud.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.tencent.qcloud.image.auth.AbsCredentialProvider;
import com.tencent.qcloud.image.net.body.Base64FileRequestBody;
import com.tencent.qcloud.image.services.QImageClient;
import com.tencent.qcloud.image.services.QImageGlobalConfig;
import com.tencent.qcloud.image.services.exception.ClientException;
import com.tencent.qcloud.image.services.exception.ClientExceptionType;
import com.tencent.qcloud.image.services.exception.ServerException;
import com.tencent.qcloud.image.services.exception.ServerExceptionType;
import com.tencent.qcloud.image.services.model.*;
import com.tencent.qcloud.standin.CloudStandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okio.Buffer;

/**
 * Each job of the image client through QImageClient against the loopback stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class QImageClientTest {

    /**
     * APPID and BUCKET both appear in the sign source, which the sign test matches as
     * a=APPID&b=BUCKET.
     */
    private static final String APPID = "1250000000";
    private static final String BUCKET = "test";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test method, so each test has its own server, started in
     * setUp and stopped in tearDown.
     */
    private final CloudStandInServer server = new CloudStandInServer();
    private QImageClient client;
    private File image;

    /** Signs with the Base64 of the sign source, so a test can read what was signed. */
    static final class Base64Provider extends AbsCredentialProvider {
        Base64Provider() {
            // This secret appears as k=SECRET in the sign source that the sign test decodes.
            super("SECRET");
        }

        @Override
        protected String encrypt(String content) {
            // NO_WRAP keeps the Authorization header on one line, and the sign test decodes it
            // with the same flag.
            return Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
        }
    }

    @Before
    public void setUp() throws IOException {
        // QImageGlobalConfig is static and shared by every client, so anything set here or in a
        // test is put back in tearDown.
        QImageGlobalConfig.setServerHost(server.start());
        QImageGlobalConfig.setHttpConnectTimeout(5000);
        // The client is made only after the host is set. The settings test makes its own clients
        // after changing https, read timeout and concurrency.
        client = new QImageClient(RuntimeEnvironment.getApplication(), APPID, new Base64Provider());
        // The file holds 64 zero bytes. The tag test expects their Base64, and the size test sets
        // a limit of 10 bytes to fall below it.
        image = file("face.jpg", 64);
    }

    @After
    public void tearDown() {
        client.release();
        server.stop();
        // Each global goes back to the value the other tests rely on, so a test that fails midway
        // cannot pass https, a 600 ms timeout or a 10-byte limit on to the next one.
        QImageGlobalConfig.setServerHost(null);
        QImageGlobalConfig.setHttpsProtocol(false);
        QImageGlobalConfig.setHttpReadTimeout(60000);
        QImageGlobalConfig.setMaxRequestConcurrentNumber(5);
        QImageGlobalConfig.setMaxFaceRecognizeImageSize(1467392);
    }

    /**
     * Writes size zero bytes. The name is the file name the server sees for an uploaded part.
     */
    private File file(String name, int size) throws IOException {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Throws if the server has received nothing.
     */
    private CloudStandInServer.Request lastRequest() {
        List<CloudStandInServer.Request> received = server.received();
        return received.get(received.size() - 1);
    }

    @Test
    public void ocrIdCardReadsTheAskedSide() throws Exception {
        OcrIdCardResult face = client.ocrIdCard(new OcrIdCardRequest(BUCKET, image.getPath(), true));
        assertEquals(0, face.getCode());
        assertNull(face.getBackSideResults());
        // Results from a local path are keyed by the file name, and results from URLs by the URL.
        assertEquals("Test Person", face.getFaceSideResults().get("face.jpg").getName());
        // true asks for the face side, which is sent as card_type 0. Only the map for the side
        // asked for is filled.
        assertEquals("0", lastRequest().get("card_type"));

        OcrIdCardResult back = client.ocrIdCard(new OcrIdCardRequest(BUCKET, Collections.singleton("http://a/1.jpg"), false));
        assertNull(back.getFaceSideResults());
        assertEquals("Test Bureau", back.getBackSideResults().get("http://a/1.jpg").getAuthority());
    }

    @Test
    public void ocrNameCardReturnsTheImageWhenAsked() throws Exception {
        OcrNameCardResult result = client.ocrNameCard(new OcrNameCardRequest(BUCKET, image.getPath(), true));
        OcrNameCardResult.NameCardResult card = result.getNameCardResults().get("face.jpg");
        assertEquals("Test Person", card.getName());
        // The card image is returned only because the request passed true.
        assertNotNull(card.getBase64Image());
    }

    @Test
    public void pornDetectGivesOneResultPerUrl() throws Exception {
        HashSet<String> urls = new HashSet<>(java.util.Arrays.asList("http://a/1.jpg", "http://a/2.jpg"));
        PornDetectResult result = client.pornDetect(new PornDetectRequest(BUCKET, urls));
        assertEquals(urls, result.getPornResults().keySet());
        // A delta of 0 makes this an exact comparison.
        assertEquals(95.0, result.getPornResults().get("http://a/1.jpg").getNormalScore(), 0);
    }

    @Test
    public void imageTagDetectSendsTheFileAsBase64() throws Exception {
        ImageTagDetectResult result = client.imageTagDetect(new ImageTagDetectRequest(BUCKET, image));
        assertEquals("person", result.getImageTags().get(0).getTagName());
        // The "image" field is unwrapped Base64 (NO_WRAP), unlike Base64FileRequestBody, which
        // uses DEFAULT.
        assertEquals(Base64.encodeToString(new byte[64], Base64.NO_WRAP), lastRequest().get("image"));
    }

    @Test
    public void faceDetectAndShape() throws Exception {
        FaceDetectResult detect = client.faceDetect(new FaceDetectRequest(BUCKET, image));
        assertEquals(0, detect.getCode());
        assertEquals(1, detect.getFaces().size());
        // A file goes as a multipart part named "image" that carries its own file name.
        assertEquals("face.jpg", lastRequest().files.get("image").filename);

        FaceShapeRequest shapeRequest = new FaceShapeRequest(BUCKET, "http://a/1.jpg");
        shapeRequest.setMode(1);
        FaceShapeResult shape = client.faceShape(shapeRequest);
        assertEquals(1, shape.getFaceShapes().size());
        assertEquals("1", lastRequest().get("mode"));
    }

    @Test
    public void faceLibraryCallsAgree() throws Exception {
        FaceNewPersonResult created = client.faceNewPerson(new FaceNewPersonRequest(BUCKET, "group1", "person1", image, "Ann", "t1"));
        assertEquals(Collections.singletonList("group1"), created.getGroupIds());
        assertEquals(Collections.singletonList("group1"), client.faceGetGroupIds(new FaceGetGroupIdsRequest(BUCKET)).getGroupIds());
        assertEquals(Collections.singletonList("person1"), client.faceGetPersonIds(new FaceGetPersonIdsRequest(BUCKET, "group1")).getPersonIds());

        FaceAddFaceResult added = client.faceAddFace(new FaceAddFaceRequest(BUCKET, "person1", image.getPath(), null));
        assertEquals(1, added.getAdded());
        String newFace = added.getFaceIds().get(0);
        // The person was created with one face from its image, so adding one gives two.
        assertEquals(2, client.faceGetFaceIds(new FaceGetFaceIdsRequest(BUCKET, "person1")).getFaceIds().size());
        assertEquals(newFace, client.faceGetFaceInfo(new FaceGetFaceInfoRequest(BUCKET, newFace)).getFace().getFaceId());

        // Passing null leaves the tag as it was; "t1" is still read back below.
        assertEquals(0, client.faceSetInfo(new FaceSetPersonInfoRequest(BUCKET, "person1", "Bob", null)).getCode());
        FaceGetPersonInfoResult info = client.faceGetInfo(new FaceGetPersonInfoRequest(BUCKET, "person1"));
        assertEquals("Bob", info.getPersonName());
        assertEquals("t1", info.getTag());

        FaceDeleteFaceResult deletedFace = client.faceDeleteFace(new FaceDeleteFaceRequest(BUCKET, "person1", Collections.singleton(newFace)));
        assertEquals(Collections.singletonList(newFace), deletedFace.getFaceIds());
        assertEquals(1, client.faceGetFaceIds(new FaceGetFaceIdsRequest(BUCKET, "person1")).getFaceIds().size());

        assertEquals(1, client.faceDeletePerson(new FaceDeletePersonRequest(BUCKET, "person1")).getDeleted());
        // A call on a deleted person returns a nonzero code instead of throwing.
        assertTrue(client.faceGetFaceIds(new FaceGetFaceIdsRequest(BUCKET, "person1")).getCode() != 0);
    }

    @Test
    public void faceCompareIdentifyAndVerify() throws Exception {
        FaceCompareResult compare = client.faceCompare(new FaceCompareRequest(BUCKET, image, file("other.png", 8)));
        assertEquals(0, compare.getFailFlag());
        // The second image goes as the part "imageB", under its own file name.
        assertEquals("other.png", lastRequest().files.get("imageB").filename);

        // The person is created from a URL so that identify has a candidate in group1.
        client.faceNewPerson(new FaceNewPersonRequest(BUCKET, "group1", "person1", "http://a/1.jpg"));
        FaceIdentifyResult identify = client.faceIdentify(new FaceIdentifyRequest(BUCKET, "group1", image));
        assertEquals("person1", identify.getCandidates().get(0).getPersonId());
        FaceVerifyResult verify = client.faceVerify(new FaceVerifyRequest(BUCKET, "person1", image));
        assertTrue(verify.isMatch());
    }

    /** A route that holds its reply until released, so a call can be ended while it waits. */
    private CountDownLatch holdDetect() {
        CountDownLatch release = new CountDownLatch(1);
        server.route("/face/detect", r -> {
            try {
                // The wait is capped at 5 s so a server thread cannot hang if the latch is never
                // counted down.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            return new JSONObject();
        });
        return release;
    }

    /** Runs a detect call that the given action ends from another thread; returns the exception type. */
    private ServerExceptionType endBlockedDetect(FaceDetectRequest request, Runnable action) throws Exception {
        Thread canceller = new Thread(() -> {
            // Waits until the server holds the request, so the action ends a call already in
            // flight rather than one not yet sent.
            while (server.received().isEmpty()) {
                Thread.yield();
            }
            action.run();
        });
        canceller.start();
        try {
            client.faceDetect(request);
            fail("the blocked call returned");
            return null;
        } catch (ServerException e) {
            return e.getExceptionType();
        } finally {
            // The join is bounded so a stuck canceller cannot hang the test.
            canceller.join(5000);
        }
    }

    @Test
    public void cancelAndReleaseEndABlockedCall() throws Exception {
        CountDownLatch release = holdDetect();
        FaceDetectRequest request = new FaceDetectRequest(BUCKET, image);
        // A call ended by cancelling its request id fails with HTTP_BODY_NULL.
        assertEquals(ServerExceptionType.HTTP_BODY_NULL, endBlockedDetect(request, () -> client.cancel(request.getRequestId())));
        assertEquals(ServerExceptionType.HTTP_BODY_NULL, endBlockedDetect(new FaceDetectRequest(BUCKET, image), () -> {
            // The first call already left one request on the server, so this waits for the second
            // to arrive before releasing.
            while (server.received().size() < 2) {
                Thread.yield();
            }
            client.release();
        }));
        // Frees both held server threads now instead of letting each wait out its 5 s.
        release.countDown();
    }

    @Test
    public void interruptedCallFailsAndStaysInterrupted() throws Exception {
        // The flag is set before the call, which then fails as a connection failure.
        Thread.currentThread().interrupt();
        try {
            client.faceDetect(new FaceDetectRequest(BUCKET, "http://a/1.jpg"));
            fail("the interrupted call returned");
        } catch (ServerException e) {
            assertEquals(ServerExceptionType.SERVER_CONNECT_FAILED, e.getExceptionType());
        }
        // Thread.interrupted() checks the flag and also clears it, so the interrupt does not carry
        // over to later tests on this thread.
        assertTrue(Thread.interrupted());
    }

    @Test
    public void base64FileBodyWritesTheEncodedFileAndItsLength() throws Exception {
        Base64FileRequestBody body = new Base64FileRequestBody(file("body.jpg", 100), "text/plain");
        Buffer sink = new Buffer();
        body.writeTo(sink);
        // 100 bytes encode to 136 characters. DEFAULT breaks the line after 76 and adds a final
        // newline, giving 138 bytes, and contentLength must count those breaks too.
        assertEquals(Base64.encodeToString(new byte[100], Base64.DEFAULT), sink.snapshot().utf8());
        assertEquals(sink.size(), body.contentLength());
    }

    @Test
    public void retriedCallKeepsItsReplyAndGivesUpAfterThreeTries() throws Exception {
        // One failed reply is retried and the retry's reply is used. Three failures in a row end
        // the call, so the client makes at most three tries.
        server.failNext(1);
        assertEquals(0, client.faceDetect(new FaceDetectRequest(BUCKET, image)).getCode());

        server.failNext(3);
        try {
            client.faceDetect(new FaceDetectRequest(BUCKET, image));
            fail();
        } catch (ServerException e) {
            assertEquals(ServerExceptionType.SERVER_CONNECT_FAILED, e.getExceptionType());
        }
    }

    @Test
    public void globalSettingsTakeEffect() throws Exception {
        // An https client cannot talk to the plain server, so the call fails to connect.
        QImageGlobalConfig.setHttpsProtocol(true);
        QImageClient httpsClient = new QImageClient(RuntimeEnvironment.getApplication(), APPID, new Base64Provider());
        try {
            httpsClient.faceDetect(new FaceDetectRequest(BUCKET, "http://a/1.jpg"));
            fail("an https call reached the plain server");
        } catch (ServerException e) {
            assertEquals(ServerExceptionType.SERVER_CONNECT_FAILED, e.getExceptionType());
        } finally {
            httpsClient.release();
        }
        // Reset before slowClient is made so that it speaks plain http.
        QImageGlobalConfig.setHttpsProtocol(false);

        // A 600 ms read timeout against the held detect route, which waits up to 5 s, shows up as
        // a connection failure.
        QImageGlobalConfig.setHttpReadTimeout(600);
        QImageGlobalConfig.setMaxRequestConcurrentNumber(1);
        QImageClient slowClient = new QImageClient(RuntimeEnvironment.getApplication(), APPID, new Base64Provider());
        CountDownLatch release = holdDetect();
        AtomicInteger inFlight = new AtomicInteger();
        AtomicInteger mostInFlight = new AtomicInteger();
        server.route("/face/compare", r -> {
            // Records the highest number of compare calls in progress at once.
            mostInFlight.accumulateAndGet(inFlight.incrementAndGet(), Math::max);
            try {
                // 300 ms is long enough that two calls without a limit would overlap.
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
            }
            inFlight.decrementAndGet();
            return new JSONObject();
        });
        try {
            slowClient.faceDetect(new FaceDetectRequest(BUCKET, "http://a/1.jpg"));
            fail("the read timeout did not end the call");
        } catch (ServerException e) {
            assertEquals(ServerExceptionType.SERVER_CONNECT_FAILED, e.getExceptionType());
        }
        release.countDown();
        Thread other = new Thread(() -> {
            try {
                slowClient.faceCompare(new FaceCompareRequest(BUCKET, "http://a/1.jpg", "http://a/2.jpg"));
            } catch (Exception ignored) {
            }
        });
        other.start();
        slowClient.faceCompare(new FaceCompareRequest(BUCKET, "http://a/3.jpg", "http://a/4.jpg"));
        other.join(5000);
        // With the concurrency limit at 1, the two compare calls ran one after the other.
        assertEquals(1, mostInFlight.get());
        slowClient.release();

        // The existing client is refused the 64-byte image, so this limit is read on each call and
        // not when the client is made.
        QImageGlobalConfig.setMaxFaceRecognizeImageSize(10);
        assertRefused(ClientExceptionType.IMAGE_FILE_TOO_LARGE, () -> client.faceDetect(new FaceDetectRequest(BUCKET, image)));
    }

    @Test
    public void signComesFromTheProviderUnlessTheRequestHasOne() throws Exception {
        client.faceGetGroupIds(new FaceGetGroupIdsRequest(BUCKET));
        String source = new String(Base64.decode(lastRequest().headers.get("Authorization"), Base64.NO_WRAP));
        // For this request, u and f are empty and r has one to four digits.
        assertTrue(source, source.matches("a=" + APPID + "&b=" + BUCKET + "&k=SECRET&t=\\d+&e=\\d+&r=\\d{1,4}&u=&f="));
        long t = Long.parseLong(source.replaceAll(".*&t=(\\d+).*", "$1"));
        long e = Long.parseLong(source.replaceAll(".*&e=(\\d+).*", "$1"));
        // The expiry e is always 86400 past t.
        assertEquals(86400, e - t);

        // A sign given with the request goes out exactly as given; the provider is not used.
        client.faceGetGroupIds(new FaceGetGroupIdsRequest(BUCKET, "given-sign"));
        assertEquals("given-sign", lastRequest().headers.get("Authorization"));
    }

    interface Call {
        void run() throws Exception;
    }

    /**
     * Only ClientException counts as a refusal. Any other exception propagates and fails the test.
     */
    private static void assertRefused(ClientExceptionType type, Call call) throws Exception {
        try {
            call.run();
            fail("not refused: " + type);
        } catch (ClientException e) {
            assertEquals(type, e.getExceptionType());
        }
    }

    @Test
    public void badRequestsAreRefusedBeforeSending() throws Exception {
        QImageClient noAppid = new QImageClient(RuntimeEnvironment.getApplication(), null, new Base64Provider());
        assertRefused(ClientExceptionType.Q_IMAGE_APP_ID_NOT_EXIST, () -> noAppid.faceDetect(new FaceDetectRequest(BUCKET, image)));
        noAppid.release();
        QImageClient unsigned = new QImageClient(RuntimeEnvironment.getApplication(), APPID);
        assertRefused(ClientExceptionType.Q_IMAGE_REQUEST_SIGN_NOT_EXIST, () -> unsigned.pornDetect(new PornDetectRequest(BUCKET, image.getPath())));
        unsigned.release();
        assertRefused(ClientExceptionType.BUCKET_IS_EMPTY, () -> client.ocrIdCard(new OcrIdCardRequest("", image.getPath(), true)));
        assertRefused(ClientExceptionType.IMAGE_FILE_NOT_EXIST, () -> client.ocrNameCard(new OcrNameCardRequest(BUCKET, "/no/such.jpg", false)));
        // The cast picks the String constructor; a bare null would be ambiguous.
        assertRefused(ClientExceptionType.FILE_AND_URL_IS_EMPTY, () -> client.imageTagDetect(new ImageTagDetectRequest(BUCKET, (String) null)));
        assertRefused(ClientExceptionType.PERSON_ID_NULL, () -> client.faceDeletePerson(new FaceDeletePersonRequest(BUCKET, null)));
        assertRefused(ClientExceptionType.FACE_ID_IS_EMPTY, () -> client.faceDeleteFace(new FaceDeleteFaceRequest(BUCKET, "p", new HashSet<>())));
        assertRefused(ClientExceptionType.IMAGE_FILE_NOT_EXIST, () -> client.faceCompare(new FaceCompareRequest(BUCKET, image, new File("/no/such.jpg"))));
        // None of the refused requests reached the server, so every check runs before sending.
        assertTrue(server.received().isEmpty());
    }
}
