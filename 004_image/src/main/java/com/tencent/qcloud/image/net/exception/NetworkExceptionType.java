/*
 * Enum pairing each network failure kind with a readable message.
 */
package com.tencent.qcloud.image.net.exception;

public enum NetworkExceptionType {
	SERVER_CONNECT_FAILED("connect server failed")
	;


	String message;
	NetworkExceptionType(String message){
		this.message = message;
	}
}
