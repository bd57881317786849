/*
 * A RecyclerView holder that only wraps the given item view and has no binding logic.
 */
package com.gartaro.mingjiaonline_doctor.mypatient.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 域名：什么都没有
 */
public class KongDataViewHolder extends RecyclerView.ViewHolder{

    public KongDataViewHolder(View itemView) {
        super(itemView);
    }
}
