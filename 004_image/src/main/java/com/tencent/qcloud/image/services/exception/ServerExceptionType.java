package com.tencent.qcloud.image.services.exception;

public enum ServerExceptionType {
	SERVER_CONNECT_FAILED("connect server failed"),
	HTTP_BODY_NULL("http body is null"),
	HTTP_BODY_TRANSFER_TO_JSON_FAILED("http body can not be read as json"),
	HTTP_BODY_TRANSFER_TO_RESULT_FAILED("http body can not be read as result")
	;


	/**
	 * Package-private: ServerException reads it for its message.
	 */
	String message;

	ServerExceptionType(String message){
		this.message = message;
	}
}
