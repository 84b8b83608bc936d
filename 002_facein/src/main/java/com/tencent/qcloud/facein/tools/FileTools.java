package com.tencent.qcloud.facein.tools;

import com.tencent.qcloud.facein.common.LocalPathHelper;

import java.io.File;

public class FileTools {

    /**
     * Makes the local image and video folders (each getter creates its own).
     */
    public static void createDir() {
        // Return values are ignored; the calls are made only to create the folders.
        LocalPathHelper.getLocalImagePath();
        LocalPathHelper.getLocalVideoPath();
    }

    /**
     * Deletes the files of a folder; a missing folder is left alone.
     */
    public static void deleteAllFiles(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only plain files are deleted; subfolders and their contents stay.
            if (file.isFile()) {
                // The delete result is ignored, so a file that cannot be removed is skipped
                // silently.
                file.delete();
            }
        }
    }
}
