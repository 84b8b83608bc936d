// Stand-in for the IM SDK's TIMFaceElem (old API): the face element type, only told apart by its class.
package com.tencent.imsdk;

public class TIMFaceElem extends TIMElem {
}
