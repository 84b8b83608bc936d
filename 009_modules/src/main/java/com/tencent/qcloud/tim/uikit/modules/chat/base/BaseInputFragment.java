package com.tencent.qcloud.tim.uikit.modules.chat.base;

/**
 * A replacement for the input layout's "more" panel.
 */
public class BaseInputFragment {
}
