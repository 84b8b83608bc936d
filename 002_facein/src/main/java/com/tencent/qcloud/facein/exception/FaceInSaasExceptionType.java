/*
 * Lists the failure kinds of the FaceInSaas flow. Each constant pairs a fixed negative integer
 * code with an English message, and callers read both through the two getters.
 */
package com.tencent.qcloud.facein.exception;

/**
 * FaceInSaas运行中的异常类型。
 */

public enum  FaceInSaasExceptionType {

    /**
     * Codes are unique and run from -1 down to -21 in declaration order, so a code can be mapped
     * back to its constant by scanning values().
     */
    CREATE_TEMP_FILE_FAILED(-1,"create temp file failed."),

    /**
     * Each step has a client and a server exception constant with adjacent codes, client first,
     * here -2 and -3.
     */
    OCR_GET_LIP_CLIENT_EXCEPTION(-2,"ocr get lip client exception"),
    OCR_GET_LIP_SERVER_EXCEPTION(-3,"ocr get lip server exception"),

    ID_CARD_NATION_SIDE_CLIENT_EXCEPTION(-4,"id card nation side client exception"),
    ID_CARD_NATION_SIDE_SERVER_EXCEPTION(-5,"id card nation side server exception"),

    ID_CARD_FACE_SIDE_CLIENT_EXCEPTION(-6,"id card face side client exception"),
    ID_CARD_FACE_SIDE_SERVER_EXCEPTION(-7,"id card face side server exception"),

    ID_CARD_COMPARE_CLIENT_EXCEPTION(-8,"id card compare client exception"),
    ID_CARD_COMPARE_SERVER_EXCEPTION(-9,"id card compare server exception"),

    OCR_VIDEO_RECOGNIZE_CLIENT_EXCEPTION(-10,"ocr video recognize client exception"),
    OCR_VIDEO_RECOGNIZE_SERVER_EXCEPTION(-11,"ocr video recognize server exception"),

    /**
     * Codes -12 to -16 give one client failure per step above, kept apart from that step's
     * exception constants.
     */
    OCR_GET_LIP_CLIENT_FAILED(-12,"ocr get lip client failed"),
    ID_CARD_NATION_SIDE_CLIENT_FAILED(-13,"id card nation side client failed"),
    ID_CARD_FACE_SIDE_CLIENT_FAILED(-14,"id card face side client failed"),
    ID_CARD_COMPARE_CLIENT_FAILED(-15,"id card compare client failed"),
    OCR_VIDEO_RECOGNIZE_CLIENT_FAILED(-16,"ocr video recognize client failed"),

    OCR_ID_CARD_SCAN_FAILED(-17,"ocr id card scan failed"),
    OCR_ID_CARD_TAKE_PHOTO_FAILED(-18,"ocr id card scan failed"),

    NET_WORK_FAILED(-19,"network failed"),

    FACE_ALIVE_CATCH_IMAGE_FAILED(-20,"face alive catch image failed"),
    FACE_ALIVE_RECOGNIZE_FAILED(-21,"face alive recognize failed");

    /**
     * Assigned only in the constructor, and no setter exists.
     */
    private int code;
    private String message;

    /**
     * Enum constructors are implicitly private, so the only instances are the constants above.
     */
    FaceInSaasExceptionType(int code,String message){
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
