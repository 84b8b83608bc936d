// Stand-in for the IM SDK's TIMLocationElem (old API): the location element type, only told apart by its class.
package com.tencent.imsdk;

public class TIMLocationElem extends TIMElem {
}
