/*
 * Declares no fields or methods at all.
 */
package com.tencent.qcloud.image.net.constant;

public class ServerConst {

}
