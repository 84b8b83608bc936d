// Stand-in for the IM SDK's TIMMessageListener (old API): true stops the later listeners.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
