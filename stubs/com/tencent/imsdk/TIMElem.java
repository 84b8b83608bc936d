// Stand-in for the IM SDK's TIMElem (old API): the base of a message's elements.
package com.tencent.imsdk;

public class TIMElem {
}
