// Stand-in for the IM SDK's TIMFileElem (old API): the file element type, only told apart by its class.
package com.tencent.imsdk;

public class TIMFileElem extends TIMElem {
}
