// Stand-in for the IM SDK's TIMVideoElem (old API): the video element type, only told apart by its class.
package com.tencent.imsdk;

public class TIMVideoElem extends TIMElem {
}
