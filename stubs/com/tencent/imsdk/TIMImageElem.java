// Stand-in for the IM SDK's TIMImageElem (old API): the image element type, only told apart by its class.
package com.tencent.imsdk;

public class TIMImageElem extends TIMElem {
}
