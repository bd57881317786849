/*
 * Draws the shift grid of a schedule table: one striped row per PaibanDate, filled with one check
 * or cross cell per character of its shifts string. setData only stores the list, so a refresh is
 * up to the caller. Every bind rebuilds the row's cells from scratch, inflating them with the
 * context captured when holders are created.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.PaiBanData;

import java.util.ArrayList;

public class PaibanAdapter extends RecyclerView.Adapter<PaibanAdapter.PaibanViewHolder> {

    private ArrayList<PaiBanData.PaibanDate> mDateList;
    private Context mContext;

    @Override
    public PaibanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_paiban, parent, false);
        return new PaibanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaibanViewHolder holder, int position) {
        holder.bind(position);
    }


    @Override
    public int getItemCount() {
        // A null list, as before setData is called, yields no rows.
        return mDateList == null ? 0 : mDateList.size();
    }

    public void setData(ArrayList<PaiBanData.PaibanDate> dateList) {
        mDateList = dateList;
    }

    class PaibanViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout mLLItemPaiban;

        public PaibanViewHolder(View itemView) {
            super(itemView);
            mLLItemPaiban = itemView.findViewById(R.id.ll_item_paiban);

        }

        public void bind(int position) {

            if (position % 2 == 0) {
                mLLItemPaiban.setBackgroundColor(0xFFF7F7F7);
            } else {
                mLLItemPaiban.setBackgroundColor(0xFFFFFFFF);
            }
            PaiBanData.PaibanDate paibanDate = mDateList.get(position);
            // A recycled row still holds the previous date's cells, and they must be cleared
            // before new ones are added or the cells would pile up.
            if (mLLItemPaiban.getChildCount() > 0) {
                mLLItemPaiban.removeAllViews();
            }
            // With null or empty shifts, the row is left without cells.
            if (TextUtils.isEmpty(paibanDate.shifts)) return;

            // Each character becomes one cell: "101" yields three cells showing selector_true,
            // selector_false and selector_true; any character other than '1' gets selector_false.
            for (int i = 0; i < paibanDate.shifts.length(); i++) {
                // Inflating against the row with attachToRoot false applies the row's layout
                // params; the cell is attached by addView below.
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_paiban2, mLLItemPaiban, false);
                ImageView imageView = inflate.findViewById(R.id.iv_gou);
                String substring = paibanDate.shifts.charAt(i) + "";
                if (TextUtils.equals(substring, "1")) {
                    imageView.setImageResource(R.mipmap.selector_true);
                } else {
                    imageView.setImageResource(R.mipmap.selector_false);
                }
                mLLItemPaiban.addView(inflate);
            }
        }
    }

}
