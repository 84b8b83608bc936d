package com.tencent.qcloud.facein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.tencent.qcloud.facein.pass.FaceInService;
import com.tencent.qcloud.facein.pass.model.GetLipRequest;
import com.tencent.qcloud.facein.pass.model.GetLipResult;
import com.tencent.qcloud.facein.pass.model.IdCardCompareRequest;
import com.tencent.qcloud.facein.pass.model.IdCardCompareResult;
import com.tencent.qcloud.facein.pass.model.IdCardRecognizeRequest;
import com.tencent.qcloud.facein.pass.model.IdCardRecognizeResult;
import com.tencent.qcloud.facein.pass.model.VideoRecognizeRequest;
import com.tencent.qcloud.facein.pass.model.VideoRecognizeResult;
import com.tencent.qcloud.facein.pass.model.assist.IdCardMessage;
import com.tencent.qcloud.facein.user.FaceInConfig;
import com.tencent.qcloud.network.cosv4.CosV4CredentialProvider;
import com.tencent.qcloud.network.exception.QCloudException;
import com.tencent.qcloud.standin.CloudStandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The service calls of facein against the loopback stand-in server, and the result rules. */
@RunWith(RobolectricTestRunner.class)
public class FaceInServiceTest {

    private CloudStandInServer server;
    private FaceInService service;
    private String image;

    @Before
    public void setUp() throws IOException {
        server = new CloudStandInServer();
        System.setProperty("qcloud.network.endpoint", "http://" + server.start());
        FaceInConfig.setAppid("1250000000");
        FaceInConfig.setBucket("facein");
        // No signing for these calls; settingsReachTheServiceConfig sets its own provider.
        FaceInConfig.setCredentialProvider(null);
        // Long enough for replies held up to 5 s in the cancel tests.
        FaceInConfig.setHttpSocketTimeout(20000);
        service = new FaceInService(RuntimeEnvironment.getApplication(), FaceInConfig.getFaceInServiceConfig(),
                FaceInConfig.getCredentialProvider());
        // A three-byte file; its content is never read as an image.
        image = file("card.jpg");
    }

    @After
    public void tearDown() {
        service.release();
        server.stop();
        System.clearProperty("qcloud.network.endpoint");
    }

    private static String file(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file.getPath();
    }

    /** Keeps a server reply back until the latch opens or the time is up. */
    private static void hold(CountDownLatch latch, long millis) {
        try {
            latch.await(millis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag the wait cleared.
            Thread.currentThread().interrupt();
        }
    }

    private CloudStandInServer.Request last() {
        return server.received().get(server.received().size() - 1);
    }

    @Test
    public void settingsReachTheServiceConfig() throws Exception {
        FaceInConfig.setCredentialProvider(new CosV4CredentialProvider() {
            @Override
            public String signature(String source) {
                return "signed:" + source;
            }
        });
        FaceInConfig.setHttpSocketTimeout(600);
        FaceInService configured = new FaceInService(RuntimeEnvironment.getApplication(),
                FaceInConfig.getFaceInServiceConfig(), FaceInConfig.getCredentialProvider());

        assertTrue(configured.getLip(new GetLipRequest("lip-bucket")).isSuccess());
        CloudStandInServer.Request request = last();
        assertEquals("/face/livegetfour", request.path);
        assertEquals("1250000000", request.get("appid"));
        assertEquals("lip-bucket", request.get("bucket"));
        assertEquals("facein-sdk-android-1.0.1", request.headers.get("User-agent"));
        assertEquals("service.image.myqcloud.com", request.headers.get("Host"));
        // The provider signs a source that starts with the bucket as b=lip-bucket.
        assertTrue(request.headers.get("Authorization").startsWith("signed:b=lip-bucket&"));

        server.route("/face/livegetfour", r -> {
            // Holds the reply 1500 ms, well past the 600 ms socket timeout.
            hold(new CountDownLatch(1), 1500);
            return new JSONObject();
        });
        try {
            configured.getLip(new GetLipRequest("lip-bucket"));
            fail("the socket timeout of 600 ms ends the call");
        } catch (QCloudException expected) {
            configured.release();
        }
    }

    @Test
    public void getLipGivesFourDigits() throws Exception {
        GetLipResult result = service.getLip(new GetLipRequest(FaceInConfig.getBucket()));

        assertTrue(result.toString(), result.isSuccess());
        assertTrue(result.getValidateData().matches("\\d{4}"));
    }

    @Test
    public void idCardRecognizeReadsBothSides() throws Exception {
        IdCardRecognizeResult front = service.idCardRecognize(
                new IdCardRecognizeRequest(FaceInConfig.getBucket(), image, true));
        assertEquals("0", last().get("card_type"));
        assertTrue(last().files.containsKey("image[0]"));
        // The second argument is the confidence a value must reach; 95 is more than the server's
        // values give, so the check at 681 fails.
        assertTrue(front.toString(), front.isSuccess(0.7f, 10, true));
        assertEquals("Test Person", front.getIdCardMessage().getName());
        assertEquals("110101199001010011", front.getIdCardMessage().getId());
        assertEquals("1 Test Road", front.getIdCardMessage().getAddress());
        assertFalse(front.isSuccess(0.7f, 95, true));

        IdCardRecognizeResult back = service.idCardRecognize(
                new IdCardRecognizeRequest(FaceInConfig.getBucket(), image, false));
        assertEquals("1", last().get("card_type"));
        assertTrue(back.isSuccess(0.7f, 10, false));
        assertEquals("Test Bureau", back.getIdCardMessage().getAuthority());
        assertEquals("2020.01.01-2040.01.01", back.getIdCardMessage().getValidDate());
    }

    @Test
    public void idCardCompareGivesSimilarity() throws Exception {
        IdCardCompareResult result = service.idCardCompare(
                new IdCardCompareRequest(FaceInConfig.getBucket(), "Test Person", "110101199001010011", image));

        assertEquals("Test Person", last().get("idcard_name"));
        assertEquals("110101199001010011", last().get("idcard_number"));
        assertEquals(80f, result.getSimilarity(), 0.01f);
        assertNotNull(result.getSessionId());
        assertTrue(result.isSuccess(FaceInConfig.getIdCardPersonCompareConfidence()));
    }

    @Test
    public void videoRecognizeGivesLiveAndCompareStatus() throws Exception {
        String digits = service.getLip(new GetLipRequest(FaceInConfig.getBucket())).getValidateData();
        VideoRecognizeResult result = service.videoRecognize(new VideoRecognizeRequest(FaceInConfig.getBucket(),
                digits, file("lip.mp4"), "Test Person", "110101199001010011"));

        assertEquals(digits, last().get("validate_data"));
        assertTrue(last().files.containsKey("video"));
        assertEquals(0, result.getVideoIdCardCompareMessage().getLiveStatus());
        assertTrue(result.toString(), result.isSuccess(FaceInConfig.getLipVideoPersonCompareConfidence()));
    }

    @Test
    public void failingRepliesAndMissingFiles() throws Exception {
        IdCardCompareResult noName = service.idCardCompare(
                new IdCardCompareRequest(FaceInConfig.getBucket(), null, "110101199001010011", image));
        // Without a name the reply carries code -5001; a non-zero code fails at any threshold,
        // even 0.
        assertEquals(-5001, noName.getCode());
        assertFalse(noName.isSuccess(0));

        try {
            service.idCardRecognize(new IdCardRecognizeRequest(FaceInConfig.getBucket(), image + ".gone", true));
            fail("a missing upload file is a QCloudException");
        } catch (QCloudException expected) {
            assertTrue(expected.getMessage().contains("card.jpg.gone"));
        }
    }

    /** Sends getLip on a worker thread while the server holds the reply, cancels it, and checks that it failed. */
    private void assertCancelled(boolean all) throws Exception {
        Semaphore entered = new Semaphore(0);
        CountDownLatch resume = new CountDownLatch(1);
        // The semaphore shows the request reached the server, and the held reply keeps it in
        // flight while it is cancelled.
        server.route("/face/livegetfour", r -> {
            entered.release();
            hold(resume, 5000);
            return new JSONObject().put("data", new JSONObject().put("validate_data", "1234"));
        });
        GetLipRequest request = new GetLipRequest(FaceInConfig.getBucket());
        AtomicReference<Object> outcome = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                outcome.set(service.getLip(request));
            } catch (QCloudException e) {
                outcome.set(e);
            }
        });
        worker.start();
        assertTrue(entered.tryAcquire(5, TimeUnit.SECONDS));
        if (all) {
            service.cancelAll();
        } else {
            assertTrue(service.cancel(request));
        }
        // Joined before the reply is let go, so the worker ends by the cancel alone.
        worker.join(5000);
        resume.countDown();
        assertTrue(String.valueOf(outcome.get()), outcome.get() instanceof QCloudException);
        // A cancelled request is no longer known, so a second cancel finds nothing.
        assertFalse(service.cancel(request));
    }

    @Test
    public void cancelCancelAllAndRelease() throws Exception {
        assertCancelled(false);
        assertCancelled(true);
        // The route from assertCancelled still answers, now without holding.
        assertEquals("1234", service.getLip(new GetLipRequest(FaceInConfig.getBucket())).getValidateData());

        service.release();
        try {
            service.getLip(new GetLipRequest(FaceInConfig.getBucket()));
            fail("a released service sends nothing");
        } catch (QCloudException expected) {
            // Two cancelled calls and one answered one; the call after release never reached the
            // server.
            assertEquals(3, server.received().size());
        }
    }

    @Test
    public void resultRulesOnThresholds() {
        // Code 0 alone is not enough: empty digits fail. Good digits with a non-zero code fail
        // too.
        assertFalse(JSON.parseObject("{\"code\":0,\"validate_data\":\"\"}", GetLipResult.class).isSuccess());
        assertFalse(JSON.parseObject("{\"code\":1,\"validate_data\":\"1234\"}", GetLipResult.class).isSuccess());

        IdCardCompareResult compare = JSON.parseObject("{\"code\":0,\"similarity\":70.0}", IdCardCompareResult.class);
        // Compare passes at or above its threshold: 70 passes 70 and fails 70.5.
        assertTrue(compare.isSuccess(70));
        assertFalse(compare.isSuccess(70.5f));

        VideoRecognizeResult video = JSON.parseObject(
                "{\"code\":0,\"data\":{\"live_status\":0,\"compare_status\":0,\"sim\":70}}", VideoRecognizeResult.class);
        // Video must be strictly above: a sim of 70 passes 69 but not 70.
        assertTrue(video.isSuccess(69));
        assertFalse(video.isSuccess(70));
        // A live_status other than 0 fails even with a sim of 90.
        assertFalse(JSON.parseObject("{\"code\":0,\"data\":{\"live_status\":1,\"compare_status\":0,\"sim\":90}}",
                VideoRecognizeResult.class).isSuccess(70));

        IdCardRecognizeResult card = JSON.parseObject("{\"code\":0,\"result_list\":[{\"data\":{"
                + "\"name_confidence_all\":[90,90,5],\"id_confidence_all\":[90],\"address_confidence_all\":[90],"
                + "\"authority_confidence_all\":[90]}}]}", IdCardRecognizeResult.class);
        // Two of the three name confidences reach 10, a share of 2/3, about 0.67: enough for 0.6,
        // not for 0.7. As a back side the same data fails.
        assertTrue(card.isSuccess(0.6f, 10, true));
        assertFalse(card.isSuccess(0.7f, 10, true));
        assertFalse(card.isSuccess(0.6f, 10, false));
        IdCardMessage message = card.getIdCardMessage();
        // All three name confidences are kept, the low one too.
        assertEquals(3, message.getNameConfidence().size());
    }
}
