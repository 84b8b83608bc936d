/*
 * Callback base for click, long-click, cancel and delete events; every method is an empty default,
 * so subclasses override only those they need.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.view.View;

public abstract class OnListLinearClickListener {
    public void onListLinearClickListener(View view){};
    public void onListLinearLongClickListener(View view){};
    public void onCancelClickListener(View view){};
    public void onDeleteClickListener(View view){};
}
