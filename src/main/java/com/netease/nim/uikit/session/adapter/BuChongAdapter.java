/*
 * RecyclerView adapter whose getItemCount is 0, so RecyclerView neither creates nor binds any row
 * through it. Its onCreateViewHolder inflates item_buchong into a holder that has no fields.
 */
package com.netease.nim.uikit.session.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;

public class BuChongAdapter extends RecyclerView.Adapter<BuChongAdapter.BuChongViewHolder> {
    private Context mContext;
    @Override
    public BuChongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent at creation time, since no constructor supplies
        // one.
        mContext=parent.getContext();
        BuChongViewHolder vh=new BuChongViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_buchong,parent,false));

        return vh;
    }

    @Override
    public void onBindViewHolder(BuChongViewHolder holder, int position) {


    }

    @Override
    public int getItemCount() {
        return 0;
    }

    class BuChongViewHolder extends RecyclerView.ViewHolder{

        public BuChongViewHolder(View itemView) {
            super(itemView);

        }
    }
}
