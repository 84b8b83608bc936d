/*
 * Copies the bundled sr_resource asset tree into a caller-chosen directory on a background thread,
 * then passes that directory to com.tencent.liteav.monet.MonetPlugin through reflection, so the
 * plugin class is looked up only at run time. A static field remembers the last path that was
 * applied successfully, so repeated calls with that path return at once. The recursive copier
 * lists each asset name: a name with children is treated as a folder, and any other name is
 * streamed out as a file.
 */
package com.tencent.qcloud.tuiplayer.core.compat;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SuperResolutionProxy {

    private static final String TAG = "TUISRMonetPluginProxy";
    /**
     * Set only after the reflective call returns without an exception. It stays null until then,
     * so the first non-empty path always proceeds.
     */
    private static String currentResourcePath;

    public static void setSuperResolutionResource(Context context, String dstPath) {

        // Skips empty paths and the path already applied. A path whose earlier attempt failed is
        // tried again, because the field was never updated for it.
        if (TextUtils.isEmpty(dstPath) || TextUtils.equals(currentResourcePath, dstPath)) {
            return;
        }

        Runnable copyTask = new Runnable() {
            @Override
            public void run() {
                try {
                    TUIPlayerLog.v(TAG, "start setSuperResolutionResource,dstPath:" + dstPath);
                    TUIPlayerLog.v(TAG, "start setSuperResolutionResource copyAssetsToDst");
                    copyAssetsToDst(context, "sr_resource", dstPath);
                    TUIPlayerLog.v(TAG, "setSuperResolutionResource copy resource done");

                    // copyAssetsToDst logs and swallows its own errors, so the plugin is given
                    // dstPath even when some files were not copied.
                    Class<?> clazz =
                            Class.forName("com.tencent.liteav.monet.MonetPlugin");

                    // 获取方法
                    Method method =
                            clazz.getDeclaredMethod("setResourcePath", String.class);

                    // 设置可访问
                    method.setAccessible(true);

                    // 调用静态方法
                    method.invoke(null, dstPath);
                    currentResourcePath = dstPath;

                } catch (ClassNotFoundException | NoSuchMethodException
                         | InvocationTargetException | IllegalAccessException e) {
                    // Only reflection failures are caught here, for example when the plugin class
                    // is not present in the app.
                    TUIPlayerLog.e(TAG, "setSuperResolutionResource failed:" + e);
                }
            }
        };
        // Each accepted call starts its own thread and returns before the copy or the plugin call
        // finishes.
        new Thread(copyTask).start();
    }

    /**
     * 将assets文件夹下面的资源同步到dstPath中
     */
    private static void copyAssetsToDst(Context context, String assetsName, String dstPath) {
        String[] fileNames = null;
        try {
            fileNames = context.getAssets().list(assetsName);
        } catch (IOException e) {
            TUIPlayerLog.e(TAG, "setSuperResolutionResource copyAssetsToDst failed:" + e);
            return;
        }

        // A non-empty listing means assetsName is a folder, so the matching folder is created and
        // each child is copied into it recursively.
        if (fileNames != null && fileNames.length > 0) {
            File file = new File(dstPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            for (String fileName : fileNames) {
                // With an empty asset name the children are top-level assets, so no leading
                // separator is added. Otherwise, for example, sr_resource and a.bin become
                // sr_resource/a.bin.
                if (!assetsName.equals("")) {
                    copyAssetsToDst(context, assetsName + File.separator + fileName,
                            dstPath + File.separator
                                    + fileName);
                } else {
                    copyAssetsToDst(context, fileName, dstPath + File.separator
                            + fileName);
                }
            }

        } else {
            // With no listed children, the name is opened as a single asset and streamed to
            // dstPath, overwriting any existing file there. An empty asset folder also reaches
            // this branch.
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                File file = new File(dstPath);
                is = context.getAssets().open(assetsName);
                fos = new FileOutputStream(file);

                byte[] buffer = new byte[8192]; // 8KB缓冲区
                int bytesRead;

                while ((bytesRead = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, bytesRead);
                }
                fos.flush();
                is.close();
                fos.close();

            } catch (Exception e) {
                TUIPlayerLog.e(TAG, "setSuperResolutionResource copy resource met error:" + e);
            } finally {
                // Repeats the flush and close so the streams are still released when an exception
                // skips the closes in the try block.
                try {
                    if (fos != null) {
                        fos.flush();
                    }
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    TUIPlayerLog.e(TAG,
                            "setSuperResolutionResource close stream met error:" + e);
                }
            }
        }
    }
}
