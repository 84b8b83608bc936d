/*
 * Holds the reply to a face-shape request: the HTTP status from the parent, the service code,
 * message and session id, the image width and height, and one FaceShape per detected face. Each
 * FaceShape groups seven lists of integer Points, one list per facial feature. toString builds
 * nested text: the result adds a header and numbered faces, each face prints its feature headings
 * with one point per line, and each point prints its two coordinates.
 */
package com.tencent.qcloud.image.services.model;

import java.util.List;
import java.util.Locale;

public class FaceShapeResult extends QImageResult {

    /**
     * Groups the landmark points of one face. The lists are stored by reference as passed in, any
     * of them may be null, and the getters return those same list objects.
     */
    public static class FaceShape{
        List<Point> faceProfile, leftEye, rightEye, leftEyeBrow, rightEyeBrow, mouth, nose;

        public FaceShape(List<Point> faceProfile, List<Point> leftEye, List<Point> rightEye, List<Point> leftEyeBrow, List<Point> rightEyeBrow, List<Point> mouth, List<Point> nose) {
            this.faceProfile = faceProfile;
            this.leftEye = leftEye;
            this.rightEye = rightEye;
            this.leftEyeBrow = leftEyeBrow;
            this.rightEyeBrow = rightEyeBrow;
            this.mouth = mouth;
            this.nose = nose;
        }

        public List<Point> getFaceProfile() {
            return faceProfile;
        }

        public List<Point> getLeftEye() {
            return leftEye;
        }

        public List<Point> getLeftEyeBrow() {
            return leftEyeBrow;
        }

        public List<Point> getMouth() {
            return mouth;
        }

        public List<Point> getNose() {
            return nose;
        }

        public List<Point> getRightEye() {
            return rightEye;
        }

        public List<Point> getRightEyeBrow() {
            return rightEyeBrow;
        }

        @Override
        public String toString() {
            // Every heading is printed even when its list is null or empty. The order is fixed:
            // profile, left eye, right eye, left brow, right brow, mouth, nose.
            StringBuilder desc = new StringBuilder();
            desc.append("face profile : \n" + descPointList(faceProfile));
            desc.append("left eye : \n" + descPointList(leftEye));
            desc.append("right eye : \n" + descPointList(rightEye));
            desc.append("left eye brow : \n" + descPointList(leftEyeBrow));
            desc.append("right eye brow : \n" + descPointList(rightEyeBrow));
            desc.append("mouth : \n" + descPointList(mouth));
            desc.append("nose : \n" + descPointList(nose));
            return desc.toString();
        }

        /**
         * Returns an empty string for a null or empty list. Otherwise each point goes on its own
         * line, so points (1,2) and (3,4) give "x = 1, y = 2" and "x = 3, y = 4", each ending in a
         * newline.
         */
        private String descPointList(List<Point> points){
            StringBuilder desc = new StringBuilder();
            if (points != null && ! points.isEmpty()){
                for (Point point : points){
                    desc.append(point.toString() + "\n");
                }
            }
            return desc.toString();
        }
    }

    /**
     * Plain pair of int coordinates. The fields are package-private, and within this class only
     * the constructor sets them.
     */
    public static class Point{
        int x, y;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "x = %d, y = %d", x, y);
        }
    }

    private final int code;
    private final String message, sessionId;
    private final int imageWidth, imageHeight;
    private final List<FaceShape> faceShapes;

    public FaceShapeResult(int httpCode, String httpMessage,
                           int code, String message, String sessionId,
                           int imageWidth, int imageHeight, List<FaceShape> faceShapes) {
        super(httpCode, httpMessage);
        this.code = code;
        this.message = message;
        this.sessionId = sessionId;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.faceShapes = faceShapes;
    }

    public FaceShapeResult(int httpCode, String httpMessage, int code, String message) {
        // Failure form: no session id, zero width and height, and a null face list.
        this(httpCode, httpMessage, code, message, null, 0, 0, null);
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public List<FaceShape> getFaceShapes() {
        return faceShapes;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String toString() {
        StringBuilder desc = new StringBuilder(String.format(Locale.US, "http code = %d, http message = %s\n", httpCode, httpMessage));
        desc.append(String.format(Locale.US, "code = %d, message = %s\n", code, message));
        // Image size and faces are printed only when the code is 0 and at least one face exists. A
        // successful reply with no faces prints just the code line.
        if (code == 0 && faceShapes != null && !faceShapes.isEmpty()){
            desc.append(String.format(Locale.US, "session id = %s, image width = %d, image height = %d\n", sessionId, imageWidth, imageHeight));
            int index = 0;
            for (FaceShape faceShape : faceShapes)
                desc.append(String.format(Locale.US, "face %d = \n %s", index ++, faceShape.toString()));

        }
        return desc.toString();
    }
}
