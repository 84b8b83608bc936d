package com.tencent.qcloud.facein.common;

import android.os.Environment;

import java.io.File;

/**
 * Local folders for the pictures and videos the flows upload. Each getter creates its folder and
 * returns its path ending with a separator.
 */
public class LocalPathHelper {

    public static String getLocalImagePath() {
        return localPath("image");
    }

    public static String getLocalVideoPath() {
        return localPath("video");
    }

    private static String localPath(String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(), "facein" + File.separator + folder);
        // The mkdirs result is ignored: it is false for an existing folder too, and the path is
        // returned either way.
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly, as in
        // ".../facein/image/" + name.
        return dir.getAbsolutePath() + File.separator;
    }
}
