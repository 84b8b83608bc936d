/*
 * Plain RecyclerView holder; it is the bound for the adapter's holder type.
 */
package com.tencent.qcloud.tuiplayer.shortvideo.list.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
