/*
 * Holds the parsed outcome of a face detection call: the HTTP status from the parent, the
 * service's code and message, and, on success, the session id, the image size and one FaceItem per
 * detected face. The short constructor fills only the status fields and leaves sizes at 0 and the
 * list null, so callers must null-check getFaces. toString builds a multi-line report whose face
 * section appears only when the code is 0 and the list is non-empty.
 */
package com.tencent.qcloud.image.services.model;

import java.util.List;
import java.util.Locale;

/**
 * 人脸检测结果类。
 */
@SuppressWarnings("unused")
public class FaceDetectResult extends QImageResult {
    /**
     * Service result code. toString prints face details only when this is 0.
     */
    private int code;
    private int imageWidth;
    private int imageHeight;
    private String sessionId;
    private String message;
    /**
     * Stored by reference as passed. It is null when the four-argument constructor is used.
     */
    private List<FaceItem> faces;

    public FaceDetectResult(int httpCode, String httpMsg, int code, String message, String sessionId,
                            int imageWidth, int imageHeight, List<FaceItem> facesList) {
        super(httpCode, httpMsg);
        this.code = code;
        this.message = message;
        this.sessionId = sessionId;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.faces = facesList;
    }

    public FaceDetectResult(int httpCode, String httpMsg, int code, String message) {
        // Used for responses without face data, such as a failed call: session id null, width and
        // height 0, faces null.
        this(httpCode, httpMsg, code, message, null, 0, 0, null);
    }

    /**
     * 获取图片里检测到的人脸列表，可能为null。
     * @return 图片里检测到的人脸列表
     */
    public List<FaceItem> getFaces() {
        return faces;
    }

    /**
     * 返回腾讯云返回的错误码。
     * @return 腾讯云返回的错误码，0表示成功
     */
    public int getCode() {
        return code;
    }

    /**
     * 返回腾讯云返回的结果描述。
     * @return 腾讯云返回的结果描述
     */
    public String getMessage() {
        return message;
    }

    /**
     * 获取处理的图片的高度。
     * @return 处理的图片的高度
     */
    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * 获取处理的图片的宽度。
     * @return 处理的图片的宽度
     */
    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * 获取人脸检测的session id。
     * @return 人脸检测的session id
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 检测到人脸的详细信息。
     */
    public static class FaceItem {
        /**
         * Package-private fields set only by the constructor. The box position x and y are ints,
         * while width and height are doubles.
         */
        String faceId;
        int x;
        int y;
        double width;
        double height;
        int gender;
        int age;
        int expression;
        boolean glass;
        int pitch;
        int yaw;
        int roll;
        int beauty;

        /**
         * Arguments are stored in the order given without range checks, so negative ages or angles
         * pass through unchanged.
         */
        public FaceItem(String faceId, int x, int y, double width, double height, int gender,
                        int age, int expression, boolean glass, int pitch, int yaw, int roll,
                        int beauty) {
            this.faceId = faceId;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.gender = gender;
            this.age = age;
            this.expression = expression;
            this.glass = glass;
            this.pitch = pitch;
            this.yaw = yaw;
            this.roll = roll;
            this.beauty = beauty;
        }

        /**
         * 获取当前人脸的ID。
         * @return 当前人脸的ID
         */
        public String getFaceId() {
            return faceId;
        }

        /**
         * 获取人脸框的高度。
         * @return 人脸框的高度
         */
        public double getHeight() {
            return height;
        }

        /**
         * 获取人脸框的宽度。
         * @return 人脸框的宽度
         */
        public double getWidth() {
            return width;
        }

        /**
         * 获取人脸对应的年龄。
         * @return 人脸对应的年龄
         */
        public int getAge() {
            return age;
        }

        /**
         * 获取人脸对应的笑容分数。
         * @return 人脸对应的笑容分数
         */
        public int getExpression() {
            return expression;
        }

        /**
         * 获取人脸对应的性别。
         * @return 人脸对应的性别
         */
        public int getGender() {
            return gender;
        }

        /**
         * 获取人脸对应的俯仰角度。
         * @return 人脸对应的俯仰角度
         */
        public int getPitch() {
            return pitch;
        }

        /**
         * 获取人脸对应的横摇角度。
         * @return 人脸对应的横摇角度
         */
        public int getRoll() {
            return roll;
        }

        /**
         * 获取人脸框的左上角横坐标。
         * @return 人脸框的左上角横坐标
         */
        public int getX() {
            return x;
        }

        /**
         * 获取人脸框的左上角纵坐标。
         * @return 人脸框的左上角纵坐标
         */
        public int getY() {
            return y;
        }

        /**
         * 获取人脸对应的偏航角度。
         * @return 人脸对应的偏航角度
         */
        public int getYaw() {
            return yaw;
        }

        /**
         * 获取人脸对应的美颜分数。
         * @return 人脸对应的美颜分数
         */
        public int getBeauty() {
            return beauty;
        }

        /**
         * 获取对应的人脸描述信息。
         * @return 对应的人脸描述信息
         */
        @Override
        public String toString() {
            // Locale.US keeps '.' as the decimal separator whatever the device locale. %f prints
            // six decimals, so a width of 120.5 appears as "120.500000". The text spans three
            // lines with no trailing newline.
            return String.format(Locale.US,
                    "face id = %s, x = %d, y = %d, width = %f, height = %f\n" +
                    "gender = %d, age = %d, expression = %d, glass = %b\n" +
                    "pitch = %d, yaw = %d, roll = %d, beauty = %d",
                    faceId, x, y, width, height, gender, age, expression, glass, pitch, yaw, roll, beauty);
        }
    }

    /**
     * 获取人脸检测结果的描述。
     * @return 人脸检测结果的描述
     */
    @Override
    public String toString() {
        // httpCode and httpMessage come from the parent class. These first two status lines are
        // always written, even on failure.
        StringBuilder faceDesc = new StringBuilder(String.format(Locale.US,
                "http code = %d, http message = %s\n", httpCode, httpMessage));
        faceDesc.append(String.format(Locale.US, "code = %d, message = %s\n", code, message));

        // All three conditions are needed for face details. A successful call with an empty list
        // prints only the two status lines.
        if (code == 0 && faces != null && !faces.isEmpty()) {
            faceDesc.append(String.format(Locale.US, "session = %s, image width = %d, image height = %d\n",
                    sessionId, imageWidth, imageHeight));
            for (FaceItem item: faces) {
                // A newline follows each item's three-line text, so consecutive faces start on
                // separate lines.
                faceDesc.append(item + "\n");
            }
        }
        return faceDesc.toString();
    }
}
