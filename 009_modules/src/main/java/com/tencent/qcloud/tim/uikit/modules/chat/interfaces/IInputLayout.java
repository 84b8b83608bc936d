/*
 * Declares the contract for a chat input area: boolean switches that disable the audio, emoji and
 * more inputs and single more-panel actions, queries for audio and video call support, and methods
 * to add action units or access the text field.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.interfaces;

import android.view.View;
import android.widget.EditText;

import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;

public interface IInputLayout {

    void disableAudioInput(boolean disable);
    void disableEmojiInput(boolean disable);
    void disableMoreInput(boolean disable);
    void disableSendPhotoAction(boolean disable);
    void disableCaptureAction(boolean disable);
    void disableVideoRecordAction(boolean disable);
    void disableServiceAction(boolean disable);
    void disableSjbgAction(boolean disable);
    void disableSendFileAction(boolean disable);
    boolean enableAudioCall();
    boolean enableVideoCall();

    void addAction(InputMoreActionUnit unit);
    /**
     * Two overloads let the more input be replaced either by a custom fragment or by a plain click
     * listener.
     */
    void replaceMoreInput(BaseInputFragment inputFragment);
    void replaceMoreInput(View.OnClickListener onClickListener);

    EditText getInputText();

}
