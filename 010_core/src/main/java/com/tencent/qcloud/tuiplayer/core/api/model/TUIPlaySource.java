package com.tencent.qcloud.tuiplayer.core.api.model;

/**
 * Base of every play source. A clone is a shallow copy of the same runtime class.
 */
public class TUIPlaySource implements Cloneable {

    @Override
    public TUIPlaySource clone() {
        try {
            // Shallow: object fields such as a live config are shared with the clone.
            return (TUIPlaySource) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }
}
