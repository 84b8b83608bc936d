package com.tencent.qcloud.image.services.exception;

public enum ClientExceptionType {
	/**
	 * Each message becomes the ClientException's message.
	 */
	Q_IMAGE_APP_ID_NOT_EXIST("appid is not exist"),
	Q_IMAGE_REQUEST_SIGN_NOT_EXIST("request sign is not exist"),
	Q_IMAGE_REQUEST_PARA_ERROR_TO_JSON("request parameters can not be put into json"),
	FILE_AND_URL_IS_EMPTY("image file and url are both empty"),
	IMAGE_FILE_PATH_NULL("image file path is null"),
	IMAGE_FILE_NOT_EXIST("image file is not exist"),
	IMAGE_FILE_TOO_LARGE("image file is too large"),
	EXIST_NULL_GROUP_ID("a group id is empty"),
	GROUP_ID_NULL("group id is empty"),
	PERSON_ID_NULL("person id is empty"),
	FACE_ID_IS_EMPTY("face id is empty"),
	UNSUPPORTED_DETECT_MODE("unsupported detect mode"),
	BUCKET_IS_EMPTY("bucket is empty")
	;


	/**
	 * Package-private: ClientException reads it for its message.
	 */
	String message;

	ClientExceptionType(String message){
		this.message = message;
	}
}
