/*
 * Holds the result of a single face query: the HTTP status, the service code and message, and one
 * FaceItem, which is null when the short constructor is used. Its nested FaceItem is a separate
 * type from the one in FaceDetectResult: its fields are private and it has no beauty value, so the
 * two types cannot be interchanged. toString appends the face text only when the code is 0 and a
 * face is present.
 */
package com.tencent.qcloud.image.services.model;

import java.util.Locale;

/**
 * 获取某个人脸信息结果类。
 */
@SuppressWarnings("unused")
public class FaceGetFaceInfoResult extends QImageResult {
    private int code;
    private String message;
    /**
     * Refers to the nested FaceGetFaceInfoResult.FaceItem declared below, not to the item type of
     * the detection result.
     */
    private FaceItem face;

    public FaceGetFaceInfoResult(int httpCode, String httpMessage, int code, String message,
                                 FaceItem face) {
        super(httpCode, httpMessage);
        this.code = code;
        this.message = message;
        this.face = face;
    }

    public FaceGetFaceInfoResult(int httpCode, String httpMessage, int code, String message) {
        // For responses without face data; face is left null.
        this(httpCode, httpMessage, code, message, null);
    }

    /**
     * 获取查询到的人脸项。
     * @return 查询到的人脸项
     */
    public FaceItem getFace() {
        return face;
    }

    /**
     * 获取腾讯云返回的错误码。
     * @return 腾讯云返回的错误码，0表示成功
     */
    public int getCode() {
        return code;
    }

    /**
     * 获取腾讯云返回的操作描述。
     * @return 腾讯云返回的操作描述
     */
    public String getMessage() {
        return message;
    }

    /**
     * Holds one face's box position and size, its attributes and three head angles. All values
     * come from the constructor and nothing here changes them afterwards.
     */
    public static class FaceItem {
        private String faceId;
        private int x;
        private int y;
        private double width;
        private double height;
        private int gender;
        private int age;
        private int expression;
        private boolean glass;
        private int pitch;
        private int yaw;
        private int roll;

        /**
         * The twelve values are stored in the order given, with no checks.
         */
        public FaceItem(String faceId, int x, int y, double width, double height, int gender,
                        int age, int expression, boolean glass, int pitch, int yaw, int roll) {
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

        @Override
        public String toString() {
            // Same layout as the detection item minus the beauty field: three lines, decimals in
            // Locale.US with six places (a height of 80.0 prints as "80.000000"), and no trailing
            // newline.
            return String.format(Locale.US,
                    "face id = %s, x = %d, y = %d, width = %f, height = %f\n" +
                    "gender = %d, age = %d, expression = %d, glass = %b\n" +
                    "pitch = %d, yaw = %d, roll = %d",
                    faceId, x, y, width, height, gender, age, expression, glass, pitch, yaw, roll);
        }
    }

    @Override
    public String toString() {
        // The two status lines are written whatever the code is.
        StringBuilder faceDesc = new StringBuilder(String.format(Locale.US,
                "http code = %d, http message = %s\n", httpCode, httpMessage));
        faceDesc.append(String.format(Locale.US, "code = %d, message = %s\n", code, message));

        // Unlike the list results, no newline follows the face text, so the report ends on the
        // roll line.
        if (code == 0 && face != null) {
            faceDesc.append(face.toString());
        }
        return faceDesc.toString();
    }
}
