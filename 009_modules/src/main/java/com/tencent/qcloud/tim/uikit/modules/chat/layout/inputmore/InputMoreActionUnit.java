package com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore;

/**
 * One entry of the input layout's "more" panel.
 */
public class InputMoreActionUnit {
}
