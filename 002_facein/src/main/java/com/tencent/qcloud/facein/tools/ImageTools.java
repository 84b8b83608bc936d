package com.tencent.qcloud.facein.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.tencent.qcloud.network.logger.QCloudLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 图片处理工具类.
 */

public class ImageTools {
    private static Logger logger = LoggerFactory.getLogger(ImageTools.class);
    /**
     * Convert byte array to a file.
     * @param imageData Image data.
     * @param file Target file.
     */
    public static void toJpegFile(byte[] imageData, File file){
        // A failure to create the file is only printed; the write below still runs and reports its
        // own error.
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // On an error the file is deleted, so callers that check exists() see no image.
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(imageData);
        } catch (FileNotFoundException e) {
            QCloudLogger.warn(logger, "File not found {}.", e.getMessage());
            file.delete();
        } catch (IOException e) {
            QCloudLogger.warn(logger, "Error accessing file {}.", e.getMessage());
            file.delete();
        }
    }

    /**
     * Save to file.
     * Convert NV21 bytes to image and write to file.
     * @param data NV21 frame data.
     * @param mImageWidth Frame width.
     * @param mImageHeight Frame height.
     * @param file Target JPEG file.
     */
    public static void NV21ToFile(byte[] data, int mImageWidth, int mImageHeight, File file){
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {

            // The data length must match NV21 for the given size (width * height * 3 / 2 bytes),
            // or YuvImage rejects it.
            YuvImage image = new YuvImage(data, ImageFormat.NV21, mImageWidth, mImageHeight, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 100 with the full frame rect, so the whole preview frame is encoded without
            // cropping.
            image.compressToJpeg(new Rect(0, 0,mImageWidth, mImageHeight), 100, stream);
            FileOutputStream outstr = new FileOutputStream(file);
            try {
                // A write error is printed, the file deleted and the stream still closed below.
                stream.writeTo(outstr);
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            }
            outstr.close();
            QCloudLogger.debug(logger, "onPreviewFrame - wrote bytes: {}", data.length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downscales a landscape picture, rotates it and overwrites the file.
     * @param url Picture path.
     * @param rotate The angle of rotation.
     * @return Size of picture.
     * @throws IOException
     */
    public static int[] rotateImageByExif(String url, int rotate) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the bounds, so no pixel memory is allocated just to learn the
        // size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        int photoWidth = options.outWidth;
        int photoHeight = options.outHeight;
        Bitmap bmp = null;
        FileOutputStream fos = null;
        int[] size = new int[2];
        // Only landscape images are scaled, rotated and rewritten; for portrait ones the file is
        // untouched and the returned size stays {0, 0}.
        if (photoWidth > photoHeight) {
            /* bitmap scale */
            int destWidth = 1000;
            BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
            // Sample size is the rounded ratio to a 1000 px target width, e.g. 4000 px wide gives
            // 4 and decodes to about 1000 px; widths under 1500 round to 1 and keep full size.
            scaledOptions.inSampleSize = (int) Math.round((double) photoWidth / (double) destWidth);
            // RGB_565 halves memory per pixel compared to ARGB_8888; alpha is dropped, which JPEG
            // output cannot keep anyway.
            scaledOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            bmp = BitmapFactory.decodeFile(url, scaledOptions);
            Bitmap dst_bmp = rotateImage(bmp, rotate);
            // Opening the output truncates the source file, so the decode above must finish first.
            fos = new FileOutputStream(url);
            dst_bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // Size is read after rotation, so a 90 degree turn swaps width and height.
            size[0] = dst_bmp.getWidth();
            size[1] = dst_bmp.getHeight();
            if (fos!= null) {
                fos.close();
            }
        }
        return size;
    }

    private static Bitmap rotateImage(Bitmap bmp, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering is on so rotated edges are smoothed.
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                matrix, true);
    }
}
