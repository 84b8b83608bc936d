package com.tencent.qcloud.facein.activity.modelview;

/**
 * The one line of guidance a detect screen shows.
 */
public class OneLineTip {
    private String tipMessage;

    /**
     * The text is stored as given; null is not checked.
     */
    public OneLineTip(String tipMessage) {
        this.tipMessage = tipMessage;
    }

    public String getTipMessage() {
        return tipMessage;
    }

    public void setTipMessage(String tipMessage) {
        this.tipMessage = tipMessage;
    }
}
