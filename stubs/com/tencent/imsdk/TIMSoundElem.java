// Stand-in for the IM SDK's TIMSoundElem (old API): the sound element type, only told apart by its class.
package com.tencent.imsdk;

public class TIMSoundElem extends TIMElem {
}
