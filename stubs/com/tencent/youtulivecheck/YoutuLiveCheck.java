/*
 * Stand-in for the liveness SDK com.tencent.youtulivecheck (a face engine that can't be had): only the members
 * facein calls. Its licence check stays in force: no licence file ships and init refuses, so the engine stays
 * unlicensed, its models are not loaded, and it finds no face in any frame.
 */
package com.tencent.youtulivecheck;

import android.content.Context;
import android.graphics.Bitmap;

public class YoutuLiveCheck {

    private static YoutuLiveCheck instance;

    /** What the engine found in a frame: 1 when a head shake or a wink was seen. */
    public static class FaceStatus {
        public int liveness_head;
        public int liveness_eye;
    }

    public static synchronized YoutuLiveCheck getInstance() {
        if (instance == null) {
            instance = new YoutuLiveCheck();
        }
        return instance;
    }

    /** Checks the named licence; none ships, so it refuses. */
    public boolean init(Context context, String licenceName, int mode, boolean fromAssets) {
        return false;
    }

    /** Loads the two model files; refused without a licence. */
    public boolean Init(byte[] detectModel, byte[] alignModel) {
        return false;
    }

    /** Starts a detection session; refused (-1) without a licence. */
    public int DoDetectionInit() {
        return -1;
    }

    /** The face status of an NV21 frame; null (no face) without a licence. */
    public FaceStatus DoDetectionProcess(byte[] nv21, int width, int height) {
        return null;
    }

    /** The best face image of the session; null while no face was found. */
    public Bitmap GetResultImage() {
        return null;
    }
}
